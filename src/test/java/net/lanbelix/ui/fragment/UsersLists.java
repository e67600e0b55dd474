package net.lanbelix.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** What the users lists of the app show. */
public final class UsersLists {
    private UsersLists() {
    }

    /** The users list of the screen shown now. */
    public static ListView current(MainActivity main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.host);
        return (ListView) shown.getView().findViewById(R.id.messages_list);
    }

    /** Waits for the list to show these users, in this order; returns the list. */
    public static ListView shows(Supplier<ListView> list, String... names) {
        List<String> shown = new ArrayList<>();
        try {
            AppTest.waitUntil("the list", () -> {
                shown.clear();
                for (int i = 0; i < list.get().getCount(); i++) shown.add(((UserInfo) list.get().getItemAtPosition(i)).getName());
                return shown.equals(Arrays.asList(names));
            });
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(names), shown);
        }
        return list.get();
    }
}
