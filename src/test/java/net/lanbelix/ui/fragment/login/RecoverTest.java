/*
 * Tests password recovery from the login screen. The recovery form opened by forgot_password must
 * survive a stop and start of the activity. An unknown email gives the wrong-email message, and
 * alex's address gives the restore confirmation, after which the login button is shown again.
 */
package net.lanbelix.ui.fragment.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.ui.activity.LoginActivity;

import org.junit.Test;

public class RecoverTest extends AppTest {

    @Test
    public void knownEmailIsConfirmedAndUnknownIsWrong() {
        LoginActivity login = startApp();
        click(login, R.id.forgot_password);
        // Another app showed in between: the login screen comes back on the recovery form.
        Instrumentation instrumentation = new Instrumentation();
        // Stopping and starting through Instrumentation, then idling, replays the activity's
        // lifecycle calls without recreating it.
        instrumentation.callActivityOnStop(login);
        instrumentation.callActivityOnStart(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(login, R.id.recover_password).isShown());
        type(login, R.id.username, "alex");
        type(login, R.id.email, "nobody@mail.example");
        click(login, R.id.recover_password);
        String wrong = login.getString(R.string.wrong_email_message);
        waitUntil("the answer", () -> wrong.equals(latestDialogMessage()));
        // Dismissing the wrong-email dialog leaves the recovery form in place, so the second
        // attempt types into the same fields.
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        type(login, R.id.username, "alex");
        type(login, R.id.email, "alex@mail.example");
        click(login, R.id.recover_password);
        String sent = login.getString(R.string.success_restore_pass);
        waitUntil("the confirmation", () -> sent.equals(latestDialogMessage()));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Once the confirmation is dismissed, the login button is visible again.
        assertTrue(view(login, R.id.login).isShown());
    }
}
