/*
 * Declares the remote calls of the Google Play services dynamite loader. Four calls return an
 * IObjectWrapper built from a wrapped argument, a string and further values, and three return an
 * int. Every call can throw RemoteException when the binder transaction fails.
 */
package app.dynamite;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface DynamiteLoader
  extends IInterface
{
  public abstract IObjectWrapper createModule(IObjectWrapper objectWrapper, String str, int i)
    throws RemoteException;
  
  public abstract IObjectWrapper createModuleContext(IObjectWrapper objectWrapper, String str, int i)
    throws RemoteException;
  
  public abstract IObjectWrapper createModuleWithCache(IObjectWrapper objectWrapper1, String str, int i, IObjectWrapper objectWrapper2)
    throws RemoteException;
  
  /**
   * The boolean and long here take the place of the int that the other create calls pass.
   */
  public abstract IObjectWrapper createModuleWithTimeout(IObjectWrapper objectWrapper, String str, boolean flag, long l)
    throws RemoteException;
  
  public abstract int getLocalVersion(IObjectWrapper objectWrapper, String str, boolean flag)
    throws RemoteException;
  
  public abstract int getRemoteVersion(IObjectWrapper objectWrapper, String str, boolean flag)
    throws RemoteException;
  
  public abstract int getVersion()
    throws RemoteException;
}
