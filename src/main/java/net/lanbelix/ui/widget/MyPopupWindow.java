/*
 * Shows a modal dropdown list of strings from an array resource under an anchor view and reports
 * the tapped row's position. Each show() rebuilds a ListPopupWindow, its adapter and the anchor's
 * touch listener. The listener from setOnPopupItemSelectedListener is read at tap time, so it can
 * be set before or after show. Closing the list records the time in a static field that the
 * anchor's touch filter checks.
 */
package net.lanbelix.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.ui.adapter.PopupAdapter;

public class MyPopupWindow extends PopupWindow {

    /**
     * Static, so every instance shares it: closing any MyPopupWindow blocks presses on any anchor
     * wired by this class for the next 200 ms.
     */
    private static long dismissTime;

    private int arrayRes;
    private Context context;
    private View anchorView;
    private ListPopupWindow popup;
    private OnPopupItemSelectedListener listener;

    public MyPopupWindow(Context context, View anchorView, int arrayRes) {
        super(context);
        this.arrayRes = arrayRes;
        this.context = context;
        this.anchorView = anchorView;
    }

    private void init() {
        // Copied into an ArrayList, so the adapter gets a mutable list rather than the fixed-size
        // one from Arrays.asList.
        List<String> data = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(arrayRes)));
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchorView);
        PopupAdapter adapter = new PopupAdapter(context, data);
        popup.setAdapter(adapter);
        popup.setWidth(context.getResources().getDimensionPixelSize(R.dimen.popup_width));
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), ""));
        popup.setOnDismissListener(dismissListener);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null){
                    // Reports the row's position in the string array, so the first entry yields 0.
                    listener.onItemSelected(position);
                }
                popup.dismiss();
            }
        });
        // Swallows the touch that just closed the popup so it doesn't reopen at once
        anchorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Example: after a close at 1000 ms, a press at 1150 ms is 150 ms later and is
                    // consumed. A press at 1250 ms returns false and reaches the anchor's normal
                    // handling.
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
        // init() runs on every show, replacing the previous popup and the anchor's touch listener.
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
