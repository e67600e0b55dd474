package net.lanbelix.utils.location;

import static net.lanbelix.ui.fragment.UsersLists.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.fragment.maintabs.TileMenuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import apistub.Profiles;
import apistub.User;

public class LocationUploadTest extends AppTest {

    @Test
    public void signedInTheDeviceLocationIsSentEveryTwoMinutesUntilLogout() throws InterruptedException {
        // Last time alex chose to be found where his device is.
        Profiles profiles = server.module(Profiles.class);
        User alex = server.accounts.byName("alex");
        Profiles.Location gps = profiles.addLocation(alex, "GPS", 52.5200, 13.4050, true);
        // The radar lists users online, new and with a picture.
        for (String name : new String[] {"ben", "chris", "gabi"}) server.accounts.byName(name).avatar = "http://www.api-host.example/p/" + name + ".png";
        MainActivity main = logIn("alex", "alex1234");
        TileMenuFragment radar = (TileMenuFragment) main.getFragmentByTag("radar").getChildFragmentManager().findFragmentByTag("radar");
        Supplier<ListView> radarList = () -> (ListView) radar.getView().findViewById(R.id.messages_list);
        shows(radarList, "ben", "chris", "gabi");

        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(LocationUploader.class.getName(), started.getComponent().getClassName());
        ServiceController<LocationUploader> uploader =
                Robolectric.buildService(LocationUploader.class, started).create().startCommand(0, 1);
        ShadowLocationManager device = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        waitUntil("the uploader to listen", () -> !device.getLocationUpdateListeners().isEmpty());

        // The device goes to Potsdam, where chris lives, then to Hamburg, where dana lives.
        User chris = server.accounts.byName("chris");
        User dana = server.accounts.byName("dana");
        device.simulateLocation(fix(52.3906, 13.0645));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitUntil("the first upload", () -> profiles.distanceKm(alex, chris) < 0.1);
        assertEquals(gps, profiles.currentLocation(alex));
        // Pulled down, the radar lists the nearest first from there.
        radar.onRefresh();
        shows(radarList, "chris", "ben", "gabi");
        device.simulateLocation(fix(53.5511, 9.9937));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitUntil("the next upload", () -> profiles.distanceKm(alex, dana) < 0.1);

        logOut(main, uploader, device);

        // Logged in again in the same process, a new uploader runs past its first pass and sends the moves.
        MainActivity again = logIn("alex", "alex1234");
        Intent restarted;
        do restarted = shadowOf(again.getApplication()).getNextStartedService();
        while (!restarted.getComponent().getClassName().equals(LocationUploader.class.getName()));
        ServiceController<LocationUploader> second =
                Robolectric.buildService(LocationUploader.class, restarted).create().startCommand(0, 1);
        waitUntil("the uploader to listen", () -> !device.getLocationUpdateListeners().isEmpty());
        Thread.sleep(11_000);
        assertFalse("the uploader stopped", shadowOf(second.get()).isStoppedBySelf());
        device.simulateLocation(fix(52.3906, 13.0645));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitUntil("the upload after the second login", () -> profiles.distanceKm(alex, chris) < 0.1);
        logOut(again, second, device);
    }

    @Test
    public void anUploaderStoppedWhileItsClientConnectsListensNoMore() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LocationUtils.getInstance().startUploadCoords(app);
        ServiceController<LocationUploader> uploader = Robolectric.buildService(LocationUploader.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Logged out while the client still connects (its answer waits on the main looper).
        waitWithoutTheLooper("the client to connect", 5,
                () -> uploader.get().client != null && uploader.get().client.isConnecting());
        LocationUtils.getInstance().stopUploadCoords();
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        waitForStop(uploader, device);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    /** Logging out ends the uploader's loop (it wakes every 10 s); the service stops itself. */
    private static void logOut(MainActivity main, ServiceController<LocationUploader> uploader,
                               ShadowLocationManager device) throws InterruptedException {
        openMenu(main, R.string.side_menu_logout);
        waitUntil("the logout", () -> LocationUploader.needStop);
        waitForStop(uploader, device);
    }

    /** The uploader, asked to stop, ends its loop within 10 s and is destroyed. */
    private static void waitForStop(ServiceController<LocationUploader> uploader, ShadowLocationManager device)
            throws InterruptedException {
        waitWithoutTheLooper("the uploader to stop", 15, () -> shadowOf(uploader.get()).isStoppedBySelf());
        uploader.destroy();
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    /** Waits for the service's worker thread, leaving what it posts to the main looper unrun. */
    private static void waitWithoutTheLooper(String what, int seconds, BooleanSupplier condition)
            throws InterruptedException {
        for (long end = System.nanoTime() + seconds * 1_000_000_000L; !condition.getAsBoolean(); ) {
            assertTrue(what, System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped by the device's clock: fixes closer together than the asked interval are dropped.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }
}
