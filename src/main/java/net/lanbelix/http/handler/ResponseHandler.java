/*
 * Base for the HTTP client callbacks that show progress while a request runs. onStart shows either
 * an IWaiting dialog or a view, and onFinish hides the same one.
 */
package net.lanbelix.http.handler;

import android.app.Activity;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.lanbelix.ui.activity.IWaiting;

public abstract class ResponseHandler extends AsyncHttpResponseHandler {

	protected final Activity context;
	private IWaiting waiting;
	/**
	 * Only set by the View constructor, which leaves waiting null.
	 */
	private View waitingView;
	
	public ResponseHandler(Activity context) {
		this.context = context;
		this.waiting = null;
	}
	
	public ResponseHandler(Activity context, IWaiting waiting) {
		this.context = context;
		this.waiting = waiting;
	}
	
	public ResponseHandler(Activity context, View waitingView) {
		this(context);
		this.waitingView = waitingView;
	}
	
	/**
	 * The IWaiting takes precedence; the view is only used when no IWaiting was given.
	 */
	public void onStart() {
		if(waiting != null) {
			waiting.showWaiting();
		} else {
			if(waitingView != null) {
				waitingView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void onFinish() {
		if(waiting != null) {
			waiting.dismissWaiting();
			// Clearing the reference means a repeated onFinish does not dismiss again, and a later
			// onStart shows nothing.
			waiting = null;
		} else {
			if(waitingView != null) {
				waitingView.setVisibility(View.GONE);
			}
		}
	}
	
}
