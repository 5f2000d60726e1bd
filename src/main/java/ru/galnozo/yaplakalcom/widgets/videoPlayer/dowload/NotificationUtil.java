/*
 * Builds and posts the download notifications. The progress, failed and completed builders differ
 * only in title resource and progress values, and all of them go through buildNotification on one
 * channel and group. setNotification creates the channel before every post and treats a null
 * notification as a cancel, which removeNotification relies on.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ru.galnozo.yaplakalcom.R;

public class NotificationUtil {

    private static final String GROUP_KEY_NOTIFICATION = "ru.galnozo.yaplakalcom.Notification_Download_Group";
    private static final String CHANNEL_ID = "yapl_26";

    public static Notification buildNotification(
            Context context,
            int titleId,
            String message,
            PendingIntent intent,
            int maxProgress,
            int currentProgress,
            boolean indeterminateProgress,
            boolean ongoing,
            boolean showWhen) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_notification_icon);
        builder.setContentTitle(context.getResources().getString(titleId));
        builder.setContentIntent(intent);
        builder.setGroup(GROUP_KEY_NOTIFICATION);
        // With a null message no expanded text is set, so only the title shows.
        builder.setStyle( message == null ? null : new NotificationCompat.BigTextStyle().bigText(message));
        // setProgress(0, 0, false), as passed by the failed and completed builders, shows no
        // progress bar.
        builder.setProgress(maxProgress, currentProgress, indeterminateProgress);
        // Not ongoing, so the user can swipe away even a progress notification.
        builder.setOngoing(ongoing);
        builder.setShowWhen(showWhen);

        return builder.build();
    }

    public static Notification buildProgressNotification(
            Context context,
            int progress,
            String message,
            PendingIntent intent) {

        // Fixed maximum of 100, so callers pass a percentage.
        return buildNotification(context, R.string.exo_download_downloading, message, intent, 100, progress, false,
                false, true);
    }

    public static Notification buildFailedNotification(
            Context context,
            String message,
            PendingIntent intent) {
        return buildNotification(context, R.string.exo_download_failed,
                message, intent, 0, 0, false, false, true);
    }

    public static Notification buildSuccessNotification(
            Context context,
            String message,
            PendingIntent intent) {

        return buildNotification(context, R.string.exo_download_completed, message, intent, 0, 0, false,
                false, true);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void createDownloadNotificationChannel(Context context) {
        // Channels exist only from API 26; below that the builder's channel ID is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Создаем канал для API>=26
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.setLightColor(Color.BLUE);
            channel.enableLights(false);
            // Creating a channel whose ID already exists does not reset the user's settings for
            // it, so calling this before every post keeps them.
            getNotificationManager(context).createNotificationChannel(channel);
        }
    }

    public static void setNotification(Context context, int id, Notification notification) {
        final NotificationManager notificationManager = getNotificationManager(context);
        // From API 24 nothing is posted or cancelled while the user has notifications turned off;
        // older versions skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (notificationManager.areNotificationsEnabled()) {
                createDownloadNotificationChannel(context);
                if (notification != null) {
                    notificationManager.notify(id, notification);
                } else {
                    notificationManager.cancel(id);
                }
            }
        } else {
            createDownloadNotificationChannel(context);
            if (notification != null) {
                notificationManager.notify(id, notification);
            } else {
                notificationManager.cancel(id);
            }
        }
    }

    public static void removeNotification(Context context, int id) {
        setNotification(context, id, null);
    }

}
