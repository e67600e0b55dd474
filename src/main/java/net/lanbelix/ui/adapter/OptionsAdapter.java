/*
 * Shows an array of DropdownOption values in a spinner, drawing both the closed view and the
 * drop-down rows from blue_spinner_item with one shared typeface. The selected state lives on the
 * options themselves: the setSelected overloads rewrite every option's flag and notify the
 * spinner, and getSelected reads the flag back as an index.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.utils.AssetsUtils;

public class OptionsAdapter extends ArrayAdapter<DropdownOption> {

    /**
     * Holds the same option objects the adapter shows, so flags set here are what getItem returns.
     */
    private final DropdownOption[] options;
    private final Typeface font;

    /**
     * Zero means unset, and getView then keeps the layout's own gravity.
     */
    private int viewGravity;

    public OptionsAdapter(Context context, DropdownOption[] options) {
        super(context, 0, options);
        this.options = options;
        font = AssetsUtils.getFontInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String item = getItem(position).getText();

        TextView row = (TextView) (convertView != null ? convertView
                : View.inflate(getContext(), R.layout.blue_spinner_item, null));

        if (viewGravity != 0) {
            row.setGravity(viewGravity);
        }
        row.setText(item);
        row.setTypeface(font);
        return row;
    }

    /**
     * Drop-down rows ignore viewGravity and keep the layout's gravity.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        final String item = getItem(position).getText();

        TextView row;

        if (convertView == null) {
            row = (TextView) View
                    .inflate(getContext(), R.layout.blue_spinner_item, null);
        } else {
            row = (TextView) convertView;
        }

        row.setText(item);
        row.setTypeface(font);
        return row;
    }

    public DropdownOption[]  getOptions() {
        return options;
    }

    /**
     * Returns the index of the first option flagged selected, or 0 when none is, so an unselected
     * list reports the first option.
     */
    public int getSelected() {
        final int size = options.length;
        for(int i = 0; i < size; i++) {
            if (options[i].isSelected())
                return i;
        }
        return 0;
    }

    /**
     * Flags every option whose text equals text and clears all others. It returns the last
     * matching index, or 0 when nothing matches, which is the same value a match at index 0 gives.
     * A null text matches nothing.
     */
    public int setSelected(String text) {
        final int size = options.length;
        int selected = 0;
        for(int i = 0; i < size; i++) {
            if (options[i].getText().equals(text)) {
                options[i].setSelected(true);
                selected = i;
            } else {
                options[i].setSelected(false);
            }
        }
        notifyDataSetChanged();
        return selected;
    }

    public int setSelected(int optionId) {
        // Option ids are strings, so the number is compared in its decimal form, e.g. 7 against
        // "7".
        final String id = optionId + "";
        final int size = options.length;
        int selected = 0;
        for(int i = 0; i < size; i++) {
            if (options[i].getId().equals(id)) {
                options[i].setSelected(true);
                selected = i;
            } else {
                options[i].setSelected(false);
            }
        }
        notifyDataSetChanged();
        return selected;
    }

    public void setViewGravity(int gravity) {
        viewGravity = gravity;

    }
}
