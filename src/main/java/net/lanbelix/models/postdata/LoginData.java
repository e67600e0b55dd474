/*
 * Collects the login form values on top of the device fields that DeviceInfo fills from the
 * context. push_id comes from the constructor and setPushId can replace it. Username and password
 * have getters, while mood and invisible can only be set and stay null until then. invisible is a
 * String, not a boolean.
 */
package net.lanbelix.models.postdata;

import android.content.Context;

/**
 * Login form data added on top of the device info from DeviceInfo, with the push registration
 * id.
 */
public class LoginData extends DeviceInfo {

    private String username;
    private String password;
    private String mood;
    private String invisible;
    private String push_id;

    public LoginData(Context context, String regId) {
        super(context);
        push_id = regId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setInvisible(String invisible) {
        this.invisible = invisible;
    }

    public void setPushId(String push_id) {
        this.push_id = push_id;
    }
}
