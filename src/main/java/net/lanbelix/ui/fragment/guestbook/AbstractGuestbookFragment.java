/*
 * Shows guestbook entries as a paged ExpandableListView and handles the actions on each entry. A
 * download finishes in onDownloadFinished: fixModel rewrites the ids, then a full load builds a
 * new adapter and sets the counter, while a paging load appends to the existing adapter.
 * RefreshOnScrollEnd starts the paging loads when the user scrolls to the end of the list. The
 * items and scroll position are saved into the fragment arguments in onStop and restored in
 * onStart. Confirm and delete requests report back through UpdateMessageHandler, which reloads the
 * list and calls the onEntryChange hook that subclasses can override.
 */
package net.lanbelix.ui.fragment.guestbook;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.adapter.GetPhotoAdapter;
import net.lanbelix.ui.adapter.UserExpListAdapter;
import net.lanbelix.ui.fragment.DownloadUsersFragment;
import net.lanbelix.utils.AppUtils;

public abstract class AbstractGuestbookFragment extends DownloadUsersFragment implements
        PopupMenu.OnMenuItemClickListener {
    /**
     * The class name is appended so each subclass gets its own keys, for example
     * "GUESTBOOK_ITEMS_KEY" followed by "class
     * net.lanbelix.ui.fragment.guestbook.MessageForMeFragment".
     */
    private final String GUESTBOOK_ITEMS_KEY = "GUESTBOOK_ITEMS_KEY" + String.valueOf(getClass());
    private final String GUESTBOOK_ITEMS_SCROLL_KEY = "GUESTBOOK_ITEMS_SCROLL_KEY" + String.valueOf(getClass());
    /**
     * Stays null until showUsers or addExpListUsers assigns it, and onStop saves nothing while it
     * is null.
     */
    private UserExpListAdapter adapter;
    public static final String NEW_GUESTBOOK_KEY = "new_guestbook_key";
    protected TextView counter;
    protected ExpandableListView usersExpList;
    protected PopupMenu onlineFilterPopup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guestbook, null);
        usersExpList = (ExpandableListView) root.findViewById(R.id.users_exp_list);
        // This listener drives paging: reaching the last row queues a downloadUsers(true).
        usersExpList.setOnScrollListener(new RefreshOnScrollEnd());

        waiting = root.findViewById(R.id.waiting);
        // Starts hidden; UpdateMessageHandler is handed this view as its waiting indicator.
        waiting.setVisibility(View.GONE);

        return root;
    }

    @Override
    protected View createActionBar() {
        View bar = View.inflate(host, getActionBar(), null);
        title = (TextView) bar.findViewById(R.id.title);
        title.setText(getTitle());
        counter = (TextView) bar.findViewById(R.id.counter);

        View onlineFilter = bar.findViewById(R.id.online_filter);
        // The online filter and the search view are hidden, so the bar shows only the title,
        // counter, menu button and logo.
        onlineFilter.setVisibility(View.GONE);

        bar.findViewById(R.id.searchView).setVisibility(View.GONE);

        View showMenu = bar.findViewById(R.id.show_menu);
        // Clicks on the menu button and the logo go to the host activity, not to this fragment.
        showMenu.setOnClickListener(host);

        View logo = bar.findViewById(R.id.logo_image);
        logo.setOnClickListener(host);
        return bar;
    }

    @Override
    public void onStart() {
        Bundle args = getArguments();
        // Restores only when a saved list exists and NEW_GUESTBOOK_KEY is not true, so a caller
        // can set that flag to force a fresh load.
        if (getArguments() != null && args.containsKey(GUESTBOOK_ITEMS_KEY) && !args.getBoolean(
                NEW_GUESTBOOK_KEY,
                false
        )) {
            restoreList(args);
            // Records in the arguments that this start already rebuilt the list from the saved
            // state.
            args.putBoolean("ON_START_ALREADY_PROCESSED", true);
        }
        // Clears the one-shot flag, so a later start restores the saved list again.
        args.putBoolean(NEW_GUESTBOOK_KEY, false);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The arguments bundle stays with the fragment, which lets the next onStart rebuild the
        // list without a download.
        if (adapter != null) {
            Parcelable[] items = adapter.getItems();
            Bundle args = getArguments();

            args.putParcelableArray(GUESTBOOK_ITEMS_KEY, items);
            args.putInt(GUESTBOOK_ITEMS_SCROLL_KEY, usersExpList.getFirstVisiblePosition());
        }

    }

    private void restoreList(Bundle args) {
        UserInfo[] items = AppUtils.toUserInfos(args.getParcelableArray(GUESTBOOK_ITEMS_KEY));
        showUsers(items);

        // getInt returns 0 when no position was saved, which scrolls to the top.
        int listPos = args.getInt(GUESTBOOK_ITEMS_SCROLL_KEY);
        usersExpList.setSelection(listPos);

    }

    @Override
    protected void showUsers(UserInfo[] users) {
        // Replaces the whole list with a new adapter built from the users array; the subclass's
        // getUsersListType value is passed along.
        adapter = new UserExpListAdapter(host, usersExpList, users, this, getUsersListType());
        usersExpList.setAdapter(adapter);
    }

    @Override
    protected AbsListView getList() {
        return usersExpList;
    }

    @Override
    protected void addUsers(UserInfo[] users) {
        addExpListUsers(users);
    }

    @Override
    public void showTile(boolean show) {
        // non supportato
    }

    @Override
    protected GetPhotoAdapter<UserInfo> getAdapter() {
        return null;
    }

    private void addExpListUsers(UserInfo[] users) {
        // Reads back the adapter the list view currently holds, so showUsers must have set one
        // before a page can be appended.
        adapter = (UserExpListAdapter) usersExpList.getExpandableListAdapter();
        adapter.addAll(users);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each entry's buttons carry their UserInfo as the view tag, and this cast relies on that.
        switch (v.getId()) {
            case R.id.online_filter:
                onlineFilterPopup.show();
                break;
            case R.id.photo:
            case R.id.name:
                UserInfo user = (UserInfo) v.getTag();
                sendUserProfileRequest(user);
                break;
            case R.id.delete:
                user = (UserInfo) v.getTag();
                sendDeleteMessageRequest(user);
                break;
            case R.id.begin_chat:
                user = (UserInfo) v.getTag();
                beginChat(user);
                break;
            case R.id.confirm:
                user = (UserInfo) v.getTag();
                sendConfirmMessageRequest(user);
                break;
            default:
                break;
        }
    }

    /**
     * getMessageId must hold a decimal integer, or Integer.parseInt throws NumberFormatException
     * before any request is sent.
     */
    private void sendConfirmMessageRequest(UserInfo user) {
        RequestManager rm = RequestManager.getInstance();
        UpdateMessageHandler handler = new UpdateMessageHandler(user);
        rm.confirmGuestBookMessage(
                host,
                Integer.parseInt(user.getMessageId()),
                handler
        );
    }

    private void sendDeleteMessageRequest(UserInfo user) {
        RequestManager rm = RequestManager.getInstance();
        UpdateMessageHandler handler = new UpdateMessageHandler(user);
        rm.removeGuestBookMessage(
                host,
                Integer.parseInt(user.getMessageId()),
                handler
        );
    }

    /**
     * Called after a confirm or delete succeeds; it does nothing here, and subclasses override it.
     */
    protected void onEntryChange(UserInfo msgInfo) {
    }

    @Override
    protected void onDownloadFinished(UserInfo[] users, Integer total, boolean addUsers) {
        fixModel(users);
        if (addUsers) {
            addUsers(users);
        } else {
            counter.setText(String.format(Locale.US, host.getString(R.string.ab_title_guestbook_counter), total));
            showUsers(users);
        }
    }

    /**
     * Copies getRawId into the message id and getUser_id into the id. Afterwards id names the user
     * and messageId names the entry used by confirm and delete. A null or empty array is skipped.
     */
    private void fixModel(UserInfo[] users) {
        if (users != null && users.length > 0) {
            for (UserInfo user : users) {
                user.setMessageId(user.getRawId());
                user.setId(user.getUser_id());
            }
        }
    }

    /**
     * Calls the no-argument downloadUsers, unlike the downloadUsers(true) call that
     * RefreshOnScrollEnd uses for paging.
     */
    public void refresh() {
        downloadUsers();
    }

    @Override
    protected int getTitle() {
        return R.string.ab_title_guestbook;
    }

    @Override
    protected int getActionBar() {
        return R.layout.action_bar_search;
    }

    /**
     * Keeps the entry the request was about, so onSuccess can pass it to onEntryChange.
     */
    private class UpdateMessageHandler extends GsonResponseHandler<Response> {
        UserInfo msgInfo;

        public UpdateMessageHandler(UserInfo msgInfo) {
            super(host, Response.class, AbstractGuestbookFragment.this.waiting);
            this.msgInfo = msgInfo;
        }

        @Override
        protected void onSuccess(Response response) {
            // The list reload starts before the hook runs, so a subclass hook sees the old list
            // still on screen.
            refresh();
            onEntryChange(msgInfo);
        }
    }

    /**
     * Works in two steps. onScroll only sets a flag when the last row comes into view, and
     * onScrollStateChanged starts one download once scrolling stops. Because the flag is then
     * cleared, a burst of scroll events produces a single request.
     */
    protected class RefreshOnScrollEnd implements AbsListView.OnScrollListener {
        boolean downloadMore;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (downloadMore && scrollState == SCROLL_STATE_IDLE) {
                downloadMore = false;
                downloadUsers(true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15, 10
            // + 5 equals 15, so the flag is set. An empty list has totalItemCount 0 and never
            // starts paging.
            if (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                downloadMore = true;
            }
        }
    }
}
