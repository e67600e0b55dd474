package net.lanbelix.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanbelix.R;
import net.lanbelix.gcm.GcmBroadcastReceiver;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.LogoutHandler;
import net.lanbelix.models.object.AdditionalPicInfo;
import net.lanbelix.models.object.AlbumItem;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.models.object.UserImage;
import net.lanbelix.models.postdata.DataAdditionalOptions;
import net.lanbelix.models.responses.Chat;
import net.lanbelix.models.responses.ChatDescription;
import net.lanbelix.models.responses.ChatPicItem;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.models.responses.TurboStatus;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.adapter.SideMenuAdapter;
import net.lanbelix.ui.adapter.UsersListAdapter;
import net.lanbelix.ui.fragment.AboutUsFragment;
import net.lanbelix.ui.fragment.DownloadUsersFragment;
import net.lanbelix.ui.fragment.FacebookFragment;
import net.lanbelix.ui.fragment.IBackable;
import net.lanbelix.ui.fragment.PhotoPageFragment;
import net.lanbelix.ui.fragment.ReportFragment;
import net.lanbelix.ui.fragment.UpgradeFragment;
import net.lanbelix.ui.fragment.UserOfAnHourFragment;
import net.lanbelix.ui.fragment.chat.CardFragment;
import net.lanbelix.ui.fragment.chat.ChatFragment;
import net.lanbelix.ui.fragment.chat.ImagesFragment;
import net.lanbelix.ui.fragment.chat.MessagesFragment;
import net.lanbelix.ui.fragment.chat.PicsViewerFragment;
import net.lanbelix.ui.fragment.chat.TemplateFragment;
import net.lanbelix.ui.fragment.contacts.AddFriendFragment;
import net.lanbelix.ui.fragment.contacts.ContactsFragment;
import net.lanbelix.ui.fragment.followers.FollowersFragment;
import net.lanbelix.ui.fragment.guestbook.AbstractGuestbookFragment;
import net.lanbelix.ui.fragment.guestbook.GuestBookFragment;
import net.lanbelix.ui.fragment.guestbook.UserGuestBookFragment;
import net.lanbelix.ui.fragment.hugged.FootprintsFragment;
import net.lanbelix.ui.fragment.hugged.HuggedTabsFragment;
import net.lanbelix.ui.fragment.maintabs.MainTabsIosFragment;
import net.lanbelix.ui.fragment.profile.AddLocationFragment;
import net.lanbelix.ui.fragment.profile.AlbumFragment;
import net.lanbelix.ui.fragment.profile.EditLocationScreen;
import net.lanbelix.ui.fragment.profile.GeneralInfoFragment;
import net.lanbelix.ui.fragment.profile.GetPhotoFragment;
import net.lanbelix.ui.fragment.profile.HeartbeatsFragment;
import net.lanbelix.ui.fragment.profile.MiscellaneousFragment;
import net.lanbelix.ui.fragment.profile.PhotoViewerFragment;
import net.lanbelix.ui.fragment.profile.PreferencesFragment;
import net.lanbelix.ui.fragment.profile.ProfileExtensionsFragment;
import net.lanbelix.ui.fragment.profile.ProfileHeadlinesFragment;
import net.lanbelix.ui.fragment.profile.UserFriendsFragment;
import net.lanbelix.ui.fragment.profile.UserProfileFragment;
import net.lanbelix.ui.fragment.search.SearchOptionsFragment;
import net.lanbelix.ui.fragment.search.SearchResultsFragment;
import net.lanbelix.ui.fragment.settings.AccountInfoFragment;
import net.lanbelix.ui.fragment.settings.AdditionalOptionsFragment;
import net.lanbelix.ui.fragment.settings.DreamTypeFragment;
import net.lanbelix.ui.fragment.settings.FakeCheckFragment;
import net.lanbelix.ui.fragment.settings.ModifyAccountFragment;
import net.lanbelix.ui.fragment.settings.OnlineSettingsFragment;
import net.lanbelix.ui.fragment.settings.PartnerProfileFragment;
import net.lanbelix.ui.fragment.settings.PersonalDataFragment;
import net.lanbelix.ui.fragment.settings.ProfileSettingsFragment;
import net.lanbelix.ui.fragment.voting.EvaluationFragment;
import net.lanbelix.ui.fragment.voting.MyVoteFragment;
import net.lanbelix.ui.fragment.voting.VotingTabsFragment;
import net.lanbelix.utils.ImageUtils;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.billing.IabHelper;

/**
 * The main screen after login: the side menu and every screen reached from it. Screens with a
 * fixed tag are created once in createFragments; each showX method refreshes the arguments of the
 * instance under its tag and shows it. User profiles are created on demand, one per user id, and
 * the screens in RENEWED get a new instance once they were left.
 */
public class MainActivity extends NavigationDrawerActivity {
    // Side menu screens. "radar", "guestbook" and "upgrade to turbo" are also shown by fragments.
    private static final String RADAR_TAG = "radar";
    private static final String MESSAGES_TAG = "messages_tag";
    private static final String CONTACTS_TAG = "contacts_tag";
    private static final String FOLLOWERS_TAG = "followers_tag";
    private static final String GUESTBOOK_TAG = "guestbook";
    /**
     * FootprintsFragment passes this tag to setNewPageKey.
     */
    private static final String FOOTPRINTS_HUGS_TAG = "footprints_hugs";
    private static final String VOTING_TAG = "voting_tabs_tag";
    private static final String USER_OF_AN_HOUR_TAG = "user_of_an_hour_tag";
    private static final String LIVE_FEED_TAG = "fb_live_tag";
    private static final String SEARCH_TAG = "search_tag";
    private static final String SEARCH_RESULT_TAG = "search_result_tag";
    private static final String UPGRADE_TAG = "upgrade to turbo";
    private static final String SETTINGS_TAG = "settings_tag";
    private static final String ABOUT_TAG = "about_tag";
    private static final String LOGOUT_TAG = "logout_tag";

    /**
     * The menu tags of ProfileSettingsFragment; each page reads a Settings under SETTINGS_KEY.
     */
    private static final String[] SETTINGS_PAGE_TAGS = {"online_settings", "additionals options",
            "modify_account", "dream_type", "partner_profile", "my_data", "account_info"};
    private static final String SETTINGS_KEY = "settings_key";

    // Screens reached through showX.
    private static final String CHAT_TAG = "chat_tag";
    private static final String CARDS_TAG = "cards_tag";
    private static final String TEMPLATES_TAG = "templates_tag";
    private static final String IMAGES_TAG = "images_tag";
    private static final String CHAT_PICS_TAG = "chat_pics_tag";
    private static final String PHOTO_VIEWER_TAG = "photo_viewer_tag";
    private static final String PHOTO_PAGE_TAG = "photo_page_tag";
    private static final String ALBUM_TAG = "album_tag";
    private static final String REPORT_TAG = "report_tag";
    private static final String ADD_FRIEND_TAG = "add_friend_tag";
    private static final String HEARTBEATS_TAG = "heartbeats_tag";
    private static final String USER_GUESTBOOK_TAG = "user_guestbook_tag";
    private static final String FOOTPRINTS_TAG = "footprints_tag";
    private static final String USER_FRIENDS_TAG = "user_friends_tag";
    private static final String EVALUATION_TAG = "evaluation_tag";
    private static final String ADD_LOCATION_TAG = "add_location_tag";
    private static final String EDIT_LOCATION_TAG = "edit_location_tag";
    private static final String NEW_VISITORS_TAG = "new_visitors_tag";
    private static final String VISITORS_TAG = "visitors_tag";
    private static final String VISITED_TAG = "visited_tag";
    /**
     * Own profile under this tag, another user's under the tag plus the user id.
     */
    private static final String USER_PROFILE_TAG = "user_profile_tag";

    /**
     * Read by the main tab fragments from MainTabsIosFragment's arguments: true while the tabs
     * are shown again by the back key.
     */
    private static final String FROM_BACK_KEY = "from_back_key";

    /**
     * Full-size picture pages, where no banner is shown (as on the profile's picture tabs).
     */
    private static final List<String> NO_ADS_TAGS =
            Arrays.asList(CHAT_PICS_TAG, PHOTO_VIEWER_TAG, PHOTO_PAGE_TAG, ALBUM_TAG);

    /**
     * The screens that SupportHostActivity removes when they are left, the report screen, and those
     * that keep a choice of the last visit in fields (add friend's emotion, add location's marker,
     * a user's friends' search).
     */
    private static final List<Class<?>> RENEWED = Arrays.<Class<?>>asList(UserProfileFragment.class,
            AlbumFragment.class, PhotoPageFragment.class, GeneralInfoFragment.class,
            MiscellaneousFragment.class, ProfileExtensionsFragment.class, ProfileHeadlinesFragment.class,
            ReportFragment.class, AddFriendFragment.class, AddLocationFragment.class, UserFriendsFragment.class);

    /**
     * True between onStart and onStop, so a notification tapped over this screen reuses it.
     */
    private static boolean active;

    /**
     * True until the main tabs have handled the first location of this session.
     */
    public boolean isInit = true;

    private SideMenuAdapter sideMenuAdapter;
    private View header;

    public static boolean isActivityActive() {
        return active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateAvatar();
        updateMood(getIntent().getStringExtra("mood"));

        // Pushes arrive from GcmBroadcastReceiver as a local broadcast with ACTION_SEND.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(pushReceiver, new IntentFilter(Intent.ACTION_SEND));
        // Avatar changes are sent as a global broadcast with type 1.
        registerReceiver(avatarReceiver, new IntentFilter("main_activity_broadcast_action"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        unregisterReceiver(avatarReceiver);
        super.onDestroy();
    }

    @Override
    protected Map<String, Fragment> createFragments() {
        Map<String, Fragment> fragments = new HashMap<>();
        fragments.put(RADAR_TAG, new MainTabsIosFragment());
        fragments.put(MESSAGES_TAG, new MessagesFragment());
        fragments.put(CONTACTS_TAG, new ContactsFragment());
        fragments.put(FOLLOWERS_TAG, new FollowersFragment());
        fragments.put(GUESTBOOK_TAG, new GuestBookFragment());
        fragments.put(FOOTPRINTS_HUGS_TAG, new HuggedTabsFragment());
        fragments.put(VOTING_TAG, new VotingTabsFragment());
        fragments.put(USER_OF_AN_HOUR_TAG, new UserOfAnHourFragment());
        fragments.put(LIVE_FEED_TAG, new FacebookFragment());
        fragments.put(SEARCH_TAG, new SearchOptionsFragment());
        fragments.put(SEARCH_RESULT_TAG, new SearchResultsFragment());
        fragments.put(UPGRADE_TAG, new UpgradeFragment());
        fragments.put(SETTINGS_TAG, new ProfileSettingsFragment());
        fragments.put(ABOUT_TAG, new AboutUsFragment());

        fragments.put("online_settings", new OnlineSettingsFragment());
        fragments.put("additionals options", new AdditionalOptionsFragment());
        fragments.put("modify_account", new ModifyAccountFragment());
        fragments.put("dream_type", new DreamTypeFragment());
        fragments.put("partner_profile", new PartnerProfileFragment());
        fragments.put("my_data", new PersonalDataFragment());
        fragments.put("account_info", new AccountInfoFragment());
        fragments.put("fake_check", new FakeCheckFragment());

        // Opened from the profile's About tab with showFragment(tag, false).
        fragments.put("general_info_tag", new GeneralInfoFragment());
        fragments.put("preferences_tag", new PreferencesFragment());
        fragments.put("miscellaneous_tag", new MiscellaneousFragment());
        fragments.put("profile_extensions_tag", new ProfileExtensionsFragment());
        fragments.put("profile_headlines_tag", new ProfileHeadlinesFragment());

        fragments.put(CHAT_TAG, new ChatFragment());
        fragments.put(CARDS_TAG, new CardFragment());
        fragments.put(TEMPLATES_TAG, new TemplateFragment());
        fragments.put(IMAGES_TAG, new ImagesFragment());
        fragments.put(CHAT_PICS_TAG, new PicsViewerFragment());
        fragments.put(PHOTO_VIEWER_TAG, new PhotoViewerFragment());
        fragments.put(PHOTO_PAGE_TAG, new PhotoPageFragment());
        fragments.put(ALBUM_TAG, new AlbumFragment());
        fragments.put(REPORT_TAG, new ReportFragment());
        fragments.put(ADD_FRIEND_TAG, new AddFriendFragment());
        fragments.put(HEARTBEATS_TAG, new HeartbeatsFragment());
        fragments.put(USER_GUESTBOOK_TAG, new UserGuestBookFragment());
        fragments.put(FOOTPRINTS_TAG, new FootprintsFragment());
        fragments.put(USER_FRIENDS_TAG, new UserFriendsFragment());
        fragments.put(EVALUATION_TAG, new EvaluationFragment());
        fragments.put(ADD_LOCATION_TAG, new AddLocationFragment());
        fragments.put(EDIT_LOCATION_TAG, new EditLocationScreen());
        // Download types VISITORS_NEW, VISITORS_ALL and VISITED of DownloadUsersFragment.
        fragments.put(NEW_VISITORS_TAG, VisitorsFragment.create(104, R.string.title_new_visitors));
        fragments.put(VISITORS_TAG, VisitorsFragment.create(103, R.string.title_visitors));
        fragments.put(VISITED_TAG, VisitorsFragment.create(102, R.string.title_visited));
        return fragments;
    }

    @Override
    protected String getDefaultFragmentTag() {
        return RADAR_TAG;
    }

    /**
     * No banner for a turbo or ad-free account, nor on the full-size picture pages.
     */
    @Override
    public void checkAdsAvailableOnPage(String tag) {
        // After a forced logout the session, and with it the stored profile, is already gone.
        if (PrefUtils.getMyProfile(this) == null) return;
        TurboStatus status = PrefUtils.getTurboStatus(this);
        boolean adsOff = status.isTurbo() || !status.isAdvertising();
        setAdsHideState(adsOff || NO_ADS_TAGS.contains(tag));
    }

    /**
     * The guestbook and live feed entries are left out when the additional options disable them.
     * The messages counter starts from the stored profile.
     */
    @Override
    protected void initSidebar(ListView menu, View header) {
        this.header = header;
        MyProfile profile = PrefUtils.getMyProfile(this);
        ((TextView) header.findViewById(R.id.name)).setText(profile.getName());

        DataAdditionalOptions options = PrefUtils.getAdditionalSettings(this);
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(getString(R.string.side_menu_radar), RADAR_TAG));
        items.add(new MenuItem(getString(R.string.messages_title), MESSAGES_TAG,
                profile.getNewMessages()));
        items.add(new MenuItem(getString(R.string.ab_title_contacts), CONTACTS_TAG));
        items.add(new MenuItem(getString(R.string.ab_title_followers), FOLLOWERS_TAG));
        if (!options.disable_guest_book) {
            items.add(new MenuItem(getString(R.string.ab_title_guestbook), GUESTBOOK_TAG));
        }
        items.add(new MenuItem(getString(R.string.footprints_hugged_title), FOOTPRINTS_HUGS_TAG));
        items.add(new MenuItem(getString(R.string.side_menu_voting), VOTING_TAG));
        items.add(new MenuItem(getString(R.string.title_user_of_an_hour), USER_OF_AN_HOUR_TAG));
        if (!options.disable_fb_live_system) {
            items.add(new MenuItem(getString(R.string.title_fb_live_system), LIVE_FEED_TAG));
        }
        items.add(new MenuItem(getString(R.string.search_options), SEARCH_TAG));
        items.add(new MenuItem(getString(R.string.upgrade), UPGRADE_TAG));
        items.add(new MenuItem(getString(R.string.profile_settings_title), SETTINGS_TAG));
        items.add(new MenuItem(getString(R.string.side_menu_about), ABOUT_TAG));
        items.add(new MenuItem(getString(R.string.side_menu_logout), LOGOUT_TAG));

        sideMenuAdapter = new SideMenuAdapter(this, items.toArray(new MenuItem[items.size()]));
        menu.setAdapter(sideMenuAdapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tag = sideMenuAdapter.getItem(position).getTag();
                closeSideBar();
                if (LOGOUT_TAG.equals(tag)) {
                    logout();
                } else {
                    resetTabToDefault(tag);
                    showFragment(tag);
                }
            }
        });
    }

    /**
     * Ends the session on the server, then clears it here and opens login as a new task, as a
     * forced logout in GsonResponseHandler does.
     */
    private void logout() {
        RequestManager rm = RequestManager.getInstance();
        rm.logout(this, new LogoutHandler(this, this) {
            @Override
            protected void onSuccess(Response response) {
                super.onSuccess(response);
                PrefUtils.clearSession(MainActivity.this);
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showFragment(String tag) {
        setFromBack(false);
        renew(tag);
        super.showFragment(tag);
    }

    @Override
    public void showFragment(String tag, boolean removeOld) {
        renew(tag);
        super.showFragment(tag, removeOld);
    }

    /**
     * A screen that was left is destroyed, and these keep what they set up (a profile's tab pager,
     * the report types, a choice) in fields, so one that the FragmentManager no longer holds is shown as a
     * new instance with the old one's arguments.
     */
    private void renew(String tag) {
        Fragment old = getCachedFragment(tag);
        if (RENEWED.contains(old.getClass()) && getSupportFragmentManager().findFragmentByTag(tag) == null) {
            addFragment(tag, Fragment.instantiate(this, old.getClass().getName(), old.getArguments()));
        }
    }

    /**
     * The action bars send the menu, back and logo clicks here; other clicks go to the banner.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_menu:
                showSideBar(!isSideBarOpen());
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.logo_image:
                showFragment(RADAR_TAG);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Closes the drawer first. A current IBackable fragment that returns false keeps the screen.
     * At the first back stack entry the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (isSideBarOpen()) {
            closeSideBar();
            return;
        }
        Fragment current = getCurrentFragment();
        if (current instanceof IBackable && !((IBackable) current).onBackPressed()) {
            return;
        }
        if (current instanceof ImagesFragment) {
            ((ImagesFragment) current).onBackPressed();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            setFromBack(true);
            popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Goes back one entry. The banner state of the page below is set before the pop, so a page
     * that decides it itself on resume (the profile) still has the last word.
     */
    public void popBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 1) {
            checkAdsAvailableOnPage(fm.getBackStackEntryAt(count - 2).getName());
            fm.popBackStackImmediate();
        }
    }

    private void setFromBack(boolean fromBack) {
        getFragmentByTag(RADAR_TAG).getArguments().putBoolean(FROM_BACK_KEY, fromBack);
    }

    /**
     * Billing results go to the upgrade screen's helper, location results to LocationUpdater.
     * The photo check's pictures (request codes 0 to 3) go to it while it is shown. Camera and
     * gallery results for the avatar (1, 2) and album pictures (3, 4) are sent as the local
     * broadcasts UserProfileFragment and AlbumFragment listen to; any other result goes to the
     * current fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UpgradeFragment upgrade = (UpgradeFragment) getFragmentByTag(UPGRADE_TAG);
        IabHelper billing = upgrade.getBillingHelper();
        if (billing != null && billing.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == RESOLVE_GOOGLE_API_ERROR_CODE
                || requestCode == CHECK_SETTINGS_REQUEST_CODE) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (getCurrentFragment() instanceof FakeCheckFragment) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK && requestCode >= GetPhotoFragment.AVATAR_FROM_CAMERA
                && requestCode <= GetPhotoFragment.ALBUM_PHOTO_FROM_GALLERY) {
            sendPhotoBroadcast(requestCode, data);
        } else {
            Fragment current = getCurrentFragment();
            if (current != null) {
                current.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void sendPhotoBroadcast(int requestCode, Intent data) {
        boolean isAvatar = requestCode == GetPhotoFragment.AVATAR_FROM_CAMERA
                || requestCode == GetPhotoFragment.AVATAR_FROM_GALLERY;
        boolean isFromGallery = requestCode == GetPhotoFragment.AVATAR_FROM_GALLERY
                || requestCode == GetPhotoFragment.ALBUM_PHOTO_FROM_GALLERY;
        Intent intent = new Intent(isAvatar ? GetPhotoFragment.AVATAR_UPLOAD_ACTION
                : GetPhotoFragment.PHOTO_UPLOAD_ACTION);
        intent.putExtra(GetPhotoFragment.EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(GetPhotoFragment.PHOTO_UPLOAD_FROM_GALLERY, isFromGallery);
        if (isFromGallery && data != null && data.getData() != null) {
            intent.putExtra(GetPhotoFragment.DATA_FROM_GALLERY, data.getData().toString());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shown when the account's list limit is reached; the upgrade button opens the upgrade screen.
     */
    public void showLimitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.limit_reached_message)
                .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFragment(UPGRADE_TAG);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private Bundle getArgs(String tag) {
        return getFragmentByTag(tag).getArguments();
    }

    public void showChat(Chat chat, boolean isUserDeleted) {
        Bundle args = getArgs(CHAT_TAG);
        args.putSerializable(ChatFragment.CHAT_DESCR_KEY, chat);
        args.putBoolean(ChatFragment.CHAT_DESCR_IS_DELETED_USER, isUserDeleted);
        showFragment(CHAT_TAG);
    }

    public void showCards() {
        showFragment(CARDS_TAG);
    }

    public void showTemplates() {
        showFragment(TEMPLATES_TAG);
    }

    public void showImages() {
        showFragment(IMAGES_TAG);
    }

    /**
     * The chat reads the card, template and images from its arguments when it starts again. The
     * card and template screens close themselves; the images screen is closed here.
     */
    public void addCardToChat(String cardName) {
        getArgs(CHAT_TAG).putString(CardFragment.SELECTED_CARD_NAME_KEY, cardName);
    }

    public void addTemplateToChat(String template) {
        getArgs(CHAT_TAG).putString(TemplateFragment.TEMPLATE_KEY, template);
    }

    public void addImagesToChat(String text, ArrayList<UserImage> images) {
        Bundle args = getArgs(CHAT_TAG);
        args.putString(ImagesFragment.IMAGES_DESCRIPTION_KEY, text);
        args.putSerializable(ImagesFragment.SELECTED_IMAGES_KEY, images);
        popBackStack();
    }

    /**
     * Drops the chat history kept in the chat's arguments, as after a deleted chat.
     */
    public void resetChatHistory() {
        Bundle args = getArgs(CHAT_TAG);
        args.putSerializable(ChatFragment.CHAT_HISTORY_DESCR_KEY, null);
        args.putSerializable(ChatFragment.CHAT_HISTORY_KEY, null);
    }

    public void showChatPics(ArrayList<ChatPicItem> pics, Integer selected) {
        Bundle args = getArgs(CHAT_PICS_TAG);
        args.putSerializable(PicsViewerFragment.CHAT_PICS_KEY, pics);
        args.putInt(PicsViewerFragment.SELECTED_PIC_KEY, selected != null ? selected : 0);
        showFragment(CHAT_PICS_TAG);
    }

    public void showUserProfile(UserProfile profile, UserInfo userInfo, int tab) {
        showUserProfile(profile, userInfo, false, tab);
    }

    /**
     * A null profile opens the own profile. EXTRA_FROM_CHAT and EXTRA_TAB_TO_OPEN are one key, so
     * the tab is stored only when not coming from a chat.
     */
    public void showUserProfile(UserProfile profile, UserInfo userInfo, boolean fromChat, int tab) {
        int userId = profile == null ? 0 : profile.getUserId();
        String tag = USER_PROFILE_TAG + (userId == 0 ? "" : userId);
        Fragment fragment = getFragmentByTag(tag);
        if (fragment == null) {
            fragment = new UserProfileFragment();
            addFragment(tag, fragment);
        }
        Bundle args = fragment.getArguments();
        if (profile != null) {
            args.putSerializable(UserProfileFragment.EXTRA_USER_PROFILE, profile);
            args.putSerializable(UserProfileFragment.EXTRA_USER_INFO, userInfo);
            // The given profile is newer than one left there by AddFriendFragment.
            args.remove(USER_PROFILE_TAG);
        }
        if (fromChat) {
            args.putBoolean(UserProfileFragment.EXTRA_FROM_CHAT, true);
        } else {
            args.putInt(UserProfileFragment.EXTRA_TAB_TO_OPEN, tab);
        }
        showFragment(tag);
    }

    public void showPicFragment(AlbumPicItem picture, String title, AdditionalPicInfo picInfo) {
        Bundle args = getArgs(PHOTO_PAGE_TAG);
        args.putSerializable(PhotoPageFragment.EXTRA_PICTURE, picture);
        args.putSerializable(PhotoPageFragment.EXTRA_PICTURE_INFO, picInfo);
        args.putString(PhotoPageFragment.EXTRA_PICTURE_NUMBER, title);
        showFragment(PHOTO_PAGE_TAG);
    }

    public void showPhotoViewer(ArrayList<AlbumPicItem> pictures, AdditionalPicInfo picInfo,
                                int position) {
        Bundle args = getArgs(PHOTO_VIEWER_TAG);
        args.putSerializable(PhotoPageFragment.EXTRA_PICTURE, pictures);
        args.putSerializable(PhotoPageFragment.EXTRA_PICTURE_INFO, picInfo);
        args.putInt(PhotoViewerFragment.CURRENT_POS_KEY, position);
        showFragment(PHOTO_VIEWER_TAG);
    }

    public void showAlbumFragment(AlbumItem album, int userId) {
        Bundle args = getArgs(ALBUM_TAG);
        args.putSerializable(AlbumFragment.EXTRA_ALBUM, album);
        args.putInt(AlbumFragment.EXTRA_USER_ID, userId);
        showFragment(ALBUM_TAG);
    }

    public void showReportFragment(UserInfo userInfo) {
        getArgs(REPORT_TAG).putSerializable(ReportFragment.EXTRA_USER_INFO, userInfo);
        showFragment(REPORT_TAG);
    }

    public void editUser(int userId) {
        getArgs(ADD_FRIEND_TAG).putInt(AddFriendFragment.EXTRA_USER_PROFILE_ID, userId);
        showFragment(ADD_FRIEND_TAG);
    }

    /**
     * NEW_PAGE_KEY keeps the list of the previous user from being restored.
     */
    public void showHeartbeats(int userId) {
        Bundle args = getArgs(HEARTBEATS_TAG);
        args.putInt(HeartbeatsFragment.EXTRA_USER_ID, userId);
        args.putBoolean(DownloadUsersFragment.NEW_PAGE_KEY, true);
        showFragment(HEARTBEATS_TAG);
    }

    public void showUserGuestBook(int userId) {
        Bundle args = getArgs(USER_GUESTBOOK_TAG);
        args.putInt(UserGuestBookFragment.EXTRA_USER_ID, userId);
        args.putBoolean(AbstractGuestbookFragment.NEW_GUESTBOOK_KEY, true);
        showFragment(USER_GUESTBOOK_TAG);
    }

    public void showUserFriends(UserInfo user) {
        Bundle args = getArgs(USER_FRIENDS_TAG);
        args.putSerializable(UserFriendsFragment.USER_INFO_KEY, user);
        args.putBoolean(DownloadUsersFragment.NEW_PAGE_KEY, true);
        showFragment(USER_FRIENDS_TAG);
    }

    public void showFootprints(UserInfo user) {
        getArgs(FOOTPRINTS_TAG).putSerializable(FootprintsFragment.USER_FOOTS_KEY, user);
        showFragment(FOOTPRINTS_TAG);
    }

    /**
     * Opens the footprints and hugs tabs on the footprint tab, or on the hugged tab.
     */
    public void showFootAndHugsTab(boolean isFootTab, boolean isHugTab) {
        getArgs(FOOTPRINTS_HUGS_TAG).putBoolean(HuggedTabsFragment.IS_FOOT_TAB_DEFAULT, isFootTab);
        showFragment(FOOTPRINTS_HUGS_TAG);
    }

    public void showEvaluation(MyVoteFragment.Type type) {
        Bundle args = getArgs(EVALUATION_TAG);
        args.putSerializable(MyVoteFragment.Type.class.getSimpleName(), type);
        args.putBoolean(DownloadUsersFragment.NEW_PAGE_KEY, true);
        showFragment(EVALUATION_TAG);
    }

    public void showFriends() {
        showFragment(CONTACTS_TAG);
    }

    public void showMessages() {
        showFragment(MESSAGES_TAG);
    }

    public void showNewVisitors() {
        getArgs(NEW_VISITORS_TAG).putBoolean(DownloadUsersFragment.NEW_PAGE_KEY, true);
        showFragment(NEW_VISITORS_TAG);
    }

    public void showVisitors() {
        getArgs(VISITORS_TAG).putBoolean(DownloadUsersFragment.NEW_PAGE_KEY, true);
        showFragment(VISITORS_TAG);
    }

    public void showVisited() {
        getArgs(VISITED_TAG).putBoolean(DownloadUsersFragment.NEW_PAGE_KEY, true);
        showFragment(VISITED_TAG);
    }

    public void showEditLocation() {
        showFragment(EDIT_LOCATION_TAG);
    }

    public void addNewLocation() {
        getArgs(ADD_LOCATION_TAG).remove(AddLocationFragment.EDIT_LOCATION_KEY);
        showFragment(ADD_LOCATION_TAG);
    }

    public void editLocation(LocationResponse location) {
        getArgs(ADD_LOCATION_TAG).putSerializable(AddLocationFragment.EDIT_LOCATION_KEY, location);
        showFragment(ADD_LOCATION_TAG);
    }

    /**
     * Makes the child page value of the tab screen under key download its list again.
     */
    public void setNewPageKey(String key, String value) {
        Fragment tabs = getFragmentByTag(key);
        Fragment page = tabs.getChildFragmentManager().findFragmentByTag(value);
        if (page != null) {
            page.getArguments().putBoolean(DownloadUsersFragment.NEW_PAGE_KEY, true);
        }
    }

    /**
     * Hands the settings to every settings page under SETTINGS_KEY.
     */
    public void setSettings(Settings settings) {
        for (String tag : SETTINGS_PAGE_TAGS) {
            getArgs(tag).putSerializable(SETTINGS_KEY, settings);
        }
    }

    /**
     * The settings menu downloads the settings again on its next start.
     */
    public void notifySettingsChanged() {
        ((ProfileSettingsFragment) getFragmentByTag(SETTINGS_TAG)).setSettingsWasChanged(true);
    }

    public void updateMood(String mood) {
        ((TextView) header.findViewById(R.id.mood)).setText(mood);
    }

    public void updateAvatar() {
        MyProfile profile = PrefUtils.getMyProfile(this);
        ImageView photo = (ImageView) header.findViewById(R.id.photo);
        ImageUtils.downloadAvatar(this, photo, null, profile.getAvatarUrl());
    }

    /**
     * Sets the menu counters from the stored profile.
     */
    public void checkNotify() {
        MyProfile profile = PrefUtils.getMyProfile(this);
        sideMenuAdapter.setNotifyCount(MESSAGES_TAG, profile.getNewMessages());
    }

    public void setNewMsgCount(int count) {
        sideMenuAdapter.setNotifyCount(MESSAGES_TAG, count);
    }

    public void incChatNotify() {
        sideMenuAdapter.incrementCounter(MESSAGES_TAG);
    }

    public void decChatMsgsMenuItem(int count) {
        sideMenuAdapter.decItemCounter(MESSAGES_TAG, count);
    }

    public void decGuestbookNotify() {
        sideMenuAdapter.decItemCounter(GUESTBOOK_TAG, 1);
    }

    /**
     * A new message goes to the open chat, which counts it itself when it is for another chat;
     * without an open chat it is counted here. The badges of the main tabs are read again.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra(GcmBroadcastReceiver.TYPE_KEY);
            String userId = intent.getStringExtra(GcmBroadcastReceiver.USER_ID_KEY);
            ChatFragment chat = (ChatFragment) getFragmentByTag(CHAT_TAG);
            if (GcmBroadcastReceiver.NEW_MESSAGE.equals(type)) {
                if (chat.isVisible()) {
                    ChatDescription descr = new ChatDescription();
                    descr.setId(userId);
                    chat.addMsgToChat(descr);
                } else {
                    incChatNotify();
                }
            } else if (GcmBroadcastReceiver.MESSAGE_VIEWED.equals(type)) {
                if (chat.isVisible()) {
                    chat.messageSeen(userId);
                }
            } else if (GcmBroadcastReceiver.GUESTBOOK_ENTRY.equals(type)) {
                sideMenuAdapter.incrementCounter(GUESTBOOK_TAG);
            }
            MainTabsIosFragment tabs = (MainTabsIosFragment) getFragmentByTag(RADAR_TAG);
            if (tabs.isVisible()) {
                tabs.refreshProfile();
            }
        }
    };

    private final BroadcastReceiver avatarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("broadcast_type_action", 0) == 1) {
                updateAvatar();
            }
        }
    };

    /**
     * Users list for the visitor download types, which no other list fragment downloads. The
     * download type and the title come from the arguments.
     */
    public static class VisitorsFragment extends DownloadUsersFragment {
        private static final String DOWNLOAD_TYPE_KEY = "download_type";
        private static final String TITLE_KEY = "title";

        static VisitorsFragment create(int downloadType, int title) {
            VisitorsFragment fragment = new VisitorsFragment();
            fragment.getArguments().putInt(DOWNLOAD_TYPE_KEY, downloadType);
            fragment.getArguments().putInt(TITLE_KEY, title);
            return fragment;
        }

        @Override
        protected int getDownloadType() {
            return getArguments().getInt(DOWNLOAD_TYPE_KEY);
        }

        @Override
        protected int getTitle() {
            return getArguments().getInt(TITLE_KEY);
        }

        /**
         * The rows show when each visit was.
         */
        @Override
        protected int getUsersListType() {
            return getDownloadType() == VISITED ? UsersListAdapter.USER_VISITED : UsersListAdapter.USER_VISITORS;
        }
    }
}
