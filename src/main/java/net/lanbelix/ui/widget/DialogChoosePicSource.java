/*
 * Offers camera or gallery as a picture source and passes the choice to the caller's listener as
 * CHOOSE_CAMERA or CHOOSE_GALLERY. Both options share one click handler that reads the constant
 * back from the view's tag, calls the listener, then dismisses the dialog.
 */
package net.lanbelix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.lanbelix.R;

public class DialogChoosePicSource extends Dialog implements View.OnClickListener {

	public static final int CHOOSE_CAMERA = 0;
	public static final int CHOOSE_GALLERY = 1;

	private TextView fromCamera;
	private TextView fromGallery;
	private OnItemSelectedListener callback;

	public DialogChoosePicSource(Context context, OnItemSelectedListener callback) {
		super(context, R.style.CustomAlertDialog);
		this.callback = callback;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI(mInflater);
	}

	private void initUI(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.dialog_chooser, null);
		fromCamera = (TextView) view.findViewById(R.id.from_camera);
		fromGallery = (TextView) view.findViewById(R.id.from_gallery);
		fromCamera.setTag(CHOOSE_CAMERA);
		fromGallery.setTag(CHOOSE_GALLERY);
		fromCamera.setOnClickListener(this);
		fromGallery.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
        // The tag holds the boxed constant set in initUI, so tapping the gallery row yields 1.
        int pos = (Integer) v.getTag();
        callback.onItemClick(pos);
        dismiss();
	}

	public interface OnItemSelectedListener {
		public void onItemClick(int position);
	}
}
