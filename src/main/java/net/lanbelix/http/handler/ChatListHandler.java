/*
 * Parses a ChatResponse, showing progress by toggling a view's visibility instead of a waiting
 * dialog.
 */
package net.lanbelix.http.handler;

import android.app.Activity;
import android.view.View;

import net.lanbelix.models.responses.ChatResponse;

public abstract class ChatListHandler extends AuthHandler<ChatResponse> {
	
	public ChatListHandler(Activity context, View waitingView) {
		super(context, ChatResponse.class, waitingView);
	}

}
