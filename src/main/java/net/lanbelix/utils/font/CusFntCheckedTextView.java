/*
 * A CheckedTextView that sets the typeface from AssetsUtils.getFontInstance in each of its three
 * constructors, after the superclass constructor, so that typeface replaces any typeface set in
 * layout attributes.
 */
package net.lanbelix.utils.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import net.lanbelix.utils.AssetsUtils;

public class CusFntCheckedTextView extends CheckedTextView {

    public CusFntCheckedTextView(Context context) {
        super(context);
        createFont();
    }

    public CusFntCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createFont();
    }

    public CusFntCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createFont();
    }

    /**
     * Public, so callers can set the shared typeface again whenever they need to.
     */
    public void createFont(){
        setTypeface(AssetsUtils.getFontInstance(getContext()));
    }
}
