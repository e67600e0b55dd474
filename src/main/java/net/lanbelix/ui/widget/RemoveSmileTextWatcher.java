package net.lanbelix.ui.widget;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a smile or card as a whole. Each one is a key such as " :smile:" covered by an
 * ImageSpan; when an edit deletes part of that key, the rest of it and its span are deleted too,
 * so no half key is left in the text.
 */
public class RemoveSmileTextWatcher implements TextWatcher {

    private final EditText editText;
    private final List<ImageSpan> brokenSpans = new ArrayList<ImageSpan>();
    private boolean removing;

    public RemoveSmileTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only an edit that removes characters can cut into a key.
        if (removing || count <= after || !(s instanceof Spanned)) {
            return;
        }
        Spanned text = (Spanned) s;
        int end = start + count;
        ImageSpan[] spans = text.getSpans(start, end, ImageSpan.class);
        for (ImageSpan span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // A key deleted completely needs nothing more; one only touched at its edge is kept.
            if (spanStart < end && spanEnd > start && (spanStart < start || spanEnd > end)) {
                brokenSpans.add(span);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (removing || brokenSpans.isEmpty()) {
            return;
        }
        removing = true;
        for (ImageSpan span : brokenSpans) {
            int spanStart = s.getSpanStart(span);
            int spanEnd = s.getSpanEnd(span);
            s.removeSpan(span);
            if (spanStart >= 0 && spanEnd > spanStart) {
                s.delete(spanStart, spanEnd);
            }
        }
        brokenSpans.clear();
        removing = false;
    }
}
