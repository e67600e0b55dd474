/*
 * Adapter over asset file names that builds each item's path from resDir, a slash and the name.
 * The path is loaded into a simple image cell through the parent's downloadPhoto, with an optional
 * size. Subclasses can change the cell layout through getItemView.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.lanbelix.R;
import net.lanbelix.utils.AssetsUtils;

public class AssetsResAdapter extends GetPhotoAdapter<String> {
    protected final String resDir;
    private final AssetsUtils.Size resSize;

    public AssetsResAdapter(Context context, String resDir, String[] resName) {
        // Passes a null size, which leaves sizing to downloadPhoto.
        this(context, resDir, resName, null);
    }

    public AssetsResAdapter(Context context, String resDir, String[] resName, AssetsUtils.Size resSize) {
        super(context);
        this.resSize = resSize;
        this.resDir = resDir;
        addAll(resName);
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View v;
        final ViewHolder holder;
        if (view == null) {
            v = View.inflate(getContext(), getItemView(), null);
            holder = new ViewHolder();
            holder.photo = (ImageView) v.findViewById(R.id.photo);
            holder.waiting = v.findViewById(R.id.waiting);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) view.getTag();
        }

        final String path = resDir + '/' + getItem(position);
        downloadPhoto(holder.photo, holder.waiting, path, resSize);

        return v;
    }

    protected int getItemView() {
        return R.layout.simple_image_item;
    }

    @Override
    protected int getDefaultPhotoRes() {
        return android.R.color.transparent;
    }

    private class ViewHolder {
        ImageView photo;
        View waiting;
    }
}
