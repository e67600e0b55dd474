/*
 * Edits the stored search filters and starts a new search. onCreateView loads the settings from
 * PrefUtils in init, then initUI finds the controls and setValues fills them. Range spinners put a
 * blank entry at position 0, and initSpinner and getValue share the offset mapping, so the
 * minimums passed in setValues must match those in storeValues. Search writes the controls back to
 * preferences, flags the results fragment for a new page and shows it. Reset clears the stored
 * settings and refills the controls from what PrefUtils then returns.
 */
package net.lanbelix.ui.fragment.search;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import net.lanbelix.R;
import net.lanbelix.models.object.SearchSettings;
import net.lanbelix.models.responses.ChatAge;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.ui.adapter.RangeAdapter;
import net.lanbelix.ui.fragment.DownloadUsersFragment;
import net.lanbelix.ui.fragment.SideMenuBarFragment;
import net.lanbelix.utils.PrefUtils;

public class SearchOptionsFragment extends SideMenuBarFragment implements View.OnClickListener {

	private EditText etUsername;
	private Spinner spAgeFrom;
	private Spinner spAgeTo;
	private Spinner spWeightFrom;
	private Spinner spWeightTo;
	private Spinner spHeightFrom;
	private Spinner spHeightTo;
	private Spinner spSmoking;
	private Spinner spBody;
	private SwitchCompat swOnline;
	private SwitchCompat swNew;
	private SwitchCompat swFakeCheck;
	private SwitchCompat swProfilePhoto;

	private SearchSettings settings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fr_search_options, container, false);
		// init must run first because setValues reads settings.
		init();
		initUI(rootView);
		return rootView;
	}

	private void init() {
		settings = PrefUtils.getSearchSettings(host);
	}

	private void initUI(View rootView) {

		etUsername = (EditText) rootView.findViewById(R.id.fr_search_username);
		spAgeFrom = (Spinner) rootView.findViewById(R.id.fr_search_age_from_spinner);
		spAgeTo = (Spinner) rootView.findViewById(R.id.fr_search_age_to_spinner);
		spWeightFrom = (Spinner) rootView.findViewById(R.id.fr_search_weight_from_spinner);
		spWeightTo = (Spinner) rootView.findViewById(R.id.fr_search_weight_to_spinner);
		spHeightFrom = (Spinner) rootView.findViewById(R.id.fr_search_height_from_spinner);
		spHeightTo = (Spinner) rootView.findViewById(R.id.fr_search_height_to_spinner);
		spBody = (Spinner) rootView.findViewById(R.id.fr_search_body_spinner);
		spSmoking = (Spinner) rootView.findViewById(R.id.fr_search_smoking_spinner);
		swOnline = (SwitchCompat) rootView.findViewById(R.id.fr_search_online_enable);
		swNew = (SwitchCompat) rootView.findViewById(R.id.fr_search_new_enable);
		swFakeCheck = (SwitchCompat) rootView.findViewById(R.id.fr_search_fake_check_enable);
		swProfilePhoto = (SwitchCompat) rootView.findViewById(R.id.fr_search_profile_photo_enable);
		rootView.findViewById(R.id.fr_search_reset).setOnClickListener(this);
		rootView.findViewById(R.id.fr_search_search).setOnClickListener(this);
		setValues();
	}

	private void setValues() {
		ChatAge age = PrefUtils.getAgeOptions(host);
		etUsername.setText(settings.getUsername());
		// Both age spinners share the stored age bounds; storeValues reads the minimum again, so a
		// change in between would shift the stored value.
		initSpinner(spAgeFrom, age.getAgeMin(), age.getAgeMax(), settings.getAgeFrom(), R.string.simple_param);
		initSpinner(spAgeTo, age.getAgeMin(), age.getAgeMax(), settings.getAgeTo(), R.string.simple_param);

		// 47 here must equal the minimum passed to getValue for weight in storeValues, or stored
		// values drift.
		initSpinner(spWeightFrom, 47, 105, settings.getWeightFrom(), R.string.weight_format);
		initSpinner(spWeightTo, 47, 105, settings.getWeightTo(), R.string.weight_format);

		// Same rule for height: 150 is repeated in storeValues.
		initSpinner(spHeightFrom, 150, 210, settings.getHeightFrom(), R.string.height_format);
		initSpinner(spHeightTo, 150, 210, settings.getHeightTo(), R.string.height_format);

		// Dropdown spinners take their selection from the adapter, not from a stored number.
		initSpinner(spBody, settings.getBody());
		initSpinner(spSmoking, settings.getSmoking());
		swOnline.setChecked(settings.isOnline());
		swNew.setChecked(settings.isNewOnly());
		swFakeCheck.setChecked(settings.isFakeCheck());
		swProfilePhoto.setChecked(settings.isProfilePicture());
	}

	protected void initSpinner(Spinner spn, DropdownOption[] options) {
		OptionsAdapter adapter = new OptionsAdapter(host, options);
		spn.setAdapter(adapter);
		spn.setSelection(adapter.getSelected());
	}

	private void initSpinner(Spinner spn, int min, int max, int search, int string) {
		RangeAdapter adapter = new RangeAdapter(host, min, max, string);
		spn.setAdapter(adapter);
		// For example, a stored height of 175 with min 150 gives position 26, while a stored 0
		// gives -149, so nothing is selected and the spinner stays on its default entry, the blank
		// one.
		int pos = search - min + 1;
		if (pos > 0) {
			spn.setSelection(pos);
		}
	}

	/**
	 * Reads the controls into the settings and stores them. A blank range entry is stored as 0.
	 * The shown body and smoking options become the selected ones.
	 */
	private void storeValues() {
		// Read once and used for both age spinners, matching the minimum used in setValues.
		int ageMin = PrefUtils.getAgeOptions(host).getAgeMin();
		settings.setUsername(etUsername.getText().toString());
		settings.setAgeFrom(getValue(spAgeFrom, ageMin));
		settings.setAgeTo(getValue(spAgeTo, ageMin));
		settings.setWeightFrom(getValue(spWeightFrom, 47));
		settings.setWeightTo(getValue(spWeightTo, 47));
		settings.setHeightFrom(getValue(spHeightFrom, 150));
		settings.setHeightTo(getValue(spHeightTo, 150));
		((OptionsAdapter) spBody.getAdapter()).setSelected(((DropdownOption) spBody.getSelectedItem()).getText());
		((OptionsAdapter) spSmoking.getAdapter()).setSelected(((DropdownOption) spSmoking.getSelectedItem()).getText());
		settings.setOnline(swOnline.isChecked());
		settings.setNewOnly(swNew.isChecked());
		settings.setFakeCheck(swFakeCheck.isChecked());
		settings.setProfilePicture(swProfilePhoto.isChecked());
		// The whole settings object, including the dropdown selections held in the options it
		// refers to, is written back in one call.
		PrefUtils.setSearchSettings(host, settings);
	}

	/**
	 * The value of a range spinner: position k holds min + k - 1, and the blank position 0 gives 0.
	 */
	private int getValue(Spinner spn, int min) {
		int pos = spn.getSelectedItemPosition();
		// For example, position 26 with min 150 gives 175, which is the reverse of the position
		// worked out in initSpinner.
		return pos > 0 ? min + pos - 1 : 0;
	}

	@Override
	protected int getTitle() {
		return R.string.search_options;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_search_reset:
			// Storing null clears the saved entry; the next line reads back whatever PrefUtils
			// returns for a cleared entry, and setValues shows it.
			PrefUtils.setSearchSettings(host, null);
			settings = PrefUtils.getSearchSettings(host);
			setValues();
			break;
		case R.id.fr_search_search:
			// The settings must be stored before the results fragment is flagged and shown, and
			// that fragment must already exist with its arguments set.
			storeValues();
			// The results download again with the stored options.
			host.getFragmentByTag("search_result_tag").getArguments()
					.putBoolean(DownloadUsersFragment.NEW_PAGE_KEY, true);
			Bundle bundle  = new Bundle();
			bundle.putSerializable(SearchSettings.class.getName(), settings);
			// The results fragment is found by the same tag that was flagged just above.
			host.showFragment("search_result_tag");
			break;

		default:
			break;
		}

	}

}
