/*
 * Keeps per-video download records in the private "videos" SharedPreferences file, keyed by a
 * token cut from the video URL, and picks where and under what name each file is saved. A record
 * is one string of name:value pairs, each closed by a semicolon, built in stages: saveFile stores
 * title and fileName, updateFile appends path and id:0, and updateFileStatusToLoaded rewrites id
 * to 1. isFileLoading and isFileAlreadyLoaded read that id, and removeFile uses the path to delete
 * the video. updateFile does nothing unless saveFile has already run for the same token.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;

public class DownloadVideoManager {

    public static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "yaplakal_download_video_channel";
    private final static String VIDEO_STORE = "videos";

    /**
     * Packs the start arguments under the keys that the getFile* readers below look up; the file
     * name is the title plus ".mp4", so "Cat" becomes "Cat.mp4".
     */
    public static Bundle buildServiceData(String fileTitle, String fileUrl) {

        final Bundle mBundle = new Bundle();
        mBundle.putString("title", fileTitle);
        mBundle.putString("url", fileUrl);
        mBundle.putString("fileName", String.format("%s.mp4", fileTitle));
        return mBundle;
    }

    /**
     * @param context
     * @return Каталог куда будет сохраняться видео
     */
    public static File getDownloadDirectory(@NonNull Context context) {
        // If the public Downloads folder already exists it is returned as is; the app's external
        // folder and then internal storage are tried only when it is missing and mkdirs fails.
        File mDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
        );

        if (!mDirectory.exists()) {
            // Пытаемся создать каталог
            final boolean mRes = mDirectory.mkdirs();

            // В случае ошибки
            if (mRes == false) {
                // Пытаемся получить другое место для хранения видео
                mDirectory = context.getExternalFilesDir(null);
                // getExternalFilesDir returns null when shared storage is unavailable, hence this
                // last fallback.
                if (mDirectory == null) {
                    // Ну сохраняем во внутреннее хранилище чтож поделаешь
                    mDirectory = context.getFilesDir();
                }
            }
        }
        return mDirectory;
    }

    /**
     * Функция проверяет наличие файла с таким же именем
     * @param directory
     * @param fileName
     * @return Имя файла с префиксом-счетчиком, под которым в каталоге ещё нет файла
     */
    public static String getDownloadFileName(File directory, String fileName) {
        // Удаляем из названия файла недопустимые символы
        if(fileName.contains("?")) fileName = fileName.replaceAll("[?]","");
        // Along with '?', each listed character is removed, so "Cat: what?.mp4" becomes "Cat
        // what.mp4".
        if(fileName.contains(":")) fileName = fileName.replaceAll(":","");
        if(fileName.contains(";")) fileName = fileName.replaceAll(";","");
        if(fileName.contains("/")) fileName = fileName.replaceAll("/","");
        if(fileName.contains("\"")) fileName = fileName.replaceAll("\"","");
        if(fileName.contains("#")) fileName = fileName.replaceAll("#","");
        if(fileName.contains("&")) fileName = fileName.replaceAll("&","");
        if(fileName.contains("\n")) fileName = fileName.replaceAll("\n","");

        // Counting starts at 1 and the prefix is always added, even when no file exists yet: with
        // "1_Cat.mp4" and "2_Cat.mp4" present, the loop stops at 3 and yields "3_Cat.mp4".
        int mCount = 1;
        File mFile = new File(directory, String.format("%s_%s", mCount, fileName));
        // Проверяем есть ли файл по такому пути если да то добавляет счетчик
        // И проверяем ещё раз
        while (mFile.exists()) {
            mCount++;
            mFile = new File(directory, String.format("%s_%s", mCount, fileName));
        }
        // Only the name is returned, and the caller joins it with the same directory.
        return String.format("%s_%s", mCount, fileName);
    }

    /**
     * Builds the first part of a record: title "Cat" and name "1_Cat.mp4" give
     * "title:Cat;fileName:1_Cat.mp4;".
     */
    public static String getFileData(String fileTitle, String fileName) {
        return String.format("title:%s;fileName:%s;", fileTitle, fileName);
    }

    public static String getFileName(Bundle bundle) {
        if (bundle != null) {
            return bundle.getString("fileName",null);
        }
        return null;
    }

    public static String getFileTitle(Bundle bundle) {
        if (bundle != null) {
            return bundle.getString("title",null);
        }
        return null;
    }

    public static String getFileUrl(Bundle bundle) {
        if (bundle != null) {
            return bundle.getString("url", null);
        }
        return null;
    }

    /**
     * Takes the text between "/files/" and the four characters before the first "?", so
     * ".../files/abc123.mp4?x=1" gives "abc123". With no "/files/", no "?", or bounds that cross,
     * the whole URL becomes the token.
     */
    public static String getTokenFromUrl(String url) {
        final int mFilesIndex = url.indexOf("/files/");
        final int mStart = mFilesIndex + 7;
        final int mEnd = url.indexOf("?") - 4;
        if (mFilesIndex < 0 || mEnd < mStart) {
            return url;
        } else {
            return url.substring(mStart, mEnd);
        }
    }

    /**
     * True only when the record has a path entry and an id equal to "1". A missing record, one
     * still at id:0, or one without a path gives false. Entries without a colon are skipped, and
     * each value is everything after the first colon.
     */
    public static boolean isFileAlreadyLoaded(@NonNull Context context, @NonNull String token) {
        boolean mExist = false;
        final String mInfoString = context
                .getSharedPreferences(VIDEO_STORE, Context.MODE_PRIVATE)
                .getString(token, null);

        boolean mExistLoadStatus = false;
        if (mInfoString != null) {
            final String mStringData[] = mInfoString.split(";");
            for (String mDataItem : mStringData) {
                if (mDataItem.contains(":")) {
                    final String mParamName = mDataItem.substring(0, mDataItem.indexOf(":"));
                    final String mParamValue = mDataItem.substring(mDataItem.indexOf(":") + 1);
                    // Проверяем сохранен ли путь к файлу
                    if (mParamName.equals("path")) {
                        mExist = true;
                        // Проверяем загружен ли файл
                    } else if (mParamName.equals("id")) {
                        mExistLoadStatus = mParamValue.equals("1");
                    }
                }
            }
            if (mExist && mExistLoadStatus) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the first id entry reads "0", meaning updateFile has run but
     * updateFileStatusToLoaded has not; the loop stops at that entry.
     */
    public static boolean isFileLoading(@NonNull Context context, @NonNull String token) {
        boolean mExist = false;
        final String mInfoString = context
                .getSharedPreferences(VIDEO_STORE, Context.MODE_PRIVATE).getString(token, null);

        if (mInfoString != null) {
            final String mStringData[] = mInfoString.split(";");
            for (String mDataItem : mStringData) {
                if (mDataItem.contains(":")) {
                    final String mParamName = mDataItem.substring(0, mDataItem.indexOf(":"));
                    final String mParamValue = mDataItem.substring(mDataItem.indexOf(":") + 1);
                    // Проверяем загружен ли файл
                    if (mParamName.equals("id")) {
                        mExist = mParamValue.equals("0");
                        break;
                    }
                }
            }
            if (mExist) {
                return true;
            }
        }
        return false;
    }

    /**
     * Удаляет файл и информацию с данным токеном
     * @param context
     * @param token
     */
    public static void removeFile(@NonNull Context context, @NonNull String token) {
        // The video is deleted through the record's path entry, which updateFile adds, so a record
        // that never got a path only loses its stored entry. commit() writes synchronously, so the
        // record is gone on return.
        final SharedPreferences mStore = context
                .getSharedPreferences(VIDEO_STORE, Context.MODE_PRIVATE);
        String mStringData = mStore.getString(token, null);
        if (mStringData != null) {
            // Проверяем разделитель строки
            if (mStringData.contains(";")) {
                final String mSplitProp[] = mStringData.split(";");
                if (mSplitProp != null && mSplitProp.length > 0) {
                    for (String mParam : mSplitProp) {
                        // Проверяем разделитель данных параметра
                        if (mParam.contains(":")) {
                            final int mStart = mParam.indexOf(":") + 1;
                            final String mParamName = mParam.substring(0, mStart - 1);
                            final String mParamValue = mParam.substring(mStart);
                            // Проверяем путь к файлу
                            if (mParamName.equals("path")) {
                                // Удаляем файл используя путь из параметра
                                final File mVideoFile = new File(mParamValue);
                                if (mVideoFile.exists()) mVideoFile.delete();
                            }
                        }
                    }
                }
            }
            // Очищаем информацию в хранилище
            mStore.edit().remove(token).commit();
        }
    }

    /**
     * Deletes only the files this app saved, by the paths in their records, since the download
     * directory may be the shared Downloads folder. Records are cleared asynchronously with
     * apply(). The folder itself goes only if it ends up empty.
     */
    public static void removeStorage(@NonNull Context context) {
        // Each stored token goes through removeFile, so every recorded path is deleted before the
        // whole store is cleared.
        final SharedPreferences mStore = context
                .getSharedPreferences(VIDEO_STORE, Context.MODE_PRIVATE);
        // Удаляем сохраненные видео по их записям
        for (String mToken : mStore.getAll().keySet()) {
            removeFile(context, mToken);
        }
        // Очищаем информацию в хранилище
        mStore.edit()
                .clear()
                .apply();
        // The folder is looked up again through getDownloadDirectory, so it may be one of the
        // fallback folders rather than Downloads.
        final File mVideoStorage = getDownloadDirectory(context);
        if (mVideoStorage.exists()) {
            mVideoStorage.delete();
        }
    }

    /**
     * Replaces any earlier record for the token in full, and commit() makes it visible to the
     * checks above before the download starts.
     */
    public static void saveFile(@NonNull Context context, @NonNull String token,
                                @NonNull String info) {
        context.getSharedPreferences(VIDEO_STORE, Context.MODE_PRIVATE)
                .edit()
                .putString(token, info)
                .commit();
    }

    /**
     * Appends the target path and the loading marker, so "title:Cat;fileName:1_Cat.mp4;" becomes
     * "title:Cat;fileName:1_Cat.mp4;path:/dir/1_Cat.mp4;id:0;".
     */
    public static void updateFile(@NonNull Context context, @NonNull String token,
                                  @NonNull String path) {
        final SharedPreferences mStore = context
                .getSharedPreferences(VIDEO_STORE, Context.MODE_PRIVATE);
        String mStringData = mStore.getString(token, null);
        if (mStringData != null) {
            mStringData += String.format("path:%s;", path);
            mStringData += "id:0;";
            mStore.edit().putString(token, mStringData).commit();
        }
    }

    /**
     * Rebuilds the record entry by entry, keeping the order and setting any id entry to 1. Entries
     * without a colon are dropped, a record with no id entry gets none, and a token with no record
     * is left alone.
     */
    public static void updateFileStatusToLoaded(@NonNull Context context, @NonNull String token) {
        final SharedPreferences mStore = context
                .getSharedPreferences(VIDEO_STORE, Context.MODE_PRIVATE);
        final String mInfoString = mStore.getString(token, null);
        if (mInfoString != null) {
            final StringBuilder mStringBuilder = new StringBuilder();
            final String mStringData[] = mInfoString.split(";");
            for (String mDataItem : mStringData) {
                if (mDataItem.contains(":")) {
                    final String mParamName = mDataItem.substring(0, mDataItem.indexOf(":"));
                    final String mParamValue = mDataItem.substring(mDataItem.indexOf(":") + 1);
                    if (!mParamName.equals("id")) {
                        mStringBuilder.append(mParamName)
                                .append(":")
                                .append(mParamValue)
                                .append(";");
                    } else {
                        mStringBuilder.append(mParamName)
                                .append(":1;");
                    }
                }
            }
            mStore.edit().putString(token, mStringBuilder.toString()).commit();
        }
    }
}
