/*
 * Tests pictures in the main pictures tab and on alex's own profile, against the stub server's
 * PicturesApi. It covers the turbo listing of other users' public pictures, newest first, and
 * choosing the avatar from alex's pictures. It also covers uploading from the gallery, paging
 * through an album in the photo viewer while setting its cover, commenting and deleting, and a
 * private upload from the Photos tab. ProfileSteps helpers answer the gallery and camera, and
 * loaded reports the size of the bitmap Picasso put into a view, so cropping can be checked in
 * pixels.
 */
package net.lanbelix.ui.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.PicturesApi;
import net.lanbelix.R;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.widget.DialogChoosePicSource;
import net.lanbelix.ui.widget.DialogChoosePicture;
import net.lanbelix.ui.widget.DialogPhotoPreview;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PicturesTest extends ProfileSteps {

    private static String name(GridView grid, int position) {
        return ((TextView) item(grid, position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void aTurboUserSeesTheNewestPublicPictures() {
        pictures().addPicture(user("ben"), null, png(300, 200), "kitchen.png", "", false, false);
        // This picture is added with the first flag set and is left out of the grid, which holds
        // the two others.
        pictures().addPicture(user("dana"), null, png(300, 200), "secret.png", "", true, false);
        pictures().addPicture(user("dana"), null, png(100, 80), "harbour.png", "", false, false);
        turbo("alex");
        MainActivity main = logIn("alex", "alex1234");

        GridView grid = openPicturesTab(main);
        assertEquals(2, grid.getAdapter().getCount());
        // Dana's harbour picture was added last, so it comes first, ahead of ben's older one.
        assertEquals(Arrays.asList("dana", "ben"), Arrays.asList(name(grid, 0), name(grid, 1)));
        // Cut to 150 x 200 from the middle; a smaller picture is never enlarged.
        assertEquals("150x200", loaded((ImageView) item(grid, 1).findViewById(R.id.photo)));
        assertEquals("100x80", loaded((ImageView) item(grid, 0).findViewById(R.id.photo)));
    }

    @Test
    public void changesTheAvatarToOneOfMyPictures() {
        PicturesApi.Picture picture = pictures().addPicture(user("alex"), null, png(300, 200), "lake.png", "At the lake", false, false);
        MainActivity main = logIn("alex", "alex1234");
        View root = openMyProfile(main).getView();

        click(main, R.id.edit_icon);
        DialogChoosePicture chooser = waitForDialog(DialogChoosePicture.class);
        GridView grid = (GridView) chooser.findViewById(R.id.dialog_fp_grid);
        // The chooser shows each picture's comment as its description.
        assertEquals("At the lake", ((TextView) item(grid, 0).findViewById(R.id.dialog_pic_desc_tv)).getText().toString());
        item(grid, 0).performClick();
        chooser.findViewById(R.id.dialog_fp_save_btn).performClick();

        // The server's avatar becomes exactly the chosen picture's URL.
        waitUntil("the avatar to be set", () -> picture.url().equals(user("alex").avatar));
        assertEquals("150x200", loaded((ImageView) main.findViewById(R.id.left_drawer).findViewById(R.id.photo)));
        // The drawer's photo is cropped to 150 x 200, while the profile photo keeps the full 300 x
        // 200.
        assertEquals("300x200", loaded((ImageView) root.findViewById(R.id.user_profile_photo)));
    }

    @Test
    public void uploadsAPictureFromTheGallery() {
        MainActivity main = logIn("alex", "alex1234");
        openMyProfile(main);

        click(main, R.id.edit_icon);
        // Alex has no pictures here, and the chooser's deselect button leads on to the picture
        // source dialog.
        waitForDialog(DialogChoosePicture.class).findViewById(R.id.dialog_fp_deselect_btn).performClick();
        waitForDialog(DialogChoosePicSource.class).findViewById(R.id.from_gallery).performClick();
        pickFromGallery(main, png(300, 200));
        DialogPhotoPreview preview = waitForDialog(DialogPhotoPreview.class);
        ((EditText) preview.findViewById(R.id.preview_comment_et)).setText("On the roof");
        preview.findViewById(R.id.preview_save_btn).performClick();

        waitUntil("the upload", () -> pictures().pictures(user("alex")).size() == 1);
        PicturesApi.Picture picture = pictures().pictures(user("alex")).get(0);
        // The comment typed in the preview, the png format and the public flag are all stored on
        // the server.
        assertEquals(Arrays.asList("On the roof", "png", false), Arrays.asList(picture.comment, picture.format, picture.isPrivate));
        click(main, R.id.edit_icon);
        GridView grid = (GridView) waitForDialog(DialogChoosePicture.class).findViewById(R.id.dialog_fp_grid);
        // The uploaded picture now shows in the chooser, cropped like other thumbnails.
        assertEquals("150x200", loaded((ImageView) item(grid, 0).findViewById(R.id.dialog_pic_iv)));
    }

    /** The page of the photo viewer that shows the picture with the id. */
    private static View page(PhotoViewerFragment viewer, int id) {
        for (Fragment page : viewer.getChildFragmentManager().getFragments()) {
            // The page list can hold null entries, and each page's picture id is a string compared
            // against the int id.
            if (page != null && ((AlbumPicItem) page.getArguments().getSerializable("extra_picture")).getId().equals(id + "")) {
                return page.getView();
            }
        }
        throw new AssertionError("no page for " + id);
    }

    @Test
    public void pagesThroughAnAlbumDeletingCommentingAndChoosingTheCover() {
        PicturesApi.Album berlin = pictures().addAlbum(user("alex"), "Berlin", false, false);
        List<PicturesApi.Picture> shots = new ArrayList<>();
        for (String text : Arrays.asList("Gate", "Tower", "River")) {
            // The three pictures go into the Berlin album in the order Gate, Tower, River.
            shots.add(pictures().addPicture(user("alex"), berlin, png(300, 200), text + ".png", text, false, false));
        }
        MainActivity main = logIn("alex", "alex1234");
        UserProfileFragment profile = openMyProfile(main);
        tab(profile, 3);
        // Position 1 is the Berlin album, since 0 is the add tile.
        tapItem((GridView) profile.getView().findViewById(R.id.fr_albums_grid), 1);
        GridView grid = (GridView) waitFor(main, AlbumFragment.class).getView().findViewById(R.id.fr_album_view_grid);
        waitUntil("the album's pictures", () -> grid.getAdapter() != null);
        // The first picture sits at the position equal to the grid's column count, so the first
        // row holds other items. Tapping there opens the viewer at "1 of 3" on Gate.
        tapItem(grid, main.getResources().getInteger(R.integer.photo_view_grid_column));

        PhotoViewerFragment viewer = waitFor(main, PhotoViewerFragment.class);
        TextView title = (TextView) view(main, R.id.title);
        assertEquals("1 of 3", title.getText().toString());
        assertEquals("Gate", ((EditText) page(viewer, shots.get(0).id).findViewById(R.id.fr_photo_comment_et)).getText().toString());
        ((ViewPager) viewer.getView()).setCurrentItem(1);
        idle();
        assertEquals("2 of 3", title.getText().toString());

        click(main, R.id.menu_btn);
        // Entry 1 makes the shown picture, Tower, the album cover.
        choose(1);
        waitUntil("the album cover", () -> berlin.coverId == shots.get(1).id);
        View tower = page(viewer, shots.get(1).id);
        ((EditText) tower.findViewById(R.id.fr_photo_comment_et)).setText("Tower at night");
        // Each page has its own comment field and save button, so the comment goes to the page's
        // own picture.
        tower.findViewById(R.id.fr_photo_save).performClick();
        waitUntil("the comment", () -> shots.get(1).comment.equals("Tower at night"));

        click(main, R.id.menu_btn);
        // Entry 0 deletes the shown picture. Because Tower was the cover, the album's coverId goes
        // back to 0.
        choose(0);
        waitUntil("the deletion", () -> pictures().pictures(user("alex")).size() == 2);
        assertEquals(0, berlin.coverId);
        // After the second of three pages is removed, the viewer shows the next picture as the
        // second of two.
        waitUntil("the pages to close up", () -> "2 of 2".equals(title.getText().toString()));
    }

    @Test
    public void uploadsAPrivatePictureFromThePhotosTab() {
        MainActivity main = logIn("alex", "alex1234");
        UserProfileFragment profile = openMyProfile(main);
        tab(profile, 2);
        View row = profile.getView().findViewById(R.id.fr_tab_photo_private_include);
        // The strip is looked up inside the private photos row, even though its id has "public" in
        // it.
        AdapterView<?> strip = (AdapterView<?>) row.findViewById(R.id.fr_tab_photo_public_hv);
        waitUntil("my photos", () -> strip.getAdapter() != null);
        tapItem(strip, 0);
        // The dialog's entry 1 starts the gallery that pickFromGallery then answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickFromGallery(main, png(200, 300));
        waitForDialog(DialogPhotoPreview.class).findViewById(R.id.preview_save_btn).performClick();

        waitUntil("the photos tab to show it", () -> texts(row).contains("1 photo"));
        assertTrue(pictures().pictures(user("alex")).get(0).isPrivate);
        // The public row's count stays at "0 photos", since the upload went only to the private
        // row.
        assertEquals("0 photos", ((TextView) profile.getView().findViewById(R.id.fr_tab_photo_public_include)
                .findViewById(R.id.fr_tab_photo_public_count_tv)).getText().toString());
    }
}
