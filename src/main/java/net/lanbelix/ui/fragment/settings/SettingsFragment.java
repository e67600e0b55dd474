package net.lanbelix.ui.fragment.settings;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.models.postdata.AuthPostData;
import net.lanbelix.models.postdata.DataAdditionalOptions;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

/*
 * Parent class for all settings fragments
 * To save settings @getSelectedSettings to be overridden
 */
public abstract class SettingsFragment extends BackBarFragment {

    /**
     * initViews runs on every start and unhide. Subclasses must fully reset their fields there.
     */
    @Override
    public void onStart() {
        super.onStart();
        initViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initViews();
        }
    }

    /*
     * Setup spinner - make all choices and set current selected
     */
    protected void initSpinner(Spinner spn, DropdownOption[] options) {
        OptionsAdapter adapter = new OptionsAdapter(host, options);
        spn.setAdapter(adapter);
        // The adapter reports the position of the currently chosen option.
        spn.setSelection(adapter.getSelected());
    }

    /*
     * Get selected ID for selected field of spinner
     * Is mainly used for saving selection to server
     */
    protected String getSelectedOption(Spinner spn) {
        // Requires a spinner with a selected item. getSelectedItem returns null for an empty
        // spinner.
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        return option.getId();
    }

    /*
     * Get text of selected ID of selected field of spinner
     */
    protected String getSelectedOptionText(Spinner spn) {
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        return option.getText();
    }

    /*
     * Do all necessary to data that should be saved
     * Child should override this and get data which should be saved to server
     */
    protected abstract AuthPostData getSelectedSettings();

    protected void onSaveClick() {
        saveSettings();
    }

    private void saveSettings() {
        // Values are read at click time. The same object goes to the handler for checkData.
        AuthPostData data = getSelectedSettings();
        uploadSettings(data);
    }

    private void uploadSettings(AuthPostData data) {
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
            // Order matters: the host is notified, additional options are stored and the side bar
            // and ads refreshed, then the subclass hook runs, then the toast shows.
            host.notifySettingsChanged();
            checkData(data);
            onSettingsSave();
            AppUtils.showLongToast(host, R.string.settings_saved);
        }
    }

    protected boolean isCorrect(TextView field) {
        // Only empty text fails. Whitespace alone counts as text.
        boolean hasText = field.getText().length() > 0;

        if (!hasText) {
            String msg = host.getString(R.string.can_not_be_empty);
            field.setError(msg);
        }

        return hasText;
    }

    /**
     * Hook run after a successful upload. It does nothing by default.
     */
    protected void onSettingsSave() {

    }

    /*
     * Stores additional options locally and refreshes side bar and ads
     */
    private void checkData(AuthPostData data) {
        // Only additional options are stored locally. Other settings types change nothing here.
        if (data instanceof DataAdditionalOptions) {
            DataAdditionalOptions dataAdditionalOptions = (DataAdditionalOptions) data;
            PrefUtils.setAdditionalSettings(host, dataAdditionalOptions);
            host.setSideBar();
            host.checkAdsStatus();
        }
    }

    protected abstract void initViews();
}
