/*
 * Parses the server reply into Options for registration; subclasses implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.Options;
import net.lanbelix.ui.activity.IWaiting;

public abstract class RegisterOptionsHandler extends GsonResponseHandler<Options>{

    /**
     * Shows no waiting indicator during the request.
     */
    public RegisterOptionsHandler(Activity context) {
        this(context, null);
    }

    public RegisterOptionsHandler(Activity context, IWaiting waiting) {
        super(context, Options.class, waiting);
    }
	
}
