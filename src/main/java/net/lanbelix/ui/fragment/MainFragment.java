/*
 * Base for screens hosted by MainActivity: each builds its action bar view on attach and pushes it
 * to the host whenever it is resumed or shown again.
 */
package net.lanbelix.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;

public abstract class MainFragment extends Fragment {
	protected MainActivity host;

	protected View topMenu;

	public MainFragment(){
		// An empty Bundle is set up front so getArguments returns non-null for subclasses that
		// read from it.
		Bundle bundle = new Bundle();
		setArguments(bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires attachment to a MainActivity; topMenu is built after host is set
		// because createActionBar inflates with it.
		host = (MainActivity) getActivity();
		topMenu = createActionBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		setActionBar();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			setActionBar();
		}

	}

	protected View createActionBar() {
		return View.inflate(host, R.layout.action_bar_default, null);
	}

	public View getTopMenu() {
		return topMenu;
	}

	protected void setActionBar() {
		// Only a visible fragment replaces the host's bar.
		if (topMenu != null && !isHidden()) {
			host.setActionBar(topMenu);
		}
	}

	public void setDefaultTab() {
	}

}
