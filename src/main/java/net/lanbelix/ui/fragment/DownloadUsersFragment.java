/*
 * Shows a paged list of users, either as a list or as a tile grid, and loads each page from the
 * server through RequestManager, using the endpoint named by the subclass's download type. The
 * shown items, tile mode and scroll positions are kept in the fragment's arguments Bundle: onStop
 * writes them, and onStart either restores them or downloads again. Downloads are guarded by the
 * makingDownload flag, which is set before a request and cleared in ResultHandler.onFinish.
 * ResultHandler then either replaces or appends the adapters' items through onDownloadFinished.
 * RefreshOnScrollEnd arms a follow-up page near the end of the list and fires it when scrolling
 * stops, or shows the limit dialog. Item clicks are dispatched by view id to the profile,
 * heartbeat removal, chat and ignore flows.
 */
package net.lanbelix.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicBoolean;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.http.handler.UserProfileHandler;
import net.lanbelix.http.handler.UsersHandler;
import net.lanbelix.models.responses.GetUsersResponse;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.adapter.GetPhotoAdapter;
import net.lanbelix.ui.adapter.UsersGridAdapter;
import net.lanbelix.ui.adapter.UsersListAdapter;
import net.lanbelix.ui.widget.DialogIgnoreUser;
import net.lanbelix.ui.widget.MultiSwipeRefreshLayout;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

/**
 * Subclasses pick the endpoint by returning one of the type codes below from getDownloadType. They
 * may override createAdapter, getList, getUsersListType, getFriendsSorting and onHeartbeatRemove
 * to change the adapter, the offset source, the sorting or the removal callback.
 */
abstract public class DownloadUsersFragment
        extends TitleBarFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Used to store flag if list is displayed in tile mode.
     */
    public static final String TILE_MODE_KEY = "tile mode key";

    /**
     * When set, the saved list is not restored and users are downloaded again.
     */
    public static final String NEW_PAGE_KEY = "NEW_PAGE_KEY";

    /**
     * Used to store flag if the 'scroll to top' button is visible.
     */
    public static final String UP_TO_TOP_KEY = "up to top key";

    /**
     * Type codes returned by getDownloadType; each one selects a single RequestManager call in the
     * private downloadUsers switch, and a code with no case sends no request at all.
     */
    protected static final int LAST_ONLINE = 101;

    protected static final int VISITED = 102;
    /**
     * Download  List of users, came to the user's profile
     */
    protected static final int VISITORS_ALL = 103;
    protected static final int VISITORS_NEW = 104;
    /**
     * Downloads the list of users who has hugged you.
     */
    protected static final int HUGGED = 105;
    /**
     * Downloads the list of users who has left footprint to you.
     */
    protected static final int FOOTPRINT = 106;
    protected static final int HEARTBEATS = 107;
    protected static final int FRIENDS = 108;
    protected static final int USER_FRIENDS = 109;
    protected static final int IGNORED = 110;
    protected static final int TOP_FOOTS = 111;
    protected static final int TOP_HUGGED = 112;
    protected static final int SAVED_ME = 113;
    protected static final int IGNORED_ME = 114;
    protected static final int EVALUATION = 115;
    protected static final int MY_GUESTBOOK = 116;
    protected static final int MY_ENTRIES = 117;
    protected static final int USER_GUESTBOOK = 118;
    protected static final int SEARCH = 119;
    protected static final int DISTANCE = 100;
    protected static final int USER_HEARTBEATS = 1075;
    protected static final int FOOTPRINT_ASSIGNED = 1061;
    protected static final int HUGGED_ASSIGNED = 1051;

    /**
     * When set, the next onStart skips restoring or downloading the list.
     */
    protected final String ON_START_ALREADY_PROCESSED = "ON_START_ALREADY_PROCESSED";

    /**
     * Page size for every download type except the two tops types. The scroll listener also uses
     * it to start loading half a page (25 items) before the end and to check the server limit.
     */
    private static final int DOWNLOAD_USERS_STEP = 50;
    /**
     * Page size used only by TOP_FOOTS and TOP_HUGGED.
     */
    private static final int TOPS_STEP = 15;
    //data
    protected final String USERS_LIST_KEY;
    /**
     * Like USERS_LIST_KEY, built in the constructor by appending getClass(), so each subclass
     * writes its own key strings into the arguments Bundle.
     */
    protected final String USERS_LIST_SCROLL_KEY;
    protected final String USERS_GRID_SCROLL_KEY;
    //init data
    protected boolean newUsersOnly;
    /**
     * Filter fields are not set in this class; they are read only when the request is built, so
     * their current values at download time decide the query.
     */
    protected boolean onlineOnly;
    /**
     * A Boolean rather than a boolean, so it can be null; it is passed unchanged to the distance
     * and date requests.
     */
    protected Boolean boysOnly;
    protected boolean withPhotos;
    protected boolean newFirst;
    protected boolean isHardcore;
    protected int filterType;
    protected String queryName;
    /**
     * Id of the other user for USER_HEARTBEATS, USER_FRIENDS and USER_GUESTBOOK.
     */
    protected int userId;
    // UI views
    protected ListView usersList;
    protected View waiting;
    protected GridView usersGrid;
    protected View upToTop;
    /**
     * True while a download request is outstanding; a second download call made during that time
     * is dropped, not queued.
     */
    private AtomicBoolean makingDownload;
    /**
     * Latest getCurrentLimit from the server, 0 until a response arrives; both ResultHandler and
     * the scroll listener treat 0 as no limit.
     */
    private int limit;
    //pull refresh views
    private MultiSwipeRefreshLayout pullToRefreshLayout;

    /**
     * Starts with an empty arguments Bundle, which then serves as the store for list state between
     * onStop and onStart.
     */
    public DownloadUsersFragment() {
        super();
        setArguments(new Bundle());
        makingDownload = new AtomicBoolean();

        USERS_LIST_KEY = "search_result" + getClass();
        USERS_LIST_SCROLL_KEY = "scroll_key" + getClass();
        USERS_GRID_SCROLL_KEY = "grid_scroll_key" + getClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host.setActionBar(getTopMenu());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View root = inflater.inflate(R.layout.fragment_users, null);

        usersList = (ListView) root.findViewById(R.id.messages_list);
        // List and grid each get their own listener instance, so the scroll offsets and screen
        // sizes are tracked per view.
        usersList.setOnScrollListener(new RefreshOnScrollEnd());

        usersGrid = (GridView) root.findViewById(R.id.users_grid);
        usersGrid.setOnScrollListener(new RefreshOnScrollEnd());

        boolean isTileMode = getArguments().getBoolean(TILE_MODE_KEY);
        // Applies the saved tile flag at once; onStart applies it again through selectShowMode
        // after isSavedTab may have rewritten it.
        showTile(isTileMode);

        waiting = root.findViewById(R.id.waiting);
        waiting.setVisibility(View.GONE);

        pullToRefreshLayout = (MultiSwipeRefreshLayout) root.findViewById(R.id.swipe_to_refresh);
        // Either the list or the grid can start a pull-to-refresh, which reaches onRefresh.
        pullToRefreshLayout.setSwipeableChildren(R.id.messages_list, R.id.users_grid);
        pullToRefreshLayout.setOnRefreshListener(this);

        upToTop = root.findViewById(R.id.up_to_top);
        upToTop.setVisibility(View.GONE);
        upToTop.setOnClickListener(this);

        return root;
    }

    /**
     * A set ON_START_ALREADY_PROCESSED flag is consumed and nothing else runs. Otherwise the saved
     * list is restored only when isSavedTab holds, NEW_PAGE_KEY is unset, and the reset preference
     * is off or GPS is not current. Example: saved list present, reset on and GPS current, so
     * showUsers redraws the saved items and downloads a fresh first page.
     */
    public void onStart() {
        super.onStart();

        Bundle args = getArguments();

        if (args.containsKey(ON_START_ALREADY_PROCESSED) &&
                args.getBoolean(ON_START_ALREADY_PROCESSED, false)) {
            args.remove(ON_START_ALREADY_PROCESSED);
        } else {
            if (isSavedTab(args) && (!PrefUtils.isResetList(host) || !isGpsSelected()) &&
                    !args.getBoolean(NEW_PAGE_KEY, false)) {
                restoreList(args);
            } else {
                showUsers();
            }
            args.remove(NEW_PAGE_KEY);
            // Cleared here so the next onStart does not treat the same location change as new.
            PrefUtils.setLocationChanged(host, false);

            selectShowMode();
        }
    }

    /**
     * True only when a GPS location is stored and reports itself as current.
     */
    private boolean isGpsSelected() {
        LocationResponse gps = PrefUtils.getGPSLocation(host);
        return gps != null && gps.isCurrent();
    }

    private void restoreList(Bundle args) {
        // onStop stored a UserInfo[] built by getUserInfosItems.
        UserInfo[] items = AppUtils.toUserInfos(args.getParcelableArray(USERS_LIST_KEY));
        // Adapters are set before the saved positions, so setSelection applies to the restored
        // items; a missing scroll key yields position 0.
        showUsers(items);
        int listPos = args.getInt(USERS_LIST_SCROLL_KEY);
        int gridPos = args.getInt(USERS_GRID_SCROLL_KEY);
        usersList.setSelection(listPos);
        usersGrid.setSelection(gridPos);
        boolean showUpToTop = args.getBoolean(UP_TO_TOP_KEY, false);
        upToTop.setVisibility(showUpToTop ? View.VISIBLE : View.GONE);
    }

    /**
     * True when a list was saved. A location change since then forces a fresh download instead:
     * the current tile mode and scroll positions are saved, and the location-changed flag is
     * cleared.
     */
    private boolean isSavedTab(Bundle args) {
        boolean isSavedTab = getArguments() != null && args.containsKey(USERS_LIST_KEY);

        if (isSavedTab && PrefUtils.isLocationChanged(host)) {
            isSavedTab = false;
            args.putBoolean(TILE_MODE_KEY, isTileModeOn());
            args.putInt(USERS_LIST_SCROLL_KEY, usersList.getFirstVisiblePosition());
            args.putInt(USERS_GRID_SCROLL_KEY, usersGrid.getFirstVisiblePosition());
            PrefUtils.setLocationChanged(host, false);
        }

        return isSavedTab;
    }

    /**
     * Saves state only after showUsers has set a list adapter. It also clears the location-changed
     * and reset flags, so the next onStart treats this saved list as valid unless they are set
     * again.
     */
    public void onStop() {
        super.onStop();

        GetPhotoAdapter<UserInfo> adapter = getAdapter();

        if (adapter != null) {
            Parcelable[] items = getUserInfosItems();

            Bundle args = getArguments();
            args.putParcelableArray(USERS_LIST_KEY, items);
            args.putBoolean(TILE_MODE_KEY, isTileModeOn());
            args.putInt(USERS_LIST_SCROLL_KEY, usersList.getFirstVisiblePosition());
            args.putInt(USERS_GRID_SCROLL_KEY, usersGrid.getFirstVisiblePosition());
            args.putBoolean(UP_TO_TOP_KEY, upToTop.getVisibility() == View.VISIBLE);
            PrefUtils.setLocationChanged(host, false);
            PrefUtils.setResetList(host, false);
        }
    }

    abstract protected int getDownloadType();

    /**
     * Unchecked cast of the list view's adapter; returns null until showUsers has run.
     */
    protected GetPhotoAdapter<UserInfo> getAdapter() {
        return (GetPhotoAdapter<UserInfo>) usersList.getAdapter();
    }

    /**
     * Saved items, if any, are drawn at once as a placeholder; the first-page download that always
     * follows replaces them.
     */
    protected void showUsers() {
        Bundle args = getArguments();
        UserInfo[] items = args != null
                ? AppUtils.toUserInfos(args.getParcelableArray(USERS_LIST_KEY))
                : null;

        if (items != null) {
            showUsers(items);
        }
        downloadUsers();
    }

    /**
     * Reloads the first page without the waiting view, since the pull-to-refresh spinner is
     * already shown.
     */
    protected void refreshUsers() {
        downloadUsers(false, false);
    }

    protected void downloadUsers() {
        downloadUsers(false);
    }

    /**
     * addUsers true appends the next page; false replaces the list with page one.
     */
    protected void downloadUsers(boolean addUsers) {
        downloadUsers(addUsers, true);
    }

    /**
     * makingDownload is claimed before the request; only ResultHandler.onFinish releases it.
     */
    protected void downloadUsers(boolean addUsers, boolean showWaiting) {
        if (!makingDownload.get()) {
            makingDownload.compareAndSet(false, true);
            downloadUsers(getDownloadType(), addUsers, showWaiting);
        }
    }

    /**
     * Source of the offset for appended pages; subclasses may return another view.
     */
    protected AbsListView getList() {
        return usersList;
    }

    private void downloadUsers(int downloadType, boolean addUsers, boolean showWaiting) {
        AbsListView list = getList();
        // Appending continues from the items already shown: with 50 shown, offset is 50 and the
        // next 50 are requested; a replace always starts at 0.
        int offset = addUsers ? list.getCount() : 0;
        RequestManager rm = RequestManager.getInstance();
        ResultHandler handler = new ResultHandler(addUsers, showWaiting, offset);

        switch (downloadType) {
            case DISTANCE:
                rm.getUsersByDistance(host, offset, DOWNLOAD_USERS_STEP, onlineOnly, newUsersOnly,
                        boysOnly, withPhotos, null, handler);
                break;
            case LAST_ONLINE:
                rm.getUsersByDate(host, offset, DOWNLOAD_USERS_STEP, onlineOnly, newUsersOnly,
                        boysOnly, withPhotos, handler);
                break;
            case VISITED:
                rm.getVisited(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case VISITORS_ALL:
                rm.getVisitors(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case VISITORS_NEW:
                rm.getNewVisitors(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case HUGGED:
                rm.getHugged(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case HUGGED_ASSIGNED:
                rm.getHugsAssigned(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case FOOTPRINT:
                rm.getFootprinted(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case FOOTPRINT_ASSIGNED:
                rm.getFootsAssigned(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case HEARTBEATS:
                rm.getHeartbeats(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case USER_HEARTBEATS:
                rm.getUserHeartbeats(host, userId, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case FRIENDS:
                rm.getFriends(host, filterType, queryName, offset, DOWNLOAD_USERS_STEP,
                        getFriendsSorting(), handler);
                break;
            case USER_FRIENDS:
                rm.getUserFriends(host, userId, filterType, queryName, offset, DOWNLOAD_USERS_STEP,
                        getFriendsSorting(), handler);
                break;
            case IGNORED:
                rm.getIgnoredContacts(host, filterType, queryName, offset, DOWNLOAD_USERS_STEP,
                        getFriendsSorting(), handler);
                break;
            case TOP_FOOTS:
                rm.getTopFootprinted(host, offset, TOPS_STEP, handler);
                break;
            case TOP_HUGGED:
                rm.getTopHugged(host, offset, TOPS_STEP, handler);
                break;
            case SAVED_ME:
                rm.getFollowers(host, newFirst, queryName, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case IGNORED_ME:
                rm.getIgnoredMe(host, newFirst, queryName, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case EVALUATION:
                // The profile id string is parsed as an int, so a non-numeric id throws
                // NumberFormatException before any request is sent.
                rm.myVotesList(host, isHardcore, Integer.parseInt(PrefUtils.getProfile(host).getId()),
                        offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case MY_GUESTBOOK:
                rm.getGuestBookMessagesForMe(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case MY_ENTRIES:
                rm.getGuestBookMessagesFromMe(host, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case USER_GUESTBOOK:
                rm.getUserGuestBookMessages(host, userId, offset, DOWNLOAD_USERS_STEP, handler);
                break;
            case SEARCH:
                rm.searchUsers(host, PrefUtils.getSearchSettings(host), offset, DOWNLOAD_USERS_STEP,
                        handler);
                break;
            default:
                break;
        }
    }

    /**
     * The total is stored as a tag on the list view. Nothing happens if the views have not been
     * created yet.
     */
    protected void onDownloadFinished(UserInfo[] users, Integer totalUsers, boolean addUsers) {
        if (usersList != null && pullToRefreshLayout != null) {
            usersList.setTag(totalUsers);
            pullToRefreshLayout.setRefreshing(false);
            if (addUsers) {
                addUsers(users);
            } else {
                showUsers(users);
            }
        }
    }

    /**
     * A null result becomes an empty array, so both views always get a fresh adapter over the same
     * items.
     */
    protected void showUsers(UserInfo[] users) {
        if (users == null) {
            users = new UserInfo[0];
        }
        usersList.setAdapter(null);
        usersList.setAdapter(createAdapter(users));
        usersGrid.setAdapter(new UsersGridAdapter(host, users, this, getUsersListType()));
    }

    protected GetPhotoAdapter<UserInfo> createAdapter(UserInfo[] users) {
        return new UsersListAdapter(host, users, this, getUsersListType());
    }

    /**
     * The grid is appended only if it already has an adapter, that is, after a first showUsers.
     */
    protected void addUsers(UserInfo[] users) {
        addListUsers(users);
        UsersGridAdapter gridAdapter = (UsersGridAdapter) usersGrid.getAdapter();
        if (gridAdapter != null) {
            gridAdapter.addAll(users);
        }
    }

    private void addListUsers(UserInfo[] users) {
        GetPhotoAdapter<UserInfo> adapter = getAdapter();
        if (adapter != null) {
            adapter.addAll(users);
            adapter.notifyDataSetChanged();
        }
    }

    private void removeListUser(UserInfo user) {
        GetPhotoAdapter<UserInfo> adapter = getAdapter();
        adapter.remove(user);
        adapter.notifyDataSetChanged();

    }

    /**
     * Copies the adapter's Object[] into a typed UserInfo array so onStop can store it as
     * Parcelables; an item of another type throws ClassCastException.
     */
    private UserInfo[] getUserInfosItems() {
        Object[] objects = getAdapter().getItems();
        UserInfo[] existUsers = new UserInfo[objects.length];
        for (int i = 0; i < objects.length; i++) {
            existUsers[i] = (UserInfo) objects[i];
        }
        return existUsers;
    }

    private void selectShowMode() {
        Bundle args = getArguments();
        showTile(args != null && args.getBoolean(TILE_MODE_KEY));
    }

    /**
     * Exactly one of grid and list is visible, and isTileModeOn reads the mode back from the
     * grid's visibility.
     */
    public void showTile(boolean show) {
        usersGrid.setVisibility(show ? View.VISIBLE : View.GONE);
        usersList.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    private boolean isTileModeOn() {
        return usersGrid.getVisibility() == View.VISIBLE;
    }

    protected void beginChat(final UserInfo user) {
        host.showChat(user, false);
    }

    /**
     * The adapters get this fragment as their click listener and tag each view with its UserInfo.
     * root_item uses the keyed tag user_list_hardcores_tag instead of the plain tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                UserInfo user = (UserInfo) v.getTag();
                sendUserProfileRequest(user);
                break;
            case R.id.delete:
                user = (UserInfo) v.getTag();
                removeHeartbeats(user);
                break;
            case R.id.up_to_top:
                scrollToTop();
                break;
            case R.id.begin_chat:
                user = (UserInfo) v.getTag();
                beginChat(user);
                break;
            case R.id.root_item:
                user = (UserInfo) v.getTag(R.string.user_list_hardcores_tag);
                sendUserProfileRequest(user);
                break;
            case R.id.ignore:
                user = (UserInfo) v.getTag();
                ignoreUser(user);
                break;
        }
    }

    /**
     * Scrolls both views, so the hidden one is also at the top when the mode is switched.
     */
    private void scrollToTop() {
        usersGrid.smoothScrollToPosition(0);
        usersList.smoothScrollToPosition(0);
    }

    /**
     * On success the user is removed from the list adapter and the grid adapter, and then
     * onHeartbeatRemove is called.
     */
    private class RemoveHeartbeat extends AuthHandler<Response> {
        UserInfo user;

        public RemoveHeartbeat(UserInfo user) {
            super(host, Response.class, waiting);
            this.user = user;
        }

        @Override
        protected void onSuccess(Response response) {
            removeListUser(user);
            UsersGridAdapter gridAdapter = (UsersGridAdapter) usersGrid.getAdapter();
            gridAdapter.remove(user);
            gridAdapter.notifyDataSetChanged();
            onHeartbeatRemove(user);
        }

    }

    /**
     * Empty hook called after a heartbeat removal succeeds; subclasses can override it.
     */
    protected void onHeartbeatRemove(UserInfo user) {

    }

    private void removeHeartbeats(UserInfo user) {
        RequestManager rm = RequestManager.getInstance();
        rm.removeHeartbeats(host, user.getId(), new RemoveHeartbeat(user));
    }

    /**
     * Fetches up to 600 ignored contacts first (filter 0, no name, offset 0, sorting 0). The
     * dialog can then open with the server's entry for this user, or with the clicked user if that
     * entry is absent.
     */
    private void ignoreUser(UserInfo user) {
        RequestManager rm = RequestManager.getInstance();
        IgnoreResultHandler handler = new IgnoreResultHandler(host, host, user);
        rm.getIgnoredContacts(host, 0, null, 0, 600, 0, handler);
    }

    /**
     * On confirm, the known-personally choice is stored on the user as 1 or 0, and the ids are
     * parsed as ints for the ignore request. On success, IgnoreHandler reloads the first page.
     */
    private void showIgnoreDialog(final UserInfo user) {
        DialogIgnoreUser dialogIgnoreUser = new DialogIgnoreUser(host, user,
                new DialogIgnoreUser.OnIgnoreConfirmListener() {
                    @Override
                    public void onConfirmClick(String note, boolean isPersonallyKnown, String emotionsId) {
                        user.setIs_known_personally(isPersonallyKnown ? 1 : 0);
                        RequestManager rm = RequestManager.getInstance();
                        rm.ignoreUser(host, Integer.parseInt(user.getId()), user.isKnownPersonally(),
                                Integer.parseInt(emotionsId), note, new IgnoreHandler(host, host));

                    }
                });

        dialogIgnoreUser.show();
    }

    private class IgnoreResultHandler extends UsersHandler {
        UserInfo userInfo;

        public IgnoreResultHandler(Activity context, IWaiting waiting, UserInfo userInfo) {
            super(context, waiting);
            this.userInfo = userInfo;
        }

        @Override
        protected void onSuccess(GetUsersResponse getUsersResponse) {
            UserInfo ignoredUser = userInfo;
            // An empty or missing result keeps the clicked user; if several entries share the id,
            // the last one wins.
            if (getUsersResponse != null && getUsersResponse.getResults() != null
                    && getUsersResponse.getResults().length != 0) {
                for (UserInfo user : getUsersResponse.getResults()) {
                    if (user.getId().equals(userInfo.getId())) {
                        ignoredUser = user;
                    }
                }
            } else {
                ignoredUser = userInfo;
            }

            showIgnoreDialog(ignoredUser);
        }
    }

    private class IgnoreHandler extends GsonResponseHandler<Response> {
        public IgnoreHandler(Activity context, IWaiting waiting) {
            super(context, Response.class, waiting);
        }

        @Override
        protected void onSuccess(Response response) {
            downloadUsers();
        }
    }

    /**
     * The full profile is fetched first; ProfileHandler then opens it together with the list's
     * UserInfo.
     */
    protected void sendUserProfileRequest(UserInfo user) {
        RequestManager rm = RequestManager.getInstance();
        ProfileHandler handler = new ProfileHandler(host, user);
        rm.getUserProfile(host, Integer.parseInt(user.getId()), handler);
    }

    private class ProfileHandler extends UserProfileHandler {
        UserInfo user;

        public ProfileHandler(Activity context, UserInfo user) {
            // The activity is cast to IWaiting, so a host that does not implement it throws
            // ClassCastException here.
            super(context, (IWaiting) context);
            this.user = user;
        }

        @Override
        protected void onSuccess(UserProfile userProfile) {
            host.showUserProfile(userProfile, user, 0);
        }
    }

    /**
     * Default list type 0, passed to both the list and grid adapters.
     */
    protected int getUsersListType() {
        return 0;
    }

    /**
     * Default sorting 0, used by the FRIENDS, USER_FRIENDS and IGNORED requests.
     */
    protected int getFriendsSorting() {
        return 0;
    }

    @Override
    public void onRefresh() {
        // Marks the list for reset in preferences; onStop clears the mark again once an adapter
        // exists.
        PrefUtils.setResetList(host, true);
        refreshUsers();
    }

    protected boolean isRefreshing() {
        return pullToRefreshLayout.isRefreshing();
    }

    /**
     * Captures addUsers, showWaiting and offset at request time, so the response is applied the
     * way the request was made.
     */
    private class ResultHandler extends UsersHandler {
        boolean addUsers;
        boolean showWaiting;
        int offset;

        public ResultHandler(boolean addUsers, boolean showWaiting, int offset) {
            super(host);
            this.addUsers = addUsers;
            this.showWaiting = showWaiting;
            this.offset = offset;
        }

        @Override
        public void onStart() {
            super.onStart();
            showRefresh(showWaiting);
        }

        @Override
        public void onFinish() {
            // Hides the waiting view, stops the spinner and releases the download guard so that
            // the next download can start.
            super.onFinish();
            showRefresh(false);
            if (pullToRefreshLayout != null) {
                pullToRefreshLayout.setRefreshing(false);
            }
            makingDownload.compareAndSet(true, false);
        }

        @Override
        protected void onSuccess(GetUsersResponse resp) {
            limit = resp.getCurrentLimit();
            // A nonzero limit already reached by the offset shows the limit dialog instead of
            // results. Example: limit 100, offset 100 gives the dialog; offset 50 appends the
            // page.
            if (offset >= resp.getCurrentLimit() && resp.getCurrentLimit() != 0) {
                host.showLimitDialog();
            } else {
                UserInfo[] users = resp.getResults();
                int total = resp.getTotal();
                onDownloadFinished(users, total, addUsers);
            }
        }

        void showRefresh(boolean show) {
            if (waiting != null) {
                int i = show ? View.VISIBLE : View.GONE;
                waiting.setVisibility(i);
            }
        }
    }

    /**
     * onScroll decides whether another page is needed and arms downloadMore; onScrollStateChanged
     * acts only when scrolling stops.
     */
    private class RefreshOnScrollEnd implements AbsListView.OnScrollListener {
        int lastOffset;
        int itemsOnScreen;
        boolean downloadMore;

        public RefreshOnScrollEnd() {
        }

        @Override
        public void onScrollStateChanged(AbsListView list, int scrollState) {
            //download more items if need
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && list.getCount() != 0) {
                // The limit dialog needs all of these: the last child flush with the padded
                // bottom, a nonzero limit equal to the last visible position plus one, and a child
                // tagged is_last. Example: limit 100 and last visible position 99 gives 100.
                // Otherwise an armed listener appends a page without the waiting view.
                View child = list.getChildAt(list.getChildCount() - 1);
                Boolean isLastItem = (Boolean) child.getTag(R.string.is_last);
                if (child.getBottom() == list.getHeight() - list.getPaddingBottom() &&
                        limit != 0 && limit == list.getLastVisiblePosition() + 1 && isLastItem) {
                    downloadMore = false;
                    host.showLimitDialog();
                } else if (downloadMore) {
                    downloadMore = false;
                    downloadUsers(true, false);
                }
            }
        }

        @Override
        public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            //show\hide 'scroll to top' button
            if (totalItemCount != 0) {
                // The visible count from the first non-empty callback is kept as the screen size.
                // The button appears once the first visible item reaches it: with 8 on screen, 8 +
                // 8 >= 16 shows it.
                if (itemsOnScreen == 0) {
                    itemsOnScreen = visibleItemCount;
                }
                if (itemsOnScreen + firstVisibleItem >= itemsOnScreen * 2) {
                    upToTop.setVisibility(View.VISIBLE);
                } else {
                    upToTop.setVisibility(View.GONE);
                }
                // Scrolling upward returns before arming, so going back toward the top never loads
                // more.
                boolean isUp = firstVisibleItem < lastOffset;
                lastOffset = firstVisibleItem;
                //don't download more items if request to list up was (scrolled to top)
                if (isUp) {
                    return;
                }
                // Arms a page 25 items before the end. Example: with 50 items, 20 + 8 >= 25 arms
                // it, but only if limit is 0 or at least count + 50: limit 100 with 50 shown
                // passes, and with 60 shown it fails.
                totalItemCount = totalItemCount - DOWNLOAD_USERS_STEP / 2;
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (limit == 0 || limit >= list.getCount() + DOWNLOAD_USERS_STEP) {
                        downloadMore = true;
                    }
                }
            }
        }
    }
}
