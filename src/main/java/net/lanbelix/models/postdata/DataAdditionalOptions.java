/*
 * Builds the body that saves the additional-options settings by copying the current choice from
 * each dropdown in a Settings object into flat fields. The Settings-based constructor picks the
 * selected entry of every dropdown list through getSelectedOption and stores its id. For the six
 * sound lists it also stores the option's text in the matching ...Text field. The four boolean
 * switches are copied as they are. The token-only constructor leaves every field null or false,
 * for callers to assign directly since the fields are public.
 */
package net.lanbelix.models.postdata;

import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.Settings;

public class DataAdditionalOptions extends AuthPostData {

    public String who_can_write_me;
    public String message_delivery_speed;
    public String new_messages_sound;
    /**
     * The ...Text fields hold the label of the chosen sound and are filled only by the Settings
     * constructor, together with the id field before each.
     */
    public String new_messages_soundText;
    public String new_footprints_sound;
    public String new_footprints_soundText;
    public String friend_online_sound;
    public String friend_online_soundText;
    public String profile_visited_sound;
    public String profile_visited_soundText;
    public String saved_you_sound;
    public String saved_you_soundText;
    public String guestbook_entry_sound;
    public String guestbook_entry_soundText;
    public String display_form_online_friends;
    public String display_form_offline_friends;
    public String notify_private_message;
    public String notify_group_message;
    public String notify_cuddle;
    public String notify_friend_request;
    public boolean disable_guest_book;
    public boolean enable_visits_from_ignored_users;
    public boolean disable_fb_live_system;
    public boolean advertising_search_result;

    public DataAdditionalOptions(String token) {
        super(token);
    }

    public DataAdditionalOptions(Settings settings, String token) {
        super(token);
        who_can_write_me = getSelectedOption(settings.getWho_can_write_me()).getId();
        message_delivery_speed = getSelectedOption(settings.getMessage_delivery_speed()).getId();
        // Sound lists keep the chosen option in a local so that its id and text come from the same
        // entry; with no selection both come from the fallback option with id "0".
        DropdownOption selectedOptionSoundNewMessage = getSelectedOption(settings.getNew_messages_sound());
        this.new_messages_sound = selectedOptionSoundNewMessage.getId();
        this.new_messages_soundText = selectedOptionSoundNewMessage.getText();
        DropdownOption selectedOptionSoundNewFootprint = getSelectedOption(settings.getNew_footprints_sound());
        this.new_footprints_sound = selectedOptionSoundNewFootprint.getId();
        this.new_footprints_soundText = selectedOptionSoundNewFootprint.getText();
        DropdownOption soundFriendOnline = getSelectedOption(settings.friend_online_sound);
        this.friend_online_sound = soundFriendOnline.getId();
        this.friend_online_soundText = soundFriendOnline.getText();
        DropdownOption profileVisited = getSelectedOption(settings.profile_visited_sound);
        this.profile_visited_sound = profileVisited.getId();
        this.profile_visited_soundText = profileVisited.getText();
        DropdownOption savedYou = getSelectedOption(settings.saved_you_sound);
        this.saved_you_sound = savedYou.getId();
        this.saved_you_soundText = savedYou.getText();
        DropdownOption guestBook = getSelectedOption(settings.guestbook_entry_sound);
        this.guestbook_entry_sound = guestBook.getId();
        this.guestbook_entry_soundText = guestBook.getText();
        display_form_online_friends = getSelectedOption(settings.getDisplay_form_online_friends()).getId();
        display_form_offline_friends = getSelectedOption(settings.getDisplay_form_offline_friends()).getId();
        notify_private_message = getSelectedOption(settings.getNotifyPrivateMessage()).getId();
        notify_group_message = getSelectedOption(settings.getNotify_group_message()).getId();
        notify_cuddle = getSelectedOption(settings.getNotify_cuddle()).getId();
        notify_friend_request = getSelectedOption(settings.getNotify_friend_request()).getId();
        disable_guest_book = settings.disable_guest_book;
        enable_visits_from_ignored_users = settings.enable_visits_from_ignored_users;
        disable_fb_live_system = settings.disable_fb_live_system;
        this.advertising_search_result = settings.advertising_search_result;
    }

    /**
     * Returns the first option whose isSelected is true, scanning in array order and stopping at
     * the first hit, so when several are marked only the earliest counts. When no entry is
     * selected, including for an empty array, it returns a new unselected DropdownOption with id
     * "0" instead of null, so each caller's getId and getText call has an object to use.
     */
    private DropdownOption getSelectedOption(DropdownOption[] options) {
        DropdownOption selected = null;
        for (DropdownOption option : options) {
            if (option.isSelected()) {
                selected = option;
                break;
            }
        }
        if (selected == null)
            selected = new DropdownOption("0", "", false);
        return selected;
    }
}
