/*
 * Grid adapter for a user's albums, where each cell shows a cover, a name, a photo count and
 * private and adult markers. On the user's own profile an empty AlbumItem is inserted at index 0
 * and drawn as an add-picture tile, recognised by its null id. On other profiles, hardcore albums
 * get a placeholder instead of the downloaded cover. The list can be replaced as a whole or have
 * one album updated by id.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.http.URLS;
import net.lanbelix.models.object.AlbumItem;
import net.lanbelix.utils.AssetsUtils;
import net.lanbelix.utils.ImageUtils;

public class AlbumsAdapter extends BaseAdapter {
    private Context context;
    private boolean isMyProfile;
    private List<AlbumItem> albums;


    public AlbumsAdapter(Context context, AlbumItem[] albums, boolean isMyProfile) {
        this.context = context;
        this.isMyProfile = isMyProfile;
        if (albums != null) {
            this.albums = new ArrayList<>(Arrays.asList(albums));
            // The placeholder comes before the real albums, so position 0 is the add tile and real
            // album i sits at position i+1.
            if(isMyProfile)
                this.albums.add(0, new AlbumItem());
        }
    }

    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    public AlbumItem getItem(int position) {
        return albums.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView coverPhoto;
        TextView albumName;
        TextView photoCount;
        LinearLayout footer;
        ProgressBar waiting;
        ImageView privateIcon;
        ImageView adultIcon;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_album, null);
            holder = new ViewHolder();
            holder.waiting = (ProgressBar) convertView.findViewById(R.id.waiting);
            holder.coverPhoto = (ImageView) convertView
                    .findViewById(R.id.item_album_cover_iv);
            holder.footer = (LinearLayout) convertView
                    .findViewById(R.id.item_album_footer_ll);
            holder.albumName = (TextView) convertView
                    .findViewById(R.id.item_album_name_tv);
            holder.photoCount = (TextView) convertView
                    .findViewById(R.id.item_album_count_tv);
            holder.privateIcon = (ImageView) convertView
                    .findViewById(R.id.item_album_private_icon_iv);
            holder.adultIcon = (ImageView) convertView
                    .findViewById(R.id.item_album_adult_icon_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlbumItem item = getItem(position);
        // A null id marks the add tile only on the user's own profile; on others' profiles such an
        // item takes the normal branch.
        if (item.getId() == null && isMyProfile) {
            holder.coverPhoto.setImageResource(R.drawable.add_picture_icon);
            holder.coverPhoto.setScaleType(ImageView.ScaleType.CENTER);
            holder.footer.setVisibility(View.GONE);
        } else {
            holder.footer.setVisibility(View.VISIBLE);
            holder.albumName.setText(item.getText());
            // The three checks pick the string by count: 0 uses zero_photo, 1 uses one_photo, and
            // 2 or more uses two_photo, each formatted with the count under Locale.US. A negative
            // count matches none, so the text a recycled view already had stays.
            if (item.getPhotosCount() == 0) {
                holder.photoCount.setText(String.format(Locale.US,context.getString(R.string.zero_photo),item.getPhotosCount()));
            }
            if (item.getPhotosCount() == 1) {
                holder.photoCount.setText(String.format(Locale.US,context.getString(R.string.one_photo),item.getPhotosCount()));
            }
            if (item.getPhotosCount() >= 2) {
                holder.photoCount.setText(String.format(Locale.US,context.getString(R.string.two_photo),item.getPhotosCount()));
            }
            holder.coverPhoto.setImageBitmap(null);
            holder.coverPhoto.setImageBitmap(null);
            // Scale type and background are reset here because the add tile and the hot
            // placeholder set CENTER scaling and their own background on views that may be
            // recycled.
            holder.coverPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.coverPhoto.setBackgroundColor(0);
            // The cover is downloaded when owners view their own profile or the album is not
            // hardcore. Otherwise the hot_small drawable is shown on the too_hot_bg color and no
            // image is loaded.
            if(isMyProfile || !item.isHardcore()) {
                if (item.getImage_url() != null && !item.getImage_url().isEmpty()) {
                    ImageUtils.downloadPhoto(context, holder.coverPhoto, holder.waiting, URLS.createResizeUrl(item.getImage_url().replace("\\", ""), 150, 200,1),
                            null, R.drawable.default_photo);
                }
            }
            else {
                holder.coverPhoto.setImageResource(R.drawable.hot_small);
                holder.coverPhoto.setBackgroundColor(context.getResources().getColor(R.color.too_hot_bg));
                holder.coverPhoto.setScaleType(ImageView.ScaleType.CENTER);
            }
            // The private marker shows only to the owner, while the adult marker shows to
            // everyone.
            holder.privateIcon.setVisibility(item.isPrivate() && isMyProfile ? View.VISIBLE : View.GONE);
            holder.adultIcon.setVisibility(item.isHardcore() ? View.VISIBLE : View.GONE);
        }

        // The font is applied on every bind, including for the add tile.
        Typeface font = AssetsUtils.getFontInstance(context);
        holder.albumName.setTypeface(font);
        holder.photoCount.setTypeface(font);

        return convertView;
    }

    /**
     * Clears the list and notifies, then refills it from the array and puts the owner's
     * placeholder back at index 0 before notifying again. albums must be non-null.
     */
    public void notifyDataSetChanged(AlbumItem[] albums) {
        this.albums.clear();
        notifyDataSetChanged();
        this.albums.addAll(new ArrayList<>(Arrays.asList(albums)));
        if(isMyProfile)
            this.albums.add(0, new AlbumItem());
        notifyDataSetChanged();
    }

    /**
     * Replaces the first album whose non-null id equals the given item's id, refreshes the views
     * and stops. The add tile is skipped, and an id that matches nothing leaves the list
     * unchanged.
     */
    public void notifyDataChanged(AlbumItem albumItem) {
        for(AlbumItem item :albums)
        if(item.getId() != null) {
            if (item.getId().equals(albumItem.getId())) {
                int index = albums.indexOf(item);
                albums.set(index, albumItem);
                notifyDataSetInvalidated();
                notifyDataSetChanged();
                return;
            }
        }
    }
}
