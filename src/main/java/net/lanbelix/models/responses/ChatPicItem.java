package net.lanbelix.models.responses;

import java.io.Serializable;

/**
 * A picture attached to a chat message. Serializable, so lists of it can go into a Bundle.
 */
public class ChatPicItem implements Serializable {

    private String id;
    private String image_url;
    private String thumbnail_url;

    public ChatPicItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return image_url;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public String getThumbnailUrl() {
        return thumbnail_url;
    }

    public void setThumbnailUrl(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
