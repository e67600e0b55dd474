/*
 * Previews a scaled bitmap with a comment field and, on save, hands the caller the image as Base64
 * text together with the comment. The bitmap is shown as given and kept in a field until save.
 * Encoding happens only at save, so no encoding work is done unless the user saves.
 */
package net.lanbelix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import net.lanbelix.R;
import net.lanbelix.utils.AppUtils;

public class DialogPhotoPreview extends Dialog implements View.OnClickListener {

    private EditText commentField;
	private OnItemSelectedListener callback;
    private Bitmap scaled;

	public DialogPhotoPreview(Context context, Bitmap scaled, OnItemSelectedListener callback) {
		super(context, R.style.CustomAlertDialog);
		this.callback = callback;
        this.scaled = scaled;
		// Takes the inflater from the dialog's own context, which super wraps with the
		// CustomAlertDialog theme.
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI(mInflater);
	}

	private void initUI(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_pic_preview, null);
        ImageView image = (ImageView) view.findViewById(R.id.preview_photo_iv);
        image.setImageBitmap(scaled);
        commentField = (EditText) view.findViewById(R.id.preview_comment_et);
        Button saveBtn = (Button) view.findViewById(R.id.preview_save_btn);

        saveBtn.setOnClickListener(this);
        setContentView(view);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_save_btn:
                String comment = commentField.getText().toString();
                // Encoded as PNG, so the string is lossless and can be large for big bitmaps.
                String imageBase64 = AppUtils.getBase64String(scaled, Bitmap.CompressFormat.PNG);
                callback.onConfirmClick(imageBase64, comment);
                dismiss();
                break;
        }
	}

	public interface OnItemSelectedListener {
		public void onConfirmClick(String image, String comment);
	}
}
