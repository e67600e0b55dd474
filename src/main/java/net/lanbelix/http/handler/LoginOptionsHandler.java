/*
 * Parses the server reply into LoginOptions, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.LoginOptions;
import net.lanbelix.ui.activity.IWaiting;

public abstract class LoginOptionsHandler extends GsonResponseHandler<LoginOptions>{

	public LoginOptionsHandler(Activity context, IWaiting waiting) {
		super(context, LoginOptions.class, waiting);
	}

}
