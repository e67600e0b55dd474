/*
 * Lists users for the hug tab and sets isHugFragment so the shared filter uses HUG_FILTER_OBTAIN
 * to pick the type codes. Tapping a row's hug_status button sends a cuddle request for the user
 * tagged on that button. On success, HugHandler marks that user as hugged and redraws the list.
 */
package net.lanbelix.ui.fragment.hugged;

import android.os.Bundle;
import android.view.View;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.CuddleHandler;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.adapter.UsersListAdapter;

public class HuggedFragment extends AbstractHuggFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHugFragment = true;
    }

    @Override
    protected int getUsersListType() {
        return HuggedTabsFragment.HUG_FILTER_OBTAIN ? 101
                : 1;
    }

    @Override
    protected int getDownloadType() {
        return HuggedTabsFragment.HUG_FILTER_OBTAIN ? 1051
                : 105;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hug_status:
                UserInfo user = (UserInfo) v.getTag();
                cuddleUser(user);
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        host.checkAdsAvailableOnPage("hugged");
    }

    private class HugHandler extends CuddleHandler {

        private UserInfo user;

        public HugHandler(UserInfo user) {
            super(host, host);
            this.user = user;
        }

        @Override
        protected void onSuccess(Response response) {
            // Updates the UserInfo taken from the clicked view's tag, then notifyDataSetChanged
            // redraws the rows.
            user.setHugged(true);
            UsersListAdapter adapter = (UsersListAdapter) usersList.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    private void cuddleUser(UserInfo user) {
        RequestManager rm = RequestManager.getInstance();
        // The string id is parsed to an int, so a non-numeric id throws NumberFormatException
        // before any request is sent.
        int id = Integer.valueOf(user.getId());
        rm.cuddleUser(host, id, new HugHandler(user));
    }

}
