/*
 * Form for reporting another user: it shows both names, offers a spinner of report types fetched
 * from the server and submits only when every field passes validation. The reported user arrives
 * as a serialized argument. Report types are requested only while none are held; since
 * typeOfMessage is a fragment field it outlives a rebuilt view, and a later onCreateView just
 * refills the spinner from it. A successful submission shows a confirmation dialog.
 */
package net.lanbelix.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.ReportHandler;
import net.lanbelix.http.handler.ReportOptionsHandler;
import net.lanbelix.models.object.ReportOptions;
import net.lanbelix.models.postdata.ReportData;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.adapter.OptionsAdapter;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.HideErrorTextWatcher;
import net.lanbelix.utils.PrefUtils;

public class ReportFragment extends BackBarFragment implements View.OnClickListener {

    public static final String EXTRA_USER_INFO = "EXTRA_USER_INFO";

    private UserInfo userInfo;
    private Spinner messageType;
    private EditText shortDesc;
    private EditText detailDesc;
    private View rootView;
    private DropdownOption[] typeOfMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report, container, false);
        getExtras();
        initUI();

        // options are requested only once
        if (typeOfMessage == null) {
            getReportOptions();
        } else {
            initSpinner();
        }
        return rootView;
    }

    private void getExtras() {
        userInfo = (UserInfo) getArguments().getSerializable(EXTRA_USER_INFO);
    }

    private void initUI() {
        TextView selfName = (TextView) rootView.findViewById(R.id.your_username_value);
        TextView userName = (TextView) rootView.findViewById(R.id.reported_user_value);
        messageType = (Spinner) rootView.findViewById(R.id.type_of_messages);
        shortDesc = (EditText) rootView.findViewById(R.id.short_description);
        detailDesc = (EditText) rootView.findViewById(R.id.detailed_description);

        rootView.findViewById(R.id.submit_ticket).setOnClickListener(this);
        shortDesc.addTextChangedListener(new HideErrorTextWatcher(shortDesc));
        detailDesc.addTextChangedListener(new HideErrorTextWatcher(detailDesc));

        // The own name comes from the cached profile, the reported user's from the argument.
        selfName.setText(PrefUtils.getMyProfile(host).getName());
        userName.setText(userInfo.getName());

    }

    private void initSpinner() {
        SpinnerAdapter adapter = new OptionsAdapter(host, typeOfMessage);
        messageType.setAdapter(adapter);
        // Preselects the option the server marked as selected.
        messageType.setSelection(getSelectedPosition(typeOfMessage));
    }

    /**
     * Returns the index of the first option flagged selected, or 0 when none is. E.g. flags false,
     * true, true give 1; an empty array gives 0.
     */
    private int getSelectedPosition(DropdownOption[] options) {
        int position = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].isSelected()) {
                position = i;
                return position;
            }
        }
        return position;
    }

    private void getReportOptions() {
        RequestManager rm = RequestManager.getInstance();
        OptionsHandler handler = new OptionsHandler(host, host);
        rm.getReportOptions(host, handler);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_ticket:
                if (isFieldValid()) {
                    sendReport();
                }
                break;
        }
    }

    private boolean isFieldValid() {
        DropdownOption selectedOption = (DropdownOption) messageType.getSelectedItem();
        // An option whose id is 0 counts as no choice and fails validation, as does having no
        // selected item.
        boolean isSectedPosition = selectedOption != null && !selectedOption.getId().equals("0");
        // The error is set on the spinner's displayed view, which can be null, so it is checked
        // first.
        if (!isSectedPosition && messageType.getSelectedView() != null) {
            TextView selected = (TextView) messageType.getSelectedView();
            selected.setError(getString(R.string.can_not_be_empty));
        }
        // The non-short-circuit & makes all three checks run even after one fails.
        return AppUtils.isNotEmpty(host, shortDesc) & isSectedPosition & AppUtils
                .isNotEmpty(host, detailDesc);
    }

    private void sendReport() {
        DropdownOption selectedOption = (DropdownOption) messageType.getSelectedItem();
        // The selected option's id is sent as the report type; validation has already ruled out
        // null and 0.
        String reportType = selectedOption.getId();
        RequestManager rm = RequestManager.getInstance();
        ReportUserHandler handler = new ReportUserHandler(host, host);
        ReportData data = new ReportData(PrefUtils.getAuthToken(host),
                reportType,
                shortDesc.getText().toString(),
                detailDesc.getText().toString());

        // The user id must be numeric text, since parseInt throws NumberFormatException otherwise.
        rm.report(host, data, Integer.parseInt(userInfo.getId()), handler);
    }

    @Override
    protected int getTitle() {
        return R.string.title_trouble_ticket;
    }

    private class ReportUserHandler extends ReportHandler {
        public ReportUserHandler(Activity activity, IWaiting waiting) {
            super(activity, waiting);
        }

        @Override
        protected void onSuccess(Response response) {
            // Only confirms the submission; the form keeps what was entered.
            AlertDialog dialog = new AlertDialog.Builder(host)
                    .setTitle(host.getString(R.string.report_sent))
                    .setMessage(host.getString(R.string.report_successful_message))
                    .setPositiveButton(
                            android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .create();
            dialog.show();
        }
    }

    private class OptionsHandler extends ReportOptionsHandler {

        public OptionsHandler(Activity context, IWaiting waiting) {
            super(context, waiting);
        }

        @Override
        protected void onSuccess(ReportOptions reportOptions) {
            // A null list leaves the spinner without items, so getSelectedItem returns null and
            // validation fails.
            typeOfMessage = reportOptions.getTypeOfMessage();
            if (typeOfMessage != null) {
                initSpinner();
            }
        }
    }
}
