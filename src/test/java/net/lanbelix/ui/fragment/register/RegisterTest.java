/*
 * Robolectric tests that walk the sign-up in RegistrationActivity, starting from the login screen,
 * against the server stub. The steps run from name, body and personal through location to a final
 * step with the terms. Each step is recognised by waiting for a view only it has (username,
 * weight, seeking, location_name, complete). A view's absence after a refused tap shows the step
 * did not advance. Refusals surface as TextView errors, toasts or alert dialogs. The location test
 * covers typed suggestions, a failed search, a tapped map point and the switch to the closest
 * region.
 */
package net.lanbelix.ui.fragment.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import net.lanbelix.AppTest;
import net.lanbelix.R;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.activity.RegistrationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apistub.User;

public class RegisterTest extends AppTest {

    @Test
    public void signsUpInFiveStepsAndIsLoggedIn() {
        RegistrationActivity reg = openRegistration();
        fillName(reg, "nina", "nina1234");
        click(reg, R.id.next);
        toLocation(reg);
        // The location step first fills in the device's place, so the test waits for that lookup
        // before reading the address.
        waitUntil("the address of the device's place", () -> text(reg, R.id.location_name).equals("Berlin"));
        assertEquals("Pariser Platz, 10117 Berlin, Germany", text(reg, R.id.address_at_position));
        click(reg, R.id.next);

        waitUntil("the terms step", () -> reg.findViewById(R.id.complete) != null);
        type(reg, R.id.headlines_online, "New in town");
        TextView link = (TextView) view(reg, R.id.terms_text);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        waitUntil("the terms text", () -> text(reg, R.id.terms).startsWith("Terms of use"));
        click(reg, R.id.back_btn);
        // Completing without ticking the agreement box is refused with a dialog, checked in the
        // next line.
        click(reg, R.id.complete);
        assertEquals(reg.getString(R.string.agree_with_terms), latestDialogMessage());
        // Dismissed so the later dialog check reads the new dialog, not this one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(reg, R.id.terms_and_conditionns_agree);
        click(reg, R.id.complete);

        String ask = reg.getString(R.string.upload_you_pic);
        waitUntil("the login after signing up", () -> ask.equals(latestDialogMessage()));
        // The negative button declines uploading a picture, after which the main screen opens
        // already logged in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainActivity main = next(reg, MainActivity.class);
        assertEquals("nina", ((TextView) view(main, R.id.name)).getText().toString());
        User nina = server.accounts.byName("nina");
        assertEquals("nina1234", nina.password);
        // The picker got month 4, which is zero-based, so May is stored as "1995-05-20".
        assertEquals("1995-05-20", nina.field("birthday"));
        // Height 180 comes from position 31 of the spinner with id piercing, set in toLocation.
        assertEquals(180, nina.number("height"));
        assertEquals("1", nina.field("language_1"));
        assertEquals("Berlin", nina.field("address_name"));
        // Compared with a tolerance of 1e-9 because the coordinate is a double.
        assertEquals(52.5163, nina.fields.get("address_latitude").getAsDouble(), 1e-9);
        assertEquals("New in town", nina.field("headlines_online"));
    }

    @Test
    public void nameStepRefusesEmptyFieldsDifferentPasswordsAndATakenName() {
        RegistrationActivity reg = openRegistration();
        // With nothing filled, one tap flags email, username and birthday at the same time.
        click(reg, R.id.next);
        assertEquals(reg.getString(R.string.can_not_be_empty), error(reg, R.id.email));
        assertEquals(reg.getString(R.string.name_validation_error), error(reg, R.id.username));
        assertEquals(reg.getString(R.string.can_not_be_empty), error(reg, R.id.birthday));

        fillName(reg, "alex", "secret1");
        type(reg, R.id.confirm_password, "secret2");
        click(reg, R.id.next);
        assertEquals(reg.getString(R.string.password_confirm_error), error(reg, R.id.password));

        type(reg, R.id.confirm_password, "secret1");
        click(reg, R.id.next);
        // The name is checked by the server, and "alex" already exists. The missing weight field
        // proves the step stayed put.
        waitUntil("the name check", () -> "This user name is already taken".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(reg.findViewById(R.id.weight));

        type(reg, R.id.username, "alexa");
        click(reg, R.id.next);
        waitUntil("the body step", () -> reg.findViewById(R.id.weight) != null);
    }

    @Test
    public void bodyAndPersonalStepsRefuseEmptySizesAndAgesInTheWrongOrder() {
        RegistrationActivity reg = openRegistration();
        fillName(reg, "nina", "nina1234");
        click(reg, R.id.next);
        waitUntil("the body step", () -> reg.findViewById(R.id.weight) != null);
        click(reg, R.id.next);
        // A spinner's error is shown on its selected view, not on the spinner itself.
        assertEquals(reg.getString(R.string.can_not_be_empty), ((TextView) spinner(reg, R.id.weight).getSelectedView()).getError());
        assertNull(reg.findViewById(R.id.seeking));

        spinner(reg, R.id.piercing).setSelection(31);
        spinner(reg, R.id.weight).setSelection(20);
        click(reg, R.id.next);
        waitUntil("the personal step", () -> reg.findViewById(R.id.seeking) != null);
        // Positions 20 then 10 make "to" lower than "from", which the personal step refuses.
        spinner(reg, R.id.chat_aged_from).setSelection(20);
        spinner(reg, R.id.chat_aged_to).setSelection(10);
        click(reg, R.id.next);
        assertEquals(reg.getString(R.string.can_not_be_less_then_from),
                ((TextView) spinner(reg, R.id.chat_aged_to).getSelectedView()).getError());
        assertNull(reg.findViewById(R.id.location_name));
    }

    @Test
    public void locationStepFindsTypedPlacesTappedPointsAndTheClosestRegion() {
        RegistrationActivity reg = openRegistration();
        fillName(reg, "nina", "nina1234");
        click(reg, R.id.next);
        toLocation(reg);
        waitUntil("the address of the device's place", () -> text(reg, R.id.location_name).equals("Berlin"));
        GoogleMap map = map(reg);

        AutoCompleteTextView address = (AutoCompleteTextView) view(reg, R.id.address);
        address.requestFocus();
        address.setText("hamb");
        // The stub returns two places for "hamb"; the adapter fills asynchronously.
        waitUntil("the suggestions", () -> address.getAdapter().getCount() == 2);
        address.showDropDown();
        // The dropdown's list is reached through AutoCompleteTextView's private mPopup field via
        // reflection.
        ListView suggestions = ReflectionHelpers.<ListPopupWindow>getField(address, "mPopup").getListView();
        waitUntil("the suggestion rows", () -> suggestions.getChildCount() == 2);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        waitUntil("the chosen place", () -> text(reg, R.id.location_name).equals("Hamburg"));
        assertEquals(new LatLng(53.5511, 9.9937), map.getMarkers().get(0).getPosition());

        address.setText("Atlantis");
        // A search that finds nothing shows a toast and must keep the previously chosen place
        // name.
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> reg.getString(R.string.address_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Hamburg", text(reg, R.id.location_name));

        LatLng tapped = new LatLng(52.4030, 13.0400);
        ((LocationRegisterFragment) reg.getFragmentManager().findFragmentById(R.id.host)).onMapClick(tapped);
        waitUntil("the tapped point's address", () -> text(reg, R.id.address_at_position).startsWith("Maulbeerallee"));
        assertEquals("Potsdam", text(reg, R.id.location_name));

        click(reg, R.id.exact_position);
        // exact_position switches to the closest region, which renames the address and moves the
        // marker to the region's point.
        waitUntil("the closest region", () -> text(reg, R.id.address_at_position).equals("Potsdam, BB"));
        assertEquals(new LatLng(52.3906, 13.0645), map.getMarkers().get(0).getPosition());
        type(reg, R.id.location_name, "");
        click(reg, R.id.next);
        assertEquals(reg.getString(R.string.can_not_be_empty), error(reg, R.id.location_name));
        // The map still being shown means the empty place name kept the user on the location step.
        assertTrue(view(reg, R.id.map).isShown());
    }

    private static RegistrationActivity openRegistration() {
        LoginActivity login = startApp();
        click(login, R.id.free_registration);
        RegistrationActivity reg = next(login, RegistrationActivity.class);
        waitUntil("the first step", () -> reg.findViewById(R.id.username) != null);
        return reg;
    }

    /** Fills the first step; the birthday is picked in the date picker. */
    private static void fillName(RegistrationActivity reg, String username, String password) {
        // The email is built from the username, so every test user gets a distinct address.
        type(reg, R.id.email, username + "@mail.example");
        type(reg, R.id.username, username);
        type(reg, R.id.password, password);
        type(reg, R.id.confirm_password, password);
        click(reg, R.id.birthday);
        // The date picker is a support fragment found by its tag. onDayOfMonthSelected takes a
        // zero-based month, and done confirms the pick.
        DatePickerDialog picker = (DatePickerDialog) reg.getSupportFragmentManager().findFragmentByTag("date_picker");
        picker.onDayOfMonthSelected(1995, 4, 20);
        picker.getDialog().findViewById(R.id.done).performClick();
    }

    /** From the body step through the personal step, with height 180 cm and weight 66 kg. */
    private static void toLocation(RegistrationActivity reg) {
        waitUntil("the body step", () -> reg.findViewById(R.id.weight) != null);
        spinner(reg, R.id.piercing).setSelection(31);
        spinner(reg, R.id.weight).setSelection(20);
        click(reg, R.id.next);
        waitUntil("the personal step", () -> reg.findViewById(R.id.seeking) != null);
        // The personal step is accepted with its defaults unchanged.
        click(reg, R.id.next);
        waitUntil("the location step", () -> reg.findViewById(R.id.location_name) != null);
    }

    private static GoogleMap map(RegistrationActivity reg) {
        // The map arrives through a callback, so the test polls until the array slot is filled.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) view(reg, R.id.map)).getMapAsync(ready -> map[0] = ready);
        waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    private static Spinner spinner(RegistrationActivity reg, int id) {
        return (Spinner) view(reg, id);
    }

    private static String text(RegistrationActivity reg, int id) {
        return ((TextView) view(reg, id)).getText().toString();
    }

    private static String error(RegistrationActivity reg, int id) {
        CharSequence error = ((TextView) view(reg, id)).getError();
        // Returns null when the view has no error set, so callers can assert its absence.
        return error == null ? null : error.toString();
    }
}
