/*
 * Shows the downloaded list of users tied to heartbeats and keeps a count of them in the title.
 * The user id comes from the fragment arguments. An id of 0 selects one pair of download and list
 * type codes, and any other id selects the second pair. The count is set from the server total
 * after each download and lowered locally when a heartbeat is removed.
 */
package net.lanbelix.ui.fragment.profile;

import android.os.Bundle;
import android.view.View;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.fragment.DownloadUsersFragment;

public class HeartbeatsFragment extends DownloadUsersFragment {
    public static final String EXTRA_USER_ID = "extra_user_id";

    private int heartbeatsCounts;

    @Override
    protected View createActionBar() {
        View childContainer = super.createActionBar();
        View backBtn = childContainer.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(host);
        View logo = childContainer.findViewById(R.id.logo_image);
        logo.setOnClickListener(host);

        return childContainer;
    }

    @Override
    public void onStart() {
        // Runs before super.onStart so that userId, which getDownloadType and getUsersListType
        // read, is already set when the superclass starts.
        getExtras();
        super.onStart();
    }

    private void getExtras() {
        Bundle args = getArguments();
        // Without the key, userId keeps its current value.
        if (args.containsKey(EXTRA_USER_ID)) {
            userId = args.getInt(EXTRA_USER_ID);
        }
    }

    @Override
    protected void onDownloadFinished(UserInfo[] users, Integer totalUsers, boolean addUsers) {
        super.onDownloadFinished(users, totalUsers, addUsers);
        heartbeatsCounts = totalUsers;
        setHeartbeatsCount(totalUsers);
    }

    private void setHeartbeatsCount(int count) {
        // A count of 5 gives the title string followed by " (5)". A count of 0 gives the title
        // followed by a single trailing space.
        String c = (count > 0) ? String.format("(%s)", count) : "";
        String text = host.getString(R.string.heartbeats_title);
        text = text + (" " + c);
        title.setText(text);
    }

    @Override
    protected void onHeartbeatRemove(UserInfo user) {
        // Decrements but never goes below zero, so extra removals keep the count at 0.
        heartbeatsCounts = (heartbeatsCounts != 0) ? (heartbeatsCounts - 1) : 0;
        setHeartbeatsCount(heartbeatsCounts);
    }

    @Override
    protected int getActionBar() {
        return R.layout.action_bar_back_btn;
    }

    @Override
    protected int getTitle() {
        return R.string.heartbeats_title;
    }

    @Override
    protected int getDownloadType() {
        return (userId == 0) ? 107 : 1075;
    }

    @Override
    protected int getUsersListType() {
        return (userId == 0) ? 3 : 11;
    }

}
