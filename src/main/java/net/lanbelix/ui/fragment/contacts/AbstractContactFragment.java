/*
 * Builds the action bar shared by the contact lists: a title, an online-filter popup, a sorting
 * popup, a search field, and menu and logo buttons wired to the host activity. Popup picks and
 * search submissions write into the inherited filterType and queryName fields or the private
 * sorting code, then call downloadUsers(). Every change therefore reloads the list with the new
 * criteria. The sort code is exposed to the download logic through the getFriendsSorting()
 * override. Clicks on list rows are routed by view id to a profile request or a chat, using the
 * UserInfo stored in the view's tag.
 */
package net.lanbelix.ui.fragment.contacts;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.adapter.UsersListAdapter;
import net.lanbelix.ui.fragment.DownloadUsersFragment;
import net.lanbelix.utils.PrefUtils;

/**
 * Abstract fragment with all related logic for contacts list.
 */
public abstract class AbstractContactFragment extends DownloadUsersFragment
        implements PopupMenu.OnMenuItemClickListener {

    protected PopupMenu onlineFilterPopup;
    protected PopupMenu sortingPopup;
    protected SearchView searchView;
    /**
     * Type of friends sorting
     */
    private int sorting;

    @Override
    protected View createActionBar() {
        // The layout comes from getActionBar(), so an override must still contain the title,
        // online_filter, sorting, searchView, show_menu and logo_image ids. Otherwise findViewById
        // returns null and the following call throws.
        View bar = View.inflate(host, getActionBar(), null);
        title = (TextView) bar.findViewById(R.id.title);
        title.setText(getTitle());

        View onlineFilter = bar.findViewById(R.id.online_filter);
        // The fragment's own onClick shows the popup, which is why the popup is kept in a field.
        onlineFilter.setOnClickListener(this);
        onlineFilterPopup = createOnlineFilterPopup(onlineFilter);

        View sortBtn = bar.findViewById(R.id.sorting);
        sortBtn.setVisibility(View.VISIBLE);
        sortBtn.setOnClickListener(this);
        sortingPopup = createSortingPopup(sortBtn);

        createSearchMenu(bar);

        View showMenu = bar.findViewById(R.id.show_menu);
        // Menu and logo clicks go to the host activity, not to this fragment's onClick.
        showMenu.setOnClickListener(host);

        View logo = bar.findViewById(R.id.logo_image);
        logo.setOnClickListener(host);
        return bar;
    }

    /**
     * Create popup menu for the online filter
     */
    protected PopupMenu createOnlineFilterPopup(View anchor) {
        PopupMenu popup = new PopupMenu(host, anchor);
        popup.inflate(R.menu.friends_online_filter_menu);
        popup.setOnMenuItemClickListener(this);
        // Checks the item at index 1 and sets filterType to 1 together, so the checked item and
        // the first download agree; onMenuItemClick maps the online_only item to 1.
        popup.getMenu().getItem(1).setChecked(true);
        filterType = 1;
        return popup;
    }

    protected PopupMenu createSortingPopup(View anchor) {
        PopupMenu popup = new PopupMenu(host, anchor);
        popup.inflate(R.menu.friends_sorting_menu);
        popup.setOnMenuItemClickListener(this);
        return popup;
    }

    /**
     * Customize search bar
     */
    private void createSearchMenu(View bar) {
        SearchManager searchManager = (SearchManager) host.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) bar.findViewById(R.id.searchView);
        // Ties the search widget to the host activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(host.getComponentName()));
        customizationSearchView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting stores the query and reloads; returning false leaves the SearchView's
                // default submit handling in place. Text changes return false without touching
                // queryName, so the list only updates on submit.
                queryName = s;
                downloadUsers();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On regaining focus, the last submitted query is put back into the field; the
                // false argument keeps it from being submitted again.
                if (hasFocus) {
                    searchView.setQuery(queryName, false);
                }
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing with an empty field clears the stored query and reloads the full list.
                // Closing with text leaves the current results and queryName as they are.
                String query = searchView.getQuery().toString();
                if (query.isEmpty()) {
                    queryName = "";
                    downloadUsers();
                }
                return false;
            }
        });
    }

    private void customizationSearchView() {
        try {
            // Makes the search text white and, by reflection, sets TextView's private
            // mCursorDrawableRes field to 0. Any exception, such as a missing view or field, is
            // caught and dropped, and the view keeps its default look.
            EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(Color.WHITE);
            Field f = TextView.class.
                    getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getTitle() {
        return R.string.ab_title_contacts;
    }

    @Override
    protected int getActionBar() {
        return R.layout.action_bar_search;
    }

    @Override
    protected int getFriendsSorting() {
        return sorting;
    }

    /**
     * Returns false when the search view is already iconified. Otherwise it collapses the view and
     * returns true; ContactsFragment.isSearchWidgetClosed reports this result.
     */
    public boolean isSearchOpened() {
        if (searchView.isIconified()) {
            return false;
        } else {
            searchView.onActionViewCollapsed();
            return true;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // One listener serves both popups, so a filter item changes only filterType and a sorting
        // item changes only sorting. The other value is kept. An unmatched id still reloads with
        // the unchanged values.
        menuItem.setChecked(true);
        switch (id) {
            case R.id.all:
                filterType = 0;
                break;
            case R.id.online_only:
                filterType = 1;
                break;
            case R.id.offline:
                filterType = 2;
                break;
            case R.id.a_z:
                sorting = 0;
                break;
            case R.id.z_a:
                sorting = 1;
                break;
            case R.id.newest_first:
                sorting = 2;
                break;
            case R.id.oldest_first:
                sorting = 3;
                break;
            case R.id.last_visit:
                sorting = 4;
                break;
        }
        downloadUsers();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                host.onBackPressed();
                break;
            case R.id.sorting:
                sortingPopup.show();
                break;
            case R.id.online_filter:
                onlineFilterPopup.show();
                break;
            case R.id.photo:
            case R.id.name:
                // The photo and name views carry the UserInfo as their default tag, while
                // root_item stores it under the user_list_hardcores_tag key.
                UserInfo user = (UserInfo) v.getTag();
                sendUserProfileRequest(user);
                break;
            case R.id.root_item:
                user = (UserInfo) v.getTag(R.string.user_list_hardcores_tag);
                sendUserProfileRequest(user);
                break;
            // The ignore button starts a chat with the tagged user.
            case R.id.ignore:
                user = (UserInfo) v.getTag();
                beginChat(user);
                break;
        }
    }

    @Override
    protected void onDownloadFinished(UserInfo[] users, Integer total, boolean addUsers) {
        super.onDownloadFinished(users, total, addUsers);
        // After every finished download, the preference flag for new friends online is reset to
        // false.
        PrefUtils.saveHasNewFriendsOnline(host, false);
    }

    @Override
    public void onRefresh() {
        // Removes the users array stored under USERS_LIST_KEY before the base refresh runs, so a
        // stored list is not reused. This needs the arguments Bundle to be set, or it throws.
        Bundle args = getArguments();
        args.putParcelableArray(USERS_LIST_KEY, null);
        super.onRefresh();
    }

    public void refresh() {
        ((UsersListAdapter)usersList.getAdapter()).clear();
        // Empties both the list view's adapter and getAdapter(), then sets an empty array before
        // downloading, so the list starts blank while new data loads.
        getAdapter().clear();
        getAdapter().setItems(new UserInfo[0]);
        downloadUsers();
    }
}
