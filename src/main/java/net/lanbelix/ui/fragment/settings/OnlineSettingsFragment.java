/*
 * Shows spinners for online settings, filled from a Settings object passed in the arguments, plus
 * a chat time format kept only in local preferences. A click on save hands off to the inherited
 * onSaveClick. getSelectedSettings packs five server-side spinners into OnlineSettingsData, while
 * onSettingsSave stores the time format locally and passes the chosen mood text to the host. The
 * invisible spinner snaps back to its first option when the cached profile is not turbo.
 */
package net.lanbelix.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import net.lanbelix.R;
import net.lanbelix.models.postdata.AuthPostData;
import net.lanbelix.models.postdata.OnlineSettingsData;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public class OnlineSettingsFragment extends SettingsFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Option values for the time-format spinner; saveChatTimeFormat treats the AM key as 12-hour
     * and any other value as 24-hour.
     */
    public static final String CHAT_TIME_FORMAT_AM_KEY = "chat_time_am_pm_key";
    public static final String CHAT_TIME_FORMAT_TWF_HOUR_KEY = "chat_time_twf_key";

    private Spinner mood;
    private Spinner trend;
    private Spinner invisible;
    private Spinner radius;
    private Spinner systemLn;
    private Spinner chatTimeFormat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_online_settings, null);
        mood = (Spinner) root.findViewById(R.id.mood);
        trend = (Spinner) root.findViewById(R.id.trend);
        invisible = (Spinner) root.findViewById(R.id.invisible);
        radius = (Spinner) root.findViewById(R.id.radius);
        systemLn = (Spinner) root.findViewById(R.id.system_msgs_language);
        chatTimeFormat = (Spinner) root.findViewById(R.id.chat_time_format);
        View save = root.findViewById(R.id.save);
        save.setOnClickListener(this);
        return root;
    }

    @Override
    protected void initViews() {
        // The arguments must hold a Settings object under "settings_key" by the time initViews
        // runs.
        Settings settings = (Settings) getArguments().getSerializable("settings_key");
        initSpinner(mood, settings.getMood());
        initSpinner(trend, settings.getTrend());
        initInvisible(invisible, settings.isInvisible());
        initSpinner(radius, settings.getRadius());
        initSpinner(systemLn, settings.getSystemLanguage());
        initTimeFormat(chatTimeFormat);
    }

    private void initInvisible(Spinner invisible, boolean isSelected) {
        // The "false" option comes first, so position 0 is the fallback that onItemSelected resets
        // to. The two selection flags are opposites, so exactly one option starts selected.
        DropdownOption[] options = {
                new DropdownOption("false", host.getString(R.string.no_recomended), !isSelected),
                new DropdownOption("true", host.getString(R.string.yes_only_turbo), isSelected)
        };
        initSpinner(invisible, options);
        invisible.setOnItemSelectedListener(this);
    }

    private void initTimeFormat(Spinner spn) {
        // The initial choice comes from local preferences, not from the Settings object.
        boolean isTimeAmPm = PrefUtils.isChatTimeAmPm(host);
        DropdownOption[] options = {
                new DropdownOption(CHAT_TIME_FORMAT_AM_KEY, host.getString(R.string.am_pm), isTimeAmPm),
                new DropdownOption(CHAT_TIME_FORMAT_TWF_HOUR_KEY, host.getString(R.string.twenty_four_hours), !isTimeAmPm)
        };
        initSpinner(spn, options);
    }

    @Override
    protected AuthPostData getSelectedSettings() {
        String authData = PrefUtils.getAuthToken(host);
        OnlineSettingsData data = new OnlineSettingsData(authData);
        data.setInvisible(getSelectedOption(invisible));
        data.setMood(getSelectedOption(mood));
        data.setRadius(getSelectedOption(radius));
        data.setMsgln(getSelectedOption(systemLn));
        data.setTrend(getSelectedOption(trend));
        return data;
    }

    @Override
    protected int getTitle() {
        return R.string.online_settings_title;
    }

    @Override
    public void onClick(View v) {
        onSaveClick();
    }

    @Override
    protected void onSettingsSave() {
        saveChatTimeFormat();
        host.updateMood(getSelectedOptionText(mood));
    }

    private void saveChatTimeFormat() {
        boolean isAmPmSelected = getSelectedOption(chatTimeFormat).equals(CHAT_TIME_FORMAT_AM_KEY);
        PrefUtils.saveChatTimeFormat(host, isAmPmSelected);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MyProfile profile = PrefUtils.getMyProfile(host);
        boolean isTurbo = profile.isTurbo();
        if (!isTurbo && (position != 0)) {
            invisible.setSelection(0);
            AppUtils.showLongToast(host, R.string.option_unavailable);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
