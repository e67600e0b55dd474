/*
 * Lists the profile settings menu and opens the screen tied to each entry's tag. It relies on
 * settings cached in PrefUtils. When none are cached, a click starts a download and keeps the tag
 * in clickedTag, and Handler.onSuccess opens it once the download succeeds. A boolean in the
 * fragment arguments marks settings as changed; it counts as true when absent, so the first start
 * downloads. A successful download resets it to false. Becoming visible again always pushes the
 * cached settings to the host and downloads fresh ones, and a failed download leaves the screen
 * through onBackPressed.
 */
package net.lanbelix.ui.fragment.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.SettingsHandler;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.models.postdata.DataAdditionalOptions;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

/*
 * Fragment with main menu
 * Clicks on it links to other fragments
 */
public class ProfileSettingsFragment extends BackBarFragment {

    /**
     * These two tags are handled directly in openFragment; every other tag is passed to the host's
     * showFragment.
     */
    private static final String MY_PROFILE_TAG = "my_profile_tag";
    private static final String MY_PICTURES_TAG = "my_pictures_tag";
    /**
     * Argument key for the changed flag; a missing value is read as true.
     */
    private static final String SETTINGS_CHANGED_KEY = "need_refresh";

    /**
     * Tag of an entry clicked while no settings were cached; it is opened after a successful
     * download, and is null otherwise.
     */
    private String clickedTag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView settings = (ListView) inflater.inflate(R.layout.fragment_profile_settings, null);
        settings.setAdapter(createAdapter());
        settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null result means no settings are cached yet.
                Settings settings = PrefUtils.getSettings(host);
                Adapter adapter = parent.getAdapter();
                MenuItem item = (MenuItem) adapter.getItem(position);

                String tag = item.getTag();
                if (settings == null) {
                    downloadSettings();
                    // Remembered so Handler.onSuccess can open the clicked entry once settings
                    // arrive.
                    clickedTag = tag;
                } else {
                    // Gives the host the cached settings before the chosen screen opens.
                    setSettingsToChildFragments();
                    openFragment(tag);
                }
            }
        });

        return settings;
    }

    @Override
    public void onStart() {
        super.onStart();
        // True on the first start because the key is absent; it stays false after a successful
        // download until setSettingsWasChanged(true) is called.
        if (wasSettingsChanges()) {
            // Hands over the cached settings first, then requests fresh ones.
            setSettingsToChildFragments();
            downloadSettings();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible refreshes no matter what the changed flag says.
        if (!hidden) {
            setSettingsToChildFragments();
            downloadSettings();
        }
    }

    /*
     * Get key
     * If true setting were changed and settings should be uploaded
     */
    private boolean wasSettingsChanges() {
        // getArguments must not be null here, or the call throws a NullPointerException.
        return getArguments().getBoolean(SETTINGS_CHANGED_KEY, true);
    }

    /*
     * Set key
     */
    public void setSettingsWasChanged(boolean wasChanged) {
        // Writes the flag into the arguments bundle, so the next onStart reads it.
        getArguments().putBoolean(SETTINGS_CHANGED_KEY, wasChanged);
    }

    private ArrayAdapter<MenuItem> createAdapter() {
        MenuItem[] items = createMenuItems();
        // ArrayAdapter shows each item's toString() in the settings_list_item row layout.
        return new ArrayAdapter<>(host, R.layout.settings_list_item, items);
    }

    private MenuItem[] createMenuItems() {
        // Array order is list order, and the position passed to the click listener indexes into
        // it; tags without a case in openFragment, spaces included, go to showFragment unchanged.
        return new MenuItem[]{new MenuItem(host.getString(R.string.online_menu_item), "online_settings"),
                new MenuItem(host.getString(R.string.setting_my_profile), MY_PROFILE_TAG),
                new MenuItem(host.getString(R.string.setting_my_pictures), MY_PICTURES_TAG),
                new MenuItem(host.getString(R.string.options_menu_item), "additionals options"),
                new MenuItem(host.getString(R.string.modify_menu_item), "modify_account"),
                new MenuItem(host.getString(R.string.dream_menu_item), "dream_type"),
                new MenuItem(host.getString(R.string.partner_menu_item), "partner_profile"),
                new MenuItem(host.getString(R.string.my_data_menu_item), "my_data"),
                new MenuItem(host.getString(R.string.info_menu_item), "account_info"),
                new MenuItem(host.getString(R.string.title_fake_check), "fake_check"),
                new MenuItem(host.getString(R.string.change_age), "change_age_tag"),
                new MenuItem(host.getString(R.string.delete_account), "delete_account_tag")
        };
    }

    @Override
    protected int getTitle() {
        return R.string.profile_settings_title;
    }

    private void downloadSettings() {
        RequestManager rm = RequestManager.getInstance();
        // The host serves as both the Activity and the IWaiting argument.
        rm.getSettings(host, new Handler(host, host));
    }

    private void saveSettings(Settings settings) {
        // Only hands the settings to the host.
        host.setSettings(settings);
    }

    private void setSettingsToChildFragments() {
        Settings settings = PrefUtils.getSettings(host);
        host.setSettings(settings);
    }

    private void openFragment(String tag) {
        // A null tag, as after a refresh with no pending click, opens nothing.
        if (tag != null) {
            switch (tag) {
                case "delete_account_tag":
                    showDeleteAccountDialog();
                    break;
                case "change_age_tag":
                    openChangeAgePage();
                    break;
                case MY_PROFILE_TAG:
                    // Both profile entries open the user profile and differ only in the third
                    // argument, 0 here and 2 for pictures.
                    host.showUserProfile(null, null, 0);
                    break;
                case MY_PICTURES_TAG:
                    host.showUserProfile(null, null, 2);
                    break;
                default:
                    host.showFragment(tag);
                    break;
            }
        }
    }

    /*
     * Age is changed on the self service web page
     */
    private void openChangeAgePage() {
        // Changing the age is done on an external self-service web page opened in the browser.
        AppUtils.openBrowser(host, "http://datingsite.example/selfservice/");
    }

    private void showDeleteAccountDialog() {
        // A TextView is used as the dialog content so its text size, in sp, and its padding, in
        // pixels, can be set.
        TextView message = new TextView(host);
        message.setText(R.string.delete_account_message);
        message.setTextSize(18);
        message.setPadding(32, 16, 32, 16);

        AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle(R.string.delete_account)
                .setView(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes only opens the self-service page in the browser; no request deletes
                        // anything inside the app.
                        Uri uri = Uri.parse("http://datingsite.example/selfservice/");
                        AppUtils.openBrowser(getContext(), uri);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No closes the dialog with no other effect.
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private class Handler extends SettingsHandler {

        public Handler(Activity context, IWaiting waiting) {
            super(context, waiting);
        }

        @Override
        protected void onSuccess(Settings settings) {
            // The base handler runs first, before the settings are stored and passed on.
            super.onSuccess(settings);

            // Stores additional options built from the downloaded settings and the current auth
            // token.
            PrefUtils.setAdditionalSettings(host, new DataAdditionalOptions(settings, PrefUtils.getAuthToken(host)));

            saveSettings(settings);
            // Clearing the flag stops onStart from downloading again; onHiddenChanged still
            // downloads each time the fragment is shown.
            setSettingsWasChanged(false);
            // Opens the entry clicked before settings were cached, if any, then clears it so a
            // later refresh does not open it again.
            openFragment(clickedTag);
            clickedTag = null;
        }

        @Override
        protected void onFail() {
            // On failure the screen is left through the host's back handling.
            host.onBackPressed();
        }
    }

}
