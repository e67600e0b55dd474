/*
 * Tests the album screens reached from the profile's Albums tab against the stub server's
 * PicturesApi. Albums are created, filled from the camera, renamed, made private and deleted
 * through the AlbumFragment menu, and a profile is shown to pick up albums added on the server in
 * the meantime. Opening two albums in a row and the dialogs for the album limit and another user's
 * adult album are also covered. In alex's own grid, position 0 is the tile that opens the add
 * album dialog, so the adapter counts albums plus one.
 */
package net.lanbelix.ui.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import apistub.PicturesApi;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.widget.DialogAddAlbum;
import net.lanbelix.ui.widget.DialogChoosePicSource;
import net.lanbelix.ui.widget.DialogPhotoPreview;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AlbumsTest extends ProfileSteps {

    private static void saveAlbum(String name, boolean isPrivate) {
        // The same dialog serves both creating and editing an album. The helper fills the name,
        // picks the public or private radio button, saves, and idles so the request's result is
        // handled.
        DialogAddAlbum dialog = waitForDialog(DialogAddAlbum.class);
        ((EditText) dialog.findViewById(R.id.dialog_add_album_name_et)).setText(name);
        dialog.findViewById(isPrivate ? R.id.dialog_add_album_private_rb : R.id.dialog_add_album_public_rb).performClick();
        dialog.findViewById(R.id.dialog_add_album_save_btn).performClick();
        idle();
    }

    private static GridView albumsTab(UserProfileFragment profile) {
        // Tab index 3 is Albums, and its grid is looked up again each time because the profile's
        // view can be rebuilt.
        tab(profile, 3);
        return (GridView) profile.getView().findViewById(R.id.fr_albums_grid);
    }

    /** Adds a photo from the camera to the open (empty) album through its menu. */
    private static void addCameraPhoto(MainActivity main, AlbumFragment album) {
        click(main, R.id.menu_btn);
        // Entry 1 of the album menu opens the picture source chooser.
        choose(1);
        waitForDialog(DialogChoosePicSource.class).findViewById(R.id.from_camera).performClick();
        // takePhoto writes the PNG into the file Uri the camera intent asked for, then delivers
        // the result.
        takePhoto(main, png(400, 300));
        waitForDialog(DialogPhotoPreview.class).findViewById(R.id.preview_save_btn).performClick();
        // The album header's second text starts with the photo count, so "1 photo · " holds only
        // when the album was empty before.
        waitUntil("the picture in the album", () -> texts(album.getView()).get(1).startsWith("1 photo · "));
    }

    @Test
    public void createsFillsEditsAndDeletesAnAlbum() {
        MainActivity main = logIn("alex", "alex1234");
        GridView albums = albumsTab(openMyProfile(main));
        tapItem(albums, 0);
        saveAlbum("Summer 2025", false);
        waitUntil("the new album", () -> albums.getAdapter().getCount() == 2);
        // The new album sits at position 1, after the add tile, and its footer shows its name and
        // "0 photos".
        assertEquals(Arrays.asList("Summer 2025", "0 photos"), texts(item(albums, 1).findViewById(R.id.item_album_footer_ll)));

        tapItem(albums, 1);
        AlbumFragment album = waitFor(main, AlbumFragment.class);
        addCameraPhoto(main, album);
        // get(0) is the only album alex has, and the photo just taken must belong to it.
        PicturesApi.Album stored = pictures().albums(user("alex")).get(0);
        assertEquals(stored.id, pictures().pictures(user("alex")).get(0).albumId);

        click(main, R.id.menu_btn);
        choose(3);
        saveAlbum("Summer at the lake", true);
        // stored is the server's own album object, so the wait reads its fields as the edit
        // request changes them.
        waitUntil("the album to be renamed", () -> stored.name.equals("Summer at the lake") && stored.isPrivate);
        assertEquals("Summer at the lake", ((TextView) view(main, R.id.title)).getText().toString());
        // The list of texts is the assertion's message, so a failure shows the whole header.
        assertTrue(texts(album.getView()).toString(), texts(album.getView()).get(1).endsWith(" · Private"));

        click(main, R.id.menu_btn);
        choose(2);
        // Entry 2 deletes the album once the confirm dialog's positive button is pressed. The app
        // then returns to the profile, and the server has dropped both the album and its photo.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        UserProfileFragment profile = waitForProfile(main);
        assertEquals(0, pictures().albums(user("alex")).size());
        assertEquals(0, pictures().pictures(user("alex")).size());
        GridView after = albumsTab(profile);
        waitUntil("the album to leave the grid", () -> after.getAdapter().getCount() == 1);
    }

    @Test
    public void anUpdatedProfileShowsAnAlbumAddedElsewhere() {
        pictures().addAlbum(user("alex"), "Summer 2025", false, false);
        MainActivity main = logIn("alex", "alex1234");
        GridView albums = albumsTab(openMyProfile(main));
        // Count 2 is the add tile plus the album that was put on the server before login.
        waitUntil("the album", () -> albums.getAdapter().getCount() == 2);
        tapItem(albums, 1);
        AlbumFragment album = waitFor(main, AlbumFragment.class);
        // While alex fills the album here, his other device adds one.
        pictures().addAlbum(user("alex"), "Winter 2024", false, false);
        addCameraPhoto(main, album);

        main.onBackPressed();
        GridView after = albumsTab(waitForProfile(main));
        // 3 means the add tile plus both albums.
        waitUntil("both albums", () -> after.getAdapter().getCount() == 3);
    }

    @Test
    public void opensOneAlbumThenAnother() {
        pictures().addAlbum(user("alex"), "Summer 2025", false, false);
        pictures().addAlbum(user("alex"), "Winter 2024", false, false);
        MainActivity main = logIn("alex", "alex1234");
        UserProfileFragment profile = openMyProfile(main);
        // Positions 1 and 2 are the two albums. After going back, the profile's view is rebuilt,
        // so both the profile and its grid are fetched again on each pass.
        for (int i = 1; i <= 2; i++) {
            GridView albums = albumsTab(profile);
            waitUntil("the albums", () -> albums.getAdapter().getCount() == 3);
            String name = texts(item(albums, i).findViewById(R.id.item_album_footer_ll)).get(0);
            tapItem(albums, i);
            AlbumFragment album = waitFor(main, AlbumFragment.class);
            waitUntil(name + "'s header", () -> texts(album.getView()).get(0).equals(name)
                    && texts(album.getView()).get(1).startsWith("0 photos"));
            main.onBackPressed();
            profile = waitForProfile(main);
        }
    }

    @Test
    public void theAlbumLimitAndAnotherUsersAdultAlbumShowTheirDialogs() {
        // Alex is filled up to PicturesApi.ALBUM_LIMIT albums, so saving another one must be
        // refused.
        for (int i = 0; i < PicturesApi.ALBUM_LIMIT; i++) pictures().addAlbum(user("alex"), "Album " + i, false, false);
        // Ben's public picture makes him reachable from the pictures tab. The album added for him
        // with the last flag set is the one the test treats as adult.
        pictures().addPicture(user("ben"), null, png(300, 200), "kitchen.png", "", false, false);
        pictures().addAlbum(user("ben"), "Late nights", false, true);
        // Turbo makes the pictures tab show its grid instead of the upgrade offer.
        turbo("alex");
        MainActivity main = logIn("alex", "alex1234");

        GridView albums = albumsTab(openMyProfile(main));
        tapItem(albums, 0);
        saveAlbum("One too many", false);
        waitUntil("the limit dialog", () -> String.valueOf(latestDialogMessage()).startsWith("You already have 5 albums"));
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have reached the album limit", shadowOf(limit).getTitle().toString());
        // The refusal leaves the server's album count at the limit.
        assertEquals(PicturesApi.ALBUM_LIMIT, pictures().albums(user("alex")).size());
        limit.dismiss();

        main.onBackPressed();
        // Two steps back leave the profile and the settings list that openMyProfile opened.
        main.onBackPressed();
        item(openPicturesTab(main), 0).performClick();
        GridView bens = albumsTab(waitForProfile(main));
        // Count 1 is ben's album alone, since another user's grid has no add tile.
        waitUntil("ben's albums", () -> bens.getAdapter().getCount() == 1);
        tapItem(bens, 0);
        assertEquals("This content is too hot to show", latestDialogMessage());
        // The dialog shows on the profile, and no album screen opens.
        assertTrue(current(main) instanceof UserProfileFragment);
    }
}
