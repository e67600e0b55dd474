/*
 * Starts the app from its splash screen and checks that it ends on the login screen, with a push
 * registration id stored in preferences and the username field and login button shown.
 */
package net.lanbelix.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.utils.PrefUtils;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void splashRegistersForPushAndOpensLogin() {
        LoginActivity login = startApp();
        assertNotNull(PrefUtils.getRegId(login));
        assertTrue(view(login, R.id.username).isShown());
        assertTrue(view(login, R.id.login).isShown());
    }
}
