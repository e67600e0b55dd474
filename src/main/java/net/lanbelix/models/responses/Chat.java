/*
 * Describes one chat entry, which is either a person or a group, and is the base for
 * ChatDescription and ChatMsg. The group flag is stored as an int and exposed as a boolean through
 * isGroup and setIsGroup. getChatDate and getUnreadMsgs return null and 0 here; ChatDescription
 * overrides both, while ChatMsg inherits them.
 */
package net.lanbelix.models.responses;

import java.io.Serializable;
import java.util.Date;

public class Chat extends Response implements Serializable{

    private String name;
    private String id;
    private String avatar_url;
    private String mood;
    private boolean is_online;
    /**
     * isGroup treats any non-zero value as true, so a 2 from the data would also read as a group.
     */
    private int is_group = 0;
    private Integer messages_count;

    public Chat(){
        super();
    }

    public Chat(String name, String id, String avatar_url, String mood, boolean is_online, boolean is_group) {
        this.name = name;
        this.id = id;
        this.avatar_url = avatar_url;
        this.mood = mood;
        this.is_online = is_online;
        this.is_group = is_group ? 1 : 0;
    }

    /**
     * Copies name, id, avatar_url, mood, is_online and is_group; messages_count is not copied, so
     * it is null in the new object.
     */
    public Chat(Chat chat) {
        this.name = chat.name;
        this.id = chat.id;
        this.avatar_url = chat.avatar_url;
        this.mood = chat.mood;
        this.is_online = chat.is_online;
        this.is_group = chat.is_group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public void setAvatarUrl(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public boolean isOnline() {
        return is_online;
    }

    public void setIsOnline(boolean is_online) {
        this.is_online = is_online;
    }

    /**
     * Returns null in this class; ChatDescription returns its last_message date instead.
     */
    public Date getChatDate(){
        return null;
    }

    public boolean isGroup() {
        return is_group == 0 ? false : true;
    }

    public void setIsGroup(boolean is_group) {
        this.is_group = is_group ? 1 : 0;
    }

    public int getUnreadMsgs(){
        return 0;
    };

    public Integer getMessages_count() {
        return messages_count;
    }
}
