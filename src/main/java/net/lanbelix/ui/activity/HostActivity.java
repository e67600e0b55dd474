/*
 * Base activity that swaps fragments by string tag inside the R.id.host container. Subclasses
 * supply a tag-to-fragment map and a default tag, and the first onStart builds the map and shows
 * the default fragment. Every fragment shown here is pushed on the back stack under its tag, so
 * the top entry's name identifies the current fragment.
 */
package net.lanbelix.ui.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Map;

import net.lanbelix.R;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.location.LocationUpdater;

public abstract class HostActivity extends LocationUpdater implements IWaiting {
	protected Map<String, Fragment> fragments;
	protected Dialog waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The map is built on the first onStart. getFragmentByTag still prefers a fragment the
		// FragmentManager already holds under that tag.
		if(fragments == null) {
			fragments = createFragments();
			addDefaultFragment();
		}
	}

	protected void showFragment(String tag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Fragment toShow = getFragmentByTag(tag);
		// No fragment tag is given here, only a back-stack name, so getCurrentFragmentTag still
		// works for fragments shown this way.
		ft.replace(R.id.host, toShow).addToBackStack(tag).commitAllowingStateLoss();
	}

	protected void addDefaultFragment() {
		String defaultTag = getDefaultFragmentTag();
		Fragment defFrag = getFragmentByTag(defaultTag);

		final FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.host, defFrag, defaultTag);
		ft.addToBackStack(defaultTag);
		ft.commitAllowingStateLoss();
	}

	protected abstract Map<String, Fragment> createFragments();
	protected abstract String getDefaultFragmentTag();

	/**
	 * Needs the map built in onStart; before that, fragments is null.
	 */
	protected Fragment getCachedFragment(String tag) {
		return fragments.get(tag);
	}

	protected Fragment getFragmentByTag(String tag) {
		FragmentManager fm = getFragmentManager();
		Fragment frg = fm.findFragmentByTag(tag);
		if(frg == null) {
			frg = getCachedFragment(tag);
		}
		return frg;
	}

	@Nullable
	protected String getCurrentFragmentTag() {
		FragmentManager fm = getFragmentManager();
		int count = fm.getBackStackEntryCount();
		// An empty back stack gives null, so callers must handle a null tag.
		return count == 0 ? null : fm.getBackStackEntryAt(count - 1).getName();
	}

	@Nullable
	protected Fragment getCurrentFragment() {
		String tag = getCurrentFragmentTag();
		return tag == null ? null : getFragmentByTag(tag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a waiting dialog that is still showing when the activity goes away.
		dismissWaiting();
	}

	@Override
	public void showWaiting() {
		waiting = AppUtils.createWaitingDlg(this);
		waiting.show();
	}

	@Override
	public void dismissWaiting() {
		if(waiting != null) {
			waiting.dismiss();
			// Cleared so repeated calls do nothing.
			waiting = null;
		}
	}
}
