/*
 * Hosts a set of fragments in one container, swapping them by string tag and tracking the visible
 * one through the fragment back stack, whose entry names are those tags. onCreate asks the
 * subclass for a tag-to-fragment map and, on a fresh start, pushes the default fragment. Later
 * navigation goes through showFragment, which resolves a tag first from the fragment manager and
 * then from that map. The activity also owns at most one waiting dialog, created on demand and
 * dismissed on destroy.
 */
package net.lanbelix.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Map;

import net.lanbelix.R;
import net.lanbelix.ui.fragment.MainFragment;
import net.lanbelix.ui.fragment.PhotoPageFragment;
import net.lanbelix.ui.fragment.profile.AlbumFragment;
import net.lanbelix.ui.fragment.profile.GeneralInfoFragment;
import net.lanbelix.ui.fragment.profile.MiscellaneousFragment;
import net.lanbelix.ui.fragment.profile.ProfileExtensionsFragment;
import net.lanbelix.ui.fragment.profile.ProfileHeadlinesFragment;
import net.lanbelix.ui.fragment.profile.UserProfileFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.location.LocationUpdater;

public abstract class SupportHostActivity extends LocationUpdater implements IWaiting {
    private Map<String, Fragment> fragments;

    private Dialog waiting;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);

        // prepare fragments
        fragments = createFragments();

        // setup default content fragment
        if (savedInstanceState == null) {
            addDefaultFragment();
        }
    }

    protected abstract Map<String, Fragment> createFragments();

    protected abstract String getDefaultFragmentTag();

    @Override
    protected void onDestroy() {
        // dismiss progress dialog
        super.onDestroy();
        dismissWaiting();
    }

    /**
     * Replace-style navigation: the target replaces the container contents and a back-stack entry
     * named by the tag is pushed, which is what getCurrentFragmentTag later reads. Requesting the
     * tag that is already current does nothing beyond the ads check.
     */
    protected void showFragment(String tag) {
        checkAdsAvailableOnPage(tag);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment toShow = getFragmentByTag(tag);
        Fragment current = getCurrentFragment();

        // Fragment equality is identity, so this compares the exact instances resolved for the two
        // tags.
        if (!current.equals(toShow)) {
            hideProfileFragment(ft, current);
            ft.replace(R.id.host, toShow, tag);
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
        }
    }

    protected void resetTabToDefault(String tag) {
        Fragment toShow = getFragmentByTag(tag);
        if (toShow instanceof MainFragment) {
            ((MainFragment) toShow).setDefaultTab();
        }
    }

    private void hideProfileFragment(FragmentTransaction ft, Fragment current) {
        if (current instanceof UserProfileFragment ||
                current instanceof AlbumFragment ||
                current instanceof PhotoPageFragment ||
                current instanceof GeneralInfoFragment ||
                current instanceof MiscellaneousFragment ||
                current instanceof ProfileExtensionsFragment ||
                current instanceof ProfileHeadlinesFragment)
            ft.remove(current);
    }

    /**
     * Hide/show navigation: the target is added on its first visit and shown, while the current
     * one stays added but hidden. Example: showFragment("a", false) while "b" is current hides b,
     * shows a and pushes entry "a". With removeOld set it delegates to the replace path.
     */
    protected void showFragment(String tag, boolean removeOld) {
        checkAdsAvailableOnPage(tag);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment toShow = getFragmentByTag(tag);

        if (!toShow.isAdded())
            ft.add(R.id.host, toShow, tag);

        Fragment current = getCurrentFragment();

        if (!current.equals(toShow)) {
            if (!removeOld)
                ft.hide(current).show(toShow).addToBackStack(tag).commitAllowingStateLoss();
            else
                showFragment(tag);
        }
    }

    private void addDefaultFragment() {
        String defaultTag = getDefaultFragmentTag();
        Fragment defFrag = fragments.get(defaultTag);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.host, defFrag, defaultTag);
        ft.addToBackStack(defaultTag);
        ft.commitAllowingStateLoss();
    }

    protected Fragment getCachedFragment(String tag) {
        return fragments.get(tag);
    }

    /**
     * Prefers the instance the fragment manager holds, which after recreation is the restored one,
     * over the freshly built map entry. Returns null if neither knows the tag.
     */
    public Fragment getFragmentByTag(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frg = fm.findFragmentByTag(tag);
        if (frg == null) {
            frg = getCachedFragment(tag);
        }

        return frg;
    }

    /**
     * Requires at least one back-stack entry, which addDefaultFragment supplies on first start.
     */
    protected String getCurrentFragmentTag() {
        FragmentManager fm = getSupportFragmentManager();
        int last = fm.getBackStackEntryCount() - 1;
        return fm.getBackStackEntryAt(last).getName();
    }

    protected Fragment getCurrentFragment() {
        String tag = getCurrentFragmentTag();
        return getFragmentByTag(tag);
    }

    protected void addFragment(String tag, Fragment fragment) {
        fragments.put(tag, fragment);
    }

    @Override
    public void showWaiting() {
        // The guard keeps repeated calls from stacking dialogs.
        if (waiting == null) {
            waiting = AppUtils.createWaitingDlg(this);
            waiting.show();
        }
    }

    @Override
    public void dismissWaiting() {
        if (waiting != null) {
            waiting.dismiss();
            waiting = null;
        }
    }

    public abstract void checkAdsAvailableOnPage(String tag);
}
