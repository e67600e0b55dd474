package net.lanbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import com.loopj.android.http.AsyncHttpClient;
import net.lanbelix.http.RequestManager;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.activity.SplashActivity;

/**
 * Base of the app's tests: a fresh server stand-in for each test, and the steps a person takes
 * (start the app, type, click), run through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    /** The device stands in Berlin, near the test user's home, so location look-ups get a fix. */
    @Before
    public void placeDevice() {
        placeDevice(52.5163, 13.3777);
    }

    /** Gives the device a GPS fix at the point. */
    public static void placeDevice(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * AppCompat's TintResources is made with the Resources constructor that takes the JVM's system
     * class loader, which here finds the plain android-all classes rather than the sandbox's: every
     * framework drawable inflated by class name (a ProgressBar's spinner) then fails. Each activity's
     * resources get the sandbox's class loader, as on a device, where both are the same.
     */
    @Before
    public void shareSandboxClassLoader() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(Activity activity, Bundle state) {
                ReflectionHelpers.setField(Resources.class, activity.getResources(), "mClassLoader", activity.getClassLoader());
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /**
     * Requests still running when a test ends are let finish first: refused by a stopped server,
     * they would answer the next test's screens.
     */
    @After
    public void stopServer() throws InterruptedException {
        ThreadPoolExecutor requests = requests();
        for (int i = 0; i < 250 && requests.getActiveCount() > 0; i++) Thread.sleep(20);
        server.stop();
    }

    /** The threads that run the app's requests (RequestManager's client). */
    private static ThreadPoolExecutor requests() {
        AsyncHttpClient client = ReflectionHelpers.getField(RequestManager.getInstance(), "httpClient");
        return (ThreadPoolExecutor) client.getThreadPool();
    }

    /**
     * Runs the main looper until the condition holds (background requests post to it). A condition
     * that throws, reading a view or list before the answer has filled it, is tried again.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        RuntimeException last = null;
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out waiting for " + what, last);
    }

    /** The controller of the activity that next built last. */
    public static ActivityController<?> built;

    /** Waits for the activity to start the given one, then builds and shows it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to open", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        built = controller;
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Starts the app the way the launcher does and returns the login screen it reaches. */
    public static LoginActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash, LoginActivity.class);
    }

    /** Logs in through the login form and returns the main screen. */
    public static MainActivity logIn(String username, String password) {
        LoginActivity login = startApp();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return enterMain(login);
    }

    /**
     * Waits for the login chain to end and returns the main screen; on a first login from this
     * device it declines the "upload your picture?" question.
     */
    public static MainActivity enterMain(LoginActivity login) {
        String ask = login.getString(R.string.upload_you_pic);
        waitUntil("the login chain to end", () -> login.isFinishing() || ask.equals(latestDialogMessage()));
        if (!login.isFinishing()) answerDialog(DialogInterface.BUTTON_NEGATIVE);
        MainActivity main = next(login, MainActivity.class);
        // What the main screen loads on opening is answered first: a late answer (the profile's
        // message count) would otherwise overwrite what the test's own steps changed.
        ThreadPoolExecutor requests = requests();
        waitUntil("the main screen's requests", () -> requests.getActiveCount() == 0);
        return main;
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE...) of the dialog shown last. */
    public static void answerDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, if it is still showing. */
    public static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Opens the side menu of the main screen and clicks the entry with the given name. */
    public static void openMenu(MainActivity main, int name) {
        click(main, R.id.show_menu);
        ListView menu = (ListView) view(main, R.id.menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getName().equals(main.getString(name))) {
                shadowOf(menu).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("No side menu entry " + main.getString(name));
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = (EditText) view(activity, id);
        field.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = view(activity, id);
        assertEquals("clickable " + view, true, view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View view(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(id);
        assertNotNull("view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        return view;
    }

    /** Sends a request to the server as the user would from another device (a session of its own). */
    protected void as(String username, String path, String json) {
        post(server.accounts.startSession(server.accounts.byName(username)), path, json);
    }

    /** Posts a request with the token, as the app does; the server must answer 200. */
    public static void post(String token, String path, String json) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://www.api-host.example" + ApiServer.API + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            String body = "{\"token\":\"" + token + "\"" + (json.isEmpty() ? "" : "," + json) + "}";
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(path + " " + body, 200, http.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
