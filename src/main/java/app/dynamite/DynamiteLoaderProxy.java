/*
 * Implements DynamiteLoader by marshalling each call into a Parcel and sending it through the
 * binder held by BillingServiceProxy. Each method gets a request parcel from createRequestParcel,
 * writes its arguments in a fixed order and sends them with transactAndRead under a per-method
 * transaction code. It then reads one result from the reply parcel and recycles it. The argument
 * order and the codes have to match what the remote side expects.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.billing.BillingServiceProxy;
import binder.ParcelHelper;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class DynamiteLoaderProxy
  extends BillingServiceProxy
  implements DynamiteLoader
{
  public DynamiteLoaderProxy(IBinder binder)
  {
    // The descriptor string names the remote interface this proxy talks to.
    super(binder, "com.google.android.gms.dynamite.IDynamiteLoader", 1);
  }
  
  @Override
  public final IObjectWrapper createModule(IObjectWrapper objectWrapper, String str, int i)
    throws RemoteException
  {
    Parcel parcel = createRequestParcel();
    ParcelHelper.writeInterface(parcel, objectWrapper);
    parcel.writeString(str);
    parcel.writeInt(i);
    // From here the variable holds the reply parcel returned for transaction code 2, and it is
    // recycled after its binder is read.
    parcel = transactAndRead(2, parcel);
    // A strong binder in the reply is wrapped as an IObjectWrapper; for a null binder, asInterface
    // returns null.
    objectWrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
    parcel.recycle();
    return objectWrapper;
  }
  
  @Override
  public final IObjectWrapper createModuleContext(IObjectWrapper objectWrapper, String str, int i)
    throws RemoteException
  {
    Parcel parcel = createRequestParcel();
    ParcelHelper.writeInterface(parcel, objectWrapper);
    parcel.writeString(str);
    parcel.writeInt(i);
    // createModuleContext uses code 4; the other codes are 8, 7, 5, 3 and 6, so each method must
    // keep its own number.
    parcel = transactAndRead(4, parcel);
    objectWrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
    parcel.recycle();
    return objectWrapper;
  }
  
  @Override
  public final IObjectWrapper createModuleWithCache(IObjectWrapper objectWrapper1, String str, int i, IObjectWrapper objectWrapper2)
    throws RemoteException
  {
    Parcel parcel = createRequestParcel();
    ParcelHelper.writeInterface(parcel, objectWrapper1);
    parcel.writeString(str);
    parcel.writeInt(i);
    // The second wrapper is written after the int, matching the order of the parameters.
    ParcelHelper.writeInterface(parcel, objectWrapper2);
    parcel = transactAndRead(8, parcel);
    objectWrapper1 = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
    parcel.recycle();
    return objectWrapper1;
  }
  
  @Override
  public final IObjectWrapper createModuleWithTimeout(IObjectWrapper objectWrapper, String str, boolean flag, long l)
    throws RemoteException
  {
    Parcel parcel = createRequestParcel();
    ParcelHelper.writeInterface(parcel, objectWrapper);
    parcel.writeString(str);
    // The boolean goes over the wire as an int, 1 for true and 0 for false.
    parcel.writeInt(flag ? 1 : 0);
    parcel.writeLong(l);
    parcel = transactAndRead(7, parcel);
    objectWrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
    parcel.recycle();
    return objectWrapper;
  }
  
  @Override
  public final int getLocalVersion(IObjectWrapper objectWrapper, String str, boolean flag)
    throws RemoteException
  {
    Parcel parcel = createRequestParcel();
    ParcelHelper.writeInterface(parcel, objectWrapper);
    parcel.writeString(str);
    parcel.writeInt(flag ? 1 : 0);
    parcel = transactAndRead(5, parcel);
    int i = parcel.readInt();
    parcel.recycle();
    return i;
  }
  
  @Override
  public final int getRemoteVersion(IObjectWrapper objectWrapper, String str, boolean flag)
    throws RemoteException
  {
    Parcel parcel = createRequestParcel();
    ParcelHelper.writeInterface(parcel, objectWrapper);
    parcel.writeString(str);
    parcel.writeInt(flag ? 1 : 0);
    parcel = transactAndRead(3, parcel);
    int i = parcel.readInt();
    parcel.recycle();
    return i;
  }
  
  @Override
  public final int getVersion()
    throws RemoteException
  {
    // getVersion writes no arguments, so the request carries only what createRequestParcel puts
    // into it.
    Parcel parcel = transactAndRead(6, createRequestParcel());
    int i = parcel.readInt();
    parcel.recycle();
    return i;
  }
}
