/*
 * Trampoline for push-notification taps: records the tap in preferences, opens MainActivity when
 * it is active or LoginActivity otherwise, then finishes itself.
 */
package net.lanbelix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.lanbelix.utils.PrefUtils;

public class PushHandleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remember that user clicked on push notification
		PrefUtils.setPushNotificationClicked(this, true);
		openTargetActivity();
		finish();
	}

	private void openTargetActivity() {
		Intent intent = new Intent(this, getTargetClass());
		// CLEAR_TOP with SINGLE_TOP reuses a running target instance and delivers the intent to it
		// instead of stacking a copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

    private Class getTargetClass() {
		return MainActivity.isActivityActive() ? MainActivity.class : LoginActivity.class;
	}
}
