/*
 * Builds the action bar and filter menus for a users screen, then keeps the selected location in
 * step with the server. A tile/list toggle is saved per concrete class, and an online and gender
 * filter popup sets the inherited filter fields before each reload. A location popup is built from
 * the cached profile's locations. Choosing GPS checks the device settings, takes cached
 * coordinates or asks the host for a fix, and writes them into the profile's GPS entry.
 * updateLocation then sends that entry, and ChangeLocationHandler reloads users on success. Shared
 * preference flags for list reset and location change, host.isInit and awaitingFix decide when a
 * fix is uploaded and when users are downloaded again.
 */
package net.lanbelix.ui.fragment.maintabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.MyProfileHandler;
import net.lanbelix.models.postdata.UpdateLocationData;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.fragment.DownloadUsersFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.location.LocationCallback;
import net.lanbelix.utils.location.LocationUpdater;

public abstract class TileMenuFragment extends DownloadUsersFragment 
	implements CompoundButton.OnCheckedChangeListener, PopupMenu.OnMenuItemClickListener, DialogInterface.OnClickListener,
	LocationCallback 
{
	private ImageView locFilter;
	private CheckedTextView newMsg;
	private CheckedTextView newVisitors;
	private CheckedTextView friendsOnline;
	private CheckBox tileSelector;
	
	private PopupMenu onlineFilterPopup;
	private PopupMenu locFilterPopup;
	
	private MenuItem boysOnlyItem;
	private MenuItem girlsOnlyItem;
	
	/**
	 * Set when no cached coordinates exist and a fix was requested from the host, so that fix is
	 * uploaded even without a reset or first start.
	 */
	private boolean awaitingFix;
	
	@Override
	protected View createActionBar() {
		// The title is hidden because this bar shows filter controls instead of a heading.
		View view = super.createActionBar();
		
		title.setVisibility(View.GONE);

		tileSelector = (CheckBox) view.findViewById(R.id.tile_selector);
		// The saved state is keyed by the concrete class name, so each subclass keeps its own tile
		// or list choice.
		tileSelector.setChecked(PrefUtils.isTileState(host, this.getClass().getName()));
		tileSelector.setOnCheckedChangeListener(this);
		
		View onlineFilter = view.findViewById(R.id.online_filter);
		onlineFilter.setOnClickListener(this);
		onlineFilterPopup = createOnlineFilterPopup(onlineFilter);
		Menu m = onlineFilterPopup.getMenu();
		// Cached so the gender handlers can make the two items exclusive without searching the
		// menu again.
		boysOnlyItem = m.findItem(R.id.boys_only);
		girlsOnlyItem = m.findItem(R.id.girls_only);
		
		locFilter = (ImageView) view.findViewById(R.id.location_filter);
		locFilter.setOnClickListener(this);
		
		View showNewMessages = view.findViewById(R.id.show_msgs);
		showNewMessages.setOnClickListener(this);
		newMsg = (CheckedTextView) view.findViewById(R.id.new_msg_count);
		newMsg.setVisibility(View.GONE);
		
		View showVisitorsDlg = view.findViewById(R.id.show_visitors_dlg);
		showVisitorsDlg.setOnClickListener(this);
		newVisitors = (CheckedTextView)view.findViewById(R.id.visit_count);
		newVisitors.setVisibility(View.GONE);
		newVisitors.setChecked(false);
		
		View showFriends = view.findViewById(R.id.show_friends);
		showFriends.setOnClickListener(this);
		friendsOnline = (CheckedTextView) view.findViewById(R.id.new_friends_count);
		friendsOnline.setVisibility(View.GONE);
		friendsOnline.setChecked(false);
		
		View showMenu = view.findViewById(R.id.show_menu);
		// Menu and logo clicks go straight to the host activity, not to this fragment's onClick.
		showMenu.setOnClickListener(host);

		View logo = view.findViewById(R.id.logo_image);
		logo.setOnClickListener(host);
		

		return view;
	} 
	
	private void initLocFilterPopup() {
		// A new popup is made on each call, so locations added since the last profile load appear;
		// with no cached profile it stays empty.
		locFilterPopup = new PopupMenu(host, locFilter);
		locFilterPopup.inflate(R.menu.pics_location_filter);
		locFilterPopup.setOnMenuItemClickListener(this);

		MyProfile profile = PrefUtils.getMyProfile(host);
		if(profile == null)
			return;
		LocationResponse[] locs = profile.getLocations();
		locs = sortLocations(locs);
		Menu menu = locFilterPopup.getMenu();
		
		// The view's tag holds the GPS-first ordered locations.
		locFilter.setTag(locs);
		
		for(LocationResponse loc : locs) {
			// Each item's id is the location id, which getLocation later uses to map a click back
			// to its LocationResponse.
			menu.add(R.id.location_filter, loc.getId(), 0, loc.getName());
			menu.findItem(loc.getId()).setChecked(loc.isCurrent());
		}
		boolean gpsIsSelected = isGpsSelected();
		setLocFilterView(!gpsIsSelected);
		// An exclusive checkable group acts as a radio group, so checking one location unchecks
		// the rest.
		menu.setGroupCheckable(R.id.location_filter, true, true);
	}
	
	/**
	 * Moves the entry whose name equals the GPS label to the front. If several match, the last one
	 * wins. If none match, gpsPos stays 0 and the order is unchanged. The array must not be empty,
	 * since list.get(0) is always read. Example: [Home, GPS, Work] becomes [GPS, Home, Work].
	 */
	private LocationResponse[] sortLocations(LocationResponse[] locs) {
		ArrayList<LocationResponse> list = new ArrayList<LocationResponse>(Arrays.asList(locs));
		int gpsPos = 0;
		for(int i = 0; i < list.size(); i++) {
			if(list.get(i).getName().equals(getString(R.string.gps))) {
				gpsPos = i;
			}
		}
		LocationResponse temp = list.get(gpsPos);
		list.remove(gpsPos);
		list.add(0, temp);
		LocationResponse[] responses = new LocationResponse[list.size()];
		list.toArray(responses);
		return responses;
	}
	
	/**
	 * Returns the first location the cached profile marks current, or null if none is current.
	 */
	private LocationResponse getSelected() {
		MyProfile profile = PrefUtils.getMyProfile(host);
		LocationResponse[] locs = profile.getLocations();
		for(LocationResponse response : locs) {
			if(response.isCurrent()) {
				return response;
			}
		}
		return null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Returning from the back stack keeps the existing list and filters untouched.
		if(!fromBack()) {
			setNewsCount();
			// Setup is skipped only when both the grid and the list already hold users.
			if(usersGrid.getCount() != 0 && usersList.getCount() != 0)
				return;
			initLocFilterPopup();
			// A reset or first start with GPS selected pushes a fresh position first. Its success
			// handler then triggers the download itself.
			if((PrefUtils.isResetList(host) || host.isInit) && isGpsSelected()) {
				uploadUserLocation();
			}
			// isLocationChanged also clears the flag, so the change is consumed once.
			if(isLocationChanged())
				downloadUsers();
			PrefUtils.setResetList(host, false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the saved tile or list mode each time the fragment returns.
		showTile(tileSelector.isChecked());
		PrefUtils.setResetList(host, false);
	}

	private boolean fromBack() {
		// The flag is read from the parent fragment's arguments, so a parent with arguments is
		// required.
		return getParentFragment().getArguments().getBoolean("from_back_key");
	}
	
	@Override
	protected int getActionBar() {
		return R.layout.action_bar_users_list;
	}
	
	@Override
	protected int getTitle() {
		return R.string.funky_title;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		showTile(isChecked);
		// Saved under the same class-name key that createActionBar reads.
		PrefUtils.saveTileState(host, this.getClass().getName(), isChecked);
	}
	
	/**
	 * Subclasses override this to inflate a different filter menu. Clicks on it still come back to
	 * onMenuItemClick here.
	 */
	protected PopupMenu createOnlineFilterPopup(View anchor) {
		PopupMenu popup = new PopupMenu(host, anchor);
		popup.inflate(R.menu.radar_online_filter_menu);
		popup.setOnMenuItemClickListener(this);
		return popup;
	}
	
	protected void setLocFilterView(LocationResponse selected) {
		boolean isGpsLocation = selected.getName().equals(getString(R.string.gps));
		setLocFilterView(!isGpsLocation);
	}
	
	protected void setLocFilterView(boolean byLoc) {
		int i = byLoc ? R.drawable.by_location : R.drawable.by_gps;
		locFilter.setImageResource(i);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.online_filter) {
			onlineFilterPopup.show();
		}
		else if(id == R.id.location_filter) {
			locFilterPopup.show();
		}
		else if(id == R.id.show_visitors_dlg) {
			// The order of these three titles matches the indices 0, 1 and 2 handled in
			// onClick(DialogInterface, int).
			new AlertDialog.Builder(host).setItems(new String[] {getString(R.string.title_new_visitors),
					getString(R.string.title_visitors), getString(R.string.title_visited)}, this).show();
		}
		else if(id == R.id.show_friends) {
			host.showFriends();
		}
		else if(id == R.id.show_msgs){
			host.showMessages();
		}
		else 
			super.onClick(v);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			host.showNewVisitors();
			break;
		case 1:
			host.showVisitors();
			break;
		case 2:
			host.showVisited();
			break;
		}
	}
	
	/**
	 * Cached GPS coordinates are uploaded at once. Otherwise the host is asked for its last
	 * location, and the answer arrives through onLocationGet.
	 */
	protected void uploadUserLocation() {
		LatLng loc = PrefUtils.getGPSCoordinates(host);
		if(loc != null) {
			uploadGPSLocation((float)loc.latitude, (float)loc.longitude);
		}
		else {
			awaitingFix = true;
			host.getLastLocation(this);	
		}
	}
	
	@Override
	public void onLocationGet(Location location) {
		if(location != null){
			onUserLocationGet(location);
		}
		else {
			onGetLocationError();
		}
	}
	
	protected void onUserLocationGet(Location location) {
		// A fix is uploaded only while a requested fix, reset or first start is pending; isInit is
		// cleared either way, so later fixes don't upload.
		if(awaitingFix || PrefUtils.isResetList(host) || host.isInit) {
			uploadGPSLocation(location);
			PrefUtils.setResetList(host, false);
		}
		awaitingFix = false;
		host.isInit = false;
	}
	
	/**
	 * Hides the progress view. With one location, toast empty_location_error; with more,
	 * location_determine_error. The cached profile must exist here.
	 */
	private void onGetLocationError() {
		awaitingFix = false;
		waiting.setVisibility(View.GONE);
		MyProfile profile = PrefUtils.getMyProfile(host);
		LocationResponse[] locs = profile.getLocations();
		if(locs.length == 1) {
			AppUtils.showLongToast(host, R.string.empty_location_error);
		}
		else {
			AppUtils.showLongToast(host, R.string.location_determine_error);	
		}
		
	}

	/**
	 * Each filter field is true only if its item exists in the inflated menu and is checked, so a
	 * menu without an item turns that filter off.
	 */
	private void checkOnlineFilter() {
		Menu menu = onlineFilterPopup.getMenu();
		MenuItem menuItem = menu.findItem(R.id.online_only);
		onlineOnly = menuItem != null && menuItem.isChecked();
		menuItem = menu.findItem(R.id.photo_only);
		withPhotos = menuItem != null && menuItem.isChecked();
		menuItem = menu.findItem(R.id.new_users_only);
		newUsersOnly = menuItem != null && menuItem.isChecked();
		downloadUsers();
	}
	
	/**
	 * Maps the two items to a tri-state: neither checked gives null (no gender filter), boys
	 * checked gives true, girls checked gives false.
	 */
	private void checkGenderFilter() {
		if(!(boysOnlyItem.isChecked() || girlsOnlyItem.isChecked())) {
			boysOnly = null;
		}
		else
			boysOnly = boysOnlyItem.isChecked();
		downloadUsers();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Location items are checked before dispatch. The exclusive group then unchecks the
		// previous choice, and gpsSelect may restore it.
		if(menuItem.getGroupId() ==  R.id.location_filter) {
			menuItem.setChecked(true);
		}
		if(menuItem.getGroupId() == R.id.online_filter){
			menuItem.setChecked(!menuItem.isChecked());
			checkOnlineFilter();
		}
		else if(menuItem.getItemId() == R.id.more) {
				Toast.makeText(host, "Not implemented yet", Toast.LENGTH_LONG).show();
		}
		else if(menuItem.getItemId() == R.id.boys_only) {
			boysOnlyItem.setChecked(!boysOnlyItem.isChecked());
			if(boysOnlyItem.isChecked()) {
				girlsOnlyItem.setChecked(false);
			}
			checkGenderFilter();
		}
		else if(menuItem.getItemId() == R.id.girls_only) {
			girlsOnlyItem.setChecked(!girlsOnlyItem.isChecked());
			if(girlsOnlyItem.isChecked()) {
				boysOnlyItem.setChecked(false);
			}
			checkGenderFilter();
		}
		else if(menuItem.getGroupId() == R.id.gender_filter) {
			menuItem.setChecked(!menuItem.isChecked());
			if(boysOnlyItem.isChecked()) {
				girlsOnlyItem.setChecked(false);
			}
			else if(girlsOnlyItem.isChecked()) {
				boysOnlyItem.setChecked(false);
			}
			checkGenderFilter();
		}
		else if(menuItem.getItemId() == R.id.girls_only) {
			girlsOnlyItem.setChecked(!girlsOnlyItem.isChecked());
			if(!(boysOnlyItem.isChecked() || girlsOnlyItem.isChecked())) {
				boysOnly = null;
			}
			else
				boysOnly = !girlsOnlyItem.isChecked();
		}
		else {
			// Any other item is treated as a location. The reset flag stays set for GPS until a
			// fix is uploaded, but is cleared at once for a fixed location.
			PrefUtils.setResetList(host, true);
			if(menuItem.getTitle().equals(host.getString(R.string.gps)))
				gpsSelect(menuItem);
			else {
				selectLocation(menuItem);
				PrefUtils.setLocationChanged(host, false);
				PrefUtils.setResetList(host, false);
			}
		}
		return true;
	}
	
	/**
	 * Shows progress while the host checks whether location settings are enabled. The answer comes
	 * back asynchronously to the two-argument overload.
	 */
	private void gpsSelect(final MenuItem menuItem) {
		waiting.setVisibility(View.VISIBLE);
		host.checkSettings(new LocationUpdater.SettingsListener() {
			@Override
			public void onSettingsListener(boolean isEnabled) {
				gpsSelect(menuItem, isEnabled);
			}
		});
	}
	
	private void gpsSelect(final MenuItem menuItem, boolean isEnabled) {
		if(!isEnabled) {
			// With settings disabled, the check goes back to the location still marked current, or
			// the GPS item is unchecked if none is.
			LocationResponse selected = getSelected();
			if(selected != null) {
				locFilterPopup.getMenu().findItem(selected.getId()).setChecked(true);
				setLocFilterView(selected);
			}
			else
				menuItem.setChecked(false);
			waiting.setVisibility(View.GONE);
		}
		else {
			menuItem.setChecked(true);
			uploadUserLocation();
			// Marks the GPS entry current in the cached profile right away, before the server
			// replies.
			updateLocationInProfile(menuItem);
			setLocFilterView(false);
			PrefUtils.setLocationChanged(host, true);
		}
	}
	
	/**
	 * Matches by title, so every location named like the clicked item becomes current and all
	 * others are cleared. The profile is then saved back to preferences.
	 */
	private void updateLocationInProfile(MenuItem menuItem) { 
		MyProfile profile = PrefUtils.getMyProfile(host);
		LocationResponse[] loc = profile.getLocations();
		for(LocationResponse l : loc) {
			if(l.getName().equals(menuItem.getTitle())) {
				l.setIsCurrent(true);
				setLocFilterView(l);
			}
			else {
				l.setIsCurrent(false);
			}
		}
		profile.setLocations(loc);
		PrefUtils.saveMyProfile(host, profile);
	}
	
	protected void selectLocation(MenuItem menuItem) {
		// The by-location icon is set first. It is then adjusted from the matched entry's name
		// when one is found.
		setLocFilterView(true);
		LocationResponse selected = getLocation(menuItem);
		if(selected != null) {
			updateLocation(menuItem);
			setLocFilterView(selected);
		}
		else {
			updateLocation(menuItem);
		}
	}
	
	/**
	 * Matches a menu item to a location by id, since items were added with the location id as item
	 * id.
	 */
	private LocationResponse getLocation(MenuItem selected) {
		MyProfile profile = PrefUtils.getMyProfile(host);
		LocationResponse[] locs = profile.getLocations();
		for(LocationResponse response : locs) {
			if(response.getId() == selected.getItemId())
				return response;
		}
		return null;
	}
	
	private LocationResponse getGpsLocation() {
		MyProfile profile = PrefUtils.getMyProfile(host);
		LocationResponse[] locations = profile.getLocations();
		String gpsLabel = host.getString(R.string.gps);
 		for(LocationResponse response : locations) {
			if(response.getName().equals(gpsLabel))
				return response;
		}
		return null;
	}
	
	private void uploadGPSLocation(Location coord) {
		// Doubles are narrowed to float because the upload overload and the location setters take
		// floats.
		uploadGPSLocation( (float)coord.getLatitude(), (float)coord.getLongitude());
	}
	
	private void uploadGPSLocation(float lat, float lng) {
		// The coordinates are written into the cached profile's GPS entry, which is then sent as
		// the current location.
		LocationResponse location = getGpsLocation();
		location.setLatitude(lat);
		location.setLongitude(lng);
		updateLocation(location);
	}
	
	private void updateLocation(MenuItem locItem) {
		// Does nothing when no location in the cached profile has the item's id.
		LocationResponse location = getLocation(locItem);
		if(location != null)
			updateLocation(location);
	}
	
	private void updateLocation(LocationResponse location) {
		String authToken = PrefUtils.getAuthToken(host);
		UpdateLocationData data = new UpdateLocationData(authToken);
		data.setId(location.getId());
		data.setName(location.getName());
		// Every update marks the sent location as current on the server.
		data.setIsCurrent(true);
		data.setLatitude(location.getLatitude());
		data.setLongitude(location.getLongitude());
		RequestManager rm = RequestManager.getInstance();
		rm.updateLocation(host, data, new ChangeLocationHandler(location, null));
	}

	public void setNewsCount() {
		MyProfile profile = PrefUtils.getMyProfile(host);
		// Without a cached profile, the badges are filled after ProfileHandler saves one and calls
		// onGetProfile.
		if(profile == null)
			refreshProfile();
		else
			setNewsCount(profile);
	}
	
	private void setNewsCount(MyProfile profile) {
		setNewsCount(newMsg,profile.getNewMessages());
		newMsg.setChecked(PrefUtils.hasNewUnreadMessages(host));
		setNewsCount(friendsOnline,profile.getContactsOnline());
		friendsOnline.setChecked(PrefUtils.hasNewFriendsOnline(host));
		setNewsCount(newVisitors,profile.getNewVisitors());
		newVisitors.setChecked(PrefUtils.hasNewVis(host));
	}
	
	/**
	 * Counts of zero or below hide the badge. Example: 3 shows "3" and stores 3 in the view's tag.
	 */
	private void setNewsCount(TextView label, int count) {
		if(count > 0) {
			label.setVisibility(View.VISIBLE);
			label.setText("" + count);
			label.setTag(count);
		}
		else {
			label.setVisibility(View.GONE);
		}
	}
	
	private void refreshProfile() {
		RequestManager rm = RequestManager.getInstance();
		rm.getMyProfile(host, new ProfileHandler());
	}
	
	/**
	 * Runs after a fetched profile is saved. It rebuilds the location popup from the new locations
	 * and then redraws the badges from the cache.
	 */
	private void onGetProfile() {
		host.checkNotify();
		host.updateAvatar();
		initLocFilterPopup();
		setNewsCount();
	}
	
	@Override
	public void onRefresh() {
		// With GPS selected, the refresh goes through a location upload, and ChangeLocationHandler
		// calls refreshUsers while refreshing. Otherwise the inherited refresh runs.
		PrefUtils.setResetList(host, true);
		if(isGpsSelected())
			uploadUserLocation();
		else
			super.onRefresh();
	}
	
	/**
	 * Reads the stored GPS location rather than the profile, and counts it only if it is marked
	 * current.
	 */
	private boolean isGpsSelected() {
		LocationResponse gps = PrefUtils.getGPSLocation(host);
		return gps != null && gps.isCurrent();
	}
	
	private boolean isLocationChanged() {
		boolean result = PrefUtils.isLocationChanged(host);
		PrefUtils.setLocationChanged(host, false);
		return result;
	}
	
	private class ProfileHandler extends MyProfileHandler {
		public ProfileHandler(){
			super(host, host);
		}
		
		@Override
		protected void onSuccess(MyProfile profile) {
			PrefUtils.saveMyProfile(host, profile);
			onGetProfile();
		}
	}
	
	/**
	 * Handles the server reply to updateLocation. On success it stores the new selection, raises
	 * the location-changed flag and loads users again. On failure it hides progress and leaves
	 * stored preferences as they were.
	 */
	private class ChangeLocationHandler extends AuthHandler<net.lanbelix.models.responses.Response> {
		
		private LocationResponse newLocation;
		private MenuItem locItem;

		public ChangeLocationHandler(LocationResponse newLocation, MenuItem locItem) {
			super(host, net.lanbelix.models.responses.Response.class);
			this.newLocation = newLocation;
			this.locItem = locItem;
		}
		
		@Override
		public void onStart() {
			super.onStart();
			waiting.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onFail() {
			if(locItem != null)
				locItem.setChecked(false);
			waiting.setVisibility(View.GONE);
		}

		@Override
		protected void onSuccess(Response response) {
			if(locItem != null)
				locItem.setChecked(true);
			PrefUtils.setSelectedLocation(host, newLocation);
			PrefUtils.setLocationChanged(host, true);
			// A pull-to-refresh in progress is completed with refreshUsers. Otherwise a normal
			// download runs.
			if(isRefreshing())
				refreshUsers();
			else
				downloadUsers();
		}
	}
	
}
