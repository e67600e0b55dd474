/*
 * Backs an expandable list with a list of TurboFeature entries: the group count is the list size,
 * and each group has one child that maps back to the same feature. Group and child rows are built
 * in code on first use and then reused through convertView, with their texts refreshed from the
 * feature on each call. dpToPx turns the dp paddings into pixels using the screen density.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.models.responses.TurboFeature;

/**
 * Turbo feature list of the upgrade screen. Each feature is a group showing its name; expanding it
 * shows one child row with the free value on the left and the turbo value on the right. The group
 * title is a CheckedTextView with the id lv_exp_turbo_group_title_tv, checked while expanded.
 */
public class TurboFeaturesAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Never null after construction, so getGroupCount and the lookups need no null check.
     */
    private final List<TurboFeature> features;

    /**
     * A null list shows no features.
     */
    public TurboFeaturesAdapter(Context context, List<TurboFeature> features) {
        this.context = context;
        this.features = features != null ? features : new ArrayList<TurboFeature>();
    }

    @Override
    public int getGroupCount() {
        return features.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per feature; getChild ignores childPosition and returns the group's own
        // feature.
        return 1;
    }

    @Override
    public TurboFeature getGroup(int groupPosition) {
        return features.get(groupPosition);
    }

    @Override
    public TurboFeature getChild(int groupPosition, int childPosition) {
        return features.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With a single child per group, this id is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CheckedTextView title;
        if (convertView == null) {
            title = new CheckedTextView(context);
            title.setId(R.id.lv_exp_turbo_group_title_tv);
            int padding = dpToPx(12);
            title.setPadding(dpToPx(40), padding, padding, padding);
        } else {
            // A reused view is one this method built, so the cast holds and its id and padding are
            // already set.
            title = (CheckedTextView) convertView;
        }
        title.setText(getGroup(groupPosition).getName());
        // The check mark follows the expanded state on every call, so a reused title never keeps
        // another group's state.
        title.setChecked(isExpanded);
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        LinearLayout row;
        if (convertView == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int padding = dpToPx(8);
            row.setPadding(dpToPx(40), padding, padding, padding);
            // Zero width with equal weight splits the row into two halves: the free value goes at
            // child 0 and the turbo value at child 1, the indices read below.
            row.addView(createValueView(), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(createValueView(), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            row = (LinearLayout) convertView;
        }
        TurboFeature feature = getChild(groupPosition, childPosition);
        ((TextView) row.getChildAt(0)).setText(feature.getFree_value());
        ((TextView) row.getChildAt(1)).setText(feature.getTurbo_value());
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private TextView createValueView() {
        TextView value = new TextView(context);
        value.setGravity(Gravity.CENTER);
        return value;
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.625, 12 dp is 31.5
        // and becomes 32 rather than 31.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
