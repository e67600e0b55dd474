/*
 * Drives the contacts and relation screens end to end under Robolectric: every test logs in as
 * alex and seeds server state with posts made as alex or as other users. It then taps through
 * profile menus, dialogs and lists, and checks both the widgets and the records kept by the server
 * modules (RelationsApi, Profiles, GuestbookApi). The static helpers at the bottom wait for a
 * fragment under a tag to be visible, or for a list adapter to reach an exact count, before any
 * rows are read. Popup menus are reached through reflected "popup" fields. The main looper is
 * idled after a tap so that posted work runs before the next step.
 */
package net.lanbelix.ui.fragment.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.support.v7.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import apistub.ApiServer;
import apistub.GuestbookApi;
import apistub.Profiles;
import apistub.RelationsApi;
import apistub.TurboApi;
import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.UserProfileHandler;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.fragment.hugged.AbstractHuggFragment;
import net.lanbelix.ui.fragment.hugged.HuggedTabsFragment;
import net.lanbelix.ui.widget.DialogIgnoreUser;
import net.lanbelix.utils.PrefUtils;

import static org.robolectric.Shadows.shadowOf;
import static net.lanbelix.ui.fragment.UsersLists.current;
import static net.lanbelix.ui.fragment.UsersLists.shows;

/** Contacts, ignores, reports, hugs, footprints, heartbeats, followers, guestbooks: jobs 23-35. */
public class RelationsTest extends AppTest {

    @Test
    public void contactsListOnlineFriendsAndUnignoreAUser() {
        MainActivity main = logIn("alex", "alex1234");
        // Both friends and the ignore are stored before the contacts screen opens, so its first
        // load already includes them.
        asMe(main, "/add_friend", "\"friend_id\":2,\"smile_id\":\"3\",\"note\":\"from the gym\"");
        asMe(main, "/add_friend", "\"friend_id\":4");
        asMe(main, "/ignored_users/ignore", "\"ignored_id\":3,\"smile_id\":2,\"note\":\"rude\"");
        Fragment contacts = openMenu(main, "contacts_tag");
        // The list starts with the friends online: ben, not dana.
        AbsListView friends = list(contacts, "contacts_friends", 1);
        assertEquals("ben", userAt(friends, 0).getName());
        assertEquals("from the gym", userAt(friends, 0).getNote());
        assertEquals("3", userAt(friends, 0).getSmileId());
        // Switching to the ignored tab: its page is looked up by the same tag, and list waits for
        // it to be shown.
        contacts.getView().findViewWithTag("contacts_ignored").performClick();
        AbsListView ignored = list(contacts, "contacts_ignored", 1);
        assertEquals("rude", userAt(ignored, 0).getNote());
        // In an ignored row the begin_chat view opens a confirmation; its positive button removes
        // the ignore, which both the adapter count and RelationsApi then reflect.
        row(ignored, 0).findViewById(R.id.begin_chat).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the ignored list emptied", () -> ignored.getAdapter().getCount() == 0);
        assertFalse(relations().ignores(user("alex"), user("chris")));
    }

    @Test
    public void friendsListFiltersSortsAndSearches() {
        MainActivity main = logIn("alex", "alex1234");
        // Ids 2, 4 and 7 are ben, dana and gabi; only ben and gabi are online, hence the count of
        // 2 before any filter.
        for (int id : new int[] {2, 4, 7}) asMe(main, "/add_friend", "\"friend_id\":" + id);
        Fragment contacts = openMenu(main, "contacts_tag");
        AbsListView friends = list(contacts, "contacts_friends", 2);
        assertEquals("ben gabi", names(friends));
        AbstractContactFragment tab = (AbstractContactFragment) contacts.getChildFragmentManager().findFragmentByTag("contacts_friends");
        // The filter and sorting popups are fields of the tab fragment, so their items are fired
        // directly instead of opening the menus.
        tab.onlineFilterPopup.getMenu().performIdentifierAction(R.id.all, 0);
        waitUntil("all friends", () -> friends.getAdapter().getCount() == 3);
        tab.sortingPopup.getMenu().performIdentifierAction(R.id.z_a, 0);
        waitUntil("Z-A", () -> "gabi dana ben".equals(names(friends)));
        // Only dana matches "AN", so the search ignores case; passing true submits the query.
        tab.searchView.setQuery("AN", true);
        waitUntil("the search", () -> "dana".equals(names(friends)));
    }

    @Test
    public void addsEditsAndRemovesAFriendFromTheProfile() {
        MainActivity main = logIn("alex", "alex1234");
        openProfile(main, 2);
        // The "+" icon opens a dialog whose add_friends entry replaces the profile with the
        // add_friend_tag screen.
        click(main, R.id.add_icon);
        dialogClick(R.id.add_friends);
        View form = shown(main, "add_friend_tag").getView();
        // The save button gets its listener only once the form has loaded, so clicks before that
        // would do nothing.
        waitUntil("the form", () -> form.findViewById(R.id.save).hasOnClickListeners());
        ((CheckBox) form.findViewById(R.id.best_friend_cb)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.has_heart_cb)).setChecked(true);
        // Picking "4.png" is what makes the stored smileId "4".
        pickEmotion((GridView) form.findViewById(R.id.emotions_grid), "4.png");
        form.findViewById(R.id.save).performClick();
        waitUntil("the friend saved", () -> "Friend saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        RelationsApi.Friend friend = relations().friend(user("alex"), user("ben"));
        assertTrue(friend.best && friend.heart && !friend.secret);
        assertEquals("4", friend.smileId);
        // The form reloads as a friend's (from /profile_friend): Edit, and Delete shown.
        waitUntil("the edit form", () -> "Edit".equals(((TextView) form.findViewById(R.id.save)).getText().toString()));
        assertTrue(((CheckBox) form.findViewById(R.id.best_friend_cb)).isChecked());
        ((CheckBox) form.findViewById(R.id.stored_as_secret_cb)).setChecked(true);
        form.findViewById(R.id.save).performClick();
        waitUntil("the friend updated", () -> "Friend updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(relations().friend(user("alex"), user("ben")).secret);
        form.findViewById(R.id.delete).performClick();
        waitUntil("the friend removed", () -> relations().friend(user("alex"), user("ben")) == null);

        // Back on the profiles, dana's form starts without ben's emotion.
        main.onBackPressed();
        // Two back presses are needed before dana's profile is opened from a fresh state.
        main.onBackPressed();
        openProfile(main, 4);
        click(main, R.id.add_icon);
        dialogClick(R.id.add_friends);
        View danas = shown(main, "add_friend_tag").getView();
        waitUntil("the form", () -> danas.findViewById(R.id.save).hasOnClickListeners());
        danas.findViewById(R.id.save).performClick();
        waitUntil("dana saved", () -> relations().friend(user("alex"), user("dana")) != null);
        assertEquals("", relations().friend(user("alex"), user("dana")).smileId);
    }

    @Test
    public void ignoresAUserFromTheProfile() {
        MainActivity main = logIn("alex", "alex1234");
        openProfile(main, 3);
        click(main, R.id.add_icon);
        dialogClick(R.id.ignore_user);
        // The ignore dialog appears asynchronously, so the test waits for the latest dialog to be
        // a DialogIgnoreUser before reading its fields.
        waitUntil("the ignore dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogIgnoreUser);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_ignore_note_et)).setText("spam");
        pickEmotion((GridView) dialog.findViewById(R.id.emotions_grid), "4.png");
        dialogClick(R.id.dialog_ignore_save_btn);
        waitUntil("the ignore stored", () -> relations().ignores(user("alex"), user("chris")));
        // Profiles.userInfo gives what alex sees of chris, which carries the note and smile_id of
        // the ignore.
        JsonObject shown = server.module(Profiles.class).userInfo(user("alex"), user("chris"));
        assertEquals("spam", shown.get("note").getAsString());
        assertEquals("4", shown.get("smile_id").getAsString());
    }

    @Test
    public void savingAnIgnoreAgainWithoutAPickKeepsItsEmotion() {
        MainActivity main = logIn("alex", "alex1234");
        // The existing ignore has smile_id 2; the second save sets only a new note, and the
        // emotion must still read "2".
        asMe(main, "/ignored_users/ignore", "\"ignored_id\":3,\"smile_id\":2,\"note\":\"rude\"");
        openProfile(main, 3);
        click(main, R.id.add_icon);
        dialogClick(R.id.ignore_user);
        waitUntil("the ignore dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogIgnoreUser);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ignore_note_et)).setText("spam");
        dialogClick(R.id.dialog_ignore_save_btn);
        Profiles profiles = server.module(Profiles.class);
        waitUntil("the new note", () -> profiles.userInfo(user("alex"), user("chris")).get("note").getAsString().equals("spam"));
        assertEquals("2", profiles.userInfo(user("alex"), user("chris")).get("smile_id").getAsString());
    }

    @Test
    public void ignoresAUserFromARadarRowAsKnownPersonally() {
        // The avatar is set before logging in, so the radar load already returns it.
        user("chris").avatar = "http://www.api-host.example/p/chris.png";
        MainActivity main = logIn("alex", "alex1234");
        click(main, R.id.tile_selector);
        // shows waits until the current radar list holds chris, whose row is then at position 0.
        ListView radar = shows(() -> current(main), "chris");
        radar.getChildAt(0).findViewById(R.id.ignore).performClick();
        waitUntil("the ignore dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogIgnoreUser);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ignore_known_cb)).setChecked(true);
        dialogClick(R.id.dialog_ignore_save_btn);
        waitUntil("the ignore stored", () -> relations().ignores(user("alex"), user("chris")));
        assertEquals(1, server.module(Profiles.class).userInfo(user("alex"), user("chris")).get("is_known_personally").getAsInt());
    }

    @Test
    public void reportsTwoUsers() {
        MainActivity main = logIn("alex", "alex1234");
        // Reports chris (id 3), then dismisses the "Report sent" dialog and leaves the form and
        // profile before reporting ben.
        report(main, 3, "Sends links to everyone");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        main.onBackPressed();
        main.onBackPressed();
        report(main, 2, "Asks for money");
        // Reports keep their sending order; type "2" comes from the spinner position 2 chosen in
        // report.
        RelationsApi.Report report = relations().reports().get(0);
        assertEquals(3, report.to);
        assertEquals("2", report.type);
        assertEquals("Sends links to everyone", report.longText);
        assertEquals(2, relations().reports().get(1).to);
        assertEquals("Asks for money", relations().reports().get(1).longText);
    }

    /** From the user's profile "+" menu: "Report user", the third reason, both texts, send. */
    private static void report(MainActivity main, int userId, String details) {
        openProfile(main, userId);
        click(main, R.id.add_icon);
        dialogClick(R.id.report_user);
        View form = shown(main, "report_tag").getView();
        Spinner type = (Spinner) form.findViewById(R.id.type_of_messages);
        // The report types load asynchronously, so setSelection would have nothing to select
        // before the adapter is set.
        waitUntil("the report types", () -> type.getAdapter() != null);
        type.setSelection(2);
        ((EditText) form.findViewById(R.id.short_description)).setText("Spam");
        ((EditText) form.findViewById(R.id.detailed_description)).setText(details);
        // Resetting first means the wait below can only be satisfied by the dialog from this
        // submit, not by one left over from an earlier report.
        ShadowAlertDialog.reset();
        form.findViewById(R.id.submit_ticket).performClick();
        waitUntil("the report sent", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Report sent".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void showsAUsersFriendsButNotTheSecretOnes() {
        MainActivity main = logIn("alex", "alex1234");
        // Ben saves chris openly and gabi (id 7) as secret; only chris may appear on ben's friends
        // screen.
        as("ben", "/add_friend", "\"friend_id\":3");
        as("ben", "/add_friend", "\"friend_id\":7,\"stored_as_secret\":true");
        Fragment profile = openProfile(main, 2);
        // Position 1 of ben's profile menu opens his friends list.
        profileMenu(main, profile, 1);
        Fragment screen = shown(main, "user_friends_tag");
        AbsListView friends = list(screen, null, 1);
        assertEquals("chris", names(friends));

        // A search there is gone when the list is opened again.
        ((AbstractContactFragment) screen).searchView.setQuery("zzz", true);
        waitUntil("the search", () -> friends.getAdapter().getCount() == 0);
        main.onBackPressed();
        main.onBackPressed();
        profileMenu(main, openProfile(main, 2), 1);
        assertEquals("chris", names(list(shown(main, "user_friends_tag"), null, 1)));
    }

    @Test
    public void hugsAndLeavesFootprintsOnAProfile() {
        MainActivity main = logIn("alex", "alex1234");
        openProfile(main, 2);
        click(main, R.id.bear_icon);
        // The bear icon loses its click listener once the hug is stored, which is what the wait
        // uses as its signal.
        waitUntil("the bear to turn active", () -> !view(main, R.id.bear_icon).hasOnClickListeners());
        assertEquals(1, relations().hugsReceived(user("ben")));
        click(main, R.id.footprint_icon);
        GridView kinds = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_fp_grid);
        // Kinds at grid positions 1 and 2 are stored as footprint1 2 and footprint2 3, that is
        // position plus one; rows are built fresh and clicked directly.
        kinds.getAdapter().getView(1, null, kinds).performClick();
        kinds.getAdapter().getView(2, null, kinds).performClick();
        dialogClick(R.id.dialog_fp_save_btn);
        waitUntil("the footprints shown", () -> view(main, R.id.footprints2).getVisibility() == View.VISIBLE);
        JsonObject seen = server.module(Profiles.class).userProfile(user("alex"), user("ben"));
        assertEquals(2, seen.get("footprint1").getAsInt());
        assertEquals(3, seen.get("footprint2").getAsInt());
        assertTrue(seen.get("hugged").getAsBoolean());
    }

    @Test
    public void footprintsAndHugsListsGivenAndReceived() {
        MainActivity main = logIn("alex", "alex1234");
        // Ben leaves footprints 1 and 4 on alex and hugs him; alex leaves footprint 5 on chris, so
        // chris is the only entry on alex's given list.
        as("ben", "/footprints/update", "\"user_id\":\"1\",\"footprint1\":\"1\",\"footprint2\":\"4\"");
        as("ben", "/cuddle", "\"user_id\":1");
        asMe(main, "/footprints/update", "\"user_id\":\"3\",\"footprint1\":\"5\",\"footprint2\":\"0\"");
        // These static flags survive from earlier tests; clearing both makes the footprint and hug
        // tabs start on the given list, which is why chris shows first.
        HuggedTabsFragment.FOOT_FILTER_OBTAIN = false;
        HuggedTabsFragment.HUG_FILTER_OBTAIN = false;
        // Ben's guestbook is closed: his menu lacks it, and "Footprints" is its third entry.
        user("ben").settings.addProperty("disable_guest_book", true);
        profileMenu(main, openProfile(main, 2), 2);
        Fragment tabs = shown(main, "footprints_hugs");
        AbsListView given = list(tabs, "footprint", 1);
        assertEquals("chris", names(given));
        // show_footprints opens the footprints alex left on chris; delete_all removes them and
        // closes that screen.
        row(given, 0).findViewById(R.id.show_footprints).performClick();
        Fragment footprints = shown(main, "footprints_tag");
        click(main, R.id.delete_all);
        waitUntil("the footprints screen to close", () -> !footprints.isVisible());
        assertEquals(0, relations().footprintsReceived(user("chris")));
        // After the delete, the given footprint list must be empty before the received list is
        // chosen.
        list(tabs, "footprint", 0);
        // The obtained entry switches the tab to received, where ben appears with his footprints
        // "1" and "4".
        popupChoice((AbstractHuggFragment) shown(tabs, "footprint"), R.id.obtained);
        waitUntil("the footprints received", () -> "ben".equals(names(tabs, "footprint")));
        assertEquals(Arrays.asList("1", "4"), userAt(listOf(tabs, "footprint"), 0).getFootprints());
        tabs.getView().findViewWithTag("hugged").performClick();
        list(tabs, "hugged", 0);
        popupChoice((AbstractHuggFragment) shown(tabs, "hugged"), R.id.obtained);
        waitUntil("the hugs received", () -> "ben".equals(names(tabs, "hugged")));
        AbsListView received = listOf(tabs, "hugged");
        // Alex has not hugged ben back yet; tapping hug_status does so, giving ben one received
        // hug.
        assertFalse(userAt(received, 0).getHugged());
        row(received, 0).findViewById(R.id.hug_status).performClick();
        waitUntil("the hug back", () -> relations().hugsReceived(user("ben")) == 1);
    }

    @Test
    public void hidesMyVisitAsATurboMember() {
        // Alex is granted Turbo before logging in, so the login already knows about it.
        server.module(TurboApi.class).grantTurbo(user("alex"), 1);
        MainActivity main = logIn("alex", "alex1234");
        openProfile(main, 2);
        click(main, R.id.eye_icon);
        // As with the bear, the eye icon drops its listener once the visit is hidden.
        waitUntil("the eye to turn off", () -> !view(main, R.id.eye_icon).hasOnClickListeners());
        assertTrue(relations().visitHidden(user("alex"), user("ben")));
    }

    @Test
    public void hidingAVisitIsForTurboMembersOnly() {
        MainActivity main = logIn("alex", "alex1234");
        openProfile(main, 2);
        click(main, R.id.eye_icon);
        // Without Turbo the click only shows the sorry toast, and no hidden visit is stored.
        assertEquals(main.getString(R.string.sorry_no_turbo), ShadowToast.getTextOfLatestToast());
        assertFalse(relations().visitHidden(user("alex"), user("ben")));
    }

    @Test
    public void heartbeatsCountAndRemoveOne() {
        MainActivity main = logIn("alex", "alex1234");
        // Ben and chris each give alex a heart, so the heartbeats title reads "Heartbeats (2)".
        as("ben", "/add_friend", "\"friend_id\":1,\"give_heart\":true");
        as("chris", "/add_friend", "\"friend_id\":1,\"give_heart\":true");
        // Null profile and id 0 open alex's own profile, tagged "user_profile_tag" with no id
        // appended; position 2 of its menu is Heartbeats.
        main.showUserProfile(null, null, 0);
        profileMenu(main, shown(main, "user_profile_tag"), 2);
        Fragment heartbeats = shown(main, "heartbeats_tag");
        AbsListView list = list(heartbeats, null, 2);
        // The title view is a private field of the heartbeats fragment, read by reflection.
        TextView title = ReflectionHelpers.getField(heartbeats, "title");
        assertEquals("Heartbeats (2)", title.getText().toString());
        // Chris, who gave the later heart, is listed first, so deleting row 0 clears chris's heart
        // flag and the title drops to 1.
        assertEquals("chris ben", names(list));
        row(list, 0).findViewById(R.id.delete).performClick();
        waitUntil("one heartbeat left", () -> "Heartbeats (1)".equals(title.getText().toString()));
        assertFalse(relations().friend(user("chris"), user("alex")).heart);
    }

    @Test
    public void followersWhoSavedAndWhoIgnoreMe() {
        MainActivity main = logIn("alex", "alex1234");
        // Gabi saves alex as secret and chris ignores alex; the saved-me tab lists only ben, and
        // the ignored-me tab lists only chris.
        as("ben", "/add_friend", "\"friend_id\":1");
        as("gabi", "/add_friend", "\"friend_id\":1,\"stored_as_secret\":true");
        as("chris", "/ignored_users/ignore", "\"ignored_id\":1,\"smile_id\":1");
        Fragment followers = openMenu(main, "followers_tag");
        assertEquals("ben", names(list(followers, "followers_saved_me", 1)));
        followers.getView().findViewWithTag("followers_ignored_me").performClick();
        assertEquals("chris", names(list(followers, "followers_ignored_me", 1)));
    }

    @Test
    public void myGuestbookConfirmsAndRemovesEntries() {
        MainActivity main = logIn("alex", "alex1234");
        as("ben", "/guest_book/send", "\"user_id\":1,\"message\":\"Hello alex\"");
        as("chris", "/guest_book/send", "\"user_id\":1,\"message\":\"Hi\"");
        asMe(main, "/guest_book/send", "\"user_id\":4,\"message\":\"Hi dana\"");
        Fragment guestbook = openMenu(main, "guestbook");
        // Two entries were written for alex; group 0 is the newest one, chris's "Hi".
        ExpandableListView forMe = entries(guestbook, "guestbook_for_me", 2);
        View newest = forMe.getExpandableListAdapter().getGroupView(0, false, null, forMe);
        assertEquals("Hi", ((TextView) newest.findViewById(R.id.message)).getText().toString());
        newest.findViewById(R.id.confirm).performClick();
        waitUntil("the entry confirmed", () -> relations(GuestbookApi.class).entriesFor(user("alex")).get(0).confirmed);
        // Deleting group 1 (ben's entry) leaves one entry on the server.
        forMe.getExpandableListAdapter().getGroupView(1, false, null, forMe).findViewById(R.id.delete).performClick();
        waitUntil("the entry removed", () -> relations(GuestbookApi.class).entriesFor(user("alex")).size() == 1);
        guestbook.getView().findViewWithTag("guestbook_from_me").performClick();
        ExpandableListView fromMe = entries(guestbook, "guestbook_from_me", 1);
        // Groups of the from-me tab are UserInfo objects for the owners of the guestbooks written
        // in.
        assertEquals("dana", ((UserInfo) fromMe.getExpandableListAdapter().getGroup(0)).getName());
    }

    @Test
    public void writesInAUsersGuestbook() {
        MainActivity main = logIn("alex", "alex1234");
        // Position 0 of ben's profile menu is his guestbook while it is open, unlike the closed
        // guestbook case, where Footprints moves up.
        profileMenu(main, openProfile(main, 2), 0);
        Fragment guestbook = shown(main, "user_guestbook_tag");
        // The first load answers before the post's reload, so it can't hide the new entry.
        entries(guestbook, null, 0);
        ((EditText) guestbook.getView().findViewById(R.id.message_input)).setText("Nice profile");
        guestbook.getView().findViewById(R.id.send_msg).performClick();
        waitUntil("the posted dialog", () -> main.getString(R.string.guestbook_success_message).equals(latestDialogMessage()));
        GuestbookApi.Entry entry = relations(GuestbookApi.class).entriesFor(user("ben")).get(0);
        // From is alex's user id, 1.
        assertEquals(1, entry.from);
        assertEquals("Nice profile", entry.text);
        // The writer sees the entry before ben confirms it.
        entries(guestbook, null, 1);
    }

    // Steps

    private RelationsApi relations() {
        return server.module(RelationsApi.class);
    }

    /**
     * A generic module lookup, used for GuestbookApi under the same helper name.
     */
    private <T extends ApiServer.Module> T relations(Class<T> type) {
        return server.module(type);
    }

    private apistub.User user(String name) {
        // Looks up the test account by name on the server.
        return server.accounts.byName(name);
    }

    /** The users list of a screen (or of its tab), once it holds the count of users. */
    static AbsListView list(Fragment screen, String tab, int count) {
        // With no tab the screen itself is the page; users lists on every page share the
        // messages_list id.
        Fragment page = tab == null ? screen : shown(screen, tab);
        AbsListView list = (AbsListView) page.getView().findViewById(R.id.messages_list);
        // The count must match exactly; a load that brings more or fewer rows never satisfies the
        // wait.
        waitUntil(count + " users", () -> list.getAdapter().getCount() == count);
        return list;
    }

    /** The guestbook list of a screen (or of its tab), once it holds the count of entries. */
    static ExpandableListView entries(Fragment screen, String tab, int count) {
        Fragment page = tab == null ? screen : shown(screen, tab);
        ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.users_exp_list);
        // The expandable adapter is checked for null first, since it is only set once the entries
        // arrive.
        waitUntil(count + " entries", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == count);
        return list;
    }

    /** The tab page under the tag, once shown. */
    static Fragment shown(Fragment tabs, String tag) {
        waitUntil(tag, () -> {
            Fragment page = tabs.getChildFragmentManager().findFragmentByTag(tag);
            // The page must exist, be visible and have a view before tests search inside it; it is
            // looked up again afterwards because the lambda returns only a boolean.
            return page != null && page.isVisible() && page.getView() != null;
        });
        return tabs.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The users list shown now on a screen (or on its tab). */
    static AbsListView listOf(Fragment screen, String tab) {
        Fragment page = tab == null ? screen : screen.getChildFragmentManager().findFragmentByTag(tab);
        // This method does not wait: it returns null when the page or its view is absent, so it
        // can be called inside waitUntil conditions before the page exists.
        return page == null || page.getView() == null ? null : (AbsListView) page.getView().findViewById(R.id.messages_list);
    }

    /** The names in the users list shown now on a screen (or on its tab). */
    static String names(Fragment screen, String tab) {
        AbsListView list = listOf(screen, tab);
        // An empty string stands for "no list yet", which never equals an expected name, so the
        // waiting condition simply stays false.
        return list == null || list.getAdapter() == null ? "" : names(list);
    }

    static UserInfo userAt(AbsListView list, int position) {
        return (UserInfo) list.getAdapter().getItem(position);
    }

    static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String names(AbsListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins names with single spaces in adapter order, for example "gabi dana ben" after
            // Z-A sorting.
            names.append(i == 0 ? "" : " ").append(userAt(list, i).getName());
        }
        return names.toString();
    }

    /** Chooses an entry of the list's menu (given or received). */
    static void popupChoice(AbstractHuggFragment list, int item) {
        // The given or received menu is the fragment's private popup field; firing the item and
        // idling the main looper applies the switch.
        PopupMenu popup = ReflectionHelpers.getField(list, "popup");
        popup.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the user's profile as the profile openers do: /profile/user, then the profile screen. */
    static Fragment openProfile(MainActivity main, int userId) {
        // Mirrors how profiles are normally opened: the profile is fetched first and shown from
        // the handler's onSuccess; the screen's tag gets the id appended, for example
        // "user_profile_tag2".
        RequestManager.getInstance().getUserProfile(main, userId, new UserProfileHandler(main, main) {
            @Override
            protected void onSuccess(UserProfile profile) {
                main.showUserProfile(profile, null, 0);
            }
        });
        return shown(main, "user_profile_tag" + userId);
    }

    /** Waits until the screen under the tag is the one shown. */
    static Fragment shown(MainActivity main, String tag) {
        waitUntil(tag, () -> main.getFragmentByTag(tag).isVisible());
        return main.getFragmentByTag(tag);
    }

    /** Taps the side menu entry with the tag. */
    static Fragment openMenu(MainActivity main, String tag) {
        ListView menu = (ListView) view(main, R.id.menu);
        // Scans the whole menu and clicks each entry whose tag matches, passing a null view with
        // the position as both position and id.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (tag.equals(((MenuItem) menu.getAdapter().getItem(i)).getTag())) {
                menu.performItemClick(null, i, i);
            }
        }
        return shown(main, tag);
    }

    /** Taps the emotion with the picture's name in the grid of emotions. */
    static void pickEmotion(GridView emotions, String picture) {
        for (int i = 0; i < emotions.getAdapter().getCount(); i++) {
            // Grid items are picture file names; each match is clicked.
            if (picture.equals(emotions.getAdapter().getItem(i))) emotions.performItemClick(null, i, i);
        }
    }

    /** Taps a view of the dialog shown last. */
    static void dialogClick(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting that the latest dialog is showing makes a tap on an already closed dialog fail
        // the test instead of passing silently.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the profile's menu and taps the entry at the position. */
    static void profileMenu(MainActivity main, Fragment profile, int position) {
        click(main, R.id.menu_btn);
        // Two reflection hops: the profile's popup field holds an object whose own popup field is
        // the ListPopupWindow. Positions depend on which entries the menu has.
        Object popup = ReflectionHelpers.getField(profile, "popup");
        ListPopupWindow list = ReflectionHelpers.getField(popup, "popup");
        list.performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request with the signed-in user's token. */
    static void asMe(MainActivity main, String path, String json) {
        // Uses the token the app stored at login, so the request is made as the signed-in user.
        post(PrefUtils.getAuthToken(main), path, json);
    }
}
