/*
 * Parses the server reply into ChatAge, with an optional waiting indicator; subclasses implement
 * onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.ChatAge;
import net.lanbelix.ui.activity.IWaiting;

public abstract class AgeHandler extends GsonResponseHandler<ChatAge> {

	public AgeHandler(Activity context, IWaiting waiting) {
		super(context, ChatAge.class, waiting);
	}

}
