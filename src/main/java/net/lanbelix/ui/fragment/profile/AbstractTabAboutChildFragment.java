/*
 * Shared base for profile "about" editing screens. It reloads the cached profile from preferences
 * whenever the fragment is shown, binds DropdownOption arrays to spinners, and handles the save
 * button. A save first runs the subclass's updateProfileData, so the subclass writes its edits
 * into profile, and then sends the update request. On success it shows a toast, shows an alert for
 * text screens, and broadcasts a change notice.
 */
package net.lanbelix.ui.fragment.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.ReportHandler;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

public abstract class AbstractTabAboutChildFragment extends ActionBarChildFragment implements View.OnClickListener{
    /**
     * Reloaded from preferences each time the fragment is unhidden; it stays at its default null
     * until then unless a subclass sets it.
     */
    protected MyProfile profile;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            profile = PrefUtils.getMyProfile(host);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Order matters: the subclass's edits must be applied before the update request is
                // sent.
                updateProfileData();
                sendUpdateProfileRequest();
                break;
        }
    }

    protected void initSpinner(Spinner spn, DropdownOption[] options) {
        SpinnerAdapter adapter = new OptionsAdapter(host, options);
        spn.setAdapter(adapter);
        // Preselects the first option flagged as selected, or index 0 when none is.
        spn.setSelection(getSelectedPosition(options));
    }

    /**
     * Returns the index of the first selected option, e.g. flags false, true, true give 1; with
     * none selected or an empty array it returns 0.
     */
    protected int getSelectedPosition(DropdownOption[] options) {
        int i;
        for (i = 0; i < options.length; i++) {
            if (options[i].isSelected()) {
                return i;
            }
        }

        // nothing selected: fall back to the first option
        return 0;
    }

    protected DropdownOption getSelectedOption(Spinner spn) {
        return (DropdownOption) spn.getSelectedItem();
    }

    @SuppressWarnings("unused")
    protected int getSelectedValue(Spinner spn) {
        DropdownOption option = (DropdownOption) spn.getSelectedItem();
        return Integer.parseInt(option.getId());
    }

    /**
     * Rewrites the flags in place so that only options whose id equals selectedValue's id
     * (compared with equals) are selected; selectedValue must be non-null.
     */
    protected void getUpdatedOptions(DropdownOption[] options, DropdownOption selectedValue) {
        for (int i = 0; i < options.length; i++) {
            options[i].setSelected(options[i].getId().equals(selectedValue.getId()));
        }
    }

    private void sendUpdateProfileRequest() {
        RequestManager rm = RequestManager.getInstance();
        rm.updateMyProfile(host, new ReportHandler(host, host) {
            @Override
            protected void onSuccess(Response response) {
                AppUtils.showLongToast(host, host.getString(R.string.profile_updated));
                Intent intent = new Intent("broadcast_action_about");
                intent.putExtra("broadcast_type", 1);
                // The broadcast goes out on every success; the review alert is shown first only
                // for subclasses that return true from isTextFragment.
                if (isTextFragment()) {
                    showAlert();
                }
                host.sendBroadcast(intent);
            }
        });
    }

    /**
     * Hook for subclasses; returning true adds the review alert after a successful save.
     */
    protected boolean isTextFragment() {
        return false;
    }

    /**
     * Untitled dialog with a single OK button that only dismisses it.
     */
    private void showAlert() {
        AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle(null)
                .setMessage(R.string.text_review_alert)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    protected abstract void init();

    protected abstract void updateProfileData();
}
