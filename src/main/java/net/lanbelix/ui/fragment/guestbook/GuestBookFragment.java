/*
 * Hosts two guestbook lists, messages for me and messages from me, as tabs in a FragmentTabHost
 * and switches between them with a SegmentedGroup of radio buttons. Each tab and its radio button
 * share the same tag string, and that tag links the two. Checking a button calls onCheckedChanged,
 * which selects the tab with that tag. setTab goes the other way: it selects a tab and checks the
 * button whose tag matches. createTabs adds the tabs before the buttons, so setTab can find the
 * buttons it needs to check.
 */
package net.lanbelix.ui.fragment.guestbook;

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
import net.lanbelix.ui.fragment.TitleBarFragment;

public class GuestBookFragment extends TitleBarFragment implements RadioGroup.OnCheckedChangeListener {
    private FragmentTabHost tabHost;
    private SegmentedGroup segmented;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_tabs_ios, null);
        // setup must run before any addTab. The child fragment manager makes the tab fragments
        // children of this one.
        tabHost.setup(host, getChildFragmentManager(), android.R.id.tabcontent);
        segmented = (SegmentedGroup) tabHost.findViewById( R.id.segmented);
        segmented.setOnCheckedChangeListener(this);
        createTabs();
        return tabHost;
    }

    private void createTabs() {
        TabHost.TabSpec tabSpec = createTab("guestbook_for_me", R.string.guestbook_for_me_tab);
        tabHost.addTab(tabSpec, MessageForMeFragment.class, null);

        tabSpec = createTab("guestbook_from_me", R.string.guestbook_from_me_tab);
        tabHost.addTab(tabSpec, MessageFromMeFragment.class, null);

        addButton(segmented, "guestbook_for_me", R.string.guestbook_for_me_tab);
        addButton(segmented, "guestbook_from_me", R.string.guestbook_from_me_tab);
        // Runs after both buttons are added, because it checks the button whose tag matches the
        // tab.
        setTab("guestbook_for_me");
        segmented.updateBackground();

    }

    /**
     * Every button gets weight 1.0 and MATCH_PARENT size, so the buttons split the group's width
     * equally. The tint color is set again on each add.
     */
    private void addButton(SegmentedGroup group, String tag, int text) {
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);

        RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton,null);
        radioButton.setTag(tag);
        radioButton.setText(text);
        radioButton.setLayoutParams(param);

        group.addView(radioButton);
        group.setTintColor(getResources().getColor(R.color.radio_button_selected_color));
    }

    /**
     * Checking the matching button also fires onCheckedChanged, which selects the same tab a
     * second time. A null tag checks no button. Only the first matching child is checked.
     */
    public void setTab(String tabTag) {
        tabHost.setCurrentTabByTag(tabTag);
        if (tabTag != null){
            for (int i = 0; i< segmented.getChildCount(); i++){
                if (segmented.getChildAt(i).getTag().toString()!= null && tabTag.equals(segmented.getChildAt(i).getTag().toString())){
                    segmented.check(segmented.getChildAt(i).getId());
                    return;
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
        // Returns no action bar view of its own.
        return null;
    }

    @Override
    protected int getTitle() {
        return R.string.ab_title_guestbook;
    }

    @Override
    public void setDefaultTab() {
        // tabHost is null until onCreateView has run, so the call does nothing before then.
        if (tabHost != null ) {
            tabHost.setCurrentTabByTag("guestbook_for_me");
            setTab("guestbook_for_me");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        getArguments();

        // The checked id leads to the radio button, and the button's tag names the tab to show. An
        // empty tag leaves the current tab as it is.
        View v = group.findViewById(checkedId);
        String tab = v.getTag().toString();

        if (!tab.isEmpty()) {
            tabHost.setCurrentTabByTag(tab);
        }
    }
}
