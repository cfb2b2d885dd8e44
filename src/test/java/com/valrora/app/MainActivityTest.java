/*
 * Robolectric tests of MainActivity from start to destroy. Without a purchase the layout and the
 * billing dialog show but nothing is set up; a purchase, or a direct call to
 * onSubscriptionVerified, sets up the map, the waypoint spinner and the tabs. Other tests check
 * the tab layout at two widths, picture-in-picture on leaving, the release of shared fields on
 * destroy, the stored night mode and how permission results reach waiting callbacks. launch clears
 * the static SubscriptionVerification instance and puts the Wi-Fi addresses on loopback before the
 * activity is built.
 */
package com.valrora.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static peers.Loopback.idle;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.Purchase;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.callbacks.registry.CallbackRegistry;
import peers.Loopback;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // The instance is static, so one left by an earlier test would carry into this launch.
        SubscriptionVerification.instance = null;
        // Once set up, the main screen starts the Wi-Fi link: its gateway and broadcast stay on loopback.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(Setting.WIFI_BROADCAST.getKey(), "127.0.0.1")
                .putString(Setting.FISHFINDER_ADDRESS.getKey(), "127.0.0.1").commit(); // no multicast join off loopback
        Loopback.gatewayOnLoopback(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void finish() throws InterruptedException {
        Loopback.destroy(controller);
    }

    @Test
    public void startsUnpaidWithTheMainLayoutAndTheBillingDialog() {
        assertNotNull(activity.findViewById(R.id.tabs));
        assertNotNull(activity.findViewById(R.id.waypoints_spinner));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.billing_not_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Before a purchase the screen is not initialized and has no waypoint adapter.
        assertFalse(activity.initialized);
        assertNull(activity.waypointAdapter);
    }

    @Test
    public void purchaseHandedToTheStoreCallbackSetsUpTheMainScreen() throws Exception {
        // A purchase of the "advanced" product with a token and an empty signature goes straight
        // to the store callback.
        activity.subscriptionVerification.acceptPurchases(
                List.of(new Purchase("{\"productId\":\"advanced\",\"purchaseToken\":\"t\"}", "")));
        idle();

        assertTrue(activity.initialized);
        assertSame(activity.waypointAdapter, activity.waypointsSpinner.getAdapter());
        // At least the title, action and home rows.
        assertTrue(activity.waypointAdapter.getCount() >= 3);
        assertNotNull(activity.map);
        assertSame(activity, activity.map.host);
        assertEquals(activity.tabs.tabPages.length, activity.tabs.tabBar.getTabCount());

        activity.findViewById(R.id.context_button).performClick();
        assertTrue(activity.radialMenu.menuOpen);
        // A tap opens the radial menu and shows the hold_to_show toast.
        assertEquals(activity.getString(R.string.hold_to_show), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsTakeTheWidthWhenNarrowAndACardWhenWide() {
        // Calling onSubscriptionVerified directly sets up the main screen without a purchase.
        activity.onSubscriptionVerified();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.tabs.getLayoutParams().width);
        int edge = activity.getResources().getDimensionPixelSize(R.dimen.edge_margin);
        // When narrow, the tabs span the width and the top-right view sits below them, edge_margin
        // plus tabBarHeight from the top.
        assertEquals(edge + activity.getResources().getDimensionPixelSize(R.dimen.tabBarHeight),
                ((ViewGroup.MarginLayoutParams) activity.topRightView.getLayoutParams()).topMargin);

        RuntimeEnvironment.setQualifiers("w800dp-h480dp");
        // The activity stays the same instance through the change, and at 800dp the tabs become a
        // 300dp card, for example 600 px at density 2, with the top-right view back at
        // edge_margin.
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        assertSame(activity, controller.get());
        assertEquals((int) (300 * density), activity.tabs.getLayoutParams().width);
        assertEquals(edge, ((ViewGroup.MarginLayoutParams) activity.topRightView.getLayoutParams()).topMargin);
    }

    @Test
    public void leavingGoesPictureInPictureAndDestroyLetsGoOfTheShared() {
        activity.onSubscriptionVerified();
        // Leaving hides the HUD, makes the map follow and enters picture-in-picture; resuming
        // shows the HUD again.
        controller.userLeaving();
        assertEquals(View.GONE, activity.hudHolder.getVisibility());
        assertTrue(activity.map.isFollowing);
        assertTrue(activity.isInPictureInPictureMode());
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.hudHolder.getVisibility());

        // Destroy clears the static SubscriptionVerification instance, the multicast lock and the
        // map.
        controller.pause().stop().destroy();
        assertNull(SubscriptionVerification.instance);
        assertNull(activity.multicastLock);
        assertNull(activity.map);
    }

    @Test
    public void storedNightModeIsAppliedOnStart() {
        // The first activity is destroyed so a new one reads the night mode stored below on start.
        controller.pause().stop().destroy();
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt(Setting.NIGHTMODE.getKey(), AppCompatDelegate.MODE_NIGHT_YES).commit();
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        } finally {
            // The default night mode is process-wide, so it is put back for the tests that follow.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void permissionResultReachesEachWaitingCallbackOnce() {
        List<Boolean> results = new LinkedList<>();
        LinkedList<Consumer<Boolean>> waiting = new LinkedList<>();
        waiting.add(results::add);
        // One callback waits under the fine-location permission's name.
        CallbackRegistry.listeners.put("android.permission.ACCESS_FINE_LOCATION", waiting);
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};

        activity.onRequestPermissionsResult(0, permissions, new int[]{-1});
        activity.onRequestPermissionsResult(0, permissions, new int[]{0});

        // The first result, a denial (-1), reaches the callback and removes it, so the later grant
        // reaches no one and only false is recorded.
        assertEquals(List.of(false), results);
    }
}
