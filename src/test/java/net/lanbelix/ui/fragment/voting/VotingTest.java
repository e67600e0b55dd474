/*
 * Tests the voting screen's tabs against the server stub. Each test logs in as a seeded account,
 * opens voting from the side menu, switches tabs with openTab, and reads list rows through row.
 * The voting flow, the seek bar rating, the voters list, entering and leaving with a picture, and
 * the top footprint and hug rankings are each checked.
 */
package net.lanbelix.ui.fragment.voting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import apistub.PicturesApi;
import apistub.VotingApi;
import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.widget.DialogChoosePicture;

/** The voting tabs: public voting, top footprints and hugs, my picture in the voting and its voters (jobs 36-39). */
public class VotingTest extends AppTest {

    @Test
    public void votesForTheNextCandidate() {
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.side_menu_voting);
        View vote = view(main, R.id.vote);
        // The vote button's tag holds the current candidate's UserInfo, and it stays null until
        // the first candidate loads.
        waitUntil("a candidate", () -> vote.getTag() != null);
        assertEquals("ben", ((UserInfo) vote.getTag()).getName());
        ((SeekBar) view(main, R.id.thumb_progress)).setProgress(7);
        click(main, R.id.vote);
        waitUntil("the next candidate", () -> "dana".equals(((UserInfo) vote.getTag()).getName()));
        // A seek bar progress of 7 is expected to appear as 3.5 points given.
        assertEquals("3.5 points given", ((TextView) view(main, R.id.vote_points_count)).getText().toString());
    }

    @Test
    public void showsWhoVotedForMyPicture() {
        MainActivity main = logIn("dana", "dana1234");
        openMenu(main, R.string.side_menu_voting);
        openTab(main, "my_voting");
        SeekBar rating = (SeekBar) view(main, R.id.primary_progress);
        // The rating reads 0 until it loads, so the wait uses a nonzero value as its signal.
        waitUntil("my rating", () -> rating.getProgress() != 0);
        assertEquals(15, rating.getProgress());
        click(main, R.id.btn_my_vote_view_voters);
        View first = row(main, 2);
        // The expected name includes the two trailing spaces the row shows.
        assertEquals("gabi  ", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("9 points", ((TextView) first.findViewById(R.id.points_number)).getText().toString());
    }

    /** Candidates are the others' pictures not voted on yet; with none left there is nothing to vote. */
    @Test
    public void offersNeitherMyselfNorThoseIVotedFor() {
        MainActivity main = logIn("dana", "dana1234");
        openMenu(main, R.string.side_menu_voting);
        View vote = view(main, R.id.vote);
        waitUntil("a candidate", () -> vote.getTag() != null);
        for (String next : new String[]{"eli", "gabi"}) {
            assertEquals(next, ((UserInfo) vote.getTag()).getName());
            click(main, R.id.vote);
            // After the last candidate there is no next name, so the wait also ends when the vote
            // button is hidden.
            waitUntil("the vote", () -> !next.equals(((UserInfo) vote.getTag()).getName()) || !vote.isShown());
        }
        assertEquals(View.GONE, vote.getVisibility());
        // Once no candidates are left, the vote button is gone and the points text reads 0.
        assertEquals("0 points given", ((TextView) view(main, R.id.vote_points_count)).getText().toString());
    }

    @Test
    public void myPictureWithoutVotesHasNoVoters() {
        MainActivity main = logIn("eli", "eli1234");
        openMenu(main, R.string.side_menu_voting);
        openTab(main, "my_voting");
        // The terminate button appears only once the screen has loaded a picture that is in the
        // voting.
        waitUntil("my picture", () -> view(main, R.id.btn_my_vote_view_terminate).isShown());
        click(main, R.id.btn_my_vote_view_voters);
        // With no votes, the voters button shows a toast at once instead of a list.
        assertEquals(main.getString(R.string.no_voting), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entersAndLeavesTheVotingWithMyPicture() {
        apistub.User alex = server.accounts.byName("alex");
        // Gives the account a picture before login, so the picture dialog has something to offer.
        PicturesApi.Picture picture = server.module(PicturesApi.class)
                .addPicture(alex, null, VotingApi.SEED_PICTURE, "me.png", "on the beach", false, false);
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.side_menu_voting);
        openTab(main, "my_voting");
        Button submit = (Button) view(main, R.id.btn_my_vote_view_terminate);
        // With no picture chosen yet, the enter and leave button is hidden.
        assertEquals(View.GONE, submit.getVisibility());
        click(main, R.id.iv_my_vote);
        waitUntil("the pictures", () -> ShadowDialog.getLatestDialog() instanceof DialogChoosePicture);
        Dialog choose = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) choose.findViewById(R.id.dialog_fp_grid);
        // Builds cell 0 fresh and clicks it, which relies on the adapter setting the click handler
        // inside getView.
        grid.getAdapter().getView(0, null, grid).performClick();
        choose.findViewById(R.id.dialog_fp_save_btn).performClick();
        // After a picture is chosen, the button offers to participate.
        assertEquals(main.getString(R.string.participate), submit.getText().toString());
        click(main, R.id.btn_my_vote_view_terminate);
        waitUntil("the entry", () -> submit.getText().toString().equals(main.getString(R.string.terminate_caps)));
        // Entering stores the chosen picture's URL on the server, and leaving below clears it and
        // hides the button again.
        assertEquals(picture.url(), server.module(VotingApi.class).picture(alex, false));
        click(main, R.id.btn_my_vote_view_terminate);
        waitUntil("the exit", () -> submit.getVisibility() == View.GONE);
        assertNull(server.module(VotingApi.class).picture(alex, false));
    }

    @Test
    public void ranksTopFootprintsAndHugs() {
        // Two footprint bodies name user_id 4 and one names user_id 5, so two users are ranked.
        // The single /cuddle body names user_id 5, so the hugs list holds one row.
        as("ben", "/footprints/update", "\"user_id\":4,\"footprint1\":\"2\"");
        as("gabi", "/footprints/update", "\"user_id\":4,\"footprint1\":\"3\"");
        as("ben", "/footprints/update", "\"user_id\":5,\"footprint1\":\"5\"");
        as("gabi", "/cuddle", "\"user_id\":5");
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.side_menu_voting);
        openTab(main, "top_foot");
        View first = row(main, 2);
        assertEquals("dana  ", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The top row is ranked first and carries both footprints given to one user.
        assertEquals("1.", ((TextView) first.findViewById(R.id.place)).getText().toString());
        assertEquals("2 footprints", ((TextView) first.findViewById(R.id.foots_number)).getText().toString());
        assertEquals("16 points", ((TextView) first.findViewById(R.id.points_number)).getText().toString());
        openTab(main, "top_hugs");
        assertEquals("1 hugs", ((TextView) row(main, 1).findViewById(R.id.foots_number)).getText().toString());
    }

    /** Switches the voting tabs to the tab of the segmented button with the given tag. */
    static void openTab(MainActivity main, String tag) {
        view(main, R.id.segmented).findViewWithTag(tag).performClick();
        // Runs what the tab switch posted to the main looper, so the new tab's views exist before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first row of the users list shown, once it holds the count of users. */
    static View row(MainActivity main, int count) {
        ListView list = (ListView) view(main, R.id.messages_list);
        // Waiting for an exact count, rather than any rows, keeps a partly filled or stale list
        // from being read.
        waitUntil(count + " users", () -> list.getAdapter().getCount() == count);
        // Builds row 0 with no view to reuse, so its text comes straight from the adapter's
        // current data.
        return list.getAdapter().getView(0, null, list);
    }
}
