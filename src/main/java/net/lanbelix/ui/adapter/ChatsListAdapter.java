package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.http.URLS;
import net.lanbelix.models.responses.ChatDescription;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.AssetsUtils;

/**
 * The caller's list is sorted in place at construction, with unread chats first and then newest
 * first. Items added later are not re-sorted.
 */
public class ChatsListAdapter extends GetPhotoAdapter<ChatDescription> {
    private final Typeface font;
    private List<ChatDescription> items;
    private DeleteClickListener callback;

    public interface DeleteClickListener {
        /**
         * Receives the chat before it is removed from the list.
         */
        public void onDeleteClickListener(ChatDescription id);
    }

    public ChatsListAdapter(Context context, ArrayList<ChatDescription> items, DeleteClickListener callback) {
        super(context, 0, items);
        Collections.sort(items, new ChatComparator());
        this.items = items;
        this.callback = callback;
        font = AssetsUtils.getFontInstance(context);
    }

    public View getView(final int position, final View view, final ViewGroup parent) {
        View v;
        ViewHolder holder;
        if (view == null) {
            v = View.inflate(getContext(), R.layout.chats_list_item, null);
            holder = new ViewHolder();
            holder.name = (CheckedTextView) v.findViewById(R.id.name);
            holder.photo = (ImageView) v.findViewById(R.id.photo);
            holder.waiting = v.findViewById(R.id.waiting);
            holder.date = (TextView) v.findViewById(R.id.last_was);
            holder.newMsgCount = (TextView) v.findViewById(R.id.msg_count);

            holder.bActionDelete = (Button) v.findViewById(R.id.row_b_action_delete);
            holder.bActionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the button tag, which is set on every bind,
                    // because the holder and listener are reused across positions.
                    int pos = (int) v.getTag();
                    // The parent must be a SwipeListView, or the cast throws.
                    deleteItem(pos, (SwipeListView) parent);
                }
            });

            holder.bActionCancel = (Button) v.findViewById(R.id.row_b_action_cancel);
            holder.bActionCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SwipeListView) parent).closeOpenedItems();
                }
            });

            v.setTag(holder);

        } else {
            v = view;
            holder = (ViewHolder) view.getTag();
        }

        // Must run on every bind, including for recycled rows.
        holder.bActionDelete.setTag(position);

        ChatDescription chat = getItem(position);
        holder.name.setText(chat.getName() + " ");
        holder.name.setChecked(chat.isOnline());

        holder.date.setText(formatDate(chat.getChatDate()));
        // Deleted users get a fixed name and photo, and the spinner is hidden.
        if (!chat.isUserDeleted()) {
            downloadPhoto(holder.photo, holder.waiting, chat);
        } else {
            holder.name.setText(getContext().getString(R.string.user_deleted));
            holder.photo.setImageResource(R.drawable.deleted_user_photo);
            holder.waiting.setVisibility(View.GONE);
        }
        // The count is a string, and "0" shows as blank.
        if ("0".equals(chat.getNewMessagesCount())) {
            holder.newMsgCount.setText("");
        } else {
            holder.newMsgCount.setText(chat.getNewMessagesCount());
        }

        // The indicator is restored on each bind because a recycled row may have had it cleared.
        // Group chats and id "0" show none.
        holder.name.setCheckMarkDrawable(R.drawable.on_site_indicator);
        if (chat.isGroup() || chat.getId().equals("0"))
            holder.name.setCheckMarkDrawable(null);

        holder.name.setTypeface(font);
        holder.date.setTypeface(font);
        holder.newMsgCount.setTypeface(font);

        return v;
    }

    private void downloadPhoto(final ImageView photo, final View waiting, final ChatDescription chat) {
        Picasso.with(getContext()).cancelRequest(photo);
        // Chat id "0" always gets the system avatar.
        if ("0".equals(chat.getId())) {
            photo.setImageResource(R.drawable.system_avatar);
        } else {
            photo.setImageResource(R.drawable.default_photo);
            if (chat.getAvatarUrl() != null && !chat.getAvatarUrl().isEmpty()) {
                String url = URLS.createResizeUrl(chat.getAvatarUrl().replace("\\", ""), 150, 150,1);
                Picasso.with(getContext())
                        .load(url)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .transform(new RoundedTransformation(5, 0))
                        .resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
                        .into(photo);
                // The spinner is hidden at once because the Picasso placeholder covers the loading
                // state.
                waiting.setVisibility(View.GONE);
            } else {
                photo.setImageResource(R.drawable.default_photo);
                waiting.setVisibility(View.GONE);
            }
        }
    }

    public List<ChatDescription> getListItems() {
        return items;
    }

    public ChatDescription[] getArrayItems() {
        ChatDescription[] result = new ChatDescription[items.size()];
        items.toArray(result);
        return result;
    }

    /**
     * An animation time of 1 makes the swipe close almost instantly, then the configured duration
     * is restored. The callback is given the item while it is still at pos, before removal.
     */
    private void deleteItem(int pos, SwipeListView swipeListView) {
        swipeListView.setAnimationTime(1);
        swipeListView.closeOpenedItems();
        swipeListView.setAnimationTime(getContext().getResources().getInteger(R.integer.swipe_animation_duration));
        callback.onDeleteClickListener(getItem(pos));
        items.remove(pos);
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        CheckedTextView name;
        TextView date;
        TextView newMsgCount;
        ImageView photo;
        View waiting;

        Button bActionDelete;
        Button bActionCancel;
    }

    public void addItems(ChatDescription[] chatDescriptions) {
        items.addAll(Arrays.asList(chatDescriptions));
        notifyDataSetChanged();
    }

    /**
     * A parse failure is logged and shown as an empty date.
     */
    @Override
    protected String formatDate(Date date) {
        String s;
        try {
            s = AppUtils.formatChatListTime(getContext(), date);
        } catch (ParseException e) {
            Log.e(getContext().getPackageName(), e.getMessage(), e);
            s = "";
        }
        return s;
    }

    /**
     * A chat with unread messages comes first. For example, counts 3 and 0 put the 3 first.
     * Otherwise chats are ordered by date. Chat dates must be non-null.
     */
    private class  ChatComparator implements Comparator<ChatDescription> {
        @Override
        public int compare(ChatDescription lhs, ChatDescription rhs) {
            if(lhs.getUnreadMsgs() == 0 && rhs.getUnreadMsgs() > 0)
                return 1;
            if(lhs.getUnreadMsgs() > 0 && rhs.getUnreadMsgs() == 0)
                return -1;
            return compareDate(lhs, rhs);
        }

        int compareDate(ChatDescription lhs, ChatDescription rhs) {
                long l = lhs.getChatDate().getTime();
                long r = rhs.getChatDate().getTime();
                // Descending order. Times 100 and 200 put 200 first, and equal times return 0.
                return l < r ? 1 : l > r ? -1 : 0;
        }

    }
}
