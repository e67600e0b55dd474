/*
 * Interface pairing a scroll report carrying page position and offsets with an adjustment taking
 * scroll and header heights.
 */
package net.lanbelix.ui.scrolltab;

import android.widget.ScrollView;

public interface ScrollTabHolder {
	void onScroll(ScrollView view, int firstVisibleItem, int visibleItemCount, int pagePosition, int currentScrollY,
                  int scrollHeight);

	void adjustScroll(int scrollHeight, int headerHeight);

}
