/*
 * Builds a guestbook list in which each group is one UserInfo entry and has exactly one child
 * holding that entry's full text. While a group is collapsed its header shows a message preview
 * and an expand icon. Tapping the preview or the icon expands the group, and tapping the child's
 * text or its collapse icon collapses it. Both go through this class's own onClick, using the
 * group position kept in each view's tag. Chat, confirm, delete, name and photo taps go instead to
 * the listener passed in, with the UserInfo as the view's tag. showMode decides which of the
 * confirm and delete actions a header shows.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Date;

import net.lanbelix.R;
import net.lanbelix.http.URLS;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.AssetsUtils;

public class UserExpListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	/**
	 * The show modes: MY_GUESTBOOK keeps all actions, MY_ENTRIES hides confirm, and USER_GUESTBOOK
	 * hides both confirm and delete.
	 */
	public static final int MY_ENTRIES=1;
	public static final int MY_GUESTBOOK=0;
	public static final int USER_GUESTBOOK=2;
    private Context					mContext;
    private final int showMode;
    private View.OnClickListener btnsListener;
    /**
     * Used by onClick to expand or collapse groups directly.
     */
    private ExpandableListView      listView;
    private UserInfo[] userInfos;

    public UserExpListAdapter(Context context, ExpandableListView listView, UserInfo[] userInfos, View.OnClickListener onUserClickListener,int showMode) {
        this.mContext = context;
        this.showMode=showMode;
        this.listView = listView;
        this.userInfos= userInfos;
        btnsListener=onUserClickListener;
    }

    public UserInfo[] getItems(){
        return userInfos;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return userInfos[groupPosition];
    }

    @Override
    public int getGroupCount() {
        // A null array counts as an empty list.
        return userInfos == null ? 0 : userInfos.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0, and hasStableIds returns false, so the list does not rely
        // on ids to track rows.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        UserInfo user = (UserInfo) getGroup(groupPosition);

        ParentViewHolder parentViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.lv_exp_parent_guestbook, null);

            parentViewHolder = new ParentViewHolder();
            parentViewHolder.name = (CheckedTextView)convertView.findViewById(R.id.name);
            parentViewHolder.name.setOnClickListener(btnsListener);
            parentViewHolder.photo=(ImageView)convertView.findViewById(R.id.photo);
            parentViewHolder.photo.setOnClickListener(btnsListener);
            parentViewHolder.waiting=convertView.findViewById(R.id.waiting);
            parentViewHolder.lastWas = (TextView)convertView.findViewById(R.id.last_was);
            // The chat, confirm and delete icons are re-tagged and given their listener on every
            // bind, not only when the header is inflated.
            parentViewHolder.chatIcon = (ImageView) convertView.findViewById(R.id.begin_chat);
            parentViewHolder.confirmIcon = (ImageView) convertView.findViewById(R.id.confirm);
            parentViewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete);
            parentViewHolder.message = (TextView) convertView.findViewById(R.id.message);
            parentViewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_icon);
            parentViewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }

        parentViewHolder.name.setText(user.getName()+"  ");
        parentViewHolder.name.setChecked(user.isOnline());
        parentViewHolder.name.setTag(user);
        parentViewHolder.photo.setTag(user);
        parentViewHolder.chatIcon.setTag(user);
        parentViewHolder.confirmIcon.setTag(user);
        parentViewHolder.deleteIcon.setTag(user);

        parentViewHolder.chatIcon.setOnClickListener(btnsListener);
        parentViewHolder.confirmIcon.setOnClickListener(btnsListener);
        parentViewHolder.deleteIcon.setOnClickListener(btnsListener);

        CharSequence lastWas = formatDate(user.getDate());
        parentViewHolder.lastWas.setText(lastWas);

        parentViewHolder.message.setText(user.getText());
        // The expand icon and message preview carry the group position as an Integer, which
        // onClick reads back to know which group to open.
        parentViewHolder.expandIcon.setTag(groupPosition);
        parentViewHolder.expandIcon.setOnClickListener(this);

        parentViewHolder.message.setTag(groupPosition);
        parentViewHolder.message.setOnClickListener(this);

        if(user.getAvatarUrl()!=null && !user.getAvatarUrl().isEmpty()){
            String url=URLS.createResizeUrl(user.getAvatarUrl().replace("\\", ""),
                    R.dimen.avatar_size, R.dimen.avatar_size,1);
            Picasso.with(mContext).load(url)
                    .placeholder(R.drawable.default_photo)
                    .error(R.drawable.default_photo)
                    .transform(new RoundedTransformation(5, 0))
                    .resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
                    .into(parentViewHolder.photo);
        }else{
            Picasso.with(mContext).cancelRequest(parentViewHolder.photo);
            parentViewHolder.photo.setImageResource(R.drawable.default_photo);
        }

        Typeface font= AssetsUtils.getFontInstance(mContext);
        parentViewHolder.name.setTypeface(font);
        parentViewHolder.message.setTypeface(font);
        parentViewHolder.lastWas.setTypeface(font);

        // Confirm is shown only for unconfirmed messages. setShowMode runs afterwards and can
        // still hide it, whatever the confirmed state.
        if(user.isConfirmedMessage())
        {
            parentViewHolder.confirmIcon.setVisibility(View.GONE);
        }else
            parentViewHolder.confirmIcon.setVisibility(View.VISIBLE);


        // An expanded group hides its preview, expand icon and divider, since the child row now
        // shows the full text with its own collapse icon.
        if(isExpanded){
            parentViewHolder.message.setVisibility(View.GONE);
            parentViewHolder.expandIcon.setVisibility(View.GONE);
            parentViewHolder.divider.setVisibility(View.GONE);
        } else {
            parentViewHolder.message.setVisibility(View.VISIBLE);
            parentViewHolder.expandIcon.setVisibility(View.VISIBLE);
            parentViewHolder.divider.setVisibility(View.VISIBLE);
        }
        setShowMode(parentViewHolder,user);
        return convertView;
    }


    private void setShowMode(ParentViewHolder parentViewHolder, UserInfo user) {
        // MY_GUESTBOOK has no case, so both icons keep the visibility set earlier. Delete is only
        // ever hidden here and never made visible again, which holds because showMode is fixed for
        // the adapter.
        switch(showMode){
            case MY_ENTRIES:
                parentViewHolder.confirmIcon.setVisibility(View.GONE);
                break;
            case USER_GUESTBOOK:
                parentViewHolder.confirmIcon.setVisibility(View.GONE);
                parentViewHolder.deleteIcon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same UserInfo as its group. getChildView reads it through getGroup.
        return userInfos[groupPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        UserInfo user = (UserInfo) getGroup(groupPosition);
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.lv_exp_child_guestbook, null);

            childViewHolder = new ChildViewHolder();
            childViewHolder.message = (TextView) convertView.findViewById(R.id.lv_exp_child_message_tv);
            childViewHolder.collapseIcon = (ImageView) convertView.findViewById(R.id.collapse_icon);
            childViewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The child shows the same text as the header preview. Its message view and collapse icon
        // also carry the group position for onClick.
        childViewHolder.message.setText(user.getText());
        childViewHolder.collapseIcon.setTag(groupPosition);
        childViewHolder.collapseIcon.setOnClickListener(this);
        childViewHolder.message.setTag(groupPosition);
        childViewHolder.message.setOnClickListener(this);

        Typeface font= AssetsUtils.getFontInstance(mContext);
        childViewHolder.message.setTypeface(font);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected String formatDate(Date date) {
        return AppUtils.formatDate(mContext,date);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here is tagged with an Integer group position. The view id decides the
        // action: the header's preview and expand icon open the group, and the child's text and
        // collapse icon close it. Any other id does nothing.
        Integer groupNum = (Integer) v.getTag();
        switch (v.getId()){
            case R.id.expand_icon:
            case R.id.message:
                listView.expandGroup(groupNum);
                break;
            case R.id.collapse_icon:
            case R.id.lv_exp_child_message_tv:
                listView.collapseGroup(groupNum);
                break;
        }
    }

    /**
     * Appends the new entries after the current ones in a new array. For example, 3 existing plus
     * 2 new gives 5, with the new ones at indexes 3 and 4. The current array must not be null
     * here. Observers are not notified in this method.
     */
    public void addAll(UserInfo[] userInfos){
        UserInfo[] tmp = new UserInfo[this.userInfos.length+userInfos.length];
        System.arraycopy(this.userInfos,0,tmp,0, this.userInfos.length);
        System.arraycopy(userInfos,0,tmp,this.userInfos.length, userInfos.length);
        this.userInfos = tmp;
    }

    private class ChildViewHolder {
        TextView message;
        ImageView collapseIcon;
        View divider;
    }

    private class ParentViewHolder {
        CheckedTextView name;
        ImageView photo;
        View waiting;
        TextView lastWas;
        ImageView chatIcon;
        ImageView confirmIcon;
        ImageView deleteIcon;
        TextView message;
        ImageView expandIcon;
        View divider;
    }

}
