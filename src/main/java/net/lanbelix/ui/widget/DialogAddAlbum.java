/*
 * Collects an album's name, a public or private choice and a hardcore flag, then hands them to the
 * caller on save. A non-null AlbumItem prefills the fields for editing, while null leaves an empty
 * name with public selected. This class's own change listener keeps the two radio buttons mutually
 * exclusive. Save reaches the callback only once the name passes a length check.
 */
package net.lanbelix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import net.lanbelix.R;
import net.lanbelix.models.object.AlbumItem;
import net.lanbelix.utils.AppUtils;

public class DialogAddAlbum extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RadioButton publicRB;
    private RadioButton privateRB;

    private EditText albumName;
    private CheckBox hardcoreCB;

    private OnItemSelectedListener callback;
    private AlbumItem album;

    public DialogAddAlbum(Context context, AlbumItem album, OnItemSelectedListener callback) {
        super(context, R.style.CustomAlertDialog);
        this.callback = callback;
        this.album = album;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initUI(mInflater);
    }

    private void initUI(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_add_album, null);

        albumName = (EditText) view.findViewById(R.id.dialog_add_album_name_et);
        publicRB = (RadioButton) view.findViewById(R.id.dialog_add_album_public_rb);
        privateRB = (RadioButton) view.findViewById(R.id.dialog_add_album_private_rb);
        hardcoreCB = (CheckBox) view.findViewById(R.id.dialog_add_album_hardcore_cb);
        AppUtils.setPadding(hardcoreCB);
        View save = view.findViewById(R.id.dialog_add_album_save_btn);

        save.setOnClickListener(this);
        // Public is checked before the listeners are attached, so this default does not run the
        // exclusion logic.
        publicRB.setChecked(true);
        publicRB.setOnCheckedChangeListener(this);
        privateRB.setOnCheckedChangeListener(this);
        setContentView(view);

        if(album != null){
            albumName.setText(album.getText());
            albumName.setSelection(albumName.length());
            // Runs after the listeners are attached: a private album checks privateRB, whose
            // listener then unchecks publicRB, while a public one leaves the default.
            privateRB.setChecked(album.isPrivate());
            hardcoreCB.setChecked(album.isHardcore());
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dialog_add_album_save_btn:
                albumName.setError(null);
                // Names shorter than five characters keep the dialog open with an error: "Trip"
                // (4) is rejected and "Trips" (5) passes. The error is cleared first so a
                // corrected name doesn't keep the old message.
                if(albumName.getText().toString().length() < 5){
                    albumName.setError(albumName.getContext().getString(R.string.error_album_name));
                    break;
                }
                AppUtils.hideKeyboard(albumName.getContext(), albumName);
                callback.onSaveClick(albumName.getText().toString(), privateRB.isChecked(), hardcoreCB.isChecked());
                dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button becoming checked acts. The setChecked(false) this causes on the other
        // button arrives with isChecked false and does nothing, so the two calls never loop.
        if(isChecked && buttonView.getId() == R.id.dialog_add_album_public_rb){
            privateRB.setChecked(false);
        } else if(isChecked && buttonView.getId() == R.id.dialog_add_album_private_rb) {
            publicRB.setChecked(false);
        }
    }

    public interface OnItemSelectedListener {
        void onSaveClick(String albumName, boolean isPrivate, boolean isHardcore);
    }
}
