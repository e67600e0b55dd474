/*
 * Base fragment that builds a back-button action bar. It inflates the bar and shows the subclass's
 * title resource only when it is non-zero. The back button hides the keyboard and triggers the
 * activity's back handling, and logo clicks go to the host.
 */
package net.lanbelix.ui.fragment.profile;

import android.view.View;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.ui.fragment.MainFragment;
import net.lanbelix.utils.AppUtils;

public abstract class ActionBarChildFragment extends MainFragment{
    protected TextView title;

    @Override
    protected View createActionBar() {
        View bar = View.inflate(host, R.layout.action_bar_back_btn, null);
        title = (TextView) bar.findViewById(R.id.title);
        int textRes = getTitle();
        if (textRes != 0){
            title.setText(getTitle());
        }
        bar.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(host, v);
                getActivity().onBackPressed();
            }
        });
        bar.findViewById(R.id.logo_image).setOnClickListener(host);
        return bar;
    }

    /**
     * Takes effect only after createActionBar has set title; earlier calls are ignored.
     */
    protected void setTitle(String name){
        if (title != null){
            title.setText(name);
        }
    }

    protected abstract int getTitle();
}
