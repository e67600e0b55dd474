/*
 * Represents one chat message as a Chat subclass, holding text, sender id, direction, seen state,
 * attached images and group details. The date is kept as the server's string form: setDate
 * converts a Date through AppUtils.convertServerDate, and parseDate converts it back through
 * AppUtils.parseServerDate. isUploading and wasNotDelivered track a local send. getChatPhotos
 * merges the two image lists of attached_images into one.
 */
package net.lanbelix.models.responses;

import android.app.Application;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lanbelix.utils.AppUtils;

public class ChatMsg extends Chat {

    private String text;
    private int user_id;
    private String date;
    private boolean is_incoming;
    private Boolean isUploading = false;
    private Boolean wasNotDelivered = false;
    private ProfilePictures attached_images;
    private boolean is_seen = false;
    private int is_known_personally;
    private int is_member;
    private String group_image;
    private String group_name;
    private int group_id;
    private String group_short_des;

    private boolean fromServer;

    /**
     * Defaults fromServer to true and delegates to the boolean constructor.
     */
    public ChatMsg() {
        this(true);
    }

    public ChatMsg(boolean fromServer) {
        super();
        this.fromServer = fromServer;
        // Starts with an empty ProfilePictures, so setPrivatePhotos and setHardcorePhotos can
        // write into it without a null check. setAttached_images can still replace it, including
        // with null.
        attached_images = new ProfilePictures();
    }

    public ProfilePictures getAttachedImages() {
        return attached_images;
    }

    public void setAttached_images(ProfilePictures attached_images) {
        this.attached_images = attached_images;
    }

    public String getDateParam() {
        return date;
    }

    /**
     * Returns null when the stored string cannot be parsed, logging the ParseException under the
     * package name of android.app.Application.
     */
    public Date parseDate() {
        Date date = null;
        try {
            date = AppUtils.parseServerDate(this.date);
        } catch (ParseException e) {
            Log.e(Application.class.getPackage().getName(), e.getMessage(), e);
        }
        return date;
    }

    public void setDate(Date date) {
        this.date = AppUtils.convertServerDate(date);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isIncoming() {
        return is_incoming;
    }

    public void setIsIncoming(boolean is_incoming) {
        this.is_incoming = is_incoming;
    }

    /**
     * Sets the failure flag and clears isUploading in one step.
     */
    public void setSendError() {
        wasNotDelivered = true;
        isUploading = false;
    }

    public Boolean wasSendError() {
        return wasNotDelivered;
    }

    public Boolean isUploading() {
        return isUploading;
    }

    public void setIsUploading(Boolean isUploading) {
        this.isUploading = isUploading;
    }

    public boolean isSeen() {
        return is_seen;
    }

    public void setIs_seen(boolean is_seen) {
        this.is_seen = is_seen;
    }

    public void setPrivatePhotos(List<ChatPicItem> privateImageList) {
        attached_images.setPrivatePhotos(privateImageList);
    }

    public void setHardcorePhotos(List<ChatPicItem> hardcoreImageList) {
        attached_images.setHardcorePhotos(hardcoreImageList);
    }

    /**
     * Returns null when attached_images is null. Otherwise it returns a new list with the private
     * photos first and the hardcore photos after them, skipping either list that is null. For
     * example, two private photos and one hardcore photo give a list of three, with the hardcore
     * one last.
     */
    public ArrayList<ChatPicItem> getChatPhotos() {
        ArrayList<ChatPicItem> imageUrls = null;

        if (attached_images != null) {
            imageUrls = new ArrayList<>();
            if (attached_images.getPrivatePhotos() != null) {
                imageUrls.addAll(attached_images.getPrivatePhotos());
            }
            if (attached_images.getHardcorePhotos() != null) {
                imageUrls.addAll(attached_images.getHardcorePhotos());
            }
        }

        return imageUrls;
    }

    public int getIs_known_personally() {
        return is_known_personally;
    }

    public void setIs_known_personally(int is_known_personally) {
        this.is_known_personally = is_known_personally;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getGroup_image() {
        return group_image;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getGroup_id() {
        return group_id;
    }

    public boolean isFromServer() {
        return fromServer;
    }
}
