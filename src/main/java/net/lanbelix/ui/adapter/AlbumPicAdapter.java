/*
 * Grid adapter that shows one cover image per album picture. Each cell is a third of the screen
 * width tall, and its image is fetched through ImageUtils from a resized URL. Cell views are
 * recycled through a ViewHolder kept in the view tag. The item list is replaced as a whole by
 * notifyDataSetChanged(AlbumPicItem[]).
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

import net.lanbelix.R;
import net.lanbelix.http.URLS;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.utils.ImageUtils;

public class AlbumPicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AlbumPicItem> picItems;


    public AlbumPicAdapter(Context context, AlbumPicItem[] picItems, boolean isMyProfile) {
        this.context = context;
        // A null array leaves picItems null, which getCount reports as zero items.
        if (picItems != null) this.picItems = new ArrayList<>(Arrays.asList(picItems));
    }

    public int getCount() {
        return picItems == null ? 0 : picItems.size();
    }

    public AlbumPicItem getItem(int position) {
        return picItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView coverPhoto;
        LinearLayout footer;
        ProgressBar waiting;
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
            ViewGroup.LayoutParams params = holder.coverPhoto
                    .getLayoutParams();
            // The height is one third of the display width, so a 1080 px wide screen gives 360 px
            // tall cells, whatever the item.
            params.height = context.getResources().getDisplayMetrics().widthPixels / 3;
            holder.coverPhoto.setLayoutParams(params);
            // This adapter never shows the footer, only the cover.
            holder.footer.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlbumPicItem item = getItem(position);

        // Clearing the recycled image first keeps a reused cell from showing the previous item's
        // photo, and items without a URL stay blank.
        holder.coverPhoto.setImageBitmap(null);
        if (item.getImage_url() != null && !item.getImage_url().isEmpty()) {
            // Backslashes are stripped from the stored URL before it is passed to createResizeUrl
            // with the fixed arguments 150, 200 and 1.
            ImageUtils.downloadPhoto(context, holder.coverPhoto, holder.waiting, URLS.createResizeUrl(item.getImage_url().replace("\\", ""), 150, 200,1));
        }

        return convertView;
    }

    /**
     * Fills the existing list in place, so a list obtained earlier from getItems sees the new
     * contents; pics must be non-null.
     */
    public void notifyDataSetChanged(AlbumPicItem[] pics) {
        picItems.clear();
        picItems.addAll(new ArrayList<>(Arrays.asList(pics)));
        notifyDataSetChanged();
    }

    public ArrayList<AlbumPicItem> getItems() {
        return picItems;
    }
}
