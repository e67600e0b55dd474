/*
 * Edits the profile's two headlines and its free text, read from and written back to the stored
 * profile. init sets the host and profile before initUI fills the three fields, attaches a length
 * counter whose limit comes from an integer resource, and makes the fragment the save button's
 * click listener. onHiddenChanged reloads the stored profile and refills the fields on every hide
 * or show, and updateProfileData copies the field text back and saves it.
 */
package net.lanbelix.ui.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.widget.TextCounterWatcher;
import net.lanbelix.utils.PrefUtils;

public class ProfileHeadlinesFragment extends AbstractTabAboutChildFragment {

	private EditText headOnline, headOffline, profileText;
	private TextView profileTextCounter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_headlines, container, false);
		// Must run before initUI, which reads host for the counter limit and profile for the
		// texts.
		init();
		initUI(rootView);
		return rootView;
	}

	@Override
	protected boolean isTextFragment() {
		return true;
	}
	
	@Override
	protected int getTitle() {
		title.setAllCaps(true);
		return R.string.my_profile_text;
	}

	@Override
	protected void init() {
		host = (MainActivity) getActivity();
		profile = PrefUtils.getMyProfile(host);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on hide as well as show, so unsaved edits in the fields are replaced by the stored
		// values either way.
		profile = PrefUtils.getMyProfile(host);
		setTexts();
	}

	private void initUI(View root) {
		root.findViewById(R.id.save).setOnClickListener(this);
		headOnline = (EditText) root.findViewById(R.id.headlines_online);
		headOffline = (EditText) root.findViewById(R.id.headlines_offline);
		profileText = (EditText) root.findViewById(R.id.profile_text);
		profileTextCounter = (TextView) root.findViewById(R.id.profile_text_counter);
		profileText.addTextChangedListener(new TextCounterWatcher(profileTextCounter, 
				host.getResources().getInteger(R.integer.profile_text_length)));
		setTexts();
	}
	
	private void setTexts() {
		headOnline.setText(profile.getHeadlines_online());
		headOffline.setText(profile.getHeadlines_offline());
		profileText.setText(profile.getProfile_text());
	}

	@Override
	protected void updateProfileData() {
		profile.setHeadlines_online(headOnline.getText().toString());
		profile.setHeadlines_offline(headOffline.getText().toString());
		profile.setProfile_text(profileText.getText().toString());
		PrefUtils.saveMyProfile(host, profile);
	}

}
