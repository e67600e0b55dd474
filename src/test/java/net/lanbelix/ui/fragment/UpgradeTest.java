/*
 * Tests the upgrade screen's purchase flow: the feature list and price, an unfinished purchase, a
 * paid month and a paid ad removal through the PaidIabHelper shadow, a purchase whose payload does
 * not match, and the server refusing a purchase of another package. Most tests open the screen
 * with openUpgrade, which logs in and waits for the feature adapter, then check both the views and
 * the profile the stub server holds. The shadow's static forgedPayload flag is shared by all tests
 * in the run, so it is reset after each one.
 */
package net.lanbelix.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apistub.Profiles;
import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.billing.PaidIabHelper;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.PurchaseHandler;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.utils.PrefUtils;

public class UpgradeTest extends AppTest {

    @After
    public void payHonestly() {
        // Resets the static flag set by aPurchaseWithAnotherPayloadIsNotRecorded so it does not
        // carry into the next test.
        PaidIabHelper.forgedPayload = false;
    }

    private JsonObject profile(String name) {
        // Reads the profile straight from the stub server, so assertions see what the server
        // recorded rather than what the app shows.
        return server.module(Profiles.class).myProfile(server.accounts.byName(name));
    }

    private MainActivity openUpgrade() {
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.upgrade);
        ExpandableListView list = (ExpandableListView) view(main, R.id.fr_upgrade_features_lv);
        // The adapter is set only after the features load, so a non-null adapter marks the screen
        // as ready.
        waitUntil("the turbo features", () -> list.getExpandableListAdapter() != null);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    @Test
    public void showsTheFeaturesAndEndsUnpaid() {
        MainActivity main = openUpgrade();
        ExpandableListAdapter features = ((ExpandableListView) view(main, R.id.fr_upgrade_features_lv)).getExpandableListAdapter();
        // Seven feature groups are expected, the first one titled by its feature name.
        assertEquals(7, features.getGroupCount());
        assertEquals("Latest pictures", ((TextView) features.getGroupView(0, false, null, null)).getText().toString());
        assertEquals("1 month for 4.99 $", text(main, R.id.fr_upgrade_cheap_price_tv));

        // Without the PaidIabHelper shadow the purchase does not complete: the button stays
        // enabled and the server keeps turbo off.
        click(main, R.id.fr_upgrade_button);
        waitUntil("the store's answer", () -> "Purchase not completed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(main, R.id.fr_upgrade_button).isEnabled());
        assertFalse(profile("alex").get("turbo").getAsBoolean());
    }

    @Test
    @Config(shadows = PaidIabHelper.class, instrumentedPackages = "net.lanbelix.utils.billing")
    public void aPaidMonthMakesTurbo() {
        MainActivity main = openUpgrade();
        // Selects the one-month option before buying, so the recorded purchase data must name the
        // one-month product.
        click(main, R.id.fr_upgrade_cheap_br);
        click(main, R.id.fr_upgrade_button);
        waitUntil("the turbo package", () -> "Your package: Turbo".equals(text(main, R.id.fr_upgrade_current_package_tv)));
        assertTrue(((CompoundButton) view(main, R.id.fr_upgrade_cheap_br)).isChecked());
        // After the purchase the chosen option stays checked and the buy button is disabled.
        assertFalse(view(main, R.id.fr_upgrade_button).isEnabled());
        // The purchase data is stored both in the app's preferences and on the server.
        assertTrue(PrefUtils.getTurboStatus(main).getLast_purchase_turbo_data().contains("net.lanbelix.turbo.one.month"));
        JsonObject alex = profile("alex");
        assertTrue(alex.get("turbo").getAsBoolean());
        assertTrue(alex.get("last_purchase_turbo_data").getAsString().contains("net.lanbelix.turbo.one.month"));
    }

    @Test
    @Config(shadows = PaidIabHelper.class, instrumentedPackages = "net.lanbelix.utils.billing")
    public void paidAdRemovalTurnsAdsOff() {
        MainActivity main = openUpgrade();
        click(main, R.id.fr_remove_ads_ads_rb);
        click(main, R.id.fr_upgrade_button);
        // The ads option closing marks the end of the flow; the package stays Free and turbo stays
        // off, while the server turns advertising off.
        waitUntil("the ads option to close", () -> !view(main, R.id.fr_remove_ads_ads_rb).isEnabled());
        assertEquals("Your package: Free", text(main, R.id.fr_upgrade_current_package_tv));
        JsonObject alex = profile("alex");
        assertFalse(alex.get("advertising").getAsBoolean());
        assertFalse(alex.get("turbo").getAsBoolean());
    }

    /** A purchase with another payload than the app's last one is never sent to the server. */
    @Test
    @Config(shadows = PaidIabHelper.class, instrumentedPackages = "net.lanbelix.utils.billing")
    public void aPurchaseWithAnotherPayloadIsNotRecorded() {
        // Set before the screen opens, so the very first purchase already uses it.
        PaidIabHelper.forgedPayload = true;
        MainActivity main = openUpgrade();
        click(main, R.id.fr_upgrade_button);
        // Nothing visible changes when the purchase is dropped, so the test waits a fixed second
        // and then checks that the button is still enabled and the server has no turbo.
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
        assertTrue(view(main, R.id.fr_upgrade_button).isEnabled());
        assertFalse(profile("alex").get("turbo").getAsBoolean());
    }

    /** The server grants the months of the product bought, not the months the request names. */
    @Test
    public void aPurchaseOfAnotherPackageIsRefused() {
        MainActivity main = logIn("alex", "alex1234");
        // The request goes straight through RequestManager, bypassing the upgrade screen, with
        // purchase data naming the one-month product, so the server's own check decides.
        String oneMonth = "{\"productId\":\"net.lanbelix.turbo.one.month\",\"purchaseState\":0}";
        // A one-element array lets the anonymous handler set a flag that the waitUntil lambda can
        // read; both callbacks set it, so the wait ends on either answer.
        boolean[] done = new boolean[1];
        RequestManager.getInstance().purchaseTurbo(main, oneMonth, "signature", 1, 6, new PurchaseHandler(main, main) {
            @Override
            protected void onSuccess(Response response) {
                done[0] = true;
            }

            @Override
            protected void onFail() {
                done[0] = true;
            }
        });
        waitUntil("the server's answer", () -> done[0]);
        // The refusal reaches the user as a toast, and the profile keeps turbo off.
        assertEquals("The purchase is not this turbo package", ShadowToast.getTextOfLatestToast());
        assertFalse(profile("alex").get("turbo").getAsBoolean());
    }
}
