/*
 * Collects the last registration fields (online and offline headlines, profile text) and the terms
 * agreement, then registers and logs in. The view is built in onCreateView, which wires the fields
 * and then calls restoreState to refill them from the inherited registerData, which
 * setRegisterData or the parent supplies. Pressing complete checks the terms box, copies the
 * fields into that same registerData and sends the register request. On success the handler marks
 * first launch, shows a toast and logs in with the username and password held in registerData.
 */
package net.lanbelix.ui.fragment.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.RegisterHandler;
import net.lanbelix.models.postdata.LoginData;
import net.lanbelix.models.postdata.RegisterData;
import net.lanbelix.models.responses.ProfileInfo;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.HideErrorTextWatcher;
import net.lanbelix.utils.PrefUtils;

public class TermsRegisterFragment extends RegisterFragment implements View.OnClickListener {

	private EditText headlinesOffline;
	private EditText headlinesOnline;
	private EditText profile;
	private CheckBox termsAgree;

	public TermsRegisterFragment() {
		super();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so root layout params are not resolved against
		// the container.
		View root = inflater.inflate(R.layout.fragment_register_terms, null);
		View complete = root.findViewById(R.id.complete);
		complete.setOnClickListener(this);
		headlinesOnline = (EditText) root.findViewById(R.id.headlines_online);
		headlinesOffline = (EditText) root.findViewById(R.id.headlines_offline);
		profile = (EditText) root.findViewById(R.id.profile_text);
		
		// Each field gets its own watcher, built with the field it watches.
		headlinesOnline.addTextChangedListener(new HideErrorTextWatcher(headlinesOnline));
		headlinesOffline.addTextChangedListener(new HideErrorTextWatcher(headlinesOffline));
		profile.addTextChangedListener(new HideErrorTextWatcher(profile));
		
		termsAgree = (CheckBox) root.findViewById(R.id.terms_and_conditionns_agree);

		AppUtils.setPadding(termsAgree);

		// Both calls must follow the findViewById lookups above, since restoreState writes into
		// the three fields.
		initTerms(root);
		restoreState();
		return root;
	}

	@Override
	protected void restoreState() {
		super.restoreState();
		// With no registerData yet the fields keep their layout text.
		if (registerData != null) {
			headlinesOnline.setText(registerData.getHeadlines_online());
			headlinesOffline.setText(registerData.getHeadlinesOffline());
			profile.setText(registerData.getProfile_text());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// registerData is read here without a null check, so it must be set before the activity is
		// created.
		initData();
	}

	private void register() {
		// These setters change the shared registerData object itself, and the success handler
		// reads the same object for the login.
		registerData.setHeadlinesOnline(headlinesOnline.getText().toString());
		registerData.setHeadlinesOffline(headlinesOffline.getText().toString());
		registerData.setProfileText(profile.getText().toString());
		sendRegisterRequest(registerData);
	}
	
	private void sendRegisterRequest(RegisterData data) {
		RequestManager rm = RequestManager.getInstance();
		// host is passed twice to the handler, apparently once as the context and once as the
		// host.
		rm.registerRequest(host,data, new RegisterHandler(host, host) {

			@Override
			protected void onSuccess(ProfileInfo profileInfo) {
				String msg = context.getString(R.string.register_success);
				PrefUtils.setFirstLaunch(TermsRegisterFragment.this.host, true);
				AppUtils.showLongToast(TermsRegisterFragment.this.host, msg);
				// Uses the registerData field, not the data parameter; they are the same object
				// because register passes registerData.
				TermsRegisterFragment.this.login(TermsRegisterFragment.this.registerData);
			}

		});
	}

	private void login(RegisterData data) {
		// The registration id is read from preferences twice: once for the constructor and once as
		// the push id.
		LoginData loginData = new LoginData(host, PrefUtils.getRegId(host));
		loginData.setUsername(data.getUsername());
		loginData.setPassword(data.getPassword());
		// Mood and invisibility are fixed values for the first login after registering.
		loginData.setMood("-1");
		loginData.setInvisible("0");
		loginData.setPushId(PrefUtils.getRegId(host));
		sendLoginRequest(loginData);
	}

	private void initTerms(View root) {
		TextView terms = (TextView) root.findViewById(R.id.terms_text);
		terms.setMovementMethod(LinkMovementMethod.getInstance());
		String link = getString(R.string.terms_and_conditions_link);
		// The link text is formatted into the terms sentence, so createSpan can find it by search.
		String text = getString(R.string.terms_and_conditions_text, link);
		Spannable span = createSpan(text, link);
		terms.setText(span);

		TextView title = (TextView) root.findViewById(R.id.title);
		title.setText(R.string.funky_title);

		View back = root.findViewById(R.id.back_btn);
		back.setOnClickListener(this);
	}

	private Spannable createSpan(String text, String link) {
		// Finds the first occurrence only, and relies on the formatted text containing the link;
		// the clickable range covers exactly the link's characters.
		int start = text.indexOf(link);
		int end = start + link.length();

		Spannable span = Spannable.Factory.getInstance().newSpannable(text);
		span.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				host.showTermsAgreement();
			}
		}, start, end, 0);
		return span;
	}

	public void setRegisterData(RegisterData registerData) {
		this.registerData = registerData;
	}

	private void initData() {
		long birthdayTime = registerData.getBirthdayTime();
		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(birthdayTime);
		int birthdayYear = birthday.get(Calendar.YEAR);
		int now = Calendar.getInstance().get(Calendar.YEAR);
		if (now - birthdayYear >= PrefUtils.getMinAge(host)) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete:
			completeRegister();
			break;
		case R.id.back_btn:
			// Returns to the previous registration step at once, without waiting for the next
			// frame.
			host.getFragmentManager().popBackStackImmediate();
			break;
		default:
			break;
		}
	}

	public void completeRegister() {
		// An unchecked box only shows the alert, with no title; nothing is sent.
		if (!termsAgree.isChecked()) {
			AppUtils.showAlert(host, null, host.getString(R.string.agree_with_terms));
		} else {
			register();
		}
	}

}
