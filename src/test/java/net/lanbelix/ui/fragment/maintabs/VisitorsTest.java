package net.lanbelix.ui.fragment.maintabs;

import static net.lanbelix.ui.fragment.UsersLists.current;
import static net.lanbelix.ui.fragment.UsersLists.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.fragment.profile.UserProfileFragment;

import org.junit.Test;

import apistub.Profiles;
import apistub.User;

public class VisitorsTest extends AppTest {

    @Test
    public void profileViewsAreListedAsVisitorsAndVisited() {
        Profiles profiles = server.module(Profiles.class);
        User alex = server.accounts.byName("alex");
        // Ben, then gabi look at alex's profile.
        profiles.userProfile(server.accounts.byName("ben"), alex);
        profiles.userProfile(server.accounts.byName("gabi"), alex);
        server.accounts.byName("chris").avatar = "http://www.api-host.example/p/chris.png";
        MainActivity main = logIn("alex", "alex1234");
        assertEquals("2", ((TextView) view(main, R.id.visit_count)).getText().toString());

        click(main, R.id.show_visitors_dlg);
        ListView visitors = shows(() -> current(main), "gabi", "ben");
        assertTrue(((TextView) visitors.getChildAt(0).findViewById(R.id.last_was)).getText().length() > 0);
        assertEquals(0, profiles.myProfile(alex).get("visitors_new").getAsInt());

        // Alex looks at chris's profile from the radar list.
        main.onBackPressed();
        click(main, R.id.tile_selector);
        ListView radar = shows(() -> current(main), "chris");
        radar.getChildAt(0).findViewById(R.id.photo).performClick();
        waitUntil("chris's profile", () -> main.getSupportFragmentManager().findFragmentById(R.id.host) instanceof UserProfileFragment);

        main.showVisited();
        ListView visited = shows(() -> current(main), "chris");
        assertTrue(((TextView) visited.getChildAt(0).findViewById(R.id.last_was)).getText().length() > 0);
        main.showVisitors();
        shows(() -> current(main), "gabi", "ben");
    }
}
