/*
 * Tests TypefaceCompatUtil's file helpers against Robolectric's application cache directory. They
 * cover creating temp font files, writing a stream into one, memory-mapping a file through a file
 * uri, and copying a resource into a buffer. The second test chains these steps, so the bytes that
 * writeStreamToFile writes are the ones that mmapUri must map back. The cache's file count at the
 * end shows which temp files are left behind.
 */
package font;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TypefaceCompatUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tempFontFilesAreNewEmptyFilesInTheCache() {
        File first = TypefaceCompatUtil.createTempFontFile(context);
        File second = TypefaceCompatUtil.createTempFontFile(context);
        assertTrue(first.exists() && first.length() == 0);
        assertEquals(context.getCacheDir(), first.getParentFile());
        // Two calls in a row must give distinct files, so each call picks its own name.
        assertNotEquals(first, second);
    }

    @Test
    public void copiesAndMapsResourcesAndFiles() throws Exception {
        byte[] data = new byte[3000];
        // 3000 bytes whose values cycle through 0..255 (the cast wraps every 256), so a buffer
        // read from the wrong offset would not match.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        File file = TypefaceCompatUtil.createTempFontFile(context);
        assertTrue(TypefaceCompatUtil.writeStreamToFile(file, new ByteArrayInputStream(data)));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        // The mapped buffer must hold exactly the written bytes, from its position to its limit.
        ByteBuffer mapped = TypefaceCompatUtil.mmapUri(context, null, Uri.fromFile(file));
        byte[] read = new byte[mapped.remaining()];
        mapped.get(read);
        assertArrayEquals(data, read);

        // A platform drawable serves as the resource, and its raw stream is the reference the
        // buffer is compared with.
        int resource = android.R.drawable.ic_delete;
        ByteBuffer buffer = TypefaceCompatUtil.createBufferFromResource(context, context.getResources(), resource);
        assertNotNull(buffer);
        byte[] mappedResource = new byte[buffer.remaining()];
        buffer.get(mappedResource);
        try (InputStream raw = context.getResources().openRawResource(resource)) {
            assertArrayEquals(raw.readAllBytes(), mappedResource);
        }
        // Only the first temp file is left: the resource's temp file is removed after mapping.
        assertEquals(1, context.getCacheDir().listFiles().length);
    }
}
