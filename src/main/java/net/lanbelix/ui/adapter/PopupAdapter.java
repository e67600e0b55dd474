/*
 * Feeds a popup list from a list of strings: each row reuses the given view or inflates
 * blue_spinner_item, then gets the item's text and the font that the constructor loaded once.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.lanbelix.R;
import net.lanbelix.utils.AssetsUtils;

/**
 * Rows of a popup menu, one text per row in list order.
 */
public class PopupAdapter extends ArrayAdapter<String> {

    private final Typeface font;

    public PopupAdapter(Context context, List<String> items) {
        super(context, 0, items);
        this.font = AssetsUtils.getFontInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the root of blue_spinner_item to be a TextView; a recycled convertView is
        // a row made here earlier.
        TextView row = (TextView) (convertView != null ? convertView
                : View.inflate(getContext(), R.layout.blue_spinner_item, null));

        row.setText(getItem(position));
        row.setTypeface(font);
        return row;
    }
}
