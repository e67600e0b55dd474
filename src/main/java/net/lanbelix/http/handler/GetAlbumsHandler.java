/*
 * Parses the server reply into GetAlbumsResponse, showing an optional waiting indicator;
 * subclasses implement onSuccess to use it.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.GetAlbumsResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class GetAlbumsHandler extends GsonResponseHandler<GetAlbumsResponse> {

	public GetAlbumsHandler(Activity context, IWaiting waiting) {
		super(context, GetAlbumsResponse.class, waiting);
	}

}
