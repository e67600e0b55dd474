/*
 * Handles incoming push intents. Intents are dropped when they carry no type, when no login token
 * is stored, or when the sender id matches the logged-in profile; the rest are rebroadcast
 * locally. Unless the type is messages_viewed, new_message sets the unread flag, and a sound plays
 * unless the matching chat is open. A notification is then posted for every type except
 * friend_online. The notification is built from the bundle saved in PrefUtils, not from the
 * intent, and the avatar loads on an AsyncTask first, with a static counter making stale loads
 * post nothing.
 */
package net.lanbelix.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import net.lanbelix.R;
import net.lanbelix.models.responses.ProfileInfo;
import net.lanbelix.ui.activity.PushHandleActivity;
import net.lanbelix.utils.L;
import net.lanbelix.utils.PrefUtils;
import net.lanbelix.utils.SoundsUtil;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    public static final String USER_ID_KEY = "user_id";
    public static final String USER_NAME_KEY = "username";
    public static final String USER_AVATAR_KEY = "avatar_url";
    public static final String TYPE_KEY = "type";
    public static final String MESSAGE_KEY = "message";
    public static final String IS_GROUP_MESSAGE_KEY = "is_group";


    /**
     * Used as the fixed notification id, so each new push notification replaces the previous one
     * instead of stacking.
     */
    public static final int NOTIFICATION_MAGIC_NUMBER = 2354;

    /**
     * Counts saved push bundles, so an avatar load only posts if its bundle is still the saved one.
     */
    private static int sPushGeneration;

    /**
     * Values expected under TYPE_KEY; onReceive and getBitmapFromURL branch on new_message,
     * messages_viewed and friend_online.
     */
    public static final String NEW_MESSAGE = "new_message";
    public static final String MESSAGE_VIEWED = "messages_viewed";
    public static final String NEW_VISITOR = "new_visitor";
    public static final String FRIEND_ONLINE = "friend_online";
    public static final String FOLLOWED = "followed";
    public static final String FOOTPRINT_GIVEN = "footprint_given";
    public static final String GUESTBOOK_ENTRY = "guestbook_entry";

    @Override
    public void onReceive(Context context, Intent intent) {
        L.logIntent(intent);

        // Returns before any preference lookup when the intent has no extras or no type.
        if (intent.getExtras() == null || !intent.getExtras().containsKey(TYPE_KEY))
            return;

        ProfileInfo profileInfo = PrefUtils.getProfile(context);
        if (profileInfo == null || profileInfo.getToken() == null || profileInfo.getToken().isEmpty()) {
            return;
        }//if we have no token, then we don't need to show push notifications

        Bundle bundle = intent.getExtras();
        if (bundle == null || !bundle.containsKey(TYPE_KEY)) {
            return;
        }

        if (bundle.containsKey(USER_ID_KEY)) {
            String id = bundle.getString(USER_ID_KEY);
            if (profileInfo.getId().equals(id)) {
                return;//always we don't show push notifications for ourself
            }
        }

        // The local broadcast goes out before any type filtering, so in-process receivers also get
        // messages_viewed pushes and pushes for the open chat.
        sendBroadcast(context, intent);

        final String type = bundle.getString(TYPE_KEY);
        if (type!=null && type.equals(MESSAGE_VIEWED)) return;//so far we don't show any pushes for this type

        // Runs before the open-chat check, so a new_message for the chat on screen still sets the
        // unread flag.
        updateIcons(context, intent);


        if (type != null && type.equals(NEW_MESSAGE)) {

            String id = bundle.getString(USER_ID_KEY);
            // A new_message from the user whose chat is currently open gets neither a sound nor a
            // notification.
            if (PrefUtils.isCurrentChat(context, id)) return;
        }

        //also we don't put notification if they are in the correspondent chat

        playSound(context, intent);
        // Sound has already played by now, so friend_online pushes make a sound but post no
        // notification.
        getBitmapFromURL(context, bundle);
    }

    private void updateIcons(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        String type = b.getString(TYPE_KEY);

        if (type != null && type.equals(NEW_MESSAGE)) {
            PrefUtils.setNewUnreadMessages(context, true);
        }
    }

    private void playSound(Context context, Intent intent) {
        if(!PrefUtils.isSoundOff(context)) {
            SoundsUtil.playSound(context, intent);
        }
    }

    private void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
        // The push intent's own action is overwritten with ACTION_SEND before the in-process
        // rebroadcast; its extras stay as received.
        intent.setAction(Intent.ACTION_SEND);
        bm.sendBroadcast(intent);
    }

    private void getBitmapFromURL(final Context context, Bundle bundle) {
        if (bundle.getString(TYPE_KEY).equals(FRIEND_ONLINE)
                || bundle.getString(TYPE_KEY).equals(MESSAGE_VIEWED)) {
            return;
        }//don't show info push for friend online or if messages were viewed

        // The notification is built from this saved copy, not the argument. If a later push is
        // saved before the avatar load finishes, this load posts nothing.
        PrefUtils.setPushBundle(context, bundle);
        // Pre-increment gives each saved push a new value: with pushes A then B, A captures 1 and
        // B captures 2. When A's load finishes, the counter reads 2, so A posts nothing.
        final int generation = ++sPushGeneration;

        final String strURL = bundle.getString(USER_AVATAR_KEY);
        // With no avatar URL, the bundled default photo is decoded and the notification posted at
        // once on the calling thread.
        if (strURL != null && !strURL.isEmpty()) {
            new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap myBitmap = null;
                    try {
                        // Picasso's get() blocks, which is why it runs in doInBackground; the
                        // image is resized to the avatar_size dimension on both sides. If the load
                        // fails, null is returned and the notification is posted with no large
                        // icon.
                        myBitmap = Picasso.with(context)
                                .load(strURL)
                                .resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
                                .get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return myBitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // onPostExecute runs on the main thread, like onReceive, so this read sees the
                    // counter's latest increment.
                    if (generation == sPushGeneration) {
                        createInfoNotification(context, bitmap);
                    }
                }
            }.execute();
        } else {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_photo);
            createInfoNotification(context, bm);
        }
    }

    public void createInfoNotification(Context context, Bitmap bitmap) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Title and text come from the most recently saved push bundle, whichever call triggered
        // this method.
        Bundle bundle = PrefUtils.getPushBundle(context);
        if(bundle!=null && bundle.containsKey(TYPE_KEY)) {
            Intent notifyIntent = new Intent(context, PushHandleActivity.class);

            // PendingIntent
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(bitmap)
                    .setAutoCancel(true)
                    .setContentText(getMessage(bundle))
                    .setContentIntent(notifyPendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(bundle.getString(USER_NAME_KEY));

            Notification notification = builder.build();
            mNotificationManager.notify(NOTIFICATION_MAGIC_NUMBER, notification);
        }
    }

    private int getNotificationIcon() {
        // Lollipop and later get the icon_black drawable; earlier versions get icon_colour.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_black : R.drawable.icon_colour;
    }

    private String getMessage(Bundle bundle) {
        // A push without a message key yields null here, leaving the notification with no body
        // text.
        return bundle.getString(MESSAGE_KEY);
    }
}
