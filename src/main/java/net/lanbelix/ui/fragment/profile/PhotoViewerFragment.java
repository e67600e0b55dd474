/*
 * Concrete photo pager. In onStart it reads a serialized list of album pictures, one shared
 * picture info and a start index from its arguments. In onResume it builds a PhotoAdapter and
 * jumps to that index. The parent's onResume runs first and builds the menu from the info already
 * read, so the arguments must be present before the fragment resumes. current tracks the shown
 * page for getCurrentItem.
 */
package net.lanbelix.ui.fragment.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.models.object.AdditionalPicInfo;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.ui.adapter.PhotoAdapter;
import net.lanbelix.ui.widget.MyViewPager;

public class PhotoViewerFragment extends PhotoMenuFragment
		implements ViewPager.OnPageChangeListener {
	
	private List<AlbumPicItem> items;
	/**
	 * Start index read from CURRENT_POS_KEY, or 0 when the key is absent.
	 */
	private Integer selected;
	private AdditionalPicInfo picInfo;
	
	public static final String CURRENT_POS_KEY = "current_pos_key";
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		photoViewer = (MyViewPager) inflater.inflate(
				R.layout.fragment_photo_viewer, null);
		return photoViewer;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getExtas();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showPhotos();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	private void showPhotos() {
		FragmentManager fm = getChildFragmentManager();
		PhotoAdapter adapter = new PhotoAdapter(fm,
				photoViewer, items, picInfo);
		photoViewer.setAdapter(adapter);
		// The listener is set before setCurrentItem, so a non-zero start position fires
		// onPageSelected and sets current. For 0, no event fires, so current is set here.
		photoViewer.setOnPageChangeListener(this);
		photoViewer.setCurrentItem(selected);
		current = selected;

		title.setText(createTitle(selected));
	}
	
	private void getExtas() {
		Bundle args = getArguments();	
		Serializable picturesObj = args.getSerializable("extra_picture");
		items = (List<AlbumPicItem>) picturesObj; 
		Serializable picInfoObj = args.getSerializable("extra_picture_info");
		picInfo = (AdditionalPicInfo) picInfoObj;
		selected = args.getInt(CURRENT_POS_KEY, 0);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
		int positionOffsetPixels) {}
	
	/**
	 * Overrides the parent version so that it also stores current, which getCurrentItem and the
	 * menu actions rely on.
	 */
	@Override
	public void onPageSelected(int position) {
		title.setText(createTitle(position));
		host.setActionBar(getTopMenu());
		current = position;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@NonNull
	@Override
	protected AdditionalPicInfo getCurrentInfo() {
		// Every page shares this one info object, so the popup choice and request flags are the
		// same for every photo in the pager.
		return picInfo;
	}

	@NonNull
	@Override
	protected AlbumPicItem getCurrentItem() {
		return items.get(current);
	}

	@NonNull
	@Override
	protected String createTitle(int pos) {
		// Fills the format with the one-based page number and the adapter total; for example, pos
		// 0 of 5 pages gives 1 and 5.
		String format = getString(R.string.pic_number_title);
		String selected = pos + 1 + "";
		String count = photoViewer.getAdapter().getCount() + "";
		return String.format(format, selected, count);
	}
}
