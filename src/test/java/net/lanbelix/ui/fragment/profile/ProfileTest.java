package net.lanbelix.ui.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.util.Arrays;
import java.util.List;

import apistub.Profiles;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.widget.DialogChoosePicture;

import org.junit.Test;

public class ProfileTest extends ProfileSteps {

    /** The markers' positions on the map of the tab shown, as "lat,lng". */
    private static String markers(View tab) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) tab.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        StringBuilder text = new StringBuilder();
        map[0].getMarkers().forEach(m -> text.append(String.format(java.util.Locale.US, "%.4f,%.4f ",
                m.getPosition().latitude, m.getPosition().longitude)));
        return text.toString().trim();
    }

    /** How many views with the id below root are shown. */
    private static int shown(View root, int id) {
        int count = root.getId() == id && root.isShown() ? 1 : 0;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) count += shown(((android.view.ViewGroup) root).getChildAt(i), id);
        }
        return count;
    }

    @Test
    public void showsAUsersProfileFromTheLatestPictures() {
        pictures().addPicture(user("ben"), null, png(300, 200), "kitchen.png", "My kitchen", false, false);
        pictures().addAlbum(user("ben"), "Summer 2025", false, false);
        server.module(Profiles.class).onMyProfile((viewer, user, json) -> json.addProperty("turbo", true));
        MainActivity main = logIn("alex", "alex1234");

        GridView grid = openPicturesTab(main);
        grid.getChildAt(0).performClick();
        UserProfileFragment profile = waitFor(main, UserProfileFragment.class);
        waitUntil("the profile tabs", () -> profile.getView().findViewById(R.id.fr_tab_about_root_ll) != null);
        View root = profile.getView();
        assertEquals("ben ", ((TextView) view(main, R.id.title)).getText().toString());
        assertEquals(Arrays.asList("2.4 km", "Berlin Kreuzberg", ", Germany"), Arrays.asList(text(root, R.id.user_distance_tv),
                text(root, R.id.user_city_tv), text(root, R.id.user_country_tv)));
        assertFalse(root.findViewById(R.id.edit_icon).isShown());
        List<String> about = texts(root.findViewById(R.id.fr_tab_about_root_ll));
        assertTrue(about.toString(), about.contains("Chef in Kreuzberg. I cook, you bring the wine."));
        assertEquals(0, shown(root.findViewById(R.id.fr_tab_about_root_ll), R.id.header_edit_iv));

        tab(profile, 1);
        assertEquals("52.4986,13.4030", markers(root));
        tab(profile, 2);
        assertEquals("1 photo", text(root.findViewById(R.id.fr_tab_photo_public_include), R.id.fr_tab_photo_public_count_tv));
        tab(profile, 3);
        GridView albums = (GridView) root.findViewById(R.id.fr_albums_grid);
        assertEquals(Arrays.asList("Summer 2025", "0 photos"), texts(albums.getChildAt(0).findViewById(R.id.item_album_footer_ll)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyProfileWithItsTabsAndEditButtons() {
        MainActivity main = logIn("alex", "alex1234");
        UserProfileFragment profile = openMyProfile(main);
        View root = profile.getView();

        assertEquals("alex ", ((TextView) view(main, R.id.title)).getText().toString());
        assertEquals(Arrays.asList("About", "Location", "Photos", "Albums"), texts(root.findViewById(R.id.segmented)));
        assertTrue(root.findViewById(R.id.edit_icon).isShown());
        List<String> about = texts(root.findViewById(R.id.fr_tab_about_root_ll));
        assertTrue(about.toString(), about.containsAll(Arrays.asList("General information", "I am", "Man", "Profile text")));
        assertEquals(5, shown(root.findViewById(R.id.fr_tab_about_root_ll), R.id.header_edit_iv));

        tab(profile, 1);
        assertEquals("Berlin city, Germany", ((TextView) root.findViewById(R.id.address)).getText().toString());
        assertEquals("52.5200,13.4050", markers(root));
        tab(profile, 3);
        GridView albums = (GridView) root.findViewById(R.id.fr_albums_grid);
        assertEquals(1, albums.getAdapter().getCount());
    }
}
