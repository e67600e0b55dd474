/*
 * Two lists of photo strings that Gson reads and writes under the keys private and hardcore. The
 * @SerializedName annotations are needed because private is a Java keyword and cannot be a field
 * name. Both lists stay null until set.
 */
package net.lanbelix.models.postdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Images {
    @SerializedName("private")
    private List<String> privatePhotos;
    @SerializedName("hardcore")
    private List<String> hardcorePhotos;

    public List<String> getPrivatePhotos() {
        return privatePhotos;
    }

    public void setPrivatePhotos(List<String> privatePhotos) {
        this.privatePhotos = privatePhotos;
    }

    public List<String> getHardcorePhotos() {
        return hardcorePhotos;
    }

    public void setHardcorePhotos(List<String> hardcorePhotos) {
        this.hardcorePhotos = hardcorePhotos;
    }
}
