/*
 * Carries the parameters of an add-friend request on top of the auth token held by AuthPostData:
 * the friend's id, a note, a known-personally value, a smile id and five yes/no flags. The short
 * constructor sets only the token, so the other fields keep their Java defaults (0, null, false)
 * until their setters run. The long constructor fills every field at once. Getters and setters
 * read and write the fields directly, with no checks.
 */
package net.lanbelix.models.postdata;

public class AddFriendData extends AuthPostData {

    // friend id
    private int friend_id;

    // note
    private String note;

    /**
     * Held as an int, not a boolean like the flags below; its getter isIs_known_personally returns
     * this int unchanged.
     */
    private int is_known_personally;

    // true - yes,   false - no
    private boolean give_heart;

    // true - yes,   false - no
    private boolean share_private_pictures;

    // true - yes,   false - no
    private boolean stored_as_secret;

    // true - yes,   false - no
    private boolean is_best_friend;

    // true - yes,   false - no
    private boolean is_direct_friend;

    // smile_id
    private String smile_id;

    /**
     * Leaves friend_id at 0, note and smile_id null and every flag false; callers fill them
     * through the setters.
     */
    public AddFriendData(String auth_token) {
        super(auth_token);
    }

    /**
     * Arguments follow the field order above, so swapping two of the adjacent boolean arguments
     * still compiles but sets the wrong flags.
     */
    public AddFriendData(String auth_token, int friend_id, String note, int is_known_personally, boolean give_heart,
                         boolean share_private_pictures, boolean stored_as_secret, boolean is_best_friend,
                         boolean is_direct_friend, String smile_id) {
        super(auth_token);
        this.friend_id = friend_id;
        this.note = note;
        this.is_known_personally = is_known_personally;
        this.give_heart = give_heart;
        this.share_private_pictures = share_private_pictures;
        this.stored_as_secret = stored_as_secret;
        this.is_best_friend = is_best_friend;
        this.is_direct_friend = is_direct_friend;
        this.smile_id = smile_id;
    }

    public int getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(int friend_id) {
        this.friend_id = friend_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int isIs_known_personally() {
        return is_known_personally;
    }

    public void setIs_known_personally(int is_known_personally) {
        this.is_known_personally = is_known_personally;
    }

    public boolean isGive_heart() {
        return give_heart;
    }

    public void setGive_heart(boolean give_heart) {
        this.give_heart = give_heart;
    }

    public boolean isShare_private_pictures() {
        return share_private_pictures;
    }

    public void setShare_private_pictures(boolean share_private_pictures) {
        this.share_private_pictures = share_private_pictures;
    }

    public boolean isStored_as_secret() {
        return stored_as_secret;
    }

    public void setStored_as_secret(boolean stored_as_secret) {
        this.stored_as_secret = stored_as_secret;
    }

    public boolean isIs_best_friend() {
        return is_best_friend;
    }

    public void setIs_best_friend(boolean is_best_friend) {
        this.is_best_friend = is_best_friend;
    }

    public boolean isIs_direct_friend() {
        return is_direct_friend;
    }

    public void setIs_direct_friend(boolean is_direct_friend) {
        this.is_direct_friend = is_direct_friend;
    }

    public String getSmile_id() {
        return smile_id;
    }

    public void setSmile_id(String smile_id) {
        this.smile_id = smile_id;
    }
}
