package net.lanbelix.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.models.object.FbLiveItem;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserOfAnHourResponse;
import net.lanbelix.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import apistub.TurboApi;

public class FeaturesTest extends AppTest {

    @Test
    public void aboutUsShowsTheServersText() {
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.side_menu_about);
        TextView developer = (TextView) view(main, R.id.app_dev);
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
        waitUntil("the banner picture", () -> {
            banner.draw(screen);
            return banner.isShown() && banner.getDrawable() != null && banner.getDrawable().getIntrinsicWidth() == 320;
        });
        click(main, R.id.custom_banner);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.samplesite.example/advertise", browser.getDataString());
    }

    @Test
    public void aTurboAccountHasNoBanner() {
        server.module(TurboApi.class).grantTurbo(server.accounts.byName("alex"), 1);
        MainActivity main = logIn("alex", "alex1234");
        assertEquals(View.GONE, view(main, R.id.ads_layout).getVisibility());
    }

    @Test
    public void liveFeedShowsThePostsNewestFirst() {
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.title_fb_live_system);
        ListView feed = (ListView) view(main, R.id.lv_fb_live);
        waitUntil("the feed", () -> feed.getCount() == 3);
        assertEquals("chris", ((FbLiveItem) feed.getItemAtPosition(0)).source_name);
        assertEquals("gabi", ((FbLiveItem) feed.getItemAtPosition(1)).source_name);

        // A message sent with the app's request is the newest post when the feed opens again.
        boolean[] sent = new boolean[1];
        RequestManager.getInstance().fbLiveSendMessage("Anyone for a run?", main, new AuthHandler<Response>(main, Response.class) {
            @Override
            protected void onSuccess(Response response) {
                sent[0] = true;
            }
        });
        waitUntil("the message to be sent", () -> sent[0]);
        openMenu(main, R.string.side_menu_radar);
        openMenu(main, R.string.title_fb_live_system);
        ListView again = (ListView) view(main, R.id.lv_fb_live);
        waitUntil("the new post", () -> again.getCount() == 4);
        assertEquals("alex says Anyone for a run?", ((FbLiveItem) again.getItemAtPosition(0)).text);
    }

    @Test
    public void aVoteForTheUserOfTheHourCountsOnce() {
        server.accounts.byName("gabi").avatar = "http://www.api-host.example/p/gabi.png";
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.title_user_of_an_hour);
        UserOfAnHourFragment screen = (UserOfAnHourFragment) main.getFragmentByTag("user_of_an_hour_tag");
        waitUntil("the user of the hour", () -> ReflectionHelpers.getField(screen, "userOfAnHour") != null);
        assertEquals("gabi", ((UserOfAnHourResponse) ReflectionHelpers.getField(screen, "userOfAnHour")).user_name);
        View vote = view(main, R.id.btn_user_of_an_hour_vote);
        assertTrue(vote.isShown());
        click(main, R.id.btn_user_of_an_hour_vote);
        waitUntil("the vote", () -> vote.getVisibility() == View.GONE);

        // Shown again, the server knows the vote.
        openMenu(main, R.string.side_menu_radar);
        ReflectionHelpers.setField(screen, "userOfAnHour", null);
        openMenu(main, R.string.title_user_of_an_hour);
        waitUntil("the user of the hour", () -> ReflectionHelpers.getField(screen, "userOfAnHour") != null);
        UserOfAnHourResponse shown = ReflectionHelpers.getField(screen, "userOfAnHour");
        assertEquals(1, shown.votes);
        assertEquals(View.GONE, view(main, R.id.btn_user_of_an_hour_vote).getVisibility());
    }
}
