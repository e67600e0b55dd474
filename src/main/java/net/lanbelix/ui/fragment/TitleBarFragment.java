/*
 * Base action bar holding a title and a logo button; subclasses pick the layout through
 * getActionBar and the text through getTitle.
 */
package net.lanbelix.ui.fragment;

import android.view.View;
import android.widget.TextView;

import net.lanbelix.R;

public abstract class TitleBarFragment extends MainFragment {
	protected TextView title;

	@Override
	protected View createActionBar() {
		View menu = View.inflate(host, getActionBar(), null);
		title = (TextView) menu.findViewById(R.id.title);
		setTitle(getTitle());
		menu.findViewById(R.id.logo_image).setOnClickListener(host);
		return menu;
	}

	protected int getActionBar() {
		return R.layout.action_bar_title;
	}

	protected void setTitle(int title) {
		// A title id of 0 means no title and clears the text instead of looking up a resource.
		if (title == 0) {
			this.title.setText("");
		} else {
			this.title.setText(title);
		}
	}

	protected abstract int getTitle();

}
