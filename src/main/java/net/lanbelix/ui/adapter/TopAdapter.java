/*
 * Binds a ranked list of users, each row showing name with online state, distance, location,
 * last-seen time, body sizes, place number, points, a counter line and a rounded avatar. All rows
 * share one click listener; the name, photo and chat views carry the row's UserInfo as their tag
 * so that listener can tell which user was tapped. The flags set at construction pick between two
 * layouts of the same row: a ranking view with place and footprint or hug counts, or a chat view
 * with given points and image count.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.lanbelix.R;
import net.lanbelix.http.URLS;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.utils.AssetsUtils;
import net.lanbelix.utils.RangeUtils;

public class TopAdapter extends GetPhotoAdapter<UserInfo>{

	private View.OnClickListener btnsListener;
	private final boolean isHugged;
	private boolean isChatVisible;
	
	public TopAdapter(Context context, View.OnClickListener btnsListener,
			UserInfo[] objects) {
		this(context, btnsListener, objects, false);
		this.btnsListener=btnsListener;
	}
	
	public TopAdapter(Context context, View.OnClickListener btnsListener,
			UserInfo[] objects,boolean isHugged) {
		super(context, 0, objects);
		this.btnsListener=btnsListener;
		this.isHugged=isHugged;
	}

	
	/**
	 * Takes the boolean before the listener, unlike the other constructors. It turns on the chat
	 * layout, with isHugged left false.
	 */
	public TopAdapter(Context context, boolean isPlaceVisible,
			  View.OnClickListener btnsListener, UserInfo[] objects) {
		
		this(context, btnsListener, objects, false);
		this.btnsListener=btnsListener;
		isChatVisible=isPlaceVisible;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through a ViewHolder in the view's tag. Listeners are attached only
		// when a row is first inflated, and every text and the image are rewritten on each call,
		// so a reused row never keeps the previous user's data.
		UserInfo item=getItem(position);
		ViewHolder holder;
		if(convertView==null){
			convertView=View.inflate(getContext(), R.layout.top_users_item, null);
			holder=new ViewHolder();
			holder.name=(CheckedTextView)convertView.findViewById(R.id.name);
			holder.name.setOnClickListener(btnsListener);
			
			holder.photo=(ImageView)convertView.findViewById(R.id.photo);
			holder.photo.setOnClickListener(btnsListener);
			holder.waiting=convertView.findViewById(R.id.waiting);
			
			holder.place =(TextView)convertView.findViewById(R.id.place);
			holder.distance=(TextView)convertView.findViewById(R.id.info);
			holder.location=(TextView)convertView.findViewById(R.id.location);
			holder.lastWas=(TextView)convertView.findViewById(R.id.last_was);
			holder.bodySizes=(TextView)convertView.findViewById(R.id.body_sizes);
			holder.footprints=(TextView)convertView.findViewById(R.id.foots_number);
			holder.points=(TextView)convertView.findViewById(R.id.points_number);
			holder.chat = (ImageView)convertView.findViewById(R.id.begin_chat);
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.name.setText(item.getName()+"  ");
		
		holder.name.setChecked(item.isOnline());
		holder.name.setTag(getItem(position));
		holder.distance.setText(item.getDistance());
		holder.location.setText(formatLocation(item));
		holder.lastWas.setText(formatDate(item.getLastOnline()));
		holder.bodySizes.setText(getBodySizes(item));
		String param;
		Context ctx=getContext();
		// Place is 1-based, so position 0 shows as place 1.
		param=ctx.getString(R.string.place, position+1);
		// In chat mode the place view is hidden instead of filled, and it stays hidden for every
		// row because the flag is fixed per adapter.
		if(!isChatVisible)
			holder.place.setText(param);
		else
			holder.place.setVisibility(View.GONE);
		int pointsValue;
		// Chat mode shows the points this user gave (given_points), while the ranking layout shows
		// the user's total from getPointsCount().
		if(isChatVisible)
			pointsValue=item.given_points;
		else
			pointsValue=item.getPointsCount();
		int points=pointsValue;
		final String pointsParam=points+"";
		param=ctx.getString(R.string.points_count, pointsParam);
		
		holder.points.setText(param);
		
		if(!isChatVisible){
			if(isHugged)
				param=ctx.getString(R.string.hugs_count,item.getHugsCount());
			else
				param=ctx.getString(R.string.footprints_count,item.getFootprintsCount());
			holder.footprints.setText(param);
		}else{
			// In chat mode the counter view shows the image count followed by the localized word
			// for images.
			holder.footprints.setText(item.getImages_count()+" "+ctx.getResources().getString(R.string.images));
		}
		
		Typeface font=AssetsUtils.getFontInstance(getContext());
		holder.name.setTypeface(font);
		holder.distance.setTypeface(font);
		holder.location.setTypeface(font);
		holder.lastWas.setTypeface(font);
		holder.bodySizes.setTypeface(font);
		
		holder.place.setTypeface(font);
		
		holder.footprints.setTypeface(font);
		holder.points.setTypeface(font);
		holder.photo.setTag(getItem(position));
		
		// Backslashes are removed from the avatar URL before the resize URL is built. Placeholder
		// and error both fall back to default_photo.
		if(item.getAvatarUrl()!=null && !item.getAvatarUrl().isEmpty()){
			String url=URLS.createResizeUrl(item.getAvatarUrl().replace("\\", ""),
					R.dimen.avatar_size, R.dimen.avatar_size,1);
			Picasso.with(getContext()).load(url)
			.placeholder(R.drawable.default_photo)
			.error(R.drawable.default_photo)
			.transform(new RoundedTransformation(5, 0))
			.resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
			.into(holder.photo);
		}else{
			// Cancels any load still pending on this recycled ImageView, so an earlier row's
			// avatar cannot land on it after the default image is set.
			Picasso.with(getContext()).cancelRequest(holder.photo);
			holder.photo.setImageResource(R.drawable.default_photo);
		}
		
		// The chat icon always gets the current item as its tag, even when hidden, so the shared
		// listener can read it.
		holder.chat.setVisibility(isChatVisible?View.VISIBLE:View.GONE);
		holder.chat.setTag(item);
		holder.chat.setOnClickListener(btnsListener);
		
		return convertView;
		
	}
	
	
	/**
	 * getHeight and getWeight must hold integer strings when set; Integer.parseInt throws
	 * NumberFormatException otherwise.
	 */
	private String getBodySizes(UserInfo user) {
		String age=user.getAge();
		String height=user.getHeight();
		String weight=user.getWeight();
		
		// An empty or null height or weight gives an empty part. A non-empty value is parsed as an
		// int and reformatted through RangeUtils.
		String reformatMyHeight = height==null || height.isEmpty() ? "" : RangeUtils.reformatHeight(Integer.parseInt(height));
		String reformatMyWeight = weight==null || weight.isEmpty() ? "" : RangeUtils.reformatWeight(Integer.parseInt(weight));
		
		// The suffix is chosen by which parts are left. With both parts it is "(h'', w)". With
		// only weight it is "(w)". With only height it is "(h)", without the '' mark. With neither
		// part it is "".
		String changedValues = "("+ reformatMyHeight + "\'\'" + ", " + reformatMyWeight + ")";
		if(reformatMyHeight==null || reformatMyHeight.isEmpty())
			changedValues = "("+ reformatMyWeight + ")";
		if(reformatMyWeight==null || reformatMyWeight.isEmpty())
			changedValues = "("+ reformatMyHeight + ")";
		if(reformatMyWeight == null ||
				reformatMyWeight.isEmpty() && (reformatMyHeight == null || reformatMyHeight.isEmpty()))
				changedValues = ""; 

		// The format string gets the raw age, height and weight strings plus the bracketed suffix
		// built above.
		return getContext().getString(R.string.body_sizes_format,age,height,weight,changedValues);
	}

	static private class ViewHolder{
		CheckedTextView name;
		TextView distance;
		TextView location;
		TextView lastWas;
		TextView bodySizes;
		ImageView photo;
		View waiting;
		
		TextView footprints;
		TextView points;
		TextView place;
		
		ImageView chat;
	}
	


}
