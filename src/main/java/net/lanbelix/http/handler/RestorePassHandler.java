/*
 * Handles the password-restore reply as a plain Response and replaces the not-found message.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.R;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.utils.AppUtils;

public abstract class RestorePassHandler extends GsonResponseHandler<Response> {

	public RestorePassHandler(Activity context, IWaiting waiting) {
		super(context, Response.class, waiting);
	}


	/**
	 * A 404 here means the email or login was not found. The message is shown through AppUtils
	 * directly, so silent mode does not mute it.
	 */
	@Override
	protected void onResNotFound() {
		AppUtils.showLongToast(context, R.string.wrong_email_or_login);
	}

}
