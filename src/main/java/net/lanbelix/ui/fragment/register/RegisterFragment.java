/*
 * Holds the state and helpers shared by the registration steps. Each step keeps a RegisterData
 * object that is saved into the fragment's own arguments Bundle and read back from there by
 * restoreState. The other helpers bind option spinners, read and set selections, and mark empty
 * fields with an error message.
 */
package net.lanbelix.ui.fragment.register;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.postdata.RegisterData;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.Options;
import net.lanbelix.ui.activity.RegistrationActivity;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.ui.fragment.login.AuthFragment;
import net.lanbelix.utils.PrefUtils;

/**
 * Subclasses should call restoreState after their views and adapters are set up.
 */
abstract public class RegisterFragment extends AuthFragment {
    public static final String EXTRA_REG_DATA = "extra_reg_data";
    protected RegistrationActivity host;
    protected RegisterData registerData;

    /**
     * Gives every instance an arguments Bundle, so onSaveInstanceState always has somewhere to
     * store registerData.
     */
    public RegisterFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a RegistrationActivity; any other activity makes this cast throw.
        host = (RegistrationActivity) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle arg = getArguments();
        // Stores the data in the arguments instead of outState, so it is still there when the
        // fragment's view is rebuilt.
        arg.putSerializable(EXTRA_REG_DATA, registerData);
        super.onSaveInstanceState(outState);
    }

    /**
     * Does not replace data already in memory and loads from the arguments only when the key is
     * present.
     */
    protected void restoreState() {
        if (registerData == null) {
            Bundle arg = getArguments();
            if (arg != null && arg.containsKey(EXTRA_REG_DATA)) {
                registerData = (RegisterData) arg.getSerializable(EXTRA_REG_DATA);
            }
        }
    }

    protected void initSpinner(Spinner spn, DropdownOption[] options) {
        SpinnerAdapter adapter = new OptionsAdapter(host, options);
        spn.setAdapter(adapter);
    }

    protected Options getOptions() {
        return PrefUtils.getRegisterOptions(host);
    }

    protected String getSelectedOption(Spinner spn) {
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        return option.getId();
    }

    protected String getSelectedOptionText(Spinner spn) {
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        return option.getText();
    }

    protected void setSelectedOptionText(Spinner spn, String value) {
        if (value != null && !value.isEmpty()) {
            // The adapter turns the value into a position; an empty or null value leaves the
            // spinner unchanged.
            int pos = ((OptionsAdapter) spn.getAdapter()).setSelected(value);
            spn.setSelection(pos);
        }
    }

    protected void setSelectedOptionId(Spinner spn, String id) {
        if (id != null && !id.isEmpty()) {
            // The id must be a numeric string, or parseInt throws.
            int pos = ((OptionsAdapter) spn.getAdapter()).setSelected(Integer.parseInt(id));
            spn.setSelection(pos);
        }
    }

    /**
     * An option with empty text counts as nothing chosen, and the error is shown on the spinner's
     * selected view.
     */
    protected boolean validateOption(Spinner field) {
        String value = getSelectedOptionText(field);
        boolean hasValue = !value.isEmpty();
        if (!hasValue) {
            TextView selected = (TextView) field.getSelectedView();
            selected.setError(getString(R.string.can_not_be_empty));
        }
        return hasValue;
    }

    /**
     * Works on any TextView, so the same empty-field check covers both edit fields and the
     * birthday label.
     */
    protected boolean isCorrect(TextView field) {
        boolean hasText = field.getText().length() > 0;
        if (!hasText) {
            String msg = host.getString(R.string.can_not_be_empty);
            field.setError(msg);
        }
        return hasText;
    }

    @Override
    protected boolean needSavePass() {
        return true;
    }
}
