/*
 * Shows the current user of the hour with their avatar and a vote button. Each time the fragment
 * resumes it fetches the user through RequestManager; on success it stores the response, hides the
 * vote button when is_voted is set, and loads the avatar while a progress view is shown. A click
 * on the button sends a vote for the stored user's id and hides the button once the request
 * succeeds. Voting depends on an earlier successful fetch, because it reads the stored response.
 */
package net.lanbelix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.UserOfAnHourHandler;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserOfAnHourResponse;
import net.lanbelix.utils.ImageUtils;

public class UserOfAnHourFragment extends SideMenuBarFragment implements View.OnClickListener {

    private ImageView ivPhoto;
    private View btnVote;
    private View root;
    /**
     * Set only by a successful fetch; vote() uses its id and returns early while it is still null.
     */
    private UserOfAnHourResponse userOfAnHour;

    @Override
    protected int getTitle() {
        return R.string.title_user_of_an_hour;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_user_of_an_hour, container, false);
        initUi();
        return root;
    }

    private void initUi() {
        ivPhoto = (ImageView) root.findViewById(R.id.iv_user_of_an_hour_avatar);
        btnVote = root.findViewById(R.id.btn_user_of_an_hour_vote);
        btnVote.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView reloads the user and vote state every time the
        // fragment comes back to the foreground.
        getUserOfAnHour();
    }

    private void getUserOfAnHour() {
        RequestManager rm = RequestManager.getInstance();
        rm.userOfTheHour(host, new UserOfAnHourHandler(host, host) {
            @Override
            protected void onSuccess(UserOfAnHourResponse userOfAnHourResponse) {
                userOfAnHour = userOfAnHourResponse;
                // A user already voted for gets no button, so the vote action is only offered when
                // is_voted is false.
                btnVote.setVisibility(userOfAnHourResponse.is_voted? View.GONE : View.VISIBLE);
                ImageUtils.downloadAvatar(UserOfAnHourFragment.this.host, ivPhoto, root.findViewById(R.id.pb_user_of_an_hour), userOfAnHourResponse.image_url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_of_an_hour_vote:
                vote();
                break;
        }
    }

    private void vote() {
        // The user of the hour may not have been loaded yet
        if (userOfAnHour == null) {
            return;
        }
        RequestManager rm = RequestManager.getInstance();
        rm.userOfTheHourVote(host, userOfAnHour.id, new AuthHandler<Response>(host, Response.class, host) {
            @Override
            protected void onSuccess(Response response) {
                // Hides the button right after a successful vote, without waiting for the next
                // fetch to report is_voted.
                btnVote.setVisibility(View.GONE);
            }
        });
    }
}
