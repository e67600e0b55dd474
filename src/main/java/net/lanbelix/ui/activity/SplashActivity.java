/*
 * Splash screen built on GCMActivity. In debuggable builds, a stored crash log is emailed and
 * cleared, and the activity closes. Otherwise a Timer polls until onFinish reports registration
 * done, then opens LoginActivity.
 */
package net.lanbelix.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

import net.lanbelix.R;
import net.lanbelix.utils.ExceptionHandler;
import net.lanbelix.utils.PrefUtils;

public class SplashActivity extends GCMActivity {
	private static final long SPLASH_DELAY = 100;

	/**
	 * Written on the UI thread by onFinish and read on the Timer thread, hence volatile.
	 */
	private volatile boolean registerIsOver;

	private Timer runSplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExceptionHandler.install(this);
		setContentView(R.layout.activity_splash);

		boolean isDebuggable = 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);

		if(!PrefUtils.getCrashLog(this).isEmpty() && isDebuggable) {
			ExceptionHandler.emailCrash(this, "Lanbelix Crash Report", PrefUtils.getCrashLog(this));
			PrefUtils.setCrashLog(this, "");
			finish();
		} else {
			scheduleSplash();
		}
	}

	private void scheduleSplash() {
		runSplash = new Timer();
		// First check after 100 ms, then every 100 ms.
		runSplash.schedule(new ShowSplash(), SPLASH_DELAY, SPLASH_DELAY);
	}

	private class ShowSplash extends TimerTask {
		@Override
		public void run() {
			if(registerIsOver) {
				// Cancelled first so login starts only once.
				runSplash.cancel();
				startLogin();
			}
		}
	}

	private void startLogin() {
		finish();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onFinish() {
		registerIsOver = true;
	}

	@Override
	protected void onDestroy() {
		// The crash-report branch never creates the timer.
		if(runSplash != null) {
			runSplash.cancel();
		}
		super.onDestroy();
	}
}
