/*
 * Shows a four-option action dialog and reports which option was tapped. Each option view carries
 * one of the CHOOSE_ constants as its tag, and all four share one click handler. That handler
 * forwards the tag to the caller's listener and then closes the dialog, so the abort option also
 * reaches the listener.
 */
package net.lanbelix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.lanbelix.R;

public class DialogAddAction extends Dialog implements View.OnClickListener {

	/**
	 * Values passed to onItemClick; each one is stored as the tag of one option view in initUI.
	 */
	public static final int CHOOSE_FRIEND = 0;
	public static final int CHOOSE_IGNORE = 1;
	public static final int CHOOSE_REPORT = 2;
	public static final int CHOOSE_ABORT = 3;

	private TextView addFriend;
	private TextView ignoreUser;
	private TextView reportUser;
	private TextView abort;
	private OnItemSelectedListener callback;

	public DialogAddAction(Context context, OnItemSelectedListener callback) {
		super(context, R.style.CustomAlertDialog);
		this.callback = callback;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI(mInflater);
	}

	private void initUI(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.dialog_add_action, null);
		addFriend = (TextView) view.findViewById(R.id.add_friends);
		ignoreUser = (TextView) view.findViewById(R.id.ignore_user);
		reportUser = (TextView) view.findViewById(R.id.report_user);
		abort = (TextView) view.findViewById(R.id.abort);
		addFriend.setTag(CHOOSE_FRIEND);
		ignoreUser.setTag(CHOOSE_IGNORE);
		reportUser.setTag(CHOOSE_REPORT);
		abort.setTag(CHOOSE_ABORT);
		addFriend.setOnClickListener(this);
		ignoreUser.setOnClickListener(this);
		reportUser.setOnClickListener(this);
		abort.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// setTag boxed the int constant, so the tag unboxes back to a value from 0 to 3 here; the
		// listener runs before dismiss.
		int pos = (Integer) v.getTag();
		callback.onItemClick(pos);
		dismiss();
	}

	public interface OnItemSelectedListener {
		public void onItemClick(int position);
	}
}
