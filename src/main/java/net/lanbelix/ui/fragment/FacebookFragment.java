/*
 * Shows a list of live posts fetched from the server and lets the user add a message through a
 * dialog opened from the action bar. Each onResume reloads the list, replacing both the item list
 * and the adapter with the server results. Sending a non-empty message posts it and, only after
 * the server reports success, puts a locally built entry at the top of whatever list is current
 * and refreshes the adapter, so the new line appears without another fetch. timeFormat is created
 * in onCreateView and must exist before createNewEntry runs.
 */
package net.lanbelix.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AuthHandler;
import net.lanbelix.http.handler.FbLiveHandler;
import net.lanbelix.models.object.FbLiveItem;
import net.lanbelix.models.responses.FbLiveResponse;
import net.lanbelix.models.responses.MyProfile;
import net.lanbelix.models.responses.ProfileInfo;
import net.lanbelix.models.responses.Response;
import net.lanbelix.ui.adapter.FbLiveAdapter;
import net.lanbelix.utils.PrefUtils;

public class FacebookFragment extends SideMenuBarFragment {

    /**
     * Pattern used to stamp locally created entries with the current time: four-digit year,
     * two-digit month and day, then a 24-hour clock with seconds.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private SimpleDateFormat timeFormat;


    private ListView lvLive;

    private ArrayList<FbLiveItem> liveItems;
    private FbLiveAdapter adapter;

    @Override
    protected View createActionBar() {
        // Same wiring as the parent bar, but it uses the fb-live layout, whose fb-live button
        // opens the dialog for a new message.
        View menu = View.inflate(host, getActionBar(), null);
        // The title comes from a fixed string here, not from getTitle as in the parent bar.
        TextView title = (TextView) menu.findViewById(R.id.title);
        title.setText(R.string.title_fb_live_system);
        menu.findViewById(R.id.ib_title_fb_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        View menus = menu.findViewById(R.id.show_menu);
        // Menu and logo clicks are routed to the hosting activity, which must therefore implement
        // View.OnClickListener.
        menus.setOnClickListener(host);
        menu.findViewById(R.id.logo_image).setOnClickListener(host);
        return menu;
    }

    @Override
    protected int getActionBar() {
        return R.layout.action_bar_fb_live;
    }

    @Override
    protected int getTitle() {
        return R.string.fb_live_system;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fb_live_system, container, false);
        timeFormat = new SimpleDateFormat(SERVER_DATE_FORMAT);
        initUi(rootView);

        return rootView;
    }

    private void initUi(View rootView) {
        lvLive = (ListView) rootView.findViewById(R.id.lv_fb_live);
        // Starts empty so the list view has an adapter before the first response arrives; getLive
        // later swaps in a new list.
        liveItems = new ArrayList<FbLiveItem>();
        adapter = new FbLiveAdapter(host, liveItems);
        lvLive.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so coming back to the screen drops locally added entries in
        // favour of the server list.
        getLive();
    }

    private void getLive() {
        RequestManager rm = RequestManager.getInstance();
        rm.fbLive(host, new FbLiveHandler(host, host) {

            @Override
            protected void onSuccess(FbLiveResponse fbLiveResponse) {
                // The response list becomes the backing list, so later entries from createNewEntry
                // are inserted into it.
                FacebookFragment.this.liveItems = fbLiveResponse.results;
                // A new adapter is built because the old one was constructed around the previous
                // list.
                FacebookFragment.this.adapter = new FbLiveAdapter(host, FacebookFragment.this.liveItems);
                lvLive.setAdapter(FacebookFragment.this.adapter);
            }

        });
    }

    private void showAddDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(host);

        alert.setTitle(host.getString(R.string.fb_add_message_title));

        // Set an EditText view to get user input
        final EditText input = new EditText(host);
        alert.setView(input);

        // The dialog's standard button handling closes it after this listener runs; sendMessage
        // only dismisses explicitly on empty input.
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sendMessage(dialog, input);
            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    private void sendMessage(DialogInterface dialog, final EditText input) {
        final String value = input.getText().toString();
        // Empty text sends nothing; the dialog is simply closed.
        if (value.isEmpty()) {
            dialog.dismiss();
        } else {
            RequestManager rm = RequestManager.getInstance();
            // The local entry is added only in onSuccess, so a send that does not succeed adds
            // nothing to the list here.
            rm.fbLiveSendMessage(value, host, new AuthHandler<Response>(host, Response.class, host) {
                @Override
                protected void onSuccess(Response response) {
                    createNewEntry(value);
                }
            });
        }
    }

    private void createNewEntry(String value) {
        ProfileInfo profile = PrefUtils.getProfile(host);
        MyProfile myProfile = PrefUtils.getMyProfile(host);
        String date = timeFormat.format(Calendar.getInstance().getTime());
        // Index 0 puts the new entry at the top. The profile id must be numeric text or parseInt
        // throws NumberFormatException. The text is username, the localized says word, then the
        // message, e.g. username u and message hi give u, the says word, then hi.
        liveItems.add(0, new FbLiveItem(profile.getUsername(),
                Integer.parseInt(profile.getId()),
                myProfile.getAvatarUrl(),
                profile.getUsername() + " " + host.getString(R.string.says) + " " + value,
                date));
        // The current adapter wraps this same list, so notifying it is enough to redraw.
        adapter.notifyDataSetChanged();
    }

}
