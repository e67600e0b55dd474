/*
 * Part of the web API stand-in (see ApiServer): one account and the profile fields it was
 * registered or edited with (the keys of the app's RegisterData and profile post-data).
 */
package apistub;

import com.google.gson.JsonObject;

import java.util.Date;

public class User {
    public final int id;
    public String username;
    public String password;
    public String email;
    /** Profile fields by their JSON key, as the app sent them. */
    public final JsonObject fields;
    public final Date registered = new Date();
    public Date lastOnline = new Date();
    public String pushId;
    public String mood;
    public boolean invisible;

    User(int id, String username, String password, String email, JsonObject fields) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.email = email;
        this.fields = fields;
    }

    /** A profile field as text, or "" when unset. */
    public String field(String key) {
        return fields.has(key) && !fields.get(key).isJsonNull() ? fields.get(key).getAsString() : "";
    }
}
