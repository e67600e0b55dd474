package net.lanbelix.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows in the counter view how many characters are left before maxLength. For a limit of 500
 * and a text of 20 characters the counter reads "480".
 */
public class TextCounterWatcher implements TextWatcher {

    private final TextView counter;
    private final int maxLength;

    public TextCounterWatcher(TextView counter, int maxLength) {
        this.counter = counter;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        counter.setText(String.valueOf(maxLength - s.length()));
    }
}
