/*
 * A Spinner whose three constructors each call createFont after the superclass constructor.
 * createFont has an empty body, so the spinner keeps whatever typeface the superclass and its
 * layout attributes give it.
 */
package net.lanbelix.utils.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CusFntSpinner extends android.widget.Spinner {
        Typeface typeface;
        public Spinner spinner;
        public CusFntSpinner(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            createFont();
        }

        public CusFntSpinner(Context context, AttributeSet attrs) {
            super(context, attrs);
            createFont();
        }

        public CusFntSpinner(Context context) {
            super(context);
            createFont();
        }

        public void createFont(){

        }
    }
