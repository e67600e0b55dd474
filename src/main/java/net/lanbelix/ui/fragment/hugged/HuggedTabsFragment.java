/*
 * Hosts two child tabs, footprint and hugged, in a FragmentTabHost and mirrors them with a
 * SegmentedGroup of radio buttons whose tags equal the tab tags. Checking a button switches the
 * tab by tag, and setTab switches the tab and checks the matching button. The class also holds the
 * two static filter flags that the child fragments read and write. onStart applies the optional
 * IS_FOOT_TAB_DEFAULT argument, and setDefaultTab returns to the footprint tab.
 */
package net.lanbelix.ui.fragment.hugged;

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

public class HuggedTabsFragment extends MenuTabsFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * A false value means the assigned filter and true means obtained. Both start false and, being
     * static, are shared by all instances.
     */
    public static boolean HUG_FILTER_OBTAIN;
    public static boolean FOOT_FILTER_OBTAIN;
    public static final String IS_FOOT_TAB_DEFAULT = "is_foot_tab_def";

    private FragmentTabHost tabHost;
    private SegmentedGroup segmented;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_tabs_ios, null);
        // setup must run before any addTab. Using the child fragment manager makes the tab
        // fragments children of this fragment.
        tabHost.setup(host, getChildFragmentManager(), android.R.id.tabcontent);
        segmented = (SegmentedGroup) tabHost.findViewById(R.id.segmented);
        // The listener is attached before the buttons exist, so the check made by setTab inside
        // createTabs also fires onCheckedChanged, which selects the same tab again.
        segmented.setOnCheckedChangeListener(this);
        createTabs();
        return tabHost;
    }

    private void createTabs() {
        TabHost.TabSpec tabSpec = createTab("footprint", R.string.footprint);
        tabHost.addTab(tabSpec, FootprintedUsersFragment.class, null);

        tabSpec = createTab("hugged", R.string.hugged);
        tabHost.addTab(tabSpec, HuggedFragment.class, null);

        // The button tags must equal the tab tags, because setTab and onCheckedChanged both match
        // on them.
        addButton(segmented, "footprint", R.string.footprint);
        addButton(segmented, "hugged", R.string.hugged);

        setTab("footprint");
        segmented.updateBackground();
    }

    private void addButton(SegmentedGroup group, String tag, int text) {
        // A weight of 1 on each button makes the two buttons split the width equally.
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1f);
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
                // The first child whose tag string equals tabTag gets checked. If none matches,
                // the tab still changes but the buttons keep their old state.
                if (segmented.getChildAt(i).getTag().toString() != null && tabTag.equals(segmented.getChildAt(i).getTag().toString())) {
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
    public void onStart() {
        super.onStart();
        selectTab();
    }

    private void selectTab() {
        Bundle args = getArguments();
        // The arguments bundle must be present. Without the key, the tab chosen in createTabs,
        // footprint, stays selected.
        if (args.containsKey(IS_FOOT_TAB_DEFAULT)) {
            boolean isFootTab = args.getBoolean(IS_FOOT_TAB_DEFAULT, true);
            String tabTag = isFootTab ? "footprint"
                    : "hugged";
            tabHost.setCurrentTabByTag(tabTag);
            setTab(tabTag);
        }
    }

    @Override
    public void setDefaultTab() {
        // Before onCreateView, tabHost is null, so this call does nothing.
        if (tabHost != null) {
            tabHost.setCurrentTabByTag("footprint");
            setTab("footprint");
        }
    }

    @Override
    protected TabHost getTabHost() {
        return tabHost;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Bundle args = getArguments();
        // The tag of the newly checked button names the tab to show. An empty tag leaves the
        // current tab as it is.
        String tag = group.findViewById(checkedId).getTag().toString();
        if (!tag.isEmpty()) {
            tabHost.setCurrentTabByTag(tag);
        }
    }
}
