/*
 * Main map screen that keeps its full setup waiting until the subscription is confirmed. onCreate
 * loads settings, applies the theme and screen-on flag, inflates the layout, and either calls
 * onSubscriptionVerified at once (already purchased) or waits for that callback. That method wires
 * the radial menu, link manager, waypoint tracker, boat state, waypoint spinner and adapter, map
 * fragment and tabs, then lays them out. Menu actions, map point results, link messages and
 * setting changes then act on the shared waypoint adapter and map. onDestroy nulls the static
 * singletons so the next instance builds fresh ones.
 */
package com.valrora.app;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;

import boat.BoatState;

import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;
import com.valrora.app.features.mainScreen.ui.RadialMenu;
import com.valrora.app.features.mavlink.features.transport.domain.TransportManager;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;
import com.valrora.app.features.waypoints.domain.WayPoint;
import com.google.android.gms.maps.model.LatLng;

import app.settings.callbacks.SettingSelectionListener;

import diagnostics.DiagnosticsHolder;

import dialogs.DialogBuilder;

import fishfinder.BackgroundTask;
import network.NetworkUtil;

import ui.callbacks.CancelFlagClearer;
import ui.callbacks.DialogClickHandler;

import insets.WindowUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.function.Consumer;

import listeners.OpenCloseListener;
import app.maps.PointResultListener;

import logging.Logger;

import messaging.MessageListener;

import messages.Messenger;

import app.mission.LinkManager;
import app.mission.WayPointTracker;

import app.callbacks.registry.CallbackRegistry;

import app.speech.TtsManager;

import app.waypoints.ui.WaypointStore;

import subscription.SubscriptionListener;

import sync.RefreshListener;

import app.telemetry2.MavMessage;
import app.telemetry2.ParamValueMessage;

import link.Link;

import app.waypoints.WayPointAdapter;

public class MainActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener,
        OpenCloseListener,
        RefreshListener,
        SubscriptionListener,
        MessageListener,
        SettingSelectionListener,
        PointResultListener,
        View.OnClickListener
{
    public static final int DEFAULT_VALUE = 0;
    public SubscriptionVerification subscriptionVerification;

    public final Messenger toaster = new Messenger(this, Toast.LENGTH_SHORT);
    public WifiManager.MulticastLock multicastLock;

    public Spinner waypointsSpinner;
    public RadialMenu radialMenu;
    public Map map;
    public WayPoint waypoint;
    public WayPointAdapter waypointAdapter;
    /**
     * Chooses the waypoint dialog title: move when true, new when false.
     */
    public boolean isMovingWaypoint;
    public Tabs tabs;
    public FrameLayout hudHolder;
    public View topRightView;
    public View bottomMenu;
    public final DiagnosticsHolder logger = new DiagnosticsHolder(Logger.getInstance());

    /**
     * Guards onSubscriptionVerified so the wiring runs once, even though both onCreate and the
     * verification listener can call it.
     */
    public boolean initialized = false;

    /**
     * Puts the system insets plus the tab bar height on top into map.padding. Example: a 24 px
     * status bar inset and 48 px tabs give t = 72. The map widget gets a bottom padding of 0,
     * while map.padding keeps the real bottom inset. When map is set, tabs must be set too;
     * onSubscriptionVerified assigns tabs before it calls this.
     */
    public void applyWindowInsets()
    {
        WindowInsets windowInsets = WindowUtils.getInsets(this);
        if (windowInsets != null)
        {
            if (map != null)
            {
                int l = windowInsets.getSystemWindowInsetLeft();
                int t = windowInsets.getSystemWindowInsetTop() + tabs.getHeight();
                int r = windowInsets.getSystemWindowInsetRight();
                int b = windowInsets.getSystemWindowInsetBottom();
                map.padding = new Rect(l, t, r, b);
                if (map.map != null)
                {
                    map.map.setPadding(l, t, r, 0);
                }
            }
        }
    }

    /**
     * Switches between a wide and a narrow layout by screen width in dp.
     */
    public final void adjustLayout()
    {
        // tabs is null until onSubscriptionVerified has run, so an early configuration change does
        // nothing here.
        if (tabs == null)
        {
            return;
        }

        ProgressBar progressBar = findViewById(R.id.progressBar);
        float scale = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams tabsLayoutParams = tabs.getLayoutParams();
        FrameLayout.LayoutParams topRightLayoutParams = (FrameLayout.LayoutParams) topRightView.getLayoutParams();
        int buffer = getResources().getDimensionPixelSize(R.dimen.edge_margin);
        FrameLayout.LayoutParams bottomMenuLayoutParams = (FrameLayout.LayoutParams)bottomMenu.getLayoutParams();
        FrameLayout.LayoutParams progressBarLayoutParams = (FrameLayout.LayoutParams)progressBar.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Converts pixels to dp. Example: 1440 px at density 2.0 is 720 dp, which is above 600, so
        // the wide branch sets the tabs to 300 dp = 600 px.
        float screenWidth = dm.widthPixels / scale;
        if (screenWidth > 600)
        {
            tabsLayoutParams.width = (int)(300 * scale);
            topRightLayoutParams.topMargin = buffer;
            bottomMenuLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bottomMenuLayoutParams.leftMargin = 0;
            progressBarLayoutParams.bottomMargin = buffer;
        }
        else
        {
            // Narrow layout: tabs span the full width, the top-right view drops below the tab bar,
            // and the progress bar sits above the bottom menu by one menu height plus two margins.
            int height = getResources().getDimensionPixelSize(R.dimen.menu_height);
            tabsLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topRightLayoutParams.topMargin = buffer + getResources().getDimensionPixelSize(R.dimen.tabBarHeight);
            bottomMenuLayoutParams.gravity = Gravity.BOTTOM;
            bottomMenuLayoutParams.leftMargin = buffer;
            progressBarLayoutParams.bottomMargin = buffer * 2 + height;
        }

        // The layout params were changed in place; setting them back makes each view lay itself
        // out again.
        bottomMenu.setLayoutParams(bottomMenuLayoutParams);
        topRightView.setLayoutParams(topRightLayoutParams);
        tabs.setLayoutParams(tabsLayoutParams);
        progressBar.setLayoutParams(progressBarLayoutParams);
    }

    public void showWaypointDialog()
    {
        // The dialog needs either a ready link or a network connection; with neither, only a toast
        // is shown.
        if (!LinkManager.instance.isReady() && !NetworkUtil.isConnected())
        {
            toaster.show(R.string.please_connect);
            return;
        }

        DialogBuilder alertBuilder = new DialogBuilder(this);
        alertBuilder.setTitle(isMovingWaypoint ? R.string.move_waypoint : R.string.new_waypoint);
        alertBuilder.setItems(R.array.add_waypoint_options, new DialogClickHandler(this));
        alertBuilder.setOnCancelListener(new CancelFlagClearer(this));
        alertBuilder.create().show();
    }

    @Override
    public void onSubscriptionVerified()
    {
        logger.logger.log("Subscription verified");
        Log.v("Baitboat QQQ Logger.log", "Subscription verified");
        // A second call, such as the listener firing after onCreate already called this, returns
        // here.
        if (initialized)
        {
            return;
        }
        initialized = true;

        radialMenu = findViewById(R.id.radialMenu);
        radialMenu.setOnSelected(this);
        findViewById(R.id.context_button).setOnClickListener(this);

        // These singletons can outlive an activity instance, so they are reused when present and
        // built only when missing.
        if (LinkManager.instance == null)
        {
            LinkManager.instance = new LinkManager(this);
        }
        LinkManager.addListener(this);

        // Drops any adapter from an earlier instance. It is set again further down, but only if
        // the map fragment is found.
        WayPointTracker.wayPointAdapter = null;
        if (WayPointTracker.instance == null)
        {
            WayPointTracker.instance = new WayPointTracker();
        }

        if (BoatState.instance == null)
        {
            BoatState.instance = new BoatState();
        }

        final WaypointStore info = new WaypointStore(this, toaster, logger);

        NetworkUtil.start(this);
        new Thread(new BackgroundTask()).start();

        waypointsSpinner = findViewById(R.id.waypoints_spinner);
        waypointAdapter = new WayPointAdapter(this, waypointsSpinner, info);
        waypointsSpinner.setAdapter(waypointAdapter);
        waypointsSpinner.setSelection(0);
        waypointsSpinner.setOnItemSelectedListener(this);

        // If the fragment is missing, setup stops here with initialized already true, so it is
        // never retried. tabs stays null, and adjustLayout then does nothing.
        map = (Map)getSupportFragmentManager().findFragmentById(R.id.map);
        if (map == null)
        {
            return;
        }
        map.host = this;
        map.waypointList = waypointAdapter;
        // Registers the map's observer so that every notifyDataSetChanged on the adapter reaches
        // the map.
        waypointAdapter.registerDataSetObserver(map.dataObserver);
        map.updateWaypoints();
        map.updateSubscription();

        WayPointTracker.wayPointAdapter = waypointAdapter;
        if (WayPointTracker.instance == null)
        {
            WayPointTracker.instance = new WayPointTracker();
        }
        // Text-to-speech is started only when the voice setting is on at this moment.
        if (Settings.getBoolean(Setting.VOICE))
        {
            TtsManager.init(this, null);
        }

        topRightView = findViewById(R.id.top_right);
        hudHolder = findViewById(R.id.hud_holder);

        tabs = findViewById(R.id.tabs);
        tabs.setOnOpenCloseListener(this);
        bottomMenu = findViewById(R.id.bottom_menu);

        // Layout and insets run last because both read tabs, topRightView and bottomMenu, which
        // are assigned just above.
        adjustLayout();
        applyWindowInsets();
        logger.logger.log("Fully initialized");
        Log.v("Baitboat QQQ Logger.log", "Fully initialized");
    }

    @Override
    public void onPointResult(int action, Point point)
    {
        // Action codes: 0 adds a waypoint at the boat, 1 and 2 clear the list and then upload or
        // download, 3 drops a waypoint at the touch point, 4 moves waypoint 2 and then recenters,
        // 5 only recenters.
        switch (action)
        {
            case 0:
                // With no known boat position, nothing is added.
                LatLng boatPosition = BoatState.position;
                if (boatPosition == null)
                {
                    return;
                }
                waypointAdapter.addWaypointFromLatLng(boatPosition);
                break;
            case 1:
                waypointAdapter.clearWaypoints();
                waypointAdapter.startUpload();
                break;
            case 2:
                waypointAdapter.clearWaypoints();
                waypointAdapter.startDownload();
                break;
            case 3:
                // The touch point is in screen pixels and is converted to a map coordinate before
                // the drop animation.
                LatLng latLng = map.screenToLatLng(point);
                map.animateWaypointDrop(latLng);
                break;
            case 4:
                // Move waypoint to touch location
                waypointAdapter.getWaypoint(2).move(map.screenToLatLng(point), true);
                waypointAdapter.notifyDataSetChanged();
                // falls through
            case 5:
                // Center on boat
                map.isFollowing = true;
                map.followBoat();
                break;
        }
    }

    @Override
    public void onMessage(MavMessage message)
    {
        // Messages can arrive before onSubscriptionVerified has built the adapter; they are
        // ignored until then.
        if (waypointAdapter == null)
        {
            return;
        }

        if (message instanceof ParamValueMessage)
        {
            ParamValueMessage p = (ParamValueMessage)message;
            // The integer coordinates are divided by 10,000,000. Example: 473977420 becomes
            // 47.397742.
            LatLng position = new LatLng(p.latitude / (double)10000000, p.longitude / (double)10000000);
            waypointAdapter.getWaypoint(2).move(position);
            waypointAdapter.notifyDataSetChanged();
        }
        // A download starts after every message, of any type, once the adapter exists.
        waypointAdapter.startDownload();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The spinner is put back on entry 0 at once. The chosen item is still read from the
        // position passed in.
        waypointsSpinner.setSelection(0);
        WayPoint w = waypointAdapter.points.get(position);
        // Entries with an id below -1 are not real waypoints. Entry 0 does nothing, other such
        // entries open the add/move dialog, and real waypoints are selected on the map.
        if (w.id < -1) {
            if (position == 0)
            {
                return;
            }
            showWaypointDialog();
        }
        else
        {
            map.selectWaypoint(w, false);
        }
    }

    @Override
    public void onSettingChanged(Setting setting)
    {
        // The changed setting is not checked. onCreate registers this listener only for
        // FISHFINDER, whose current value starts or stops the network.
        if (Settings.getBoolean(Setting.FISHFINDER))
        {
            NetworkUtil.start(this);
        }
        else
        {
            NetworkUtil.stop();
        }
    }

    @Override public void refreshWaypoints()
    {
        if (waypointAdapter != null)
        {
            waypointAdapter.clearWaypoints();
        }
    }

    @Override public void onClick(View view)
    {
        RadialMenu menu = radialMenu;
        // Opens the radial menu at the centre of its view, as if pressed there, records the press
        // time, and shows a hint to hold instead.
        menu.centerPoint = menu.touchPoint = new Point(menu.getWidth() / 2, menu.getHeight() / 2);
        menu.menuOpen = true;
        menu.pressTime = new Date().getTime();
        menu.postInvalidate();
        toaster.show(R.string.hold_to_show);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        adjustLayout();
    }

    @Override public void onCreate(Bundle bundle)
    {
        // Settings.preferences must be set before any Settings read below.
        Settings.preferences = getSharedPreferences("settings", MODE_PRIVATE);
        Settings.registerListener(Setting.FISHFINDER, this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Night mode and the screen-on flag are set before super.onCreate, so they are in place
        // when the layout is first inflated.
        AppCompatDelegate.setDefaultNightMode(Settings.getInt(Setting.NIGHTMODE));

        final boolean keepScreenOn = Settings.getBoolean(Setting.KEEP_SCREEN_ON);
        Window window = getWindow();
        if (keepScreenOn)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        logger.logger.log("Oncreate app");
        Log.v("Baitboat QQQ Logger.log", "Oncreate app");
        super.onCreate(bundle);

        // The content view is set only on the first pass. With a purchase already recorded, the
        // full wiring runs now; otherwise the listener added here triggers it later.
        if (subscriptionVerification == null)
        {
            subscriptionVerification = SubscriptionVerification.getInstance(this);
            setContentView(R.layout.main);
            // Binds the first child of the content frame, which is the root of the main layout.
            DataBindingUtil.bind(((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .getChildAt(0));
            subscriptionVerification.listeners.add(this);

            if (subscriptionVerification.hasPurchased)
            {
                onSubscriptionVerified();
            }
        }

        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (multicastLock == null)
        {
            // The lock is reference counted, so each acquire needs a matching release. The isHeld
            // check keeps this method from adding a second hold.
            multicastLock = wifi.createMulticastLock("multicast lock");
            multicastLock.setReferenceCounted(true);
        }
        if (multicastLock != null && !multicastLock.isHeld())
        {
            multicastLock.acquire();
        }
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        NetworkUtil.stop();
        // Releases the hold taken in onCreate before the field is nulled below.
        multicastLock.release();

        logger.logger.log("OnDestroy app");
        Log.v("Baitboat QQQ Logger.log", "OnDestroy app");
        // Every preference listener is unregistered and the list emptied, so the next instance
        // starts with none.
        for (SharedPreferences.OnSharedPreferenceChangeListener listener : Settings.listeners)
        {
            Settings.preferences.unregisterOnSharedPreferenceChangeListener(listener);
        }
        Settings.listeners.clear();

        // Nulling the static state makes the next onCreate and onSubscriptionVerified build new
        // instances.
        BoatState.instance = null;
        map = null;
        multicastLock = null;
        subscriptionVerification = null;

        // The link, its transports and its listeners are torn down only when a connection exists.
        if (LinkManager.isConnected())
        {
            Logger.getInstance().log("Mavlink destroy");
            LinkManager.instance.disconnect();
            for (Link link : TransportManager.instance.links.values())
            {
                link.close();
                link.release();
            }
            TransportManager.instance = null;
            LinkManager.listeners.clear();
            LinkManager.instance = null;
        }
        if (WayPointTracker.instance != null)
        {
            WayPointTracker.instance.onDisconnected();
            WayPointTracker.instance = null;
        }

        // Detaches this activity from the shared verification object, dismisses its dialog, and
        // clears the singleton so the next instance gets a new one.
        if (SubscriptionVerification.getInstance(this) != null)
        {
            SubscriptionVerification verification = SubscriptionVerification.getInstance(this);
            verification.activity = null;
            if (verification.dialog != null)
            {
                verification.dialog.dismiss();
            }
            verification.dialog = null;
            SubscriptionVerification.instance = null;
        }
    }

    @Override public void onLowMemory()
    {
        if (map != null)
        {
            // Only the map tile cache is dropped; the map itself is kept.
            if (map.mapTiles != null) map.mapTiles.clearTileCache();
        }
        super.onLowMemory();
    }

    @Override public void onConnected()
    {

    }

    @Override
    public void onResume()
    {
        // Restores the HUD that onUserLeaveHint hides before entering picture-in-picture.
        if (hudHolder != null)
        {
            hudHolder.setVisibility(View.VISIBLE);
        }
        logger.logger.log("OnResume app");
        Log.v("Baitboat QQQ Logger.log", "OnResume app");
        super.onResume();
    }

    @Override public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public void onUserLeaveHint()
    {
        super.onUserLeaveHint();

        // Picture-in-picture needs API 26 or later. It uses a 1:1 window with the HUD hidden and
        // the map following the boat. The hudHolder check means this runs only after full setup,
        // when map is also set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && hudHolder != null)
        {
            PictureInPictureParams params = new PictureInPictureParams.Builder()
                .setAspectRatio(new Rational(1,1))
                .build();
            hudHolder.setVisibility(View.GONE);
            map.isFollowing = true;
            map.followBoat();
            enterPictureInPictureMode(params);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        for (int i = 0; i < permissions.length; i += 1)
        {
            final String permission = permissions[i];
            // Permissions with no registered callbacks are skipped. A result counts as accepted
            // only when it is PERMISSION_GRANTED.
            LinkedList<Consumer<Boolean>> list = CallbackRegistry.listeners.remove(permission);
            if (list == null)
            {
                continue;
            }

            final Boolean accepted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

            // Every callback for the permission receives the result once; the list was taken out
            // of the registry above.
            for (Consumer<Boolean> listener : list)
            {
                listener.accept(accepted);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
