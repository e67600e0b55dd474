/*
 * Parses the server reply into UserRegion, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.UserRegion;
import net.lanbelix.ui.activity.IWaiting;

public abstract class ClosestRegionHandler extends GsonResponseHandler<UserRegion>{

	public ClosestRegionHandler(Activity context, IWaiting waiting) {
		super(context, UserRegion.class, waiting);
	}
}
