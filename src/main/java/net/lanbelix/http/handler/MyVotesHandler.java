/*
 * Parses the server reply into MyVotesResponse, with an optional waiting indicator; subclasses
 * implement onSuccess.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.MyVotesResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class MyVotesHandler extends GsonResponseHandler<MyVotesResponse> {

	public MyVotesHandler(Activity context, IWaiting waiting) {
		super(context, MyVotesResponse.class, waiting);
	}

}
