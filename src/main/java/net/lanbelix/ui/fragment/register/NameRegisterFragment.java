/*
 * Runs the first registration step, which collects sex, interest, email, username, password,
 * birthday and two language choices. onCreateView builds the spinners from stored options, presets
 * the languages from the device locale, then lets restoreState override them with any saved
 * RegisterData. The next button validates every field locally, then asks the server to check the
 * username. Only on a successful reply does onValidationSuccess copy the fields into RegisterData
 * and pass it to the host's next step. blockBtns is shared by the date picker and the username
 * request, so only one of them runs at a time.
 */
package net.lanbelix.ui.fragment.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.models.postdata.RegisterData;
import net.lanbelix.models.responses.ChatAge;
import net.lanbelix.models.responses.Options;
import net.lanbelix.models.responses.Response;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.HideErrorTextWatcher;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;

/**
 * Implements OnDateSetListener so the birthday picker reports the chosen date back to onDateSet.
 */
public class NameRegisterFragment extends RegisterFragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Pattern used both to write the picked birthday and to parse it back during validation, so
     * the two must stay the same.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final int MIN_USERNAME_LENGTH = 3;
    public static final int MIN_PASSWORD_LENGTH = 3;
    /**
     * One or more ASCII letters, digits, underscores or hyphens; an empty string fails this and
     * gets the name error rather than the empty-field error.
     */
    private static final String USERNAME_VALIDATION_RULES = "[_A-Za-z0-9-]+";
    public static final String DATE_PICKER_TAG = "date_picker";
    private static final int SEC_IN_MIN = 60;
    private Spinner sex;
    private Spinner interests;
    private EditText email;
    private EditText userName;
    private EditText password;
    private EditText confirmPass;
    private TextView birthday;
    private Spinner notifyLanguage;
    private Spinner language;
    /**
     * Non-null while a picker is open; nextStep refuses to proceed until onDateSet clears it.
     */
    private DatePickerDialog birthdayDlg;
    private SimpleDateFormat format;
    /**
     * Age limits read from stored preferences in setOptions; they bound the picker's year range,
     * and minAge also drives the birthday check.
     */
    private int maxAge;
    private int minAge;
    /**
     * Set while the picker is open or the username request is in flight, so repeated taps cannot
     * open a second dialog or send a second request.
     */
    private AtomicBoolean blockBtns = new AtomicBoolean(false);
    private static final int MIN_IN_HOUR = 60;
    private static final int HOURS_IN_DAY = 24;
    private static final int DAYS_IN_YEAR = 365;
    private static final int MINSEC_IN_SEC = 1000;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register_name, null);
        // Kept for onDateSet; it must exist before any date can be picked.
        format = new SimpleDateFormat(DATE_FORMAT);
        initViews(root);
        // Must run before restoreState so saved selections replace the locale defaults set here.
        setOptions(getOptions());
        restoreState();
        return root;
    }

    /**
     * Fills the four option spinners, then presets the language spinners, which needs their
     * adapters to be set first.
     */
    public void setOptions(Options options) {
        initSpinner(sex, options.getSex());
        initSpinner(interests, options.getSexualInterest());
        initSpinner(notifyLanguage, options.getNotificationLanguage());
        initSpinner(language, options.getLanguage());

        setLanguageSpinner();

        // The same ChatAge limits bound both the picker's years and the minimum-age check.
        ChatAge age = PrefUtils.getAgeOptions(host);
        maxAge = age.getAgeMax();
        minAge = age.getAgeMin();
    }

    @Override
    protected void restoreState() {
        // The base class loads registerData from the fragment arguments if this instance does not
        // already hold it.
        super.restoreState();
        if (registerData != null) {
            // Matches by stored value through the adapter; a null or empty value leaves the
            // current selection as it is.
            setSelectedOptionText(sex, registerData.getSex());
            setSelectedOptionText(interests, registerData.getSexual_interests());
            setSelectedOptionText(notifyLanguage, registerData.getNotification_language());
            setSelectedOptionText(language, registerData.getLanguage_1());

            email.setText(registerData.getEmail());
            userName.setText(registerData.getUsername());
            password.setText(registerData.getPassword());
            confirmPass.setText(registerData.getPassword_confirm());
            birthday.setText(registerData.getBirthday());
        }
    }

    /**
     * Maps the device locale's language code to fixed positions in the two language spinners, so
     * these positions depend on the order of the options from the server. For example, "es"
     * selects position 2 in language and 4 in notifyLanguage; any code not listed selects position
     * 1 in both.
     */
    public void setLanguageSpinner() {
        String changela = getResources().getConfiguration().locale.getLanguage();
        switch (changela) {
            case "de":
                language.setSelection(0);
                notifyLanguage.setSelection(0);
                break;
            case "en":
                language.setSelection(1);
                notifyLanguage.setSelection(1);
                break;
            case "es":
                language.setSelection(2);
                notifyLanguage.setSelection(4);
                break;
            case "fr":
                language.setSelection(3);
                notifyLanguage.setSelection(2);
                break;
            case "nl":
                language.setSelection(4);
                notifyLanguage.setSelection(3);
                break;
            case "da":
                language.setSelection(5);
                notifyLanguage.setSelection(1);
                break;
            case "pl":
                language.setSelection(6);
                notifyLanguage.setSelection(1);
                break;
            case "it":
                language.setSelection(7);
                notifyLanguage.setSelection(5);
                break;
            case "ru":
                language.setSelection(8);
                notifyLanguage.setSelection(1);
                break;
            case "cs":
                language.setSelection(9);
                notifyLanguage.setSelection(1);
                break;
            case "ro":
                language.setSelection(10);
                notifyLanguage.setSelection(1);
                break;
            case "lb":
                language.setSelection(11);
                notifyLanguage.setSelection(1);
                break;
            case "bg":
                language.setSelection(12);
                notifyLanguage.setSelection(1);
                break;
            case "el":
                language.setSelection(13);
                notifyLanguage.setSelection(1);
                break;
            case "tr":
                language.setSelection(14);
                notifyLanguage.setSelection(1);
                break;
            case "la":
                language.setSelection(15);
                notifyLanguage.setSelection(1);
                break;
            case "sv":
                language.setSelection(16);
                notifyLanguage.setSelection(1);
                break;
            case "no":
                language.setSelection(17);
                notifyLanguage.setSelection(1);
                break;
            case "pt":
                language.setSelection(18);
                notifyLanguage.setSelection(5);
                break;
            default:
                language.setSelection(1);
                notifyLanguage.setSelection(1);
                break;
        }
    }

    /**
     * Looks up every view from the inflated root and hooks up the click and error-clearing
     * listeners; these fields must be set before setOptions and restoreState use them.
     */
    private void initViews(View root) {
        sex = (Spinner) root.findViewById(R.id.sex);
        interests = (Spinner) root.findViewById(R.id.interests);
        email = (EditText) root.findViewById(R.id.email);
        userName = (EditText) root.findViewById(R.id.username);
        password = (EditText) root.findViewById(R.id.password);
        confirmPass = (EditText) root.findViewById(R.id.confirm_password);
        notifyLanguage = (Spinner) root.findViewById(R.id.notify_language);

        birthday = (TextView) root.findViewById(R.id.birthday);
        birthday.setOnClickListener(this);

        language = (Spinner) root.findViewById(R.id.language);

        // Each watcher is given its own field, so typing in a field can clear the error shown on
        // that field.
        email.addTextChangedListener(new HideErrorTextWatcher(email));
        userName.addTextChangedListener(new HideErrorTextWatcher(userName));
        password.addTextChangedListener(new HideErrorTextWatcher(password));
        confirmPass.addTextChangedListener(new HideErrorTextWatcher(confirmPass));

        ((TextView) root.findViewById(R.id.title)).setText(R.string.funky_title);
        View back = root.findViewById(R.id.back_btn);
        back.setOnClickListener(this);
        View next = root.findViewById(R.id.next);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                host.onBackPressed();
                break;
            case R.id.next:
                nextStep();
                break;
            case R.id.birthday:
                onBirthDayClick();
                break;
        }
    }

    /**
     * Builds the picker so it opens on the year that is minAge before the current year, with
     * today's month and day. For example, with minAge 18 it opens 18 years back on today's date.
     * The allowed year range is set by the caller.
     */
    private DatePickerDialog createBirthDayDlg() {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);

        Calendar minAgeBirth = Calendar.getInstance();
        minAgeBirth.set(Calendar.YEAR, currentYear - minAge);
        // The minAgeBirth and maxAgeBirth calendars are filled in field by field, but only
        // minAgeBirth's year is passed on below.
        minAgeBirth.set(Calendar.HOUR_OF_DAY, minAgeBirth.getMaximum(Calendar.HOUR_OF_DAY));
        minAgeBirth.set(Calendar.MINUTE, minAgeBirth.getMaximum(Calendar.MINUTE));
        minAgeBirth.set(Calendar.SECOND, minAgeBirth.getMaximum(Calendar.SECOND));
        minAgeBirth.set(Calendar.MILLISECOND, minAgeBirth.getMaximum(Calendar.MILLISECOND));

        Calendar maxAgeBirth = Calendar.getInstance();
        maxAgeBirth.set(Calendar.YEAR, currentYear - maxAge);
        maxAgeBirth.set(Calendar.MONTH, 0);
        maxAgeBirth.set(Calendar.DATE, 1);

        int defaultYear = minAgeBirth.get(Calendar.YEAR);
        DatePickerDialog dlg = DatePickerDialog.newInstance(this,
                defaultYear,
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH), false);

        return dlg;
    }

    /**
     * The flag is raised before the dialog opens, so a second tap does nothing until onDateSet
     * lowers it.
     */
    private void onBirthDayClick() {
        if (!blockBtns.get()) {
            blockBtns.set(true);
            showBirthDayDlg();
        }
    }

    private void showBirthDayDlg() {
        birthdayDlg = createBirthDayDlg();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Limits selectable years from currentYear - maxAge to currentYear - minAge; with limits
        // 18 and 99 that is 99 to 18 years back.
        birthdayDlg.setYearRange(currentYear - maxAge, currentYear - minAge);
        // With this false, tapping a day does not close the dialog by itself, and onDateSet
        // dismisses it instead.
        birthdayDlg.setCloseOnSingleTapDay(false);
        birthdayDlg.show(host.getSupportFragmentManager(), DATE_PICKER_TAG);
        // The picker cannot be cancelled, so it closes only through onDateSet, which is what
        // lowers blockBtns and clears birthdayDlg.
        birthdayDlg.setCancelable(false);
    }

    /**
     * Proceeds only when every field is valid, no request or picker holds blockBtns, and no picker
     * is open. The flag stays raised until ValidationHandler.onFinish runs.
     */
    private void nextStep() {
        if (validateData()) {
            if (!blockBtns.get()) {
                if (birthdayDlg == null) {
                    blockBtns.set(true);
                    checkUserName();
                }
            }
        }
    }

    private void checkUserName() {
        String username = userName.getText().toString();
        final RequestManager rm = RequestManager.getInstance();
        // The reply goes to ValidationHandler, which moves on through onValidationSuccess and
        // lowers blockBtns in onFinish.
        rm.checkUsername(host, username, new ValidationHandler());
    }

    /**
     * Runs only after the server accepts the username. It creates RegisterData on the first pass,
     * or reuses the one restored earlier, so data from later steps stays in place. It then copies
     * every field, selected options by their id, and hands the data to the next screen.
     */
    private void onValidationSuccess() {
        if (registerData == null) {
            registerData = new RegisterData(host);
        }
        registerData.setSex(getSelectedOption(sex));
        registerData.setSexualInterests(getSelectedOption(interests));
        registerData.setEmail(email.getText().toString());
        registerData.setUsername(userName.getText().toString());
        registerData.setPassword(password.getText().toString());
        registerData.setPasswordConfirm(confirmPass.getText().toString());
        registerData.setBirthday(birthday.getText().toString());
        registerData.setNotificationLanguage(getSelectedOption(notifyLanguage));
        registerData.setLanguage(getSelectedOption(language));
        AppUtils.hideKeyboard(host, userName);
        host.showBodyRegister(registerData);
    }

    /**
     * Uses &= instead of && so every validator runs and each invalid field shows its own error in
     * one pass.
     */
    private boolean validateData() {
        boolean isCorrect = validateEmail();
        isCorrect &= validateUserName();
        isCorrect &= validatePass();
        isCorrect &= validateBirthday();
        return isCorrect;
    }

    /**
     * Checks the character pattern first, then that the name is not empty and is at least
     * MIN_USERNAME_LENGTH long. For example, "ab" matches the pattern but fails the length check
     * with 2 < 3.
     */
    private boolean validateUserName() {
        boolean valid = false;
        if (!userName.getText().toString().matches(USERNAME_VALIDATION_RULES)) {
            String err = host.getString(R.string.name_validation_error);
            userName.setError(err);
        } else {
            valid = isCorrect(userName) && isLengthEnough(userName, MIN_USERNAME_LENGTH);
        }
        return valid;
    }

    private boolean validateEmail() {
        boolean isCorrect = isCorrect(email);
        if (isCorrect) {
            // The email format is checked only when the field has text, so an empty field shows
            // only the empty-field error.
            isCorrect = Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches();
            if (!isCorrect) {
                String msg = host.getString(R.string.wrong_email);
                email.setError(msg);
            }
        }
        return isCorrect;
    }

    /**
     * Passes only if the password is non-empty and at least MIN_PASSWORD_LENGTH long, the
     * confirmation is non-empty, and the two are equal.
     */
    private boolean validatePass() {
        boolean isCorrect = false;
        boolean isLengthValid = (isCorrect(password) && isLengthEnough(password, MIN_PASSWORD_LENGTH));
        // non-short-circuit so the confirmation field is always checked and marked
        if (isLengthValid & isCorrect(confirmPass)) {
            isCorrect = password.getText().toString().equals(confirmPass.getText().toString());
            if (!isCorrect) {
                String msg = host.getString(R.string.password_confirm_error);
                // The mismatch error is put on the password field, not on the confirmation.
                password.setError(msg);
            }
        }
        return isCorrect;
    }

    /**
     * Checks the age only when some date has been picked.
     */
    private boolean validateBirthday() {
        boolean isCorrect = isCorrect(birthday);
        if (isCorrect) {
            isCorrect = isCorrectBirthDay();
        }
        return isCorrect;
    }

    private boolean isCorrectBirthDay() {
        boolean isCorrect = true;
        // A local formatter with the same pattern as the field one.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        try {
            Date date = format.parse(birthday.getText().toString());
            long now = Calendar.getInstance().getTimeInMillis();
            long age = now - date.getTime();
            // The cast to long comes before the multiplication because the product is far past int
            // range. For 18 years it is 18 × 365 × 24 × 60 × 60 × 1000 = 567,648,000,000 ms. Leap
            // days are not counted.
            long minAge = (long) this.minAge * DAYS_IN_YEAR * HOURS_IN_DAY * MIN_IN_HOUR * SEC_IN_MIN * MINSEC_IN_SEC;
            isCorrect = age >= minAge;

        } catch (ParseException e) {
            L.e(e);
        }
        if (!isCorrect) {
            String msg = host.getString(R.string.should_be_more_than_min_age);
            birthday.setError(msg);
        }
        return isCorrect;
    }

    /**
     * Counts characters in the current text and attaches a message built with minLength when the
     * text is shorter.
     */
    private boolean isLengthEnough(EditText field, int minLength) {
        boolean enough = field.getText().length() >= minLength;
        if (!enough) {
            String msg = host.getString(R.string.can_not_be_less, minLength);
            field.setError(msg);
        }
        return enough;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        String value = format.format(date.getTime());
        birthday.setText(value);
        // Clears any earlier empty-field or minimum-age error now that a date is set.
        birthday.setError(null);
        AppUtils.hideKeyboard(host, birthday);
        datePickerDialog.dismissAllowingStateLoss();
        // Releases the buttons and clears the dialog reference, so next and the birthday field
        // work again.
        blockBtns.set(false);
        birthdayDlg = null;
    }

    /**
     * Response handler for the username check, bound to this fragment so it can reach blockBtns
     * and onValidationSuccess.
     */
    private class ValidationHandler extends GsonResponseHandler<Response> {

        public ValidationHandler() {
            super(host, Response.class, host);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Lowers the flag set in nextStep so the user can try again.
            blockBtns.set(false);
        }

        @Override
        protected void onSuccess(Response response) {
            onValidationSuccess();
        }
    }
}
