/*
 * Part of the web API stand-in (see ApiServer): the picture voting. Users enter the voting with
 * one of their pictures (PicturesApi; public or 18+), others give it points (in tenths: 35 = 3.5
 * points), and its rating is the mean of the points given. Leaving the voting, or entering with
 * another picture, drops the picture's votes. Some seed users are in the public voting from the
 * start, with a picture this module serves itself (so that their picture lists stay empty). The
 * top lists rank users by the footprints and hugs others gave them (kept by RelationsApi).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VotingApi implements ApiServer.Module {
    /** Seed users in the public voting. */
    static final String[] SEED_CANDIDATES = {"ben", "dana", "eli", "gabi"};
    /** Seed votes: voter, candidate, points in tenths. */
    static final Object[][] SEED_VOTES = {{"ben", "dana", 70}, {"gabi", "dana", 85}, {"dana", "ben", 60}};
    static final String SEED_PICTURES = "/voting/pictures/";
    /** A small PNG, the seed candidates' picture. */
    public static final byte[] SEED_PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAYAAAAICAIAAABVpBlvAAAAEUlEQVR4nGM4UWGDhhgGgxAAQxNHQQWql+sAAAAASUVORK5CYII=");

    /** One picture in the voting, with the points given to it by voter id. */
    static class Entry {
        final User user;
        final boolean hardcore;
        final String imageUrl;
        final Map<Integer, Integer> votes = new LinkedHashMap<>();

        Entry(User user, boolean hardcore, String imageUrl) {
            this.user = user;
            this.hardcore = hardcore;
            this.imageUrl = imageUrl;
        }

        /** The mean of the points given, in tenths; 0 without votes. */
        float rating() {
            if (votes.isEmpty()) return 0;
            float sum = 0;
            for (int points : votes.values()) sum += points;
            return sum / votes.size();
        }
    }

    private final ApiServer server;
    /** Pictures in the voting, in the order they entered it. */
    private final List<Entry> entries = new ArrayList<>();

    VotingApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public void register(ApiServer server) {
        for (String name : SEED_CANDIDATES) {
            User user = server.accounts.byName(name);
            enter(user, false, "http://www.api-host.example" + SEED_PICTURES + user.id + ".png");
        }
        for (Object[] vote : SEED_VOTES) {
            vote(server.accounts.byName((String) vote[0]), server.accounts.byName((String) vote[1]), false, (Integer) vote[2]);
        }
        server.rawRoute("GET", SEED_PICTURES + "{name}", c -> new ApiServer.Binary(SEED_PICTURE, "image/png"));
        server.route("POST", "/voting/list", c -> candidates(c.user(), c.limit()));
        server.route("POST", "/voting/vote/{userId}", c -> {
            User voter = c.user();
            User candidate = server.accounts.byId(c.integer("userId", 0));
            if (candidate == null) throw new ApiError(404, "No such user");
            int points = c.integer("points", -1);
            if (points < 0 || points > 100) throw new ApiError(400, "points", "Please give 0 to 10 points");
            vote(voter, candidate, c.bool("is_hardcore"), points);
            return new JsonObject();
        });
        server.route("POST", "/my_voting/list", c -> {
            User user = c.user();
            JsonArray results = new JsonArray();
            synchronized (this) {
                for (Entry entry : entries) {
                    if (entry.user != user) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("image_url", entry.imageUrl);
                    item.addProperty("is_hardcore", entry.hardcore);
                    item.addProperty("rating", entry.rating());
                    results.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            return answer;
        });
        server.route("POST", "/my_voting", c -> {
            User user = c.user();
            String imageId = c.required("image_id");
            for (PicturesApi.Picture picture : server.module(PicturesApi.class).pictures(user)) {
                if (String.valueOf(picture.id).equals(imageId)) {
                    enter(user, c.bool("is_hardcore"), picture.url());
                    return new JsonObject();
                }
            }
            throw new ApiError(404, "No such picture");
        });
        server.route("POST", "/my_voting/delete", c -> {
            leave(c.user(), c.bool("is_hardcore"));
            return new JsonObject();
        });
        server.route("POST", "/voted_users/list", c -> {
            User viewer = c.user();
            int userId = c.integer("user_id", 0);
            User user = userId == 0 ? viewer : server.accounts.byId(userId);
            if (user == null) throw new ApiError(404, "No such user");
            return voters(viewer, user, c.bool("is_hardcore"), c.offset(), c.limit());
        });
        server.route("POST", "/top_footprints/list", c -> top(c.user(), true, c.offset(), c.limit()));
        server.route("POST", "/top_hugs/list", c -> top(c.user(), false, c.offset(), c.limit()));
    }

    /** Enters the user's picture in the voting, in place of the one of that kind before. */
    public synchronized void enter(User user, boolean hardcore, String imageUrl) {
        leave(user, hardcore);
        entries.add(new Entry(user, hardcore, imageUrl));
    }

    /** Takes the user's picture of that kind out of the voting, with its votes. */
    public synchronized void leave(User user, boolean hardcore) {
        entries.removeIf(entry -> entry.user == user && entry.hardcore == hardcore);
    }

    /** The voter gives the candidate's picture points (tenths); a second vote replaces the first. */
    public synchronized void vote(User voter, User candidate, boolean hardcore, int points) {
        if (voter == candidate) throw new ApiError(400, "user_id", "You can't vote for yourself");
        Entry entry = entry(candidate, hardcore);
        if (entry == null) throw new ApiError(404, candidate.username + " is not in the voting");
        entry.votes.remove(voter.id);
        entry.votes.put(voter.id, points);
    }

    /** The URL of the user's picture of that kind in the voting, or null. */
    public synchronized String picture(User user, boolean hardcore) {
        Entry entry = entry(user, hardcore);
        return entry == null ? null : entry.imageUrl;
    }

    /** The user's picture of that kind in the voting, or null. */
    private synchronized Entry entry(User user, boolean hardcore) {
        for (Entry entry : entries) {
            if (entry.user == user && entry.hardcore == hardcore) return entry;
        }
        return null;
    }

    /** The next pictures to vote on: others' pictures the viewer hasn't voted on yet. */
    private synchronized JsonObject candidates(User viewer, int limit) {
        JsonArray results = new JsonArray();
        int total = 0;
        for (Entry entry : entries) {
            if (entry.user == viewer || entry.votes.containsKey(viewer.id)) continue;
            total++;
            if (results.size() >= limit) continue;
            JsonObject json = server.module(Profiles.class).userInfo(viewer, entry.user);
            json.addProperty("image_url", entry.imageUrl);
            json.addProperty("is_hardcore", entry.hardcore);
            results.add(json);
        }
        return users(results, total);
    }

    /**
     * Who voted for the user's picture of that kind, latest first, with the points given (whole
     * points, rounded: the app shows given_points as a whole number) and their public pictures.
     */
    private synchronized JsonObject voters(User viewer, User user, boolean hardcore, int offset, int limit) {
        JsonArray results = new JsonArray();
        Entry entry = entry(user, hardcore);
        List<Map.Entry<Integer, Integer>> votes = entry == null ? new ArrayList<>() : new ArrayList<>(entry.votes.entrySet());
        for (int i = votes.size() - 1 - offset; i >= 0 && results.size() < limit; i--) {
            User voter = server.accounts.byId(votes.get(i).getKey());
            JsonObject json = server.module(Profiles.class).userInfo(viewer, voter);
            json.addProperty("given_points", Math.round(votes.get(i).getValue() / 10f));
            if (!json.has("images_count")) {
                json.addProperty("images_count", server.module(PicturesApi.class).pictures(voter).stream()
                        .filter(picture -> !picture.isPrivate).count());
            }
            results.add(json);
        }
        return users(results, votes.size());
    }

    /**
     * The users with the most footprints (or hugs) received, most first (equal counts by id), with
     * both counts and the points their public picture got in the voting (whole points, summed).
     */
    private JsonObject top(User viewer, boolean footprints, int offset, int limit) {
        RelationsApi relations = server.module(RelationsApi.class);
        List<User> ranked = new ArrayList<>();
        for (User user : server.accounts.all()) {
            if ((footprints ? relations.footprintsReceived(user) : relations.hugsReceived(user)) > 0) ranked.add(user);
        }
        ranked.sort(Comparator.comparingInt((User user) -> footprints ? relations.footprintsReceived(user)
                : relations.hugsReceived(user)).reversed().thenComparingInt(user -> user.id));
        JsonArray results = new JsonArray();
        for (User user : ranked.subList(Math.min(offset, ranked.size()), Math.min(offset + limit, ranked.size()))) {
            JsonObject json = server.module(Profiles.class).userInfo(viewer, user);
            json.addProperty("footprints_count", relations.footprintsReceived(user));
            json.addProperty("hugs_count", relations.hugsReceived(user));
            json.addProperty("points_count", points(user));
            results.add(json);
        }
        return users(results, ranked.size());
    }

    /** The points given to the user's public picture, in whole points. */
    private synchronized int points(User user) {
        Entry entry = entry(user, false);
        int sum = 0;
        if (entry != null) {
            for (int points : entry.votes.values()) sum += points;
        }
        return Math.round(sum / 10f);
    }

    private static JsonObject users(JsonArray results, int total) {
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("total", total);
        return answer;
    }
}
