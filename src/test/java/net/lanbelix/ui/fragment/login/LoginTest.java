package net.lanbelix.ui.fragment.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void logsInAndOpensMainWithTheProfile() {
        MainActivity main = logIn("alex", "alex1234");
        assertEquals("alex", ((TextView) view(main, R.id.name)).getText().toString());
    }
}
