/*
 * Keeps a boolean choice per DropdownOption, starting from each option's selected flag in
 * setItems. performClick edits a copy of that choice in a multi-choice dialog and adopts the copy
 * only on OK, then refreshes the shown text and tells the listener. The spinner's adapter always
 * holds one string built by showSelectedText, so the spinner shows a summary rather than a list.
 * getSelected writes the choice back into the options, and getSelectedId reads ids from those
 * flags, so getSelected has to run first for the ids to match the current choice.
 */
package net.lanbelix.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.models.responses.DropdownOption;

/**
 * Spinner that lets several options be chosen. A tap opens a dialog with a check box per option;
 * OK keeps the choice and Cancel drops it. The spinner shows the chosen texts joined by ", ", or
 * allSelectedText when all or none are chosen.
 */
public class MultiSpinner extends Spinner {

    private DropdownOption[] items;
    /**
     * Indexed like items, and its length is set from items in setItems.
     */
    private boolean[] selected;
    private String allSelectedText;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The initial choice is taken from the options' selected flags.
     */
    public void setItems(DropdownOption[] items, String allSelectedText, MultiSpinnerListener listener) {
        this.items = items;
        this.allSelectedText = allSelectedText;
        this.listener = listener;
        // setItems must run before any other use, since showSelectedText, getSelected and the
        // dialog read items and selected.
        selected = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            selected[i] = items[i].isSelected();
        }
        showSelectedText();
    }

    @Override
    public boolean performClick() {
        // Before setItems, a tap opens nothing and reports no click handled.
        if (items == null) {
            return false;
        }
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = items[i].getText();
        }
        // The dialog edits a copy, so Cancel or closing the dialog leaves the current choice as it
        // was.
        final boolean[] checked = selected.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(texts, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The edited copy becomes the choice itself, and the listener gets that
                        // same array.
                        selected = checked;
                        showSelectedText();
                        if (listener != null) {
                            listener.onItemsSelected(MultiSpinner.this, selected);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        // super.performClick is not called, so the spinner's own dropdown of the single summary
        // text never opens.
        return true;
    }

    /**
     * Returns the options given to setItems, with each selected flag set to the current choice.
     */
    public DropdownOption[] getSelected() {
        for (int i = 0; i < items.length; i++) {
            // Changes the option objects passed to setItems, so the caller's array sees the new
            // flags.
            items[i].setSelected(selected[i]);
        }
        return items;
    }

    /**
     * Returns the ids of the options whose selected flag is set, in array order.
     */
    public String[] getSelectedId(DropdownOption[] options) {
        // Reads only the options' flags, not this spinner's choice; the flags match the dialog's
        // choice once getSelected has run.
        List<String> ids = new ArrayList<String>();
        for (DropdownOption option : options) {
            if (option.isSelected()) {
                ids.add(option.getId());
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    private void showSelectedText() {
        StringBuilder text = new StringBuilder();
        boolean allSelected = true;
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(items[i].getText());
            } else {
                allSelected = false;
            }
        }
        // With options A, B and C: choosing A and C shows "A, C", while choosing all three or none
        // shows allSelectedText.
        String shown = allSelected || text.length() == 0 ? allSelectedText : text.toString();
        // A one-string adapter makes the spinner show the summary text in the blue_spinner_item
        // row.
        setAdapter(new ArrayAdapter<String>(getContext(), R.layout.blue_spinner_item, new String[]{shown}));
    }

    /**
     * The boolean array follows the order of the options given to setItems.
     */
    public interface MultiSpinnerListener {
        void onItemsSelected(MultiSpinner spinner, boolean[] selected);
    }
}
