package net.lanbelix.models.responses;

/**
 * Holds four integer scores, each 0 until set, and declares no superclass. getProfileScale and
 * setProfile_scale are the only getter and setter pair whose naming styles differ.
 */
public class Evaluation {

    private int images;
    private int friends;
    private int authenticity;
    private int profile_scale;

    public int getImages() {
        return images;
    }

    public void setImages(int images) {
        this.images = images;
    }

    public int getFriends() {
        return friends;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }

    public int getAuthenticity() {
        return authenticity;
    }

    public void setAuthenticity(int authenticity) {
        this.authenticity = authenticity;
    }

    public int getProfileScale() {
        return profile_scale;
    }

    public void setProfile_scale(int profile_scale) {
        this.profile_scale = profile_scale;
    }
}
