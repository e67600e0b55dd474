/*
 * Handles the logout reply as a plain Response and stops coordinate uploads once the server
 * confirms.
 */
package net.lanbelix.http.handler;

import android.app.Activity;
import android.support.annotation.CallSuper;

import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.utils.location.LocationUtils;

public abstract class LogoutHandler extends GsonResponseHandler<Response> {

	public LogoutHandler(Activity context, IWaiting waiting) {
		super(context, Response.class, waiting);
	}

	/**
	 * Overrides must call super, or location uploads keep running after logout; uploads are only
	 * stopped on success.
	 */
	@CallSuper
	@Override
	protected void onSuccess(Response response) {
		final LocationUtils locationUtils = LocationUtils.getInstance();
		locationUtils.stopUploadCoords();
	}
}
