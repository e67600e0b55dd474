/*
 * Parses the server reply into MyProfile; subclasses implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.ui.activity.IWaiting;

public abstract class MyProfileHandler extends GsonResponseHandler<MyProfile>{

	/**
	 * Shows no waiting indicator during the request.
	 */
	public MyProfileHandler(Activity context) {
		this(context, null);
	}
	
	public MyProfileHandler(Activity context, IWaiting waiting) {
		super(context, MyProfile.class, waiting);
	}

}
