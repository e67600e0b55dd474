/*
 * Central client for the app's web API: each public method builds a request body, usually the
 * stored auth token plus call-specific fields, picks an endpoint URL, and hands both to one of
 * three private senders. postRequest and putRequest serialize the body with Gson into a UTF-8 JSON
 * entity, log the URL and body size, and send it through a single shared AsyncHttpClient.
 * getRequest sends a bodiless GET for the place and geocoding lookups whose URLs come from URLS.
 * Nothing here parses responses; when a request goes out, its result arrives asynchronously in the
 * handler the caller passed in, except for silentUpdateLocation, which only logs. Callers reach
 * the class through getInstance, so every request shares one client, its 20-second timeout and one
 * Gson instance.
 */
package net.lanbelix.http;

import android.content.Context;
import android.location.Location;
import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import net.lanbelix.R;
import net.lanbelix.http.handler.AboutUsHandler;
import net.lanbelix.http.handler.AgeHandler;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.BannerHandler;
import net.lanbelix.http.handler.ChatListHandler;
import net.lanbelix.http.handler.ChatMsgsHandler;
import net.lanbelix.http.handler.ClosestRegionHandler;
import net.lanbelix.http.handler.FbLiveHandler;
import net.lanbelix.http.handler.FootprintsListHandler;
import net.lanbelix.http.handler.FriendProfileHandler;
import net.lanbelix.http.handler.GetAlbumPicturesHandler;
import net.lanbelix.http.handler.GetAlbumsHandler;
import net.lanbelix.http.handler.GetMyPicturesHandler;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.http.handler.ImagesHandler;
import net.lanbelix.http.handler.LocalePostData;
import net.lanbelix.http.handler.LoginHandler;
import net.lanbelix.http.handler.LoginOptionsHandler;
import net.lanbelix.http.handler.MyProfileHandler;
import net.lanbelix.http.handler.MyVotingHandler;
import net.lanbelix.http.handler.PlaceDetailsHandler;
import net.lanbelix.http.handler.PostChatMsgHandler;
import net.lanbelix.http.handler.ProfilePicsHandler;
import net.lanbelix.http.handler.RegisterOptionsHandler;
import net.lanbelix.http.handler.ReportHandler;
import net.lanbelix.http.handler.ReportOptionsHandler;
import net.lanbelix.http.handler.ResponseHandler;
import net.lanbelix.http.handler.RestorePassHandler;
import net.lanbelix.http.handler.SettingsHandler;
import net.lanbelix.http.handler.TermsOfUseTextHandler;
import net.lanbelix.http.handler.TurboStatusHandler;
import net.lanbelix.http.handler.UserOfAnHourHandler;
import net.lanbelix.http.handler.UserProfileHandler;
import net.lanbelix.http.handler.UsersHandler;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.object.Photo;
import net.lanbelix.models.object.SearchSettings;
import net.lanbelix.models.postdata.AddFriendData;
import net.lanbelix.models.postdata.AddLocationData;
import net.lanbelix.models.postdata.AddMyAlbumData;
import net.lanbelix.models.postdata.AddMyPictureData;
import net.lanbelix.models.postdata.AuthPostData;
import net.lanbelix.models.postdata.ChangeLocationData;
import net.lanbelix.models.postdata.CuddleData;
import net.lanbelix.models.postdata.DataFbLive;
import net.lanbelix.models.postdata.DataFbLiveMessage;
import net.lanbelix.models.postdata.DataMyVoting;
import net.lanbelix.models.postdata.DataMyVotingStart;
import net.lanbelix.models.postdata.DataSettingsFakeCheck;
import net.lanbelix.models.postdata.DataUserOfAnHourVote;
import net.lanbelix.models.postdata.DeletePicData;
import net.lanbelix.models.postdata.FootprintsInfo;
import net.lanbelix.models.postdata.FriendConfirmData;
import net.lanbelix.models.postdata.GetChatListData;
import net.lanbelix.models.postdata.GetChatMsgData;
import net.lanbelix.models.postdata.GetFriendProfileData;
import net.lanbelix.models.postdata.GetFriendsData;
import net.lanbelix.models.postdata.GetIgnoredMeData;
import net.lanbelix.models.postdata.GetSavedMeData;
import net.lanbelix.models.postdata.GetUserPics;
import net.lanbelix.models.postdata.GetUserProfile;
import net.lanbelix.models.postdata.GetUsers;
import net.lanbelix.models.postdata.GetUsersData;
import net.lanbelix.models.postdata.HideVisitData;
import net.lanbelix.models.postdata.IgnoreUserData;
import net.lanbelix.models.postdata.JoinGroupData;
import net.lanbelix.models.postdata.LoginData;
import net.lanbelix.models.postdata.ModifyAccountPostData;
import net.lanbelix.models.postdata.MyEditData;
import net.lanbelix.models.postdata.PasswordRestoreData;
import net.lanbelix.models.postdata.PostIdData;
import net.lanbelix.models.postdata.PostMsgData;
import net.lanbelix.models.postdata.ProfileLocationData;
import net.lanbelix.models.postdata.PurchaseTurboData;
import net.lanbelix.models.postdata.RegisterData;
import net.lanbelix.models.postdata.ReportData;
import net.lanbelix.models.postdata.SearchUsersData;
import net.lanbelix.models.postdata.SendGuestBookMessageData;
import net.lanbelix.models.postdata.SetAvatarData;
import net.lanbelix.models.postdata.SetPictureCommentPostData;
import net.lanbelix.models.postdata.SetThumbnailData;
import net.lanbelix.models.postdata.UpdateLocationData;
import net.lanbelix.models.postdata.ValidateNameDate;
import net.lanbelix.models.postdata.VoteData;
import net.lanbelix.models.responses.Chat;
import net.lanbelix.models.responses.Coord;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.GsonUtils;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * The unused-warning suppression covers the whole class, so an endpoint method with no caller
 * raises no warning. The class keeps no per-request state: each call builds its own body and URL.
 * Several calls can therefore be issued back to back without waiting for earlier ones to finish.
 */
@SuppressWarnings("unused")
public class RequestManager {
    /**
     * Sent as the Content-Type of every POST and PUT. It declares UTF-8 to match the charset named
     * when postRequest and putRequest build the StringEntity, so the header and the encoded bytes
     * agree.
     */
    private static final String CONTENT_TYPE = "application/json;charset=UTF-8";
    /**
     * AsyncHttpClient takes this in milliseconds, so it is 20 seconds. It is applied once in the
     * constructor to the shared client and so covers every request, including the GET lookups.
     */
    private static final int HTTP_TIMEOUT = 20000;
    /**
     * Created lazily on the first getInstance call and then kept as long as the class stays
     * loaded.
     */
    private static RequestManager instance = null;
    /**
     * One client for all calls. Requests are dispatched asynchronously, and each result is
     * delivered to that call's own handler, not stored here.
     */
    private final AsyncHttpClient httpClient;
    /**
     * Taken from GsonUtils, so request bodies are serialized with the app's shared Gson
     * configuration rather than a default Gson.
     */
    private final Gson gson;

    /**
     * Returns the single instance and constructs it on the first call. Later calls return the same
     * object, so the timeout and Gson set in the constructor stay fixed after that.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Private, so the only way to get an instance is through getInstance. The timeout is set here,
     * before any request can be made with the client.
     */
    private RequestManager() {
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(HTTP_TIMEOUT);
        gson = GsonUtils.getGson();
    }

    /**
     * No stored token is read here; the caller-built LoginData is serialized and sent exactly as
     * given to the login endpoint.
     */
    public void login(Context context, LoginData loginData, LoginHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/login";
        postRequest(context, url, loginData, responseHandler);
    }

    /**
     * Posts the currently stored auth token in an AuthPostData. This method does not clear or
     * change the stored token itself.
     */
    public void logout(Context context, GsonResponseHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/logout";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The id goes into the URL through URLS.getReportUrl, and the ReportData body is sent
     * unchanged. Any token the endpoint needs must already be set on postData by the caller,
     * because none is added here.
     */
    public void report(Context context, ReportData postData, int id, ReportHandler responseHandler) {
        String url = URLS.getReportUrl(id);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The PasswordRestoreData is sent as given; no stored token is read or added.
     */
    public void restorePassword(Context context, PasswordRestoreData postData, RestorePassHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/password_restore";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Fetched without a token by posting a fresh LocalePostData. getRegisterOptions and
     * getTermsOfUseText use the same tokenless pattern with their own endpoints.
     */
    public void getLoginOptions(Context context, LoginOptionsHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/login/options";
        postRequest(context, url, new LocalePostData(), responseHandler);
    }

    /**
     * Unlike the login and register options, report options are requested with the stored auth
     * token in the body.
     */
    public void getReportOptions(Context context, ReportOptionsHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/report/options";
        postRequest(context, url, postData, responseHandler);
    }

    public void getRegisterOptions(Context context, RegisterOptionsHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/register/options";
        postRequest(context, url, new LocalePostData(), responseHandler);
    }

    /**
     * Posts a bare Object, which Gson serializes as {}, so the request carries neither a token nor
     * a LocalePostData.
     */
    public void getChatAge(Context context, AgeHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/get_age_range";
        postRequest(context, url, new Object(), responseHandler);
    }

    /**
     * Only the username is wrapped in ValidateNameDate, and no stored token is added to the body.
     */
    public void checkUsername(Context context, String username, GsonResponseHandler<Response> responseHandler) {
        ValidateNameDate postData = new ValidateNameDate(username);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/validate";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Takes any AsyncHttpResponseHandler rather than a typed Gson handler, so the caller decides
     * how the register response is parsed.
     */
    public void registerRequest(Context context, RegisterData registerData, AsyncHttpResponseHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/register";
        postRequest(context, url, registerData, responseHandler);
    }

    /**
     * Copies the map LatLng into an API Coord. For example, a LatLng of (52.52, 13.40) becomes lat
     * 52.52 and lng 13.40, and the Coord, not the LatLng, is what gets serialized into the body.
     */
    public void getClosestRegion(Context context, LatLng coord, ClosestRegionHandler responseHandler) {
        Coord coordData = new Coord();
        coordData.setLat(coord.latitude);
        coordData.setLng(coord.longitude);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/location/closest_region";
        postRequest(context, url, coordData, responseHandler);
    }

    /**
     * The AddLocationData is sent as built by the caller; no token is read here.
     */
    public void createNewLocation(Context context, AddLocationData postData,
                                  AuthHandler<Response> responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/location/add";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Shares its endpoint and body type with silentUpdateLocation. This variant reports the result
     * to the caller's AuthHandler.
     */
    public void updateLocation(Context context, UpdateLocationData postData,
                               AuthHandler<Response> responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/location/update";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts the same body to the same URL as updateLocation. The outcome only reaches the verbose
     * log through an inline TextHttpResponseHandler, so the caller gets no callback on either
     * success or failure.
     */
    public void silentUpdateLocation(Context context, UpdateLocationData postData) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/location/update";
        postRequest(context, url, postData, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                L.v(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                L.v(responseString, throwable);
            }
        });
    }

    /**
     * Only the id of the LocationResponse is sent, set on a ChangeLocationData built around the
     * stored token; other fields of the location are not transmitted.
     */
    public void deleteLocation(Context context, LocationResponse location,
                               AuthHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        ChangeLocationData postData = new ChangeLocationData(token);
        postData.setLocationId(location.getId());
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/location/delete";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The paging values go to GetChatListData as (limit, offset), the same order as this method's
     * parameters. getChatMsgs below takes them the other way round, as (offset, limit).
     */
    public void getChatLists(Context context, ChatListHandler responseHandler, int limit, int offset) {
        String token = PrefUtils.getAuthToken(context);
        GetChatListData postData = new GetChatListData(token, limit, offset);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/chats/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The chat's id and its group flag travel in the body, so one endpoint serves both one-to-one
     * and group chats. Offset and limit are applied through setters after construction rather than
     * in the constructor.
     */
    public void getChatMsgs(Context context, Chat chat, int offset, int limit, ChatMsgsHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetChatMsgData postData = new GetChatMsgData(token, chat.getId(), chat.isGroup(), false);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/chats/messages";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Routes on chat.isGroup(): a one-to-one chat is deleted at chats/delete and a group chat at
     * chats/group_delete. Both private overloads take only the id, so this is the single public
     * entry point that picks between them.
     */
    public void deleteChat(Context context, Chat chat, AuthHandler<Response> responseHandler) {
        if (!chat.isGroup()) {
            deleteChat(context, chat.getId(), responseHandler);
        } else {
            deleteGroupChat(context, chat.getId(), responseHandler);
        }
    }

    /**
     * Reached only for non-group chats. The chat id is put into the userId field of PostIdData,
     * not groupId.
     */
    private void deleteChat(Context context, String id, AuthHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        PostIdData postData = new PostIdData(token);
        postData.setUserId(id);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/chats/delete";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Reached only for group chats. The same id goes into groupId instead, and a different
     * endpoint is used.
     */
    private void deleteGroupChat(Context context, String id, AuthHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        PostIdData postData = new PostIdData(token);
        postData.setGroupId(id);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/chats/group_delete";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The PostMsgData is posted as given; any token it needs must already be set by the caller.
     */
    public void postChatMsg(Context context, PostMsgData postData, PostChatMsgHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/chats/post";
        postRequest(context, url, postData, responseHandler);
    }

    public void getAboutInfo(Context context, AboutUsHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/about";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Forwards to getUsers with sortByDistance true and the caller's Location. isMale is a boxed
     * Boolean, so null can be passed through to GetUsersData in addition to true and false.
     */
    public void getUsersByDistance(Context context, int offset, int limit,
                                   boolean isOnline, boolean newUsersOnly,
                                   Boolean isMale, boolean withPics,
                                   Location location, UsersHandler responseHandler) {
        getUsers(context, offset, limit, true, isOnline, newUsersOnly,
                isMale, withPics, location, responseHandler);
    }


    /**
     * Forwards to getUsers with sortByDistance false and a null Location, because no position is
     * involved in a date-ordered list.
     */
    public void getUsersByDate(Context context, int offset, int limit,
                               boolean isOnline, boolean newUsersOnly, Boolean isMale,
                               boolean withPics, UsersHandler responseHandler) {
        getUsers(context, offset, limit, false, isOnline, newUsersOnly,
                isMale, withPics, null, responseHandler);
    }


    /**
     * Shared builder for both list orders. All filters go into the GetUsersData constructor, and
     * paging is set afterwards through setters.
     */
    private void getUsers(Context context, int offset, int limit, boolean sortByDistance,
                          boolean isOnline, boolean newUsersOnly, Boolean isMale,
                          boolean withPics, Location location,
                          UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsersData postData = new GetUsersData(token, sortByDistance, isOnline, newUsersOnly,
                isMale, withPics, location);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/users/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The whole SearchSettings object is handed to SearchUsersData together with the token and the
     * paging values; this method does not inspect individual settings.
     */
    public void searchUsers(Context context, SearchSettings settings, int offset, int limit,
                            UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        SearchUsersData postData = new SearchUsersData(token, settings, offset, limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/users/search";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Uses the GetUsers body shape, the stored token with offset and limit set through setters.
     * getVisited, getVisitors, getNewVisitors, getHugged, getHugsAssigned, getTopHugged,
     * getFootprinted, getFootsAssigned and getTopFootprinted below build the same body, so only
     * the URL differs.
     */
    public void getHeartbeats(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/heartbeats/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Same body as getHeartbeats, but the target user's id is placed in the URL by
     * URLS.getUsersHeartbeatsUrl instead of in the body.
     */
    public void getUserHeartbeats(Context context, int userId, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = URLS.getUsersHeartbeatsUrl(userId);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The hid identifies the entry to remove and is placed in the URL; the body carries only the
     * stored token.
     */
    public void removeHeartbeats(Context context, String hid, AuthHandler<Response> responseHandler) {
        String url = URLS.createHeartbeatRemoveUrl(hid);
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Paged list posted to visited/list; the body is identical to getHeartbeats.
     */
    public void getVisited(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/visited/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Paged list posted to visitors/list. getNewVisitors differs from this only in its
     * visitors_new endpoint.
     */
    public void getVisitors(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/visitors/list";
        postRequest(context, url, postData, responseHandler);
    }

    public void getNewVisitors(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/visitors_new/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Paged list posted to cuddle/given; getHugsAssigned uses cuddle/assigned with the same body.
     */
    public void getHugged(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/cuddle/given";
        postRequest(context, url, postData, responseHandler);
    }

    public void getHugsAssigned(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/cuddle/assigned";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Paged list posted to top_hugs/list with the same GetUsers body.
     */
    public void getTopHugged(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/top_hugs/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Paged list posted to footprints/given; getFootsAssigned uses footprints/assigned with the
     * same body.
     */
    public void getFootprinted(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/footprints/given";
        postRequest(context, url, postData, responseHandler);
    }

    public void getFootsAssigned(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/footprints/assigned";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Paged list posted to top_footprints/list with the same GetUsers body.
     */
    public void getTopFootprinted(Context context, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token);
        postData.setOffset(offset);
        postData.setLimit(limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/top_footprints/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The FootprintsInfo is sent unchanged; no stored token is read here, so it must already carry
     * what the endpoint expects.
     */
    public void addFootprints(Context context, FootprintsInfo footprintsInfo, AuthHandler<Response> responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/footprints/update";
        postRequest(context, url, footprintsInfo, responseHandler);
    }

    /**
     * No paging values are sent; the body carries only the stored token.
     */
    public void getVoteUsers(Context context, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/voting/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The user's id goes into the URL and the user's hardcore flag is copied into the body. Points
     * are sent as a string: for example, 5 becomes "5" through concatenation with the empty
     * string.
     */
    public void voteForUser(Context context, UserInfo user, int points, AuthHandler<Response> responseHandler) {
        String id = user.getId();
        String url = URLS.createVoteForUserUrl(id);
        String token = PrefUtils.getAuthToken(context);
        VoteData postData = new VoteData(token);
        postData.setIsHardcore(user.isHardcore());
        postData.setPoints(points + "");
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts only the token; the endpoint URL alone selects the clear action.
     */
    public void clearVisitors(Context context, AuthHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/visitors/clear";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Declared as AuthPostData but built as GetUserPics. Gson's toJson(Object) serializes by the
     * runtime class, so the location and paging fields of GetUserPics are still included in the
     * JSON.
     */
    public void getUsersPictures(Context context, Location location, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new GetUserPics(token, location, offset, limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/last_pictures/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts the token to chats/images and hands the reply to a ProfilePicsHandler.
     */
    public void getChatPictures(Context context, ProfilePicsHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/chats/images";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Uses a GET with no body and no token, unlike the API calls. The full URL, including the
     * place id, comes from URLS.createPlaceDetailsUrl.
     */
    public void getPlaceCoord(Context context, String placeId, PlaceDetailsHandler responseHandler) {
        String url = URLS.createPlaceDetailsUrl(placeId);
        getRequest(context, url, responseHandler);
    }

    /**
     * The device locale is passed into the geocoding URL along with the place name, so the lookup
     * is built per device language. It is sent as a GET like getPlaceCoord.
     */
    public void getCoords(Context context, String placeName, PlaceDetailsHandler responseHandler) {
        String locale = AppUtils.getDeviceLocale();
        String url = URLS.createGeocodingUrl(placeName, locale);
        getRequest(context, url, responseHandler);
    }

    /**
     * Uses the LatLng overload of URLS.createGeocodingUrl, again with the device locale, and
     * replies to the same PlaceDetailsHandler type as the name lookup.
     */
    public void getAddress(Context context, LatLng location, PlaceDetailsHandler responseHandler) {
        String locale = AppUtils.getDeviceLocale();
        String url = URLS.createGeocodingUrl(location, locale);
        getRequest(context, url, responseHandler);
    }

    /**
     * Returns without sending anything when the stored token is null or empty. In that case the
     * handler is never called, so a caller that shows progress must not depend on a callback to
     * end it.
     */
    public void getMyProfile(Context context, MyProfileHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        if (token == null || token.isEmpty()) return;
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/profile";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts the user id in a GetUserProfile to profile/user. getFriendProfile below uses a
     * different body class and the profile_friend endpoint for the same kind of id.
     */
    public void getUserProfile(Context context, int userId, UserProfileHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUserProfile postData = new GetUserProfile(token, userId);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/profile/user";
        postRequest(context, url, postData, responseHandler);
    }


    public void getFriendProfile(Context context, int userId, FriendProfileHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetFriendProfileData postData = new GetFriendProfileData(token, userId);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/profile_friend";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Sends the whole profile currently stored in preferences, wrapped with the token in
     * MyEditData, as a PUT to the same URL that getMyProfile POSTs to. Edits must be saved through
     * PrefUtils before this call, or the previously stored values are sent.
     */
    public void updateMyProfile(Context context, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        MyEditData postData = new MyEditData(token, PrefUtils.getMyProfile(context));
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/profile";
        putRequest(context, url, postData, responseHandler);
    }

    /**
     * Overload that PUTs a caller-built ProfileLocationData to the same profile URL instead of
     * reading the stored profile.
     */
    public void updateMyProfile(Context context, ProfileLocationData postData, AuthHandler<Response> responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/profile";
        putRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts only the stored token and hands the reply to a TurboStatusHandler.
     */
    public void getTurboStatus(Context context, TurboStatusHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/turbo/status";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Forwards the purchase data and its signature unchanged, together with amount and months, to
     * the purchase endpoint.
     */
    public void purchaseTurbo(Context context, String purchaseData, String signature,
                              int amount, int months, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        PurchaseTurboData postData = new PurchaseTurboData(token, purchaseData, signature,
                amount, months);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/purchase";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Builds exactly the same PurchaseTurboData as purchaseTurbo; only the endpoint differs,
     * advertising instead of purchase.
     */
    public void disableAds(Context context, String purchaseData, String signature,
                           int amount, int months, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        PurchaseTurboData postData = new PurchaseTurboData(token, purchaseData, signature,
                amount, months);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/advertising";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts only the token to footprints/list; the reply goes to a FootprintsListHandler.
     */
    public void getFootprintsList(Context context, FootprintsListHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/footprints/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The target user's id travels in the CuddleData body alongside the stored token, not in the
     * URL.
     */
    public void cuddleUser(Context context, int userId, AuthHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        CuddleData postData = new CuddleData(token, userId);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/cuddle";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The AddFriendData is sent as given. updateUserAsFriend posts the same body type to
     * update_friend, so the two calls differ only in endpoint.
     */
    public void addUserAsFriend(Context context, AddFriendData addFriendData, ResponseHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/add_friend";
        postRequest(context, url, addFriendData, responseHandler);
    }

    public void updateUserAsFriend(Context context, AddFriendData addFriendData, ResponseHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/update_friend";
        postRequest(context, url, addFriendData, responseHandler);
    }


    /**
     * The friend's id is placed in the URL by URLS.removeFriendUrl; the body carries only the
     * token.
     */
    public void removeFriend(Context context, int id, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = URLS.removeFriendUrl(id);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * GetSavedMeData takes limit before offset, the reverse of this method's parameters, so the
     * arguments are swapped on the way in. Keep that order in step if either signature changes.
     */
    public void getFollowers(Context context, boolean newFirst, String name, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetSavedMeData postData = new GetSavedMeData(token, newFirst, name, limit, offset);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/friends/saved_me";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Same argument order as getFollowers: GetIgnoredMeData receives limit before offset.
     */
    public void getIgnoredMe(Context context, boolean newFirst, String name, int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetIgnoredMeData postData = new GetIgnoredMeData(token, newFirst, name, limit, offset);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/ignored_users/ignored_me";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The id and confirmFlag are both placed in the body, so one endpoint handles either value of
     * the flag.
     */
    public void confirmFriend(Context context, int id, boolean confirmFlag, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        FriendConfirmData postData = new FriendConfirmData(token, id, confirmFlag);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/friend/confirm";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The group id travels in the JoinGroupData body with the stored token.
     */
    public void joinGroup(Context context, int id, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        JoinGroupData postData = new JoinGroupData(token, id);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/chats/group_join";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * All four values, id, knownPersonally, smile and note, go into one IgnoreUserData body with
     * the token; none of them are validated here.
     */
    public void ignoreUser(Context context, int id, int knownPersonally, int smile, String note, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        IgnoreUserData postData = new IgnoreUserData(token, id, knownPersonally, smile, note);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/ignored_users/ignore";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The target user's id is sent in the HideVisitData body.
     */
    public void hideYourVisit(Context context, int id, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        HideVisitData postData = new HideVisitData(token, id);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/profile/hide_visit";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts the token to pictures/list. getUserPictures below reuses the same handler type but
     * puts a user id in the URL.
     */
    public void getMyPictures(Context context, GetMyPicturesHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/pictures/list";
        postRequest(context, url, postData, responseHandler);
    }

    public void getUserPictures(Context context, int userId, GetMyPicturesHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = URLS.getUserPicturesUrl(userId);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * albumId comes before context in the parameter list. A null albumId posts to the general
     * pictures endpoint; any other value, for example "42", posts to the album URL built by
     * URLS.addAlbumPicturesUrl. The whole photos array is sent in a single request.
     */
    public void addMyPictures(String albumId, Context context, Photo[] photos, ImagesHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AddMyPictureData postData = new AddMyPictureData(token, photos);
        String url = albumId == null ? "http://www.api-host.example/webapi/web/index.php/api/v3/pictures"
                : URLS.addAlbumPicturesUrl(albumId);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Both test images are passed as strings into the body unchanged, together with the stored
     * token.
     */
    public void settingsFakeCheck(Context context, String testImage1, String testImage2,
                                  ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        DataSettingsFakeCheck postData = new DataSettingsFakeCheck(token, testImage1, testImage2);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/settings/fake_check";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Only the photo's id from the AlbumPicItem is sent, not the rest of the item.
     */
    public void setAvatar(Context context, AlbumPicItem photo, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        SetAvatarData postData = new SetAvatarData(token, photo.getId());
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/set_avatar";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The picture id goes into the URL, while the private and hardcore flags travel in the body.
     */
    public void deletePicture(Context context, String id, boolean isPrivate, boolean isHardcore,
                              ImagesHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        DeletePicData postData = new DeletePicData(token, isPrivate, isHardcore);
        String url = URLS.deletePictureUrl(id);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The album id goes into the URL and the photo id into the body.
     */
    public void setThumbnail(Context context, String albumId, String photoId, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        SetThumbnailData postData = new SetThumbnailData(token, photoId);
        String url = URLS.setThumbnailUrl(albumId);
        postRequest(context, url, postData, responseHandler);
    }

    public void getMyAlbums(Context context, GetAlbumsHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/albums/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The id, the isAlbum flag and the comment text all go in one body to pictures/text.
     */
    public void setPictureComment(Context context, String id, boolean isAlbum,
                                  String comment, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        SetPictureCommentPostData postData = new SetPictureCommentPostData(token, id, isAlbum, comment);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/pictures/text";
        postRequest(context, url, postData, responseHandler);
    }

    public void getUsersAlbums(Context context, int userId, GetAlbumsHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = URLS.getGetUsersAlbumsUrl(userId);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Creates an album with a POST to albums. updateMyAlbum below sends the same AddMyAlbumData
     * shape, but as a PUT to an id-specific URL.
     */
    public void addMyAlbum(Context context, String name, boolean isPrivate, boolean isHardcore,
                           GsonResponseHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AddMyAlbumData postData = new AddMyAlbumData(token, name, isPrivate, isHardcore);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/albums";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The album id is carried only in the URL; the body repeats all fields, so unchanged values
     * must be passed again.
     */
    public void updateMyAlbum(Context context, String id, String name, boolean isPrivate, boolean isHardcore,
                              ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AddMyAlbumData postData = new AddMyAlbumData(token, name, isPrivate, isHardcore);
        String url = URLS.updateAlbumUrl(id);
        putRequest(context, url, postData, responseHandler);
    }

    /**
     * Deletion is sent as a POST with only the token; the album id is part of the URL.
     */
    public void deleteMyAlbum(Context context, String id, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = URLS.deleteAlbumUrl(id);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The album id is placed in the URL and the body carries only the token.
     */
    public void getMyAlbumPic(Context context, String id, GetAlbumPicturesHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = URLS.getMyAlbumPicturesUrl(id);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Both the album id and the owner's user id go into the URL through
     * URLS.getUserAlbumPicturesUrl.
     */
    public void getUserAlbumPic(Context context, String id, int userId,
                                GetAlbumPicturesHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = URLS.getUserAlbumPicturesUrl(id, userId);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Settings are read with a POST to the settings URL and written by uploadSettings with a PUT
     * to the same URL.
     */
    public void getSettings(Context context, SettingsHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/settings";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Accepts any AuthPostData. Because Gson serializes the runtime class, a subclass's extra
     * settings fields are included in the PUT body.
     */
    public void uploadSettings(Context context, AuthPostData postData,
                               AuthHandler<Response> responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/settings";
        putRequest(context, url, postData, responseHandler);
    }

    /**
     * The caller-built ModifyAccountPostData is posted as given to settings/modify_account.
     */
    public void modifyAccount(Context context, ModifyAccountPostData postData,
                              AuthHandler<Response> responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/settings/modify_account";
        postRequest(context, url, postData, responseHandler);
    }


    /**
     * GetFriendsData receives (token, filterType, name, limit, offset, sortingType), so limit
     * precedes offset even though this method takes offset first. getUserFriends and
     * getIgnoredContacts pass the arguments the same way.
     */
    public void getFriends(Context context, int filterType, String name, int offset,
                           int limit, int sortingType, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetFriendsData postData = new GetFriendsData(token, filterType, name, limit, offset,
                sortingType);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/friends/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Same body as getFriends; only the target user's id differs, and it is placed in the URL.
     */
    public void getUserFriends(Context context, int userId, int filterType,
                               String name, int offset, int limit,
                               int sortingType, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetFriendsData postData = new GetFriendsData(token, filterType, name, limit,
                offset, sortingType);
        String url = URLS.createUserFriendsUrl(userId);
        postRequest(context, url, postData, responseHandler);
    }


    /**
     * Same GetFriendsData body and argument order as getFriends, posted to the ignored_users/list
     * endpoint.
     */
    public void getIgnoredContacts(Context context, int filterType, String name, int offset,
                                   int limit, int sortingType, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetFriendsData postData = new GetFriendsData(token, filterType, name, limit, offset,
                sortingType);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/ignored_users/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts only the token; there is no paging or filtering for this list.
     */
    public void getFriendsToConfirm(Context context, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/friends/to_confirm";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The user id is a String here and goes into the URL through URLS.removeIgnoredContactUrl.
     */
    public void removeIgnoredContact(Context context, String userId, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = URLS.removeIgnoredContactUrl(userId);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * This GetUsers constructor takes offset and then limit, matching the parameter order, instead
     * of using setters as the list calls above do.
     */
    public void getGuestBookMessagesForMe(Context context, int offset, int limit,
                                          UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token, offset, limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/guest_book/for_me";
        postRequest(context, url, postData, responseHandler);
    }

    public void getGuestBookMessagesFromMe(Context context, int offset, int limit,
                                           UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token, offset, limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/guest_book/from_me";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The message id is placed in the URL; the body carries only the token.
     */
    public void removeGuestBookMessage(Context context, int msgId, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = URLS.removeGuestMessageUrl(msgId);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Same shape as removeGuestBookMessage, with the confirm URL from URLS instead.
     */
    public void confirmGuestBookMessage(Context context, int msgId, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = URLS.confirmGuestMessageUrl(msgId);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The recipient's id and the message text travel in the body.
     */
    public void sendGuestBookMessage(Context context, int userId, String message,
                                     ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        SendGuestBookMessageData postData = new SendGuestBookMessageData(token, userId, message);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/guest_book/send";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The target user's id goes into the URL; paging uses the same GetUsers(token, offset, limit)
     * constructor as the other guest book lists.
     */
    public void getUserGuestBookMessages(Context context, int userId, int offset,
                                         int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        GetUsers postData = new GetUsers(token, offset, limit);
        String url = URLS.getUsersGuestMessagesUrl(userId);
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts a DataFbLive built from the token alone.
     */
    public void fbLive(Context context, FbLiveHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        DataFbLive postData = new DataFbLive(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/fb_live/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * messageText comes before context in the parameter list; it is sent with the token in
     * DataFbLiveMessage.
     */
    public void fbLiveSendMessage(String messageText, Context context, AuthHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        DataFbLiveMessage postData = new DataFbLiveMessage(token, messageText);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/fb_live/send_message";
        postRequest(context, url, postData, responseHandler);
    }

    public void userOfTheHour(Context context, UserOfAnHourHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/user/ofthehour";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The vote id travels in the body with the token.
     */
    public void userOfTheHourVote(Context context, int voteId, AuthHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        DataUserOfAnHourVote postData = new DataUserOfAnHourVote(token, voteId);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/user/ofthehour/vote";
        postRequest(context, url, postData, responseHandler);
    }

    public void myVotingList(Context context, MyVotingHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/my_voting/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Uses the full DataMyVoting constructor with paging and a user id. myVotingDelete below uses
     * the two-argument form with only the token and the hardcore flag.
     */
    public void myVotesList(Context context, boolean isHardcore, int userId,
                            int offset, int limit, UsersHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        DataMyVoting postData = new DataMyVoting(token, isHardcore, userId, offset, limit);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/voted_users/list";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Only the token and the hardcore flag are sent, so the flag alone selects which voting is
     * deleted.
     */
    public void myVotingDelete(Context context, boolean isHardcore, AuthHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        DataMyVoting postData = new DataMyVoting(token, isHardcore);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/my_voting/delete";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * The image id and the hardcore flag are sent with the token to start a voting.
     */
    public void myVotingStart(Context context, String imageId, boolean isHardcore,
                              AuthHandler<Response> responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        DataMyVotingStart postData = new DataMyVotingStart(token, imageId, isHardcore);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/my_voting";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Tokenless, like the login and register options: it posts a fresh LocalePostData.
     */
    public void getTermsOfUseText(Context context, TermsOfUseTextHandler responseHandler) {
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/info/terms";
        postRequest(context, url, new LocalePostData(), responseHandler);
    }

    /**
     * Posts only the token; the reply goes to the generic ResponseHandler passed in.
     */
    public void getTurboFeatures(Context context, ResponseHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/info/turbo";
        postRequest(context, url, postData, responseHandler);
    }

    /**
     * Posts only the token to the advertisement endpoint; the reply goes to a BannerHandler.
     */
    public void getBanners(Context context, BannerHandler responseHandler) {
        String token = PrefUtils.getAuthToken(context);
        AuthPostData postData = new AuthPostData(token);
        String url = "http://www.api-host.example/webapi/web/index.php/api/v3/advertisement";
        postRequest(context, url, postData, responseHandler);
    }


    /**
     * Sends no body and no Content-Type, and skips logRequest. It is used only by the place and
     * geocoding lookups.
     */
    private void getRequest(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        httpClient.get(context, url, responseHandler);
    }

    /**
     * Serializes postData by its runtime class, logs the URL and size, and wraps the JSON in a
     * UTF-8 entity. If the entity cannot be built, the error is logged, a long toast is shown and
     * the method returns before sending, so the handler receives no callback.
     */
    private void postRequest(Context context, String url, Object postData,
                             AsyncHttpResponseHandler responseHandler) {
        String json = gson.toJson(postData);
        logRequest(url, json);
        StringEntity entity;
        try {
            // Naming the charset explicitly keeps non-ASCII text such as names and messages intact
            // in the body. The constructor throws only for an unknown charset name, which is what
            // the catch handles.
            entity = new StringEntity(json, Xml.Encoding.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            L.e(e);
            // This path calls context.getString, so the Context must be usable here even though
            // the normal path only passes it on to the client.
            AppUtils.showLongToast(context, context.getString(R.string.encoding_error));
            return;
        }
        // The Context is handed to AsyncHttpClient, which records it with the request so requests
        // can later be cancelled per Context.
        httpClient.post(context, url, entity, CONTENT_TYPE, responseHandler);
    }

    /**
     * Same steps and failure handling as postRequest, but sent as a PUT. It is used by both
     * updateMyProfile overloads, updateMyAlbum and uploadSettings.
     */
    private void putRequest(Context context, String url, Object postData,
                            AsyncHttpResponseHandler responseHandler) {
        String json = gson.toJson(postData);
        logRequest(url, json);
        StringEntity entity;
        try {
            entity = new StringEntity(json, Xml.Encoding.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            L.e(e);
            AppUtils.showLongToast(context, context.getString(R.string.encoding_error));
            return;
        }
        // Only the HTTP method differs from postRequest; the entity and Content-Type are built the
        // same way.
        httpClient.put(context, url, entity, CONTENT_TYPE, responseHandler);
    }

    /**
     * Always logs the URL at debug level, then either the body length or, above 16384 characters
     * (1024 * 16), a fixed note without the length.
     */
    private void logRequest(String url, String json) {
        L.d(url);
        // For example, a 300-character body logs "JSON length: 300", while a 20000-character body
        // logs only the note.
        if (json.length() > 1024 * 16) {
            L.d("JSON to big for logging");
        } else {
            // request bodies carry auth tokens and passwords, so only their size is logged
            L.d("JSON length: " + json.length());
        }
    }
}
