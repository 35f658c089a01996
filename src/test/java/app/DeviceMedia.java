package app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands for the device's media provider and media scanner in tests: the MediaStore's images and video tables in
 * SQLite (as on a device), and files under the device path /storage/emulated/0 that the code names.
 * Use {@code @Config(shadows = DeviceMedia.Scanner.class)}, call {@link #install()} before starting a screen and
 * {@link #cleanUp()} after.
 */
public class DeviceMedia extends ContentProvider {
    public static final File STORAGE = new File("/storage/emulated/0");
    /** The vault's hidden folder, where hide tasks move files. */
    public static final File VAULT = new File(STORAGE, ".photo.galleryphotovault.gallerz/.Photos");
    private static DeviceMedia current;
    private SQLiteDatabase db;

    /** Registers the provider, points external storage at /storage/emulated/0 and makes a folder for this test. */
    public static File install(String folder) {
        current = Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(STORAGE.getPath()));
        File dir = new File(STORAGE, folder);
        cleanUp(dir);
        dir.mkdirs();
        return dir;
    }

    /** Removes the given folders (recursively). */
    public static void cleanUp(File... dirs) {
        for (File dir : dirs) {
            File[] children = dir.listFiles();
            if (children != null) for (File child : children) cleanUp(child);
            dir.delete();
        }
    }

    /** Writes a small file and adds its row, as the scanner does for a new file. Returns the row's Uri. */
    public static Uri add(File file, long dateTaken) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        return current.insertRow(file, dateTaken);
    }

    /** The _data paths of the rows of one table (images or video), newest first. */
    public static java.util.List<String> paths(Uri table) {
        java.util.List<String> paths = new java.util.ArrayList<>();
        try (Cursor c = current.query(table, new String[]{"_data"}, null, null, "datetaken DESC")) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog the activity showed last. */
    public static android.app.DialogFragment lastDialog(android.app.Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        java.util.List<android.app.Fragment> fragments = activity.getFragmentManager().getFragments();
        for (int i = fragments.size() - 1; ; i--) if (fragments.get(i) instanceof android.app.DialogFragment) return (android.app.DialogFragment) fragments.get(i);
    }

    static boolean isVideo(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mkv") || p.endsWith(".webm");
    }

    private Uri insertRow(File file, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("datetaken", dateTaken);
        return insert(isVideo(file.getName()) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, bucket_display_name TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, duration INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) return selection;
        return "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        return table(uri).equals("video") ? "video/*" : "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        if (path != null) {
            File file = new File(path);
            String name = file.getName();
            values.put("_display_name", name);
            if (!values.containsKey("title")) values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put("bucket_display_name", file.getParentFile().getName());
            values.put("mime_type", table(uri).equals("video") ? "video/mp4" : "image/png");
            values.put("_size", file.length());
            if (!values.containsKey("datetaken")) values.put("datetaken", file.lastModified());
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
        }
        long id = db.insert(table(uri), null, values);
        Uri row = ContentUris.withAppendedId(table(uri).equals("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        notifyChange(row);
        return row;
    }

    /** Deletes the rows and, as the provider does, their files. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        try (Cursor c = db.query(table(uri), new String[]{"_data"}, where(uri, selection), args, null, null, null)) {
            while (c.moveToNext()) if (c.getString(0) != null) new File(c.getString(0)).delete();
        }
        int count = db.delete(table(uri), where(uri, selection), args);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (values == null || values.size() == 0) return 0;
        int count = db.update(table(uri), values, where(uri, selection), args);
        notifyChange(uri);
        return count;
    }

    /**
     * The device's media scanner: a new file gets its row, a gone file or one under a hidden (dot) folder has none; each
     * path is reported with its Uri (null when it has no row).
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        public static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                Uri uri = null;
                Uri table = isVideo(path) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (path.contains("/.")) {
                    // A device's scanner leaves hidden (dot) folders unindexed.
                } else if (!new File(path).isFile()) {
                    current.delete(table, "_data = ?", new String[]{path});
                } else {
                    try (Cursor c = current.query(table, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
                        if (c.moveToFirst()) uri = ContentUris.withAppendedId(table, c.getLong(0));
                    }
                    if (uri == null) uri = current.insertRow(new File(path), new File(path).lastModified());
                    else current.notifyChange(uri);
                }
                final Uri reported = uri;
                if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, reported));
            }
        }
    }
}
