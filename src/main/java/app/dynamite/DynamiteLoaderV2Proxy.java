/*
 * Implements DynamiteLoaderV2 over a binder in the same way as DynamiteLoaderProxy, but with its
 * own interface descriptor. Both methods write an identical argument layout and differ only in
 * their transaction codes, 2 and 3. Each reads a strong binder from the reply, wraps it, and
 * recycles the reply.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.billing.BillingServiceProxy;
import binder.ParcelHelper;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class DynamiteLoaderV2Proxy
  extends BillingServiceProxy
  implements DynamiteLoaderV2
{
  public DynamiteLoaderV2Proxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2", 1);
  }
  
  @Override
  public final IObjectWrapper createModuleWithCache(IObjectWrapper objectWrapper1, String str, int i, IObjectWrapper objectWrapper2)
    throws RemoteException
  {
    Parcel parcel = createRequestParcel();
    ParcelHelper.writeInterface(parcel, objectWrapper1);
    parcel.writeString(str);
    parcel.writeInt(i);
    ParcelHelper.writeInterface(parcel, objectWrapper2);
    // The reply is kept in its own variable, so the request parcel reference is left unchanged.
    Parcel reply = transactAndRead(2, parcel);
    objectWrapper1 = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return objectWrapper1;
  }
  
  @Override
  public final IObjectWrapper createModuleWithCacheV2(IObjectWrapper objectWrapper1, String str, int i, IObjectWrapper objectWrapper2)
    throws RemoteException
  {
    Parcel parcel = createRequestParcel();
    ParcelHelper.writeInterface(parcel, objectWrapper1);
    parcel.writeString(str);
    parcel.writeInt(i);
    ParcelHelper.writeInterface(parcel, objectWrapper2);
    // Code 3 is the only thing that separates the V2 call from createModuleWithCache.
    Parcel reply = transactAndRead(3, parcel);
    objectWrapper1 = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return objectWrapper1;
  }
}
