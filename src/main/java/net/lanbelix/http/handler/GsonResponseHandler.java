/*
 * Turns an HTTP reply into a typed result or a handled error. On success the body is decoded and
 * parsed with Gson into resultClass; if parsing fails, a toast is shown and onFail runs, otherwise
 * onSuccess(E) receives the object. On failure, code zero means no connection; any other body is
 * parsed as ErrorResponse and routed by status code to toasts, overridable hooks, a limit dialog,
 * or a logout that clears the session and opens the login screen. silentMode, fixed at
 * construction, mutes the toasts and logouts made here, and onFail runs last on each failure path.
 */
package net.lanbelix.http.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import java.util.Map;

import net.lanbelix.R;
import net.lanbelix.models.responses.ErrorResponse;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.activity.LoginActivity;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.GsonUtils;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;

import org.apache.http.Header;

public abstract class GsonResponseHandler<E extends Response> extends ResponseHandler {
	
	/**
	 * Status codes compared against the server's error status; CONNECTION_ERROR is zero because
	 * the HTTP client reports zero when no reply arrived.
	 */
	public static final int STATUS_CODE_OK = 200;
	public static final int STATUS_CODE_VALIDATION_ERROR = 400;
	public static final int STATUS_CODE_AUTH_ERROR = 401;
	public static final int STATUS_CODE_RES_NOT_FOUND_ERROR = 404;
	public static final int STATUS_CODE_ACTION_NOT_ALLOWED = 405;
	public static final int STATUS_CODE_LIMIT_REACHED = 426;
	public static final int STATUS_CODE_SERVER_ERROR = 500;
	public static final int STATUS_CODE_CONNECTION_ERROR = 0;
	
	/**
	 * Target type for Gson when parsing a successful body.
	 */
	private Class<E> resultClass;
	private Gson gson;
	/**
	 * When true, showToast does nothing and logouts are skipped; the View constructor leaves it
	 * false.
	 */
	private boolean silentMode;
	
	public GsonResponseHandler(Activity context, Class<E> resultClass, IWaiting waiting) {
		this(context, resultClass, waiting, false);
	}

	public GsonResponseHandler(Activity context, Class<E> resultClass, IWaiting waiting, boolean silentMode) {
		super(context, waiting);
		this.resultClass = resultClass;
		gson = GsonUtils.getGson();
		this.silentMode = silentMode;
	}
	
	/**
	 * Silent mode is left false here.
	 */
	public GsonResponseHandler(Activity context, Class<E> resultClass, View waitingView) {
		super(context, waitingView);
		this.resultClass = resultClass;
		gson = GsonUtils.getGson();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
		// Decodes the body with the platform default charset.
		final String response = new String(bytes);
		L.v(response);
		final E result = createResult(response);
		// Gson returns null for an empty body and createResult returns null on a parse exception,
		// so both cases count as an unknown response.
		if(result == null) {
			showToast(R.string.unknown_server_response);
			onFail();
		} else {
			onSuccess(result);
		}
	}
	
	@Override
	public void onFailure(int code, Header[] headers, byte[] bytes, Throwable throwable) {
		// Zero means no reply reached the client, so there is no error body to parse.
		if(code == 0){
			showToast(R.string.internet_connection_error);
		} else {
			final String response = new String(bytes);
			L.v(response);
			ErrorResponse error = getError(response);
			// error is null when the body is not valid ErrorResponse JSON, and onServerError
			// treats that as a 500.
			onServerError(error);
		}
		// Called after every failure, so subclasses can reset UI in one place.
		onFail();
	}
	
	/**
	 * Routes an error to a handler by its status. If the numeric statusCode is zero, the textual
	 * status is parsed instead; for example, statusCode 0 with status "404" resolves to 404 and
	 * calls onResNotFound. The zero check only runs when error is non-null, because a null error
	 * already resolved to 500.
	 */
	protected void onServerError(ErrorResponse error) {
		int statusCode = error== null ? STATUS_CODE_SERVER_ERROR : error.statusCode;
		// A missing or non-numeric status text also counts as 500.
		if (statusCode == 0) {
			try {
				statusCode = Integer.parseInt(error.status);
			} catch (NumberFormatException e) {
				L.e(e);
				statusCode = STATUS_CODE_SERVER_ERROR;
			}
		}
		switch(statusCode) {
		case STATUS_CODE_CONNECTION_ERROR:
			String msg = context.getString(R.string.internet_connection_error);
			showToast(msg);
			break;
		case STATUS_CODE_VALIDATION_ERROR:
			// Only reached with a non-null error. Only the first entry of the first map is shown;
			// for example, an entry {email -> "Email taken"} produces the toast "Email taken".
			Map<Object, String>[] validationErrors = error.getModelErrors();
			if(validationErrors != null && validationErrors.length > 0) {
				Object key = validationErrors[0].keySet().toArray()[0];
				msg = validationErrors[0].get(key);
			} else {
				msg = context.getString(R.string.unknown_server_response);
			}
			showToast(msg);
			break;
		case STATUS_CODE_AUTH_ERROR:
			onAuthError(error);
			break;
		case STATUS_CODE_RES_NOT_FOUND_ERROR:
			onResNotFound();
			break;
		case STATUS_CODE_ACTION_NOT_ALLOWED:
			onActionNotAllowed(error);
			break;
		case STATUS_CODE_LIMIT_REACHED:
			// The limit dialog only opens when the context is MainActivity; any other screen gets
			// no feedback.
			if(context != null && context instanceof MainActivity) {
				((MainActivity) context).showLimitDialog();
			}
			break;
		// Also reached for unparseable error bodies. An error text of exactly "401" adds an
		// authentication toast, and unless silent mode is on, this case always ends the session.
		case STATUS_CODE_SERVER_ERROR:
						
			boolean authError = false;
			if(error != null && error.getError() != null) {
				authError = error.getError().equals(String.valueOf(STATUS_CODE_AUTH_ERROR));
			}
			if(authError) {
				msg = context.getString(R.string.authentification_error);
				showToast(msg);
			}
			
			if(!silentMode) logout();
			break;
		default:
			msg = context.getString(R.string.unknown_server_response);
			showToast(msg);
			break;
		}
	}

	

	/**
	 * Hook for a 404, overridden by handlers that need a more specific message.
	 */
	protected void onResNotFound() {
		showToast(R.string.res_not_found);
	}
	
	/**
	 * error is non-null here because 405 can only come from it. Text containing " banned " with
	 * the surrounding spaces maps to the banned message; any other text is shown as is.
	 */
	protected void onActionNotAllowed(ErrorResponse error) {
		if(error.getError() != null && error.getError().contains(" banned ")) {
			showToast(R.string.banned_error);
		} else if(error.getError() != null) {
			showToast(error.getError());
		} else {
			final int msg = R.string.action_not_allowed;
			showToast( msg);
		}
	}
	
	/**
	 * A server-provided message takes precedence over getAuthErrorMsg. In silent mode nothing is
	 * shown and the session is kept.
	 */
	protected void onAuthError(ErrorResponse error) {
		String msg;
		if(error != null && error.getMessage() != null) {
			msg = error.getMessage();
		} else {
			msg = context.getString(getAuthErrorMsg());	
		}
		if(!silentMode) {
			showToast(msg);
			logout();
		}
	}
	
	/**
	 * Override to change the fallback text used when a 401 carries no message.
	 */
	protected int getAuthErrorMsg() {
		return R.string.token_expired_error;
	}

	/**
	 * Clears the stored session first, then starts the login screen as a new task that replaces
	 * the existing activity stack, so back navigation cannot return to signed-in screens.
	 */
	private void logout() {
		PrefUtils.clearSession(context);
		Intent intent =  new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	/**
	 * No-op hook run after each failed request or unparseable success body.
	 */
	protected void onFail() {

	}

	/**
	 * Returns null instead of throwing on malformed JSON.
	 */
	protected ErrorResponse getError(String json) {
		ErrorResponse error = null;
		try {
			error = gson.fromJson(json, ErrorResponse.class);
		} catch(Exception e){
			L.e(e);
		}
		return error;
	}

	/**
	 * Returns null on any parse exception so that onSuccess can report an unknown response.
	 */
	private E createResult(String json) {
		E result = null;
		try {
			result = gson.fromJson(json, this.resultClass);
		} catch(Exception e){
			L.e(e);
		}
		return result;
	}


	/**
	 * Receives the parsed result; it is only called with a non-null value.
	 */
	protected abstract void onSuccess(E result);

	/**
	 * Both overloads are the only toast path in this class, so silent mode mutes them all.
	 */
	private void showToast(int msg){
		if(!silentMode)
			AppUtils.showLongToast(context, msg);
	}

	private void showToast(String msg){
		if(!silentMode)
			AppUtils.showLongToast(context, msg);
	}

}
