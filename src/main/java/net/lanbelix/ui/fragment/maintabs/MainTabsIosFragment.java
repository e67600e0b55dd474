/*
 * Builds a three-tab host (radar, users, pics) whose tab is chosen through a segmented radio group
 * rather than the tab indicators. The current tab tag lives in this fragment's arguments under
 * CURRENT_TAB_KEY: setTab and onCheckedChanged write it, and onStart reads it to restore the tab.
 * createTabs hands every child the arguments plus the tile-mode flag, so setIsTileModeOn only
 * affects tabs if it is called before onCreateView. Activity results and profile refreshes go to
 * the current tab's child fragment, which is found by its tag in the child fragment manager.
 */
package net.lanbelix.ui.fragment.maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import net.lanbelix.ui.fragment.MainFragment;
import net.lanbelix.ui.fragment.MenuTabsFragment;
import net.lanbelix.utils.PrefUtils;

public class MainTabsIosFragment extends MenuTabsFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * The arguments must be set before the view is built, because setTab and onCheckedChanged
     * write this key into getArguments() without a null check.
     */
    public static final String CURRENT_TAB_KEY = "current_tab_key";

    private FragmentTabHost tabHost;
    private SegmentedGroup segmented;
    /**
     * Read only in createTabs, so tabs that already exist keep the value they were created with.
     */
    private boolean isTileModeOn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_tabs_ios, null);
        // setup must run before addTab. Children go into android.R.id.tabcontent under the child
        // fragment manager, which is where the later lookups by tag search.
        tabHost.setup(host, getChildFragmentManager(), android.R.id.tabcontent);

        segmented = (SegmentedGroup) tabHost.findViewById(R.id.segmented);
        // The listener is attached before the buttons exist, so the check made by setTab("radar")
        // inside createTabs already reaches onCheckedChanged.
        segmented.setOnCheckedChangeListener(this);

        createTabs();

        return tabHost;
    }

    @Override
    public void onStart() {
        super.onStart();

        // On first launch the profile screen opens instead, and the tab stays on radar as chosen
        // in createTabs.
        if (PrefUtils.isFirstLaunch(host)) {
            host.showUserProfile(null, null, 0);
        } else {
            String currentTab = getArguments().getString(CURRENT_TAB_KEY);
            setTab(currentTab);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // передадим результат фрагменту текущей вкладки
        String currentTag = tabHost.getCurrentTabTag();

        // Only the pics and users children receive results. Each is looked up by the same tag it
        // was added with and is cast to MainFragment.
        if ("pics".equals(currentTag)
                || "users".equals(currentTag)) {
            FragmentManager fm = getChildFragmentManager();
            MainFragment current = (MainFragment) fm.findFragmentByTag(currentTag);
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    private TabHost.TabSpec createTab(String tag, int title) {
        TextView indicator = (TextView) View.inflate(host, R.layout.tab_indicator, null);
        indicator.setText(getString(title));
        indicator.setTag(tag);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        return tabSpec;
    }

    public void setIsTileModeOn(boolean isTileModeOn) {
        this.isTileModeOn = isTileModeOn;
    }

    /**
     * The tile flag is put first and the arguments are merged after it, so a "tile mode key"
     * already present in the arguments overrides isTileModeOn. The same Bundle is passed to all
     * three tabs.
     */
    private void createTabs() {
        Bundle args = new Bundle();
        args.putBoolean("tile mode key", isTileModeOn);
        args.putAll(getArguments());

        TabHost.TabSpec tabSpec;

        tabSpec = createTab("radar", R.string.radar_caps);
        tabHost.addTab(tabSpec, RadarFragment.class, args);

        tabSpec = createTab("users", R.string.users_caps);
        tabHost.addTab(tabSpec, UsersFragment.class, args);

        tabSpec = createTab("pics", R.string.pics_caps);
        tabHost.addTab(tabSpec, PicturesFragment.class, args);

        // The button tags must equal the tab tags, because setTab and onCheckedChanged match
        // segments to tabs by tag.
        addButton(segmented, "radar", R.string.radar_caps);
        addButton(segmented, "users", R.string.users_caps);
        addButton(segmented, "pics", R.string.pics_caps);

        setTab("radar");

        // обновим фон после добавления кнопок
        segmented.updateBackground();
    }

    private void addButton(SegmentedGroup group, String tag, int text) {
        // Equal layout params for all segments
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
        RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater()
                .inflate(R.layout.custom_radiobutton, null);
        radioButton.setTag(tag);
        radioButton.setText(text);
        radioButton.setLayoutParams(param);
        group.addView(radioButton);
        // The tint is reapplied after each button is added. The background is refreshed once,
        // after all three buttons exist.
        group.setTintColor(getResources().getColor(R.color.radio_button_selected_color));
    }

    /**
     * Stores the tag, switches the host, then checks the first segment whose view tag equals it.
     * For example, setTab("users") checks the second button, and the resulting onCheckedChanged
     * writes the same tag again. A null tag skips the segment search.
     */
    public void setTab(String tabTag) {
        getArguments().putString(CURRENT_TAB_KEY, tabTag);

        tabHost.setCurrentTabByTag(tabTag);

        // check the segment button of the current tab
        if (tabTag != null) {
            for (int i = 0; i < segmented.getChildCount(); i++) {
                if (segmented.getChildAt(i).getTag().toString() != null) {
                    if (tabTag.equals(segmented.getChildAt(i).getTag().toString())) {
                        segmented.check(segmented.getChildAt(i).getId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * For the radar or users tab, casts the current child to TileMenuFragment and calls
     * setNewsCount on it. Nothing happens before onCreateView, while tabHost is still null, or
     * when the child is not yet attached.
     */
    public void refreshProfile() {
        if (tabHost != null) {
            String currentTag = tabHost.getCurrentTabTag();

            if ("radar".equals(currentTag)
                    || "users".equals(currentTag)) {
                FragmentManager fm = getChildFragmentManager();
                TileMenuFragment current = (TileMenuFragment) fm.findFragmentByTag(currentTag);
                if (current != null) {
                    current.setNewsCount();
                }
            }
        }
    }

    @Override
    protected TabHost getTabHost() {
        return tabHost;
    }

    /**
     * This is the tap-driven counterpart of setTab: it reads the tag of the checked button, stores
     * it and switches tabs. An empty tag changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Bundle args = getArguments();
        String tag = group.findViewById(checkedId).getTag().toString();
        if (!tag.isEmpty()) {
            args.putString(CURRENT_TAB_KEY, tag);
            tabHost.setCurrentTabByTag(tag);
        }
    }
}
