/*
 * Obtains a GCM registration id once and then hands control to the subclass through onFinish.
 * onCreate first checks Google Play Services. If they are ready and PrefUtils holds a stored id,
 * onFinish runs at once. Otherwise RegisterTask registers on a background thread, saves the id and
 * calls onFinish on the UI thread, or shows an error toast and finishes when every attempt fails.
 * When Play Services are not ready, neither registration nor onFinish happens in that onCreate.
 */
package net.lanbelix.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import net.lanbelix.R;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;

public abstract class GCMActivity extends Activity {
	/**
	 * Request code passed with the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final int ATTEMPT_TO_REGISTER = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(checkPlayServices()) {
			final String regID = PrefUtils.getRegId(this);

			if (regID == null) {
				registerInBack();
			} else {
				onFinish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks on every resume so the error dialog or toast shows again, but registration is
		// started only from onCreate.
		checkPlayServices();
	}

	private boolean checkPlayServices() {
		boolean servicesReady = true;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				L.i("This device is not supported.");
				AppUtils.showLongToast(this, R.string.google_services_error);
				finish();
			}
			servicesReady = false;
		}
		return servicesReady;
	}

	private void registerInBack() {
		class RegisterTask extends AsyncTask<Void, Void, Boolean> {
			@Override
			protected Boolean doInBackground(Void... voids) {
				Boolean success = false;
				//try to register several times before giving up
				for(int i = 0; !success && i < ATTEMPT_TO_REGISTER; i++) {
					try {
						String regId = registerSenderId();
						storeRegisterId(regId);
						success = true;
					} catch (IOException e) {
						L.e(e);
						success = false;
					}
				}
				return success;
			}
			@Override
			protected void onPostExecute(Boolean success) {
				if (!success) {
					AppUtils.showLongToast(GCMActivity.this, R.string.gsm_register_error);
					finish();
					return;
				}
				onFinish();
			}
		}
		new RegisterTask().execute();
	}

	private String registerSenderId() throws IOException {
		final String SENDER_ID = getString(R.string.gcm_sender_id);
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String regId = gcm.register(SENDER_ID);

		return regId;
	}

	private void storeRegisterId(String regId) {
		PrefUtils.saveRegId(this, regId);
	}

	protected abstract void onFinish();
}
