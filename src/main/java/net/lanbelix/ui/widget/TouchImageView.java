package net.lanbelix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Photo view of a photo viewer page. It keeps the pager that shows the page.
 */
public class TouchImageView extends ImageView {

    private MyViewPager viewPager;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMyViewPager(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
