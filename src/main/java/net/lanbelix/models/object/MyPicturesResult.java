/*
 * Splits a picture listing into four album arrays, one per public/private and softcore/hardcore
 * combination. Gson fills each array from its JSON key through the @SerializedName annotations,
 * and plain getters and setters expose them.
 */
package net.lanbelix.models.object;

import com.google.gson.annotations.SerializedName;

public class MyPicturesResult {
    /**
     * The annotation is required because "public" and "private" are Java keywords and cannot serve
     * as field names. For example, a JSON key "public_hardcore" fills publicHardcoreAlbum.
     */
    @SerializedName("public")
    private AlbumPicItem[] publicAlbum;
    @SerializedName("public_hardcore")
    private AlbumPicItem[] publicHardcoreAlbum;
    @SerializedName("private")
    private AlbumPicItem[] privateAlbum;
    @SerializedName("private_hardcore")
    private AlbumPicItem[] privateHardcoreAlbum;

    /**
     * If a key is absent from the JSON, Gson leaves the matching array null, not empty, so callers
     * must check for null.
     */
    public AlbumPicItem[] getPublicAlbum() { return publicAlbum; }

    public void setPublicAlbum(AlbumPicItem[] publicAlbum) { this.publicAlbum = publicAlbum; }

    public AlbumPicItem[] getPublicHardcoreAlbum() { return publicHardcoreAlbum; }

    public void setPublicHardcoreAlbum(AlbumPicItem[] publicHardcoreAlbum) { this.publicHardcoreAlbum = publicHardcoreAlbum; }

    public AlbumPicItem[] getPrivateAlbum() { return privateAlbum; }

    public void setPrivateAlbum(AlbumPicItem[] privateAlbum) { this.privateAlbum = privateAlbum; }

    public AlbumPicItem[] getPrivateHardcoreAlbum() { return privateHardcoreAlbum; }

    public void setPrivateHardcoreAlbum(AlbumPicItem[] privateHardcoreAlbum) { this.privateHardcoreAlbum = privateHardcoreAlbum; }
}
