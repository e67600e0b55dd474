/*
 * Parses the server reply into AboutInfo, with an optional waiting indicator; subclasses implement
 * onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.AboutInfo;
import net.lanbelix.ui.activity.IWaiting;

public abstract class AboutUsHandler extends AuthHandler<AboutInfo> {

	public AboutUsHandler(Activity context, IWaiting waiting) {
		super(context, AboutInfo.class, waiting);
	}

}
