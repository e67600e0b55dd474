/*
 * Holds a vote's points text and a hardcore flag stored as an int, plus the session given to
 * AuthPostData.
 */
package net.lanbelix.models.postdata;

public class VoteData extends AuthPostData {

    private int is_hardcore;
    private String points;

    public VoteData(String session) {
        super(session);
    }

    public int getIs_hardcore() {
        return is_hardcore;
    }

    /**
     * true stores 1 and false stores 0; before any call the field already reads 0.
     */
    public void setIsHardcore(boolean isHardcore) {
        is_hardcore = isHardcore ? 1 : 0;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
