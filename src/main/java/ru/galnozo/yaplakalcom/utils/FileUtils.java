/*
 * Gives each attachment, crop or share file a unique path under its own subfolder of the cache
 * directory, turns such files into content URIs through the provider authority, and fills them
 * from a content URI or a bitmap. Gallery saves go the other way: insertPublic creates a
 * MediaStore image row first and the bytes are then streamed into it. getSize and formatFileSize
 * measure and label a directory tree, and deleteCache empties the cache directory along with these
 * subfolders.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Local files for attachments and crops (in the cache directory, shared through GenericFileProvider),
 * gallery saving, sharing and the cache size. No method throws: failures are printed and give null.
 */
public final class FileUtils {

    /**
     * Must equal the authority the provider is registered with; otherwise getUriForFile throws and
     * getUriFromFile gives null.
     */
    public static final String AUTHORITY = "ru.galnozo.yaplakalcom.provider";

    private FileUtils() {
    }

    /**
     * Only builds the path; the file itself appears when something writes to it. The name is
     * prefix, timestamp, an underscore, System.nanoTime() and ext, so "FILE_" and ".mp4" give
     * FILE_<stamp>_<nanos>.mp4, and the nanoTime part keeps two files made within one timestamp
     * apart.
     */
    private static File newFile(Context context, String folder, String prefix, String ext) {
        File dir = new File(context.getCacheDir(), folder);
        dir.mkdirs();
        return new File(dir, prefix + TimeUtil.generateTimeStamp() + "_" + System.nanoTime() + ext);
    }

    /** A new file for an attachment; ext includes the dot (".gif", ".mp4"). */
    public static File createLocalFile(Context context, String ext) {
        return newFile(context, "attach", "FILE_", ext);
    }

    public static File createPhotoCropFile(Context context) {
        return newFile(context, "crop", "JPEG_", ".jpg");
    }

    public static Uri getUriFromFile(Context context, File file) {
        if (file == null)
            return null;
        try {
            // FileProvider throws IllegalArgumentException for a file outside its configured
            // paths; that becomes null here.
            return GenericFileProvider.getUriForFile(context, AUTHORITY, file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void copy(Context context, Uri src, File dst) {
        // Resources open in order, so dst is created or truncated even when openInputStream
        // returns null, leaving an empty file; both streams are closed on every path, including
        // failure.
        try (InputStream in = context.getContentResolver().openInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            if (in == null)
                return;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Copies a recorded video into a local .mp4 file. */
    public static File saveVideoFile(Context context, Uri uri) {
        File file = createLocalFile(context, ".mp4");
        copy(context, uri, file);
        return file;
    }

    public static String getMimeType(Uri uri, Context context) {
        if (uri == null)
            return null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return context.getContentResolver().getType(uri);
        String name = uri.getLastPathSegment();
        if (name == null || name.lastIndexOf('.') < 0)
            return null;
        // Takes the text after the last dot, lower-cased with Locale.ROOT so the lookup does not
        // depend on the device language: "clip.MP4" gives "mp4", which MimeTypeMap maps to
        // video/mp4.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    private static Uri insertPublic(Context context, String name, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        // RELATIVE_PATH exists only from Android Q (API 29); on older versions it is left unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Saves the picture to the gallery; null on failure. */
    public static Uri savePublic(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null)
            return null;
        try {
            Uri uri = insertPublic(context, "IMG_" + TimeUtil.generateTimeStamp() + ".jpg", "image/jpeg");
            if (uri == null)
                return null;
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // JPEG at quality 95; a null stream or a false from compress gives null.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out))
                    return null;
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves the gif's original bytes to the gallery; null on failure. */
    public static Uri savePublic(Context context, GifDrawable gif) {
        if (context == null || gif == null)
            return null;
        try {
            Uri uri = insertPublic(context, "GIF_" + TimeUtil.generateTimeStamp() + ".gif", "image/gif");
            if (uri == null)
                return null;
            // The read-only view shares the gif's bytes but has its own position, so rewinding and
            // reading it leaves the drawable's buffer untouched; rewind makes the copy start at
            // byte 0 wherever the original buffer stood.
            ByteBuffer buffer = gif.getBuffer().asReadOnlyBuffer();
            buffer.rewind();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                if (out == null)
                    return null;
                out.write(bytes);
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A send intent for the picture, written to a shared cache file; null on failure. */
    public static Intent shareImage(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null)
            return null;
        File file = newFile(context, "share", "IMG_", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The share folder must lie within the provider's paths, or this gives null and no intent
        // is made.
        Uri uri = getUriFromFile(context, file);
        if (uri == null)
            return null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding a storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Total size in bytes of the files under dirPath. */
    public static long getSize(String dirPath) {
        return sizeOf(new File(dirPath));
    }

    private static long sizeOf(File file) {
        // A file adds its length, a directory the sum of its children; listFiles gives null for a
        // missing or unreadable path, which therefore counts as 0.
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        String[] units = {"Б", "КБ", "МБ", "ГБ"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is ГБ: 500 stays "500 Б", 1536
        // gives "1.5 КБ", and 5 × 1024⁴ bytes give "5120.0 ГБ". The decimal separator follows the
        // default locale.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " " + units[0] : String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    /** Deletes everything in the cache directory, keeping the directory itself. */
    public static void deleteCache(Context context) {
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        // Children go first because File.delete fails on a non-empty directory; for a plain file
        // listFiles is null and only the file itself is removed. Failed deletions are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
