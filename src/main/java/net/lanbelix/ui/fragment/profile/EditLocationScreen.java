/*
 * Lets the user choose which saved location is current, open, add or delete locations, and edit
 * transport, maximum distance and map visibility settings, all seeded from the profile cached by
 * PrefUtils. onStart rebuilds the location rows and settings widgets from that cache each time the
 * screen starts. Saving is a chain of requests: the chosen location is sent first, SaveHandler
 * then uploads the settings, SettingsHandler then fetches the profile again, and ProfileHandler
 * writes it back to the cache. A location is removed from the cache and from the list only after
 * the server confirms the delete.
 */
package net.lanbelix.ui.fragment.profile;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.MyProfileHandler;
import net.lanbelix.models.postdata.ProfileLocationData;
import net.lanbelix.models.postdata.UpdateLocationData;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.ui.widget.MultiSpinner;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.location.LocationCallback;
import net.lanbelix.utils.location.LocationUpdater;

public class EditLocationScreen extends BackBarFragment
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Container holding one inflated row per location; a row is removed from it directly when its
     * delete succeeds.
     */
    private LinearLayout locations;
    /**
     * Wraps the location list; shown or hidden by the show_location_section checkbox.
     */
    private LinearLayout locationSection;
    /**
     * Radio buttons of the rows, in display order. Each row is inflated on its own rather than
     * inside a RadioGroup, so only one checked button is kept by hand in setCheckedLocationBtn.
     */
    private List<RadioButton> locationBtns;
    private MultiSpinner transport;
    private Spinner maxDistance;
    private CheckBox showOnMap;
    private CheckBox mapsSwitched;

    /**
     * Transport options sent with the settings; starts as the profile's array and is replaced by
     * whatever the multi spinner reports on each selection.
     */
    private DropdownOption[] transportOption;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_location, null);

        locationSection = (LinearLayout) root.findViewById(R.id.location_section);
        locations = (LinearLayout) locationSection.findViewById(R.id.locations);

        CheckBox showLocSection = (CheckBox) root.findViewById(R.id.show_location_section);
        // The section starts visible; the listener is attached after setChecked, so this initial
        // state does not reach onCheckedChanged.
        showLocSection.setChecked(true);
        showLocSection.setOnCheckedChangeListener(this);

        transport = (MultiSpinner) root.findViewById(R.id.transport);
        maxDistance = (Spinner) root.findViewById(R.id.max_distance);
        showOnMap = (CheckBox) root.findViewById(R.id.show_me_on_maps);
        mapsSwitched = (CheckBox) root.findViewById(R.id.maps_switched);

        View save = root.findViewById(R.id.save);
        save.setOnClickListener(this);

        View addNewLocation = root.findViewById(R.id.add_new_location);
        addNewLocation.setOnClickListener(this);

        return root;
    }

    /**
     * Every start repopulates all widgets from the cached profile rather than keeping the previous
     * state.
     */
    @Override
    public void onStart() {
        super.onStart();

        initLocations(locations);
        initSwitchers();
        initSpinners();
    }

    private void initSwitchers() {
        MyProfile profile = PrefUtils.getMyProfile(host);
        showOnMap.setChecked(profile.isShowOnMaps());
        mapsSwitched.setChecked(profile.isMapsSwitched());
    }

    /**
     * Rebuilds the rows from the cached profile, with a GPS entry moved last, and makes sure one
     * row is checked.
     */
    private void initLocations(LinearLayout locationsGroup) {
        MyProfile profile = PrefUtils.getMyProfile(host);
        LocationResponse[] locations = profile.getLocations();

        locations = moveGpsToLastPosition(locations);

        locationBtns = new ArrayList<>();
        // Drops rows from an earlier onStart so they are not duplicated.
        locationsGroup.removeAllViews();
        for (LocationResponse location : locations) {
            RadioButton setLocBtn = createLocationItem(locationsGroup, location);
            locationBtns.add(setLocBtn);
        }

        // When no stored location is marked current, the first row becomes the selection; unlike
        // the setChecked in createLocationItem, this one goes through onCheckedChanged because the
        // listener is already attached.
        if (getSelectedLocation() == null) {
            locationBtns.get(0).setChecked(true);
        }
    }

    /**
     * Move gps location to last position
     *
     * @param locations profile locations
     * @return locations with gps location as last
     */
    private LocationResponse[] moveGpsToLastPosition(LocationResponse[] locations) {
        // An empty array comes back unchanged. The loop stops before the last index because an
        // entry already at the end needs no move, and only the first GPS entry found is moved.
        // toArray writes the reordered list back into the same array, since both have equal
        // length. Example: [GPS, Home, Work] becomes [Home, Work, GPS] in the passed array.
        if (!(locations.length >= 1))
            return locations;

        List<LocationResponse> list = new ArrayList<>(Arrays.asList(locations));
        for (int i = 0; i < list.size() - 1; i++) {
            if (LocationResponse.isGPS(host, list.get(i))) {
                LocationResponse gpsLoc = list.get(i);
                list.remove(i);
                list.add(gpsLoc);
                list.toArray(locations);
                return locations;
            }
        }
        return locations;
    }

    @Nullable
    private LocationResponse getSelectedLocation() {
        // Returns the tag of the first checked button, or null when no button is checked.
        for (RadioButton location : locationBtns) {
            if (location.isChecked())
                return (LocationResponse) location.getTag();
        }
        return null;
    }

    /**
     * Builds one row whose radio, map button and delete button all carry the LocationResponse as
     * their tag, which onClick and onCheckedChanged read back.
     */
    private RadioButton createLocationItem(LinearLayout group, LocationResponse location) {
        View locationView = View.inflate(host, R.layout.location_item, null);
        RadioButton setLocBtn = (RadioButton) locationView.findViewById(R.id.select_location);
        setLocBtn.setText(location.getName());
        // The stored current flag is applied before the listener is set, so restoring it does not
        // trigger onCheckedChanged.
        setLocBtn.setChecked(location.isCurrent());
        setLocBtn.setOnCheckedChangeListener(this);
        setLocBtn.setTag(location);

        View search = locationView.findViewById(R.id.show_location_on_map);
        search.setTag(location);
        search.setOnClickListener(this);

        boolean isGPS = LocationResponse.isGPS(host, location);

        View delete = locationView.findViewById(R.id.delete_location);
        delete.setTag(location);
        delete.setOnClickListener(this);
        // The GPS entry cannot be deleted, so its delete button is removed from the layout.
        delete.setVisibility(isGPS ? View.GONE : View.VISIBLE);

        group.addView(locationView);

        return setLocBtn;
    }

    /**
     * Transport uses the multi-select widget and its choice is tracked in transportOption; maximum
     * distance is a single-choice spinner read back only at save time.
     */
    private void initSpinners() {
        MyProfile profile = PrefUtils.getMyProfile(host);
        transportOption = profile.getTransport();
        initMultiSpinner(transport, transportOption);

        DropdownOption[] distance = profile.getMaximumDistance();
        initSpinner(maxDistance, distance);
    }

    private void initSpinner(Spinner spn, DropdownOption[] options) {
        OptionsAdapter adapter = new OptionsAdapter(host, options);
        spn.setAdapter(adapter);
        spn.setSelection(adapter.getSelected());
    }

    private void initMultiSpinner(MultiSpinner multiSpinner, DropdownOption[] options) {
        multiSpinner.setItems(options, getString(R.string.multi_spinner_all_selected),
                new MultiSpinner.MultiSpinnerListener() {
                    @Override
                    public void onItemsSelected(MultiSpinner spinner, boolean[] selected) {
                        transportOption = spinner.getSelected();
                    }
                });
    }

    /**
     * Returns the id of the chosen DropdownOption; this id is what ProfileLocationData receives as
     * the maximum distance.
     */
    private String getSelected(Spinner spn) {
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        return option.getId();
    }

    @Override
    protected int getTitle() {
        return R.string.location_caps;
    }

    private void showLocSection(boolean show) {
        int i = show ? View.VISIBLE : View.GONE;
        locationSection.setVisibility(i);
    }

    /**
     * Delete location from server
     */
    private void deleteLocation(View locItem, LocationResponse location) {
        RequestManager rm = RequestManager.getInstance();
        rm.deleteLocation(host, location, new DeleteHandler(locItem, location));
    }

    /**
     * Relies on the delete button being a direct child of the row view added in
     * createLocationItem, so its parent is the whole row to drop from both the button list and the
     * container.
     */
    private void removeLocationItem(View deleteBtn) {
        View row = (View) deleteBtn.getParent();
        locationBtns.remove(row.findViewById(R.id.select_location));
        locations.removeView(row);
    }

    /**
     * Second step of the save chain, started by SaveHandler once the location update succeeds.
     */
    private void uploadSettings() {
        ProfileLocationData data = getSelectedSettings();
        RequestManager rm = RequestManager.getInstance();
        rm.updateMyProfile(host, data, new SettingsHandler());
    }

    /**
     * Snapshot of the settings widgets at upload time, built with the stored auth token.
     */
    private ProfileLocationData getSelectedSettings() {
        String token = PrefUtils.getAuthToken(host);
        ProfileLocationData data = new ProfileLocationData(token);
        data.setMapsSwitched(mapsSwitched.isChecked());
        data.setShowOnMaps(showOnMap.isChecked());
        data.setTransport(transportOption);
        data.setMaxDistance(getSelected(maxDistance));
        return data;
    }

    /**
     * Save new location on server.
     */
    private void setLocation() {
        // Does nothing when no row is checked. The GPS entry is recognised here by its name
        // matching the gps string resource and gets fresh coordinates; any other entry is resent
        // with its stored coordinates and marked current.
        final LocationResponse selected = getSelectedLocation();
        if (selected != null) {
            if (selected.getName().equals(getString(R.string.gps))) {
                setGPSLocation(selected);
            } else {
                String token = PrefUtils.getAuthToken(host);
                UpdateLocationData data = new UpdateLocationData(token);
                data.setId(selected.getId());
                data.setIsCurrent(true);
                data.setLatitude(selected.getLatitude());
                data.setLongitude(selected.getLongitude());
                data.setName(selected.getName());
                RequestManager rm = RequestManager.getInstance();
                // getNewLocations is evaluated now, while the checked row is still the one being
                // saved.
                rm.updateLocation(host, data, new SaveHandler(getNewLocations()));
            }
        }
    }

    /**
     * Coordinates come from the PrefUtils cache when present; otherwise the host is asked for a
     * fix, and a null fix falls back to the coordinates already stored on the GPS entry, so a
     * missing fix still leads to a request.
     */
    private void setGPSLocation(final LocationResponse selected) {
        LatLng latLng = PrefUtils.getGPSCoordinates(host);
        if (latLng != null) {
            setGPSLocation(selected, latLng);
        } else {
            host.checkLocation(new LocationCallback() {
                @Override
                public void onLocationGet(Location location) {
                    if (location != null) {
                        setGPSLocation(selected, new LatLng(location.getLatitude(), location.getLongitude()));
                    } else {
                        setGPSLocation(selected, new LatLng(selected.getLatitude(), selected.getLongitude()));
                    }
                }
            });
        }
    }

    /**
     * Same payload as for a stored location, but with the supplied coordinates in place of the
     * entry's own.
     */
    private void setGPSLocation(LocationResponse selected, LatLng coords) {
        String token = PrefUtils.getAuthToken(host);
        UpdateLocationData data = new UpdateLocationData(token);
        data.setId(selected.getId());
        data.setIsCurrent(true);
        data.setName(selected.getName());
        data.setLatitude(coords.latitude);
        data.setLongitude(coords.longitude);
        RequestManager rm = RequestManager.getInstance();
        rm.updateLocation(host, data, new SaveHandler(getNewLocations()));
    }

    /**
     * Reads a fresh copy of the cached locations and flags as current only the entry equal to the
     * checked row's tag, clearing the flag on all others.
     */
    private LocationResponse[] getNewLocations() {
        MyProfile profile = PrefUtils.getMyProfile(host);
        LocationResponse[] locations = profile.getLocations();
        LocationResponse selected = getSelectedLocation();
        for (LocationResponse location : locations) {
            location.setIsCurrent(location.equals(selected));
        }
        return locations;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // The section checkbox shares this listener with the location radios, so it is told apart
        // by id.
        if (btn.getId() == R.id.show_location_section) {
            showLocSection(isChecked);
        } else if (isChecked) {
            final LocationResponse location = (LocationResponse) btn.getTag();
            // Choosing GPS waits for the host's location settings check before the other rows are
            // cleared.
            if (LocationResponse.isGPS(host, location)) {
                checkGPSSettings(btn);
            } else {
                setCheckedLocationBtn(btn);
            }
        }
    }

    /**
     * Clears every other row; each of those re-enters onCheckedChanged with isChecked false and is
     * ignored there.
     */
    private void setCheckedLocationBtn(CompoundButton btn) {
        for (RadioButton location : locationBtns) {
            if (!location.equals(btn)) {
                location.setChecked(false);
            }
        }
    }

    private void checkGPSSettings(final CompoundButton gpsBtn) {
        host.checkSettings(new LocationUpdater.SettingsListener() {
            @Override
            public void onSettingsListener(boolean isEnabled) {
                // With location settings off the GPS radio is unchecked again, and since the other
                // rows were never cleared, the row checked before stays selected.
                if (!isEnabled) {
                    gpsBtn.setChecked(false);
                } else {
                    setCheckedLocationBtn(gpsBtn);
                }
            }
        });
    }

    private void saveLocalSettings(MyProfile profile) {
        PrefUtils.saveMyProfile(host, profile);
    }

    @Override
    public void onClick(View v) {
        // Per-row map and delete buttons identify their location through the tag set in
        // createLocationItem.
        switch (v.getId()) {
            case R.id.save:
                setLocation();
                break;
            case R.id.add_new_location:
                host.addNewLocation();
                break;
            case R.id.show_location_on_map:
                LocationResponse location = (LocationResponse) v.getTag();
                showLocationOnMap(location);
                break;
            case R.id.delete_location:
                LocationResponse deletedLoc = (LocationResponse) v.getTag();
                // The row stays visible until DeleteHandler hears back from the server.
                deleteLocation(v, deletedLoc);
                break;
        }
    }

    /**
     * A stored location opens for editing at once; the GPS entry opens only if the host reports
     * location settings enabled, and otherwise nothing happens.
     */
    private void showLocationOnMap(final LocationResponse location) {
        if (!LocationResponse.isGPS(host, location)) {
            host.editLocation(location);
        } else {
            host.checkSettings(new LocationUpdater.SettingsListener() {
                @Override
                public void onSettingsListener(boolean isEnabled) {
                    if (isEnabled)
                        host.editLocation(location);
                }
            });
        }
    }

    /**
     * Receive current member settings
     */
    private void refreshProfile() {
        // Last request of the save chain, reached from SettingsHandler.
        RequestManager rm = RequestManager.getInstance();
        rm.getMyProfile(host, new ProfileHandler());
    }

    /**
     * Writes the profile returned by the server to the local cache, which onStart and the other
     * readers here use.
     */
    private class ProfileHandler extends MyProfileHandler {

        public ProfileHandler() {
            super(host, host);
        }

        @Override
        protected void onSuccess(MyProfile profile) {
            saveLocalSettings(profile);
        }
    }

    private class SettingsHandler extends AuthHandler<Response> {

        public SettingsHandler() {
            super(host, Response.class, host);
        }

        @Override
        protected void onSuccess(Response response) {
            refreshProfile();
        }
    }

    /**
     * On success starts the settings upload and records in preferences that the location changed.
     */
    private class SaveHandler extends AuthHandler<Response> {

        LocationResponse[] newLocations;

        public SaveHandler(LocationResponse[] newLocations) {
            super(host, Response.class, host);
            this.newLocations = newLocations;
        }

        @Override
        protected void onSuccess(Response response) {
            uploadSettings();
            PrefUtils.setLocationChanged(host, true);
        }
    }

    /**
     * Keeps the tapped delete button so the matching row can be found once the location is gone
     * from the cached profile.
     */
    private class DeleteHandler extends AuthHandler<Response> {

        View deleteBtn;
        LocationResponse deletedLoc;

        public DeleteHandler(View deleteBtn, LocationResponse deletedLoc) {
            super(host, Response.class, host);
            this.deleteBtn = deleteBtn;
            this.deletedLoc = deletedLoc;
        }

        @Override
        protected void onSuccess(Response response) {
            PrefUtils.removeLocation(host, deletedLoc);
            removeLocationItem(deleteBtn);
        }
    }
}
