/*
 * Holds the id, image and thumbnail URLs and comment of one album picture, with a getter and
 * setter for each. is_confirmed has only a getter, so nothing in this class changes it.
 */
package net.lanbelix.models.object;

import java.io.Serializable;

/**
 * One picture of an album. Serializable, so it and lists of it can go into a Bundle.
 */
public class AlbumPicItem implements Serializable {

    private String id;
    private String image_url;
    private String thumbnail_url;
    private String comment;
    /**
     * Without a setter this stays false unless the object is filled by something that writes
     * fields directly.
     */
    private boolean is_confirmed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isConfirmed() {
        return is_confirmed;
    }
}
