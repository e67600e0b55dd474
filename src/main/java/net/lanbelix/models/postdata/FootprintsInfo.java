/*
 * Request body naming a user and two footprint values, sent under the keys footprint1 and
 * footprint2. The setters normalize their input: null becomes "0", and a value ending in .png
 * loses that suffix, so "7.png" becomes "7". The getters also return "0" for a field that was
 * never set.
 */
package net.lanbelix.models.postdata;

import com.google.gson.annotations.SerializedName;

public class FootprintsInfo extends AuthPostData {

    private String user_id;
    @SerializedName("footprint1")
    private String footprintFirst;
    @SerializedName("footprint2")
    private String footprintSecond;

    public FootprintsInfo(String auth_token) {
        super(auth_token);
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getFootprintFirst() {
        return footprintFirst == null ? "0" : footprintFirst;
    }

    public void setFootprintFirst(String footprintFirst) {
        this.footprintFirst = footprintFirst;
        this.footprintFirst = this.footprintFirst != null ? this.footprintFirst : "0";
        // replace removes every ".png", not only the trailing one, so "a.png.png" becomes "a".
        this.footprintFirst = this.footprintFirst.endsWith(".png") ? this.footprintFirst.replace(".png", "") : this.footprintFirst ;
    }

    public String getFootprintSecond() {
        return footprintSecond == null ? "0" : footprintSecond;
    }

    public void setFootprintSecond(String footprintSecond) {
        this.footprintSecond = footprintSecond;
        this.footprintSecond = this.footprintSecond != null ? this.footprintSecond : "0";
        this.footprintSecond = this.footprintSecond.endsWith(".png") ? this.footprintSecond.replace(".png", "") : this.footprintSecond ;
    }
}
