/*
 * Keeps one child view per adapter item: fillViews builds the children, onMeasure adds up their
 * widths, and onLayout places them side by side and sets maxScrollX from the part that overflows.
 * Every scroll position passes through clampScrollX, so it stays between 0 and maxScrollX. Drags
 * move the row directly. Flings run on an OverScroller that computeScroll advances frame by frame.
 * Touches are fed to one GestureDetector from both onInterceptTouchEvent and onTouchEvent, so a
 * drag that begins on a child can still be taken over.
 */
package net.lanbelix.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of adapter items laid out left to right, scrolled sideways by dragging or flinging. Every
 * item of the adapter gets a view; a tap on one is reported to the OnItemClickListener with its
 * adapter position. The row is rebuilt whenever the adapter reports a change.
 */
public class HorizontalView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private OverScroller scroller;
    private GestureDetector gestureDetector;
    private int touchSlop;
    private float downX;
    /**
     * Stays 0 until the first layout, so until then every clamp gives 0 and the row cannot scroll.
     */
    private int maxScrollX;

    /**
     * Both a change and an invalidation rebuild all children, so the row always matches the
     * adapter's current count.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a touch catches the row. Returning true claims the
                // down, so the rest of the gesture reaches this view.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The parent may not take over a drag this view has started.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous x minus the current x, so dragging left raises
                // scrollX: at scrollX 100, a 30 px drag to the left gives 130, capped at
                // maxScrollX.
                scrollTo(clampScrollX(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a finger moving right must lower scrollX. The
                // bounds 0 and maxScrollX keep the fling inside the content, and postInvalidate
                // starts the computeScroll frames.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds scrollX to turn the touch point into child layout coordinates: a tap at x
                // 50 with scrollX 200 hits the child spanning 200 to 300.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()
                            && y >= child.getTop() && y < child.getBottom()) {
                        // The child index equals the adapter position, because fillViews adds one
                        // child per item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                // The tap fell on padding or past the last child.
                return false;
            }
        });
        // Every tap counts as a click, also a quick second one or a long one.
        gestureDetector.setOnDoubleTapListener(null);
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unhooks the old adapter so its later changes no longer rebuild this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // A new adapter starts unscrolled with no fling running. A null adapter leaves no
        // children.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the row so that the item at this position starts at the left edge, as far as the
     * row can scroll.
     */
    @Override
    public void setSelection(int position) {
        // Subtracting the left padding puts the item just inside the padding: with 16 px padding,
        // a child at left 416 gives scrollX 400.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(clampScrollX(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * Makes one child per adapter item. The old children are offered back to the adapter as
     * convert views, position by position.
     */
    private void fillViews() {
        // The old children are collected before removal, because getChildAt no longer reaches them
        // afterwards.
        List<View> oldViews = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            oldViews.add(getChildAt(i));
        }
        // The in-layout add and remove calls skip a layout request per child; the single
        // requestLayout below measures the rebuilt row once.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < oldViews.size() ? oldViews.get(i) : null;
            View child = adapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Ensures every child has params, since onMeasure reads params.width and
                // params.height without a null check.
                params = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed width is measured exactly. Any other value, match_parent included, is
            // measured unbounded, so the child takes its own width.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The summed width can be larger than the space given. resolveSize then caps the view, and
        // onLayout turns the excess into scroll range.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Content width less view width: with no padding, three 200 px children in a 400 px view
        // give x = 600 and maxScrollX = 200.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Re-clamps the current position, so shrunken content never leaves the row scrolled past
        // its end.
        scrollTo(clampScrollX(getScrollX()), 0);
    }

    private int clampScrollX(int x) {
        return Math.max(0, Math.min(x, maxScrollX));
    }

    @Override
    public void computeScroll() {
        // Called while drawing. While the fling is still moving, each frame scrolls to its current
        // x and posts the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(clampScrollX(scroller.getCurrX()), 0);
            postInvalidate();
        }
    }

    /**
     * Takes the touch over from a child once it moves sideways further than the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The detector also sees events while a child has the touch, so it knows the down point
        // when this view takes the drag over.
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // The down is never intercepted, so a child can still get a plain tap.
            return false;
        }
        // With a touch slop of 16 px, a move 20 px from the down point intercepts and later events
        // come to onTouchEvent.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
