/*
 * Builds the action bar for the two user-list tabs: a title, a menu button that opens a two-item
 * filter popup, and menu and logo buttons whose clicks go to the host. The chosen filter is stored
 * in one of two static flags on HuggedTabsFragment, chosen by isHugFragment, and subclasses read
 * that same flag to pick their list and download type codes. Picking a filter stores the flag
 * first and then calls downloadUsers. preselectPopup reads isHugFragment, so subclasses set it in
 * onCreate.
 */
package net.lanbelix.ui.fragment.hugged;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.ui.fragment.DownloadUsersFragment;

public abstract class AbstractHuggFragment extends DownloadUsersFragment implements
        PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    private PopupMenu popup;
    private View bar;
    protected boolean isHugFragment;
    protected View menuBtn;

    @Override
    protected View createActionBar() {
        // The layout comes from getActionBar, so a subclass can swap it, but it must still contain
        // title, menu_btn, show_menu and logo_image.
        bar = View.inflate(host, getActionBar(), null);

        title = (TextView) bar.findViewById(R.id.title);
        title.setText(getTitle());

        menuBtn = bar.findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this);
        // The popup must exist before preselectPopup, which does nothing while popup is null.
        popup = createPopup(menuBtn);
        preselectPopup();

        View showMenu = bar.findViewById(R.id.show_menu);
        // Passing host here requires the host activity to be a View.OnClickListener.
        showMenu.setOnClickListener(host);
        bar.findViewById(R.id.logo_image).setOnClickListener(host);
        return bar;
    }

    @Override
    protected int getActionBar() {
        return R.layout.action_bar_simple_menu;
    }

    private PopupMenu createPopup(View anchor) {
        PopupMenu popup = new PopupMenu(host, anchor);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.footprints_menu);
        return popup;
    }

    protected void preselectPopup() {
        if (popup != null && popup.getMenu() != null) {
            boolean isChecked;
            if (isHugFragment) {
                isChecked = HuggedTabsFragment.HUG_FILTER_OBTAIN;
            } else {
                isChecked = HuggedTabsFragment.FOOT_FILTER_OBTAIN;
            }
            // A true obtain flag checks the second menu item and a false one checks the first,
            // matching setType, where picking assigned stores false.
            popup.getMenu().getItem(isChecked ? 1 : 0).setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_btn) {
            popup.show();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.assigned:
                // The flag is stored before downloadUsers so the subclass's type getters read the
                // new filter. Unknown ids still return true, consuming the click.
                menuItem.setChecked(true);
                setType(true);
                downloadUsers();
                break;
            case R.id.obtained:
                menuItem.setChecked(true);
                setType(false);
                downloadUsers();
                break;
        }
        return true;
    }

    private void setType(boolean isAssigned) {
        if (isHugFragment) {
            // The flag is the inverse of the argument: assigned stores false and obtained stores
            // true. Because it is static, the value is shared by every instance.
            HuggedTabsFragment.HUG_FILTER_OBTAIN = isAssigned ? false : true;
        } else {
            HuggedTabsFragment.FOOT_FILTER_OBTAIN = isAssigned ? false : true;
        }
    }

    @Override
    protected int getTitle() {
        return R.string.footprints_hugged_title;
    }

    /**
     * Changes the filter and reloads without touching the popup check mark, which is re-synced
     * only at the next onResume.
     */
    public void setAssignedType(boolean isAssignedType) {
        setType(isAssignedType);
        downloadUsers();
    }

    @Override
    public void onResume() {
        super.onResume();
        preselectPopup();
    }
}
