package net.lanbelix.ui.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import apistub.Profiles;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.fragment.UpgradeFragment;

import org.junit.Test;

public class PicturesTest extends ProfileSteps {

    private static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void aTurboUserSeesTheNewestPublicPictures() {
        pictures().addPicture(user("ben"), null, png(300, 200), "kitchen.png", "", false, false);
        pictures().addPicture(user("dana"), null, png(300, 200), "secret.png", "", true, false);
        pictures().addPicture(user("dana"), null, png(300, 200), "harbour.png", "", false, false);
        server.module(Profiles.class).onMyProfile((viewer, user, json) -> json.addProperty("turbo", true));
        MainActivity main = logIn("alex", "alex1234");

        GridView grid = openPicturesTab(main);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("dana", "ben"), Arrays.asList(name(grid, 0), name(grid, 1)));
        ImageView photo = (ImageView) grid.getChildAt(1).findViewById(R.id.photo);
        assertEquals("150x200", loaded(photo));
    }

    @Test
    public void withoutTurboThePicturesTabOffersTheUpgrade() {
        pictures().addPicture(user("ben"), null, png(300, 200), "kitchen.png", "", false, false);
        MainActivity main = logIn("alex", "alex1234");

        GridView grid = openPicturesTab(main);
        assertEquals(null, grid.getAdapter());
        click(main, R.id.upgrade);
        assertTrue(current(main) instanceof UpgradeFragment);
    }
}
