/*
 * Models one album entry: id, cover image URL, caption text, privacy and hardcore flags, photo
 * count and last-update text. Fields keep snake_case names while the accessors use bean-style
 * names. The id is read-only; everything else has a setter.
 */
package net.lanbelix.models.object;

import java.io.Serializable;

public class AlbumItem implements Serializable {

    /**
     * There is no setter for id and no constructor, so id is set only by reflection or
     * deserialization; otherwise it stays null.
     */
    private String id;
    private String image_url;
    private String text;
    /**
     * The snake_case field name differs from its accessor pair isPrivate/setPrivate; renaming the
     * field would change the key a field-based mapper reads.
     */
    private boolean is_private;
    private boolean is_hardcore;
    private int photos_count;
    /**
     * The value is kept as a raw String; no date parsing happens here.
     */
    private String last_updated;

    public String getId() { return id; }

    public String getImage_url() { return image_url; }

    public void setImage_url(String image_url) { this.image_url = image_url; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public boolean isPrivate() {
        return is_private;
    }

    public void setPrivate(boolean is_private) {
        this.is_private = is_private;
    }

    public boolean isHardcore() {
        return is_hardcore;
    }

    public void setHardcore(boolean is_hardcore) {
        this.is_hardcore = is_hardcore;
    }

    public int getPhotosCount() {
        return photos_count;
    }

    public void setPhotosCount(int photos_count) {
        this.photos_count = photos_count;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }
}
