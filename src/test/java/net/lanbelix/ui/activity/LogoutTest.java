/*
 * Logs the test user in, then ends the session two ways: through the side menu's logout, checked
 * on the server and in local storage, and by a restarted server that refuses the stored token.
 */
package net.lanbelix.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

public class LogoutTest extends AppTest {

    @Test
    public void logoutFromTheSideMenuEndsTheSession() {
        MainActivity main = logIn("alex", "alex1234");
        String token = PrefUtils.getAuthToken(main);
        openMenu(main, R.string.side_menu_logout);
        next(main, LoginActivity.class);
        // The token no longer finds an account, the user is offline, and both stored profiles are
        // gone.
        assertNull(server.accounts.byToken(token));
        assertFalse(server.accounts.isOnline(server.accounts.byName("alex")));
        assertNull(PrefUtils.getProfile(main));
        assertNull(PrefUtils.getMyProfile(main));
    }

    @Test
    public void aRejectedTokenLogsOut() throws Exception {
        logIn("alex", "alex1234");
        // The server restarts and knows no session; the remembered login still sends the old token.
        server.stop();
        // The new server has no sessions, so the saved token is rejected.
        server = ApiServer.start();
        LoginActivity login = startApp();
        // The rejected token sends the first login screen on to a new one.
        next(login, LoginActivity.class);
        assertTrue(ShadowToast.showedToast("Your session has expired, please log in again"));
        assertNull(PrefUtils.getProfile(login));
        assertNull(PrefUtils.getSettings(login));
    }
}
