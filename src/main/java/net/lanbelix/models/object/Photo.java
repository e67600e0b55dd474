package net.lanbelix.models.object;

/**
 * A picture to upload: the Base64 image data, its file name, the album flags and a comment.
 */
public class Photo {

    private String image;
    private String file_name;
    private boolean is_private;
    private boolean is_hardcore;
    private String text;

    public Photo(String image, String fileName, boolean isPrivate, boolean isHardcore) {
        this.image = image;
        file_name = fileName;
        is_private = isPrivate;
        is_hardcore = isHardcore;
    }

    public void setText(String text) {
        this.text = text;
    }
}
