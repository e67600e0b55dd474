/*
 * Fills a grid with album pictures, each cell showing a resized photo, a verified or unverified
 * badge and the picture's comment. Tapping a cell selects it only when the picture is confirmed,
 * and tapping the selected cell again clears the choice. The selection is kept as a position plus
 * the holder last highlighted. setChecked paints a holder pressed or plain by comparing a position
 * with selectedPos, and getSelectedImageItem reads the choice back.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.URLS;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.utils.ImageUtils;

public class PicGridAdapter extends BaseAdapter {
    private Context context;
    private AlbumPicItem[] publicAlbum;
    /**
     * Size requested from the resize URL for each thumbnail.
     */
    private static final int defWidth = 150;
    private static final int defHeight = 200;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPos = -1;
    /**
     * Holder last highlighted, kept so the next tap can repaint it plain. It is null before the
     * first selection.
     */
    private ViewHolder selectedItem;

    public PicGridAdapter(Context context, AlbumPicItem[] publicAlbum) {
        this.context = context;
        this.publicAlbum = publicAlbum;
    }

    @Override
    public int getCount() {
        return publicAlbum.length;
    }

    @Override
    public AlbumPicItem getItem(int position) {
        return publicAlbum[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AlbumPicItem item = getItem(position);

        ViewHolder holder = null;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_pic, null);

            holder = new ViewHolder();

            holder.rootRL = (RelativeLayout) convertView.findViewById(R.id.dialog_pic_root_rl);
            holder.photo = (ImageView) convertView.findViewById(R.id.dialog_pic_iv);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.dialog_pic_verified_iv);
            holder.comment = (TextView) convertView.findViewById(R.id.dialog_pic_desc_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view may still show another cell's highlight, so it is repainted for this
        // position on every bind.
        setChecked(position, holder);

        // Stored so the click listener, which reads the holder from the view's tag, acts on the
        // position the view shows now.
        holder.pos = position;

        holder.comment.setText(item.getComment());
        holder.checkedImage.setImageResource(item.isConfirmed() ? R
                .drawable.verified : R.drawable.unverified);
        if (item.getImage_url() != null
                && !item.getImage_url().isEmpty()) {
            // Backslashes are stripped from the stored URL before a 150 by 200 version is
            // requested.
            ImageUtils.downloadPhoto(context, holder.photo, null,
                    URLS.createResizeUrl(
                            item.getImage_url().replace("\\", ""),
                            defWidth, defHeight, 1), null,
                    R.drawable.default_photo);
        } else {
            holder.photo.setImageResource(R.drawable.default_photo);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                // -2 never equals selectedPos, which is -1 or higher, so this paints the previous
                // highlight plain. A null holder is skipped.
                setChecked(-2, selectedItem);
                if (holder.pos == selectedPos) {
                    selectedPos = -1;
                } else {
                    final AlbumPicItem item = getItem(holder.pos);
                    // Only confirmed pictures can be selected, and tapping an unconfirmed one
                    // clears any selection.
                    if (item.isConfirmed()) {
                        selectedPos = holder.pos;
                        selectedItem = holder;
                        setChecked(selectedPos, selectedItem);
                    } else {
                        selectedPos = -1;
                    }
                }
            }
        });
        return convertView;
    }

    private void setChecked(int position, ViewHolder holder) {
        if (holder != null) {
            holder.rootRL.setBackgroundResource(position == selectedPos ? R.drawable.dialog_bg_light_pressed :
                    R.drawable.dialog_bg_light);
            holder.photo.setBackgroundResource(position == selectedPos ? R.drawable.dialog_bg_dark_pressed :
                    R.drawable.dialog_bg_dark);
            holder.comment.setBackgroundResource(position == selectedPos ? R.drawable.dialog_bg_desc_pressed :
                    R.drawable.dialog_bg_desc);
        }
    }

    public AlbumPicItem getSelectedImageItem() {
        AlbumPicItem result = null;
        // Returns null when selectedPos is -1.
        if (selectedPos > -1) {
            result = getItem(selectedPos);
        }
        return result;
    }

    private class ViewHolder {
        ImageView photo;
        RelativeLayout rootRL;
        ImageView checkedImage;
        TextView comment;
        int pos;
    }
}
