/*
 * Shows the boat, user waypoints and route lines on a Google map fragment, and drives the waypoint
 * info card and the drop-a-waypoint picker. onCreate asks for the map asynchronously, and
 * onMapReady then builds the tile overlay, wires the map and view listeners, registers with
 * Settings and BoatState, and replays any camera move that arrived early. Boat callbacks move the
 * boat marker, follow the boat and redraw lines through updateRouteLines. List and setting changes
 * go through updateWaypoints, which brings the marker vector in line with the adapter. Many
 * methods dereference map and the views looked up in onMapReady, so they depend on it having run
 * first.
 */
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
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import boat.BoatState;

import app.settings.callbacks.SettingSelectionListener;

import com.valrora.app.MainActivity;
import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;
import com.valrora.app.features.waypoints.domain.WayPoint;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import androidx.appcompat.app.AppCompatDelegate;

import icons.WayPointIconFactory;

import java.util.Objects;
import java.util.Vector;

import app.location.LocationPermissionHelper;

import ui.callbacks.ActionConsumer;

import app.maps.MapEventListener;
import listeners.OpenCloseListener;

import app.map.listeners.IconPickerItemClickListener;
import app.map.listeners.OrderedTileProvider;
import app.map.listeners.WayPointDialogClickListener;

import waypoint.WayPointNavigator;

import app.maps3.OfflineMapManager;

import app.maps2.GoogleTileProvider;

import app.mission.LinkManager;
import app.mission.WayPointTracker;

import app.waypoints.WayPointAdapter;

/**
 * Handles map, marker, drag and camera events itself, so onMapReady registers this one instance
 * for all of them. It is also added to BoatState.listeners and Settings so that boat and setting
 * changes reach it.
 */
public class Map extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, View.OnClickListener, GoogleMap.OnMarkerDragListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener, SettingSelectionListener, MapEventListener {

    /**
     * Source of the user waypoints, and the object whose state drives the progress bar and
     * download dialog in updateWaypoints.
     */
    public WayPointAdapter waypointList;

    /**
     * Map markers for the waypoint list, kept in list order. updateWaypoints reuses, trims and
     * appends entries here rather than rebuilding them all, and each marker's tag holds its
     * WayPoint.
     */
    public final Vector<Marker> waypointMarkers = new Vector<>();

    public View topBar;
    public View mapWindow;
    public GoogleMap map;
    public OfflineMapManager overlay;

    public boolean isFollowing;

    public TextView distanceText;
    public View activateButton;
    public View goButton;
    /**
     * Last location passed to moveCameraTo; onMapReady replays it if it was stored before the map
     * existed.
     */
    public LatLng pendingLocation;

    public TextView waypointIdText;
    public TextView waypointTitleText;

    /**
     * Only its left, top and right values are applied by the default branch of onClick, where the
     * bottom padding is forced to 0.
     */
    public Rect padding = new Rect(0, 0, 0, 0);

    public TileOverlay mapTiles;
    public GoogleTileProvider tileProvider;

    /**
     * Static, so it is shared by every instance and outlives this fragment; it is refreshed after
     * programmatic moves and whenever the camera goes idle.
     */
    public static CameraPosition lastCameraPosition;
    public Marker selectedMarker;
    /**
     * Every line drawn by updateRouteLines; each call removes and clears them before drawing new
     * ones.
     */
    public Vector<Polyline> polylines = new Vector<>();
    public ProgressBar progressBar;
    public OpenCloseListener host;

    // Set once the camera has been moved to a location; later moves are skipped.
    public boolean cameraMoving;

    public Marker boatMarker;

    public DataSetObserver dataObserver = new DataSetObserver() {
        public void onChanged() {
            // Data changes that arrive before the map is ready are dropped. onMapReady calls
            // updateWaypoints once the map is set.
            if (map == null)
                return;
            updateWaypoints();
        }
    };

    /**
     * The result is passed to GoogleTileProvider, both at creation and on a related setting
     * change. Satellite view takes priority over night mode: with both set, 3 is returned.
     */
    public static int getMapType() {
        if (Settings.getBoolean(Setting.SATELLITE_VIEW))
            return 3;
        if (Settings.getInt(Setting.NIGHTMODE) == AppCompatDelegate.MODE_NIGHT_YES)
            return 2;
        return 1;
    }

    /**
     * Converts a screen pixel to map coordinates with the map's current projection, so map must
     * already be set.
     */
    public LatLng screenToLatLng(Point point) {
        Projection projection = map.getProjection();
        Objects.requireNonNull(point, "null reference");
        return projection.fromScreenLocation(point);
    }

    /**
     * Always returns true, which tells the map the click is consumed, so its own default marker
     * handling does not run. While the location-picker top bar is visible, clicks are swallowed
     * without selecting anything. Selecting a marker also stops boat following, and a marker
     * without a WayPoint tag is stored as selected but shows no card.
     */
    public boolean showInfoWindow(Marker marker) {
        if (topBar.getVisibility() == View.VISIBLE)
            return true;
        isFollowing = false;
        selectedMarker = marker;
        WayPoint waypoint = (WayPoint) marker.getTag();
        if (waypoint == null)
            return true;

        mapWindow.setVisibility(View.VISIBLE);
        updateButtons(false);
        waypointIdText.setText(waypoint.getIconText());
        waypointIdText.setBackgroundResource(waypoint.getIcon());
        waypointTitleText.setText(waypoint.name);
        marker.showInfoWindow();
        return true;
    }

    /**
     * selectedMarker must be non-null with a WayPoint tag. Example: with startIfOff false, the
     * selected waypoint already the tracked one, and the bit with value 8 set in baseMode, active
     * and gotoWaypoint are both true, so both buttons are disabled. With startIfOff true, active
     * is forced on and the activate button is always disabled.
     */
    public void updateButtons(boolean startIfOff) {
        int thisWayPt = ((WayPoint) selectedMarker.getTag()).id;
        WayPoint currentWayPoint = WayPointTracker.wayPoint;
        boolean active;
        if (startIfOff)
            active = true;
        else
            active = WayPointTracker.heartbeatState != null && (
                    (WayPointTracker.heartbeatState.baseMode & 8) != 0);
        boolean gotoWaypoint = currentWayPoint != null && currentWayPoint.id == thisWayPt;
        // Activate is offered only for a waypoint other than the current target, when the mode bit
        // is off and the id is not -1.
        activateButton.setEnabled(!startIfOff && !gotoWaypoint && !active && thisWayPt != -1);
        goButton.setEnabled(!(gotoWaypoint && active));
    }

    /**
     * Places the distance text at the screen position of the route midpoint by using the point as
     * left and top padding. It must be called again after every camera move, which is why
     * moveCameraTo and onCameraIdle both call it.
     */
    public final void updateDistanceLabel() {
        if (midpoint == null) {
            distanceText.setText("");
            return;
        }

        Point screenPos = map.getProjection().toScreenLocation(midpoint);
        distanceText.setPadding(screenPos.x, screenPos.y, 0, 0);
    }

    /**
     * Progress dialog shown while the adapter is downloading; kept here so it is created once and
     * dismissed when the state changes.
     */
    public AlertDialog dialog;

    /**
     * The progress bar shows for any non-zero adapter state. Only the download state raises the
     * dialog, and any other state closes it. That part runs even before the map is ready, while
     * the marker update below needs the map, a context and the list.
     */
    public void updateWaypoints() {
        if (waypointList != null && progressBar != null) {
            progressBar.setVisibility(waypointList.state != 0 ? View.VISIBLE : View.INVISIBLE);
            if (waypointList.state == WayPointAdapter.WAY_POINT_STATE_DOWNLOAD) {
                if (dialog == null) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
                    builder.setTitle(R.string.downloading_title);
                    builder.setMessage(R.string.downloading_message);
                    builder.setCancelable(true);
                    dialog = builder.create();
                    dialog.show();
                }
            } else if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        if (map == null || getContext() == null || waypointList == null)
            return;

        // The selected waypoint is captured before the markers are retagged, so its card can be
        // refreshed afterwards.
        WayPoint selectedWayPoint = selectedMarker != null ? (WayPoint) selectedMarker.getTag() : null;

        // Marker n shows the waypoint at index n - 1 of the list.
        int markerIndex = -1;
        // Walks existing markers and retags each with the waypoint at its mapped index, updating
        // icon, anchor and drag flag. Markers past the list end are removed from the map and the
        // vector; continue does not advance the index because the next marker has shifted into the
        // same slot.
        while (markerIndex + 1 < waypointMarkers.size()) {
            if (markerIndex >= waypointList.userWaypointCount()) {
                Marker removedMarker = waypointMarkers.remove(markerIndex + 1);
                Objects.requireNonNull(removedMarker);
                removedMarker.remove(); // delete
                continue;
            }
            WayPoint wayPoint = waypointList.getUserWaypoint(markerIndex);
            Marker existingMarker = waypointMarkers.get(markerIndex + 1);
            Objects.requireNonNull(existingMarker);
            existingMarker.setTag(wayPoint); // update waypoint data

            boolean draggable = Settings.getBoolean(Setting.WAYPOINT_DRAGABLE);
            existingMarker.setDraggable(draggable);
            existingMarker.setIcon(wayPoint.getIcon(getContext()));
            float anchorX = wayPoint.anchorX();
            float anchorY = wayPoint.anchorY();
            existingMarker.setAnchor(anchorX, anchorY);
            // The marker being dragged keeps its position, so a refresh during a drag does not
            // snap it back to the stored coordinate.
            if (existingMarker != targetMarker)
                existingMarker.setPosition(wayPoint.getLatLng());
            markerIndex++;
        }
        // Appends markers for list entries not yet covered, starting where the reuse loop stopped.
        // A waypoint without a position throws here, which aborts the whole refresh before the
        // route lines are redrawn.
        for (int i = markerIndex; i < waypointList.userWaypointCount(); i++) {
            WayPoint wp = waypointList.getUserWaypoint(i);
            MarkerOptions opt = new MarkerOptions();
            LatLng position = wp.getLatLng();
            if (position == null) {
                throw new IllegalArgumentException("latlng cannot be null - a position is required.");
            }
            opt.position(position);
            opt.draggable(Settings.getBoolean(Setting.WAYPOINT_DRAGABLE));
            opt.icon(wp.getIcon(requireActivity()));
            float anchorX = wp.anchorX();
            float anchorY = wp.anchorY();
            opt.anchor(anchorX, anchorY);
            opt.title(wp.name);
            Marker marker = map.addMarker(opt);
            Objects.requireNonNull(marker);
            marker.setTag(wp);
            waypointMarkers.add(marker);
        }

        // Redraws the route lines, because the tracked waypoint may have moved or been replaced.
        updateRouteLines();

        // Reselects quietly, so the info card is refreshed without moving the camera.
        if (selectedWayPoint != null) {
            selectWaypoint(selectedWayPoint, true);
        }
    }

    /**
     * Matches by identity against marker tags, so wp must be the same object the list handed out.
     * If nothing matches, nothing happens. With quiet false the camera is also animated to the
     * marker.
     */
    public void selectWaypoint(WayPoint wp, boolean quiet) {
        for (Marker marker : waypointMarkers) {
            if (marker.getTag() == wp) {
                marker.showInfoWindow();
                showInfoWindow(marker);
                if (!quiet) {
                    // Move the camera to the marker.
                    Objects.requireNonNull(map);
                    map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
    }

    /**
     * Only the first call that finds the map ready moves the camera; later calls return at once. A
     * call made before the map exists stores the location and leaves cameraMoving false, so the
     * replay in onMapReady can still go through.
     */
    public void moveCameraTo(LatLng location) {
        if (cameraMoving)
            return;

        // The location is remembered even when the map is not ready yet; onMapReady replays it once
        // the map arrives. Zoom is set to 16 before centring on the location.
        pendingLocation = location;
        if (map == null)
            return;

        cameraMoving = true;
        map.moveCamera(CameraUpdateFactory.zoomTo(16.0F));
        map.moveCamera(CameraUpdateFactory.newLatLng(location));
        lastCameraPosition = map.getCameraPosition();

        updateDistanceLabel();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The map arrives later in onMapReady; until then map stays null and most handlers return
        // early or must not be reached.
        getMapAsync(this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters so that callbacks stop after the view is gone.
        super.onDestroyView();
        // Stops list changes and boat callbacks from reaching this fragment after its view is
        // gone.
        if (waypointList != null)
            waypointList.unregisterDataSetObserver(dataObserver);
        BoatState.listeners.remove(this);

    }

    /**
     * Called for each boat position update. The first update also centres the camera through
     * moveCameraTo. The marker is created once as a flat, centred marker and then only
     * repositioned, after which following and the route lines are refreshed.
     */
    @Override
    public void onBoatLocation(LatLng latLng) {
        if (getContext() == null)
            return;
        moveCameraTo(latLng);
        if (boatMarker == null) {
            MarkerOptions options = new MarkerOptions();
            // Rejects a null position before building the marker options.
            if (latLng == null) {
                throw new IllegalArgumentException("latlng cannot be null - a position is required.");
            }
            options.position(latLng);
            options.title("Baitboat");
            options.flat(true);
            options.rotation(0.0F);
            options.icon(createBoatIcon());
            options.anchor(0.5F, 0.5F);
            boatMarker = map.addMarker(options);

        }

        // Runs for a freshly created marker as well, which is harmless because its position is
        // already the same.
        boatMarker.setPosition(latLng);
        Objects.requireNonNull(boatMarker);
        boatMarker.setAnchor(0.5F, 0.5F);

        followBoat();

        updateRouteLines();
    }

    @Override
    public void onBoatLost() {
        if (boatMarker == null)
            return;
        boatMarker.remove();
        boatMarker = null;
    }

    @Override
    public void onBoatHeading(float heading) {
        if (boatMarker != null) {
            Objects.requireNonNull(boatMarker);
            boatMarker.setRotation(heading);
        }
    }

    /**
     * Marker being dragged, set on drag start and cleared on drag end; updateWaypoints leaves its
     * position alone while it is set.
     */
    public Marker targetMarker;

    @Override
    public void onSettingChanged(Setting setting) {
        if (map == null || mapTiles == null)
            return;

        if (setting.equals(Setting.SATELLITE_VIEW) || setting.equals(Setting.NIGHTMODE)
                || setting.equals(Setting.VECTOR_MAPS_COUNT) || setting.equals(Setting.MAPS_ORDER)) {
            // The vector maps are reloaded before the tiles are cleared, so no tile is asked of
            // the old ones.
            if (setting.equals(Setting.VECTOR_MAPS_COUNT))
                overlay.reloadMaps();
            // Clearing the tile cache makes the map fetch tiles again, so the new map type shows
            // without moving the camera.
            tileProvider.setMapType(getMapType());
            Objects.requireNonNull(mapTiles);
            mapTiles.clearTileCache();
        } else if (setting.equals(Setting.BOAT_ICON)) {
            if (boatMarker != null)
                boatMarker.setIcon(createBoatIcon());
        } else if (setting.equals(Setting.WAYPOINT_ICON)) {
        } else {
            updateWaypoints();
        }
    }

    @Override
    public void onClick(View v) {
        WayPoint wp = selectedMarker != null ? (WayPoint) selectedMarker.getTag() : null;
        switch (v.getId()) {
            case R.id.context_menu:
                if (wp != null) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
                    builder.setTitle(wp.name);
                    builder.setItems(R.array.waypoint_context_menu, new WayPointDialogClickListener(this, wp));
                    builder.create().show();
                }
                break;
            // Activate and go differ only in the flag sent to the navigator and the startIfOff
            // flag, which makes updateButtons treat the boat as active at once.
            case R.id.activate_button:
                WayPointTracker.setWayPoint(wp);
                WayPointNavigator.navigateTo(wp, getContext(), false);
                updateWaypoints();
                updateButtons(false);
                selectedMarker.hideInfoWindow();
                break;
            case R.id.go_button:
                WayPointTracker.setWayPoint(wp);
                WayPointNavigator.navigateTo(wp, getContext(), true);
                updateWaypoints();
                updateButtons(true);
                selectedMarker.hideInfoWindow();
                break;
            // Icon picker: an eight-column grid backed by the shared icon adapter, padded by half
            // the spacing dimension. The click listener gets the dialog so it can close it once an
            // icon is picked.
            case R.id.waypoint_id: {
                GridView gridView = new GridView(requireActivity());
                int pad = requireActivity().getResources().getDimensionPixelSize(R.dimen.spacing) / 2;
                gridView.setPadding(pad, pad, pad, pad);
                gridView.setGravity(Gravity.CENTER);
                WayPointAdapter.iconProvider.setStyle((byte) 1);
                gridView.setAdapter(WayPointAdapter.iconProvider);
                gridView.setNumColumns(8);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                builder.setTitle(R.string.change_icon);
                builder.setView(gridView);
                AlertDialog dialog = builder.create();
                dialog.show();

                gridView.setOnItemClickListener(new IconPickerItemClickListener(this, wp, dialog));

                break;
            }
            // The only other view wired to this listener in onMapReady is the location-picker
            // toolbar navigation, so this branch confirms the picked spot: it hides the bar, drops
            // a waypoint at the camera centre and restores the padding.
            default:
                topBar.setVisibility(View.GONE);
                animateWaypointDrop(map.getCameraPosition().target);
                map.setPadding(padding.left, padding.top, padding.right, 0);
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        tileProvider = new GoogleTileProvider(requireActivity(), getMapType());

        UiSettings uiSettings = map.getUiSettings();
        Objects.requireNonNull(uiSettings);
        uiSettings.setMapToolbarEnabled(false);

        int nightMode = AppCompatDelegate.getDefaultNightMode();
        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(requireActivity(),
                nightMode == AppCompatDelegate.MODE_NIGHT_YES ? R.raw.map_style :
                        R.raw.map_style_light);
        Objects.requireNonNull(this.map);
        this.map.setMapStyle(style);
        Objects.requireNonNull(this.map);
        // With MAP_TYPE_NONE the map draws no base tiles, so everything visible comes from the
        // tile overlay added below.
        this.map.setMapType(GoogleMap.MAP_TYPE_NONE);

        overlay = new OfflineMapManager(requireActivity());
        final TileOverlayOptions options = new TileOverlayOptions();
        // The offline map manager is placed ahead of the online tile provider in the array handed
        // to OrderedTileProvider.
        options.tileProvider(new OrderedTileProvider(new TileProvider[]{overlay, tileProvider}));
        mapTiles = map.addTileOverlay(options);
        Objects.requireNonNull(map);
        map.setOnMarkerClickListener(this);
        Objects.requireNonNull(map);
        map.setOnMapClickListener(this);

        Objects.requireNonNull(map);
        map.setOnMarkerDragListener(this);
        Objects.requireNonNull(map);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraIdleListener(this);

        topBar = requireActivity().findViewById(R.id.topbar_locationpicker);
        Toolbar toolbar = topBar.findViewById(R.id.locationpicker_toolbar);
        distanceText = requireActivity().findViewById(R.id.line_meters_text);
        toolbar.setNavigationOnClickListener(this);
        mapWindow = requireActivity().findViewById(R.id.mapwindow);
        waypointIdText = mapWindow.findViewById(R.id.waypoint_id);
        waypointTitleText = mapWindow.findViewById(R.id.waypoint_title);
        activateButton = mapWindow.findViewById(R.id.activate_button);
        goButton = mapWindow.findViewById(R.id.go_button);
        mapWindow.setVisibility(View.GONE);
        goButton.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        mapWindow.findViewById(R.id.context_menu).setOnClickListener(this);
        waypointIdText.setOnClickListener(this);
        progressBar = requireActivity().findViewById(R.id.progressBar);

        Settings.registerListener(Setting.ALL, this);
        updateWaypoints();

        updateSubscription();
        // Registered last, once the map and views exist, since boat callbacks use both.
        BoatState.listeners.add(this);

        // Replays a camera move that arrived before the map was ready.
        if (pendingLocation != null)
            moveCameraTo(pendingLocation);
        LocationPermissionHelper.requestLocation(requireActivity(), new ActionConsumer(this));
    }

    @Override
    public void onCameraIdle() {
        // Idle is reached after both gestures and programmatic moves, so the stored position and
        // label track every camera change.
        lastCameraPosition = map.getCameraPosition();

        updateDistanceLabel();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return showInfoWindow(marker);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map closes the info card.
        mapWindow.setVisibility(View.GONE);
        selectedMarker = null;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Remembered so that updateWaypoints, which a drag can trigger, skips repositioning this
        // marker.
        targetMarker = marker;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        targetMarker = null;
        ((WayPoint) marker.getTag()).move(marker.getPosition(), true);
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Moving the map by hand stops following the boat.
        if (reason == REASON_GESTURE)
            isFollowing = false;
    }

    // Animate the waypoint icon dropping onto the map.
    public final void animateWaypointDrop(final LatLng position) {
        // host must be the MainActivity, or the cast throws. The tabs and HUD come back even when
        // no boat is connected; in that case only a toast is shown and no waypoint is added or
        // moved.
        MainActivity mainActivity = (MainActivity) host;
        mainActivity.tabs.setVisibility(View.VISIBLE);
        mainActivity.hudHolder.setVisibility(View.VISIBLE);
        if (boatMarker == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.please_connect), Toast.LENGTH_LONG).show();
            return;
        }

        // Create the view.
        final int size = requireActivity().getResources().getDimensionPixelSize(R.dimen.iconSize);
        Point screenCoord = map.getProjection().toScreenLocation(position);
        final ImageView mImageView = new ImageView(requireActivity());
        mImageView.setImageResource(R.drawable.ic_waypoint);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Centres the icon on the target point: with a 96 px icon at screen point (500, 800), the
        // margins are left 452 and top 752.
        params.topMargin = screenCoord.y - size/2;
        params.leftMargin = screenCoord.x - size/2;
        mImageView.setLayoutParams(params);

        // Add and animate view
        ((ViewGroup)getView()).addView(mImageView);
        Animation animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.waypoint_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            // The temporary image view is removed once the drop animation ends, so each drop
            // leaves no view behind.
            public void onAnimationEnd(Animation animation) {
                ((ViewGroup)getView()).removeView(mImageView);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        mImageView.startAnimation(animation);

        // Move the waypoint being edited, or add a new one.
        // If a waypoint is being moved, it is moved and the flag is cleared. Otherwise a new
        // waypoint is added.
        if (mainActivity.isMovingWaypoint) {
            // In move mode the activity's stored waypoint gets the position and the flag is reset,
            // so the next drop adds a new waypoint again.
            mainActivity.waypoint.move(position, true);
            mainActivity.isMovingWaypoint = false;
        } else
            mainActivity.waypointAdapter.addWaypoint(
                    Math.round(position.latitude  * 1E7), Math.round(position.longitude * 1E7));
    }

    /**
     * Rotate gestures are enabled only with an active subscription and disabled otherwise. It does
     * nothing before the map is ready, and onMapReady calls it once.
     */
    public void updateSubscription() {
        if (map == null)
            return;

        UiSettings uiSettings = map.getUiSettings();

        boolean isActive = SubscriptionVerification.hasActiveSubscription(requireActivity());
        Objects.requireNonNull(uiSettings);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            uiSettings.setRotateGesturesEnabled(isActive);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Average of the boat and target coordinates, set by updateRouteLines and read by
     * updateDistanceLabel. It is not cleared when the target goes away.
     */
    public LatLng midpoint;

    /**
     * Redraws all route lines from scratch and needs the boat marker and a context. A red heading
     * line is added only while the link is down or not ready. When a waypoint is tracked, a line
     * from boat to waypoint is drawn and the distance label is placed and filled; otherwise the
     * label is emptied.
     */
    public final void updateRouteLines() {
        if (polylines != null) {
            for (Polyline route : polylines) {
                Objects.requireNonNull(route);
                route.remove();
            }
            polylines.clear();
        }
        if (boatMarker == null)
            return;
        if (getContext() == null)
            return;

        LatLng boatPos = boatMarker.getPosition();
        if (!LinkManager.isConnected() || !LinkManager.instance.isReady()) {

            Objects.requireNonNull(boatMarker);
            float heading = boatMarker.getRotation();
            // End point of the heading line, about 2 km ahead of the boat.
            double bearingInRadians = Math.toRadians(heading);
            // Angular distance along the great circle, used in the standard destination-point
            // formula below: start point, bearing and angular distance give the end point.
            double radiusInRadians = 0.0003139220176898196;
            double lat1 = Math.toRadians(boatPos.latitude);
            double lon1 = Math.toRadians(boatPos.longitude);
            double lat2 = Math.asin(Math.sin(lat1) * Math.cos(radiusInRadians) +
                    Math.cos(lat1) * Math.sin(radiusInRadians) * Math.cos(bearingInRadians));
            double lon2 = lon1 + Math.atan2(Math.sin(bearingInRadians) * Math.sin(radiusInRadians) * Math.cos(lat1),
                    Math.cos(radiusInRadians) - Math.sin(lat1) * Math.sin(lat2));
            LatLng arrowEnd = new LatLng(Math.toDegrees(lat2),
                    Math.toDegrees(lon2));


            PolylineOptions gpsArrowOpt = new PolylineOptions();
            gpsArrowOpt.color(Color.RED);
            gpsArrowOpt.width(4.0F);
            gpsArrowOpt.zIndex(10.0F);
            gpsArrowOpt.add(boatPos);
            gpsArrowOpt.add(arrowEnd);
            Polyline gpsArrow = map.addPolyline(gpsArrowOpt);

            polylines.add(gpsArrow);
        }

        WayPoint wayPoint = WayPointTracker.wayPoint;
        if (wayPoint == null) {
            distanceText.setText("");
            return;
        }

        LatLng wayPointPos = wayPoint.getLatLng();

        PolylineOptions launchLineOpt = new PolylineOptions();
        launchLineOpt.color(getResources().getColor(R.color.foreground));
        launchLineOpt.width(4.0F);
        launchLineOpt.zIndex(10.0F);
        launchLineOpt.add(boatPos);
        launchLineOpt.add(wayPointPos);

        Polyline launchLine = map.addPolyline(launchLineOpt);
        polylines.add(launchLine);

        // Plain average of latitude and longitude: boat (10.0, 20.0) and waypoint (10.2, 20.4)
        // give (10.1, 20.2). This is not the great-circle midpoint, but it is close enough for
        // short lines.
        midpoint = new LatLng(
                boatPos.latitude + (wayPointPos.latitude - boatPos.latitude) / 2,
                boatPos.longitude + (wayPointPos.longitude - boatPos.longitude) / 2);
        updateDistanceLabel();

        distanceText.setText(BoatState.getStatusText());
    }

    public final void followBoat() {
        // Centres on the boat at the current zoom with no tilt. The bearing comes from the boat
        // heading when rotate-on-follow is set and otherwise keeps the camera's own bearing.
        if (!isFollowing || boatMarker == null) return;
        float bearing;
        if (Settings.getBoolean(Setting.ROTATE_ON_FOLLOW)) {
            Objects.requireNonNull(boatMarker);
            bearing = boatMarker.getRotation();
        } else {
            bearing = map.getCameraPosition().bearing;
        }
        LatLng target = boatMarker.getPosition();

        Preconditions.checkNotNull(target, "location must not be null.");
        float zoom = map.getCameraPosition().zoom;
        CameraPosition position = new CameraPosition(target, zoom, 0, bearing);
        map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Renders the chosen boat icon to a bitmap scaled to the icon size, keeping its aspect ratio.
     * Example: a 96 px icon size and a 48 by 64 drawable give an aspect of 2.0 and a 96 by 128
     * bitmap.
     */
    public final BitmapDescriptor createBoatIcon() {
        WayPointIconFactory.WayPointIcon icon = WayPointAdapter.iconProvider.getIcon(Settings.getInt(Setting.BOAT_ICON));
        Context ctx = requireActivity();
        int icRes = icon.iconResId;
        int colRes = icon.tintColor;
        Drawable drawable = AppCompatResources.getDrawable(ctx, icRes);
        int width = ctx.getResources().getDimensionPixelSize(R.dimen.iconSize);
        float aspect = (float)width / drawable.getIntrinsicWidth();
        int height = (int)(aspect * drawable.getIntrinsicHeight());
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A non-zero tint colour fills the whole bitmap before the drawable is drawn on top, so it
        // shows as a background behind the icon.
        if (colRes != 0) {
            Paint paint = new Paint();
            paint.setColor(ctx.getResources().getColor(colRes));
            Rect bounds = new Rect(0, 0, width, height);
            canvas.drawRect(bounds, paint);
        }
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
