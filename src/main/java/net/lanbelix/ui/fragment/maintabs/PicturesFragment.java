/*
 * Shows a paged grid of user pictures only while the stored turbo status is on, plus action-bar
 * badges for new messages, visitors and friends online. A request starts in downloadPics and goes
 * through RequestManager.getUsersPictures to PicsHandler, whose onSuccess passes results to
 * onPicsGet; that method either replaces the adapter or appends to it. Two flags guard the
 * requests: isDownloading stops a second full reload, and isPaging stops a second page request.
 * The scroll listener sets isPaging, downloadPics sets isDownloading, and PicsHandler.onFinish
 * clears them. onStop saves the items, scroll position and up-to-top visibility into the
 * arguments, and onStart restores from them instead of reloading when they are present.
 */
package net.lanbelix.ui.fragment.maintabs;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.UsersHandler;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.responses.GetUsersResponse;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.adapter.UsersPicsAdapter;
import net.lanbelix.ui.fragment.MainFragment;
import net.lanbelix.ui.widget.MultiSwipeRefreshLayout;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public class PicturesFragment extends MainFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Page size for each request. The next page's offset is the grid's current item count.
     */
    private static final int PICS_LIMIT = 80;
    private UsersPicsAdapter adapter;
    private View upgradeLayout;
    private MultiSwipeRefreshLayout pullToRefreshLayout;
    private CheckedTextView newMsg;
    private CheckedTextView newVisitors;
    private CheckedTextView friendsOnline;
    private View waiting;
    private GridView pics;

    /**
     * Keys in this fragment's arguments, written in onStop and read back in restoreList.
     */
    protected final String PICS_GRID_KEY = "PICS_GRID_KEY";
    protected final String PICS_GRID_SCROLL_KEY = "PICS_GRID_SCROLL_KEY";
    protected final String UP_TO_TOP_KEY = "UP_TO_TOP_KEY";
    protected View upToTop;

    /**
     * Set before a full reload and cleared in PicsHandler.onFinish, so downloadPics skips a reload
     * while one is still running.
     */
    private AtomicBoolean isDownloading = new AtomicBoolean(false);
    /**
     * Set by the scroll listener before a page request and cleared only by a paging handler's
     * onFinish. Page requests do not consult isDownloading.
     */
    private AtomicBoolean isPaging = new AtomicBoolean(false);

    /**
     * Logo and menu clicks go to host, and the other buttons go to onClick. The three badges start
     * hidden until setNewsCount fills them. Filters are made INVISIBLE rather than GONE, so they
     * still take up their space.
     */
    @Override
    protected View createActionBar() {
        View bar = View.inflate(host, R.layout.action_bar_users_list, null);
        bar.findViewById(R.id.logo_image).setOnClickListener(host);

        View showMenu = bar.findViewById(R.id.show_menu);
        showMenu.setOnClickListener(host);

        View showNewMessages = bar.findViewById(R.id.show_msgs);
        showNewMessages.setOnClickListener(this);
        newMsg = (CheckedTextView) bar.findViewById(R.id.new_msg_count);
        newMsg.setVisibility(View.GONE);

        View showVisitorsDlg = bar.findViewById(R.id.show_visitors_dlg);
        showVisitorsDlg.setOnClickListener(this);
        newVisitors = (CheckedTextView) bar.findViewById(R.id.visit_count);
        newVisitors.setVisibility(View.GONE);
        newVisitors.setChecked(false);

        View showFriends = bar.findViewById(R.id.show_friends);
        showFriends.setOnClickListener(this);
        friendsOnline = (CheckedTextView) bar.findViewById(R.id.new_friends_count);
        friendsOnline.setVisibility(View.GONE);
        friendsOnline.setChecked(false);

        View filters = bar.findViewById(R.id.filters);
        filters.setVisibility(View.INVISIBLE);

        return bar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pics, null);

        waiting = root.findViewById(R.id.waiting);
        waiting.setVisibility(View.GONE);

        pics = (GridView) root.findViewById(R.id.pics);

        upgradeLayout = root.findViewById(R.id.upgrade_layout);
        View upgrade = root.findViewById(R.id.upgrade);

        pics.setOnItemClickListener(this);
        pics.setOnScrollListener(new RefreshOnScrollEnd());

        upgrade.setOnClickListener(this);

        pullToRefreshLayout = (MultiSwipeRefreshLayout) root.findViewById(R.id.swipe_to_refresh);
        pullToRefreshLayout.setSwipeableChildren(R.id.pics);

        // Pull-to-refresh reloads from offset 0 through downloadPics(), so it is subject to the
        // turbo check and the isDownloading check.
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadPics();
            }
        });

        upToTop = root.findViewById(R.id.up_to_top);
        upToTop.setVisibility(View.GONE);
        upToTop.setOnClickListener(this);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads unless the user came back through the back stack with items still in the grid.
        // Saved items take priority over the network. On a first visit with no saved key, the
        // badges are set and the first 80 pictures are requested.
        if (!fromBack() || pics.getCount() == 0) {
            Bundle args = getArguments();

            if (getArguments() != null && args.containsKey(PICS_GRID_KEY)) {
                restoreList(args);
            } else {
                setNewsCount();
                downloadPics();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // State is saved only once an adapter exists. getArguments() must be non-null here.
        if (adapter != null) {
            Parcelable[] items = adapter.getItems();

            Bundle args = getArguments();
            args.putParcelableArray(PICS_GRID_KEY, items);
            args.putInt(PICS_GRID_SCROLL_KEY, pics.getFirstVisiblePosition());
            args.putBoolean(UP_TO_TOP_KEY, upToTop.getVisibility() == View.VISIBLE);
        }
    }

    private boolean fromBack() {
        // Reads the parent fragment's "from_back_key" flag, which is false when the key is absent.
        return getParentFragment().getArguments().getBoolean("from_back_key");
    }

    /**
     * Replaces the adapter with the saved items (addUsers is false), then restores the scroll
     * position and the up-to-top button. The badges are not refreshed on this path.
     */
    private void restoreList(Bundle args) {
        UserInfo[] items = AppUtils.toUserInfos(args.getParcelableArray(PICS_GRID_KEY));
        onPicsGet(items, false);
        int gridPos = args.getInt(PICS_GRID_SCROLL_KEY);
        pics.setSelection(gridPos);

        Boolean showUpToTop = args.getBoolean(UP_TO_TOP_KEY, false);
        upToTop.setVisibility(showUpToTop ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.show_visitors_dlg) {
            showVisitorsDlg();
        } else if (id == R.id.show_friends) {
            host.showFriends();
        } else if (id == R.id.show_msgs) {
            host.showMessages();
        } else if (id == R.id.upgrade) {
            openTurboScreen();
        } else if (id == R.id.up_to_top) {
            scrollToTop();
        }
    }

    private void scrollToTop() {
        pics.smoothScrollToPosition(0);
    }

    private void showVisitorsDlg() {
        host.showNewVisitors();
    }

    /**
     * checkTurboStatus also switches between the grid and the upgrade panel, so the view updates
     * even when no request is sent. A reload starts at offset 0 and shows the waiting view.
     */
    private void downloadPics() {
        boolean hasTurbo = checkTurboStatus();
        if (hasTurbo && !isDownloading.get()) {
            isDownloading.compareAndSet(false, true);
            downloadPics(false, true);
        }
    }

    /**
     * addUsers selects append or replace in onPicsGet and decides whether isPaging is cleared.
     * showWaiting shows the waiting view for the length of the request.
     */
    private class PicsHandler extends UsersHandler {
        boolean addUsers;
        boolean showWaiting;

        public PicsHandler(boolean addUsers, boolean showWaiting) {
            super(host);
            this.addUsers = addUsers;
            this.showWaiting = showWaiting;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (showWaiting) {
                waiting.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();

            if (showWaiting) {
                waiting.setVisibility(View.GONE);
            }

            // Runs for every finished request, including page requests. compareAndSet leaves the
            // flag false if it already was.
            isDownloading.compareAndSet(true, false);
            if (addUsers) {
                isPaging.set(false);
            }
        }

        @Override
        protected void onSuccess(GetUsersResponse response) {
            onPicsGet(response.getResults(), addUsers);
        }
    }

    /**
     * Appends to the grid's current adapter when paging and an adapter exists. Otherwise it builds
     * a new list and adapter, and that adapter becomes the one onStop saves. The refresh spinner
     * is stopped in every case.
     */
    private void onPicsGet(UserInfo[] users, boolean addUsers) {
        if (addUsers && pics.getAdapter() != null) {
            ((UsersPicsAdapter) pics.getAdapter()).addItems(users);
        } else {
            ArrayList<UserInfo> list = new ArrayList<>();
            list.addAll(Arrays.asList(users));
            adapter = new UsersPicsAdapter(host, list);
            pics.setAdapter(adapter);
        }
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshing(false);
        }
    }

    private void downloadPics(boolean addUsers, boolean showWaiting) {
        // Page requests start after the loaded items and reloads start at 0. For example, after
        // two pages of 80 items the next request uses offset 160.
        int i = addUsers ? getOffset() : 0;
        RequestManager rm = RequestManager.getInstance();
        rm.getUsersPictures(host, null, i, PICS_LIMIT, new PicsHandler(addUsers, showWaiting));
    }

    private int getOffset() {
        // Returns 0 before the grid exists.
        return pics == null ? 0 : pics.getCount();
    }

    /**
     * onScroll arms a page fetch while scrolling down near the end. The fetch itself waits until
     * scrolling stops, and isPaging allows only one page request at a time.
     */
    private class RefreshOnScrollEnd implements AbsListView.OnScrollListener {
        /**
         * Stays true until a request actually starts, so if isPaging blocks one attempt, the next
         * idle state tries again.
         */
        boolean downloadMore;
        /**
         * Captured from the first non-empty onScroll and never updated afterwards.
         */
        int itemsOnScreen;
        /**
         * The first visible position seen on the previous onScroll, used to detect upward
         * scrolling.
         */
        int lastOffset;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (downloadMore && scrollState == SCROLL_STATE_IDLE && isPaging.compareAndSet(false, true)) {
                downloadMore = false;
                downloadPics(true, false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount != 0) {
                if (itemsOnScreen == 0) {
                    itemsOnScreen = visibleItemCount;
                }

                // This reduces to firstVisibleItem >= itemsOnScreen, so the button appears once
                // the grid has moved by about a screenful. With 12 items on screen, it shows from
                // first visible item 12 onward.
                if (itemsOnScreen + firstVisibleItem >= itemsOnScreen * 2) {
                    upToTop.setVisibility(View.VISIBLE);
                } else {
                    upToTop.setVisibility(View.GONE);
                }

                // Upward scrolling never arms a download.
                boolean isUp = firstVisibleItem < lastOffset;
                lastOffset = firstVisibleItem;

                // With 160 items loaded, the threshold is 120, so first visible 100 plus 20
                // visible reaches 120 and arms paging. Below 40 items the threshold is negative,
                // so any downward scroll arms it.
                int downloadCount = totalItemCount - 40;

                if (!isUp) {
                    if (firstVisibleItem + visibleItemCount >= downloadCount) {
                        downloadMore = true;
                    }
                }
            }
        }
    }

    /**
     * Shows either the grid or the upgrade panel according to the stored turbo status, and returns
     * that status.
     */
    private boolean checkTurboStatus() {
        boolean isTurbo = PrefUtils.getTurboStatus(host).isTurbo();
        if (!isTurbo) {
            pics.setVisibility(View.GONE);
            upgradeLayout.setVisibility(View.VISIBLE);
        } else {
            pics.setVisibility(View.VISIBLE);
            upgradeLayout.setVisibility(View.GONE);
        }
        return isTurbo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped user's id and image URLs into an AlbumPicItem and opens the picture
        // viewer with it.
        UserInfo userInfo = ((UsersPicsAdapter) parent.getAdapter()).getItem(position);
        AlbumPicItem photo = new AlbumPicItem();

        photo.setId(userInfo.getRawId());
        photo.setImage_url(userInfo.getImageUrl());
        photo.setThumbnail_url(userInfo.getThumbnailUrl());

        host.showPicFragment(photo, host.getString(R.string.picture), null);
    }

    public void setNewsCount() {
        // With no cached profile, the badges keep whatever state they already have.
        MyProfile profile = PrefUtils.getMyProfile(host);

        if (profile != null) {
            setNewsCount(profile);
        }
    }

    private void setNewsCount(MyProfile profile) {
        // Each badge's count comes from the profile, but its checked state comes from a separate
        // PrefUtils flag that does not depend on the count.
        setNewsCount(newMsg, profile.getNewMessages());
        newMsg.setChecked(PrefUtils.hasNewUnreadMessages(host));

        setNewsCount(friendsOnline, profile.getContactsOnline());
        friendsOnline.setChecked(PrefUtils.hasNewFriendsOnline(host));

        setNewsCount(newVisitors, profile.getNewVisitors());
        newVisitors.setChecked(PrefUtils.hasNewVis(host));
    }

    private void setNewsCount(TextView label, int count) {
        // A count of zero or less hides the label. A positive count is shown as text and stored as
        // the view's tag, so 3 becomes "3".
        if (count > 0) {
            label.setVisibility(View.VISIBLE);
            label.setText(count + "");
            label.setTag(count);
        } else {
            label.setVisibility(View.GONE);
        }
    }

    private void openTurboScreen() {
        host.showFragment("upgrade to turbo");
    }
}
