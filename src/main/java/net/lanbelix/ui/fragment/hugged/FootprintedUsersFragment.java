/*
 * Lists users for the footprint tab and marks itself as not the hug tab, so the shared filter uses
 * FOOT_FILTER_OBTAIN. That flag then picks the list and download type codes.
 */
package net.lanbelix.ui.fragment.hugged;

import android.os.Bundle;
import android.view.View;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;

public class FootprintedUsersFragment extends AbstractHuggFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHugFragment = false;
    }

    @Override
    protected int getUsersListType() {
        return HuggedTabsFragment.FOOT_FILTER_OBTAIN ? 2
                : 201;
    }

    @Override
    protected int getDownloadType() {
        return HuggedTabsFragment.FOOT_FILTER_OBTAIN ? 1061
                : 106;
    }

    @Override
    public void onResume() {
        super.onResume();
        host.checkAdsAvailableOnPage("footprint");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_footprints:
                // The button's tag carries the row's UserInfo. Other clicks fall through to the
                // menu-button handling in the parent.
                UserInfo info = (UserInfo) v.getTag();
                host.showFootprints(info);
                break;

            default:
                super.onClick(v);
                break;
        }

    }

}
