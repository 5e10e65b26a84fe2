/*
 * Resolves a picture or video Uri to a readable file path in three stages. The scheme decides the
 * route. The Uri's authority picks a resolver: a documents provider, the app's own FileProvider or
 * a plain MediaStore query. A final check copies the content into the cache when no existing file
 * was found. All helpers are static and keep no state, and they close their cursors and streams in
 * finally blocks. Failures inside a resolver come back as null, which only sends getPath on to the
 * copy.
 */
package com.hc.tommyshage.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Turns the Uri of a taken or picked picture (or video) into a file path that can be shown and
 * uploaded. file: Uris (and bare paths) give their path; content: Uris are resolved through the
 * documents providers, MediaStore and the app's own FileProvider. A content Uri with no file
 * behind it is copied into the app's cache and that copy's path is returned.
 */
public class ImagePath_MarshMallow {

    /**
     * Authorities of the system documents providers whose document ids getDocumentPath reads.
     */
    private static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    private static final String DOWNLOADS_DOCUMENTS = "com.android.providers.downloads.documents";
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";
    /**
     * FileProvider authority suffix and the name of its external-path entry (res/xml/provider_paths).
     */
    private static final String PROVIDER_SUFFIX = ".provider";
    private static final String PROVIDER_EXTERNAL_PATH = "external_files";

    /**
     * Returns null for a null Uri or when nothing can be read from it.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A null scheme is a bare path such as /storage/emulated/0/DCIM/a.jpg, returned as it is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null at once, with no copy attempted.
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }

        String path = null;
        String authority = uri.getAuthority();
        // Document Uris are checked first, since their path holds a document id rather than a file
        // location.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri, authority);
        } else if ((context.getPackageName() + PROVIDER_SUFFIX).equals(authority)) {
            path = getOwnProviderPath(uri);
        } else {
            // Any other content Uri, such as a MediaStore one, is asked for its _data column.
            path = getDataColumn(context, uri, null, null);
        }

        // Also catches a path that names no existing file. If the copy fails too, the earlier
        // value is returned, either null or the missing path.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            String copied = copyToCache(context, uri);
            if (copied != null) {
                path = copied;
            }
        }
        return path;
    }

    private static String getDocumentPath(Context context, Uri uri, String authority) {
        String documentId = DocumentsContract.getDocumentId(uri);
        if (EXTERNAL_STORAGE_DOCUMENTS.equals(authority)) {
            // "primary:DCIM/photo.jpg"
            String[] split = documentId.split(":", 2);
            // Only the primary volume maps to a known root; any other volume id falls through to
            // the query on the original Uri at the end.
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            }
        } else if (DOWNLOADS_DOCUMENTS.equals(authority)) {
            // A raw: id carries the path itself: raw:/storage/emulated/0/Download/a.pdf gives
            // /storage/emulated/0/Download/a.pdf.
            if (documentId.startsWith("raw:")) {
                return documentId.substring("raw:".length());
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(documentId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (MEDIA_DOCUMENTS.equals(authority)) {
            // "image:42"
            String[] split = documentId.split(":", 2);
            Uri contentUri = null;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            // With "image:42" this queries the images table for _id = 42. An unknown type, or an
            // id without a colon, falls through to the final query.
            if (contentUri != null && split.length > 1) {
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        }
        // Fallback: the document Uri itself is asked for its _data column.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * content://com.hc.tommyshage.provider/external_files/Pictures/x.jpg is
     * <external storage>/Pictures/x.jpg.
     */
    private static String getOwnProviderPath(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Needs the entry name plus at least one more segment; any other entry gives null, which
        // sends getPath to the copy.
        if (segments.size() < 2 || !PROVIDER_EXTERNAL_PATH.equals(segments.get(0))) {
            return null;
        }
        StringBuilder path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Starts at 1 to drop the entry name, which the external storage root replaces.
        for (int i = 1; i < segments.size(); i++) {
            path.append('/').append(segments.get(i));
        }
        return path.toString();
    }

    /**
     * The MediaStore "_data" column (the file path) of the row the Uri and selection name.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            // A provider that lacks the column or refuses the query may throw; that is logged and
            // null is returned, with the cursor still closed.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies what the Uri holds into <cache>/picked/<display name> and returns that file's path.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            // Without a display name the file gets a time-based one, picked_ followed by the
            // current milliseconds.
            name = "picked_" + System.currentTimeMillis();
        }
        File folder = new File(context.getCacheDir(), "picked");
        folder.mkdirs();
        // Only the last name component is kept, so a display name like a/b.jpg is written as
        // picked/b.jpg. An existing file with the same name is overwritten.
        File target = new File(folder, new File(name).getName());

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }
}
