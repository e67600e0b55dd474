/*
 * Shows one candidate user to rate, lets the user pick a half-point score on a slider, sends the
 * vote, and then shows the user just rated in a separate panel. The candidate list, the last rated
 * user and that user's score live in the fragment's arguments bundle, so onResume can redraw from
 * it or download a new list when none is stored. A successful vote clears the stored list, fetches
 * a fresh one and moves the rated user into the last-voted panel. Tapping that user's photo
 * fetches their profile and then the footprint list, and only then opens the profile screen.
 */
package net.lanbelix.ui.fragment.voting;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.URLS;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.FootprintsListHandler;
import net.lanbelix.http.handler.UserProfileHandler;
import net.lanbelix.http.handler.UsersHandler;
import net.lanbelix.models.responses.Chat;
import net.lanbelix.models.responses.FootprintListResponse;
import net.lanbelix.models.responses.GetUsersResponse;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.adapter.RoundedTransformation;
import net.lanbelix.ui.fragment.MainFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.ImageUtils;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.RangeUtils;

/**
 * Subclasses supply only isPrivate(), which decides whether the shown candidate should be a
 * hardcore user or not.
 */
public abstract class VotingItemFragment extends MainFragment implements View.OnClickListener {
	
	/**
	 * These keys index the arguments bundle; the votes entry holds the score multiplied by 10, as
	 * sent to the server.
	 */
	private final static String SAVE_USERS_KEY = "votes_users";
	private final static String SAVE_PREVIOUS_USER_KEY = "prev_user";
	private final static String SAVE_VOTES_KEY = "save_votes";

	private View vote;
	/**
	 * Disabled, so the user cannot drag it; it mirrors thumbBar's progress, and vote() reads the
	 * score from here.
	 */
	private SeekBar votePoints;
	/**
	 * The bar the user actually drags; its listener copies progress to votePoints and updates the
	 * score label.
	 */
	private SeekBar thumbBar;
	private Drawable thumb;
	private TextView voteRating;
	private ImageView photo;
	
	private View beginChat;
	private TextView distance;
	private TextView location;
	private TextView lastWas;
	private TextView bodySizes;
	private ImageView lastVotedPhoto;
	private View lastVotedWaiting;
	private TextView votesPointsCount;
	private CheckedTextView name;
	
	
	private View waiting;
	private View voteProgressView;
	private View lastVoted;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_voting_item, null);
		TextView typeVoting = (TextView) root.findViewById(R.id.voting_type);
		if (isPrivate()) {
		}
		typeVoting.setText("");
		photo = (ImageView) root.findViewById(R.id.photo);
		waiting = root.findViewById(R.id.waiting);
		voteProgressView = root.findViewById(R.id.progress_root_fl);
		vote = root.findViewById(R.id.vote);
		vote.setOnClickListener(this);
		initPointsSeekBar(root);
		initPrevUser(root);
		return root;
	}
	
	private void initPointsSeekBar(View root) {
		PointsListener listener = new PointsListener();
		votePoints = (SeekBar) root.findViewById(R.id.primary_progress);
		votePoints.setEnabled(false);
		
		thumbBar = (SeekBar) root.findViewById(R.id.thumb_progress);
		thumbBar.setOnSeekBarChangeListener(listener);
		thumb = getResources().getDrawable(R.drawable.vote_points);
		voteRating = (TextView) root.findViewById(R.id.vote_rating);
		listener.showProgress(0);
	}
	
	@Override
	public void onResume() {
        super.onResume();
		showUsers();
		showPreviousUser();
	}
	
	/**
	 * A null stored list means nothing has been downloaded since the last vote, so a request is
	 * made; an empty array is a valid stored result and is shown as such.
	 */
	private void showUsers() {
		UserInfo[] users = getUsers();
		if (users == null) {
			downloadVoteUsers();
		} else {
			showUsers(users);
		}
	}
	
	private UserInfo[] getUsers() {
		return (UserInfo[]) getArguments().getSerializable(SAVE_USERS_KEY);
	}
	
	/**
	 * host serves as both the request context and the waiting indicator for the handler.
	 */
	private void downloadVoteUsers() {
		RequestManager rm = RequestManager.getInstance();
		rm.getVoteUsers(host, new UserForVoteHandler(host, host));
	}
	
	private void onUsersDownload(UserInfo[] usersInfo) {
		saveUsers(usersInfo);
		showUsers(usersInfo);
	}
	
	/**
	 * The fragment must have an arguments bundle, because every save and read of state goes
	 * through getArguments().
	 */
	private void saveUsers(UserInfo[] usersInfo) {
		getArguments().putSerializable(SAVE_USERS_KEY, usersInfo);
	}
	
	private void clearSavedUsers() {
		saveUsers(null);
	}
	
	private void showUsers(UserInfo[] users) {
		// With no candidates the photo area stays, but the score bar and vote button are hidden.
		if (users.length == 0) {
			voteProgressView.setVisibility(View.GONE);
			vote.setVisibility(View.GONE);
		} else {
			voteProgressView.setVisibility(View.VISIBLE);
			vote.setVisibility(View.VISIBLE);
			UserInfo publicUser = users[0];
			// The second candidate is used when the first one's hardcore flag does not suit this
			// fragment: for example, a private fragment given two users whose first is not
			// hardcore shows users[1]. A list of one user always shows users[0].
			if (users.length > 1 && ((isPrivate() && !publicUser.isHardcore()) || (!isPrivate() && publicUser.isHardcore()) )) {
				publicUser = users[1];
			}
			showUser(publicUser);
		}
	}
	
	private void showUser(UserInfo user) {
		// onClick reads this tag to know whom the vote is for.
		vote.setTag(user);
		ImageUtils.downloadPhoto(host, photo, waiting, user.getImageUrl());
	}
	
	private void initPrevUser(View root) {
		lastVoted = root.findViewById(R.id.last_voted_user_layout);
		lastVoted.setVisibility(View.GONE);
		votesPointsCount = (TextView) root.findViewById(R.id.vote_points_count);
		name = (CheckedTextView) root.findViewById(R.id.name);
		// This photo shares the id R.id.photo, and it is the only view with that id given this
		// click listener, so the photo case in onClick handles taps on the last-voted user.
		lastVotedPhoto = (ImageView) lastVoted.findViewById(R.id.photo);
		lastVotedPhoto.setOnClickListener(this);
		lastVotedWaiting = lastVoted.findViewById(R.id.waiting);
		beginChat = root.findViewById(R.id.begin_chat);
		beginChat.setOnClickListener(this);
		distance = (TextView) root.findViewById(R.id.info);
		location = (TextView) root.findViewById(R.id.location);
		lastWas = (TextView) root.findViewById(R.id.last_was);
		bodySizes = (TextView) root.findViewById(R.id.body_sizes);
	}
	
	private void savePreviousUser(UserInfo user, float votes) {
		Bundle args = getArguments();
		args.putSerializable(SAVE_PREVIOUS_USER_KEY, user);
		args.putFloat(SAVE_VOTES_KEY, votes);
	}
	
	private void showPreviousUser() {
		Bundle args = getArguments();
		UserInfo user = (UserInfo) args.getSerializable(SAVE_PREVIOUS_USER_KEY);
		// getFloat gives 0 when nothing is stored, but the panel is shown only if a user was
		// saved; the stored value is ten times the score, hence the division.
		Float votes = args.getFloat(SAVE_VOTES_KEY);
		if (user != null) {
			showPreviousUser(user, votes / 10);
		}
	}
	
	private void showPreviousUser(UserInfo user, float votes) {
		lastVoted.setVisibility(View.VISIBLE);
		name.setText(user.getName());
		name.setChecked(user.isOnline());
		lastVotedPhoto.setTag(user);
		
		if (user.getImageUrl() != null && !user.getImageUrl().isEmpty()) {
			// Backslashes are stripped from the stored image URL before building the
			// resized-avatar URL.
			String url = URLS.createResizeUrl(user.getImageUrl().replace("\\", ""), R.dimen.avatar_size, R.dimen.avatar_size, 1);
			Picasso
				.with(host)
				.load(url)
				.placeholder(R.drawable.default_photo)
				.error(R.drawable.default_photo)
				.transform(new RoundedTransformation(5, 0))
				.resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
				.into(lastVotedPhoto);
		} else {
			lastVotedPhoto.setImageResource(R.drawable.default_photo);
		}
		
		distance.setText(user.getDistance());
		location.setText(AppUtils.formatLocation(user));
		lastWas.setText(AppUtils.formatDate(host, user.getLastOnline()));
		bodySizes.setText(getBodySizes(user));
		beginChat.setTag(user);
		// Whole scores drop the decimal part: 3.0 shows as "3", while 3.5 stays "3.5".
		String s = votes % 1 > 0 ? "" + votes : "" + (int)votes;
		votesPointsCount.setText(host.getString(R.string.points_given_to, s));
	}
	
	private String getBodySizes(UserInfo user) {
		String age = user.getAge();
		String height = user.getHeight();
		String weight = user.getWeight();
		int format = R.string.body_sizes_format;
		
		// Height and weight must be integer strings when set, because parseInt throws
		// NumberFormatException otherwise.
		String reformatMyHeight = height==null || height.isEmpty() ? "" : RangeUtils.reformatHeight(Integer.parseInt(height));
		String reformatMyWeight = weight==null || weight.isEmpty() ? "" : RangeUtils.reformatWeight(Integer.parseInt(weight));
		// The bracket lists whichever converted values exist: both gives "(h, w)", only weight
		// gives "(w)", only height gives "(h)", and neither gives an empty string.
		String changedValues = "(" + reformatMyHeight + ", " + reformatMyWeight + ")";
		if (reformatMyHeight == null || reformatMyHeight.isEmpty()) {
			changedValues = "(" + reformatMyWeight + ")";
		} 
		
		if (reformatMyWeight == null || reformatMyWeight.isEmpty()) {
			changedValues = "(" + reformatMyHeight + ")";
		}
		
		if ((reformatMyWeight == null || reformatMyWeight.isEmpty()) && (reformatMyHeight == null || reformatMyHeight.isEmpty())) {
			changedValues = "";
		}

		// The format receives the raw height and weight as well as the bracketed converted values.
		return host.getString(format, age, height, weight, changedValues);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo:
			downloadUserProfile((UserInfo) (v.getTag()));
			break;
		case R.id.begin_chat:
			host.showChat((Chat) (v.getTag()), false);
			break;
		case R.id.vote:
			vote((UserInfo) (v.getTag()));
			break;
		}
	}
	
	private void downloadUserProfile(UserInfo user) {
		RequestManager rm = RequestManager.getInstance();
		// The user id is stored as a string and must parse as an integer here.
		rm.getUserProfile(host, Integer.parseInt(user.getId()), new ProfileHandler(user));
	}
	
	private void onUserProfileDownload(UserInfo user, UserProfile profile) {
		downloadFootprints(user, profile);
	}
	
	/**
	 * Footprints are fetched and saved to preferences before the profile opens, so the profile
	 * screen sees the current list.
	 */
	private void downloadFootprints(UserInfo user, UserProfile profile) {
		RequestManager rm = RequestManager.getInstance();
		rm.getFootprintsList(host, new FootprintHandler(profile, user));
	}
	
	private void onFootprintsDownload(UserInfo user, UserProfile profile) {
		host.showUserProfile(profile, user, 0);
	}
	
	private void vote(UserInfo user) {
		// The server takes whole numbers, so the half-point score is scaled by 10: a score of 3.5
		// is sent as 35.
		float ratingPoints = getRatingPoints(votePoints.getProgress()) * 10;
		int rating = (int) ratingPoints;
		RequestManager rm = RequestManager.getInstance();
		rm.voteForUser(host, user, rating, new VoteHandler(user, ratingPoints));
	}
	
	private float getRatingPoints(int progress) {
		// Each two steps of progress make one point, so odd progress adds a half: progress 7 gives
		// 3 + 0.5 = 3.5, and progress 6 gives 3.
		int rating = progress / 2;
		float frac = progress / 2f - rating;
		if (frac > 0) {
			return rating + frac;
		} else {
			return rating;
		}
	}
	
	
	protected abstract boolean isPrivate();
	
	@Override
	protected View createActionBar() {
		return null;
	}
	
	private class FootprintHandler extends FootprintsListHandler {
		UserProfile userProfile;
		UserInfo userInfo;
		
		public FootprintHandler(UserProfile userProfile, UserInfo userInfo) {
			super(host, host);
			this.userProfile = userProfile;
			this.userInfo = userInfo;
		}

		@Override
		protected void onSuccess(FootprintListResponse footprintList) {
			PrefUtils.setFootprintList(host, footprintList.getResults());
			onFootprintsDownload(userInfo, userProfile);
		}
	}
	
	private class ProfileHandler extends UserProfileHandler {
		UserInfo user;
		
		public ProfileHandler(UserInfo user) {
			super(host, host);
			this.user = user;
		}

		@Override
		protected void onSuccess(UserProfile userProfile) {
			onUserProfileDownload(user, userProfile);
		}
	}
	
	private class VoteHandler extends AuthHandler<Response> {
		
		private UserInfo userForVote;
		private float votes;

		public VoteHandler(UserInfo userForVote, float votes) {
			super(host, Response.class, host);
			this.userForVote = userForVote;
			this.votes = votes;
		}

		@Override
		protected void onSuccess(Response response) {
			// The stored list is cleared before the new download, so a resume that happens before
			// the response arrives downloads again rather than showing the user just rated.
			clearSavedUsers();
			downloadVoteUsers();
			// The panel is given the score directly, while the bundle keeps the ×10 value that
			// showPreviousUser() later divides.
			showPreviousUser(userForVote, votes / 10);
			savePreviousUser(userForVote, votes);
		}
	}
	
	private class UserForVoteHandler extends UsersHandler {

		public UserForVoteHandler(Activity context, IWaiting waiting) {
			super(context, waiting);
		}

		@Override
		protected void onSuccess(GetUsersResponse response) {
			onUsersDownload(response.getResults());
		}
	}
	
	private class PointsListener implements SeekBar.OnSeekBarChangeListener {
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			showProgress(progress);
		}

		private void showProgress(int progress) {
			// The disabled votePoints bar is kept in step with the drag so that vote() reads the
			// same progress.
			votePoints.setProgress(progress);
			thumbBar.setThumb(thumb);
			float rate = getRatingPoints(progress);
			String s = rate % 1 > 0 ? "" + rate : "" + (int)rate;
			voteRating.setText(s);
			int offset  = getOffset(s);
			voteRating.setPadding(offset, 0, 0, 0);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) { }

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) { }
		
		private int getOffset(String textRate) {
			Rect bounds = thumb.getBounds();
			// The label is padded to sit under the thumb: it starts at the thumb's center minus
			// half the thumb offset, and a label longer than one character, such as "3.5", is
			// moved left by a further half.
			int offset = bounds.centerX();
			offset -= thumbBar.getThumbOffset() / 2;
			if (textRate.length() > 1) {
				offset -= thumbBar.getThumbOffset() / 2;
			}
			return offset;
		}
	}
}
