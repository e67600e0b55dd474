/*
 * Collects the body-description step of registration: height and weight come from numeric range
 * spinners, and the other traits come from option spinners filled from getOptions(). On each
 * onResume, updateUI copies values from registerData into the spinners. nextStep copies them back
 * once validateData passes, then the host shows the personal step. Positions and values convert
 * through MIN_HEIGHT and MIN_WEIGHT. The beard spinner is filled, restored, validated and saved
 * only when isFemale returns false; otherwise updateUI hides its row.
 */
package net.lanbelix.ui.fragment.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.models.postdata.RegisterData;
import net.lanbelix.models.responses.Options;
import net.lanbelix.ui.adapter.RangeAdapter;

public class BodyRegisterFragment extends RegisterFragment implements View.OnClickListener {

    /**
     * Bounds passed to the RangeAdapter instances. The same minimums turn spinner positions into
     * values and back, so changing them shifts every stored height or weight.
     */
    public static final int MIN_HEIGHT = 150;
    public static final int MAX_HEIGHT = 210;
    public static final int MIN_WEIGHT = 47;
    public static final int MAX_WEIGHT = 105;

    private Spinner bodyHeight;
    private Spinner bodyType;
    private Spinner race;
    private Spinner bodyWeight;
    private Spinner eyeColor;
    private Spinner hairLength;
    private Spinner hairColor;
    private Spinner beard;
    private View rlBeard;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register_body, null);
        View next = root.findViewById(R.id.next);
        next.setOnClickListener(this);

        bodyHeight = (Spinner) root.findViewById(R.id.piercing);
        bodyType = (Spinner) root.findViewById(R.id.body);
        race = (Spinner) root.findViewById(R.id.race);
        bodyWeight = (Spinner) root.findViewById(R.id.weight);
        eyeColor = (Spinner) root.findViewById(R.id.eye_color);
        hairLength = (Spinner) root.findViewById(R.id.hair_length);
        hairColor = (Spinner) root.findViewById(R.id.hair_color);
        beard = (Spinner) root.findViewById(R.id.beard);
        rlBeard = root.findViewById(R.id.rl_register_body_beard);

        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(R.string.funky_title);

        View back = root.findViewById(R.id.back_btn);
        back.setOnClickListener(this);

        // registerData must already hold a sex value here, because initOptions calls isFemale,
        // which reads it.
        initOptions(getOptions());
        return root;
    }

    protected void updateUI() {
        // restoreState is called before registerData is read below.
        restoreState();
        if (registerData != null) {
            // range adapters have a leading empty item, hence the +1
            int heightPos = registerData.getHeight() - MIN_HEIGHT + 1;
            // An unset or below-range height gives a position of zero or less, which is skipped.
            // For example, height 175 gives 175 - 150 + 1 = 26, while 0 gives -149 and leaves the
            // selection alone.
            if (heightPos > 0) {
                bodyHeight.setSelection(heightPos);
            }
            int weightPos = registerData.getWeight() - MIN_WEIGHT + 1;
            if (weightPos > 0) {
                bodyWeight.setSelection(weightPos);
            }

            setSelectedOptionId(bodyType, registerData.getBody());
            setSelectedOptionId(race, registerData.getRace());
            setSelectedOptionId(eyeColor, registerData.getEye_color());
            setSelectedOptionId(hairLength, registerData.getHair_length());
            setSelectedOptionId(hairColor, registerData.getHair_color());
            // The beard row is hidden rather than restored, matching initOptions, which never
            // fills that spinner in this case.
            if (isFemale()) {
                rlBeard.setVisibility(View.GONE);
            } else {
                setSelectedOptionId(beard, registerData.getBeard());
            }
        }
    }

    private boolean isFemale() {
        String sex = registerData.getSex();
        // True only when the stored sex equals the id of the second entry of the sex options;
        // registerData and its sex must be non-null here.
        return sex.equals(getOptions().getSex()[1].getId());
    }

    private void initOptions(Options options) {

        initSpinner(bodyType, options.getBodyType());
        initSpinner(race, options.getRace());

        RangeAdapter weightAdapter = new RangeAdapter(host, MIN_WEIGHT, MAX_WEIGHT, R.string.weight_format);
        bodyWeight.setAdapter(weightAdapter);

        RangeAdapter heightAdapter = new RangeAdapter(host, MIN_HEIGHT, MAX_HEIGHT, R.string.height_format);
        bodyHeight.setAdapter(heightAdapter);

        initSpinner(eyeColor, options.getEyeColor());
        initSpinner(hairLength, options.getHairLength());
        initSpinner(hairColor, options.getHairColor());

        if (!isFemale()) {
            initSpinner(beard, options.getBeard());
        }
    }

    public void setRegisterData(RegisterData registerData) {
        this.registerData = registerData;
    }

    private boolean validateData() {
        // Uses &= rather than && so every spinner is validated and each can show its own error
        // even after one has failed. The final & likewise always runs validateSizes.
        boolean isCorrect = validateOption(eyeColor);
        isCorrect &= validateOption(hairLength);
        isCorrect &= validateOption(hairColor);
        if (!isFemale()) {
            isCorrect &= validateOption(beard);
        }
        isCorrect &= validateOption(bodyType);
        isCorrect &= validateOption(race);
        return isCorrect & validateSizes();
    }

    protected boolean validateSizes() {
        boolean result = true;

        RangeAdapter heightAdapter = (RangeAdapter) bodyHeight.getAdapter();
        boolean isCorrectSize;
        int selected = bodyHeight.getSelectedItemPosition();
        String heightValue = heightAdapter.getItem(selected);
        // A blank item text, such as the leading empty entry, counts as missing; the error is then
        // set on the spinner's selected view.
        isCorrectSize = heightValue.trim().length() > 0;
        if (!isCorrectSize) {
            TextView field = (TextView) bodyHeight.getSelectedView();
            field.setError(getString(R.string.can_not_be_empty));
        }

        RangeAdapter weightAdapter = (RangeAdapter) bodyWeight.getAdapter();
        boolean isCorrectWeight;
        selected = bodyWeight.getSelectedItemPosition();
        String weightValue = weightAdapter.getItem(selected);
        isCorrectWeight = weightValue.trim().length() > 0;
        if (!isCorrectWeight) {
            TextView field = (TextView) bodyWeight.getSelectedView();
            field.setError(getString(R.string.can_not_be_empty));
        }
        if (!isCorrectSize || !isCorrectWeight) {
            result = false;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                nextStep();
                break;
            case R.id.back_btn:
                // Back pops the fragment back stack immediately, without saving the current
                // selections into registerData.
                host.getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    public void nextStep() {
        if (validateData()) {
            // Inverse of the mapping in updateUI: for example, weight position 26 gives 26 + 47 -
            // 1 = 72.
            int weight = bodyWeight.getSelectedItemPosition() + MIN_WEIGHT - 1;
            registerData.setWeight(weight);

            int height = bodyHeight.getSelectedItemPosition() + MIN_HEIGHT - 1;
            registerData.setHeight(height);

            registerData.setTypeBody(getSelectedOption(bodyType));
            registerData.setRace(getSelectedOption(race));
            registerData.setEyeColor(getSelectedOption(eyeColor));
            registerData.setHairLength(getSelectedOption(hairLength));
            registerData.setHairColor(getSelectedOption(hairColor));

            if (!isFemale()) {
                registerData.setBeard(getSelectedOption(beard));
            }

            host.showPersonalRegister(registerData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the spinners from registerData each time the fragment returns to the
        // foreground.
        updateUI();
    }
}
