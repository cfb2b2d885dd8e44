package app.dynamite;

import android.os.IInterface;
import android.os.RemoteException;

import dynamic.ObjectWrapper;

/**
 * Second loader binder interface; both calls take identical arguments.
 */
public interface DynamiteLoaderV2
  extends IInterface
{
  public abstract ObjectWrapper createModuleWithCache(ObjectWrapper objectWrapper1, String str, int i, ObjectWrapper objectWrapper2)
    throws RemoteException;
  
  public abstract ObjectWrapper createModuleWithCacheV2(ObjectWrapper objectWrapper1, String str, int i, ObjectWrapper objectWrapper2)
    throws RemoteException;
}
