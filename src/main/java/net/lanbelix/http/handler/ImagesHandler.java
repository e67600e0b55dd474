/*
 * Concrete handler that ignores the parsed Response, leaving only the inherited error toasts and
 * logout behavior.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;

public class ImagesHandler extends GsonResponseHandler<Response> {

	public ImagesHandler(Activity context, IWaiting waiting) {
		super(context, Response.class, waiting);
	}

	@Override
	protected void onSuccess(Response response) {

	}

}
