/*
 * Lets a user's two footprints be chosen from a grid and reports them back. The grid lists the
 * footprint list stored in PrefUtils, and FootprintsDialogAdapter is given the user's current
 * first and second footprints and tracks the picks. Save reads both slots from the adapter, clear
 * reports null for both, and cancel closes without calling the listener.
 */
package net.lanbelix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.models.object.FootprintItem;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.adapter.FootprintsDialogAdapter;
import net.lanbelix.utils.PrefUtils;

public class DialogFootprint extends Dialog implements View.OnClickListener {

	private GridView gridView;

	private OnItemSelectedListener callback;
    private UserProfile user;

	public DialogFootprint(Context context, UserProfile user,  OnItemSelectedListener callback) {
		super(context, R.style.CustomAlertDialog);
		this.callback = callback;
        this.user = user;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// user must be set before this call, since initUI formats the title with user.getName()
		// and builds the adapter from the user's footprints.
		initUI(mInflater);
	}

	private void initUI(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.dialog_footprints, null);
		TextView title = (TextView) view.findViewById(R.id.dialog_fp_title);
		gridView = (GridView) view.findViewById(R.id.dialog_fp_grid);
		Button saveBtn = (Button) view.findViewById(R.id.dialog_fp_save_btn);
		Button clearBtn = (Button) view.findViewById(R.id.dialog_fp_deselect_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.dialog_fp_cancel_btn);

        // Locale.US keeps the formatting independent of the device locale; the string resource
        // supplies the pattern and the user name fills it.
        String titleText = String.format(Locale.US, inflater.getContext().getString(R.string.dialog_fp_title), user.getName());
		title.setText(titleText);
		saveBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);

        cancelBtn.setOnClickListener(this);
		init();
		setContentView(view);
	}

	private void init() {
        FootprintItem[] items = PrefUtils.getFootprintList(getContext());
        FootprintsDialogAdapter adapter;

        adapter = new FootprintsDialogAdapter(getContext(), items, user.getFootprint1(), user.getFootprint2());
        gridView.setAdapter(adapter);
        // Fixed at four columns, unlike the auto-fit picture grid.
        gridView.setNumColumns(4);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_fp_save_btn:
                FootprintsDialogAdapter adapter = (FootprintsDialogAdapter) gridView.getAdapter();
                // Asks the adapter for slot 1 and slot 2 separately and passes both results to the
                // listener in that order; the listener's parameters accept null.
                FootprintItem first = adapter.getSelectedItem(1);
                FootprintItem second = adapter.getSelectedItem(2);
                callback.onItemSelected(first, second);
                dismiss();
                break;

            case R.id.dialog_fp_deselect_btn:
                // Clearing is signalled as two nulls, which the listener's @Nullable parameters
                // allow.
                callback.onItemSelected(null, null);
                dismiss();
                break;
            case R.id.dialog_fp_cancel_btn:
                dismiss();
                break;
        }
    }

	public interface OnItemSelectedListener {
        void onItemSelected(@Nullable FootprintItem first, @Nullable FootprintItem second);
	}
}
