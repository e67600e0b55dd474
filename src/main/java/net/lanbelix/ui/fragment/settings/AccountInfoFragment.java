/*
 * Shows read-only account statistics from the cached profile. onCreateView finds the views,
 * disables the four seek bars so they act only as gauges, and starts them at zero progress with
 * empty texts. Each time the fragment starts, onStart fills them from the profile and its
 * evaluation stored through PrefUtils, so the values are refreshed whenever the screen becomes
 * visible again. onCreateView must run before onStart because onStart writes into the fields it
 * assigns.
 */
package net.lanbelix.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.responses.Evaluation;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.utils.PrefUtils;

public class AccountInfoFragment extends BackBarFragment {

	private SeekBar images;
	private SeekBar friends;
	private SeekBar authenticity;
	private SeekBar profileScale;
	private TextView registerTime;
	private TextView daysNumber;
	private TextView currentOnline;
	private TextView totalOnline;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the container argument is not used.
		View root = inflater.inflate(R.layout.fragment_account_info, null);
		
		images = (SeekBar) root.findViewById(R.id.images);
		// Disabled so the user cannot drag the bar; it only shows a score.
		images.setEnabled(false);
		images.setProgress(0);
		
		friends = (SeekBar) root.findViewById(R.id.friends);
		friends.setEnabled(false);
		friends.setProgress(0);
		
		authenticity = (SeekBar) root.findViewById(R.id.authenticity);
		authenticity.setEnabled(false);
		authenticity.setProgress(0);
		
		profileScale = (SeekBar) root.findViewById(R.id.primary_progress);
		profileScale.setEnabled(false);
		profileScale.setProgress(0);
		
		registerTime = (TextView) root.findViewById(R.id.registered_time);
		registerTime.setText("");
		
		daysNumber = (TextView) root.findViewById(R.id.days_number);
		daysNumber.setText("");
		
		currentOnline = (TextView) root.findViewById(R.id.current_online);
		currentOnline.setText("");
		
		totalOnline = (TextView) root.findViewById(R.id.total_online);
		totalOnline.setText("");
		
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The profile and its evaluation are used without null checks, so a profile must already
		// be stored in preferences.
		MyProfile profile = PrefUtils.getMyProfile(host);
		Evaluation evaluation = profile.getEvaluation();
		// Each score goes into a bar as its progress, so it is clipped to the bar's maximum set in
		// the layout.
		images.setProgress(evaluation.getImages());
		friends.setProgress(evaluation.getFriends());
		authenticity.setProgress(evaluation.getAuthenticity());
		profileScale.setProgress(evaluation.getProfileScale());
		// The text fields take the profile values as they are, with no formatting here.
		registerTime.setText(profile.getRegistered());
		daysNumber.setText(profile.getDaysNumber());
		currentOnline.setText(profile.getCurrentOnline());
		totalOnline.setText(profile.getTotalOnline());
	}

	@Override
	protected int getTitle() {
		return R.string.account_info_title;
	}

}
