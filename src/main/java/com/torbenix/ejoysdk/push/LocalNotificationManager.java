package com.torbenix.ejoysdk.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications: scheduled with AlarmManager, posted by LocalNotificationReceiver. A click
 * opens the app, and its "ext" reaches Lua as a LOCAL_NOTIFICATION action once Lua has said it is
 * ready (LOCAL_NOTIFICATION_INIT); clicks before that wait.
 */
public class LocalNotificationManager {
    private static final String TAG = "LocalNotification";
    static final String EXTRA_ID = "ejoysdk_notification_id";
    static final String EXTRA_TITLE = "ejoysdk_notification_title";
    static final String EXTRA_CONTENT = "ejoysdk_notification_content";
    static final String EXTRA_EXT = "ejoysdk_notification_ext";

    private static final List<String> sPending = new ArrayList<>();
    private static boolean sLuaReady;

    /**
     * Schedules notification "id" ("title", "content") "delay" seconds from now; answers
     * {"succ", "id"}, succ false when "id" is not a number.
     */
    public static JSONObject addLocalNotification(Context ctx, JSONObject params) {
        boolean succ = false;
        try {
            int id = params.getInt("id");
            Intent intent = new Intent(ctx, LocalNotificationReceiver.class)
                    .putExtra(EXTRA_ID, id)
                    .putExtra(EXTRA_TITLE, params.optString("title"))
                    .putExtra(EXTRA_CONTENT, params.optString("content"))
                    .putExtra(EXTRA_EXT, params.optString("ext", "{}"));
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + params.optLong("delay") * 1000, alarm(ctx, id, intent));
            succ = true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "add local notification failed: " + e.getMessage());
        }
        return EjoySDK.json("succ", succ, "id", params.opt("id"));
    }

    /** Cancels notification "id": its alarm, and the notification if it is shown. */
    public static void removeLocalNotification(Context ctx, JSONObject params) {
        int id = params.optInt("id");
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarm(ctx, id, new Intent(ctx, LocalNotificationReceiver.class)));
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /** Lua is ready: hands over the clicks that waited, and later ones at once. */
    public static synchronized void onLuaInitFinish() {
        sLuaReady = true;
        for (String ext : sPending) {
            send(ext);
        }
        sPending.clear();
    }

    /** Takes the ext of a notification click from the intent that (re)opened the app. */
    public static synchronized void handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_EXT)) {
            return;
        }
        String ext = intent.getStringExtra(EXTRA_EXT);
        // the activity keeps its intent: taken once
        intent.removeExtra(EXTRA_EXT);
        if (sLuaReady) {
            send(ext);
        } else {
            sPending.add(ext);
        }
    }

    private static void send(String ext) {
        EjoySDK.getInstance().onLuaCallback("LOCAL_NOTIFICATION", 0, ext, null);
    }

    private static PendingIntent alarm(Context ctx, int id, Intent intent) {
        return PendingIntent.getBroadcast(ctx, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
