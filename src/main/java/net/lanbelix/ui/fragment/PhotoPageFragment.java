/*
 * Full-screen view of one picture passed in through the fragment arguments, with an optional
 * comment and an owner menu. createActionBar reads the arguments first to choose a popup menu that
 * matches the picture's album and privacy flags; its title and menu button views are later filled
 * or hidden by setData on resume. onResume re-reads the arguments, starts the image download and
 * applies the ownership rules to the comment field and buttons. Menu choices and the save button
 * issue server requests whose handlers go back, update the stored profile or record the sent
 * comment on the picture item.
 */
package net.lanbelix.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.http.handler.ImagesHandler;
import net.lanbelix.http.handler.SetAvatarHandler;
import net.lanbelix.models.object.AdditionalPicInfo;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.widget.MyPopupWindow;
import net.lanbelix.ui.widget.MyViewPager;
import net.lanbelix.ui.widget.TouchImageView;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.ImageUtils;
import net.lanbelix.utils.PrefUtils;

public class PhotoPageFragment extends BackBarFragment
        implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Argument keys: the first two hold Serializable objects, the number is a string shown as the
     * bar title.
     */
    public static final String EXTRA_PICTURE = "extra_picture";
    public static final String EXTRA_PICTURE_INFO = "extra_picture_info";
    public static final String EXTRA_PICTURE_NUMBER = "extra_picture_number";

    private TouchImageView photo;

    private ImageView editIcon;

    /**
     * Supplied through setViewPager and handed to the image view each time a download starts.
     */
    private MyViewPager pager;

    private EditText comment;
    private View waiting;

    private View save;

    private AlbumPicItem picItem;
    private AdditionalPicInfo picInfo;
    private CheckedTextView abTitle;
    protected View menuBtn;
    private MyPopupWindow popup;
    private String photoNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_view, null);
        // host is reassigned here from the attached activity, which must be a MainActivity.
        host = (MainActivity) getActivity();

        waiting = rootView.findViewById(R.id.fr_photo_progress_pb);
        photo = (TouchImageView) rootView.findViewById(R.id.fr_photo_photo_iv);
        photo.setImageBitmap(null); // do not show default image

        editIcon = (ImageView) rootView.findViewById(R.id.fr_photo_edit_iv);
        editIcon.setOnClickListener(this);

        comment = (EditText) rootView.findViewById(R.id.fr_photo_comment_et);
        comment.setOnEditorActionListener(this);
        comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and restored when focus leaves.
                comment.setHint(hasFocus ? "" : host.getString(R.string.photo_comment_hint));

            }
        });

        save = rootView.findViewById(R.id.fr_photo_save);
        save.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments are re-read on each resume so the view is filled from the current bundle.
        getExtra();
        setData();
    }

    private void getExtra() {
        picItem = (AlbumPicItem) getArguments().getSerializable(EXTRA_PICTURE);
        picInfo = (AdditionalPicInfo) getArguments().getSerializable(EXTRA_PICTURE_INFO);
        photoNumber = getArguments().getString(EXTRA_PICTURE_NUMBER);
    }

    private void setData() {
        downloadPhoto(picItem);
        setData(picInfo);
    }

    private void downloadPhoto(AlbumPicItem picItem) {
        if (picItem != null) {
            String url = picItem.getImage_url();
            if (url != null && url.length() != 0) {
                // Backslashes are stripped, e.g. a JSON-escaped a\/b.jpg becomes a/b.jpg.
                url = url.replace("\\", "");
                ImageUtils.downloadPhoto(host, photo, waiting,
                        url);
                photo.setMyViewPager(pager);
            }
        }
    }

    private void setData(AdditionalPicInfo picInfo) {
        // abTitle and menuBtn come from createActionBar, so it must have run before this.
        abTitle.setText(photoNumber);
        // Without info, or for a picture that is not the user's, editing, save and the menu are
        // removed; an empty comment field is hidden too.
        if (picInfo == null || !picInfo.isMyPhoto) {
            comment.setEnabled(false);
            editIcon.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            menuBtn.setVisibility(View.GONE);
            if (comment.getText().toString().length() == 0) {
                comment.setVisibility(View.GONE);
            }
        }

        // The comment shows for the owner even when empty, and for others only if the picture has
        // a non-empty comment. E.g. someone else's picture with a comment is shown read-only,
        // because the block above disabled the field; with picInfo null the field is always
        // hidden.
        if (picInfo != null && (picInfo.isMyPhoto
                || (picItem.getComment() != null && !picItem.getComment().isEmpty()))) {
            comment.setVisibility(View.VISIBLE);
            comment.setText(picItem.getComment() != null ? picItem.getComment() : "");
        } else {
            comment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_photo_edit_iv:
                onEditClick();
                break;
            case R.id.fr_photo_save:
                sendEditCommentRequest();
                break;
            default:
                break;
        }

    }

    private void onEditClick() {
        comment.requestFocus();
        // Selecting the whole text lets the first keystroke replace the old comment.
        comment.setSelection(0, comment.getText().toString().length());
        AppUtils.showKeyboard(host, comment);
        comment.setHint(""); // hide hint
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        AppUtils.hideKeyboard(host, comment);
        comment.setHint(host.getString(R.string.photo_comment_hint)); // show hint
        photo.requestFocus();
        return true;
    }

    @Override
    protected View createActionBar() {
        // Runs before the view is created, so the arguments are read here to know which menu to
        // build.
        getExtra();
        View menu = View.inflate(host, R.layout.action_bar_profile, null);
        abTitle = (CheckedTextView) menu.findViewById(R.id.title);
        menu.findViewById(R.id.status).setVisibility(View.GONE);
        // The profile bar layout is reused with its status view and title drawables removed; the
        // real title is set later in setData.
        abTitle.setCompoundDrawables(null, null, null, null);
        abTitle.setText("");

        menuBtn = menu.findViewById(R.id.menu_btn);
        // Three menus: public when there is no album id and the picture is neither private nor
        // hardcore, album when an album id is present, short otherwise. Without picInfo no popup
        // or click listener is attached.
        if (picInfo != null) {
            if (picInfo.albumId.isEmpty() && !picInfo.isPrivate && !picInfo.isHardcore) {
                popup = new MyPopupWindow(host, menuBtn, R.array.photos_public_popup_items);
            } else if (!picInfo.albumId.isEmpty()) {
                popup = new MyPopupWindow(host, menuBtn, R.array.photos_album_popup_items);
            } else {
                popup = new MyPopupWindow(host, menuBtn, R.array.photos_short_popup_items);
            }
            popup.setOnPopupItemSelectedListener(popupCallback);
            menuBtn.setOnClickListener(menuListener);
        }

        menu.findViewById(R.id.back_btn).setOnClickListener(host);
        menu.findViewById(R.id.logo_image).setOnClickListener(host);
        return menu;
    }

    @Override
    protected void setActionBar() {
        // The bar is installed only once a photo number is known, so without that argument the
        // host bar is left untouched.
        if (photoNumber != null) {
            super.setActionBar();
        }
    }

    private View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup.show();
        }
    };

    private MyPopupWindow.OnPopupItemSelectedListener popupCallback
            = new MyPopupWindow.OnPopupItemSelectedListener() {

        @Override
        public void onItemSelected(int pos) {
            // Positions follow the items of whichever array createActionBar chose; position 1 uses
            // the same public test as there to pick avatar for the public menu and thumbnail for
            // the others.
            switch (pos) {
                case 0: // delete
                    sendDeleteRequest();
                    break;
                case 1: // avatar for public photos, thumbnail otherwise
                    if (picInfo.albumId.isEmpty() && !picInfo.isPrivate && !picInfo.isHardcore) {
                        sendAvatarRequest();
                    } else {
                        sendThumbnailRequest();
                    }
                    break;
                case 2: // avatar
                    sendAvatarRequest();
                    break;
            }
        }
    };

    private void sendDeleteRequest() {
        RequestManager rm = RequestManager.getInstance();
        // The private and hardcore flags are sent along with the picture id.
        rm.deletePicture(host, picItem.getId(), picInfo.isPrivate, picInfo.isHardcore,
                new DeleteHandler(host, host));
    }

    private class DeleteHandler extends ImagesHandler {
        public DeleteHandler(Activity context, IWaiting waiting) {
            super(context, waiting);
        }

        @Override
        protected void onSuccess(Response response) {
            // After a successful delete the screen leaves through the host's back handling, so the
            // deleted picture is no longer shown.
            host.onBackPressed();
        }
    }

    private void sendThumbnailRequest() {
        RequestManager rm = RequestManager.getInstance();
        // The album id from picInfo names the album whose thumbnail is set.
        rm.setThumbnail(host, picInfo.albumId, picItem.getId(), new SetThumbHandler(host, host));
    }

    private class SetThumbHandler extends GsonResponseHandler<Response> {

        public SetThumbHandler(Activity context, IWaiting waiting) {
            super(context, Response.class, waiting);
        }

        @Override
        protected void onSuccess(Response response) {
        }
    }

    private void sendAvatarRequest() {
        // An unconfirmed picture is refused locally with a toast and no request is sent.
        if (!picItem.isConfirmed()) {
            AppUtils.showLongToast(host, host.getString(R.string.not_approved));
        } else {
            RequestManager rm = RequestManager.getInstance();
            AvatarHandler handler = new AvatarHandler(host, picItem);
            rm.setAvatar(host, picItem, handler);
        }
    }

    private void sendEditCommentRequest() {
        RequestManager rm = RequestManager.getInstance();
        CommentHandler handler = new CommentHandler(host, host);
        // The text is captured before the request so onSuccess stores exactly what was sent, even
        // if the field changes meanwhile.
        handler.sentComment = comment.getText().toString();
        // The boolean tells the server whether the picture is in an album, derived from a
        // non-empty album id.
        rm.setPictureComment(host, picItem.getId(), !picInfo.albumId.isEmpty(),
                handler.sentComment, handler);
    }

    private class AvatarHandler extends SetAvatarHandler {
        /**
         * Keeps the picture the request was made for; it shadows the fragment's field of the same
         * name.
         */
        AlbumPicItem picItem;

        public AvatarHandler(Activity activity, AlbumPicItem picItem) {
            super(activity, host);
            this.picItem = picItem;
        }

        @Override
        protected void onSuccess(Response response) {
            MyProfile myProfile = PrefUtils.getMyProfile(host);
            // On success the cached profile gets this picture's url as its avatar and is saved,
            // then a broadcast with that action and a type extra of 1 is sent for any receiver
            // registered on it.
            myProfile.setAvatar_url(picItem.getImage_url());
            PrefUtils.saveMyProfile(host, myProfile);
            Intent intent = new Intent("main_activity_broadcast_action");
            intent.putExtra("broadcast_type_action", 1);
            host.sendBroadcast(intent);
        }
    }

    private class CommentHandler extends GsonResponseHandler<Response> {
        String sentComment;
        /**
         * Initialized when the handler is constructed, so the comment is stored on the picture
         * that was shown at send time.
         */
        private final AlbumPicItem picture = picItem;

        public CommentHandler(Activity context, IWaiting waiting) {
            super(context, Response.class, waiting);
        }

        @Override
        protected void onSuccess(Response response) {
            picture.setComment(sentComment);
        }
    }

    @Override
    protected int getTitle() {
        return R.string.title_photo_view;
    }

    public void setViewPager(MyViewPager myViewPager) {
        pager = myViewPager;
    }
}
