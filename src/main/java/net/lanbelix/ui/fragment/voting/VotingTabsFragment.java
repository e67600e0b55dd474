/*
 * Builds the voting screen as four tabs in a FragmentTabHost, each switched from a matching button
 * in a segmented radio group. A tab and its button share a string tag, and that tag links them in
 * both directions: checking a button selects the tab with the same tag, and setTab selects a tab
 * and checks its button. The screen opens on the "voting" tab.
 */
package net.lanbelix.ui.fragment.voting;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import net.lanbelix.ui.fragment.MenuTabsFragment;

public class VotingTabsFragment extends MenuTabsFragment implements RadioGroup.OnCheckedChangeListener {

    private FragmentTabHost tabHost;
    private SegmentedGroup segmented;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_tabs_ios, null);
        // setup must run before any tab is added, so it comes ahead of createTabs().
        tabHost.setup(host, getChildFragmentManager(), android.R.id.tabcontent);
        segmented = (SegmentedGroup) tabHost.findViewById(R.id.segmented);
        segmented.setOnCheckedChangeListener(this);
        createTabs();
        return tabHost;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void createTabs() {
        TabHost.TabSpec tabSpec = createTab("voting", R.string.vote_caps);
        tabHost.addTab(tabSpec, VotingFragment.class, null);

        tabSpec = createTab("top_foot", R.string.top_foot);
        tabHost.addTab(tabSpec, TopFootprintFragment.class, null);

        tabSpec = createTab("top_hugs", R.string.top_hugs);
        tabHost.addTab(tabSpec, TopHugsFragment.class, null);

        tabSpec = createTab("my_voting", R.string.my_vote);
        tabHost.addTab(tabSpec, MyVoteFragment.class, null);
        
        // The button tags must equal the tab tags above, because switching between them works only
        // through the tag.
        addButton(segmented, "voting", R.string.vote_caps);
        addButton(segmented, "top_foot", R.string.top_foot);
        addButton(segmented, "top_hugs", R.string.top_hugs);
        addButton(segmented, "my_voting", R.string.my_vote);
        setTab("voting");
        segmented.updateBackground();
    }
    
    private void addButton(SegmentedGroup group, String tag, int text) {
        
        // A weight of 1 for each button makes the four buttons share the group's width equally.
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f
        );
        
        RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton,null);
        radioButton.setTag(tag);
        radioButton.setText(text);
        radioButton.setLayoutParams(param);
        group.addView(radioButton);
        // The tint is set again after each button is added so it applies to every button added so
        // far.
        group.setTintColor(getResources().getColor(R.color.radio_button_selected_color));
    }
    
    
    public void setTab(String tabTag) {
        tabHost.setCurrentTabByTag(tabTag);
        if(tabTag != null) {
            // The button is found by comparing its tag with the tab tag; checking it fires
            // onCheckedChanged, which selects the same tab again.
            for(int i=0;i<segmented.getChildCount();i++) {
                if((segmented.getChildAt(i)).getTag().toString() != null &&
                        tabTag.equals(segmented.getChildAt(i).getTag().toString())) {
                    segmented.check(segmented.getChildAt(i).getId());
                    break;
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
    protected TabHost getTabHost() {
        return tabHost;
    }

    @Override
    public void setDefaultTab() {
        // The tab host exists only after onCreateView, so a call made before then does nothing.
        if (tabHost != null) {
            tabHost.setCurrentTabByTag("voting");
            setTab("voting");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's tag names the tab to show; an empty tag leaves the current tab in
        // place.
        String tag = group.findViewById(checkedId).getTag().toString();
        if(!tag.isEmpty())
            tabHost.setCurrentTabByTag(tag);
    }
    
    
}
