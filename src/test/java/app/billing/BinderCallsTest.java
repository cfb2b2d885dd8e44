/*
 * Tests three binder paths under Robolectric: a DynamiteLoaderProxy call, a ClientTelemetryApi
 * send to a service bound through shadowed package data, and a BillingServiceImpl stub receiving
 * owned items. A RecordingBinder logs each transaction in the order the remote side reads it. Each
 * test compares that log, or the delivered items, with the exact sequence of values expected.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import app.dynamite.DynamiteLoaderProxy;
import app.telemetry.ClientTelemetryApi;

import com.google.android.gms.common.internal.TelemetryData;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import purchases.BillingOwnedItems;
import services.BillingServiceImpl;
import tasks.ApiTask;

@RunWith(RobolectricTestRunner.class)
public class BinderCallsTest {
    /** Records what each call carried, as the remote side reads it, and answers with reply. */
    static class RecordingBinder extends Binder {
        final List<Object> seen = new ArrayList<>();
        final IBinder answer = new IObjectWrapper.Stub() {
        };

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Code and flags are recorded first, so every expected list starts with them, for
            // example 8 and 0 for the loader call.
            seen.add(code);
            seen.add(flags);
            // Code 1 is read as a telemetry call and any other code as a loader call. The reads
            // must follow the sender's write order, or the parcel yields wrong values.
            if (code == 1) {
                data.enforceInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
                seen.add(data.readInt());
                seen.add(TelemetryData.CREATOR.createFromParcel(data).invocations);
                // Nothing is written to the reply here, which fits a one-way call that expects no
                // answer.
                return true;
            }
            data.enforceInterface("com.google.android.gms.dynamite.IDynamiteLoader");
            seen.add(data.readStrongBinder());
            seen.add(data.readString());
            seen.add(data.readInt());
            seen.add(data.readStrongBinder());
            // writeNoException comes before the binder, so a caller reading the reply sees success
            // first and then the returned binder.
            reply.writeNoException();
            reply.writeStrongBinder(answer);
            return true;
        }
    }

    @Test
    public void loaderProxySendsFieldsInOrderAndReadsReply() throws Exception {
        RecordingBinder remote = new RecordingBinder();
        IObjectWrapper context = new IObjectWrapper.Stub() {
        };
        IObjectWrapper cache = new IObjectWrapper.Stub() {
        };

        IObjectWrapper module = new DynamiteLoaderProxy(remote).createModuleWithCache(context, "maps", 7, cache);

        // The expected order is code 8, flags 0, then the context binder, the module name, version
        // 7 and the cache binder, as the proxy wrote them.
        assertEquals(Arrays.asList(8, 0, context.asBinder(), "maps", 7, cache.asBinder()), remote.seen);
        assertSame(remote.answer, module.asBinder());
    }

    @Test
    public void telemetryGoesOneWayToTheBoundService() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingBinder service = new RecordingBinder();
        // Installs a Play services package and makes the START intent resolvable, so that binding
        // can reach the recording service.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.setLongVersionCode(203390000);
        shadowOf(app.getPackageManager()).installPackage(playServices);
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = "com.google.android.gms";
        resolved.serviceInfo.name = "TelemetryService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.android.gms.common.telemetry.service.START").setPackage("com.google.android.gms"), resolved);
        // Any bind to this component is answered with the recording binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "TelemetryService"), service);

        ApiTask<Void> task = new ClientTelemetryApi(app).sendTelemetryData(new TelemetryData(1, Arrays.asList("42")));
        // Nothing has been sent before the main looper runs, so the task is still open here;
        // idle() runs the posted bind and send.
        assertFalse(task.isComplete());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(task.isSuccessful());
        // Expects code 1 and FLAG_ONEWAY, then the int read before the TelemetryData, then its
        // invocations ["42"].
        assertEquals(Arrays.asList(1, Binder.FLAG_ONEWAY, 1, Arrays.asList("42")), service.seen);
    }

    @Test
    public void stubEnforcesItsDescriptorAndPostsOwnedItems() throws Exception {
        List<BillingOwnedItems> received = new ArrayList<>();
        BillingServiceImpl stub = new BillingServiceImpl("test.IBillingCallbacks", new Handler(Looper.getMainLooper()), received::add);

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("other.IService");
        Parcel rejected = Parcel.obtain();
        try {
            // The binder hands the stub's exception back in the reply, as across processes.
            stub.transact(8, data, rejected, 0);
            // readException rethrows the SecurityException that was written into the reply, which
            // the catch below expects.
            rejected.readException();
            fail("a call with another descriptor was taken");
        } catch (SecurityException expected) {
        }

        data = Parcel.obtain();
        data.writeInterfaceToken("test.IBillingCallbacks");
        data.writeInt(1);
        new BillingOwnedItems(Arrays.asList("advanced")).writeToParcel(data, 0);
        Parcel reply = Parcel.obtain();
        assertTrue(stub.transact(8, data, reply, 0));
        reply.readException();
        // The stub posts the items to the handler, so they reach received only after the main
        // looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("advanced"), received.get(0).items);

        data = Parcel.obtain();
        data.writeInterfaceToken("test.IBillingCallbacks");
        // A code the stub does not handle makes transact return false instead of throwing.
        assertFalse(stub.transact(5, data, Parcel.obtain(), 0));
    }
}
