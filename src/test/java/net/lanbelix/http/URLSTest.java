/*
 * Checks the URL builders: ids go into the path, user text is form-encoded (space as plus,
 * reserved characters and UTF-8 bytes percent-escaped), an empty picture address gives an empty
 * string, and coordinates are written as plain decimals.
 */
package net.lanbelix.http;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class URLSTest {
    /**
     * The API root every URLS path is expected to start with.
     */
    private static final String API = "http://www.api-host.example/webapi/web/index.php/api/v3/";

    @Test
    public void idsGoInThePathAndUserTextIsEncoded() {
        assertEquals(API + "albums/pictures/list/12/7", URLS.getUserAlbumPicturesUrl("12", 7));
        assertEquals(API + "pictures/resize?url=http%3A%2F%2Fh%2Fa+b.jpg%3Fx%3D1&width=60&height=40&scale_type=1",
                URLS.createResizeUrl("http://h/a b.jpg?x=1", 60, 40, 1));
        assertEquals("", URLS.createResizeUrl("", 60, 40, 1));
        assertEquals("https://maps.googleapis.com/maps/api/geocode/json?sensor=false&key=YOUR_PLACES_API_KEY"
                + "&address=K%C3%B6ln+%26+Bonn&language=de", URLS.createGeocodingUrl("Köln & Bonn", "de"));
        assertEquals("https://maps.googleapis.com/maps/api/geocode/json?sensor=false&key=YOUR_PLACES_API_KEY"
                + "&latlng=50.5,-7.25&language=en", URLS.createGeocodingUrl(new LatLng(50.5, -7.25), "en"));
    }
}
