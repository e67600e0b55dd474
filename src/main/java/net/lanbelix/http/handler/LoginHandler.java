/*
 * Parses the login reply into ProfileInfo; subclasses implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.ProfileInfo;
import net.lanbelix.ui.activity.IWaiting;

public abstract class LoginHandler extends AuthHandler<ProfileInfo> {

	/**
	 * Shows no waiting indicator.
	 */
	public LoginHandler(Activity context) {
		this(context, null);
	}
	
	public LoginHandler(Activity context, IWaiting waiting) {
		super(context, ProfileInfo.class, waiting);
	}
	
}
