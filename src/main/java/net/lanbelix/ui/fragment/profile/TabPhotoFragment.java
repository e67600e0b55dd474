/*
 * Shows a profile's photo tab with a public album and, when access is allowed, a private album,
 * each in a horizontal strip with a count and an empty hint. The album data is fetched on resume
 * and cached in response, and is fetched again only when isUpdateRequired is set. On the own
 * profile, tapping the first tile opens a camera-or-gallery context menu. The activity result is
 * stored in static fields and handled on the next onResume, where it is scaled off the main
 * thread, previewed in a dialog and uploaded, after which the albums are reloaded.
 */
package net.lanbelix.ui.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.GetMyPicturesHandler;
import net.lanbelix.http.handler.ImagesHandler;
import net.lanbelix.models.object.AdditionalPicInfo;
import net.lanbelix.models.object.AlbumPicItem;
import net.lanbelix.models.object.Photo;
import net.lanbelix.models.responses.MyPictures;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.adapter.HorizontalImageAdapter;
import net.lanbelix.ui.scrolltab.NotifyingScrollView;
import net.lanbelix.ui.scrolltab.ScrollTabHolderFragment;
import net.lanbelix.ui.widget.DialogPhotoPreview;
import net.lanbelix.ui.widget.HorizontalView;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.TakePhotoUtils;

public class TabPhotoFragment extends ScrollTabHolderFragment implements AdapterView.OnItemClickListener {

	private static final boolean IS_PORNO_ALLOWED = false;

	private static TabPhotoFragment instance;
	/**
	 * Static, so the album picked in onItemClick is still known after the camera or gallery round
	 * trip; it becomes the uploaded photo's private flag.
	 */
	private static boolean isPrivate;
	/**
	 * These three are static so an activity result stored by onActivityResult survives until
	 * onResume handles it, even on a recreated fragment.
	 */
	private static int requestCode;
	private static int resultCode;
	private static Intent data;

	private UserProfile userProfile;
	private TakePhotoUtils tpu;
	private MyPictures response;
	/**
	 * Starts true, so the first resume always fetches; it is cleared after each request is sent
	 * and set again by setUpdateRequired or a successful upload.
	 */
	boolean isUpdateRequired = true;

	private final static int CAMERA_REQUEST_CODE = 11;
	private final static int GALLERY_REQUEST_CODE = 12;
	private final static int FROM_CAMERA_FRONT = 0;
	private final static int FROM_GALLERY_FRONT = 1;

	public static Fragment getInstance(int position, UserProfile userProfile, boolean isNewInstanceRequired) {
		if (instance == null || isNewInstanceRequired) {
			instance = new TabPhotoFragment();
			Bundle b = new Bundle();
			b.putInt("position", position);
			instance.setArguments(b);
			b.putSerializable("userProfile", userProfile);
		}
		return instance;
	}

	private ImageView addPhotoHint;
	private MainActivity host;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_tab_photo, null);
		userProfile = (UserProfile) getArguments().getSerializable("userProfile");

		addPhotoHint = (ImageView) rootView.findViewById(R.id.context_menu_hint);

		mScrollView = (NotifyingScrollView) rootView.findViewById(R.id.scrollview);
		mScrollView.setOnScrollChangedListener(this);

		// Cast to MainActivity because showPhotoViewer and closeContextMenu are called on it.
		host = (MainActivity) getActivity();

		// Needed so addPhotoHint.showContextMenu() in onItemClick raises this fragment's camera
		// and gallery menu.
		registerForContextMenu(addPhotoHint);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		tpu = TakePhotoUtils.getInstance(host);
		// RESULT_OK is handled once: onPhotoChosen resets resultCode to 0, so the next resume
		// loads the photos instead.
		if (resultCode == Activity.RESULT_OK) {
			onPhotoChosen(requestCode, resultCode, data);
		} else {
			sendPhotoRequest();
		}
	}

	public void onWakeUp() {
		sendPhotoRequest();
	}

	private void initUI(MyPictures response) {
		View publicRootView = rootView.findViewById(R.id.fr_tab_photo_public_include);
		View privateRootView = rootView.findViewById(R.id.fr_tab_photo_private_include);

		initAlbum(response.getResults().getPublicAlbum(), R.string.photo_public, false, false, publicRootView);
		// Only another user's profile can hide the private album; the own profile always shows it.
		if (userProfile != null && !userProfile.isPrivate_pictures_access_allowed()) {
			privateRootView.setVisibility(View.GONE);
		} else {
			privateRootView.setVisibility(View.VISIBLE);
			initAlbum(response.getResults().getPrivateAlbum(), R.string.photo_private, true, false, privateRootView);
		}
	}

	/**
	 * Used for both albums despite the parameter name. The shown list is a copy of the array, and
	 * the hardcore branch swaps in an empty list with a "too hot" message only for a non-empty
	 * public album of another user.
	 */
	private void initAlbum(AlbumPicItem[] album, int stringRes, boolean isPrivate, boolean isHardcore, View publicRootView) {
		HorizontalView gallery = (HorizontalView) publicRootView.findViewById(R.id.fr_tab_photo_public_hv);
		TextView emptyPublicView = (TextView) publicRootView.findViewById(R.id.empty);
		List<AlbumPicItem> data = new ArrayList<AlbumPicItem>(Arrays.asList(album));
		if (isHardcore && !isPrivate && album.length > 0 && userProfile != null && !IS_PORNO_ALLOWED) {
			data = new ArrayList<AlbumPicItem>();
			emptyPublicView.setText(R.string.content_to_hot);
		}
		HorizontalImageAdapter publicHorizontalAdapter = new HorizontalImageAdapter(host, data, isPrivate, isHardcore, userProfile == null);
		gallery.setAdapter(publicHorizontalAdapter);
		setEmptyView(data, emptyPublicView);

		TextView countPublic = (TextView) publicRootView.findViewById(R.id.fr_tab_photo_public_count_tv);
		// Picks the plural string by the full album size, not the filtered list; for 5 photos the
		// two_photo format gets 5.
		if (album.length == 0) {
			countPublic.setText(String.format(Locale.US, host.getString(R.string.zero_photo), album.length));
		}
		if (album.length == 1) {
			countPublic.setText(String.format(Locale.US, host.getString(R.string.one_photo), album.length));
		}
		if (album.length >= 2) {
			countPublic.setText(String.format(Locale.US, host.getString(R.string.two_photo), album.length));
		}

		TextView titlePublic = (TextView) publicRootView.findViewById(R.id.fr_tab_photo_public_title_tv);
		titlePublic.setText(host.getString(stringRes));

		gallery.setOnItemClickListener(this);
	}

	private void setEmptyView(List<AlbumPicItem> data, TextView emptyView) {

		if (data == null || data.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	private void sendPhotoRequest() {
		// Skipped when detached, as the request needs an activity context.
		if (getActivity() != null) {
			if (isUpdateRequired || response == null) {
				if (userProfile == null) {
					sendGetMyPhotosRequest();
				} else {
					sendGetUserPhotosRequest();
				}
				isUpdateRequired = false;
			} else {
				initUI(response);
			}
		}
	}

	private void sendGetMyPhotosRequest() {
		RequestManager rm = RequestManager.getInstance();
		PhotoHandler handler = new PhotoHandler();
		rm.getMyPictures(getActivity(), handler);
	}

	private void sendGetUserPhotosRequest() {
		RequestManager rm = RequestManager.getInstance();
		PhotoHandler handler = new PhotoHandler();
		rm.getUserPictures(getActivity(), userProfile.getUserId(), handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HorizontalImageAdapter adapter = (HorizontalImageAdapter) parent.getAdapter();
		// On the own profile, tile 0 is the add-photo tile; the album it belongs to is remembered
		// before the menu opens.
		if (userProfile == null && position == 0) {
			isPrivate = adapter.isPrivate();

			addPhotoHint.showContextMenu();
		} else {
			showPhoto(position, adapter);
		}
	}

	private void showPhoto(int position, HorizontalImageAdapter adapter) {
		AdditionalPicInfo picInfo = new AdditionalPicInfo(userProfile == null, adapter.isPrivate(), adapter.isHardcore(), "");
		ArrayList<AlbumPicItem> items = adapter.getItems();
		// A first item with a null id is the add-photo tile; it is dropped and the index shifted,
		// so a tap at 3 opens photo 2 of the trimmed list.
		if (items.get(0).getId() == null) {
			items = new ArrayList<AlbumPicItem>(items.subList(1, items.size()));
			position = position - 1;
		}
		host.showPhotoViewer(items, picInfo, position);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The order argument, 0 or 1, is what onContextItemSelected switches on, matching
		// FROM_CAMERA_FRONT and FROM_GALLERY_FRONT.
		menu.add(0, 0, 0, host.getString(R.string.photo_from_camera));
		menu.add(0, 1, 1, host.getString(R.string.photo_from_gallery));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getOrder()) {
		case FROM_CAMERA_FRONT:
			tpu.launchCamera(host, CAMERA_REQUEST_CODE);
			break;
		case FROM_GALLERY_FRONT:
			tpu.launchGallery(host, GALLERY_REQUEST_CODE);
			break;
		default:
			super.onContextItemSelected(item);
			break;
		}
		host.closeContextMenu();
		// Returns true for every item, including ones passed to the superclass.
		return true;
	}

	// The result is kept and handled in onResume
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TabPhotoFragment.requestCode = requestCode;
		TabPhotoFragment.resultCode = resultCode;
		TabPhotoFragment.data = data;
	}

	private void onPhotoChosen(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				onTakeResultFromCamera(resultCode);
				break;
			case GALLERY_REQUEST_CODE:
				onTakeResultFromGallery(data.getData(), resultCode);
				break;
			default:
				break;
			}
		}
		// Clearing the stored result stops the same photo from being handled on a later resume;
		// requestCode is left as it is.
		TabPhotoFragment.data = null;
		TabPhotoFragment.resultCode = 0;
	}

	public void onTakeResultFromGallery(Uri data, int resultCode) {
		if (resultCode != Activity.RESULT_OK) {
			AppUtils.showLongToast(getActivity(), getString(R.string.unknown_error));
		} else {
			new ScaleTask().execute(data);
		}
	}

	public void onTakeResultFromCamera(int resultCode) {
		if (resultCode != Activity.RESULT_OK) {
			AppUtils.showLongToast(getActivity(), getString(R.string.unknown_error));
		} else {
			// If media storage is not mounted, the camera is launched again instead of reading the
			// photo.
			if (!AppUtils.isMediaStorageMounted()) {
				tpu.launchCamera(host, CAMERA_REQUEST_CODE);
				return;
			}

			Bitmap imageBitmap;
			try {
				imageBitmap = tpu.savePhotoAndGetThumbnail();
			} catch (OutOfMemoryError e) {
				System.gc();
				AppUtils.showLongToast(getActivity(), getString(R.string.out_of_memory_error));
				return;
			}
			if (imageBitmap != null) {
				showConfirmDialog(imageBitmap);
				System.gc();
			} else {
				System.gc();
				AppUtils.showLongToast(getActivity(), getString(R.string.out_of_memory_error));
			}
		}
	}

	private void showConfirmDialog(Bitmap bitmap) {
		// Falls back to the given bitmap when scaling returns null.
		Bitmap scaled = tpu.savePhotoAndGetThumbnail(bitmap);
		if (scaled != null) {
			bitmap = scaled;
		}
		DialogPhotoPreview dialog;
		try {
			dialog = new DialogPhotoPreview(host, bitmap, new DialogPhotoPreview.OnItemSelectedListener() {

				@Override
				public void onConfirmClick(String base64String, String comment) {
					String fileName = AppUtils.getSharedPrefString(host, "pref_image_name");
					// Keeps only the part after the last "/": "/sdcard/pics/a.jpg" gives "a.jpg",
					// and a name with no slash stays whole because pos is -1.
					int pos = fileName.lastIndexOf("/");
					fileName = fileName.substring(pos + 1, fileName.length());
					sendAddPicRequest(base64String, comment, fileName);
				}
			});
			dialog.show();
		} catch (Exception e) {
			AppUtils.showLongToast(host, R.string.scale_failed);
		}
	}

	public void sendAddPicRequest(String base64String, String comment, String fileName) {
		RequestManager rm = RequestManager.getInstance();
		AddPhotoHandler handler = new AddPhotoHandler();
		// One photo, private or public by the static flag from the last add-tile tap; the last
		// flag is always false here.
		Photo photo = new Photo(base64String, fileName, isPrivate, false);
		photo.setText(comment);
		rm.addMyPictures(null, host, new Photo[] { photo }, handler);
	}

	private class AddPhotoHandler extends ImagesHandler {

		public AddPhotoHandler() {
			super(host, host);
		}

		@Override
		protected void onSuccess(Response response) {
			super.onSuccess(response);
			// A successful upload forces a fresh fetch, so the new photo appears right away.
			isUpdateRequired = true;
			onWakeUp();
		}
	}

	private class PhotoHandler extends GetMyPicturesHandler {

		public PhotoHandler() {
			super(host, null);
		}

		@Override
		protected void onSuccess(MyPictures response) {
			// Caches the reply so later resumes rebuild the UI without another request.
			TabPhotoFragment.this.response = response;
			initUI(response);
		}

	}

	public void setUpdateRequired(boolean isUpdateRequired) {
		this.isUpdateRequired = isUpdateRequired;
	}

	 class ScaleTask extends AsyncTask<Uri, Void, Bitmap>{

		Bitmap bitmap;
		
		@Override
		protected Bitmap doInBackground(Uri ... params) {
			// Runs on a background thread; onPostExecute then opens the dialog on the main thread,
			// and a null result shows nothing.
			bitmap = TakePhotoUtils.getInstance(host).scalePhoto(params[0]);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if(result != null){
				showConfirmDialog(result);
			}
			super.onPostExecute(result);
		}
	}
}
