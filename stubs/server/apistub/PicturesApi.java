/*
 * Part of the web API stand-in (see ApiServer): pictures and albums. Keeps every uploaded picture
 * (its image bytes, comment and flags) and every album, serves the images at their own URLs on the
 * API host, really resized on request (/pictures/resize), sets avatars and album covers, limits
 * the albums per user, and lists the newest public pictures for turbo users.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PicturesApi implements ApiServer.Module {
    /** The API host; the pictures are served on it at /images/{id}-{key}.{format}. */
    static final String HOST = "http://www.api-host.example";
    static final String IMAGES = "/images/";
    /** How many albums one user may have. */
    public static final int ALBUM_LIMIT = 5;

    /** One uploaded picture: in the profile's picture lists, or in an album (albumId != 0). */
    public static class Picture {
        public final int id;
        public final int userId;
        public final int albumId;
        /** The image file as it was uploaded. */
        public final byte[] bytes;
        /** "png" or "jpeg", as the bytes are. */
        public final String format;
        public final String fileName;
        public String comment;
        public final boolean isPrivate;
        public final boolean isHardcore;
        public final Date uploaded = new Date();
        /** Makes the picture's URL one no other picture has had, and no one can guess. */
        final String key = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);

        Picture(int id, int userId, int albumId, byte[] bytes, String format, String fileName,
                String comment, boolean isPrivate, boolean isHardcore) {
            this.id = id;
            this.userId = userId;
            this.albumId = albumId;
            this.bytes = bytes;
            this.format = format;
            this.fileName = fileName;
            this.comment = comment;
            this.isPrivate = isPrivate;
            this.isHardcore = isHardcore;
        }

        public String url() {
            return HOST + IMAGES + id + "-" + key + "." + format;
        }
    }

    /** One album of a user; its pictures are those with its id. */
    public static class Album {
        public final int id;
        public final int userId;
        public String name;
        public boolean isPrivate;
        public boolean isHardcore;
        /** The picture chosen as cover, 0 for none. */
        public int coverId;
        public Date lastUpdated = new Date();

        Album(int id, int userId, String name, boolean isPrivate, boolean isHardcore) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.isPrivate = isPrivate;
            this.isHardcore = isHardcore;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final ApiServer server;
    private final Map<Integer, Picture> pictures = new LinkedHashMap<>();
    private final Map<Integer, Album> albums = new LinkedHashMap<>();
    private int lastPictureId;
    private int lastAlbumId;

    PicturesApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public void register(ApiServer server) {
        server.rawRoute("GET", IMAGES + "{file}", c -> {
            Picture picture = picture(c.str("file"));
            return new ApiServer.Binary(picture.bytes, "image/" + picture.format);
        });
        server.route("GET", "/pictures/resize", c -> resize(c));
        server.route("POST", "/pictures", c -> {
            addPictures(c.user(), null, c.body);
            return new JsonObject();
        });
        server.route("POST", "/pictures/list", c -> myPictures(c.user(), c.user()));
        server.route("POST", "/pictures/list/{userId}", c -> myPictures(c.user(), owner(c)));
        server.route("POST", "/pictures/delete/{id}", c -> {
            User user = c.user();
            synchronized (this) {
                Picture picture = own(user, c.integer("id", 0));
                pictures.remove(picture.id);
                if (user.avatar.equals(picture.url())) user.avatar = "";
                Album album = albums.get(picture.albumId);
                if (album != null) {
                    if (album.coverId == picture.id) album.coverId = 0;
                    album.lastUpdated = new Date();
                }
            }
            return new JsonObject();
        });
        server.route("POST", "/pictures/text", c -> {
            User user = c.user();
            String text = c.str("text");
            synchronized (this) {
                own(user, c.integer("image_id", 0)).comment = text == null ? "" : text;
            }
            return new JsonObject();
        });
        server.route("POST", "/set_avatar", c -> {
            User user = c.user();
            synchronized (this) {
                user.avatar = own(user, c.integer("image_id", 0)).url();
            }
            return new JsonObject();
        });
        server.route("POST", "/albums", c -> {
            addAlbum(c.user(), c.required("name"), c.bool("is_private"), c.bool("is_hardcore"));
            return new JsonObject();
        });
        server.route("POST", "/albums/list", c -> albumsOf(c.user(), c.user()));
        server.route("POST", "/albums/list/{userId}", c -> albumsOf(c.user(), owner(c)));
        server.route("PUT", "/albums/update/{id}", c -> {
            User user = c.user();
            String name = c.required("name");
            synchronized (this) {
                Album album = ownAlbum(user, c.integer("id", 0));
                album.name = name.trim();
                album.isPrivate = c.bool("is_private");
                album.isHardcore = c.bool("is_hardcore");
                album.lastUpdated = new Date();
            }
            return new JsonObject();
        });
        server.route("POST", "/albums/delete/{id}", c -> {
            User user = c.user();
            synchronized (this) {
                Album album = ownAlbum(user, c.integer("id", 0));
                albums.remove(album.id);
                for (Picture picture : picturesOf(album)) {
                    pictures.remove(picture.id);
                    if (user.avatar.equals(picture.url())) user.avatar = "";
                }
            }
            return new JsonObject();
        });
        server.route("POST", "/albums/thumbnail/{id}", c -> {
            User user = c.user();
            synchronized (this) {
                Album album = ownAlbum(user, c.integer("id", 0));
                Picture cover = own(user, c.integer("image_id", 0));
                if (cover.albumId != album.id) throw new ApiError(404, "The picture is not in this album");
                album.coverId = cover.id;
            }
            return new JsonObject();
        });
        server.route("POST", "/albums/pictures/{id}", c -> {
            User user = c.user();
            addPictures(user, ownAlbum(user, c.integer("id", 0)), c.body);
            return new JsonObject();
        });
        server.route("POST", "/albums/pictures/list/{id}", c -> {
            User user = c.user();
            return albumPictures(ownAlbum(user, c.integer("id", 0)));
        });
        server.route("POST", "/albums/pictures/list/{id}/{userId}", c -> {
            User viewer = c.user();
            User owner = owner(c);
            Album album = ownAlbum(owner, c.integer("id", 0));
            if (album.isPrivate && !privateAccess(viewer, owner)) throw new ApiError(404, "No such album");
            return albumPictures(album);
        });
        server.route("POST", "/last_pictures/list", c -> lastPictures(c));
    }

    // Pictures

    /** Stores the Base64 photos of the body ({photos: [{image, file_name, is_private, is_hardcore, text}]}). */
    private void addPictures(User user, Album album, JsonObject body) {
        JsonElement photos = body.get("photos");
        if (photos == null || !photos.isJsonArray() || photos.getAsJsonArray().size() == 0) {
            throw new ApiError(400, "photos", "Please choose a picture");
        }
        for (JsonElement element : photos.getAsJsonArray()) {
            JsonObject photo = element.getAsJsonObject();
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(Call.text(photo, "image"));
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "image", "The picture could not be read");
            }
            boolean isPrivate = album != null ? album.isPrivate : User.isTrue(photo.get("is_private"));
            boolean isHardcore = album != null ? album.isHardcore : User.isTrue(photo.get("is_hardcore"));
            addPicture(user, album, bytes, Call.text(photo, "file_name"), Call.text(photo, "text"), isPrivate, isHardcore);
        }
    }

    /** Stores a picture of the user, in the album or (null) outside albums; 400 when the bytes are no PNG or JPEG. */
    public synchronized Picture addPicture(User user, Album album, byte[] bytes, String fileName, String comment,
                                           boolean isPrivate, boolean isHardcore) {
        String format = format(bytes);
        if (format == null) throw new ApiError(400, "image", "The picture could not be read");
        Picture picture = new Picture(++lastPictureId, user.id, album == null ? 0 : album.id, bytes, format,
                fileName, comment, isPrivate, isHardcore);
        pictures.put(picture.id, picture);
        if (album != null) album.lastUpdated = picture.uploaded;
        return picture;
    }

    /** Every picture of the user, in albums too, oldest first. */
    public synchronized List<Picture> pictures(User owner) {
        List<Picture> list = new ArrayList<>();
        for (Picture picture : pictures.values()) {
            if (picture.userId == owner.id) list.add(picture);
        }
        return list;
    }

    /** "png" or "jpeg" from the first bytes, or null when they are neither. */
    private static String format(byte[] bytes) {
        if (bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "png";
        }
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) return "jpeg";
        return null;
    }

    /** The picture an image file name names ("12-3fa9c0.png"); 404 when there is none. */
    private synchronized Picture picture(String file) {
        int dash = file.indexOf('-');
        try {
            Picture picture = pictures.get(Integer.parseInt(file.substring(0, Math.max(0, dash))));
            if (picture != null && file.equals(picture.url().substring((HOST + IMAGES).length()))) return picture;
        } catch (NumberFormatException e) {
            // no such picture
        }
        throw new ApiError(404, "No such picture");
    }

    private synchronized Picture own(User user, int id) {
        Picture picture = pictures.get(id);
        if (picture == null || picture.userId != user.id) throw new ApiError(404, "No such picture");
        return picture;
    }

    /** The user whose id the path names; 404 when there is none. */
    private User owner(Call c) {
        User owner = server.accounts.byId(c.integer("userId", 0));
        if (owner == null) throw new ApiError(404, "No such user");
        return owner;
    }

    /** The viewer may see the owner's private pictures: as the rendered profile says. */
    private boolean privateAccess(User viewer, User owner) {
        if (viewer == owner) return true;
        JsonElement allowed = server.module(Profiles.class).userProfile(viewer, owner).get("private_pictures_access_allowed");
        return User.isTrue(allowed);
    }

    /** A picture as the app's AlbumPicItem reads it. */
    private static JsonObject json(Picture picture) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(picture.id));
        json.addProperty("image_url", picture.url());
        json.addProperty("thumbnail_url", resizeUrl(picture.url(), 150, 200, 1));
        json.addProperty("comment", picture.comment);
        // No one reviews pictures here, so every upload is approved at once.
        json.addProperty("is_confirmed", true);
        return json;
    }

    /** The URL the app's URLS.createResizeUrl builds. */
    static String resizeUrl(String url, int width, int height, int scaleType) {
        return HOST + ApiServer.API + "/pictures/resize?url=" + URLEncoder.encode(url, StandardCharsets.UTF_8)
                + "&width=" + width + "&height=" + height + "&scale_type=" + scaleType;
    }

    /** The owner's pictures outside albums as MyPictures reads them; private ones only when the viewer may see them. */
    private JsonObject myPictures(User viewer, User owner) {
        boolean withPrivate = privateAccess(viewer, owner);
        JsonArray open = new JsonArray();
        JsonArray openHardcore = new JsonArray();
        JsonArray closed = new JsonArray();
        JsonArray closedHardcore = new JsonArray();
        synchronized (this) {
            for (Picture picture : pictures.values()) {
                if (picture.userId != owner.id || picture.albumId != 0) continue;
                if (picture.isPrivate && !withPrivate) continue;
                JsonArray list = picture.isPrivate ? (picture.isHardcore ? closedHardcore : closed)
                        : (picture.isHardcore ? openHardcore : open);
                list.add(json(picture));
            }
        }
        JsonObject results = new JsonObject();
        results.add("public", open);
        results.add("public_hardcore", openHardcore);
        results.add("private", closed);
        results.add("private_hardcore", closedHardcore);
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer;
    }

    /**
     * The picture at url (one of this server's image URLs, or a voting seed's) at most width x height: scale type 1
     * fills the box and crops the middle, others fit the whole picture in it. A picture is never
     * enlarged, so a box larger than the picture gives it as it is.
     */
    private ApiServer.Binary resize(Call c) {
        String path;
        try {
            path = URI.create(c.required("url")).getPath();
        } catch (IllegalArgumentException e) {
            path = null;
        }
        byte[] original;
        String format;
        if (path != null && path.startsWith(IMAGES)) {
            Picture picture = picture(path.substring(IMAGES.length()));
            original = picture.bytes;
            format = picture.format;
        } else if (path != null && path.startsWith(VotingApi.SEED_PICTURES)) {
            original = VotingApi.SEED_PICTURE;
            format = "png";
        } else {
            throw new ApiError(404, "No such picture");
        }
        int width = c.integer("width", 0);
        int height = c.integer("height", 0);
        if (width <= 0 || height <= 0) throw new ApiError(400, "width", "width and height must be positive");
        boolean crop = c.integer("scale_type", 0) == 1;
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(original));
            int w = source.getWidth();
            int h = source.getHeight();
            double scale = crop ? Math.max((double) width / w, (double) height / h)
                    : Math.min((double) width / w, (double) height / h);
            scale = Math.min(1, scale);
            int outWidth = Math.max(1, (int) Math.min(width, Math.round(w * scale)));
            int outHeight = Math.max(1, (int) Math.min(height, Math.round(h * scale)));
            // The part of the source that fills the output: all of it, or its middle when cropped.
            int sw = (int) Math.min(w, Math.round(outWidth / scale));
            int sh = (int) Math.min(h, Math.round(outHeight / scale));
            int sx = (w - sw) / 2;
            int sy = (h - sh) / 2;
            boolean png = format.equals("png");
            BufferedImage out = new BufferedImage(outWidth, outHeight, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, outWidth, outHeight, sx, sy, sx + sw, sy + sh, null);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, format, bytes);
            return new ApiServer.Binary(bytes.toByteArray(), "image/" + format);
        } catch (IOException e) {
            throw new ApiError(500, "The picture could not be resized");
        }
    }

    // Albums

    /** Adds an album; 405 once the user has ALBUM_LIMIT of them. */
    public synchronized Album addAlbum(User user, String name, boolean isPrivate, boolean isHardcore) {
        long count = albums.values().stream().filter(a -> a.userId == user.id).count();
        if (count >= ALBUM_LIMIT) {
            throw new ApiError(405, "You already have " + ALBUM_LIMIT + " albums, the most one may have. Delete one to make room.");
        }
        Album album = new Album(++lastAlbumId, user.id, name.trim(), isPrivate, isHardcore);
        albums.put(album.id, album);
        return album;
    }

    /** The user's albums, oldest first. */
    public synchronized List<Album> albums(User owner) {
        List<Album> list = new ArrayList<>();
        for (Album album : albums.values()) {
            if (album.userId == owner.id) list.add(album);
        }
        return list;
    }

    private synchronized Album ownAlbum(User user, int id) {
        Album album = albums.get(id);
        if (album == null || album.userId != user.id) throw new ApiError(404, "No such album");
        return album;
    }

    private List<Picture> picturesOf(Album album) {
        List<Picture> list = new ArrayList<>();
        for (Picture picture : pictures.values()) {
            if (picture.albumId == album.id) list.add(picture);
        }
        return list;
    }

    /** The cover: the chosen picture, else the first one, else "". */
    private String coverUrl(Album album) {
        Picture cover = pictures.get(album.coverId);
        if (cover == null) {
            List<Picture> list = picturesOf(album);
            cover = list.isEmpty() ? null : list.get(0);
        }
        return cover == null ? "" : cover.url();
    }

    /** The owner's albums as GetAlbumsResponse reads them; private ones only when the viewer may see them. */
    private JsonObject albumsOf(User viewer, User owner) {
        boolean withPrivate = privateAccess(viewer, owner);
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (Album album : albums.values()) {
                if (album.userId != owner.id || (album.isPrivate && !withPrivate)) continue;
                JsonObject json = new JsonObject();
                json.addProperty("id", String.valueOf(album.id));
                json.addProperty("image_url", coverUrl(album));
                json.addProperty("text", album.name);
                json.addProperty("is_private", album.isPrivate);
                json.addProperty("is_hardcore", album.isHardcore);
                json.addProperty("photos_count", picturesOf(album).size());
                json.add("last_updated", server.gson.toJsonTree(album.lastUpdated));
                list.add(json);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", list);
        return answer;
    }

    /** GetAlbumPicturesResponse: the album's pictures and its cover. */
    private synchronized JsonObject albumPictures(Album album) {
        JsonArray list = new JsonArray();
        for (Picture picture : picturesOf(album)) list.add(json(picture));
        JsonObject answer = new JsonObject();
        answer.add("results", list);
        answer.addProperty("album_image_url", coverUrl(album));
        return answer;
    }

    // Latest pictures

    /**
     * The newest public pictures (not private, not 18+, in no private or 18+ album) of the last
     * filters.last_hours hours, one users-list entry each (the owner, with the picture's id and
     * URLs); a turbo feature.
     */
    private JsonObject lastPictures(Call c) {
        User viewer = c.user();
        Profiles profiles = server.module(Profiles.class);
        if (!User.isTrue(profiles.myProfile(viewer).get("turbo"))) {
            throw new ApiError(405, "The latest pictures are for turbo members");
        }
        JsonElement filters = c.body.get("filters");
        String hours = filters != null && filters.isJsonObject() ? Call.text(filters.getAsJsonObject(), "last_hours") : "";
        long since = hours.isEmpty() ? 0 : System.currentTimeMillis() - (long) (Double.parseDouble(hours) * 3_600_000L);
        List<Picture> newest = new ArrayList<>();
        synchronized (this) {
            for (Picture picture : pictures.values()) {
                Album album = albums.get(picture.albumId);
                boolean open = album == null ? !picture.isPrivate && !picture.isHardcore : !album.isPrivate && !album.isHardcore;
                if (open && picture.uploaded.getTime() >= since) newest.add(picture);
            }
        }
        newest.sort((a, b) -> a.uploaded.equals(b.uploaded) ? b.id - a.id : b.uploaded.compareTo(a.uploaded));
        JsonArray results = new JsonArray();
        int end = Math.min(newest.size(), c.offset() + c.limit());
        for (int i = c.offset(); i < end; i++) {
            Picture picture = newest.get(i);
            JsonObject entry = profiles.userInfo(viewer, server.accounts.byId(picture.userId));
            entry.addProperty("id", String.valueOf(picture.id));
            entry.addProperty("image_url", picture.url());
            entry.addProperty("thumbnail_url", resizeUrl(picture.url(), 150, 200, 1));
            results.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("total", newest.size());
        answer.addProperty("current_limit", c.limit());
        return answer;
    }
}
