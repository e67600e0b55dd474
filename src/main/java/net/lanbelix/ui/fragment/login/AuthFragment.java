/*
 * Runs the steps shared by the login screens once the server accepts the credentials. It saves or
 * clears the credentials according to the remember choice, then requests age options, footprints,
 * the user's profile, a GPS location and settings before it opens the main screen. Each step
 * starts from the success callback of the previous step's handler, so the handlers fix the order.
 * The host activity held in ctx is used by every step for requests, preferences and the waiting
 * indicator. On failure the handlers dismiss the waiting indicator and the chain stops, and the
 * settings handler also dismisses it in onFinish.
 */
package net.lanbelix.ui.fragment.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.Nullable;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AgeHandler;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.FootprintsListHandler;
import net.lanbelix.http.handler.LoginHandler;
import net.lanbelix.http.handler.MyProfileHandler;
import net.lanbelix.http.handler.SettingsHandler;
import net.lanbelix.models.object.AuthInfo;
import net.lanbelix.models.postdata.DataAdditionalOptions;
import net.lanbelix.models.postdata.LoginData;
import net.lanbelix.models.postdata.UpdateLocationData;
import net.lanbelix.models.responses.ChatAge;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.FootprintListResponse;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.ProfileInfo;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.ui.activity.HostActivity;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.location.LocationCallback;
import net.lanbelix.utils.location.LocationUpdater;

public abstract class AuthFragment extends Fragment implements LocationCallback {

    private HostActivity ctx;

    protected abstract boolean needSavePass();

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a HostActivity. initLocation is called on every attach,
        // before any later checkSettings or getLastLocation call on the same activity.
        ctx = (HostActivity) getActivity();
        ctx.initLocation();
    }

    /**
     * Returns the first option whose selected flag is set, or null when none is set, which
     * includes an empty array.
     */
    protected DropdownOption getSelectedOption(final DropdownOption[] options) {
        for (final DropdownOption option : options) {
            if (option.isSelected())
                return option;
        }
        return null;
    }

    protected String getSelectedOptionText(final DropdownOption[] options) {
        final DropdownOption selected = getSelectedOption(options);
        // Falls back to an empty string when nothing is selected, so callers never receive null.
        return selected != null ? selected.getText() : "";
    }

    protected void sendLoginRequest(final LoginData data) {
        // The waiting indicator shown here stays up through the whole chain. It is dismissed only
        // when a step fails or when the settings request finishes.
        ctx.showWaiting();
        // The entered credentials are kept in the handler so onLoginSuccess can save them if the
        // user chose to remember the password.
        final AuthInfo auth = new AuthInfo(data.getUsername(), data.getPassword());
        final RequestManager rm = RequestManager.getInstance();
        rm.login(ctx, data, new AutentificationHandler(ctx, auth));
    }

    private void sendGetFootprintsRequest() {
        final RequestManager rm = RequestManager.getInstance();
        // Runs only when footprints have not been downloaded yet. Its handler stores the list and
        // then moves on to the profile.
        rm.getFootprintsList(ctx, new FootsHandler());
    }

    /**
     * Registers a location named by the gps string resource, and gpsSelected decides whether it is
     * marked current. A null location is sent as latitude 0 and longitude 0.
     */
    private void sendCreateGpsLocationRequest(final boolean gpsSelected, @Nullable final Location location) {
        final String token = PrefUtils.getAuthToken(ctx);
        final UpdateLocationData data = new UpdateLocationData(token);
        data.setName(ctx.getString(R.string.gps));
        data.setIsCurrent(gpsSelected);
        data.setLatitude(location != null ? location.getLatitude() : 0);
        data.setLongitude(location != null ? location.getLongitude() : 0);

        final RequestManager rm = RequestManager.getInstance();
        rm.createNewLocation(ctx, data, new GPSLocationHandler());
    }

    private void sendGetMyProfileRequest() {
        // A cached profile skips the network call; the profile is fetched only when none is
        // stored.
        final MyProfile profile = PrefUtils.getMyProfile(ctx);
        if (profile == null) {
            final RequestManager rm = RequestManager.getInstance();
            rm.getMyProfile(ctx, new ProfileHandler());
        } else {
            onProfileGet(profile);
        }
    }

    @Override
    public void onLocationGet(@Nullable final Location location) {
        // Called back from getLastLocation, which checkGPSSettings starts. The profile read here
        // was saved by onProfileGet just before, so it is the one that had no GPS entry.
        sendCreateGpsLocationRequest(isGPSSelected(PrefUtils.getMyProfile(ctx)), location);
    }

    private void sendSettingsRequest() {
        final RequestManager rm = RequestManager.getInstance();
        // This is the last step of the chain. onFinish dismisses the waiting indicator once the
        // request finishes.
        rm.getSettings(ctx, new SettingsHandler(ctx, null) {

            @Override
            public void onFinish() {
                super.onFinish();
                ctx.dismissWaiting();
            }

            @Override
            protected void onSuccess(final Settings settings) {
                super.onSuccess(settings);

                // Stores the received settings together with the current auth token.
                PrefUtils.setAdditionalSettings(ctx, new DataAdditionalOptions(settings, PrefUtils.getAuthToken(ctx)));

                // The selected mood text becomes the mood extra for MainActivity. It is an empty
                // string when the settings mark no mood as selected.
                final String moodParam = getSelectedOptionText(settings.getMood());
                if (needAskAboutAvatar()) {
                    showAvatarAskDialog(moodParam);
                } else {
                    PrefUtils.setFirstLaunch(ctx, false);
                    startMainActivity(moodParam);
                }
            }
        });
    }

    /**
     * True only when the profile has no avatar URL and this is the first login of this user name
     * on this device. It relies on a profile already saved by onProfileGet.
     */
    protected boolean needAskAboutAvatar() {
        final MyProfile profile = PrefUtils.getMyProfile(ctx);
        return profile.getAvatarUrl().isEmpty() && PrefUtils.isFirstLoginFromThisDevice(ctx, profile.getName());
    }

    /**
     * setCancelable(false) leaves only the two buttons, so the flow always reaches
     * startMainActivity. Cancel clears the first-launch flag and Upload sets it to true. If
     * building or showing the dialog throws, the code goes on as if Cancel had been pressed.
     */
    protected void showAvatarAskDialog(final String mood) {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(ctx)
                    .setTitle(null)
                    .setMessage(ctx.getString(R.string.upload_you_pic))
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            PrefUtils.setFirstLaunch(ctx, false);
                            dialog.dismiss();
                            startMainActivity(mood);
                        }
                    })
                    .setPositiveButton(ctx.getString(R.string.upload_small), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            PrefUtils.setFirstLaunch(ctx, true);
                            dialog.dismiss();
                            startMainActivity(mood);
                        }
                    })
                    .setCancelable(false).create();
            dialog.show();

        } catch (final Exception e) {
            PrefUtils.setFirstLaunch(ctx, false);
            startMainActivity(mood);
        }
    }

    /**
     * The host is finished after MainActivity starts, so the login screen does not stay behind it
     * on the back stack.
     */
    public void startMainActivity(final String mood) {
        final Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("mood", mood);
        ctx.startActivity(intent);
        ctx.finish();
    }

    /**
     * Serves both a fresh login response and an auto-login from stored data. showWaiting is false
     * when sendLoginRequest already showed the indicator. The credentials are saved or cleared
     * according to needSavePass before the profile is stored, and then the chain goes on with age
     * options.
     */
    protected void onLoginSuccess(final ProfileInfo profileInfo, final AuthInfo auth, final boolean showWaiting) {
        if (showWaiting) {
            ctx.showWaiting();
        }

        final boolean savePass = needSavePass();
        PrefUtils.setRememberPassState(ctx, savePass);

        if (savePass) {
            PrefUtils.saveCredentials(ctx, auth);
        } else {
            PrefUtils.clearCredentials(ctx);
        }
        PrefUtils.saveProfile(ctx, profileInfo);

        final RequestManager rm = RequestManager.getInstance();
        rm.getChatAge(ctx, new GetAgeOptionsHandler(ctx, null));
    }

    /**
     * The profile is saved first because later steps read it back from preferences. If a GPS
     * location already exists, settings are loaded next. Otherwise one is created,
     * GPSLocationHandler refetches the profile, and this method runs again and now finds the
     * entry.
     */
    private void onProfileGet(final MyProfile profile) {
        PrefUtils.saveMyProfile(ctx, profile);
        if (isGPSCreated(profile)) {
            sendSettingsRequest();
        } else {
            checkGPSSettings();
        }
    }

    private void checkGPSSettings() {
        // The listener ignores whether location services are enabled and always asks for the last
        // location. The result arrives in onLocationGet.
        ctx.checkSettings(new LocationUpdater.SettingsListener() {
            @Override
            public void onSettingsListener(final boolean isLocationServiceEnabled) {
                ctx.getLastLocation(AuthFragment.this);
            }
        });
    }

    /**
     * Matches names against the gps string without regard to case. An empty locations array gives
     * false.
     */
    private boolean isGPSCreated(final MyProfile profile) {
        final LocationResponse[] locs = profile.getLocations();
        final String gps = ctx.getString(R.string.gps);

        boolean isCreated = false;
        for (final LocationResponse location : locs) {
            if (location.getName().equalsIgnoreCase(gps)) {
                isCreated = true;
                break;
            }
        }
        return isCreated;
    }

    /**
     * True when a location named exactly like the gps string is current, wherever it appears in
     * the array; otherwise true only when no location is current. Examples: [Home current, GPS not
     * current] gives false, [Home current, GPS current] gives true, and an empty array gives true.
     * Unlike isGPSCreated, the name match here is case-sensitive.
     */
    private boolean isGPSSelected(final MyProfile profile) {
        final LocationResponse[] locs = profile.getLocations();
        final String gps = ctx.getString(R.string.gps);

        boolean isSelected = true;
        for (final LocationResponse location : locs) {
            if (location.getName().equals(gps) && location.isCurrent()) {
                isSelected = true;
                break;
            }
            isSelected &= !location.isCurrent();
        }
        return isSelected;
    }

    /**
     * Handles the login response and carries the entered credentials through to onLoginSuccess. On
     * failure it only dismisses the waiting indicator.
     */
    private class AutentificationHandler extends LoginHandler {

        AuthInfo auth;

        public AutentificationHandler(final Activity context, final AuthInfo auth) {
            super(context, null);
            this.auth = auth;
        }

        @Override
        protected void onFail() {
            ctx.dismissWaiting();
        }

        @Override
        protected void onSuccess(final ProfileInfo profileInfo) {
            // Passes false because sendLoginRequest already showed the waiting indicator.
            onLoginSuccess(profileInfo, auth, false);
        }

        @Override
        protected int getAuthErrorMsg() {
            return R.string.authentification_error;
        }
    }

    private class GetAgeOptionsHandler extends AgeHandler {

        public GetAgeOptionsHandler(final Activity context, final IWaiting waiting) {
            super(context, waiting);
        }

        @Override
        protected void onSuccess(final ChatAge chatAge) {
            PrefUtils.saveAgeOptions(ctx, chatAge);

            if (!PrefUtils.isFootprintsDownloaded(ctx)) {
                sendGetFootprintsRequest();
            } else {
                sendGetMyProfileRequest();
            }
        }

        @Override
        protected void onFail() {
            ctx.dismissWaiting();
        }
    }

    private class FootsHandler extends FootprintsListHandler {

        public FootsHandler() {
            super(ctx, null);
        }

        @Override
        protected void onFail() {
            ctx.dismissWaiting();
        }

        @Override
        protected void onSuccess(final FootprintListResponse response) {
            // The list is stored before the chain moves on to the profile.
            PrefUtils.setFootprintList(ctx, response.getResults());
            sendGetMyProfileRequest();
        }
    }

    /**
     * Used both for the first profile fetch and for the refetch after the GPS location is created;
     * both paths end in onProfileGet.
     */
    private class ProfileHandler extends MyProfileHandler {

        public ProfileHandler() {
            super(ctx, null);
        }

        @Override
        protected void onSuccess(final MyProfile profile) {
            onProfileGet(profile);
        }

        @Override
        protected void onFail() {
            ctx.dismissWaiting();
        }

        @Override
        protected int getAuthErrorMsg() {
            return R.string.authentification_error;
        }
    }

    private class GPSLocationHandler extends AuthHandler<Response> {

        public GPSLocationHandler() {
            super(ctx, Response.class);
        }

        @Override
        protected void onSuccess(final Response response) {
            final RequestManager rm = RequestManager.getInstance();
            rm.getMyProfile(ctx, new ProfileHandler());
        }

        @Override
        protected void onFail() {
            ctx.dismissWaiting();
        }
    }

}
