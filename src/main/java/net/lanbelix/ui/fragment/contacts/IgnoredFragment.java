/*
 * Shows the ignored-contacts list through the inherited contact-list fragment and supplies its two
 * list type codes. A tap on a row's chat button opens a confirmation to remove that user from the
 * ignore list. Confirming sends a remove request with the user's id, and the list reloads through
 * refresh only when the request succeeds. All other clicks go to the parent handler.
 */
package net.lanbelix.ui.fragment.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.GsonResponseHandler;
import net.lanbelix.models.responses.Response;
import net.lanbelix.models.responses.UserInfo;

public class IgnoredFragment extends AbstractContactFragment implements PopupMenu.OnMenuItemClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_chat:
                // The button carries its row's UserInfo as a view tag, and on this screen it opens
                // the unignore confirmation.
                UserInfo user = (UserInfo) v.getTag();
                unlock(user);
                break;
            default:
                super.onClick(v);
        }
    }
 
    private void unlock(final UserInfo user) {
        AlertDialog dialog = new AlertDialog.Builder(host).
          setMessage(host.getString(R.string.remove_from_ignore)).
          setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                          }
                      }
          ).
          setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              RequestManager rm = RequestManager.getInstance();
                              // The dialog is dismissed as soon as the request is queued, not when
                              // the response arrives. The list reloads only from onSuccess.
                              rm.removeIgnoredContact(host, user.getId(),
                                new GsonResponseHandler<Response>(host, Response.class, waiting) {
                                    @Override
                                    protected void onSuccess(Response response) {
                                        refresh();
                                    }
                                });
                              dialog.dismiss();
                          }
                      }
          ).
          create();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page key for the host's ads check, sent each time the fragment resumes.
        host.checkAdsAvailableOnPage("contacts_ignored");
    }

    @Override
    protected int getDownloadType() {
        // The inherited download logic reads these codes; the follower tabs return their own pairs
        // (113/6 and 114/7).
        return 110;
    }

    @Override
    protected int getUsersListType() {
        return 5;
    }

}
