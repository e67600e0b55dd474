/*
 * Shows one photo album as a grid of pictures under a header with the cover, name, photo count,
 * date and privacy labels. For the user's own album it also offers reload, add-picture, delete and
 * edit actions. The arguments give the album and a user id: id 0 selects the own-album requests
 * and shows the menu, and any other id loads that user's album with the menu hidden. Each onStart
 * reloads the pictures; the first response builds the adapter and header, and later responses
 * refresh them in place. Changes go out as local broadcasts and by flagging the profile fragment,
 * and photos taken or picked come in through a local broadcast receiver registered on attach.
 */
package net.lanbelix.ui.fragment.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.GetAlbumPicturesHandler;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.http.handler.ImagesHandler;
import net.lanbelix.models.object.AdditionalPicInfo;
import net.lanbelix.models.object.AlbumItem;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.object.Photo;
import net.lanbelix.models.responses.GetAlbumPicturesResponse;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.adapter.AlbumPicAdapter;
import net.lanbelix.ui.widget.DialogAddAlbum;
import net.lanbelix.ui.widget.DialogChoosePicSource;
import net.lanbelix.ui.widget.HeaderGridView;
import net.lanbelix.ui.widget.MyPopupWindow;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.ImageUtils;
import net.lanbelix.utils.TakePhotoUtils;

/**
 * Grid item clicks come to this fragment itself, which addHeader sets as the grid's listener.
 */
public class AlbumFragment extends GetPhotoFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the serializable AlbumItem read in onCreateView; initUI dereferences the
     * album, so the argument must be present.
     */
    public static final String EXTRA_ALBUM = "extra_album";
    /**
     * Argument key for the album owner's id; a missing value reads as 0, which selects the current
     * user's own album everywhere below.
     */
    public static final String EXTRA_USER_ID = "extra_user_id";
    private CheckedTextView abTitle;
    private HeaderGridView gridView;
    private AlbumPicAdapter adapter;
    private ProgressBar progress;
    private ImageView cover;
    private AlbumItem album;
    private BroadcastReceiver photoReceiver;
    /**
     * Assigned only in createActionBar, and setMenuVisible dereferences it, so the action bar must
     * be built before onCreateView reaches setMenuVisible.
     */
    protected View menuBtn;
    private int userId;
    /**
     * This and albumNameView belong to the grid header and stay null until the first album
     * response builds it.
     */
    private TextView photoCountView;
    private TextView albumNameView;
    private MyPopupWindow popup;
    private View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup.show();
        }
    };
    private MyPopupWindow.OnPopupItemSelectedListener popupCallback = new MyPopupWindow.OnPopupItemSelectedListener() {
        @Override
        public void onItemSelected(int pos) {
            // Positions follow the order of R.array.albums_popup_items: 0 reloads, 1 adds a
            // picture, 2 deletes the album, 3 edits it.
            switch (pos) {
                case 0:
                    getAlbums();
                    break;
                case 1:
                    showChooseSourceDialog();
                    break;
                case 2:
                    showConfirmDeleteDialog();
                    break;
                case 3:
                    showEditAlbumDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering on attach, before any view exists, lets photo results delivered by broadcast
        // reach the fragment while it is attached; onDetach removes the receiver again.
        initPhotoEditReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_album_view, null);

        // The activity must be a MainActivity, since its fragment lookup, photo viewer, back
        // handling and click listener are used below.
        host = (MainActivity) getActivity();
        album = (AlbumItem) getArguments().getSerializable(EXTRA_ALBUM);
        userId = getArguments().getInt(EXTRA_USER_ID, 0);

        utils = TakePhotoUtils.getInstance(host);
        // Cleared for every new view, so the first response after recreation builds a fresh
        // adapter and adds the header to the new grid instead of refreshing the old one.
        adapter = null;

        initUI(rootView);
        setMenuVisible();

        return rootView;
    }

    private void setMenuVisible() {
        // Only the own album, userId 0, shows the action menu.
        menuBtn.setVisibility(userId == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pictures are fetched again each time the fragment starts, not only on first creation.
        getAlbums();
        enablePan(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterReceiver();
        // Detaching drops ADJUST_PAN but keeps STATE_VISIBLE rather than restoring whatever mode
        // the window had before.
        enablePan(false);
    }

    private void unregisterReceiver() {
        // Any exception from unregistering is dropped, so this can run before the receiver was
        // ever registered without failing.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(photoReceiver);
        } catch (Exception exp) {
        }
    }

    private void enablePan(boolean enable) {
        int mode = enable ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN :
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

        Window screen = host.getWindow();
        screen.setSoftInputMode(mode);
    }

    private void initPhotoEditReceiver() {
        // The receiver is built once and reused, so repeated attaches keep the same instance.
        if (photoReceiver == null) {
            photoReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Extras are read without null checks, so a broadcast on this action must
                    // carry the upload flag, the request code and, for gallery results, the URI
                    // string.
                    if (getBroadcastAction().equals(intent.getAction())) {
                        boolean isFromGallery = intent.getExtras().getBoolean("photo_upload_from_gallery");
                        // The request code goes into the inherited field before either result
                        // method runs.
                        requestCode = intent.getExtras().getInt("extra_request_code");
                        if (isFromGallery) {
                            Uri data = Uri.parse(intent.getExtras().getString("data_from_gallery"));
                            // Both branches pass RESULT_OK; the broadcast itself stands for a
                            // successful pick.
                            onTakeResultFromGallery(data, Activity.RESULT_OK);
                        } else {
                            onTakeResultFromCamera(intent, Activity.RESULT_OK);
                        }
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter(getBroadcastAction());

        // Removing the receiver first keeps a second attach from registering it twice.
        unregisterReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(photoReceiver, filter);
    }

    private void getAlbums() {
        if (userId != 0){
            sendGetUserAlbumPicRequest();
        }else {
            sendGetMyAlbumPicRequest();
        }
    }

    @Override
    protected View createActionBar() {
        View menu = View.inflate(host, R.layout.action_bar_profile, null);

        abTitle = (CheckedTextView) menu.findViewById(R.id.title);

        abTitle.setCompoundDrawables(null, null, null, null);
        menu.findViewById(R.id.status).setVisibility(View.GONE);

        menuBtn = menu.findViewById(R.id.menu_btn);
        // Popup entries come from R.array.albums_popup_items, and their order must match the
        // positions handled in popupCallback.
        popup = new MyPopupWindow(host, menuBtn, R.array.albums_popup_items);
        popup.setOnPopupItemSelectedListener(popupCallback);
        menuBtn.setOnClickListener(menuListener);

        // Back and logo clicks go to the host activity, which acts as the View.OnClickListener.
        menu.findViewById(R.id.back_btn).setOnClickListener(host);
        menu.findViewById(R.id.logo_image).setOnClickListener(host);

        return menu;
    }

    private void initUI(View rootView) {

        // Relies on abTitle from createActionBar and the album from the arguments.
        abTitle.setText(album.getText());
        gridView = (HeaderGridView) rootView.findViewById(R.id.fr_album_view_grid);
    }

    private void initAdapter(String coverUrl, AlbumPicItem[] pics) {
        // The third argument is true only for the own album.
        adapter = new AlbumPicAdapter(host, pics, userId == 0);
        // The header is added only here, so the grid gets it once, on the first load for this
        // view.
        addHeader(coverUrl, pics.length);
        gridView.setAdapter(adapter);
    }

    private void addHeader(String coverUrl, int photoCount) {
        View headerView = ((LayoutInflater) host.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.item_album, null);
        cover = (ImageView) headerView.findViewById(R.id.item_album_cover_iv);
        ViewGroup.LayoutParams params = cover.getLayoutParams();
        // The cover's height is set to the display width in pixels, e.g. 1080 tall on a
        // 1080-pixel-wide screen.
        params.height = getResources().getDisplayMetrics().widthPixels;
        cover.setLayoutParams(params);

        albumNameView = (TextView) headerView.findViewById(R.id.item_album_name_tv);
        albumNameView.setText(album.getText());
        photoCountView = (TextView) headerView.findViewById(R.id.item_album_count_tv);
        setAlbumDescription(photoCount);

        // The old bitmap is cleared and the progress view looked up before loadCover, which passes
        // both to the download.
        cover.setImageBitmap(null);
        progress = (ProgressBar) headerView.findViewById(R.id.waiting);
        loadCover(coverUrl);

        gridView.addHeaderView(headerView);
        gridView.setOnItemClickListener(this);
    }

    private void setAlbumDescription(int photoCount) {
        photoCountView.setText(getAlbumInfo(photoCount));
    }

    private String getAlbumInfo(int photosCount) {
        String result;
        // Chooses the string form by count: 0 uses zero_photo, 1 uses one_photo, and any other
        // count, such as 5, uses two_photo; each is formatted with the count.
        if (photosCount == 0) {
            result = String.format(Locale.US, host.getString(R.string.zero_photo), photosCount);
        } else if (photosCount == 1) {
            result = String.format(Locale.US, host.getString(R.string.one_photo), photosCount);
        } else {
            result = String.format(Locale.US, host.getString(R.string.two_photo), photosCount);
        }
        // The date is appended only when present and non-empty, converted from the 'yyyy-MM-dd
        // HH:mm:ss' form to 'dd.MM.yyyy'.
        if (album.getLast_updated() != null && !album.getLast_updated().isEmpty()) {
            result += getString(R.string.center_dot) + // Разделитель
                    AppUtils.getStringDateFromString(
                            album.getLast_updated(),
                            "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy");
        }

        // Either the private or the public label is always appended after a dot separator; for
        // hardcore albums the 18+ mark follows after a plain space.
        if (album.isPrivate()) {
            result += getString(R.string.center_dot) + getString(R.string.private_label);
        } else {
            result += getString(R.string.center_dot) + getString(R.string.photo_public);
        }

        if (album.isHardcore()) {
            result += " " + getString(R.string.eightteen_plus);
        }
        return result;
    }

    private void loadCover(String url) {
        if (url != null && !url.isEmpty()) {
            // Every backslash is removed from the URL before download; a null or empty URL only
            // clears the cover.
            ImageUtils.downloadPhoto(host, cover, progress, url.replace("\\", ""));
        } else {
            cover.setImageBitmap(null);
        }
    }

    private void showConfirmDeleteDialog(){
        // The message is formatted with the photo count, as a string, followed by the album name.
        AlertDialog alertDialog = new AlertDialog.Builder(host)
                .setTitle(host.getString(R.string.delete_album))
                .setMessage(String.format(Locale.US,
                        host.getString(R.string.delete_album_message),
                        String.valueOf(album.getPhotosCount()), album.getText()))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendDeleteAlbumRequest();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        alertDialog.show();
    }

    /**
     * Renames the album or changes its flags, in the dialog that creates albums, filled with this
     * one.
     */
    private void showEditAlbumDialog() {
        DialogAddAlbum dialog = new DialogAddAlbum(host, album, new DialogAddAlbum.OnItemSelectedListener() {
            @Override
            public void onSaveClick(String albumName, boolean isPrivate, boolean isHardcore) {
                sendUpdateAlbumRequest(albumName, isPrivate, isHardcore);
            }
        });
        dialog.show();
    }

    private void showChooseSourceDialog() {
        DialogChoosePicSource dialogChooser = new DialogChoosePicSource(host,
                new DialogChoosePicSource.OnItemSelectedListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0://с камеры
                                // Request codes 3 and 4 tell camera and gallery results apart.
                                utils.launchCamera(getActivity(), 3);
                                getActivity().closeContextMenu();
                                break;
                            case 1://из галереи
                                utils.launchGallery(getActivity(), 4);
                                getActivity().closeContextMenu();
                                break;
                            default:
                                break;
                        }
                    }
                });
        dialogChooser.show();
    }

    private void sendGetMyAlbumPicRequest(){
        RequestManager rm = RequestManager.getInstance();
        // The host serves as both the activity and the waiting indicator for the handler.
        rm.getMyAlbumPic(host, album.getId(), new AlbumHandler(host, host));
    }

    private void sendGetUserAlbumPicRequest(){
        RequestManager rm = RequestManager.getInstance();
        rm.getUserAlbumPic(host, album.getId(), userId, new AlbumHandler(host, host));
    }

    private void updateAlbums() {
        // Builds the profile fragment's tag: 'user_profile_tag' for the own profile, or with the
        // id appended, e.g. 'user_profile_tag42' for userId 42. The fragment under that tag must
        // exist, since it is cast and flagged for an update without a check.
        String tag = "user_profile_tag" + (userId == 0? "" :  userId);

        ((UserProfileFragment) host.getFragmentByTag(tag)).setUpdateRequired(true);
    }

    private void sendDeleteAlbumRequest(){
        RequestManager rm = RequestManager.getInstance();
        rm.deleteMyAlbum(host, album.getId(), new GsonResponseHandler<Response>(host, Response.class, host) {
            @Override
            protected void onSuccess(Response response) {
                // Listeners for 'action_update_album' are told, the profile is flagged, and the
                // fragment then leaves through the back action because the album no longer exists.
                Intent broadcastIntent = new Intent("action_update_album");
                LocalBroadcastManager.getInstance(host).sendBroadcast(broadcastIntent);
                updateAlbums();
                host.onBackPressed();
            }
        });
    }

    private void sendUpdateAlbumRequest(final String name, final boolean isPrivate, final boolean isHardcore) {
        RequestManager rm = RequestManager.getInstance();
        rm.updateMyAlbum(host, album.getId(), name, isPrivate, isHardcore,
                new GsonResponseHandler<Response>(host, Response.class, host) {
            @Override
            protected void onSuccess(Response response) {
                // The header shows the new name and flags; the albums grid and the profile are
                // told, as after a deletion.
                album.setText(name);
                album.setPrivate(isPrivate);
                album.setHardcore(isHardcore);
                abTitle.setText(name);
                // The header views exist only after the first load, so they are updated only once
                // the adapter is built, and the photo count comes from the adapter.
                if (adapter != null) {
                    albumNameView.setText(name);
                    setAlbumDescription(adapter.getCount());
                }
                Intent broadcastIntent = new Intent("action_update_album");
                LocalBroadcastManager.getInstance(host).sendBroadcast(broadcastIntent);
                updateAlbums();
            }
        });
    }

    @Override
    public void sendAddPicRequest(String base64String, String comment, String fileName) {
        RequestManager rm = RequestManager.getInstance();
        AddPhotoHandler handler = new AddPhotoHandler();
        // New photos take the album's privacy and hardcore flags.
        Photo photo = new Photo(base64String, fileName, album.isPrivate(), album.isHardcore());
        photo.setText(comment);
        // Sent as a one-element array; the album reloads when AddPhotoHandler reports success.
        rm.addMyPictures(album.getId(), host, new Photo[] {photo}, handler);
        // The profile is flagged right away, without waiting for the upload result.
        updateAlbums();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The first positions, as many as the grid has columns, are treated as the header row and
        // subtracted. With 3 columns, position 3 opens picture 0, and positions 0 to 2 open
        // nothing.
        int i = position - getResources().getInteger(R.integer.photo_view_grid_column);

        if (i >= 0) {

            AdditionalPicInfo picInfo = new AdditionalPicInfo(userId == 0, album.isPrivate(), album.isHardcore(), album.getId());
            host.showPhotoViewer(adapter.getItems() , picInfo, i);
        }

    }

    @Override
    protected String getBroadcastAction() {
        // This one action string serves both the receiver's filter and its check in onReceive.
        return "photo_upload_action";
    }

    /**
     * Handles the picture list response for both the own album and another user's album.
     */
    private class AlbumHandler extends GetAlbumPicturesHandler {

        private AlbumHandler(Activity context, IWaiting waiting) {
            super(context, waiting);
        }

        @Override
        protected void onSuccess(GetAlbumPicturesResponse response) {

            if (adapter == null) {
                initAdapter(response.getAlbumImageUrl(), response.getResult());
            } else {
                adapter.notifyDataSetChanged(response.getResult());
                loadCover(response.getAlbumImageUrl());
                setAlbumDescription(response.getResult().length);
            }
            // Runs after both branches, so the stored count follows every load.
            sendAddPhotoEvent(response.getResult().length);
        }

        private void sendAddPhotoEvent(int photosLength){
            if (album == null)return;

            int oldCount = album.getPhotosCount();
            // Broadcasts only when the count changed. The album's count is updated first so the
            // extra carries the new value: 4 stored and 5 loaded sends an album with 5.
            if (oldCount != photosLength){
                album.setPhotosCount(photosLength);

                Intent intent = new Intent("action_add_photo");
                intent.putExtra("extra_photo_album", album);
                LocalBroadcastManager.getInstance(host).sendBroadcast(intent);
            }
        }
    }

    private class AddPhotoHandler extends ImagesHandler {

        public AddPhotoHandler() {
            super(host, host);
        }

        @Override
        protected void onSuccess(Response response) {
            // The parent handler runs first; the reload then brings the new picture into the grid
            // and the header count.
            super.onSuccess(response);
            getAlbums();
        }
    }

}
