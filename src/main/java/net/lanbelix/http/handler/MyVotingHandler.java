/*
 * Parses the server reply into MyVotingResponse, showing an optional waiting indicator; subclasses
 * implement onSuccess to use it.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.MyVotingResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class MyVotingHandler extends GsonResponseHandler<MyVotingResponse> {

	public MyVotingHandler(Activity context, IWaiting waiting) {
		super(context, MyVotingResponse.class, waiting);
	}

}
