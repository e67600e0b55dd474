/*
 * Public-field response carrying one user's image, vote count and vote state.
 */
package net.lanbelix.models.responses;

public class UserOfAnHourResponse extends Response {
    public String image_url;
    public int id;
    public int votes;
    public boolean is_voted;
    public String user_name;
    public String user_id;
}
