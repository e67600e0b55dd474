/*
 * Parses the server reply into TermsOfUse, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.TermsOfUse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class TermsOfUseTextHandler extends GsonResponseHandler<TermsOfUse> {

	public TermsOfUseTextHandler(Activity context, IWaiting waiting) {
		super(context, TermsOfUse.class, waiting);
	}

}
