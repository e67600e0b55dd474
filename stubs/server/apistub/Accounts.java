/*
 * Part of the web API stand-in (see ApiServer): accounts. Register, user name check, log in with
 * a password check and a token for every later call, log out, password restore by e-mail.
 * The users of users.json beside this file are registered through the same path at start.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts implements ApiServer.Module {
    /** Registration fields the server insists on. */
    static final String[] REQUIRED = {"username", "password", "email", "birthday", "sex"};
    /** The other fields the sign-up form always fills (seeds may lack them). */
    static final String[] FORM = {"sexual_interests", "language_1", "notification_language", "body", "race",
            "eye_color", "hair_length", "hair_color", "height", "weight", "piercings", "tattoos", "smoking",
            "relationship", "seeking", "chats_aged_from", "chats_aged_to", "address_name", "address_latitude",
            "address_longitude"};

    private final ApiServer server;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();

    Accounts(ApiServer server) {
        this.server = server;
        try (Reader in = new InputStreamReader(Accounts.class.getResourceAsStream("/apistub/users.json"), StandardCharsets.UTF_8)) {
            JsonArray seeds = JsonParser.parseReader(in).getAsJsonArray();
            for (JsonElement seed : seeds) {
                JsonObject form = seed.getAsJsonObject().deepCopy();
                JsonElement online = form.remove("online");
                User user = register(form);
                // Seeds marked online have a session of their own, as if logged in elsewhere.
                if (User.isTrue(online)) startSession(user);
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/server/apistub/users.json is missing", e);
        }
    }

    @Override
    public void register(ApiServer server) {
        server.route("POST", "/register", c -> {
            for (String key : FORM) c.required(key);
            return profileInfo(register(c.body), null);
        });
        server.route("POST", "/validate", c -> {
            checkFreeName(c.required("username"));
            return new JsonObject();
        });
        server.route("POST", "/login", c -> {
            User user = byName(c.required("username"));
            if (user == null || !user.password.equals(c.str("password"))) {
                throw new ApiError(401, "User name or password is wrong");
            }
            user.pushId = c.str("push_id");
            // "-1" (and no choice) keeps the mood of last time.
            String mood = c.str("mood");
            if (mood != null && !mood.equals("-1")) user.mood = mood;
            user.invisible = c.bool("invisible");
            if (c.str("device_type") != null) user.fields.addProperty("device_type", c.str("device_type"));
            return profileInfo(user, startSession(user));
        });
        server.route("POST", "/logout", c -> {
            endSession(c.user(), c.str("token"));
            return new JsonObject();
        });
        server.route("POST", "/password_restore", c -> {
            String email = c.required("email");
            String username = c.str("username");
            for (User user : users.values()) {
                if (user.email.equalsIgnoreCase(email.trim())
                        && (username == null || user.username.equalsIgnoreCase(username.trim()))) {
                    // The stand-in sends no mail; the account is the one a mail would go to.
                    return new JsonObject();
                }
            }
            throw new ApiError(404, "No account with this e-mail address and user name");
        });
    }

    /** Creates an account from registration fields; 400 on a missing field or a taken name. */
    public synchronized User register(JsonObject form) {
        for (String key : REQUIRED) {
            JsonElement value = form.get(key);
            if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) {
                throw new ApiError(400, key, "Please fill in " + key);
            }
        }
        String username = form.get("username").getAsString().trim();
        checkFreeName(username);
        JsonElement confirm = form.get("password_confirm");
        if (confirm != null && !confirm.isJsonNull() && !confirm.getAsString().equals(form.get("password").getAsString())) {
            throw new ApiError(400, "password_confirm", "The passwords differ");
        }
        JsonObject fields = form.deepCopy();
        JsonElement mood = fields.remove("mood");
        for (String secret : new String[]{"password", "password_confirm", "token"}) fields.remove(secret);
        User user = new User(users.size() + 1, username, form.get("password").getAsString(),
                form.get("email").getAsString().trim(), fields);
        user.mood = mood == null || mood.isJsonNull() ? null : mood.getAsString();
        users.put(user.id, user);
        return user;
    }

    /** Opens a session for the user and returns its token. */
    public String startSession(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        user.lastOnline = new Date();
        if (user.sessionStart == null) user.sessionStart = user.lastOnline;
        return token;
    }

    /** Forgets the token; the time online is added up when the user's last session ends. */
    public void endSession(User user, String token) {
        tokens.remove(token);
        if (!isOnline(user) && user.sessionStart != null) {
            user.onlineBefore += System.currentTimeMillis() - user.sessionStart.getTime();
            user.sessionStart = null;
        }
    }

    private void checkFreeName(String username) {
        if (byName(username) != null) throw new ApiError(400, "username", "This user name is already taken");
    }

    private JsonObject profileInfo(User user, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("id", String.valueOf(user.id));
        info.addProperty("username", user.username);
        if (token != null) info.addProperty("token", token);
        return info;
    }

    public User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public User byName(String username) {
        for (User user : users.values()) {
            if (user.username.equalsIgnoreCase(username.trim())) return user;
        }
        return null;
    }

    public User byId(int id) {
        return users.get(id);
    }

    public Collection<User> all() {
        return new ArrayList<>(users.values());
    }

    /** Whether the user has a valid session now. */
    public boolean isOnline(User user) {
        return tokens.containsValue(user);
    }
}
