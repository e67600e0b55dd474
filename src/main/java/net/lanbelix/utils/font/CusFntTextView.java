/*
 * A TextView that sets the typeface from AssetsUtils.getFontInstance in each of its three
 * constructors, after the superclass constructor, so that typeface replaces any typeface set in
 * XML.
 */
package net.lanbelix.utils.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.lanbelix.utils.AssetsUtils;

public class CusFntTextView extends TextView {
    public CusFntTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createFont();
    }

    public CusFntTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createFont();
    }

    public CusFntTextView(Context context) {
        super(context);
        createFont();
    }

    /**
     * Public, so callers can set the shared typeface again after changing it.
     */
    public void createFont(){
        setTypeface(AssetsUtils.getFontInstance(getContext()));
    }
}
