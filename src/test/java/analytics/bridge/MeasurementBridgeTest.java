package analytics.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.k1_2;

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
        k1_2 service = new k1_2(Executors.newSingleThreadExecutor(), "1:123:android:abc");
        MeasurementBridge bridge = new MeasurementBridge(service);
        Bundle tier = new Bundle();
        tier.putString("origin", "app");
        tier.putString("name", "tier");
        tier.putString("value", "advanced");
        bridge.d(tier);
        Bundle internal = new Bundle(tier);
        internal.putString("name", "_first_open");
        internal.putLong("value", 1L);
        bridge.d(internal);

        assertEquals(Collections.singletonMap("tier", "advanced"), bridge.i("app", null, false));
        assertEquals(2, bridge.i("app", null, true).size());
        List<Bundle> named = bridge.c("app", "ti");
        assertEquals("advanced", named.get(0).getString("value"));
        assertEquals(1, named.size());
        assertEquals(service.appInstanceId, bridge.k());
    }

    @Test
    public void givesDefaultsWhenTheServiceDoesNotAnswer() {
        k1_2 service = new k1_2(task -> { }, "1:123:android:abc");
        MeasurementBridge bridge = new MeasurementBridge(service);

        assertNull(bridge.h());
        bridge.p();
        assertEquals(1, service.d);
    }
}
