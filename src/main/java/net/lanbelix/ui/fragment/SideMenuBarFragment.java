/*
 * Action bar variant with a side-menu button: the show-menu layout by default, the title from
 * getTitle, and menu and logo clicks sent to the host activity.
 */
package net.lanbelix.ui.fragment;

import android.view.View;
import android.widget.TextView;

import net.lanbelix.R;

public abstract class SideMenuBarFragment extends TitleBarFragment {
    protected TextView title;

    @Override
    protected View createActionBar() {
        View menu = View.inflate(host, getActionBar(), null);
        title = (TextView) menu.findViewById(R.id.title);
        // getTitle must return a real string resource id here.
        title.setText(getTitle());
        View menus = menu.findViewById(R.id.show_menu);
        menus.setOnClickListener(host);
        menu.findViewById(R.id.logo_image).setOnClickListener(host);
        return menu;
    }

    @Override
    protected int getActionBar() {
        return R.layout.action_bar_show_menu;
    }
}
