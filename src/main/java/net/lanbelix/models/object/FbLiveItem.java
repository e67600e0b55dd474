/*
 * Represents one feed entry between a source user and a destination user, with text, a date
 * string, attached image URLs and coordinates.
 */
package net.lanbelix.models.object;

import java.util.ArrayList;

public class FbLiveItem {

    public String source_name;

    public int source_user_id;

    public String source_avatar_url;

    public String destination_name;

    public int destination_user_id;

    public String destination_avatar_url;

    public String date;

    public String text;

    public ArrayList<String> attached_images;

    /**
     * These are floats, which default to 0.0f when never set, so an unset location reads as 0,0.
     */
    public float latitude;
    public float longitude;

    /**
     * Sets only the source fields, text and date; destination fields, attached_images and the
     * coordinates stay null or zero.
     */
    public FbLiveItem(String source_name, int source_user_id, String source_avatar_url, String text, String date)
    {
        this.source_name = source_name;
        this.source_user_id = source_user_id;
        this.source_avatar_url = source_avatar_url;
        this.text = text;
        this.date = date;
    }
}
