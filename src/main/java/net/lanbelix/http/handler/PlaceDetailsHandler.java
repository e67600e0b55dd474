/*
 * Parses the server reply into PlaceDetails, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.PlaceDetails;
import net.lanbelix.ui.activity.IWaiting;

public abstract class PlaceDetailsHandler extends GsonResponseHandler<PlaceDetails>{

	public PlaceDetailsHandler(Activity context, IWaiting waiting) {
		super(context, PlaceDetails.class, waiting);
	}

}
