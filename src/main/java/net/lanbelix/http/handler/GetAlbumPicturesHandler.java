/*
 * Parses the server reply into GetAlbumPicturesResponse, showing an optional waiting indicator;
 * subclasses implement onSuccess to use it.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.GetAlbumPicturesResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class GetAlbumPicturesHandler extends GsonResponseHandler<GetAlbumPicturesResponse> {

	public GetAlbumPicturesHandler(Activity context, IWaiting waiting) {
		super(context, GetAlbumPicturesResponse.class, waiting);
	}

}
