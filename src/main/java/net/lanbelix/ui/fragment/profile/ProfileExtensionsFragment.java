/*
 * Builds a settings screen for profile extensions. It loads the stored profile, turns its fields
 * into grouped rows of an expandable list, and sets the switch from the profile's extensions flag.
 * Five builders each fill one group, keyed by the title at a fixed index 0 to 4 of the group title
 * list, so the titles array must hold at least five entries in that order. The first two groups
 * pair a type value with an enable flag on each row; the other three pair a dropdown option array
 * with false. The adapter receives the titles, the filled map and the switch together.
 */
package net.lanbelix.ui.fragment.profile;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.models.object.ExpandableProfileExtItem;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.ui.adapter.ExpandableProfileExtAdapter;
import net.lanbelix.utils.PrefUtils;

public class ProfileExtensionsFragment extends ActionBarChildFragment {

    /**
     * Loaded once in init; every block builder reads from it, so it must be set before
     * getHashMapForExpandableList runs.
     */
    private MyProfile profile;
    private SwitchCompat switchCompat;
    private ExpandableListView expList;
    private ExpandableProfileExtAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profille_extensions, container, false);
        // initUI must come first, because init reads switchCompat and expList, which are only
        // found here.
        initUI(rootView);
        init();
        return rootView;
    }

    private void initUI(View rootView) {
        switchCompat = (SwitchCompat) rootView.findViewById(R.id.fr_profile_ext_switch_function_on);
        switchCompat.setTrackResource(R.drawable.seekbar_bg_def);
        expList = (ExpandableListView) rootView.findViewById(R.id.fr_profile_ext_list);
    }

    private void init() {
        profile = PrefUtils.getMyProfile(getActivity());

        List<String> parentTitles = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(R.array.profile_extensions_titles)));
        // Appends one group beyond the resource titles; no builder puts a key for it into the map,
        // so the adapter sees this title with no child list.
        parentTitles.add("place_for_save_button");

        HashMap<String, List<ExpandableProfileExtItem>> expListData = getHashMapForExpandableList(parentTitles);
        // The adapter gets the same switch instance shown on screen, so the adapter and the
        // checked state set below both refer to one view.
        adapter = new ExpandableProfileExtAdapter(getActivity(), parentTitles, expListData, switchCompat);
        expList.setAdapter(adapter);

        // Set after the adapter is attached, from the profile loaded above; a profile missing from
        // preferences would fail here and in every builder.
        switchCompat.setChecked(profile.isExtensions_on());
    }

    /**
     * Each builder writes a different key, so their order only matters if two titles are equal, in
     * which case a later put replaces the earlier block.
     */
    private HashMap<String, List<ExpandableProfileExtItem>> getHashMapForExpandableList(List<String> parentTitles) {
        HashMap<String, List<ExpandableProfileExtItem>> expListData = new HashMap<>();

        createSelfAssessmentBlock(parentTitles, expListData);
        createCharacteristicsBlock(parentTitles, expListData);
        createStyleBlock(parentTitles, expListData);
        createFoodBlock(parentTitles, expListData);
        createProfessionBlock(parentTitles, expListData);

        return expListData;
    }

    /**
     * Needs at least three self-assessment titles; a shorter array throws
     * IndexOutOfBoundsException at the first missing index.
     */
    private void createSelfAssessmentBlock(List<String> parentTitles, HashMap<String, List<ExpandableProfileExtItem>> expListData) {
        ArrayList<ExpandableProfileExtItem> blockList = new ArrayList<>();
        List<String> titleItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.self_assessment)));

        // Each row pairs a title with a type value and an enable flag; here the flag is
        // isEnable_effect_on_others, not a flag with the title's own name.
        ExpandableProfileExtItem arrogantItem =
                new ExpandableProfileExtItem(titleItems.get(0), profile.getArrogant_type(), profile.isEnable_effect_on_others());
        blockList.add(arrogantItem);

        ExpandableProfileExtItem lonerItem =
                new ExpandableProfileExtItem(titleItems.get(1), profile.getLoner_type(), profile.isEnable_orientation());
        blockList.add(lonerItem);

        ExpandableProfileExtItem closedItem =
                new ExpandableProfileExtItem(titleItems.get(2), profile.getClosed_type(), profile.isEnable_among_people());
        blockList.add(closedItem);

        expListData.put(parentTitles.get(0), blockList);
    }

    /**
     * Same pattern as the self-assessment block, but with six fixed rows, so the titles array
     * needs at least six entries.
     */
    private void createCharacteristicsBlock(List<String> parentTitles, HashMap<String, List<ExpandableProfileExtItem>> expListData) {
        ArrayList<ExpandableProfileExtItem> blockList = new ArrayList<>();
        List<String> titleItems = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.characteristics_and_preferences)));

        ExpandableProfileExtItem kissItem =
                new ExpandableProfileExtItem(titleItems.get(0), profile.getKiss_type(), profile.isEnable_kiss());
        blockList.add(kissItem);

        ExpandableProfileExtItem cuddleItem =
                new ExpandableProfileExtItem(titleItems.get(1), profile.getCuddle_type(), profile.isEnable_cuddle());
        blockList.add(cuddleItem);

        ExpandableProfileExtItem goingOutItem =
                new ExpandableProfileExtItem(titleItems.get(2), profile.getGoing_out_type(), profile.isEnable_going_out());
        blockList.add(goingOutItem);

        ExpandableProfileExtItem planningItem =
                new ExpandableProfileExtItem(titleItems.get(3), profile.getPlanning_type(), profile.isEnable_planning());
        blockList.add(planningItem);

        ExpandableProfileExtItem orderItem =
                new ExpandableProfileExtItem(titleItems.get(4), profile.getOrder_type(), profile.isEnable_order());
        blockList.add(orderItem);

        ExpandableProfileExtItem converseItem =
                new ExpandableProfileExtItem(titleItems.get(5), profile.getConverse_type(), profile.isEnable_converse());
        blockList.add(converseItem);

        expListData.put(parentTitles.get(1), blockList);
    }

    private void createStyleBlock(List<String> parentTitles, HashMap<String, List<ExpandableProfileExtItem>> expListData) {
        ArrayList<ExpandableProfileExtItem> blockList = new ArrayList<>();
        List<String> titleItems = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.style_and_living)));

        // Options are matched to titles by position: title 0 gets the style array, 1 living, 2
        // life goals.
        ArrayList<DropdownOption[]> optionsArrayList = new ArrayList<DropdownOption[]>(
                Arrays.asList(profile.getStyle(), profile.getLiving(), profile.getLife_goals()));

        // The loop runs over the titles, not the options, so more than three titles throws
        // IndexOutOfBoundsException and fewer drops the trailing options.
        for (int i = 0; i < titleItems.size(); i++) {
            ExpandableProfileExtItem item = new ExpandableProfileExtItem(titleItems.get(i), optionsArrayList.get(i), false);
            blockList.add(item);
        }
        expListData.put(parentTitles.get(2), blockList);
    }

    private void createFoodBlock(List<String> parentTitles, HashMap<String, List<ExpandableProfileExtItem>> expListData) {
        ArrayList<ExpandableProfileExtItem> blockList = new ArrayList<>();
        List<String> titleItems = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.food_music_interest)));

        // Six option arrays matched by index: food, music, going out, interests, sport, vacation;
        // the titles array must not be longer than this.
        ArrayList<DropdownOption[]> optionsArrayList = new ArrayList<DropdownOption[]>(
                Arrays.asList(profile.getFood(), profile.getMusic(), profile.getGoing_out(), profile.getInterests(),
                        profile.getSport(), profile.getVacation()));

        for (int i = 0; i < titleItems.size(); i++) {
            ExpandableProfileExtItem item = new ExpandableProfileExtItem(titleItems.get(i), optionsArrayList.get(i), false);
            blockList.add(item);
        }
        expListData.put(parentTitles.get(3), blockList);
    }

    private void createProfessionBlock(List<String> parentTitles, HashMap<String, List<ExpandableProfileExtItem>> expListData) {
        ArrayList<ExpandableProfileExtItem> blockList = new ArrayList<>();
        List<String> titleItems = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.profession_and_religion)));

        // Two option arrays, profession then religion, matched by index to the titles array.
        ArrayList<DropdownOption[]> optionsArrayList = new ArrayList<DropdownOption[]>(
                Arrays.asList(profile.getProfession(), profile.getReligion()));

        for (int i = 0; i < titleItems.size(); i++) {
            ExpandableProfileExtItem item = new ExpandableProfileExtItem(titleItems.get(i), optionsArrayList.get(i), false);
            blockList.add(item);
        }
        expListData.put(parentTitles.get(4), blockList);
    }

    @Override
    protected int getTitle() {
        return R.string.title_profile_ext;
    }
}
