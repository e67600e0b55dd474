/*
 * Password recovery screen: it validates a user name and an email address, sends a restore request
 * and reports the outcome in dialogs. A 404 response is treated as an unknown email and gets its
 * own dialog, while other failures go to the handler's default handling. The keyboard's done
 * action follows the same path as the recover button.
 */
package net.lanbelix.ui.fragment.login;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.RestorePassHandler;
import net.lanbelix.models.postdata.PasswordRestoreData;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.utils.AppUtils;

import org.apache.http.Header;

public class RecoverFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private LoginActivity host;

    private EditText userName;
    private EditText email;

    private View recoverPassBtn;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_recover, null);
        // Inflating with a null parent leaves the root without layout params, so it is set here to
        // fill its parent in both directions.
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // host is assigned here, not in onAttach, so it exists only once the view has been
        // created. Every click and dialog uses it.
        host = (LoginActivity) getActivity();

        initUI(root);
        return root;
    }

    private void initUI(final View root) {
        userName = (EditText) root.findViewById(R.id.username);
        email = (EditText) root.findViewById(R.id.email);
        email.setOnEditorActionListener(this);

        final TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(R.string.funky_title);

        final View back = root.findViewById(R.id.back_btn);
        back.setOnClickListener(this);

        recoverPassBtn = root.findViewById(R.id.recover_password);
        recoverPassBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                // Pops this screen immediately and returns to whatever is under it on the back
                // stack.
                host.getFragmentManager().popBackStackImmediate();
                break;
            case R.id.recover_password:
                // Old errors are cleared first, so only current problems are shown.
                removeErrors();
                // Because && short-circuits, the email is checked and marked only when the user
                // name is not empty.
                if (isNotEmpty(userName) && isValidateEmail(email)) {
                    recoverPassword();
                }
                break;
        }
    }

    private void removeErrors() {
        userName.setError(null);
        email.setError(null);
    }

    private void recoverPassword() {
        final String userName = this.userName.getText().toString();
        final String email = this.email.getText().toString();
        final PasswordRestoreData restoreData = new PasswordRestoreData(userName, email);
        final RequestManager rm = RequestManager.getInstance();
        rm.restorePassword(host, restoreData, new RestorePassHandler(host, host) {
            @Override
            protected void onSuccess(final Response response) {
                showSuccessDialog();
            }

            @Override
            public void onFailure(final int code, final Header[] headers, final byte[] bytes, final Throwable throwable) {
                // Only code 404 is intercepted and shown as a wrong-email dialog; any other code
                // keeps the base handler's behaviour.
                if (code == 404) {
                    showWrongEmailDialog();
                } else {
                    super.onFailure(code, headers, bytes, throwable);
                }
            }
        });
    }

    private void showSuccessDialog() {
        // Confirming clears both fields and returns to the login screen.
        final AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle(null)
                .setMessage(host.getString(R.string.success_restore_pass))
                .setPositiveButton(host.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        clearViews();
                        host.showLogin();
                    }
                }).create();
        dialog.show();
    }

    private void showWrongEmailDialog() {
        // Confirming clears both fields but stays on this screen so the user can try again.
        final AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle(null)
                .setMessage(host.getString(R.string.wrong_email_message))
                .setPositiveButton(host.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        clearViews();
                    }
                }).create();
        dialog.show();

    }

    private void clearViews() {
        this.userName.setText("");
        this.email.setText("");
    }

    protected boolean isNotEmpty(final TextView field) {
        // Checks only the text length, so a field holding just spaces counts as filled.
        final boolean valid = field.getText().toString().length() > 0;
        if (!valid) {
            final String msg = host.getString(R.string.can_not_be_empty);
            field.setError(msg);
        }
        return valid;
    }

    private boolean isValidateEmail(final EditText email) {
        final boolean isCorrect = Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches();
        if (!isCorrect) {
            final String msg = host.getString(R.string.wrong_email);
            email.setError(msg);
        }
        return isCorrect;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppUtils.hideKeyboard(host, v);
            // performClick goes through onClick, so error clearing and validation run exactly as
            // for a tap.
            recoverPassBtn.performClick();
        }
        // Returning false leaves the event unconsumed, so the default editor handling still runs.
        return false;
    }
}
