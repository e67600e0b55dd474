/*
 * Hosts two follower tabs, saved-me and ignored-me, in a FragmentTabHost that is switched by a
 * segmented radio group. Each tag string is both a tab tag and the view tag of its radio button,
 * and this shared tag maps buttons to tabs in both directions. Checking a button switches the tab.
 * setTab and setDefaultTab switch the tab and check the matching button. The fragment supplies no
 * action bar of its own and a title of 0.
 */
package net.lanbelix.ui.fragment.followers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import net.lanbelix.R;
import net.lanbelix.ui.fragment.TitleBarFragment;

public class FollowersFragment extends TitleBarFragment implements RadioGroup.OnCheckedChangeListener {
    private SegmentedGroup segmented;
    private FragmentTabHost tabHost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_tabs_ios, null);
        // Tab fragments live in the child fragment manager, which is why isSearchWidgetClosed
        // looks them up there by tag.
        tabHost.setup(host, getChildFragmentManager(), android.R.id.tabcontent);
        segmented = (SegmentedGroup) tabHost.findViewById(R.id.segmented);
        segmented.setOnCheckedChangeListener(this);
        createTabs();

        return tabHost;
    }

    private void createTabs() {
        TabHost.TabSpec tabSpec;
        String tab = "followers_saved_me";
        tabSpec = createTab(tab, R.string.saved_me_tab);
        tabHost.addTab(tabSpec, SavedMeFragment.class, null);
        tab = "followers_ignored_me";
        tabSpec = createTab(tab, R.string.ignored_me_tab);
        tabHost.addTab(tabSpec, IgnoredMeFragment.class, null);

        // Button tags must equal the tab tags above, because onCheckedChanged passes a button's
        // tag straight to setCurrentTabByTag.
        addButton(segmented, "followers_saved_me", R.string.saved_me_tab);
        addButton(segmented, "followers_ignored_me", R.string.ignored_me_tab);

        setTab("followers_saved_me");
        segmented.updateBackground();
    }

    private void addButton(SegmentedGroup group, String tag, int text){
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton, null);
        radioButton.setTag(tag);
        radioButton.setText(text);
        radioButton.setLayoutParams(param);
        group.addView(radioButton);
        group.setTintColor(getResources().getColor(R.color.radio_button_selected_color));
    }

    public void setTab(String tabTag) {
        tabHost.setCurrentTabByTag(tabTag);
        if (tabTag != null) {
            for (int i = 0; i < segmented.getChildCount(); i++) {
                // The loop stops at the first button whose tag matches. If that button was not
                // already checked, checking it fires onCheckedChanged, which selects the same tab
                // again.
                if (segmented.getChildAt(i).getTag().toString() != null) {
                    if (tabTag.equals(segmented.getChildAt(i).getTag().toString())) {
                        segmented.check(segmented.getChildAt(i).getId());
                        return;
                    }
                }
            }

        }
    }

    private TabHost.TabSpec createTab(String tag, int title) {
        TextView indicator = (TextView) View.inflate(host, R.layout.tab_indicator, null);
        indicator.setText(getString(title));
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        return tabSpec;
    }

    @Override
    protected View createActionBar() {
        return null;
    }

    @Override
    protected int getTitle() {
        return 0;
    }

    public boolean isSearchWidgetClosed() {
        int pos = tabHost.getCurrentTab();
        Fragment fragment = null;
        // Position 0 is the saved-me tab because it was added first, and any other position is
        // treated as ignored-me. The result is the child's isSearchOpened, so this call also
        // collapses a search that is open.
        if (pos == 0) {
            fragment = getChildFragmentManager().findFragmentByTag("followers_saved_me");
        } else {
            fragment = getChildFragmentManager().findFragmentByTag("followers_ignored_me");
        }
        return ((AbstractFollowerFragment) fragment).isSearchOpened();
    }

    @Override
    public void setDefaultTab() {
        // tabHost is null until onCreateView runs, so before that this call does nothing.
        if (tabHost != null) {
            tabHost.setCurrentTabByTag("followers_saved_me");
            setTab("followers_saved_me");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tag = group.findViewById(checkedId).getTag().toString();
        // A button with an empty tag does not change the tab.
        if (!tag.isEmpty()) {
            tabHost.setCurrentTabByTag(tag);
        }
    }
}
