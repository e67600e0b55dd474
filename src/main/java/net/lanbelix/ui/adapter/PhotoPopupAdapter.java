package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.utils.AssetsUtils;

/**
 * Rows of a popup menu built from string resource ids. Each row shows its string, and the id
 * itself is the item id, so a click tells which entry was chosen whatever its position.
 */
public class PhotoPopupAdapter extends BaseAdapter {

    private final Context context;
    private final int[] items;
    private final Typeface font;

    public PhotoPopupAdapter(Context context, int[] items) {
        this.context = context;
        this.items = items;
        this.font = AssetsUtils.getFontInstance(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : View.inflate(context, R.layout.blue_spinner_item, null));

        row.setText(context.getString(items[position]));
        row.setTypeface(font);
        return row;
    }
}
