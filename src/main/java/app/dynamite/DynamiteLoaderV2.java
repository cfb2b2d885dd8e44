/*
 * Declares two remote create calls that take the same arguments, a wrapper, a string, an int and a
 * second wrapper, and return an IObjectWrapper.
 */
package app.dynamite;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface DynamiteLoaderV2
  extends IInterface
{
  public abstract IObjectWrapper createModuleWithCache(IObjectWrapper objectWrapper1, String str, int i, IObjectWrapper objectWrapper2)
    throws RemoteException;
  
  public abstract IObjectWrapper createModuleWithCacheV2(IObjectWrapper objectWrapper1, String str, int i, IObjectWrapper objectWrapper2)
    throws RemoteException;
}
