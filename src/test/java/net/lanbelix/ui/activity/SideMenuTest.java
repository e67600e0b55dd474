/*
 * Logs in once and walks the side menu, opening each entry by its title string. After each entry
 * it checks that the fragment in the host container has the class paired with that title and is
 * visible. All entries are checked one after another in the same session, in the order of the
 * table.
 */
package net.lanbelix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.ui.fragment.AboutUsFragment;
import net.lanbelix.ui.fragment.FacebookFragment;
import net.lanbelix.ui.fragment.UpgradeFragment;
import net.lanbelix.ui.fragment.UserOfAnHourFragment;
import net.lanbelix.ui.fragment.chat.MessagesFragment;
import net.lanbelix.ui.fragment.contacts.ContactsFragment;
import net.lanbelix.ui.fragment.followers.FollowersFragment;
import net.lanbelix.ui.fragment.guestbook.GuestBookFragment;
import net.lanbelix.ui.fragment.hugged.HuggedTabsFragment;
import net.lanbelix.ui.fragment.maintabs.MainTabsIosFragment;
import net.lanbelix.ui.fragment.search.SearchOptionsFragment;
import net.lanbelix.ui.fragment.settings.ProfileSettingsFragment;
import net.lanbelix.ui.fragment.voting.VotingTabsFragment;

import org.junit.Test;

public class SideMenuTest extends AppTest {

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = logIn("alex", "alex1234");
        // Each row pairs a menu title string resource with the fragment class it should put in the
        // host container. The casts in the loop rely on column zero holding an Integer resource
        // id.
        Object[][] entries = {
                {R.string.messages_title, MessagesFragment.class},
                {R.string.ab_title_contacts, ContactsFragment.class},
                {R.string.ab_title_followers, FollowersFragment.class},
                {R.string.ab_title_guestbook, GuestBookFragment.class},
                {R.string.footprints_hugged_title, HuggedTabsFragment.class},
                {R.string.side_menu_voting, VotingTabsFragment.class},
                {R.string.title_user_of_an_hour, UserOfAnHourFragment.class},
                {R.string.title_fb_live_system, FacebookFragment.class},
                {R.string.search_options, SearchOptionsFragment.class},
                {R.string.upgrade, UpgradeFragment.class},
                {R.string.side_menu_about, AboutUsFragment.class},
                {R.string.side_menu_radar, MainTabsIosFragment.class},
                // Settings has a back button in place of the menu button: last.
                {R.string.profile_settings_title, ProfileSettingsFragment.class}};
        for (Object[] entry : entries) {
            // openMenu picks the entry by its title, so the rows run in table order and each one
            // starts from the screen the previous one left open.
            openMenu(main, (Integer) entry[0]);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.host);
            // The title text is the assertion message, so a failure names the entry that opened
            // the wrong screen.
            assertEquals(main.getString((Integer) entry[0]), entry[1], shown.getClass());
            assertTrue(shown.isVisible());
        }
    }
}
