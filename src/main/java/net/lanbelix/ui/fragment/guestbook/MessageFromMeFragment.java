/*
 * Guestbook list with list type 1 that reports the "guestbook_from_me" page for ad checks when it
 * resumes.
 */
package net.lanbelix.ui.fragment.guestbook;

public class MessageFromMeFragment extends AbstractGuestbookFragment {
    @Override
    protected int getDownloadType() {
        return 117;
    }

    @Override
    protected int getUsersListType() {
        return 1;
    }
    @Override
    public void onResume() {
        super.onResume();
        host.checkAdsAvailableOnPage("guestbook_from_me");
    }
}
