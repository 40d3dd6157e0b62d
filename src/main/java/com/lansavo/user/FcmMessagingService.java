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

/**
 * Turns incoming push messages into a notification, a broadcast or both, keyed by the "message"
 * code. It also reports refreshed device tokens to the server.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    private Map<String, String> messageData;

    /**
     * API 21 and later use the status-bar drawable. Older versions fall back to the launcher icon.
     */
    private int getNotificationIcon() {
        return Build.VERSION.SDK_INT >= 21 ? R.drawable.ic_stat_eber : R.mipmap.ic_launcher;
    }

    private void sendLocalBroadcast(String str) {
        Intent intent = new Intent(str);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Reads "extraParam" from the message being handled, so messageData must be set before this
     * runs.
     */
    private void sendLocalBroadcastWithData(String str) {
        Intent intent = new Intent(str);
        intent.putExtra("extraParam", this.messageData.get("extraParam"));
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Unlike the two methods above, this goes through sendBroadcast to the whole system, not the
     * local manager.
     */
    private void sendGlobalBroadcast(String str) {
        sendBroadcast(new Intent(str));
    }

    private void showNotification(String str) {
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");

        // Creating a channel with an id that already exists is allowed, so this can run on every
        // notification. Importance 3 is the platform's default level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String obj = getString(R.string.app_name);
            notificationManager.createNotificationChannel(new NotificationChannel("channel_01", obj, 3));
        }
        // Tapping the notification opens MainDrawerActivity on top of its parent stack. CLEAR_TOP
        // with SINGLE_TOP reuses a running instance.
        Intent intent = new Intent(getApplicationContext(), MainDrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder create = TaskStackBuilder.create(this);
        create.addParentStack(MainDrawerActivity.class);
        create.addNextIntent(intent);
        Notification.Builder smallIcon = new Notification.Builder(this).setPriority(2).setContentTitle(getResources().getString(R.string.app_name)).setContentText(str).setAutoCancel(true).setSmallIcon(getNotificationIcon());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one pending
        // intent and refresh it.
        smallIcon.setContentIntent(create.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        if (Build.VERSION.SDK_INT >= 26) {
            smallIcon.setChannelId("channel_01");
        }
        // 5 is DEFAULT_SOUND (1) plus DEFAULT_LIGHTS (4), applied only when the user has
        // notifications enabled.
        if (SessionManager.getInstance(this).isNotificationEnabled()) {
            smallIcon.setDefaults(5);
        }
        // The fixed id makes each push replace the previous notification instead of stacking.
        notificationManager.notify(2688, smallIcon.build());
    }

    // Maps the push code to a notification and/or broadcast
    private void handleMessageType(String str) {
        switch (str) {
            case "203":
                showNotification(getPushMessageText(str));
                sendLocalBroadcast("eber.client.ACCEPTED");
                break;
            case "200":
                showNotification(getPushMessageText(str));
                sendLocalBroadcast("eber.client.PROVIDER_STARTED");
                break;
            case "204":
                showNotification(getPushMessageText(str));
                sendLocalBroadcast("eber.client.PROVIDER_ARRIVED");
                break;
            case "206":
                showNotification(getPushMessageText(str));
                sendLocalBroadcast("eber.client.TRIP_START");
                break;
            case "209":
                showNotification(getPushMessageText(str));
                sendLocalBroadcast("eber.client.TRIP_END");
                break;
            case "213":
                sendLocalBroadcast("eber.client.NO_PROVIDER_FOUND");
                showNotification(getPushMessageText(str));
                break;
            case "214":
                showNotification(getPushMessageText(str));
                sendLocalBroadcast("eber.client.TRIP_CANCEL_BY_PROVIDER");
                break;
            // This code ends the session and sends the user to login.
            case "220":
                showNotification(getPushMessageText(str));
                logoutToLogin();
                break;
            case "215":
                showNotification(getPushMessageText(str));
                sendGlobalBroadcast("eber.client.CLIENT_APPROVED");
                break;
            case "216":
                showNotification(getPushMessageText(str));
                sendGlobalBroadcast("eber.client.CLIENT_DECLINE");
                break;
            // This code only broadcasts; no notification is shown.
            case "240":
                sendLocalBroadcast("eber.client.WAITING_FOR_TIP");
                break;
            case "231":
                showNotification(getPushMessageText(str));
                sendLocalBroadcastWithData("eber.client.ACTION_NEW_CORPORATE_REQUEST");
                break;
            // Unknown codes are shown as the notification text exactly as received.
            default:
                showNotification(str);
                break;
        }
    }

    /**
     * Sends the session token, user id and new device token. A JSON error is only logged.
     */
    private void sendTokenToServer(String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("token", SessionManager.getInstance(this).getToken());
            jSONObject.put("user_id", SessionManager.getInstance(this).getUserId());
            jSONObject.put("device_token", str);
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).updateDeviceToken(ApiClient.createJsonBody(jSONObject)).enqueue(new FcmMessagingCallback(this));
        } catch (JSONException e) {
            AppLog.logError("FCM Token Refresh", e);
        }
    }

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        System.out.println("Remote message User###" + remoteMessage);
        // The broadcast manager is fetched before dispatch because every broadcast helper uses it.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);

        if (remoteMessage != null) {
            AppLog.logInfo("FcmMessagingService", "From:" + remoteMessage.getFrom());
            AppLog.logInfo("FcmMessagingService", "Data:" + remoteMessage.getData());
            // Stored before handleMessageType so that sendLocalBroadcastWithData can read it.
            messageData = remoteMessage.getData();
            String message = (String) remoteMessage.getData().get("message");
            // Messages with a missing or empty "message" are logged and otherwise ignored.
            if (message != null && !message.isEmpty()) {
                handleMessageType(message);
                AppLog.logInfo("message", message);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the context with the saved language, so push texts resolve in that language.
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(base, SessionManager.getInstance(base).getLanguage()));
    }

    /**
     * NEW_TASK is needed to start an activity from a service. CLEAR_TASK drops the existing back
     * stack.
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
     * Looks up the string resource "push_message_<code>", so "203" maps to push_message_203. Every
     * code routed here needs that resource, because an id of 0 makes getString throw.
     */
    private String getPushMessageText(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("push_message_");
        sb.append(str);
        return getResources().getString(getResources().getIdentifier(sb.toString(), "string", getPackageName()));
    }

    /**
     * The token is always saved locally. It is sent to the server only when a session token
     * exists.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        System.out.println("Token User refreshed");
        String simpleName = FcmMessagingService.class.getSimpleName();
        AppLog.logInfo(simpleName, "FCM Token Refresh");

        SessionManager.getInstance(this).saveDeviceToken(token);
        if (SessionManager.getInstance(this).getToken() != null) {
            sendTokenToServer(token);
        }
    }
}
