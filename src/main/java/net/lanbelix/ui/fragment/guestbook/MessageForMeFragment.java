/*
 * Guestbook list with list type 0. After a confirm or delete succeeds, it lowers the host's
 * guestbook notification count if the entry was not yet confirmed.
 */
package net.lanbelix.ui.fragment.guestbook;

import net.lanbelix.models.responses.UserInfo;

public class MessageForMeFragment extends AbstractGuestbookFragment {
    @Override
    protected int getDownloadType() {
        return 116;
    }

    @Override
    protected int getUsersListType() {
        return 0;
    }

    @Override
    protected void onEntryChange(UserInfo msgInfo) {
        // Reads the UserInfo captured when the request was sent, not the reloaded one.
        if (!msgInfo.isConfirmedMessage()) {
            host.decGuestbookNotify();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        host.checkAdsAvailableOnPage("guestbook_for_me");
    }
}
