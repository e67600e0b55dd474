/*
 * Runs the registration step for personal details: piercing, tattoos, smoking, relationship, what
 * the user seeks, and the age range they want to chat with. onCreateView binds the views, builds
 * the spinners from the stored options and age limits, then restores any saved selections. The
 * next button validates the fields, writes them into the registerData received from the previous
 * step, and asks the host to show the location step. The age spinners use an offset so that
 * position 0 counts as empty and ages start at position 1.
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
import net.lanbelix.models.responses.ChatAge;
import net.lanbelix.models.responses.Options;
import net.lanbelix.ui.adapter.RangeAdapter;
import net.lanbelix.utils.PrefUtils;

public class PersonalRegisterFragment extends RegisterFragment implements View.OnClickListener {

    private Spinner piercing;
    private Spinner tatoo;
    private Spinner smoking;
    private Spinner relationship;
    private Spinner seeking;
    private Spinner chatAgedFrom;
    private Spinner chatAgedTo;
    /**
     * Age limits from preferences; minChatAge is the offset between an age and its spinner
     * position.
     */
    private int maxChatAge;
    private int minChatAge;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register_personal, null);
        View next = root.findViewById(R.id.next);
        next.setOnClickListener(this);

        piercing = (Spinner) root.findViewById(R.id.piercing);
        tatoo = (Spinner) root.findViewById(R.id.tatoo);
        smoking = (Spinner) root.findViewById(R.id.smoking);
        relationship = (Spinner) root.findViewById(R.id.relationship);
        seeking = (Spinner) root.findViewById(R.id.seeking);
        chatAgedFrom = (Spinner) root.findViewById(R.id.chat_aged_from);
        chatAgedTo = (Spinner) root.findViewById(R.id.chat_aged_to);

        ((TextView) root.findViewById(R.id.title)).setText(R.string.funky_title);
        View back = root.findViewById(R.id.back_btn);
        back.setOnClickListener(this);

        // Must run before restoreState, which needs the adapters and minChatAge set here.
        initOptions(getOptions());
        restoreState();
        return root;
    }

    @Override
    protected void restoreState() {
        super.restoreState();
        if (registerData != null) {
            // Options are matched by their numeric id here, while the name step matches by value.
            setSelectedOptionId(piercing, registerData.getPiercings());
            setSelectedOptionId(tatoo, registerData.getTattoos());
            setSelectedOptionId(smoking, registerData.getSmoking());
            setSelectedOptionId(relationship, registerData.getRelationship());
            setSelectedOptionId(seeking, registerData.getSeeking());

            // Converts a saved age to a position as age - minChatAge + 1. With a minimum of 18,
            // age 25 gives position 8. A saved 0 means no value, so the defaults are used:
            // position 1 for from and the last position for to.
            int chatsFrom = registerData.getChats_aged_from() != 0 ? registerData.getChats_aged_from() - minChatAge + 1 : 1;
            chatAgedFrom.setSelection(chatsFrom);
            int chatsTo = registerData.getChats_aged_to() != 0 ? registerData.getChats_aged_to() - minChatAge + 1 : chatAgedTo.getAdapter().getCount() - 1;
            chatAgedTo.setSelection(chatsTo);
        }
    }

    /**
     * Builds the option spinners and two range spinners over the same age bounds. The defaults
     * cover the widest range, position 1 for from and the last position for to.
     */
    private void initOptions(Options options) {
        initSpinner(piercing, options.getPiercings());
        initSpinner(tatoo, options.getTattoos());
        initSpinner(smoking, options.getSmoking());
        initSpinner(relationship, options.getRelationship());
        initSpinner(seeking, options.getSeeking());

        ChatAge chatAge = PrefUtils.getAgeOptions(host);
        minChatAge = chatAge.getAgeMin();
        maxChatAge = chatAge.getAgeMax();

        RangeAdapter from = new RangeAdapter(host, minChatAge, maxChatAge, R.string.simple_param);
        chatAgedFrom.setAdapter(from);
        chatAgedFrom.setSelection(1);

        RangeAdapter to = new RangeAdapter(host, minChatAge, maxChatAge, R.string.simple_param);
        chatAgedTo.setAdapter(to);
        chatAgedTo.setSelection(to.getCount() - 1);
    }

    /**
     * Lets the host pass in data from the earlier step; nextStep writes into this object without
     * creating one.
     */
    public void setRegisterData(RegisterData registerData) {
        this.registerData = registerData;
    }

    /**
     * Uses &= so every field is checked and marked in one pass.
     */
    private boolean validate() {
        boolean isCorrect = validateOption(relationship);
        isCorrect &= validateOption(seeking);
        isCorrect &= validateOption(smoking);
        isCorrect &= validateOption(piercing);
        isCorrect &= validateOption(tatoo);
        isCorrect &= validateChatAge();
        return isCorrect;
    }

    /**
     * Position 0 in either spinner means no age was chosen. Otherwise both positions are shifted
     * by minChatAge and compared, so with a minimum of 18, from at position 8 and to at position 5
     * compare 26 > 23, and the error is shown on the to spinner.
     */
    private boolean validateChatAge() {
        boolean valid = false;
        int to = chatAgedTo.getSelectedItemPosition();
        if (to == 0) {
            TextView text = (TextView) chatAgedTo.getSelectedView();
            text.setError(getString(R.string.can_not_be_empty));
        } else {
            int from = chatAgedFrom.getSelectedItemPosition();
            if (from == 0) {
                TextView text = (TextView) chatAgedFrom.getSelectedView();
                text.setError(getString(R.string.can_not_be_empty));
            } else {
                to += minChatAge;
                if (from + minChatAge > to) {
                    TextView text = (TextView) chatAgedTo.getSelectedView();
                    String error = getString(R.string.can_not_be_less_then_from);
                    text.setError(error);
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Returns to the previous registration screen by popping the fragment back stack
                // right away.
                host.getFragmentManager().popBackStackImmediate();
                break;
            case R.id.next:
                nextStep();
                break;
        }
    }

    public void nextStep() {
        if (validate()) {
            registerData.setPiercings(getSelectedOption(piercing));
            registerData.setTattoos(getSelectedOption(tatoo));
            registerData.setSmoking(getSelectedOption(smoking));
            registerData.setRelationship(getSelectedOption(relationship));
            registerData.setSeeking(getSelectedOption(seeking));
            // The range spinner items are strings, so the selected text is parsed back into the
            // age itself rather than its position.
            registerData.setChatsAgedFrom(Integer.parseInt((String) chatAgedFrom.getSelectedItem()));
            registerData.setChatsAgedTo(Integer.parseInt((String) chatAgedTo.getSelectedItem()));
            host.showLocationRegister(registerData);
        }
    }
}
