/*
 * Shows a modal dropdown menu under an anchor view, built by PhotoPopupAdapter from an int array,
 * and reports the tapped row's item id rather than its position. show() builds a fresh
 * ListPopupWindow and touch filter each time. Dismissal stamps a static time, and the filter uses
 * it to ignore a press landing within 200 ms of closing.
 */
package net.lanbelix.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.Calendar;

import net.lanbelix.R;
import net.lanbelix.ui.adapter.PhotoPopupAdapter;

public class PhotoMenuPopup extends PopupWindow {

    /**
     * Shared by all PhotoMenuPopup instances, but separate from the field of the same name in
     * MyPopupWindow.
     */
    private static long dismissTime;

    private int[] arrayRes;
    private Context context;
    private View anchorView;
    private ListPopupWindow popup;
    private OnPopupItemSelectedListener listener;

    public PhotoMenuPopup(Context context, View anchorView, int[] arrayRes) {
        super(context);
        this.arrayRes = arrayRes;
        this.context = context;
        this.anchorView = anchorView;
    }

    private void init() {
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchorView);
        PhotoPopupAdapter adapter = new PhotoPopupAdapter(context, arrayRes);
        popup.setAdapter(adapter);
        popup.setWidth(context.getResources().getDimensionPixelSize(R.dimen.popup_width));
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), ""));
        popup.setOnDismissListener(dismissListener);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null){
                    // The listener receives the adapter's item id, so a row whose id is 7 reports
                    // 7 whatever its position; the long id is narrowed to int.
                    listener.onItemSelected((int) parent.getAdapter().getItemId(position));
                }
                popup.dismiss();
            }
        });
        // Swallows the touch that just closed the popup so it doesn't reopen at once
        anchorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press 150 ms after closing is consumed; one 250 ms after returns false and
                    // passes through.
                    if (Calendar.getInstance().getTimeInMillis() - dismissTime < 200) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            dismissTime = Calendar.getInstance().getTimeInMillis();
        }
    };

    public void show() {
        // Every show rebuilds the popup and replaces the anchor's touch listener.
        init();
        popup.show();
    }

    public void setOnPopupItemSelectedListener(OnPopupItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPopupItemSelectedListener {
        void onItemSelected(int position);
    }
}
