package com.fennelin.androidsdk.webview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选图返回的Uri转换为文件路径
 */
public class UriUtil {

    /**
     * The file path behind uri: a file: URI gives its own path; a content: URI gives the media
     * store's data column (for a media document, that of the image it names); null when there is
     * none.
     */
    public static String getPath(Context context, Uri uri) {
        // A URI without a scheme matches neither test and returns null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A media document id reads "image:<row id>".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Documents from any other provider, or an id without ':', give null.
            if (!"com.android.providers.media.documents".equals(uri.getAuthority()) || split.length < 2) {
                return null;
            }
            // Example: document id "image:42" looks up row _id=42 in the external images table.
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { split[1] });
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is used.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // A provider without a data column, or one that refuses the query, gives no path.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
