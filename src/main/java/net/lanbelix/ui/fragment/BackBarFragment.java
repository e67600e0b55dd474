/*
 * Extends the title bar with a back button and home logo, wiring both clicks to host, which must
 * therefore be a View.OnClickListener.
 */
package net.lanbelix.ui.fragment;

import android.view.View;

import net.lanbelix.R;

public abstract class BackBarFragment extends TitleBarFragment {

  @Override
  protected View createActionBar() {
    View view = super.createActionBar();
    View backBtn = view.findViewById(R.id.back_btn);
    backBtn.setOnClickListener(host);
    View homeLogo = view.findViewById(R.id.logo_image);
    homeLogo.setOnClickListener(host);
    return view;
  }

  @Override
  protected int getActionBar() {
    return R.layout.action_bar_back_btn;
  }
}
