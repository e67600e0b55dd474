/*
 * Hosts the login and password-recovery fragments in the HostActivity container, starting on
 * login, and opens registration as a separate activity.
 */
package net.lanbelix.ui.activity;

import android.app.Fragment;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import net.lanbelix.ui.fragment.login.LoginFragment;
import net.lanbelix.ui.fragment.login.RecoverFragment;

public class LoginActivity extends HostActivity {
	private static final String LOGIN_FRAGMENT_TAG = "login";
	private static final String RECOVER_PASSWORD_FRAGMENT_TAG = "recover_password";

	@Override
	protected Map<String, Fragment> createFragments() {
		Map<String, Fragment> fragments = new HashMap<>();

		Fragment login = new LoginFragment();
		// Retained so this fragment instance survives activity recreation on configuration
		// changes.
		login.setRetainInstance(true);
		fragments.put(LOGIN_FRAGMENT_TAG, login);

		Fragment recover = new RecoverFragment();
		recover.setRetainInstance(true);
		fragments.put(RECOVER_PASSWORD_FRAGMENT_TAG, recover);

		return fragments;
	}

	@Override
	protected String getDefaultFragmentTag() {
		return LOGIN_FRAGMENT_TAG;
	}

	public void showLogin() {
		showFragment(LOGIN_FRAGMENT_TAG);
	}

	public void showRecovery() {
		showFragment(RECOVER_PASSWORD_FRAGMENT_TAG);
	}

	public void showRegistration() {
		Intent intent = new Intent(this, RegistrationActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		String tag = getCurrentFragmentTag();
		// On login the activity closes instead of popping its own back-stack entry, which would
		// leave the container empty; from recovery, back pops to login.
		switch (tag) {
			case LOGIN_FRAGMENT_TAG:
				finish();
				break;
			default:
				getFragmentManager().popBackStackImmediate();
		}
	}
}
