/*
 * Robolectric tests of the main screen's tabs (radar, users, pictures) against the stub server.
 * Each test first changes the server's accounts (pictures, last online time, registration date,
 * stored locations, new registrations), then logs in as alex and checks which users a tab's list
 * shows and in what order. Filters are changed through the tab's popup menus, and the list is
 * refreshed, switched from tiles or scrolled to load pages. The helpers reach the tabs as child
 * fragments of the activity's "radar" fragment, and they read the popups and the list's scroll
 * listener from private fields by reflection.
 */
package net.lanbelix.ui.fragment.maintabs;

import static net.lanbelix.ui.fragment.UsersLists.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.fragment.UpgradeFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import apistub.Profiles;
import apistub.User;

public class MainTabsTest extends AppTest {

    /** Gives the users a picture, as the pictures area would. */
    private void pictures(String... names) {
        // The default radar and users lists only show users with a picture, so each test first
        // gives every user it expects to see an avatar URL.
        for (String name : names) server.accounts.byName(name).avatar = "http://www.api-host.example/p/" + name + ".png";
    }

    private static TileMenuFragment tab(MainActivity main, String tag) {
        // The tabs container is itself registered under "radar", and the tab fragments live in its
        // child fragment manager under their own tags, which include another "radar".
        Fragment tabs = main.getFragmentByTag("radar");
        return (TileMenuFragment) tabs.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static ListView list(TileMenuFragment tab) {
        return (ListView) tab.getView().findViewById(R.id.messages_list);
    }

    /** Clicks an entry of one of the action bar's popup menus. */
    private static void choose(MainActivity main, TileMenuFragment tab, int button, String popup, int item) {
        click(main, button);
        // The popup is taken from the tab's private field named by popup, so a renamed field
        // breaks these tests. Its entry is then passed directly to the tab's onMenuItemClick after
        // the bar button has been clicked.
        MenuItem entry = ((PopupMenu) ReflectionHelpers.getField(tab, popup)).getMenu().findItem(item);
        tab.onMenuItemClick(entry);
    }

    @Test
    public void radarListsNearbyUsersWithTheChosenFilters() {
        // Jonas and dana get pictures too, but they stay hidden until the online filter changes
        // below.
        pictures("ben", "chris", "dana", "gabi", "jonas");
        MainActivity main = logIn("alex", "alex1234");
        TileMenuFragment radar = tab(main, "radar");
        // Online users with a picture, nearest first.
        shows(() -> list(radar), "ben", "chris", "gabi");
        // The first row is the nearest user, and the distance is formatted with one decimal and "
        // km".
        assertEquals("2.4 km", ((UserInfo) list(radar).getItemAtPosition(0)).getDistance());

        // Choosing the online_only entry makes the list grow from three users to five, so jonas
        // and dana are offline users that the default hides.
        choose(main, radar, R.id.online_filter, "onlineFilterPopup", R.id.online_only);
        shows(() -> list(radar), "ben", "chris", "jonas", "dana", "gabi");
        // The girls entry narrows the five down to two, and the online restriction stays off.
        choose(main, radar, R.id.online_filter, "onlineFilterPopup", R.id.girls_only);
        shows(() -> list(radar), "dana", "gabi");

        // Tiles at first; the switch shows the list.
        GridView grid = (GridView) radar.getView().findViewById(R.id.users_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid holds the same two filtered users as the list, so both views show one filtered
        // set.
        assertEquals(2, grid.getCount());
        click(main, R.id.tile_selector);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, list(radar).getVisibility());

        // Pulled down, the list shows what changed on the server.
        server.accounts.byName("dana").avatar = "";
        // onRefresh is called directly, as a pull to refresh would call it. Dana's empty avatar
        // then drops her from the list.
        radar.onRefresh();
        shows(() -> list(radar), "gabi");
    }

    /** Clicks the segment of a tab. */
    private static void openTab(MainActivity main, String tag) {
        view(main, R.id.segmented).findViewWithTag(tag).performClick();
        // Idling the main looper runs the fragment work that the segment click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usersTabListsTheLastOnlineFirst() {
        pictures("ben", "chris", "dana", "gabi", "jonas");
        long now = System.currentTimeMillis();
        String[] seen = {"ben", "chris", "gabi", "dana", "jonas"};
        // Last online is set to now minus (i + 1) hours: ben 1 h, chris 2 h, gabi 3 h, dana 4 h
        // and jonas 5 h ago. This gives the expected most recent first order.
        for (int i = 0; i < seen.length; i++) server.accounts.byName(seen[i]).lastOnline = new Date(now - (i + 1) * 3_600_000L);
        // Registered 60 days ago, jonas is not new, so he only appears once the new users entry is
        // also chosen.
        server.accounts.byName("jonas").registered.setTime(now - 60 * 86_400_000L);
        MainActivity main = logIn("alex", "alex1234");
        openTab(main, "users");
        TileMenuFragment users = tab(main, "users");
        // Online, new and with a picture.
        shows(() -> list(users), "ben", "chris", "gabi");
        choose(main, users, R.id.online_filter, "onlineFilterPopup", R.id.online_only);
        // Dana is offline, so she only appears once the online entry is chosen, and she comes
        // after gabi because she was seen an hour earlier.
        shows(() -> list(users), "ben", "chris", "gabi", "dana");
        choose(main, users, R.id.online_filter, "onlineFilterPopup", R.id.new_users_only);
        shows(() -> list(users), "ben", "chris", "gabi", "dana", "jonas");
    }

    @Test
    public void theChosenLocationSortsTheRadar() {
        User alex = server.accounts.byName("alex");
        // The new location's id doubles as the id of its entry in the location filter popup (see
        // the choose call below).
        int hamburg = server.module(Profiles.class).addLocation(alex, "Hamburg", 53.5511, 9.9937, false).id;
        pictures("ben", "chris", "gabi");
        MainActivity main = logIn("alex", "alex1234");
        TileMenuFragment radar = tab(main, "radar");
        shows(() -> list(radar), "ben", "chris", "gabi");
        choose(main, radar, R.id.location_filter, "locFilterPopup", hamburg);
        shows(() -> list(radar), "chris", "ben", "gabi");
        // Choosing the location in the popup also makes it alex's current location on the server.
        assertEquals("Hamburg", server.module(Profiles.class).currentLocation(alex).name);
        assertEquals("256 km", ((UserInfo) list(radar).getItemAtPosition(1)).getDistance());
    }

    @Test
    public void scrollingLoadsPagesUpToTheAccountsLimit() {
        // 110 users are registered, with latitudes stepping 0.001 degrees north per index. Their
        // distance order therefore follows the index, so row 99 is user99.
        for (int i = 0; i < 110; i++) {
            JsonObject form = new JsonObject();
            form.addProperty("username", "user" + i);
            form.addProperty("password", "secret");
            form.addProperty("email", "user" + i + "@mail.example");
            form.addProperty("birthday", "1990-01-01");
            form.addProperty("sex", "1");
            form.addProperty("address_latitude", 52.5 + i / 1000.0);
            form.addProperty("address_longitude", 13.4);
            User user = server.accounts.register(form);
            user.avatar = "http://www.api-host.example/p/" + user.username + ".png";
            // A session makes each user online, which the radar's default filter requires.
            server.accounts.startSession(user);
        }
        MainActivity main = logIn("alex", "alex1234");
        TileMenuFragment radar = tab(main, "radar");
        // The list, not the tile grid, is shown before scrolling, because scrollToEnd drives the
        // list's own listener.
        click(main, R.id.tile_selector);
        waitUntil("the first page", () -> list(radar).getCount() == 50);
        scrollToEnd(list(radar));
        waitUntil("the second page", () -> list(radar).getCount() == 100);
        assertEquals("user99", ((UserInfo) list(radar).getItemAtPosition(99)).getName());
        // Without turbo no more than 100 users are shown.
        scrollToEnd(list(radar));
        // Idling lets any page request started by the third scroll finish before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, list(radar).getCount());
    }

    /** Flings the list to its end, as the list reports it to its scroll listener. */
    private static void scrollToEnd(ListView list) {
        // AbsListView keeps its listener in the private field mOnScrollListener, which is read by
        // reflection.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        // The call reports the first visible row as count minus 10, with 10 rows visible out of
        // count. With 50 rows that is rows 40 to 49, so the last row counts as visible.
        listener.onScroll(list, list.getCount() - 10, 10, list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void picturesWithoutTurboOfferTheUpgrade() {
        MainActivity main = logIn("alex", "alex1234");
        openTab(main, "pics");
        // Alex has no turbo in this test, so the pictures tab shows the upgrade layout instead of
        // pictures.
        assertTrue(view(main, R.id.upgrade_layout).isShown());
        click(main, R.id.upgrade);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.host) instanceof UpgradeFragment);
    }
}
