package net.lanbelix.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout whose scrollable content can be any of several descendants, given by id.
 * A pull starts a refresh only when none of the shown ones can scroll further up.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private int[] swipeableChildrenIds;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(int... ids) {
        this.swipeableChildrenIds = ids;
    }

    /**
     * Hidden children are skipped, so a list that is swapped out does not block the refresh.
     */
    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildrenIds == null || swipeableChildrenIds.length == 0) {
            return super.canChildScrollUp();
        }
        for (int id : swipeableChildrenIds) {
            View child = findViewById(id);
            if (child != null && child.isShown() && ViewCompat.canScrollVertically(child, -1)) {
                return true;
            }
        }
        return false;
    }
}
