/*
 * Drives the app's push handling end to end: the test user logs in against the server, a GCM
 * receive broadcast is sent to the app, and the outcome is read from the shadowed media players,
 * the notification manager and the side menu's message counter. Sounds are matched by comparing
 * each player's data source with one built from the same asset, which works because the @Before
 * hook names package files by offset.
 */
package net.lanbelix.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.activity.PushHandleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PushTest extends AppTest {
    /**
     * Every media player the app creates during the test, in creation order, so index 0 is the
     * first sound played.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Sounds are played from their place in the app's package: that names them here. */
    @Before
    public void recordSounds() {
        // A package file descriptor is named by its offset alone, so a player's source and the one
        // sound() builds from the same asset compare equal.
        DataSource.setFileDescriptorTransform((fd, offset) -> "package@" + offset);
        // Every source gets empty media info; without some, the shadow player would reject the
        // data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void aMessagePushSoundsCountsAndItsNotificationOpensTheApp() throws IOException {
        // Set on the server account before login so the app gets it with the user's settings; the
        // test expects this value to pick the DingDong sound.
        server.accounts.byName("alex").settings.addProperty("new_messages_sound", "2");
        MainActivity main = logIn("alex", "alex1234");
        receivePush("new_message", "2", "Hi alex");

        assertEquals(sound("DingDong"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(1, messagesCounter(main));
        assertTrue(((CheckedTextView) view(main, R.id.new_msg_count)).isChecked());
        Notification note = notifications().get(0);
        assertEquals("ben", shadowOf(note).getContentTitle());
        assertEquals("Hi alex", shadowOf(note).getContentText());

        // A tap returns to the running main screen; once it has stopped, it opens login.
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens(tap));
        // Stopping the main screen is what turns the same tap into a route to the login screen.
        new Instrumentation().callActivityOnStop(main);
        assertEquals(LoginActivity.class.getName(), opens(tap));
    }

    @Test
    public void ownViewedAndSignedOutPushesShowNothingAndNoSoundIsSilent() {
        // With this value the test expects no player to be created at all.
        server.accounts.byName("alex").settings.addProperty("new_messages_sound", "99");
        MainActivity main = logIn("alex", "alex1234");
        // One about alex's own doing (his id), one telling that ben has read alex's messages.
        receivePush("new_message", "1", "From alex himself");
        receivePush("messages_viewed", "2", "Seen");
        // Neither the push carrying the user's own id nor the read receipt posts a notification or
        // raises the counter.
        assertEquals(0, notifications().size());
        assertEquals(0, messagesCounter(main));

        receivePush("new_message", "2", "Hi alex");
        assertEquals("Hi alex", shadowOf(notifications().get(0)).getContentText());
        assertEquals(1, messagesCounter(main));
        assertTrue(players.isEmpty());

        openMenu(main, R.string.side_menu_logout);
        next(main, LoginActivity.class);
        // After logout this push changes nothing: the first notification still carries the earlier
        // text.
        receivePush("new_message", "2", "Still there?");
        assertEquals("Hi alex", shadowOf(notifications().get(0)).getContentText());
    }

    /** The host's part: the broadcast GCM delivers for a push about the user of that id (named ben). */
    private static void receivePush(String type, String userId, String message) {
        // Aimed at the app's package so its receiver gets it; the sender's name is fixed and the
        // avatar left empty.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("net.lanbelix")
                .putExtra("type", type).putExtra("user_id", userId).putExtra("username", "ben")
                .putExtra("message", message).putExtra("avatar_url", "");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DataSource sound(String name) throws IOException {
        AssetFileDescriptor file = RuntimeEnvironment.getApplication().getAssets().openFd("sounds/" + name + ".mp3");
        // Same descriptor offset as the app's own opening of the asset, so through the transform
        // it equals what the player was given.
        return DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static int messagesCounter(MainActivity main) {
        ListView menu = (ListView) view(main, R.id.menu);
        for (int i = 0; i < menu.getCount(); i++) {
            MenuItem item = (MenuItem) menu.getItemAtPosition(i);
            // The entry is found by its shown name; a missing entry fails the test rather than
            // counting as zero.
            if (item.getName().equals(main.getString(R.string.messages_title))) return item.getNotificationNum();
        }
        throw new AssertionError("no messages entry");
    }

    /** Taps the notification: the screen PushHandleActivity opens. */
    private static String opens(Intent tap) {
        // Only created, not resumed; if it starts no activity, the chained call throws instead of
        // returning a name.
        PushHandleActivity handler = Robolectric.buildActivity(PushHandleActivity.class, tap).create().get();
        return shadowOf(handler).getNextStartedActivity().getComponent().getClassName();
    }
}
