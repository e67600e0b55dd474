/*
 * Adapter for a horizontal strip of album pictures that loads each thumbnail through ImageUtils.
 * In "my photos" mode an empty item is inserted at the front of the list and drawn as an
 * add-picture tile, while the other tiles show verified or unverified badges.
 * setIsConfirmInvisible hides these badges, and it must be called before the views are bound to
 * take effect. The private and hardcore flags are only stored and returned to callers.
 */
package net.lanbelix.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.utils.ImageUtils;

public class HorizontalImageAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    private ArrayList<AlbumPicItem> items;
    private boolean isPrivate;
    private boolean isHardcore;
    private boolean isMyPhotos;
    private boolean isConfirmInvisible;
    private Activity context;

    public HorizontalImageAdapter(Activity context, List<AlbumPicItem> items, boolean isPrivate, boolean isHardcore, boolean isMyPhotos) {

        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is cast and kept rather than copied, so the caller's list and this adapter
        // share the same contents and the caller must pass an ArrayList.
        this.items = (ArrayList<AlbumPicItem>) items;
        this.isPrivate = isPrivate;
        this.isHardcore = isHardcore;
        this.isMyPhotos = isMyPhotos;

        if (isMyPhotos) {
            // The placeholder goes into the caller's list too, shifting every real picture up by
            // one position.
            items.add(0, new AlbumPicItem());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.hv_item_screen, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.hv_item_screen_iv);
            // The layout's scale type is saved so that a view reused after showing the add tile,
            // which switches to CENTER, can be restored.
            holder.defaultScaleType = holder.imageView.getScaleType();
            holder.verified = view.findViewById(R.id.hv_item_verified_iv);
            holder.unverified = view.findViewById(R.id.hv_item_unverified_iv);
            holder.waiting = (ProgressBar) view.findViewById(R.id.hv_item_progress_pb);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        AlbumPicItem item = (AlbumPicItem) getItem(position);

        // Position 0 is the add tile only in "my photos" mode; otherwise it is an ordinary
        // picture.
        if (isMyPhotos && position == 0) {
            setAddPhotoView(holder);
        } else {
            setPhotoView(holder, item);
        }
        
        return view;
    }

    private void setAddPhotoView(ViewHolder holder) {
        holder.imageView.setImageResource(R.drawable.add_picture_icon);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER);

        holder.verified.setVisibility(View.GONE);
        holder.unverified.setVisibility(View.GONE);
    }

    private void setPhotoView(ViewHolder holder, AlbumPicItem item) {
        // Badges appear only for the user's own photos and only when they have not been switched
        // off.
        if(isConfirmInvisible || !isMyPhotos){
            holder.verified.setVisibility(View.GONE);
            holder.unverified.setVisibility(View.GONE);
        }else{
        	setVerified(holder, item.isConfirmed());
        }

        // Clearing the bitmap and scale type first keeps a recycled view from showing the previous
        // picture or tile while the new thumbnail loads, or if there is none.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setScaleType(holder.defaultScaleType);

        // Items without a thumbnail URL stay blank; backslashes are stripped from the URL before
        // download.
        if (item.getThumbnail_url() != null && !item.getThumbnail_url().isEmpty()) {
        	ImageUtils.downloadAvatar(context, holder.imageView, holder.waiting, item.getThumbnail_url().replace("\\", ""));
        }
    }

    /**
     * Exactly one of the two badges is visible.
     */
    private void setVerified(ViewHolder holder, boolean verified){
        holder.verified.setVisibility(verified ? View.VISIBLE : View.GONE);
        holder.unverified.setVisibility(!verified ? View.VISIBLE : View.GONE);
    }
    
    public ArrayList<AlbumPicItem> getItems() {
        return items;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isHardcore() {
        return isHardcore;
    }
    
    public void setIsConfirmInvisible(boolean isConfirmInvisible){
    	this.isConfirmInvisible = isConfirmInvisible;
    }

    private class ViewHolder {
        ImageView imageView;
        ImageView.ScaleType defaultScaleType;
        View verified;
        View unverified;
        ProgressBar waiting;
    }
}
