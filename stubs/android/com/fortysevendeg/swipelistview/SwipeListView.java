// Stand-in for the SwipeListView library's list: a ListView whose rows slide open. Each row has a
// front view (the view with id "front", or the row itself if it has none) over a back view. A tap
// on the front view calls onClickFrontView; a swipe to the left slides the front view left by the
// row width minus offsetLeft to show the back view, and a swipe to the right or
// closeOpenedItems() slides it back.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class SwipeListView extends ListView {
    /**
     * Positions of the rows now open.
     */
    private final Set<Integer> openedPositions = new TreeSet<Integer>();
    private final int touchSlop;
    private final int frontViewId;
    private SwipeListViewListener swipeListViewListener;
    private boolean singleChoice;
    private float offsetLeft;
    private long animationTime;

    // The touch gesture in progress.
    private float downX;
    private float downY;
    private int swipePosition = INVALID_POSITION;
    private boolean directionDecided;
    private boolean swiping;

    private final OnClickListener frontClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getPositionForView(v);
            if (position != INVALID_POSITION && swipeListViewListener != null) {
                swipeListViewListener.onClickFrontView(position);
            }
        }
    };

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Looked up by name, since the rows come from the app's own layouts.
        frontViewId = getResources().getIdentifier("front", "id", context.getPackageName());
        animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        swipeListViewListener = listener;
    }

    /**
     * When true, opening a row closes the row opened before it.
     */
    public void setSingleChoise(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    /**
     * @param offsetLeft how much of the front view, in pixels, stays in sight when a row is open
     */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /**
     * @param animationTime how long, in milliseconds, a row takes to slide open or closed
     */
    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    /**
     * Slides every open row closed.
     */
    public void closeOpenedItems() {
        for (Integer position : new ArrayList<Integer>(openedPositions)) {
            closeItem(position);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openedPositions.clear();
        super.setAdapter(adapter);
    }

    /**
     * After each layout, every row's front view takes taps and stands where its row's state puts
     * it, since rows are reused for other positions while scrolling.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (!isSwipeable(position) || swiping && position == swipePosition) {
                continue;
            }
            View row = getChildAt(i);
            View front = getFrontView(row);
            front.setOnClickListener(frontClickListener);
            float target = openedPositions.contains(position) ? -getOpenDistance(row) : 0;
            if (front.getTranslationX() != target) {
                front.animate().cancel();
                front.setTranslationX(target);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Follows a gesture. Once it has moved past the touch slop, mostly sideways and over a row, it
     * is a swipe: the row's front view follows the finger, and on release the row opens (moved
     * left) or closes (moved right). Returns true while the gesture is a swipe.
     */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swipePosition = pointToPosition((int) downX, (int) downY);
                directionDecided = false;
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!directionDecided) {
                    if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                        return false;
                    }
                    directionDecided = true;
                    if (Math.abs(dx) <= Math.abs(dy) || !isSwipeable(swipePosition) || getRow(swipePosition) == null) {
                        return false;
                    }
                    startSwipe(ev);
                }
                if (!swiping) {
                    return false;
                }
                View row = getRow(swipePosition);
                if (row != null) {
                    float distance = getOpenDistance(row);
                    float start = openedPositions.contains(swipePosition) ? -distance : 0;
                    View front = getFrontView(row);
                    front.animate().cancel();
                    front.setTranslationX(Math.max(-distance, Math.min(0, start + dx)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (!swiping) {
                    return false;
                }
                swiping = false;
                float dx = ev.getX() - downX;
                if (dx < -touchSlop) {
                    openItem(swipePosition);
                } else if (dx > touchSlop) {
                    closeItem(swipePosition);
                } else {
                    settleItem(swipePosition);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                settleItem(swipePosition);
                return true;
            default:
                return swiping;
        }
    }

    /**
     * Ends the list's own handling of the gesture and keeps the parents from taking it over.
     */
    private void startSwipe(MotionEvent ev) {
        swiping = true;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void openItem(int position) {
        if (singleChoice) {
            for (Integer opened : new ArrayList<Integer>(openedPositions)) {
                if (opened != position) {
                    closeItem(opened);
                }
            }
        }
        boolean wasClosed = openedPositions.add(position);
        settleItem(position);
        if (wasClosed && swipeListViewListener != null) {
            swipeListViewListener.onOpened(position, false);
        }
    }

    private void closeItem(int position) {
        boolean wasOpen = openedPositions.remove(position);
        settleItem(position);
        if (wasOpen && swipeListViewListener != null) {
            swipeListViewListener.onClosed(position, false);
        }
    }

    /**
     * Slides the row's front view, if the row is in sight, to where the row's state puts it.
     */
    private void settleItem(int position) {
        View row = getRow(position);
        if (row == null) {
            return;
        }
        float target = openedPositions.contains(position) ? -getOpenDistance(row) : 0;
        getFrontView(row).animate().translationX(target).setDuration(animationTime);
    }

    private boolean isSwipeable(int position) {
        return position != INVALID_POSITION && position >= getHeaderViewsCount()
                && position < getCount() - getFooterViewsCount();
    }

    private View getRow(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    private View getFrontView(View row) {
        View front = frontViewId != 0 ? row.findViewById(frontViewId) : null;
        return front != null ? front : row;
    }

    private float getOpenDistance(View row) {
        return Math.max(0, row.getWidth() - offsetLeft);
    }
}
