/*
 * Parses the server reply into FriendsProfile, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.FriendsProfile;
import net.lanbelix.ui.activity.IWaiting;

public abstract class FriendProfileHandler extends AuthHandler<FriendsProfile>{

	public FriendProfileHandler(Activity context, IWaiting waiting) {
		super(context, FriendsProfile.class, waiting);
	}

}
