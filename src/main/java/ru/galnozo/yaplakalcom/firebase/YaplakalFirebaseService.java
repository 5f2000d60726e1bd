/*
 * Turns push messages into a bundle of chat notifications, and reports refreshed push tokens to
 * the server. onMessageReceived reads the "messages" data field as JSON, which may be one object
 * or an array of objects. It posts one notification per distinct message id through
 * getNotification and notifyFromMap, then posts a group summary built with
 * generateNotificationStyle, and it sets the launcher badge from the "badge" field. CHANNEL_ID and
 * GROUP_KEY_NOTIFICATION are shared by every builder, which is what groups the child notifications
 * under the summary. On Android O and later the channel is created before anything is posted.
 */
package ru.galnozo.yaplakalcom.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.RecoverPassResult;
import ru.galnozo.yaplakalcom.views.ChatActivity;
import ru.galnozo.yaplakalcom.views.MainActivity;

public class YaplakalFirebaseService extends FirebaseMessagingService {
    /**
     * The per-message notifications and the summary all carry this key, so the system shows them
     * as one group.
     */
    String GROUP_KEY_NOTIFICATION = "ru.galnozo.yaplakalcom.notificationGroup";
    String CHANNEL_ID = "yapl_24";

    /**
     * This is called only on API 26 and later, right before posting; registering the same id again
     * only updates the existing channel, so repeating it on every push does no harm.
     */
    private void createNotificationChannel() {
        CharSequence name = getString(R.string.channel_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setShowBadge(true);
        channel.setLightColor(Color.BLUE);
        channel.enableLights(true);
        NotificationManager notificationManager =
                getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }


    /**
     * Each element becomes one line of the form "user_name message". An element without either
     * field throws, and the exception ends up in the catch of onMessageReceived.
     */
    private NotificationCompat.InboxStyle generateNotificationStyle(String title, JsonArray messages) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                .setBigContentTitle(title)
                .setSummaryText("Сообщения");

        for (JsonElement object : messages) {
            String line = object.getAsJsonObject().get("user_name").getAsString() + " " + object.getAsJsonObject().get("message").getAsString();
            inboxStyle.addLine(line);
        }

        return inboxStyle;
    }

    /**
     * Tapping the notification opens ChatActivity for this message's id. The request code is the
     * hash of that id, so different ids get separate PendingIntents, and a repeated id overwrites
     * the extras of the earlier one.
     */
    private Notification getNotification(JsonObject object) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("id", object.get("id").getAsString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, object.get("id").getAsString().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(object.get("user_name").getAsString())
                .setContentText(object.get("message").getAsString())
                .setGroup(GROUP_KEY_NOTIFICATION)
                .setAutoCancel(true)


                .setContentIntent(pendingIntent);

        return builder.build();
    }

    /**
     * Notification ids are handed out in iteration order starting at 1, which leaves 0 free for
     * the summary. For example, three entries get ids 1, 2 and 3. A later push with fewer entries
     * reuses the low ids and replaces the notifications posted under them.
     */
    private void notifyFromMap(NotificationManagerCompat manager,  Map<String, Notification> map) {
        int i = 1;
        for (Map.Entry<String, Notification> entry:map.entrySet()) {
            manager.notify(i, entry.getValue());
            i++;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        try {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            String title = "У вас 1 новое сообщение";

            // Keyed by message id, so if the array repeats an id only the last notification for it
            // is kept; the map can therefore hold fewer entries than count.
            Map<String, Notification> notifications = new ArrayMap<>();
            int badge = 0;
            if (remoteMessage.getData().get("badge") != null) {
                // A value that is not a number throws NumberFormatException here, which the outer
                // catch absorbs, so nothing is posted.
                badge = Integer.valueOf(remoteMessage.getData().get("badge"));
            }

            String messagesString = remoteMessage.getData().get("messages");
            // If the messages field is absent or empty, nothing is shown and the badge is left as
            // it was.
            if (TextUtils.isEmpty(messagesString)) {
                return;
            }
            // Malformed JSON throws here and is absorbed by the outer catch.
            JsonElement json = new JsonParser().parse(messagesString);
            JsonArray items = null;
            int count;
            if (json.isJsonArray()) {
                count = json.getAsJsonArray().size();

                // Russian plural forms: 5 messages gives "У вас 5 новых сообщений", 2 to 4 have
                // their own form ("У вас 3 новых сообщения"), and 1 keeps the default title.
                if (count > 4) {
                    title = "У вас " + count + " новых сообщений";
                } else if (count >= 2) {
                    title = "У вас " + count + " новых сообщения";
                } else {
                    Intent chatIntent = new Intent(this, ChatActivity.class);
                    chatIntent.putExtra("id", json.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
                    chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    pendingIntent = PendingIntent.getActivity(this, 0, chatIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                }

                items = json.getAsJsonArray();

                for (JsonElement obj:json.getAsJsonArray()) {
                    notifications.put(obj.getAsJsonObject().get("id").getAsString(), getNotification(obj.getAsJsonObject()));
                }
            } else {
                count = 1;
                items = new JsonArray();
                items.add(json);
                notifications.put(json.getAsJsonObject().get("id").getAsString(), getNotification(json.getAsJsonObject()));

                Intent chatIntent = new Intent(this, ChatActivity.class);
                chatIntent.putExtra("id", json.getAsJsonObject().get("id").getAsString());
                chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                pendingIntent = PendingIntent.getActivity(this, 0, chatIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Notification notification = null;
            NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setStyle(generateNotificationStyle(title, items))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_large))
                    .setContentTitle("Сообщения")
                    .setContentText(title)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setGroup(GROUP_KEY_NOTIFICATION)
                    .setSound(defaultSoundUri)
                    .setNumber(count)
                    .setGroupSummary(true)
                    .setContentIntent(pendingIntent);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            // When the user has turned off notifications, nothing is posted and the badge is not
            // updated either.
            if (notificationManager.areNotificationsEnabled()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel();
                }

                notifyFromMap(notificationManager, notifications);

                notification = summaryBuilder.build();

                // The badge is applied only for a positive value, so 0 or a missing field leaves
                // the current launcher count unchanged.
                if (badge > 0) {
                    ShortcutBadger.applyCount(getApplicationContext(), badge);
                }
                // The summary is posted last, under the id 0 that notifyFromMap never uses.
                notificationManager.notify(0, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        // Sends the new token with the platform tag "android". Both callbacks are empty, so a
        // failed upload is neither retried nor reported here.
        App.getApi().updateToken(token, "android").enqueue(new Callback<RecoverPassResult>() {
            @Override
            public void onResponse(Call<RecoverPassResult> call, Response<RecoverPassResult> response) {

            }

            @Override
            public void onFailure(Call<RecoverPassResult> call, Throwable t) {

            }
        });

        super.onNewToken(token);
    }
}
