/*
 * Pins the generic response handler to UserOfAnHourResponse. The class stays abstract, so each
 * caller subclasses it to supply the remaining behaviour.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.UserOfAnHourResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class UserOfAnHourHandler extends GsonResponseHandler<UserOfAnHourResponse> {

    public UserOfAnHourHandler(Activity context, IWaiting iWaiting) {
        // The Class object tells the superclass the concrete response type at runtime, because the
        // generic parameter is erased after compilation.
        super(context, UserOfAnHourResponse.class, iWaiting);
    }

}
