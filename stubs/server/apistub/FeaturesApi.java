/*
 * Part of the web API stand-in (see ApiServer): the smaller features of the side menu and the
 * banner. The custom ad banner (a picture this server draws and serves itself), the about text,
 * the live feed (users' posts kept in memory, newest first; sending one adds it) and the user of
 * the hour (a user with a picture, in turn for each hour, and the votes each hour gets).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class FeaturesApi implements ApiServer.Module {
    /** Where the banner picture is served, outside the API path. */
    static final String BANNER_PATH = "/banners/banner.png";
    static final String BANNER_REDIRECT = "https://www.samplesite.example/advertise";
    static final long HOUR = 3_600_000L;

    /** One post of the live feed, as the app's FbLiveItem reads it. */
    private static class Post {
        final User source;
        final String text;
        final Date date;

        Post(User source, String text, Date date) {
            this.source = source;
            this.text = text;
            this.date = date;
        }
    }

    private final ApiServer server;
    private Profiles profiles;
    private byte[] banner;
    /** The live feed, oldest first. */
    private final List<Post> feed = new ArrayList<>();
    /** The user of each hour (hours since 1970), chosen when it is first asked for. */
    private final Map<Long, User> usersOfTheHour = new HashMap<>();
    /** Who voted in each hour. */
    private final Map<Long, Set<Integer>> votes = new HashMap<>();

    FeaturesApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public void register(ApiServer server) {
        profiles = server.module(Profiles.class);
        long now = System.currentTimeMillis();
        post("ben", "Who is up for a party in Kreuzberg tonight?", new Date(now - 26 * HOUR));
        post("gabi", "Sunny terrace at the Naschmarkt, come by for a coffee.", new Date(now - 3 * HOUR));
        post("chris", "New in Potsdam, who shows me around?", new Date(now - 20 * 60_000L));

        server.route("POST", "/advertisement", c -> {
            c.user();
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "http://www.api-host.example" + BANNER_PATH);
            answer.addProperty("redirect", BANNER_REDIRECT);
            return answer;
        });
        server.rawRoute("GET", BANNER_PATH, c -> new ApiServer.Binary(banner(), "image/png"));
        server.route("POST", "/about", c -> {
            c.user();
            JsonObject answer = new JsonObject();
            answer.addProperty("app_developer", "Lanbelix Apps");
            answer.addProperty("desktop_version", "www.samplesite.example");
            answer.addProperty("desktop_version_content",
                    "Meet people nearby, chat, leave footprints and vote.\nThe desktop version has the same account.");
            return answer;
        });
        server.route("POST", "/fb_live/list", c -> {
            c.user();
            JsonArray results = new JsonArray();
            synchronized (feed) {
                for (int i = feed.size() - 1; i >= 0; i--) results.add(json(feed.get(i)));
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            return answer;
        });
        server.route("POST", "/fb_live/send_message", c -> {
            User user = c.user();
            String message = c.required("message").trim();
            synchronized (feed) {
                feed.add(new Post(user, user.username + " says " + message, new Date()));
            }
            return new JsonObject();
        });
        server.route("POST", "/user/ofthehour", c -> {
            User viewer = c.user();
            long hour = System.currentTimeMillis() / HOUR;
            User user = userOfTheHour(hour);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", hour);
            answer.addProperty("user_id", String.valueOf(user.id));
            answer.addProperty("user_name", user.username);
            answer.addProperty("image_url", user.avatar);
            synchronized (this) {
                Set<Integer> voters = votes.getOrDefault(hour, new HashSet<>());
                answer.addProperty("votes", voters.size());
                answer.addProperty("is_voted", voters.contains(viewer.id));
            }
            return answer;
        });
        server.route("POST", "/user/ofthehour/vote", c -> {
            User viewer = c.user();
            long hour = c.integer("id", 0);
            synchronized (this) {
                // A vote for the hour the app last loaded counts for that hour's user.
                if (!usersOfTheHour.containsKey(hour)) throw new ApiError(404, "No such user of the hour");
                if (!votes.computeIfAbsent(hour, h -> new HashSet<>()).add(viewer.id)) {
                    throw new ApiError(405, "You have already voted for this user of the hour");
                }
            }
            return new JsonObject();
        });
    }

    /**
     * The user of the hour: the users with a picture (all users while none has one) take turns,
     * one each hour; once chosen, an hour keeps its user.
     */
    private synchronized User userOfTheHour(long hour) {
        User chosen = usersOfTheHour.get(hour);
        if (chosen == null) {
            List<User> candidates = new ArrayList<>();
            for (User user : server.accounts.all()) {
                if (!user.avatar.isEmpty()) candidates.add(user);
            }
            if (candidates.isEmpty()) candidates.addAll(server.accounts.all());
            chosen = candidates.get((int) (hour % candidates.size()));
            usersOfTheHour.put(hour, chosen);
        }
        return chosen;
    }

    private void post(String username, String message, Date date) {
        User user = server.accounts.byName(username);
        feed.add(new Post(user, user.username + " says " + message, date));
    }

    /** A post as FbLiveItem: its author as the source, no destination, no pictures. */
    private JsonObject json(Post post) {
        JsonObject json = new JsonObject();
        json.addProperty("source_name", post.source.username);
        json.addProperty("source_user_id", post.source.id);
        json.addProperty("source_avatar_url", post.source.avatar);
        json.addProperty("destination_user_id", 0);
        json.addProperty("text", post.text);
        json.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(post.date));
        json.add("attached_images", new JsonArray());
        Profiles.Location at = profiles.currentLocation(post.source);
        json.addProperty("latitude", at == null ? 0 : at.latitude);
        json.addProperty("longitude", at == null ? 0 : at.longitude);
        return json;
    }

    /** The banner picture: a 320 x 50 PNG in two colours, drawn once. */
    private synchronized byte[] banner() {
        if (banner == null) {
            BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xE65100));
            g.fillRect(0, 0, 320, 50);
            g.setColor(Color.WHITE);
            g.fillRect(10, 10, 80, 30);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            banner = png.toByteArray();
        }
        return banner;
    }
}
