/*
 * Turns a raw font resource or a content URI into a read-only memory-mapped ByteBuffer. For a
 * resource, createBufferFromResource reserves a fresh cache file, fills it through
 * copyResourceToFile and writeStreamToFile, maps it with mmapFile and then deletes the file. For a
 * URI, mmapUri maps the descriptor from the content resolver directly. Failures return null or
 * false instead of throwing.
 */
package font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class TypefaceCompatUtil {

    /**
     * Returns a newly created empty file, or null if all 100 names fail. For example, pid 1234 and
     * tid 1240 give ".font1234-1240-0", then "-1" and so on. createNewFile succeeds only for an
     * unused name, so each caller gets its own file.
     */
    public static File createTempFontFile(Context context) {
        File tempFileHandle = null;
        String tempFileName = "." + "font" + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; ++i) {
            File file = new File(context.getCacheDir(), tempFileName + i);
            try {
                if (file.createNewFile()) {
                    tempFileHandle = file;
                    break;
                }
            } catch (IOException e) {
                continue;
            }
        }
        return tempFileHandle;
    }

    /**
     * Returns null when no temp file could be made or the copy failed. The delete in finally runs
     * after mmapFile has already produced the buffer.
     */
    public static ByteBuffer createBufferFromResource(final Context context,
                                                      final Resources resources,
                                                      final int resourceFileId) {
        ByteBuffer byteBuffer = null;
        File file = createTempFontFile(context);
        if (file != null) {
            try {
                if (copyResourceToFile(file, resources, resourceFileId)) {
                    byteBuffer = mmapFile(file);
                }
            } finally {
                file.delete();
            }
        }
        return byteBuffer;
    }

    /**
     * Maps the whole file from offset 0 to its current size; in Java, closing the stream does not
     * invalidate an established mapping.
     */
    private static ByteBuffer mmapFile(File file) {
        try (final FileInputStream input = new FileInputStream(file)) {
            final FileChannel channel = input.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException e) {
            // Swallow exceptions and return null.
        }
        return null;
    }

    /**
     * Accepts null, and discards a close error so that cleanup in finally cannot replace the
     * caller's result.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                // ignore
            }
        }
    }

    /**
     * If openRawResource throws, input stays null and the exception propagates after the no-op
     * close.
     */
    public static boolean copyResourceToFile(final File file, final Resources resources,
                                             final int resourceFileId) {
        boolean success = false;
        InputStream input = null;
        try {
            input = resources.openRawResource(resourceFileId);
            success = writeStreamToFile(file, input);
        } finally {
            // Make sure the input stream is closed.
            closeQuietly(input);
        }
        return success;
    }

    public static boolean writeStreamToFile(final File file, final InputStream input) {
        // Permits disk writes on this thread for the copy; the saved policy is restored in
        // finally.
        final StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, false);
            final byte[] buffer = new byte[1024];
            int size;
            // read returns -1 at end of stream, and only size bytes are written because a short
            // read leaves stale bytes in the buffer.
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0 , size);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            // Make sure the output stream is closed.
            closeQuietly(output);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    /**
     * Returns null if the resolver gives no descriptor or any IOException occurs. The mapping is
     * made before try-with-resources closes the stream and the descriptor.
     */
    public static ByteBuffer mmapUri(final Context context,
                                     final CancellationSignal cancellationSignal,
                                     final Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        try (final ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            try (final FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
                final FileChannel channel = fis.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }
}
