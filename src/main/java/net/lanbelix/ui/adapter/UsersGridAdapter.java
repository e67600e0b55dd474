/*
 * Fills a grid of user cards, each with a photo, name, online indicator, distance and age, and for
 * some user types up to two footprint images. Photo and name share one click listener and carry
 * the cell's UserInfo as their tag. The avatar is reset to a default image on every bind before a
 * resized URL is passed to the inherited downloadPhoto. Each cell is also marked with whether it
 * is the last position in the list.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.URLS;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.utils.AssetsUtils;

public class UsersGridAdapter  extends GetPhotoAdapter<UserInfo> {
    private View.OnClickListener onUserClickListener;
	/**
	 * Only the values 9 and 10 turn on the footprint row. See shouldShowFoots.
	 */
	private int userType;
	
	public UsersGridAdapter(Context context,   UserInfo[] userInfos,  View.OnClickListener listener,int userType)
	{
		super(context, 0, userInfos);
		this.userType = userType;
		onUserClickListener = listener;
	}

    @NonNull
    @Override
	public View getView(int position,View convertView,ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView==null){
            convertView= View.inflate(getContext(), R.layout.picture_grid_item, null);

            viewHolder=new ViewHolder();
            viewHolder.photo=(ImageView)convertView.findViewById(R.id.photo);
            viewHolder.photo.setOnClickListener(onUserClickListener);
            viewHolder.name=(TextView)convertView.findViewById(R.id.name);
            // The typeface is set once, when the cell is inflated, because it belongs to the view
            // and not to the item.
            viewHolder.name.setTypeface(AssetsUtils.getFontInstance(getContext()));
            viewHolder.name.setOnClickListener(onUserClickListener);
            viewHolder.online=(CheckBox)convertView.findViewById(R.id.online_indicator);

            viewHolder.footLayout=convertView.findViewById(R.id.foots_layout);
            viewHolder.footFirst=(ImageView)convertView.findViewById(R.id.foot_first);
            viewHolder.footSecond=(ImageView)convertView.findViewById(R.id.foot_second);

            viewHolder.distance=(TextView)convertView.findViewById(R.id.info);
            viewHolder.age=(TextView)convertView.findViewById(R.id.age);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        UserInfo user=getItem(position);

        // The photo is reset before any load so that a recycled cell never shows the previous
        // user's avatar. When there is no avatar URL, the default stays.
        viewHolder.photo.setImageResource(R.drawable.default_grid_photo);
        if(user.getAvatarUrl()!=null && !user.getAvatarUrl().isEmpty()){
            // Backslashes are stripped, and a 150 by 200 resize URL is requested for the grid
            // cell.
            String url=URLS.createResizeUrl(user.getAvatarUrl().replace("\\", ""),
                    150, 200,1);
            downloadPhoto(viewHolder.photo, null, url);
        }

        viewHolder.photo.setTag(getItem(position));

        viewHolder.name.setText(user.getName());
        viewHolder.name.setTag(getItem(position));

        viewHolder.online.setChecked(user.isOnline());

        viewHolder.distance=(TextView)convertView.findViewById(R.id.info);
        viewHolder.distance.setText(user.getDistance());
        viewHolder.age.setText(user.getAge());

        // For other user types the whole footprint layout is hidden, so both foot images are
        // skipped.
        if(shouldShowFoots())
            showFootprints(viewHolder, user);
        else viewHolder.footLayout.setVisibility(View.GONE);

        // A keyed tag marks the last cell. For example, with 20 items only position 19 gets true.
        convertView.setTag(R.string.is_last, position == getCount()-1);
        return convertView;
	}

    @Override
    protected int getDefaultPhotoRes() {
        // Overrides the base class default image resource with the large variant for this grid.
        return R.drawable.default_photo_big;
    }

    private void showFootprints(ViewHolder holder,UserInfo user) {
        holder.footLayout.setVisibility(View.VISIBLE);
        setFootprint(holder.footFirst,user.getFirstFootprint());
        setFootprint(holder.footSecond,user.getSecondFootprint());
    }

    /**
     * A null footprint hides its image. Otherwise a bitmap is built from the footprint string
     * through AssetsUtils and shown, so a user may show one footprint, two, or none.
     */
    private void setFootprint(ImageView image, String foot) {
        if(foot==null)
            image.setVisibility(View.GONE);
        else{
            image.setVisibility(View.VISIBLE);
            Bitmap bitmap= AssetsUtils.createFootprint(getContext(), foot);
            image.setImageBitmap(bitmap);
        }

    }

    private boolean shouldShowFoots() {
        return userType == 9 ||
                userType == 10;
    }

    private class ViewHolder{
        ImageView photo;
        TextView name;
        TextView distance;
        CheckBox online;
        TextView age;

        View footLayout;
        ImageView footFirst;
        ImageView footSecond;
    }
}
