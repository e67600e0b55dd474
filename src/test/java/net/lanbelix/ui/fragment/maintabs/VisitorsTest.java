/*
 * Tests the visitors button in the bar against the stub server. Profiles.userProfile(viewer,
 * viewed) records a visit, which fills the "new visitors", "visitors" and "visited" lists. The
 * badge count, the order of each list, the visit time in each row and the reset of the new
 * visitors counter are then checked. choose opens the chooser each time, picks an entry, and
 * checks the names on the screen that opens.
 */
package net.lanbelix.ui.fragment.maintabs;

import static net.lanbelix.ui.fragment.UsersLists.current;
import static net.lanbelix.ui.fragment.UsersLists.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import apistub.Profiles;
import apistub.User;

public class VisitorsTest extends AppTest {

    /** The bar's visitors button, then the chooser's entry (0 new visitors, 1 visitors, 2 visited). */
    private static ListView choose(MainActivity main, int entry, String... names) {
        click(main, R.id.show_visitors_dlg);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        // Idling runs the screen change that the item click posted, before the current screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // shows checks the names on the screen now on top and returns its list view.
        return shows(() -> current(main), names);
    }

    @Test
    public void theVisitorsButtonOpensNewVisitorsVisitorsAndVisited() {
        Profiles profiles = server.module(Profiles.class);
        User alex = server.accounts.byName("alex");
        // Ben, then gabi look at alex's profile; alex looks at chris's.
        profiles.userProfile(server.accounts.byName("ben"), alex);
        // Gabi's visit comes after ben's, so every visitors list below expects gabi first.
        profiles.userProfile(server.accounts.byName("gabi"), alex);
        profiles.userProfile(alex, server.accounts.byName("chris"));
        MainActivity main = logIn("alex", "alex1234");
        // The badge counts the two visits to alex that he has not yet looked at.
        assertEquals("2", ((TextView) view(main, R.id.visit_count)).getText().toString());

        ListView visitors = choose(main, 0, "gabi", "ben");
        assertTrue(((TextView) visitors.getChildAt(0).findViewById(R.id.last_was)).getText().length() > 0);
        // Opening the new visitors list sets the server's visitors_new count back to 0.
        assertEquals(0, profiles.myProfile(alex).get("visitors_new").getAsInt());
        // Going back leaves the list, so the next choose starts from the main screen again.
        main.onBackPressed();
        choose(main, 1, "gabi", "ben");
        main.onBackPressed();
        ListView visited = choose(main, 2, "chris");
        assertTrue(((TextView) visited.getChildAt(0).findViewById(R.id.last_was)).getText().length() > 0);
    }

    @Test
    public void newVisitorsAreAskedForAgainOnEachVisit() {
        Profiles profiles = server.module(Profiles.class);
        User alex = server.accounts.byName("alex");
        profiles.userProfile(server.accounts.byName("ben"), alex);
        MainActivity main = logIn("alex", "alex1234");
        choose(main, 0, "ben");
        main.onBackPressed();

        profiles.userProfile(server.accounts.byName("dana"), alex);
        // Only dana is listed, because ben was already seen when the list was opened the first
        // time.
        choose(main, 0, "dana");
    }
}
