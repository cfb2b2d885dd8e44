package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valrora.app.MainActivity;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.mission.WayPointTracker;
import fishfinder.BackgroundTask;
import peers.FishFinderModule;
import peers.Loopback;

/** The module's sentences become the tracker's battery and speed; the FISHFINDER setting stops and starts the link. */
@RunWith(RobolectricTestRunner.class)
public class FishFinderTest {

    ActivityController<Activity> controller;
    FishFinderModule module;

    @Before
    public void setUp() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Committed synchronously, so the address is stored before the link starts below.
        prefs.edit().putString(Setting.FISHFINDER_ADDRESS.getKey(), "127.0.0.1").commit();
        Settings.preferences = prefs;
        controller = Robolectric.buildActivity(Activity.class).setup();
        // These static values are shared across tests, so they are zeroed and every wait then sees
        // only values from this test's module.
        WayPointTracker.batteryPercent = 0;
        WayPointTracker.speed = 0;
        NetworkUtil.listeners.add(new WayPointTracker());
        NetworkUtil.start(controller.get());
        new Thread(new BackgroundTask()).start();
        module = new FishFinderModule("127.0.0.1", NetworkUtil.PORT, 50);
    }

    @After
    public void tearDown() {
        module.close();
        NetworkUtil.stop();
        NetworkUtil.listeners.clear();
        controller.destroy();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        Loopback.waitFor("the module's values", 5000, condition);
    }

    @Test
    public void sentencesBecomeBatteryAndSpeed() throws Exception {
        await(() -> WayPointTracker.batteryPercent == 85 && WayPointTracker.speed == 139); // 5 km/h = 139 cm/s
        assertTrue(NetworkUtil.isConnected());
        // A changed value on the module must reach the tracker without restarting the link.
        module.batteryPercent = 40;
        await(() -> WayPointTracker.batteryPercent == 40);
    }

    @Test
    public void fishfinderSettingStopsAndStartsTheLink() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup(); // unpaid
        await(() -> WayPointTracker.batteryPercent == 85);
        // Turning the setting off closes the socket within the commit itself, with no idle needed.
        Settings.preferences.edit().putBoolean(Setting.FISHFINDER.getKey(), false).commit();
        assertNull(NetworkUtil.socket);
        module.batteryPercent = 40;
        // Waits and idles so a late sentence would have arrived; the tracker must keep 85 and the
        // link must report disconnected.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(85, WayPointTracker.batteryPercent);
        assertFalse(NetworkUtil.isConnected());

        Settings.preferences.edit().putBoolean(Setting.FISHFINDER.getKey(), true).commit();
        await(() -> WayPointTracker.batteryPercent == 40);
        main.destroy();
        // Destroying the main screen also closes the link.
        assertNull(NetworkUtil.socket);
    }

    @Test
    public void badChecksumsAndUnknownSentencesAreIgnored() throws Exception {
        await(() -> WayPointTracker.batteryPercent == 85);
        // The module is closed and given time to stop, so no real sentence can overwrite the 7 set
        // below.
        module.close();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        try (java.net.DatagramSocket s = new java.net.DatagramSocket()) {
            WayPointTracker.batteryPercent = 7;
            // The first sentence carries checksum 00 and the second, built with the module's own
            // helper, is of a kind the tracker does not use; neither may change the battery.
            byte[] bad = ("$FFTXT,01,01,00,BAT,12.4,V,50*00\r\n" + FishFinderModule.sentence("FFDPT,3.4,0.0"))
                    .getBytes(java.nio.charset.StandardCharsets.US_ASCII);
            s.send(new java.net.DatagramPacket(bad, bad.length, java.net.InetAddress.getLoopbackAddress(), NetworkUtil.PORT));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(7, WayPointTracker.batteryPercent);
        }
    }
}
