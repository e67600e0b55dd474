/*
 * Shows side-menu entries with a label, a notification counter hidden at zero, and dividers at
 * fixed positions. Counters are kept on the MenuItem objects. The tag-based methods look an item
 * up by tag, change its count and refresh the list, and they do nothing for an unknown tag.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.utils.AssetsUtils;

public class SideMenuAdapter extends ArrayAdapter<MenuItem> {

    private final Typeface font;
    private MenuItem[] items;

    public SideMenuAdapter(Context context, MenuItem[] items) {
        super(context, 0, items);
        this.items = items;
        this.font = AssetsUtils.getFontInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated fresh rather than recycled, so the counter's GONE state never
        // carries over to another row.
        View root = View.inflate(getContext(), R.layout.menu_item_layout, null);

        final MenuItem item = getItem(position);
        final String text = item.getName();
        TextView menuLabel = (TextView) root.findViewById(R.id.label);
        menuLabel.setText(text);
        menuLabel.setTypeface(font);

        final int num = item.getNotificationNum();
        TextView counter = (TextView) root.findViewById(R.id.counter);
        counter.setText("" + num);
        setDividers(position, root);
        counter.setTypeface(font);

        if (num == 0) {
            counter.setVisibility(View.GONE);
        }

        return root;
    }

    private void setDividers(int position, View root) {
        View topDivider = root.findViewById(R.id.top_divider);
        View bottomDivider = root.findViewById(R.id.bottom_divider);
        // Divider positions are fixed. With 10 items, bottom dividers show at 2, 4 and 8 and top
        // dividers at 2, 5 and 9.
        if (position == 2 || position == 4 || position == items.length - 2) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }
        if (position == 2 || position == 5 || position == items.length - 1) {
            topDivider.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The count is clamped at zero, e.g. 3 minus 5 leaves 0.
     */
    public void decItemCounter(String tag, int decCount) {
        final MenuItem item = getItem(tag);
        if (item != null) {
            int num = item.getNotificationNum() - decCount;
            if (num < 0) {
                num = 0;
            }
            item.setNotificationNum(num);
            notifyDataSetChanged();
        }
    }


    /**
     * Linear search that returns the first item whose tag equals tag, or null. Each item's tag
     * must be non-null.
     */
    public MenuItem getItem(String tag) {
        for(MenuItem item : items) {
            if (item.getTag().equals(tag)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sets the count as given, without the clamp decItemCounter applies.
     */
    public void setNotifyCount(String tag, int count) {
        final MenuItem item = getItem(tag);
        if (item != null) {
            item.setNotificationNum(count);
            notifyDataSetChanged();
        }
    }

    public void incrementCounter(String tag) {
        final MenuItem item = getItem(tag);
        if (item != null) {
            item.setNotificationNum(item.getNotificationNum() + 1);
            notifyDataSetChanged();
        }

    }
}
