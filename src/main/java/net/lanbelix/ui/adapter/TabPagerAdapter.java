/*
 * Supplies the profile tabs (about, location, photos, albums) to a view pager and keeps every tab
 * fragment it hands out in a sparse array keyed by position. Each fragment is registered both when
 * getItem creates it and when the fragment manager returns an existing one. It also receives the
 * scroll listener if one was set. The flags make only the first getItem call for each tab ask for
 * a new instance.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import net.lanbelix.R;
import net.lanbelix.models.object.AlbumItem;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.fragment.profile.TabAboutFragment;
import net.lanbelix.ui.fragment.profile.TabAlbumsFragment;
import net.lanbelix.ui.fragment.profile.TabLocationFragment;
import net.lanbelix.ui.fragment.profile.TabPhotoFragment;
import net.lanbelix.ui.scrolltab.ScrollTabHolder;
import net.lanbelix.ui.scrolltab.ScrollTabHolderFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount uses the title count, while getItem builds fragments for positions 0 to 3.
     */
    private String[] TITLES;

    public static final int ABOUT = 0;
    public static final int LOCATION = 1;
    public static final int PHOTO = 2;
    public static final int ALBUMS = 3;

    private ScrollTabHolder mListener;
    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

    /**
     * Each flag starts true and is cleared after its tab's first getItem call. It is passed to
     * getInstance on every call.
     */
    private boolean isAboutNewInstanceRequired = true;
    private boolean isLocationsNewInstanceRequired = true;
    private boolean isPhotoNewInstanceRequired = true;
    private boolean isAlbumNewInstanceRequired = true;


    private AlbumItem[] albums;
    private UserProfile profile;

    public TabPagerAdapter(Context context, FragmentManager fm, UserProfile profile, AlbumItem[] albums) {
        super(fm);
        this.profile = profile;
        this.albums = albums;
        this.mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
        TITLES = context.getResources().getStringArray(R.array.profile_tabs);
    }

    /**
     * The listener is handed only to fragments registered after it is set.
     */
    public void setTabHolderScrollingContent(ScrollTabHolder listener) {
        mListener = listener;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        ScrollTabHolderFragment fragment = null;
        switch (position) {
            case ABOUT:
                // The position and profile are passed to getInstance, and the albums tab also gets
                // the album array.
                fragment = (ScrollTabHolderFragment) TabAboutFragment.getInstance(position, profile, isAboutNewInstanceRequired);
                isAboutNewInstanceRequired = false;
                break;
            case LOCATION:
                fragment = (ScrollTabHolderFragment) TabLocationFragment.getInstance(position, profile, isLocationsNewInstanceRequired);
                isLocationsNewInstanceRequired = false;
                break;
            case PHOTO:
                fragment = (ScrollTabHolderFragment) TabPhotoFragment.getInstance(position, profile, isPhotoNewInstanceRequired);
                isPhotoNewInstanceRequired = false;
                break;
            case ALBUMS:
                fragment = (ScrollTabHolderFragment) TabAlbumsFragment.getInstance(position, albums, profile, isAlbumNewInstanceRequired);
                isAlbumNewInstanceRequired = false;
                break;
        }
        register(position, fragment);
        return fragment;
    }

    /**
     * A tab that the fragment manager restored, when the screen was built again, comes back here
     * without getItem, so it is registered here as well.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) super.instantiateItem(container, position);
        register(position, fragment);
        return fragment;
    }

    /**
     * Keeps the latest fragment for a position, replacing any earlier one.
     */
    private void register(int position, ScrollTabHolderFragment fragment) {
        mScrollTabHolders.put(position, fragment);
        if (mListener != null) {
            fragment.setScrollTabHolder(mListener);
        }
    }

    /**
     * Returns the live array, so callers see later registrations.
     */
    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }

    /**
     * When the screen becomes visible again, the photo tab is woken if it has been registered.
     * Hiding does nothing.
     */
    public void notifyChildAboutHiddenStateChanged(boolean hidden) {
        if (!hidden) {
            if (mScrollTabHolders != null && mScrollTabHolders.get(PHOTO) != null) {
                ((TabPhotoFragment) mScrollTabHolders.get(PHOTO)).onWakeUp();
            }
        }
    }
}
