/*
 * Checks that ParcelableCreators.toCreator wraps a ParcelReader in a Parcelable.Creator that is
 * also a ClassLoaderCreator. Two strings are read in turn from one parcel. The plain
 * createFromParcel hands the reader a null loader, the loader form passes its loader through, and
 * newArray is left to the reader.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ParcelableCreatorsTest {
    /**
     * Holds the loader the reader received last, so each creator form can be checked after its
     * call.
     */
    private ClassLoader seenLoader;

    @Test
    public void creatorReadsThroughTheReaderInBothForms() {
        Parcelable.Creator<String> creator = ParcelableCreators.toCreator(new ParcelReader<String>() {
            @Override public String readFromParcel(Parcel source, ClassLoader cl) {
                seenLoader = cl;
                return source.readString();
            }

            @Override public String[] newArray(int size) {
                return new String[size];
            }
        });
        Parcel parcel = Parcel.obtain();
        parcel.writeString("first");
        parcel.writeString("second");
        // Rewinds to the start so the reads begin at "first"; the two reads then consume the
        // strings in the order they were written.
        parcel.setDataPosition(0);

        assertEquals("first", creator.createFromParcel(parcel));
        assertNull(seenLoader);
        ClassLoader loader = getClass().getClassLoader();
        assertEquals("second", ((Parcelable.ClassLoaderCreator<String>) creator).createFromParcel(parcel, loader));
        assertSame(loader, seenLoader);
        // newArray(3) comes from the reader's own newArray, giving a String array of length 3.
        assertEquals(3, creator.newArray(3).length);
        parcel.recycle();
    }
}
