package net.lanbelix.ui.fragment.voting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.activity.MainActivity;

public class VotingTest extends AppTest {

    @Test
    public void votesForTheNextCandidate() {
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.side_menu_voting);
        View vote = view(main, R.id.vote);
        waitUntil("a candidate", () -> vote.getTag() != null);
        assertEquals("ben", ((UserInfo) vote.getTag()).getName());
        ((SeekBar) view(main, R.id.thumb_progress)).setProgress(7);
        click(main, R.id.vote);
        waitUntil("the next candidate", () -> "dana".equals(((UserInfo) vote.getTag()).getName()));
        assertEquals("3.5 points given", ((TextView) view(main, R.id.vote_points_count)).getText().toString());
    }

    /** Switches the voting tabs to the tab of the segmented button with the given tag. */
    static void openTab(MainActivity main, String tag) {
        view(main, R.id.segmented).findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsWhoVotedForMyPicture() {
        MainActivity main = logIn("dana", "dana1234");
        openMenu(main, R.string.side_menu_voting);
        openTab(main, "my_voting");
        SeekBar rating = (SeekBar) view(main, R.id.primary_progress);
        waitUntil("my rating", () -> rating.getProgress() != 0);
        assertEquals(15, rating.getProgress());
        click(main, R.id.btn_my_vote_view_voters);
        ListView voters = (ListView) view(main, R.id.messages_list);
        waitUntil("the voters", () -> voters.getAdapter() != null && voters.getAdapter().getCount() == 2);
        View first = voters.getAdapter().getView(0, null, voters);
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
            waitUntil("the vote", () -> !next.equals(((UserInfo) vote.getTag()).getName()) || !vote.isShown());
        }
        assertEquals(View.GONE, vote.getVisibility());
        assertEquals("0 points given", ((TextView) view(main, R.id.vote_points_count)).getText().toString());
    }

    @Test
    public void myPictureWithoutVotesHasNoVoters() {
        MainActivity main = logIn("eli", "eli1234");
        openMenu(main, R.string.side_menu_voting);
        openTab(main, "my_voting");
        waitUntil("my picture", () -> view(main, R.id.btn_my_vote_view_terminate).isShown());
        click(main, R.id.btn_my_vote_view_voters);
        assertEquals(main.getString(R.string.no_voting), ShadowToast.getTextOfLatestToast());
    }
}
