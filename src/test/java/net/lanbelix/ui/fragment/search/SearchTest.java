/*
 * Drives the search form from the side menu as a logged-in user. It picks an age range, searches,
 * narrows the search by user name, and checks each result list. It also checks that the form keeps
 * its values when the user goes back.
 */
package net.lanbelix.ui.fragment.search;

import static net.lanbelix.ui.fragment.UsersLists.current;
import static net.lanbelix.ui.fragment.UsersLists.shows;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;

import org.junit.Test;

public class SearchTest extends AppTest {

    @Test
    public void searchShowsTheUsersMatchingTheStoredFilters() {
        MainActivity main = logIn("alex", "alex1234");
        openMenu(main, R.string.search_options);
        // Aged 20 to 30; slim non-smokers are the options shown first.
        ((Spinner) view(main, R.id.fr_search_age_from_spinner)).setSelection(3);
        ((Spinner) view(main, R.id.fr_search_age_to_spinner)).setSelection(13);
        click(main, R.id.fr_search_search);
        // With only the age range set, two users match.
        shows(() -> current(main), "chris", "jonas");

        main.onBackPressed();
        // Uppercase "JO" still keeps "jonas" and drops "chris", so the name filter ignores case,
        // and the age range chosen before stays in force.
        type(main, R.id.fr_search_username, "JO");
        click(main, R.id.fr_search_search);
        shows(() -> current(main), "jonas");

        // The options are kept for the next search.
        main.onBackPressed();
        // Going back shows the same form rather than a fresh one, so the name and the spinner
        // position from the last search remain.
        assertEquals("JO", ((TextView) view(main, R.id.fr_search_username)).getText().toString());
        assertEquals(13, ((Spinner) view(main, R.id.fr_search_age_to_spinner)).getSelectedItemPosition());
    }
}
