/*
 * Shows a profile screen, either the signed-in user's own (no profile argument, so userProfile is
 * null) or another user's, and that null check picks the branch in most methods. onCreateView
 * reads the arguments, loads the own profile from preferences, fills the action bar and header,
 * and builds a segmented bar whose buttons drive a pager that cannot be swiped. onResume fetches
 * albums once; the albums handler then builds the pager, and the header slides up as the current
 * page scrolls through the ScrollTabHolder callbacks. Footprint, hug, hide-visit, avatar, partner
 * and ignore actions each send a RequestManager request, and an inner handler updates the views
 * only on success.
 */
package net.lanbelix.ui.fragment.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import info.hoang8f.android.segmented.SegmentedGroup;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.URLS;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.CuddleHandler;
import net.lanbelix.http.handler.GetAlbumsHandler;
import net.lanbelix.http.handler.GetMyPicturesHandler;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.http.handler.HideYouVisitHandler;
import net.lanbelix.http.handler.ImagesHandler;
import net.lanbelix.http.handler.SetAvatarHandler;
import net.lanbelix.http.handler.UserProfileHandler;
import net.lanbelix.http.handler.UsersHandler;
import net.lanbelix.models.object.AlbumItem;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.object.FootprintItem;
import net.lanbelix.models.object.Photo;
import net.lanbelix.models.postdata.FootprintsInfo;
import net.lanbelix.models.responses.Chat;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.GetAlbumsResponse;
import net.lanbelix.models.responses.GetUsersResponse;
import net.lanbelix.models.responses.MyPictures;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.adapter.RoundedTransformation;
import net.lanbelix.ui.adapter.TabPagerAdapter;
import net.lanbelix.ui.scrolltab.ScrollTabHolder;
import net.lanbelix.ui.widget.DialogAddAction;
import net.lanbelix.ui.widget.DialogChoosePicSource;
import net.lanbelix.ui.widget.DialogChoosePicture;
import net.lanbelix.ui.widget.DialogFootprint;
import net.lanbelix.ui.widget.DialogIgnoreUser;
import net.lanbelix.ui.widget.MyPopupWindow;
import net.lanbelix.ui.widget.ViewPagerWithoutSwipe;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.AssetsUtils;
import net.lanbelix.utils.HelperImage;
import net.lanbelix.utils.ImageUtils;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.RangeUtils;
import net.lanbelix.utils.TakePhotoUtils;
import net.lanbelix.utils.font.CusFntTextView;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Acts as its own ScrollTabHolder so pages report their scrolling here, hears page changes through
 * the tab strip, handles clicks for every clickable view it wires up, and turns segmented-bar
 * checks into page changes.
 */
public class UserProfileFragment extends GetPhotoFragment implements ScrollTabHolder,
        ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Argument keys: EXTRA_USER_PROFILE switches to the other-user mode, EXTRA_FROM_CHAT makes the
     * chat icon go back, and EXTRA_TAB_TO_OPEN set to 2 opens the pictures page once.
     */
    public static final String EXTRA_USER_PROFILE = "extra_user_profile";
    public static final String EXTRA_USER_INFO = "extra_user_info";
    public static final String EXTRA_FROM_CHAT = "extra_back_from_chat";
    public static final String EXTRA_TAB_TO_OPEN = "extra_tab_to_open";
    /**
     * Pager page indices. checksAds shows ads on pages 0 and 1 only, and firstLaunchCheck opens
     * page 2.
     */
    public static final int TAB_ABOUT = 0;
    public static final int TAB_PICS = 2;

    private SegmentedGroup segmented;

    private View mHeader;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPagerWithoutSwipe mViewPager;
    private TabPagerAdapter mPagerAdapter;

    private TextView abStatus;
    private CheckedTextView abTitle;
    private ImageView profilePhoto, mobileIcon, heardIcon,
            cleverIcon, sharePicsIcon, footprintIcon, chatIcon, addIcon,
            bearIcon, eyeIcon, footprints_1, footprints_2, editPhoto;
    private TextView userDistance, userCity, userCountry, userYear, userHeight, userAnother, formatValues;
    /**
     * Null means the own profile is shown; initUI, initAB, createActionBar, the popup menu and the
     * request methods all branch on this.
     */
    private UserProfile userProfile;
    /**
     * Passed to chat, friends, report and ignore screens; checkUserInfo builds it from userProfile
     * when the caller gave none.
     */
    private UserInfo userInfo;
    /**
     * Read from preferences in init and checkAvatar, and saved back when a new avatar is set.
     */
    private MyProfile myProfile;
    /**
     * Cached action bar height in pixels; 0 means it has not been resolved yet.
     */
    private int mActionBarHeight;

    /**
     * mMinHeaderTranslation is the lowest header offset, -header height + action bar height; with
     * a 300px header and a 168px bar it is -132, so a 168px strip of header always stays visible.
     */
    private int mMinHeaderTranslation, mHeaderHeight, mMinHeaderHeight;

    private TypedValue mTypedValue = new TypedValue();

    private int currentTabPosition;

    /**
     * One popup reused for both footprint icons; showPopup swaps its content each time.
     */
    private PopupWindow footsPopup;

    private ImageView knownPersonally;
    private ImageView storeSecret;
    private ImageView partnerPhoto;
    private ImageView fakecheckIcon;
    private ImageView directBuddy;

    /**
     * Last albums result, handed to TabPagerAdapter when the pager is created or to the albums
     * page when it already exists.
     */
    private AlbumItem[] albums;
    /**
     * When true, the next onResume fetches albums instead of just attaching the pager; it is
     * cleared as soon as the request is sent.
     */
    boolean isUpdateRequired = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: getExtras sets the mode before init and initAB branch on it, init loads
        // myProfile before initAB reads it, and findUI must find the views before initUI and
        // initBar use them.
        View rootView = inflater.inflate(R.layout.fragment_user_profile,
                container, false);

        getExtras();
        init();
        initPhotoEditReceiver();
        initAB();
        findUI(rootView);
        initUI();
        initBar();
        return rootView;
    }

    /**
     * Reads the arguments before the base attach so userProfile and userInfo already hold the
     * chosen mode.
     */
    @Override
    public void onAttach(Activity activity) {
        getExtras();
        super.onAttach(activity);
    }

    /**
     * Refreshes the profile, then loads albums (which builds or reattaches the pager), redraws the
     * own avatar, friend icons and ad state; checksAds reads the pager's current page.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserProfile();
        getAlbums();
        checkAvatar();
        updateIcons();
        checksAds();
    }

    /**
     * Reads the "user_profile_tag" key, not EXTRA_USER_PROFILE, and replaces userProfile only when
     * that entry is present, so it never switches back to own mode. Requires an arguments bundle.
     */
    private void refreshUserProfile() {
        UserProfile profile = (UserProfile) getArguments().getSerializable("user_profile_tag");
        if (profile != null) {
            userProfile = profile;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyChildAboutHiddenStateChanged(hidden);
        }
        checkAvatar();
        checksAds();
    }

    /**
     * Runs only in own mode and only after findUI; it rereads myProfile from preferences so an
     * avatar saved elsewhere shows up.
     */
    private void checkAvatar() {
        if (profilePhoto != null && userProfile == null) {
            myProfile = PrefUtils.getMyProfile(host);
            downloadPhoto(profilePhoto, null, myProfile.getAvatarUrl(), null);
        }
    }

    /**
     * Runs only for friends; for other users these icons keep whatever visibility the layout or
     * initUI gave them. The known-personally icon shows only when the value is exactly 2.
     */
    private void updateIcons() {
        if (userProfile != null && userProfile.is_friend()) {
            heardIcon.setVisibility(userProfile.isHas_heart() ? VISIBLE : GONE);
            cleverIcon.setVisibility(userProfile.is_best_friend() ? VISIBLE : GONE);
            sharePicsIcon.setVisibility(userProfile.isShare_private_pictures() ? VISIBLE : GONE);
            fakecheckIcon.setVisibility(userProfile.isFakeChecked() ? VISIBLE : GONE);
            storeSecret.setVisibility(userProfile.isStoredAsSecret() ? VISIBLE : GONE);
            directBuddy.setVisibility(userProfile.is_direct_friend() ? VISIBLE : GONE);
            knownPersonally.setVisibility(userProfile.get_known_personally() == 2 ? VISIBLE : GONE);
        }
    }

    @Override
    protected String getBroadcastAction() {
        return "avatar_upload_action";
    }

    /**
     * The presence of the EXTRA_USER_PROFILE key picks other-user mode; without it userProfile
     * becomes null and userInfo is left as it was.
     */
    private void getExtras() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_USER_PROFILE)) {
            userProfile = (UserProfile) getArguments().getSerializable(EXTRA_USER_PROFILE);
            userInfo = (UserInfo) getArguments().getSerializable(EXTRA_USER_INFO);
            checkUserInfo();
        } else {
            userProfile = null;
        }
    }

    /**
     * Builds a chat entry from the profile's name, id as a string, avatar, mood and online flag,
     * so later screens always get a UserInfo in other-user mode.
     */
    private void checkUserInfo() {
        if (userInfo == null && userProfile != null) {
            userInfo = new UserInfo(new Chat(userProfile.getName(), userProfile.getUserId() + "",
                    userProfile.getAvatar_url(), userProfile.getMood(), userProfile.is_online(), false));
        }
    }

    /**
     * mMinHeaderHeight equals the full header height, so the header can slide up by its height
     * minus the action bar height. getActionBarHeight uses getActivity, so the fragment must be
     * attached here.
     */
    private void init() {
        utils = TakePhotoUtils.getInstance(host);
        myProfile = PrefUtils.getMyProfile(host);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.profile_header_height);
        mMinHeaderHeight = mHeaderHeight;
        mMinHeaderTranslation = -mMinHeaderHeight + getActionBarHeight();
    }

    /**
     * Own mode: name plus a space, checked mark on, and the mood text looked up from the dropdown
     * options (left unset if no match). Other users: status hidden when offline, the check mark
     * follows the online flag, and the mood is shown as raw text.
     */
    private void initAB() {
        if (userProfile == null) {
            abTitle.setText(myProfile.getName() + " ");
            abTitle.setChecked(true);
            DropdownOption mood = AppUtils.getSelectedDropdownOption(myProfile.getMood());
            if (mood != null) {
                abStatus.setText(mood.getText());
            }
        } else {
            if (!userProfile.is_online()) {
                abStatus.setVisibility(GONE);
            }
            abTitle.setText(userProfile.getName() + " ");
            abTitle.setChecked(userProfile.is_online());
            abStatus.setText(userProfile.getMood());
        }
    }

    /**
     * Caches every header view. The footprint icons open their text popup on click, and the popup
     * has a white background and closes when touched outside.
     */
    private void findUI(View rootView) {
        mHeader = rootView.findViewById(R.id.header);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        mViewPager = (ViewPagerWithoutSwipe) rootView.findViewById(R.id.pager);

        profilePhoto = (ImageView) rootView.findViewById(R.id.user_profile_photo);

        fakecheckIcon = (ImageView) rootView.findViewById(R.id.was_fake_checked_icon);
        knownPersonally = (ImageView) rootView.findViewById(R.id.is_known_personally_icon);
        storeSecret = (ImageView) rootView.findViewById(R.id.store_as_secret);
        directBuddy = (ImageView) rootView.findViewById(R.id.direct_buddy);

        mobileIcon = (ImageView) rootView.findViewById(R.id.is_mobile_icon);
        heardIcon = (ImageView) rootView.findViewById(R.id.heard_icon);
        cleverIcon = (ImageView) rootView.findViewById(R.id.clever_icon);
        sharePicsIcon = (ImageView) rootView.findViewById(R.id.share_private_pics_icon);
        footprintIcon = (ImageView) rootView.findViewById(R.id.footprint_icon);
        chatIcon = (ImageView) rootView.findViewById(R.id.chat_icon);
        addIcon = (ImageView) rootView.findViewById(R.id.add_icon);
        bearIcon = (ImageView) rootView.findViewById(R.id.bear_icon);
        eyeIcon = (ImageView) rootView.findViewById(R.id.eye_icon);
        footprints_1 = (ImageView) rootView.findViewById(R.id.footprints);
        footprints_1.setOnClickListener(this);
        footprints_2 = (ImageView) rootView.findViewById(R.id.footprints2);
        footprints_2.setOnClickListener(this);

        footsPopup = new PopupWindow();
        footsPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        footsPopup.setOutsideTouchable(true);

        userDistance = (TextView) rootView.findViewById(R.id.user_distance_tv);
        userCity = (TextView) rootView.findViewById(R.id.user_city_tv);
        userCountry = (TextView) rootView.findViewById(R.id.user_country_tv);
        userYear = (TextView) rootView.findViewById(R.id.user_year_tv);
        userHeight = (TextView) rootView.findViewById(R.id.user_height_tv);
        userAnother = (TextView) rootView.findViewById(R.id.user_another_tv);
        formatValues = (TextView) rootView.findViewById(R.id.format_values);
        partnerPhoto = (ImageView) rootView.findViewById(R.id.partner_iv);
        editPhoto = (ImageView) rootView.findViewById(R.id.edit_icon);

        segmented = (SegmentedGroup) rootView.findViewById(R.id.segmented);
        segmented.setOnCheckedChangeListener(this);
    }

    /**
     * Adds one radio button per title, tagged "0", "1" and so on by index; checking "0" fires
     * onCheckedChanged, which moves the pager to page 0.
     */
    private void initBar() {
        String[] titlesBar = getContext().getResources().getStringArray(R.array.profile_tabs);
        for (int i = 0; i < titlesBar.length; i++) {
            addButton(segmented, String.valueOf(i) + "", titlesBar[i]);
        }
        setTab("0");
        segmented.updateBackground();
    }

    /**
     * A weight of 1.0 makes every button share the bar width equally; the tint is set again on
     * each call with the same color.
     */
    private void addButton(SegmentedGroup group, String tag, String text) {
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton, null);
        radioButton.setTag(tag);
        radioButton.setText(text);
        radioButton.setLayoutParams(param);
        group.addView(radioButton);
        group.setTintColor(getResources().getColor(R.color.radio_button_selected_color));
    }

    /**
     * Checks the button whose tag equals tabTag, which fires onCheckedChanged and moves the pager;
     * a null or unmatched tag changes nothing.
     */
    public void setTab(String tabTag) {
        if (tabTag != null) {
            for (int i = 0; i < segmented.getChildCount(); i++) {
                if (segmented.getChildAt(i).getTag().toString() != null) {
                    if (tabTag.equals(segmented.getChildAt(i).getTag().toString())) {
                        segmented.check(segmented.getChildAt(i).getId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Paging is turned off so only the segmented bar changes pages.
     */
    private void initUI() {
        mViewPager.setPagingEnabled(false);
        if (userProfile == null) {
            initSelfProfile();
        } else {
            initUserProfile();
        }
        partnerPhoto.setOnClickListener(this);
        setReformatValues();
    }

    /**
     * Hides every friend and action icon and shows the edit icon. The partner photo appears only
     * when a partner id is set and the partner status is 4; backslashes are removed from the
     * avatar URL before the resize URL is built, and an empty avatar gets the default round image.
     */
    private void initSelfProfile() {
        heardIcon.setVisibility(GONE);
        cleverIcon.setVisibility(GONE);
        sharePicsIcon.setVisibility(GONE);
        fakecheckIcon.setVisibility(myProfile.isFakeChecked() ? VISIBLE : GONE);
        storeSecret.setVisibility(GONE);
        directBuddy.setVisibility(GONE);
        footprintIcon.setVisibility(GONE);
        chatIcon.setVisibility(GONE);
        addIcon.setVisibility(GONE);
        bearIcon.setVisibility(GONE);
        eyeIcon.setVisibility(GONE);
        footprints_1.setVisibility(GONE);
        footprints_2.setVisibility(GONE);
        editPhoto.setVisibility(VISIBLE);
        editPhoto.setOnClickListener(this);
        host.registerForContextMenu(addIcon);
        downloadPhoto(profilePhoto, null, myProfile.getAvatarUrl(), null);

        if (myProfile.getPartnerId() == 0 || myProfile.getPartnerStatus() != 4) {
            partnerPhoto.setVisibility(GONE);
        } else {
            if (!AppUtils.isEmpty(myProfile.getPartnerAvatar())) {
                String url = URLS.createResizeUrl(myProfile.getPartnerAvatar().replace("\\", ""), R.dimen.button_size, R.dimen.avatar_size, 1);
                Picasso.with(host).load(url).transform(new RoundedTransformation(60, 0)).resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size).into(partnerPhoto);
            } else {
                loadDefaultPartnerImage();
            }
        }
        userCountry.setText(myProfile.getCountry().trim());
        userCity.setText(myProfile.getCity().trim());

        // The comma goes on the country only when both parts exist, so "Berlin" and "Germany" show
        // as "Berlin" then ", Germany", while a lone country shows with no comma.
        if (!myProfile.getCity().isEmpty() && !myProfile.getCountry().isEmpty()) {
            userCountry.setText(", " + myProfile.getCountry().trim());
        }
        userYear.setText(myProfile.getAge() + " ");
        userHeight.setText(myProfile.getHeight() + "cm ");
        userAnother.setText(myProfile.getWeight() + "kg ");
    }

    /**
     * Same partner rule as the own profile. The mobile icon needs the user to be online and on a
     * mobile device. Once hugged, the bear shows its other image and has no listener, so a user
     * cannot be hugged twice. Footprint ids are resolved through the stored list.
     */
    private void initUserProfile() {
        downloadPhoto(profilePhoto, null, userProfile.getAvatar_url(), null);
        userDistance.setText(userProfile.getDistance());
        if (userProfile.getPartner_id() == 0 || userProfile.getPartnerStatus() != 4) {
            partnerPhoto.setVisibility(GONE);
        } else {
            if (!AppUtils.isEmpty(userProfile.getPartner_avatar())) {
                String url = URLS.createResizeUrl(userProfile.getPartner_avatar().replace("\\", ""), R.dimen.button_size, R.dimen.button_size, 1);
                Picasso.with(host).load(url).transform(new RoundedTransformation(60, 0)).resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size).into(partnerPhoto);
            } else {
                loadDefaultPartnerImage();
            }
        }
        mobileIcon.setVisibility(userProfile.is_online() && userProfile.is_mobile_device() ? VISIBLE : GONE);
        footprintIcon.setVisibility(VISIBLE);
        footprintIcon.setOnClickListener(this);
        chatIcon.setVisibility(VISIBLE);
        chatIcon.setOnClickListener(this);
        addIcon.setVisibility(VISIBLE);
        addIcon.setOnClickListener(this);
        bearIcon.setImageResource(userProfile.isHugged() ? R.drawable.footprint_06_b : R.drawable.footprint_06_a);
        bearIcon.setOnClickListener(userProfile.isHugged() ? null : this);
        eyeIcon.setImageResource(R.drawable.footprint_07_b);
        eyeIcon.setOnClickListener(this);
        setFootprints(userProfile.getFootprint1(), userProfile.getFootprint2());

        userCity.setText(userProfile.getCity());
        userCountry.setText(userProfile.getCountry());
        if (!userProfile.getCity().isEmpty() && !userProfile.getCountry().isEmpty())
            userCountry.setText(", " + userProfile.getCountry());
        userYear.setText(userProfile.getAge());
        userHeight.setText(userProfile.height + "cm");
        userAnother.setText(userProfile.weight + "kg");
        editPhoto.setVisibility(GONE);
    }

    /**
     * Rounds the default photo to avatar_size pixels and center-crops it.
     */
    private void loadDefaultPartnerImage() {
        partnerPhoto.setImageDrawable(
                HelperImage.getRoundImage(host,
                        getDefaultPhotoRes(),
                        (int) (host.getResources().getDimension(R.dimen.avatar_size))));
        partnerPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Builds "(H'', W)" from the reformatted height H and weight W. An empty or null height gives
     * "(W)", an empty or null weight gives "(H)". The view is hidden when both are empty, and also
     * whenever the weight string is null.
     */
    private void setReformatValues() {

        int defHeight = userProfile==null ? myProfile.getHeight() : userProfile.height;
        int defWeight = userProfile==null ? myProfile.getWeight() : userProfile.weight;

        String reformatMyHeight = RangeUtils.reformatHeight(defHeight);
        String reformatMyWeight = RangeUtils.reformatWeight(defWeight);
        String changedValues = "(" + reformatMyHeight + "'', " + reformatMyWeight + ")";

        if (reformatMyHeight == null || reformatMyHeight.isEmpty()) changedValues = "(" + reformatMyWeight + ")";
        if (reformatMyWeight == null || reformatMyWeight.isEmpty()) changedValues = "(" + reformatMyHeight + ")";

        if (reformatMyWeight != null) {
            if (!reformatMyWeight.isEmpty()
                    || (reformatMyHeight != null && !reformatMyHeight.isEmpty())) {
                formatValues.setText(changedValues);
            } else {
                formatValues.setVisibility(View.GONE);
            }
        } else {
            formatValues.setVisibility(View.GONE);
        }
    }

    /**
     * The first resume sends the user's or own albums request, and its handler builds the pager;
     * later resumes only create or reattach the pager. A failed request is not retried until
     * setUpdateRequired(true).
     */
    private void getAlbums() {
        if (!isUpdateRequired) {
            initPager();
        } else {
            if (userProfile != null) {
                sendUserAlbumsRequest();
            } else {
                sendMyAlbumsRequest();
            }
            isUpdateRequired = false;
        }
    }

    /**
     * Creates the adapter once, with the current profile and albums, keeping up to 4 pages off
     * screen alive. If the adapter exists but the pager lost it after the view was rebuilt, it is
     * reattached. firstLaunchCheck runs only when the adapter is first created.
     */
    private void initPager() {
        if (mPagerAdapter == null) {
            mViewPager.setOffscreenPageLimit(4);
            mPagerAdapter = new TabPagerAdapter(host, getChildFragmentManager(), userProfile, albums);
            mPagerAdapter.setTabHolderScrollingContent(this);
            mViewPager.setAdapter(mPagerAdapter);
            mPagerSlidingTabStrip.setViewPager(mViewPager);
            mPagerSlidingTabStrip.setOnPageChangeListener(this);
            firstLaunchCheck();
        } else {
            if (mViewPager.getAdapter() == null) {
                mPagerAdapter.setTabHolderScrollingContent(this);
                mViewPager.setAdapter(mPagerAdapter);
                mPagerSlidingTabStrip.setViewPager(mViewPager);
                mPagerSlidingTabStrip.setOnPageChangeListener(this);
            }
        }
    }

    /**
     * Opens the pictures tab on the very first launch, or when EXTRA_TAB_TO_OPEN holds 2. Both flags
     * are reset first, so this happens once. Pager and segmented bar are set together so they stay
     * in sync.
     */
    private void firstLaunchCheck() {
        if (PrefUtils.isFirstLaunch(host) ||
                (getArguments().containsKey(EXTRA_TAB_TO_OPEN) && getArguments().getInt(EXTRA_TAB_TO_OPEN) == 2)) {
            PrefUtils.setFirstLaunch(host, false);
            getArguments().putInt(EXTRA_TAB_TO_OPEN,0);
            mViewPager.setCurrentItem(2);
            setTab("2");
        }
    }

    /**
     * Loads into the view, falling back to the no-photo drawable.
     */
    private void downloadPhoto(ImageView photo, View waiting, String url, AssetsUtils.Size desiredSize) {
        ImageUtils.downloadPhoto(host, photo, waiting, url, desiredSize, getDefaultPhotoRes());
    }

    private int getDefaultPhotoRes() {
        return R.drawable.profile_no_photo;
    }

    // ------------------------------ ActionBar region -------------------------------------

    @Override
    protected View createActionBar() {
        View menu = View.inflate(host, R.layout.action_bar_profile, null);
        abTitle = (CheckedTextView) menu.findViewById(R.id.title);
        abStatus = (TextView) menu.findViewById(R.id.status);
        menuBtn = menu.findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(menuListener);
        popup = new MyPopupWindow(host, menuBtn, getAdditionalMenuId());
        popup.setOnPopupItemSelectedListener(popupCallback);
        menu.findViewById(R.id.back_btn).setOnClickListener(host);
        menu.findViewById(R.id.logo_image).setOnClickListener(host);
        View enlargePhoto = menu.findViewById(R.id.enlarge_photo_btn);
        enlargePhoto.setOnClickListener(this);

        boolean dontShowEnlargeIcon;
        if (userProfile == null) {
            dontShowEnlargeIcon = AppUtils.isEmpty(PrefUtils.getMyProfile(host).getAvatarUrl());
        } else {
            dontShowEnlargeIcon = AppUtils.isEmpty(userProfile.getAvatar_url());
        }
        enlargePhoto.setVisibility(dontShowEnlargeIcon ? GONE : VISIBLE);

        return menu;
    }

    protected View menuBtn;

    /**
     * Opens the popup built in createActionBar.
     */
    private View.OnClickListener menuListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            popup.show();
        }
    };

    /**
     * True only for another user whose guestbook is unavailable; that menu lacks the guestbook
     * entry, so positions shift.
     */
    private boolean isShortProfilePopupItems() {
        return userProfile != null
                        && !userProfile.is_guestbook_available();
    }

    /**
     * Three menus: another user without guestbook, another user with guestbook, or the own
     * profile.
     */
    private int getAdditionalMenuId(){
        return userProfile != null
                        && !userProfile.is_guestbook_available() ?
                        R.array.profile_popup_items_without_guestbook :
                        userProfile != null ?
                                R.array.profile_popup_items :
                                R.array.my_profile_popup_items;
    }

    /**
     * Other users' friends are opened through userInfo; the own friend list needs no argument.
     */
    private void showFriends() {
        if (userProfile != null) {
            host.showUserFriends(userInfo);
        } else {
            host.showFriends();
        }
    }

    /**
     * The own guestbook opens by fragment name, another user's by id.
     */
    private void showGuestBook() {
        if (userProfile == null) {
            host.showFragment("guestbook");
        } else {
            host.showUserGuestBook(userProfile.getUserId());
        }
    }

    private MyPopupWindow popup;

    private MyPopupWindow.OnPopupItemSelectedListener popupCallback = new MyPopupWindow.OnPopupItemSelectedListener() {

        @Override
        public void onItemSelected(int pos) {
            // In the short menu the guestbook slot is missing, so positions from 2 up move one
            // slot: position 2 becomes 3 (footprints tab) and 3 becomes 4 (hugs tab). Positions 0
            // and 1 are mapped inside the cases instead.
            if (isShortProfilePopupItems() && pos > 1) pos++;
            switch (pos) {
                // Full menu: 0 is the guestbook; short menu: 0 is the friend list.
                case 0:
                    if (isShortProfilePopupItems()) {
                        showFriends();
                    } else {
                        showGuestBook();
                    }
                    break;
                case 1:
                    if (isShortProfilePopupItems()) {
                        // In the own profile userProfile is null, so heartbeats are asked for with
                        // id 0.
                        host.showHeartbeats(userProfile != null ? userProfile.getUserId() : 0);
                    } else {
                        showFriends();
                    }
                    break;
                case 2:
                    host.showHeartbeats(userProfile != null ? userProfile.getUserId() : 0);
                    break;
                case 3:
                    host.showFootAndHugsTab(true, false);
                    break;
                case 4:
                    host.showFootAndHugsTab(false, true);
                    break;
            }
        }
    };

    // ------------------------------------- region ScrollTabHolder and ViewPager listener methods -------------------------------------

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Tells the new page's holder how much header is visible: height plus the negative
     * translation, e.g. 300 - 100 = 200px. The holder is read by index with valueAt, not by key.
     * The position is also stored as the pager's tag.
     */
    @Override
    public void onPageSelected(int position) {
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)), mHeaderHeight);
        mViewPager.setTag(position);
        checksAds();
    }

    /**
     * Ads show on pages 0 and 1 and are hidden on every other page.
     */
    private void checksAds() {
        int position = mViewPager.getCurrentItem();
        boolean showAds = position == TAB_ABOUT || position == 1;
        host.setAdsHideState(!showAds);
    }

    /**
     * Only the current page moves the header: translation is -scrollY, clamped at
     * mMinHeaderTranslation; scrollY 50 gives -50, while scrollY 500 with a minimum of -132 gives
     * -132.
     */
    @Override
    public void onScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            mHeader.setTranslationY(Math.max(-view.getScrollY(), mMinHeaderTranslation));
        }
    }

    /**
     * Nothing to do; this fragment is a holder only so it can receive onScroll.
     */
    @Override
    public void adjustScroll(int scrollHeight, int headerTranslationY) {
    }

    /**
     * Resolved once and cached. SDK 12 and up use the framework attribute; older versions,
     * including 11, use the app's own actionBarSize attribute. The complex value is converted to
     * pixels.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        if (Build.VERSION.SDK_INT > 11) {
            getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        } else {
            getActivity().getTheme().resolveAttribute(
                    R.attr.actionBarSize, mTypedValue, true);
        }
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(
                mTypedValue.data, getResources().getDisplayMetrics());
        return mActionBarHeight;
    }

    // ------------------------------------- region on click methods -----------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enlarge_photo_btn:
                showFullSizeAvatar();
                break;
            case R.id.partner_iv:
                showPartnerProfile();
                break;
            case R.id.footprint_icon:
                showFootprintDialog();
                break;
            case R.id.footprints:
                showPopup(footprints_1);
                break;
            case R.id.footprints2:
                showPopup(footprints_2);
                break;
            // When the profile was opened from a chat, pressing chat goes back to it instead of
            // opening a new one; the flag is cleared first, so the next press opens a chat.
            case R.id.chat_icon:
                if (userInfo != null) {
                    Bundle args = getArguments();
                    boolean fromChat = args.getBoolean(EXTRA_FROM_CHAT, false);
                    if (fromChat) {
                        args.putBoolean(EXTRA_FROM_CHAT, false);
                        host.onBackPressed();
                    } else {
                        host.showChat(userInfo, false);
                    }
                }
                break;
            case R.id.add_icon:
                if (userProfile != null) showAddActionDialog();
                break;
            case R.id.bear_icon:
                sendHugRequest();
                break;
            // Hiding a visit is only for turbo accounts; others get a toast.
            case R.id.eye_icon:
                if (myProfile.isTurbo()) sendHideRequest();
                else showOnlyTurboAllowedMessage();
                break;
            case R.id.edit_icon:
                sendMyPhotoRequest();
                break;
        }
    }

    /**
     * Wraps the shown avatar URL in a picture item so the picture screen can display it with the
     * owner's name.
     */
    private void showFullSizeAvatar() {
        AlbumPicItem photo = new AlbumPicItem();
        photo.setImage_url(userProfile == null ? myProfile.getAvatarUrl() : userProfile.getAvatar_url());
        host.showPicFragment(photo, userProfile == null ? myProfile.getName() : userProfile.getName(), null);
    }

    /**
     * The chosen pair goes to updateFootprints; the icons change only after the server accepts it.
     */
    private void showFootprintDialog() {
        DialogFootprint dialog = new DialogFootprint(host, userProfile,
                new DialogFootprint.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(FootprintItem first, FootprintItem second) {
                        updateFootprints(first, second);
                    }
                });
        dialog.show();
    }

    private void showAddActionDialog() {
        DialogAddAction dialogAddAction = new DialogAddAction(host, new DialogAddAction.OnItemSelectedListener() {
            @Override
            public void onItemClick(int position) {
                // 0 edits the user, 1 starts the ignore flow by first fetching the
                // ignored-contacts list so the dialog can be prefilled, 2 opens the report screen.
                switch (position) {
                    case 0:
                        host.editUser(userProfile.getUserId());
                        break;
                    case 1:
                        RequestManager rm = RequestManager.getInstance();
                        IgnoreResultHandler handler = new IgnoreResultHandler();
                        rm.getIgnoredContacts(host, 0, null, 0, 600, 0, handler);
                        break;
                    case 2:
                        host.showReportFragment(userInfo);
                        break;
                }
            }
        });
        dialogAddAction.show();
    }

    /**
     * Looks for this user in the ignored list; if found, its note, known-personally flag and smile
     * id are copied into userInfo. The last match wins because the loop does not stop, and the
     * dialog opens on every success, matched or not.
     */
    private class IgnoreResultHandler extends UsersHandler {
        public IgnoreResultHandler() {
            super(host, host);
        }

        @Override
        protected void onSuccess(GetUsersResponse getUsersResponse) {
            UserInfo ignoredUser;
            if (getUsersResponse == null || getUsersResponse.getResults() == null || getUsersResponse.getResults().length == 0) {
                ignoredUser = null;
            } else {
                ignoredUser = null;
                for (UserInfo user : getUsersResponse.getResults()) {
                    if (user.getId().equals(userInfo.getId())) {
                        ignoredUser = user;
                    }
                }
            }
            if (ignoredUser != null && userInfo != null) {
                userInfo.setNote(ignoredUser.getNote());
                userInfo.setIs_known_personally(ignoredUser.isKnownPersonally());
                userInfo.setSmile_id(ignoredUser.getSmileId());
            }
            UserProfileFragment.this.showIgnoreDialog();
        }
    }

    /**
     * On confirm, stores the entered values in userInfo, then sends the ignore request; both the
     * user id and emotionsId are parsed as integers, so a non-numeric value throws
     * NumberFormatException.
     */
    private void showIgnoreDialog() {
        if (userInfo != null) {
            DialogIgnoreUser dialogIgnoreUser
                    = new DialogIgnoreUser(host, userInfo, new DialogIgnoreUser.OnIgnoreConfirmListener() {
                @Override
                public void onConfirmClick(String note, boolean isPersonallyKnown, String emotionsId) {
                    RequestManager rm = RequestManager.getInstance();
                    userInfo.setNote(note);
                    userInfo.setIs_known_personally(isPersonallyKnown ? 1 : 0);
                    userInfo.setSmile_id(emotionsId);
                    rm.ignoreUser(
                            host,
                            Integer.parseInt(userInfo.getId()),
                            userInfo.isKnownPersonally(), Integer.parseInt(emotionsId), note,
                            new IgnoreHandler(host, host));
                }
            });
            dialogIgnoreUser.show();
        }
    }

    /**
     * The checked button's tag, set by initBar as its index, becomes the page index.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int tag = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
        mViewPager.setCurrentItem(tag);
    }

    /**
     * A missing item is sent as "0". The views and userProfile change only in FootprintsHandler on
     * success.
     */
    private void updateFootprints(@Nullable FootprintItem first, @Nullable FootprintItem second) {
        String authToken = PrefUtils.getAuthToken(host);
        FootprintsInfo data = new FootprintsInfo(authToken);
        data.setFootprintFirst("" + getFootId(first));
        data.setFootprintSecond("" + getFootId(second));
        data.setUserId("" + userProfile.getUserId());
        RequestManager rm = RequestManager.getInstance();
        rm.addFootprints(host, data, new FootprintsHandler(host, first, second));
    }

    /**
     * 0 stands for no footprint throughout this class.
     */
    private int getFootId(@Nullable FootprintItem item){
        return item != null ? item.getId() : 0;
    }

    /**
     * An id of 0 hides the icon; the item, possibly null, is stored as the tag so showPopup knows
     * what to show.
     */
    private void setFootprints(@Nullable FootprintItem first, @Nullable FootprintItem second) {
        int firstId = getFootId(first);
        if (firstId != 0) {
            Bitmap firstImage = AssetsUtils.createFootprint(host, firstId + "");
            footprints_1.setVisibility(VISIBLE);
            footprints_1.setImageBitmap(firstImage);
        } else {
            footprints_1.setVisibility(GONE);
        }
        footprints_1.setTag(first);

        int secondId = getFootId(second);
        if (secondId != 0) {
            Bitmap secondImage = AssetsUtils.createFootprint(host, secondId + "");
            footprints_2.setVisibility(VISIBLE);
            footprints_2.setImageBitmap(secondImage);
        } else {
            footprints_2.setVisibility(GONE);
        }
        footprints_2.setTag(second);
    }

    /**
     * Resolves ids through the stored list; an id not found there gives null, which hides the
     * icon.
     */
    private void setFootprints(int firstId, int secondId) {
        FootprintItem first = getFootprintItem(firstId);
        FootprintItem second = getFootprintItem(secondId);

        setFootprints(first, second);
    }

    /**
     * Linear search of the stored list that returns the first item with a matching id, or null
     * when none matches.
     */
    private FootprintItem getFootprintItem(int id){
        FootprintItem[] items = PrefUtils.getFootprintList(host);
        FootprintItem item = null;
        for (FootprintItem i:items) {
            if (i.getId() == id){
                item = i;
                break;
            }
        }
        return item;
    }

    /**
     * A null tag shows nothing. A popup already open is dismissed before its content is swapped,
     * then reanchored under the tapped icon and sized to 160 by 160 pixels.
     */
    private void showPopup(ImageView footprint) {
        FootprintItem item = (FootprintItem) footprint.getTag();
        if (item != null) {
            TextView text = new CusFntTextView(host);
            text.setGravity(Gravity.CENTER);
            text.setText(item.getText());
            if (footsPopup.isShowing()) {
                footsPopup.dismiss();
            }
            footsPopup.setContentView(text);
            footsPopup.showAsDropDown(footprint, 0, 0);
            footsPopup.update(160, 160);
        }
    }

    /**
     * Fetches the partner's profile; ProfileHandler then opens it. Id 0 means no partner and does
     * nothing.
     */
    private void showPartnerProfile() {
        int partnerId = userProfile == null ? myProfile.getPartnerId() : userProfile.getPartner_id();
        if (partnerId != 0) {
            sendUserProfileRequest(partnerId);
        }
    }

    /**
     * Offers pictures from the public album; a chosen picture becomes the avatar, and the upload
     * button leads to the source chooser.
     */
    private void showChoosePhotoDialog(MyPictures myPics) {
        DialogChoosePicture dialog = new DialogChoosePicture(host, myPics.getResults().getPublicAlbum(),
                R.string.choose_avatar_title, true, new DialogChoosePicture.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AlbumPicItem picItem) {
                if (picItem != null) {
                    sendAvatarRequest(picItem);
                }
            }

            @Override
            public void onUploadClick() {
                showChooseSourceDialog();
            }
        });
        dialog.show();
    }

    private void showChooseSourceDialog() {
        DialogChoosePicSource dialogChooser = new DialogChoosePicSource(host, new DialogChoosePicSource.OnItemSelectedListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 starts the camera with request code 1, position 1 the gallery with
                // request code 2.
                switch (position) {
                    case 0:
                        utils.launchCamera(getActivity(), 1);
                        getActivity().closeContextMenu();
                        break;
                    case 1:
                        utils.launchGallery(getActivity(), 2);
                        getActivity().closeContextMenu();
                        break;
                }
            }
        });
        dialogChooser.show();
    }

    // --------------------------- Requests part -----------------------------

    private void sendUserProfileRequest(int userId) {
        // The handler opens the returned profile as a new screen.
        RequestManager rm = RequestManager.getInstance();
        ProfileHandler handler = new ProfileHandler();
        rm.getUserProfile(host, userId, handler);
    }

    private void sendHugRequest() {
        // On success HugHandler disables the bear icon.
        RequestManager rm = RequestManager.getInstance();
        HugHandler handler = new HugHandler();
        rm.cuddleUser(host, userProfile.getUserId(), handler);
    }

    private void sendHideRequest() {
        // On success the eye icon switches image and stops responding.
        HideVisitHandler handler = new HideVisitHandler();
        RequestManager rm = RequestManager.getInstance();
        rm.hideYourVisit(host, userProfile.getUserId(), handler);
    }

    private void sendMyPhotoRequest() {
        // On success the picture chooser opens.
        RequestManager rm = RequestManager.getInstance();
        MyPhotoHandler handler = new MyPhotoHandler();
        rm.getMyPictures(host, handler);
    }

    @Override
    public void sendAddPicRequest(String base64String, String comment, String fileName) {
        // Wraps the encoded image and its comment in a one-element array for the upload request.
        RequestManager rm = RequestManager.getInstance();
        Photo photo = new Photo(base64String, fileName, false, false);
        photo.setText(comment);
        rm.addMyPictures(null, host, new Photo[]{photo}, new ImagesHandler(host, host));
    }

    private void sendAvatarRequest(AlbumPicItem picItem) {
        // The picked item is kept in the handler so its URL can be saved after success.
        RequestManager rm = RequestManager.getInstance();
        AvatarHandler handler = new AvatarHandler(picItem);
        rm.setAvatar(host, picItem, handler);
    }

    private void sendUserAlbumsRequest() {
        // Albums of the shown user, fetched by id.
        RequestManager rm = RequestManager.getInstance();
        AlbumsHandler handler = new AlbumsHandler();
        rm.getUsersAlbums(host, userProfile.getUserId(), handler);
    }

    private void sendMyAlbumsRequest() {
        // Albums of the signed-in user.
        RequestManager rm = RequestManager.getInstance();
        AlbumsHandler handler = new AlbumsHandler();
        rm.getMyAlbums(host, handler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the tab strip state under "rrr"; onActivityCreated reads the same key back.
        if (mPagerSlidingTabStrip != null && outState != null) {
            Parcelable parc = mPagerSlidingTabStrip.onSaveInstanceState();
            outState.putParcelable("rrr", parc);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the tab strip only when both the saved state and the strip exist.
        if (savedInstanceState != null) {
            Parcelable parc = savedInstanceState.getParcelable("rrr");

            if (parc != null && mPagerSlidingTabStrip != null) {
                mPagerSlidingTabStrip.onRestoreInstanceState(parc);
            }
        }
    }

    /**
     * Opens the fetched profile, used for the partner link.
     */
    private class ProfileHandler extends UserProfileHandler {
        public ProfileHandler() {
            super(host, host);
        }

        @Override
        protected void onSuccess(UserProfile userProfile) {
            host.showUserProfile(userProfile, null, 0);
        }
    }

    private class HugHandler extends CuddleHandler {
        public HugHandler() {
            super(host, host);
        }

        @Override
        protected void onSuccess(Response response) {
            // Same image and listener state initUserProfile sets for an already hugged user.
            bearIcon.setImageResource(R.drawable.footprint_06_b);
            bearIcon.setOnClickListener(null);
        }
    }

    private class HideVisitHandler extends HideYouVisitHandler {
        public HideVisitHandler() {
            super(host, host);
        }

        @Override
        protected void onSuccess(Response response) {
            // After success the eye shows the hidden image and cannot be pressed again.
            eyeIcon.setImageResource(R.drawable.footprint_07);
            eyeIcon.setOnClickListener(null);
        }
    }

    private class MyPhotoHandler extends GetMyPicturesHandler {
        public MyPhotoHandler() {
            super(host, null);
        }

        @Override
        protected void onSuccess(MyPictures response) {
            // Shows the chooser built from the returned pictures.
            showChoosePhotoDialog(response);
        }
    }

    private class AvatarHandler extends SetAvatarHandler {
        AlbumPicItem picItem;

        public AvatarHandler(AlbumPicItem picItem) {
            super(host, host);
            this.picItem = picItem;
        }

        @Override
        protected void onSuccess(Response response) {
            // Saves the new URL to preferences so checkAvatar and later screens see it, redraws
            // the header photo, and sends a global broadcast of type 1 through the host.
            myProfile.setAvatar_url(picItem.getImage_url());
            PrefUtils.saveMyProfile(host, myProfile);
            downloadPhoto(profilePhoto, null, myProfile.getAvatarUrl(), null);
            Intent intent = new Intent("main_activity_broadcast_action");
            intent.putExtra("broadcast_type_action", 1);
            host.sendBroadcast(intent);
        }
    }

    private class AlbumsHandler extends GetAlbumsHandler {
        public AlbumsHandler() {
            super(host, null);
        }

        @Override
        protected void onSuccess(GetAlbumsResponse response) {
            // A pager built already hands the new albums to its albums tab; otherwise they reach
            // the tab when initPager creates it.
            albums = response.getResults();
            // Looks up the albums page by its key and casts it to the albums fragment type.
            ScrollTabHolder albumsTab = mPagerAdapter == null ? null
                    : mPagerAdapter.getScrollTabHolders().get(TabPagerAdapter.ALBUMS);
            if (albumsTab != null) {
                ((TabAlbumsFragment) albumsTab).setAlbums(albums);
            }
            initPager();
        }
    }

    private void showOnlyTurboAllowedMessage() {
        Toast.makeText(host, host.getString(R.string.sorry_no_turbo), Toast.LENGTH_LONG).show();
    }

    /**
     * Created once and reused; initPhotoEditReceiver re-registers it each time the view is built.
     */
    private BroadcastReceiver photoReceiver;

    /**
     * Unregisters before registering so a second onCreateView does not add a duplicate. On receipt
     * the request code is stored in the inherited field before the gallery URI or the camera
     * intent is handed to the matching result method.
     */
    private void initPhotoEditReceiver() {
        if (photoReceiver == null) {
            photoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getBroadcastAction().equals(intent.getAction())) {
                        boolean isFromGallery = intent.getExtras().getBoolean("photo_upload_from_gallery");
                        requestCode = intent.getExtras().getInt("extra_request_code");
                        if (isFromGallery) {
                            Uri data = Uri.parse(intent.getExtras().getString("data_from_gallery"));
                            onTakeResultFromGallery(data, Activity.RESULT_OK);
                        } else {
                            onTakeResultFromCamera(intent, Activity.RESULT_OK);
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter(getBroadcastAction());
        unregisterReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(photoReceiver, filter);
    }

    /**
     * Any exception is ignored, so this may run before the first registration and again from
     * onDetach.
     */
    private void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(photoReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterReceiver();
    }

    /**
     * Forwards the result to the page now shown; any failure, for example with no pager adapter
     * yet, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            int pos = mViewPager.getCurrentItem();
            mPagerAdapter.getItem(pos).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the chosen pair until the server answers; on success their ids are written into
     * userProfile so the profile matches the icons, then the icons are redrawn.
     */
    private class FootprintsHandler extends AuthHandler<Response> {

        FootprintItem firstFoot;
        FootprintItem secondFoot;

        public FootprintsHandler(Activity context,
                                 @Nullable FootprintItem firstFoot,
                                 @Nullable FootprintItem secondFoot) {
            super(context, Response.class, host);
            this.firstFoot = firstFoot;
            this.secondFoot = secondFoot;
        }

        @Override
        protected void onSuccess(Response response) {
            userProfile.setFootprint1(getFootId(firstFoot));
            userProfile.setFootprint2(getFootId(secondFoot));
            setFootprints(firstFoot, secondFoot);
        }
    }

    /**
     * A successful ignore needs no view change.
     */
    private class IgnoreHandler extends GsonResponseHandler {

        public IgnoreHandler(Activity context, IWaiting waiting) {
            super(context, Response.class, waiting);
        }

        @Override
        protected void onSuccess(Response response) {
        }
    }

    /**
     * Setting true makes the next onResume fetch albums again.
     */
    public void setUpdateRequired(boolean isUpdateRequired) {
        this.isUpdateRequired = isUpdateRequired;
    }
}
