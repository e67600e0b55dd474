package net.lanbelix.ui.scrolltab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;

import net.lanbelix.ui.activity.MainActivity;

/**
 * Base of the profile tab pages. Each page scrolls in a NotifyingScrollView under the profile
 * header; its scroll changes are passed to the ScrollTabHolder (the profile screen) together with
 * the page position, which is read from the "position" argument.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder,
		NotifyingScrollView.OnScrollChangedListener {

	private ScrollTabHolder mScrollTabHolder;
	protected View rootView;
	protected int mPosition;
	protected NotifyingScrollView mScrollView;
	protected MainActivity host;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mPosition = getArguments().getInt("position");
		}
	}

	@Override
	public void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt) {
		onScroll(view, l, t, oldl, oldt, mPosition);
	}

	@Override
	public void onScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {
		if (mScrollTabHolder != null) {
			mScrollTabHolder.onScroll(view, x, y, oldX, oldY, pagePosition);
		}
	}

	/**
	 * Scrolls this page so that the header, headerHeight pixels tall, shows scrollHeight pixels of
	 * itself, as it does on the page the user comes from. For a 300 px header showing 180 px the
	 * page is scrolled to 120 px.
	 */
	@Override
	public void adjustScroll(int scrollHeight, int headerHeight) {
		if (mScrollView != null) {
			mScrollView.scrollTo(0, headerHeight - scrollHeight);
		}
	}

	/**
	 * The least height of a page's content below the header that lets the header scroll up to its
	 * collapsed strip: the screen height less the action bar height.
	 */
	protected float getTopOffset() {
		TypedValue value = new TypedValue();
		int actionBarHeight = 0;
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data,
					getResources().getDisplayMetrics());
		}
		return getResources().getDisplayMetrics().heightPixels - actionBarHeight;
	}
}
