/*
 * Friends tab of the contacts screen: it reuses the shared contact list logic, supplies its own
 * download and list type codes, and sends begin_chat clicks to the host's friend editor.
 */
package net.lanbelix.ui.fragment.contacts;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;

/**
 * Fragment for showing contacts list(friends list)
 */
public class FriendsFragment extends AbstractContactFragment
        implements PopupMenu.OnMenuItemClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_chat:
                // The begin_chat view's tag holds the UserInfo; its string id is parsed as an int,
                // which throws NumberFormatException when it is not numeric.
                UserInfo user = (UserInfo) v.getTag();
                edit(user);
                break;
            default:
                super.onClick(v);
        }
    }

    private void edit(UserInfo user) {
        host.editUser(Integer.parseInt(user.getId()));
    }

    @Override
    protected int getDownloadType() {
        return 108;
    }

    @Override
    protected int getUsersListType() {
        return 4;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, the host checks ads for the "contacts_friends" page, the same tag the
        // friends tab uses.
        host.checkAdsAvailableOnPage("contacts_friends");
    }

}
