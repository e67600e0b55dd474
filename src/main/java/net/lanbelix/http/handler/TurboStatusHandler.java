/*
 * Parses the server reply into TurboStatus, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.TurboStatus;
import net.lanbelix.ui.activity.IWaiting;

public abstract class TurboStatusHandler extends GsonResponseHandler<TurboStatus> {

	public TurboStatusHandler(Activity context, IWaiting waiting) {
		super(context, TurboStatus.class, waiting);
	}

}
