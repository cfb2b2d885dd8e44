/*
 * Registers itself as the local interface for a descriptor and routes transactions: system codes
 * go to Binder, user codes must carry that descriptor's token, and anything unhandled falls to
 * onOtherTransact.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceBinder extends Binder implements IInterface {

	public InterfaceBinder(String desc) {
		attachInterface(this, desc);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean result;
		// codes above the user range are handled by Binder itself
		if (code > LAST_CALL_TRANSACTION) {
			result = super.onTransact(code, data, reply, flags);
		} else {
			data.enforceInterface(getInterfaceDescriptor());
			result = false;
		}

		// onOtherTransact runs for every user code and for any system code Binder left unhandled.
		return result || onOtherTransact(code, data, reply, flags);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public boolean onOtherTransact(int code, Parcel data, Parcel reply, int flags) {
		return false;
	}
}
