/*
 * Edit form for the user's personal details and notification choice, filled from a Settings object
 * stored in the fragment arguments under "settings_key". setData runs on every resume and
 * overwrites the fields with those values. The save button first checks the new email with
 * validateEmail. Only a valid or empty new email reaches the parent's onSaveClick, which uploads
 * the PersonalSettingsData built by getSelectedSettings. initViews is empty, so the parent's start
 * and unhide hook does nothing here.
 */
package net.lanbelix.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.postdata.AuthPostData;
import net.lanbelix.models.postdata.PersonalSettingsData;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.utils.PrefUtils;

public class PersonalDataFragment extends SettingsFragment
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private View secretSection;
    private TextView firstName;
    private TextView secondName;
    private TextView street;
    private TextView postal;
    private TextView city;
    private TextView phone;

    private View emailSection;
    private TextView email;
    private TextView newEmail;
    private Spinner notifyOnMsg;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the host as context and no parent; the fragment attaches the returned
        // view.
        View root = View.inflate(host, R.layout.fragment_personal_data, null);

        CheckBox showSecret = (CheckBox) root.findViewById(R.id.show_secret);
        // Checked and disabled, so the user cannot collapse the secret section.
        showSecret.setChecked(true);
        showSecret.setEnabled(false);

        secretSection = root.findViewById(R.id.secret_section);

        firstName = (TextView) root.findViewById(R.id.first_name);
        secondName = (TextView) root.findViewById(R.id.last_name);
        street = (TextView) root.findViewById(R.id.street);
        postal = (TextView) root.findViewById(R.id.postal_code);
        city = (TextView) root.findViewById(R.id.city);
        phone = (TextView) root.findViewById(R.id.phone);

        CheckBox showEmail = (CheckBox) root.findViewById(R.id.show_email);
        // The email section is fixed as visible in the same way.
        showEmail.setChecked(true);
        showEmail.setEnabled(false);

        emailSection = root.findViewById(R.id.email_section);
        email = (TextView) root.findViewById(R.id.email);
        newEmail = (TextView) root.findViewById(R.id.new_email);
        notifyOnMsg = (Spinner) root.findViewById(R.id.notify_on_private_msg);

        View save = root.findViewById(R.id.save);
        save.setOnClickListener(this);

        return root;
    }


    @Override
    public void onResume() {
        super.onResume();

        setData();
    }

    private void setData() {
        // Arguments must have been set before the fragment resumes; a missing Settings entry
        // leaves all fields as they are.
        Settings settings = (Settings) getArguments().getSerializable("settings_key");

        if (settings != null) {
            // This runs on every resume, so unsaved edits are replaced by the argument values
            // whenever the fragment comes back to the foreground.
            firstName.setText(settings.getFirstName());
            secondName.setText(settings.getLastName());

            street.setText(settings.getStreetHouseNumber());
            postal.setText(settings.getPostalCode());
            city.setText(settings.getCity());

            phone.setText(settings.getPhoneNumber());
            // The current email is only displayed; getSelectedSettings sends the newEmail field
            // instead.
            email.setText(settings.getEmail());
            // initSpinner fills the spinner from the options and selects the position the adapter
            // reports as selected.
            initSpinner(notifyOnMsg, settings.getNotifyPrivateMessage());
        }
    }

    @Override
    protected int getTitle() {
        // Changes the title view to all caps as a side effect of supplying the title resource.
        title.setAllCaps(true);
        return R.string.personal_data;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        // GONE removes the section from the layout entirely, not just from sight.
        int vis = isChecked ? View.VISIBLE : View.GONE;

        switch (id) {
            case R.id.show_secret:
                secretSection.setVisibility(vis);
                break;

            case R.id.show_email:
                emailSection.setVisibility(vis);
                break;
        }
    }

    @Override
    protected AuthPostData getSelectedSettings() {
        String authToken = PrefUtils.getAuthToken(host);
        // Every text field is sent as its current text, with empty strings for blank fields.
        PersonalSettingsData data = new PersonalSettingsData(authToken);

        data.setFirstName(firstName.getText().toString());
        data.setLastName(secondName.getText().toString());

        data.setStreetHouseNumber(street.getText().toString());
        data.setPostalCode(postal.getText().toString());
        data.setCity(city.getText().toString());

        data.setPhoneNumber(phone.getText().toString());

        data.setNewEmail(newEmail.getText().toString());

        // getSelectedOption sends the id of the selected DropdownOption, not its display text.
        data.setNotifyPrivateMessage(getSelectedOption(notifyOnMsg));

        return data;
    }

    @Override
    public void onClick(View v) {
        saveSettings();
    }

    private void saveSettings() {
        // An invalid new email stops the save and leaves an error on the field.
        if (validateEmail()) {
            onSaveClick();
        }
    }

    @Override
    protected void initViews() {
    }

    private boolean validateEmail() {
        boolean isCorrect = true;

        if (newEmail.getText().length() > 0) {
            isCorrect = Patterns.EMAIL_ADDRESS.matcher(newEmail.getText()).matches();
            if (!isCorrect) {
                String msg = host.getString(R.string.wrong_email);
                newEmail.setError(msg);
            }
        }
        return isCorrect;
    }
}
