// Stand-in for the SwipeListView library's listener: told when a row's front view is tapped and
// when a row is swiped open or closed.
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {

    /**
     * @param toRight true if the front view moved right to open; rows here open to the left
     */
    void onOpened(int position, boolean toRight);

    /**
     * @param fromRight true if the row had been opened to the right; rows here open to the left
     */
    void onClosed(int position, boolean fromRight);

    void onClickFrontView(int position);
}
