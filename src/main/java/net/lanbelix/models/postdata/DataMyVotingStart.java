/*
 * Adds an image id to the voting body; user_id, offset and limit stay 0.
 */
package net.lanbelix.models.postdata;

public class DataMyVotingStart extends DataMyVoting {

    private String image_id;

    public DataMyVotingStart(String auth_token, String image_id, boolean isHardcore) {
        super(auth_token, isHardcore);
        this.image_id = image_id;
    }
}
