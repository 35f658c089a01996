/*
 * Adapts a ParcelReader into a Parcelable.ClassLoaderCreator, so it can be used where the platform
 * expects a creator. Every call is forwarded to the reader, and the one-argument createFromParcel
 * passes a null class loader.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public final class ParcelableCreators {

  @Deprecated
  public static <T> Parcelable.Creator<T> toCreator(ParcelReader<T> reader) {
      return new ParcelableCreatorAdapter<>(reader);
  }

  static class ParcelableCreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {
      private final ParcelReader<T> reader;

      ParcelableCreatorAdapter(ParcelReader<T> reader) {
          this.reader = reader;
      }

      @Override public T createFromParcel(Parcel source) {
          return reader.readFromParcel(source, null);
      }

      @Override public T createFromParcel(Parcel source, ClassLoader loader) {
          return reader.readFromParcel(source, loader);
      }

      @Override public T[] newArray(int size) {
          return reader.newArray(size);
      }
  }
}
