/*
 * Part of the web API stand-in (see ApiServer): one request, with its path and query parameters,
 * its JSON body and the signed-in user its token names.
 */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Map;

public class Call {
    public final ApiServer server;
    public final Map<String, String> params;
    public final JsonObject body;

    Call(ApiServer server, Map<String, String> params, JsonObject body) {
        this.server = server;
        this.params = params;
        this.body = body;
    }

    /** The user whose token the request carries; 401 without a valid one. */
    public User user() {
        User user = server.accounts.byToken(str("token"));
        if (user == null) throw new ApiError(401, "Your session has expired, please log in again");
        user.lastOnline = new Date();
        return user;
    }

    /** A path or query parameter, else a body field; null if absent. */
    public String str(String name) {
        if (params.containsKey(name)) return params.get(name);
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A required text field: 400 on that field when it is missing or blank. */
    public String required(String name) {
        String value = str(name);
        if (value == null || value.trim().isEmpty()) throw new ApiError(400, name, "Please fill in " + name.replace('_', ' '));
        return value;
    }

    public int integer(String name, int fallback) {
        String value = str(name);
        if (value == null || value.isEmpty()) return fallback;
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, name, name + " must be a number");
        }
    }

    public double number(String name, double fallback) {
        String value = str(name);
        return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
    }

    /** A JSON object field of the body (filters, sorting); empty when absent. */
    public JsonObject object(String name) {
        JsonElement value = body.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    /** A text field of a JSON object; "" when absent or null. */
    public static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public boolean bool(String name) {
        String value = str(name);
        return "true".equals(value) || "1".equals(value);
    }

    public int offset() {
        return Math.max(0, integer("offset", 0));
    }

    public int limit() {
        return integer("limit", 20);
    }
}
