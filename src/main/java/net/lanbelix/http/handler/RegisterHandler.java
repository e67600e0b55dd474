/*
 * Parses the registration reply into ProfileInfo, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.ProfileInfo;
import net.lanbelix.ui.activity.IWaiting;

public abstract class RegisterHandler extends GsonResponseHandler<ProfileInfo> {

	public RegisterHandler(Activity context, IWaiting waiting) {
		super(context, ProfileInfo.class, waiting);
	}

}
