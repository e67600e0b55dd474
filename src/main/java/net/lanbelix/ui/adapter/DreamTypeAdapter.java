/*
 * Backs an expandable profile-extension editor. Group positions follow the order of `headers`, and
 * each header keys into `mGroups` for that group's child items. Every group renders as a title row
 * except the last, which is a save button. Child rows are picked by group position:
 * checkbox-plus-spinner, multi-spinner or single spinner. Listeners on those widgets write
 * straight back into the `ExpandableProfileExtItem` models. Pressing save copies fixed (group,
 * child) positions from the models into the stored `MyProfile`, saves it, then sends the update
 * request.
 */
package net.lanbelix.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.ReportHandler;
import net.lanbelix.models.object.ExpandableProfileExtItem;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.widget.MultiSpinner;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public class DreamTypeAdapter extends BaseExpandableListAdapter {

    /**
     * Group order; each entry is also the lookup key into `mGroups`, so every header needs a
     * matching map key.
     */
    private List<String> headers;
    private Activity mContext;
    /**
     * Models edited in place by the row listeners; `updateProfileData` reads the values back from
     * here rather than from views, so edits survive rows being discarded.
     */
    private HashMap<String, List<ExpandableProfileExtItem>> mGroups;
    /**
     * Read only when save is pressed, to set the profile's extensions flag.
     */
    private SwitchCompat switchCompat;

    private static final int GROUP_TYPE_DEFAULT = 0;
    private static final int GROUP_TYPE_BUTTON = 1;
    private static final int GROUP_TYPE_COUNT = 2;

    private static final int CHILD_TYPE_WITH_CHECKBOX = 0;
    private static final int CHILD_TYPE_DEFAULT = 1;
    private static final int CHILD_TYPE_SINGLE_SPINNER = 2;
    private static final int CHILD_TYPE_COUNT = 3;

    public DreamTypeAdapter(Activity context, List<String> headers, HashMap<String,
            List<ExpandableProfileExtItem>> groups, SwitchCompat switchCompat) {
        mContext = context;
        mGroups = groups;
        this.headers = headers;
        this.switchCompat = switchCompat;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every header, the button group's included, must have a list in `mGroups`, or `get`
        // returns null and `size()` throws.
        return mGroups.get(headers.get(groupPosition)).size();
    }

    @Override
    public List<ExpandableProfileExtItem> getGroup(int groupPosition) {
        return mGroups.get(headers.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Only the title rows reuse `convertView` through a `GroupViewHolder` tag. The button row is
     * inflated fresh each time.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int itemType = getGroupType(groupPosition);
        switch (itemType) {
            case GROUP_TYPE_DEFAULT:
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    convertView = inflater.inflate(R.layout.lv_exp_parent_profile_ext, null);
                    holder.title = (TextView) convertView.findViewById(R.id.lv_exp_parent_title_tv);
                    holder.expIcon = (ImageView) convertView.findViewById(R.id.lv_exp_parent_icon_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                holder.title.setText(headers.get(groupPosition));
                // An expanded but empty group keeps the collapsed arrow.
                if (((ExpandableListView) parent).isGroupExpanded(groupPosition) && getGroup(groupPosition).size() > 0)
                    holder.expIcon.setImageResource(R.drawable.spinner_arrow_rotated_white);
                else
                    holder.expIcon.setImageResource(R.drawable.spinner_arrow_white);
                break;
            case GROUP_TYPE_BUTTON:
                convertView = inflater.inflate(R.layout.lv_exp_parent_profile_ext_button, null);
                convertView.findViewById(R.id.fr_profile_ext_save_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateProfileData();
                        sendUpdateProfileRequest();
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int itemType = getChildType(groupPosition, childPosition);
        switch (itemType) {
            case CHILD_TYPE_WITH_CHECKBOX:
                ChildViewHolder checkboxHolder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.lv_exp_child_profile_ext_with_checkbox, null);
                checkboxHolder.checkBox = (CheckBox) convertView.findViewById(R.id.lv_exp_child_chb);
                AppUtils.setPadding(checkboxHolder.checkBox);
                checkboxHolder.title = (TextView) convertView.findViewById(R.id.lv_exp_child_title_tv);
                checkboxHolder.spinner = (Spinner) convertView.findViewById(R.id.lv_exp_child_spinner);
                checkboxHolder.spinner.setTag(groupPosition * 10 + childPosition);
                // If the layout has no checkbox, the title text view shows the item title instead.
                if (checkboxHolder.checkBox != null)
                    initCheckBox(groupPosition, childPosition, checkboxHolder);
                else
                    checkboxHolder.title.setText(getGroup(groupPosition).get(childPosition).title);
                initSpinner(groupPosition, childPosition, checkboxHolder);
                break;
            case CHILD_TYPE_DEFAULT:
                ChildViewHolder multiSpinnerHolder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.lv_exp_child_profile_ext, null);
                multiSpinnerHolder.title = (TextView) convertView.findViewById(R.id.lv_exp_child_title_tv);
                multiSpinnerHolder.multiSpinner = (MultiSpinner) convertView.findViewById(R.id.lv_exp_child_multispinner);
                multiSpinnerHolder.title.setText(getGroup(groupPosition).get(childPosition).title);
                initMultiSpinner(groupPosition, childPosition, multiSpinnerHolder.multiSpinner,
                        getGroup(groupPosition).get(childPosition).options);
                break;
            case CHILD_TYPE_SINGLE_SPINNER:
                ChildViewHolder simpleSpinnerHolder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.lv_exp_child_profile_ext_ss, null);
                simpleSpinnerHolder.title = (TextView) convertView.findViewById(R.id.lv_exp_child_title_tv);
                simpleSpinnerHolder.spinner = (Spinner) convertView.findViewById(R.id.lv_exp_child_spinner);
                simpleSpinnerHolder.spinner.setTag(groupPosition * 10 + childPosition);
                simpleSpinnerHolder.title.setText(getGroup(groupPosition).get(childPosition).title);
                initSpinner(groupPosition, childPosition, simpleSpinnerHolder);
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * @see #GROUP_TYPE_DEFAULT
     * @see #GROUP_TYPE_BUTTON
     */
    @Override
    public int getGroupType(int groupPosition) {
        // Only the last header becomes the save button. With 6 headers, position 5 is the button
        // and positions 0 to 4 are title rows.
        return groupPosition == headers.size() - 1 ? GROUP_TYPE_BUTTON : GROUP_TYPE_DEFAULT;
    }

    @Override
    public int getGroupTypeCount() {
        return GROUP_TYPE_COUNT;
    }

    @Override
    public int getChildTypeCount() {
        return CHILD_TYPE_COUNT;
    }

    /**
     * @see #CHILD_TYPE_DEFAULT
     * @see #CHILD_TYPE_WITH_CHECKBOX
     * @see #CHILD_TYPE_SINGLE_SPINNER
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Groups 0 and 1 get checkbox rows, groups 2 and up get multi-spinners, and group 4 is
        // overridden to a single spinner. This must match the layout of positions assumed in
        // `updateProfileData`.
        int childType = CHILD_TYPE_WITH_CHECKBOX;
        if (groupPosition > 1)
            childType = CHILD_TYPE_DEFAULT;
        if (groupPosition == 4)
            childType = CHILD_TYPE_SINGLE_SPINNER;
        return childType;
    }

    /**
     * One holder type serves all three child layouts. Only the fields that layout contains are
     * set.
     */
    private static class ChildViewHolder {
        TextView title;
        Spinner spinner;
        CheckBox checkBox;
        MultiSpinner multiSpinner;
    }

    private static class GroupViewHolder {
        TextView title;
        ImageView expIcon;
    }

    /**
     * Sets the options adapter, then attaches a listener that keeps exactly one option flagged as
     * selected. Finally it shows the first option already flagged, or position 0 if none is.
     */
    private void initSpinner(int groupPos, int childPos, ChildViewHolder holder) {
        SpinnerAdapter adapter = new OptionsAdapter(mContext, getGroup(groupPos).get(childPos).options);
        holder.spinner.setAdapter(adapter);
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Decodes the tag set on the spinner in `getChildView` to find the model this row
                // edits.
                int groupPos = ((int) parent.getTag()) / 10;
                int childPos = ((int) parent.getTag()) % 10;
                setSelectedOptions((Spinner) parent, ((ExpandableProfileExtItem) getChild(groupPos, childPos)).options);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        holder.spinner.setSelection(getSelectedPos(getGroup(groupPos).get(childPos).options));
    }

    private void initMultiSpinner(int groupPosition, int childPosition,
                                  MultiSpinner multiSpinner, DropdownOption[] options) {
        // Same `group * 10 + child` tag scheme as the single spinners, decoded in the listener
        // below.
        multiSpinner.setTag(groupPosition * 10 + childPosition);
        multiSpinner.setItems(options, mContext.getString(R.string.multi_spinner_all_selected),
                new MultiSpinner.MultiSpinnerListener() {
                    @Override
                    public void onItemsSelected(MultiSpinner spinner, boolean[] selected) {
                        int groupPos = ((int) spinner.getTag()) / 10;
                        int childPos = ((int) spinner.getTag()) % 10;
                        ((ExpandableProfileExtItem) getChild(groupPos, childPos)).options = spinner.getSelected();
                    }
                });
    }

    private void initCheckBox(int groupPosition, int childPosition, ChildViewHolder holder) {
        holder.checkBox.setText(getGroup(groupPosition).get(childPosition).title);
        holder.checkBox.setTag(groupPosition * 10 + childPosition);
        // Checked state is applied before the listener is attached. Since the view is freshly
        // inflated, setting the initial value writes nothing back to the model.
        holder.checkBox.setChecked(getGroup(groupPosition).get(childPosition).checkBoxValue);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int groupPos = ((int) buttonView.getTag()) / 10;
                int childPos = ((int) buttonView.getTag()) % 10;
                ((ExpandableProfileExtItem) getChild(groupPos, childPos)).checkBoxValue = isChecked;
            }
        });
    }

    /**
     * Hard-coded positions need the groups built in a fixed shape. Group 0 needs 3 children and
     * group 1 needs 5, each with both a checkbox value and options. Groups 2 and 4 need 3 and 2
     * children, and group 3 needs 6. A shorter list throws `IndexOutOfBoundsException` on save.
     */
    private void updateProfileData() {
        // Starts from the stored profile so that fields not edited here keep their saved values.
        MyProfile profile = PrefUtils.getMyProfile(mContext);
        profile.setExtensions_on(switchCompat.isChecked());
        profile.setEnable_effect_on_others(isCheckBoxChecked(0, 0));
        profile.setEnable_orientation(isCheckBoxChecked(0, 1));
        profile.setEnable_among_people(isCheckBoxChecked(0, 2));
        profile.setArrogant_type(getSelectedOptions(0, 0));
        profile.setLoner_type(getSelectedOptions(0, 1));
        profile.setClosed_type(getSelectedOptions(0, 2));
        profile.setEnable_kiss(isCheckBoxChecked(1, 0));
        profile.setEnable_cuddle(isCheckBoxChecked(1, 1));
        profile.setEnable_going_out(isCheckBoxChecked(1, 2));
        profile.setEnable_planning(isCheckBoxChecked(1, 3));
        profile.setEnable_converse(isCheckBoxChecked(1, 4));
        profile.setKiss_type(getSelectedOptions(1, 0));
        profile.setCuddle_type(getSelectedOptions(1, 1));
        profile.setGoing_out_type(getSelectedOptions(1, 2));
        profile.setPlanning_type(getSelectedOptions(1, 3));
        profile.setConverse_type(getSelectedOptions(1, 4));
        profile.setStyle(getSelectedOptions(2, 0));
        profile.setLiving(getSelectedOptions(2, 1));
        profile.setLife_goals(getSelectedOptions(2, 2));
        profile.setFood(getSelectedOptions(3, 0));
        profile.setMusic(getSelectedOptions(3, 1));
        profile.setGoing_out(getSelectedOptions(3, 2));
        profile.setSport(getSelectedOptions(3, 3));
        profile.setInterests(getSelectedOptions(3, 4));
        profile.setVacation(getSelectedOptions(3, 5));
        profile.setProfession(getSelectedOptions(4, 0));
        profile.setReligion(getSelectedOptions(4, 1));
        PrefUtils.saveMyProfile(mContext, profile);
    }

    private void sendUpdateProfileRequest() {
        RequestManager rm = RequestManager.getInstance();
        // The activity passed to the constructor must implement `IWaiting`, or this cast throws
        // `ClassCastException`. The request gets only the context and handler, and it runs after
        // `updateProfileData` has saved the profile.
        rm.updateMyProfile(mContext, new ReportHandler(mContext, (IWaiting) mContext) {
            @Override
            protected void onSuccess(Response response) {
                AppUtils.showLongToast(mContext, mContext.getString(R.string.profile_updated));
            }
        });
    }

    /**
     * Reads from the model, not the view, so it works for groups that are collapsed and have no
     * row views.
     */
    private boolean isCheckBoxChecked(int groupPos, int childPos) {
        ExpandableProfileExtItem item = (ExpandableProfileExtItem) getChild(groupPos, childPos);
        return item.checkBoxValue;
    }

    private DropdownOption[] getSelectedOptions(int groupPos, int childPos) {
        ExpandableProfileExtItem item = (ExpandableProfileExtItem) getChild(groupPos, childPos);
        return item.options;
    }

    /**
     * Returns the index of the first option flagged as selected. It returns 0 when none is flagged
     * or the array is empty.
     */
    private int getSelectedPos(DropdownOption[] options) {
        int selectedPos = 0;
        for (int i = 0; i < options.length; i++)
            if (options[i].isSelected()) {
                selectedPos = i;
                break;
            }
        return selectedPos;
    }

    /**
     * Enforces single selection against the spinner's position. For example, with options A, B
     * (selected), C and the spinner at position 2, B is cleared and C is set.
     */
    private void setSelectedOptions(Spinner spn, DropdownOption[] options) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].isSelected())
                options[i].setSelected(false);
            if (i == spn.getSelectedItemPosition())
                options[i].setSelected(true);
        }
    }
}
