/*
 * Preferences screen that loads the cached profile and shows ten boolean interests as checkboxes
 * and five option lists as spinners. On save it writes the widget states back into that profile,
 * stores it and asks the server to update the profile. The widgets are bound once in initUI from
 * the profile read in onCreateView. A successful update shows a toast and sends a global broadcast
 * with type 1.
 */
package net.lanbelix.ui.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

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

public class PreferencesFragment extends ActionBarChildFragment implements View.OnClickListener {

	private MainActivity host;
	private MyProfile profile;
	private CheckBox leatherCB;
	private CheckBox rubberCB;
	private CheckBox skinsCB;
	private CheckBox sneakerCB;
	private CheckBox sportswearCB;
	private CheckBox skaterCB;
	private CheckBox bootsCB;
	private CheckBox suitCB;
	private CheckBox jeansCB;
	private CheckBox technoCB;
	private Spinner securitySpinner;
	private Spinner positionSpinner;
	private Spinner sceneSpinner;
	private Spinner shoppingSpinner;
	private Spinner circleSpinner;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_preferences,
				container, false);
		
		// Stored as MainActivity; it serves as context for every helper and is passed twice to
		// ReportHandler.
		host = (MainActivity) getActivity();

		profile = PrefUtils.getMyProfile(host);
		initUI(rootView);
		return rootView;
	}
	
	@Override
	protected int getTitle() {
		return R.string.title_pref;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			profile = PrefUtils.getMyProfile(host);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Fields are written and saved before the request is sent; updateMyProfile is given no
			// profile object.
			case R.id.save:
				updateProfileData();
				sendUpdateProfileRequest();
				break;
		}
	}
	
	private void initUI(View root) {
		root.findViewById(R.id.save).setOnClickListener(this);
		// Each checkbox is looked up and given AppUtils padding; setCheckBoxes fills them and
		// updateProfileData reads them back.
		leatherCB = (CheckBox) root.findViewById(R.id.leather);
		AppUtils.setPadding(leatherCB);
		rubberCB = (CheckBox) root.findViewById(R.id.rubber);
		AppUtils.setPadding(rubberCB);
		skinsCB = (CheckBox) root.findViewById(R.id.skins_punks);
		AppUtils.setPadding(skinsCB);
		sneakerCB = (CheckBox) root.findViewById(R.id.sneaker);
		AppUtils.setPadding(sneakerCB);
		sportswearCB = (CheckBox) root.findViewById(R.id.sportswear);
		AppUtils.setPadding(sportswearCB);	
		skaterCB = (CheckBox) root.findViewById(R.id.skater);
		AppUtils.setPadding(skaterCB);
		bootsCB = (CheckBox) root.findViewById(R.id.boots);
		AppUtils.setPadding(bootsCB);
		suitCB = (CheckBox) root.findViewById(R.id.suit);
		AppUtils.setPadding(suitCB);
		jeansCB = (CheckBox) root.findViewById(R.id.jeans);
		AppUtils.setPadding(jeansCB);
		technoCB = (CheckBox) root.findViewById(R.id.techno_rave);
		AppUtils.setPadding(technoCB);
		
		securitySpinner = (Spinner) root.findViewById(R.id.security);
		positionSpinner = (Spinner) root.findViewById(R.id.position);
		sceneSpinner = (Spinner) root.findViewById(R.id.scene);
		shoppingSpinner = (Spinner) root.findViewById(R.id.shopping);
		circleSpinner = (Spinner) root.findViewById(R.id.circle_of_friends);
		
		setCheckBoxes();
		setSpinners();
	}
	
	private void setCheckBoxes() {
		leatherCB.setChecked(profile.isLeather());
		rubberCB.setChecked(profile.isRubber());
		skinsCB.setChecked(profile.isSkins_and_punks());
		sneakerCB.setChecked(profile.isSneaker());
		sportswearCB.setChecked(profile.isSportswear());
		skaterCB.setChecked(profile.isSkater());	
		bootsCB.setChecked(profile.isBoots());
		suitCB.setChecked(profile.isSuit());	
		jeansCB.setChecked(profile.isJeans());
		technoCB.setChecked(profile.isTechno_rave());	
	}
	
	private void setSpinners() {
		initSpinner(securitySpinner, profile.getSecurity());
		initSpinner(positionSpinner, profile.getPosition());
		initSpinner(sceneSpinner, profile.getScene());
		initSpinner(shoppingSpinner, profile.getShopping());
		initSpinner(circleSpinner, profile.getCircle_of_friends());
	}
	
	/**
	 * Each spinner gets an OptionsAdapter over the profile's own option array and starts on the
	 * option flagged selected.
	 */
	private void initSpinner(Spinner spn, DropdownOption [] options) {
		SpinnerAdapter adapter = new OptionsAdapter(host, options);
		spn.setAdapter(adapter);
		spn.setSelection(getSelectedPosition(options));
	}
	
	/**
	 * Returns the index of the first option flagged selected, or 0 when none is flagged or the
	 * array is empty; for example, flags false, true, true give 1.
	 */
	private int getSelectedPosition( DropdownOption [] options ) {
		int result = 0;
		for (int i = 0; i < options.length; i++) {
			if (options[i].isSelected()) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	protected DropdownOption getSelectedOption(Spinner spn) {
		return (DropdownOption) spn.getSelectedItem();
	}
	
	/**
	 * Rewrites the selected flags in place by id: each option whose id equals the spinner's choice
	 * becomes selected and the rest are cleared, so choosing id b over ids a, b, c leaves only the
	 * second flagged.
	 */
	private void getUpdatedOptions(DropdownOption [] options,
			DropdownOption selectedValue) {
		for (int i = 0; i < options.length; i++) {
			options[i].setSelected(options[i].getId().equals(selectedValue.getId()));
		}
	}
	
	/**
	 * Copies all widget state into the same profile instance the UI was built from, then stores it
	 * with PrefUtils.
	 */
	private void updateProfileData() {
		profile.setLeather(leatherCB.isChecked());
		profile.setRubber(rubberCB.isChecked());
		profile.setSkins_and_punks(skinsCB.isChecked());
		profile.setSneaker(sneakerCB.isChecked());
		profile.setSportswear(sportswearCB.isChecked());
		profile.setSkater(skaterCB.isChecked());
		profile.setBoots(bootsCB.isChecked());
		profile.setSuit(suitCB.isChecked());
		profile.setJeans(jeansCB.isChecked());
		profile.setTechno_rave(technoCB.isChecked());
		getUpdatedOptions(profile.getSecurity(),
			getSelectedOption(securitySpinner));
		getUpdatedOptions(profile.getPosition(),
			getSelectedOption(positionSpinner));
		getUpdatedOptions(profile.getScene(),
			getSelectedOption(sceneSpinner));
		getUpdatedOptions(profile.getShopping(),
			getSelectedOption(shoppingSpinner));
		getUpdatedOptions(profile.getCircle_of_friends(),
			getSelectedOption(circleSpinner));
		PrefUtils.saveMyProfile(host, profile);
	}
	
	private void sendUpdateProfileRequest() {
		RequestManager rm = RequestManager.getInstance();
		// On success shows the profile-updated toast and broadcasts broadcast_action_about with
		// broadcast_type 1 through the activity rather than LocalBroadcastManager.
		rm.updateMyProfile(host, new ReportHandler(host, host) {
			@Override
			protected void onSuccess(Response response) {
				AppUtils.showLongToast(host,
					host.getString(R.string.profile_updated));
				Intent intent = new Intent(
					"broadcast_action_about");
				intent.putExtra(
					"broadcast_type",
					1);
				host.sendBroadcast(intent);
			}
		});
	}

}
