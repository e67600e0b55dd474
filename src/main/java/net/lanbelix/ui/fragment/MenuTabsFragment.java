/*
 * Tab container whose action bar is taken from the fragment shown in the current tab, found in the
 * child manager by the tab's tag.
 */
package net.lanbelix.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TabHost;

public abstract class MenuTabsFragment extends MainFragment {

	protected abstract TabHost getTabHost();

	@Override
	protected void setActionBar() {
		topMenu = getTopMenu();
		super.setActionBar();
	}

	@Override
	public View getTopMenu() {
		FragmentManager fm = getChildFragmentManager();
		String tag = getTabHost().getCurrentTabTag();
		MainFragment current = (MainFragment) fm.findFragmentByTag(tag);
		// No child for that tag gives null, and setActionBar then leaves the host bar alone.
		return current != null ? current.getTopMenu() : null;
	}

}
