/*
 * Parses the server reply into ReportOptions, showing an optional waiting indicator; subclasses
 * implement onSuccess to use them.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.object.ReportOptions;
import net.lanbelix.ui.activity.IWaiting;

public abstract class ReportOptionsHandler extends GsonResponseHandler<ReportOptions> {

	public ReportOptionsHandler(Activity context, IWaiting waiting) {
		super(context, ReportOptions.class, waiting);
	}

}
