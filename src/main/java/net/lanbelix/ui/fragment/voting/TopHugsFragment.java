/*
 * Shows a ranked user list that the parent download fragment loads under download type 112, drawn
 * by a TopAdapter built with a trailing true flag. Its bar uses the menu layout: the inherited
 * title field is set to the bar's title view and gets the voting title, and menu and logo taps go
 * to the host.
 */
package net.lanbelix.ui.fragment.voting;

import android.view.View;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.adapter.GetPhotoAdapter;
import net.lanbelix.ui.adapter.TopAdapter;
import net.lanbelix.ui.fragment.DownloadUsersFragment;

public class TopHugsFragment extends DownloadUsersFragment {
	
	@Override
	protected GetPhotoAdapter<UserInfo> createAdapter(UserInfo[] list) {
		// The trailing true is the only difference from the footprint list's adapter.
		return new TopAdapter(host, this, list, true);
	}
	
	@Override
	protected int getDownloadType() {
		return 112;
	}
	
	@Override
    protected View createActionBar() {
       View bar = View.inflate(host, getActionBar(), null);
       title = (TextView)bar.findViewById(R.id.title);
       title.setText(getTitle());
       View showMenu = bar.findViewById(R.id.show_menu);
       showMenu.setOnClickListener(host);
       bar.findViewById(R.id.logo_image).setOnClickListener(host);
       return bar;
    }
   
   @Override
   protected int getActionBar() {
       return  R.layout.action_bar_show_menu;
   }
   
   @Override
   protected int getTitle() {
	return R.string.voting_caps;
    }

}
