/*
 * Shows the additional-options settings screen and turns its spinners and checkboxes into a save
 * request. The view is inflated and its widgets are looked up in initUi; initViews then fills them
 * from the Settings object stored in the fragment arguments under "settings_key". Sound spinners
 * play the chosen sound when the user changes them, but only once 1500 ms have passed since
 * onResume. getSelectedSettings reads every widget back into a DataAdditionalOptions carrying the
 * stored auth token, and the save button hands off to the inherited onSaveClick.
 */
package net.lanbelix.ui.fragment.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.models.postdata.AuthPostData;
import net.lanbelix.models.postdata.DataAdditionalOptions;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.SoundsUtil;

public class AdditionalOptionsFragment extends SettingsFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner sMessageDeliverySpeed, sNewMessagesSound, sNewFootprintsSound, sSoundFriendOnline, sSoundProfileVisited, sSoundSavedYou, sSoundGuestBook,
            sDisplayFormOnlineFriends, sDisplayFormOfflineFriends,
            sNotifyPrivateMessage, sNotifyGroupMessage, sNotifyCuddle, sNotifyFriendRequest, sWhoCanWriteMe;
    private CheckBox cbEnableGuestBook, cbEnableVisitsFromIgnoredUsers, cbEnableFbLiveSystem, cbAdvertisingSearchResult;
    /**
     * Wall-clock time of the last onResume, in milliseconds; the selection callbacks compare
     * against it to stay silent during setup.
     */
    private long initTime;

    @Override
    protected int getTitle() {
        return R.string.title_additional_options;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_additional_options, container, false);
        initUi(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the timestamp on every resume means the selection callbacks that fire when the
        // spinners are laid out again do not play sounds.
        initTime = Calendar.getInstance().getTimeInMillis();
    }

    private void initUi(View root) {
        TextView titleWhoCanWriteMe = (TextView) root.findViewById(R.id.s_message_options_who_write_me_title);
        String text = titleWhoCanWriteMe.getText().toString();
        // Appends the "only turbo" label to the title already in the layout, separated by a space;
        // Locale.US keeps the format independent of the device locale.
        titleWhoCanWriteMe.setText(String.format(Locale.US, "%s %s",  text, getString(R.string.only_turbo)));

        sWhoCanWriteMe = (Spinner)root.findViewById(R.id.s_message_options_who_write_me);
        // Only turbo profiles can change who may write to them; for other users the spinner still
        // shows and submits the server's selection.
        sWhoCanWriteMe.setEnabled(PrefUtils.getMyProfile(host).isTurbo());
        sMessageDeliverySpeed = (Spinner)root.findViewById(R.id.s_message_options_delivery_speed);
        sNewMessagesSound = (Spinner)root.findViewById(R.id.s_sound_notifications_new_message);
        sNewFootprintsSound = (Spinner)root.findViewById(R.id.s_sound_notifications_newly_footprints);
        sSoundFriendOnline = (Spinner)root.findViewById(R.id.s_sound_notifications_friend_online);
        sSoundProfileVisited = (Spinner)root.findViewById(R.id.s_sound_notifications_profile_visited);
        sSoundSavedYou = (Spinner)root.findViewById(R.id.s_sound_notifications_saved_you);
        sSoundGuestBook = (Spinner)root.findViewById(R.id.s_sound_notifications_guest_book);
        sDisplayFormOnlineFriends = (Spinner)root.findViewById(R.id.s_display_options_friends_online);
        sDisplayFormOfflineFriends = (Spinner)root.findViewById(R.id.s_display_options_friends_offline);
        sNotifyPrivateMessage = (Spinner)root.findViewById(R.id.s_email_notifications_new_message);
        sNotifyGroupMessage = (Spinner)root.findViewById(R.id.s_email_notifications_group_message);
        sNotifyCuddle = (Spinner)root.findViewById(R.id.s_email_notifications_cuddle);
        sNotifyFriendRequest = (Spinner)root.findViewById(R.id.s_email_notifications_friend_request);
        cbEnableGuestBook = (CheckBox)root.findViewById(R.id.cb_additional_options_show_guest_book);
        cbEnableVisitsFromIgnoredUsers = (CheckBox)root.findViewById(R.id.cb_additional_options_profile_visits);
        cbEnableFbLiveSystem = (CheckBox)root.findViewById(R.id.cb_additional_options_fb_live);
        cbAdvertisingSearchResult = (CheckBox) root.findViewById(R.id.cb_additional_options_advertising_on_search);
        // The whole form is sent from this single button; spinner changes are not saved on their
        // own.
        root.findViewById(R.id.btn_additional_options_save).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The Settings object must be present in the arguments; a missing key leaves settings null
        // and the first getter call fails.
        Settings settings = (Settings) getArguments().getSerializable("settings_key");
        initSpinner(sWhoCanWriteMe, settings.getWho_can_write_me());
        initSpinner(sMessageDeliverySpeed, settings.getMessage_delivery_speed());
        initSpinner(sNewMessagesSound, settings.getNew_messages_sound());
        initFootprintSpinner(settings);
        initSpinner(sSoundFriendOnline, settings.friend_online_sound);
        initSpinner(sSoundProfileVisited, settings.profile_visited_sound);
        initSpinner(sSoundSavedYou, settings.saved_you_sound);
        initSpinner(sSoundGuestBook, settings.guestbook_entry_sound);
        // Listeners are attached only to the six sound spinners, so only those can trigger
        // playSound.
        sNewMessagesSound.setOnItemSelectedListener(this);
        sNewFootprintsSound.setOnItemSelectedListener(this);
        sSoundFriendOnline.setOnItemSelectedListener(this);
        sSoundProfileVisited.setOnItemSelectedListener(this);
        sSoundSavedYou.setOnItemSelectedListener(this);
        sSoundGuestBook.setOnItemSelectedListener(this);
        initSpinner(sDisplayFormOnlineFriends, settings.getDisplay_form_online_friends());
        initSpinner(sDisplayFormOfflineFriends, settings.getDisplay_form_offline_friends());
        initSpinner(sNotifyPrivateMessage, settings.getNotifyPrivateMessage());
        initSpinner(sNotifyGroupMessage, settings.getNotify_group_message());
        initSpinner(sNotifyCuddle, settings.getNotify_cuddle());
        initSpinner(sNotifyFriendRequest, settings.getNotify_friend_request());
        initCheckbox(cbEnableGuestBook, settings.getEnable_guest_book());
        initCheckbox(cbEnableVisitsFromIgnoredUsers, settings.getEnable_visits_from_ignored_users());
        // The server sends a "disable" flag, but the box is shown as "enable", so the value is
        // inverted here and inverted back in getSelectedSettings.
        initCheckbox(cbEnableFbLiveSystem, !settings.getDisable_fb_live_system());
        initCheckbox(cbAdvertisingSearchResult, settings.getAdvertising_search_result());

        // The advertising box is then overridden from the profile, so the server value set just
        // above is replaced. For example, a turbo profile gives isAdsOff = true and the box is
        // unchecked; a non-turbo profile with advertising on gives false and the box is checked.
        MyProfile profile = PrefUtils.getMyProfile(host);
        boolean isAdsOff = profile.isTurbo() || !profile.isAdvertising();
        cbAdvertisingSearchResult.setChecked(!isAdsOff);
        cbAdvertisingSearchResult.setTextColor(host.getResources().getColor(R.color.on_site_off));
        // Made non-clickable and drawn in the "off" colour, so the user sees the state but cannot
        // change it.
        cbAdvertisingSearchResult.setClickable(false);
    }

    /**
     * Non-turbo users get a spinner that holds only the first server option and is disabled. At
     * least one option must exist, or index 0 throws.
     */
    private void initFootprintSpinner(Settings settings) {
        MyProfile profile = PrefUtils.getMyProfile(host);
        if (profile.isTurbo()) {
            initSpinner(sNewFootprintsSound, settings.getNew_footprints_sound());
            sNewFootprintsSound.setEnabled(true);
        } else {
            DropdownOption option = settings.getNew_footprints_sound()[0];
            initSpinner(sNewFootprintsSound, new DropdownOption[]{option});
            sNewFootprintsSound.setEnabled(false);
        }
    }

    @Override
    protected void initSpinner(Spinner spn, DropdownOption[] options) {
        OptionsAdapter adapter = new OptionsAdapter(host, options);
        adapter.setViewGravity(Gravity.LEFT);
        spn.setAdapter(adapter);
        // The adapter reports which option the server marked as selected, and the spinner starts
        // there.
        spn.setSelection(adapter.getSelected());
    }

    private void initCheckbox(CheckBox cb, Boolean checked) {
        // The Boolean parameter is auto-unboxed here, so a null value from Settings throws.
        cb.setChecked(checked);
        AppUtils.setPadding(cb);
    }

    @Override
    protected AuthPostData getSelectedSettings() {
        String authData = PrefUtils.getAuthToken(host);
        DataAdditionalOptions data = new DataAdditionalOptions(authData);
        data.who_can_write_me = getSelectedOption(sWhoCanWriteMe);
        data.message_delivery_speed = getSelectedOption(sMessageDeliverySpeed);
        data.new_messages_sound = getSelectedOption(sNewMessagesSound);
        data.new_footprints_sound = getSelectedOption(sNewFootprintsSound);
        data.friend_online_sound = getSelectedOption(sSoundFriendOnline);
        data.profile_visited_sound = getSelectedOption(sSoundProfileVisited);
        data.saved_you_sound = getSelectedOption(sSoundSavedYou);
        data.guestbook_entry_sound = getSelectedOption(sSoundGuestBook);
        data.new_messages_soundText = getSelectedOptionText(sNewMessagesSound);
        data.new_footprints_soundText = getSelectedOptionText(sNewFootprintsSound);
        data.friend_online_soundText = getSelectedOptionText(sSoundFriendOnline);
        data.profile_visited_soundText = getSelectedOptionText(sSoundProfileVisited);
        data.saved_you_soundText = getSelectedOptionText(sSoundSavedYou);
        data.guestbook_entry_soundText = getSelectedOptionText(sSoundGuestBook);
        data.display_form_online_friends = getSelectedOption(sDisplayFormOnlineFriends);
        data.display_form_offline_friends = getSelectedOption(sDisplayFormOfflineFriends);
        data.notify_private_message = getSelectedOption(sNotifyPrivateMessage);
        data.notify_group_message = getSelectedOption(sNotifyGroupMessage);
        data.notify_cuddle = getSelectedOption(sNotifyCuddle);
        data.notify_friend_request = getSelectedOption(sNotifyFriendRequest);
        // Guest book and live-system flags are inverted back to the server's "disable" form,
        // matching initViews.
        data.disable_guest_book = !cbEnableGuestBook.isChecked();
        data.enable_visits_from_ignored_users = cbEnableVisitsFromIgnoredUsers.isChecked();
        data.disable_fb_live_system = !cbEnableFbLiveSystem.isChecked();
        // This value comes from the profile rule in initViews, not from user input, because the
        // box cannot be clicked.
        data.advertising_search_result = cbAdvertisingSearchResult.isChecked();

        return data;
    }

    @Override
    public void onClick(View v) {
        onSaveClick();
    }

    @Override
    protected String getSelectedOptionText(Spinner spn) {
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        return  option.getText();
    }

    protected int getSelectedOptionId(Spinner spn) {
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        // Option ids are expected to be numeric strings; a non-numeric id throws
        // NumberFormatException here.
        return Integer.parseInt(option.getId());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
        // Callbacks within 1500 ms of onResume are ignored. For example, resuming at 10 000 ms and
        // getting an initial-selection callback at 10 300 ms gives 300, which is not greater than
        // 1500, so no sound plays.
        if ((Calendar.getInstance().getTimeInMillis() - initTime) > 1500)
            playSound((Spinner) parent);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if ((Calendar.getInstance().getTimeInMillis() - initTime) > 1500)
            playSound((Spinner) parent);
    }

    private void playSound(Spinner parent) {
        // The selected option's numeric id is the sound identifier passed to SoundsUtil.
        int sound = getSelectedOptionId(parent);
        SoundsUtil.playSound(sound, host);
    }
}
