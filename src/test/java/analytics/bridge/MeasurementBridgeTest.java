/*
 * Checks MeasurementBridge against a MeasurementService under Robolectric. One test runs the
 * service on a single-thread executor and checks the property queries. The other test uses an
 * executor that drops every task and checks the values the bridge falls back to.
 */
package analytics.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementBridgeTest {

    @Test
    public void answersComeFromTheServiceThread() {
        MeasurementService service = new MeasurementService(Executors.newSingleThreadExecutor(), "1:123:android:abc");
        MeasurementBridge bridge = new MeasurementBridge(service);
        Bundle tier = new Bundle();
        tier.putString("origin", "app");
        tier.putString("name", "tier");
        tier.putString("value", "advanced");
        bridge.setConditionalUserProperty(tier);
        // The copy keeps origin "app" but renames the property to _first_open and gives it a long
        // value. The asserts expect it to be left out unless the last getUserProperties argument
        // is true.
        Bundle internal = new Bundle(tier);
        internal.putString("name", "_first_open");
        internal.putLong("value", 1L);
        bridge.setConditionalUserProperty(internal);

        assertEquals(Collections.singletonMap("tier", "advanced"), bridge.getUserProperties("app", null, false));
        assertEquals(2, bridge.getUserProperties("app", null, true).size());
        // According to the asserts, the name argument "ti" picks out "tier" only.
        List<Bundle> named = bridge.getConditionalUserProperties("app", "ti");
        assertEquals("advanced", named.get(0).getString("value"));
        assertEquals(1, named.size());
        assertEquals(service.appInstanceId, bridge.getAppInstanceId());
    }

    @Test
    public void givesDefaultsWhenTheServiceDoesNotAnswer() {
        // This executor never runs its task, so the bridge gets no answer. getGmpAppId is then
        // asserted to be null, and generateEventId must raise the service's fallbackEventIds to 1.
        MeasurementService service = new MeasurementService(task -> { }, "1:123:android:abc");
        MeasurementBridge bridge = new MeasurementBridge(service);

        assertNull(bridge.getGmpAppId());
        bridge.generateEventId();
        assertEquals(1, service.fallbackEventIds);
    }
}
