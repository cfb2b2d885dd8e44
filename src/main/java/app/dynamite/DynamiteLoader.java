package app.dynamite;

import android.os.IInterface;
import android.os.RemoteException;

import dynamic.ObjectWrapper;

/**
 * Binder interface to the dynamite loader; every call is remote and may throw RemoteException.
 */
public interface DynamiteLoader
  extends IInterface
{
  public abstract ObjectWrapper createModule(ObjectWrapper objectWrapper, String str, int i)
    throws RemoteException;
  
  public abstract ObjectWrapper createModuleContext(ObjectWrapper objectWrapper, String str, int i)
    throws RemoteException;
  
  public abstract ObjectWrapper createModuleWithCache(ObjectWrapper objectWrapper1, String str, int i, ObjectWrapper objectWrapper2)
    throws RemoteException;
  
  /**
   * The boolean travels as an int and the long is written after it.
   */
  public abstract ObjectWrapper createModuleWithTimeout(ObjectWrapper objectWrapper, String str, boolean flag, long l)
    throws RemoteException;
  
  public abstract int getLocalVersion(ObjectWrapper objectWrapper, String str, boolean flag)
    throws RemoteException;
  
  public abstract int getRemoteVersion(ObjectWrapper objectWrapper, String str, boolean flag)
    throws RemoteException;
  
  public abstract int getVersion()
    throws RemoteException;
}
