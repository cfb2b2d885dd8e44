package tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;

import java.net.InetAddress;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWifiInfo;

import app.mission.LinkManager;
import app.mission.WayPointTracker;
import app.speech.TtsManager;
import peers.BoatPeer;
import peers.Loopback;

/** The Connection tab picks a link, gates the paid ones, disconnects, and colours its button by the link state. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTabTest {

    Activity activity;
    ConnectionTab tab;
    RadioGroup options;
    /**
     * Bound through retryBind, so a port held by another build only delays setUp, and closed in
     * tearDown only after the links.
     */
    BoatPeer peer;

    @Before
    public void setUp() throws Exception {
        // Set first, since the next line writes through this static and the objects built below
        // share it.
        Settings.preferences = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        Settings.preferences.edit().putString(Setting.WIFI_BROADCAST.getKey(), "127.0.0.2").commit(); // UDP stays on loopback
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Loopback.gatewayOnLoopback(activity);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection info also gets a loopback address, alongside the gateway, so that nothing
        // the Wi-Fi link reads points off this machine.
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        SubscriptionVerification.instance = null;
        // These statics outlive a test, so each is reset before the LinkManager and tab below are
        // built.
        LinkManager.listeners.clear();
        WayPointTracker.heartbeatState = null;
        WayPointTracker.lastMessageTime = new Date(0);
        WayPointTracker.instance = new WayPointTracker();
        peer = Loopback.retryBind(() -> new BoatPeer().startTcp());
        // Only the lower tier is bought here; the Wi-Fi test buys advanced itself, so the gating
        // test sees beginner alone.
        Loopback.purchase(activity, "beginner");
        LinkManager.instance = new LinkManager(activity);
        // Given its context directly rather than through an activity lifecycle.
        tab = new ConnectionTab(null);
        tab.context = activity;
        View view = tab.createView(LayoutInflater.from(activity));
        options = view.findViewById(R.id.connection_options);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Links go first, after their connects finish, so that none reaches the peer after it
        // closes.
        Loopback.releaseLinks();
        if (peer != null) peer.close();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        Loopback.waitFor("the link", 10000, condition);
    }

    @Test
    public void listsTheLinksWithTheirNamesAndState() {
        // Only the buttons with ids 0 and 2 are looked up below; the third is not checked here.
        assertEquals(3, options.getChildCount());
        RadioButton usb = options.findViewById(0);
        RadioButton wifi = options.findViewById(2);
        assertEquals("USB", usb.getText().toString());
        assertFalse(usb.isEnabled()); // no serial device attached
        assertEquals("Wi-Fi", wifi.getText().toString());
        assertTrue(wifi.isEnabled());
    }

    @Test
    public void withOnlyTheBeginnerTierNoLinkStartsByItselfAndWifiOpensTheLimitDialog() throws Exception {
        // Gives any link that might start by itself 1.5 s to connect, then runs posted work, so a
        // heartbeat count of zero shows that none did.
        Thread.sleep(1500);
        Loopback.idle();
        assertEquals(0, peer.gcsHeartbeats);
        ((RadioButton) options.findViewById(2)).setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.connection_upgrade),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refused choice leaves no button checked.
        assertEquals(-1, options.getCheckedRadioButtonId());
    }

    @Test
    public void choosingWifiTurnsItGreenAndDisconnectTurnsItRed() throws Exception {
        Loopback.purchase(activity, "advanced");
        // Makes the default locale available and completes TTS init by hand, so that spoken
        // announcements are recorded for the last check.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        TtsManager.init(activity, null);
        shadowOf(TtsManager.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(android.R.color.holo_red_dark, tab.getColor());

        ((RadioButton) options.findViewById(2)).setChecked(true);
        // The connect runs off the main thread, so the test polls for up to 10 s while idling the
        // looper.
        await(() -> tab.getColor() == android.R.color.holo_green_dark);
        assertEquals(activity.getString(R.string.connected), tab.getTitle());
        assertEquals(View.VISIBLE, tab.disconnectButton.getVisibility());

        // A last message 5 s old turns green to orange without a disconnect.
        WayPointTracker.lastMessageTime = new Date(new Date().getTime() - 5000);
        assertEquals(android.R.color.holo_orange_dark, tab.getColor());

        tab.disconnectButton.performClick();
        // Runs what the click posted before the colour is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.R.color.holo_red_dark, tab.getColor());
        // After a disconnect the title follows message age: a fresh message gives disconnected,
        // and one 5 s old gives timeout.
        WayPointTracker.lastMessageTime = new Date();
        assertEquals(activity.getString(R.string.disconnected), tab.getTitle());
        WayPointTracker.lastMessageTime = new Date(new Date().getTime() - 5000);
        assertEquals(activity.getString(R.string.timeout), tab.getTitle());
        // Exactly these two, in this order, so the orange phase and the title reads spoke nothing.
        assertEquals(List.of(activity.getString(R.string.connected), activity.getString(R.string.connection_lost)),
                shadowOf(TtsManager.tts).getSpokenTextList());
    }
}
