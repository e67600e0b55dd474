/*
 * Parses the server reply into ProfilePictures, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.ProfilePictures;
import net.lanbelix.ui.activity.IWaiting;

public abstract class ProfilePicsHandler extends AuthHandler<ProfilePictures>{

	public ProfilePicsHandler(Activity context, IWaiting waiting) {
		super(context, ProfilePictures.class, waiting);
	}

}
