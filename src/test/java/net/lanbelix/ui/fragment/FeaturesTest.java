/*
 * Exercises several side-menu screens against the stub server: the about text, the app's own
 * banner and its link, the banner hidden for a turbo account, the live feed with posting, and the
 * vote for the user of the hour. Each test logs in, opens a screen with openMenu and polls with
 * waitUntil until the server's answer reaches the views. The post helper drives the feed's post
 * dialog for the feed test.
 */
package net.lanbelix.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.object.FbLiveItem;
import net.lanbelix.models.responses.UserOfAnHourResponse;
import net.lanbelix.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import apistub.TurboApi;

public class FeaturesTest extends AppTest {

    @Test
    public void aboutUsShowsTheServersText() {
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.side_menu_about);
        TextView developer = (TextView) view(main, R.id.app_dev);
        // The text arrives from the server after the fragment opens, so the test waits for a
        // non-empty value before comparing.
        waitUntil("the about text", () -> developer.getText().length() > 0);
        assertEquals("Lanbelix Apps", developer.getText().toString());
        assertEquals("www.samplesite.example", ((TextView) view(main, R.id.desktop_version)).getText().toString());
    }

    @Test
    public void withoutAnAdTheAppShowsItsOwnBanner() {
        MainActivity main = logIn("alex", "alex1234");
        ImageView banner = (ImageView) view(main, R.id.custom_banner);
        // The picture loads when the banner is drawn.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888));
        // Drawing inside the wait condition repeats on each poll, so the banner is drawn again
        // until it is shown with a drawable of the full width.
        waitUntil("the banner picture", () -> {
            banner.draw(screen);
            return banner.isShown() && banner.getDrawable() != null && banner.getDrawable().getIntrinsicWidth() == 320;
        });
        click(main, R.id.custom_banner);
        // Robolectric records the started activity instead of launching it, and
        // getNextStartedActivity returns that intent for inspection.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.samplesite.example/advertise", browser.getDataString());
    }

    @Test
    public void aTurboAccountHasNoBanner() {
        // Turbo is granted on the server before login, so the account data the app loads at login
        // already carries it.
        server.module(TurboApi.class).grantTurbo(server.accounts.byName("alex"), 1);
        MainActivity main = logIn("alex", "alex1234");
        assertEquals(View.GONE, view(main, R.id.ads_layout).getVisibility());
    }

    @Test
    public void liveFeedShowsThePostsNewestFirst() {
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.title_fb_live_system);
        ListView feed = (ListView) view(main, R.id.lv_fb_live);
        // The feed starts with three posts on the stub server; the first two are checked by source
        // name.
        waitUntil("the feed", () -> feed.getCount() == 3);
        assertEquals("chris", ((FbLiveItem) feed.getItemAtPosition(0)).source_name);
        assertEquals("gabi", ((FbLiveItem) feed.getItemAtPosition(1)).source_name);

        // Two posts through the bar's button and its dialog go to the top; an empty one sends nothing.
        post(main, "Anyone for a run?");
        post(main, "Tempelhof at six");
        waitUntil("the new posts", () -> feed.getCount() == 5);
        assertEquals("alex says Tempelhof at six", ((FbLiveItem) feed.getItemAtPosition(0)).text);
        assertEquals("alex says Anyone for a run?", ((FbLiveItem) feed.getItemAtPosition(1)).text);
        // No wait follows this post; the reload below still finds five posts, which shows the
        // server got nothing from it.
        post(main, "");

        // Opened again, the feed shows what the server holds.
        openMenu(main, R.string.side_menu_radar);
        openMenu(main, R.string.title_fb_live_system);
        ListView again = (ListView) view(main, R.id.lv_fb_live);
        // Waiting on the top row's source as well as the count makes the check pass only once the
        // newest post heads the reloaded list.
        waitUntil("the feed again", () -> again.getCount() == 5 && ((FbLiveItem) again.getItemAtPosition(0)).source_name.equals("alex"));
        assertEquals("alex says Tempelhof at six", ((FbLiveItem) again.getItemAtPosition(0)).text);
        assertEquals("alex says Anyone for a run?", ((FbLiveItem) again.getItemAtPosition(1)).text);
    }

    /**
     * Clicks the bar's post button, types into the EditText of the latest alert dialog, confirms
     * with the positive button and waits until the dialog closes; callers then wait on the list
     * itself.
     */
    private static void post(MainActivity main, String text) {
        click(main, R.id.ib_title_fb_live);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void aVoteForTheUserOfTheHourCountsOnce() {
        // Gives that account an avatar before login; the screen is then expected to show it as
        // user of the hour.
        server.accounts.byName("gabi").avatar = "http://www.api-host.example/p/gabi.png";
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.title_user_of_an_hour);
        // The fragment is found by its tag so its private userOfAnHour field can be read through
        // reflection; the field stays null until the server answer is stored.
        UserOfAnHourFragment screen = (UserOfAnHourFragment) main.getFragmentByTag("user_of_an_hour_tag");
        waitUntil("the user of the hour", () -> ReflectionHelpers.getField(screen, "userOfAnHour") != null);
        assertEquals("gabi", ((UserOfAnHourResponse) ReflectionHelpers.getField(screen, "userOfAnHour")).user_name);
        View vote = view(main, R.id.btn_user_of_an_hour_vote);
        assertTrue(vote.isShown());
        click(main, R.id.btn_user_of_an_hour_vote);
        // The vote button is hidden once the vote has gone through.
        waitUntil("the vote", () -> vote.getVisibility() == View.GONE);

        // Shown again, the server knows the vote.
        openMenu(main, R.string.side_menu_radar);
        // Clearing the field means the next wait, which polls this same fragment object, passes
        // only after the reopened screen has stored a fresh answer.
        ReflectionHelpers.setField(screen, "userOfAnHour", null);
        openMenu(main, R.string.title_user_of_an_hour);
        waitUntil("the user of the hour", () -> ReflectionHelpers.getField(screen, "userOfAnHour") != null);
        UserOfAnHourResponse shown = ReflectionHelpers.getField(screen, "userOfAnHour");
        // The fresh answer counts one vote, and the button stays hidden after the reload.
        assertEquals(1, shown.votes);
        assertEquals(View.GONE, view(main, R.id.btn_user_of_an_hour_vote).getVisibility());
    }
}
