/*
 * Saved-me follower tab. It supplies its download and list type codes and its ads page key. A tap
 * on the chat button opens a chat with that row's user directly through the host.
 */
package net.lanbelix.ui.fragment.followers;

import android.view.View;
import android.widget.PopupMenu;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;

public class SavedMeFragment extends AbstractFollowerFragment implements PopupMenu.OnMenuItemClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_chat:
                UserInfo user = (UserInfo) v.getTag();
                host.showChat(user, false);
                break;
            // Every other id, including photo, name, back and online_filter, uses the parent's
            // handling.
            default:
                super.onClick(v);
        }
    }

    @Override
    protected int getDownloadType() {
        return 113;
    }

    @Override
    protected int getUsersListType() {
        return 6;
    }

    @Override
    public void onResume() {
        super.onResume();
        host.checkAdsAvailableOnPage("followers_saved_me");
    }
}
