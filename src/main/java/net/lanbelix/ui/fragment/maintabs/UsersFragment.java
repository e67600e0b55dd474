/*
 * A users list that starts with the online, new-users and with-photos filters on and no gender
 * filter, uses download type 101, and inflates its own filter menu.
 */
package net.lanbelix.ui.fragment.maintabs;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import net.lanbelix.R;

public class UsersFragment extends TileMenuFragment {
	
	public UsersFragment(){
		onlineOnly = true;
		newUsersOnly = true;
		withPhotos = true;
		boysOnly = null;
	}
	
	@Override
	protected int getDownloadType() {
		return 101;
	}
	
	@Override
	protected PopupMenu createOnlineFilterPopup(View anchor) {
		PopupMenu popup = new PopupMenu(host, anchor);
		popup.inflate(R.menu.users_online_filter_menu);
		popup.setOnMenuItemClickListener(this);
		return popup;
	}
}
