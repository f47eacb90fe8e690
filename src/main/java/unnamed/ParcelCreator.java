/*
 * Rebuilds a ParcelableBundle from a Parcel for the Android parcel framework; the constructor's
 * kind argument is ignored.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

// The Parcelable creator of ParcelableBundle.
public final class ParcelCreator implements Parcelable.ClassLoaderCreator<ParcelableBundle> {
    public ParcelCreator(int kind) {
    }

    @Override
    public final ParcelableBundle createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new ParcelableBundle(parcel, classLoader);
    }

    @Override
    public final ParcelableBundle createFromParcel(Parcel parcel) {
        // Without a class loader, null is passed on to the bundle.
        return new ParcelableBundle(parcel, null);
    }

    @Override
    public final ParcelableBundle[] newArray(int size) {
        return new ParcelableBundle[size];
    }
}
