/*
 * Part of the web API stand-in (see ApiServer): relations between users. Friends (with note,
 * emotion, flags and "known personally", which the friend confirms), ignored users, reports,
 * hugs, footprints, heartbeats (hearts friends give) and hidden visits. Each record runs from one
 * user to another and answers both sides: my friends and who saved me, whom I ignore and who
 * ignores me, hugs and footprints given and received.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RelationsApi implements ApiServer.Module {
    /** Report types; id 0 is the "choose one" entry the report form refuses. */
    static final String[] REPORT_TYPES = {"Please choose", "Fake profile", "Harassment", "Spam",
            "Offensive pictures", "Underage", "Other"};
    /** Emotion ids: friends 1-5 (assets emotions), ignored users 1-4 (assets ignored_emotions). */
    static final int FRIEND_SMILES = 5;
    static final int IGNORE_SMILES = 4;

    /** A record from one user (from) to another (to), in the order they were made. */
    public static class Relation {
        public final int from;
        public final int to;
        public Date date = new Date();
        long order;

        Relation(int from, int to) {
            this.from = from;
            this.to = to;
        }
    }

    /** One entry of a user's friends list, as the add/update friend form sets it. */
    public static class Friend extends Relation {
        public String note = "";
        /** Emotion id "1"-"5", "" for none. */
        public String smileId = "";
        /** UserInfo.IS_KNOWN_PERSONALLY_*: 0 no, 1 waiting for the friend's confirmation, 2 confirmed. */
        public int known;
        public boolean heart, privatePictures, secret, best, direct;
        /** When the heart was given, and its place among hearts. */
        Date heartDate;
        long heartOrder;

        Friend(int from, int to) {
            super(from, to);
        }
    }

    /** One entry of a user's ignore list. */
    public static class Ignore extends Relation {
        public String note = "";
        /** Emotion id "1"-"4", "" for none. */
        public String smileId = "";
        public int known;

        Ignore(int from, int to) {
            super(from, to);
        }
    }

    /** Footprints one user left on another's profile (ids of /footprints/list); hugs use none. */
    public static class Mark extends Relation {
        public int first, second;

        Mark(int from, int to) {
            super(from, to);
        }
    }

    /** Told when a user says a friend knows them personally; the friend is to confirm it. */
    public interface KnownAsked {
        void asked(User requester, User friend);
    }

    /** A report on a user. */
    public static class Report extends Relation {
        public final String type, shortText, longText;

        Report(int from, int to, String type, String shortText, String longText) {
            super(from, to);
            this.type = type;
            this.shortText = shortText;
            this.longText = longText;
        }
    }

    /** Records of one kind, by the id of the user they run from, then the one they run to. */
    static class Table<T extends Relation> {
        private final Map<Integer, Map<Integer, T>> byFrom = new HashMap<>();

        T get(int from, int to) {
            Map<Integer, T> mine = byFrom.get(from);
            return mine == null ? null : mine.get(to);
        }

        void put(T record) {
            byFrom.computeIfAbsent(record.from, k -> new LinkedHashMap<>()).put(record.to, record);
        }

        T remove(int from, int to) {
            Map<Integer, T> mine = byFrom.get(from);
            return mine == null ? null : mine.remove(to);
        }

        List<T> from(int from) {
            Map<Integer, T> mine = byFrom.get(from);
            return mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
        }

        List<T> to(int to) {
            List<T> list = new ArrayList<>();
            for (Map<Integer, T> mine : byFrom.values()) {
                T record = mine.get(to);
                if (record != null) list.add(record);
            }
            return list;
        }
    }

    private final ApiServer server;
    private Profiles profiles;
    private long lastOrder;
    private final Table<Friend> friends = new Table<>();
    private final Table<Ignore> ignores = new Table<>();
    private final Table<Mark> hugs = new Table<>();
    private final Table<Mark> footprints = new Table<>();
    private final List<Report> reports = new ArrayList<>();
    private final Map<Integer, Set<Integer>> hiddenVisits = new HashMap<>();
    private final List<KnownAsked> knownAsked = new ArrayList<>();

    RelationsApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public void register(ApiServer server) {
        profiles = server.module(Profiles.class);
        profiles.onUserInfo(this::addListKeys);
        profiles.onUserProfile(this::addProfileKeys);
        profiles.onMyProfile((viewer, user, json) -> json.addProperty("contacts_online", onlineFriends(user)));

        // Friends
        server.route("POST", "/friends/list", c -> {
            User viewer = c.user();
            return contacts(c, viewer, users(friendsOf(viewer.id, false)));
        });
        server.route("POST", "/friends/list/{userId}", c -> {
            User viewer = c.user();
            User owner = user(c.integer("userId", 0));
            // Friends stored as secret are left out of the list others see.
            return contacts(c, viewer, users(friendsOf(owner.id, owner != viewer)));
        });
        server.route("POST", "/friends/delete/{id}", c -> {
            User viewer = c.user();
            synchronized (this) {
                if (friends.remove(viewer.id, c.integer("id", 0)) == null) throw new ApiError(404, "Not in your friends list");
            }
            return new JsonObject();
        });
        server.route("POST", "/friends/saved_me", c -> {
            User viewer = c.user();
            return followers(c, viewer, savedMe(viewer.id));
        });
        server.route("POST", "/profile_friend", c -> {
            User viewer = c.user();
            User friend = user(c.integer("friend_id", 0));
            synchronized (this) {
                if (friends.get(viewer.id, friend.id) == null) throw new ApiError(404, "Not in your friends list");
            }
            JsonObject json = profiles.userProfile(viewer, friend);
            json.addProperty("id", friend.id);
            return json;
        });
        server.route("POST", "/add_friend", c -> saveFriend(c, false));
        server.route("POST", "/update_friend", c -> saveFriend(c, true));

        // Ignored users
        server.route("POST", "/ignored_users/ignore", c -> {
            User viewer = c.user();
            User user = user(c.integer("ignored_id", 0));
            if (user == viewer) throw new ApiError(400, "ignored_id", "You can't ignore yourself");
            int smile = c.integer("smile_id", 0);
            if (smile < 0 || smile > IGNORE_SMILES) throw new ApiError(400, "smile_id", "Unknown emotion");
            synchronized (this) {
                Ignore ignore = ignores.get(viewer.id, user.id);
                if (ignore == null) {
                    ignore = stamp(new Ignore(viewer.id, user.id));
                    ignores.put(ignore);
                }
                ignore.note = c.str("note") == null ? "" : c.str("note");
                ignore.smileId = smile == 0 ? "" : String.valueOf(smile);
                ignore.known = c.integer("is_known_personally", 0) > 0 ? 1 : 0;
                // An ignored user is no friend any more.
                friends.remove(viewer.id, user.id);
            }
            return new JsonObject();
        });
        server.route("POST", "/ignored_users/list", c -> {
            User viewer = c.user();
            List<Ignore> list;
            synchronized (this) {
                list = ignores.from(viewer.id);
            }
            return contacts(c, viewer, users(list));
        });
        server.route("POST", "/ignored_users/delete/{id}", c -> {
            User viewer = c.user();
            synchronized (this) {
                if (ignores.remove(viewer.id, c.integer("id", 0)) == null) throw new ApiError(404, "Not in your ignore list");
            }
            return new JsonObject();
        });
        server.route("POST", "/ignored_users/ignored_me", c -> {
            User viewer = c.user();
            List<Relation> list;
            synchronized (this) {
                list = new ArrayList<>(ignores.to(viewer.id));
            }
            return followers(c, viewer, list);
        });

        // Reports
        server.route("POST", "/report/options", c -> {
            c.user();
            JsonArray types = new JsonArray();
            for (int i = 0; i < REPORT_TYPES.length; i++) {
                JsonObject option = new JsonObject();
                option.addProperty("id", String.valueOf(i));
                option.addProperty("text", REPORT_TYPES[i]);
                option.addProperty("selected", i == 0);
                types.add(option);
            }
            JsonObject answer = new JsonObject();
            answer.add("report_type", types);
            return answer;
        });
        server.route("POST", "/report/{userId}", c -> {
            User viewer = c.user();
            User user = user(c.integer("userId", 0));
            int type = c.integer("report_type", 0);
            if (type <= 0 || type >= REPORT_TYPES.length) throw new ApiError(400, "report_type", "Please choose the type of report");
            Report report = new Report(viewer.id, user.id, String.valueOf(type),
                    c.required("description_short"), c.required("description_long"));
            synchronized (this) {
                reports.add(stamp(report));
            }
            return new JsonObject();
        });

        // Hugs
        server.route("POST", "/cuddle", c -> {
            User viewer = c.user();
            User user = user(c.integer("user_id", 0));
            if (user == viewer) throw new ApiError(400, "user_id", "You can't hug yourself");
            synchronized (this) {
                // A user is hugged once; hugging again keeps the first hug.
                if (hugs.get(viewer.id, user.id) == null) hugs.put(stamp(new Mark(viewer.id, user.id)));
            }
            return new JsonObject();
        });
        server.route("POST", "/cuddle/given", c -> marks(c, hugs, true));
        server.route("POST", "/cuddle/assigned", c -> marks(c, hugs, false));

        // Footprints
        server.route("POST", "/footprints/update", c -> {
            User viewer = c.user();
            User user = user(c.integer("user_id", 0));
            if (user == viewer) throw new ApiError(400, "user_id", "You can't leave footprints on your own profile");
            int first = footprint(c, "footprint1");
            int second = footprint(c, "footprint2");
            synchronized (this) {
                // Two empty footprints take the footprints away; others replace the ones left before.
                if (first == 0 && second == 0) {
                    footprints.remove(viewer.id, user.id);
                } else {
                    Mark mark = stamp(new Mark(viewer.id, user.id));
                    mark.first = first;
                    mark.second = second;
                    footprints.put(mark);
                }
            }
            return new JsonObject();
        });
        server.route("POST", "/footprints/given", c -> marks(c, footprints, true));
        server.route("POST", "/footprints/assigned", c -> marks(c, footprints, false));

        // Heartbeats: the hearts friends gave a user
        server.route("POST", "/heartbeats/list", c -> {
            User viewer = c.user();
            return heartbeats(c, viewer, viewer);
        });
        server.route("POST", "/heartbeats/list/{userId}", c -> {
            User viewer = c.user();
            return heartbeats(c, viewer, user(c.integer("userId", 0)));
        });
        server.route("POST", "/heartbeats/delete/{id}", c -> {
            User viewer = c.user();
            synchronized (this) {
                Friend giver = friends.get(c.integer("id", 0), viewer.id);
                if (giver == null || !giver.heart) throw new ApiError(404, "No such heartbeat");
                giver.heart = false;
            }
            return new JsonObject();
        });

        server.route("POST", "/profile/hide_visit", c -> {
            User viewer = c.user();
            User user = user(c.integer("user_id", 0));
            if (!isTurbo(viewer)) throw new ApiError(405, "Hiding your visit is for Turbo members only");
            synchronized (this) {
                hiddenVisits.computeIfAbsent(viewer.id, k -> new HashSet<>()).add(user.id);
            }
            return new JsonObject();
        });
    }

    // For other areas

    /** How many footprints others left on the user's profile (one per user who left any). */
    public synchronized int footprintsReceived(User user) {
        return footprints.to(user.id).size();
    }

    /** How many users hugged the user. */
    public synchronized int hugsReceived(User user) {
        return hugs.to(user.id).size();
    }

    /** True when the visitor, a Turbo member, hid the visit to the user's profile. */
    public synchronized boolean visitHidden(User visitor, User visited) {
        Set<Integer> hidden = hiddenVisits.get(visitor.id);
        return hidden != null && hidden.contains(visited.id);
    }

    /** True when one user ignores the other. */
    public synchronized boolean ignores(User user, User other) {
        return ignores.get(user.id, other.id) != null;
    }

    /** The owner's friends list entry for the friend, or null. */
    public synchronized Friend friend(User owner, User friend) {
        return friends.get(owner.id, friend.id);
    }

    /**
     * The friend's answer to "known personally" (a chat message asks the friend): the requester's
     * entry turns confirmed, or back to "no". False when nothing waits for the answer.
     */
    public synchronized boolean confirmKnownPersonally(User friend, User requester, boolean confirm) {
        Friend entry = friends.get(requester.id, friend.id);
        if (entry == null || entry.known != 1) return false;
        entry.known = confirm ? 2 : 0;
        return true;
    }

    /** Adds a listener for "known personally" requests (the chat asks the friend to confirm). */
    public void onKnownPersonallyAsked(KnownAsked listener) {
        knownAsked.add(listener);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    // Friends

    private JsonObject saveFriend(Call c, boolean update) {
        User viewer = c.user();
        User user = user(c.integer("friend_id", 0));
        if (user == viewer) throw new ApiError(400, "friend_id", "You can't add yourself");
        String smile = c.str("smile_id") == null ? null : c.str("smile_id").trim();
        if (smile != null && !smile.isEmpty() && !inRange(smile, FRIEND_SMILES)) {
            throw new ApiError(400, "smile_id", "Unknown emotion");
        }
        boolean asked;
        synchronized (this) {
            Friend friend = friends.get(viewer.id, user.id);
            if (update && friend == null) throw new ApiError(404, "Not in your friends list");
            if (!update && friend != null) throw new ApiError(400, "friend_id", user.username + " is already your friend");
            if (friend == null) {
                friend = stamp(new Friend(viewer.id, user.id));
                friends.put(friend);
                // A friend is no longer ignored.
                ignores.remove(viewer.id, user.id);
            }
            // The note is sent by Turbo members only; without one the stored note stays.
            if (c.str("note") != null) friend.note = c.str("note");
            if (smile != null) friend.smileId = smile;
            // "Known personally" waits for the friend's confirmation; a confirmed one stays confirmed.
            boolean known = c.integer("is_known_personally", 0) > 0;
            asked = known && friend.known == 0;
            friend.known = !known ? 0 : friend.known == 2 ? 2 : 1;
            boolean heart = c.bool("give_heart");
            if (heart && !friend.heart) {
                friend.heartDate = new Date();
                friend.heartOrder = ++lastOrder;
            }
            friend.heart = heart;
            friend.privatePictures = c.bool("share_private_pictures");
            friend.secret = c.bool("stored_as_secret");
            friend.best = c.bool("is_best_friend");
            friend.direct = c.bool("is_direct_friend");
        }
        if (asked) {
            for (KnownAsked listener : knownAsked) listener.asked(viewer, user);
        }
        return new JsonObject();
    }

    private synchronized List<Friend> friendsOf(int owner, boolean withoutSecret) {
        List<Friend> list = friends.from(owner);
        if (withoutSecret) list.removeIf(f -> f.secret);
        return list;
    }

    /** The friendships with the user that the user may see: those not stored as secret. */
    private synchronized List<Relation> savedMe(int id) {
        List<Relation> visible = new ArrayList<>();
        for (Friend friend : friends.to(id)) {
            if (!friend.secret) visible.add(friend);
        }
        return visible;
    }

    private int onlineFriends(User user) {
        int count = 0;
        for (Friend friend : friendsOf(user.id, false)) {
            User other = server.accounts.byId(friend.to);
            if (other != null && profiles.isOnline(user, other)) count++;
        }
        return count;
    }

    /** The other users of the records (the ones they run to), each with the record. */
    private <T extends Relation> Map<User, T> users(List<T> list) {
        Map<User, T> users = new LinkedHashMap<>();
        for (T record : list) {
            User user = server.accounts.byId(record.to);
            if (user != null) users.put(user, record);
        }
        return users;
    }

    /**
     * A contacts list (friends, ignored users) with the filters of GetFriendsData: filter_type
     * 0 all, 1 online, 2 offline; a part of the name; sorting_type 0 A-Z, 1 Z-A, 2 newest first,
     * 3 oldest first, 4 last online first.
     */
    private JsonObject contacts(Call c, User viewer, Map<User, ? extends Relation> users) {
        JsonObject filters = c.object("filters");
        int filter = filters.has("filter_type") ? filters.get("filter_type").getAsInt() : 0;
        String name = Call.text(filters, "name").trim();
        JsonObject sorting = c.object("sorting");
        int sort = sorting.has("sorting_type") ? sorting.get("sorting_type").getAsInt() : 0;
        List<User> list = new ArrayList<>(users.keySet());
        list.removeIf(u -> !matches(u, name) || filter == 1 && !profiles.isOnline(viewer, u)
                || filter == 2 && profiles.isOnline(viewer, u));
        Comparator<User> byName = Comparator.comparing(u -> u.username.toLowerCase(Locale.ROOT));
        Comparator<User> byOrder = Comparator.comparingLong(u -> users.get(u).order);
        switch (sort) {
            case 1: list.sort(byName.reversed()); break;
            case 2: list.sort(byOrder.reversed()); break;
            case 3: list.sort(byOrder); break;
            case 4: list.sort(Comparator.comparing((User u) -> u.lastOnline).reversed()); break;
            default: list.sort(byName);
        }
        List<JsonObject> entries = new ArrayList<>();
        for (User user : list) entries.add(entry(viewer, user, users.get(user).date));
        return page(c, entries);
    }

    /**
     * Followers (saved me, ignored me): the users the records run from, with the filters of
     * GetSavedMeData: a part of the name, newest or oldest first.
     */
    private JsonObject followers(Call c, User viewer, List<Relation> records) {
        JsonObject filters = c.object("filters");
        String name = Call.text(filters, "name").trim();
        boolean newFirst = !filters.has("new_first") || filters.get("new_first").getAsBoolean();
        records.sort(Comparator.comparingLong((Relation r) -> r.order));
        if (newFirst) Collections.reverse(records);
        List<JsonObject> entries = new ArrayList<>();
        for (Relation record : records) {
            User user = server.accounts.byId(record.from);
            if (user != null && matches(user, name)) entries.add(entry(viewer, user, record.date));
        }
        return page(c, entries);
    }

    /** Hugs or footprints given by the viewer, or received, newest first, each with its date. */
    private JsonObject marks(Call c, Table<Mark> table, boolean given) {
        User viewer = c.user();
        List<Mark> list;
        synchronized (this) {
            list = given ? table.from(viewer.id) : table.to(viewer.id);
        }
        list.sort(Comparator.comparingLong((Mark m) -> m.order).reversed());
        List<JsonObject> entries = new ArrayList<>();
        for (Mark mark : list) {
            User user = server.accounts.byId(given ? mark.to : mark.from);
            if (user == null) continue;
            JsonObject json = entry(viewer, user, mark.date);
            if (table == hugs) {
                json.addProperty("hugged", given || hugged(viewer, user));
            } else {
                // The footprints of the entry: left by the viewer, or on the viewer's profile.
                json.addProperty("footprint1", String.valueOf(mark.first));
                json.addProperty("footprint2", String.valueOf(mark.second));
            }
            entries.add(json);
        }
        return page(c, entries);
    }

    /** The users who gave the owner a heart, newest first; secret friendships stay hidden. */
    private JsonObject heartbeats(Call c, User viewer, User owner) {
        List<Friend> list;
        synchronized (this) {
            list = friends.to(owner.id);
        }
        list.removeIf(f -> !f.heart || f.secret && f.from != viewer.id);
        list.sort(Comparator.comparingLong((Friend f) -> f.heartOrder).reversed());
        List<JsonObject> entries = new ArrayList<>();
        for (Friend friend : list) {
            User user = server.accounts.byId(friend.from);
            if (user != null) entries.add(entry(viewer, user, friend.heartDate));
        }
        return page(c, entries);
    }

    // Rendering

    /** A user of one of these lists: the users-list keys and the date of the entry. */
    JsonObject entry(User viewer, User user, Date date) {
        JsonObject json = profiles.userInfo(viewer, user);
        json.add("date", server.gson.toJsonTree(date));
        // The friends and followers rows show the number of pictures, which must not be missing.
        if (!json.has("images_count")) json.addProperty("images_count", 0);
        return json;
    }

    /** The viewer's own relation to a listed user: friend or ignore entry and footprints left. */
    private synchronized void addListKeys(User viewer, User user, JsonObject json) {
        Friend friend = friends.get(viewer.id, user.id);
        Ignore ignore = ignores.get(viewer.id, user.id);
        json.addProperty("note", friend != null ? friend.note : ignore != null ? ignore.note : "");
        json.addProperty("smile_id", friend != null ? friend.smileId : ignore != null ? ignore.smileId : "");
        json.addProperty("is_known_personally", friend != null ? friend.known : ignore != null ? ignore.known : 0);
        json.addProperty("has_heart", friend != null && friend.heart);
        json.addProperty("share_private_pictures", friend != null && friend.privatePictures);
        json.addProperty("stored_as_secret", friend != null && friend.secret);
        json.addProperty("is_best_friend", friend != null && friend.best);
        json.addProperty("is_direct_friend", friend != null && friend.direct);
        Mark mark = footprints.get(viewer.id, user.id);
        json.addProperty("footprint1", String.valueOf(mark == null ? 0 : mark.first));
        json.addProperty("footprint2", String.valueOf(mark == null ? 0 : mark.second));
    }

    /**
     * Another user's profile as the viewer sees it: the viewer's friend entry, footprints and hug
     * for the user, and whether the user shares private pictures with the viewer.
     */
    private synchronized void addProfileKeys(User viewer, User user, JsonObject json) {
        if (viewer == user) return;
        Friend friend = friends.get(viewer.id, user.id);
        json.addProperty("is_friend", friend != null);
        json.addProperty("is_best_friend", friend != null && friend.best);
        json.addProperty("note", friend == null ? "" : friend.note);
        json.addProperty("smile_id", friend == null ? "" : friend.smileId);
        json.addProperty("is_known_personally", friend == null ? 0 : friend.known);
        json.addProperty("has_heart", friend != null && friend.heart);
        json.addProperty("share_private_pictures", friend != null && friend.privatePictures);
        json.addProperty("stored_as_secret", friend != null && friend.secret);
        json.addProperty("is_direct_friend", friend != null && friend.direct);
        Mark mark = footprints.get(viewer.id, user.id);
        json.addProperty("footprint1", mark == null ? 0 : mark.first);
        json.addProperty("footprint2", mark == null ? 0 : mark.second);
        json.addProperty("hugged", hugged(viewer, user));
        Friend theirs = friends.get(user.id, viewer.id);
        if (theirs != null && theirs.privatePictures) json.addProperty("private_pictures_access_allowed", true);
    }

    private synchronized boolean hugged(User viewer, User user) {
        return hugs.get(viewer.id, user.id) != null;
    }

    // Parts

    private synchronized <T extends Relation> T stamp(T record) {
        record.order = ++lastOrder;
        return record;
    }

    private User user(int id) {
        User user = server.accounts.byId(id);
        if (user == null) throw new ApiError(404, "No such user");
        return user;
    }

    /** Turbo as the signed-in user's own profile shows it. */
    private boolean isTurbo(User user) {
        JsonElement turbo = profiles.myProfile(user).get("turbo");
        return turbo != null && turbo.getAsBoolean();
    }

    private int footprint(Call c, String name) {
        int id = c.integer(name, 0);
        if (id == 0) return 0;
        for (JsonElement item : profiles.catalogue.footprints()) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) return id;
        }
        throw new ApiError(400, name, "Unknown footprint");
    }

    private static boolean inRange(String id, int max) {
        try {
            int value = Integer.parseInt(id);
            return value >= 1 && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean matches(User user, String name) {
        return name.isEmpty() || user.username.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
    }

    /** One page of a list (offset, limit) with the total, as GetUsersResponse reads it; no limit. */
    static JsonObject page(Call c, List<JsonObject> entries) {
        int from = Math.min(c.offset(), entries.size());
        int limit = c.limit();
        int to = limit <= 0 ? entries.size() : Math.min(entries.size(), from + limit);
        JsonArray results = new JsonArray();
        for (JsonObject entry : entries.subList(from, to)) results.add(entry);
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("total", entries.size());
        answer.addProperty("current_limit", 0);
        return answer;
    }
}
