/*
 * Part of the web API stand-in (see ApiServer): guestbooks. Users write entries in each other's
 * guestbook; the owner confirms or removes them, the writer may remove them too. A guestbook
 * shows its confirmed entries to everyone, and their own entries to their writers.
 */
package apistub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class GuestbookApi implements ApiServer.Module {
    /** The longest entry (the app's guestbook_message_length). */
    static final int MAX_LENGTH = 500;

    /** One guestbook entry, from its writer to the guestbook's owner. */
    public static class Entry {
        public final int id;
        public final int from;
        public final int to;
        public final String text;
        public final Date date = new Date();
        public boolean confirmed;

        Entry(int id, int from, int to, String text) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

    private final ApiServer server;
    private RelationsApi relations;
    /** Every entry, newest first. */
    private final List<Entry> entries = new ArrayList<>();
    private int lastId;

    GuestbookApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public void register(ApiServer server) {
        relations = server.module(RelationsApi.class);
        server.route("POST", "/guest_book/for_me", c -> {
            User viewer = c.user();
            return list(c, viewer, e -> e.to == viewer.id, true);
        });
        server.route("POST", "/guest_book/from_me", c -> {
            User viewer = c.user();
            return list(c, viewer, e -> e.from == viewer.id, false);
        });
        server.route("POST", "/guest_book/list/{userId}", c -> {
            User viewer = c.user();
            int owner = c.integer("userId", 0);
            if (server.accounts.byId(owner) == null) throw new ApiError(404, "No such user");
            return list(c, viewer, e -> e.to == owner && (e.confirmed || e.from == viewer.id || owner == viewer.id), true);
        });
        server.route("POST", "/guest_book/send", c -> {
            User viewer = c.user();
            User owner = server.accounts.byId(c.integer("user_id", 0));
            if (owner == null) throw new ApiError(404, "No such user");
            if (owner == viewer) throw new ApiError(400, "user_id", "You can't write in your own guestbook");
            if (User.isTrue(owner.settings.get("disable_guest_book"))) {
                throw new ApiError(405, owner.username + "'s guestbook is closed");
            }
            String text = c.required("message");
            if (text.length() > MAX_LENGTH) throw new ApiError(400, "message", "At most " + MAX_LENGTH + " characters");
            synchronized (this) {
                entries.add(0, new Entry(++lastId, viewer.id, owner.id, text));
            }
            return new JsonObject();
        });
        server.route("POST", "/guest_book/confirm/{id}", c -> {
            User viewer = c.user();
            synchronized (this) {
                // Only the guestbook's owner confirms.
                Entry entry = entry(c.integer("id", 0));
                if (entry.to != viewer.id) throw new ApiError(404, "No such entry in your guestbook");
                entry.confirmed = true;
            }
            return new JsonObject();
        });
        server.route("POST", "/guest_book/delete/{id}", c -> {
            User viewer = c.user();
            synchronized (this) {
                Entry entry = entry(c.integer("id", 0));
                if (entry.to != viewer.id && entry.from != viewer.id) throw new ApiError(404, "No such entry");
                entries.remove(entry);
            }
            return new JsonObject();
        });
    }

    /** The entries written in the user's guestbook, newest first. */
    public synchronized List<Entry> entriesFor(User owner) {
        List<Entry> list = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.to == owner.id) list.add(entry);
        }
        return list;
    }

    private Entry entry(int id) {
        for (Entry entry : entries) {
            if (entry.id == id) return entry;
        }
        throw new ApiError(404, "No such entry");
    }

    /**
     * The matching entries as users list entries: the writer (or, for my own entries, the owner),
     * with the entry's id, text, date and confirmation; user_id is the user shown.
     */
    private JsonObject list(Call c, User viewer, Predicate<Entry> filter, boolean showWriter) {
        List<Entry> chosen = new ArrayList<>();
        synchronized (this) {
            for (Entry entry : entries) {
                if (filter.test(entry)) chosen.add(entry);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Entry entry : chosen) {
            User user = server.accounts.byId(showWriter ? entry.from : entry.to);
            if (user == null) continue;
            JsonObject json = relations.entry(viewer, user, entry.date);
            json.addProperty("id", String.valueOf(entry.id));
            json.addProperty("user_id", String.valueOf(user.id));
            json.addProperty("text", entry.text);
            json.addProperty("is_confirmed", entry.confirmed);
            rows.add(json);
        }
        return RelationsApi.page(c, rows);
    }
}
