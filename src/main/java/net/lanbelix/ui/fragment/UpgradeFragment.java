/*
 * Shows an upgrade screen that sells three subscription periods and an ad-removal item through
 * in-app billing, and reports each purchase to the app's server. Creating the view reads the
 * account name, starts billing setup, builds the header, footer and feature list, and then sets
 * the button states from the stored status. When setup finishes, it queries owned items and
 * prices, and each owned item is either re-reported or consumed. A buy click makes a random
 * payload and launches the purchase flow, and the result listener checks that payload before
 * sending the purchase on. Every server success refetches the status, stores it, may turn off the
 * ad setting and refreshes the buttons.
 */
package net.lanbelix.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.http.handler.TurboFeaturesHandler;
import net.lanbelix.http.handler.TurboStatusHandler;
import net.lanbelix.models.postdata.AuthPostData;
import net.lanbelix.models.postdata.DataAdditionalOptions;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.Settings;
import net.lanbelix.models.responses.TurboInfoResponse;
import net.lanbelix.models.responses.TurboStatus;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.adapter.TurboFeaturesAdapter;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.CurrencyUtils;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.billing.IabHelper;
import net.lanbelix.utils.billing.IabResult;
import net.lanbelix.utils.billing.Inventory;
import net.lanbelix.utils.billing.Purchase;
import net.lanbelix.utils.billing.SkuDetails;

import org.json.JSONObject;

public class UpgradeFragment extends SideMenuBarFragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Request code handed to launchPurchaseFlow when a buy click starts the purchase flow.
	 */
	public static final int RC_REQUEST = 10001;
	public static final String SKU_CHEAP = "net.lanbelix.turbo.one.month";
	public static final String SKU_CLASSIC = "net.lanbelix.turbo.three.month";
	public static final String SKU_CLEVER = "net.lanbelix.turbo.six.month";
	public static final String SKU_REMOVE_ADS = "net.lanbelix.ads.six.month";
	/**
	 * Period values produced by getCurrentPaymentPeriod and sent to the server; ADS_PURCHASE marks
	 * the ad-removal item rather than a month count.
	 */
	public static final int ONE_MONTH = 1;
	public static final int THREE_MONTH = 3;
	public static final int SIX_MONTH = 6;
	public static final int ADS_PURCHASE = 7;

	/**
	 * Argument key; when true, the ad-removal button starts selected instead of the six-month one.
	 */
	public static final String EXTRA_IS_REMOVE_ADS = "is_remove_ads";
	public static final String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	// The helper object
	private IabHelper mHelper;
	/**
	 * Replaced on every buy click, so a purchase result is checked against the payload of the most
	 * recent click.
	 */
	private String generatedPayload;
	/**
	 * Read once in onCreateView; it prefixes every payload and is matched against the payloads of
	 * owned items.
	 */
	private String name;

	private TextView cheapPrice;
	private TextView classicPrice;
	private TextView cleverPrice;
	private TextView adsPrice;
	private TextView currentAccountType;

	private RadioButton cheapRB;
	private RadioButton classicRB;
	private RadioButton cleverRB;
	private RadioButton adsRB;

	private View buyButton;
	private View deleteBuyButton;
	/**
	 * Taken from the arguments and applied in both initUI and onResume.
	 */
	private boolean isAdsRemove;
	private ExpandableListView listView;
	private View rootView;
	private View headerView;
	private View footerView;

	/**
	 * Failures show the billing message, and a purchase whose payload differs from
	 * generatedPayload is dropped. Otherwise the SKU picks the period (for example SKU_CLASSIC
	 * gives 3) and the purchase goes to the server. The ad-removal SKU is reported with SIX_MONTH,
	 * and unknown SKUs are ignored.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			L.d("Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper != null) {
				if (result.isFailure()) {
					L.e("Error purchasing: " + result);
					AppUtils.showLongToast(host, result.getMessage());
					return;
				} else if (!verifyDeveloperPayload(purchase)) {
					L.e("Error purchasing. Authenticity verification failed.");
					return;
				}

				L.d("Purchase successful.");
				int months = -1;
				switch (purchase.getSku()) {
				case SKU_CHEAP:
					months = ONE_MONTH;
					break;
				case SKU_CLASSIC:
					months = THREE_MONTH;
					break;
				case SKU_CLEVER:
					months = SIX_MONTH;
					break;
				case SKU_REMOVE_ADS:
					sendRemoveAdsRequest(purchase, SIX_MONTH);
					return;
				default:
					return;
				}

				sendTurboRequest(purchase, months);
			}
		}
	};

	/**
	 * Runs after billing setup; for each owned SKU, isValid or isValidAds either reports it again
	 * or returns false, and a false result gets the item consumed.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper != null) {
				if (result.isFailure()) {
					L.e("Failed to query inventory: " + result);
					// On failure, every price label gets the unknown text, and no owned item or
					// price detail is examined.
					adsPrice.setText(R.string.unknown);
					cheapPrice.setText(R.string.unknown);
					classicPrice.setText(R.string.unknown);
					cleverPrice.setText(R.string.unknown);
					return;
				} else {
					if (inventory.hasPurchase(SKU_REMOVE_ADS)) {
						Purchase p = inventory.getPurchase(SKU_REMOVE_ADS);
						if (!isValidAds(p)) {
							// Consuming with a null listener lets the item be bought again without
							// observing the outcome.
							mHelper.consumeAsync(p, null);
						}
					}
					if (inventory.hasPurchase(SKU_CHEAP)) {
						Purchase p = inventory.getPurchase(SKU_CHEAP);
						if (!isValid(p, ONE_MONTH)) {
							mHelper.consumeAsync(p, null);
						}
					}

					if (inventory.hasPurchase(SKU_CLASSIC)) {
						Purchase p = inventory.getPurchase(SKU_CLASSIC);
						if (!isValid(p, THREE_MONTH)) {
							mHelper.consumeAsync(p, null);
						}
					}
					if (inventory.hasPurchase(SKU_CLEVER)) {
						Purchase p = inventory.getPurchase(SKU_CLEVER);
						if (!isValid(p, SIX_MONTH)) {
							mHelper.consumeAsync(p, null);
						}
					}
				}
				// Reached only after a successful query, so prices come from the same inventory.
				checkPrice(inventory);
				L.d("Query inventory was successful.");
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_upgrade, null);
		System.gc();
		// Read before initPurchase, because the inventory checks that setup triggers compare
		// payloads against name.
		name = PrefUtils.getMyProfile(host).getName();
		// Must come before initUI, because isAdsRemove decides which radio button starts checked.
		getExtras();
		initPurchase();
		initUI(inflater);
		// Runs after initUI, because it enables, disables and checks the footer buttons created
		// there.
		updateUI();
		// Runs last, because it attaches the header and footer views that initUI inflated.
		initTurboFeaturesList();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Features are fetched on every start, and the reply fills the list through
		// TurboInfoHandler.
		sendTurboInfoRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the selection from the arguments; setAdsChecked skips any button that updateUI
		// disabled.
		setAdsChecked(isAdsRemove);
	}

	private void getExtras() {
		Bundle args = getArguments();
		if (args != null) {
			isAdsRemove = args.getBoolean(EXTRA_IS_REMOVE_ADS, false);
		}

	}

	private void initUI(LayoutInflater inflater) {
		headerView = inflater.inflate(R.layout.include_upg_turbo_header, null);
		footerView = inflater.inflate(R.layout.include_upg_turbo_footer, null);
		currentAccountType = (TextView) headerView.findViewById(R.id.fr_upgrade_current_package_tv);
		cheapPrice = (TextView) footerView.findViewById(R.id.fr_upgrade_cheap_price_tv);
		classicPrice = (TextView) footerView.findViewById(R.id.fr_upgrade_classic_price_tv);
		cleverPrice = (TextView) footerView.findViewById(R.id.fr_upgrade_clever_price_tv);
		adsPrice = (TextView) footerView.findViewById(R.id.fr_remove_ads_ads_price_tv);

		cheapRB = (RadioButton) footerView.findViewById(R.id.fr_upgrade_cheap_br);
		classicRB = (RadioButton) footerView.findViewById(R.id.fr_upgrade_classic_rb);
		cleverRB = (RadioButton) footerView.findViewById(R.id.fr_upgrade_clever_rb);
		adsRB = (RadioButton) footerView.findViewById(R.id.fr_remove_ads_ads_rb);
		// Exactly one of the two starts checked; updateUI may later check a different one from the
		// stored purchase.
		cleverRB.setChecked(!isAdsRemove);
		adsRB.setChecked(isAdsRemove);

		// All four share onCheckedChanged, which keeps only one of them selected.
		cheapRB.setOnCheckedChangeListener(this);
		classicRB.setOnCheckedChangeListener(this);
		cleverRB.setOnCheckedChangeListener(this);
		adsRB.setOnCheckedChangeListener(this);

		buyButton = footerView.findViewById(R.id.fr_upgrade_button);
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MyProfile myProfile = PrefUtils.getMyProfile(host);
				int minAge = PrefUtils.getMinAge(host);
				// An account under the stored minimum age only gets a toast, and no purchase
				// starts.
				if (myProfile.getAge() < minAge) {
					AppUtils.showLongToast(host, host.getString(R.string.cannot_pay));
				} else {
					// A fresh payload for each click; the result listener accepts only a purchase
					// carrying this exact string.
					generatedPayload = getPayload();
					String sku = getSelectedSku();
					// A null SKU means nothing is checked, or only the ad option is checked while
					// it is disabled.
					if (sku == null) {
						L.e("Unknown SKU");
					} else if (mHelper != null) {
						mHelper.flagEndAsync();
						mHelper.launchPurchaseFlow(host, sku, RC_REQUEST, mPurchaseFinishedListener, generatedPayload);
					}
				}
			}
		});
		deleteBuyButton = footerView.findViewById(R.id.remove_purpache);
		// Hidden at creation. When shown, each click consumes at most one owned item, checked in
		// the order ads, one, three and six months, and only logs the result.
		deleteBuyButton.setVisibility(View.GONE);
		deleteBuyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHelper.flagEndAsync();
				mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
							@Override
							public void onConsumeFinished(Purchase purchase, IabResult result) {
								Log.v(this.getClass().getPackage().getName(), purchase.toString());
								Log.v(this.getClass().getPackage().getName(), result.toString());
							}
						};
						if (inventory.hasPurchase(SKU_REMOVE_ADS)) {
							Purchase p = inventory.getPurchase(SKU_REMOVE_ADS);
							mHelper.consumeAsync(p, mConsumeFinishedListener);
						} else if (inventory.hasPurchase(SKU_CHEAP)) {
							Purchase p = inventory.getPurchase(SKU_CHEAP);
							mHelper.consumeAsync(p, mConsumeFinishedListener);
						} else if (inventory.hasPurchase(SKU_CLASSIC)) {
							Purchase p = inventory.getPurchase(SKU_CLASSIC);
							mHelper.consumeAsync(p, mConsumeFinishedListener);
						} else if (inventory.hasPurchase(SKU_CLEVER)) {
							Purchase p = inventory.getPurchase(SKU_CLEVER);
							mHelper.consumeAsync(p, mConsumeFinishedListener);
						}
					}
				});
			}
		});
	}

	/**
	 * Turbo status shows the turbo purchase and locks every option. Ads already removed shows the
	 * ad purchase and locks only the ad option. Otherwise every option is enabled.
	 */
	private void updateUI() {
		TurboStatus currentStatus = PrefUtils.getTurboStatus(host);
		if (currentStatus.isTurbo()) {
			setCurrentPurchase(currentStatus.getLast_purchase_turbo_data());
			enableTurboBtn(false);
		} else if (!currentStatus.isAdvertising()) {
			setCurrentPurchase(currentStatus.getLast_purchase_ads_data());
			disableAdsBtn();
		} else {
			enableTurboBtn(true);
		}
		// Runs on every call, including each refresh after a server status reply.
		host.checkAdsStatus();
	}

	private void initTurboFeaturesList() {
		listView = (ExpandableListView) rootView.findViewById(R.id.fr_upgrade_features_lv);

		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				((CheckedTextView) v.findViewById(R.id.lv_exp_turbo_group_title_tv)).setChecked(!parent
						.isGroupExpanded(groupPosition));

				// Returning false keeps the list's own expand or collapse. The title's checked
				// state was set to the opposite of the current expansion, which is the state this
				// click produces.
				return false;
			}
		});
	}

	private void setTurboFeatures(TurboInfoResponse turboInfo) {
		TurboFeaturesAdapter adapter = new TurboFeaturesAdapter(host, turboInfo.getTurbo_features());

		listView.setAdapter(adapter);

	}

	/**
	 * Switches all four options and the buy button together.
	 */
	private void enableTurboBtn(boolean enable) {
		cheapRB.setEnabled(enable);
		classicRB.setEnabled(enable);
		cleverRB.setEnabled(enable);
		buyButton.setEnabled(enable);

		adsRB.setEnabled(enable);
	}

	/**
	 * Used when ads are already removed: the turbo periods stay buyable while the ad option is
	 * locked.
	 */
	private void disableAdsBtn() {

		cheapRB.setEnabled(true);
		classicRB.setEnabled(true);
		cleverRB.setEnabled(true);
		buyButton.setEnabled(true);

		adsRB.setEnabled(false);
	}

	private void setCurrentPurchase(String purchaseData) {
		// A period of 0, from unparsable or unknown data, falls to the default branch, which shows
		// turbo or free from the stored profile.
		switch (getCurrentPaymentPeriod(purchaseData)) {
		case ONE_MONTH:
			cheapRB.setChecked(true);
			currentAccountType.setText(String.format(Locale.US, getString(R.string.upgrade_pkg), getString(R.string.turbo)));
			break;
		case THREE_MONTH:
			classicRB.setChecked(true);
			currentAccountType.setText(String.format(Locale.US, getString(R.string.upgrade_pkg), getString(R.string.turbo)));
			break;
		case SIX_MONTH:
			cleverRB.setChecked(true);
			currentAccountType.setText(String.format(Locale.US, getString(R.string.upgrade_pkg), getString(R.string.turbo)));
			break;
		case ADS_PURCHASE:
			// The listener is detached first, so checking this button does not clear the others
			// through onCheckedChanged.
			adsRB.setOnCheckedChangeListener(null);
			adsRB.setChecked(true);
			currentAccountType.setText(String.format(Locale.US, getString(R.string.upgrade_pkg),
					getString(R.string.upgrade_free_pkg)));
			break;
		default:
			String accountType = getString(R.string.upgrade_free_pkg);
			if (PrefUtils.getMyProfile(host).isTurbo()) {
				accountType = getString(R.string.turbo);
			}
			currentAccountType.setText(String.format(Locale.US, getString(R.string.upgrade_pkg), accountType));
			break;
		}
	}

	private String getSelectedSku() {
		String result = null;

		if (cheapRB.isChecked()) {
			result = SKU_CHEAP;
		} else if (classicRB.isChecked()) {
			result = SKU_CLASSIC;
		} else if (cleverRB.isChecked()) {
			result = SKU_CLEVER;
		} else if (adsRB.isChecked() && adsRB.isEnabled()) {
			result = SKU_REMOVE_ADS;
		}

		return result;
	}

	private void initPurchase() {

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(host, publicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		// Called before startSetup so the new setup is not refused as overlapping another
		// operation.
		mHelper.flagEndAsync();

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					L.e("Problem setting up in-app billing: " + result);
					return;
				}
				if (mHelper != null) {
					// All four SKUs are listed so the query returns their price details together
					// with owned items.
					List<String> moreSkus = new ArrayList<>();
					moreSkus.add(SKU_CHEAP);
					moreSkus.add(SKU_CLASSIC);
					moreSkus.add(SKU_CLEVER);
					moreSkus.add(SKU_REMOVE_ADS);
					try {
						mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);
					} catch (Exception e) {

					}
				}
			}
		});
	}

	private void checkPrice(Inventory inventory) {
		if (inventory.hasDetails(SKU_REMOVE_ADS)) {
			setPrice(inventory, SKU_REMOVE_ADS, adsPrice, R.string.upgrade_ads_price);
		}
		if (inventory.hasDetails(SKU_CHEAP)) {
			setPrice(inventory, SKU_CHEAP, cheapPrice, R.string.upgrade_cheap_price);
		}
		if (inventory.hasDetails(SKU_CLASSIC)) {
			setPrice(inventory, SKU_CLASSIC, classicPrice, R.string.upgrade_classic_price);
		}
		if (inventory.hasDetails(SKU_CLEVER)) {
			setPrice(inventory, SKU_CLEVER, cleverPrice, R.string.upgrade_clever_price);
		}
	}

	private void setPrice(Inventory inventory, String sku, TextView textView, int stringRes) {
		SkuDetails details = inventory.getSkuDetails(sku);
		try {
			// Strips the "SkuDetails:" prefix from the string form so that the remainder parses as
			// JSON; any parse failure leaves the label unchanged.
			JSONObject obj = new JSONObject(details.toString().replace("SkuDetails:", ""));
			long priceMicro = obj.getLong("price_amount_micros");
			String currencyCode = obj.getString("price_currency_code");
			// Amounts arrive in millionths, so 2990000 gives 2.99, which is formatted with the
			// symbol for the currency code.
			double price = (double) priceMicro / 1000000;
			final String sign = CurrencyUtils.getCurrencySymbol(currencyCode);
			textView.setText(String.format(Locale.US, host.getString(stringRes), price, sign));
		} catch (Exception e) {
		}
	}

	// Builds the account name followed by a random tail of 24 to 35 characters
	private String getPayload() {
		Random generator = new SecureRandom();
		StringBuilder randomStringBuilder = new StringBuilder();
		int minLength = 24, maxLength = 36;
		// nextInt(12) returns 0 to 11, so the length is 24 to 35.
		int length = generator.nextInt(maxLength - minLength) + minLength;
		for (int i = 0; i < length; i++) {
			// Values run from '0' to 'y'. The listed punctuation becomes '0', so the tail holds
			// only digits, capitals and 'a' to 'y'.
			int charIndex = '0' + generator.nextInt('z' - '0');
			switch (charIndex) {
			case '"':
			case '\'':
			case '`':
			case ':':
			case ';':
			case '<':
			case '=':
			case '>':
			case '?':
			case '@':
			case '[':
			case '\\':
			case ']':
			case '^':
			case '_':
				charIndex = '0';

			}
			randomStringBuilder.append((char) charIndex);
		}
		// The name prefix is what isCurrentAccountPurchase later uses to tie an owned item to this
		// account.
		return name + randomStringBuilder.toString();
	}

	/**
	 * Returns false, so the caller consumes the item, when it equals the stored last turbo
	 * purchase and the account is no longer turbo. A different purchase whose payload starts with
	 * this account's name is re-sent to the server and kept. Anything else is kept without a
	 * request.
	 */
	private boolean isValid(Purchase purchase, int saveMonth) {
		boolean result = true;
		TurboStatus currentStatus = PrefUtils.getTurboStatus(host);
		if (currentStatus.getLast_purchase_turbo_data().equals(purchase.getOriginalJson()) && !currentStatus.isTurbo()) {
			result = false;
		} else if (!currentStatus.getLast_purchase_turbo_data().equals(purchase.getOriginalJson())
				&& isCurrentAccountPurchase(purchase)) {
			sendTurboRequest(purchase, saveMonth);
		}
		return result;
	}

	/**
	 * Same decision for the ad item, except that a stored match is consumed only while advertising
	 * is back on.
	 */
	private boolean isValidAds(Purchase purchase) {
		boolean result = true;
		TurboStatus currentStatus = PrefUtils.getTurboStatus(host);
		if (currentStatus.getLast_purchase_ads_data().equals(purchase.getOriginalJson()) && currentStatus.isAdvertising()) {
			result = false;
		} else if (!currentStatus.getLast_purchase_ads_data().equals(purchase.getOriginalJson())
				&& isCurrentAccountPurchase(purchase)) {
			sendRemoveAdsRequest(purchase, SIX_MONTH);
		}
		return result;
	}

	private boolean isCurrentAccountPurchase(Purchase purchase) {
		boolean result = false;
		// The payload must be strictly longer than name. For example, name "ann" matches payload
		// "ann7Kq…" on its first three characters, and a null payload never matches.
		if (purchase != null && purchase.getDeveloperPayload() != null && name.length() < purchase.getDeveloperPayload().length()) {
			String purchaseAcc = purchase.getDeveloperPayload().substring(0, name.length());
			result = name.equals(purchaseAcc);
		}
		return result;
	}

	// Verifies that the developer payload of a purchase is correct.
	boolean verifyDeveloperPayload(Purchase p) {
		String currentPayload = p.getDeveloperPayload();

		return generatedPayload.equals(currentPayload);
	}

	public IabHelper getBillingHelper() {
		return mHelper;
	}

	@Override
	protected int getTitle() {
		return R.string.upgrade;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored. A check clears all four options and re-checks the source, leaving
		// one selection across the footer.
		if (isChecked) {
			cheapRB.setChecked(false);
			classicRB.setChecked(false);
			cleverRB.setChecked(false);
			adsRB.setChecked(false);

			buttonView.setChecked(true);
		}
	}

	public void setAdsChecked(boolean isChecked) {
		// Null and enabled checks let this be called before initUI, or after updateUI has locked a
		// button, without effect.
		if (isChecked && adsRB != null && adsRB.isEnabled()) {
			adsRB.setChecked(true);
		}
		if (!isChecked && cleverRB != null && cleverRB.isEnabled()) {
			cleverRB.setChecked(true);
		}
	}

	private class TurboHandler extends GsonResponseHandler {

		public TurboHandler(Activity context, IWaiting waiting) {
			super(context, Response.class, waiting);
		}

		@Override
		protected void onSuccess(Response response) {
			// Both purchase reports end by refetching the status, so preferences and buttons
			// follow the server.
			sendGetTurboStatusRequest();
		}
	}

	private class AdsHandler extends GsonResponseHandler {

		public AdsHandler(Activity context, IWaiting waiting) {
			super(context, Response.class, waiting);
		}

		@Override
		protected void onSuccess(Response response) {
			sendGetTurboStatusRequest();
		}
	}

	private void sendTurboRequest(Purchase purchase, int saveMonth) {
		RequestManager rm = RequestManager.getInstance();
		TurboHandler clb = new TurboHandler(host, host);
		// Forwards the purchase's original JSON and signature, with ONE_MONTH and the chosen
		// period as the two numeric arguments.
		rm.purchaseTurbo(host, purchase.getOriginalJson(), purchase.getSignature(), ONE_MONTH, saveMonth, clb);
	}

	private void sendRemoveAdsRequest(Purchase purchase, int saveMonth) {
		RequestManager rm = RequestManager.getInstance();
		AdsHandler clb = new AdsHandler(host, host);
		rm.disableAds(host, purchase.getOriginalJson(), purchase.getSignature(), ONE_MONTH, saveMonth, clb);
	}

	private void sendGetTurboStatusRequest() {
		RequestManager rm = RequestManager.getInstance();
		rm.getTurboStatus(host, new MyTurboStatusHandler(host, host));
	}

	private class MyTurboStatusHandler extends TurboStatusHandler {

		public MyTurboStatusHandler(Activity context, IWaiting waiting) {
			super(context, waiting);
		}

		@Override
		protected void onSuccess(TurboStatus status) {
			// Stored before updateUI, because updateUI reads the status from preferences rather
			// than from this object.
			PrefUtils.setTurboStatus(host, status);
			// Turbo and removed ads both lead to switching off the search-result advertising
			// setting on the server.
			if (status.isTurbo() || !status.isAdvertising()) {
				uploadSettings();
			}
			updateUI();
		}
	}

	private void uploadSettings() {
		String authData = PrefUtils.getAuthToken(host);
		DataAdditionalOptions data = new DataAdditionalOptions(authData);
		// Only this flag is set on data built from the auth token before uploading.
		data.advertising_search_result = false;
		RequestManager rm = RequestManager.getInstance();
		rm.uploadSettings(host, data, new SaveSettingsHandler(host, data));
	}

	private class SaveSettingsHandler extends AuthHandler<Response> {

		private AuthPostData data;

		public SaveSettingsHandler(Activity context, AuthPostData data) {
			super(context, Response.class, host);
			this.data = data;
		}

		@Override
		protected void onSuccess(Response response) {
			// The flag is cleared in both local copies only after the server accepts, and then the
			// host rechecks ads.
			DataAdditionalOptions currentOpt = PrefUtils.getAdditionalSettings(host);
			currentOpt.advertising_search_result = false;
			PrefUtils.setAdditionalSettings(host, currentOpt);
			Settings settings = PrefUtils.getSettings(host);
			settings.setAdvertising_search_result(false);
			PrefUtils.saveSettings(host, settings);
			host.checkAdsStatus();
		}
	}

	/**
	 * For example, {"productId":"net.lanbelix.turbo.three.month"} gives THREE_MONTH.
	 */
	private int getCurrentPaymentPeriod(String purchaseData) {
		String productID = "";
		try {
			JSONObject myObject = new JSONObject(purchaseData);
			productID = myObject.getString("productId");
		} catch (Exception e) {
			L.e("Could not parse JSON:" + purchaseData);
		}
		// Stays 0 when the JSON cannot be parsed or the product matches none of the four SKUs.
		int result = 0;
		if (productID.equals(SKU_CHEAP)) {
			result = ONE_MONTH;
		} else if (productID.equals(SKU_CLASSIC)) {
			result = THREE_MONTH;
		} else if (productID.equals(SKU_CLEVER)) {
			result = SIX_MONTH;
		} else if (productID.equals(SKU_REMOVE_ADS)) {
			result = ADS_PURCHASE;
		}
		return result;
	}

	private void sendTurboInfoRequest() {
		RequestManager rm = RequestManager.getInstance();
		rm.getTurboFeatures(host, new TurboInfoHandler(host, host));
	}

	private class TurboInfoHandler extends TurboFeaturesHandler {

		public TurboInfoHandler(Activity context, IWaiting waiting) {
			super(context, waiting);
		}

		@Override
		protected void onSuccess(TurboInfoResponse response) {
			setTurboFeatures(response);
			// Scrolls to the last row, which is the footer holding the purchase options.
			listView.setSelection(listView.getCount() - 1);
		}
	}

}
