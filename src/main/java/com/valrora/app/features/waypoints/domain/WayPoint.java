package com.valrora.app.features.waypoints.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.valrora.app.R;

import java.io.Serializable;

import icons.WayPointIconFactory.WayPointIcon;
import messaging.Host;

/**
 * One row of the waypoint list. Ids: -3 title, -2 the "new" row, -1 home, 1 and up the user
 * waypoints (their mission sequence number). Coordinates are degrees times 1e7. Spots store these
 * serialized; the owner and the icon are not stored.
 */
public class WayPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public final String name;
    public long lat;
    public long lon;
    public transient Host owner;
    public transient WayPointIcon icon;

    public WayPoint(long lat, long lon, int id, String name, Host owner, WayPointIcon icon) {
        this.lat = lat;
        this.lon = lon;
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.icon = icon;
    }

    public LatLng getLatLng() {
        return new LatLng(lat / 1e7, lon / 1e7);
    }

    public void move(LatLng position) {
        move(position, false);
    }

    /** With notify, the owner redraws and uploads the mission again. */
    public void move(LatLng position, boolean notify) {
        lat = Math.round(position.latitude * 1e7);
        lon = Math.round(position.longitude * 1e7);
        if (notify) owner.onWayPointChanged(this, true);
    }

    public boolean canBeDeleted() {
        return id > 0;
    }

    public void delete() {
        owner.removeWayPoint(this);
    }

    public void setIcon(WayPointIcon icon) {
        this.icon = icon;
        owner.onWayPointChanged(this, false);
    }

    /** The icon's drawable resource. */
    public int getIcon() {
        return icon.iconResId;
    }

    /** The badge text: the number of a user waypoint, nothing for home. */
    public String getIconText() {
        return id > 0 ? String.valueOf(id) : "";
    }

    /** The marker image: the tinted icon with the badge text on it. */
    public BitmapDescriptor getIcon(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.iconSize);
        Drawable drawable = AppCompatResources.getDrawable(context, icon.iconResId).mutate();
        if (icon.tintColor != 0) DrawableCompat.setTint(drawable, context.getResources().getColor(icon.tintColor));
        drawable.setBounds(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getIconText(), size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /** The marker's anchor: the icon's centre sits on the position. */
    public float anchorX() {
        return 0.5f;
    }

    public float anchorY() {
        return 0.5f;
    }
}
