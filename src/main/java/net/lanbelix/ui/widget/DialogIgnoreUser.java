/*
 * Edits how an ignored user is shown: a note, a known-personally flag and an emotion icon picked
 * from a grid. initUI prefills all three from the UserInfo, and grid taps update both the
 * emotionsId field and the preview image. Save hides the keyboard and passes the note, flag and
 * emotionsId to the listener; cancel closes without calling it.
 */
package net.lanbelix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.adapter.EmotionsAdapter;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.ImageUtils;

public class DialogIgnoreUser extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Id stored when no emotion is set or the none icon is picked.
     */
    private static final String DEFAULT_ICON_ID = "0";
	private CheckBox knownCB;
	private EditText noteField;
    private GridView emotionsGrid;
    private ImageView emotionIV;

	private OnIgnoreConfirmListener callback;
    private UserInfo user;
    private String emotionsId = DEFAULT_ICON_ID;

	public DialogIgnoreUser(Context context, UserInfo user, OnIgnoreConfirmListener callback) {
		super(context, R.style.CustomAlertDialog);
		this.callback = callback;
        this.user = user;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI(mInflater);
	}

	private void initUI(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.dialog_ignore_user, null);
        TextView userNameField = (TextView) view.findViewById(R.id.dialog_ignore_user_name_tv);
		noteField = (EditText) view.findViewById(R.id.dialog_ignore_note_et);
		emotionsGrid = (GridView) view.findViewById(R.id.emotions_grid);
		emotionsGrid.setOnItemClickListener(this);
        emotionIV = (ImageView) view.findViewById(R.id.dialog_ignore_user_emotion_iv);
		knownCB = (CheckBox) view.findViewById(R.id.dialog_ignore_known_cb);
        AppUtils.setPadding(knownCB);
		View save = view.findViewById(R.id.dialog_ignore_save_btn);
		View cancel = view.findViewById(R.id.dialog_ignore_cancel_btn);

		save.setOnClickListener(this);
		cancel.setOnClickListener(this);

        userNameField.setText(user.getUsername());
        emotionsGrid.setAdapter(EmotionsAdapter.createEmotionsAdapter(getContext(), true));
        // A null or empty smile id falls back to "0", the same value as DEFAULT_ICON_ID.
        String id =  user.getSmileId() == null || user.getSmileId().isEmpty() ? "0" : user.getSmileId();
        // Shows the existing smile and copies it into emotionsId, so saving without a pick keeps
        // the current emotion.
        emotionsId = id;
        setSmile(id);
        noteField.setText(user.getNote());
		// isKnownPersonally is numeric; any non-zero value, such as 1, checks the box.
		knownCB.setChecked(user.isKnownPersonally() != 0);

		setContentView(view);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ignore_save_btn:
                AppUtils.hideKeyboard(getContext(), noteField);
                callback.onConfirmClick(noteField.getText().toString(), knownCB.isChecked(), emotionsId);
                dismiss();
                break;
            case R.id.dialog_ignore_cancel_btn:
                dismiss();
                break;
        }
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmotionsAdapter adapter = (EmotionsAdapter) parent.getAdapter();
        // Grid items are file names, and dropping ".png" gives the id. So "abc.png" becomes "abc",
        // while "none.png" becomes "none" and is stored as DEFAULT_ICON_ID.
        String smileName = adapter.getItem(position).replace(".png", "");
        if(smileName.equals("none")){
            emotionsId = DEFAULT_ICON_ID;
        } else {
            emotionsId = smileName;
        }
        // The preview uses the raw name, so for the none choice it loads none.png while emotionsId
        // holds "0".
        setSmile(smileName);
    }

    private void setSmile(String smileId){
        // Icons are read from the app's assets under ignored_emotions, one file per id. The path
        // is handed to ImageUtils.downloadPhoto along with the ignore_smiles drawable.
        String path = "file:///android_asset/ignored_emotions/" + smileId + ".png";
        ImageUtils.downloadPhoto(getContext(), emotionIV, null, path, null, R.drawable.ignore_smiles);
    }

	public interface OnIgnoreConfirmListener {
		void onConfirmClick(String note, boolean isKnown, String emotionsId);
	}
}
