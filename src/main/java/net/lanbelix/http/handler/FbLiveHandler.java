/*
 * Parses the server reply into FbLiveResponse, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.FbLiveResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class FbLiveHandler extends GsonResponseHandler<FbLiveResponse>{

	public FbLiveHandler(Activity context, IWaiting waiting) {
		super(context, FbLiveResponse.class, waiting);
	}

}
