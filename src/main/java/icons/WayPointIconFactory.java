/*
 * Builds the fixed list of marker icons: 14 tinted waypoint markers, then the boat, then home. The
 * list index is the value stored in the settings, and the same list feeds the picker grid. style
 * selects whether each grid cell shows its index.
 */
package icons;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.valrora.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The icons of waypoints, home and the boat, and the grid adapter of the icon picker. The settings
 * WAYPOINT_ICON and BOAT_ICON hold an index into icons: 0-13 waypoint colours, 14 boat, 15 home.
 */
public class WayPointIconFactory extends BaseAdapter {
    /**
     * Order matters: entry n is the tint of stored waypoint icon index n.
     */
    private static final int[] COLORS = {
            android.R.color.holo_red_dark, android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark, android.R.color.holo_purple, android.R.color.black,
            android.R.color.darker_gray, android.R.color.holo_red_light, android.R.color.holo_blue_light,
            android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright,
            android.R.color.background_dark, android.R.color.tertiary_text_light};

    /** A drawable and its tint (a colour resource, 0 = none). */
    public static final class WayPointIcon {
        public final int iconResId;
        public final int tintColor;

        public WayPointIcon(int iconResId, int tintColor) {
            this.iconResId = iconResId;
            this.tintColor = tintColor;
        }
    }

    public final Activity activity;
    public final List<WayPointIcon> icons = new ArrayList<>();
    /** 1: the picker grid, each icon shown with its index; 3: icons only. */
    public byte style = 3;

    /**
     * Filling in this order gives indices 0-13 for colours, 14 for the boat and 15 for home.
     * Reordering would change what saved settings point to.
     */
    public WayPointIconFactory(Activity activity) {
        this.activity = activity;
        for (int color : COLORS) icons.add(new WayPointIcon(R.drawable.ic_waypoint_marker, color));
        icons.add(new WayPointIcon(R.drawable.ic_boat_marker, 0));
        icons.add(new WayPointIcon(R.drawable.ic_home_marker, 0));
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0-15.
     */
    public WayPointIcon getIcon(int index) {
        return icons.get(index);
    }

    /**
     * Tells the grid to rebind its rows, so the labels appear or disappear.
     */
    public void setStyle(byte style) {
        this.style = style;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which is also the stored icon index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one.
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.list_item, parent, false);
        WayPointIcon icon = icons.get(position);
        // Mutated so that tinting this row does not change the cached drawable used by other rows.
        Drawable drawable = AppCompatResources.getDrawable(activity, icon.iconResId).mutate();
        // A tint of 0 means none, which leaves the boat and home icons in their own colours.
        if (icon.tintColor != 0) DrawableCompat.setTint(drawable, activity.getResources().getColor(icon.tintColor));
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(drawable);
        ((TextView) view.findViewById(R.id.label)).setText(style == 1 ? String.valueOf(position) : "");
        return view;
    }
}
