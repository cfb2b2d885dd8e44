package binder;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelHelper {
	/**
	 * Writes the interface's binder, or a null binder for a null interface.
	 */
	public static void writeInterface(Parcel parcel, IInterface iInterface) {
		parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
	}
}
