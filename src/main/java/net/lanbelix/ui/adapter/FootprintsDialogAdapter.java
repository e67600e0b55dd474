/*
 * Grid adapter for a dialog where the user picks up to two footprints, each row showing the
 * footprint image from assets and its caption. Selection is held as two positions, each -1 when
 * empty. A tap either clears the slot holding that position or fills the first free slot, and then
 * only the tapped row's backgrounds are redrawn. Callers read the result with getSelectedItem
 * using FIRST_FOOTPRINT or SECOND_FOOTPRINT.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.object.FootprintItem;
import net.lanbelix.utils.AssetsUtils;

public class FootprintsDialogAdapter extends BaseAdapter {

    public static final int FIRST_FOOTPRINT = 1;
    public static final int SECOND_FOOTPRINT = 2;

    private Context context;
    private FootprintItem[] items;

    /**
     * Adapter positions of the two picks; -1 means the slot is empty.
     */
    private int selectedPos1 = -1;
    private int selectedPos2 = -1;

    public FootprintsDialogAdapter(Context context, FootprintItem[] items, int preselect1, int preselect2) {
        this.context = context;
        this.items = items;
        // The preselect values are one-based, so 3 selects position 2 and 0 leaves the slot empty.
        selectedPos1 = preselect1 - 1;
        selectedPos2 = preselect2 - 1;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public FootprintItem getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FootprintItem item = getItem(position);
        ViewHolder holder;

        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_grid_footprint, null);

            holder = new ViewHolder();
            holder.rootRL = (RelativeLayout) view.findViewById(R.id.dialog_pic_root_rl);
            holder.photo = (ImageView) view.findViewById(R.id.dialog_pic_iv);
            holder.checkedImage = (ImageView) view.findViewById(R.id.dialog_pic_verified_iv);
            holder.comment = (TextView) view.findViewById(R.id.dialog_pic_desc_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The position is stored in the holder so the click handler and setChecked know which item
        // a recycled view shows now.
        holder.pos = position;
        setChecked(holder);

        holder.comment.setText(item.getText());
        holder.checkedImage.setVisibility(View.GONE);

        // Footprint assets are named by the item's id.
        Bitmap image = AssetsUtils.createFootprint(context, "" + item.getId());
        holder.photo.setImageBitmap(image);

        // The listener reads the holder from the view's tag at tap time, not from this bind, so it
        // always acts on the position shown when tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (holder.pos == selectedPos1) {
                    selectedPos1 = -1;
                } else if (holder.pos == selectedPos2) {
                    selectedPos2 = -1;
                } else {
                    // A new pick goes into slot one if free, else slot two; when both are taken
                    // the tap changes nothing.
                    if (selectedPos1 == -1) selectedPos1 = holder.pos;
                    else if (selectedPos2 == -1) selectedPos2 = holder.pos;
                }
                // Only the tapped view is restyled; other rows keep their look until they are
                // bound again.
                setChecked(holder);
            }
        });
        return view;
    }

    /**
     * Swaps the three backgrounds between their pressed and normal drawables depending on whether
     * this position is held by either slot.
     */
    private void setChecked(final ViewHolder holder) {
        if (holder != null) {
            boolean checked = holder.pos == selectedPos1 || holder.pos == selectedPos2;
            holder.rootRL.setBackgroundResource(checked ? R.drawable.dialog_bg_light_pressed : R.drawable.dialog_bg_light);
            holder.photo.setBackgroundResource(checked ? R.drawable.dialog_bg_dark_pressed : R.drawable.dialog_bg_dark);
            holder.comment.setBackgroundResource(checked ? R.drawable.dialog_bg_desc_pressed : R.drawable.dialog_bg_desc);
        }
    }

    @Nullable
    public FootprintItem getSelectedItem(int serialNumber) {
        int selectedPos = -1;
        if (serialNumber == FIRST_FOOTPRINT) {
            selectedPos = selectedPos1;
        } else if (serialNumber == SECOND_FOOTPRINT) {
            selectedPos = selectedPos2;
        }
        return selectedPos > -1 ? getItem(selectedPos) : null;
    }

    private class ViewHolder {
        RelativeLayout rootRL;
        ImageView photo;
        ImageView checkedImage;
        TextView comment;
        int pos;
    }
}
