/*
 * A RadioButton that sets the typeface from AssetsUtils.getFontInstance in each of its three
 * constructors, after the superclass constructor, so that typeface replaces any typeface set in
 * XML.
 */
package net.lanbelix.utils.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import net.lanbelix.utils.AssetsUtils;

public class CusFntRadioButton extends RadioButton {
    public CusFntRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createFont();
    }

    public CusFntRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        createFont();
    }

    public CusFntRadioButton(Context context) {
        super(context);
        createFont();
    }

    /**
     * Public, so callers can set the shared typeface again after they change it.
     */
    public void createFont(){
        setTypeface(AssetsUtils.getFontInstance(getContext()));
    }
}
