/*
 * Part of the web API stand-in (see ApiServer): turbo and advertising. The turbo features table,
 * each user's turbo and ad-free time (recorded from store purchases the app confirms, shown in
 * /turbo/status and in the user's own profile), account changes (user name, password) and the
 * photo verification pictures.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TurboApi implements ApiServer.Module {
    /** Months of each turbo product of the app's store. */
    static final Map<String, Integer> TURBO_PRODUCTS = Map.of(
            "net.lanbelix.turbo.one.month", 1,
            "net.lanbelix.turbo.three.month", 3,
            "net.lanbelix.turbo.six.month", 6);
    /** The ad removal product, always bought for six months. */
    static final String ADS_PRODUCT = "net.lanbelix.ads.six.month";
    static final int ADS_MONTHS = 6;
    /** What a free account and a turbo account may do: name, free value, turbo value. */
    static final String[][] FEATURES = {
            {"Latest pictures", "No", "Yes"},
            {"Invisible mode", "No", "Yes"},
            {"Choose who can write to you", "No", "Yes"},
            {"Visit profiles unseen", "No", "Yes"},
            {"Notes on contacts", "No", "Yes"},
            {"Own footprints sound", "No", "Yes"},
            {"Advertising", "Yes", "No"}};

    /** One user's purchases: turbo and ad-free end dates, the last purchase data of each. */
    static class State {
        Date turboUntil;
        Date adsOffUntil;
        String lastTurboPurchase = "";
        String lastAdsPurchase = "";
    }

    private final ApiServer server;
    private final Map<Integer, State> states = new HashMap<>();
    /** Photo verification pictures of each user: front and back, as uploaded. */
    private final Map<Integer, byte[][]> fakeChecks = new HashMap<>();

    TurboApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public void register(ApiServer server) {
        server.route("POST", "/info/turbo", c -> {
            c.user();
            JsonArray features = new JsonArray();
            for (String[] row : FEATURES) {
                JsonObject feature = new JsonObject();
                feature.addProperty("name", row[0]);
                feature.addProperty("free_value", row[1]);
                feature.addProperty("turbo_value", row[2]);
                features.add(feature);
            }
            JsonObject answer = new JsonObject();
            answer.add("turbo_features", features);
            return answer;
        });
        server.route("POST", "/turbo/status", c -> status(c.user()));
        server.route("POST", "/purchase", c -> {
            User user = c.user();
            String data = c.required("purchase_data");
            Integer months = TURBO_PRODUCTS.get(productId(data));
            if (months == null || months != c.integer("months", 0)) {
                throw new ApiError(400, "purchase_data", "The purchase is not this turbo package");
            }
            synchronized (this) {
                State state = state(user);
                state.turboUntil = extend(state.turboUntil, months);
                state.lastTurboPurchase = data;
            }
            return new JsonObject();
        });
        server.route("POST", "/advertising", c -> {
            User user = c.user();
            String data = c.required("purchase_data");
            if (!ADS_PRODUCT.equals(productId(data)) || c.integer("months", 0) != ADS_MONTHS) {
                throw new ApiError(400, "purchase_data", "The purchase is not the ad removal");
            }
            synchronized (this) {
                State state = state(user);
                state.adsOffUntil = extend(state.adsOffUntil, ADS_MONTHS);
                state.lastAdsPurchase = data;
            }
            return new JsonObject();
        });
        server.module(Profiles.class).onMyProfile((viewer, user, json) -> {
            JsonObject status = status(user);
            for (String key : status.keySet()) json.add(key, status.get(key));
        });
        server.route("POST", "/settings/modify_account", c -> {
            User user = c.user();
            synchronized (server.accounts) {
                if (!user.password.equals(c.str("password"))) {
                    throw new ApiError(400, "password", "The current password is wrong");
                }
                String name = c.str("new_username");
                if (name != null) {
                    User other = server.accounts.byName(name);
                    if (other != null && other != user) {
                        throw new ApiError(400, "new_username", "This user name is already taken");
                    }
                }
                String password = c.str("new_password");
                if (password != null && !password.equals(c.str("repeat_new_password"))) {
                    throw new ApiError(400, "repeat_new_password", "The passwords differ");
                }
                if (name != null) user.username = name.trim();
                if (password != null) user.password = password;
            }
            return new JsonObject();
        });
        server.route("POST", "/settings/fake_check", c -> {
            User user = c.user();
            byte[][] pictures = {picture(c, "front"), picture(c, "back")};
            synchronized (this) {
                fakeChecks.put(user.id, pictures);
            }
            // Both sides are in, so the account counts as checked.
            synchronized (server.module(Profiles.class)) {
                user.fields.addProperty("is_fake_checked", true);
            }
            return new JsonObject();
        });
    }

    /** Makes the user turbo for the given months more, as a purchase does. */
    public synchronized void grantTurbo(User user, int months) {
        State state = state(user);
        state.turboUntil = extend(state.turboUntil, months);
    }

    /** The user's photo verification pictures (front, back), or null before any. */
    public synchronized byte[][] fakeCheck(User user) {
        return fakeChecks.get(user.id);
    }

    /** The TurboStatus keys: turbo and advertising now, their end dates, the last purchases. */
    synchronized JsonObject status(User user) {
        State state = state(user);
        Date now = new Date();
        boolean turbo = state.turboUntil != null && state.turboUntil.after(now);
        boolean adsOff = state.adsOffUntil != null && state.adsOffUntil.after(now);
        JsonObject json = new JsonObject();
        json.addProperty("turbo", turbo);
        json.addProperty("turbo_valid_until", turbo ? format(state.turboUntil) : "");
        json.addProperty("advertising", !adsOff);
        json.addProperty("advertising_disable_until", adsOff ? format(state.adsOffUntil) : "");
        json.addProperty("last_purchase_turbo_data", state.lastTurboPurchase);
        json.addProperty("last_purchase_ads_data", state.lastAdsPurchase);
        return json;
    }

    private State state(User user) {
        return states.computeIfAbsent(user.id, id -> new State());
    }

    /** The product id of the store's purchase data; 400 when it is no purchase JSON. */
    private static String productId(String purchaseData) {
        try {
            JsonObject purchase = JsonParser.parseString(purchaseData).getAsJsonObject();
            return purchase.has("productId") ? purchase.get("productId").getAsString() : null;
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError(400, "purchase_data", "The purchase data can't be read");
        }
    }

    /** The end of a time that runs to until (or starts now, when it has ended) and gets months more. */
    private static Date extend(Date until, int months) {
        Calendar end = Calendar.getInstance();
        if (until != null && until.after(end.getTime())) end.setTime(until);
        end.add(Calendar.MONTH, months);
        return end.getTime();
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** A Base64 picture of the request; 400 on that field when it is missing or no Base64. */
    private static byte[] picture(Call c, String name) {
        try {
            return Base64.getDecoder().decode(c.required(name));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, name, "The picture can't be read");
        }
    }
}
