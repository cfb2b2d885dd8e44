package peers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.valrora.app.MainActivity;
import com.valrora.app.features.mavlink.features.transport.domain.TransportManager;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;

import java.net.BindException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.mission.LinkManager;
import app.mission.WayPointTracker;
import boat.BoatState;
import link.Link;

/** What the tests share: the main looper run until a condition holds, the Wi-Fi link and the main screen on loopback. */
public final class Loopback {
    private Loopback() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper every 20 ms until the condition holds; fails after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; ; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    /** Points the DHCP gateway, where the Wi-Fi link looks for the boat over TCP, at 127.0.0.1. */
    public static void gatewayOnLoopback(Context context) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, low byte first as formatIpAddress reads it
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** Hands the billing check a purchase of the product, as Play reports one. */
    public static void purchase(Activity activity, String sku) throws Exception {
        SubscriptionVerification.getInstance(activity).acceptPurchases(List.of(new Purchase("{\"productId\":\"" + sku + "\"}", "")));
        idle();
    }

    /**
     * The main screen behind the licence: a fresh billing check is handed an advanced purchase, so
     * that its Wi-Fi link starts by itself, pointed at the boat peer on 127.0.0.1:14550 through the
     * DHCP gateway.
     */
    public static ActivityController<MainActivity> mainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().putBoolean(Setting.FISHFINDER.getKey(), false)
                .putString(Setting.TILE_URL.getKey(), "http://127.0.0.1:9/vt/")
                .putString(Setting.WIFI_BROADCAST.getKey(), "127.0.0.2") // UDP stays on loopback
                .putString(Setting.FISHFINDER_ADDRESS.getKey(), "127.0.0.1").commit();
        gatewayOnLoopback(app);
        SubscriptionVerification.instance = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        purchase(controller.get(), "advanced");
        return controller;
    }

    /**
     * Waits until each link's connect thread (Link.startConnect) has ended, so that a teardown also
     * closes a link that was still connecting and would otherwise connect after it.
     */
    public static void awaitConnects() throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(Link.class.getName() + "$")) {
                    thread.getKey().join(20000);
                    break;
                }
            }
        }
    }

    /**
     * Ends the link manager that a test built itself once the connects have finished: disconnects it,
     * waits for its reader, closes and releases its links.
     */
    public static void releaseLinks() throws InterruptedException {
        awaitConnects();
        LinkManager manager = LinkManager.instance;
        if (manager != null) {
            Thread reader = manager.readerThread;
            manager.disconnect();
            idle();
            if (reader != null) reader.join(5000);
            for (Link link : TransportManager.instance.links.values()) {
                link.close();
                link.release();
            }
        }
        LinkManager.instance = null;
    }

    /** Ends a main screen once its link's connect has finished, so that onDestroy releases that link, and waits for its reader. */
    public static void destroy(ActivityController<MainActivity> controller) throws InterruptedException {
        awaitConnects();
        Thread reader = LinkManager.instance == null ? null : LinkManager.instance.readerThread;
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        if (reader != null) reader.join(5000);
    }

    /** Clears what a main screen leaves in the boat's shared state. */
    public static void clearBoatState() {
        BoatState.listeners.clear();
        BoatState.position = BoatState.home = BoatState.location = null;
        WayPointTracker.wayPoint = null;
        idle();
    }

    /** Binds, retrying for a minute while another build on this machine holds the port. */
    public static <T> T retryBind(Callable<T> bind) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return bind.call();
            } catch (BindException e) {
                if (i == 300) throw e;
                Thread.sleep(200);
            }
        }
    }
}
