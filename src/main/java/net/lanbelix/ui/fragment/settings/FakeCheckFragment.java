/*
 * Lets the user supply two images, a front and a back, each taken with the camera or picked from
 * the gallery, and uploads both as Base64 JPEG strings. Tapping an image opens a context menu
 * whose item IDs double as activity request codes, so onActivityResult can route each result to
 * the right ImageView. Camera results go straight through TakePhotoUtils, while gallery results
 * are decoded on a background ScaleTask. Each loaded thumbnail is kept in bmFront or bmBack, and
 * the save button sends only when both are set. If the cached profile is already checked, the
 * inputs are hidden and a completion message is shown instead.
 */
package net.lanbelix.ui.fragment.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.InputStream;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AddMyPictureHandler;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.TakePhotoUtils;

public class FakeCheckFragment extends BackBarFragment implements View.OnClickListener {

    /**
     * These four codes serve both as context-menu item IDs and as request codes for the launched
     * camera or gallery activity, so they must stay distinct for onActivityResult to tell front
     * from back and camera from gallery.
     */
    private static final int FROM_CAMERA_BACK = 1;
    private static final int FROM_CAMERA_FRONT = 0;
    private static final int FROM_GALLERY_BACK = 3;
    private static final int FROM_GALLERY_FRONT = 2;
    /**
     * Thumbnails recorded by setBitmapLoaded; each stays null until an image loads for that side,
     * and sendFakeCheckRequest refuses to send while either is null.
     */
    private Bitmap bmBack;
    private Bitmap bmFront;
    private Button btnSave;
    /**
     * One waiting dialog shared by the gallery decode task and the Base64 encoding in
     * sendFakeCheckRequest.
     */
    private Dialog pd;
    private ImageView ivBack;
    private ImageView ivFront;

    private TakePhotoUtils tpu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fake_check, null);
        initUi(root);
        return root;
    }

    private void initUi(View root) {
        pd = AppUtils.createWaitingDlg(host);
        ivFront = (ImageView) root.findViewById(R.id.iv_fake_check_front);
        ivBack = (ImageView) root.findViewById(R.id.iv_fake_check_back);
        btnSave = (Button) root.findViewById(R.id.btn_fake_check_save);

        // Registering both images lets onClick open their menus with showContextMenu on a plain
        // tap.
        registerForContextMenu(ivFront);
        registerForContextMenu(ivBack);

        ivFront.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tpu = TakePhotoUtils.getInstance(host);
        // Runs after the views are looked up because it may hide them.
        isAlreadyChecked(root);
    }

    /**
     * When the cached profile reports the check as done, hides both images, the save button and
     * the title, and shows the completion text; otherwise every view keeps its layout visibility.
     */
    private void isAlreadyChecked(View root) {
        MyProfile profile = PrefUtils.getMyProfile(host);
        if (profile.isFakeChecked()) {
            ivFront.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            root.findViewById(R.id.tv_fake_check_title).setVisibility(View.GONE);
            root.findViewById(R.id.tv_fake_check_complete).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fake_check_front:
                ivFront.showContextMenu();
                break;
            case R.id.iv_fake_check_back:
                ivBack.showContextMenu();
                break;
            case R.id.btn_fake_check_save:
                sendFakeCheckRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Any view other than the front image is treated as the back image.
        int cameraCode = (v.getId() == R.id.iv_fake_check_front) ? FROM_CAMERA_FRONT : FROM_CAMERA_BACK;
        int galleryCode = (v.getId() == R.id.iv_fake_check_front) ? FROM_GALLERY_FRONT : FROM_GALLERY_BACK;

        // The order (0 for camera, 1 for gallery) is what onContextItemSelected switches on, while
        // the item ID carries the request code; for example, the back image's gallery entry has
        // order 1 and ID 3.
        menu.add(0, cameraCode, 0, getString(R.string.photo_from_camera));
        menu.add(0, galleryCode, 1, getString(R.string.photo_from_gallery));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The order picks camera or gallery, and the item ID is passed on unchanged as the request
        // code; every branch still closes the menu and reports the item as handled.
        switch (item.getOrder()) {
            case 0:
                tpu.launchCamera(host, item.getItemId());
                break;
            case 1:
                tpu.launchGallery(host, item.getItemId());
                break;
            default:
                super.onContextItemSelected(item);
        }
        host.closeContextMenu();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored, leaving any earlier image and stored bitmap in place.
        // Gallery results need the returned Intent's URI, while camera results read the photo
        // through TakePhotoUtils.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA_FRONT:
                    onTakeResultFromCamera(ivFront);
                    break;
                case FROM_CAMERA_BACK:
                    onTakeResultFromCamera(ivBack);
                    break;
                case FROM_GALLERY_FRONT:
                    onTakeResultFromGallery(data.getData(), ivFront);
                    break;
                case FROM_GALLERY_BACK:
                    onTakeResultFromGallery(data.getData(), ivBack);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getTitle() {
        return R.string.title_fake_check;
    }

    /**
     * If media storage is not mounted, the camera is relaunched with a request code rebuilt from
     * the ImageView's id. If checkMemory fails, only a toast is shown. An OutOfMemoryError while
     * making the thumbnail requests a collection, shows a toast and leaves the image unchanged.
     */
    public void onTakeResultFromCamera(ImageView ivCurrent) {
        if (!AppUtils.isMediaStorageMounted()) {
            tpu.launchCamera(host, (ivCurrent.getId() == R.id.iv_fake_check_front) ? FROM_CAMERA_FRONT : FROM_CAMERA_BACK);
        } else if (!tpu.checkMemory()) {
            AppUtils.showLongToast(host, getString(R.string.out_of_memory_error));
        } else {
            Bitmap iconBitmap;
            try {
                iconBitmap = tpu.savePhotoAndGetThumbnail();
            } catch (OutOfMemoryError e) {
                System.gc();
                AppUtils.showLongToast(host, getString(R.string.out_of_memory_error));
                return;
            }
            setImage(ivCurrent, iconBitmap);
        }
    }

    /**
     * A null thumbnail shows an error toast and leaves both the ImageView and the stored bitmap
     * untouched.
     */
    private void setImage(ImageView ivCurrent, Bitmap iconBitmap) {
        if (iconBitmap != null) {
            ivCurrent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivCurrent.setImageBitmap(iconBitmap);
            setBitmapLoaded(ivCurrent, iconBitmap);
        } else {
            AppUtils.showLongToast(host, getString(R.string.unknown_error));
        }
    }

    /**
     * Views with other ids store nothing.
     */
    private void setBitmapLoaded(ImageView ivCurrent, Bitmap iconBitmap) {
        switch (ivCurrent.getId()) {
            case R.id.iv_fake_check_front:
                bmFront = iconBitmap;
                break;
            case R.id.iv_fake_check_back:
                bmBack = iconBitmap;
                break;
        }
    }

    public void onTakeResultFromGallery(Uri data, ImageView ivCurrent) {
        startScaleTask(data, ivCurrent);
    }

    private void startScaleTask(Uri data, ImageView ivCurrent) {

        new ScaleTask(ivCurrent).execute(data);

    }

    /**
     * Decodes a gallery image off the UI thread, passes it through savePhotoAndGetThumbnail, then
     * shows it. The waiting dialog stays up from onPreExecute until onPostExecute.
     */
    class ScaleTask extends AsyncTask<Uri, Void, Bitmap> {

        ImageView ivCurrent;
        /**
         * The result is kept in this field as well as returned. onPostExecute reads the field,
         * which stays null if decoding or thumbnailing throws.
         */
        Bitmap bitmap;

        public ScaleTask(ImageView ivCurrent) {
            this.ivCurrent = ivCurrent;
        }

        @Override
        protected void onPreExecute() {
            pd.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            InputStream is = null;
            try {
                is = host.getContentResolver().openInputStream(params[0]);
                bitmap = BitmapFactory.decodeStream(is);
                bitmap = tpu.savePhotoAndGetThumbnail(bitmap);
                L.d("bitmap.getHeight() = " + bitmap.getHeight() + ", bitmap.getWidth() = " + bitmap.getWidth());
            } catch (Exception e) {
                L.e(e);
            } catch (OutOfMemoryError e) {
                System.gc();
                L.e(e);
            } finally {
                // The stream is closed in every case, including after a decode failure.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        L.e(e);
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            pd.dismiss();
            setImage(ivCurrent, bitmap);
        }
    }

    private void sendFakeCheckRequest() {
        // Both sides are required; with either missing, the user gets a toast asking to upload.
        if ((bmFront != null) && (bmBack != null)) {
            pd.show();
            // Compressing and encoding two bitmaps runs on a plain thread while the dialog shows.
            // The request is then issued back on the UI thread after the dialog is dismissed.
            new Thread(new Runnable() {
                public void run() {
                    final String base64Front = AppUtils.getBase64String(bmFront, Bitmap.CompressFormat.JPEG);
                    final String base64back = AppUtils.getBase64String(bmBack, Bitmap.CompressFormat.JPEG);
                    host.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            RequestManager rm = RequestManager.getInstance();
                            // The host is passed both as the Activity context and as the IWaiting
                            // indicator the handler constructor takes.
                            FakeHandler handler = new FakeHandler(host, host);
                            rm.settingsFakeCheck(host, base64Front, base64back, handler);
                        }
                    });
                }
            }).start();
        } else {
            AppUtils.showLongToast(host, host.getString(R.string.please_upload));
        }
    }

    /**
     * Overrides only success, to show a saved toast; all other response handling stays with
     * AddMyPictureHandler.
     */
    private class FakeHandler extends AddMyPictureHandler {

        public FakeHandler(Activity context, IWaiting waiting) {
            super(context, waiting);
        }

        @Override
        protected void onSuccess(Response response) {
            AppUtils.showLongToast(host, context.getString(R.string.fake_check_pic_saved));
        }

    }
}
