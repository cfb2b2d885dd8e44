/*
 * Receiving side of a Binder interface. Codes above the last user code go to Binder's own
 * handling, and the rest must carry the right interface token. Each call's parcelable arguments
 * are then read in the order the sender wrote them. Codes 3, 4, 6, 7, 8 and 9 end with a
 * no-exception reply, and only code 8 acts, handing the owned items to the service's handler; any
 * other code returns false.
 */
package app.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import services.BillingServiceImpl;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import purchases.BillingService;
import purchases.BillingOwnedItems;
import purchases.BillingPurchaseResult;
import purchases.BillingPurchaseInfo;

import callbacks.ServiceCallback;

public class BillingServiceStub extends Binder implements IInterface {
    public BillingServiceStub(String descriptor) {
        // Registers this object under the descriptor, so queryLocalInterface with it returns this
        // object to callers in the same process.
        this.attachInterface(this, descriptor);
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // 16777215 is IBinder.LAST_CALL_TRANSACTION; higher codes are framework codes such as
        // interface queries, which Binder's own onTransact handles.
        if (code > 16777215) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // Throws SecurityException when the parcel's token differs from this binder's
            // descriptor, so mismatched callers stop before any argument is read.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        if (handled) {
            return true;
        }

        // The runtime object must be a BillingService subclass; otherwise this cast throws
        // ClassCastException for every user code.
        BillingService service = (BillingService) this;
        switch (code) {
            case 3: {
                com.google.android.gms.common.ConnectionResult _arg0 = ParcelUtils.readParcelable(data, com.google.android.gms.common.ConnectionResult.CREATOR);
                BillingPurchaseInfo _arg1 = ParcelUtils.readParcelable(data, BillingPurchaseInfo.CREATOR);
                break;
            }
            case 4: {
                Status _arg0 = ParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            }
            case 6: {
                Status _arg0 = ParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status _arg0 = ParcelUtils.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount _arg1 = ParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8: {
                BillingOwnedItems _arg0 = ParcelUtils.readParcelable(data, BillingOwnedItems.CREATOR);
                // Code 8 also requires a BillingServiceImpl. Posting to its handler runs the
                // callback on that handler's thread instead of the Binder thread, and the reply is
                // sent without waiting for it.
                BillingServiceImpl impl = (BillingServiceImpl) service;
                impl.handler.post(new ServiceCallback(impl, _arg0));
                break;
            }
            case 9: {
                BillingPurchaseResult _arg0 = ParcelUtils.readParcelable(data, BillingPurchaseResult.CREATOR);
                break;
            }
            default: {
                // Returning false makes the caller's transact report an unknown transaction.
                return false;
            }
        }
        // Lets the proxy's readException return normally.
        reply.writeNoException();
        return true;
    }
}
