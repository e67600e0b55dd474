/*
 * Parses the server reply into FootprintListResponse, showing an optional waiting indicator;
 * subclasses implement onSuccess to use the list.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.FootprintListResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class FootprintsListHandler extends GsonResponseHandler<FootprintListResponse> {

	public FootprintsListHandler(Activity context, IWaiting waiting) {
		super(context, FootprintListResponse.class, waiting);
	}

}
