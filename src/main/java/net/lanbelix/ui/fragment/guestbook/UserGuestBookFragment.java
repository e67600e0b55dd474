/*
 * Shows one user's guestbook, chosen by the EXTRA_USER_ID argument, and adds a text field and a
 * send button for posting a message there. It reuses the parent's list, paging and entry actions,
 * but has its own layout and an action bar with a back button. Sending hides the keyboard, sends a
 * request through RequestManager and clears the field at once. A successful reply shows a
 * confirmation dialog and reloads the list.
 */
package net.lanbelix.ui.fragment.guestbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.widget.TextCounterWatcher;
import net.lanbelix.utils.AppUtils;

public class UserGuestBookFragment extends AbstractGuestbookFragment {
    public static final String EXTRA_USER_ID = "extra_user_id";

    private EditText messageField;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guestbook_user, null);
        usersExpList = (ExpandableListView) root.findViewById(R.id.users_exp_list);
        usersExpList.setOnScrollListener(new RefreshOnScrollEnd());

        // Sets the inherited userId that sendMessageRequest uses. A missing key gives 0, and
        // getArguments must not be null here.
        userId = getArguments().getInt(UserGuestBookFragment.EXTRA_USER_ID, 0);

        waiting = root.findViewById(R.id.waiting);
        waiting.setVisibility(View.GONE);

        messageField = (EditText) root.findViewById(R.id.message_input);
        TextView textCounter = (TextView) root.findViewById(R.id.message_counter);

        // The watcher gets the message_counter view and the maximum length from
        // R.integer.guestbook_message_length.
        messageField.addTextChangedListener(
                new TextCounterWatcher(
                        textCounter,
                        host.getResources().getInteger(R.integer.guestbook_message_length)
                )
        );

        View sendButton = root.findViewById(R.id.send_msg);
        // Send clicks reach this fragment's onClick. Any other id falls through to the parent's
        // entry handling.
        sendButton.setOnClickListener(this);
        return root;
    }

    @Override
    protected View createActionBar() {
        View bar = View.inflate(host, getActionBar(), null);
        title = (TextView) bar.findViewById(R.id.title);
        title.setText(getTitle());
        counter = (TextView) bar.findViewById(R.id.counter);

        View backBtn = bar.findViewById(R.id.back_btn);
        // The back button and the logo report their clicks to the host activity.
        backBtn.setOnClickListener(host);

        View logo = bar.findViewById(R.id.logo_image);
        logo.setOnClickListener(host);

        return bar;
    }

    @Override
    protected int getActionBar() {
        return R.layout.action_bar_back_counter;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_msg:
                // The keyboard is hidden before the request goes out.
                AppUtils.hideKeyboard(host, messageField);
                sendMessageRequest();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        host.checkAdsAvailableOnPage("guestbook_user");
    }

    private void sendMessageRequest() {
        String message = messageField.getText().toString();

        // Empty text sends nothing and leaves the field untouched.
        if (message != null && !message.isEmpty()) {
            RequestManager rm = RequestManager.getInstance();
            // The host serves as both the context and the waiting indicator. UpdateMessageHandler
            // instead uses the waiting view.
            MessageHandler handler = new MessageHandler(host, host);
            rm.sendGuestBookMessage(host, userId, message, handler);

            // The field is cleared as soon as the request is sent, not when it succeeds.
            messageField.setText("");
            messageField.clearFocus();
        }
    }

    @Override
    protected int getDownloadType() {
        return 118;
    }

    @Override
    protected int getUsersListType() {
        return 2;
    }

    private class MessageHandler extends GsonResponseHandler {
        public MessageHandler(Activity context, IWaiting waiting) {
            super(context, Response.class, waiting);
        }

        @Override
        protected void onSuccess(Response response) {

            // The dialog has no title and only an OK button that dismisses it. The refresh that
            // follows reloads the list.
            AlertDialog dialog = new AlertDialog.Builder(host)
                    .setTitle(null)
                    .setMessage(host.getString(R.string.guestbook_success_message))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();

            refresh();
        }
    }
}
