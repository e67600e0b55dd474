package net.lanbelix.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Clears the error shown on a field as soon as its text changes.
 */
public class HideErrorTextWatcher implements TextWatcher {

    private final TextView view;

    public HideErrorTextWatcher(TextView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        view.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
