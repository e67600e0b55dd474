/*
 * Edits the general profile details through a set of spinners, each filled from the profile cached
 * by PrefUtils. Option lists mark their current choice with a selected flag, which sets each
 * spinner's start position; weight, height and chat ages use numeric ranges instead. Pressing next
 * copies every spinner's choice back into the same profile object, saves it to the cache, then
 * sends the profile update request. On success a toast is shown and a broadcast goes out.
 */
package net.lanbelix.ui.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.ReportHandler;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.ui.adapter.RangeAdapter;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;

public class GeneralInfoFragment extends ActionBarChildFragment implements View.OnClickListener {

    /**
     * Weight range of the weight spinner, also the base for converting between a weight and a
     * spinner position.
     */
    private final static int MIN_WEIGHT = 47;
    private final static int MAX_WEIGHT = 105;

    /**
     * Height range of the size spinner, converted to and from positions the same way as weight.
     */
    private final static int MIN_HEIGHT = 150;
    private final static int MAX_HEIGHT = 210;

    private Spinner sexSpinner;
    private Spinner interestedSpinner;
    private Spinner weightSpinner;
    private Spinner sizeSpinner;
    private Spinner typeSpinner;
    private Spinner bodySpinner;
    private Spinner eyeColorSpinner;
    private Spinner hairColorSpinner;
    private Spinner hairLengthSpinner;
    private Spinner bodyHairSpinner;
    private Spinner beardSpinner;
    private Spinner piercingSpinner;
    private Spinner tattooSpinner;
    private Spinner smokingSpinner;
    private Spinner relationshipSpinner;
    private Spinner seekingSpinner;
    private Spinner chatFromSpinner;
    private Spinner chatToSpinner;

    /**
     * Activity cast once in onCreateView; used as context and as host for the request handlers.
     */
    private MainActivity host;
    /**
     * Cached profile being edited; updateProfileData writes the choices into its option arrays in
     * place.
     */
    private MyProfile profile;

    /**
     * Row of the beard spinner, shown only while the selected sex option's text is exactly "male".
     */
    private View rlBeard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_general_info, container, false);
        host = (MainActivity) getActivity();

        profile = PrefUtils.getMyProfile(host);

        initUI(rootView);

        return rootView;
    }

    @Override
    protected int getTitle() {
        return R.string.title_general_information;
    }

    /**
     * Reloads the cached profile whenever the fragment is shown again; only the profile object is
     * replaced, the spinners are not rebuilt.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            profile = PrefUtils.getMyProfile(host);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The profile is updated and saved locally before the request is sent.
            case R.id.next:
                updateProfileData();
                sendUpdateProfileRequest();
                break;
        }
    }

    private void initUI(View root) {
        root.findViewById(R.id.next).setOnClickListener(this);

        sexSpinner = (Spinner) root.findViewById(R.id.sex);
        interestedSpinner = (Spinner) root.findViewById(R.id.interests);
        sizeSpinner = (Spinner) root.findViewById(R.id.size);
        bodySpinner = (Spinner) root.findViewById(R.id.body);
        typeSpinner = (Spinner) root.findViewById(R.id.race);
        weightSpinner = (Spinner) root.findViewById(R.id.weight);
        eyeColorSpinner = (Spinner) root.findViewById(R.id.eye_color);
        hairColorSpinner = (Spinner) root.findViewById(R.id.hair_color);
        hairLengthSpinner = (Spinner) root.findViewById(R.id.hair_length);
        bodyHairSpinner = (Spinner) root.findViewById(R.id.body_hair);
        beardSpinner = (Spinner) root.findViewById(R.id.beard);
        rlBeard = root.findViewById(R.id.rl_about_general_info_beard);
        piercingSpinner = (Spinner) root.findViewById(R.id.piercing);
        tattooSpinner = (Spinner) root.findViewById(R.id.tattoo);
        smokingSpinner = (Spinner) root.findViewById(R.id.smoking);
        relationshipSpinner = (Spinner) root.findViewById(R.id.relationship);
        seekingSpinner = (Spinner) root.findViewById(R.id.seeking);
        chatFromSpinner = (Spinner) root.findViewById(R.id.chat_aged_from);
        chatToSpinner = (Spinner) root.findViewById(R.id.chat_aged_to);

        // Spinners also report their first selection after layout, so the beard row's visibility
        // follows the preselected sex as well as later changes.
        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String newSex = getSelectedOption(sexSpinner).getText();
                rlBeard.setVisibility(newSex.equals("male") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        setSpinners();
    }

    private void setSpinners() {
        initSpinner(sexSpinner, profile.getSex());
        initSpinner(interestedSpinner, profile.getSexual_interests());
        initSpinner(bodySpinner, profile.getBody());
        initSpinner(typeSpinner, profile.getRace());

        RangeAdapter adapter = new RangeAdapter(host, MIN_WEIGHT, MAX_WEIGHT, R.string.weight_format);
        weightSpinner.setAdapter(adapter);
        // Range adapter positions sit one above the value's offset: weight 70 gives 70 - 47 + 1 =
        // 24, and updateProfileData subtracts the one again.
        weightSpinner.setSelection(profile.getWeight() - MIN_WEIGHT + 1);

        RangeAdapter adapterSize = new RangeAdapter(host, MIN_HEIGHT, MAX_HEIGHT, R.string.height_format);
        sizeSpinner.setAdapter(adapterSize);
        sizeSpinner.setSelection(profile.getHeight() - MIN_HEIGHT + 1);

        initSpinner(eyeColorSpinner, profile.getEye_color());
        initSpinner(hairColorSpinner, profile.getHair_color());
        initSpinner(hairLengthSpinner, profile.getHair_length());
        initSpinner(bodyHairSpinner, profile.getBody_hair());
        initSpinner(beardSpinner, profile.getBeard());
        initSpinner(piercingSpinner, profile.getPiercings());
        initSpinner(tattooSpinner, profile.getTattoos());
        initSpinner(smokingSpinner, profile.getSmoking());
        initSpinner(relationshipSpinner, profile.getRelationship());
        initSpinner(seekingSpinner, profile.getSeeking());

        initNumberSpinner(chatFromSpinner, profile.getChats_aged_from(), 18, 65, "");
        initNumberSpinner(chatToSpinner, profile.getChats_aged_to(), 18, 65, "");
    }

    /**
     * Start position is the first option flagged selected, or 0.
     */
    private void initSpinner(Spinner spn, DropdownOption[] options) {
        SpinnerAdapter adapter = new OptionsAdapter(host, options);
        spn.setAdapter(adapter);
        spn.setSelection(getSelectedPosition(options));
    }

    /**
     * Builds one option per integer from minValue to maxValue inclusive, with the number as id and
     * the number followed by metric as text. With 18 and 65 this gives 48 options; a current value
     * of 30 is flagged at index 12, while a value outside the range flags nothing, so position 0
     * (18) is shown.
     */
    private void initNumberSpinner(Spinner spn, int currentValue, int minValue, int maxValue, String metric) {
        DropdownOption[] options = new DropdownOption[maxValue - minValue + 1];
        for (int i = 0; i < options.length; i++) {
            options[i] = new DropdownOption("" + (minValue + i), minValue + i + metric, (minValue + i == currentValue));
        }
        SpinnerAdapter adapter = new OptionsAdapter(host, options);
        spn.setAdapter(adapter);
        spn.setSelection(getSelectedPosition(options));
    }

    /**
     * First flagged index, 0 when none is flagged or the array is empty.
     */
    private int getSelectedPosition(DropdownOption[] options) {
        int result = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].isSelected()) {
                result = i;
                break;
            }
        }
        return result;
    }

    protected DropdownOption getSelectedOption(Spinner spn) {
        DropdownOption selectedValue = (DropdownOption) spn.getSelectedItem();
        selectedValue = (DropdownOption) spn.getSelectedItem();
        return selectedValue;
    }

    /**
     * Parses the option id as an int; fits spinners built by initNumberSpinner, whose ids are
     * decimal numbers.
     */
    protected int getSelectedValue(Spinner spn) {
        DropdownOption selectedValue = (DropdownOption) spn.getSelectedItem();
        return Integer.parseInt(selectedValue.getId());
    }

    /**
     * Flags as selected each option whose id equals the chosen one and clears all others, changing
     * the profile's array in place.
     */
    private void getUpdatedOptions(DropdownOption[] options, DropdownOption selectedValue) {
        for (int i = 0; i < options.length; i++) {
            options[i].setSelected(options[i].getId().equals(selectedValue.getId()));
        }
    }

    private void updateProfileData() {
        getUpdatedOptions(profile.getSex(), getSelectedOption(sexSpinner));
        getUpdatedOptions(profile.getSexual_interests(), getSelectedOption(interestedSpinner));
        // Undoes the one-position offset from setSpinners: position 24 gives 47 + 23 = 70.
        int posWeight = weightSpinner.getSelectedItemPosition() - 1;
        profile.setWeight(MIN_WEIGHT + posWeight);
        L.e(MIN_WEIGHT + posWeight + "MIN_WEIGHT" + " + " + "pos");
        int posHeight = sizeSpinner.getSelectedItemPosition() - 1;
        profile.setHeight(MIN_HEIGHT + posHeight);
        L.e(MIN_HEIGHT + posHeight + "MIN_HEIGHT" + " + " + "pos");
        getUpdatedOptions(profile.getBody(), getSelectedOption(bodySpinner));
        getUpdatedOptions(profile.getRace(), getSelectedOption(typeSpinner));
        getUpdatedOptions(profile.getEye_color(), getSelectedOption(eyeColorSpinner));
        getUpdatedOptions(profile.getHair_color(), getSelectedOption(hairColorSpinner));
        getUpdatedOptions(profile.getHair_length(), getSelectedOption(hairLengthSpinner));
        getUpdatedOptions(profile.getBody_hair(), getSelectedOption(bodyHairSpinner));
        getUpdatedOptions(profile.getBeard(), getSelectedOption(beardSpinner));
        getUpdatedOptions(profile.getPiercings(), getSelectedOption(piercingSpinner));
        getUpdatedOptions(profile.getTattoos(), getSelectedOption(tattooSpinner));
        getUpdatedOptions(profile.getSmoking(), getSelectedOption(smokingSpinner));
        getUpdatedOptions(profile.getRelationship(), getSelectedOption(relationshipSpinner));
        getUpdatedOptions(profile.getSeeking(), getSelectedOption(seekingSpinner));

        // Chat ages are stored as plain integers taken from the option ids.
        profile.setChats_aged_from(getSelectedValue(chatFromSpinner));
        profile.setChats_aged_to(getSelectedValue(chatToSpinner));

        // Saving here means the cached profile holds the edits even before the request below
        // completes.
        PrefUtils.saveMyProfile(host, profile);
    }

    private void sendUpdateProfileRequest() {
        RequestManager rm = RequestManager.getInstance();
        rm.updateMyProfile(host, new ReportHandler(host, host) {
            @Override
            protected void onSuccess(Response response) {
                AppUtils.showLongToast(host, host.getString(R.string.profile_updated));
                // Announces the successful update to receivers registered for this action, with
                // broadcast_type set to 1.
                Intent intent = new Intent("broadcast_action_about");
                intent.putExtra("broadcast_type", 1);
                host.sendBroadcast(intent);
            }
        });
    }
}
