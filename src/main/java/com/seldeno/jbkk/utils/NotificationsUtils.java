package com.seldeno.jbkk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.TimeUtils;

/**
 * Whether the app may post notifications, and the prompt that sends the user to turn them on,
 * shown at most once a day.
 */
public class NotificationsUtils {
    private static final String PREF_NAME = "notifications";
    private static final String KEY_DIALOG_TAG = "show_dialog_time";

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * False when the prompt was already shown today.
     */
    public static boolean allowShowDialog(Context context) {
        long last = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_DIALOG_TAG, 0);
        return last == 0 || !TimeUtils.isToday(last);
    }

    public static void saveShowDialogTag(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_DIALOG_TAG, System.currentTimeMillis()).apply();
    }

    /**
     * Opens the system page of this app's notification settings.
     */
    public static void toNotificationSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
