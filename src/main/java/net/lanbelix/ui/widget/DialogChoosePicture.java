/*
 * Shows a grid of album pictures and returns the one picked, with an optional upload path. The
 * caller supplies the picture array, a title string resource and whether upload is offered. The
 * grid's PicGridAdapter holds the selection, which is read back on save. Save reports that
 * selection, upload reports only the tap, and cancel closes without calling the listener.
 */
package net.lanbelix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.ui.adapter.PicGridAdapter;

public class DialogChoosePicture extends Dialog implements View.OnClickListener {

	private GridView gridView;
    private boolean isShowUpload;
	private OnItemSelectedListener callback;
    private AlbumPicItem[] album;
	private int titleResId;

	public DialogChoosePicture(Context context, AlbumPicItem[] album, int titleResId, boolean isShowUpload,
                               OnItemSelectedListener callback) {
		super(context, R.style.CustomAlertDialog);
		this.callback = callback;
        this.album = album;
		this.titleResId = titleResId;
        this.isShowUpload = isShowUpload;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initUI reads titleResId and isShowUpload, so the fields must be assigned first; init()
		// then needs the gridView that initUI looks up.
		initUI(mInflater);
        init();
	}

	private void initUI(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_footprints, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_fp_title);
        gridView = (GridView) view.findViewById(R.id.dialog_fp_grid);
        Button saveBtn = (Button) view.findViewById(R.id.dialog_fp_save_btn);
        Button uploadBtn = (Button) view.findViewById(R.id.dialog_fp_deselect_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_fp_cancel_btn);

        title.setText(title.getContext().getString(titleResId));
        saveBtn.setText(saveBtn.getContext().getString(R.string.save_caps));
        saveBtn.setOnClickListener(this);

        // The layout's deselect button is reused as an upload button here, with new text and
        // colours. Without upload, both it and cancel are hidden and get no listener, leaving save
        // as the only button.
        if(isShowUpload) {
            uploadBtn.setText(uploadBtn.getContext().getString(R.string.upload));
            uploadBtn.setTextColor(uploadBtn.getContext().getResources().getColor(R.color.btn_blue));
            uploadBtn.setBackgroundColor(uploadBtn.getContext().getResources().getColor(R.color.btn_grey));
            uploadBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
        } else {
            uploadBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }

        setContentView(view);
	}

    private void init() {
        gridView.setAdapter(new PicGridAdapter(gridView.getContext(), album));
        // AUTO_FIT lets the grid pick its column count from the width available.
        gridView.setNumColumns(GridView.AUTO_FIT);
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_fp_save_btn:
                // The selection lives in the adapter, so this cast relies on the adapter set in
                // init() still being in place.
                PicGridAdapter adapter = (PicGridAdapter) gridView.getAdapter();
                AlbumPicItem pic = adapter.getSelectedImageItem();
                callback.onItemSelected(pic);
                dismiss();
                break;

            case R.id.dialog_fp_deselect_btn:
                callback.onUploadClick();
                dismiss();
                break;
            case R.id.dialog_fp_cancel_btn:
                dismiss();
                break;
        }
	}

	public interface OnItemSelectedListener {
        void onItemSelected(AlbumPicItem item);
        void onUploadClick();
	}
}
