/*
 * Edits the "dream type" matching preferences: an on/off switch plus four categories, each with a
 * multi-select spinner of traits and a single-select importance spinner. initViews fills the
 * widgets from the Settings argument, numerically sorting each importance list first. When a
 * multi-spinner reports a change, the spinner's tag finds the matching option array in settings,
 * and one selected flag is set in it. getSelectedSettings gathers the switch state, trait ids and
 * importance ids into a DreamTypeData carrying the auth token, and the save button hands off to
 * onSaveClick.
 */
package net.lanbelix.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.models.object.DreamTypeItem;
import net.lanbelix.models.postdata.AuthPostData;
import net.lanbelix.models.postdata.DreamTypeData;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.ui.widget.MultiSpinner;
import net.lanbelix.utils.PrefUtils;

public class DreamTypeFragment extends SettingsFragment implements View.OnClickListener {

    private SwitchCompat dreamTypeEnabler;
    private MultiSpinner character, relationship, social, ideals;
    private Spinner characterImportance, relationshipImportance, socialImportance, idealsImportance;
    private List<DreamTypeItem> dreamTypeItemList;
    /**
     * Kept from initViews so that getItem and createMultiSelect can reach the same option arrays
     * later.
     */
    private Settings settings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = View.inflate(host, R.layout.fragment_dream_type, null);
        dreamTypeEnabler = (SwitchCompat) root.findViewById(R.id.dream_type_enable);
        dreamTypeEnabler.setTrackResource(R.drawable.seekbar_bg_def);
        character = (MultiSpinner) root.findViewById(R.id.character);
        characterImportance = (Spinner) root.findViewById(R.id.importance_character);
        relationship = (MultiSpinner) root.findViewById(R.id.relationship);
        relationshipImportance = (Spinner) root.findViewById(R.id.importance_relationship);
        social = (MultiSpinner) root.findViewById(R.id.social);
        socialImportance = (Spinner) root.findViewById(R.id.social_importance);
        ideals = (MultiSpinner) root.findViewById(R.id.ideals);
        idealsImportance = (Spinner) root.findViewById(R.id.ideal_importance);
        View save = root.findViewById(R.id.save);
        save.setOnClickListener(this);
        return root;
    }

    @Override
    protected int getTitle() {
        // Also changes the inherited title view to all caps as a side effect of supplying the
        // title resource.
        title.setAllCaps(true);
        return R.string.dream_type_title;
    }

    @Override
    protected AuthPostData getSelectedSettings() {
        String token = PrefUtils.getAuthToken(host);
        DreamTypeData data = new DreamTypeData(token);
        data.setEnableDreamType(dreamTypeEnabler.isChecked());
        data.setCharacter(getSelectedOptionId(character));
        data.setCharacterImportance(getSelectedOption(characterImportance));
        data.setRelationship(getSelectedOptionId(relationship));
        data.setRelationshipImportance(getSelectedOption(relationshipImportance));
        data.setSocial(getSelectedOptionId(social));
        data.setSocialImportance(getSelectedOption(socialImportance));
        data.setIdeals(getSelectedOptionId(ideals));
        data.setIdealsImportance(getSelectedOption(idealsImportance));
        return data;
    }

    /**
     * Turns the multi-spinner's selection state into the ids of the chosen options.
     */
    protected String[] getSelectedOptionId(MultiSpinner multiSpn){
        return multiSpn.getSelectedId(multiSpn.getSelected());
    }

    @Override
    protected String getSelectedOption(Spinner spn) {
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        // Importance values are submitted by option id, not by display text.
        return option.getId();
    }

    private void initMultiSpinner(final int position, MultiSpinner multiSpinner,
                                  DropdownOption[] options) {
        // The tag stores the category index (0 to 3) so the shared listener can find its option
        // array through getItem.
        multiSpinner.setTag(position);
        multiSpinner.setItems(options, getString(R.string.multi_spinner_all_selected),
                new MultiSpinner.MultiSpinnerListener() {
                    @Override
                    public void onItemsSelected(MultiSpinner spinner, boolean[] selected1) {
                        // The selected1 array is not read; selection is resolved from the
                        // spinner's current position instead.
                        int position = (int) spinner.getTag();
                        setSelectedOptions(spinner, (DropdownOption[]) (DropdownOption[]) getItem
                                (position));
                    }
                });
    }

    /**
     * Clears every selected flag and sets only the one at the spinner's current position, so at
     * most one option stays marked. For example, with position 2 in a four-item array, only
     * options[2] ends up selected; with no selection (position -1), none do.
     */
    private void setSelectedOptions(Spinner spn, DropdownOption[] options) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].isSelected()) {
                options[i].setSelected(false);
            }
            if (i == spn.getSelectedItemPosition()) {
                options[i].setSelected(true);
            }
        }
    }

    @Override
    protected void initViews() {
        settings = (Settings) getArguments().getSerializable("settings_key");
        dreamTypeEnabler.setChecked(settings.isDreamTypeEnable());
        initMultiSpinner(0, character, settings.getCharacter());
        // The importance arrays are sorted in place inside settings before the adapter is built,
        // so the spinner shows them in numeric order.
        Arrays.sort(settings.getCharacterImportance(), new IgnoreCaseComparator());
        initSpinner(characterImportance, settings.getCharacterImportance());
        initMultiSpinner(1, relationship, settings.getRelationship());
        Arrays.sort(settings.getRelationshipImportance(), new IgnoreCaseComparator());
        initSpinner(relationshipImportance, settings.getRelationshipImportance());
        initMultiSpinner(2, social, settings.getSocial());
        Arrays.sort(settings.getSocialImportance(), new IgnoreCaseComparator());
        initSpinner(socialImportance, settings.getSocialImportance());
        initMultiSpinner(3, ideals, settings.getIdeals());
        Arrays.sort(settings.getIdealsImportance(), new IgnoreCaseComparator());
        initSpinner(idealsImportance, settings.getIdealsImportance());
    }

    private void createMultiSelect(List<String> titles, List<DreamTypeItem> items) {
        ArrayList<DreamTypeItem> dreamTypeList = new ArrayList<>();
        List<String> titleItems = new ArrayList<>(Arrays.asList(getResources().
                getStringArray(R.array.dream_type)));
        // The i-th title from R.array.dream_type is paired with the i-th array here; the list has
        // five entries, with the social array at both index 2 and index 3.
        ArrayList<DropdownOption[]> optionsArrayList =
                new ArrayList<>(Arrays.asList(settings.getCharacter(),
                        settings.getRelationship(), settings.getSocial(), settings.getSocial(),
                        settings.getIdeals()));
        for(int i=0; i<titleItems.size(); i++) {
            DreamTypeItem item = new DreamTypeItem(titleItems.get(i), optionsArrayList.get(i), false);
            dreamTypeList.add(item);
        }
    }

    public Object getItem(int position) {
        DropdownOption[] character = null;
        // Positions match the tags given in initViews: 0 character, 1 relationship, 2 social, 3
        // ideals. Any other position returns null.
        switch (position) {
            case 0:
                character = settings.getCharacter();
                break;
            case 1:
                character = settings.getRelationship();
                break;
            case 2:
                character = settings.getSocial();
                break;
            case 3:
                character = settings.getIdeals();
                break;
        }
        return character;
    }

    @Override
    public void onClick(View v) {
        onSaveClick();
    }


    /**
     * Orders options by the integer in their text after removing "%", so "5%" comes before "10%",
     * where plain string order would put "10%" first.
     */
    class IgnoreCaseComparator implements Comparator<DropdownOption> {

        @Override
        public int compare(DropdownOption lhs, DropdownOption rhs) {
            try {
                int a = Integer.parseInt(lhs.getText().replace("%", ""));
                int b = Integer.parseInt(rhs.getText().replace("%", ""));
                if (a > b) return 1;
                else if (a < b) return -1;
            } catch (Exception e) {
            }
            return 0;
        }
    }
}
