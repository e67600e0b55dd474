/*
 * Part of the web API stand-in (see ApiServer): profiles, shared by every area that shows users.
 * Renders users for the app (userInfo for lists and chats, /profile for the signed-in user,
 * /profile/user for another one), keeps each user's locations (the registration address is the
 * first) and settings, and answers the option lists of the catalogue (options.json). Profile and
 * settings fields keep the option ids the app sends; answers show them as option lists with the
 * chosen ones selected (own profile, settings) or as their texts (another user's profile).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class Profiles implements ApiServer.Module {
    /** Adds another module's own keys to a rendered user; viewer is the signed-in user. */
    public interface Extra {
        void add(User viewer, User user, JsonObject json);
    }

    /** One saved location of a user, as the app's LocationResponse reads it. */
    public static class Location {
        public final int id;
        public String name;
        public double latitude;
        public double longitude;
        public boolean current;

        Location(int id, String name, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public JsonObject json() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.addProperty("latitude", latitude);
            json.addProperty("longitude", longitude);
            json.addProperty("is_current", current);
            return json;
        }
    }

    /** Profile fields kept as text, as numbers and as flags; the others are catalogue option lists. */
    static final String[] TEXTS = {"headlines_online", "headlines_offline", "profile_text", "profile_text_porn",
            "description_on_way", "meeting_place", "messenger_1_value", "messenger_2_value", "messenger_3_value"};
    static final String[] NUMBERS = {"height", "weight", "chats_aged_from", "chats_aged_to"};
    static final String[] FLAGS = {"leather", "rubber", "skins_and_punks", "sneaker", "sportswear", "skater",
            "boots", "suit", "jeans", "techno_rave", "extensions_on", "enable_orientation",
            "enable_effect_on_others", "enable_among_people", "enable_kiss", "enable_cuddle", "enable_going_out",
            "enable_order", "enable_planning", "enable_converse", "private_pictures_access_allowed",
            "is_fake_checked", "show_on_maps", "maps_switched"};
    /** Settings kept as text and as flags. */
    static final String[] SETTING_TEXTS = {"first_name", "last_name", "region", "street_house_number",
            "postal_code", "city", "phone_code", "phone_number", "new_email"};
    static final String[] SETTING_FLAGS = {"enable_dream_type", "disable_guest_book",
            "enable_visits_from_ignored_users", "disable_fb_live_system", "advertising_search_result"};
    /** Settings that are profile fields too (kept in User.fields). */
    static final List<String> SHARED = Arrays.asList("transport", "maximum_distance", "partner_id");
    /** Request keys that are no field. */
    static final List<String> NOT_FIELDS = Arrays.asList("token", "language");

    public final Catalogue catalogue = new Catalogue();
    private final ApiServer server;
    private final Map<Integer, List<Location>> locations = new HashMap<>();
    private int lastLocationId;
    private final List<Extra> userInfoExtras = new ArrayList<>();
    private final List<Extra> myProfileExtras = new ArrayList<>();
    private final List<Extra> userProfileExtras = new ArrayList<>();
    private final List<Extra> settingsExtras = new ArrayList<>();

    Profiles(ApiServer server) {
        this.server = server;
    }

    @Override
    public void register(ApiServer server) {
        server.route("POST", "/register/options", c -> optionLists("register"));
        server.route("POST", "/login/options", c -> optionLists("login"));
        server.route("POST", "/get_age_range", c -> catalogue.ageRange());
        server.route("POST", "/footprints/list", c -> {
            c.user();
            JsonObject answer = new JsonObject();
            answer.add("results", catalogue.footprints());
            return answer;
        });
        server.route("POST", "/profile", c -> myProfile(c.user()));
        server.route("PUT", "/profile", c -> {
            User user = c.user();
            synchronized (this) {
                for (Entry<String, JsonElement> field : c.body.entrySet()) {
                    if (!NOT_FIELDS.contains(field.getKey())) user.fields.add(field.getKey(), field.getValue());
                }
            }
            return new JsonObject();
        });
        server.route("POST", "/profile/user", c -> {
            User viewer = c.user();
            User user = server.accounts.byId(c.integer("user_id", 0));
            if (user == null) throw new ApiError(404, "No such user");
            return userProfile(viewer, user);
        });
        server.route("POST", "/settings", c -> settings(c.user()));
        server.route("PUT", "/settings", c -> {
            storeSettings(c.user(), c.body);
            return new JsonObject();
        });
        server.route("POST", "/location/add", c -> {
            User user = c.user();
            return addLocation(user, c.required("name"), c.number("latitude", 0), c.number("longitude", 0),
                    c.bool("is_current")).json();
        });
        server.route("POST", "/location/update", c -> {
            User user = c.user();
            synchronized (this) {
                Location location = location(user, c.integer("id", 0));
                String name = c.str("name");
                if (name != null && !name.trim().isEmpty()) location.name = name.trim();
                location.latitude = c.number("latitude", location.latitude);
                location.longitude = c.number("longitude", location.longitude);
                // A location is made current here; it stops being current when another one is.
                if (c.bool("is_current")) makeCurrent(user, location);
                return location.json();
            }
        });
        server.route("POST", "/location/delete", c -> {
            User user = c.user();
            synchronized (this) {
                locations(user).remove(location(user, c.integer("id", 0)));
            }
            return new JsonObject();
        });
    }

    /** Adds keys to every userInfo (users lists, chats). */
    public void onUserInfo(Extra extra) {
        userInfoExtras.add(extra);
    }

    /** Adds keys to /profile (counters, turbo state...); viewer and user are the same. */
    public void onMyProfile(Extra extra) {
        myProfileExtras.add(extra);
    }

    /** Adds keys to /profile/user (friendship, footprints, hugs...). */
    public void onUserProfile(Extra extra) {
        userProfileExtras.add(extra);
    }

    /** Adds keys to /settings. */
    public void onSettings(Extra extra) {
        settingsExtras.add(extra);
    }

    /** The option lists of one answer of the catalogue, none selected. */
    private JsonObject optionLists(String answer) {
        JsonObject lists = new JsonObject();
        for (String key : catalogue.keys(answer)) lists.add(key, catalogue.options(key, new ArrayList<>()));
        return lists;
    }

    // Users as the app reads them

    /**
     * A user as one entry of a users list or a chat (the keys of UserInfo and Chat), seen by the
     * viewer: distance from the viewer's current location, online unless invisible to others.
     */
    public JsonObject userInfo(User viewer, User user) {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", String.valueOf(user.id));
        json.addProperty("id", String.valueOf(user.id));
        json.addProperty("username", user.username);
        json.addProperty("name", user.username);
        json.addProperty("age", String.valueOf(age(user)));
        json.addProperty("city", city(user));
        json.addProperty("country", user.field("country"));
        json.addProperty("distance", distance(viewer, user));
        json.addProperty("avatar_url", user.avatar);
        json.addProperty("image_url", user.avatar);
        json.addProperty("thumbnail_url", user.avatar);
        json.addProperty("is_online", isOnline(viewer, user));
        json.addProperty("mood", moodText(user));
        json.add("last_online", server.gson.toJsonTree(user.lastOnline));
        json.addProperty("height", String.valueOf(user.number("height")));
        json.addProperty("weight", String.valueOf(user.number("weight")));
        json.addProperty("is_group", 0);
        for (Extra extra : userInfoExtras) extra.add(viewer, user, json);
        return json;
    }

    /** The signed-in user's own profile (MyProfile): every field with its option lists. */
    public synchronized JsonObject myProfile(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("name", user.username);
        json.addProperty("age", age(user));
        json.addProperty("city", city(user));
        json.addProperty("country", user.field("country"));
        json.addProperty("avatar_url", user.avatar);
        json.addProperty("is_online", true);
        json.addProperty("is_mobile_device", "1".equals(user.field("device_type")));
        for (String key : catalogue.keys("profile")) {
            JsonElement value = key.equals("mood") ? moodValue(user) : user.fields.get(key);
            json.add(key, catalogue.options(key, Catalogue.ids(value)));
        }
        for (String key : TEXTS) json.addProperty(key, user.field(key));
        for (String key : NUMBERS) json.addProperty(key, user.number(key));
        for (String key : FLAGS) json.addProperty(key, user.flag(key));
        json.add("locations", locationsJson(user));
        addPartner(user, json);
        json.addProperty("partner_status", partnerStatus(user));
        json.add("evaluation", evaluation(user));
        addAccountTimes(user, json);
        json.addProperty("messages_new", 0);
        json.addProperty("visitors_new", 0);
        json.addProperty("contacts_online", 0);
        json.addProperty("turbo", false);
        json.addProperty("advertising", true);
        for (Extra extra : myProfileExtras) extra.add(user, user, json);
        return json;
    }

    /** Another user's profile (UserProfile) as the viewer sees it: option fields as their texts. */
    public synchronized JsonObject userProfile(User viewer, User user) {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", user.id);
        json.addProperty("name", user.username);
        json.addProperty("mood", moodText(user));
        json.addProperty("distance", distance(viewer, user));
        json.addProperty("city", city(user));
        json.addProperty("country", user.field("country"));
        json.addProperty("age", String.valueOf(age(user)));
        json.addProperty("is_online", isOnline(viewer, user));
        json.addProperty("is_mobile_device", "1".equals(user.field("device_type")));
        json.addProperty("avatar_url", user.avatar);
        for (String key : catalogue.keys("profile")) {
            if (!key.equals("mood")) json.addProperty(key, catalogue.texts(key, user.fields.get(key)));
        }
        for (String key : TEXTS) json.addProperty(key, user.field(key));
        for (String key : NUMBERS) json.addProperty(key, user.number(key));
        for (String key : FLAGS) json.addProperty(key, user.flag(key));
        json.addProperty("show_on_maps", user.flag("show_on_maps") ? "1" : "0");
        Location at = currentLocation(user);
        // The point is shown only to others when the user lets the map show it.
        boolean shown = at != null && user.flag("show_on_maps");
        json.addProperty("latitude", shown ? at.latitude : 0);
        json.addProperty("longitude", shown ? at.longitude : 0);
        json.add("locations", locationsJson(user));
        addPartner(user, json);
        json.addProperty("partner_status", partnerStatus(user));
        json.addProperty("is_guestbook_available", !User.isTrue(user.settings.get("disable_guest_book")));
        json.add("evaluation", evaluation(user));
        addAccountTimes(user, json);
        for (Extra extra : userProfileExtras) extra.add(viewer, user, json);
        return json;
    }

    /**
     * The user's settings (Settings): every list with the stored choice; a single-choice settings
     * list that was never set has its first option chosen (mood and the profile's lists none).
     */
    public synchronized JsonObject settings(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("name", user.username);
        json.addProperty("email", user.email);
        for (String key : SETTING_TEXTS) {
            JsonElement value = user.settings.get(key);
            json.addProperty(key, value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        for (String key : catalogue.keys("settings")) {
            JsonElement value = key.equals("mood") ? moodValue(user)
                    : SHARED.contains(key) ? user.fields.get(key) : user.settings.get(key);
            List<String> chosen = Catalogue.ids(value);
            if (chosen.isEmpty() && key.equals("system_messages_language")) {
                chosen = Catalogue.ids(user.fields.get("notification_language"));
            }
            boolean open = key.equals("mood") || SHARED.contains(key) || catalogue.isMulti(key);
            if (chosen.isEmpty() && !open) chosen.add(catalogue.firstId(key));
            json.add(key, catalogue.options(key, chosen));
        }
        json.addProperty("invisible", user.invisible);
        for (String key : SETTING_FLAGS) json.addProperty(key, User.isTrue(user.settings.get(key)));
        addPartner(user, json);
        json.addProperty("partner_id", user.field("partner_id"));
        json.add("evaluation", evaluation(user));
        for (Extra extra : settingsExtras) extra.add(user, user, json);
        return json;
    }

    /** Stores the settings the app sends; mood, invisible and the shared fields where they live. */
    public synchronized void storeSettings(User user, JsonObject body) {
        for (Entry<String, JsonElement> entry : body.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (NOT_FIELDS.contains(key)) continue;
            if (key.equals("mood")) {
                if (!value.isJsonNull() && !value.getAsString().equals("-1")) user.mood = value.getAsString();
            } else if (key.equals("invisible")) {
                user.invisible = User.isTrue(value);
            } else if (SHARED.contains(key)) {
                user.fields.add(key, value);
            } else {
                user.settings.add(key, value);
            }
        }
    }

    // Parts of a user

    /** Age in whole years from the birthday field (yyyy-MM-dd), 0 when it is unknown. */
    public static int age(User user) {
        try {
            return Period.between(LocalDate.parse(user.field("birthday")), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /** The city field, else the name of the registration address. */
    public String city(User user) {
        if (!user.field("city").isEmpty()) return user.field("city");
        return user.field("address_name");
    }

    /** Online: a session is open, and the user is not invisible to this viewer. */
    public boolean isOnline(User viewer, User user) {
        return server.accounts.isOnline(user) && (!user.invisible || viewer == user);
    }

    /** The text of the user's mood, "" when none was chosen. */
    public String moodText(User user) {
        return user.mood == null ? "" : catalogue.text("mood", user.mood);
    }

    private JsonElement moodValue(User user) {
        return user.mood == null ? null : new com.google.gson.JsonPrimitive(user.mood);
    }

    private void addPartner(User user, JsonObject json) {
        User partner = partner(user);
        json.addProperty("partner_id", partner == null ? 0 : partner.id);
        json.addProperty("partner_name", partner == null ? "" : partner.username);
        json.addProperty("partner_avatar", partner == null ? "" : partner.avatar);
    }

    private User partner(User user) {
        int id = user.number("partner_id");
        return id == 0 ? null : server.accounts.byId(id);
    }

    /** The PARTNER_STATUS_* code of MyProfile: named partner's answer to the user's choice. */
    private int partnerStatus(User user) {
        if (user.number("partner_id") == 0) return 0;
        User partner = partner(user);
        if (partner == null) return 1;
        int theirs = partner.number("partner_id");
        return theirs == user.id ? 4 : theirs == 0 ? 2 : 3;
    }

    /** Ratings 0-100: pictures, friends, authenticity and how much of the profile is filled in. */
    private JsonObject evaluation(User user) {
        int filled = 0;
        int all = 0;
        for (String key : catalogue.keys("profile")) {
            all++;
            if (!catalogue.texts(key, user.fields.get(key)).isEmpty()) filled++;
        }
        for (String key : TEXTS) {
            all++;
            if (!user.field(key).isEmpty()) filled++;
        }
        JsonObject json = new JsonObject();
        json.addProperty("images", user.avatar.isEmpty() ? 0 : 100);
        json.addProperty("friends", 0);
        json.addProperty("authenticity", user.flag("is_fake_checked") ? 100 : 0);
        json.addProperty("profile_scale", 100 * filled / all);
        return json;
    }

    /** Registration date, days since then, time online now and in all. */
    private void addAccountTimes(User user, JsonObject json) {
        long now = System.currentTimeMillis();
        long current = user.sessionStart == null ? 0 : now - user.sessionStart.getTime();
        json.addProperty("registered", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(user.registered));
        json.addProperty("number_days", String.valueOf((now - user.registered.getTime()) / 86_400_000L));
        json.addProperty("online_currently", hours(current));
        json.addProperty("online_total", hours(user.onlineBefore + current));
    }

    private static String hours(long millis) {
        long minutes = millis / 60_000L;
        return String.format(Locale.US, "%d:%02d h", minutes / 60, minutes % 60);
    }

    // Locations

    /** The user's locations, the registration address first. */
    public synchronized List<Location> locations(User user) {
        List<Location> list = locations.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            locations.put(user.id, list);
            if (user.fields.has("address_latitude") && user.fields.has("address_longitude")) {
                String name = user.field("address_name");
                Location home = new Location(++lastLocationId, name.isEmpty() ? "Home" : name,
                        user.fields.get("address_latitude").getAsDouble(), user.fields.get("address_longitude").getAsDouble());
                home.current = true;
                list.add(home);
            }
        }
        return list;
    }

    /** The current location, else the first one, else null. */
    public synchronized Location currentLocation(User user) {
        List<Location> list = locations(user);
        for (Location location : list) {
            if (location.current) return location;
        }
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized Location addLocation(User user, String name, double latitude, double longitude, boolean current) {
        Location location = new Location(++lastLocationId, name.trim(), latitude, longitude);
        locations(user).add(location);
        if (current) makeCurrent(user, location);
        return location;
    }

    private Location location(User user, int id) {
        for (Location location : locations(user)) {
            if (location.id == id) return location;
        }
        throw new ApiError(404, "No such location");
    }

    private void makeCurrent(User user, Location current) {
        for (Location location : locations(user)) location.current = location == current;
    }

    private JsonArray locationsJson(User user) {
        JsonArray list = new JsonArray();
        for (Location location : locations(user)) list.add(location.json());
        return list;
    }

    /** Kilometres between the current locations of two users, or -1 when one has none. */
    public double distanceKm(User a, User b) {
        Location from = currentLocation(a);
        Location to = currentLocation(b);
        if (from == null || to == null) return -1;
        return distanceKm(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /** Great-circle distance in kilometres. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The distance as the app shows it: "2.4 km", "27 km"; "" when unknown. */
    public String distance(User viewer, User user) {
        double km = distanceKm(viewer, user);
        if (km < 0) return "";
        return km < 10 ? String.format(Locale.US, "%.1f km", km) : String.format(Locale.US, "%d km", Math.round(km));
    }
}
