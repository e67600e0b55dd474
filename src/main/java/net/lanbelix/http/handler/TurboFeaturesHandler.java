/*
 * Parses the server reply into TurboInfoResponse, showing an optional waiting indicator;
 * subclasses implement onSuccess to use it.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.TurboInfoResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class TurboFeaturesHandler extends GsonResponseHandler<TurboInfoResponse>{

	public TurboFeaturesHandler(Activity context, IWaiting waiting) {
		super(context, TurboInfoResponse.class, waiting);
	}

}
