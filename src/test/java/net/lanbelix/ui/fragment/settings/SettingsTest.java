/*
 * Covers each settings page reached from the side menu's settings list. The tests log in, open a
 * page by its menu tag, change it, save it, then reopen it to check what it shows and what the
 * server stub stored. They also check password and user name changes, account info, the two
 * entries that only open the browser, and the photo check upload. The openSettings helper fills
 * the shared activity field, so it must run before open, save or pick.
 */
package net.lanbelix.ui.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import apistub.TurboApi;
import apistub.User;
import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.ui.activity.MainActivity;

public class SettingsTest extends AppTest {
    /**
     * Set only by openSettings; open, save and pick all read it, so calling them first fails on
     * null.
     */
    private MainActivity main;

    /** Logs in as alex and opens the settings menu from the side menu. */
    private void openSettings() {
        main = logIn("alex", "alex1234");
        openMenu(main, R.string.profile_settings_title);
    }

    /** Clicks the settings menu entry with the tag, once the menu has its settings. */
    private View open(String tag) {
        Fragment menu = main.getFragmentByTag("settings_tag");
        // The settings list is filled only after the menu fragment is resumed and has cleared its
        // "need_refresh" argument. A missing flag reads as true, so the wait continues until the
        // fragment stores false.
        waitUntil("the settings", () -> menu.isResumed() && !menu.getArguments().getBoolean("need_refresh", true));
        ListView list = (ListView) menu.getView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by their MenuItem tag, not by position, so reordering the menu
            // does not break the tests.
            if (tag.equals(((MenuItem) list.getAdapter().getItem(i)).getTag())) {
                list.performItemClick(null, i, i);
                view(main, R.id.menu);
                Fragment page = main.getFragmentByTag(tag);
                // Entries that only start another activity add no fragment under their tag, so
                // this returns null for them.
                return page == null ? null : page.getView();
            }
        }
        // An unknown tag fails the test at once instead of waiting.
        throw new AssertionError("no settings entry " + tag);
    }

    /** Clicks save on the page and waits for the "saved" toast. */
    private void save(View page, int id) {
        // Clearing the toasts first keeps a "saved" toast from an earlier page from ending this
        // wait before the click has been handled.
        ShadowToast.reset();
        page.findViewById(id).performClick();
        waitUntil("the settings to be saved", () -> main.getString(R.string.settings_saved).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String chosen(View page, int id) {
        // Reads the selected option's id, not its position. The test expects trend position 2 to
        // carry id "3" and delivery speed position 1 to carry id "2".
        return ((DropdownOption) ((Spinner) page.findViewById(id)).getSelectedItem()).getId();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private User alex() {
        return server.accounts.byName("alex");
    }

    @Test
    public void eachSettingsPageSavesAndShowsItsValuesAgain() {
        openSettings();
        View online = open("online_settings");
        ((Spinner) online.findViewById(R.id.trend)).setSelection(2);
        save(online, R.id.save);
        main.onBackPressed();
        // Checks the stored value on the server side before checking that the reopened page shows
        // it again.
        assertEquals("3", alex().settings.get("trend").getAsString());
        assertEquals("3", chosen(open("online_settings"), R.id.trend));
        main.onBackPressed();

        View options = open("additionals options");
        ((Spinner) options.findViewById(R.id.s_message_options_delivery_speed)).setSelection(1);
        ((CompoundButton) options.findViewById(R.id.cb_additional_options_show_guest_book)).setChecked(false);
        save(options, R.id.btn_additional_options_save);
        main.onBackPressed();
        options = open("additionals options");
        assertEquals("2", chosen(options, R.id.s_message_options_delivery_speed));
        assertFalse(((CompoundButton) options.findViewById(R.id.cb_additional_options_show_guest_book)).isChecked());
        main.onBackPressed();

        View dream = open("dream_type");
        ((SwitchCompat) dream.findViewById(R.id.dream_type_enable)).setChecked(true);
        ((Spinner) dream.findViewById(R.id.importance_character)).setSelection(2);
        save(dream, R.id.save);
        main.onBackPressed();
        dream = open("dream_type");
        assertTrue(((SwitchCompat) dream.findViewById(R.id.dream_type_enable)).isChecked());
        assertEquals("3", chosen(dream, R.id.importance_character));
        main.onBackPressed();

        View partner = open("partner_profile");
        type(main, R.id.partner_id, "2");
        save(partner, R.id.save);
        // Unlike the other pages, the partner page closes by itself after saving, so the test
        // waits for that instead of pressing back.
        waitUntil("the page to close itself", () -> !partner.isShown());
        // Partner id "2" is the account "ben" (the next test asserts that id), and the name field
        // shows it with a leading space.
        assertEquals(" ben", text(open("partner_profile"), R.id.partner_name));
        main.onBackPressed();

        View data = open("my_data");
        type(main, R.id.first_name, "Alex");
        type(main, R.id.city, "Berlin");
        save(data, R.id.save);
        main.onBackPressed();
        data = open("my_data");
        assertEquals("Alex", text(data, R.id.first_name));
        assertEquals("Berlin", text(data, R.id.city));
    }

    @Test
    public void aNewPasswordLogsInAndTheOldOneNoLonger() {
        openSettings();
        open("modify_account");
        type(main, R.id.current_password, "alex1234");
        type(main, R.id.new_password, "secret99");
        type(main, R.id.repeat_password, "secret99");
        click(main, R.id.save);
        // Saving a new password sends the app back to the login screen.
        LoginActivity login = next(main, LoginActivity.class);

        type(login, R.id.username, "alex");
        type(login, R.id.password, "alex1234");
        // Cleared so that the wait below sees only the toast from this login attempt.
        ShadowToast.reset();
        click(login, R.id.login);
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        // After the refused login, the test takes the next login activity before trying again with
        // the new password.
        login = next(login, LoginActivity.class);
        type(login, R.id.username, "alex");
        type(login, R.id.password, "secret99");
        click(login, R.id.login);
        // Reaching the main screen with the new password shows the user's name in the side drawer.
        assertEquals("alex", text(enterMain(login).findViewById(R.id.left_drawer), R.id.name));
    }

    /** Without the right current password, or with a name someone has, nothing changes. */
    @Test
    public void aWrongPasswordOrATakenNameChangesNothing() {
        openSettings();
        open("modify_account");
        type(main, R.id.current_password, "wrong");
        type(main, R.id.new_username, "alexander");
        type(main, R.id.repeat_username, "alexander");
        click(main, R.id.save);
        // The first attempt fails on the current password even though both name fields agree.
        waitUntil("the refusal", () -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(main, R.id.current_password, "alex1234");
        type(main, R.id.new_username, "ben");
        type(main, R.id.repeat_username, "ben");
        click(main, R.id.save);
        // The second attempt has the right password but a name that is already in use. Its toast
        // text differs from the first, so the wait needs no reset.
        waitUntil("the refusal", () -> "This user name is already taken".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt changed the server's record: the password is the old one and the name
        // still belongs to account 2.
        assertEquals("alex1234", alex().password);
        assertEquals(2, server.accounts.byName("ben").id);
    }

    @Test
    public void accountInfoShowsTheStatsAndTheSelfServiceLinksOpenTheBrowser() {
        openSettings();
        View info = open("account_info");
        // The registration date is shown formatted as year-month-day, so the expected text is
        // built the same way from the stored date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(alex().registered), text(info, R.id.registered_time));
        assertEquals("0", text(info, R.id.days_number));
        main.onBackPressed();

        ShadowActivity activity = shadowOf(main);
        // This entry opens no page and starts a view intent. getNextStartedActivity takes intents
        // off the shadow's queue, so each check sees only the intent started after it.
        open("change_age_tag");
        Intent page = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://datingsite.example/selfservice/", page.getDataString());

        open("delete_account_tag");
        // Deleting the account first asks for confirmation, and the browser opens only after the
        // positive button is pressed.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        page = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://datingsite.example/selfservice/", page.getDataString());
    }

    @Test
    public void photoCheckSendsFrontAndBack() throws IOException {
        openSettings();
        View check = open("fake_check");
        click(main, R.id.btn_fake_check_save);
        // Saving with neither picture chosen shows a toast right away and sends nothing.
        assertEquals(main.getString(R.string.please_upload), ShadowToast.getTextOfLatestToast());
        pick(check.findViewById(R.id.iv_fake_check_front));
        pick(check.findViewById(R.id.iv_fake_check_back));
        click(main, R.id.btn_fake_check_save);
        waitUntil("the pictures to be sent", () -> main.getString(R.string.fake_check_pic_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(alex().flag("is_fake_checked"));
        // The stub keeps the two uploaded pictures as front and back byte arrays, and both must
        // hold data.
        byte[][] pictures = server.module(TurboApi.class).fakeCheck(alex());
        assertTrue(pictures[0].length > 0 && pictures[1].length > 0);
    }

    /** Picks a picture from the gallery for the image view, through its context menu. */
    private void pick(View image) throws IOException {
        // Both calls write the same cache file. Each upload is read back before the next call
        // overwrites it, because pick waits for the image to change.
        File file = new File(main.getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small 40 by 30 PNG is enough for the picker to decode and show.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Kept by reference, so the wait below ends only once the view holds a new drawable.
        Drawable placeholder = ((ImageView) image).getDrawable();
        image.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the picture menu", menu);
        // Item 1 of the picture menu is the gallery choice; the next line confirms this, since it
        // must start an ACTION_GET_CONTENT request.
        menu.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Answers the gallery request with the file's Uri, as if the user had picked it.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil("the picture", () -> ((ImageView) image).getDrawable() != placeholder);
    }
}
