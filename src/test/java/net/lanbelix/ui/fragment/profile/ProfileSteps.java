package net.lanbelix.ui.fragment.profile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import apistub.PicturesApi;
import apistub.TurboApi;
import apistub.User;
import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.ui.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Steps through the profile screens: the settings list, the screen on top, dialogs and popup menus,
 * pictures from the camera or the gallery, pictures Picasso loads, and the server's pictures.
 */
public abstract class ProfileSteps extends AppTest {

    /**
     * The device's media scanner: an app built for an SDK before 30 that hands a camera a file Uri
     * has it scanned into the media store first (Intent.migrateExtraStreamToClipData). This one
     * answers with the file's own Uri, so the camera writes to the file the app asked for.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void installMediaScanner() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** Clicks the entry of a MenuItem list (the settings) with the given tag. */
    public static void pick(ListView list, String tag) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (tag.equals(((MenuItem) adapter.getItem(i)).getTag())) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + tag);
    }

    /** Taps the item at position of a list or grid, as its click listener sees it. */
    public static void tapItem(AdapterView<?> list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, position);
        idle();
    }

    /** The view of the item at position of a list or grid, once it is laid out. */
    public static View item(AdapterView<?> list, int position) {
        waitUntil("item " + position, () -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen on top of the main activity's back stack. */
    public static Fragment current(MainActivity main) {
        FragmentManager fm = main.getSupportFragmentManager();
        return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitFor(MainActivity main, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(current(main)));
        return (T) current(main);
    }

    /** Opens the own profile as the settings menu does ("My profile"). */
    public static UserProfileFragment openMyProfile(MainActivity main) {
        openMenu(main, R.string.profile_settings_title);
        pick((ListView) current(main).getView(), "my_profile_tag");
        return waitForProfile(main);
    }

    /** Waits for a profile to show, with its tabs (they are built once the albums have come). */
    public static UserProfileFragment waitForProfile(MainActivity main) {
        UserProfileFragment profile = waitFor(main, UserProfileFragment.class);
        waitUntil("the profile tabs", () -> profile.getView() != null
                && profile.getView().findViewById(R.id.fr_albums_grid) != null);
        return profile;
    }

    /** Shows the main tabs' pictures tab and returns its grid once it has loaded. */
    public static GridView openPicturesTab(MainActivity main) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("radar");
        tabs.getView().findViewWithTag("pics").performClick();
        idle();
        Fragment pictures = tabs.getChildFragmentManager().findFragmentByTag("pics");
        GridView grid = (GridView) pictures.getView().findViewById(R.id.pics);
        waitUntil("the pictures", () -> !pictures.getView().findViewById(R.id.upgrade_layout).isShown()
                ? grid.getAdapter() != null : true);
        return grid;
    }

    /** Checks the profile's tab button at index (0 About, 1 Location, 2 Photos, 3 Albums). */
    public static void tab(Fragment profile, int index) {
        ViewGroup segmented = (ViewGroup) profile.getView().findViewById(R.id.segmented);
        segmented.getChildAt(index).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    /** The texts of the text views below root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /** A PNG of the given size, left half red. */
    public static byte[] png(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width / 2, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Answers the gallery the app started last with a picture, as a content Uri. */
    public static void pickFromGallery(Activity activity, byte[] picture) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the gallery was started", started);
        Uri uri = Uri.parse("content://media/external/images/media/" + picture.length);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
        returnResult(activity, started, new Intent().setData(uri));
    }

    /** Answers the camera the app started last: the picture is written to the file it asked for. */
    public static void takePhoto(Activity activity, byte[] picture) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the camera was started", started);
        Uri file = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Files.write(new File(file.getPath()).toPath(), picture);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        returnResult(activity, started, new Intent());
    }

    /** Chooses the entry at position of the popup menu the app showed last. */
    public static void choose(int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Delivers the result of the activity started for a result, as on a device: the activity was
     * paused while the other one showed, gets the result, then resumes.
     */
    public static void returnResult(Activity activity, ShadowActivity.IntentForResult started, Intent data) {
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        instrumentation.callActivityOnResume(activity);
        idle();
    }

    /**
     * The size ("150x200") of the picture an image view shows once Picasso has loaded it. Picasso
     * hands its results to the main thread in batches, after a delay on its own looper's clock.
     */
    public static String loaded(ImageView image) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Drawable drawable = image.getDrawable();
            if (drawable != null && drawable.getClass().getSimpleName().equals("PicassoDrawable")) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                return bitmap.getWidth() + "x" + bitmap.getHeight();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no picture loaded");
    }

    public User user(String name) {
        return server.accounts.byName(name);
    }

    public PicturesApi pictures() {
        return server.module(PicturesApi.class);
    }

    /** Makes the user a turbo member on the server, as a purchase would. */
    public void turbo(String name) {
        server.module(TurboApi.class).grantTurbo(user(name), 1);
    }
}
