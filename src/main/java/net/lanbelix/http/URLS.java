package net.lanbelix.http;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the API URLs that carry an id. Ids are always the last path segments, after the path of
 * the matching fixed URL in RequestManager: for example "albums/list" lists my albums and
 * "albums/list/{userId}" lists another user's.
 */
public class URLS {
    private static final String API_BASE = "http://www.api-host.example/webapi/web/index.php/api/v3/";
    private static final String GEOCODING_API_BASE = "https://maps.googleapis.com/maps/api/geocode/json";
    private static final String PLACE_DETAILS_API_BASE = "https://maps.googleapis.com/maps/api/place/details/json";
    private static final String PLACES_API_KEY = "YOUR_PLACES_API_KEY";

    /**
     * Reports the user with the given id.
     */
    public static String getReportUrl(int userId) {
        return API_BASE + "report/" + userId;
    }

    public static String getUsersHeartbeatsUrl(int userId) {
        return API_BASE + "heartbeats/list/" + userId;
    }

    /**
     * Removes the heartbeat entry with the given id (the id of a user in the heartbeats list).
     */
    public static String createHeartbeatRemoveUrl(String heartbeatId) {
        return API_BASE + "heartbeats/delete/" + heartbeatId;
    }

    /**
     * Gives the posted points to the user with the given id.
     */
    public static String createVoteForUserUrl(String userId) {
        return API_BASE + "voting/vote/" + userId;
    }

    public static String removeFriendUrl(int userId) {
        return API_BASE + "friends/delete/" + userId;
    }

    public static String createUserFriendsUrl(int userId) {
        return API_BASE + "friends/list/" + userId;
    }

    public static String removeIgnoredContactUrl(String userId) {
        return API_BASE + "ignored_users/delete/" + userId;
    }

    public static String getUserPicturesUrl(int userId) {
        return API_BASE + "pictures/list/" + userId;
    }

    public static String deletePictureUrl(String pictureId) {
        return API_BASE + "pictures/delete/" + pictureId;
    }

    public static String getGetUsersAlbumsUrl(int userId) {
        return API_BASE + "albums/list/" + userId;
    }

    /**
     * Renames or changes the flags of my album (a PUT, like the POST to "albums" that creates one).
     */
    public static String updateAlbumUrl(String albumId) {
        return API_BASE + "albums/update/" + albumId;
    }

    public static String deleteAlbumUrl(String albumId) {
        return API_BASE + "albums/delete/" + albumId;
    }

    /**
     * Sets the posted picture as the cover of the album.
     */
    public static String setThumbnailUrl(String albumId) {
        return API_BASE + "albums/thumbnail/" + albumId;
    }

    /**
     * Adds the posted pictures to my album, as the POST to "pictures" does outside albums.
     */
    public static String addAlbumPicturesUrl(String albumId) {
        return API_BASE + "albums/pictures/" + albumId;
    }

    public static String getMyAlbumPicturesUrl(String albumId) {
        return API_BASE + "albums/pictures/list/" + albumId;
    }

    /**
     * Lists the pictures of another user's album: album id first, then the owner's id.
     */
    public static String getUserAlbumPicturesUrl(String albumId, int userId) {
        return API_BASE + "albums/pictures/list/" + albumId + "/" + userId;
    }

    public static String getUsersGuestMessagesUrl(int userId) {
        return API_BASE + "guest_book/list/" + userId;
    }

    public static String removeGuestMessageUrl(int messageId) {
        return API_BASE + "guest_book/delete/" + messageId;
    }

    public static String confirmGuestMessageUrl(int messageId) {
        return API_BASE + "guest_book/confirm/" + messageId;
    }

    /**
     * A GET for the picture at url resized to width x height; scaleType 1 crops to the centre
     * (ImageUtils.centerCrop), other values fit the whole picture. An empty url gives an empty
     * string, so callers that skip empty URLs show their default image.
     */
    public static String createResizeUrl(String url, int width, int height, int scaleType) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        return API_BASE + "pictures/resize?url=" + encode(url) + "&width=" + width
                + "&height=" + height + "&scale_type=" + scaleType;
    }

    /**
     * Google Geocoding look-up of a place name, answered in the given language.
     */
    public static String createGeocodingUrl(String place, String locale) {
        return GEOCODING_API_BASE + "?sensor=false&key=" + PLACES_API_KEY + "&address=" + encode(place)
                + "&language=" + encode(locale);
    }

    /**
     * Google reverse geocoding of a point, answered in the given language.
     */
    public static String createGeocodingUrl(LatLng location, String locale) {
        return GEOCODING_API_BASE + "?sensor=false&key=" + PLACES_API_KEY + "&latlng=" + location.latitude
                + "," + location.longitude + "&language=" + encode(locale);
    }

    /**
     * Google Place Details look-up of a place id from the Places autocomplete service.
     */
    public static String createPlaceDetailsUrl(String placeId) {
        return PLACE_DETAILS_API_BASE + "?sensor=false&key=" + PLACES_API_KEY + "&placeid=" + encode(placeId);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8.
            throw new AssertionError(e);
        }
    }
}
