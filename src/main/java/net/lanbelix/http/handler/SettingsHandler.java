/*
 * Parses Settings and saves them to preferences before subclass code runs.
 */
package net.lanbelix.http.handler;

import android.app.Activity;
import android.support.annotation.CallSuper;

import net.lanbelix.models.responses.Settings;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.utils.PrefUtils;

public abstract class SettingsHandler extends AuthHandler<Settings>{

	public SettingsHandler(Activity context, IWaiting waiting) {
		super(context, Settings.class, waiting);
	}

	/**
	 * Overrides must call super, or the fetched settings are never saved.
	 */
	@CallSuper
	@Override
	protected void onSuccess(Settings settings) {
		PrefUtils.saveSettings(context, settings);
	}
}
