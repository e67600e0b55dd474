/*
 * Robolectric tests that drive the main screen through user profiles against the server stub. The
 * profile tests seed pictures and an album for ben, log in as alex, and open a profile either from
 * the pictures grid or as alex's own. They switch tabs by index (1 Location, 2 Photos, 3 Albums)
 * and check texts, map markers and which edit buttons are shown. The editing tests open each About
 * block's edit screen by its position among the shown edit buttons, change one input and save.
 * They then check both alex's stored record and what ben is served when viewing alex's profile.
 */
package net.lanbelix.ui.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import apistub.PicturesApi;
import apistub.Profiles;
import apistub.User;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ProfileSteps {

    /** The positions of the markers on the profile's map, as "lat,lng". */
    private static String markers(View tab) {
        // A one-element array lets the callback store the map, because a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) tab.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Runs the pending map callback before map[0] is read; without it map[0] could still be
        // null here.
        idle();
        StringBuilder text = new StringBuilder();
        // Locale.US keeps a decimal point whatever the default locale is, and four decimals with a
        // trailing space give e.g. "52.4986,13.4030 ". Several markers come out space-separated
        // once the last space is trimmed.
        map[0].getMarkers().forEach(m -> text.append(String.format(Locale.US, "%.4f,%.4f ",
                m.getPosition().latitude, m.getPosition().longitude)));
        return text.toString().trim();
    }

    /** How many views with the id below root are shown. */
    private static int shown(View root, int id) {
        // Counts root itself, then recurses into every child and sums the counts. isShown is false
        // when any ancestor is hidden, so blocks on an inactive tab count as 0.
        int count = root.getId() == id && root.isShown() ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) count += shown(((ViewGroup) root).getChildAt(i), id);
        }
        return count;
    }

    @Test
    public void showsAUsersProfileFromTheLatestPictures() {
        // ben gets one picture outside any album and one inside "Summer 2025". The test later
        // expects his Photos tab to count 1 photo and the album to hold 1 photo.
        pictures().addPicture(user("ben"), null, png(300, 200), "kitchen.png", "My kitchen", false, false);
        PicturesApi.Album summer = pictures().addAlbum(user("ben"), "Summer 2025", false, false);
        pictures().addPicture(user("ben"), summer, png(300, 200), "beach.png", "", false, false);
        turbo("alex");
        MainActivity main = logIn("alex", "alex1234");

        GridView grid = openPicturesTab(main);
        item(grid, 0).performClick();
        UserProfileFragment profile = waitForProfile(main);
        View root = profile.getView();
        // The title carries a trailing space after the name, and the test expects it exactly.
        assertEquals("ben ", ((TextView) view(main, R.id.title)).getText().toString());
        // Merely opening ben's profile must register alex as one new visitor in ben's own profile
        // data.
        assertEquals(1, server.module(Profiles.class).myProfile(user("ben")).get("visitors_new").getAsInt());
        assertEquals(Arrays.asList("2.4 km", "Berlin Kreuzberg", ", Germany"), Arrays.asList(text(root, R.id.user_distance_tv),
                text(root, R.id.user_city_tv), text(root, R.id.user_country_tv)));
        // Another user's profile shows neither the profile edit icon nor any edit button on the
        // About blocks.
        assertFalse(root.findViewById(R.id.edit_icon).isShown());
        List<String> about = texts(root.findViewById(R.id.fr_tab_about_root_ll));
        assertTrue(about.toString(), about.contains("Chef in Kreuzberg. I cook, you bring the wine."));
        assertEquals(0, shown(root.findViewById(R.id.fr_tab_about_root_ll), R.id.header_edit_iv));

        // Tab indexes follow the labels checked in the own-profile test: 0 About, 1 Location, 2
        // Photos, 3 Albums.
        tab(profile, 1);
        assertEquals("52.4986,13.4030", markers(root));
        tab(profile, 2);
        // The public photo count arrives asynchronously, so the test polls instead of asserting
        // once.
        waitUntil("ben's photos", () -> "1 photo".equals(text(root.findViewById(R.id.fr_tab_photo_public_include),
                R.id.fr_tab_photo_public_count_tv)));
        tab(profile, 3);
        GridView albums = (GridView) root.findViewById(R.id.fr_albums_grid);
        assertEquals(Arrays.asList("Summer 2025", "1 photo"), texts(item(albums, 0).findViewById(R.id.item_album_footer_ll)));
        tapItem(albums, 0);
        View album = waitFor(main, AlbumFragment.class).getView();
        waitUntil("ben's album", () -> texts(album).get(1).startsWith("1 photo · "));
        // The menu button is hidden while the album screen is on top.
        assertFalse(view(main, R.id.menu_btn).isShown());

        // Back to the pictures, and ben's profile once more.
        main.onBackPressed();
        // The first press leaves the album and the second leaves the profile, so the grid found
        // earlier is tapped again.
        main.onBackPressed();
        item(grid, 0).performClick();
        View again = waitForProfile(main).getView();
        assertEquals("ben ", ((TextView) view(main, R.id.title)).getText().toString());
        // Reopening the same profile must show the same location data, not an empty screen.
        assertEquals("Berlin Kreuzberg", text(again, R.id.user_city_tv));
    }

    @Test
    public void aUsersProfileKeepsItsTabsWhenTheScreenIsBuiltAgain() {
        pictures().addPicture(user("ben"), null, png(300, 200), "kitchen.png", "My kitchen", false, false);
        pictures().addAlbum(user("ben"), "Summer 2025", false, false);
        turbo("alex");
        MainActivity main = logIn("alex", "alex1234");
        item(openPicturesTab(main), 0).performClick();
        // The Location tab is selected before the rebuild, so the marker check after it shows the
        // tab was restored.
        tab(waitForProfile(main), 1);

        // Turned, the main screen is built again from its saved state, on ben's location.
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> screen = (ActivityController<MainActivity>) built;
        // recreate destroys and rebuilds the activity from its saved state, so the profile
        // fragment and its views must be fetched anew.
        UserProfileFragment profile = waitForProfile(screen.recreate().get());
        View root = profile.getView();
        assertEquals("52.4986,13.4030", markers(root));
        // Counted over the whole profile tree: a rebuilt foreign profile must still show no edit
        // buttons.
        assertEquals(0, shown(root, R.id.header_edit_iv));
        waitUntil("ben's photos", () -> "1 photo".equals(text(root.findViewById(R.id.fr_tab_photo_public_include),
                R.id.fr_tab_photo_public_count_tv)));
        tab(profile, 3);
        GridView albums = (GridView) root.findViewById(R.id.fr_albums_grid);
        assertEquals("Summer 2025", texts(item(albums, 0).findViewById(R.id.item_album_footer_ll)).get(0));
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * has the id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyProfileWithItsTabsAndEditButtons() {
        MainActivity main = logIn("alex", "alex1234");
        UserProfileFragment profile = openMyProfile(main);
        View root = profile.getView();

        assertEquals("alex ", ((TextView) view(main, R.id.title)).getText().toString());
        // The order of these labels is what tab(profile, n) relies on.
        assertEquals(Arrays.asList("About", "Location", "Photos", "Albums"), texts(root.findViewById(R.id.segmented)));
        assertTrue(root.findViewById(R.id.edit_icon).isShown());
        List<String> about = texts(root.findViewById(R.id.fr_tab_about_root_ll));
        assertTrue(about.toString(), about.containsAll(Arrays.asList("General information", "I am", "Man", "Profile text")));
        // Five shown edit buttons, one per About block, which edit() addresses as indexes 0 to 4.
        assertEquals(5, shown(root.findViewById(R.id.fr_tab_about_root_ll), R.id.header_edit_iv));

        tab(profile, 1);
        assertEquals("Berlin city, Germany", ((TextView) root.findViewById(R.id.address)).getText().toString());
        // Alex's own stored location, unlike ben's, gives a different marker.
        assertEquals("52.5200,13.4050", markers(root));
        tab(profile, 3);
        GridView albums = (GridView) root.findViewById(R.id.fr_albums_grid);
        // Alex already owns one album in the stub data; nothing is added in this test.
        assertEquals(1, albums.getAdapter().getCount());
    }

    /** Taps the edit button of the About tab's block at index and returns the screen it opens. */
    private static <T extends Fragment> T edit(MainActivity main, View root, int index, Class<T> type) {
        // Only direct children of the About layout are searched, and index counts just the shown
        // buttons. Because of short-circuiting, found grows only for a present, shown button. With
        // buttons on children 1 and 2, index 1 clicks child 2's. Later matches push found past
        // index, so at most one click happens.
        ViewGroup about = (ViewGroup) root.findViewById(R.id.fr_tab_about_root_ll);
        int found = -1;
        for (int i = 0; i < about.getChildCount(); i++) {
            View button = about.getChildAt(i).findViewById(R.id.header_edit_iv);
            if (button != null && button.isShown() && ++found == index) button.performClick();
        }
        // Lets the click's fragment transaction run before waiting for the edit screen.
        idle();
        return waitFor(main, type);
    }

    /** Saves with the button and waits for the server's answer. */
    private static void save(MainActivity main, View button) {
        // Clears earlier toasts so a "Profile updated" from the previous save cannot end the wait
        // at once.
        ShadowToast.reset();
        button.performClick();
        waitUntil("the profile to be saved", () -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // Returns to the profile so the next edit() finds the About tab's buttons again.
        main.onBackPressed();
        idle();
    }

    @Test
    public void aSecondLanguageWithoutAFirstIsKeptOnSave() {
        User alex = user("alex");
        // Removing language_1 and setting only language_2 sets up the case where the save must not
        // drop or shift the second language.
        alex.fields.remove("language_1");
        alex.fields.addProperty("language_2", "1");
        MainActivity main = logIn("alex", "alex1234");
        View root = openMyProfile(main).getView();
        // Index 2 is the miscellaneous block, as in the test below.
        View misc = edit(main, root, 2, MiscellaneousFragment.class).getView();
        save(main, misc.findViewById(R.id.miscellaneous_save));
        assertEquals("1", alex.field("language_2"));
    }

    @Test
    public void savesEachPartOfMyProfileDetails() {
        MainActivity main = logIn("alex", "alex1234");
        View root = openMyProfile(main).getView();
        User alex = user("alex");

        View general = edit(main, root, 0, GeneralInfoFragment.class).getView();
        ((Spinner) general.findViewById(R.id.smoking)).setSelection(2);
        save(main, general.findViewById(R.id.next));
        assertEquals("3", alex.field("smoking"));

        View preferences = edit(main, root, 1, PreferencesFragment.class).getView();
        ((CheckBox) preferences.findViewById(R.id.leather)).setChecked(true);
        save(main, preferences.findViewById(R.id.save));
        assertTrue(alex.flag("leather"));
        // Lists left without a choice stay so ("0", shown as nothing), also after a save.
        Profiles profiles = server.module(Profiles.class);
        // ben's view of alex gets an empty string for the unset scene list, even after the
        // preferences save.
        assertEquals("", profiles.userProfile(user("ben"), alex).get("scene").getAsString());

        View misc = edit(main, root, 2, MiscellaneousFragment.class).getView();
        ((EditText) misc.findViewById(R.id.my_meeting_place_et)).setText("Café Einstein");
        save(main, misc.findViewById(R.id.miscellaneous_save));
        assertEquals("Café Einstein", alex.field("meeting_place"));
        // The miscellaneous save must leave the unset second language and messenger fields empty
        // rather than filling them.
        assertEquals("", profiles.userProfile(user("ben"), alex).get("language_2").getAsString());
        assertEquals("", profiles.userProfile(user("ben"), alex).get("messenger_2_name").getAsString());

        View extensions = edit(main, root, 3, ProfileExtensionsFragment.class).getView();
        ((CompoundButton) extensions.findViewById(R.id.fr_profile_ext_switch_function_on)).setChecked(true);
        save(main, extensions.findViewById(R.id.fr_profile_ext_save_btn));
        assertTrue(alex.flag("extensions_on"));

        View headlines = edit(main, root, 4, ProfileHeadlinesFragment.class).getView();
        ((EditText) headlines.findViewById(R.id.profile_text)).setText("Runner, now also a good cook.");
        save(main, headlines.findViewById(R.id.save));
        assertEquals("Runner, now also a good cook.", alex.field("profile_text"));

        List<String> about = texts(root.findViewById(R.id.fr_tab_about_root_ll));
        // The same About view, not a reopened one, must list the saved values after all five
        // saves.
        assertTrue(about.toString(), about.containsAll(Arrays.asList("Smoker", "Leather", "German", "Runner, now also a good cook.")));
        assertEquals("Smoker", profiles.userProfile(user("ben"), alex).get("smoking").getAsString());
    }
}
