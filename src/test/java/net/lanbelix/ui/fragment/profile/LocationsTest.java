/*
 * Tests the list of alex's stored locations, reached from the profile's Location tab through the
 * map header's edit icon. A location is added in AddLocationFragment by searching an address,
 * tapping the map and clearing the exact position. It is then renamed and created, edited to
 * another point and deleted, checking both the list shown and the server's store. Finally, adding
 * a new location is checked to start empty, from the device's position, rather than from the last
 * place.
 */
package net.lanbelix.ui.fragment.profile;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.Profiles;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LocationsTest extends ProfileSteps {

    /** The names in the list of my locations. */
    private static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.locations);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's name is the text of its select_location view, in row order.
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.select_location)).getText().toString());
        }
        return names;
    }

    /** The row of my location list with the name. */
    private static View row(View list, String name) {
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.locations);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The index of the row and of its name match, because both come from the same rows in
            // the same order.
            if (names(list).get(i).equals(name)) return rows.getChildAt(i);
        }
        throw new AssertionError("no location " + name);
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Profiles.Location location : server.module(Profiles.class).locations(user("alex"))) {
            // Locale.US fixes the decimal point, and two decimals make "52.39,13.06"-style strings
            // the assertions can compare under any default locale.
            names.add(String.format(java.util.Locale.US, "%s %.2f,%.2f", location.name, location.latitude, location.longitude));
        }
        return names;
    }

    @Test
    public void addsEditsAndDeletesMyLocations() {
        MainActivity main = logIn("alex", "alex1234");
        UserProfileFragment profile = openMyProfile(main);
        tab(profile, 1);
        ((View) profile.getView().findViewById(R.id.map).getParent()).findViewById(R.id.header_edit_iv).performClick();
        View list = waitFor(main, EditLocationScreen.class).getView();
        assertEquals(Arrays.asList("Berlin", "GPS"), names(list));

        list.findViewById(R.id.add_new_location).performClick();
        AddLocationFragment add = waitFor(main, AddLocationFragment.class);
        EditText address = (EditText) add.getView().findViewById(R.id.address);
        address.setText("Potsdam");
        // The search action on the address field starts the lookup that fills the name with
        // "Potsdam".
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView name = (TextView) add.getView().findViewById(R.id.location_name);
        waitUntil("the place found", () -> name.getText().toString().equals("Potsdam"));
        add.onMapClick(new LatLng(52.4043, 13.0384));
        // Tapping the map starts a reverse lookup, which puts that point's street address in the
        // field.
        waitUntil("the address of the point", () -> address.getText().toString().startsWith("Maulbeerallee"));
        ((CheckBox) add.getView().findViewById(R.id.exact_position)).setChecked(false);
        // With exact position cleared, the address becomes the region "Potsdam, BB". The stored
        // point is also 52.39,13.06 rather than the tapped 52.40,13.04, so the region's point is
        // saved instead.
        waitUntil("the closest region", () -> address.getText().toString().equals("Potsdam, BB"));
        name.setText("Weekend flat");
        click(main, R.id.create);
        list = waitFor(main, EditLocationScreen.class).getView();
        assertEquals(Arrays.asList("Berlin", "Weekend flat", "GPS"), names(list));
        // The screen lists the new location before GPS, while the server keeps it third in its own
        // list.
        assertEquals("Weekend flat 52.39,13.06", stored().get(2));

        // The row's map button opens the same AddLocationFragment, this time to edit the stored
        // point.
        row(list, "Weekend flat").findViewById(R.id.show_location_on_map).performClick();
        AddLocationFragment edit = waitFor(main, AddLocationFragment.class);
        TextView editName = (TextView) edit.getView().findViewById(R.id.location_name);
        // The stored point's own look-up answers first, so it can't overwrite the tapped one's.
        waitUntil("the address of the stored point", () -> editName.getText().toString().equals("Potsdam"));
        edit.onMapClick(new LatLng(53.5511, 9.9937));
        // The reverse lookup for the tapped Hamburg point must replace the stored point's
        // "Potsdam".
        waitUntil("the address of the point", () -> editName.getText().toString().equals("Hamburg"));
        editName.setText("Harbour flat");
        click(main, R.id.edit);
        list = waitFor(main, EditLocationScreen.class).getView();
        assertEquals(Arrays.asList("Berlin", "Harbour flat", "GPS"), names(list));
        assertEquals("Harbour flat 53.55,9.99", stored().get(2));

        row(list, "Harbour flat").findViewById(R.id.delete_location).performClick();
        // list is reassigned below, so the lambda needs this effectively final copy.
        View shown = list;
        waitUntil("the location to go", () -> names(shown).equals(Arrays.asList("Berlin", "GPS")));
        assertEquals(2, stored().size());

        // A new location starts from the device's position (none stored here), not the last place.
        ShadowToast.reset();
        list.findViewById(R.id.add_new_location).performClick();
        AddLocationFragment again = waitFor(main, AddLocationFragment.class);
        waitUntil("the device's position asked for", () -> main.getString(R.string.location_determine_error).equals(ShadowToast.getTextOfLatestToast()));
        // The name field stays empty instead of showing "Harbour flat" or the last looked-up
        // place.
        assertEquals("", ((TextView) again.getView().findViewById(R.id.location_name)).getText().toString());
    }
}
