/*
 * Login screen that collects a user name, password, mood and invisibility choice, and passes a
 * successful login to the inherited post-login steps. On every start it rebuilds the spinners.
 * When credentials, settings and profile are all stored, it skips the request and calls
 * onLoginSuccess directly. The remember checkbox feeds needSavePass, which decides whether the
 * credentials are kept.
 */
package net.lanbelix.ui.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.object.AuthInfo;
import net.lanbelix.models.postdata.LoginData;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.ProfileInfo;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.HideErrorTextWatcher;
import net.lanbelix.utils.PrefUtils;

public class LoginFragment extends AuthFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * The same activity as the parent's ctx, cast to LoginActivity so it can switch to the
     * registration and recovery screens.
     */
    private LoginActivity host;

    private EditText username;
    private EditText password;
    private Spinner mood;
    private Spinner invisible;
    private CheckBox rememberPassword;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // super.onAttach runs first, so the parent's context and location setup are in place.
        host = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_login, null);
        initUI(rootView);
        return rootView;
    }

    private void initUI(final View root) {
        username = (EditText) root.findViewById(R.id.username);
        password = (EditText) root.findViewById(R.id.password);
        password.setOnEditorActionListener(this);

        username.addTextChangedListener(new HideErrorTextWatcher(username));
        password.addTextChangedListener(new HideErrorTextWatcher(password));

        mood = (Spinner) root.findViewById(R.id.mood_state);
        invisible = (Spinner) root.findViewById(R.id.invisible);

        final View loginBtn = root.findViewById(R.id.login);
        loginBtn.setOnClickListener(this);

        final View freeRegistrationBtn = root.findViewById(R.id.free_registration);
        freeRegistrationBtn.setOnClickListener(this);

        final TextView forgotPassword = (TextView) root.findViewById(R.id.forgot_password);
        forgotPassword.setOnClickListener(this);

        rememberPassword = (CheckBox) root.findViewById(R.id.remember_password);
        AppUtils.setPadding(rememberPassword);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the spinner adapters are replaced each time and the selections
        // go back to the first entry.
        setOptions();
    }

    /**
     * Restores the stored credentials into the fields and restores the checkbox state. The
     * checkbox must be set before onLoginSuccess, because that call reads it through needSavePass
     * and saves or clears the credentials accordingly.
     */
    private void checkAutoLogin() {
        final AuthInfo auth = PrefUtils.getCredentials(host);
        final Settings settings = PrefUtils.getSettings(host);
        final ProfileInfo profileInfo = PrefUtils.getProfile(host);

        if (auth != null) {
            username.setText(auth.getUsername());
            password.setText(auth.getPassword());
        }
        rememberPassword.setChecked(PrefUtils.isRememberPassState(host));

        if (auth != null && settings != null && profileInfo != null) {
            // Passes true for showWaiting because no login request has shown the indicator on this
            // path.
            onLoginSuccess(profileInfo, auth, true);
        }

    }

    private void setOptions() {
        setSpinners();
        checkAutoLogin();
    }

    private void showRegistration() {
        host.showRegistration();
    }

    private void showRecovery() {
        host.showRecovery();
    }

    public void setSpinners() {
        // Each option's first argument is the id that login passes to LoginData. The "-1" entry
        // comes first, so it is the mood selected after the adapter is reset.
        final DropdownOption[] moodOpt = {
                new DropdownOption("-1", getString(R.string.mood_as_last)),
                new DropdownOption("0", getString(R.string.mood_wat_chat)),
                new DropdownOption("1", getString(R.string.mood_do_something)),
                new DropdownOption("2", getString(R.string.mood_looking)),
                new DropdownOption("3", getString(R.string.mood_bored)),
                new DropdownOption("4", getString(R.string.mood_search_friends)),
                new DropdownOption("5", getString(R.string.mood_search_party)),
                new DropdownOption("9", getString(R.string.mood_not_available)),
                new DropdownOption("8", getString(R.string.mood_at_work)),
                new DropdownOption("7", getString(R.string.mood_nothing)),
                new DropdownOption("6", getString(R.string.mood_search_now)),};
        initSpinner(mood, moodOpt);

        // These options use the three-argument constructor with false. The "0" entry comes first
        // and is the default.
        final DropdownOption[] invisible = {
                new DropdownOption("0", host.getString(R.string.no_only_turbo), false),
                new DropdownOption("1", host.getString(R.string.yes_no_one_see_me), false)
        };
        initSpinner(this.invisible, invisible);
    }

    @SuppressWarnings("unchecked")
    protected void initSpinner(final Spinner spn, final DropdownOption[] options) {
        final SpinnerAdapter adapter = new OptionsAdapter(host, options);
        spn.setAdapter(adapter);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.forgot_password:
                showRecovery();
                AppUtils.hideKeyboard(host, v);
                break;
            case R.id.free_registration:
                showRegistration();
                break;
        }
    }

    private void login() {
        final boolean isCorrect = isCorrect(username);
        // The non-short-circuit & checks both fields, so each empty one gets its error marker from
        // a single tap.
        if (isCorrect & isCorrect(password)) {
            final String pushId = PrefUtils.getRegId(host);
            // A push registration id is required. Without one, a toast is shown and no request is
            // sent.
            if (pushId != null && !pushId.isEmpty()) {
                final LoginData data = new LoginData(host, PrefUtils.getRegId(host));
                data.setUsername(username.getText().toString());
                data.setPassword(password.getText().toString());
                data.setMood(getSelectedOption(mood));
                data.setInvisible(getSelectedOption(invisible));
                sendLoginRequest(data);
            } else {
                AppUtils.showLongToast(host, R.string.gsm_register_error);
            }
        }
    }

    /**
     * Returns the id of the chosen option, for example "-1" for the first mood entry. It assumes
     * the spinner has a selected item.
     */
    protected String getSelectedOption(final Spinner spn) {
        final DropdownOption option = (DropdownOption) spn.getSelectedItem();
        return option.getId();
    }

    protected boolean isCorrect(final TextView field) {
        // Any non-empty text passes, including spaces. An empty field gets the can-not-be-empty
        // error.
        final boolean valid = field.getText().length() > 0;
        if (!valid) {
            final String msg = host.getString(R.string.can_not_be_empty);
            field.setError(msg);
        }
        return valid;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // IME actions can arrive with a null event, hence the null check. A hardware Enter counts
        // only on key down, so one press logs in once.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            login();
        }
        // Returning false leaves the event unconsumed, so the default editor handling still runs.
        return false;
    }

    @Override
    protected boolean needSavePass() {
        // Read by onLoginSuccess to decide whether the credentials are saved or cleared.
        return rememberPassword.isChecked();
    }
}
