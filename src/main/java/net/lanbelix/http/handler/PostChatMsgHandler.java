/*
 * Sends chat messages with no waiting indicator and ignores the parsed reply; errors still use
 * inherited handling.
 */
package net.lanbelix.http.handler;

import android.app.Activity;

import net.lanbelix.models.responses.Response;

public class PostChatMsgHandler extends AuthHandler<Response> {

	public PostChatMsgHandler(Activity context) {
		super(context, Response.class);
	}

	@Override
	protected void onSuccess(Response response) {
		//do nothing
	}

}
