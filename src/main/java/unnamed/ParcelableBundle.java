/*
 * Wraps a Bundle so it can travel in a Parcel: writeToParcel writes the bundle and the constructor
 * reads it back.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBundle implements Parcelable {
    public static final Parcelable.Creator<ParcelableBundle> CREATOR = new ParcelCreator(1);
    public final Bundle bundle;

    public ParcelableBundle(Parcel parcel, ClassLoader classLoader) {
        this.bundle = parcel.readBundle();
        // The given class loader is used when the bundle later unparcels its own values; a null
        // loader, or a null bundle, leaves it unchanged.
        if (classLoader != null && this.bundle != null) {
            this.bundle.setClassLoader(classLoader);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(this.bundle);
    }
}
