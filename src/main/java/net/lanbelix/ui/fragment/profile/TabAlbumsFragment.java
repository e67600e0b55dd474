/*
 * Shows a two-column grid of albums, either the user's own when no user profile is passed, or
 * another user's. A static getInstance keeps one shared fragment whose arguments carry the albums
 * and owner, which are read back in onAttach. Adding an album sends a request, refetches the list
 * on success and flags the owning profile fragment for update. Local broadcasts trigger a refetch
 * or a single-album refresh. The grid height is set explicitly from the album count, and setAlbums
 * recomputes it whenever the array is replaced.
 */
package net.lanbelix.ui.fragment.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.GetAlbumsHandler;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.models.object.AlbumItem;
import net.lanbelix.models.responses.ErrorResponse;
import net.lanbelix.models.responses.GetAlbumsResponse;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.adapter.AlbumsAdapter;
import net.lanbelix.ui.scrolltab.NotifyingScrollView;
import net.lanbelix.ui.scrolltab.ScrollTabHolderFragment;
import net.lanbelix.ui.widget.DialogAddAlbum;
import net.lanbelix.utils.L;

import org.apache.http.Header;

public class TabAlbumsFragment extends ScrollTabHolderFragment {

	public static final String EXTRA_ALBUM_ITEM = "extra_photo_album";
	public static final String ACTION_UPDATE_ALBUM = "action_update_album";
	public static final String ACTION_ADD_PHOTO = "action_add_photo";

	/**
	 * One fragment shared by all callers; while it is reused, arguments passed to later
	 * getInstance calls are ignored.
	 */
	private static TabAlbumsFragment instance;

	private MainActivity host;
	private GridView gridView;
	private AlbumsAdapter adapter;
	private AlbumItem[] albums;
	private UserProfile userProfile;

	private BroadcastReceiver albumReceiver;

	/**
	 * Create a new instance of the tab albums fragment
	 * 
	 * @param position
	 *            the index of the selected page
	 * @param albums
	 *            gallery's content
	 * @param userProfile
	 *            owner of the gallery
	 * @param isNewInstanceRequired
	 *            set to {@code true} if you want to get new fragment. Otherwise
	 *            the previously created fragment will be returned if possible
	 * @return the fragment of the tab albums
	 */
	public static Fragment getInstance(int position, AlbumItem[] albums,
			UserProfile userProfile, boolean isNewInstanceRequired) {
		if (instance == null || isNewInstanceRequired) {
			instance = new TabAlbumsFragment();
			Bundle b = new Bundle();
			b.putInt("position", position);
			instance.setArguments(b);
			b.putSerializable("albums", albums);
			b.putSerializable("userProfile", userProfile);
		}
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (MainActivity) getActivity();
		// Albums and owner come only from the arguments; a null userProfile marks the own gallery
		// throughout this class.
		albums = (AlbumItem[]) getArguments().getSerializable("albums");
		userProfile = (UserProfile) getArguments().getSerializable("userProfile");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in onCreateView so the receiver does not outlive the
		// activity.
		unregisterReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_tab_albums, null);
		mScrollView = (NotifyingScrollView) rootView
				.findViewById(R.id.scrollview);
		mScrollView.setOnScrollChangedListener(this);
		// Registered on every view creation; the method unregisters first, so repeated
		// onCreateView calls do not add duplicate registrations.
		initUpdateAlbumReceiver();
		initUI();
		return rootView;
	}

	private void initUI() {
		gridView = (GridView) rootView.findViewById(R.id.fr_albums_grid);
		setGridHeight();
		// The flag tells the adapter this is the own gallery, where an extra add cell comes first
		// and shifts album positions by one.
		adapter = new AlbumsAdapter(getActivity(), albums, userProfile == null);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(2);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// in the own gallery the first cell is the "add album" button
				if (position == 0 && userProfile == null) {
					showAddAlbumPopup();
				} else if (userProfile == null) {
					// Subtracts one because cell 0 is the add button; position 3 opens albums[2].
					showAlbum(albums[position - 1]);
				} else if (albums[position].isHardcore()) {
					showTooHotDlg();
				} else {
					showAlbum(albums[position]);
				}
			}
		});
	}

	/**
	 * The top offset comes from the base class; when it exceeds the computed rows height it is
	 * used instead, so the grid is never shorter than that offset.
	 */
	private void setGridHeight() {
		int height = getGridHeight();
		int topOffset = (int) getTopOffset();
		if (topOffset > height) {
			height = topOffset;
		}
		setGridHeight(height);
	}

	private void setGridHeight(int height) {
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height;
		gridView.setLayoutParams(params);
	}

	private int getGridHeight() {
		int result = 0;
		try {
			// Row count is ceil((n + 1) / 2), counting one extra cell in every case; with 4 albums
			// that is 5 / 2 + 5 % 2 = 3 rows. getDimension already returns pixels, applyDimension
			// in dip multiplies by density and the final division removes it again, so each row is
			// item height plus spacing in pixels. Any exception, such as a null albums array,
			// leaves the height at 0.
			result = (int) (((albums.length + 1) / 2 + (albums.length + 1) % 2) *
					(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					getResources().getDimension(R.dimen.album_item_height), getResources()
					.getDisplayMetrics()) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					getResources().getDimension(R.dimen.grid_item_spacing), getResources()
					.getDisplayMetrics())) / getResources().getDisplayMetrics().density);
		} catch(Exception e) {

		}
		return result;
	}
	
	private void showAddAlbumPopup() {
		final DialogAddAlbum dialog = new DialogAddAlbum(getActivity(),
				null, new DialogAddAlbum.OnItemSelectedListener() {

					@Override
					public void onSaveClick(String albumName,
							boolean isPublic, boolean isHardcore) {
						sendNewAlbumRequest(albumName, isPublic, isHardcore);
						// Runs right after the request is sent, not when it completes, so the
						// profile screen is flagged even if adding fails.
						updateAlbums();
					}
				});
		dialog.show();
	}

	private void updateAlbums() {
		// Own gallery uses the bare tag prefix; another user's appends their id, so the tag must
		// match how the profile fragment was added.
		final String tag = "user_profile_tag" + (userProfile == null ? "" : userProfile.getUserId());
		final UserProfileFragment f = (UserProfileFragment) host
				.getFragmentByTag(tag);
		f.setUpdateRequired(true);
	}

	private void showTooHotDlg() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(host);
		builder.setMessage(R.string.content_to_hot);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showAlbum(AlbumItem album) {
		// User id 0 is passed for the own gallery.
		host.showAlbumFragment(album, userProfile == null ? 0 : userProfile.getUserId());
	}

	private void sendNewAlbumRequest(String albumName, boolean isPrivate,
			boolean isHardcore) {
		RequestManager rm = RequestManager.getInstance();
		rm.addMyAlbum(host, albumName, isPrivate, isHardcore,
				new GsonResponseHandler<Response>(host, Response.class, host) {

					@Override
					protected void onSuccess(Response response) {
						getAlbums();
					}

					@Override
					public void onFailure(int code, Header[] headers,
							byte[] bytes, Throwable throwable) {
						// A 405 response is read as an album limit error: the body is parsed into
						// an ErrorResponse and its message is shown under the limit title. Every
						// other failure goes to the base handler.
						if (code == 405) {
							final String response = new String(bytes);
							L.v(response);
							final ErrorResponse error = getError(response);
							AlertDialog dialog = new AlertDialog.Builder(host)
									.setTitle(host
											.getString(R.string.error_album_limit))
									.setMessage(error.getError())
									.setPositiveButton(
											host.getString(android.R.string.ok),
											null).create();
							dialog.show();
						} else {
							super.onFailure(code, headers, bytes, throwable);
						}
					}

				});
	}

	/**
	 * The owner decides the endpoint: another user's albums by id, otherwise the own albums.
	 */
	private void getAlbums() {
		if (userProfile != null) {
			sendUserAlbumsRequest();
		} else {
			sendMyAlbumsRequest();
		}
	}

	private void sendUserAlbumsRequest() {
		RequestManager rm = RequestManager.getInstance();
		AlbumsHandler handler = new AlbumsHandler(host, host);
		rm.getUsersAlbums(host, userProfile.getUserId(), handler);
	}

	private void sendMyAlbumsRequest() {
		RequestManager rm = RequestManager.getInstance();
		AlbumsHandler handler = new AlbumsHandler(host, host);
		rm.getMyAlbums(host, handler);
	}

	/**
	 * Both fetch paths use this handler, so any successful fetch ends in setAlbums on this
	 * fragment.
	 */
	private class AlbumsHandler extends GetAlbumsHandler {

		public AlbumsHandler(Activity context, IWaiting waiting) {
			super(context, waiting);
		}

		@Override
		protected void onSuccess(GetAlbumsResponse response) {
			setAlbums(response.getResults());
		}
	}

	/**
	 * Shows albums fetched here or by the profile screen. The array is replaced first, so the
	 * height is recomputed from the new count before the adapter is notified.
	 */
	public void setAlbums(AlbumItem[] albums) {
		this.albums = albums;
		// Before the view exists there is no adapter; the array is still stored, and initUI builds
		// the adapter and height from it later.
		if (adapter != null) {
			setGridHeight();
			adapter.notifyDataSetChanged(albums);
		}
	}

	private void initUpdateAlbumReceiver() {
		// The existing receiver is reused, so the unregister call below removes the same object
		// that was registered last time.
		albumReceiver = albumReceiver == null ? new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if (ACTION_UPDATE_ALBUM.equals(action)) {
					getAlbums();
					updateAlbums();
				} else if (ACTION_ADD_PHOTO.equals(action)) {
					final AlbumItem album = (AlbumItem) intent
							.getSerializableExtra(EXTRA_ALBUM_ITEM);
					if (album != null) {
						// Only the single received album is passed to the adapter; the local
						// albums array is left as it is.
						adapter.notifyDataChanged(album);
					}
					updateAlbums();
				}
			}
		} : albumReceiver;

		unregisterReceiver();
		IntentFilter albumFilter = new IntentFilter(ACTION_UPDATE_ALBUM);
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(getActivity());
		manager.registerReceiver(albumReceiver, albumFilter);
		IntentFilter photoFilter = new IntentFilter(ACTION_ADD_PHOTO);
		// The same receiver is registered for both actions, so a single unregister call removes it
		// for both.
		manager.registerReceiver(albumReceiver, photoFilter);
	}

	private void unregisterReceiver() {
		// Any exception is ignored, so this can be called both before registering and on detach.
		try {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(albumReceiver);
		} catch (Exception e) {
		}
	}

}
