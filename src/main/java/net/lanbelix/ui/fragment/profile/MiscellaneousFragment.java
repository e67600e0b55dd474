/*
 * A profile-editing screen for a short description, a meeting place, up to four languages and up
 * to three messengers with their values. onCreateView loads the profile from preferences and
 * builds one row per stored language and messenger in two LinearLayouts. Rows are added through
 * hidden spinner blocks and removed by matching the tag on their remove button. Saving resets the
 * profile's Language_2 to Language_4 and all messenger slots, refills them from the rows in order,
 * writes the profile back to preferences and then sends an update request.
 */
package net.lanbelix.ui.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Calendar;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.ReportHandler;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public class MiscellaneousFragment extends ActionBarChildFragment implements View.OnClickListener {

    private EditText shortDescription;
    private EditText enterMeetingPlace;
    private Spinner addLanguage;
    private Spinner addMessenger;
    private EditText addMessengerValue;
    private RelativeLayout messengerSpinnerRootRL;
    private RelativeLayout languageSpinnerRootRL;
    private View languageDivider;
    private LinearLayout rootLanguagesLL;
    private LinearLayout rootMessengersLL;
    private ImageView addLanguageImage;
    private ImageView addMessengerImage;

    private MainActivity host;
    private MyProfile profile;

    /**
     * Languages selected in the profile, one entry per slot Language_1 to Language_4, each null
     * when that slot's list is null, empty or has no selected option; filled once per view
     * creation.
     */
    private DropdownOption[] selectedLanguages;
    private DropdownOption[] selectedMessengers;
    /**
     * Messenger values in the same slot order as selectedMessengers, so index i of both arrays
     * describes one messenger.
     */
    private String[] selectedMessengersValues;

    /**
     * True until the language spinner's next selection event is swallowed. It is set when the
     * view is created, so only the setup selection is ignored.
     */
    boolean isInit;
    /**
     * Time in milliseconds at which the add-language button was last tapped; it stays 0 until the
     * first tap, so before that any selection is far past the 200 ms window.
     */
    long time;


    /**
     * isInit is set before initUI because initUI attaches the language listener, and the spinner's
     * first selection event after setup must find the flag already true.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_miscellaneous, null);
        host = (MainActivity) getActivity();
        profile = PrefUtils.getMyProfile(host);
        isInit = true;
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Only the profile field is reloaded when the fragment is shown again; the rows and text
     * fields built in onCreateView are not rebuilt here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            profile = PrefUtils.getMyProfile(host);
        }
    }

    /**
     * The spinners and their root layouts must be found before setSpinners runs, and setLanguages
     * must run before anything calls firstSavedRow, which reads selectedLanguages.
     */
    private void initUI(View root) {
        shortDescription = (EditText) root.findViewById(R.id.description_on_way_et);
        enterMeetingPlace = (EditText) root.findViewById(R.id.my_meeting_place_et);
        if (profile.getDescriptionOnWay() != null) {
            shortDescription.setText(profile.getDescriptionOnWay());
        }
        if (profile.getMeetingPlace() != null) {
            enterMeetingPlace.setText(profile.getMeetingPlace());
        }
        root.findViewById(R.id.miscellaneous_save).setOnClickListener(this);

        addLanguage = (Spinner) root.findViewById(R.id.add_languages_spinner);
        languageSpinnerRootRL = (RelativeLayout) root.findViewById(R.id.language_spinner_rl);
        languageDivider = root.findViewById(R.id.language_block_divider);
        addMessenger = (Spinner) root.findViewById(R.id.add_messengers_spinner);
        addMessengerValue = (EditText) root.findViewById(R.id.add_messengers_id);
        messengerSpinnerRootRL = (RelativeLayout) root.findViewById(R.id.messengers_spinner_rl);

        addMessengerValue.setOnEditorActionListener(messengerValueListener);

        setSpinners();

        setLanguages(root);

        setMessengers(root);

    }

    /**
     * Both spinner blocks start hidden and are shown only by the add buttons in onClick; the
     * language spinner lists Language_1's options.
     */
    private void setSpinners() {
        initSpinner(addLanguage, profile.getLanguage_1());
        languageSpinnerRootRL.setVisibility(View.GONE);
        languageDivider.setVisibility(View.VISIBLE);
        // The listener is cleared and then attached after the adapter is set, so that only the
        // setup selection, which isInit swallows, reaches it.
        addLanguage.setOnItemSelectedListener(null);
        addLanguage.setOnItemSelectedListener(languageSpinnerListener);
        initSpinner(addMessenger, profile.getMessenger_1_name());
        messengerSpinnerRootRL.setVisibility(View.GONE);
    }

    private void initSpinner(Spinner spn, DropdownOption[] options) {
        SpinnerAdapter adapter = new OptionsAdapter(host, options);
        spn.setAdapter(adapter);
    }

    /**
     * Returns null when the spinner has no selection, as Spinner.getSelectedItem does.
     */
    protected DropdownOption getSelectedOption(Spinner spn) {
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        return option;
    }

    /**
     * Returns the last option whose selected flag is set, or null when none is set or the array is
     * null or empty.
     */
    private DropdownOption getSelectedOption(DropdownOption[] options) {
        DropdownOption result = null;
        if (options == null || options.length == 0) {
            result = null;
        } else {
            for (int i = 0; i < options.length; i++) {
                if (options[i].isSelected()) {
                    result = options[i];
                }
            }
        }
        return result;
    }

    private void setLanguages(View rootView) {
        getLanguages();
        addLanguagesToUI(rootView);
        setupAddButton(rootView);
    }

    /**
     * The four slots are read in order, so index 0 is always Language_1; firstSavedRow depends on
     * that.
     */
    private void getLanguages() {
        selectedLanguages = new DropdownOption[] {
                getSelectedOption(profile.getLanguage_1()),
                getSelectedOption(profile.getLanguage_2()), getSelectedOption(profile.getLanguage_3()), getSelectedOption(profile.getLanguage_4())
        };
    }

    /**
     * Slots without a selected option or with empty text get no row. For example, Language_1 and
     * Language_3 set give two rows tagged 0 and 1.
     */
    private void addLanguagesToUI(View rootView) {
        rootLanguagesLL = (LinearLayout) rootView.findViewById(R.id.fr_misc_languages_ll);
        for (int i = 0; i < selectedLanguages.length; i++) {
            if (selectedLanguages[i] != null && !selectedLanguages[i].getText().isEmpty()) {
                addLanguageAsChild(selectedLanguages[i]);
            }
        }
    }

    private void setupAddButton(View rootView) {
        addLanguageImage = (ImageView) rootView.findViewById(R.id.language_add_imageView1);
        addLanguageImage.setOnClickListener(this);
        // The add button is hidden once the rows fill all language slots.
        if (rootLanguagesLL.getChildCount() == 3 + firstSavedRow()) {
            addLanguageImage.setVisibility(View.GONE);
        }
    }

    /**
     * Rows take increasing tags, so a tag identifies one row even after removals, while its index
     * in the layout can change.
     */
    private void addLanguageAsChild(DropdownOption language) {
        View child = host.getLayoutInflater().inflate(R.layout.item_misc_language, null);
        TextView langTV = (TextView) child.findViewById(R.id.language_added_tv);
        ImageView removeIV = (ImageView) child.findViewById(R.id.remove_language_iv);
        int tag;
        if (rootLanguagesLL.getChildCount() == 0) {
            tag = 0;
            // The first language row has no remove button, so the row tagged 0 always stays. It
            // stands for Language_1, which saving never rewrites, when the profile has one.
            removeIV.setVisibility(View.GONE);
        }
        else {
            // The new tag is one above the last row's tag, and the last row always holds the
            // highest tag. For example, rows tagged 0, 1 and 2 with 1 removed leave 0 and 2, and
            // the next row gets 3.
            tag = (int) rootLanguagesLL.getChildAt(rootLanguagesLL.getChildCount() - 1).getTag() + 1;
        }
        langTV.setText(language.getText());
        removeIV.setTag(tag);
        child.setTag(tag);
        removeIV.setOnClickListener(this);
        rootLanguagesLL.addView(child);
    }

    /**
     * Removing a row always brings the add button back, because the row count is then below the
     * limit that hid it.
     */
    private void removeLanguage(View v)
    {	
    	int pos = (int) v.getTag();
    	removeLanguageFromUI(pos);
		addLanguageImage.setVisibility(View.VISIBLE);
	}

    /**
     * The row is found by its tag, not by the tag used as an index, since earlier removals shift
     * indices. If no row has that tag, nothing is removed.
     */
    private void removeLanguageFromUI(int pos) {
        int childPos = -1;
        for (int i = 0; i < rootLanguagesLL.getChildCount(); i++) {
            View view = rootLanguagesLL.getChildAt(i);
            if ((int) view.getTag() == pos) {
                childPos = i;
            }
        }
        if (childPos != -1) {
            rootLanguagesLL.removeViewAt(childPos);
        }
    }
    
	private void setMessengers(View rootView) {
		getMessengers();
		addMessengersToUI(rootView);
		setupAddMsgrButton(rootView);
	}

	/**
	 * Three messenger slots are read; the names come from each slot's option list, and the values
	 * are plain strings.
	 */
	private void getMessengers() {
		selectedMessengers = new DropdownOption[] {
				getSelectedOption(profile.getMessenger_1_name()),
				getSelectedOption(profile.getMessenger_2_name()),
				getSelectedOption(profile.getMessenger_3_name()) };
		selectedMessengersValues = new String[] {
				profile.getMessenger_1_value(), profile.getMessenger_2_value(),
				profile.getMessenger_3_value() };
	}

	/**
	 * A slot gets a row only when both its name text and its value are non-blank after trimming.
	 * For example, slots 1 and 3 filled and slot 2 blank give two rows, which saving then writes
	 * to slots 1 and 2.
	 */
	private void addMessengersToUI(View rootView) {
		rootMessengersLL = (LinearLayout) rootView.findViewById(R.id.fr_misc_messengers_ll);
		for (int i = 0; i < selectedMessengers.length; i++) {
			if (selectedMessengers[i] != null && !selectedMessengers[i].getText().trim().isEmpty()
					&& selectedMessengersValues[i] != null && !selectedMessengersValues[i].trim().isEmpty()) {
				addMessengerAsChild(selectedMessengers[i], selectedMessengersValues[i]);
			}
		}
	}

	/**
	 * Three rows fill all messenger slots, so the add button starts hidden then.
	 */
	private void setupAddMsgrButton(View rootView) {
		addMessengerImage = (ImageView) rootView.findViewById(R.id.my_messengers_add);
		addMessengerImage.setOnClickListener(this);
		if (rootMessengersLL.getChildCount() == 3) {
			addMessengerImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Tags follow the same scheme as language rows, but here the first row keeps its remove
	 * button, so any messenger row can be removed.
	 */
	private void addMessengerAsChild(DropdownOption messenger, String messengerValue) {
		View child = host.getLayoutInflater().inflate(R.layout.item_misc_messengers, null);
		TextView messengerTitleTV = (TextView) child.findViewById(R.id.my_messengers_added_textView1);
		TextView messengerValueTV = (TextView) child.findViewById(R.id.my_messengers_added_textView2);
		ImageView removeIV = (ImageView) child.findViewById(R.id.remove_messenger_iv);
		int tag;
		if (rootMessengersLL.getChildCount() == 0) {
			tag = 0;
		} else {
			tag = (int) rootMessengersLL.getChildAt(rootMessengersLL.getChildCount() - 1).getTag() + 1;
		}
        messengerTitleTV.setText(messenger.getText());
		messengerValueTV.setText(messengerValue);
		removeIV.setTag(tag);
		child.setTag(tag);
		removeIV.setOnClickListener(this);
		rootMessengersLL.addView(child);		
	}

    /**
     * As with languages, a removal always brings the messenger add button back.
     */
    private void removeMessenger(View v)
    {	
    	int pos = (int) v.getTag();
    	removeMessengerFromUI(pos);
		addMessengerImage.setVisibility(View.VISIBLE);
	}
	
	private void removeMessengerFromUI(int pos) {
		int childPos = -1;
		for (int i = 0; i < rootMessengersLL.getChildCount(); i++) {
			View view = rootMessengersLL.getChildAt(i);
			if ((int) view.getTag() == pos) {
				childPos = i;
			}
		}
		if (childPos != -1) {
			rootMessengersLL.removeViewAt(childPos);
		}
	}
    
    /**
     * Remove buttons of both row types share this listener and are told apart by view id, while
     * the tag carried by the button picks the row.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.language_add_imageView1:
            // This timestamp lets the language listener ignore a selection event that arrives
            // within 200 ms of opening the spinner block.
            time = Calendar.getInstance().getTimeInMillis();
            languageSpinnerRootRL.setVisibility(View.VISIBLE);
            languageDivider.setVisibility(View.GONE);
            break;
		case R.id.my_messengers_add:
			messengerSpinnerRootRL.setVisibility(View.VISIBLE);
			break;
		case R.id.miscellaneous_save:
            // A messenger still open in the spinner block is first added or flagged with errors,
            // and saving goes ahead only when that passes.
            if (checkForUnsavedMessenger()) {
                saveChanges();
            }
			break;
        case R.id.remove_language_iv:
            removeLanguage(v);
            break;
		case R.id.remove_messenger_iv:
			removeMessenger(v);
			break;
		default:
			break;
		}
	}


    /**
     * Adds a language row when the user picks an item, hides the spinner block again and hides the
     * add button once all slots have rows.
     */
    private AdapterView.OnItemSelectedListener languageSpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // deltaTime is measured from the last add-button tap held in time; before any tap,
            // time is 0 and the difference is the full clock value.
            long deltaTime = Calendar.getInstance().getTimeInMillis() - time;
            // An event is acted on only after setup and at least 200 ms after the add button was
            // tapped. Each ignored event clears isInit, so later events are ignored only by the
            // time check.
            if (!isInit && deltaTime >= 200) {
                DropdownOption selectedLng = getSelectedOption(addLanguage);
                addLanguageAsChild(selectedLng);
                languageSpinnerRootRL.setVisibility(View.GONE);
                languageDivider.setVisibility(View.VISIBLE);
                if (rootLanguagesLL.getChildCount() == 3 + firstSavedRow()) {
                    addLanguageImage.setVisibility(View.GONE);
                }
            } else {
                isInit = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Adds a messenger row from the spinner and the value field when the keyboard's Done action
     * arrives and both fields pass isCorrect; otherwise it leaves errors on the fields.
     */
    private TextView.OnEditorActionListener messengerValueListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            addMessengerValue.setError(null);

            // isCorrect on the value field runs first, so when the value is blank the spinner is
            // not checked here and shows no error.
            if (actionId == EditorInfo.IME_ACTION_DONE && isCorrect(addMessengerValue) && isCorrect(addMessenger)) {
                AppUtils.hideKeyboard(host, addMessengerValue);
                DropdownOption selectedMsgr = getSelectedOption(addMessenger);
                String messengerValue = addMessengerValue.getText().toString();
                addMessengerAsChild(selectedMsgr, messengerValue);
                messengerSpinnerRootRL.setVisibility(View.GONE);
                if (rootMessengersLL.getChildCount() == 3) {
                    addMessengerImage.setVisibility(View.GONE);
                }
                addMessengerValue.setText("");
            }
            // Returning false leaves the Done action unconsumed, so the keyboard's default
            // handling still runs.
            return false;
        }
    };
    /**
     * A field is correct when its text is non-blank after trimming; otherwise a can-not-be-empty
     * error is set on it.
     */
    protected boolean isCorrect(TextView field) {
        boolean z = field.getText().toString().trim().length() > 0;
        if (!z) {
            String msg = host.getString(R.string.can_not_be_empty);
            field.setError(msg);
        }
        return z;
    }

    /**
     * Position 0 counts as no choice. The error goes on the selected view, which this code casts
     * to a TextView, so the adapter's item views must be TextViews.
     */
    protected boolean isCorrect(Spinner spinner) {
        boolean z = spinner.getSelectedItemPosition() != 0;
        if (!z) {
            String msg = host.getString(R.string.can_not_be_empty);
            ((TextView)spinner.getSelectedView()).setError(msg);
        }
        return z;
    }

    /**
     * Returns true when the messenger block is hidden, or when an entry still open in it was
     * turned into a row.
     */
    private boolean checkForUnsavedMessenger() {
        boolean z = true;
        if (messengerSpinnerRootRL.getVisibility() == View.VISIBLE) {
            // The Done action is replayed here with null view and event, which the listener never
            // reads, so a pending entry is added before saving.
            messengerValueListener.onEditorAction(null, EditorInfo.IME_ACTION_DONE, null);
            // The value field's error, if any, was set by the replayed action. The &= operator
            // does not short-circuit, so the spinner is still checked and flagged even when the
            // value failed.
            z &= addMessengerValue.getError() == null;
            z &= isCorrect(addMessenger);
        }
        return z;
    }

    private void saveChanges() {
        //Send changes to server and store them in shared prefs
        profile.setDescription_on_way(shortDescription.getText().toString());
        profile.setMeeting_place(enterMeetingPlace.getText().toString());

        // The reset must come before fillDataFromUI, because filling only touches slots that have
        // rows; slots whose rows were removed keep the option 0 and null value set here.
        resetData();

        fillDataFromUI();

        PrefUtils.saveMyProfile(host, profile);
        sendUpdateProfileRequest();
	}

    /**
     * Language_1 is left as it is; only the slots that saving refills from rows are reset.
     */
    private void resetData() {
        //First reset data
        resetOptions(profile.getMessenger_1_name());
        resetOptions(profile.getMessenger_2_name());
        resetOptions(profile.getMessenger_3_name());
        // Values are cleared with the names, so a messenger slot without a row ends with option 0
        // and a null value.
        profile.setMessenger_1_value(null);
        profile.setMessenger_2_value(null);
        profile.setMessenger_3_value(null);
        resetOptions(profile.getLanguage_2());
        resetOptions(profile.getLanguage_3());
        resetOptions(profile.getLanguage_4());
    }

    /**
     * The rows after Language_1's go into slots 2 to 4 in order, so after a removal the later rows
     * shift down into the freed slots, and Language_1 stays unchanged. Slots without a row keep
     * option 0, set by resetData just before.
     */
    private void fillDataFromUI() {
        //Then copy current data from UI
        int first = firstSavedRow();
        // Three language slots at most are filled, starting past Language_1's row. For example,
        // with Language_1 and rows L1, A, B, first is 1: row 1 goes to slot 1 (Language_2), row 2
        // to slot 2, and slot 3 keeps option 0.
        for (int i = first; i < first + 3; i++) {
            if (rootLanguagesLL.getChildCount() > i) {
                saveDataFromLanguageLayout( rootLanguagesLL.getChildAt(i), i + 1 - first);
            }
        }
        // Messenger rows map to slots by index, so after a removal the later rows shift into the
        // freed slot.
        for (int i = 0; i < 3; i++) {
            if (rootMessengersLL.getChildCount() > i) {
                saveDataFromMessengersLayout(rootMessengersLL.getChildAt(i), i);
            }
        }
    }

    /**
     * Row 0 stands for Language_1 when the profile has one; without it, the rows start with
     * Language_2.
     */
    private int firstSavedRow() {
        return selectedLanguages[0] != null && !selectedLanguages[0].getText().isEmpty() ? 1 : 0;
    }

    /**
     * updateMyProfile receives only the host, and it is called after the profile has been written
     * to preferences.
     */
    private void sendUpdateProfileRequest() {
        RequestManager rm = RequestManager.getInstance();
        rm.updateMyProfile(host, new ReportHandler(host, host) {
            @Override
            protected void onSuccess(Response response) {
                AppUtils.showLongToast(host, host.getString(R.string.profile_updated));
                // On success, an intent with action broadcast_action_about and broadcast_type 1 is
                // broadcast through the host.
                Intent intent = new Intent("broadcast_action_about");
                intent.putExtra("broadcast_type", 1);
                host.sendBroadcast(intent);
            }
        });
    }

    /**
     * Finds the current position of the language in the dropdown options list
     * and marks it as selected in the profile.
     * @param child - item_misc_language.xml root layout that holds info from UI
     * @param languagePos is the position of the language in the root layout in UI
     */
    private void saveDataFromLanguageLayout(View child, int languagePos) {
        // The child is never null when called from fillDataFromUI, which checks the child count
        // first; the null case selects option 0.
        int positionInDropdown;
        if (child == null) {
            positionInDropdown = 0;
        } else {
            TextView langTV = (TextView) child.findViewById(R.id.language_added_tv);
            String language = langTV.getText().toString();
            positionInDropdown = getSelectedLanguagePosition(language);
        }
        switch (languagePos) {
            case 1:
                // Option 0 was selected by resetOptions, so clearing it and setting the found
                // position leaves exactly one selected option. When the text is not found, the
                // position is 0 and option 0 is selected again.
                profile.getLanguage_2()[0].setSelected(false);
                profile.getLanguage_2()[positionInDropdown].setSelected(true);
                break;
            case 2:
                profile.getLanguage_3()[0].setSelected(false);
                profile.getLanguage_3()[positionInDropdown].setSelected(true);
                break;
            case 3:
                profile.getLanguage_4()[0].setSelected(false);
                profile.getLanguage_4()[positionInDropdown].setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * The array must be non-null and non-empty, since option 0 is always read; afterwards option 0
     * is the only one selected.
     */
    private void resetOptions(DropdownOption[] options) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].isSelected()) {
                options[i].setSelected(false);
            }
        }
        options[0].setSelected(true);
    }

    /**
     * it finds out what is the position of language item in dropdown,
     * returns 0 when it is not found
     */
    private int getSelectedLanguagePosition(String language) {
        // Only Language_2's list is searched, and the index is used for Language_3 and Language_4
        // too, so the three lists must share the same order and length.
        DropdownOption[] options = profile.getLanguage_2();
        for (int i = 0; i < options.length; i++) {
            if (options[i].getText().equals(language)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Handles messenger rows the same way as language rows, and also writes the row's value, or
     * null for a missing row, into the matching slot.
     */
    private void saveDataFromMessengersLayout(View child, int messengerPos) {
        int positionInDropdown;
        String messengerValue;
        if (child == null) {
            positionInDropdown = 0;
            messengerValue = null;
        } else {
            TextView messengerTitleTV = (TextView) child.findViewById(R.id.my_messengers_added_textView1);
            TextView messengerValueTV = (TextView) child.findViewById(R.id.my_messengers_added_textView2);
            String messengerTitle = messengerTitleTV.getText().toString();
            messengerValue = messengerValueTV.getText().toString();
            positionInDropdown = getSelectedMessengerPosition(messengerTitle);
        }
        switch (messengerPos) {
            case 0:
                profile.getMessenger_1_name()[0].setSelected(false);
                profile.getMessenger_1_name()[positionInDropdown].setSelected(true);
                profile.setMessenger_1_value(messengerValue);
                break;
            case 1:
                profile.getMessenger_2_name()[0].setSelected(false);
                profile.getMessenger_2_name()[positionInDropdown].setSelected(true);
                profile.setMessenger_2_value(messengerValue);
                break;
            case 2:
                profile.getMessenger_3_name()[0].setSelected(false);
                profile.getMessenger_3_name()[positionInDropdown].setSelected(true);
                profile.setMessenger_3_value(messengerValue);
                break;
            default:
                break;
        }
    }

    /**
     * it finds out what is the position of messenger item in dropdown,
     * returns 0 when it is not found
     */
    private int getSelectedMessengerPosition(String messengerTitle) {
        // The index comes from Messenger_1's list and is used in all three messenger lists, so
        // they must share one order.
        DropdownOption[] options = profile.getMessenger_1_name();
        for (int i = 0; i < options.length; i++) {
            if (options[i].getText().equals(messengerTitle)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Supplies the title resource that ActionBarChildFragment asks for.
     */
    @Override
	protected int getTitle() {
		return R.string.title_misc;
	}
}
