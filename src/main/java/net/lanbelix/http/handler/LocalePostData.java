/*
 * Holds the device locale in a language field, captured when the object is created.
 */
package net.lanbelix.http.handler;

import net.lanbelix.utils.AppUtils;

public class LocalePostData {

	@SuppressWarnings("unused")
	private final String language = AppUtils.getDeviceLocale();
	
}
