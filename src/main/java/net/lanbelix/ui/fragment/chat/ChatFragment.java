/*
 * Runs one chat screen: it reads the chat to show from the fragment arguments, loads its messages
 * in pages through RequestManager, and sends the user's typed text with any inline smiles, cards
 * and photos. Server replies come back through the two inner handler classes, which feed the list
 * adapter and the date header. The arguments Bundle is shared state for the whole lifecycle: it
 * carries the chat, one-shot inputs from other screens (template, card, selected photos) and the
 * message history saved in onStop and restored in onStart. The smiles grid, the footer and the
 * soft keyboard are kept mutually exclusive by the click, check and touch callbacks.
 */
package net.lanbelix.ui.fragment.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.ChatMsgsHandler;
import net.lanbelix.http.handler.PostChatMsgHandler;
import net.lanbelix.models.object.UserImage;
import net.lanbelix.models.postdata.Images;
import net.lanbelix.models.postdata.PostMsgData;
import net.lanbelix.models.responses.Chat;
import net.lanbelix.models.responses.ChatDescription;
import net.lanbelix.models.responses.ChatMsg;
import net.lanbelix.models.responses.ChatMsgsResponse;
import net.lanbelix.models.responses.ChatPicItem;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.adapter.ChatHistoryAdapter;
import net.lanbelix.ui.adapter.SmilesAdapter;
import net.lanbelix.ui.fragment.IBackable;
import net.lanbelix.ui.fragment.MainFragment;
import net.lanbelix.ui.widget.RemoveSmileTextWatcher;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.AssetsUtils;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;

public class ChatFragment extends MainFragment
        implements View.OnClickListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener, IBackable {

    /**
     * Argument keys. The history keys hold the chat and its loaded messages between onStop and the
     * next onStart, so a returning user sees the same list without a reload.
     */
    public static final String CHAT_DESCR_KEY = "chat_description";
    public static final String CHAT_DESCR_IS_DELETED_USER = "is_deleted_user";
    public static final String CHAT_HISTORY_KEY = "chat_history_key";
    public static final String CHAT_HISTORY_DESCR_KEY = "chat_history_descr_key";
    /**
     * Page size for every history request; with addMode on, the next page starts at the current
     * row count.
     */
    public static final int CHAT_HISTORY_LIMIT = 15;
    /**
     * Placeholder key inserted for each attached photo; createChatMsg strips it from the text
     * before sending.
     */
    private static final String IMAGE_SPAN_TAG = "EMPTY_SYMBOL";
    private static final String CHAT_HISTORY_FORMAT_DATE = "dd MMM yyyy";
    private ListView chatMessages;
    private TextView chatDate;
    private EditText input;
    private View waiting;
    private View inputLayout;
    private View footer;
    private CheckBox showFooter;
    private GridView smilesPanel;
    private Chat chat;
    /**
     * Y of the ACTION_DOWN that began a drag on the list, or -1 when the first row was not
     * visible, which means the drag cannot trigger loading older messages.
     */
    private float listScrollStartY;
    /**
     * Minimum downward drag in pixels, as MotionEvent.getY reports, that triggers loading older
     * messages.
     */
    private float listDragDistance = 64F;
    /**
     * Set from the arguments in showChat; hides the input and disables the profile tap in onStart
     * and showChat.
     */
    private boolean isDeletedUser;
    private TextView status;
    private CheckedTextView userName;
    /**
     * Reset by each showChat call, so the unread counter in the host menu is lowered once per
     * shown chat.
     */
    private boolean unreadDecremented;
    /**
     * Opens the other user's profile through the adapter; attached only for one-to-one chats with
     * a user who still exists.
     */
    private final View.OnClickListener showProfileOnTap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ChatHistoryAdapter) chatMessages.getAdapter()).showProfile();
        }
    };

    /**
     * Formats the header date such as "05 Mar 2021" in the device's default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(CHAT_HISTORY_FORMAT_DATE);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each panel's starting visibility is set here, because other code toggles it by reading
        // getVisibility.
        View root = inflater.inflate(R.layout.fragment_chat, null);
        chatMessages = (ListView) root.findViewById(R.id.chat_history);
        chatMessages.setOnTouchListener(this);
        waiting = root.findViewById(R.id.waiting);
        waiting.setVisibility(View.GONE);
        chatDate = (TextView) root.findViewById(R.id.chat_date);
        chatDate.setVisibility(View.GONE);
        input = (EditText) root.findViewById(R.id.chat_input);
        input.setOnEditorActionListener(this);
        input.setOnTouchListener(this);
        // The watcher is given the same EditText, so edits it makes act on the inline smile spans
        // added by addImageToText.
        input.addTextChangedListener(new RemoveSmileTextWatcher(input));
        inputLayout = root.findViewById(R.id.chat_input_layout);
        inputLayout.setVisibility(View.VISIBLE);
        footer = root.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);
        showFooter = (CheckBox) root.findViewById(R.id.show_footer);
        AppUtils.setPadding(showFooter);
        showFooter.setChecked(false);
        showFooter.setOnCheckedChangeListener(this);
        View showCards = root.findViewById(R.id.show_cards);
        showCards.setOnClickListener(this);
        View showImages = root.findViewById(R.id.show_images);
        showImages.setOnClickListener(this);
        View showTemplates = root.findViewById(R.id.show_template);
        showTemplates.setOnClickListener(this);
        View showSmiles = root.findViewById(R.id.show_smiles_panel);
        showSmiles.setOnClickListener(this);
        smilesPanel = (GridView) root.findViewById(R.id.smiles_grid);
        smilesPanel.setOnItemClickListener(this);
        // Starts with the grid hidden so the first tap on the smiles button opens it through
        // checkSmiles.
        showSmilePanel(false);
        View send = root.findViewById(R.id.send_msg);
        send.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        smilesPanel.setAdapter(SmilesAdapter.createSmilesAdapter(host));
        // Runs before onStart, so the chat field is already set when onStart reads chat.getId().
        showChat(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks this chat as the one on screen while visible; onStop clears it again.
        PrefUtils.setCurrentChat(host, chat.getId());
        // A saved history for the same chat id is shown at once; otherwise the saved history is
        // cleared and an empty adapter waits for the reply started in showChat.
        boolean newChat = checkHistory();
        if (newChat) {
            chatMessages.setAdapter(new ChatHistoryAdapter(this, chat.getId(), isDeletedUser));
            input.setText("");
        }
        if (!chat.isGroup() && !isDeletedUser) {
            userName.setOnClickListener(showProfileOnTap);
        }
        // The three helpers each clear their argument key after reading it, so a template, card or
        // photo set is applied on one start only.
        Bundle args = getArguments();
        addTemplate(args);
        showSelectedCard(args);
        addPhotoToText(args);
    }

    @Override
    public void onStop() {
        super.onStop();
        PrefUtils.setCurrentChat(host, null);
        saveHistory();
        userName.setOnClickListener(null);
    }

    private void showInput(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        inputLayout.setVisibility(visibility);
    }

    /**
     * A message for another chat only bumps the host's notification count; a message for this
     * chat, or one with no id, reloads the first page.
     */
    public void addMsgToChat(ChatDescription chatDesc) {
        String id = chatDesc.getId();
        if (id != null && !id.equals(chat.getId())) {
            host.incChatNotify();
        } else {
            refreshChat();
        }
    }

    /**
     * Another user saw our messages; reloading the first page lets the adapter show the new seen
     * state.
     */
    public void messageSeen(String userId) {
        if (userId != null && chat != null && userId.equals(chat.getId())) {
            refreshChat();
        }
    }

    /**
     * Closes both panels and replaces the adapter with the newest page, since addMode is false and
     * the offset is 0.
     */
    private void refreshChat() {
        showSmilePanel(false);
        showFooter.setChecked(false);
        // Reads the chat from the arguments rather than the field; nothing is loaded if the key
        // holds null.
        Chat chat = (Chat) getArguments().getSerializable(ChatFragment.CHAT_DESCR_KEY);
        if (chat != null) {
            getChatMsgs(chat, CHAT_HISTORY_LIMIT, false, false, true);
        }
    }

    /**
     * refreshMode true replaces the list with the newest page; false appends the next page after
     * the rows already loaded.
     */
    private void showChat(boolean refreshMode) {
        showSmilePanel(false);
        showFooter.setChecked(false);
        Bundle args = getArguments();
        Chat chat = (Chat) args.getSerializable(CHAT_DESCR_KEY);
        if (chat != null) {
            isDeletedUser = args.getBoolean(CHAT_DESCR_IS_DELETED_USER, false);
            showChat(chat, refreshMode);
        }
    }

    private void showChat(Chat chat, boolean refreshMode) {
        if (chat != null) {
            this.chat = chat;
            unreadDecremented = false;
            // Typing is allowed only in a one-to-one chat whose id is not "0" and whose user still
            // exists.
            showInput(!isSystemChat() && !chat.isGroup() && !isDeletedUser);
            if (chat.isGroup()) {
                userName.setText(chat.getName() + " ");
                status.setVisibility(View.GONE);
                userName.setGravity(4);
                userName.setChecked(chat.isOnline());
                userName.setCompoundDrawables(null, null, null, null);
                userName.setTextSize(20);
            } else if (isDeletedUser) {
                userName.setCompoundDrawables(null, null, null, null);
                userName.setText(host.getString(R.string.deleted_user));
                status.setVisibility(View.GONE);
            } else {
                userName.setText(chat.getName() + " ");
                userName.setChecked(chat.isOnline());
                status.setText(chat.getMood());
                userName.setOnClickListener(showProfileOnTap);
            }
            // Until a reply arrives the header shows today's date; onChatMsgsGet later replaces it
            // with the date of the first shown message.
            if (chat.getChatDate() == null) {
                setNowChatDate();
            } else {
                setChatDate(chat.getChatDate());
            }
            if (!refreshMode) {
                getChatMsgs(chat, CHAT_HISTORY_LIMIT, false, true, true);
            } else {
                getChatMsgs(chat, CHAT_HISTORY_LIMIT, false, false, true);
            }
        }
    }

    private void getNextMsgs() {
        getChatMsgs(chat, CHAT_HISTORY_LIMIT, true, true, true);
    }

    /**
     * Offset rules: not history means offset 0 and limit forced to 5; history without addMode
     * means offset 0; history with addMode continues after loaded rows, so with 15 rows shown the
     * request asks for 15 more starting at 15. The waiting view is passed only when showWaiting is
     * set.
     */
    private void getChatMsgs(Chat chat, int limit, boolean showWaiting, boolean addMode, boolean isHistoryMessage) {
        RequestManager rm = RequestManager.getInstance();
        int offset;
        if (!isHistoryMessage) {
            offset = 0;
            limit = 5;
        } else if (!addMode) {
            offset = 0;
        } else {
            offset = chatMessages.getCount();
        }
        GetMsgHandler handler = showWaiting ? new GetMsgHandler(waiting, addMode, isHistoryMessage) : new GetMsgHandler(addMode, isHistoryMessage);
        rm.getChatMsgs(host, chat, offset, limit, handler);
    }

    /**
     * Empty replies change nothing, not even the date header or the unread counter.
     */
    private void onChatMsgsGet(ArrayList<ChatMsg> msgs, boolean addMode, boolean isHistoryMessage) {
        if (msgs.size() != 0) {
            ChatMsg msg = msgs.get(0);
            // The list arrives already reversed by GetMsgHandler, so element 0 is the first row
            // the user will see in this batch.
            setChatDate(msg.parseDate());
            if (!addMode) {
                showChatMsgs(msgs);
            } else {
                addChatMsgs(msgs, isHistoryMessage);
            }
            // Runs only for the first non-empty reply after a chat is shown.
            if (!unreadDecremented) {
                unreadDecremented = true;
                int unread = chat.getUnreadMsgs();
                host.decChatMsgsMenuItem(unread);
            }
        }
    }

    private void showChatMsgs(ArrayList<ChatMsg> msgsToShow) {
        // A reply can arrive after the fragment has left its activity; the check skips building an
        // adapter then.
        if (getActivity() != null && msgsToShow != null) {
            try {
                ChatHistoryAdapter adapter = new ChatHistoryAdapter(this, chat.getId(), msgsToShow, isSystemChat(), isDeletedUser);
                chatMessages.setAdapter(adapter);
                // Jumps to the last row so the newest message is visible after a full reload.
                chatMessages.setSelection(chatMessages.getCount() - 1);
            } catch (Exception e) {
            }
        }
    }

    private void addChatMsgs(ArrayList<ChatMsg> msgsToAdd, boolean isHistoryMessage) {
        ChatHistoryAdapter adapter = (ChatHistoryAdapter) chatMessages.getAdapter();
        if (isHistoryMessage) {
            // Older messages go above the current ones; selecting index size keeps the row that
            // was on top in view, e.g. after adding 15 rows the old row 0 is now row 15.
            adapter.addToTop(msgsToAdd);
            chatMessages.setSelection(msgsToAdd.size());
        } else {
            // New messages go at the end; the list auto-scrolls only when the second-to-last row
            // is the last visible one, so a user reading older messages is not pulled down.
            adapter.add(msgsToAdd);
            notifyChatHistory();
            if (chatMessages.getLastVisiblePosition() == chatMessages.getCount() - 2) {
                chatMessages.setSelection(chatMessages.getCount() - 1);
            }
        }
    }

    private boolean isSystemChat() {
        // The chat with id "0" is treated as the system chat: read-only and passed to the adapter
        // as such.
        return chat != null && "0".equals(chat.getId());
    }

    /**
     * Whitespace-only input is ignored. Photo lists travel as keyed tags on the input and are
     * cleared after sending, so the next message carries none of them.
     */
    private void addOutMsg() {
        String in = input.getText().toString();
        if (!in.trim().isEmpty()) {
            Object tag = input.getTag(R.string.chat_privates_tag);
            List<ChatPicItem> privatePhotos = (List<ChatPicItem>) tag;
            tag = input.getTag(R.string.chat_hardcores_tag);
            List<ChatPicItem> hardcorePhotos = (List<ChatPicItem>) tag;
            ChatMsg msg = addOutMsg(input.getText(), hardcorePhotos, privatePhotos);
            uploadMsg(msg);
            AppUtils.hideKeyboard(host, input);
            input.setText("");
            input.setTag(R.string.chat_hardcores_tag, null);
            input.setTag(R.string.chat_privates_tag, null);
        }
    }

    /**
     * Shows the message in the list before the upload, so the user sees it at once in its
     * uploading state.
     */
    private ChatMsg addOutMsg(Editable msg, List<ChatPicItem> hardPhotos, List<ChatPicItem> prvPhotos) {
        ChatMsg chatMsg = createChatMsg(msg, hardPhotos, prvPhotos);
        addMsg(chatMsg);
        return chatMsg;
    }

    private void addMsg(ChatMsg msg) {
        ChatHistoryAdapter adapter = (ChatHistoryAdapter) chatMessages.getAdapter();
        adapter.add(msg);
        adapter.notifyDataSetChanged();
        // Scrolls to the new last row so the sent message is visible.
        chatMessages.setSelection(adapter.getCount() - 1);
    }

    private ChatMsg createChatMsg(Editable msg, List<ChatPicItem> hardPhotos, List<ChatPicItem> prvPhotos) {
        // Outgoing and uploading flags are set here; PostMsgHandler later clears uploading or
        // marks a send error on this same object.
        ChatMsg chatMsg = new ChatMsg(false);
        // Removes every photo placeholder ":EMPTY_SYMBOL:" and trims, so a message of only photos
        // has empty text.
        chatMsg.setText(msg.toString().replaceAll(":" + IMAGE_SPAN_TAG + ":", "").trim());
        Date now = Calendar.getInstance().getTime();
        chatMsg.setDate(now);
        chatMsg.setIsIncoming(false);
        chatMsg.setIsUploading(true);
        chatMsg.setHardcorePhotos(hardPhotos);
        chatMsg.setPrivatePhotos(prvPhotos);
        return chatMsg;
    }

    private void setNowChatDate() {
        Date now = Calendar.getInstance().getTime();
        setChatDate(now);
    }

    private void setChatDate(@Nullable Date date) {
        String s = date != null ? formatDate(date) : "";
        chatDate.setText(s);
    }

    /**
     * The handler keeps a reference to the same ChatMsg shown in the list, so updating it and
     * notifying the adapter redraws that row.
     */
    private void uploadMsg(ChatMsg msg) {
        PostMsgData msgData = createPostMsgData(msg);
        RequestManager rm = RequestManager.getInstance();
        rm.postChatMsg(host, msgData, new PostMsgHandler(msg));
    }

    /**
     * Text goes through card conversion and then smile conversion; photo ids come from the
     * message's attached images, split into hardcore and private lists.
     */
    private PostMsgData createPostMsgData(ChatMsg msg) {
        String token = PrefUtils.getAuthToken(host);
        PostMsgData data = new PostMsgData(token);
        String text = msg.getText();
        text = replaceCardFormat(text);
        text = replaceSmilesFormat(text);
        data.setText(text);
        data.setUserId(chat.getId());
        Images images = new Images();
        images.setHardcorePhotos(msg.getAttachedImages().getHardcoreIds());
        images.setPrivatePhotos(msg.getAttachedImages().getPrivateIds());
        data.setAttachedImages(images);
        return data;
    }

    // Turns inline card keys like ":name.jpg:" into "#name" tags for the server
    private String replaceCardFormat(String text) {
        // Splits on single spaces and rebuilds with a space before every word, so "hi :rose.jpg:"
        // becomes " hi #rose".
        String[] words = text.split(" ");
        String result = "";
        for (String word : words) {
            if (word.length() > 0 && word.contains(".jpg")) {
                word = "#" + word.trim().replace(":", "").replace(".jpg", "");
            }
            result = result + " " + word;
        }
        return result;
    }

    /**
     * Replaces each smile key with its short text form, e.g. ":smile:" becomes ":)"; keys are
     * matched in the listed order.
     */
    public static String replaceSmilesFormat(String text) {
        String result = text;
        result = result.replace(":bigsmile:", ":]");
        result = result.replace(":smile:", ":)");
        result = result.replace(":frown:", ":(");
        result = result.replace(":zwinker:", ";)");
        result = result.replace(":tongue:", ":p");
        result = result.replace(":happy:", ":D");
        result = result.replace(":ooooh:", "|)");
        result = result.replace(":tongue2:", "8)");
        result = result.replace(":openmouth:", ":O");
        return result;
    }

    private void addTemplate(Bundle state) {
        // The key is nulled after reading so the template is inserted on one start only.
        String template = state.getString("template_key");
        state.putString("template_key", null);
        if (template != null) {
            input.setText(template);
        }
    }

    private void showSelectedCard(Bundle state) {
        String selectedCard = state.getString("card_name");
        state.putString("card_name", null);
        if (selectedCard != null) {
            addCardToText(selectedCard);
        }
    }

    private void addCardToText(String cardName) {
        // Builds the card bitmap from assets and inserts it inline under the card's name.
        Bitmap card = AssetsUtils.createCard(host, cardName);
        addImageToText(cardName, card);
    }

    /**
     * Needs both a description and a photo list; both keys are removed even when one is missing,
     * so a partial set is dropped.
     */
    private void addPhotoToText(Bundle state) {
        String description = state.getString("images_description");
        state.remove("images_description");
        Serializable serial = state.getSerializable("selected_images");
        List<UserImage> images = (List<UserImage>) serial;
        state.remove("selected_images");

        if (description == null || images == null) {
            return;
        }
        String text = input.getText().toString();
        if (text.length() > 0) {
            text = text + "\n";
        }
        text = text + description + "\n";
        text = text + "\n";
        input.setText(text);
        // Selecting up to just before the last newline makes getSelectionEnd in addImageToText put
        // each photo span there.
        input.setSelection(0, text.length() - 1);

        // Photos are sorted by their hardcore flag; each still gets its own inline placeholder
        // span in the text.
        List<UserImage> privateIds = new ArrayList<>();
        List<UserImage> hardcoreIds = new ArrayList<>();
        for (UserImage image : images) {
            if (image.isHardcore()) {
                hardcoreIds.add(image);
            } else {
                privateIds.add(image);
            }
            addImageToText(IMAGE_SPAN_TAG, image.getPhoto());
        }
        input.setTag(R.string.chat_privates_tag, privateIds);
        input.setTag(R.string.chat_hardcores_tag, hardcoreIds);
        // The message with the photos is sent right away, without waiting for the user to press
        // send.
        addOutMsg();
    }

    private void notifyChatHistory() {
        ChatHistoryAdapter adapter = (ChatHistoryAdapter) chatMessages.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @NonNull
    private String formatDate(Date date) {
        return dateFormat.format(date);
    }

    private void showSmilePanel(boolean show) {
        smilesPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the smiles grid; opening it also hides the keyboard and the footer so only one panel
     * shows.
     */
    private void checkSmiles() {
        int vis = smilesPanel.getVisibility();
        boolean show = vis != View.VISIBLE;
        showSmilePanel(show);
        if (show) {
            AppUtils.hideKeyboard(host, input);
            showFooter.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_smiles_panel: {
                checkSmiles();
                break;
            }
            case R.id.send_msg: {
                addOutMsg();
                break;
            }
            case R.id.show_template: {
                showTemplates();
                break;
            }
            case R.id.show_images: {
                showImages();
                break;
            }
            case R.id.show_cards: {
                showCards();
                break;
            }
            default:
                break;
        }
    }

    private void showCards() {
        hideKeyboard();
        host.showCards();
    }

    private void showTemplates() {
        hideKeyboard();
        host.showTemplates();
    }

    private void showImages() {
        hideKeyboard();
        host.showImages();
    }

    private void hideKeyboard() {
        // The input's unkeyed tag is set true by onInputClick when the user touches the field; the
        // keyboard is hidden only then, and the flag is reset to false.
        Boolean tag = (Boolean) input.getTag();
        if (tag != null && tag) {
            if (smilesPanel.getVisibility() == View.VISIBLE) {
                smilesPanel.setVisibility(View.GONE);
            }
            AppUtils.hideKeyboard(host, input);
            input.setTag(false);
        }
    }

    private void onInputClick() {
        if (smilesPanel.getVisibility() == View.VISIBLE) {
            smilesPanel.setVisibility(View.GONE);
        }
        // Records that the keyboard may be open, which hideKeyboard reads before a screen change.
        input.setTag(true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The keyboard's Done action sends the message like the send button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            addOutMsg();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Opening the footer closes the smiles grid; closing it leaves the grid as it is.
        showFooter(isChecked);
        if (isChecked) {
            showSmilePanel(false);
        }
    }

    private void showFooter(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        footer.setVisibility(visibility);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid item is a smile name, which becomes both the inline image and its text key.
        SmilesAdapter adapter = (SmilesAdapter) parent.getAdapter();
        String smileName = adapter.getItem(position);
        onSmileClick(smileName);
    }

    private void onSmileClick(String smileName) {
        addSmileToText(smileName);
        showSmilePanel(false);
        AppUtils.showKeyboard(host, input);
    }

    private void addSmileToText(String smileName) {
        Bitmap smile = AssetsUtils.createSmile(host, smileName);
        addImageToText(smileName, smile);
    }

    /**
     * Inserts a key such as " :smile: " for "smile.png" at the cursor and lays the image over all
     * but its trailing space: for 9 characters at position p the span covers p to p+8. The key
     * stays in the text, so sending converts it through replaceSmilesFormat or replaceCardFormat.
     */
    private void addImageToText(String imageName, Bitmap image) {
        ImageSpan imageSpan = new ImageSpan(host, image, ImageSpan.ALIGN_BOTTOM);
        String imageKey = " :" + imageName.replace(".png", "") + ": ";
        int imagePos = input.getSelectionEnd();
        int imagePosEnd = imagePos + imageKey.length() - 1;
        Editable text = input.getEditableText();
        text.insert(imagePos, imageKey);
        text.setSpan(imageSpan, imagePos, imagePosEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Returns true when the screen may close; an open smiles grid or footer is closed first and
     * consumes the press, and both close on one press when both are open.
     */
    @Override
    public boolean onBackPressed() {
        boolean needToClose = true;
        int vis = smilesPanel.getVisibility();
        if (vis == View.VISIBLE) {
            showSmilePanel(false);
            needToClose = false;
        }
        if (footer.getVisibility() == View.VISIBLE) {
            showFooter.setChecked(false);
            needToClose = false;
        }
        return needToClose;
    }

    @Override
    protected View createActionBar() {
        View menu = View.inflate(host, R.layout.action_bar_chat, null);
        View closeChat = menu.findViewById(R.id.back_btn);
        // Back and logo clicks go to the host, which implements View.OnClickListener.
        closeChat.setOnClickListener(host);
        // The action bar views are kept in fields because showChat, onStart and onStop set their
        // text and click handlers.
        userName = (CheckedTextView) menu.findViewById(R.id.title);
        userName.setText("");
        userName.setChecked(false);
        status = (TextView) menu.findViewById(R.id.status);
        status.setText("");
        menu.findViewById(R.id.logo_image).setOnClickListener(host);
        return menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        switch (v.getId()) {
            // List touches drive the drag-to-load-older gesture.
            case R.id.chat_history: {
                handled = onListTouchEvent(event);
                break;
            }
            // A touch on the input notes the keyboard state and closes the smiles grid; the event
            // is not consumed, so the field still gets focus.
            case R.id.chat_input: {
                onInputClick();
            }
            default:
                break;
        }
        return handled;
    }

    // Dragging down from the top of the list loads older messages
    private boolean onListTouchEvent(MotionEvent ev) {
        // Example: down at y=100 with row 0 visible and up at y=180 gives 80, which is over 64, so
        // the next page of older messages loads. Returning false lets the list scroll normally.
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (chatMessages.getFirstVisiblePosition() == 0) {
                    listScrollStartY = ev.getY();
                } else {
                    listScrollStartY = -1;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (listScrollStartY != -1) {
                    float endY = ev.getY();
                    float dragDistance = endY - listScrollStartY;
                    if (dragDistance > listDragDistance) {
                        L.e("start refresh");
                        getNextMsgs();
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    private boolean checkHistory() {
        // Restores only when the saved chat has the same id as the chat now shown; returns true
        // when the list must start fresh.
        Chat savedChat = (Chat) getArguments().get(CHAT_HISTORY_DESCR_KEY);
        if (savedChat != null && chat != null && savedChat.getId().equals(chat.getId())) {
            showSavedMsgs();
            return false;
        } else {
            clearHistory();
            return true;
        }
    }

    private void saveHistory() {
        ChatHistoryAdapter adapter = (ChatHistoryAdapter) chatMessages.getAdapter();
        // Stores the adapter's current rows with the chat so onStart can restore them for the same
        // chat.
        saveHistory(adapter.getChatItems());
    }

    private void saveHistory(ArrayList<ChatMsg> msgs) {
        Bundle args = getArguments();
        args.putSerializable(CHAT_HISTORY_DESCR_KEY, chat);
        args.putSerializable(CHAT_HISTORY_KEY, msgs);
    }

    private void clearHistory() {
        Bundle args = getArguments();
        args.putSerializable(CHAT_HISTORY_DESCR_KEY, null);
        args.putSerializable(CHAT_HISTORY_KEY, null);
    }

    private void showSavedMsgs() {
        // A missing saved list still builds an adapter, with no rows.
        ArrayList<ChatMsg> saved = getSavedHistory();
        if (saved == null) {
            saved = new ArrayList<>();
        }
        showChatMsgs(saved);
    }

    private ArrayList<ChatMsg> getSavedHistory() {
        return (ArrayList<ChatMsg>) getArguments().getSerializable(CHAT_HISTORY_KEY);
    }

    /**
     * Carries the request's addMode and history flags to the reply so onChatMsgsGet knows whether
     * to replace, prepend or append.
     */
    private class GetMsgHandler extends ChatMsgsHandler {

        private boolean addMode;
        private boolean isHistoryMessage;

        public GetMsgHandler(boolean addMode, boolean isHistoryMessage) {
            // With no waiting view the request runs without a visible progress indicator.
            this(null, addMode, isHistoryMessage);
        }

        public GetMsgHandler(View waitingView, boolean addMode, boolean isHistoryMessage) {
            super(host, waitingView);
            this.addMode = addMode;
            this.isHistoryMessage = isHistoryMessage;
        }

        @Override
        protected void onSuccess(ChatMsgsResponse chatMsgsResponse) {
            ChatMsg[] results = chatMsgsResponse.getResults();
            if (results != null && results.length != 0) {
                ArrayList<ChatMsg> msgsList = new ArrayList<>();
                msgsList.addAll(Arrays.asList(results));
                // The server's order is reversed before display; an empty or missing result array
                // is dropped here.
                Collections.reverse(msgsList);
                onChatMsgsGet(msgsList, addMode, isHistoryMessage);
            }
        }
    }

    private class PostMsgHandler extends PostChatMsgHandler {

        private ChatMsg uploading;

        public PostMsgHandler(ChatMsg uploading) {
            super(host);
            this.uploading = uploading;
        }

        @Override
        protected void onFail() {
            uploading.setSendError();
            notifyChatHistory();
        }

        @Override
        protected void onSuccess(Response response) {
            uploading.setIsUploading(false);
            notifyChatHistory();
            refreshChat();
        }
    }
}
