/*
 * Receives Firebase Cloud Messaging pushes and turns each one into an action on the device: a
 * visible notification, an app badge count, a data refresh, a logout, or an intent broadcast to
 * other components. onMessageReceived first lets the CommunicationManager claim the message when
 * GimbalUtil.usesGimbal() is true, then drops silent analytics pushes. It then sends chat payloads
 * under the "default" key to the main thread and routes all other pushes through a switch on the
 * "code" field. The sendNotification overloads narrow to one seven-argument method, which builds
 * the tap intent for each Type and posts the notification on the main looper. onNewToken stores
 * each refreshed token and forwards it.
 */
package com.garrilin.streannott.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrelix.android.CommunicationManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.zalvomex.insidechat.Storage;
import com.zalvomex.insidechat.model.SNSMessage;
import com.zalvomex.insidechat.model.User;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.RokuLoginActivity;
import com.garrilin.streannott.activity.SplashscreenActivity;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.analytics.KochavaAnalytics;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.gcm.GCMCodes;
import com.garrilin.streannott.inside_game.view.InsideGameMainActivity;
import com.garrilin.streannott.model.misc.RokuLoginIntentData;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.gimbal.GimbalUtil;

import java.util.Calendar;

public class GarrilinFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Compared with the payload's "resellerId" field to accept live follower and unfollower
     * pushes, and appended to the action name of every live broadcast, so receivers must register
     * for "insideLiveBroadcastReceiver" followed by this value.
     */
    public static final String RESELLER_ID = "YOUR_RESELLER_ID";

    /**
     * Main-looper handler that sendNotification replaces on each call; the Runnable it posts reads
     * it back through this field.
     */
    private Handler handler;

    /**
     * The order of checks matters: the external CommunicationManager gets the first chance, silent
     * analytics pushes are dropped next, and only after that is the data map read for chat or code
     * handling.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // When that library is enabled and reports the message as handled, nothing else in this
        // method runs for it.
        if (GimbalUtil.usesGimbal()) {
            boolean handled = CommunicationManager.getInstance().handleMessageReceived(remoteMessage, this);

            if (handled) {
                return;
            }
        }

        // A push whose data holds both the KochavaAnalytics FCM key and its silent key ends here,
        // with no notification, badge or broadcast.
        if (remoteMessage.getData() != null && remoteMessage.getData().containsKey(KochavaAnalytics.FCM_KEY)
                && remoteMessage.getData().containsKey(KochavaAnalytics.FCM_SILENT_KEY)) {
            return;
        }

        Logger.log("FCM From:getData " + RESELLER_ID + " " + remoteMessage.getData());
        Logger.log("FCM From:getData " + remoteMessage.getData().toString());
        Logger.log("FCM From:getNotification " + remoteMessage.getNotification());
        // A "default" entry carries chat JSON text; the work is posted to the main looper because
        // onMessageReceived runs off the main thread.
        if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("default")) {
            Handler handler = new Handler(getMainLooper());
            handler.post(() -> {
                Intent i = new Intent();
                i.putExtra("msg", remoteMessage.getData().get("default"));
                // With the chat view attached, the raw JSON goes out as a local broadcast for it;
                // otherwise Gson parses it into an SNSMessage, which is stored as unread for its
                // user only when it names a channel.
                if (AppController.isInsideChatViewAttached()) {
                    i.setAction(getString(R.string.notification_received));
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
                } else {
                    SNSMessage snsMessage = new Gson().fromJson(remoteMessage.getData().get("default"),
                            SNSMessage.class);
                    if (!TextUtils.isEmpty(snsMessage.getChannelId())) {
                        Storage.setUserUnreadMessages(getApplicationContext(), new User(snsMessage));
                    }
                }
            });
            // The chat branch returns here, so it never reaches the code switch.
            return;
        } else {
            // Every field is an optional string in the data map; a missing key yields null, and a
            // push with no "code" does nothing after these reads.
            String groupId = remoteMessage.getData().get("groupId");
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String code = remoteMessage.getData().get("code");
            String unreadMessages = remoteMessage.getData().get("unread_count");
            String externalId = remoteMessage.getData().get("externalId");

            String url = remoteMessage.getData().get("url");
            String insideLiveId = null;
            if (url != null) {
                insideLiveId = Uri.parse(url).getQueryParameter("id");
            }

            String insideLiveUserId = remoteMessage.getData().get("insideLiveUserId");
            String resellerId = remoteMessage.getData().get("resellerId");

            // Each GCMCodes constant selects one action; a code that matches no case falls through
            // the switch and does nothing.
            if (code != null) {
                Log.e("NOTIF_", "code- " + code);
                switch (code) {
                    // Plain notification whose tap opens the splash screen; the badge is updated
                    // only when an unread count came with it.
                    case GCMCodes.NOTIFICATION:
                        sendNotification(title, message, groupId, code);
                        if (unreadMessages != null) {
                            try {
                                // A count that is not an integer, such as "ten", makes
                                // Integer.valueOf throw, and the catch leaves the badge unchanged
                                // without stopping the handler.
                                Helper.setBadge(this, Integer.valueOf(unreadMessages));
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case GCMCodes.CODE_UPDATE_NOTIFICATION_BADGE:
                        // Badge update only
                        if (unreadMessages != null) {
                            try {
                                Helper.setBadge(this, Integer.valueOf(unreadMessages));
                            } catch (Exception e) {
                            }
                        }
                        break;
                    // The three refresh codes each start one RetrofitTasks fetch (reseller, user
                    // or user services) and show nothing.
                    case GCMCodes.REFRESH_RESELLER:
                        RetrofitTasks.getOnlyReseller(this);
                        break;
                    case GCMCodes.REFRESH_USER:
                        RetrofitTasks.getOnlyUser(true);
                        break;
                    case GCMCodes.REFRESH_USER_SERVICES:
                        RetrofitTasks.getOnlyUserServices(this);
                        break;
                    // Clears the stored session and restarts at the splash screen; CLEAR_TASK with
                    // NEW_TASK drops the current back stack, and NEW_TASK is required to start an
                    // activity from a service context.
                    case GCMCodes.LOG_OUT:
                        SharedPreferencesHelper.logOut();
                        Intent intent = new Intent(this, SplashscreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    // The ad id travels in the title field and goes out as a global broadcast to
                    // any receiver registered for "insideAdBroadcastReceiver".
                    case GCMCodes.CODE_PLAY_INSIDE_AD:
                        Intent i = new Intent("insideAdBroadcastReceiver");
                        i.putExtra("insideAdsId", title);
                        sendBroadcast(i);
                        break;
                    // Logs out as well, then opens the splash screen with an "exit" extra set to
                    // true.
                    case GCMCodes.CODE_KILL_APP:
                        SharedPreferencesHelper.logOut();
                        Intent i2 = new Intent(getApplicationContext(), SplashscreenActivity.class);
                        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i2.putExtra("exit", true);
                        startActivity(i2);
                        break;
                    // Global broadcast whose action is the stop-player string from resources; it
                    // carries no extras.
                    case GCMCodes.CODE_STOP_PLAYER:
                        Intent stopPlayer = new Intent();
                        stopPlayer.setAction(getApplicationContext().getString(R.string.stop_player_receiver));
                        getApplicationContext().sendBroadcast(stopPlayer);
                        break;
                    // DEEP_LINK and AD both need URLUtil.isValidUrl to pass; a missing or invalid
                    // url drops the push entirely, badge included.
                    case GCMCodes.DEEP_LINK:
                        if (URLUtil.isValidUrl(url)) {
                            sendNotification(title, message, url, Type.DEEP_LINK, groupId, code);
                            if (unreadMessages != null) {
                                try {
                                    Helper.setBadge(this, Integer.valueOf(unreadMessages));
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    case GCMCodes.AD:
                        if (URLUtil.isValidUrl(url)) {
                            sendNotification(title, message, url, Type.AD, groupId, code);
                            if (unreadMessages != null) {
                                try {
                                    Helper.setBadge(this, Integer.valueOf(unreadMessages));
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    // Events whose insideLiveUserId equals the signed-in user's id return at once,
                    // so the user who caused the event gets nothing.
                    case GCMCodes.CODE_INSIDE_LIVE_FOLLOWER:
                        if (SharedPreferencesHelper.getUserId().equals(insideLiveUserId)) {
                            return;
                        }

                        if (insideLiveUserId != null && resellerId != null && resellerId.equals(RESELLER_ID)) {
                            final String broadcastInsideLiveUrl = url + "&" + "insideLiveUserId" + "=" + insideLiveUserId;
                            sendNotification(title, message, broadcastInsideLiveUrl, Type.INSIDE_LIVE, groupId, code);

                            if (unreadMessages != null) {
                                try {
                                    Helper.setBadge(this, Integer.valueOf(unreadMessages));
                                } catch (Exception e) {
                                }
                            }

                            // Besides the notification, the title, the parsed live id and the
                            // extended url are broadcast so registered receivers can react to the
                            // live event.
                            Intent broadcastIntent = new Intent("insideLiveBroadcastReceiver" + RESELLER_ID);
                            broadcastIntent.putExtra("insideLiveMessage", title);
                            broadcastIntent.putExtra("insideLiveId", insideLiveId);
                            broadcastIntent.putExtra("broadcastInsideLiveUrl", broadcastInsideLiveUrl);
                            sendBroadcast(broadcastIntent);
                        }

                        break;
                    // The unfollow path sends only the broadcast, with no notification or badge,
                    // and its guard checks url instead of insideLiveUserId.
                    case GCMCodes.CODE_INSIDE_LIVE_UNFOLLOWER:
                        if (SharedPreferencesHelper.getUserId().equals(insideLiveUserId)) {
                            return;
                        }

                        if (url != null && resellerId != null && resellerId.equals(RESELLER_ID)) {
                            final String broadcastInsideLiveUrl = url + "&" + "insideLiveUserId" + "=" + insideLiveUserId;

                            Intent broadcastIntent = new Intent("insideLiveBroadcastReceiver" + RESELLER_ID);
                            broadcastIntent.putExtra("insideLiveMessage", title);
                            broadcastIntent.putExtra("insideLiveId", insideLiveId);
                            broadcastIntent.putExtra("broadcastInsideLiveUrl", broadcastInsideLiveUrl);
                            sendBroadcast(broadcastIntent);
                        }
                        break;
                    // Stop signal for live content; here the "insideLiveId" extra holds the
                    // payload's insideLiveUserId, not the id parsed from the url.
                    case GCMCodes.CODE_INSIDE_LIVE_REMOVE_NOTIFICATION:
                        Intent broadcastIntent = new Intent("insideLiveBroadcastReceiver" + RESELLER_ID);
                        broadcastIntent.putExtra("broadcastInsideLiveStop", true);
                        broadcastIntent.putExtra("insideLiveId", insideLiveUserId);
                        sendBroadcast(broadcastIntent);
                        break;
                    // INTERNAL_URL opens the url in WebViewActivity, while EXTERNAL_URL opens the
                    // splash screen with an openExternalUrl flag; both need a valid url.
                    case GCMCodes.INTERNAL_URL:
                        if (URLUtil.isValidUrl(url)) {
                            sendNotification(title, message, url, Type.INTERNAL_URL, groupId, code);
                            if (unreadMessages != null) {
                                try {
                                    Helper.setBadge(this, Integer.valueOf(unreadMessages));
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    case GCMCodes.EXTERNAL_URL:
                        if (URLUtil.isValidUrl(url)) {
                            sendNotification(title, message, url, Type.EXTERNAL_URL, groupId, code);
                            if (unreadMessages != null) {
                                try {
                                    Helper.setBadge(this, Integer.valueOf(unreadMessages));
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;

                    // Opens InsideGameMainActivity directly, with no url and no badge update.
                    case GCMCodes.INSIDE_GAME:
                        sendNotification(title, message, null, Type.INSIDE_GAME, groupId, code);
                        break;
                    // Passes externalId through so the tap intent built for ROKU_LOGIN carries it.
                    case GCMCodes.ROKU_LOGIN:
                        sendNotification(title, message, null, Type.ROKU_LOGIN, groupId, code, externalId);
                        break;
                    // Local broadcast, so only receivers in this app's process get the
                    // "external_id" extra.
                    case GCMCodes.RESET_PLAYER:
                        Intent resetPlayerIntent = new Intent();
                        resetPlayerIntent.putExtra("external_id", externalId);
                        resetPlayerIntent.setAction("com.garrilin.reset_player");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(resetPlayerIntent);
                        break;
                }
            }
        }
    }

    /**
     * Called when FCM issues a new registration token; it is saved in preferences, given to
     * analytics and, if enabled, handed to the CommunicationManager.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        SharedPreferencesHelper.setFCMToken(s, true);
        KochavaAnalytics.addFCMToken(s);

        if (GimbalUtil.usesGimbal()) {
            CommunicationManager.getInstance().handleNewToken(s);
        }
    }

    /**
     * Shortest overload: no url, with the type fixed to NOTIFICATION.
     */
    private void sendNotification(String messageTitle, String messageBody, String groupId, String code) {
        sendNotification(messageTitle, messageBody, null, Type.NOTIFICATION, groupId, code);
    }

    /**
     * Adds a null externalId; only the ROKU_LOGIN case calls the seven-argument form directly.
     */
    private void sendNotification(String messageTitle, String messageBody, String url, Type type, String groupId, String code) {
        sendNotification(messageTitle, messageBody, url, type, groupId, code, null);
    }

    /**
     * Builds the tap intent for the type, adds the shared extras, wraps it in a PendingIntent and
     * posts the notification on channel "default" with a custom sound.
     */
    private void sendNotification(String messageTitle, String messageBody, String url, Type type, String groupId, String code, String externalId) {
        Intent intent;
        switch (type) {
            case INTERNAL_URL:
                intent = WebViewActivity.createIntent(GarrilinFirebaseMessagingService.this, url);
                // The "analytics" extra is 0 for internal url, 1 for external url and 2 for deep
                // link; the other types set none.
                intent.putExtra("analytics", 0);
                break;
            case EXTERNAL_URL:
                intent = new Intent(this, SplashscreenActivity.class);
                intent.putExtra("analytics", 1);
                intent.putExtra("openExternalUrl", true);
                break;
            case AD:
                intent = WebViewActivity.createIntent(GarrilinFirebaseMessagingService.this, url);
                break;
            case DEEP_LINK:
                intent = new Intent(this, SplashscreenActivity.class);
                intent.putExtra("analytics", 2);
                break;
            case NOTIFICATION:
                intent = new Intent(this, SplashscreenActivity.class);
                intent.putExtra("normal_notification", true);
                break;
            case INSIDE_LIVE:
                intent = new Intent(this, SplashscreenActivity.class);
                break;

            case INSIDE_GAME:
                intent = new Intent(this, InsideGameMainActivity.class);
                break;
            case ROKU_LOGIN:
                // The time stamp is the current epoch milliseconds at the moment the notification
                // is built, not when it is tapped.
                intent = RokuLoginActivity.createIntent(GarrilinFirebaseMessagingService.this, new RokuLoginIntentData(
                        externalId, messageTitle, Calendar.getInstance().getTime().getTime()));
                break;
            default:
                intent = new Intent(this, SplashscreenActivity.class);
        }


        // groupId is attached even when null, while message, title and code are added only when
        // non-empty.
        intent.putExtra("normal_notification_group_id", groupId);
        if (!TextUtils.isEmpty(url)) {
            // For EXTERNAL_URL, DEEP_LINK and INSIDE_LIVE the intent targets the splash screen, so
            // this data Uri is the only place the url travels.
            intent.setData(Uri.parse(url));
        }
        if (!TextUtils.isEmpty(messageBody)) {
            intent.putExtra("normal_notification_message", messageBody);
        }
        if (!TextUtils.isEmpty(messageTitle)) {
            intent.putExtra("normal_notification_title", messageTitle);
        }
        if (!TextUtils.isEmpty(code)) {
            intent.putExtra("normal_notification_code", code);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 on every call, an intent that matches an earlier one in component
        // and data reuses its PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the
        // new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = "default";
        // The sound is a raw resource addressed as an android.resource URI; the same URI goes to
        // Helper.initChannels and to the builder.
        Uri sound = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification);
        Helper.initChannels(GarrilinFirebaseMessagingService.this, sound);
        int icon = Helper.getNotificationIconId(GarrilinFirebaseMessagingService.this);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(sound)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent);

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notify call is posted to the main looper rather than run on the messaging thread.
        handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (notificationManager != null) {
                    // The notification id is always 0, so each new notification replaces the one
                    // shown instead of stacking beside it.
                    notificationManager.notify(0, notificationBuilder.build());
                }

                handler.removeCallbacks(this);
            }
        });
    }

    /**
     * Picks the tap target in sendNotification; every one of the eight values has its own case, so
     * that switch's default branch only keeps intent definitely assigned.
     */
    private enum Type {
        DEEP_LINK,
        AD,
        NOTIFICATION,
        INTERNAL_URL,
        EXTERNAL_URL,
        INSIDE_GAME,
        INSIDE_LIVE,
        ROKU_LOGIN
    }
}
