/*
 * Ignored-me follower tab. It supplies its download and list type codes to the inherited loader
 * and reports its ads page key when it resumes.
 */
package net.lanbelix.ui.fragment.followers;

import android.support.v7.widget.PopupMenu;

public class IgnoredMeFragment extends AbstractFollowerFragment implements PopupMenu.OnMenuItemClickListener {
    @Override
    protected int getDownloadType() {
        return 114;
    }

    @Override
    protected int getUsersListType() {
        return 7;
    }

    @Override
    public void onResume() {
        super.onResume();
        host.checkAdsAvailableOnPage("followers_ignored_me");
    }
}
