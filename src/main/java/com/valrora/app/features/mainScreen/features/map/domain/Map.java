package com.valrora.app.features.mainScreen.features.map.domain;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import boatstate.BoatState;

import app.settings.callbacks.SettingSelectionListener;

import com.valrora.app.MainActivity;
import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;
import com.valrora.app.features.waypoints.domain.WayPoint;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import e.j_2;

import icons.WayPointIconFactory;

import java.util.Objects;
import java.util.Vector;

import app.location.LocationPermissionHelper;

import mapcallbacks.MapLocationCallback;

import app.maps.MapEventListener;
import mapevents.MapHost;

import app.map.listeners.IconPickerItemClickListener;
import app.map.listeners.OrderedTileProvider;
import app.map.listeners.WayPointDialogClickListener;

import waypoint.WayPointNavigator;

import app.maps3.OfflineMapManager;

import app.maps2.GoogleTileProvider;

import app.mission.LinkManager;
import app.mission.WayPointTracker;

import app.waypoints.WayPointAdapter;

public class Map extends SupportMapFragment implements r3.d_2, r3.c_2.d_2, r3.c_2.c_3, View.OnClickListener, r3.c_2.b_2,
        r3.c_2.e_2, r3.c_2.a_2, SettingSelectionListener, MapEventListener {

    public WayPointAdapter waypointList;

    public final Vector<t3.f_2> waypointMarkers = new Vector<>();

    public View topBar;
    public View mapWindow;
    public r3.c_2 map;
    public OfflineMapManager overlay;

    public boolean isFollowing;

    public TextView distanceText;
    public View activateButton;
    public View goButton;
    public LatLng pendingLocation;

    public TextView waypointIdText;
    public TextView waypointTitleText;

    public Rect padding = new Rect(0, 0, 0, 0);

    public t3.l_2 mapTiles;
    public GoogleTileProvider tileProvider;

    public static CameraPosition lastCameraPosition;
    public t3.f_2 selectedMarker;
    public Vector<t3.i_2> polylines = new Vector<>();
    public ProgressBar progressBar;
    public MapHost host;

    // Set once the camera has been moved to a location; later moves are skipped.
    public boolean cameraMoving;

    public t3.f_2 boatMarker;

    public DataSetObserver dataObserver = new DataSetObserver() {
        public void onChanged() {
            // Data changes that arrive before the map is ready are dropped. q() calls
            // updateWaypoints once the map is set.
            if (map == null)
                return;
            updateWaypoints();
        }
    };

    public static int getMapType() {
        // Satellite view takes precedence over night mode.
        if (Settings.getBoolean(Setting.SATELLITE_VIEW))
            return 3;
        if (Settings.getInt(Setting.NIGHTMODE) == 2)
            return 2;
        return 1;
    }

    public LatLng screenToLatLng(Point point) {
        r3.a_2 projection = map.e();
        Objects.requireNonNull(point, "null reference");
        try {
            return ((s3.d_2) projection.a).F(new j3.d_2<>(point));
        } catch (RemoteException e) {
            // The checked RemoteException is rethrown unchecked.
            throw new RuntimeRemoteException(e);
        }
    }

    public boolean showInfoWindow(t3.f_2 marker) {
        // While the top bar is visible, marker taps are swallowed. The method always returns true.
        if (topBar.getVisibility() == View.VISIBLE)
            return true;
        // Tapping a marker stops following the boat.
        isFollowing = false;
        selectedMarker = marker;
        WayPoint waypoint = (WayPoint) marker.b();
        if (waypoint == null)
            return true;

        mapWindow.setVisibility(View.VISIBLE);
        updateButtons(false);
        waypointIdText.setText(waypoint.getIconText());
        waypointIdText.setBackgroundResource(waypoint.getIcon());
        waypointTitleText.setText(waypoint.name);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            marker.a.j();
            return true;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public void updateButtons(boolean startIfOff) {
        int thisWayPt = ((WayPoint) selectedMarker.b()).id;
        WayPoint currentWayPoint = WayPointTracker.wayPoint;
        boolean active;
        if (startIfOff)
            active = true;
        else
            active = WayPointTracker.gpsState != null && (
                    (WayPointTracker.gpsState.autopilot & 8) != 0);
        boolean gotoWaypoint = currentWayPoint != null && currentWayPoint.id == thisWayPt;
        // Activate is disabled right after Go, when this waypoint is already the target, while
        // active, or for id -1. Go is disabled only when this waypoint is the target and active.
        // selectedMarker must be non-null and carry a WayPoint.
        activateButton.setEnabled(!startIfOff && !gotoWaypoint && !active && thisWayPt != -1);
        goButton.setEnabled(!(gotoWaypoint && active));
    }

    public final void updateDistanceLabel() {
        if (midpoint == null) {
            distanceText.setText("");
            return;
        }

        // The label is moved by padding, so that its top-left sits on the midpoint's screen
        // position. It must be recomputed after every camera change.
        Point screenPos = map.e().a(midpoint);
        distanceText.setPadding(screenPos.x, screenPos.y, 0, 0);
    }

    public AlertDialog dialog;

    public void updateWaypoints() {
        if (waypointList == null || progressBar == null) {
        } else {
            // This runs even before the map is ready. The spinner shows for any non-zero state,
            // and state 2 adds a single download dialog. The field keeps a second dialog from
            // stacking, and the dialog is dismissed once the state leaves 2.
            progressBar.setVisibility(waypointList.state != 0 ? View.VISIBLE : View.INVISIBLE);
            if (waypointList.state == 2) {
                if (dialog == null) {
                    l4.b_2 builder = new l4.b_2(t());
                    builder.m(R.string.downloading_title);
                    builder.j(R.string.downloading_message);
                    builder.a.k = true;
                    dialog = builder.a();
                    dialog.show();
                }
            } else if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        // Marker work needs the map, a context and the list. Without them, only the progress UI
        // above is updated.
        if (map == null || t() == null || waypointList == null)
            return;

        // The selection is captured before markers change and restored at the end, so the info
        // window stays on the same waypoint. selectWaypoint matches by reference, so a waypoint
        // replaced by a new object is not reselected.
        WayPoint selectedWayPoint = selectedMarker != null ? (WayPoint) selectedMarker.b() : null;

        // Marker n shows the waypoint at index n - 1 of the list.
        int markerIndex = -1;
        // Existing markers are reused in place. Markers past the end of the list are deleted, and
        // a removal does not advance markerIndex, so the same slot is checked again. New waypoints
        // get markers in the loop below.
        while (markerIndex + 1 < waypointMarkers.size()) {
            if (markerIndex >= waypointList.userWaypointCount()) {
                t3.f_2 removedMarker = waypointMarkers.remove(markerIndex + 1);
                Objects.requireNonNull(removedMarker);
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    removedMarker.a.c(); // delete
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                continue;
            }
            WayPoint wayPoint = waypointList.getUserWaypoint(markerIndex);
            t3.f_2 existingMarker = waypointMarkers.get(markerIndex + 1);
            Objects.requireNonNull(existingMarker);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                existingMarker.a.E0(new j3.d_2<>(wayPoint)); // update waypoint data
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }

            boolean draggable = Settings.getBoolean(Setting.WAYPOINT_DRAGABLE);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                existingMarker.a.x(draggable);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            existingMarker.d(wayPoint.getIcon(t()));
            float anchorX = wayPoint.anchorX();
            float anchorY = wayPoint.anchorY();
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                existingMarker.a.I(anchorX, anchorY);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // targetMarker keeps its current position instead of being reset from the waypoint
            // data.
            if (existingMarker != targetMarker)
                existingMarker.e(wayPoint.getLatLng());
            markerIndex++;
        }
        for (int i = markerIndex; i < waypointList.userWaypointCount(); i++) {
            WayPoint wp = waypointList.getUserWaypoint(i);
            t3.g_2 opt = new t3.g_2();
            LatLng position = wp.getLatLng();
            if (position == null) {
                throw new IllegalArgumentException("latlng cannot be null - a position is required.");
            }
            opt.l = position;
            opt.r = Settings.getBoolean(Setting.WAYPOINT_DRAGABLE);
            opt.o = wp.getIcon(o());
            float anchorX = wp.anchorX();
            float anchorY = wp.anchorY();
            opt.p = anchorX;
            opt.q = anchorY;
            opt.m = wp.name;
            t3.f_2 marker = map.a(opt);
            Objects.requireNonNull(marker);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                marker.a.E0(new j3.d_2<>(wp));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            waypointMarkers.add(marker);
        }

        updateRouteLines();

        if (selectedWayPoint != null) {
            selectWaypoint(selectedWayPoint, true);
        }
    }

    public void selectWaypoint(WayPoint wp, boolean quiet) {
        for (t3.f_2 marker : waypointMarkers) {
            if (marker.b() == wp) {
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    marker.a.j();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                showInfoWindow(marker);
                if (!quiet) {
                    // Move the camera to the marker.
                    r3.c_2 googleMap = map;
                    r3.a_2 cameraUpdate = r3.b_2.a(marker.a());
                    Objects.requireNonNull(googleMap);
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        googleMap.a.M((j3.b_2) cameraUpdate.a);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                }
                return;
            }
        }
    }

    public void moveCameraTo(LatLng location) {
        if (cameraMoving)
            return;

        // The location is remembered even when the map is not ready yet; q() replays it once the
        // map arrives. Zoom is set to 16 before centring on the location.
        pendingLocation = location;
        if (map == null)
            return;

        // The flag is set before the camera calls, so later boat fixes no longer recentre the
        // camera.
        cameraMoving = true;
        r3.a_2 zoomUpdate;
        try {
            zoomUpdate = new r3.a_2(r3.b_2.b().K(16.0F));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        map.g(zoomUpdate);
        map.g(r3.b_2.a(location));
        lastCameraPosition = map.d();

        updateDistanceLabel();
    }

    @Override
    public void S(Bundle bundle) {
        super.S(bundle);
        u0(this);
    }

    @Override
    public void W() {
        N = true;
        // Stops list changes from reaching this fragment after its view is gone.
        if (waypointList != null)
            waypointList.unregisterDataSetObserver(dataObserver);

    }

    @Override
    public void onBoatLocation(LatLng latLng) {
        if (t() == null)
            return;
        // The camera move runs first. Because of the cameraMoving guard, only the first fix moves
        // it.
        moveCameraTo(latLng);
        // The boat marker is created at the first fix and recreated after onBoatLost clears it.
        if (boatMarker == null) {
            t3.g_2 options = new t3.g_2();
            if (latLng == null) {
                throw new IllegalArgumentException("latlng cannot be null - a position is required.");
            }
            options.l = latLng;
            options.m = "Baitboat";
            options.t = true;
            options.y = 0.0F;
            options.o = createBoatIcon();
            options.p = 0.5F;
            options.q = 0.5F;
            boatMarker = map.a(options);

        }

        boatMarker.e(latLng);
        Objects.requireNonNull(boatMarker);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // The marker is anchored at its centre, so rotation by heading turns it in place.
            boatMarker.a.I(0.5F, 0.5F);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // followBoat and the route lines read the marker position, so the marker must be updated
        // before them.
        followBoat();

        updateRouteLines();
    }

    @Override
    public void onBoatLost() {
        if (boatMarker == null)
            return;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            boatMarker.a.c();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // Clearing the field makes the next location create a fresh marker and stops route lines
        // from being drawn.
        boatMarker = null;
    }

    @Override
    public void onBoatHeading(float heading) {
        if (boatMarker != null) {
            Objects.requireNonNull(boatMarker);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                boatMarker.a.F0(heading);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    public t3.f_2 targetMarker;

    @Override
    public void onSettingChanged(Setting setting) {
        if (map == null || mapTiles == null)
            return;

        // Tile-related settings change the provider's map type and then refresh the tiles.
        if (setting.equals(Setting.SATELLITE_VIEW) || setting.equals(Setting.NIGHTMODE)
                || setting.equals(Setting.VECTOR_MAPS_COUNT) || setting.equals(Setting.MAPS_ORDER)) {
            tileProvider.setMapType(getMapType());
            Objects.requireNonNull(mapTiles);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                mapTiles.a.d();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else if (setting.equals(Setting.BOAT_ICON)) {
            if (boatMarker != null)
                boatMarker.d(createBoatIcon());
        } else if (setting.equals(Setting.WAYPOINT_ICON)) {
        } else {
            // Any other setting, such as waypoint dragging, rebuilds the waypoint markers.
            updateWaypoints();
        }
    }

    @Override
    public void onClick(View v) {
        WayPoint wp = selectedMarker != null ? (WayPoint) selectedMarker.b() : null;
        switch (v.getId()) {
            case R.id.context_menu:
                if (wp != null) {
                    l4.b_2 builder = new l4.b_2(t());
                    builder.a.d = wp.name;
                    builder.i(R.array.waypoint_context_menu, new WayPointDialogClickListener(this, wp));
                    builder.a().show();
                }
                break;
            case R.id.activate_button:
                WayPointTracker.setWayPoint(wp);
                // Activate and Go differ only in the last argument to navigateTo. After Go,
                // updateButtons(true) leaves Activate disabled.
                WayPointNavigator.navigateTo(wp, t(), false);
                updateWaypoints();
                updateButtons(false);
                selectedMarker.c();
                break;
            case R.id.go_button:
                WayPointTracker.setWayPoint(wp);
                WayPointNavigator.navigateTo(wp, t(), true);
                updateWaypoints();
                updateButtons(true);
                selectedMarker.c();
                break;
            case R.id.waypoint_id: {
                GridView gridView = new GridView(o());
                // The grid is padded by half the spacing dimension on every side.
                int pad = o().getResources().getDimensionPixelSize(R.dimen.spacing) / 2;
                gridView.setPadding(pad, pad, pad, pad);
                gridView.setGravity(Gravity.CENTER);
                // The icon provider is static and shared, so this style stays set for later users.
                WayPointAdapter.iconProvider.setStyle((byte) 1);
                gridView.setAdapter(WayPointAdapter.iconProvider);
                gridView.setNumColumns(8);
                l4.b_2 builder = new l4.b_2(o());
                builder.m(R.string.change_icon);
                builder.a.s = gridView;
                builder.a.r = 0;
                AlertDialog dialog = builder.a();
                dialog.show();

                gridView.setOnItemClickListener(new IconPickerItemClickListener(this, wp, dialog));

                break;
            }
            default:
                // The toolbar navigation click lands here. It hides the picker bar, drops a
                // waypoint at the current camera position and removes the bottom map padding.
                topBar.setVisibility(View.GONE);
                animateWaypointDrop(map.d().l);
                map.i(padding.left, padding.top, padding.right, 0);
                break;
        }
    }

    @Override
    public void q(r3.c_2 googleMap) {
        // The map is stored first because the helpers below check it for null.
        this.map = googleMap;

        tileProvider = new GoogleTileProvider(o(), getMapType());

        r3.a_2 uiSettings = map.f();
        Objects.requireNonNull(uiSettings);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((s3.e_2) uiSettings.a).a0(false);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        int nightMode = j_2.l;
        t3.e_2 style = t3.e_2.w(o(),
                nightMode == 2 ? R.raw.map_style :
                        R.raw.map_style_light);
        Objects.requireNonNull(this.map);
        try {
            this.map.a.R0(style);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        Objects.requireNonNull(this.map);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            this.map.a.s(0);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        overlay = new OfflineMapManager(o());
        final t3.m_2 options = new t3.m_2();
        // The overlay is listed before the online tile provider.
        options.w(new OrderedTileProvider(new t3.n_2[]{overlay, tileProvider}));
        mapTiles = map.c(options);
        Objects.requireNonNull(map);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            map.a.i0(new r3.f_2(this));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        Objects.requireNonNull(map);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            map.a.V(new r3.l_2(this));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        Objects.requireNonNull(map);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            map.a.b1(new r3.m_2(this));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        Objects.requireNonNull(map);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            map.a.V0(new r3.k_2(this));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // The views are looked up after the map callbacks are set. updateWaypoints below needs
        // progressBar, and updateButtons needs the buttons.
        map.h(this);

        topBar = o().findViewById(R.id.topbar_locationpicker);
        Toolbar toolbar = topBar.findViewById(R.id.locationpicker_toolbar);
        distanceText = (TextView) o().findViewById(R.id.line_meters_text);
        toolbar.setNavigationOnClickListener(this);
        mapWindow = o().findViewById(R.id.mapwindow);
        waypointIdText = mapWindow.findViewById(R.id.waypoint_id);
        waypointTitleText = mapWindow.findViewById(R.id.waypoint_title);
        activateButton = mapWindow.findViewById(R.id.activate_button);
        goButton = mapWindow.findViewById(R.id.go_button);
        mapWindow.setVisibility(View.GONE);
        goButton.setOnClickListener((View.OnClickListener) this);
        activateButton.setOnClickListener((View.OnClickListener) this);
        mapWindow.findViewById(R.id.context_menu).setOnClickListener((View.OnClickListener) this);
        waypointIdText.setOnClickListener((View.OnClickListener) this);
        progressBar = o().findViewById(R.id.progressBar);

        // This listens to every setting. onSettingChanged sorts out which ones matter.
        Settings.registerListener(Setting.ALL, this);
        updateWaypoints();

        updateSubscription();
        BoatState.listeners.add(this);

        // This replays a boat location that arrived before the map was ready.
        if (pendingLocation != null)
            moveCameraTo(pendingLocation);
        LocationPermissionHelper.requestLocation(o(), new MapLocationCallback(this));
    }

    @Override
    public void r() {
        // The field is static, so the last camera position outlives this fragment instance.
        lastCameraPosition = map.d();

        updateDistanceLabel();
    }

    // Animate the waypoint icon dropping onto the map.
    public final void animateWaypointDrop(final LatLng position) {
        // Waypoints can only be placed while a boat marker exists.
        if (boatMarker == null) {
            Toast.makeText(t(), G().getString(R.string.please_connect), Toast.LENGTH_LONG).show();
            return;
        }

        // Create the view.
        final int size = o().getResources().getDimensionPixelSize(R.dimen.iconSize);
        Point screenCoord = map.e().a(position);
        final ImageView mImageView = new ImageView(o());
        mImageView.setImageResource(R.drawable.ic_waypoint);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // The margins centre the icon on the point. For example, size 48 at screen (300, 500)
        // gives left 276 and top 476.
        params.topMargin = screenCoord.y - size/2;
        params.leftMargin = screenCoord.x - size/2;
        mImageView.setLayoutParams(params);

        // Add and animate view
        ((ViewGroup)P).addView(mImageView);
        Animation animation = AnimationUtils.loadAnimation(o(), R.anim.waypoint_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                ((ViewGroup)P).removeView(mImageView);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        mImageView.startAnimation(animation);

        // Move the waypoint being edited, or add a new one.
        MainActivity mainActivity = (MainActivity) host;
        // If a waypoint is being moved, it is moved and the flag is cleared. Otherwise a new
        // waypoint is added.
        if (mainActivity.isMovingWaypoint) {
            mainActivity.waypoint.move(position, true);
            mainActivity.isMovingWaypoint = false;
        } else
            mainActivity.waypointAdapter.addWaypoint(
                    Math.round(position.l  * 1E7), Math.round(position.m * 1E7));
        mainActivity.tabs.setVisibility(View.VISIBLE);
        mainActivity.hudHolder.setVisibility(View.VISIBLE);
    }

    public void updateSubscription() {
        if (map == null)
            return;

        r3.a_2 uiSettings = map.f();

        boolean isActive = SubscriptionVerification.hasActiveSubscription(o());
        Objects.requireNonNull(uiSettings);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((s3.e_2) uiSettings.a).X(isActive);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public LatLng midpoint;

    public final void updateRouteLines() {
        // All lines from the previous call are removed first, so each call redraws them from
        // scratch.
        if (polylines != null) {
            for (t3.i_2 route : polylines) {
                Objects.requireNonNull(route);
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    route.a.c();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
            polylines.clear();
        }
        if (boatMarker == null)
            return;
        if (t() == null)
            return;

        LatLng boatPos = boatMarker.a();
        // The red heading line is drawn only while the link is down or not ready.
        if (!LinkManager.isConnected() || !LinkManager.instance.isReady()) {

            Objects.requireNonNull(boatMarker);
            float heading;
            try {
                heading = boatMarker.a.q();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // End point of the heading line, about 2 km ahead of the boat.
            double bearingInRadians = Math.toRadians(heading);
            // The end point comes from the great-circle destination formula: start latitude and
            // longitude, the heading as bearing, and this angular distance. For a heading of 0 the
            // longitude stays the same and the latitude rises by about 0.018 degrees.
            double radiusInRadians = 0.0003139220176898196;
            double lat1 = Math.toRadians(boatPos.l);
            double lon1 = Math.toRadians(boatPos.m);
            double lat2 = Math.asin(Math.sin(lat1) * Math.cos(radiusInRadians) +
                    Math.cos(lat1) * Math.sin(radiusInRadians) * Math.cos(bearingInRadians));
            double lon2 = lon1 + Math.atan2(Math.sin(bearingInRadians) * Math.sin(radiusInRadians) * Math.cos(lat1),
                    Math.cos(radiusInRadians) - Math.sin(lat1) * Math.sin(lat2));
            LatLng arrowEnd = new LatLng(Math.toDegrees(lat2),
                    Math.toDegrees(lon2));


            t3.j_2 gpsArrowOpt = new t3.j_2();
            gpsArrowOpt.n = Color.RED;
            gpsArrowOpt.m = 4.0F;
            gpsArrowOpt.o = 10.0F;
            gpsArrowOpt.w(boatPos);
            gpsArrowOpt.w(arrowEnd);
            t3.i_2 gpsArrow = map.b(gpsArrowOpt);

            polylines.add(gpsArrow);
        }

        WayPoint wayPoint = WayPointTracker.wayPoint;
        // With no target waypoint, the label is cleared and no launch line is drawn.
        if (wayPoint == null) {
            distanceText.setText("");
            return;
        }

        LatLng wayPointPos = wayPoint.getLatLng();

        t3.j_2 launchLineOpt = new t3.j_2();
        launchLineOpt.n = G().getColor(R.color.foreground);
        launchLineOpt.m = 4.0F;
        launchLineOpt.o = 10.0F;
        launchLineOpt.w(boatPos);
        launchLineOpt.w(wayPointPos);

        t3.i_2 launchLine = map.b(launchLineOpt);
        polylines.add(launchLine);

        // This is the plain average of the two positions in degrees, used only to place the
        // distance label. For example, boat (10, 20) and waypoint (12, 24) give (11, 22).
        midpoint = new LatLng(
                boatPos.l + (wayPointPos.l - boatPos.l) / 2,
                boatPos.m + (wayPointPos.m - boatPos.m) / 2);
        updateDistanceLabel();

        // The label shows the boat status text, not a distance computed here.
        String dist;
        dist = BoatState.getStatusText();
        distanceText.setText(dist);
    }

    public final void followBoat() {
        // This does nothing unless following is on and a boat marker exists.
        if (!isFollowing || boatMarker == null) return;
        float bearing;
        // The bearing follows the boat marker's rotation only when ROTATE_ON_FOLLOW is set.
        // Otherwise the current camera bearing is kept.
        if (Settings.getBoolean(Setting.ROTATE_ON_FOLLOW)) {
            Objects.requireNonNull(boatMarker);
            try {
                bearing = boatMarker.a.q();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else {
            bearing = map.d().o;
        }
        LatLng target = boatMarker.a();

        Preconditions.checkNotNull(target, "location must not be null.");
        float zoom = map.d().m;
        // Zoom is kept and tilt is reset to 0.
        CameraPosition position = new CameraPosition(target, zoom, 0, bearing);
        r3.a_2 b;
        try {
            b = new r3.a_2(r3.b_2.b().b0(position));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        map.g(b);
    }

    public final t3.a_2 createBoatIcon() {
        WayPointIconFactory.WayPointIcon icon = WayPointAdapter.iconProvider.getIcon(Settings.getInt(Setting.BOAT_ICON));
        Context ctx = o();
        int icRes = icon.iconResId;
        int colRes = icon.tintColor;
        Drawable drawable = e2.a_2.c(ctx, icRes);
        int width = ctx.getResources().getDimensionPixelSize(R.dimen.iconSize);
        // The icon is scaled to the iconSize width with its aspect kept. For example, width 96
        // with intrinsic 48x64 gives aspect 2 and height 128.
        float aspect = (float)width / drawable.getIntrinsicWidth();
        int height = (int)(aspect * drawable.getIntrinsicHeight());
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A tint colour fills the whole bitmap behind the drawable. Colour 0 leaves the background
        // transparent.
        if (colRes != 0) {
            Paint paint = new Paint();
            paint.setColor(ctx.getResources().getColor(colRes));
            Rect bounds = new Rect(0, 0, width, height);
            canvas.drawRect(bounds, paint);
        }
        drawable.draw(canvas);
        return t3.b_2.a(bitmap);
    }
}
