package peers;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrora.app.MainActivity;
import com.valrora.app.features.settings.types.Setting;

import java.time.Duration;

import network.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the boat peer on 127.0.0.1:14550 (TCP), the map server and the
 * fish-finder module on loopback, Wi-Fi's gateway and every fixed address the code names pointed at
 * 127.0.0.1, then MainActivity under Robolectric. After a few seconds it prints what the screen
 * shows: the visible views with their ids and texts, and each open dialog. Nothing here passes the
 * licence check: without a Play Store the app shows its billing-not-available dialog.
 * Run: mvn -q -B test -Dtest=peers.Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BoatPeer boat = new BoatPeer().startTcp();
        try (MapServer maps = new MapServer();
             FishFinderModule fishFinder = new FishFinderModule("127.0.0.1", NetworkUtil.PORT, 1000)) {
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putString(Setting.WIFI_BROADCAST.getKey(), "127.0.0.1")
                    .putString(Setting.FISHFINDER_ADDRESS.getKey(), "127.0.0.1")
                    .putString(Setting.TILE_URL.getKey(), maps.url() + "/vt/")
                    .putString(Setting.MAPS_CATALOGUE_URL.getKey(), maps.url() + "/osm/maps.json")
                    .commit();
            Loopback.gatewayOnLoopback(app);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            System.out.println("== screen");
            print(activity.getWindow().getDecorView(), "");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog");
                    print(dialog.getWindow().getDecorView(), "");
                }
            }
        } finally {
            boat.close();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        StringBuilder line = new StringBuilder(indent).append(name.isEmpty() ? view.getClass().getName() : name);
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
