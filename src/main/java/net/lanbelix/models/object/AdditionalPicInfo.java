/*
 * Bundles a picture's context flags with its album id in a Serializable holder that is set in the
 * constructor and left mutable through public fields.
 */
package net.lanbelix.models.object;

import java.io.Serializable;

public class AdditionalPicInfo implements Serializable {

    /**
     * Parameters are assigned in the order given; albumId may be null, since nothing checks it.
     */
    public AdditionalPicInfo(boolean isMyPhoto, boolean isPrivate, boolean isHardcore, String albumId) {
        this.isMyPhoto = isMyPhoto;
        this.isPrivate = isPrivate;
        this.isHardcore = isHardcore;
        this.albumId = albumId;
    }

    public boolean isMyPhoto;
    public boolean isPrivate;
    public boolean isHardcore;
    public String albumId;
}
