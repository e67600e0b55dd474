/*
 * Tests the login screen end to end: a good login opens MainActivity showing the user's name, with
 * a token the server maps back to the account. A wrong password and empty fields both leave alex
 * offline and never reach MainActivity. Remember-me decides whether the next start fills in the
 * username and goes straight through.
 */
package net.lanbelix.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apistub.Profiles;
import apistub.User;

public class LoginTest extends AppTest {

    @Test
    public void logsInAndOpensMainWithTheProfile() {
        MainActivity main = logIn("alex", "alex1234");
        assertEquals("alex", ((TextView) view(main, R.id.name)).getText().toString());
        User alex = server.accounts.byName("alex");
        // The token kept in preferences resolves back to alex on the server.
        assertEquals(alex, server.accounts.byToken(PrefUtils.getAuthToken(main)));
        // The chain added the device's GPS entry beside the home address, which stays current.
        Profiles profiles = server.module(Profiles.class);
        // Index 1 of alex's locations is the GPS entry, while Berlin stays the current location.
        assertEquals("GPS", profiles.locations(alex).get(1).name);
        assertEquals("Berlin", profiles.currentLocation(alex).name);
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysOnLogin() {
        LoginActivity login = startApp();
        type(login, R.id.username, "alex");
        type(login, R.id.password, "guess");
        click(login, R.id.login);
        waitUntil("the error", () -> ShadowToast.getLatestToast() != null);
        assertEquals("User name or password is wrong", ShadowToast.getTextOfLatestToast());
        // After the failed attempt the next started activity is LoginActivity again, not
        // MainActivity.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(server.accounts.isOnline(server.accounts.byName("alex")));
    }

    @Test
    public void emptyFieldsAreRefusedByTheForm() {
        LoginActivity login = startApp();
        click(login, R.id.login);
        // Both errors come from the form's own checks: alex stays offline and no activity is
        // started.
        assertEquals("Can not be empty", ((EditText) view(login, R.id.username)).getError().toString());
        assertEquals("Can not be empty", ((EditText) view(login, R.id.password)).getError().toString());
        assertFalse(server.accounts.isOnline(server.accounts.byName("alex")));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeLogsInAgainOnTheNextStart() {
        LoginActivity login = startApp();
        type(login, R.id.username, "alex");
        type(login, R.id.password, "alex1234");
        click(login, R.id.remember_password);
        click(login, R.id.login);
        enterMain(login);
        // Unchecked: the next start asks again.
        login = startApp();
        assertEquals("", ((EditText) view(login, R.id.username)).getText().toString());

        type(login, R.id.username, "alex");
        type(login, R.id.password, "alex1234");
        click(login, R.id.remember_password);
        click(login, R.id.login);
        enterMain(login);
        LoginActivity again = startApp();
        assertEquals("alex", ((EditText) view(again, R.id.username)).getText().toString());
        assertEquals("alex", ((TextView) view(enterMain(again), R.id.name)).getText().toString());
    }
}
