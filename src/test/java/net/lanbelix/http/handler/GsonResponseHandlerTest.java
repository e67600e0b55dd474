/*
 * Calls the response handler's success and failure callbacks directly with a status and body, then
 * reads the latest toast, the started activity, the stored profile and how often onFail ran. Each
 * test gets a new instance, so the activity, counter and result start fresh.
 */
package net.lanbelix.http.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.lanbelix.R;
import net.lanbelix.models.responses.ProfileInfo;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** How the handlers that every request goes through treat each status and body. */
@RunWith(RobolectricTestRunner.class)
public class GsonResponseHandlerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * An array so the anonymous handlers can increment it; it counts onFail calls across every
     * handler made in one test.
     */
    private final int[] fails = new int[1];
    private ProfileInfo result;

    private GsonResponseHandler<ProfileInfo> handler(boolean silent) {
        return new GsonResponseHandler<ProfileInfo>(activity, ProfileInfo.class, null, silent) {
            @Override protected void onSuccess(ProfileInfo r) { result = r; }
            @Override protected void onFail() { fails[0]++; }
        };
    }

    /**
     * No headers or throwable are passed; status 0 plays the case of no answer at all.
     */
    private void fail(GsonResponseHandler<?> h, int code, String body) {
        h.onFailure(code, null, body.getBytes(), null);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void successBodyIsParsedAndAnUnreadableOneFails() {
        handler(false).onSuccess(200, null, "{\"id\":\"7\",\"token\":\"t\"}".getBytes());
        assertEquals("7", result.getId());
        result = null;
        // An unparseable body goes to the failure path: result stays null, the unknown-response
        // toast shows and onFail runs once.
        handler(false).onSuccess(200, null, "not json".getBytes());
        assertNull(result);
        assertEquals(activity.getString(R.string.unknown_server_response), toast());
        assertEquals(1, fails[0]);
    }

    @Test
    public void errorStatusesShowTheirMessages() {
        fail(handler(false), 0, "");
        assertEquals(activity.getString(R.string.internet_connection_error), toast());
        // For a 400 carrying field errors, the field's message is what the user sees.
        fail(handler(false), 400, "{\"statusCode\":400,\"modelErrors\":[{\"username\":\"Name taken\"}]}");
        assertEquals("Name taken", toast());
        // A 400 body without field errors falls back to the unknown-response text.
        fail(handler(false), 400, "{\"status\":\"400\"}");
        assertEquals(activity.getString(R.string.unknown_server_response), toast());
        // This error text gets the app's own banned message, while the next 405 shows its error
        // text as sent.
        fail(handler(false), 405, "{\"statusCode\":405,\"error\":\"You are banned here\"}");
        assertEquals(activity.getString(R.string.banned_error), toast());
        fail(handler(false), 405, "{\"statusCode\":405,\"error\":\"Album limit reached\"}");
        assertEquals("Album limit reached", toast());
        fail(handler(false), 404, "{\"statusCode\":404}");
        assertEquals(activity.getString(R.string.res_not_found), toast());
        // Each of the six failures above called onFail exactly once.
        assertEquals(6, fails[0]);
    }

    @Test
    public void authAndServerErrorsEndTheSessionUnlessSilent() {
        // A stored profile lets the test see whether a failure clears it.
        PrefUtils.saveProfile(activity, new ProfileInfo());
        // Silent: a 401 neither starts the login screen nor clears the profile.
        fail(handler(true), 401, "{\"statusCode\":401,\"message\":\"Session expired\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(PrefUtils.getProfile(activity));

        // Not silent: the server's message is toasted, the login screen starts and the stored
        // profile is removed.
        fail(handler(false), 401, "{\"statusCode\":401,\"message\":\"Session expired\"}");
        assertEquals("Session expired", toast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(PrefUtils.getProfile(activity));

        // A 500 whose error reads 401 gets the authentication message and the login screen; a 502
        // with a non-JSON body also leads to login.
        fail(handler(false), 500, "{\"statusCode\":500,\"error\":\"401\"}");
        assertEquals(activity.getString(R.string.authentification_error), toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fail(handler(false), 502, "<html>");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void authHandlerKeepsTheSilentFlag() {
        // Built silent; a 500 must then start nothing and show no toast, so the flag reaches the
        // base handler.
        AuthHandler<Response> quiet = new AuthHandler<Response>(activity, Response.class, null, true) {
            @Override protected void onSuccess(Response r) { }
        };
        fail(quiet, 500, "{\"statusCode\":500}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(toast());
    }
}
