/*
 * Lets the user frame an area on a map, shows how many tiles saving it would take, and starts
 * saving it under a name. onCreate inflates the layout and asks for the map. onMapReady then adds
 * a base tile overlay with a checkbox overlay above it, restores the last camera and computes the
 * first estimate, which onCameraIdle recomputes after each camera move. updateEstimate builds an
 * OfflineMapItem from the tile corners that getTileBounds returns and keeps its tile count in
 * downloadTotal. pollProgress shows that count with downloadProgress every 200 ms until
 * downloading is false.
 */
package com.valrora.app.features.offlineMaps.domain;

import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.offlineMaps.features.google.domain.OfflineMapItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import app.maps2.CheckboxTileProvider;
import app.maps2.GoogleTileProvider;
import app.maps2.OfflineMapAdapter;
import app.tiles.MapPoint;
import app.waypoints.ui.DialogActionListener;

public class OfflineMapActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnCameraIdleListener, Toolbar.OnMenuItemClickListener {

    public static final int ZERO = 0;

    // Tile corners of the visible region at the current zoom level
    public final MapPoint[] getTileBounds(){
        MapPoint northEast, southWest;
        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        // The camera zoom is floored so both corners use a whole tile level, so a zoom of 12.7
        // gives level 12.
        northEast = new MapPoint(bounds.northeast, (int)Math.floor(googleMap.getCameraPosition().zoom));
        southWest = new MapPoint(bounds.southwest,(int)Math.floor(googleMap.getCameraPosition().zoom));
        return new MapPoint[]{northEast, southWest};
    }

    public GoogleTileProvider tileProvider;
    public OfflineMapItem mapItem;
    public GoogleMap googleMap;
    public int pending = 0;
    public int mapType;
    public TileOverlay tileOverlay;
    public TileOverlay topOverlay;
    public TextView messageView;
    public ProgressBar progressBar;

    /**
     * While downloading is true, each call shows downloadProgress out of downloadTotal in the
     * progress bar and dialog title, then schedules itself again. Once downloading is false it
     * closes the dialog and the activity, so dialog must be assigned by then.
     */
    public final void pollProgress(){
        if (!downloading){
            dialog.dismiss();
            finish();
            return;
        }
        // The widgets are changed on the UI thread because every call after the first comes from a
        // Timer thread.
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setProgress(downloadProgress);
                dialog.setTitle("Downloading: " + downloadProgress + " / " + downloadTotal);
            }
        });
        // Each tick uses a new one-shot Timer, cancelled once its task runs so that its thread
        // ends; the chain ends only through the early return above.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                pollProgress();
            }
        },200);
    }

    /**
     * The new item's tile list covers the base level, the finer levels it adds until it hits a
     * cap, and the coarser levels down to a single tile, and its length is the count shown.
     */
    public final void updateEstimate(MapPoint NE, MapPoint SW){
        mapItem = new OfflineMapItem(NE.y, NE.x, SW.y, SW.x, SW.z, mapType);
        int tiles = mapItem.getTileList().length;
        // The fourth format argument is 11 percent of the tile count, rounded, so 1000 tiles give
        // 110.
        int free = Math.round(tiles * 0.11f);
        String format = (getResources().getString(R.string.download_stats_message));
        // limited is true only when the item's zoom-in stopped early, either past 7000 tiles or at
        // level 18 for map type 3, and only then is the warning appended.
        if (mapItem.limited) format = format + " "+ getResources().getString(R.string.download_warning_message);
        // The format is filled in order with the tile count, the base zoom level, the highest
        // level reached and the rounded share from above.
        String message = String.format(format,"" + tiles, "" + SW.z, "" + mapItem.maxZoom, "" + free);
        // The two-argument Html.fromHtml exists only from Android N, so older versions use the
        // one-argument form.
        messageView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));
        // pollProgress shows this value as the total in the dialog title.
        downloadTotal = tiles;
    }

    public OfflineMapAdapter tileAdapter;
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        tileAdapter = new OfflineMapAdapter(this);
        tileAdapter.registerDataSetObserver(new DataSetObserver(){
            public void onInvalidated() {
                super.onInvalidated();
                // A null tileOverlay means onMapReady has not run yet, so neither overlay exists.
                if (tileOverlay == null) return;
                // refresh the top overlay's tiles
                topOverlay.clearTileCache();
            }
        });
        setContentView(R.layout.offlinepicker);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // googleMap stays null until onMapReady runs, and getTileBounds depends on it.
        mapFragment.getMapAsync(this);
        Toolbar toolbar = findViewById(R.id.offlinepicker_toolbar);
        messageView = findViewById(R.id.offline_message);
        // Tapping the navigation icon opens the save dialog through onClick.
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        mapType = Map.getMapType();
        // Map type 3 picks the satellite title, 2 picks the night title, and any other value picks
        // the day title.
        toolbar.setTitle(mapType == 3 ? R.string.offline_title_sat : mapType == 2 ? R.string.offline_title_night : R.string.offline_title_day);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    // Camera came to rest: recompute the download estimate
    @Override
    public void onCameraIdle() {
        MapPoint[] bounds = getTileBounds();
        updateEstimate(bounds[0], bounds[1]);
    }

    public boolean downloading;
    public int downloadTotal, downloadProgress;
    public AlertDialog dialog;

    @Override
    public void onClick(View v) {
        MapPoint[] bounds = getTileBounds();
        // The corners are taken now, so the saved area is the one on screen when the icon was
        // tapped, even if the map moves while the dialog is open.
        MapPoint NE = bounds[0], SW = bounds[1];
        // Progress starts again at zero for each new save.
        downloadProgress = ZERO;
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_save, null);
        // The Save button passes the corners and the inflated dialog view to DialogActionListener,
        // and Cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.map_name)
                .setNegativeButton(R.string.cancel, null)
                .setView(dialogView)
                .setPositiveButton(R.string.save, new DialogActionListener(this, NE, SW, dialogView));
        builder.create().show();
    }

    // Toolbar menu item: lists the saved areas, each row with its delete menu
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The click listener is null, so picking a row does nothing at dialog level. Returning
        // true marks the menu item as handled.
        new AlertDialog.Builder(this).setAdapter(tileAdapter, null).show();
        return true;
    }

    // Map is ready: set up styling, tile overlays and camera
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        tileProvider = new GoogleTileProvider(this, mapType);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // dark style when the app is in night mode
        MapStyleOptions mapStyle = MapStyleOptions.loadRawResourceStyle(this, AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.raw.map_style : R.raw.map_style_light);
        googleMap.setMapStyle(mapStyle);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        TileOverlayOptions baseOptions = new TileOverlayOptions();
        baseOptions.tileProvider(tileProvider);
        tileOverlay = googleMap.addTileOverlay(baseOptions);
        // Rotation and tilt stay off so the visible region is a north-up rectangle and its
        // latLngBounds match the screen used for the estimate.
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);

        TileOverlayOptions checkboxOptions = new TileOverlayOptions();
        // A z-index of 99 draws the checkbox tiles above the base overlay, which keeps the default
        // z-index of zero.
        checkboxOptions.zIndex(99);
        checkboxOptions.tileProvider(new CheckboxTileProvider(this, mapType));
        topOverlay = googleMap.addTileOverlay(checkboxOptions);

        CameraPosition position = Map.lastCameraPosition;
        if (position != null) {
            LatLng target = position.target;
            float zoom = position.zoom;
            // A stored position without a target throws NullPointerException with this message
            // instead of moving the camera.
            Objects.requireNonNull(target, "latLng must not be null");
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
        // The listener is registered after the camera move, and the estimate below is computed
        // directly rather than waiting for an idle event.
        googleMap.setOnCameraIdleListener(this);

        MapPoint[] bounds = getTileBounds();
        updateEstimate(bounds[0], bounds[1]);
    }
}
