/*
 * Renders the "About" tab of a profile screen as a vertical list of header, label/value rows and
 * spacer views, built entirely in code. It works in two modes: with no UserProfile it shows the
 * signed-in user's own MyProfile read from preferences, with edit buttons on each section; with a
 * UserProfile it shows that other user's data read-only and collapses sections that end up empty.
 * onResume registers a broadcast receiver and rebuilds the body, a profile-update broadcast
 * rebuilds it again, and onDetach unregisters the receiver and drops view and activity references.
 * Every builder method appends to the same rootLayout in a fixed order, so section order follows
 * the call order in createTabBody.
 */
package net.lanbelix.ui.fragment.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import net.lanbelix.R;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.UserProfile;
import net.lanbelix.ui.activity.MainActivity;
import net.lanbelix.ui.scrolltab.NotifyingScrollView;
import net.lanbelix.ui.scrolltab.ScrollTabHolderFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public class TabAboutFragment extends ScrollTabHolderFragment {

	/**
	 * Cached fragment shared by all callers of getInstance; it is replaced only when none exists
	 * yet or a new one is requested.
	 */
	private static TabAboutFragment instance;
	private LinearLayout rootLayout;
	private View divider;
	private MainActivity activity;
	/**
	 * The signed-in user's own profile, reloaded from preferences on every resume and
	 * profile-update broadcast. It is loaded even when another user's profile is shown, because
	 * the age check in createGeneralInfoLayout compares against it.
	 */
	private MyProfile profile;

	/**
	 * Created once and reused; each init call unregisters it before registering it again, so it is
	 * never registered twice.
	 */
	private BroadcastReceiver br;
	/**
	 * Null means "show my own profile"; non-null switches every section to the other user's fields
	 * and hides the edit buttons.
	 */
	private UserProfile userProfile;

	/**
	 * A section with nothing but its header view and the single margin after it counts as empty;
	 * checkEmptyBlock uses this count.
	 */
	public static final int HEADER_VIEW_WITH_MARGIN_COUNT = 2;
	/**
	 * Value of the PARAM_TYPE extra that makes the receiver reload the own profile and rebuild the
	 * tab; any other value, or a missing extra (read as 0), is ignored.
	 */
	public static final int TYPE_PROFILE_UPDATE = 1;
	public static final String BROADCAST_ACTION = "broadcast_action_about";
	public static final String PARAM_TYPE = "broadcast_type";

	/**
	 * Position and userProfile are stored in the arguments only when a fragment is created, so a
	 * call that reuses the cached instance ignores the values passed in.
	 */
	public static Fragment getInstance(int position, UserProfile userProfile,
			boolean isNewInstanceRequired) {
		if (instance == null || isNewInstanceRequired) {
			instance = new TabAboutFragment();
			Bundle b = new Bundle();
			b.putInt("position", position);
			instance.setArguments(b);
			b.putSerializable("userProfile", userProfile);
		}
		return instance;
	}

	@Override
	public void onResume() {
		// The whole tab body is rebuilt on every resume, so edits made on the edit screens show up
		// when returning to this tab.
		super.onResume();
		init();
		createTabBody();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView and mScrollView are inherited from ScrollTabHolderFragment; registering this
		// fragment as the scroll listener lets the holder follow this tab's scrolling.
		rootView = inflater.inflate(R.layout.user_tab_about, null);
		mPosition = getArguments().getInt("position");
		// A missing "userProfile" argument leaves the field null, which selects own-profile mode.
		userProfile = (UserProfile) getArguments().getSerializable("userProfile");
		mScrollView = (NotifyingScrollView) rootView
				.findViewById(R.id.scrollview);
		mScrollView.setOnScrollChangedListener(this);
		return rootView;
	}

	private void init() {
		// The activity is cast to MainActivity because the edit listeners call its showFragment
		// method.
		activity = (MainActivity) getActivity();
		profile = PrefUtils.getMyProfile(activity);

		if (br == null) {
			br = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A broadcast without the type extra yields 0, which never matches
					// TYPE_PROFILE_UPDATE.
					int type = intent.getIntExtra(PARAM_TYPE, 0);
					// The activity check skips the rebuild after onDetach has cleared the
					// reference.
					if (type == TYPE_PROFILE_UPDATE && activity != null) {
						profile = PrefUtils.getMyProfile(activity);
						createTabBody();
					}
				}
			};
		}
		IntentFilter intFilter = new IntentFilter(BROADCAST_ACTION);
		// Unregistering first keeps the receiver from being registered a second time when onResume
		// runs again before onDetach.
		unregisterReceiver();
		activity.registerReceiver(br, intFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		unregisterReceiver();
		// References are cleared so the detached fragment does not keep the activity or its views
		// alive through the static instance.
		activity = null;
		rootView = null;
		mScrollView = null;
		rootLayout = null;
		divider = null;
	}

	private void unregisterReceiver() {
		try {
			// Unregistering a receiver that is not registered throws, as on the very first init,
			// so the exception is swallowed.
			activity.unregisterReceiver(br);
		} catch (Exception e) {
		}
	}

	/**
	 * Clears and refills the tab; rootView must already be inflated, so this runs only after
	 * onCreateView.
	 */
	public void createTabBody() {
		rootLayout = (LinearLayout) rootView
				.findViewById(R.id.fr_tab_about_root_ll);
		divider = rootView.findViewById(R.id.divider);
		// removeAllViews also removes the divider, so it is added back first to stay at the top of
		// the list.
		rootLayout.removeAllViews();
		rootLayout.addView(divider);
		rootLayout.toString();

		createGeneralInfoLayout(rootLayout);
		createPreferencesLayout(rootLayout);

		createMiscellaneousLayout(rootLayout);
		// The extensions section is always shown for the own profile; for another user only when
		// that user's extensions_on flag is set.
		if (userProfile == null
				|| (userProfile != null && userProfile.extensions_on)) {
			createProfileExtensionsLayout(rootLayout);
		}
		createProfileTextLayout(rootLayout);

		createEvaluationLayout(rootLayout);
	}

	/**
	 * Each row takes its value from the own profile or from userProfile; rows whose value resolves
	 * to an empty string are skipped because getChildView returns null for them.
	 */
	private void createGeneralInfoLayout(LinearLayout rootLayout) {
		// The edit listener is passed only in own-profile mode; getHeaderView hides the edit icon
		// when it is null.
		rootLayout.addView(getHeaderView(R.string.my_profile_general_information,
				userProfile == null ? onGeneralEditClick : null));
		addMargin(rootLayout, 1);

		View childView;
		if (userProfile == null) {
			childView = getChildView(R.string.general_information_i_am, profile.getSex());
		} else {
			childView = getChildView(R.string.general_information_i_am, userProfile.sex);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.general_information_interested,profile.getSexual_interests());
		} else {
			childView = getChildView(R.string.general_information_interested,userProfile.sexual_interests);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.general_information_body,profile.getBody());
		} else {
			childView = getChildView(R.string.general_information_body,userProfile.body);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.general_information_eye_color,profile.getEye_color());
		} else {
			childView = getChildView(R.string.general_information_eye_color,userProfile.eye_color);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.general_information_hair_length,profile.getHair_length());
		} else {
			childView = getChildView(R.string.general_information_hair_length,userProfile.hair_length);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.hair_color, profile.getHair_color());
		} else {
			childView = getChildView(R.string.hair_color, userProfile.hair_color);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.body_hair, profile.getBody_hair());
		} else {
			childView = getChildView(R.string.body_hair, userProfile.body_hair);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.beard, profile.getBeard());
		} else {
			childView = getChildView(R.string.beard, userProfile.beard);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.piercing, profile.getPiercings());
		} else {
			childView = getChildView(R.string.piercing, userProfile.piercings);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.tattoo, profile.getTattoos());
		} else {
			childView = getChildView(R.string.tattoo, userProfile.tattoos);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.smoking, profile.getSmoking());
		} else {
			childView = getChildView(R.string.smoking, userProfile.smoking);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.general_information_type,profile.getRace());
		} else {
			childView = getChildView(R.string.general_information_type,userProfile.race);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.seeking, profile.getSeeking());
		} else {
			childView = getChildView(R.string.seeking, userProfile.seeking);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.relationship, profile.getRelationship());
		} else {
			childView = getChildView(R.string.relationship, userProfile.relationship);
		}
		addChildView(rootLayout, childView);

		// Builds one combined row such as "18 to 35" from the two age bounds with the localized
		// "to" word between them. It is never empty, so the row always appears.
		String value;
		if (userProfile == null) {
			value = String.format(Locale.US, "%s %s %s", profile.getChats_aged_from(), getString(R.string.chat_aged_to), profile.getChats_aged_to());
		} else {
			value = String.format(Locale.US, "%s %s %s", userProfile.chats_aged_from, getString(R.string.chat_aged_to), userProfile.chats_aged_to);
		}
		childView = getChildView(R.string.chat_aged_from, value);
		addChildView(rootLayout, childView);
		
		// host is inherited from the parent fragment class and is passed to PrefUtils to read the
		// configured minimum age.
		int minAge = PrefUtils.getMinAge(host);
		// Applies only when viewing another user: if that user's age (stored as text and parsed)
		// or the viewer's own age is below the minimum, the position, size and body-stat rows are
		// left out. For example, with a minimum of 18 and an own age of 17, these rows are hidden
		// for every profile viewed.
		if (userProfile != null && ((Integer.parseInt(userProfile.getAge()) < minAge) || (profile.getAge() < minAge))) {
			//hide privacy info of another user if either age is below the minimum age
			addMargin(rootLayout, 1);
		} else {
			if (userProfile == null) {
				childView = getChildView(R.string.position, profile.getPosition());
			} else {
				childView = getChildView(R.string.position, userProfile.position);
			}
			addChildView(rootLayout, childView);
			if (userProfile == null) {
				childView = getChildView(R.string.size, profile.getBody_stats_size());
			} else {
				childView = getChildView(R.string.size, userProfile.body_stats_size);
			}
			addChildView(rootLayout, childView);
			if (userProfile == null) {
				childView = getChildView(R.string.body_stat, profile.getBody_stats_type());
			} else {
				childView = getChildView(R.string.body_stat, userProfile.body_stats_type);
			}
			addChildView(rootLayout, childView);
	
			addMargin(rootLayout, 1);
		}
	}

	/**
	 * The starting child count is recorded so that checkEmptyBlock can tell whether any row was
	 * added after the header and its margin.
	 */
	private void createPreferencesLayout(LinearLayout rootLayout) {
		int originalChildCount = rootLayout.getChildCount();
		rootLayout.addView(getHeaderView(R.string.my_profile_preferences,
				userProfile == null ? onPreferencesEditClick : null));
		addMargin(rootLayout, 1);

		View childView;
		if (userProfile == null) {
			childView = getChildView(R.string.preferences_scene, profile.getScene());
		} else {
			childView = getChildView(R.string.preferences_scene, userProfile.scene);
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.preferences_shopping, profile
				.getShopping());
		} else {
			childView = getChildView(R.string.preferences_shopping, userProfile.shopping);
		}
		addChildView(rootLayout, childView);		
		if (userProfile == null) {
			childView = getChildView(R.string.preferences_friends, profile.getCircle_of_friends());
		} else {
			childView = getChildView(R.string.preferences_friends, userProfile.circle_of_friends);
		}
		addChildView(rootLayout, childView);		
		if (userProfile == null) {
			childView = getChildView(R.string.preferences_security, profile.getSecurity());
		} else {
			childView = getChildView(R.string.preferences_security, userProfile.getSecurity());
		}
		addChildView(rootLayout, childView);		
		if (userProfile == null) {
			childView = getChildView(R.string.preferences_preferences, getPreferencesList(profile));
		} else {
			childView = getChildView(R.string.preferences_preferences, getPreferencesList(userProfile));
		}
		addChildView(rootLayout, childView);		
		
		
		// For another user, removes the header and margin again when none of the five rows had a
		// value; the trailing margin below is still added.
		checkEmptyBlock(rootLayout, originalChildCount);

		addMargin(rootLayout, 1);
	}

	/**
	 * getChildView returns null for empty values, so this is where empty rows are dropped.
	 */
	private void addChildView(LinearLayout rootLayout, View childView) {
		if (childView != null) {
			rootLayout.addView(childView);
		}
	}

	private void createMiscellaneousLayout(LinearLayout rootLayout) {
		rootLayout.addView(getHeaderView(R.string.my_profile_miscellaneous,
				userProfile == null ? onMiscellaneousEditClick : null));
		addMargin(rootLayout, 1);
		
		// The languages row is shown when getLanguages returns a non-empty string.
		addChildView(rootLayout, getChildView(R.string.profile_languages, getLanguages()));
		// Up to three messenger rows; each pair is skipped by addMessenger when the name is
		// missing or the value is null.
		if (userProfile == null) {
			addMessenger(rootLayout, profile.getMessenger_1_name(), profile.getMessenger_1_value());
			addMessenger(rootLayout, profile.getMessenger_2_name(), profile.getMessenger_2_value());
			addMessenger(rootLayout, profile.getMessenger_3_name(), profile.getMessenger_3_value());
		} else {
			addMessenger(rootLayout, userProfile.messenger_1_name, userProfile.messenger_1_value);
			addMessenger(rootLayout, userProfile.messenger_2_name, userProfile.messenger_2_value);
			addMessenger(rootLayout, userProfile.messenger_3_name, userProfile.messenger_3_value);
		}

		addMargin(rootLayout, 1);
	}

	/**
	 * Joins up to four languages with ", ". In own-profile mode each slot comes from the selected
	 * dropdown options; in the other mode from plain strings, where null counts as empty.
	 */
	private String getLanguages() {
		String first, second, third, forth;

		if (userProfile == null) {
			first = getSelectedValue(profile.getLanguage_1());
		} else {
			first = userProfile.language_1;
		}
		
		if (userProfile == null) {
			second = ", " + getSelectedValue(profile.getLanguage_2());
		} else {
			second = ", " + (userProfile.language_2 == null ? "" : userProfile.language_2);
		}

		if (userProfile == null) {
			third = ", " + getSelectedValue(profile.getLanguage_3());
		} else {
			third = ", " + (userProfile.language_3 == null ? "" : userProfile.language_3);
		}

		if (userProfile == null) {
			forth = ", " + getSelectedValue(profile.getLanguage_4());
		} else {
			forth = ", " + (userProfile.language_4 == null ? "" : userProfile.language_4);
		}
		
		// A part that is only the ", " prefix (length 2) means that language slot was empty, so it
		// is dropped. For example, "German", ", ", ", English", ", " gives "German, English".
		second = second.length() > 2 ? second : "";
		third = third.length() > 2 ? third : "";
		forth = forth.length() > 2 ? forth : "";

		return first + second + third + forth;
	}
	
	/**
	 * Own-profile variant: the messenger name comes from the dropdown's selected options; if none
	 * is selected the name is empty, but the row is still built because only the value decides
	 * whether it is dropped.
	 */
	private void addMessenger(LinearLayout rootLayout, DropdownOption[] messenger_name,
			String messenger_value) {
		if (messenger_name == null || messenger_name.length == 0 || messenger_value == null) {
			return;
		}
		
		View child = getChildView(messenger_name, messenger_value);
		
		addChildView(rootLayout, child);
	}

	/**
	 * Other-user variant: the messenger name is a plain string and must be non-empty, and the
	 * value non-null.
	 */
	private void addMessenger(LinearLayout rootLayout, String messenger_name,
			String messenger_value) {
		if (messenger_name == null || messenger_name.isEmpty() || messenger_value == null) {
			return;
		}
		
		View child = getChildView(messenger_name, messenger_value);

		addChildView(rootLayout, child);
	}
	
	/**
	 * Same pattern as the preferences section: a header, a margin, five optional rows, then the
	 * header and margin are removed for another user when no row was added.
	 */
	private void createProfileExtensionsLayout(LinearLayout rootLayout) {
		int originalChildCount = rootLayout.getChildCount();
		rootLayout.addView(getHeaderView(R.string.my_profile_extensions,
				userProfile == null ? onExtensionsEditClick : null));
		addMargin(rootLayout, 1);

		View childView;
		if (userProfile == null) {
			childView = getChildView(R.string.profile_extensions_style, profile.getStyle());
		} else {
			childView = getChildView(R.string.profile_extensions_style, userProfile.getStyle());
		}
		addChildView(rootLayout, childView);
		if (userProfile == null) {
			childView = getChildView(R.string.profile_extensions_food,
					profile.getFood());
		} else {
			childView = getChildView(R.string.profile_extensions_food, userProfile.getFood());
		}
		addChildView(rootLayout, childView);		
		if (userProfile == null) {
			childView = getChildView(R.string.profile_extensions_music, profile.getMusic());
		} else {
			childView = getChildView(R.string.profile_extensions_music, userProfile.getMusic());
		}
		addChildView(rootLayout, childView);		
		if (userProfile == null) {
			childView = getChildView(R.string.profile_extensions_sport, profile.getSport());
		} else {
			childView = getChildView(R.string.profile_extensions_sport, userProfile.getSport());
		}
		addChildView(rootLayout, childView);		
		
		if (userProfile == null) {
			childView = getChildView(R.string.profile_extensions_vacation, profile.getVacation());
		} else {
			childView = getChildView(R.string.profile_extensions_vacation, userProfile.getVacation());
		}
		addChildView(rootLayout, childView);		
		
		
		checkEmptyBlock(rootLayout, originalChildCount);
		addMargin(rootLayout, 1);
	}

	/**
	 * Only acts when viewing another user. Example: with 20 views before the section, a section
	 * that added only its header and margin reaches 22; 22 - 20 = 2 is at most 2, so the views at
	 * 21 and then 20 are removed.
	 */
	private void checkEmptyBlock(LinearLayout rootLayout,
			int originalChildCount) {
		if (userProfile != null
				&& rootLayout.getChildCount() - originalChildCount <= HEADER_VIEW_WITH_MARGIN_COUNT) {
			// The last child is removed twice, which removes the margin first and then the header;
			// this relies on these two being the most recently added views.
			rootLayout.removeViewAt(rootLayout.getChildCount() - 1);
			rootLayout.removeViewAt(rootLayout.getChildCount() - 1);
		}
	}

	/**
	 * Shows the free-text section; it uses the same empty-section check as the other sections.
	 */
	private void createProfileTextLayout(LinearLayout rootLayout) {
		int originalChildCount = rootLayout.getChildCount();
		rootLayout
				.addView(getHeaderView(R.string.my_profile_text,
						userProfile == null ? onProfileTextEditClick : null));
		addMargin(rootLayout, 1);
		addProfileText(rootLayout);

		checkEmptyBlock(rootLayout, originalChildCount);
		addMargin(rootLayout, 1);
	}

	private void addProfileText(LinearLayout rootLayout) {
		View view = activity.getLayoutInflater().inflate(R.layout.expandable_child_headlines_item, null);
		TextView titleView = (TextView) view.findViewById(R.id.expandable_headlines_child_item_name);
		String profile_text;
		if (userProfile == null) {
			profile_text = profile.getProfile_text();
		} else {
			profile_text = userProfile.profile_text;
		}
		// The text view is added only when the profile text is non-empty per AppUtils.isEmpty, so
		// an empty text leaves just header and margin for checkEmptyBlock to remove.
		if (!AppUtils.isEmpty(profile_text)) {
			titleView.setText(profile_text);
			rootLayout.addView(view);
		}
	}

	private void addProfilePornText(LinearLayout rootLayout) {
		String text;
		if (userProfile == null) {
			text = profile.getProfile_text_porn();
		} else {
			text = userProfile.profile_text_porn;
		}
		if (text != null && !text.isEmpty()) {
			addMargin(rootLayout, 1);
			View titleView = activity.getLayoutInflater().inflate(R.layout.expandable_child_headlines_item,null);
			TextView titleTextView = (TextView) titleView.findViewById(R.id.expandable_headlines_child_item_name);
			titleTextView.setTextColor(getResources().getColor(R.color.simple_text_color));
			titleTextView.setText(R.string.profile_text_porn);
			rootLayout.addView(titleView);
			
			View textView = activity.getLayoutInflater().inflate(R.layout.expandable_child_headlines_item,null);
			TextView textTextView = (TextView) textView.findViewById(R.id.expandable_headlines_child_item_name);			
			textTextView.setText(text);
			rootLayout.addView(textView);
			
		}
	}

	/**
	 * The evaluation section has no edit action in either mode, so its header is built here with
	 * the edit icon hidden instead of through getHeaderView.
	 */
	private void createEvaluationLayout(LinearLayout rootLayout) {
		View titleLine = activity.getLayoutInflater().inflate(R.layout.include_about_tab_part, null);
		TextView title = (TextView) titleLine.findViewById(R.id.header_title_tv);
		ImageView editButton = (ImageView) titleLine.findViewById(R.id.header_edit_iv);
		title.setText(activity.getString(R.string.my_profile_evaluation));

		editButton.setVisibility(View.GONE);
		rootLayout.addView(titleLine);
		// Evaluation rows use double-height spacing between them, and a spacer four units high
		// closes the list.
		addMargin(rootLayout, 2);

		View childView;
		// Each score is shown as a disabled SeekBar, once for images, friends, authenticity and
		// profile scale.
		if (userProfile == null) {
			childView = getEvaluationChildView(R.string.evaluation_images, profile.getEvaluation().getImages());
		} else {
			childView = getEvaluationChildView(R.string.evaluation_images, userProfile.getEvaluation().getImages());
		}
		if (childView != null) {
			rootLayout.addView(childView);
			addMargin(rootLayout, 2);
		}
		
		if (userProfile == null) {
			childView = getEvaluationChildView(R.string.evaluation_friends, profile.getEvaluation().getFriends());
		} else {
			childView = getEvaluationChildView(R.string.evaluation_friends, userProfile.getEvaluation().getFriends());
		}
		if (childView != null) {
			rootLayout.addView(childView);
			addMargin(rootLayout, 2);
		}
		
		if (userProfile == null) {
			childView = getEvaluationChildView(R.string.evaluation_authenticity, profile.getEvaluation().getAuthenticity());
		} else {
			childView = getEvaluationChildView(R.string.evaluation_authenticity, userProfile.getEvaluation().getAuthenticity());
		}
		if (childView != null) {
			rootLayout.addView(childView);
			addMargin(rootLayout, 2);
		}
		
		if (userProfile == null) {
			childView = getEvaluationChildView(R.string.evaluation_profile_scale, profile.getEvaluation().getProfileScale());
		} else {
			childView = getEvaluationChildView(R.string.evaluation_profile_scale, userProfile.getEvaluation().getProfileScale());
		}
		if (childView != null) {
			rootLayout.addView(childView);
			addMargin(rootLayout, 2);
		}
		
		
		addMargin(rootLayout, 4);
	}

	/**
	 * Inflates a section header; when a listener is given, the edit icon stays visible and opens
	 * the matching edit screen.
	 */
	private View getHeaderView(int titleId, OnClickListener editListener) {
		View titleLine = activity.getLayoutInflater().inflate(R.layout.include_about_tab_part, null);
		TextView title = (TextView) titleLine
				.findViewById(R.id.header_title_tv);
		ImageView editButton = (ImageView) titleLine
				.findViewById(R.id.header_edit_iv);
		title.setText(activity.getString(titleId));

		if (editListener == null) {
			editButton.setVisibility(View.GONE);
		} else {
			editButton.setOnClickListener(editListener);
		}
		return titleLine;
	}

	/**
	 * Label from a string resource, value from the selected dropdown options joined with ", ".
	 */
	private View getChildView(int titleId, DropdownOption[] array) {
		String title = activity.getString(titleId);
		String value = getSelectedValue(array);
		return getChildView(title, value);
	}
	
	/**
	 * Label taken from the selected options of a dropdown, used for messenger names.
	 */
	private View getChildView(DropdownOption[] titlesArray, String value) {
		String title = getSelectedValue(titlesArray);
		return getChildView(title, value);
	}

	private View getChildView(int titleId, String value) {
		String title = activity.getString(titleId);
		return getChildView(title, value);
	}

	/**
	 * Inflates a label/value row. It returns null only when the value is exactly the empty string;
	 * a null value still yields a row.
	 */
	private View getChildView(String title, String value) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.expandable_child_item, null);
		TextView titleView = (TextView) view
				.findViewById(R.id.expandable_child_item_name);
		TextView valueView = (TextView) view
				.findViewById(R.id.expandable_child_item_value);
		titleView.setText(title);
		valueView.setText(value);

		return "".equals(value) ? null : view;
	}

	/**
	 * The score sets the SeekBar progress directly. The bar is disabled so the user sees the value
	 * but cannot drag it.
	 */
	private View getEvaluationChildView(int titleId, int value) {
		String title = activity.getString(titleId);
		View view = activity.getLayoutInflater().inflate(R.layout.expandable_child_evaluation_item, null);
		TextView titleView = (TextView) view.findViewById(R.id.expandable_evaluation_child_item_name);
		SeekBar valueView = (SeekBar) view.findViewById(R.id.expandable_evaluation_child_item_name_value);
		titleView.setText(title);
		valueView.setProgress(value);
		valueView.setEnabled(false);
		return view;
	}

	/**
	 * Adds an invisible spacer of zero width whose height is the header divider dimension times
	 * the multiplier, so a multiplier of 2 gives twice that height.
	 */
	private void addMargin(LinearLayout rootLayout, int multiplier) {
		View view = new View(activity);
		view.setLayoutParams(new LayoutParams(0, activity.getResources()
				.getDimensionPixelOffset(R.dimen.about_header_divider_height)
				* multiplier));
		rootLayout.addView(view);
	}

	/**
	 * Own-profile variant. Each true flag appends ", " plus its localized name. For example,
	 * leather and jeans give ", Leather, Jeans".
	 */
	private String getPreferencesList(MyProfile profile) {
		String result = "";		
		result += profile.isLeather() ? String.format(Locale.US, ", %s", activity.getString(R.string.leather)) : "";
		result += profile.isRubber() ? String.format(Locale.US, ", %s", activity.getString(R.string.rubber)) : "";
		result += profile.isSkins_and_punks() ? String.format(Locale.US, ", %s", activity.getString(R.string.skins_punks)) : ""; 
		result += profile.isSneaker() ? String.format(Locale.US, ", %s", activity.getString(R.string.sneaker)) : "";
		result += profile.isSportswear() ? String.format(Locale.US, ", %s", activity.getString(R.string.sportswear)) : "";
		result += profile.isSkater() ? String.format(Locale.US, ", %s", activity.getString(R.string.skater)) : "";
		result += profile.isBoots() ? String.format(Locale.US, ", %s", activity.getString(R.string.boots)) : "";
		result += profile.isSuit() ? String.format(Locale.US, ", %s", activity.getString(R.string.suit)) : "";
		result += profile.isJeans() ? String.format(Locale.US, ", %s", activity.getString(R.string.jeans)) : "";
		result += profile.isTechno_rave() ? String.format(Locale.US, ", %s", activity.getString(R.string.techno_rave)) : "";
		// Strips the leading ", " from the first entry. With no flags set the result is "", which
		// makes the preferences row disappear.
		return result.length() < 2 ? "" : result.substring(2, result.length());
	}
	
	/**
	 * Same as the MyProfile variant, but reads the flags from the other user's UserProfile.
	 */
	private String getPreferencesList(UserProfile profile) {
		String result = "";		
		result += profile.isLeather() ? String.format(Locale.US, ", %s", activity.getString(R.string.leather)) : "";
		result += profile.isRubber() ? String.format(Locale.US, ", %s", activity.getString(R.string.rubber)) : "";
		result += profile.isSkins_and_punks() ? String.format(Locale.US, ", %s", activity.getString(R.string.skins_punks)) : ""; 
		result += profile.isSneaker() ? String.format(Locale.US, ", %s", activity.getString(R.string.sneaker)) : "";
		result += profile.isSportswear() ? String.format(Locale.US, ", %s", activity.getString(R.string.sportswear)) : "";
		result += profile.isSkater() ? String.format(Locale.US, ", %s", activity.getString(R.string.skater)) : "";
		result += profile.isBoots() ? String.format(Locale.US, ", %s", activity.getString(R.string.boots)) : "";
		result += profile.isSuit() ? String.format(Locale.US, ", %s", activity.getString(R.string.suit)) : "";
		result += profile.isJeans() ? String.format(Locale.US, ", %s", activity.getString(R.string.jeans)) : "";
		result += profile.isTechno_rave() ? String.format(Locale.US, ", %s", activity.getString(R.string.techno_rave)) : "";
		return result.length() < 2 ? "" : result.substring(2, result.length());
	}

	/**
	 * The edit listeners each open the edit screen of one section through
	 * MainActivity.showFragment using that section's tag.
	 */
	OnClickListener onGeneralEditClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			activity.showFragment("general_info_tag", false);
		}
	};

	OnClickListener onPreferencesEditClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			activity.showFragment("preferences_tag", false);
		}
	};

	OnClickListener onMiscellaneousEditClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			activity.showFragment("miscellaneous_tag", false);
		}
	};

	OnClickListener onExtensionsEditClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			activity.showFragment("profile_extensions_tag", false);
		}
	};

	OnClickListener onProfileTextEditClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			activity.showFragment("profile_headlines_tag", false);
		}
	};
	
	/**
	 * Concatenates the text of every selected option with ", " in array order. For example, [A
	 * selected, B not, C selected] gives "A, C"; a null or empty array, or no selected option,
	 * gives "".
	 */
	private String getSelectedValue(DropdownOption[] array) {
		String result = "";
		if (array != null && array.length != 0) {
			for (int i = 0; i < array.length; i++) {
				// The first selected option starts the result without a separator, and each later
				// one is appended after ", ".
				if (array[i].isSelected() && result.isEmpty()) {
					result = array[i].getText();
				} else if (array[i].isSelected()) {
					result = result + ", " + array[i].getText();
				}
			}
		}
		return result;
	}
}
