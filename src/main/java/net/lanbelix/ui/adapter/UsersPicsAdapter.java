/*
 * Shows users as picture tiles with name, online state and age, and opens a user's profile when a
 * tile is tapped. getView stores the UserInfo under a keyed tag on the tile and makes the adapter
 * its click listener. onClick reads that tag, requests the profile through RequestManager, and
 * hands the result to the host activity. addItems appends to the backing list, and getItems
 * returns its current contents as an array.
 */
package net.lanbelix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.UserProfileHandler;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.ImageUtils;

public class UsersPicsAdapter extends GetPhotoAdapter<UserInfo> implements
		View.OnClickListener {
	private MainActivity host;
	private ArrayList<UserInfo> items;

	public UsersPicsAdapter(MainActivity host, ArrayList<UserInfo> items) {
		super(host, 0, items);
		this.host = host;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo user = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View
					.inflate(getContext(), R.layout.picture_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.online = (CheckBox) convertView.findViewById(R.id.online_indicator);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind so a recycled tile always refers to the user now shown in it.
		convertView.setTag(R.string.user_info_tag, user);
		convertView.setOnClickListener(this);
		holder.name.setText(user.getUsername());
		holder.online.setChecked(user.isOnline());
		holder.photo = (ImageView) convertView.findViewById(R.id.photo);
		holder.waiting = convertView.findViewById(R.id.waiting);
		if (!AppUtils.isEmpty(user.getImageUrl())) {
			// Requests a server-resized image of 150 by 200; users without an image URL get the
			// large default photo instead.
			downloadPhoto(holder.photo, holder.waiting, ImageUtils
					.serverResizeUrl(user.getImageUrl(), 150, 200, 1));
		} else {
			holder.photo.setImageResource(getDefaultPhotoRes());
		}
		if (user.getAge() != null) {
			holder.age.setText(user.getAge());
			holder.age.setVisibility(View.VISIBLE);
		} else {
			holder.age.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	protected int getDefaultPhotoRes() {
		return R.drawable.default_photo_big;
	}

	@Override
	public void onClick(View v) {
		openUserProfile(v);
	}

	private void openUserProfile(View v) {
		UserInfo user = (UserInfo) v.getTag(R.string.user_info_tag);
		// getId must hold a numeric string, since parseInt throws on anything else.
		Integer id = Integer.parseInt(user.getId());
		RequestManager rm = RequestManager.getInstance();
		rm.getUserProfile(host, id,
				new UserProfileHandler(host, host) {
					@Override
					protected void onSuccess(UserProfile userProfile) {
						UsersPicsAdapter.this.host.showUserProfile(userProfile, null, 0);
					}
				});
	}

	public void addItems(UserInfo[] chatDescriptions) {
		// Appends to the list given at construction, then notifies so the visible tiles are
		// rebuilt.
		items.addAll(Arrays.asList(chatDescriptions));
		notifyDataSetChanged();
	}

	@Override
	public UserInfo[] getItems() {
		// Copies the list into a new array sized to match, so later changes to the array leave the
		// list unchanged.
		UserInfo[] array = new UserInfo[items.size()];
		items.toArray(array);
		return array;
	}

	private class ViewHolder {
		TextView name;
		CheckBox online;
		ImageView photo;
		TextView age;
		View waiting;
	}
}
