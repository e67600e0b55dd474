/*
 * Shows a grid of one user's footprints, lets the person save a selection or delete them all, and
 * posts the result to the server. The user arrives in the arguments under USER_FOOTS_KEY.
 * initFoots builds the grid adapter from it, the save path reads the selection back from that
 * adapter, and postFootprints wraps it into a FootprintsInfo for RequestManager. When the request
 * succeeds, FootprintsHandler calls host.onBackPressed, which leaves this screen.
 */
package net.lanbelix.ui.fragment.hugged;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.models.postdata.FootprintsInfo;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.activity.IWaiting;
import net.lanbelix.ui.adapter.FootprintsAdapter;
import net.lanbelix.ui.fragment.BackBarFragment;
import net.lanbelix.utils.PrefUtils;

public class FootprintsFragment extends BackBarFragment implements View.OnClickListener {

    public static final String USER_FOOTS_KEY = "user_footprints_key";

    private GridView footsGrid;
    private TextView title;
    private UserInfo user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_footprints, null);
        title = (TextView) root.findViewById(R.id.footprints_title);
        footsGrid = (GridView) root.findViewById(R.id.footprints_grid);
        View btn = root.findViewById(R.id.save);
        btn.setOnClickListener(this);
        root.findViewById(R.id.delete_all).setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running in onStart means a fresh adapter is built each time the fragment becomes
        // visible, so earlier grid selections are dropped.
        initFoots();
    }

    private void initFoots() {
        // The arguments bundle must be present. A missing key leaves user null, so the title and
        // grid stay unset.
        Serializable serial = getArguments().getSerializable(USER_FOOTS_KEY);
        user = (UserInfo) serial;
        if (user != null) {
            title.setText(getString(R.string.choose_footprint, user.getName()));
            FootprintsAdapter adapter = FootprintsAdapter.createFootprintsAdapter(host, user.getFootprints());
            footsGrid.setAdapter(adapter);
            footsGrid.setOnItemClickListener(adapter);
        }
    }

    private List<String> getSelected() {
        FootprintsAdapter adapter = (FootprintsAdapter) footsGrid.getAdapter();
        // Reads the selection from the adapter that initFoots attached.
        return adapter.getSelected();
    }

    private void removeAllFootprints() {
        postFootprints(null);
    }

    private void postFootprints(List<String> footprints) {
        // A null list means "delete": both slots are sent as null. A non-null list needs at least
        // two entries because indices 0 and 1 are both read. For example, a selection of [a, b]
        // sends a as the first footprint and b as the second.
        String firstFoot = footprints != null ? footprints.get(0) : null;
        String secondFoot = footprints != null ? footprints.get(1) : null;
        String authToken = PrefUtils.getAuthToken(host);
        FootprintsInfo footprint = new FootprintsInfo(authToken);
        footprint.setFootprintFirst(firstFoot);
        footprint.setFootprintSecond(secondFoot);
        // Relies on user having been set by initFoots.
        footprint.setUserId(user.getId());
        RequestManager rm = RequestManager.getInstance();
        // The host serves as both the Activity context and the IWaiting indicator for the request.
        rm.addFootprints(host, footprint, new FootprintsHandler(host, host));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                postFootprints(getSelected());
                // The page key is recorded right after the request is sent, not when it succeeds.
                host.setNewPageKey("footprints_hugs",
                        "footprint");
                break;

            case R.id.delete_all:
                removeAllFootprints();
                host.setNewPageKey("footprints_hugs",
                        "footprint");
                break;
        }
    }

    @Override
    protected int getTitle() {
        return R.string.footprints_list_title;
    }

    private class FootprintsHandler extends AuthHandler<Response> {

        public FootprintsHandler(Activity context, IWaiting waiting) {
            super(context, Response.class, waiting);
        }

        @Override
        protected void onSuccess(Response response) {
            // Only success navigates back. Failures are left to AuthHandler's handling.
            host.onBackPressed();
        }
    }

}
