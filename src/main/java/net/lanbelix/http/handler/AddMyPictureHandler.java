/*
 * Parses a plain Response after a picture upload, showing an optional waiting indicator;
 * subclasses handle success.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;

public abstract class AddMyPictureHandler extends GsonResponseHandler<Response> {

	public AddMyPictureHandler(Activity context, IWaiting waiting) {
		super(context, Response.class, waiting);
	}

}
