// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK; not served here).
// Its view is a plain FrameLayout that hands touches to the GoogleMap; getMapAsync calls back on
// the main looper once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SupportMapFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return map.onTouch(event);
            }
        };
        map = new GoogleMap(view);
        handler.post(this::deliver);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        handler.post(this::deliver);
    }

    private void deliver() {
        while (map != null && getView() != null && !callbacks.isEmpty())
            callbacks.remove(0).onMapReady(map);
    }
}
