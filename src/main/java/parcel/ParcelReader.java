/*
 * Reads a T from a Parcel with a class loader, and creates T arrays.
 */
package parcel;

import android.os.Parcel;

@Deprecated
public interface ParcelReader<T> {
  T readFromParcel(Parcel source, ClassLoader cl);

  T[] newArray(int size);
}
