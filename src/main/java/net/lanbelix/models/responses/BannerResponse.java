package net.lanbelix.models.responses;

/**
 * A banner image url and the address a click on it opens.
 */
public class BannerResponse extends Response {

    private String url;
    private String redirect;

    public String getUrl() {
        return url;
    }

    public String getRedirect() {
        return redirect;
    }
}
