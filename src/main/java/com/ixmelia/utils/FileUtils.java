package com.ixmelia.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ixmelia.network.response.model.ApiFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Local files of the app:
 * <ul>
 * <li>icons: files/icons/&lt;name&gt;;</li>
 * <li>documents: files/documents/&lt;rowId&gt;/&lt;fileName&gt;, shared through the
 * "com.ixmelia.fileprovider" FileProvider;</li>
 * <li>temporary copies: top-level files of the cache dir, removed by deleteTempFile.</li>
 * </ul>
 * URIs may be content://, file:// or a bare absolute path.
 */
public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    private static final String ICONS_DIR = "icons";
    private static final String DOCUMENTS_DIR = "documents";
    /** Longest edge of a picture after resizeAndCopyPicture. */
    private static final int MAX_PICTURE_SIZE = 1280;

    private FileUtils() {}

    // ---------------------------------------------------------------- icons

    public static File get(Context context, String fileName) {
        return new File(new File(context.getFilesDir(), ICONS_DIR), fileName);
    }

    /**
     * The icon's modification time, or -1 when it is missing.
     */
    public static long getModifyTime(Context context, String fileName) {
        File file = get(context, fileName);
        return file.exists() ? file.lastModified() : -1;
    }

    /**
     * Writes a downloaded icon and gives it the server's modify time (whole seconds, as
     * DataManager compares it).
     */
    public static void saveImageToFile(Context context, ApiFile apiFile) {
        if (apiFile.nil || apiFile.dataBody == null) {
            return;
        }
        File file = get(context, apiFile.fileName);
        try {
            writeFile(file, Base64.decode(apiFile.dataBody, Base64.DEFAULT));
            long time = new SimpleDateFormat(ApiFile.DATE_FORMAT, Locale.US).parse(apiFile.modifyTime).getTime();
            file.setLastModified(time / 1000 * 1000);
        } catch (IOException | ParseException | NullPointerException | IllegalArgumentException e) {
            Log.e(TAG, "Can't save icon " + apiFile.fileName, e);
        }
    }

    // ---------------------------------------------------------------- documents

    public static File getDocument(Context context, String rowId, String fileName) {
        return new File(new File(new File(context.getFilesDir(), DOCUMENTS_DIR), rowId), fileName);
    }

    public static boolean isDocumentExists(Context context, String rowId, String fileName) {
        return getDocument(context, rowId, fileName).exists();
    }

    public static void saveDocument(Context context, String rowId, ApiFile apiFile) throws IOException {
        writeFile(getDocument(context, rowId, apiFile.fileName), Base64.decode(apiFile.dataBody, Base64.DEFAULT));
    }

    /**
     * Moves the source into the row's documents; a content source is copied and then deleted
     * where the provider allows it.
     */
    public static void moveDocument(Context context, String rowId, Uri source, String fileName) throws IOException {
        File dest = getDocument(context, rowId, fileName);
        if (isFileUri(source)) {
            File src = new File(source.getPath());
            dest.getParentFile().mkdirs();
            if (src.renameTo(dest)) {
                return;
            }
            copy(context, source, dest);
            src.delete();
        } else {
            copy(context, source, dest);
            try {
                context.getContentResolver().delete(source, null, null);
            } catch (Exception e) {
                Log.w(TAG, "Can't delete " + source, e);
            }
        }
    }

    /**
     * Copies the source into the row's documents, under fileName or, when that is null, under
     * the source's own name. Returns the stored document's URI string.
     */
    public static String copyDocument(Context context, String rowId, Uri source, String fileName) throws IOException {
        File dest = getDocument(context, rowId, fileName != null ? fileName : sourceName(context, source));
        copy(context, source, dest);
        return Uri.fromFile(dest).toString();
    }

    /**
     * Moves a document to another row id and name. Returns the new file, or null on failure.
     */
    public static File renameDocument(Context context, String oldRowId, String newRowId, String oldFileName, String newFileName) {
        File src = getDocument(context, oldRowId, oldFileName);
        File dest = getDocument(context, newRowId, newFileName);
        if (!src.exists()) {
            return null;
        }
        dest.getParentFile().mkdirs();
        if (src.renameTo(dest)) {
            return dest;
        }
        try {
            copy(context, Uri.fromFile(src), dest);
            src.delete();
            return dest;
        } catch (IOException e) {
            Log.e(TAG, "Can't rename document " + src, e);
            return null;
        }
    }

    /**
     * The whole file as Base64 without line breaks.
     */
    public static String readDocumentEncoded(Context context, Uri uri) throws IOException {
        InputStream in = openInputStream(context, uri);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- uris and temporary files

    /**
     * A file system path for the URI, never null. A content URI without a readable file behind
     * it is copied to the cache dir first.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (isFileUri(uri)) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "No _data column for " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String copy = getContentFile(uri, context);
        return copy != null ? copy : uri.toString();
    }

    /**
     * Copies the content to a top-level file of the cache dir named after the content's display
     * name. Returns its path, or the URI text when the copy fails.
     */
    public static String getContentFile(Uri uri, Context context) {
        File dest = new File(context.getCacheDir(), sourceName(context, uri));
        try {
            copy(context, uri, dest);
            return dest.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Can't copy " + uri, e);
            return uri.toString();
        }
    }

    /**
     * A JPEG copy in the cache dir, its longest edge at most MAX_PICTURE_SIZE and turned upright.
     * Returns the original URI when the picture can't be read or written.
     */
    public static Uri resizeAndCopyPicture(Context context, String rowId, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int longest = Math.max(options.outWidth, options.outHeight);
            if (longest <= 0) {
                return uri;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (longest / (options.inSampleSize * 2) >= MAX_PICTURE_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap == null) {
                return uri;
            }
            float scale = Math.min(1f, (float) MAX_PICTURE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(rotation(context, uri));
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            File dest = new File(context.getCacheDir(), rowId + "_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(dest);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(dest);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Can't resize picture " + uri, e);
            return uri;
        }
    }

    /**
     * The extension of the path's last segment with its dot, lower-cased; "." when there is none.
     */
    public static String fileExt(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "." : name.substring(dot).toLowerCase(Locale.US);
    }

    /**
     * Deletes the top-level files of the cache dir.
     */
    public static void deleteTempFile(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isFileUri(Uri uri) {
        return uri.getScheme() == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme());
    }

    private static InputStream openInputStream(Context context, Uri uri) throws IOException {
        if (isFileUri(uri)) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Can't open " + uri);
        }
        return in;
    }

    /**
     * The file name of a file URI, else the provider's display name, else the last path segment.
     */
    private static String sourceName(Context context, Uri uri) {
        String name = null;
        if (!isFileUri(uri)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                Log.w(TAG, "No display name for " + uri);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "file_" + System.currentTimeMillis();
        }
        return name.replace('/', '_');
    }

    private static void copy(Context context, Uri source, File dest) throws IOException {
        InputStream in = openInputStream(context, source);
        try {
            dest.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = openInputStream(context, uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int rotation(Context context, Uri uri) {
        try {
            ExifInterface exif;
            if (isFileUri(uri)) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = openInputStream(context, uri);
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
