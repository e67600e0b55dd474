/*
 * Part of the web API stand-in (see ApiServer): one account and the profile fields it was
 * registered or edited with (the keys of the app's RegisterData and profile post-data).
 */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

public class User {
    public final int id;
    public String username;
    public String password;
    public String email;
    /** Profile fields by their JSON key, as the app sent them. */
    public final JsonObject fields;
    /** Settings by their JSON key, as the app sent them (PUT /settings), but for those kept elsewhere. */
    public final JsonObject settings = new JsonObject();
    public final Date registered = new Date();
    public Date lastOnline = new Date();
    public String pushId;
    /** The mood option id (see options.json "mood"), or null before the first choice. */
    public String mood;
    public boolean invisible;
    /** URL of the avatar picture; "" until one is set. */
    public String avatar = "";
    /** Start of the current session, or null while logged out. */
    public Date sessionStart;
    /** Time spent in earlier sessions, in milliseconds. */
    public long onlineBefore;

    User(int id, String username, String password, String email, JsonObject fields) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.email = email;
        this.fields = fields;
    }

    /** A profile field as text, or "" when unset. */
    public String field(String key) {
        return fields.has(key) && !fields.get(key).isJsonNull() && fields.get(key).isJsonPrimitive() ? fields.get(key).getAsString() : "";
    }

    /** A profile field as a flag: true, "true" and 1 are true. */
    public boolean flag(String key) {
        return isTrue(fields.get(key));
    }

    /** A profile field as a whole number, or 0 when unset. */
    public int number(String key) {
        try {
            return (int) Double.parseDouble(field(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isTrue(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) return false;
        String text = value.getAsString();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
