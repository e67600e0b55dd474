/*
 * Base fragment for a full-screen photo pager. It adds a popup menu, shown only for the user's own
 * photos, that deletes the photo, sets it as album thumbnail or sets it as avatar. Subclasses
 * supply the page title, picture info and picture through the three abstract methods. initMenu
 * reads that info on each onResume to choose the menu, and each request method reads the current
 * item when it runs. Server replies go to the inner handler classes, which update the cached
 * profile, broadcast the change or remove the deleted page. The side drawer is disabled when the
 * action bar is built and re-enabled on detach.
 */
package net.lanbelix.ui.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.http.handler.ImagesHandler;
import net.lanbelix.http.handler.SetAvatarHandler;
import net.lanbelix.models.object.AdditionalPicInfo;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.adapter.PhotoAdapter;
import net.lanbelix.ui.fragment.MainFragment;
import net.lanbelix.ui.widget.MyPopupWindow;
import net.lanbelix.ui.widget.MyViewPager;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public abstract class PhotoMenuFragment extends MainFragment
		implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	protected MyViewPager photoViewer;
	private AdditionalPicInfo picInfo;
	protected TextView title;
	private View menuBtn;
	private MyPopupWindow popup;
	
	/**
	 * Index of the page shown; subclasses read it in getCurrentItem, so it has to follow every
	 * page change.
	 */
	protected int current;
	
	/**
	 * Inflates the profile action bar, hides its status view and title drawables, and sends back
	 * and logo clicks to onClick; the menu button is kept so initMenu can show or hide it.
	 */
	@Override
	protected View createActionBar() {
		View menu = View.inflate(host, R.layout.action_bar_profile, null);
		title = (CheckedTextView) menu.findViewById(R.id.title);
		title.setCompoundDrawables(null, null, null, null);
		
		View view = menu.findViewById(R.id.back_btn);
		view.setOnClickListener(this);
		view = menu.findViewById(R.id.logo_image);
		view.setOnClickListener(this);
		menu.findViewById(R.id.status).setVisibility(View.GONE);
		menuBtn = menu.findViewById(R.id.menu_btn);
		
		// Disabled here and re-enabled only in onDetach, so the drawer stays off while this
		// fragment is attached once its action bar is built.
		enableSlidingMenu(false);
		return menu;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initMenu();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		enableSlidingMenu(true);
	}
	
	private void enableSlidingMenu(boolean isEnabled) {
		host.enableDrawer(isEnabled);
	}
	
	/**
	 * The menu button is shown only when isMyPhoto is set. The popup list comes from one of three
	 * arrays: no album id and neither private nor hardcore gives the public list, any album id
	 * gives the album list, and a private or hardcore photo outside an album gives the short list.
	 */
	private void initMenu() {
		picInfo = getCurrentInfo();
		boolean isMyPhoto = picInfo.isMyPhoto;
		menuBtn.setVisibility(isMyPhoto ? View.VISIBLE : View.GONE);
		if (isMyPhoto) {
			boolean isAlbumPic = !picInfo.albumId.isEmpty();
			boolean isSharedPic = picInfo.isPrivate || picInfo.isHardcore;
			if (picInfo != null) {
				if (picInfo.albumId.isEmpty() && !picInfo.isPrivate
						&& !picInfo.isHardcore) {
					popup = new MyPopupWindow(host, menuBtn,
						R.array.photos_public_popup_items);
				} else if (!picInfo.albumId.isEmpty()) {
					popup = new MyPopupWindow(host, menuBtn,
						R.array.photos_album_popup_items);
				} else {
					popup = new MyPopupWindow(host, menuBtn,
						R.array.photos_short_popup_items);
				}
				popup.setOnPopupItemSelectedListener(popupCallback);
				menuBtn.setOnClickListener(menuListener);
			}
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
		int positionOffsetPixels) {}
	
	/**
	 * Keeps the title in step with the page and hands the action bar back to the host; this base
	 * version leaves current unchanged.
	 */
	@Override
	public void onPageSelected(int position) {
		title.setText(createTitle(position));
		host.setActionBar(getTopMenu());
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	private void sendDeleteRequest() {
		RequestManager rm = RequestManager.getInstance();
		AlbumPicItem item = getCurrentItem();
		AdditionalPicInfo pi = getCurrentInfo();
		rm.deletePicture(host, item.getId(), pi.isPrivate,
			pi.isHardcore, new DeleteHandler(host, host));
	}
	
	private void sendThumbnailRequest() {
		RequestManager rm = RequestManager.getInstance();
		AlbumPicItem item = getCurrentItem();
		AdditionalPicInfo pi = getCurrentInfo();
		rm.setThumbnail(host, pi.albumId, item.getId(),
			new SetThumbHandler(host, host));
	}
	
	/**
	 * An unconfirmed picture only produces the not-approved toast. For a confirmed one the request
	 * is sent, and AvatarHandler keeps the item so it can copy the image URL into the cached
	 * profile on success.
	 */
	private void sendAvatarRequest() {
		AlbumPicItem item = getCurrentItem();
		if (!item.isConfirmed()) {
			AppUtils.showLongToast(host,
				host.getString(R.string.not_approved));
		} else {
			RequestManager rm = RequestManager.getInstance();
			AvatarHandler handler = new AvatarHandler(item);
			rm.setAvatar(host, item, handler);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				host.onBackPressed();
				break;
			// The logo pops the back stack and opens the fragment registered as radar, while the
			// back button uses the host's normal back handling.
			case R.id.logo_image:
				host.popBackStack();
				host.showFragment("radar");
				break;
		}
	}
	
	private MyPopupWindow.OnPopupItemSelectedListener popupCallback =
			new MyPopupWindow.OnPopupItemSelectedListener() {
				
				@Override
				public void onItemSelected(int pos) {
					// Positions follow the arrays chosen in initMenu: 0 deletes, 1 sets the avatar
					// when the photo passes the same public test used there and otherwise sets the
					// album thumbnail, and 2 sets the avatar.
					switch (pos) {
						case 0:
							sendDeleteRequest();
							break;
						case 1:
							if (picInfo.albumId.isEmpty() && !picInfo.isPrivate
									&& !picInfo.isHardcore) {
								sendAvatarRequest();
							} else {
								sendThumbnailRequest();
							}
							break;
						case 2:
							sendAvatarRequest();
							break;
					}
				}
			};
	
	private View.OnClickListener menuListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			popup.show();
		}
	};
	
	private class AvatarHandler extends SetAvatarHandler {
		
		AlbumPicItem picItem;
		
		public AvatarHandler(AlbumPicItem picItem) {
			super(host, host);
			this.picItem = picItem;
		}
		
		@Override
		protected void onSuccess(Response response) {
			// Writes the new avatar URL into the locally stored profile, then sends a global
			// broadcast with action type 1 so listeners can refresh.
			MyProfile prof = PrefUtils.getMyProfile(host);
			prof.setAvatar_url(picItem.getImage_url());
			PrefUtils.saveMyProfile(host, prof);
			Intent intent = new Intent("main_activity_broadcast_action");
			intent.putExtra("broadcast_type_action", 1);
			host.sendBroadcast(intent);
		}
	}
	
	private class DeleteHandler extends ImagesHandler {
		public DeleteHandler(Activity context, IWaiting waiting) {
			super(context, waiting);
		}
		
		@Override
		protected void onSuccess(Response response) {
			// Flags the photo tabs to reload. If the deleted photo was the only page, the viewer
			// closes. Otherwise the next page is chosen before removal: with 3 pages and page 2
			// (the last) shown, nextPage is 0; with page 1 shown, nextPage stays 1, which after
			// removal holds the photo that followed.
			updateAlbums();
			PhotoAdapter adapter = (PhotoAdapter) photoViewer.getAdapter();
			int total = adapter.getCount();
			if (total == 1) {
				host.onBackPressed();
			} else {
				int nextPage = total == photoViewer.getCurrentItem() + 1
					? 0
					: photoViewer.getCurrentItem();
				adapter.deleteItem(photoViewer.getCurrentItem());
				adapter.notifyDataSetChanged();
				photoViewer.setCurrentItem(nextPage);
				// Called directly because setCurrentItem does not report a selection when the
				// index is unchanged; the call reaches a subclass override, which in
				// PhotoViewerFragment also updates current.
				onPageSelected(nextPage);
			}
		}
	}
	
	private class SetThumbHandler extends GsonResponseHandler<Response> {
		
		public SetThumbHandler(Activity context, IWaiting waiting) {
			super(context, Response.class, waiting);
		}
		
		@Override
		protected void onSuccess(Response response) {
			// Sent through LocalBroadcastManager, unlike AvatarHandler's global broadcast, so only
			// receivers registered there for action_update_album get it.
			Intent broadcastIntent =
				new Intent("action_update_album");
			LocalBroadcastManager.getInstance(host)
				.sendBroadcast(broadcastIntent);
		}
	}
	
	/**
	 * Looks up the profile fragment by tag and flags each child whose class string contains
	 * TabPhotoFragment's name, so the photo tabs reload.
	 */
	private void updateAlbums() {
		String tag = "user_profile_tag";
		UserProfileFragment fragment =
			(UserProfileFragment) host.getFragmentByTag(tag);
		List<Fragment> list =
			fragment.getChildFragmentManager().getFragments();
		for (Fragment f : list) {
			if (f.getClass().toString()
				.contains(TabPhotoFragment.class.getName()))
			((TabPhotoFragment) f).setUpdateRequired(true);
		}
	}
	
	/**
	 * Title for the page at pos; it is also called through onPageSelected after a deletion.
	 */
	@NonNull
	protected abstract String createTitle(int pos);

	/**
	 * initMenu reads this on each resume, and the delete and thumbnail requests read it too, so it
	 * must describe the photo currently shown.
	 */
	@NonNull
	protected abstract AdditionalPicInfo getCurrentInfo();

	/**
	 * The picture on the current page; its id goes out with the delete, thumbnail and avatar
	 * requests.
	 */
	@NonNull
	protected abstract AlbumPicItem getCurrentItem();
	
}
