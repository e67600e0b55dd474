package net.lanbelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashSet;

import net.lanbelix.R;
import net.lanbelix.models.object.AuthInfo;
import net.lanbelix.models.object.FootprintItem;
import net.lanbelix.models.object.SearchSettings;
import net.lanbelix.models.postdata.DataAdditionalOptions;
import net.lanbelix.models.responses.ChatAge;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Options;
import net.lanbelix.models.responses.ProfileInfo;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.models.responses.TurboStatus;
import net.lanbelix.ui.fragment.maintabs.RadarFragment;
import net.lanbelix.ui.fragment.maintabs.UsersFragment;

/**
 * You can use this class for saving and getting different values from preferences.
 */
public class PrefUtils {

    private static final String CHAT_TIME_FORMAT_KEY = "chat_time_format";
    private static final String REGISTER_OPTIONS_KEY = "register_options";
    private static final String AGE_OPTIONS_KEY = "age_options";
    private static final String REGISTER_ID_KEY = "register_id_key";
    private static final String SEARCH_SETTINGS_KEY = "SEARCH_SETTINGS_KEY";
    private static final String FOOTPRINTS_KEY = "footprints_list";
    private static final String GPS_LAT_KEY = "GPS_LAT_KEY";
    private static final String GPS_LON_KEY = "GPS_LON_KEY";
    private static final String LOGIN_KEY = "login";
    private static final String PASSWORD_KEY = "password";
    private static final String MY_PROFILE_KEY = "my_profile";
    private static final String PROFILE_KEY = "profile";
    private static final String SETTINGS_KEY = "settings_prefs_key";
    private static final String IS_FIRST_LAUNCH = "is_first_launch";
    private static final String USERS_LOGIN_LIST_KEY = "USERS_LOGIN_LIST_KEY";
    private static final String ADDITIONAL_SETTINGS_KEY = "ADDITIONAL_SETTINGS_KEY";
    private static final String RATE_ME_DATE_KEY = "RATE_ME_DATE_KEY";
    private static final String USER_LIST_TILE_KEY = "user_list_tile";
    private static final String HAS_NEW_VIS = "has_new_vis";
    private static final String HAS_NEW_UNREAD_MESSAGES = "has_new_unread_messages";
    private static final String HAS_NEW_FRIENDS_ONLINE = "has_new_online";
    private static final String IS_LOCATION_CHANGED = "IS_LOCATION_CHANGED";
    private static final String IS_RESET_LIST = "IS_RESET_LIST";
    private static final String IS_SOUND_OFF = "IS_SOUND_OFF";
    private static final String PUSH_BUNDLE_KEY = "PUSH_BUNDLE_KEY";
    private static final String IS_PUSH_NOTIFICATION_CLICKED = "IS_PUSH_NOTIFICATION_CLICKED";
    private static final String REMEMBER_PASS_KEY = "REMEMBER_PASS_KEY";
    private static final String PREFERENCES_KEY = "preferences";
    private static final String PREF_CRASH_LOG = "crash_log";
    private static final String CURRENT_CHAT_KEY = "current_chat";

    public static void setCurrentChat(Context context, String chatId) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CURRENT_CHAT_KEY, chatId);
        editor.apply();
    }

    public static boolean isCurrentChat(Context context, String chatId) {
        SharedPreferences preferences = getPreferences(context);
        String currentChat = preferences.getString(CURRENT_CHAT_KEY, null);
        return currentChat != null && currentChat.equals(chatId);
    }

    public static void setCrashLog(Context applicationContext, String crashLog) {
        SharedPreferences preferences = getPreferences(applicationContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_CRASH_LOG, crashLog);
        editor.apply();
    }
    public static String getCrashLog(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        return preferences.getString(PREF_CRASH_LOG, "");
    }

    /**
     * Saves registration id.
     * @param context context of activity.
     * @param regId registration ID.
     */
    public static void saveRegId(Context context, String regId) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(REGISTER_ID_KEY, regId);
        editor.apply();
    }

    /**
     * Returns saved registration id.
     * @param context context of activity.
     * @return registration id.
     */
    public static String getRegId(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(REGISTER_ID_KEY, null);
    }

    /**
     * Sets first launch or not.
     * @param ctx context of an activity.
     * @param isFirst flag that shows if that is first launch.
     */
    public static void setFirstLaunch(Context ctx, boolean isFirst) {
        SharedPreferences preferences = getPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_LAUNCH, isFirst);
        editor.apply();
    }

    /**
     * Checks if that is first launch or not.
     * @param ctx context of an activity.
     * @return true if that is first launch.
     */
    public static boolean isFirstLaunch(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        boolean isFirstLaunch = preferences.getBoolean(IS_FIRST_LAUNCH, true);
        return isFirstLaunch;
    }

    public static boolean shouldShowRateMe(Context ctx) {
        boolean shouldShow = false;
        long rateMeDate = getRateAskDate(ctx);
        // -1 marks that the user has already rated
        if (rateMeDate != -1L) {
            if (rateMeDate == 0) {
                setLastAskRateDate(ctx);
            } else {
                Calendar cal = Calendar.getInstance();
                long now = cal.getTimeInMillis();
                final long monthInMilis = 1000L*60*60*24*30;
                if (now - rateMeDate > monthInMilis) {
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

    public static long getRateAskDate(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        long rateMeDate = preferences.getLong(RATE_ME_DATE_KEY, 0);
        return rateMeDate;
    }

    public static void setLastAskRateDate(Context ctx) {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        setLastAskRateDate(ctx, now);
    }

    public static void setAlreadyRate(Context ctx) {
        setLastAskRateDate(ctx, -1L);
    }

    public static void setLastAskRateDate(Context ctx, long now) {
        SharedPreferences.Editor editor = editPrefs(ctx);
        editor.putLong(RATE_ME_DATE_KEY, now);
        editor.apply();
    }

    // profile-related

    /**
     * Saves profile data.
     * @param context context of activity.
     * @param profile a profile data.
     */
    public static void saveProfile(Context context, ProfileInfo profile) {
        Gson gson = GsonUtils.getGson();
        String profileContent = gson.toJson(profile);
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PROFILE_KEY, profileContent);
        editor.apply();
    }

    /**
     * Returns saved profile data.
     * @param context context of activity.
     * @return profile data.
     */
    public static ProfileInfo getProfile(Context context) {
        Gson gson = GsonUtils.getGson();
        SharedPreferences preferences = getPreferences(context);
        String profileContent = preferences.getString(PROFILE_KEY, null);
        return gson.fromJson(profileContent, ProfileInfo.class);
    }

    // My profile-related

    /**
     * Saves my profile data.
     * @param context context of activity.
     * @param profile my profile data.
     */
    public static void saveMyProfile(Context context, @NonNull MyProfile profile) {
        MyProfile prof = getMyProfile(context);
        boolean hasNewVis = prof == null || prof.getNewVisitors() != profile.getNewVisitors();

        if (hasNewVis) {
            PrefUtils.saveHasNewVis(context, true);
        }
        boolean hasNewFriendsOnline = prof == null || prof.getContactsOnline() != profile.getContactsOnline();

        if (hasNewFriendsOnline) {
            PrefUtils.saveHasNewFriendsOnline(context, true);
        }

        Gson gson = GsonUtils.getGson();
        String profileContent = gson.toJson(profile);
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MY_PROFILE_KEY, profileContent);
        editor.apply();
    }

    public static void setSelectedLocation(Context context, LocationResponse location) {
        MyProfile myProfile = getMyProfile(context);
        LocationResponse [] locations = myProfile.getLocations();
        for (LocationResponse loc: locations) {
            boolean isCurrent = loc.getName().equals(location.getName());
            isCurrent &= loc.getId() == location.getId();
            loc.setIsCurrent(isCurrent);
        }
        myProfile.setLocations(locations);
        PrefUtils.saveMyProfile(context, myProfile);
    }

    /**
     * Returns saved my profile data.
     * @param context context of activity.
     * @return my profile.
     */
    public static MyProfile getMyProfile(Context context) {
        Gson gson = GsonUtils.getGson();
        SharedPreferences preferences = getPreferences(context);
        String profileContent = preferences.getString(MY_PROFILE_KEY, null);
        MyProfile myProfile = null;
        if (profileContent != null) {
            myProfile = gson.fromJson(profileContent, MyProfile.class);
        }
        return myProfile;
    }

    public static void removeLocation(Context context, LocationResponse location) {
        MyProfile myProfile = getMyProfile(context);
        LocationResponse [] locations = myProfile.getLocations();
        LocationResponse[] newLocations = new LocationResponse[locations.length-1];
        int index = 0;
        for (LocationResponse loc : locations) {
            if (!loc.equals(location) && index < newLocations.length) {
                newLocations[index++] = loc;
            }
        }
        myProfile.setLocations(newLocations);
        PrefUtils.saveMyProfile(context, myProfile);
    }

    public static LocationResponse[] getLocations(Context context) {
        MyProfile profile = getMyProfile(context);
        return profile != null? profile.getLocations(): null;
    }

    /**
     * Returns GPS Location.
     * @param context context of activity.
     * @return gps location.
     */
    @Nullable
    public static LocationResponse getGPSLocation(Context context) {
        LocationResponse [] locationResponses = getLocations(context);
        if (locationResponses != null) {
            String gps = context.getString(R.string.gps);
            for (LocationResponse loc : locationResponses) {
                if (gps.equals(loc.getName())) {
                    if (gps.equals(loc.getName())) {
                        return loc;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public static void setGPSCoordinates(Context context, Location location) {
        if (location != null) {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(GPS_LAT_KEY, (float)location.getLatitude());
            editor.putFloat(GPS_LON_KEY, (float)location.getLongitude());
            editor.apply();
        }
    }

    @Nullable
    public static LatLng getGPSCoordinates(Context context) {
        SharedPreferences preferences = getPreferences(context);
        LatLng gps;
        if (preferences.contains(GPS_LAT_KEY) && preferences.contains(GPS_LON_KEY)) {
            Float lat = preferences.getFloat(GPS_LAT_KEY, 0f);
            Float lon = preferences.getFloat(GPS_LON_KEY, 0f);
            gps = new LatLng(lat, lon);
        } else {
            gps = null;
        }

        return gps;
    }
    // footprints-related
    public static boolean isFootprintsDownloaded(Context context) {
        return getPreferences(context).contains(FOOTPRINTS_KEY) && PrefUtils.getFootprintList(context) != null;
    }

    /**
     * Saves a list of footprint items.
     * @param context context of an activity.
     * @param footprints list of footprint items.
     */
    public static void setFootprintList(Context context, FootprintItem [] footprints) {
        Gson gson = GsonUtils.getGson();
        String regContent = gson.toJson(footprints);
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FOOTPRINTS_KEY, regContent);
        editor.apply();
    }
    /**
     * Returns a list of footprint items.
     * @param ctx context of an activity.
     * @return footprint items.
     */
    public static FootprintItem[] getFootprintList(Context ctx) {
        Gson gson = GsonUtils.getGson();
        SharedPreferences preferences = getPreferences(ctx);
        String regContent = preferences.getString(FOOTPRINTS_KEY, null);
        Type listType = new TypeToken<FootprintItem []>(){}.getType();
        FootprintItem[] footprints = gson.fromJson(regContent, listType);
        return footprints;
    }
    // auth-token

    /**
     * Returns auth token of the saved profile.
     * @param context context of activity.
     * @return auth token.
     */
    public static String getAuthToken(Context context) {
        ProfileInfo profile = getProfile(context);
        return profile != null? profile.getToken(): null;
    }

    /**
     * Saves login and password of a user
     * @param context context of activity.
     * @param authInfo auth info data.
     */
    public static void saveCredentials(Context context, AuthInfo authInfo) {
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putString(LOGIN_KEY, authInfo != null? authInfo.getUsername(): null);
        editor.putString(PASSWORD_KEY, authInfo != null? authInfo.getPassword(): null);
        editor.apply();
    }

    /**
     * Return user's auth info (login and password).
     * @param context context of activity.
     * @return auth info.
     */
    public static AuthInfo getCredentials(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String login = preferences.getString(LOGIN_KEY, null);
        String password = preferences.getString(PASSWORD_KEY, null);
        AuthInfo authInfo = login != null && password != null? new AuthInfo(login, password): null;
        return authInfo;
    }

    /**
     * Clears login and password of a user.
     * @param context context of activity.
     */
    public static void clearCredentials(Context context) {
        saveCredentials(context, null);
    }

    /**
     * Returns turbo status.
     * @param context context of activity.
     * @return turbo status object is returned.
     */
    public static TurboStatus getTurboStatus(Context context) {
        MyProfile myProfile = getMyProfile(context);
        TurboStatus status = new TurboStatus();
        status.setTurbo(myProfile.isTurbo());
        status.setTurbo_valid_until(myProfile.getTurbo_valid_until());
        status.setAdvertising(myProfile.isAdvertising());
        status.setAdvertising_disable_until(myProfile.getAdvertising_disable_until());
        status.setLast_purchase_turbo_data(myProfile.getLast_purchase_turbo_data());
        status.setLast_purchase_ads_data(myProfile.getLast_purchase_ads_data());
        return status;
    }

    /**
     * Applies new turbo status to my profile and saves it to the preferences.
     * @param context context of activity.
     * @param status current turbo status object.
     */
    public static void setTurboStatus(Context context, TurboStatus status) {
        MyProfile myProfile = getMyProfile(context);
        myProfile.setTurbo(status.isTurbo());
        myProfile.setTurbo_valid_until(status.getTurbo_valid_until());
        myProfile.setAdvertising(status.isAdvertising());
        myProfile.setAdvertising_disable_until(status.getAdvertising_disable_until());
        myProfile.setLast_purchase_turbo_data(status.getLast_purchase_turbo_data());
        myProfile.setLast_purchase_ads_data(status.getLast_purchase_ads_data());
        PrefUtils.saveMyProfile(context, myProfile);
    }

    /**
     * Method checks if user is logged in at that device for a first time.
     * @param ctx context of activity.
     * @param userName login name of a user.
     * @return true if user logged in for a first time otherwise false.
     */
    public static boolean isFirstLoginFromThisDevice(Context ctx, String userName) {
        Gson gson = GsonUtils.getGson();

        SharedPreferences preferences = getPreferences(ctx);
        String content = preferences.getString(USERS_LOGIN_LIST_KEY, null);
        HashSet<String> users = new HashSet<>();
        if (content != null) {
            Type listType = new TypeToken<HashSet<String>>(){}.getType();
            users.addAll((HashSet<String>)gson.fromJson(content, listType));
            if (users.contains(userName)) {
                return false;
            }
        }
        users.add(userName);
        content = gson.toJson(users);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USERS_LOGIN_LIST_KEY, content);
        editor.apply();
        return true;
    }

    public static void clearSession(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(MY_PROFILE_KEY);
        editor.remove(PROFILE_KEY);
        editor.remove(SETTINGS_KEY);
        editor.remove(IS_FIRST_LAUNCH);
        editor.remove(USER_LIST_TILE_KEY + RadarFragment.class.getName());
        editor.remove(USER_LIST_TILE_KEY + UsersFragment.class.getName());
        editor.remove(PrefUtils.REMEMBER_PASS_KEY);
        editor.remove(SEARCH_SETTINGS_KEY);
        editor.apply();
    }

    /**
     * Sets additional profile options.
     * @param context context of activity.
     * @param settings additional options data.
     */
    public static void setAdditionalSettings(Context context, DataAdditionalOptions settings) {

        Gson gson = new Gson();
        String content = gson.toJson(settings);
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ADDITIONAL_SETTINGS_KEY, content);
        editor.apply();
    }

    public static DataAdditionalOptions getAdditionalSettings(Context context) {
        Gson gson = new Gson();
        SharedPreferences preferences = getPreferences(context);
        String content = preferences.getString(ADDITIONAL_SETTINGS_KEY, null);
        DataAdditionalOptions settings = gson.fromJson(content, DataAdditionalOptions.class);
        return settings == null? new DataAdditionalOptions(getAuthToken(context)): settings;
    }

    /**
     * Saves options for registration.
     * @param context context of activity.
     * @param options options for registration.
     */
    public static void saveRegisterOptions(Context context, Options options) {
        Gson gson = GsonUtils.getGson();
        String content = gson.toJson(options);
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putString(REGISTER_OPTIONS_KEY, content);
        editor.apply();
    }

    /**
     * Returns a list of options for registration.
     * @param context context of activity.
     * @return options for registration.
     */
    public static Options getRegisterOptions(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String content = preferences.getString(REGISTER_OPTIONS_KEY, null);
        return content != null? GsonUtils.getGson().fromJson(content, Options.class): null;
    }

    public static void saveAgeOptions(Context context, ChatAge options) {
        Gson gson = GsonUtils.getGson();
        String content = gson.toJson(options);
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putString(AGE_OPTIONS_KEY, content);
        editor.apply();
    }

    public static int getMinAge(Context context) {
        ChatAge ageOptions = getAgeOptions(context);
        return ageOptions.getAgeMin();
    }

    public static ChatAge getAgeOptions(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String content = preferences.getString(AGE_OPTIONS_KEY, null);
        return content != null? GsonUtils.getGson().fromJson(content, ChatAge.class): null;
    }

    /**
     * Saves application settings.
     * @param context context of activity.
     * @param settings application settings.
     */
    public static void saveSettings(Context context, Settings settings) {
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putString(SETTINGS_KEY, GsonUtils.getGson().toJson(settings));
        editor.apply();
    }

    /**
     * Returns application settings.
     * @param context context of activity.
     * @return application settings.
     */
    public static Settings getSettings(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String content = preferences.getString(SETTINGS_KEY, null);
        return content != null? GsonUtils.getGson().fromJson(content, Settings.class): null;
    }

    /**
     * Saves a key-value pair that represents a display type for a user list.
     * @param context context of activity.
     * @param clazz class name of the fragment (e.g. UsersFragment or RadarFragment).
     * @param isTileState tile state that was selected by user.
     */
    public static void saveTileState(Context context, String clazz, boolean isTileState) {
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putBoolean(USER_LIST_TILE_KEY + clazz, isTileState);
        editor.commit();
    }

    /**
     * Returns a tile state previously selected by user, true by default.
     * @param context context of activity.
     * @param clazz class name of a fragment for which we obtain tile state.
     * @return selected tile state.
     */
    public static boolean isTileState(Context context, String clazz) {
        SharedPreferences preferences = getPreferences(context);
        boolean tileState = preferences.getBoolean(USER_LIST_TILE_KEY + clazz, true);
        return tileState;
    }

    /**
     * Saves time format to the preferences.
     * @param context context of activity.
     * @param isAmPm if true then AMPM format should be used otherwise 24 hours format.
     */
    public static void saveChatTimeFormat(Context context, boolean isAmPm) {
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putBoolean(CHAT_TIME_FORMAT_KEY, isAmPm);
        editor.commit();
    }

    /**
     * Returns time format.
     * @param context context of activity.
     * @return true if AMPM time format should be used otherwise 24 hours.
     */
    public static boolean isChatTimeAmPm(Context context) {
        return getPreferences(context).getBoolean(CHAT_TIME_FORMAT_KEY, false);
    }

    /**
     * Saves information about new profile visitors to the preferences.
     * @param context context of activity.
     * @param hasNewVis true if there is new profile visitors otherwise false.
     */
    public static void saveHasNewVis(Context context, boolean hasNewVis) {
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putBoolean(HAS_NEW_VIS, hasNewVis);
        editor.commit();
    }

    /**
     * Returns value that can indicate if there is new profile visitors.
     * @param context context of activity.
     * @return true if there is new profile visitors otherwise false.
     */
    public static boolean hasNewVis(Context context) {
        SharedPreferences preferences = getPreferences(context);
        boolean hasNewVis = preferences.getBoolean(HAS_NEW_VIS, true);
        return hasNewVis;
    }

    public static boolean hasNewUnreadMessages(Context context) {
        SharedPreferences preferences = getPreferences(context);
        boolean hasNewUnreadMessages = preferences.getBoolean(HAS_NEW_UNREAD_MESSAGES, true);
        return hasNewUnreadMessages;
    }

    public static void setNewUnreadMessages(Context context, boolean newMessages) {
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putBoolean(HAS_NEW_UNREAD_MESSAGES, newMessages);
        editor.commit();
    }

    /**
     * Saves information about new friends online.
     * @param context context of activity.
     * @param hasNew true if there is new friends otherwise false.
     */
    public static void saveHasNewFriendsOnline(Context context, boolean hasNew) {
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putBoolean(HAS_NEW_FRIENDS_ONLINE, hasNew);
        editor.commit();
    }

    /**
     * Returns value that can indicate if there is new friends online.
     * @param context context of activity.
     * @return true if there is new friends otherwise false.
     */
    public static boolean hasNewFriendsOnline(Context context) {
        SharedPreferences preferences = getPreferences(context);
        boolean hasNew = preferences.getBoolean(HAS_NEW_FRIENDS_ONLINE, true);
        return hasNew;
    }

    /**
     * Saves information about whether the location has changed.
     * @param context context of activity.
     * @param isLocationChanged true if location is changed otherwise false.
     */
    public static void setLocationChanged(Context context, boolean isLocationChanged) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_LOCATION_CHANGED, isLocationChanged);
        editor.apply();
    }

    /**
     * Returns information about location changes.
     * @param context context of activity.
     * @return true if location is changed otherwise false.
     */
    public static boolean isLocationChanged(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(IS_LOCATION_CHANGED, true);
    }

    /**
     * Saves whether the user list should be reset.
     * @param context context of activity.
     * @param isResetList flag that shows reset list or not.
     */
    public static void setResetList(Context context, boolean isResetList) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_RESET_LIST, isResetList);
        editor.apply();
    }

    /**
     * Returns whether the user list should be reset.
     * @param context context of activity.
     * @return true if reset list otherwise false.
     */
    public static boolean isResetList(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(IS_RESET_LIST, true);
    }

    /**
     * Saves information about sound.
     * @param context context of activity.
     * @param isSoundOff true if sound is off.
     */
    public static void setSoundOff(Context context, boolean isSoundOff) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SOUND_OFF, isSoundOff);
        editor.apply();
    }

    /**
     * Returns information about sound.
     * @param context context of activity.
     * @return true if sound is off otherwise false.
     */
    public static boolean isSoundOff(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(IS_SOUND_OFF, false);
    }

    public static void setPushBundle(Context context, Bundle data) {
        String type = null;
        String username = null;
        String userId = null;
        String avatarUrl = null;
        String isGroup = null;
        String message = null;
        if (data != null) {
            type = data.getString("type");
            username = data.getString("username");
            userId = data.getString("user_id");
            avatarUrl = data.getString("avatar_url");
            isGroup = data.getString("is_group");
            message = data.getString("message");
        }
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PUSH_BUNDLE_KEY + "type", type);
        editor.putString(PUSH_BUNDLE_KEY + "username", username);
        editor.putString(PUSH_BUNDLE_KEY + "user_id", userId);
        editor.putString(PUSH_BUNDLE_KEY + "avatar_url", avatarUrl);
        editor.putString(PUSH_BUNDLE_KEY + "is_group", isGroup);
        editor.putString(PUSH_BUNDLE_KEY + "message", message);
        editor.apply();
    }

    public static Bundle getPushBundle(Context context) {
        Bundle data = new Bundle();
        SharedPreferences preferences = getPreferences(context);
        String type = preferences.getString(PUSH_BUNDLE_KEY + "type", null);
        String username = preferences.getString(PUSH_BUNDLE_KEY + "username", null);
        String userId = preferences.getString(PUSH_BUNDLE_KEY + "user_id", null);
        String avatarUrl = preferences.getString(PUSH_BUNDLE_KEY + "avatar_url", null);
        String isGroup = preferences.getString(PUSH_BUNDLE_KEY + "is_group", null);
        String message = preferences.getString(PUSH_BUNDLE_KEY + "message", null);
        data.putString("type", type);
        data.putString("username", username);
        data.putString("user_id", userId);
        data.putString("avatar_url", avatarUrl);
        data.putString("is_group", isGroup);
        data.putString("message", message);
        return data;
    }


    public static void setPushNotificationClicked(Context context, boolean clicked) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_PUSH_NOTIFICATION_CLICKED, clicked);
        editor.apply();
    }

    public static boolean isPushNotificationClicked(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(IS_PUSH_NOTIFICATION_CLICKED, false);
    }

    public static void setRememberPassState(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = editPrefs(context);
        editor.putBoolean(REMEMBER_PASS_KEY, isChecked);
        editor.commit();
    }

    public static boolean isRememberPassState(Context context) {
        SharedPreferences preferences = getPreferences(context);
        boolean isChecked = preferences.getBoolean(REMEMBER_PASS_KEY, true);
        return isChecked;
    }

    public static void setSearchSettings(Context context, SearchSettings settings) {
        if (settings == null) {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(SEARCH_SETTINGS_KEY);
            editor.apply();
        } else {
            Gson gson = GsonUtils.getGson();
            String content = gson.toJson(settings);
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SEARCH_SETTINGS_KEY, content);
            editor.apply();
        }
    }

    /**
     * Returns saved search settings, or default ones built from age options and user profile info if none are saved.
     * @param context context of activity.
     * @return search setting.
     */
    public static SearchSettings getSearchSettings(Context context) {
        Gson gson = GsonUtils.getGson();
        SharedPreferences preferences = getPreferences(context);

        String content = preferences.getString(SEARCH_SETTINGS_KEY, null);
        SearchSettings settings;

        if (content == null) {
            MyProfile myProfile = getMyProfile(context);
            settings = new SearchSettings();
            settings.setUsername("");
            ChatAge options = getAgeOptions(context);
            settings.setAgeFrom(options.getAgeMin());
            settings.setAgeTo(options.getAgeMax());
            settings.setWeightFrom(47);
            settings.setWeightTo(105);
            settings.setHeightFrom(150);
            settings.setHeightTo(210);
            settings.setBody(myProfile.getBody());
            settings.getBody()[0].setSelected(true);
            settings.setSmoking(myProfile.getSmoking());
            settings.getSmoking()[0].setSelected(true);
            settings.setOnline(false);
            settings.setNewOnly(false);
            settings.setFakeCheck(false);
            settings.setProfilePicture(false);
        } else {
            settings = gson.fromJson(content, SearchSettings.class);
        }
        return settings;
    }
    // helper methods
    private static SharedPreferences getPreferences(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        return preferences;
    }

    private static SharedPreferences.Editor editPrefs(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.edit();
    }

}
