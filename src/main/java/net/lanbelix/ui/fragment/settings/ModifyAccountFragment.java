/*
 * Lets the user change their username, their password or both, sending the current password along,
 * and sends them back to the login screen on success. Every onResume refills the current username
 * and clears all inputs and errors. Save runs validateData, which rejects the form when all four
 * new fields are empty and otherwise checks the username pair and the password pair independently,
 * marking errors on the fields. Only when both pairs pass is a ModifyAccountPostData built and
 * sent through RequestManager. On success the stored credentials are cleared and LoginActivity
 * starts as a fresh task.
 */
package net.lanbelix.ui.fragment.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.models.postdata.AuthPostData;
import net.lanbelix.models.postdata.ModifyAccountPostData;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public class ModifyAccountFragment extends SettingsFragment implements View.OnClickListener {

    /**
     * String.matches requires the whole name to be one or more letters, digits, underscores or
     * hyphens; for example "john_doe-1" passes, and "john doe" fails because of the space.
     */
    private static final String USERNAME_VALIDATION_RULES = "[_A-Za-z0-9-]+";
    private TextView currentUsername;
    private TextView newUsername;
    private TextView newUsernameConfirm;
    private TextView currentPass;
    private TextView newPass;
    private TextView newPassConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(host, R.layout.fragment_modify_account, null);
        currentUsername = (TextView) root.findViewById(R.id.current_username);
        newUsername = (TextView) root.findViewById(R.id.new_username);
        newUsernameConfirm = (TextView) root.findViewById(R.id.repeat_username);
        currentPass = (TextView) root.findViewById(R.id.current_password);
        newPass = (TextView) root.findViewById(R.id.new_password);
        newPassConfirm = (TextView) root.findViewById(R.id.repeat_password);
        View save = root.findViewById(R.id.save);
        save.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        // Calling init here means returning to the screen discards anything typed earlier.
        super.onResume();
        init();
    }

    private void init() {
        MyProfile profile = PrefUtils.getMyProfile(host);
        currentUsername.setText(profile.getName());
        newUsername.setText("");
        newUsername.setError(null);
        newUsernameConfirm.setText("");
        newUsernameConfirm.setError(null);
        currentPass.setText("");
        newPass.setText("");
        newPass.setError(null);
        newPassConfirm.setText("");
        newPassConfirm.setError(null);
    }

    @Override
    protected int getTitle() {
        return R.string.modify_fragment_title;
    }

    /**
     * Old errors are cleared first so stale messages do not linger. The &= operator does not
     * short-circuit, so both validators always run and errors in both pairs show at once.
     */
    protected boolean validateData() {
        newPass.setError(null);
        newPassConfirm.setError(null);
        newUsername.setError(null);
        newUsernameConfirm.setError(null);

        String name = newUsername.getText().toString();
        String nameConfirm = newUsernameConfirm.getText().toString();
        String pass = newPass.getText().toString();
        String passConfirm = newPassConfirm.getText().toString();
        boolean isCorrect = true;

        // The current password field is not part of this check; with all four new fields empty, a
        // toast is shown and nothing is sent.
        if ((pass.length() == 0) && (passConfirm.length() == 0)
                && (name.length() == 0) && (nameConfirm.length() == 0)) {
            AppUtils.showLongToast(host, R.string.select_setting_to_change);
            return false;
        } else {
            isCorrect &= validateUsername();
            isCorrect &= validatePass();

            return isCorrect;
        }
    }

    private boolean validateUsername() {
        boolean isCorrect = true;

        String name = newUsername.getText().toString();
        String nameConfirm = newUsernameConfirm.getText().toString();

        // Skipped when both username fields are empty, so a password-only change passes here.
        // Checks run in order: minimum length on the new name ("ab" fails with a length of 3), the
        // inherited isCorrect on both fields, equality of the pair, then the pattern. Each failure
        // returns at once, so only the first error is shown.
        if ((name.length() != 0) || (nameConfirm.length() != 0)) {
            int minLength = 3;
            String msg;
            if (name.length() < minLength) {
                msg = host.getString(R.string.can_not_be_less, minLength);
                newUsername.setError(msg);
                return false;
            }

            isCorrect &= isCorrect(newUsername);
            isCorrect &= isCorrect(newUsernameConfirm);
            if (!isCorrect) {
                return false;
            }

            if (!name.equals(nameConfirm)) {
                msg = host.getString(R.string.name_confirm_error);
                newUsername.setError(msg);
                newUsernameConfirm.setError(msg);
                return false;
            }

            if (!name.matches(USERNAME_VALIDATION_RULES)) {
                String err = host.getString(R.string.name_validation_error);
                newUsername.setError(err);
                newUsernameConfirm.setError(err);
                return false;
            }
        }

        return isCorrect;
    }

    private boolean validatePass() {
        boolean isCorrect = true;

        String pass = newPass.getText().toString();
        String passConfirm = newPassConfirm.getText().toString();

        // Same sequence as the username pair without the pattern check; skipped when both password
        // fields are empty.
        if ((pass.length() != 0) || (passConfirm.length() != 0)) {
            String msg;
            int minLength = 3;
            if (pass.length() < minLength) {
                msg = host.getString(R.string.can_not_be_less, minLength);
                newPass.setError(msg);
                return false;
            }

            isCorrect &= isCorrect(newPass);
            isCorrect &= isCorrect(newPassConfirm);
            if (!isCorrect) {
                return false;
            }

            if (!pass.equals(passConfirm)) {
                msg = host.getString(R.string.password_confirm_error);
                newPass.setError(msg);
                newPassConfirm.setError(msg);
                return false;
            }
        }

        return true;
    }

    /**
     * An empty new username or new password is sent as null. The current password is sent as
     * typed, even when empty.
     */
    private ModifyAccountPostData getData() {
        String token = PrefUtils.getAuthToken(host);
        String username = newUsername.getText().toString();
        username = (username.length() > 0) ? username : null;
        String curPass = currentPass.getText().toString();
        String newPassword = newPass.getText().toString();
        newPassword = (newPassword.length() > 0) ? newPassword : null;
        return ModifyAccountPostData.createModifyData(token, username, curPass, newPassword);
    }

    @Override
    protected AuthPostData getSelectedSettings() {
        // This fragment's save button goes through validateData and uploadModifyData rather than
        // through these selected settings.
        return null;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        if (validateData()) {
            uploadModifyData();
        }
    }

    private void uploadModifyData() {
        RequestManager rm = RequestManager.getInstance();
        rm.modifyAccount(host, getData(), new SettingsHandler());
    }

    private class SettingsHandler extends AuthHandler<Response> {

        public SettingsHandler() {
            super(host, Response.class, host);
        }

        @Override
        protected void onSuccess(Response response) {
            AppUtils.showLongToast(host, R.string.settings_saved);
            // Credentials are cleared before leaving, so the next login has to use the new values.
            PrefUtils.clearCredentials(host);
            exitToLogin();
        }
    }

    private void exitToLogin() {
        Intent intent = new Intent(host, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing task, so Back cannot return to the
        // settings screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        host.startActivity(intent);
    }
}
