/*
 * Shows a profile-extension editor as an expandable list and saves what the user picks. Each
 * header string selects, by its position, a list of items from the map. The last header becomes a
 * save-button row and every other header a collapsible title. Child widgets write the user's
 * choices straight back into those shared item objects, and a widget's tag (group times ten plus
 * child) tells its listener which item to change. Pressing save copies the items into the stored
 * profile, then sends the update request; on success it shows a toast and sends a broadcast.
 */
package net.lanbelix.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * Holds no copy of the data; all reads and writes go through the header list and map given to the
 * constructor.
 */
public class ExpandableProfileExtAdapter extends BaseExpandableListAdapter {

    /**
     * Group and child type values must stay within 0 up to the matching count minus one, because
     * they are returned from getGroupType and getChildType alongside the type counts.
     */
    private static final int GROUP_TYPE_DEFAULT = 0;
    private static final int GROUP_TYPE_BUTTON = 1;
    private static final int GROUP_TYPE_COUNT = 2;
    private static final int CHILD_TYPE_WITH_CHECKBOX = 0;
    private static final int CHILD_TYPE_DEFAULT = 1;
    private static final int CHILD_TYPE_SINGLE_SPINNER = 2;
    private static final int CHILD_TYPE_COUNT = 3;

    /**
     * Header order sets group positions, and updateProfileData reads items by fixed positions, so
     * this order must match the layout that method expects.
     */
    private List<String> headers;
    private Activity mContext;
    /**
     * Every header needs an entry here, or the lookups in getChildrenCount, getGroup and getChild
     * get null and fail.
     */
    private HashMap<String, List<ExpandableProfileExtItem>> mGroups;
    /**
     * Read only when saving, to set whether extensions are on.
     */
    private SwitchCompat switchCompat;

    public ExpandableProfileExtAdapter(Activity context, List<String> headers, HashMap<String, List<ExpandableProfileExtItem>> groups, SwitchCompat switchCompat) {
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
        // Child count is the size of the item list stored under this group's header.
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
        // Ids are just positions, so with stable ids reported, reordering headers or items changes
        // which row an id refers to.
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        GroupViewHolder holder;
        // Only the last group is the button type, so one path reuses holders and the other always
        // inflates a new view.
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
                // The arrow shows as expanded only when the group is open and also has at least
                // one item, so an open but empty group keeps the closed arrow.
                if (((ExpandableListView) parent).isGroupExpanded(groupPosition) && getGroup(groupPosition).size() > 0) {
                    holder.expIcon.setImageResource(R.drawable.spinner_arrow_rotated_white);
                } else {
                    holder.expIcon.setImageResource(R.drawable.spinner_arrow_white);
                }
                break;
            case GROUP_TYPE_BUTTON:
                // The button view is inflated again on each call, ignoring convertView, and gets a
                // fresh listener.
                convertView = inflater.inflate(R.layout.lv_exp_parent_profile_ext_button, null);
                convertView.findViewById(R.id.fr_profile_ext_save_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saving to stored preferences comes before the network request.
                                updateProfileData();
                                sendUpdateProfileRequest();
                            }
                        });
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Every child branch inflates a new view and ignores convertView, so each widget is built
        // with listeners for this position only.
        int itemType = getChildType(groupPosition, childPosition);

        switch (itemType) {
            case CHILD_TYPE_DEFAULT:
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.lv_exp_child_profile_ext, null);
                holder.title = (TextView) convertView.findViewById(R.id.lv_exp_child_title_tv);
                holder.multiSpinner = (MultiSpinner) convertView.findViewById(R.id.lv_exp_child_multispinner);
                holder.title.setText(getGroup(groupPosition).get(childPosition).title);
                initMultiSpinner(groupPosition, childPosition, holder.multiSpinner, getGroup(groupPosition).get(childPosition).options);
                break;
            case CHILD_TYPE_SINGLE_SPINNER:
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.lv_exp_child_profile_ext_ss, null);
                holder.title = (TextView) convertView.findViewById(R.id.lv_exp_child_title_tv);
                holder.spinner = (Spinner) convertView.findViewById(R.id.lv_exp_child_spinner);
                // Encodes the position as group times ten plus child; for group 4, child 1 the tag
                // is 41, which the listener splits back into 4 and 1. This only decodes correctly
                // while child positions stay below ten.
                holder.spinner.setTag(groupPosition * 10 + childPosition);
                holder.title.setText(getGroup(groupPosition).get(childPosition).title);
                initSpinner(groupPosition, childPosition, holder);
                break;
            case CHILD_TYPE_WITH_CHECKBOX:
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.lv_exp_child_profile_ext_with_checkbox, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.lv_exp_child_chb);
                AppUtils.setPadding(holder.checkBox);
                holder.title = (TextView) convertView.findViewById(R.id.lv_exp_child_title_tv);
                holder.spinner = (Spinner) convertView.findViewById(R.id.lv_exp_child_spinner);
                holder.spinner.setTag(groupPosition * 10 + childPosition);
                // With a checkbox the title is written onto the checkbox in initCheckBox; without
                // one it goes into the separate text view.
                if (holder.checkBox != null) {
                    initCheckBox(groupPosition, childPosition, holder);
                } else {
                    holder.title.setText(getGroup(groupPosition).get(childPosition).title);
                }
                initSpinner(groupPosition, childPosition, holder);
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupType(int groupPosition) {
        int result = 0;
        // The last header becomes the button group; with only one header, group 0 is the button.
        if (groupPosition == headers.size() - 1) {
            result = 1;
        }
        return result;
    }

    @Override
    public int getGroupTypeCount() {
        return GROUP_TYPE_COUNT;
    }

    @Override
    public int getChildTypeCount() {
        return CHILD_TYPE_COUNT;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Groups 0 and 1 get checkbox rows, groups from 2 up get multi-select rows, and group 4
        // alone is changed to single-spinner rows.
        int result = CHILD_TYPE_WITH_CHECKBOX;
        if (groupPosition > 1) {
            result = CHILD_TYPE_DEFAULT;
        }
        if (groupPosition == 4) {
            result = CHILD_TYPE_SINGLE_SPINNER;
        }
        return result;
    }

    private void initSpinner(final int groupPos, final int childPos, final ChildViewHolder holder) {
        SpinnerAdapter adapter = new OptionsAdapter(mContext, getGroup(groupPos).get(childPos).options);
        holder.spinner.setAdapter(adapter);
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position comes from the spinner's tag, not from the captured arguments, and the
                // lookup goes through getChild.
                int groupPos = (Integer) parent.getTag() / 10;
                int childPos = (Integer) parent.getTag() % 10;
                setSelectedOptions((Spinner) parent, ((ExpandableProfileExtItem) getChild(groupPos, childPos)).options);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores the first option marked selected, or position 0 when none is; the listener is
        // already attached at this point.
        holder.spinner.setSelection(getSelectedPos(getGroup(groupPos).get(childPos).options));
    }

    private void initMultiSpinner(int groupPosition, int childPosition, MultiSpinner multiSpinner, DropdownOption[] options) {
        // Same group times ten plus child tag encoding as the spinners, decoded in the listener
        // below.
        multiSpinner.setTag(groupPosition * 10 + childPosition);
        // The listener replaces the item's whole options array with the spinner's result instead
        // of changing flags in place.
        multiSpinner.setItems(options, mContext.getString(R.string.multi_spinner_all_selected), new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(MultiSpinner spinner, boolean[] selected) {
                int groupPos = (Integer) spinner.getTag() / 10;
                int childPos = (Integer) spinner.getTag() % 10;
                ((ExpandableProfileExtItem) getChild(groupPos, childPos)).options = spinner.getSelected();
            }
        });
    }

    private void initCheckBox(final int groupPosition, final int childPosition, final ChildViewHolder holder) {
        holder.checkBox.setText(getGroup(groupPosition).get(childPosition).title);
        // Tag uses the same encoding, so the listener finds its item by decoding the tag.
        holder.checkBox.setTag(groupPosition * 10 + childPosition);
        // The box is checked before any listener is attached, so setting the starting state does
        // not write back into the item.
        holder.checkBox.setChecked(getGroup(groupPosition).get(childPosition).checkBoxValue);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int groupPos = (Integer) buttonView.getTag() / 10;
                int childPos = (Integer) buttonView.getTag() % 10;
                ((ExpandableProfileExtItem) getChild(groupPos, childPos)).checkBoxValue = isChecked;
            }

        });
    }

    private void updateProfileData() {
        // Starts from the stored profile, so fields not set below keep their saved values.
        MyProfile profile = PrefUtils.getMyProfile(mContext);
        profile.setExtensions_on(switchCompat.isChecked());
        // Fixed positions: group 0 needs three items, group 1 six, group 2 three, group 3 six and
        // group 4 two; fewer items make getChild throw.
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
        profile.setEnable_order(isCheckBoxChecked(1, 4));
        profile.setEnable_converse(isCheckBoxChecked(1, 5));
        profile.setKiss_type(getSelectedOptions(1, 0));
        profile.setCuddle_type(getSelectedOptions(1, 1));
        profile.setGoing_out_type(getSelectedOptions(1, 2));
        profile.setPlanning_type(getSelectedOptions(1, 3));
        profile.setOrder_type(getSelectedOptions(1, 4));
        profile.setConverse_type(getSelectedOptions(1, 5));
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
        // The context is also cast to IWaiting, so the activity must implement it or this line
        // throws ClassCastException.
        rm.updateMyProfile(mContext, new ReportHandler(mContext, (IWaiting) mContext) {
            @Override
            protected void onSuccess(Response response) {
                AppUtils.showLongToast(mContext, mContext.getString(R.string.profile_updated));
                // After a successful update, broadcasts this action with broadcast_type 1.
                Intent intent = new Intent("broadcast_action_about");
                intent.putExtra("broadcast_type", 1);
                mContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * Each child type fills only the fields its layout has; the rest stay null, and the holder is
     * never stored as a view tag.
     */
    private static class ChildViewHolder {
        CheckBox checkBox;
        TextView title;
        Spinner spinner;
        MultiSpinner multiSpinner;
    }

    /**
     * Kept as the tag of default group views so recycled views skip the findViewById calls.
     */
    private static class GroupViewHolder {
        TextView title;
        ImageView expIcon;
    }

    /**
     * Reads the value the checkbox listener last wrote, or the item's starting value if the box
     * was never touched.
     */
    private boolean isCheckBoxChecked(int groupPos, int childPos) {
        ExpandableProfileExtItem item = (ExpandableProfileExtItem) getChild(groupPos, childPos);
        return item.checkBoxValue;
    }

    private DropdownOption[] getSelectedOptions(int groupPos, int childPos) {
        ExpandableProfileExtItem item = (ExpandableProfileExtItem) getChild(groupPos, childPos);
        // Returns the item's own array, not a copy, so the profile holds the same option objects
        // the widgets change.
        return item.options;
    }

    /**
     * Returns the first selected index; if no option is selected, or the array is empty, it
     * returns 0.
     */
    private int getSelectedPos(DropdownOption[] options) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].isSelected()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Clears every selected flag and then sets only the one at the spinner's position; with A
     * selected and position 2 chosen, A is cleared and the third option is set.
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
}
