/*
 * Base for the follower list tabs. It builds an action bar with a title, a hidden counter, a popup
 * opened by the online_filter view, and a search field. Submitting a search stores the text in
 * queryName, and picking a popup item sets newFirst. Either one then calls the inherited
 * downloadUsers, so the loader reads these shared fields. When a download finishes, the counter
 * text shows the loaded count and the total. Subclasses supply the download and list type codes.
 */
package net.lanbelix.ui.fragment.followers;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.fragment.DownloadUsersFragment;

public abstract class AbstractFollowerFragment extends DownloadUsersFragment
  implements PopupMenu.OnMenuItemClickListener {

    protected TextView counter;
    protected PopupMenu onlineFilterPopup;
    protected SearchView searchView;

    @Override
    protected View createActionBar() {
        View bar = View.inflate(host, getActionBar(), null);
        title = ((TextView) bar.findViewById(R.id.title));
        title.setText(getTitle());
        counter = (TextView) bar.findViewById(R.id.counter);
        // The counter starts hidden, and its text is replaced after each finished download.
        counter.setVisibility(View.GONE);
        View onlineFilter = bar.findViewById(R.id.online_filter);
        onlineFilter.setOnClickListener(this);
        // The popup is built once per action bar and shown again on each online_filter click.
        onlineFilterPopup = createOnlineFilterPopup(onlineFilter);
        createSearchMenu(bar);
        View showMenu = bar.findViewById(R.id.show_menu);
        showMenu.setOnClickListener(host);
        bar.findViewById(R.id.logo_image).setOnClickListener(host);
        return bar;
    }

    protected PopupMenu createOnlineFilterPopup(View anchor) {
        PopupMenu popup = new PopupMenu(host, anchor);
        popup.inflate(R.menu.followers_filter);
        popup.setOnMenuItemClickListener(this);
        // Building the popup also sets newFirst back to true, so a new action bar starts with the
        // new_first order.
        newFirst = true;
        return popup;
    }

    private void createSearchMenu(View bar) {
        SearchManager searchManager = (SearchManager) host.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) bar.findViewById(R.id.searchView);

        // The SearchView gets the host activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(host.getComponentName()));
        customizationSearchView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the SearchView's own submit handling in place as well as
                // this reload.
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
                if (hasFocus) {
                    // On focus the field is filled with the last submitted query, so that text
                    // comes back after the view collapses.
                    searchView.setQuery(queryName, false);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // The filter is cleared and the list reloaded only if the field is empty. For
                // example, closing with "anna" still typed keeps the current list and queryName.
                String query = searchView.getQuery().toString();
                if (query == null || query.isEmpty()) {
                    queryName = "";
                    downloadUsers();
                }
                return false;
            }
        });
    }

    // White search text; clearing the cursor drawable makes the cursor follow the text color
    private void customizationSearchView() {
        try {
            // Any exception, such as the private field not existing, is caught and ignored. Steps
            // after the failing one are simply skipped.
            EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(Color.WHITE);
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The clicked item is checked first. Any id other than the two order items is still
        // consumed (true) without a reload.
        menuItem.setChecked(true);
        switch (id) {
            case R.id.new_first:
                newFirst = true;
                downloadUsers();
                break;
            case R.id.older_first:
                newFirst = false;
                downloadUsers();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                host.onBackPressed();
                break;
            case R.id.photo:
            case R.id.name:
                // The photo and name views carry the row's UserInfo as a tag, and a tap on either
                // sends a profile request for that user.
                UserInfo user = (UserInfo) v.getTag();
                sendUserProfileRequest(user);
                break;
            case R.id.online_filter:
                onlineFilterPopup.show();
                break;
            case R.id.begin_chat:
                UserInfo user1 = (UserInfo) v.getTag();
                beginChat(user1);
                break;
        }
    }

    @Override
    protected void onDownloadFinished(UserInfo[] users, Integer total, boolean addUsers) {
        super.onDownloadFinished(users, total, addUsers);
        // Formats the loaded array length and the server total with ab_title_counter. For example,
        // 20 loaded of 57 passes 20 and 57. Locale.US keeps the digits ASCII.
        counter.setText(String.format(Locale.US, host.getString(R.string.ab_title_counter), users.length, total));
    }

    public void refresh() {
        // Reloads with the current queryName and newFirst.
        downloadUsers();
    }

    @Override
    protected int getTitle() {
        return R.string.ab_title_followers;
    }

    @Override
    protected int getActionBar() {
        return R.layout.action_bar_search;
    }

    public boolean isSearchOpened() {
        // Returns false if the search view is iconified. Otherwise it collapses the view and
        // returns true, so calling it closes an open search.
        boolean opened = true;
        if (searchView.isIconified()) {
            opened = false;
        } else {
            searchView.onActionViewCollapsed();
        }
        return opened;
    }
}
