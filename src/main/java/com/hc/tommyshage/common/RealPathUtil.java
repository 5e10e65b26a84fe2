package com.hc.tommyshage.common;

import android.content.Context;
import android.net.Uri;

/**
 * File path of a document picked with ACTION_GET_CONTENT (any type).
 */
public class RealPathUtil {

    /**
     * Resolved like a picture's Uri (documents providers, MediaStore, file: Uris); a document
     * that is not a file on the device is copied into the app's cache first. Null when nothing
     * can be read.
     */
    public static String getRealPath(Context context, Uri uri) {
        return ImagePath_MarshMallow.getPath(context, uri);
    }
}
