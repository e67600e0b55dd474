/*
 * Pages through a list of album pictures, building a PhotoPageFragment for each position with the
 * picture, the shared extra info and the pager. Replacing the data goes through
 * notifyDataSetChanged, which shifts every item id so that all pages are rebuilt instead of
 * reused.
 */
package net.lanbelix.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import net.lanbelix.models.object.AdditionalPicInfo;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.ui.fragment.PhotoPageFragment;
import net.lanbelix.ui.widget.MyViewPager;

public class PhotoAdapter extends FragmentPagerAdapter {


    private List<AlbumPicItem> items;
    private AdditionalPicInfo picInfo;
    private MyViewPager pager;
    /**
     * Offset added to every item id, raised by 1000 on each refresh.
     */
    private long baseId = 0;

    public PhotoAdapter(FragmentManager fm, MyViewPager viewPager, List<AlbumPicItem> items, AdditionalPicInfo picInfo) {
        super(fm);
        this.items = items;
        this.picInfo = picInfo;
        this.items = items;
        this.picInfo = picInfo;
        this.pager = viewPager;
    }

    @Override
    public Fragment getItem(int pos) {
        return createPhotoPage(pos);
    }

    private Fragment createPhotoPage(int pos) {
        Fragment photoPage = new PhotoPageFragment();
        ((PhotoPageFragment) photoPage).setViewPager(pager);
        Bundle args = new Bundle();
        // These keys match the ones getExtras builds, and the picture number is stored as null in
        // both.
        args.putSerializable("extra_picture", items.get(pos));
        args.putSerializable("extra_picture_info", picInfo);
        args.putSerializable("extra_picture_number", null);
        photoPage.setArguments(args);
        return photoPage;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after a refresh rather than
        // keep the old fragments.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter finds a page's fragment by this id, so a new id forces a new
        // fragment. For example, after two refreshes position 3 gets id 2003 instead of 3.
        return baseId + position;
    }

    public void notifyDataSetChanged(List<AlbumPicItem> items, AdditionalPicInfo additionalPicInfo) {
        this.items = items;
        this.picInfo = additionalPicInfo;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        baseId += 1000;
        super.notifyDataSetChanged();
    }

    public Bundle getExtras(int pos) {
        Bundle args = null;
        // Returns null for a position at or past the end of the list.
        if (pos < items.size()) {
            args = new Bundle();
            args.putSerializable("extra_picture", items.get(pos));
            args.putSerializable("extra_picture_info", picInfo);
            args.putSerializable("extra_picture_number", null);
        }
        return args;
    }

    public void deleteItem(int pos) {
        // Removes the picture without notifying, so the pages change only after a
        // notifyDataSetChanged call.
        items.remove(pos);
    }

}
