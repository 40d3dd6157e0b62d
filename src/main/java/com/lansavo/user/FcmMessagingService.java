/*
 * Handles Firebase push messages and new device tokens for the user app. The "message" entry of
 * each incoming message is treated as a code: handleMessageType turns a known code into a
 * localized notification plus a local broadcast, a global broadcast or a logout, and shows an
 * unknown code as the notification text as it is. onMessageReceived sets broadcastManager and
 * messageData before it dispatches, so the broadcast helpers depend on that order. A new token is
 * always saved locally but is sent to the server only while a session token exists.
 */
package com.lansavo.user;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.LocaleContextWrapper;
import com.lansavo.user.utils.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService {

    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Data map of the message being handled; sendLocalBroadcastWithData reads its "extraParam"
     * entry, so this must be set before handleMessageType runs.
     */
    private Map<String, String> messageData;

    /**
     * From Lollipop on, a dedicated status-bar icon is used; older versions fall back to the
     * launcher icon.
     */
    private int getNotificationIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_stat_eber : R.mipmap.ic_launcher;
    }

    private void sendLocalBroadcast(String action) {
        Intent intent = new Intent(action);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Forwards the message's "extraParam" value under the same extra key; when the map has no such
     * entry, a null extra is put.
     */
    private void sendLocalBroadcastWithData(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("extraParam", this.messageData.get("extraParam"));
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Unlike the two helpers above, this goes through the system-wide broadcast rather than the
     * local manager, so receivers registered with the context also get it.
     */
    private void sendGlobalBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * Builds a notification that opens MainDrawerActivity on top of its parent stack. Because the
     * id 2688 is fixed, each new push replaces the notification already shown instead of adding
     * another.
     */
    private void showNotification(String text) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel with an id that already exists is allowed, so this can run on every
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            notificationManager.createNotificationChannel(new NotificationChannel("channel_01", channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(getApplicationContext(), MainDrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainDrawerActivity.class);
        stackBuilder.addNextIntent(intent);
        // Max priority only affects devices before Android O; from O on, the importance of the
        // channel created above applies instead.
        Notification.Builder builder = new Notification.Builder(this).setPriority(Notification.PRIORITY_MAX).setContentTitle(getResources().getString(R.string.app_name)).setContentText(text).setAutoCancel(true).setSmallIcon(getNotificationIcon());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes it
        // on every notification.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel_01");
        }
        // Sound and lights are applied only when the user has notifications enabled.
        if (SessionManager.getInstance(this).isNotificationEnabled()) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        }
        notificationManager.notify(2688, builder.build());
    }

    // Maps the push code to a notification and/or broadcast
    private void handleMessageType(String code) {
        // Example: code "204" shows the text of the push_message_204 string and sends
        // PROVIDER_ARRIVED locally. Code 213 sends its broadcast before the notification, and 215
        // and 216 use global broadcasts instead of local ones.
        switch (code) {
            case "203":
                showNotification(getPushMessageText(code));
                sendLocalBroadcast("eber.client.ACCEPTED");
                break;
            case "200":
                showNotification(getPushMessageText(code));
                sendLocalBroadcast("eber.client.PROVIDER_STARTED");
                break;
            case "204":
                showNotification(getPushMessageText(code));
                sendLocalBroadcast("eber.client.PROVIDER_ARRIVED");
                break;
            case "206":
                showNotification(getPushMessageText(code));
                sendLocalBroadcast("eber.client.TRIP_START");
                break;
            case "209":
                showNotification(getPushMessageText(code));
                sendLocalBroadcast("eber.client.TRIP_END");
                break;
            case "213":
                sendLocalBroadcast("eber.client.NO_PROVIDER_FOUND");
                showNotification(getPushMessageText(code));
                break;
            case "214":
                showNotification(getPushMessageText(code));
                sendLocalBroadcast("eber.client.TRIP_CANCEL_BY_PROVIDER");
                break;
            // Code 220 shows its notification and then ends the session and restarts at the login
            // screen.
            case "220":
                showNotification(getPushMessageText(code));
                logoutToLogin();
                break;
            case "215":
                showNotification(getPushMessageText(code));
                sendGlobalBroadcast("eber.client.CLIENT_APPROVED");
                break;
            case "216":
                showNotification(getPushMessageText(code));
                sendGlobalBroadcast("eber.client.CLIENT_DECLINE");
                break;
            // Code 240 only sends its broadcast and shows no notification.
            case "240":
                sendLocalBroadcast("eber.client.WAITING_FOR_TIP");
                break;
            case "231":
                showNotification(getPushMessageText(code));
                sendLocalBroadcastWithData("eber.client.ACTION_NEW_CORPORATE_REQUEST");
                break;
            // An unknown code skips the resource lookup, so the raw code itself becomes the
            // notification text.
            default:
                showNotification(code);
                break;
        }
    }

    /**
     * Sends the refreshed device token together with the session token and user id. If building
     * the JSON throws, the error is logged and no request is sent; FcmMessagingCallback handles
     * the reply.
     */
    private void sendTokenToServer(String deviceToken) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("token", SessionManager.getInstance(this).getToken());
            jSONObject.put("user_id", SessionManager.getInstance(this).getUserId());
            jSONObject.put("device_token", deviceToken);
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).updateDeviceToken(ApiClient.createJsonBody(jSONObject)).enqueue(new FcmMessagingCallback(this));
        } catch (JSONException e) {
            AppLog.logError("FCM Token Refresh", e);
        }
    }

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        System.out.println("Remote message User###" + remoteMessage);
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);

        if (remoteMessage != null) {
            AppLog.logInfo("FcmMessagingService", "From:" + remoteMessage.getFrom());
            AppLog.logInfo("FcmMessagingService", "Data:" + remoteMessage.getData());
            messageData = remoteMessage.getData();
            String message = remoteMessage.getData().get("message");
            // A message with no "message" entry, or an empty one, is logged above and otherwise
            // ignored.
            if (message != null && !message.isEmpty()) {
                handleMessageType(message);
                AppLog.logInfo("message", message);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the service context in the user's saved language, so getString and
        // getPushMessageText return text in that language.
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(base, SessionManager.getInstance(base).getLanguage()));
    }

    /**
     * Clears the session and opens the login screen in a fresh task. A service has no activity
     * task, so NEW_TASK is required, and CLEAR_TASK removes any screens that were already open.
     */
    public void logoutToLogin() {
        SessionManager.getInstance(this).logout();
        Intent intent = new Intent(this, MainActivity_User.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Builds the resource name from the code, for example push_message_209 for "209".
     * getIdentifier returns 0 when no such string exists, and getString(0) then throws, so every
     * code routed here needs a matching string resource.
     */
    private String getPushMessageText(String code) {
        StringBuilder sb = new StringBuilder();
        sb.append("push_message_");
        sb.append(code);
        return getResources().getString(getResources().getIdentifier(sb.toString(), "string", getPackageName()));
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        System.out.println("Token User refreshed");
        AppLog.logInfo(FcmMessagingService.class.getSimpleName(), "FCM Token Refresh");

        // The token is saved in every case; it goes to the server only when a session token
        // exists.
        SessionManager.getInstance(this).saveDeviceToken(token);
        if (SessionManager.getInstance(this).getToken() != null) {
            sendTokenToServer(token);
        }
    }
}
