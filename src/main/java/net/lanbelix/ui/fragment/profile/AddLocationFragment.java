/*
 * Screen for adding a saved location or editing an existing one, chosen by whether the arguments
 * hold a LocationResponse. The user places a map pin by tapping the map, picking an autocomplete
 * suggestion, searching by name or using stored GPS coordinates. Each placement goes through the
 * setMarker overload chain, which redraws the pin and may start a reverse-geocode request whose
 * PlacesHandler fills the name and address fields. Unchecking the exact-position box instead snaps
 * the pin to the closest region. Saving posts the pin's coordinates, then reloads the profile and
 * leaves the screen; an edited GPS entry is instead saved automatically after each look-up.
 */
package net.lanbelix.ui.fragment.profile;

import android.app.Activity;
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
import android.widget.LinearLayout;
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
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.ClosestRegionHandler;
import net.lanbelix.http.handler.MyProfileHandler;
import net.lanbelix.http.handler.PlaceDetailsHandler;
import net.lanbelix.models.postdata.AddLocationData;
import net.lanbelix.models.postdata.UpdateLocationData;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.PlaceDetails;
import net.lanbelix.models.responses.PlaceInfoItem;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserRegion;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.adapter.PlacesAdapter;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public class AddLocationFragment extends BackBarFragment
        implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener,
        GoogleMap.OnMapClickListener,
        AdapterView.OnItemClickListener,
        OnMapReadyCallback,
        TextView.OnEditorActionListener {
    /**
     * Argument key holding the LocationResponse to edit; a missing value puts the screen in add
     * mode.
     */
    public static final String EDIT_LOCATION_KEY = "edit_mode_key";

    private AutoCompleteTextView inputAddress;
    private EditText locationName;
    private CheckBox exactPos;
    private TextView markerAddress;

    /**
     * Current pin, null until the first placement; getSelectedData reads its position, so saving
     * needs it.
     */
    private Marker marker;
    private GoogleMap map;
    private MapView mapView;

    /**
     * Location being edited, re-read from the arguments on every resume; null means add mode.
     */
    private LocationResponse editLocation;

    private View create;
    private View edit;
    private View locate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_location, null);
        inputAddress = (AutoCompleteTextView) root.findViewById(R.id.address);
        setInputAddress("");
        locationName = (EditText) root.findViewById(R.id.location_name);
        locationName.setText("");
        exactPos = (CheckBox) root.findViewById(R.id.exact_position);
        // Starts checked; unchecking it later snaps the pin to the nearest region.
        exactPos.setChecked(true);
        exactPos.setOnCheckedChangeListener(this);
        markerAddress = (TextView) root.findViewById(R.id.address_at_position);
        markerAddress.setText("");
        create = root.findViewById(R.id.create);
        create.setOnClickListener(this);
        edit = root.findViewById(R.id.edit);
        edit.setOnClickListener(this);
        locate = root.findViewById(R.id.locate);
        locate.setOnClickListener(this);
        mapView = (MapView) root.findViewById(R.id.map);
        // MapView needs its lifecycle calls forwarded; this pairs with the onResume, onPause,
        // onDestroy, onSaveInstanceState and onLowMemory forwards below.
        mapView.onCreate(savedInstanceState);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputAddress.setAdapter(new PlacesAdapter(host));
        inputAddress.setOnItemClickListener(this);
        inputAddress.setOnEditorActionListener(this);
        // Initializes the Maps SDK so that factory classes such as CameraUpdateFactory can be
        // used.
        MapsInitializer.initialize(host);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getArguments must be non-null; an absent key yields null and selects add mode.
        editLocation = (LocationResponse) getArguments().getSerializable(EDIT_LOCATION_KEY);
        initViews();

        if (mapView != null) {
            mapView.onResume();
            // The map arrives later in onMapReady, which places the initial pin after initViews
            // has run.
            mapView.getMapAsync(this);
        }
    }

    private void initViews() {
        boolean addNewMode = editLocation == null;
        int title = addNewMode ? R.string.add_new_location : R.string.edit_location;
        setTitle(title);
        int vis = addNewMode ? View.VISIBLE : View.GONE;
        int notVis = addNewMode ? View.GONE : View.VISIBLE;
        create.setVisibility(vis);
        edit.setVisibility(notVis);

        // A GPS entry is read-only here: its position comes from stored GPS coordinates, so only
        // the locate button stays usable. With edit hidden, locate gets wrap-content sizing and
        // weight 0.
        if (LocationResponse.isGPS(host, editLocation)) {
            exactPos.setEnabled(false);
            inputAddress.setEnabled(false);
            locationName.setEnabled(false);
            edit.setVisibility(View.GONE);
            locate.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create:
                addNewLocation();
                break;
            case R.id.edit:
                editLocation();
                break;
            case R.id.locate:
                locate();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no pin, either toggle direction shows a toast; with a pin, only unchecking acts,
        // and checking again leaves the pin where it is.
        if (marker == null) {
            AppUtils.showLongToast(host, R.string.select_you_location);
        } else if (!isChecked) {
            getClosestLocation(marker.getPosition());
        }
    }

    private void locate() {
        getUserLocation();
    }

    private void editLocation() {
        // Uses the current pin without the empty-field checks that addNewLocation runs.
        UpdateLocationData data = getSelectedData();
        editLocation(data);
    }

    private void addNewLocation() {
        boolean isCorrect = isCorrect(locationName);

        // The non-short-circuit &= runs the second check even when the first failed, so both empty
        // fields show their error at once.
        isCorrect &= isCorrect(inputAddress);

        if (isCorrect) {
            if (marker == null) {
                AppUtils.showLongToast(host, R.string.select_your_location);
                return;
            }
            // getSelectedData returns UpdateLocationData, which is assignable to AddLocationData;
            // in add mode its id is null.
            AddLocationData data = getSelectedData();
            uploadNewLocation(data);
        }
    }

    private UpdateLocationData getSelectedData() {
        String token = PrefUtils.getAuthToken(host);
        UpdateLocationData data = new UpdateLocationData(token);
        Integer id = editLocation != null ?
                editLocation.getId() : null;
        // An entry whose name equals the localized gps string keeps that name rather than the text
        // field's contents. For example, after a place look-up has filled the field with a city
        // name, the gps name is still sent.
        String name = editLocation != null
                && editLocation.getName().equals(host.getString(R.string.gps)) ?
                host.getString(R.string.gps) : locationName.getText().toString();
        data.setId(id);
        data.setName(name);
        // Throws NullPointerException when no pin exists, so callers must ensure one has been
        // placed.
        data.setLatitude(marker.getPosition().latitude);
        data.setLongitude(marker.getPosition().longitude);
        return data;
    }

    private void uploadNewLocation(AddLocationData data) {
        RequestManager rm = RequestManager.getInstance();
        rm.createNewLocation(host, data, new LocationHandler(host));
    }

    private void editLocation(UpdateLocationData data) {
        RequestManager rm = RequestManager.getInstance();
        rm.updateLocation(host, data, new LocationHandler(host));
    }

    private void onLocationCreate() {
        // The profile is fetched again after a save so the cached copy includes the location;
        // ProfileHandler then stores it and leaves.
        RequestManager rm = RequestManager.getInstance();
        rm.getMyProfile(host, new ProfileHandler());
    }

    private void getClosestLocation(LatLng pos) {
        // Disabled until UserRegionHandler.onFinish re-enables it, so the box can't be toggled
        // again while the request is pending.
        exactPos.setEnabled(false);
        RequestManager rm = RequestManager.getInstance();
        UserRegionHandler handler = new UserRegionHandler(host, host);
        rm.getClosestRegion(host, pos, handler);
    }

    private void onLocationGet(UserRegion region) {
        setMarkerFromRegion(region);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // GPS entries ignore map taps; their pin comes only from stored GPS coordinates.
        boolean isGps = LocationResponse.isGPS(host, editLocation);
        if (!isGps) {
            map.setOnMapClickListener(this);
        }
        // Initial pin: an edited normal entry shows its saved coords, and a GPS entry or a fresh
        // add without a pin uses stored GPS coordinates. A fresh add that already has a pin, e.g.
        // on returning to the screen, is redrawn at the same spot, which also repeats the address
        // look-up.
        if (editLocation != null) {
            if (isGps) {
                getUserLocation();
            } else {
                setMarkerFromLoc(editLocation.getCoords());
            }
        } else if (marker == null) {
            getUserLocation();
        } else {
            setMarker(marker.getPosition());
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        AppUtils.hideKeyboard(host, inputAddress);
        // The listener is detached while the box is forced back to checked, so onCheckedChanged
        // doesn't run; with no pin yet it would otherwise show the select-location toast on the
        // first tap.
        exactPos.setOnCheckedChangeListener(null);
        exactPos.setChecked(true);
        exactPos.setOnCheckedChangeListener(this);
        setMarkerFromMapClick(latLng);
    }

    private void setMarkerFromLoc(LatLng pos) {
        // Redraws the pin and reverse-geocodes it; the result overwrites the address field and
        // fits the camera to the place bounds.
        setMarker(pos, null, true, true);
    }

    private void setMarker(LatLng pos) {
        setMarker(pos, true);
    }

    private void setMarkerFromRegion(UserRegion region) {
        // Region results already carry city and code, so no reverse-geocode is started
        // (findMarkerAddress false).
        LatLng latLng = new LatLng(region.getLat(), region.getLng());
        setMarker(latLng, false);
        setAddress(region);
    }

    private void setMarkerFromAddress(PlaceInfoItem placeInfo) {
        // Shows the suggestion text at once, then fetches the place's coordinates; the
        // one-argument PlacesHandler keeps this text (setAddress false) and fits the camera to the
        // place bounds.
        setInputAddress(placeInfo.getDescription());
        markerAddress.setText(placeInfo.getDescription());
        RequestManager rm = RequestManager.getInstance();
        rm.getPlaceCoord(host, placeInfo.getPlaceId(), new PlacesHandler(host));
    }

    private void onPlaceDetailGet(PlaceDetails placeDetails, boolean setAddress, boolean setBounds) {
        // The pin is redrawn with findMarkerAddress false, so a look-up result never starts
        // another look-up; setBounds chooses between fitting the place's bounds and only centring
        // on its location.
        LatLngBounds bounds = setBounds ? placeDetails.getBounds() : null;
        setMarker(placeDetails.getLocation(), bounds, false, setAddress);

        locationName.setText(placeDetails.getCityName());
        locationName.setError(null);
        markerAddress.setText(placeDetails.getName());

        if (setAddress) {
            setInputAddress(placeDetails.getName());
        }

        // Runs after the fields are filled, so a GPS entry is saved with the new pin position.
        updateGPSLocation();
    }

    private void updateGPSLocation() {
        // Applies only to the entry named like the localized gps string; LocationHandler then
        // skips the profile reload and stays on screen.
        if (editLocation != null && editLocation.getName().equals(host.getString(R.string.gps))) {
            UpdateLocationData data = getSelectedData();
            editLocation(data);
        }
    }

    /**
     * The overloads funnel into the five-argument version; defaults are no bounds, address field
     * untouched and setBounds true.
     */
    private void setMarker(LatLng pos, boolean findMarkerAddress) {
        setMarker(pos, null, findMarkerAddress, false);
    }

    private void setMarker(LatLng pos, LatLngBounds bounds, boolean findMarkerAddress, boolean setAddress) {
        setMarker(pos, bounds, findMarkerAddress, setAddress, true);
    }

    /**
     * Map taps pass setBounds false: after the look-up, the pin moves to the geocoded location and
     * the camera only centres on it, while the address field is still overwritten.
     */
    private void setMarkerFromMapClick(LatLng pos) {
        setMarker(pos, null, true, true, false);
    }

    private void setMarker(LatLng pos, LatLngBounds bounds, boolean findMarkerAddress, boolean setAddress, boolean setBounds) {
        // Draws the pin first, then may start an asynchronous reverse-geocode whose PlacesHandler
        // carries setAddress and setBounds through to onPlaceDetailGet.
        showMarker(pos, bounds);
        if (findMarkerAddress) {
            setAddress(pos, setAddress, setBounds);
        }
    }

    private void setAddress(LatLng latLng, boolean setAddress, boolean setBounds) {
        RequestManager rm = RequestManager.getInstance();
        rm.getAddress(host, latLng, new PlacesHandler(host, setAddress, setBounds));
    }

    private void showMarker(LatLng pos, LatLngBounds bounds) {
        // clear removes the previous pin, and showMarker is the only place markers are added, so
        // one pin is shown at a time; map must already have been delivered by onMapReady.
        map.clear();
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(pos);
        marker = map.addMarker(markerOpt);
        // With bounds, the camera fits them into a 300 by 100 pixel area with no padding; without
        // them, it only centres on pos at the current zoom.
        CameraUpdate update = bounds != null ? CameraUpdateFactory.newLatLngBounds(bounds, 300, 100, 0)
                : CameraUpdateFactory.newLatLng(pos);
        map.moveCamera(update);
    }

    private void setAddress(UserRegion region) {
        // For example, city "Springfield" and code "IL" give "Springfield, IL" in both address
        // views, while the name field gets the city alone.
        String formatted = region.getCity() + ", " + region.getRegionalcode();
        setInputAddress(formatted);
        markerAddress.setText(formatted);
        markerAddress.setError(null);
        locationName.setText(region.getCity());
        locationName.setError(null);
    }

    private void setInputAddress(String text) {
        // The adapter is detached while the text is set so the change doesn't trigger autocomplete
        // filtering and its suggestion popup; earlier errors are cleared too.
        PlacesAdapter adapter = (PlacesAdapter) inputAddress.getAdapter();
        inputAddress.setAdapter(null);
        inputAddress.setError(null);
        inputAddress.setText(text);
        inputAddress.setAdapter(adapter);
    }

    /**
     * Marks an empty field with an error and returns false; any non-empty text, even spaces,
     * passes.
     */
    protected boolean isCorrect(TextView field) {
        boolean notEmpty = field.getText().length() > 0;
        if (!notEmpty) {
            String msg = host.getString(R.string.can_not_be_empty);
            field.setError(msg);
        }
        return notEmpty;
    }

    private void getUserLocation() {
        // Reads the coordinates stored in preferences; null means none are saved, and only a toast
        // is shown.
        LatLng location = PrefUtils.getGPSCoordinates(host);
        if (location == null) {
            int msg = R.string.location_determine_error;
            AppUtils.showLongToast(host, msg);
        } else {
            setMarkerFromLoc(location);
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
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.hideKeyboard(host, inputAddress);
        // The suggestion adapter's items are PlaceInfoItem objects.
        PlaceInfoItem item = (PlaceInfoItem) parent.getAdapter().getItem(position);
        setMarkerFromAddress(item);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action is consumed; other editor actions return false and keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String input = v.getText().toString();
            getLocationFromName(input);
            handled = true;
        }
        return handled;
    }

    private void getLocationFromName(String locName) {
        // Empty queries are ignored without hiding the keyboard.
        if (locName.length() == 0) return;
        AppUtils.hideKeyboard(host, inputAddress);
        RequestManager rm = RequestManager.getInstance();
        rm.getCoords(host, locName, new PlacesHandler(host));
    }

    @Override
    protected int getTitle() {
        // Default title; initViews replaces it with the add or edit title on each resume.
        return R.string.add_new_location;
    }

    /**
     * Runs after a successful save: stores the refreshed profile, then leaves this screen.
     */
    private class ProfileHandler extends MyProfileHandler {
        public ProfileHandler() {
            super(host, host);
        }

        @Override
        protected void onSuccess(MyProfile profile) {
            PrefUtils.saveMyProfile(host, profile);
            host.onBackPressed();
        }
    }

    /**
     * Shared by create and update requests; the GPS flag is fixed when the handler is built.
     */
    private class LocationHandler extends AuthHandler<Response> {
        /**
         * True while the GPS entry is edited: it is saved after each place look-up, and success
         * then neither reloads the profile nor leaves the screen.
         */
        boolean isGPSUpdate = false;

        public LocationHandler(IWaiting waiting) {
            super(host, Response.class, waiting);
            isGPSUpdate = LocationResponse.isGPS(host, editLocation);
        }

        @Override
        protected void onSuccess(Response response) {
            if (!isGPSUpdate) {
                onLocationCreate();
            }
        }
    }

    /**
     * Carries the two flags from the request site to onPlaceDetailGet; the one-argument form, used
     * for suggestion picks and name searches, leaves the address field alone and fits the camera
     * to the place bounds.
     */
    private class PlacesHandler extends PlaceDetailsHandler {
        final boolean setAddress;
        final boolean setBounds;

        public PlacesHandler(Activity context) {
            this(context, false, true);
        }

        public PlacesHandler(Activity context, boolean setAddress, boolean setBounds) {
            super(context, host);
            this.setAddress = setAddress;
            this.setBounds = setBounds;
        }

        @Override
        protected void onSuccess(PlaceDetails placeDetails) {
            // An empty result only shows a toast and leaves the pin and fields as they were.
            if (placeDetails.isEmpty()) {
                AppUtils.showLongToast(host, R.string.address_not_found);
            } else {
                onPlaceDetailGet(placeDetails, setAddress, setBounds);
            }
        }
    }

    /**
     * The closest-region result snaps the pin and fills the fields; onFinish re-enables the
     * checkbox that getClosestLocation disabled.
     */
    private class UserRegionHandler extends ClosestRegionHandler {
        public UserRegionHandler(Activity context, IWaiting waiting) {
            super(context, waiting);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            exactPos.setEnabled(true);
        }

        @Override
        protected void onSuccess(UserRegion userRegion) {
            onLocationGet(userRegion);
        }

        @Override
        protected void onFail() {
            // On failure the pin stays put while the box remains unchecked.
            AppUtils.showLongToast(host, R.string.location_determine_error);
        }
    }
}
