/*
 * Base screen with a toolbar, a side drawer whose menu and header subclasses fill through
 * initSidebar, and an ad strip. onCreate wires the views, then checkAdsStatus either removes all
 * ads (when the stored status is turbo or advertising is off) or creates a Smaato BannerView. A
 * banner error switches to a custom image banner fetched through RequestManager and loaded with
 * Ion, and tapping it opens the stored redirect URL. The Boolean tag on adsLayout is a shared hide
 * flag that showBanner checks before changing any banner visibility.
 */
package net.lanbelix.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.koushikdutta.ion.Ion;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.ArrayList;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.BannerHandler;
import net.lanbelix.models.responses.BannerResponse;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.TurboStatus;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;

public abstract class NavigationDrawerActivity extends SupportHostActivity implements View.OnClickListener {
	private static final int BANNER_AUTO_RELOAD_PERIOD = 60;

	private ListView menu;
	private View sideBar;
	private View header;
	private DrawerLayout sideBarLayout;
	private FrameLayout adsLayout;
	private FrameLayout topMenu;
	private BannerView smaato;
	private FrameLayout bannerLayout;
	private ImageView customBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_drawer);

		initActionBar();

		sideBarLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		sideBar = findViewById(R.id.left_drawer);
		header = sideBar.findViewById(R.id.header);
		menu = (ListView) sideBar.findViewById(R.id.menu);

		adsLayout = (FrameLayout) findViewById(R.id.ads_layout);
		// Set before any showBanner call, because showBanner unboxes this tag and would fail on
		// null.
		adsLayout.setTag(false);
		bannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
		customBanner = (ImageView) findViewById(R.id.custom_banner);
		customBanner.setOnClickListener(this);

		setSideBar();
		checkAdsStatus();
	}

	/**
	 * Saves the flag in the tag so later ad callbacks stop touching banner visibility while ads
	 * are hidden.
	 */
	public void setAdsHideState(boolean hide) {
		int visibility = hide ? View.GONE : View.VISIBLE;
		adsLayout.setVisibility(visibility);
		adsLayout.setTag(hide);
	}

	public void adsSetup() {
		// Shows the Smaato area before the async load, so later callbacks start from that state.
		showBanner(true);
		smaato = createSmaatoBanner();
		smaato.asyncLoadNewBanner();
		bannerLayout.addView(smaato);
	}

	private BannerView createSmaatoBanner() {
		BannerView smaato = new BannerView(this);
		smaato.getAdSettings().setAdspaceId(getInteger(R.integer.smaato_ad_space_id));
		smaato.getAdSettings().setPublisherId(getInteger(R.integer.smaato_publisher_id));
		smaato.getAdSettings().setAdType(AdType.ALL);
		// getAdsKeywords ends with a comma, so profile picks A and B give "A,B,Gay,Transsexual";
		// with no picks only the fixed keywords remain.
		smaato.getUserSettings().setKeywordList(getAdsKeywords() + "Gay,Transsexual");
		smaato.setAutoReloadEnabled(true);
		smaato.setAutoReloadFrequency(BANNER_AUTO_RELOAD_PERIOD);
		smaato.setLocationUpdateEnabled(true);

		smaato.addAdListener(new AdListenerInterface() {
			@Override
			public void onReceiveAd(AdDownloaderInterface adDownloaderInterface,
									ReceivedBannerInterface receivedBannerInterface) {
				// On error the custom banner takes over; a later good ad switches back to the
				// Smaato view.
				if(receivedBannerInterface.getStatus() == BannerStatus.ERROR) {
					L.d(receivedBannerInterface.getErrorCode().toString());
					L.d(receivedBannerInterface.getErrorMessage());
					showCustomBanner();
				} else {
					showBanner(true);
				}
			}
		});

		return smaato;
	}

	private Integer getInteger(int res) {
		return getResources().getInteger(res);
	}

	private void showCustomBanner() {
		// Swaps visibility first; the image fills in only when the banner request succeeds.
		showBanner(false);

		final RequestManager rm = RequestManager.getInstance();
		rm.getBanners(this, new BannerHandler(this) {
			@Override
			protected void onSuccess(BannerResponse banner) {
				showCustomBanner(banner);
			}
		});
	}

	private void showCustomBanner(BannerResponse banner) {
		Ion.with(this).
			load(banner.getUrl()).
			intoImageView(customBanner);

		// Read back by onClick under the same key.
		customBanner.setTag(R.string.redirect, banner.getRedirect());
	}

	/**
	 * true shows the Smaato layout and hides the custom image; false makes the Smaato layout
	 * invisible but keeps its space, and shows the image.
	 */
	private void showBanner(boolean showAds) {
		boolean hideAds = (Boolean) adsLayout.getTag();
		if(!hideAds) {
			bannerLayout.setVisibility(showAds ? View.VISIBLE : View.INVISIBLE);
			customBanner.setVisibility(showAds ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Joins the selected option texts of eight profile groups, each followed by a comma.
	 */
	private String getAdsKeywords() {
		MyProfile profile = PrefUtils.getMyProfile(this);
		List<String> result = new ArrayList<>();
		result.addAll(getSelectedDropdownOption(profile.getStyle()));
		result.addAll(getSelectedDropdownOption(profile.getLiving()));
		result.addAll(getSelectedDropdownOption(profile.getLife_goals()));
		result.addAll(getSelectedDropdownOption(profile.getMusic()));
		result.addAll(getSelectedDropdownOption(profile.getGoing_out()));
		result.addAll(getSelectedDropdownOption(profile.getInterests()));
		result.addAll(getSelectedDropdownOption(profile.getSport()));
		result.addAll(getSelectedDropdownOption(profile.getVacation()));

		StringBuilder sb = new StringBuilder();
		for (String s : result) {
			sb.append(s).append(",");
		}

		return sb.toString();
	}

	/**
	 * Keeps array order; the array itself must not be null.
	 */
	private List<String> getSelectedDropdownOption(DropdownOption[] options) {
		List<String> result = new ArrayList<>();
		for(DropdownOption option : options) {
			if(option.isSelected()) {
				result.add(option.getText());
			}
		}
		return result;
	}

	/**
	 * Initializes the sidebar menu and header.
	 * @param menu
	 * @param header
	 */
	protected abstract void initSidebar(ListView menu, View header);

	public void setSideBar() {
		initSidebar(menu, header);
	}

	/**
	 * Runs before the drawer views are found; setActionBar later replaces this default content.
	 */
	private void initActionBar() {
		topMenu = (FrameLayout) findViewById(R.id.toolbar);
		topMenu.setVisibility(View.VISIBLE);
		topMenu.addView(View.inflate(this, R.layout.action_bar_default, null));
	}

	/**
	 * Replaces the toolbar content with the given view.
	 * Goes back to login if the toolbar is not set up.
	 * @param view
	 */
	public void setActionBar(View view) {
		if (view != null) {
			if (topMenu == null) {
				startLogin();
			} else {
				topMenu.removeAllViews();
				topMenu.addView(view);
			}
		}
	}

	protected boolean isSideBarOpen() {
		return sideBarLayout.isDrawerOpen(sideBar);
	}

	protected void showSideBar(boolean show) {
		if(show) {
			showSideBar();
		} else {
			closeSideBar();
		}
	}

	protected void showSideBar() {
		sideBarLayout.openDrawer(sideBar);
	}

	protected void closeSideBar() {
		sideBarLayout.closeDrawer(sideBar);
	}

	/**
	 * The null check lets callers use this before onCreate has found the layout.
	 */
	public void enableDrawer(boolean isEnable) {
		if (sideBarLayout != null) {
			sideBarLayout.setDrawerLockMode(
					isEnable ? DrawerLayout.LOCK_MODE_UNLOCKED
							: DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	private void startLogin() {
		finish();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	public void checkAdsStatus() {
		TurboStatus status = PrefUtils.getTurboStatus(this);
		// For example, turbo off with advertising on keeps ads and calls adsSetup.
		boolean removeAds = status.isTurbo() || !status.isAdvertising();

		if(removeAds) {
			adsLayout.setVisibility(View.GONE);
			adsLayout.removeAllViews();
			bannerLayout.setVisibility(View.GONE);
			customBanner.setVisibility(View.GONE);
			if(smaato != null) {
				smaato.destroy();
			}
			// Nulled so onDestroy does not destroy the banner a second time.
			smaato = null;
		} else {
			adsSetup();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the banner before the base class tears down.
		if(smaato != null) {
			smaato.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the custom banner uses this listener; its tag stays null until a banner response
		// arrives, so early taps do nothing.
		String url = (String)v.getTag(R.string.redirect);
		if(url != null) {
			AppUtils.openBrowser(this, Uri.parse(url));
		}
	}
}
