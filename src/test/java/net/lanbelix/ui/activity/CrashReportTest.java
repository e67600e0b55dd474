/*
 * Crashes a thread after the app has started, reads the crash log its default handler stored, then
 * starts the splash screen twice: a release build keeps the log, while a debuggable build offers
 * it as a mail through a chooser, clears it and finishes.
 */
package net.lanbelix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import net.lanbelix.AppTest;
import net.lanbelix.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CrashReportTest extends AppTest {

    @Test
    public void crashIsMailedOnTheNextStartOfADebuggableBuild() throws Exception {
        // The handler of an earlier test's app would keep that app's preferences.
        Thread.setDefaultUncaughtExceptionHandler(null);
        startApp();
        // The uncaught exception reaches the default handler the app installed; join makes sure it
        // has been recorded before reading.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        String log = PrefUtils.getCrashLog(RuntimeEnvironment.getApplication());
        assertTrue(log, log.contains("IllegalStateException: boom"));

        // A release build keeps the log and goes on to login.
        startApp();
        // Unchanged log after a start without the debuggable flag.
        assertEquals(log, PrefUtils.getCrashLog(RuntimeEnvironment.getApplication()));

        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts a chooser wrapping the send intent that carries the log.
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(log, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("", PrefUtils.getCrashLog(splash));
        assertTrue(splash.isFinishing());
    }
}
