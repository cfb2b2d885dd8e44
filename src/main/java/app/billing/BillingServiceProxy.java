/*
 * Client-side Binder proxy that sends calls to a remote billing interface. A call starts with a
 * create method, which takes a Parcel from the pool and writes the interface token that the
 * receiving side checks. The caller then writes its arguments and passes the parcel to a transact
 * method. That method sends it synchronously, recycles the data parcel whatever happens and reads
 * back any exception the remote side recorded. Returning variants hand the reply to the caller,
 * who must recycle it, while void variants recycle it themselves.
 */
package app.billing;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BillingServiceProxy implements IInterface {
    /**
     * Binder of the remote service; every transaction goes through it, and asBinder returns it
     * from every branch.
     */
    public final IBinder remote;
    /**
     * Interface token written at the head of each outgoing parcel; it must match the descriptor
     * the receiving stub enforces, or the call fails on that side.
     */
    public final String descriptor;
    public final int type;

    public BillingServiceProxy(IBinder remote) {
        // Type 5 matches no case label, so this instance always takes the default branches.
        this.type = 5;
        this.remote = remote;
        this.descriptor = "com.android.vending.billing.IInAppBillingService";
    }

    /**
     * Takes an explicit descriptor and stores id as the type; each case below stores the same two
     * values.
     */
    public BillingServiceProxy(IBinder remote, String descriptor, int id) {
        this.type = id;
        switch (this.type) {
            case 1: {
                this.remote = remote;
                this.descriptor = descriptor;
                break;
            }
            case 2: {
                this.remote = remote;
                this.descriptor = descriptor;
                break;
            }
            case 3: {
                this.remote = remote;
                this.descriptor = descriptor;
                break;
            }
            case 4: {
                this.remote = remote;
                this.descriptor = descriptor;
                break;
            }
            default: {
                this.remote = remote;
                this.descriptor = descriptor;
                break;
            }
        }
    }

    public IBinder asBinder() {
        switch (this.type) {
            case 0: {
                return this.remote;
            }
            case 1: {
                return this.remote;
            }
            case 2: {
                return this.remote;
            }
            case 3: {
                return this.remote;
            }
            case 4: {
                return this.remote;
            }
            default: {
                return this.remote;
            }
        }
    }

    /**
     * The caller owns the returned parcel and must either pass it to a transact method, which
     * recycles it, or recycle it itself.
     */
    public Parcel createHeaderParcel() {
        Parcel result = Parcel.obtain();
        result.writeInterfaceToken(this.descriptor);
        return result;
    }

    public Parcel createCallParcel() {
        switch (this.type) {
            case 2: {
                Parcel result = Parcel.obtain();
                result.writeInterfaceToken(this.descriptor);
                return result;
            }
            case 3: {
                Parcel result = Parcel.obtain();
                result.writeInterfaceToken(this.descriptor);
                return result;
            }
            default: {
                Parcel result = Parcel.obtain();
                result.writeInterfaceToken(this.descriptor);
                return result;
            }
        }
    }

    public Parcel createRequestParcel() {
        Parcel result = Parcel.obtain();
        result.writeInterfaceToken(this.descriptor);
        return result;
    }

    /**
     * On success the caller owns the reply and must recycle it. A RuntimeException, including one
     * rebuilt by readException from the remote side, recycles the reply before propagating. The
     * data parcel is recycled in every case, so the caller must not touch it afterwards.
     */
    public Parcel transactAndReadThrows(int command, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(command, data, reply, 0);
            // Reads the status header the remote side wrote; if that side recorded an exception,
            // it is rethrown here in this process.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    public Parcel transactAndReadChecked(int command, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(command, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    /**
     * Same steps as the returning variants, but any throwable, including a checked RemoteException
     * from transact, leaves through sneakyThrow unwrapped, so no throws clause is needed.
     */
    public Parcel transactWrapped(int command, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(command, data, reply, 0);
                reply.readException();
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
            return reply;
        } catch (Throwable e) {
            // sneakyThrow never returns; writing throw lets the compiler accept that this branch
            // ends the method.
            throw sneakyThrow(e);
        }
    }

    public Parcel transactAndRead(int command, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(command, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    /**
     * Only the status in the reply matters here, so both parcels are recycled in the finally
     * before any exception reaches the caller.
     */
    public void transactVoidChecked(int command, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(command, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each branch repeats the steps of transactVoidChecked; a remote exception or a
     * RemoteException reaches the caller unchecked.
     */
    public void transactVoid(int command, Parcel data) {
        try {
            switch (this.type) {
                case 3: {
                    Parcel reply = Parcel.obtain();
                    try {
                        this.remote.transact(command, data, reply, 0);
                        reply.readException();
                    } finally {
                        data.recycle();
                        reply.recycle();
                    }
                    break;
                }
                default: {
                    Parcel reply = Parcel.obtain();
                    try {
                        this.remote.transact(command, data, reply, 0);
                        reply.readException();
                    } finally {
                        data.recycle();
                        reply.recycle();
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged and
        // the checked-exception rule is met only at compile time.
        throw (T) thrown;
    }
}
