/*
 * Turns a list of chat messages into list rows in one of two layouts, chosen once per adapter: a
 * two-sided conversation with incoming and outgoing bubbles, photo thumbnails, send status and
 * avatars, or a system chat with friend-confirmation and group-invite controls. getView inflates a
 * row once and keeps its subviews in a ViewHolder stored as the row's tag, then setValues fills
 * them through setItem or setSystemItem. Message text goes through card-word, forward-tag and HTML
 * conversion into spanned text with inserted images and clickable links. The list given to the
 * superclass is the same list held in items; add and addToTop merge pages into it while dropping
 * duplicate ids, and the request handlers change its messages after a server call and then
 * invalidate the list so rows redraw. Every clickable view in a row reports to the single onClick,
 * which dispatches by view id and reads the data it needs from view tags.
 */
package net.lanbelix.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.URLS;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.http.handler.UserProfileHandler;
import net.lanbelix.models.responses.ChatMsg;
import net.lanbelix.models.responses.ChatPicItem;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.fragment.chat.ChatFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.AssetsUtils;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.font.CusFntButton;
import net.lanbelix.utils.font.CusFntTextView;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The adapter is also the click listener for every avatar, thumbnail and button it binds, so each
 * of those views must carry the tags that onClick casts back.
 */
public class ChatHistoryAdapter extends GetPhotoAdapter<ChatMsg> implements View.OnClickListener {
    /**
     * Replaces the forward open tag: it starts a grey font, adds a break and a dashed rule and
     * another break; the font is closed only when TAG_FORWARD_CLOSE is replaced with "</font>", so
     * all quoted text between them renders grey.
     */
    private static final String DIVIDER = "<font color=#999999><br>— — — — — — — — — — — —<br>";

    /**
     * This tag and its closing partner become <b> and </b> in formatForwardMessageText.
     */
    private static final String TAG_H1 = "[.bfwd]";

    private static final String TAG_H1_CLOSE = "[/.bfwd]";

    /**
     * If a message contains this tag, setText runs formatForwardMessageText on it before the HTML
     * is parsed.
     */
    private static final String TAG_FORWARD = "[.ppfwd]";

    private static final String TAG_FORWARD_CLOSE = "[/.ppfwd]";

    /**
     * Literal HTML break that replaces escaped breaks and newlines before Html.fromHtml sees the
     * text.
     */
    private static final String TAG_BR = "<br>";
    /**
     * The fragment's activity, cast to MainActivity. It supplies strings and the stored profile,
     * opens pictures and profiles, and serves as context and waiting indicator for requests; a
     * fragment hosted by any other activity class throws ClassCastException in the constructor.
     */
    private MainActivity host;
    /**
     * Loaded once in the constructor and applied to system text and to the plain-text path of
     * setText.
     */
    private final Typeface font;

    /**
     * Starts with an empty list and the normal two-sided layout.
     */
    public ChatHistoryAdapter(final ChatFragment fragment, String userId, boolean isDeleteUser) {
        this(fragment, userId, new ArrayList<ChatMsg>(), false, isDeleteUser);
    }

    public ChatHistoryAdapter(final ChatFragment fragment,
                              String userId,
                              ArrayList<ChatMsg> items,
                              boolean isSystemChat,
                              boolean isDeletedUser) {
        // The same list object goes to the superclass and into this.items, so getItem and the
        // merge methods work on one shared list.
        super(fragment.getActivity(), 0, items);
        host = (MainActivity) fragment.getActivity();
        this.setNotifyOnChange(true);
        final MyProfile profile = PrefUtils.getMyProfile(host);
        // With no stored profile the own avatar URL is empty, and downloadPhoto then shows the
        // default photo on outgoing rows.
        avatarUrl = profile == null ? "" : profile.getAvatarUrl();
        this.isDeletedUser = isDeletedUser;
        // Parsed once; a non-numeric id throws NumberFormatException here. showProfile requests
        // this id whenever an avatar is tapped.
        this.userId = Integer.valueOf(userId);
        this.items = items;
        this.isSystemChat = isSystemChat;
        // Its onChanged toggles the notify flag so that it ends up enabled after each change.
        this.registerDataSetObserver(new DataObserver());
        font = AssetsUtils.getFontInstance(host);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // isSystemChat is set only in the constructor, so a recycled convertView always has the
        // layout and holder kind this branch would create.
        if (convertView == null && !isSystemChat) {
            convertView = View.inflate(getContext(), R.layout.chat_history_item, null);
            // The holder is local to the branch; initView stores it as the row's tag, and it is
            // read back just below for new and recycled rows alike.
            ViewHolder holder = new ViewHolder();
            initView(convertView, holder);
        } else if (convertView == null && isSystemChat) {
            convertView = View.inflate(getContext(), R.layout.system_chat_item, null);
            ViewHolder holder = new ViewHolder();
            initSystemView(convertView, holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ChatMsg item = getItem(position);
        setValues(item, holder);
        return convertView;
    }

    private void setValues(ChatMsg item, ViewHolder holder) {
        if (!isSystemChat) {
            setItem(item, holder);
        } else {
            setSystemItem(item, holder);
        }
    }

    private Editable setLinks(Editable source) {
        String str = source.toString();
        for (String scheme : new String[] {"http://", "https://"}) {
            int startPos = 0;
            while (str.indexOf(scheme, startPos) > -1) {
                int begin = str.indexOf(scheme, startPos);
                int end = str.indexOf(" ", begin);
                // indexOf returns -1 when no space follows, and the link then runs to the end of
                // the text.
                if (end <= 0) {
                    end = str.length();
                }
                startPos = end;
                URLSpan span = new URLSpanNoUnderline(str.substring(begin, end));
                source.setSpan(span, begin, end, 0);
            }
        }
        return source;
    }

    /**
     * Both bubbles are wired in every normal row because setItem shows one side and hides the
     * other on each bind. The three photo slots of each side start hidden.
     */
    private void initView(View convertView, ViewHolder holder) {
        holder.in.layout = convertView.findViewById(R.id.buble_in_layout);
        holder.in.text = (TextView) convertView.findViewById(R.id.buble_in_text);
        holder.in.time = (TextView) convertView.findViewById(R.id.date_in);
        holder.in.photoRemains = (TextView) convertView.findViewById(R.id.remain_photos_in);
        setLoadable(holder.in.first, convertView, R.id.first_photo_in_layout);
        setLoadable(holder.in.second, convertView, R.id.second_photo_in_layout);
        setLoadable(holder.in.third, convertView, R.id.third_photo_in_layout);

        holder.out.layout = convertView.findViewById(R.id.buble_out_layout);
        holder.out.text = (TextView) convertView.findViewById(R.id.buble_out_text);
        holder.out.time = (TextView) convertView.findViewById(R.id.date_out);
        holder.out.photoRemains = (TextView) convertView.findViewById(R.id.remains_photos_out);
        setLoadable(holder.out.first, convertView, R.id.first_photo_out_layout);
        setLoadable(holder.out.second, convertView, R.id.second_photo_out_layout);
        setLoadable(holder.out.third, convertView, R.id.third_photo_out_layout);
        holder.out.sendStatus = (TextView) convertView.findViewById(R.id.send_status);

        holder.avatarLayout = convertView.findViewById(R.id.avatar_layout);
        holder.avatar.photo = (ImageView) holder.avatarLayout.findViewById(R.id.photo);
        holder.avatar.waiting = convertView.findViewById(R.id.waiting);

        // Passing false keeps the avatar visible; photo and waiting are looked up again inside
        // avatar_layout.
        setLoadable(holder.avatar, convertView, R.id.avatar_layout, false);

        setGroupViews(convertView, holder);
        holder.resultTv = (CusFntTextView) convertView.findViewById(R.id.result);

        convertView.setTag(holder);
    }

    /**
     * The system layout's out-bubble ids are stored under holder.in, and holder.out and the photo
     * slots are null, so system rows may only be bound by setSystemItem. The avatar view is the
     * photo ImageView itself, and avatar.waiting is never set here.
     */
    private void initSystemView(View convertView, ViewHolder holder) {
        holder.in.layout = convertView.findViewById(R.id.buble_out_layout);
        holder.avatarLayout = convertView.findViewById(R.id.photo);
        holder.avatar.photo = (ImageView) holder.avatarLayout;
        holder.in.text = (TextView) convertView.findViewById(R.id.buble_out_text);
        holder.in.time = (TextView) convertView.findViewById(R.id.date_out);
        holder.in.first = null;
        holder.in.second = null;
        holder.in.third = null;
        holder.out = null;

        holder.friendsToConfirmLL = (LinearLayout) convertView.findViewById(R.id.buttons_ll);
        holder.confirmBtn = (CusFntButton) convertView.findViewById(R.id.confirm);
        holder.rejectBtn = (CusFntButton) convertView.findViewById(R.id.reject);
        holder.resultTv = (CusFntTextView) convertView.findViewById(R.id.result);
        // A system message may invite to a group, too.
        setGroupViews(convertView, holder);

        convertView.setTag(holder);
    }

    /**
     * Used by both layouts. setItem and setSystemItem change these views' visibility
     * unconditionally, so both row layouts must contain these ids.
     */
    private void setGroupViews(View convertView, ViewHolder holder) {
        holder.groupInviteRL = (RelativeLayout) convertView.findViewById(R.id.group_layout);
        holder.confirmInviteRL = (RelativeLayout) convertView.findViewById(R.id.join_button_rl);
        holder.groupImage = (ImageView) convertView.findViewById(R.id.group_image);
        holder.groupName = (CusFntTextView) convertView.findViewById(R.id.group_name);
        holder.groupDesc = (CusFntTextView) convertView.findViewById(R.id.group_desc);
        holder.joinBtn = (CusFntButton) convertView.findViewById(R.id.join_group);
    }

    private void setLoadable(Loadable loadable, View convertView, int layout_id) {
        setLoadable(loadable, convertView, layout_id, true);
    }

    /**
     * Each slot container holds inner views with the same ids, photo and waiting, so the lookup is
     * scoped to the container to tell the slots apart. When use_setVis is true, the slot, its
     * container and its waiting view are hidden.
     */
    private void setLoadable(Loadable loadable, View convertView, int layout_id,
            boolean use_setVis) {
        View view = convertView.findViewById(layout_id);
        loadable.photo = (ImageView) view.findViewById(R.id.photo);
        loadable.waiting = view.findViewById(R.id.waiting);
        if (use_setVis) {
            loadable.setVis(View.GONE);
        }
    }

    private void setItem(ChatMsg item, ViewHolder holder) {
        // A nonzero group id marks a group invite. Otherwise the invite views are hidden so that a
        // recycled row does not keep showing an earlier invite.
        boolean isGroupInviteMessage = item.getGroup_id() != 0 ;
        if (isGroupInviteMessage) {
            showGroupInviteQuestion(item, holder);
        } else {
            holder.groupInviteRL.setVisibility(View.GONE);
            holder.confirmInviteRL.setVisibility(View.GONE);
        }

        boolean isIncoming = item.isIncoming();
        MsgView msg = isIncoming ? holder.in : holder.out;
        // One side is shown and the other hidden on every bind, because a recycled row may have
        // shown the opposite side before.
        msg.layout.setVisibility(View.VISIBLE);
        setText(item, msg);
        msg.time.setText(checkFormatTime(item.isFromServer(), item.getDateParam()));
        msg = isIncoming ? holder.out : holder.in;
        msg.layout.setVisibility(View.GONE);

        // Status and both photo sets are filled on every bind, even on the hidden side, so neither
        // side keeps values from an earlier item.
        setStatus(item, holder.out);
        setPhotos(item, holder.in);
        setPhotos(item, holder.out);

        // Three cases: an incoming message from an existing user loads the sender's avatar and
        // makes it tappable; a deleted user gets a fixed picture with no click; an outgoing
        // message shows the own avatar with no click. The tag and listener are reset in every
        // branch because rows are recycled. onClick ignores this tag and opens the profile for
        // userId.
        if (item.isIncoming() && !isDeletedUser) {
            downloadAvatar(holder.avatar, item.getAvatarUrl());
            holder.avatarLayout.setTag(item);
            holder.avatarLayout.setOnClickListener(this);
        } else if (item.isIncoming()) {
            holder.avatar.photo.setImageResource(R.drawable.deleted_user_photo);
            holder.avatarLayout.setTag(null);
            holder.avatarLayout.setOnClickListener(null);
        } else {
            holder.avatarLayout.setTag(null);
            holder.avatarLayout.setOnClickListener(null);
            downloadUserAvatar(holder.avatar);
        }
    }

    /**
     * System rows always show the system avatar, which is not tappable, and their text is
     * entity-unescaped and parsed as HTML.
     */
    private void setSystemItem(ChatMsg item, ViewHolder holder) {
        holder.avatarLayout.setTag(null);
        holder.avatarLayout.setOnClickListener(null);
        holder.avatar.photo.setImageResource(R.drawable.system_avatar);
        holder.in.text.setText(formatHtml(item));
        holder.in.time.setText(checkFormatTime(item.isFromServer(), item.getDateParam()));
        holder.in.text.setTypeface(font);
        holder.in.time.setTypeface(font);

        boolean isGroupInviteMessage = item.getGroup_id() != 0 ;
        // The group id takes precedence: group_id 0 with user_id 57 is a friend question, while
        // any nonzero group_id is an invite, whatever the user id.
        boolean isFriendToConfirmMessage = !isGroupInviteMessage && item.getUser_id() != 0 ;
        // Both invite areas are hidden first; showGroupInviteQuestion turns them back on only for
        // invite messages.
        holder.groupInviteRL.setVisibility(View.GONE);
        holder.confirmInviteRL.setVisibility(View.GONE);
        if (isGroupInviteMessage) {
            // The answer line (already a member) stands in the question's row, without its buttons.
            holder.friendsToConfirmLL.setVisibility(View.VISIBLE);
            holder.confirmBtn.setVisibility(View.GONE);
            holder.rejectBtn.setVisibility(View.GONE);
            showGroupInviteQuestion(item, holder);
        } else if (isFriendToConfirmMessage) {
            showFriendToConfirmQuestion(item, holder);
        } else {
            holder.friendsToConfirmLL.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the group card with its name and a fixed invite description, then either a Join button
     * or the already-member text, depending on is_member.
     */
    private void showGroupInviteQuestion(ChatMsg item, ViewHolder holder) {
        holder.groupInviteRL.setVisibility(View.VISIBLE);
        holder.confirmInviteRL.setVisibility(View.VISIBLE);
        holder.groupName.setText(item.getGroup_name());
        holder.groupDesc.setText(host.getString(R.string.invite_to_group));

        if (item.getGroup_image() != null && !item.getGroup_image().trim().isEmpty()) {
            // Backslashes are stripped from the URL, so "a\/b.jpg" becomes "a/b.jpg".
            String avatar = item.getGroup_image().replace("\\", "");
            String url = URLS.createResizeUrl(avatar, 150, 150, 1);
            Picasso.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.system_avatar)
                    .error(R.drawable.system_avatar)
                    .resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
                    .into(holder.groupImage);
            holder.groupImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Cancelling any pending Picasso load for this recycled ImageView stops an earlier
            // item's image from replacing the default one.
            Picasso.with(getContext()).cancelRequest(holder.groupImage);
            holder.groupImage.setImageResource(R.drawable.system_avatar);
        }
        
        // is_member 0 shows Join with the group id as an Integer tag, which onClick casts back.
        // Any other value shows the already-member text.
        if (item.getIs_member() == 0) {
            holder.resultTv.setVisibility(View.GONE);
            holder.joinBtn.setVisibility(View.VISIBLE);
            holder.joinBtn.setText(R.string.join);
            holder.joinBtn.setTag(item.getGroup_id());
            holder.joinBtn.setOnClickListener(this);
        } else {
            holder.resultTv.setVisibility(View.VISIBLE);
            holder.resultTv.setText(R.string.already_member);
            holder.joinBtn.setVisibility(View.GONE);
        }
    }

    /**
     * is_known_personally 1 shows Confirm and Reject with the user id as their tag; 2 shows
     * confirmed; every other value, including the 0 that ConfirmHandler stores after a rejection,
     * shows rejected.
     */
    private void showFriendToConfirmQuestion(ChatMsg item, ViewHolder holder) {
        if (item.getIs_known_personally() == 1) {
            holder.friendsToConfirmLL.setVisibility(View.VISIBLE);
            holder.resultTv.setVisibility(View.GONE);
            holder.confirmBtn.setVisibility(View.VISIBLE);
            holder.rejectBtn.setVisibility(View.VISIBLE);
            holder.confirmBtn.setTag(item.getUser_id());
            holder.rejectBtn.setTag(item.getUser_id());
            holder.confirmBtn.setOnClickListener(this);
            holder.rejectBtn.setOnClickListener(this);
        } else if (item.getIs_known_personally() == 2) {
            holder.friendsToConfirmLL.setVisibility(View.VISIBLE);
            holder.resultTv.setVisibility(View.VISIBLE);
            holder.resultTv.setText(R.string.confirmed);
            holder.confirmBtn.setVisibility(View.GONE);
            holder.rejectBtn.setVisibility(View.GONE);
        } else {
            holder.friendsToConfirmLL.setVisibility(View.VISIBLE);
            holder.resultTv.setVisibility(View.VISIBLE);
            holder.resultTv.setText(R.string.rejected);
            holder.confirmBtn.setVisibility(View.GONE);
            holder.rejectBtn.setVisibility(View.GONE);
        }
    }

    private void setText(ChatMsg item, MsgView msg) {
        String text = item.getText();
        // Card words are converted first. They add colons, so "#ace" always takes the rich path
        // below.
        text = replaceCardFormat(text);
        if (text.contains(":") || text.contains(";)") || text.contains("|)") || text.contains(
                "8)")) {
            if (text.contains(TAG_FORWARD)) {
                text = formatForwardMessageText(text);
            }
            // Escaped breaks are restored before parsing; otherwise Html.fromHtml would show them
            // as the literal text "<br>".
            text = text.replace(TAG_BR_CODE, TAG_BR);
            SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(text));
            Editable t = AssetsUtils.setImagesInText(getContext(), ssb);
            t = setLinks(t);
            msg.text.setText(t);
            // Without LinkMovementMethod the URL spans would not respond to taps.
            msg.text.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Entities are unescaped before parsing, so escaped markup renders as formatting
            // instead of as literal tags.
            msg.text.setText(formatHtml(text));
            msg.text.setTypeface(font);
        }
    }

    /**
     * Splits on single spaces and turns every word starting with '#' into ":name.jpg: ", with
     * every '#' in it removed. Each word is rejoined with a leading space, so "#cat hi" becomes "
     * :cat.jpg:  hi", with a leading space and a double space. Empty words from repeated spaces
     * are kept, so the original spacing survives.
     */
    private String replaceCardFormat(String text) {
        String[] splitText = text.split(" ");
        String formatedText = "";
        for (String word : splitText) {
            if (word.length() > 0 && word.charAt(0) == '#') {
                word = ":" + word.replace("#", "") + ".jpg: ";
            }
            formatedText += " " + word;
        }
        return formatedText;
    }

    private Spanned formatHtml(ChatMsg item) {
        return formatHtml(item.getText());
    }

    /**
     * unescapeHtml4 turns "&lt;b&gt;" into "<b>" first, so Html.fromHtml renders it as bold.
     */
    private Spanned formatHtml(String text) {
        String unescapedString = StringEscapeUtils.unescapeHtml4(text);
        return Html.fromHtml(unescapedString);
    }

    /**
     * Checks in a fixed order: uploading, then send error, then seen. With uploading false, error
     * false and seen true, the label reads was_read. The label is always made visible.
     */
    private void setStatus(ChatMsg item, OutMsgView msg) {
        Boolean isUploading = item.isUploading();
        Boolean isSeen = item.isSeen();
        Boolean wasSend = item.wasSendError();
        String text;
        if (isUploading) {
            text = getContext().getString(R.string.uploading);
        } else {
            if (wasSend) {
                text = getContext().getString(R.string.upload_error);
            } else {
                if (!isSeen) {
                    text = getContext().getString(R.string.delivered);
                } else {
                    text = getContext().getString(R.string.was_read);
                }
            }
        }

        msg.sendStatus.setVisibility(View.VISIBLE);
        msg.sendStatus.setText(text);
    }

    /**
     * Each thumbnail carries the message as its plain tag and its slot index, 0 to 2, under the
     * selected_photo_pos key, which is what onClick's default branch reads.
     */
    private void setPhotos(ChatMsg item, MsgView msg) {
        msg.photoRemains.setVisibility(View.GONE);

        msg.first.photo.setTag(item);
        msg.first.photo.setTag(R.string.selected_photo_pos, 0);
        msg.first.photo.setOnClickListener(this);
        msg.second.photo.setTag(item);
        msg.second.photo.setTag(R.string.selected_photo_pos, 1);
        msg.second.photo.setOnClickListener(this);
        msg.third.photo.setTag(item);
        msg.third.photo.setTag(R.string.selected_photo_pos, 2);
        msg.third.photo.setOnClickListener(this);

        // At most three thumbnails are shown. With 5 pictures, three slots load and photo_remains
        // is formatted with 5 - 3 = 2.
        List<ChatPicItem> pictures = item.getChatPhotos();
        if (pictures == null || pictures.size() == 0) {
            msg.first.setVis(View.GONE);
            msg.second.setVis(View.GONE);
            msg.third.setVis(View.GONE);
        } else {
            if (pictures.size() > 0) {
                String url = pictures.get(0).getThumbnailUrl();
                msg.first.setVis(View.VISIBLE);
                downloadPhoto(msg.first, url);
            }
            if (pictures.size() > 1) {
                String url = pictures.get(1).getThumbnailUrl();
                msg.second.setVis(View.VISIBLE);
                downloadPhoto(msg.second, url);
            }
            if (pictures.size() > 2) {
                String url = pictures.get(2).getThumbnailUrl();
                msg.third.setVis(View.VISIBLE);
                downloadPhoto(msg.third, url);
            }
            if (pictures.size() > 3) {
                Context context = getContext();
                String remainsPhotos = context.getString(R.string.photo_remains,
                        pictures.size() - 3);
                msg.photoRemains.setText(remainsPhotos);
                msg.photoRemains.setVisibility(View.VISIBLE);
            }
        }
    }

    private void downloadUserAvatar(Loadable loadable) {
        downloadAvatar(loadable, avatarUrl);
    }

    private void downloadAvatar(Loadable loadable, String avatarUrl) {
        downloadPhoto(loadable, avatarUrl);
    }

    /**
     * Makes the slot visible and starts a resized, rounded Picasso load with the default photo as
     * placeholder and error image. The waiting view is hidden at once, not when the load finishes.
     * A null or empty URL shows the default photo directly.
     */
    private void downloadPhoto(Loadable loadable, String avatarUrl) {
        loadable.setVis(View.VISIBLE);
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            // Removes backslashes, as the group image code does, before the resize URL is built.
            String avatar = avatarUrl.replace("\\", "");
            String url = URLS.createResizeUrl(avatar, 150, 150, 1);
            Picasso.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.default_photo)
                    .error(R.drawable.default_photo)
                    .transform(new RoundedTransformation(5, 0))
                    .resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
                    .into(loadable.photo);
            loadable.waiting.setVisibility(View.GONE);
            loadable.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            final Integer img;
            img = R.drawable.default_photo;
            loadable.photo.setImageResource(img);
            loadable.waiting.setVisibility(View.GONE);
        }
    }

    /**
     * A ParseException is logged, and the empty string is returned so the time label stays blank
     * and binding goes on.
     */
    protected String checkFormatTime(boolean isFromServer, String date) {
        String time = "";
        try {
            time = formatTime(isFromServer, date);
        } catch (ParseException e) {
            Log.e(getContext().getPackageName(), e.getMessage(), e);
        }
        return time;
    }

    /**
     * Locally created messages go through convertChatDate; server dates go through formatChatTime,
     * and a null server date gives "".
     */
    protected String formatTime(boolean isFromServer, String date) throws ParseException {
        String time;
        if (!isFromServer) {
            time = AppUtils.convertChatDate(getContext(), date);
        } else {
            time = date != null ? AppUtils.formatChatTime(getContext(), date) : "";
        }
        return time;
    }

    /**
     * Appends straight to the shared list and sends no change notification here.
     */
    @Override
    public void add(ChatMsg msg) {
        items.add(msg);
    }

    /**
     * Merges a newer page into items, removing skipped entries from the caller's list as it goes.
     * First, if both the new message and the last item are outgoing and their texts match after
     * replaceSmilesFormat and trim, the new copy replaces the last item. Then ids are compared in
     * list order: with items [5, 7, 9], a new id of 7 matches and is dropped, while 8 stops at 9
     * and is kept. Survivors are appended at the end, not placed in id order. An item with a null
     * id counts as 0.
     */
    public void add(List<ChatMsg> newlist) {
        for (Iterator<ChatMsg> it = newlist.iterator(); it.hasNext(); ) {
            ChatMsg newMsg = it.next();
            if (!newMsg.isIncoming()
                    && items.size() > 0
                    && !items.get(items.size() - 1).isIncoming()
                    && ChatFragment.replaceSmilesFormat(items.get(items.size() - 1).getText()).trim().equals(
                    newMsg.getText().trim())) {
                items.remove(items.size() - 1);
                items.add(newMsg);
                it.remove();
                continue;
            }
            for (int i = 0; i < items.size(); i++) {
                int newId = Integer.parseInt(newMsg.getId());
                int oldId =
                        Integer.parseInt(items.get(i).getId() == null ? "0" : items.get(i).getId());
                // The early break assumes items are in ascending id order; an equal id after a
                // larger one is never reached.
                if (newId < oldId) {
                    break;
                } else if (newId == oldId) {
                    it.remove();
                }
            }
        }
        items.addAll(newlist);
    }

    /**
     * Mirrors add for older messages: the scan stops at the first item whose id is smaller than
     * the new one. With items [5, 7, 9], a new id of 3 is compared with all three and kept.
     * Survivors go in at index 0 in their own order, and duplicates are removed from the caller's
     * list.
     */
    public void addToTop(List<ChatMsg> newlist) {
        for (Iterator<ChatMsg> it = newlist.iterator(); it.hasNext(); ) {
            ChatMsg newMsg = it.next();
            for (int i = 0; i < items.size(); i++) {
                int newId = Integer.parseInt(newMsg.getId());
                int oldId =
                        Integer.parseInt(items.get(i).getId() == null ? "0" : items.get(i).getId());
                if (newId > oldId) {
                    break;
                } else if (newId == oldId) {
                    it.remove();
                }
            }
        }
        items.addAll(0, newlist);
    }

    /**
     * Returns the live list, so any change the caller makes alters what the adapter shows.
     */
    public ArrayList<ChatMsg> getChatItems() {
        return items;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_layout:
                showProfile();
                break;
            case R.id.join_group:
                int id = (Integer) v.getTag();
                joinGroup(id);
                break;
            case R.id.confirm:
                int user_id = (Integer) v.getTag();
                confirmPersonallyKnown(user_id, true);
                break;
            case R.id.reject:
                user_id = (Integer) v.getTag();
                confirmPersonallyKnown(user_id, false);
                break;
            default:
                ChatMsg item = (ChatMsg) v.getTag();
                ArrayList<ChatPicItem> pics = item.getChatPhotos();
                Integer selected = (Integer) v.getTag(R.string.selected_photo_pos);
                host.showChatPics(pics, selected);
                break;
        }
    }

    /**
     * Requests the profile of the adapter's userId, not of the tapped message's sender, and opens
     * it through the host on success.
     */
    public void showProfile() {
        RequestManager rm = RequestManager.getInstance();
        rm.getUserProfile(host, userId, new UserProfileHandler(host, host) {
            @Override
            protected void onSuccess(UserProfile data) {
                host.showUserProfile(data, null, true, 0);
            }
        });
    }

    /**
     * Each change notification leaves notify-on-change switched on again, by setting it false and
     * then true.
     */
    private class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            setNotifyOnChange(false);
            setNotifyOnChange(true);
        }
    }

    /**
     * One holder per row, kept in the row's tag. Its nested views are created eagerly, and system
     * rows set out to null.
     */
    private class ViewHolder {
        Loadable avatar = new Loadable();
        MsgView in = new MsgView();
        OutMsgView out = new OutMsgView();
        View avatarLayout;
        LinearLayout friendsToConfirmLL;
        RelativeLayout confirmInviteRL;
        RelativeLayout groupInviteRL;
        ImageView groupImage;
        CusFntTextView groupName;
        CusFntTextView groupDesc;
        CusFntButton confirmBtn;
        CusFntButton rejectBtn;
        CusFntButton joinBtn;
        CusFntTextView resultTv;
    }

    /**
     * Pairs an image with its waiting view. setVis switches the photo's parent container, the
     * photo and the waiting view together.
     */
    private class Loadable {
        ImageView photo;
        View waiting;

        void setVis(int visible) {
            ((View) photo.getParent()).setVisibility(visible);
            photo.setVisibility(visible);
            waiting.setVisibility(visible);
        }
    }

    private class MsgView {
        Loadable first = new Loadable();
        Loadable second = new Loadable();
        Loadable third = new Loadable();
        TextView photoRemains;
        View layout;
        TextView text;
        TextView time;
    }

    /**
     * Adds the send-status label, which only outgoing bubbles have.
     */
    private class OutMsgView extends MsgView {
        TextView sendStatus;
    }

    /**
     * If the forward tag starts after index 2, the two characters just before it are dropped:
     * "Hi\n\n[.ppfwd]..." has the tag at 4, so it becomes "Hi[.ppfwd]...". The app's tags are then
     * mapped to HTML, newlines become <br>, and the result is logged through L.e.
     */
    private String formatForwardMessageText(String text) {
        if (text.contains(TAG_FORWARD)) {
            int ind = text.indexOf(TAG_FORWARD);
            if (ind > 2) {
                text = text.substring(0, ind - 2) + text.substring(ind);
            }
        }
        text = text.replace(TAG_FORWARD, DIVIDER)
                .replace(TAG_FORWARD_CLOSE, "</font>")
                .replace(TAG_H1, "<b>")
                .replace(TAG_H1_CLOSE, "</b>")
                .replace("\n", TAG_BR);
        L.e(text);
        return text;
    }

    /**
     * Turns literal and escaped breaks into newlines, then strips every remaining tag with a
     * non-greedy pattern: "a<br>b&lt;br&gt;<i>c</i>" becomes "a\nb\nc". Empty or null input gives
     * "".
     */
    private String formatMessageText(String text) {
        return TextUtils.isEmpty(text) ? ""
                : replaceTagWithNewLine(
                        replaceTagWithNewLine(text, TAG_BR), TAG_BR_CODE).replaceAll("<.*?>", "");
    }

    private String replaceTagWithNewLine(String text, String replacingTag) {
        if (text.contains(replacingTag)) {
            text = text.replace(replacingTag, "\n");
        }
        return text;
    }

    /**
     * Keeps the link colour from URLSpan and turns off the underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Fixed at construction; selects the row layout in getView and the binder in setValues.
     */
    private boolean isSystemChat;
    /**
     * When true, incoming rows show the deleted-user picture and their avatar is not tappable.
     */
    private boolean isDeletedUser;
    private int userId;
    /**
     * The same list object the superclass holds.
     */
    private ArrayList<ChatMsg> items;
    private final String avatarUrl;
    /**
     * The HTML-escaped form of <br>; setText and formatMessageText turn it back into a break.
     */
    private static final String TAG_BR_CODE = "&lt;br&gt;";

    /**
     * After this, outgoing rows read was_read unless they are uploading or had a send error;
     * invalidating the list rebinds every visible row.
     */
    public void setItemsSeen() {
        for (ChatMsg chatMsg: items) {
            chatMsg.setIs_seen(true);
        }
        this.notifyDataSetInvalidated();
    }

    /**
     * The handler changes local state only when the request succeeds.
     */
    private void confirmPersonallyKnown(int user_id, boolean confirm) {
        RequestManager rm = RequestManager.getInstance();
        ConfirmHandler handler = new ConfirmHandler(user_id, confirm);
        rm.confirmFriend(host, user_id, confirm, handler);
    }

    private void joinGroup(int groupId) {
        RequestManager rm = RequestManager.getInstance();
        JoinGroupHandler handler = new JoinGroupHandler(host, groupId);
        rm.joinGroup(host, groupId, handler);
    }

    /**
     * On success, every message about this user gets is_known_personally 2 on confirm or 0 on
     * reject, and the list is invalidated so showFriendToConfirmQuestion redraws those rows as
     * confirmed or rejected.
     */
    private class ConfirmHandler extends GsonResponseHandler<Response> {

        private int user_id;
        private boolean confirm;

        public ConfirmHandler(int user_id, boolean confirm) {
            super(host, Response.class, ChatHistoryAdapter.this.host);
            this.user_id = user_id;
            this.confirm = confirm;
        }

        @Override
        protected void onSuccess(Response response) {
            for (ChatMsg msg : items) {
                if (user_id == msg.getUser_id()) {
                    msg.setIs_known_personally(confirm ? 2 : 0);
                }
            }
            ChatHistoryAdapter.this.notifyDataSetInvalidated();
        }
    }

    /**
     * On success, every message for this group gets is_member 1, so its invite row shows the
     * already-member text instead of Join. The constructor casts the context to IWaiting.
     */
    private class JoinGroupHandler extends GsonResponseHandler<Response> {

        private int groupId;
        public JoinGroupHandler(Activity context, int groupId) {
            super(context, Response.class, (IWaiting) context);
            this.groupId = groupId;
        }

        @Override
        protected void onSuccess(Response response) {
            for (ChatMsg msg : items) {
                if (groupId == msg.getGroup_id()) {
                    msg.setIs_member(1);
                }
            }
            ChatHistoryAdapter.this.notifyDataSetInvalidated();
        }
    }
}
