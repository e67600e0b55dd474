/*
 * Pins AuthHandler to UserProfile, so every use site gets a handler typed for profile responses.
 * It stays abstract for callers to subclass.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.IWaiting;

public abstract class UserProfileHandler extends AuthHandler<UserProfile> {

    public UserProfileHandler(Activity context, IWaiting iWaiting) {
        // The type parameter is erased at runtime, so the superclass receives the UserProfile
        // class as an explicit argument.
        super(context, UserProfile.class, iWaiting);
    }

}
