/*
 * Started service that turns each start request into one background download and mirrors its
 * course in the app's records, toasts and notifications. onStartCommand passes the intent extras
 * to downloadFile. That method refuses a video still marked as loading, or any request while the
 * previous DownloadTask runs. It then drops an earlier finished copy and stores a fresh record
 * before starting the task. The service is the task's listener: the URL callbacks update or remove
 * the record on the worker thread, and the File and no-argument callbacks post the final toast and
 * notification.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;

import ru.galnozo.yaplakalcom.utils.FileUtils;

public class DownloadVideoService extends Service implements OnDownloadListener {

    public static final int ID_SERVICE = 109;

    /**
     * Incremented before each download, so downloads get 259, 260 and so on, and the progress and
     * result notifications of one download share that ID.
     */
    private int lastNotificationId = 258;
    private static final int FOREGROUND_NOTIFICATION_ID = 257;

    /**
     * Holds only the latest task, and its status blocks new downloads while it runs.
     */
    private DownloadTask task;

    public static final String TAG = "ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload.DownloadVideoService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void downloadFile(Bundle argument) {
        final String mFileTitle = DownloadVideoManager.getFileTitle(argument);
        final String mFileUrl = DownloadVideoManager.getFileUrl(argument);
        final String mFileName = DownloadVideoManager.getFileName(argument);
        // Each callback recomputes this token from the same URL, so every record read and write
        // for one download hits one key.
        final String mToken = DownloadVideoManager.getTokenFromUrl(mFileUrl);

        // Проверка наличия данного видео
        final boolean mExistFile = DownloadVideoManager.isFileAlreadyLoaded(this, mToken);
        // Проверка загрузки данного файла
        if (DownloadVideoManager.isFileLoading(this, mToken)) {
            Toast.makeText(this, "Данное видео загружается", Toast.LENGTH_SHORT).show();
            return;
        }
        // Проверка выполнения прошлого потока
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(this,"Дождитесь окончания загрузки предыдущего видеоролика",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The saved copy goes only once the new download is sure to start
        if (mExistFile) {
            // Удаляем сохраненные данные и файл
            DownloadVideoManager.removeFile(this, mToken);
        }
        // Увеличиваем значение id текущей загрузки
        lastNotificationId++;
        // Получаем назвние файла
        final String mFileNameParamValue = DownloadVideoManager.getDownloadFileName(
                DownloadVideoManager.getDownloadDirectory(this), mFileName);
        // Запуск загрузки видео
        task = new DownloadTask(DownloadVideoManager.getDownloadDirectory(this),
                mFileNameParamValue, this);
        Toast.makeText(this, "Загрузка начата", Toast.LENGTH_SHORT).show();
        // Сохранение информации о видео
        DownloadVideoManager.saveFile(
                this,
                DownloadVideoManager.getTokenFromUrl(mFileUrl),
                DownloadVideoManager.getFileData(mFileTitle,
                    mFileNameParamValue
                )
        );
        // Runs on the shared thread pool instead of AsyncTask's serial executor. The record saved
        // above must already exist, because loadingStart from the task only appends the path to an
        // existing record.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mFileUrl);
    }

    @Override
    public void saveStart(String url) {
    }

    @Override
    public void onDownloadUpdate(int progress) {
        // Progress counts out of 100 and is reposted under the current download's ID each time,
        // replacing the previous state.
        NotificationUtil.setNotification(
                this,
                lastNotificationId,
                NotificationUtil.buildProgressNotification(
                        this,
                        progress,
                        null,
                        null
                )
        );
    }

    @Override
    public void saveSuccess(File outFile) {
        Toast.makeText(this, "Видео успешно сохранено", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A viewer gets the file through the app's FileProvider, with read access
        intent.setDataAndType(FileUtils.getUriFromFile(this, outFile),"video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        final PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The ".mp4" suffix is cut for display, so "3_Cat.mp4" shows as "3_Cat".
        final String message = String.format("Нажмите чтобы открыть видео \"%s\"",
                outFile.getName().substring(0,(outFile.getName().lastIndexOf(".mp4"))));

        NotificationUtil.removeNotification(this, lastNotificationId);

        NotificationUtil.setNotification(
                this,
                lastNotificationId,
                NotificationUtil.buildSuccessNotification(this, message, pendingIntent)
        );

        // Asks the media scanner to index the new file so that gallery apps can list it.
        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScannerIntent.setData(Uri.fromFile(outFile));
        sendBroadcast(mediaScannerIntent);
    }

    @Override
    public void saveSuccess(String url) {
        // Runs on the worker thread after the streams close and turns the record's id to 1.
        DownloadVideoManager.updateFileStatusToLoaded(this,
                DownloadVideoManager.getTokenFromUrl(url));
    }

    @Override
    public void saveFailure() {
        final String mFailedMessage = "Произошла ошибка при сохранении";
        Toast.makeText(this, mFailedMessage, Toast.LENGTH_SHORT).show();
        NotificationUtil.removeNotification(this, lastNotificationId);
        NotificationUtil.setNotification(
                this,
                lastNotificationId,
                NotificationUtil.buildFailedNotification(this,null,  null)
        );
    }

    @Override
    public void saveFailure(String url) {
        // Deletes any partly written file through the record's path and drops the record, so the
        // same video can be requested again.
        DownloadVideoManager.removeFile(this, DownloadVideoManager.getTokenFromUrl(url));
    }

    @Override
    public void loadingStart(String url, String path) {
        DownloadVideoManager.updateFile(this,DownloadVideoManager.getTokenFromUrl(url),
                path);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            final Bundle mBundleExtras = intent.getExtras();
            if(mBundleExtras != null)
                downloadFile(mBundleExtras);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
