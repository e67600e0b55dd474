/*
 * Builds each row of a user list whose layout depends on one display mode fixed at construction,
 * and shows a popup with a footprint's text when a footprint icon is tapped. getView inflates or
 * reuses a row, caches its views in a ViewHolder, and fills in the common fields. It then calls
 * setFootprints, setShowMode and setHugStatus in that order, so later steps can override
 * visibility set by earlier ones. Row buttons are wired to the caller's listener, and each carries
 * its UserInfo as a tag. The adapter itself handles clicks only on footprint icons, and all such
 * clicks share one PopupWindow.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.http.URLS;
import net.lanbelix.models.object.FootprintItem;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.utils.AssetsUtils;
import net.lanbelix.utils.ImageUtils;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.RangeUtils;
import net.lanbelix.utils.font.CusFntTextView;

public class UsersListAdapter extends GetPhotoAdapter<UserInfo>
		implements View.OnClickListener {
	/**
	 * Display modes passed as showMode; setShowMode switches on them, and the _ASSIGNED values
	 * share a branch with FOOTPRINT and HUGS.
	 */
	public static final int IGNORE = 0;
	public static final int HUGS = 1;
	public static final int FOOTPRINT = 2;
	public static final int HEARTBEAT = 3;
	public static final int CONTACTS_FRIENDS = 4;
	public static final int CONTACTS_IGNORED = 5;
	public static final int FOLLOWERS_SAVED_ME = 6;
	public static final int FOLLOWERS_IGNORED_ME = 7;
	public static final int USER_FRIENDS = 8;
	public static final int USER_VISITORS = 9;
	public static final int USER_VISITED = 10;
	public static final int USER_HEARTBEAT = 11;
	public static final int FOOTPRINT_ASSIGNED = 201;
	public static final int HUGS_ASSIGNED = 101;
	/**
	 * Constant for the adapter's life, so every row takes the same branch in setShowMode.
	 */
	private final int showMode;
	/**
	 * Loaded once at construction and searched by getFootprint to map a footprint id to the item
	 * whose text the popup shows.
	 */
	private final FootprintItem[] foots;
	/**
	 * A single popup reused for every footprint tap, so showing a new one replaces the one already
	 * open.
	 */
	private final PopupWindow footPopup;
	private final Typeface font;
	private View.OnClickListener btnsListener;
	private UserInfo[] userInfos;

	public UsersListAdapter(Context context, UserInfo[] objects,
	                        View.OnClickListener btnsListener, int showMode) {
		super(context, 0, objects);
		this.btnsListener = btnsListener;
		this.showMode = showMode;
		foots = PrefUtils.getFootprintList(context);
		footPopup = createPopup();
		font = AssetsUtils.getFontInstance(context);
		userInfos = objects;
	}

	private PopupWindow createPopup() {
		PopupWindow popup = new PopupWindow();
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		return popup;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On reuse, holder views keep the state of the previous row, so every view touched below
		// must be set again for each position.
		UserInfo item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.users_list_item,
					null);
			holder = new ViewHolder();
			holder.rootItem = (RelativeLayout) convertView.findViewById(R.id.root_item);
			holder.name = (CheckedTextView) convertView.findViewById(R.id.name);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			// Listeners that never change are attached only when the row is inflated; listeners on
			// the hug, ignore, chat and delete views are set again on every bind.
			holder.photo.setOnClickListener(btnsListener);
			holder.rootItem.setOnClickListener(btnsListener);
			holder.firstFootprint = (ImageView) convertView.findViewById(R.id.first_footprint);
			holder.secondFootprint = (ImageView) convertView.findViewById(R.id.second_footprint);
			holder.waiting = convertView.findViewById(R.id.waiting);
			holder.beginChat = convertView.findViewById(R.id.begin_chat);
			holder.distance = (TextView) convertView.findViewById(R.id.info);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.lastWas = (TextView) convertView.findViewById(R.id.last_was);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.bodySizes = (TextView) convertView.findViewById(R.id.body_sizes);
			holder.hugStatus = (ImageView) convertView
					.findViewById(R.id.hug_status);
			holder.ignore = convertView.findViewById(R.id.ignore);
			holder.delete = convertView.findViewById(R.id.delete);
			holder.showFootprint = (ImageView) convertView.findViewById(R.id.show_footprints);
			holder.showFootprint.setOnClickListener(btnsListener);
			holder.emotion = (ImageView) convertView.findViewById(R.id.emotion);
			holder.imageCounter = (TextView) convertView
					.findViewById(R.id.image_counter);
			holder.note = (TextView) convertView.findViewById(R.id.note);
			holder.statsIconLayout = (LinearLayout) convertView.findViewById(R.id.status_icon_ll);
			holder.known = (ImageView) convertView.findViewById(R.id.known_personally);
			holder.heart = (ImageView) convertView.findViewById(R.id.has_heart);
			holder.privatePics = (ImageView) convertView.findViewById(R.id.share_private_pics);
			holder.secret = (ImageView) convertView.findViewById(R.id.stored_as_secret);
			holder.bestFriend = (ImageView) convertView.findViewById(R.id.best_friend);
			holder.directFriend = (ImageView) convertView.findViewById(R.id.direct_friend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The UserInfo is stored as a tag on each clickable view so the shared listener can tell
		// which user was tapped.
		holder.name.setText(item.getName() + "  ");
		holder.name.setChecked(item.isOnline());
		holder.name.setTag(getItem(position));
		holder.hugStatus.setTag(getItem(position));
		holder.hugStatus.setOnClickListener(btnsListener);
		holder.ignore.setTag(getItem(position));
		holder.ignore.setOnClickListener(btnsListener);
		holder.distance.setText(item.getDistance());
		holder.beginChat.setTag(getItem(position));
		holder.beginChat.setOnClickListener(btnsListener);
		holder.location.setText(formatLocation(item));
		holder.lastWas.setText(formatDate(item.getLastOnline()));
		holder.date.setText((item.getDate() != null) ? formatDate(item.getDate()) : "");
		holder.bodySizes.setText(getBodySizes(item));
		holder.name.setTypeface(font);
		holder.distance.setTypeface(font);
		holder.location.setTypeface(font);
		holder.lastWas.setTypeface(font);
		holder.bodySizes.setTypeface(font);
		holder.photo.setTag(getItem(position));
		// A keyed tag leaves the plain tag of rootItem free; the key must be a resource id, and a
		// string id meets that rule.
		holder.rootItem.setTag(R.string.user_list_hardcores_tag, getItem(position));

		if (item.getAvatarUrl() != null && !item.getAvatarUrl().isEmpty()) {
			// Backslashes are stripped from the stored URL before the resize URL is built from it.
			String url = URLS.createResizeUrl
					(item.getAvatarUrl().replace("\\", ""), R.dimen.avatar_size, R.dimen.avatar_size, 1);
			Picasso.with(getContext()).load(url).placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
					.transform(new RoundedTransformation(5, 0))
					.resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
					.into(holder.photo);
		} else {
			// Cancels any Picasso load still pending for this recycled ImageView so it cannot
			// later overwrite the default photo.
			Picasso.with(getContext()).cancelRequest(holder.photo);
			holder.photo.setImageResource(R.drawable.default_photo);
		}

		holder.showFootprint.setTag(item);
		holder.delete.setTag(item);
		holder.delete.setOnClickListener(btnsListener);
		// Footprints are set before setShowMode because FOLLOWERS_SAVED_ME forces both footprint
		// views visible and friend modes hide the first one.
		setFootprints(holder, item);
		setShowMode(holder, item);
		// Runs after setShowMode, so hug icon visibility ends up depending only on whether
		// getHugged is non-null, whatever the mode set.
		setHugStatus(holder, item);

		checkForEmptyView(holder.location);
		checkForEmptyView(holder.distance);

		// Marks whether this is the final row with a Boolean under a keyed tag, e.g. position 9 of
		// 10 rows gives true.
		convertView.setTag(R.string.is_last, position == (getCount() - 1));
		return convertView;
	}

	/**
	 * Height and weight must be numeric strings when set, since parseInt throws on other text. With
	 * both reformatted values present this gives "(H'', W)". With only one present it gives "(W)"
	 * or "(H)", and with neither it gives "".
	 */
	private String getBodySizes(UserInfo user) {
		// The string format gets the raw age, height and weight plus the bracketed reformatted
		// part.
		String age = user.getAge();
		String height = user.getHeight();
		String weight = user.getWeight();
		String reformatMyHeight = height == null || height.isEmpty() ? "" : RangeUtils
				.reformatHeight(Integer.parseInt(height));
		String reformatMyWeight = weight == null || weight.isEmpty() ? "" : RangeUtils
				.reformatWeight(Integer.parseInt(weight));
		String changedValues = "(" + reformatMyHeight
				+ "'', " + reformatMyWeight + ")";
		// Order matters: with both values empty the second check would leave "()", and the third
		// check replaces that with "".
		if (reformatMyHeight == null || reformatMyHeight.isEmpty()) {
			changedValues = "(" + reformatMyWeight + ")";
		}
		if (reformatMyWeight == null || reformatMyWeight.isEmpty()) {
			changedValues = "(" + reformatMyHeight + ")";
		}
		if ((reformatMyWeight == null || reformatMyWeight.isEmpty())
				&& (reformatMyHeight == null || reformatMyHeight.isEmpty())) {
			changedValues = "";
		}
		return getContext().getString(R.string.body_sizes_format,
				age, height, weight, changedValues);
	}

	/**
	 * Every optional view is hidden first so a recycled row drops what its previous mode branch
	 * showed, and lastWas is made visible as the default. Mode values missing from the switch keep
	 * this reset state.
	 */
	private void setShowMode(final ViewHolder holder, UserInfo user) {
		holder.hugStatus.setVisibility(View.GONE);
		holder.ignore.setVisibility(View.GONE);
		holder.showFootprint.setVisibility(View.GONE);
		holder.delete.setVisibility(View.GONE);
		holder.emotion.setVisibility(View.GONE);
		holder.imageCounter.setVisibility(View.GONE);
		holder.note.setVisibility(View.GONE);
		holder.statsIconLayout.setVisibility(View.GONE);
		holder.date.setVisibility(View.GONE);

		holder.lastWas.setVisibility(View.VISIBLE);

		switch (showMode) {
			case CONTACTS_IGNORED: {
				setFriendModifications(holder, user);
				setIgnoreEmotionIcon(holder, user);
				setIgnoredIcons(holder);
				break;
			}
			case CONTACTS_FRIENDS: {
				setFriendModifications(holder, user);
				setEmotionIcon(holder, user);
				break;
			}
			case FOOTPRINT:
			case FOOTPRINT_ASSIGNED: {
				holder.showFootprint.setVisibility(View.VISIBLE);
				holder.date.setVisibility(View.VISIBLE);
				// Footprint and hug lists show the event date in place of the last-online time.
				holder.lastWas.setVisibility(View.GONE);
				setChatBlueIcons(holder);
				break;
			}
			case IGNORE:
				holder.ignore.setVisibility(View.VISIBLE);
				break;
			case FOLLOWERS_IGNORED_ME:
				setFollowersModifications(holder, user);
				break;
			case FOLLOWERS_SAVED_ME:
				holder.secondFootprint.setVisibility(View.VISIBLE);
				holder.firstFootprint.setVisibility(View.VISIBLE);
				setFollowersModifications(holder, user);
				break;
			case HEARTBEAT:
				holder.delete.setVisibility(View.VISIBLE);
				hideEmptyTexts(holder);
				break;
			case USER_HEARTBEAT:
				hideEmptyTexts(holder);
				break;
			case USER_VISITED:
				setUserVisitedModifications(holder, user);
				break;
			case HUGS:
			case HUGS_ASSIGNED:
				holder.hugStatus.setVisibility(View.VISIBLE);
				holder.date.setVisibility(View.VISIBLE);
				holder.lastWas.setVisibility(View.GONE);
				break;
			case USER_VISITORS:
				setUserVisitorsModifications(holder, user);
				break;
			case USER_FRIENDS: {
				// Hides the chat button in this mode; no other branch makes it visible again.
				holder.beginChat.setVisibility(View.GONE);
				setFriendModifications(holder, user);
				setEmotionIcon(holder, user);
				break;
			}
		}
	}

	/**
	 * A null getHugged hides the icon. Otherwise true picks the active bear and false the inactive
	 * one, and the chat button gets the chat icon and listener.
	 */
	private void setHugStatus(final ViewHolder holder, UserInfo user) {
		boolean hasHagged = user.getHugged() != null;
		holder.hugStatus.setVisibility(hasHagged ? View.VISIBLE : View.GONE);
		if (hasHagged) {
			boolean wasHug = user.getHugged();
			int hugIcon = wasHug ? R.drawable.bear_active
					: R.drawable.bear_unactive;
			holder.hugStatus.setImageResource(hugIcon);
			setChatBlueIcons(holder);
		}
	}

	private void setFootprints(ViewHolder holder, UserInfo user) {
		setFootPrint(holder.firstFootprint, user.getFirstFootprint());
		setFootPrint(holder.secondFootprint, user.getSecondFootprint());
	}

	/**
	 * The view is reset first because it may be recycled. It is only shown when the asset bitmap
	 * is built, and only then is the adapter set as its click listener.
	 */
	private void setFootPrint(ImageView footView, String footName) {
		footView.setVisibility(View.GONE);
		footView.setImageDrawable(null);
		footView.setTag(null);
		if (footName != null) {
			Bitmap footImage =
					AssetsUtils.createFootprint(getContext(), footName);
			if (footImage != null) {
				footView.setImageBitmap(footImage);
				footView.setTag(getFootprint(footName));
				footView.setOnClickListener(this);
				footView.setVisibility(View.VISIBLE);
			}
		}
	}

	private FootprintItem getFootprint(String footName) {
		// footName must be a numeric string, since Integer.valueOf throws on other text. An id
		// that is not in foots yields null, and showPopup then does nothing.
		int id = Integer.valueOf(footName);
		for (FootprintItem item : foots) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Repurposes row controls for friend-style lists: the ignore view shows the chat icon and
	 * becomes clickable, and the chat button shows the edit icon. Both casts require the layout to
	 * use ImageView and ImageButton for these ids.
	 */
	private void setFriendModifications(ViewHolder holder, UserInfo user) {
		holder.firstFootprint.setVisibility(View.GONE);
		setMood(holder.lastWas, user);
		// The plural form is chosen by image count and then filled with that count, using US
		// locale formatting.
		holder.imageCounter.setText(String.format(Locale.US, getContext()
						.getResources().getQuantityString(R.plurals.images,
				user.getImages_count()), user.getImages_count()));
		holder.note.setText(user.getNote());
		((ImageView) holder.ignore).setImageResource(R.drawable.chat_icon);
		holder.ignore.setClickable(true);
		((ImageButton) holder.beginChat).setImageResource(R.drawable.edit);
		changeTextColors(holder);
		hideEmptyTexts(holder);
		showFriendsIcons(holder);
		setFriendsIcons(holder, user);
	}

	private void setEmotionIcon(ViewHolder holder, UserInfo user) {
		// Builds a path into the bundled assets named by smile id, e.g. id 3 gives emotions/3.png;
		// chat_smiles is passed as the fallback drawable.
		String path = "file:///android_asset/emotions/"
				+ user.getSmileId() + ".png";
		ImageUtils.downloadPhoto(getContext(), holder.emotion, null, path,
				null, R.drawable.chat_smiles);
	}

	private void setIgnoreEmotionIcon(ViewHolder holder, UserInfo user) {
		// Same as setEmotionIcon but reads from the ignored_emotions asset folder and passes
		// ignore_smiles instead.
		String path = "file:///android_asset/ignored_emotions/"
				+ user.getSmileId() + ".png";
		ImageUtils.downloadPhoto(getContext(), holder.emotion, null, path,
				null, R.drawable.ignore_smiles);
	}

	private void setFollowersModifications(ViewHolder holder, UserInfo user) {
		setMood(holder.lastWas, user);
		holder.imageCounter.setText(String.format(Locale.US, getContext()
						.getResources().getQuantityString(R.plurals.images,
				user.getImages_count()), user.getImages_count()));
		holder.note.setText(user.getNote());
		// Unlike the friend modes, the chat button keeps its current icon here and is only made
		// visible.
		holder.beginChat.setVisibility(View.VISIBLE);
		changeTextColors(holder);
		hideEmptyTexts(holder);
	}

	private void setUserVisitorsModifications(ViewHolder holder, UserInfo user) {
		// Visitor lists replace the last-online time with the last visit time.
		holder.lastWas.setText(formatDate(user.getLastVisit()));
		holder.ignore.setVisibility(View.VISIBLE);
		hideEmptyTexts(holder);
	}

	private void setUserVisitedModifications(ViewHolder holder, UserInfo user) {
		holder.lastWas.setText(formatDate(user.getLastVisit()));
		holder.ignore.setVisibility(View.VISIBLE);
		hideEmptyTexts(holder);
	}

	/**
	 * Mood is shown only for online users. An empty result hides the view, but this method never
	 * shows it again and relies on setShowMode having set lastWas visible first.
	 */
	private void setMood(TextView mood, UserInfo user) {
		mood.setText(user.isOnline() ? user.getMood() : "");
		if (mood.getText().toString().isEmpty()) {
			mood.setVisibility(View.GONE);
		}
	}

	private void showFriendsIcons(ViewHolder holder) {
		holder.ignore.setVisibility(View.VISIBLE);
		holder.emotion.setVisibility(View.VISIBLE);
		holder.imageCounter.setVisibility(View.VISIBLE);
		holder.note.setVisibility(View.VISIBLE);
		// Hides empty text fields again after the text views above were forced visible.
		hideEmptyTexts(holder);

		holder.statsIconLayout.setVisibility(View.VISIBLE);
	}

	private void changeTextColors(ViewHolder holder) {
		holder.distance.setTextColor(getContext().getResources().getColor(R.color.white));
		holder.location.setTextColor(getContext().getResources().getColor(R.color.white));
		holder.bodySizes.setTextColor(getContext().getResources().getColor(R.color.white));
	}

	private void setFriendsIcons(ViewHolder holder, UserInfo user) {
		// The known-personally field is an int, and only the value 2 shows its icon; the other
		// five icons follow their boolean flags.
		holder.known.setVisibility(user.isKnownPersonally() == 2 ? View.VISIBLE : View.GONE);
		holder.heart.setVisibility(user.isHasHeart() ? View.VISIBLE : View.GONE);
		holder.privatePics.setVisibility(user.isSharePrivatePictures() ? View.VISIBLE : View.GONE);
		holder.secret.setVisibility(user.isStoredAsSecret() ? View.VISIBLE : View.GONE);
		holder.bestFriend.setVisibility(user.isBestFriend() ? View.VISIBLE : View.GONE);
		holder.directFriend.setVisibility(user.isDirectFriend() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Visibility follows content, so each of these fields is hidden when its text is empty and
	 * shown otherwise.
	 */
	private void hideEmptyTexts(ViewHolder holder) {
		checkForEmptyView(holder.distance);
		checkForEmptyView(holder.location);
		checkForEmptyView(holder.bodySizes);
		checkForEmptyView(holder.imageCounter);
		checkForEmptyView(holder.note);
		checkForEmptyView(holder.lastWas);
	}

	private void setIgnoredIcons(ViewHolder holder) {
		((ImageButton) holder.beginChat).setImageResource(R.drawable.closes);
	}

	private void setChatBlueIcons(ViewHolder holder) {
		((ImageButton) holder.beginChat).setImageResource(R.drawable.chat_icon);
		// The listener is set again because the icon change turns this button into a chat action
		// for the row.
		holder.beginChat.setOnClickListener(btnsListener);
	}

	private void checkForEmptyView(TextView text) {
		if (text.getText().toString().isEmpty()) {
			text.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only footprint views have this adapter as their listener, and their tag is a
		// FootprintItem or null.
		FootprintItem foot = (FootprintItem) v.getTag();
		showPopup(v, foot);
	}

	private void showPopup(View anchor, FootprintItem foot) {
		if (foot == null) {
			return;
		}
		CusFntTextView text = new CusFntTextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setText(foot.getText());
		// The shared popup is dismissed before its content is replaced so that only one footprint
		// text is open at a time.
		if (footPopup.isShowing()) {
			footPopup.dismiss();
		}
		footPopup.setContentView(text);
		footPopup.showAsDropDown(anchor);
		// The popup is created without a size, so width 160 and height 100 are applied by update
		// after it is shown at the anchor.
		footPopup.update(160, 100);
	}

	/**
	 * Holds the views found once per inflated row, stored as the row's plain tag so reuse skips
	 * the findViewById lookups.
	 */
	private class ViewHolder {
		RelativeLayout rootItem;
		CheckedTextView name;
		ImageView photo;
		ImageView firstFootprint;
		ImageView secondFootprint;
		View waiting;
		View beginChat;
		TextView distance;
		TextView location;
		TextView lastWas;
		TextView date;
		TextView bodySizes;
		ImageView hugStatus;
		View ignore;
		ImageView emotion;
		TextView imageCounter;
		TextView note;
		View delete;
		ImageView showFootprint;
		LinearLayout statsIconLayout;
		ImageView known ;
		ImageView heart ;
		ImageView privatePics ;
		ImageView secret ;
		ImageView bestFriend;
		ImageView directFriend;
	}

}
