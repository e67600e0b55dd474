/*
 * Part of the web API stand-in (see ApiServer): finding people. The users lists of the main tabs
 * (nearby and newest, with their filters), the search, and visitors: every /profile/user served
 * to another user records a visit, which the visitors, new visitors and visited lists show.
 * Lists are paged with offset and limit; an account without turbo sees the first FREE_LIMIT users
 * of a list (current_limit), a turbo account all of them (current_limit 0).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class UsersApi implements ApiServer.Module {
    /** Days after registration that an account counts as new. */
    static final int NEW_DAYS = 30;
    /** How many users of a list an account without turbo may see. */
    static final int FREE_LIMIT = 100;

    /** One look at another user's profile. */
    private static class Visit {
        final User visitor;
        final User visited;
        final Date at = new Date();

        Visit(User visitor, User visited) {
            this.visitor = visitor;
            this.visited = visited;
        }
    }

    private final ApiServer server;
    private Profiles profiles;
    /** Every visit, oldest first. */
    private final List<Visit> visits = new ArrayList<>();
    /** When each user last opened the new visitors list; later visits are new. */
    private final Map<Integer, Date> visitorsSeen = new HashMap<>();
    /** The mark before the last opening, which the later pages of that list go on from. */
    private final Map<Integer, Date> visitorsListed = new HashMap<>();

    UsersApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public void register(ApiServer server) {
        profiles = server.module(Profiles.class);
        profiles.onUserProfile((viewer, user, json) -> {
            // A turbo member's hidden visit (RelationsApi, /profile/hide_visit) is not recorded.
            if (viewer != user && !server.module(RelationsApi.class).visitHidden(viewer, user)) {
                synchronized (visits) {
                    visits.add(new Visit(viewer, user));
                }
            }
        });
        profiles.onMyProfile((viewer, user, json) -> json.addProperty("visitors_new", visitors(user, seen(user)).size()));

        server.route("POST", "/users/list", c -> {
            User viewer = c.user();
            JsonObject filters = c.object("filters");
            JsonObject sorting = c.object("sorting");
            List<User> users = others(viewer, listFilter(viewer, filters));
            if (User.isTrue(sorting.get("distance"))) {
                Profiles.Location from = filters.has("gps_lat") ? null : profiles.currentLocation(viewer);
                double lat = from == null ? number(filters, "gps_lat") : from.latitude;
                double lng = from == null ? number(filters, "gps_lng") : from.longitude;
                users.sort(Comparator.comparingDouble(user -> distanceKm(lat, lng, user)));
            } else {
                // Online users first, then the last online first.
                users.sort(Comparator.comparing((User user) -> !server.accounts.isOnline(user))
                        .thenComparing(user -> user.lastOnline, Comparator.reverseOrder()));
            }
            return page(c, viewer, users);
        });
        server.route("POST", "/users/search", c -> {
            User viewer = c.user();
            List<User> users = others(viewer, searchFilter(viewer, c.object("filters")));
            // Nearest first.
            Profiles.Location from = profiles.currentLocation(viewer);
            if (from != null) users.sort(Comparator.comparingDouble(user -> distanceKm(from.latitude, from.longitude, user)));
            return page(c, viewer, users);
        });
        server.route("POST", "/visitors/list", c -> {
            User viewer = c.user();
            return page(c, viewer, visitors(viewer, null), this::addVisitorsVisit);
        });
        server.route("POST", "/visitors_new/list", c -> {
            User viewer = c.user();
            Date since;
            synchronized (visits) {
                // The first page moves the mark; the later pages of the same list keep the old one.
                if (c.offset() == 0) {
                    visitorsListed.put(viewer.id, seen(viewer));
                    visitorsSeen.put(viewer.id, new Date());
                }
                since = visitorsListed.get(viewer.id);
            }
            return page(c, viewer, visitors(viewer, since), this::addVisitorsVisit);
        });
        server.route("POST", "/visited/list", c -> {
            User viewer = c.user();
            Map<Integer, User> visited = new LinkedHashMap<>();
            synchronized (visits) {
                for (int i = visits.size() - 1; i >= 0; i--) {
                    Visit visit = visits.get(i);
                    if (visit.visitor == viewer) visited.putIfAbsent(visit.visited.id, visit.visited);
                }
            }
            return page(c, viewer, new ArrayList<>(visited.values()), (me, user, json) ->
                    json.add("last_visit", server.gson.toJsonTree(lastVisit(me, user))));
        });
        server.route("POST", "/visitors/clear", c -> {
            User viewer = c.user();
            synchronized (visits) {
                visits.removeIf(visit -> visit.visited == viewer);
            }
            return new JsonObject();
        });
    }

    // Lists

    /** Every user but the viewer that passes the filter, in registration order. */
    private List<User> others(User viewer, Predicate<User> filter) {
        List<User> users = new ArrayList<>();
        for (User user : server.accounts.all()) {
            if (user != viewer && filter.test(user)) users.add(user);
        }
        return users;
    }

    /**
     * The filters of the main tabs: online_only and new "1", sex "0" men and "1" women (as
     * GetUsersData sends them; none = all), profile_photos true for users with a picture.
     */
    private Predicate<User> listFilter(User viewer, JsonObject filters) {
        boolean online = User.isTrue(filters.get("online_only"));
        boolean newOnly = User.isTrue(filters.get("new"));
        boolean photos = User.isTrue(filters.get("profile_photos"));
        String sex = Call.text(filters, "sex");
        String sexId = "0".equals(sex) ? "1" : "1".equals(sex) ? "2" : null;
        return user -> (!online || profiles.isOnline(viewer, user))
                && (!newOnly || isNew(user))
                && (!photos || !user.avatar.isEmpty())
                && (sexId == null || sexId.equals(user.field("sex")));
    }

    /**
     * The filters of the search (the app's SearchSettings): part of the user name, age, weight and
     * height ranges (0 = open), the chosen body types and smoking habits, online, new, checked
     * against fakes, with a profile picture. A weight, height, body or smoking the user has not
     * given does not exclude them.
     */
    private Predicate<User> searchFilter(User viewer, JsonObject filters) {
        String name = Call.text(filters, "username").trim().toLowerCase(Locale.ROOT);
        int ageFrom = (int) number(filters, "age_from");
        int ageTo = (int) number(filters, "age_to");
        int weightFrom = (int) number(filters, "weight_from");
        int weightTo = (int) number(filters, "weight_to");
        int heightFrom = (int) number(filters, "height_from");
        int heightTo = (int) number(filters, "height_to");
        List<String> bodies = selectedIds(filters.get("body"));
        List<String> smoking = selectedIds(filters.get("smoking"));
        boolean online = User.isTrue(filters.get("online"));
        boolean newOnly = User.isTrue(filters.get("new_only"));
        boolean checked = User.isTrue(filters.get("fake_check"));
        boolean picture = User.isTrue(filters.get("profile_picture"));
        return user -> user.username.toLowerCase(Locale.ROOT).contains(name)
                && inRange(Profiles.age(user), ageFrom, ageTo)
                && (user.number("weight") == 0 || inRange(user.number("weight"), weightFrom, weightTo))
                && (user.number("height") == 0 || inRange(user.number("height"), heightFrom, heightTo))
                && (bodies.isEmpty() || user.field("body").isEmpty() || bodies.contains(user.field("body")))
                && (smoking.isEmpty() || user.field("smoking").isEmpty() || smoking.contains(user.field("smoking")))
                && (!online || profiles.isOnline(viewer, user))
                && (!newOnly || isNew(user))
                && (!checked || user.flag("is_fake_checked"))
                && (!picture || !user.avatar.isEmpty());
    }

    /**
     * One page of users (GetUsersResponse): results from offset, at most limit of them and none
     * past the viewer's current_limit; total counts the whole list.
     */
    private JsonObject page(Call c, User viewer, List<User> users) {
        return page(c, viewer, users, null);
    }

    /** A page whose entries get the extra's keys too. */
    private JsonObject page(Call c, User viewer, List<User> users, Profiles.Extra extra) {
        int allowed = User.isTrue(profiles.myProfile(viewer).get("turbo")) ? 0 : FREE_LIMIT;
        int end = Math.min(users.size(), c.offset() + Math.max(0, c.limit()));
        if (allowed != 0) end = Math.min(end, allowed);
        JsonArray results = new JsonArray();
        for (int i = c.offset(); i < end; i++) {
            JsonObject user = profiles.userInfo(viewer, users.get(i));
            if (extra != null) extra.add(viewer, users.get(i), user);
            results.add(user);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("total", users.size());
        answer.addProperty("current_limit", allowed);
        return answer;
    }

    // Visits

    /** The users who visited the user after the date (all when null), last visit first. */
    private List<User> visitors(User user, Date since) {
        Map<Integer, User> visitors = new LinkedHashMap<>();
        synchronized (visits) {
            for (int i = visits.size() - 1; i >= 0; i--) {
                Visit visit = visits.get(i);
                if (visit.visited == user && (since == null || visit.at.after(since))) {
                    visitors.putIfAbsent(visit.visitor.id, visit.visitor);
                }
            }
        }
        return new ArrayList<>(visitors.values());
    }

    /** The last visit of a visitor to the viewer, as last_visit. */
    private void addVisitorsVisit(User viewer, User visitor, JsonObject json) {
        json.add("last_visit", server.gson.toJsonTree(lastVisit(visitor, viewer)));
    }

    /** When the user last opened the new visitors list; the beginning of time before that. */
    private Date seen(User user) {
        synchronized (visits) {
            return visitorsSeen.getOrDefault(user.id, new Date(0));
        }
    }

    /** The last time the visitor looked at the visited user's profile, or null. */
    private Date lastVisit(User visitor, User visited) {
        synchronized (visits) {
            for (int i = visits.size() - 1; i >= 0; i--) {
                Visit visit = visits.get(i);
                if (visit.visitor == visitor && visit.visited == visited) return visit.at;
            }
        }
        return null;
    }

    // Parts

    private boolean isNew(User user) {
        return System.currentTimeMillis() - user.registered.getTime() < NEW_DAYS * 86_400_000L;
    }

    /** Kilometres from the point to the user's current location; unknown ones sort last. */
    private double distanceKm(double lat, double lng, User user) {
        Profiles.Location at = profiles.currentLocation(user);
        return at == null ? Double.MAX_VALUE : Profiles.distanceKm(lat, lng, at.latitude, at.longitude);
    }

    private static boolean inRange(int value, int from, int to) {
        return (from == 0 || value >= from) && (to == 0 || value <= to);
    }

    /** The ids of the selected entries of an option list ({id, text, selected}). */
    private static List<String> selectedIds(JsonElement options) {
        List<String> ids = new ArrayList<>();
        if (options != null && options.isJsonArray()) {
            for (JsonElement option : options.getAsJsonArray()) {
                JsonObject o = option.getAsJsonObject();
                if (User.isTrue(o.get("selected"))) ids.add(o.get("id").getAsString());
            }
        }
        return ids;
    }

    private static double number(JsonObject json, String key) {
        String value = Call.text(json, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
