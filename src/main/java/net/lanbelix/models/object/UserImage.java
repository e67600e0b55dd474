/*
 * Extends ChatPicItem with a loaded bitmap and a hardcore flag. The constructor copies id, image
 * URL and thumbnail URL from an existing item. Equality between two UserImages depends only on
 * thumbnail URL.
 */
package net.lanbelix.models.object;

import android.graphics.Bitmap;

import net.lanbelix.models.responses.ChatPicItem;

public class UserImage extends ChatPicItem {

    /**
     * Both fields are transient, so Java serialization and Gson's default settings skip them;
     * after a round trip photo is null and isHardcore is false.
     */
    private transient Bitmap photo;
    private transient boolean isHardcore;

    public UserImage(ChatPicItem item , Bitmap bmp, boolean isHardcore){
        this.setId(item.getId());
        this.setImageUrl(item.getImageUrl());
        this.setThumbnailUrl(item.getThumbnailUrl());
        this.photo = bmp;
        this.isHardcore = isHardcore;
    }

    public Bitmap getPhoto() { return photo; }

    public boolean isHardcore() {
        return isHardcore;
    }

    /**
     * A UserImage compared with another UserImage matches on thumbnail URL alone: two instances
     * with different bitmaps but the same thumbnail are equal. If this object's thumbnail URL is
     * null, the call throws NullPointerException. Any other type falls through to ChatPicItem's
     * equals.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof  UserImage){
             return ((UserImage)object).getThumbnailUrl().equals(this.getThumbnailUrl());
        } else {
            return super.equals(object);
        }
    }

    public void setIsHardcore(boolean isHardcore) { this.isHardcore = isHardcore; }

    public void setPhoto(Bitmap photo) { this.photo = photo; }
}
