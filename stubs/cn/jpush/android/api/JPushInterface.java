// Stand-in for the JPush Android SDK, which no registry here serves: no JPush server is reached.
// Each call is logged under the tag "JPush". A local notification is kept as an alarm in Android's
// AlarmManager under its id, for its time, and removed by id; nothing draws it when the alarm goes off.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushInterface {
    private static final String ACTION_LOCAL_NOTIFICATION = "cn.jpush.android.intent.LOCAL_NOTIFICATION";

    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName());
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        Log.i("JPush", "setLatestNotificationNumber " + maxNum);
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        Log.i("JPush", "addLocalNotification " + notification.getNotificationId() + " " + notification.getTitle() + " at " + notification.getBroadcastTime());
        Intent intent = localNotificationIntent(context)
                .putExtra("title", notification.getTitle())
                .putExtra("content", notification.getContent());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) notification.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(), pendingIntent);
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        Log.i("JPush", "removeLocalNotification " + notificationId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) notificationId, localNotificationIntent(context),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            alarmManager(context).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    private static Intent localNotificationIntent(Context context) {
        return new Intent(ACTION_LOCAL_NOTIFICATION).setPackage(context.getPackageName());
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
