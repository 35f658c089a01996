package photo.galleryphotovault.gallerz.Extera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Converts between media store content uris and file paths.
 */
public class ContentUriHelper {

    private ContentUriHelper() {
    }

    /**
     * Returns the media store uri of file: type "1" looks among images, "2" among videos. A file
     * not yet in the media store (e.g. just renamed) is added to it; null only when the file
     * does not exist.
     */
    public static Uri getContentUri(Context context, File file, String type) {
        Uri base = "2".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(base, new String[]{"_id"}, "_data=?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(base, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (!file.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        return context.getContentResolver().insert(base, values);
    }

    /**
     * Returns the file path behind uri: the path itself for a file:// uri, else the _data column,
     * or null when the query finds no row.
     */
    public static String getPath(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
