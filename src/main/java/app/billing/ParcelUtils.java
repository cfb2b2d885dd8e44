package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    /**
     * Reads a presence int, then the object: 0 means null.
     */
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
