/*
 * Parses a ChatMsgsResponse for subclasses to handle.
 */
package net.lanbelix.http.handler;

import android.app.Activity;
import android.view.View;

import net.lanbelix.models.responses.ChatMsgsResponse;
import net.lanbelix.ui.activity.IWaiting;

public abstract class ChatMsgsHandler extends AuthHandler<ChatMsgsResponse>{
	
	/**
	 * Progress is shown by making this view visible, then hiding it when the request finishes.
	 */
	public ChatMsgsHandler(Activity context, View waitingView) {
		super(context, ChatMsgsResponse.class, waitingView);
	}
	
	/**
	 * Progress goes through the IWaiting callbacks instead.
	 */
	public ChatMsgsHandler(Activity context, IWaiting waiting) {
		super(context, ChatMsgsResponse.class, waiting);
	}

}
