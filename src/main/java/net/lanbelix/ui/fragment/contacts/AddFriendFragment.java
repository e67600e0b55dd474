/*
 * Shows another user's profile and lets the current user add them as a friend, edit the friend
 * settings or remove them. Each resume requests the profile; if it marks the user as a friend, a
 * second request fetches the friend profile, and initUI() fills the view only when data arrives.
 * Save and edit gather the checkboxes, note and chosen emotion into an AddFriendData and send it;
 * success reloads the profile so the screen matches the server. Removal clears the friend flags
 * locally, copies the profile into an open profile fragment's arguments and leaves the screen.
 */
package net.lanbelix.ui.fragment.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.FriendProfileHandler;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.http.handler.UserProfileHandler;
import net.lanbelix.models.postdata.AddFriendData;
import net.lanbelix.models.responses.FriendsProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.adapter.EmotionsAdapter;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.ui.widget.TextCounterWatcher;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.ImageUtils;
import net.lanbelix.utils.PrefUtils;

/**
 * Fragment for adding and deleting user from contacts list
 */
public class AddFriendFragment extends BackBarFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Argument key holding the int id of the user to show; read in onCreateView through
     * getExtras().
     */
    public static final String EXTRA_USER_PROFILE_ID = "extra_user_profile";
    private View rootView;
    private int userProfileId;
    /**
     * Null until a profile response arrives. Since initUI wires the buttons only after that, the
     * click handlers run with a loaded profile.
     */
    private UserProfile userProfile;
    /**
     * Emotion chosen in the panel. It stays null until a pick, and is an empty string when "none"
     * is picked; getFriendData sends it unchanged.
     */
    private String smileId;
    private GridView smilesPanel; // panel of smiles
    private ImageView emotionsIcon;
    private EditText noteField; // field for adding comments on user
    /**
     * Kept so a rebuild can detach the previous watcher before adding a new one.
     */
    private TextCounterWatcher noteWatcher; // watcher currently attached to noteField
    private CheckBox bestFrCb;
    private CheckBox directCb;
    private CheckBox heartCb;
    private CheckBox knownCb;
    private CheckBox privatePicCb;
    private CheckBox secretCb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_friend, null);
        getExtras();
        return rootView;
    }

    private void getExtras() {
        userProfileId = getArguments().getInt(EXTRA_USER_PROFILE_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests data on every resume, so returning to this screen rebuilds the view from a
        // fresh server response.
        sendUserProfileRequest();
    }

    private void initUI() {
        CheckedTextView name = (CheckedTextView) rootView.findViewById(R.id.name);
        TextView mood = (TextView) rootView.findViewById(R.id.mood);
        noteField = (EditText) rootView.findViewById(R.id.note_et);
        TextView noteTextCounter = (TextView) rootView.findViewById(R.id.note_text_counter);
        ImageView photo = (ImageView) rootView.findViewById(R.id.photo);
        ProgressBar waiting = (ProgressBar) rootView.findViewById(R.id.waiting);
        knownCb = (CheckBox) rootView.findViewById(R.id.known_personally_cb);
        heartCb = (CheckBox) rootView.findViewById(R.id.has_heart_cb);
        bestFrCb = (CheckBox) rootView.findViewById(R.id.best_friend_cb);
        privatePicCb = (CheckBox) rootView.findViewById(R.id.share_private_pics_cb);
        secretCb = (CheckBox) rootView.findViewById(R.id.stored_as_secret_cb);
        directCb = (CheckBox) rootView.findViewById(R.id.direct_friend_cb);
        emotionsIcon = (ImageView) rootView.findViewById(R.id.emotions_icon);
        Button delete = (Button) rootView.findViewById(R.id.delete);
        Button save = (Button) rootView.findViewById(R.id.save);

        ImageUtils.downloadPhoto(host, photo, waiting, userProfile.getAvatar_url(),
                null, R.drawable.default_photo);
        name.setText(userProfile.getName());
        name.setChecked(userProfile.is_online());
        // Mood is shown only for online users; offline users get an empty string.
        mood.setText(userProfile.is_online() ? userProfile.getMood() : "");
        setNoteField(noteTextCounter);
        initCheckBoxes();
        initEmotions();

        // For an existing friend, save is relabelled as edit and delete is shown. Otherwise delete
        // keeps the visibility set in the layout.
        if (userProfile.is_friend()) {
            save.setText(R.string.edit);
            delete.setVisibility(View.VISIBLE);
        }

        delete.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    private void initCheckBoxes() {
        AppUtils.setPadding(knownCb);
        AppUtils.setPadding(heartCb);
        AppUtils.setPadding(bestFrCb);
        AppUtils.setPadding(privatePicCb);
        AppUtils.setPadding(secretCb);
        AppUtils.setPadding(directCb);

        // Known personally is stored as an int; any value above 0 checks the box.
        knownCb.setChecked(userProfile.get_known_personally() > 0);
        heartCb.setChecked(userProfile.isHas_heart());
        bestFrCb.setChecked(userProfile.is_best_friend());
        privatePicCb.setChecked(userProfile.isShare_private_pictures());
        secretCb.setChecked(userProfile.isStoredAsSecret());
        directCb.setChecked(userProfile.is_direct_friend());
    }

    private void setNoteField(TextView noteTextCounter) {
        // initUI runs again after each successful save, so the old counter watcher is removed
        // first. Without this, each rebuild would add another listener to noteField.
        if (noteWatcher != null) {
            noteField.removeTextChangedListener(noteWatcher);
            noteWatcher = null;
        }
        // Only turbo accounts can edit the note. Others get placeholder text, a non-focusable
        // field and a toast on tap. getFriendData reads focusability to decide whether to send the
        // note.
        if (PrefUtils.getMyProfile(host).isTurbo()) {
            noteField.setFocusable(true);
            noteField.setText(userProfile.getNote() == null ? "" : userProfile.getNote());
            noteWatcher = new TextCounterWatcher(noteTextCounter,
                    host.getResources().getInteger(R.integer.comment_length));
            noteField.addTextChangedListener(noteWatcher);
        } else {
            noteField.setText(R.string.note);
            noteField.setFocusable(false);
            noteField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.showLongToast(host, R.string.option_unavailable);
                }
            });
        }
    }

    /**
     * Show panel of smiles
     */
    private void initEmotions() {
        View showSmiles = rootView.findViewById(R.id.emotions_rl);
        showSmiles.setOnClickListener(this);

        smilesPanel = (GridView) rootView.findViewById(R.id.emotions_grid);
        smilesPanel.setOnItemClickListener(this);
        // The panel starts hidden; then the adapter is set and the icon for the profile's current
        // smile id is loaded.
        showSmilePanel(false);

        smilesPanel.setAdapter(EmotionsAdapter.createEmotionsAdapter(host, false));
        setSmile(userProfile.getSmile_id());
    }

    /**
     * Download emotion and put it on view
     */
    private void setSmile(String smileId) {
        if (smileId == null || smileId.equals("none") || smileId.isEmpty()) {
            emotionsIcon.setImageResource(R.drawable.chat_smiles);
        } else {
            String path = "file:///android_asset/emotions/" + smileId + ".png";
            ImageUtils.downloadPhoto(host, emotionsIcon, null, path, null, R.drawable.chat_smiles);
        }
    }

    /**
     * Show or hide panel of emotions
     */
    private void showSmilePanel(boolean show) {
        // Hides the keyboard whenever the note field has focus, before the panel's visibility
        // changes in either direction.
        if (noteField.hasFocus()) {
            AppUtils.hideKeyboard(host, noteField);
        }
        smilesPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emotions_rl:
                // Toggles on isShown(), which is also false when an ancestor view is hidden.
                showSmilePanel(!smilesPanel.isShown());
                break;
            case R.id.delete:
                removeUserFromFriends();
                break;
            case R.id.save:
                // The current friend flag picks the request: an update for friends, an add for
                // everyone else.
                if (userProfile.is_friend()) {
                    editUser();
                } else {
                    saveUser();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmotionsAdapter adapter = (EmotionsAdapter) parent.getAdapter();
        // Adapter items are file names, and stripping ".png" gives the id. For example, "none.png"
        // becomes "none" and is stored as "", which clears the emotion. setSmile still gets the
        // raw name, so "none" shows the default icon.
        String smileName = adapter.getItem(position).replace(".png", "");
        if (smileName.equals("none")) {
            smileId = "";
        } else {
            smileId = smileName;
        }
        setSmile(smileName);
        showSmilePanel(false);
    }

    private AddFriendData getFriendData() {
        String note = null;
        // The note is null for non-focusable fields, that is non-turbo accounts, so no note text
        // is sent for them.
        if (noteField.isFocusable()) {
            note = noteField.getText().toString();
        }
        // The checkbox is turned back into 1 or 0 to match the int the profile uses.
        int knownPersonally = knownCb.isChecked() ? 1 : 0;
        boolean give_heart = heartCb.isChecked();
        boolean share_private_pictures = privatePicCb.isChecked();
        boolean stored_as_secret = secretCb.isChecked();
        boolean is_best_friend = bestFrCb.isChecked();
        boolean is_direct = directCb.isChecked();
        return new AddFriendData(PrefUtils.getAuthToken(host), userProfileId, note,
                knownPersonally, give_heart, share_private_pictures, stored_as_secret,
                is_best_friend, is_direct, smileId);
    }

    private void sendUserProfileRequest() {
        RequestManager rm = RequestManager.getInstance();
        // The host serves as both the Activity and the IWaiting progress indicator.
        ProfileHandler handler = new ProfileHandler(host, host);
        rm.getUserProfile(host, userProfileId, handler);
    }

    private void updateDataOnUserProfile(UserProfile userProfile) {
        // Looks up a fragment tagged "user_profile_tag" plus the user id. If the host holds one,
        // its arguments get this profile under "user_profile_tag", so they keep the latest copy.
        if (userProfile != null) {
            Fragment userProfileFragment = host.getFragmentByTag
                    ("user_profile_tag" + userProfile.getUserId());
            if (userProfileFragment != null) {
                userProfileFragment.getArguments().putSerializable(
                        "user_profile_tag", userProfile);
            }
        }
    }

    private void getFriendProfile() {
        RequestManager rm = RequestManager.getInstance();
        FriendHandler handler = new FriendHandler();
        rm.getFriendProfile(host, userProfileId, handler);
    }

    private void removeUserFromFriends() {
        RequestManager rm = RequestManager.getInstance();
        RemoveHandler handler = new RemoveHandler(host, host);
        // Removal uses the loaded profile's user id, while the other requests use userProfileId
        // from the arguments.
        rm.removeFriend(host, userProfile.getUserId(), handler);
    }

    private void editUser() {
        RequestManager rm = RequestManager.getInstance();
        EmptyHandler handler = new EmptyHandler(host.getString(R.string.friend_updated));
        AddFriendData data = getFriendData();
        rm.updateUserAsFriend(host, data, handler);
    }

    private void saveUser() {
        RequestManager rm = RequestManager.getInstance();
        EmptyHandler handler = new EmptyHandler(host.getString(R.string.friend_saved));
        AddFriendData data = getFriendData();
        rm.addUserAsFriend(host, data, handler);
    }

    @Override
    protected int getTitle() {
        return R.string.title_add_friend;
    }

    /**
     * Handles add and update replies parsed as a plain Response: shows the given message, then
     * reloads the profile, which rebuilds the UI through initUI.
     */
    private class EmptyHandler extends GsonResponseHandler{
        String message;

        public EmptyHandler(String message) {
            super(host, Response.class, host);
            this.message = message;
        }

        @Override
        protected void onSuccess(Response response) {
            AppUtils.showLongToast(host, message);
            sendUserProfileRequest();
        }
    }

    private class RemoveHandler extends GsonResponseHandler {

        public RemoveHandler(Activity context, IWaiting waiting) {
            super(context, Response.class, waiting);
        }

        @Override
        protected void onSuccess(Response response) {
            // Clears every friend-related flag locally rather than refetching, because the screen
            // is left right after.
            userProfile.setPrivate_pictures_access_allowed(false);
            userProfile.setIs_best_friend(false);
            userProfile.setHas_heart(false);
            userProfile.setIs_known_personally(0);
            userProfile.setIsFriend(false);
            userProfile.setIs_direct_friend(false);
            userProfile.setShare_private_pictures(false);
            userProfile.setStored_as_secret(false);
            updateDataOnUserProfile(userProfile);
            host.onBackPressed();
        }
    }

    private class FriendHandler extends FriendProfileHandler {

        public FriendHandler() {
            super(host, host);
        }

        @Override
        protected void onSuccess(FriendsProfile userProfile) {
            // Replaces the stored profile with the friend profile and forces the friend flag to
            // true, so initUI shows edit and delete.
            AddFriendFragment.this.userProfile = userProfile;
            AddFriendFragment.this.userProfile.setIsFriend(true);
            initUI();
        }
    }

    private class ProfileHandler extends UserProfileHandler {

        public ProfileHandler(Activity context, IWaiting waiting) {
            super(context, waiting);
        }

        @Override
        protected void onSuccess(UserProfile userProfile) {
            // For friends, the basic profile is not displayed; the friend request supplies the
            // data and calls initUI. Either way, the open profile fragment receives this basic
            // profile.
            if (userProfile.is_friend()) {
                getFriendProfile();
            } else {
                AddFriendFragment.this.userProfile = userProfile;
                initUI();
            }
            updateDataOnUserProfile(userProfile);
        }

    }
}
