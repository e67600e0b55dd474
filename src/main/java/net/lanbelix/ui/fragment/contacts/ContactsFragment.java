/*
 * Hosts the contacts screen as two child tabs, friends and ignored users, switched by a segmented
 * radio group instead of the tab widget's own indicators. Each radio button carries its tab's tag.
 * Checking a button reads the tag and switches the FragmentTabHost, and setTab goes the other way
 * by switching the tab and checking the matching button. The friends tab receives this fragment's
 * arguments; the ignored tab gets none. createActionBar returns null, so this fragment supplies no
 * action bar view of its own.
 */
package net.lanbelix.ui.fragment.contacts;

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
import net.lanbelix.ui.fragment.SideMenuBarFragment;

public class ContactsFragment extends SideMenuBarFragment implements RadioGroup.OnCheckedChangeListener {
    private FragmentTabHost tabHost;
    private SegmentedGroup segmented;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_tabs_ios, null);
        // Uses the child fragment manager so the tab fragments are nested under this fragment.
        tabHost.setup(host, getChildFragmentManager(), android.R.id.tabcontent);
        segmented = (SegmentedGroup) tabHost.findViewById(R.id.segmented);
        segmented.setOnCheckedChangeListener(this);
        createTabs();
        return tabHost;
    }

    /**
     * Add tabs to tabs layout
     */
    private void createTabs() {
        TabHost.TabSpec tabSpec = createTab("contacts_friends", R.string.friends_tab);
        tabHost.addTab(tabSpec, FriendsFragment.class, getArguments());

        tabSpec = createTab("contacts_ignored", R.string.ignored_tab);
        tabHost.addTab(tabSpec, IgnoredFragment.class, null);

        // Button tags must equal the tab tags, because onCheckedChanged and setTab match on them.
        addButton(segmented, "contacts_friends", R.string.friends_tab);
        addButton(segmented, "contacts_ignored", R.string.ignored_tab);

        // Checking the friends button fires onCheckedChanged, which selects the same tab again.
        setTab("contacts_friends");
        segmented.updateBackground();
    }

    private void addButton(SegmentedGroup group, String tag, int text) {
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(
                R.layout.custom_radiobutton, null);
        radioButton.setTag(tag);
        radioButton.setText(text);
        radioButton.setLayoutParams(param);
        group.addView(radioButton);
        // The same tint color is set again for each added button.
        group.setTintColor(getResources().getColor(R.color.radio_button_selected_color)); // custom color for background
    }

    /**
     * Set tab with specific <mark>tag</mark>
     */
    public void setTab(String tabTag) {
        // Switches the tab, then checks the first button whose tag matches. A tag with no matching
        // button leaves the radio selection unchanged.
        tabHost.setCurrentTabByTag(tabTag);
        if(tabTag != null) {
            for(int i = 0; i < segmented.getChildCount(); i++) {
                if(segmented.getChildAt(i).getTag().toString() != null && tabTag.equals(segmented.getChildAt(i).getTag().toString())) {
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

    /**
     * @return true, if the search widget was open and has been collapsed, false otherwise.
     */
    public boolean isSearchWidgetClosed() {
        int pos = tabHost.getCurrentTab();
        // Maps the current tab index to a tag: 0 is friends and any other index is ignored. The
        // cast requires both tab fragments to extend AbstractContactFragment.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(pos == 0 ? "contacts_friends" : "contacts_ignored");
        return ((AbstractContactFragment) fragment).isSearchOpened();
    }

    @Override
    protected int getTitle() {
        return R.string.ab_title_contacts;
    }

    @Override
    protected View createActionBar() {
        return null;
    }

    @Override
    public void setDefaultTab() {
        // Does nothing before onCreateView has created the tab host.
        if (tabHost != null){
            tabHost.setCurrentTabByTag("contacts_friends");
            setTab("contacts_friends");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tag = group.findViewById(checkedId).getTag().toString();
        // A checked button with an empty tag leaves the tab unchanged.
        if (!tag.isEmpty()) {
            tabHost.setCurrentTabByTag(tag);
        }
    }
}
