/*
 * Multi-step registration wizard built on HostActivity. onCreate downloads the register options
 * and then the chat age options, stores both through PrefUtils, and only then shows the name step;
 * a failure in either request dismisses the wait dialog and closes the activity. Each later step
 * gets the shared RegisterData through setRegisterData on its cached fragment before it is shown.
 * Across pause and resume, the current fragment's "extra_reg_data" argument is carried in
 * fragmentBundle.
 */
package net.lanbelix.ui.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AgeHandler;
import net.lanbelix.http.handler.RegisterOptionsHandler;
import net.lanbelix.models.postdata.RegisterData;
import net.lanbelix.models.responses.ChatAge;
import net.lanbelix.models.responses.Options;
import net.lanbelix.ui.fragment.register.BodyRegisterFragment;
import net.lanbelix.ui.fragment.register.LocationRegisterFragment;
import net.lanbelix.ui.fragment.register.NameRegisterFragment;
import net.lanbelix.ui.fragment.register.PersonalRegisterFragment;
import net.lanbelix.ui.fragment.register.TermsAgreementFragment;
import net.lanbelix.ui.fragment.register.TermsRegisterFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public class RegistrationActivity extends HostActivity implements IWaiting {
	private static final String NAME_REGISTER_FRAGMENT_TAG = "name_register";
	private static final String BODY_REGISTER_FRAGMENT_TAG = "body_register";
	private static final String PERSONAL_REGISTER_FRAGMENT_TAG = "personal_register";
	private static final String LOCATION_REGISTER_FRAGMENT_TAG = "location_register";
	private static final String TERMS_REGISTER_FRAGMENT_TAG = "terms_register";
	private static final String TERMS_AGREEMENT_FRAGMENT_TAG = "terms agreement";
	/**
	 * Arguments of the top fragment at the last onPause, or null when no fragment was on the back
	 * stack.
	 */
	private Bundle fragmentBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadOptions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String dataKey = "extra_reg_data";
		// Acts only when a bundle was saved and it holds the registration data key.
		if(fragmentBundle != null && fragmentBundle.containsKey(dataKey)) {
			Fragment fragment = getCurrentFragment();
			if(fragment != null) {
				Bundle args = fragment.getArguments();
				// Puts the saved data back into the current fragment's own arguments.
				args.putSerializable(dataKey, fragmentBundle.getSerializable(dataKey));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Fragment fragment = getCurrentFragment();
		// Null when no fragment is current, so the next onResume then does nothing.
		fragmentBundle = fragment != null ? fragment.getArguments() : null;
	}

	@Override
	protected void addDefaultFragment() {
		//do nothing because of it managing by downloadOptions() and is added there
	}

	private void downloadOptions() {
		// A local dialog, not the IWaiting field, kept up across both requests until success or
		// failure.
		final Dialog waiting = AppUtils.createWaitingDlg(this);
		waiting.show();

		final RequestManager rm = RequestManager.getInstance();

		// Declared first because the options handler's onSuccess starts this request and needs the
		// reference.
		AgeHandler ageHandler = new AgeHandler(this, null) {
			@Override
			protected void onSuccess(ChatAge chatAge) {
				PrefUtils.saveAgeOptions(RegistrationActivity.this, chatAge);
				waiting.dismiss();
				// Goes through showFragment so the name step lands on the back stack under its
				// tag, which onBackPressed checks.
				showFragment(NAME_REGISTER_FRAGMENT_TAG);
			}

			@Override
			protected void onFail() {
				waiting.dismiss();
				finish();
			}
		};

		RegisterOptionsHandler registerHandler = new RegisterOptionsHandler(this, this) {
			@Override
			protected void onSuccess(Options options) {
				PrefUtils.saveRegisterOptions(RegistrationActivity.this, options);
				// The age request starts only after the options are saved, so the name step never
				// shows without both.
				rm.getChatAge(RegistrationActivity.this, ageHandler);
			}

			@Override
			protected void onFail() {
				waiting.dismiss();
				finish();
			}
		};

		// First request of the chain.
		rm.getRegisterOptions(this, registerHandler);
	}

	@Override
	protected Map<String, Fragment> createFragments() {
		Map<String, Fragment> fragments = new HashMap<>();
		Fragment nameRegister = new NameRegisterFragment();
		nameRegister.setRetainInstance(true);
		fragments.put(NAME_REGISTER_FRAGMENT_TAG, nameRegister);

		Fragment bodyRegister = new BodyRegisterFragment();
		bodyRegister.setRetainInstance(true);
		fragments.put(BODY_REGISTER_FRAGMENT_TAG, bodyRegister);

		Fragment personalRegister = new PersonalRegisterFragment();
		personalRegister.setRetainInstance(true);
		fragments.put(PERSONAL_REGISTER_FRAGMENT_TAG, personalRegister);

		Fragment locationRegister = new LocationRegisterFragment();
		locationRegister.setRetainInstance(true);
		fragments.put(LOCATION_REGISTER_FRAGMENT_TAG, locationRegister);

		Fragment termsRegister = new TermsRegisterFragment();
		termsRegister.setRetainInstance(true);
		fragments.put(TERMS_REGISTER_FRAGMENT_TAG, termsRegister);

		Fragment termsAgreement = new TermsAgreementFragment();
		termsAgreement.setRetainInstance(true);
		fragments.put(TERMS_AGREEMENT_FRAGMENT_TAG, termsAgreement);

		return fragments;
	}

	@Override
	protected String getDefaultFragmentTag() {
		return NAME_REGISTER_FRAGMENT_TAG;
	}

	/**
	 * Puts the data into the map's instance before the transaction, so the step opens with it.
	 */
	public void showBodyRegister(RegisterData registerData) {
		BodyRegisterFragment bodyRegister = (BodyRegisterFragment)
				getCachedFragment(BODY_REGISTER_FRAGMENT_TAG);
		bodyRegister.setRegisterData(registerData);
		showFragment(BODY_REGISTER_FRAGMENT_TAG);
	}

	public void showPersonalRegister(RegisterData registerData) {
		PersonalRegisterFragment personal = (PersonalRegisterFragment)
				getCachedFragment(PERSONAL_REGISTER_FRAGMENT_TAG);
		personal.setRegisterData(registerData);
		showFragment(PERSONAL_REGISTER_FRAGMENT_TAG);
	}

	public void showLocationRegister(RegisterData registerData) {
		LocationRegisterFragment locationRegister = (LocationRegisterFragment)
				getCachedFragment(LOCATION_REGISTER_FRAGMENT_TAG);
		locationRegister.setRegisterData(registerData);
		showFragment(LOCATION_REGISTER_FRAGMENT_TAG);
	}

	public void showTermsRegister(RegisterData registerData) {
		showFragment(TERMS_REGISTER_FRAGMENT_TAG);
		TermsRegisterFragment termsRegister = (TermsRegisterFragment)
				getCachedFragment(TERMS_REGISTER_FRAGMENT_TAG);
		termsRegister.setRegisterData(registerData);
	}

	public void showTermsAgreement() {
		showFragment(TERMS_AGREEMENT_FRAGMENT_TAG);
	}

	@Override
	public void onBackPressed() {
		String tag = getCurrentFragmentTag();
		// The name step closes the activity because it is the bottom entry; other steps go back
		// with popBackStack, which runs asynchronously.
		switch(tag) {
			case NAME_REGISTER_FRAGMENT_TAG:
				finish();
				break;
			default:
				getFragmentManager().popBackStack();
		}
	}
}
