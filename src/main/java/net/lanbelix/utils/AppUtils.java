package net.lanbelix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.UserInfo;

/**
 * Static helpers for dialogs, the keyboard, device values and dates. Server dates are text in
 * SERVER_DATE_FORMAT, in the device time zone.
 */
public class AppUtils {

    /**
     * Date format of the server's JSON, used by GsonUtils too.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String DATE_FORMAT = "dd.MM.yyyy";
    private static final String TIME_FORMAT_24 = "HH:mm";
    private static final String TIME_FORMAT_AM_PM = "h:mm a";
    /**
     * Extra space, in dp, between a check box and its text.
     */
    private static final int CHECKBOX_TEXT_PADDING_DP = 8;

    /**
     * A spinner dialog that the user cannot cancel; the caller shows and dismisses it.
     */
    public static Dialog createWaitingDlg(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * A message with an OK button; a null title shows none.
     */
    public static void showAlert(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void openBrowser(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openBrowser(Context context, String url) {
        openBrowser(context, Uri.parse(url));
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Language code of the device, e.g. "en" or "de".
     */
    public static String getDeviceLocale() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isMediaStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Reads the default shared preferences, where TakePhotoUtils stores the camera file path.
     * Returns "" when the key is not set.
     */
    public static String getSharedPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * The bitmap compressed at full quality in the given format, Base64 without line breaks.
     */
    public static String getBase64String(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Moves the text of a check box a little further from its box.
     */
    public static void setPadding(CheckBox checkBox) {
        float density = checkBox.getResources().getDisplayMetrics().density;
        int extra = (int) (CHECKBOX_TEXT_PADDING_DP * density + 0.5f);
        checkBox.setPadding(checkBox.getPaddingLeft() + extra, checkBox.getPaddingTop(),
                checkBox.getPaddingRight(), checkBox.getPaddingBottom());
    }

    /**
     * A UserInfo[] put into a Bundle comes back as a Parcelable[] once the Bundle was parcelled,
     * so it is copied into a UserInfo[]. Null gives null.
     */
    public static UserInfo[] toUserInfos(Parcelable[] stored) {
        return stored == null ? null : Arrays.copyOf(stored, stored.length, UserInfo[].class);
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * False, with an error shown on the field, when the field holds only blanks.
     */
    public static boolean isNotEmpty(Context context, EditText field) {
        if (isEmpty(field.getText().toString())) {
            field.setError(context.getString(R.string.can_not_be_empty));
            return false;
        }
        return true;
    }

    /**
     * The first selected option, or null when none is selected.
     */
    public static DropdownOption getSelectedDropdownOption(DropdownOption[] options) {
        if (options != null) {
            for (DropdownOption option : options) {
                if (option.isSelected()) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Time for today's dates, otherwise the day; "" for null.
     */
    public static String formatDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        if (DateUtils.isToday(date.getTime())) {
            return android.text.format.DateFormat.getTimeFormat(context).format(date);
        }
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * "City, Country", leaving out a missing part and the comma with it.
     */
    public static String formatLocation(UserInfo user) {
        String city = user.getCity() == null ? "" : user.getCity().trim();
        String country = user.getCountry() == null ? "" : user.getCountry().trim();
        if (!city.isEmpty() && !country.isEmpty()) {
            return city + ", " + country;
        }
        return city + country;
    }

    /**
     * Rewrites a date from one pattern to another; text that does not match fromPattern is
     * returned as it is.
     */
    public static String getStringDateFromString(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            L.e(e);
            return date;
        }
    }

    public static Date parseServerDate(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("No date", 0);
        }
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
    }

    public static String convertServerDate(Date date) {
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Chat list entries show the time for today's chats and the day for older ones.
     */
    public static String formatChatListTime(Context context, Date date) throws ParseException {
        if (date == null) {
            throw new ParseException("No date", 0);
        }
        if (DateUtils.isToday(date.getTime())) {
            return getChatTimeFormat(context).format(date);
        }
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * Time of a message the app created itself; its date was stored with convertServerDate.
     */
    public static String convertChatDate(Context context, String date) throws ParseException {
        return getChatTimeFormat(context).format(parseServerDate(date));
    }

    /**
     * Time of a message that came from the server.
     */
    public static String formatChatTime(Context context, String date) throws ParseException {
        return getChatTimeFormat(context).format(parseServerDate(date));
    }

    /**
     * 12- or 24-hour time, as chosen in the chat settings.
     */
    private static SimpleDateFormat getChatTimeFormat(Context context) {
        String pattern = PrefUtils.isChatTimeAmPm(context) ? TIME_FORMAT_AM_PM : TIME_FORMAT_24;
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
