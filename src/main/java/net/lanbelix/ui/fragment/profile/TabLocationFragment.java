/*
 * Shows a profile's location tab: a Google map with one marker plus rows for city, region, radius
 * and mobility, for either the signed-in user (no profile argument) or another user (a serialized
 * UserProfile argument). The profile is read from the arguments in onAttach, and each onResume
 * shows or hides the map, asks for the map asynchronously and fills the text rows. onMapReady then
 * picks a point, either a stored location flagged as current or the other user's coordinates, and
 * drops a marker there, or falls back to a geocoding request whose handler places the marker. The
 * MapView's lifecycle calls are forwarded from the fragment's own callbacks, and their exceptions
 * are ignored.
 */
package net.lanbelix.ui.fragment.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.PlaceDetailsHandler;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.PlaceDetails;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.scrolltab.NotifyingScrollView;
import net.lanbelix.ui.scrolltab.ScrollTabHolderFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public class TabLocationFragment extends ScrollTabHolderFragment implements OnMapReadyCallback, View.OnClickListener {

	/**
	 * Single shared instance handed out by getInstance; it is replaced only when there is none yet
	 * or the caller asks for a new one.
	 */
	private static TabLocationFragment instance;
	private MapView mapView;
	private UserProfile userProfile;
	private View edit;

	public static Fragment getInstance(int position, UserProfile userProfile, boolean isNewInstanceRequired) {
		if (instance == null || isNewInstanceRequired) {
			instance = new TabLocationFragment();
			Bundle b = new Bundle();
			b.putInt("position", position);
			instance.setArguments(b);
			// Kept in the arguments, so a recreated tab still shows the same profile.
			b.putSerializable("userProfile", userProfile);
		}
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MapsInitializer.initialize(host);
		// Stays null for the signed-in user's own profile; every later branch uses that null to
		// tell the two cases apart.
		userProfile = (UserProfile) getArguments().getSerializable("userProfile");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// MapView needs onCreate with the saved state before it can draw; the later lifecycle
		// calls are forwarded in the same way.
		rootView = inflater.inflate(R.layout.user_tab_location, null);

		mScrollView = (NotifyingScrollView) rootView.findViewById(R.id.scrollview);
		mScrollView.setOnScrollChangedListener(this);
		edit = rootView.findViewById(R.id.header_edit_iv);
		edit.setOnClickListener(this);

		mapView = (MapView) rootView.findViewById(R.id.map);

		try {
			mapView.onCreate(savedInstanceState);
		} catch (Exception e) {
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (mapView != null && userProfile != null) {
				mapView.onResume();
			}
		} catch (Exception e) {
		}
		checkMap();
		init();
	}

	/**
	 * With no profile the map is always visible; for another user isMapsSwitched decides.
	 * INVISIBLE keeps the layout space. getMapAsync runs on every resume, so onMapReady is called
	 * again after each one.
	 */
	private void checkMap() {
		boolean isMapSwitched = true;
		if (userProfile != null) {
			isMapSwitched = userProfile.isMapsSwitched();
		}
		int vis = View.VISIBLE;
		if (!isMapSwitched) {
			vis = View.INVISIBLE;
		}
		mapView.setVisibility(vis);
		try {
			mapView.onResume();
		} catch (Exception e) {
		}
		mapView.getMapAsync(this);
		View address = rootView.findViewById(R.id.address);
		address.setVisibility(vis);
	}

	/**
	 * Rows share the child ids expandable_child_item_name and value, so each row is found by its
	 * parent id first. A null or empty value hides the row, but its text is still set.
	 */
	private void setChildView(View root, int parentId, int title, String value) {
		View parent = root.findViewById(parentId);
		if (value == null || value.isEmpty()) {
			parent.setVisibility(View.GONE);
		} else {
			parent.setVisibility(View.VISIBLE);
		}
		TextView titleView = (TextView) parent.findViewById(R.id.expandable_child_item_name);
		titleView.setText(title);

		TextView valueView = (TextView) parent.findViewById(R.id.expandable_child_item_value);
		valueView.setText(value);
	}

	/**
	 * Returns the text of the first selected option, or null if none is selected, which makes
	 * setChildView hide that row.
	 */
	private String getSelected(DropdownOption[] options) {
		for (DropdownOption option : options) {
			if (option.isSelected()) {
				return option.getText();
			}
		}
		return null;
	}

	/**
	 * Returns the first location flagged as current, or null, which sends setMap to the address
	 * lookup.
	 */
	private LocationResponse getSelected(LocationResponse[] locations) {
		for (LocationResponse response : locations) {
			if (response.isCurrent()) {
				return response;
			}
		}
		return null;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// All map gestures are turned off, then zoom alone is turned back on, so the small map can
		// be zoomed but not panned or tilted.
		UiSettings settings = googleMap.getUiSettings();
		settings.setAllGesturesEnabled(false);
		settings.setZoomGesturesEnabled(true);
		settings.setZoomControlsEnabled(true);
		setMap(googleMap, userProfile == null ? PrefUtils.getMyProfile(host).getLocations() : getUsersLocationFromProfile());
	}

	/**
	 * Wraps the other user's coordinates in a one-element array flagged as current, so setMap's
	 * getSelected finds it and places the marker directly.
	 */
	private LocationResponse[] getUsersLocationFromProfile() {
		LocationResponse loc = new LocationResponse();
		loc.setLatitude(userProfile.getLatitude());
		loc.setLongitude(userProfile.getLongitude());
		loc.setIsCurrent(true);
		LocationResponse[] result = { loc };
		return result;
	}

	private void setMap(GoogleMap googleMap, LocationResponse[] locs) {
		LocationResponse loc = getSelected(locs);
		if (loc == null) {
			getLocationByAddress(googleMap);
		} else {
			LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
			setMarker(googleMap, latLng);
		}
	}

	private void setMarker(GoogleMap googleMap, LatLng latLng) {
		MarkerOptions marker = new MarkerOptions();
		marker.position(latLng);
		googleMap.addMarker(marker);
		// Zoom level 10 in the Maps zoom scale, where larger numbers are closer.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
	}

	private void getLocationByAddress(GoogleMap googleMap) {
		if (userProfile != null) {
			// String concatenation turns a null city or country into "null". The ", " alone is 2
			// characters, so the length check of 3 skips a request only when both parts are empty;
			// "A, " (3) is sent.
			String locName = userProfile.getCity() + ", " + userProfile.getCountry();

			if (locName.length() >= 3) {
				RequestManager rm = RequestManager.getInstance();
				rm.getCoords(host, locName, new PlacesHandler(host, googleMap));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the edit icon is registered with this listener, so any click opens the location
		// editor.
		host.showEditLocation();
	}

	private void init() {
		MyProfile profile = PrefUtils.getMyProfile(host);
		// A null profile means the signed-in user; that profile comes from PrefUtils and keeps the
		// edit icon visible.
		boolean isMyProfile = userProfile == null ? true : false;
		if (!isMyProfile) {
			initLocation(userProfile);
		} else {
			initLocation(profile);
		}
	}

	/**
	 * Another user's profile gives distance and transport as plain strings, and the edit icon is
	 * hidden.
	 */
	private void initLocation(UserProfile profile) {
		edit.setVisibility(View.GONE);

		String city = profile.getCity();
		setChildView(rootView, R.id.city_value, R.string.city, city);

		String region = profile.getCountry();
		setChildView(rootView, R.id.region_value, R.string.region, region);

		String radius = profile.getDistance();
		setChildView(rootView, R.id.radius_value, R.string.radius, radius);

		String mobility = profile.getTransport();
		setChildView(rootView, R.id.mobility_value, R.string.mobility, mobility);

		TextView address = (TextView) rootView.findViewById(R.id.address);
		// Locale.US keeps the format fixed; with city "Lyon", a city label of "City" and region
		// "France" this reads "Lyon city, France".
		address.setText(String.format(Locale.US, "%s %s, %s", city, getString(R.string.city).toLowerCase(), region));
	}

	private void initLocation(MyProfile profile) {
		edit.setVisibility(View.VISIBLE);

		String city = profile.getCity();
		setChildView(rootView, R.id.city_value, R.string.city, city);

		String region = profile.getCountry();
		setChildView(rootView, R.id.region_value, R.string.region, region);

		// The own profile keeps radius and mobility as dropdown options, so the selected entry's
		// text is shown.
		String radius = getSelected(profile.getMaximumDistance());
		setChildView(rootView, R.id.radius_value, R.string.radius, radius);

		String mobility = getSelected(profile.getTransport());
		setChildView(rootView, R.id.mobility_value, R.string.mobility, mobility);

		TextView address = (TextView) rootView.findViewById(R.id.address);
		address.setText(String.format(Locale.US, "%s %s, %s", city, getString(R.string.city).toLowerCase(), region));
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			try {
				mapView.onPause();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			try {
				mapView.onDestroy();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			try {
				mapView.onSaveInstanceState(outState);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			try {
				mapView.onLowMemory();
			} catch (Exception e) {
			}
		}
	}

	private class PlacesHandler extends PlaceDetailsHandler {

		/**
		 * The map to draw on once the geocoding reply arrives.
		 */
		final GoogleMap googleMap;

		public PlacesHandler(Activity context, GoogleMap googleMap) {
			super(context, host);
			this.googleMap = googleMap;
		}

		@Override
		protected void onSuccess(PlaceDetails placeDetails) {
			// An empty result shows an address-not-found toast and no marker; otherwise the marker
			// goes to the returned location.
			if (placeDetails.isEmpty()) {
				AppUtils.showLongToast(host, R.string.address_not_found);
			} else {
				setMarker(googleMap, placeDetails.getLocation());
			}
		}

	}

}
