/*
 * Passes its constructor arguments unchanged to the JSON response handler, giving the typed
 * handlers that extend it a shared base. Each constructor picks how progress is shown and whether
 * toasts and logouts are muted.
 */
package net.lanbelix.http.handler;

import android.app.Activity;
import android.view.View;

import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;

public abstract class AuthHandler<E extends Response> extends GsonResponseHandler<E>{

	public AuthHandler(Activity context, Class<E> resultClass) {
		super(context, resultClass, (IWaiting)null, false);
	}
	
	public AuthHandler(Activity context, Class<E> resultClass, IWaiting waiting) {
		super(context, resultClass, waiting, false);
	}
	
	/**
	 * With silentMode true, error handling still runs but shows no toast and never logs the user
	 * out.
	 */
	public AuthHandler(Activity context, Class<E> resultClass, IWaiting waiting, boolean silentMode) {
		super(context, resultClass, waiting, silentMode);
	}

	/**
	 * Progress is shown by toggling this view, and silent mode stays off.
	 */
	public AuthHandler(Activity context, Class<E> resultClass, View waitingView) {
		super(context, resultClass, waitingView);
	}

}
