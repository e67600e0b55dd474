/*
 * Lets the user enter a partner id, shows the partner status from the locally cached profile, and
 * saves the id to the server. The parent SettingsFragment calls initViews on start and whenever
 * the fragment is shown again. initViews clears the fields and refills them through
 * setPartnerStatus. Saving starts from the save button or the keyboard's Done action and goes
 * through the parent's onSaveClick, which uploads the PartnerData built by getSelectedSettings.
 * After a successful upload the parent calls onSettingsSave. That method fetches the profile
 * again, and ProfileHandler stores it and leaves the screen.
 */
package net.lanbelix.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.MyProfileHandler;
import net.lanbelix.models.postdata.AuthPostData;
import net.lanbelix.models.postdata.PartnerData;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.ImageUtils;
import net.lanbelix.utils.PrefUtils;

public class PartnerProfileFragment extends SettingsFragment
        implements View.OnClickListener, TextView.OnEditorActionListener {

    private View photoLayout;
    private ImageView partnerPhoto;
    private View waiting;
    private TextView statusHint;
    private EditText partnerId;
    private TextView partnerName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_partner_profile, null);

        photoLayout = root.findViewById(R.id.photo_layout);
        partnerPhoto = (ImageView) root.findViewById(R.id.partner_photo);
        waiting = root.findViewById(R.id.waiting);

        statusHint = (TextView) root.findViewById(R.id.status_hint);

        partnerId = (EditText) root.findViewById(R.id.partner_id);
        // Registering as the editor action listener lets the keyboard's Done action save, just
        // like the save button.
        partnerId.setOnEditorActionListener(this);
        partnerName = (TextView) root.findViewById(R.id.partner_name);

        View save = root.findViewById(R.id.save);
        save.setOnClickListener(this);

        return root;
    }


    @Override
    protected int getTitle() {
        return R.string.partner_profile;
    }

    @Override
    protected AuthPostData getSelectedSettings() {
        // The request carries the stored auth token and the typed id exactly as entered, an empty
        // string included.
        String token = PrefUtils.getAuthToken(host);
        PartnerData data = new PartnerData(token);
        data.setPartnerId(partnerId.getText().toString());
        return data;
    }

    @Override
    protected void initViews() {
        // The photo layout is made visible first; statuses 0, 9 and 1 hide it again in
        // setPartnerStatus, and any status with no case leaves it visible with empty fields.
        photoLayout.setVisibility(View.VISIBLE);

        // Clearing first keeps values from an earlier showing from lingering when the status case
        // sets nothing, for example statuses 0, 9 and 1 leave the id field empty.
        partnerId.setText("");
        statusHint.setText("");
        partnerName.setText("");

        // The cached profile changes only after ProfileHandler stores a freshly downloaded one, so
        // this shows the state from the last profile fetch.
        MyProfile profile = PrefUtils.getMyProfile(host);
        setPartnerStatus(profile);
    }

    private void showPhotoLayout(String name, String photoUrl) {
        partnerName.setText(" " + name);

        photoLayout.setVisibility(View.VISIBLE);

        downloadPhoto(photoUrl);
    }

    private void downloadPhoto(String url) {
        // Passes the waiting view and a default drawable resource along with the target image view
        // and the URL.
        ImageUtils.downloadPhoto(host, partnerPhoto, waiting, url, null, R.drawable.default_photo);
    }

    private void setPartnerStatus(MyProfile profile) {
        int partnerStatus = profile.getPartnerStatus();

        // String concatenation turns the id into text, for example 42 becomes "42", so it can be
        // put into the EditText.
        String id = "" + profile.getPartnerId();
        String partnerName = profile.getPartnerName();
        String avatarUrl = profile.getPartnerAvatar();

        // Any status without a case changes nothing here, so the screen keeps the cleared, visible
        // state set by initViews.
        switch (partnerStatus) {
            case 0:
            case 9:
                photoLayout.setVisibility(View.GONE);
                statusHint.setText(R.string.partner_status_hint_no_partner);
                break;
            case 1:
                photoLayout.setVisibility(View.GONE);
                statusHint.setText(R.string.partner_status_hint_not_exist);
                break;
            case 2:
                // Statuses 2, 3 and 4 all show the partner's name and photo and refill the stored
                // id; they differ only in which hint string is formatted with the partner name.
                showPhotoLayout(partnerName, avatarUrl);
                partnerId.setText(id);
                String hint = host.getString(R.string.partner_status_hint_waiting_confirm, partnerName);
                statusHint.setText(hint);
                break;
            case 3:
                showPhotoLayout(partnerName, avatarUrl);
                hint = host.getString(R.string.partner_status_hint_has_other, partnerName);
                statusHint.setText(hint);

                partnerId.setText(id);
                break;
            case 4:
                showPhotoLayout(partnerName, avatarUrl);
                hint = host.getString(R.string.partner_status_hint_has_partner, partnerName);
                statusHint.setText(hint);

                partnerId.setText(id);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save view registers this listener, so every click means save.
        onSaveClick();
    }

    @Override
    protected void onSettingsSave() {
        RequestManager rm = RequestManager.getInstance();
        rm.getMyProfile(host, new ProfileHandler());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled and consumed by returning true; other actions return
        // false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboard(host, partnerId);
            onSaveClick();
            return true;
        }
        return false;
    }

    private class ProfileHandler extends MyProfileHandler {

        public ProfileHandler() {
            // The host activity is passed for both constructor arguments.
            super(host, host);
        }

        @Override
        protected void onSuccess(MyProfile profile) {
            // The profile is stored before popping, so the next screen that reads the cache sees
            // the new partner status.
            PrefUtils.saveMyProfile(host, profile);
            // Returns synchronously to the previous back-stack entry.
            getFragmentManager().popBackStackImmediate();
        }
    }
}
