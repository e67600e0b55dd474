/*
 * Fetches a BannerResponse in silent mode, so errors show no toast and never log out.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.BannerResponse;

public abstract class BannerHandler extends AuthHandler<BannerResponse>{

	public BannerHandler(Activity context) {
		super(context, BannerResponse.class, null, true);
	}
	
}
