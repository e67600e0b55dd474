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

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.object.MenuItem;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.activity.MainActivity;

public class VotingTest extends AppTest {

    /** Opens the voting tabs from the side menu. */
    static void openVoting(MainActivity main) {
        click(main, R.id.show_menu);
        ListView menu = (ListView) view(main, R.id.menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getName().equals(main.getString(R.string.side_menu_voting))) {
                shadowOf(menu).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void votesForTheNextCandidate() {
        MainActivity main = logIn("alex", "alex1234");
        openVoting(main);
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
        openVoting(main);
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
}
