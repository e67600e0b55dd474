/*
 * Lets the user pick a picture from the gallery or take one with the camera, previews it, and
 * passes the confirmed result to a subclass for upload. Gallery URIs are scaled off the UI thread
 * by ScaleTask. Camera shots are saved and thumbnailed through the utils field, which must be
 * non-null before a camera result arrives. Both paths end in showConfirmDialog. Confirming there
 * calls sendAddPicRequest with the dialog's image bytes and comment, plus a name taken from the
 * stored image path. Subclasses supply the upload request and the broadcast action.
 */
package net.lanbelix.ui.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import net.lanbelix.R;
import net.lanbelix.ui.fragment.MainFragment;
import net.lanbelix.ui.widget.DialogPhotoPreview;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.TakePhotoUtils;

public abstract class GetPhotoFragment extends MainFragment {
    public static final int AVATAR_FROM_CAMERA = 1;
    public static final int AVATAR_FROM_GALLERY = 2;
    public static final int ALBUM_PHOTO_FROM_CAMERA = 3;
    public static final int ALBUM_PHOTO_FROM_GALLERY = 4;

    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    public static final String DATA_FROM_GALLERY = "data_from_gallery";
    public static final String AVATAR_UPLOAD_ACTION = "avatar_upload_action";
    public static final String PHOTO_UPLOAD_ACTION = "photo_upload_action";

    public static final String PHOTO_UPLOAD_FROM_GALLERY = "photo_upload_from_gallery";

    protected int requestCode;
    protected TakePhotoUtils utils;

    protected abstract String getBroadcastAction();

    protected abstract void sendAddPicRequest(String imageBytes, String comment, String picName);

    /**
     * Any result other than RESULT_OK, including a cancelled pick, shows the generic error toast.
     */
    public void onTakeResultFromGallery(Uri data, int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            AppUtils.showLongToast(getActivity(), R.string.unknown_error);
        } else {
            new ScaleTask().execute(data);
        }
    }

    public void onTakeResultFromCamera(Intent data, int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            AppUtils.showLongToast(getActivity(), R.string.unknown_error);
        } else if (!AppUtils.isMediaStorageMounted()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            host.startActivityForResult(intent, AVATAR_FROM_GALLERY);
        } else {
            Bitmap photo;
            try {
                photo = utils.savePhotoAndGetThumbnail();
            } catch (OutOfMemoryError ex) {
                System.gc();
                AppUtils.showLongToast(getActivity(), R.string.out_of_memory_error);
                return;
            }

            // A null thumbnail gets the same out-of-memory message as the caught error.
            if (photo != null) {
                showConfirmDialog(photo);
                System.gc();
            } else {
                System.gc();
                AppUtils.showLongToast(getActivity(), R.string.out_of_memory_error);
            }
        }
    }

    private void showConfirmDialog(Bitmap scaled) {
        DialogPhotoPreview dialog = new DialogPhotoPreview(getActivity(), scaled, new ConfirmCallback());
        dialog.show();
    }

    private void onConfirmClick(String imageBytes, String comment) {
        String picName = getPicName();
        sendAddPicRequest(imageBytes, comment, picName);
    }

    /**
     * Keeps only the text after the last slash of the saved path: "/sdcard/pics/a.jpg" gives pos
     * 12 and "a.jpg". A path with no slash gives pos -1 and is returned whole.
     */
    private String getPicName() {
        String fileName = AppUtils.getSharedPrefString(getActivity(), "pref_image_name");
        int pos = fileName.lastIndexOf("/");
        return fileName.substring(pos + 1, fileName.length());
    }

    class ScaleTask extends AsyncTask<Uri, Void, Bitmap> {

        public ScaleTask() {
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            return TakePhotoUtils.getInstance(host).scalePhoto(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The fragment may have been detached while scaling ran, so neither a toast nor a
            // dialog is shown then.
            if (getActivity() == null) {
                return;
            }
            if (result == null) {
                AppUtils.showLongToast(host, R.string.scale_failed);
            } else {
                showConfirmDialog(result);
            }
        }
    }

    /**
     * Passes the dialog's confirm event to the outer fragment's private onConfirmClick.
     */
    private class ConfirmCallback implements DialogPhotoPreview.OnItemSelectedListener {

        @Override
        public void onConfirmClick(String imageBytes, String comment) {
            GetPhotoFragment.this.onConfirmClick(imageBytes, comment);
        }
    }
}
