/*
 * Turns a picture Uri into a file system path. File Uris give their own path, and document Uris
 * are unpacked by their document id. Any other Uri is asked for its MediaStore DATA column through
 * the content resolver.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path of a picture that the gallery returns, or null when it has none.
 */
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Splits at the first colon only, so an id such as primary:Pictures/a:b.jpg keeps its
            // later colon in split[1]. An id with no colon yields null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (split.length < 2) {
                return null;
            }
            if ("raw".equals(split[0])) {
                return split[1];
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            // A document from any other provider is looked up in the external images table by row
            // id, whatever its prefix; e.g. image:42 queries _id = 42.
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            selectionArgs = new String[] { split[1] };
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
        // A null cursor or an empty result leaves path null, and the cursor is closed once it has
        // been read.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
