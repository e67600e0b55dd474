/*
 * Reuses the friends list screen to show another user's friends: a back button in place of the
 * menu, fixed list and download type codes, and the user id taken from the USER_INFO_KEY argument.
 */
package net.lanbelix.ui.fragment.profile;

import android.view.View;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.fragment.contacts.FriendsFragment;

public class UserFriendsFragment extends FriendsFragment {

	public static final String USER_INFO_KEY = "user_info_key";

	@Override
	protected View createActionBar() {
		View actionBar = super.createActionBar();
		View backBtn = actionBar.findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(host);
		actionBar.findViewById(R.id.show_menu).setVisibility(View.GONE);
		return actionBar;
	}

	@Override
	protected int getDownloadType() {
		return 109;
	}

	@Override
	protected int getUsersListType() {
		return 8;
	}
	
	@Override
	public void onStart() {
		// The id is set before the base onStart runs, so that start logic already sees the right
		// user.
		userId = getUserId();
		super.onStart();
	}
	
	private int getUserId(){
		UserInfo user = (UserInfo) getArguments().getSerializable(USER_INFO_KEY);
		return Integer.valueOf(user.getId());
	}

}
