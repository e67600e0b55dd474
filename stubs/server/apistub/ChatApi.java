/*
 * Part of the web API stand-in (see ApiServer): chats. One-to-one chats between users, group chats
 * (groups with members), and each user's system chat (id "0"), which asks the "known personally"
 * questions of RelationsApi's friend entries. Messages keep who has read them and who has deleted
 * them from their own chat list; they may carry private pictures of the sender (PicturesApi's,
 * the ones /chats/images offers) or an invitation to a group. The groups and earlier (read)
 * messages of chats.json beside this file are made at start.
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
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatApi implements ApiServer.Module {
    /** Id and name of the system chat. */
    static final String SYSTEM_ID = "0";
    static final String SYSTEM_NAME = "System";

    /** A group chat and its members. */
    public static class Group {
        public final int id;
        public final String name;
        public final String description;
        public final String image;
        public final Set<Integer> members = new HashSet<>();

        Group(int id, String name, String description, String image) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.image = image;
        }
    }

    /**
     * One message: from a user (null: the system) to a user (one-to-one and system chats) or to a
     * group. A "known personally" question names the user who asks; an invitation names a group.
     */
    public static class Message {
        public final int id;
        public final Date date;
        public final User from;
        public final User to;
        public final Group group;
        public final String text;
        public final List<PicturesApi.Picture> pictures = new ArrayList<>();
        /** Users who have read it, and users who have deleted it from their chats. */
        public final Set<Integer> readBy = new HashSet<>();
        public final Set<Integer> deletedFor = new HashSet<>();
        public Group invitation;
        public User asker;
        /** The "known personally" answer: 1 asked, 2 confirmed, 0 rejected. */
        public int known;

        Message(int id, Date date, User from, User to, Group group, String text) {
            this.id = id;
            this.date = date;
            this.from = from;
            this.to = to;
            this.group = group;
            this.text = text;
        }

        /** Whether the message belongs to the viewer's chat with the given user (null: the system chat). */
        boolean between(User viewer, User other) {
            if (group != null) return false;
            if (other == null) return from == null && to == viewer;
            return from == viewer && to == other || from == other && to == viewer;
        }

        boolean incomingFor(User viewer) {
            return from != viewer;
        }
    }

    private final ApiServer server;
    private final List<Message> messages = new ArrayList<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private int lastMessageId;

    ChatApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public void register(ApiServer server) {
        seed();
        server.module(Profiles.class).onMyProfile((viewer, user, json) -> json.addProperty("messages_new", unread(user)));
        RelationsApi relations = server.module(RelationsApi.class);
        relations.onKnownPersonallyAsked(this::askKnownPersonally);
        server.route("POST", "/chats/list", c -> {
            User viewer = c.user();
            JsonArray results = new JsonArray();
            List<JsonObject> chats = chats(viewer);
            for (int i = c.offset(); i < chats.size() && i < c.offset() + c.limit(); i++) results.add(chats.get(i));
            return results(results);
        });
        server.route("POST", "/chats/messages", c -> {
            User viewer = c.user();
            JsonArray results = new JsonArray();
            synchronized (this) {
                List<Message> chat = chat(viewer, c);
                Collections.reverse(chat);
                if (c.bool("unread_only")) chat.removeIf(m -> !m.incomingFor(viewer) || m.readBy.contains(viewer.id));
                for (int i = c.offset(); i < chat.size() && i < c.offset() + c.limit(); i++) {
                    results.add(json(viewer, chat.get(i)));
                }
                // Reading a chat reads all of it.
                for (Message message : chat) {
                    if (message.incomingFor(viewer)) message.readBy.add(viewer.id);
                }
            }
            return results(results);
        });
        server.route("POST", "/chats/post", c -> {
            User viewer = c.user();
            User to = server.accounts.byId(c.integer("user_id", 0));
            if (to == null) throw new ApiError(404, "No such user");
            if (relations.ignores(to, viewer)) throw new ApiError(405, to.username + " does not accept your messages");
            List<PicturesApi.Picture> attached = new ArrayList<>();
            JsonElement images = c.body.get("attached_images");
            if (images != null && images.isJsonObject()) {
                for (String list : new String[]{"private", "hardcore"}) {
                    JsonElement ids = images.getAsJsonObject().get(list);
                    if (ids == null || !ids.isJsonArray()) continue;
                    for (JsonElement id : ids.getAsJsonArray()) attached.add(picture(viewer, id.getAsString()));
                }
            }
            String text = c.str("text") == null ? "" : c.str("text").trim();
            if (text.isEmpty() && attached.isEmpty()) throw new ApiError(400, "text", "Please write a message");
            Message message;
            synchronized (this) {
                message = post(viewer, to, text);
                message.pictures.addAll(attached);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", String.valueOf(message.id));
            return answer;
        });
        server.route("POST", "/chats/delete", c -> {
            User viewer = c.user();
            String id = c.required("user_id");
            User other = SYSTEM_ID.equals(id) ? null : server.accounts.byId(c.integer("user_id", 0));
            if (other == null && !SYSTEM_ID.equals(id)) throw new ApiError(404, "No such user");
            synchronized (this) {
                for (Message message : messages) {
                    if (message.between(viewer, other)) message.deletedFor.add(viewer.id);
                }
            }
            return new JsonObject();
        });
        server.route("POST", "/chats/group_delete", c -> {
            User viewer = c.user();
            Group group = group(c.integer("group_id", 0));
            synchronized (this) {
                for (Message message : messages) {
                    if (message.group == group) message.deletedFor.add(viewer.id);
                }
            }
            return new JsonObject();
        });
        server.route("POST", "/chats/group_join", c -> {
            User viewer = c.user();
            Group group = group(c.integer("group_id", 0));
            synchronized (this) {
                group.members.add(viewer.id);
            }
            return new JsonObject();
        });
        server.route("POST", "/chats/images", c -> {
            User viewer = c.user();
            JsonArray normal = new JsonArray();
            JsonArray hardcore = new JsonArray();
            for (PicturesApi.Picture picture : server.module(PicturesApi.class).pictures(viewer)) {
                if (picture.isPrivate) (picture.isHardcore ? hardcore : normal).add(json(picture));
            }
            JsonObject answer = new JsonObject();
            answer.add("private", normal);
            answer.add("hardcore", hardcore);
            return answer;
        });
        server.route("POST", "/friend/confirm", c -> {
            User viewer = c.user();
            User asker = server.accounts.byId(c.integer("user_id", 0));
            boolean confirm = c.bool("confirm");
            boolean answered = false;
            synchronized (this) {
                for (Message message : messages) {
                    if (message.asker != null && message.asker == asker && message.to == viewer) {
                        message.known = confirm ? 2 : 0;
                        answered = true;
                    }
                }
            }
            if (!answered) throw new ApiError(404, "No question from this user");
            relations.confirmKnownPersonally(viewer, asker, confirm);
            return new JsonObject();
        });
    }

    /** The groups and earlier messages of chats.json. */
    private void seed() {
        JsonObject seeds;
        try (Reader in = new InputStreamReader(ChatApi.class.getResourceAsStream("/apistub/chats.json"), StandardCharsets.UTF_8)) {
            seeds = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/server/apistub/chats.json is missing", e);
        }
        for (JsonElement element : seeds.getAsJsonArray("groups")) {
            JsonObject seed = element.getAsJsonObject();
            // Group ids start at 101, apart from the users' ids.
            Group group = new Group(100 + groups.size() + 1, seed.get("name").getAsString(),
                    seed.get("description").getAsString(), "");
            for (JsonElement member : seed.getAsJsonArray("members")) group.members.add(user(member).id);
            groups.put(group.id, group);
        }
        long now = System.currentTimeMillis();
        // In the order of the file, oldest first.
        for (JsonElement element : seeds.getAsJsonArray("messages")) {
            JsonObject seed = element.getAsJsonObject();
            Date date = new Date(now - seed.get("minutes_ago").getAsLong() * 60_000L);
            User from = user(seed.get("from"));
            Message message;
            if (seed.has("group")) {
                message = add(new Message(++lastMessageId, date, from, null, groupByName(seed.get("group").getAsString()), seed.get("text").getAsString()));
            } else {
                message = add(new Message(++lastMessageId, date, from, user(seed.get("to")), null, seed.get("text").getAsString()));
                if (seed.has("invitation")) message.invitation = groupByName(seed.get("invitation").getAsString());
            }
            // Earlier messages have been read.
            if (message.group != null) message.readBy.addAll(message.group.members);
            else message.readBy.add(message.to.id);
        }
    }

    private User user(JsonElement name) {
        return server.accounts.byName(name.getAsString());
    }

    private Group groupByName(String name) {
        for (Group group : groups.values()) {
            if (group.name.equals(name)) return group;
        }
        throw new IllegalStateException("chats.json: no group " + name);
    }

    private synchronized Message add(Message message) {
        messages.add(message);
        return message;
    }

    /** Sends a message from one user to another. */
    public synchronized Message post(User from, User to, String text) {
        return add(new Message(++lastMessageId, new Date(), from, to, null, text));
    }

    /** Sends a message from a member to the group. */
    public synchronized Message post(User from, Group group, String text) {
        return add(new Message(++lastMessageId, new Date(), from, null, group, text));
    }

    /**
     * Asks the friend, in their system chat, whether they know the asker personally (when the
     * asker's friend entry says so); /friend/confirm answers it.
     */
    public synchronized void askKnownPersonally(User asker, User friend) {
        Message message = add(new Message(++lastMessageId, new Date(), null, friend, null,
                asker.username + " says you know each other personally. Is that right?"));
        message.asker = asker;
        message.known = 1;
    }

    public synchronized Group group(int id) {
        Group group = groups.get(id);
        if (group == null) throw new ApiError(404, "No such group");
        return group;
    }

    /** Messages the user has not read yet, in all chats. */
    public synchronized int unread(User user) {
        int count = 0;
        for (Message message : messages) {
            if (visible(user, message) && message.incomingFor(user) && !message.readBy.contains(user.id)) count++;
        }
        return count;
    }

    private boolean visible(User viewer, Message message) {
        if (message.deletedFor.contains(viewer.id)) return false;
        if (message.group != null) return message.group.members.contains(viewer.id);
        return message.from == viewer || message.to == viewer;
    }

    /** The messages of the chat a request names (user_id, "0" for the system chat, or group_id), oldest first. */
    private List<Message> chat(User viewer, Call c) {
        List<Message> chat = new ArrayList<>();
        if (c.str("group_id") != null) {
            Group group = group(c.integer("group_id", 0));
            if (!group.members.contains(viewer.id)) throw new ApiError(405, "You are not a member of this group");
            for (Message message : messages) {
                if (message.group == group && visible(viewer, message)) chat.add(message);
            }
            return chat;
        }
        String id = c.required("user_id");
        User other = SYSTEM_ID.equals(id) ? null : server.accounts.byId(c.integer("user_id", 0));
        if (other == null && !SYSTEM_ID.equals(id)) throw new ApiError(404, "No such user");
        return chat(viewer, other);
    }

    /** The messages of the viewer's chat with the other user (null: the system chat), oldest first. */
    public synchronized List<Message> chat(User viewer, User other) {
        List<Message> chat = new ArrayList<>();
        for (Message message : messages) {
            if (message.between(viewer, other) && visible(viewer, message)) chat.add(message);
        }
        return chat;
    }

    /** The viewer's chats as ChatDescriptions, the latest message first. */
    public synchronized List<JsonObject> chats(User viewer) {
        Map<String, List<Message>> byChat = new LinkedHashMap<>();
        for (Message message : messages) {
            if (!visible(viewer, message)) continue;
            String key = message.group != null ? "g" + message.group.id
                    : message.from == null ? SYSTEM_ID : "u" + (message.from == viewer ? message.to : message.from).id;
            byChat.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
        }
        List<List<Message>> chats = new ArrayList<>(byChat.values());
        chats.sort((a, b) -> Integer.compare(b.get(b.size() - 1).id, a.get(a.size() - 1).id));
        List<JsonObject> list = new ArrayList<>();
        for (List<Message> chat : chats) {
            Message last = chat.get(chat.size() - 1);
            JsonObject json;
            if (last.group != null) {
                json = new JsonObject();
                json.addProperty("id", String.valueOf(last.group.id));
                json.addProperty("name", last.group.name);
                json.addProperty("avatar_url", last.group.image);
                json.addProperty("mood", last.group.description);
                json.addProperty("is_online", false);
                json.addProperty("is_group", 1);
                json.addProperty("is_user_deleted", 0);
            } else if (last.from == null) {
                json = new JsonObject();
                json.addProperty("id", SYSTEM_ID);
                json.addProperty("name", SYSTEM_NAME);
                json.addProperty("avatar_url", "");
                json.addProperty("is_online", false);
                json.addProperty("is_group", 0);
                json.addProperty("is_user_deleted", 0);
            } else {
                User other = last.from == viewer ? last.to : last.from;
                json = server.module(Profiles.class).userInfo(viewer, other);
                json.addProperty("is_user_deleted", server.accounts.byId(other.id) == null ? 1 : 0);
            }
            int unread = 0;
            for (Message message : chat) {
                if (message.incomingFor(viewer) && !message.readBy.contains(viewer.id)) unread++;
            }
            json.add("last_message", server.gson.toJsonTree(last.date));
            json.addProperty("new_messages_count", unread);
            json.addProperty("messages_count", chat.size());
            list.add(json);
        }
        return list;
    }

    /** One message as the viewer's ChatMsg. */
    private JsonObject json(User viewer, Message message) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(message.id));
        json.addProperty("text", message.text);
        json.add("date", server.gson.toJsonTree(message.date));
        boolean incoming = message.incomingFor(viewer);
        json.addProperty("is_incoming", incoming);
        // Own messages are seen once someone else has read them.
        json.addProperty("is_seen", incoming ? message.readBy.contains(viewer.id)
                : message.readBy.stream().anyMatch(id -> id != viewer.id));
        json.addProperty("is_group", message.group == null ? 0 : 1);
        if (message.from != null) {
            json.addProperty("user_id", message.from.id);
            json.addProperty("name", message.from.username);
            json.addProperty("avatar_url", message.from.avatar);
        } else {
            json.addProperty("user_id", message.asker == null ? 0 : message.asker.id);
            json.addProperty("name", SYSTEM_NAME);
            json.addProperty("is_known_personally", message.known);
        }
        JsonArray normal = new JsonArray();
        JsonArray hardcore = new JsonArray();
        for (PicturesApi.Picture picture : message.pictures) (picture.isHardcore ? hardcore : normal).add(json(picture));
        JsonObject images = new JsonObject();
        images.add("private", normal);
        images.add("hardcore", hardcore);
        json.add("attached_images", images);
        if (message.invitation != null) {
            json.addProperty("group_id", message.invitation.id);
            json.addProperty("group_name", message.invitation.name);
            json.addProperty("group_image", message.invitation.image);
            json.addProperty("group_short_des", message.invitation.description);
            json.addProperty("is_member", message.invitation.members.contains(viewer.id) ? 1 : 0);
        }
        return json;
    }

    /** One of the owner's pictures; 404 when the owner has no picture of that id. */
    private PicturesApi.Picture picture(User owner, String id) {
        for (PicturesApi.Picture picture : server.module(PicturesApi.class).pictures(owner)) {
            if (String.valueOf(picture.id).equals(id)) return picture;
        }
        throw new ApiError(404, "No such picture");
    }

    /** A picture as a ChatPicItem; the app asks for its thumbnails at the sizes it needs. */
    private static JsonObject json(PicturesApi.Picture picture) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(picture.id));
        json.addProperty("image_url", picture.url());
        json.addProperty("thumbnail_url", picture.url());
        return json;
    }

    private static JsonObject results(JsonArray results) {
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer;
    }
}
