/*
 * Pins AuthHandler to GetUsersResponse. It offers a constructor with an IWaiting and one without,
 * and stays abstract for callers to subclass.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.GetUsersResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class UsersHandler extends AuthHandler<GetUsersResponse> {


    public UsersHandler(Activity context) {
        // Delegates with a null IWaiting, so callers that have no waiting indicator can still
        // build the handler.
        this(context, null);
    }

    public UsersHandler(Activity context, IWaiting iWaiting) {
        super(context, GetUsersResponse.class, iWaiting);
    }

}
