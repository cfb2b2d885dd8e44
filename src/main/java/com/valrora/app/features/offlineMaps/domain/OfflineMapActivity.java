package com.valrora.app.features.offlineMaps.domain;

import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.offlineMaps.features.google.domain.OfflineMapItem;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import e.h_2;
import e.j_2;

import java.util.Timer;
import java.util.TimerTask;

import r3.d_2;

import t3.l_2;
import t3.m_2;
import t3.o_2;

import app.maps2.CheckboxTileProvider;
import app.maps2.GoogleTileProvider;
import app.maps2.OfflineMapAdapter;
import app.tiles.MapPoint;
import app.waypoints.ui.DialogActionListener;

/**
 * Lets the user pick an offline area: the screen shows a tile estimate for the visible region, and
 * the toolbar click opens the save dialog.
 */
public class OfflineMapActivity extends h_2 implements d_2, View.OnClickListener, r3.c_2.a_2, Toolbar.f_2 {

    public static final int ZERO = 0;

    // Tile corners of the visible region at the current zoom level
    public final MapPoint[] getTileBounds(){
        MapPoint northEast, southWest;
        r3.a_2 projection = googleMap.e();
        o_2 visibleRegion;
        try {
            visibleRegion = ((s3.d_2) projection.a).Y();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        LatLngBounds bounds = visibleRegion.p;
        // Camera zoom is fractional and is floored to a whole tile level, e.g. 12.7 gives 12. Both
        // corners use this same level.
        northEast = new MapPoint(bounds.m, (int)Math.floor(googleMap.d().m));
        southWest = new MapPoint(bounds.l,(int)Math.floor(googleMap.d().m));
        return new MapPoint[]{northEast, southWest};
    }

    public GoogleTileProvider tileProvider;
    public OfflineMapItem mapItem;
    public r3.c_2 googleMap;
    public int pending = 0;
    public int mapType;
    public l_2 tileOverlay;
    public l_2 topOverlay;
    public TextView messageView;
    public ProgressBar progressBar;

    /**
     * After the first call this runs on a Timer thread, so view updates go through runOnUiThread.
     * It re-arms every 200 ms until downloading is false, then closes the dialog and the activity.
     */
    public final void pollProgress(){
        if (!downloading){
            dialog.dismiss();
            finish();
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setProgress(downloadProgress);
                dialog.setTitle("Downloading: " + downloadProgress + " / " + downloadTotal);
            }
        });
        // Each tick uses a new one-shot Timer, so the chain ends only through the early return
        // above.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                pollProgress();
            }
        },200);
    }

    public final void updateEstimate(MapPoint NE, MapPoint SW){
        // The constructor takes y before x for each corner. The south-west zoom becomes the base
        // level.
        mapItem = new OfflineMapItem(NE.y, NE.x, SW.y, SW.x, SW.z, mapType);
        // getTileList must run before limited and maxZoom are read, because they are only set
        // while the list is computed.
        int tiles = mapItem.getTileList().length;
        // The free share is 11% rounded, e.g. 1000 tiles gives 110.
        int free = Math.round(tiles * 0.11f);
        String a = (getResources().getString(R.string.download_stats_message));
        if (mapItem.limited) a = a + " "+ getResources().getString(R.string.download_warning_message);
        // The argument order must match the placeholders in the string resources: tile count,
        // start zoom, max zoom, free tiles.
        String message = String.format(a,"" + tiles, "" + SW.z, "" + mapItem.maxZoom, "" + free);
        // The overload of fromHtml that takes flags exists only from API 24.
        messageView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));
        // This is the denominator of the progress title in pollProgress.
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
                // The overlays are created only once the map is ready, so invalidations before
                // that are ignored.
                if (tileOverlay == null) return;
                // refresh the top overlay's tiles
                try {
                    topOverlay.a.d();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        });
        setContentView(R.layout.offlinepicker);

        SupportMapFragment mapFragment = (SupportMapFragment) w().H(R.id.map);
        mapFragment.u0(this);
        Toolbar toolbar = (Toolbar)findViewById(R.id.offlinepicker_toolbar);
        messageView = (TextView)findViewById(R.id.offline_message);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        mapType = Map.getMapType();
        // Type 3 gets the satellite title, 2 the night title, and any other value the day title.
        toolbar.setTitle(mapType == 3 ? R.string.offline_title_sat : mapType == 2 ? R.string.offline_title_night : R.string.offline_title_day);
    }

    @Override
    public void onPointerCaptureChanged(boolean b) {
    }

    // Camera came to rest: recompute the download estimate
    @Override
    public void r() {
        MapPoint[] b = getTileBounds();
        updateEstimate(b[0], b[1]);
    }

    public boolean downloading;
    public int downloadTotal, downloadProgress;
    public androidx.appcompat.app.b_2 dialog;

    @Override
    public void onClick(View v) {
        // The bounds are fixed at click time, so panning while the dialog is open does not change
        // the saved area.
        MapPoint[] b = getTileBounds();
        MapPoint NE = b[0], SW = b[1];
        // Reset so that a new download's progress title starts from zero.
        downloadProgress = ZERO;
        LayoutInflater i = getLayoutInflater();
        View v2 = i.inflate(R.layout.dialog_save, null);
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this)
                .e(R.string.map_name)
                .c(R.string.cancel, null)
                .f(v2)
                .d(R.string.save, new DialogActionListener(this, NE, SW, v2));
        builder.a().show();
    }

    // Map is ready: set up styling, tile overlays and camera
    @Override
    public void q(r3.c_2 googleMap) {
        this.googleMap = googleMap;
        GoogleTileProvider t2 = new GoogleTileProvider(this, mapType);
        tileProvider = t2;
        r3.a_2 x = googleMap.f();
        try {
            ((s3.e_2) x.a).a0(false);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // dark style when the app is in night mode
        t3.e_2 mapStyle = t3.e_2.w(this, j_2.l == 2 ? R.raw.map_style : R.raw.map_style_light);
        try {
            googleMap.a.R0(mapStyle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        try {
            googleMap.a.s(1);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // The base tile overlay is added first and the checkbox overlay after it.
        m_2 l = new m_2();
        l.w(t2);
        tileOverlay = googleMap.c(l);
        r3.a_2 l2 = googleMap.f();
        try {
            ((s3.e_2) l2.a).X0(false);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        r3.a_2 l3 = googleMap.f();
        try {
            ((s3.e_2) l3.a).X(false);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        m_2 k = new m_2();
        k.o = 99;
        k.w(new CheckboxTileProvider(this, mapType));
        topOverlay = googleMap.c(k);

        // Reopen at the main map's last camera if there is one; otherwise the map's default camera
        // stays.
        CameraPosition position = Map.lastCameraPosition;
        if (position != null) {
            LatLng target = position.l;
            float zoom = position.m;
            com.google.android.gms.common.internal.f_2.i(target, "latLng must not be null");
            r3.a_2 update;
            try {
                update = new r3.a_2(r3.b_2.b().g0(target, zoom));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            googleMap.g(update);
        }
        // The first estimate is computed directly below instead of waiting for an idle callback.
        googleMap.h(this);

        MapPoint[] b = getTileBounds();
        updateEstimate(b[0], b[1]);
    }
}
