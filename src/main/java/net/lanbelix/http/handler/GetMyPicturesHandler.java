/*
 * Parses the server reply into MyPictures, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.MyPictures;
import net.lanbelix.ui.activity.IWaiting;

public abstract class GetMyPicturesHandler extends GsonResponseHandler<MyPictures> {

	public GetMyPicturesHandler(Activity context, IWaiting waiting) {
		super(context, MyPictures.class, waiting);
	}

}
