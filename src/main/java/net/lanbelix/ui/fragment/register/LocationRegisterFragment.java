/*
 * Runs the location step of registration. The user fixes one map marker by tapping the map,
 * picking an address suggestion, searching typed text, or accepting the device's last known
 * location, and each path fills the address text, the shown marker address and the location name.
 * Lookups go through RequestManager and return asynchronously to PlacesHandler or
 * UserRegionHandler, which feed the setMarker chain and the fields. The exact-position checkbox
 * swaps the marker between the exact point and the closest region, keeping the exact point in its
 * tag. showNext requires a location name and a marker, copies them and the two map flags into
 * registerData and asks the host for the terms step.
 */
package net.lanbelix.ui.fragment.register;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.ClosestRegionHandler;
import net.lanbelix.http.handler.PlaceDetailsHandler;
import net.lanbelix.models.postdata.RegisterData;
import net.lanbelix.models.responses.PlaceDetails;
import net.lanbelix.models.responses.PlaceInfoItem;
import net.lanbelix.models.responses.UserRegion;
import net.lanbelix.ui.adapter.PlacesAdapter;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.HideErrorTextWatcher;
import net.lanbelix.utils.location.LocationCallback;
import net.lanbelix.utils.location.LocationUpdater;

public class LocationRegisterFragment extends RegisterFragment implements View.OnClickListener,
        GoogleMap.OnMapClickListener, OnMapReadyCallback, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, LocationCallback {

    private AutoCompleteTextView inputAddress;
    private EditText locationName;
    private CheckBox showOnMap;
    private CheckBox mapSwitched;
    private CheckBox exactPos;
    private TextView markerAddress;
    private GoogleMap map;
    /**
     * The single current marker; it is null until a position is first set, and showNext and
     * onExactPosCheck test it for that.
     */
    private Marker marker;

    private MapView mapView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register_location, null);
        View next = root.findViewById(R.id.next);
        next.setOnClickListener(this);

        inputAddress = (AutoCompleteTextView) root.findViewById(R.id.address);
        // No adapter is attached yet at this point, so this only clears the text and its error.
        setInputAddress("");

        locationName = (EditText) root.findViewById(R.id.location_name);
        locationName.setText("");
        locationName.addTextChangedListener(new HideErrorTextWatcher(locationName));

        showOnMap = (CheckBox) root.findViewById(R.id.show_me_on_maps);
        showOnMap.setOnCheckedChangeListener(this);

        mapSwitched = (CheckBox) root.findViewById(R.id.maps_switched);
        mapSwitched.setOnCheckedChangeListener(this);

        exactPos = (CheckBox) root.findViewById(R.id.exact_position);
        // Checked before its listener is attached so the initial state does not run
        // onExactPosCheck.
        exactPos.setChecked(true);
        exactPos.setOnCheckedChangeListener(this);

        markerAddress = (TextView) root.findViewById(R.id.address_at_position);
        markerAddress.setText("");

        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(R.string.funky_title);

        View back = root.findViewById(R.id.back_btn);
        back.setOnClickListener(this);
        // Runs after the checkbox listeners are attached, so restoring the two map flags also
        // writes them back into registerData through onCheckedChanged.
        restoreState();

        mapView = (MapView) root.findViewById(R.id.map);
        // MapView needs onCreate before getMapAsync; onMapReady is called later with the map.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return root;
    }

    @Override
    protected void restoreState() {
        super.restoreState();
        // Both flags must be non-null, otherwise neither checkbox is touched and they keep their
        // layout state.
        if (registerData != null && registerData.getShow_on_maps() != null &&
                registerData.getMaps_switched() != null) {
            showOnMap.setChecked(registerData.getShow_on_maps());
            mapSwitched.setChecked(registerData.getMaps_switched());
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The suggestions adapter and the item and editor listeners are attached here, after the
        // view exists.
        inputAddress.setAdapter(new PlacesAdapter(host));
        inputAddress.setOnItemClickListener(this);
        inputAddress.setOnEditorActionListener(this);
        MapsInitializer.initialize(host);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                showNext();
                break;
            case R.id.back_btn:
                host.getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.show_me_on_maps:
                // The two map flags are written to registerData as soon as they change, not only
                // in showNext.
                registerData.setShowOnMaps(isChecked);
                break;
            case R.id.maps_switched:
                registerData.setMapsSwitched(isChecked);
                break;
            case R.id.exact_position:
                onExactPosCheck(isChecked);
                break;
        }
    }

    private void onExactPosCheck(boolean isChecked) {
        // With no marker there is nothing to snap or restore; the box still keeps its new checked
        // state.
        if(marker == null) {
            AppUtils.showLongToast(host, R.string.select_you_location);
        } else if(!isChecked) {//switch off
            // Unchecking stores the exact marker position in the checkbox tag before the marker is
            // replaced by the closest region, so rechecking can return to it.
            exactPos.setTag(marker.getPosition());
            LatLng pos = marker.getPosition();
            getClosestLocation(pos);
        } else {
            LatLng prevPos = (LatLng) exactPos.getTag();
            // The tag is null if the box was never unchecked while a marker existed; then nothing
            // changes.
            if (prevPos != null) {
                setMarkerFromMapClick(prevPos);
            }
        }
    }

    private void getClosestLocation(LatLng pos) {
        // Disabled until UserRegionHandler.onFinish, so the box cannot be toggled again while the
        // region request is pending.
        exactPos.setEnabled(false);
        RequestManager rm = RequestManager.getInstance();
        UserRegionHandler handler = new UserRegionHandler();
        rm.getClosestRegion(host, pos, handler);
    }

    private void onLocationGet(UserRegion region) {
        setMarkerFromRegion(region);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // initMap runs whatever the settings result is; isEnabled is not checked.
        checkGPSSettings(new LocationUpdater.SettingsListener() {
            @Override
            public void onSettingsListener(boolean isEnabled) {
                initMap(googleMap);
            }
        });
    }

    private void checkGPSSettings(LocationUpdater.SettingsListener listener) {
        host.checkSettings(listener);
    }

    private void initMap(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);
        // An existing marker is redrawn with a fresh address lookup. Otherwise the last location
        // is requested, which ends in onLocationGet(Location).
        if (marker == null) {
            getUserLocation();
        } else {
            setMarker(marker.getPosition());
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        AppUtils.hideKeyboard(host, inputAddress);
        // The listener is removed around setChecked so forcing the box on does not run
        // onExactPosCheck and restore an old tagged position; a tap always counts as an exact
        // position.
        exactPos.setOnCheckedChangeListener(null);
        exactPos.setChecked(true);
        exactPos.setOnCheckedChangeListener(this);
        setMarkerFromMapClick(latLng);
    }

    private void setMarker(LatLng pos) {
        // Default chain: reverse lookup on, no bounds, address input left alone, and bounds from
        // the lookup result used for the camera.
        setMarker(pos, true);
    }

    private void setMarkerFromRegion(UserRegion region) {
        LatLng latLng = new LatLng(region.getLat(), region.getLng());
        // No reverse lookup here; the address fields come straight from the region's city and
        // regional code.
        setMarker(latLng, false);
        setAddress(region);
    }

    private void setMarkerFromAddress(PlaceInfoItem placeInfo) {
        exactPos.setOnCheckedChangeListener(null);
        exactPos.setChecked(true);
        exactPos.setOnCheckedChangeListener(this);
        // Shows the suggestion text at once, then fetches its coordinates. The default
        // PlacesHandler leaves the input text as is and fits the camera to the place bounds.
        setInputAddress(placeInfo.getDescription());
        markerAddress.setText(placeInfo.getDescription());
        RequestManager rm = RequestManager.getInstance();
        rm.getPlaceCoord(host, placeInfo.getPlaceId(), new PlacesHandler());
    }

    private void onPlaceDetailGet(PlaceDetails placeDetails, boolean setAddress, boolean setBounds) {
        // Bounds apply only when the handler asked for them, so map taps keep the camera centred
        // on the tapped point.
        LatLngBounds bounds = setBounds ? placeDetails.getBounds() : null;
        // findMarkerAddress is false so placing this marker does not start another lookup that
        // would come back here again.
        setMarker(placeDetails.getLocation(), bounds, false, setAddress);
        locationName.setText(placeDetails.getCityName());
        locationName.setError(null);
        markerAddress.setText(placeDetails.getName());
        if (setAddress) {
            setInputAddress(placeDetails.getName());
        }
    }

    private void setMarker(LatLng pos, boolean findMarkerAddress) {
        setMarker(pos, null, findMarkerAddress, false);
    }

    private void setMarkerFromLoc(Location loc) {
        LatLng pos = new LatLng(loc.getLatitude(), loc.getLongitude());
        // Device locations get a reverse lookup that also fills the address input and fits the
        // camera to the result's bounds.
        setMarker(pos, null, true, true);
    }

    private void setMarker(LatLng pos, LatLngBounds bounds, boolean findMarkerAddress,
                           boolean setAddress) {
        setMarker(pos, bounds, findMarkerAddress, setAddress, true);
    }

    private void setMarkerFromMapClick(LatLng pos) {
        // Map taps also fill the address input but ignore the result's bounds, so the view does
        // not move away from the tapped point.
        setMarker(pos, null, true, true, false);
    }

    private void setMarker(LatLng pos, LatLngBounds bounds, boolean findMarkerAddress, boolean setAddress,
                           boolean setBounds) {
        showMarker(pos, bounds);
        if (findMarkerAddress) {
            setAddress(pos, setAddress, setBounds);
        }
    }

    private void showMarker(LatLng pos, LatLngBounds bounds) {

        // Clearing first keeps at most one marker on the map, and marker then refers to the new
        // one.
        map.clear();
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(pos);
        marker = map.addMarker(markerOpt);
        CameraUpdate update;
        if (bounds != null) {
            final int width = 300;
            final int height = 100;
            // The bounds view uses a fixed 300 by 100 pixel area with no padding instead of the
            // map's own size.
            update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0);
        } else {
            update = CameraUpdateFactory.newLatLng(pos);
        }
        map.moveCamera(update);
    }

    private void setAddress(LatLng latLng, boolean setAddress, boolean setBounds) {
        RequestManager rm = RequestManager.getInstance();
        // Reverse lookup of the point; the two flags travel in the handler and are applied in
        // onPlaceDetailGet.
        rm.getAddress(host, latLng, new PlacesHandler(setAddress, setBounds));
    }

    private void setAddress(UserRegion region) {
        // For example, city A with regional code B gives "A, B" in both the address input and the
        // marker address.
        String formatted = region.getCity() + ", " + region.getRegionalcode();
        setInputAddress(formatted);
        markerAddress.setText(formatted);
        markerAddress.setError(null);
        locationName.setText(region.getCity());
        locationName.setError(null);
    }

    // Detaches the adapter so setting the text does not trigger suggestions
    private void setInputAddress(String text) {
        // Before onActivityCreated the adapter is null and stays null after this call.
        PlacesAdapter adapter = (PlacesAdapter) inputAddress.getAdapter();
        inputAddress.setAdapter(null);
        inputAddress.setError(null);
        inputAddress.setText(text);
        inputAddress.setAdapter(adapter);
    }

    private void showNext() {
        // The marker check runs only after the location name passes isCorrect.
        boolean isCorrect = isCorrect(locationName);

        if (isCorrect) {//selected or get user location
            isCorrect = marker != null;
            if (!isCorrect) {
                AppUtils.showLongToast(host, R.string.select_your_location);
            } else {
                // Only the marker position is saved, so the stored coordinates are wherever the
                // last tap, lookup or region placed it.
                LatLng pos = marker.getPosition();
                registerData.setAddressLatitude(pos.latitude);
                registerData.setAddressLongitude(pos.longitude);
                registerData.setLocationName(locationName.getText().toString());
                registerData.setShowOnMaps(showOnMap.isChecked());
                registerData.setMapsSwitched(mapSwitched.isChecked());
                AppUtils.hideKeyboard(host, inputAddress);
                host.showTermsRegister(registerData);
            }
        }
    }

    private void getUserLocation() {
        host.getLastLocation(this);
    }

    @Override
    public void onLocationGet(Location location) {
        // A null location leaves the map without a marker and only shows an error toast.
        if (location == null) {
            AppUtils.showLongToast(host, R.string.location_determine_error);
        } else {
            setMarkerFromLoc(location);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroying and nulling here means onDestroy skips the MapView when the view was already
        // torn down.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops any extra_reg_data entry from the saved state after super has run, then lets
        // MapView save its own state into the same bundle.
        if (outState.containsKey("extra_reg_data")) {
            outState.remove("extra_reg_data");
        }
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    public void setRegisterData(RegisterData registerData) {
        this.registerData = registerData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.hideKeyboard(host, inputAddress);
        // The clicked item comes from the PlacesAdapter attached in onActivityCreated.
        PlaceInfoItem place = (PlaceInfoItem) parent.getAdapter().getItem(position);
        setMarkerFromAddress(place);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Only the search action is consumed; other actions return false so default handling still
        // runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String locName = v.getText().toString();
            getLocationFromName(locName);
            result = true;
        }
        return result;
    }

    private void getLocationFromName(String locName) {
        // Empty text sends no request and leaves the keyboard open.
        if (locName.length() != 0) {
            AppUtils.hideKeyboard(host, inputAddress);
            RequestManager rm = RequestManager.getInstance();
            rm.getCoords(host, locName, new PlacesHandler());
        }
    }

    private class UserRegionHandler extends ClosestRegionHandler {

        public UserRegionHandler() {
            super(LocationRegisterFragment.this.host, LocationRegisterFragment.this.host);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Re-enables the checkbox disabled in getClosestLocation.
            exactPos.setEnabled(true);
        }

        @Override
        protected void onSuccess(UserRegion region) {
            LocationRegisterFragment.this.onLocationGet(region);
        }

        @Override
        protected void onFail() {
            AppUtils.showLongToast(LocationRegisterFragment.this.host, R.string.location_determine_error);
        }
    }

    private class PlacesHandler extends PlaceDetailsHandler {

        final boolean setAddress;
        final boolean setBounds;

        public PlacesHandler() {
            // Used for suggestion picks and typed searches: the input text is left untouched and
            // the camera is fitted to the place bounds.
            this(false, true);
        }

        public PlacesHandler(boolean setAddress, boolean setBounds) {
            super(LocationRegisterFragment.this.host, LocationRegisterFragment.this.host);
            this.setAddress = setAddress;
            this.setBounds = setBounds;
        }

        @Override
        protected void onSuccess(PlaceDetails placeDetails) {
            // An empty result only shows a toast and leaves the marker and fields unchanged.
            if (placeDetails.isEmpty()) {
                AppUtils.showLongToast(LocationRegisterFragment.this.host, R.string.address_not_found);
            } else {
                onPlaceDetailGet(placeDetails, setAddress, setBounds);
            }
        }
    }
}
