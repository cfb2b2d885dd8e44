/*
 * Handles a tap in an icon picker list: the tapped position selects an icon from the shared icon
 * provider, that icon is set on the way point, the dialog is cancelled, and the provider's style
 * is then changed.
 */
package app.map.listeners;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.waypoints.domain.WayPoint;
import app.waypoints.WayPointAdapter;

public class IconPickerItemClickListener implements AdapterView.OnItemClickListener {

    public final WayPoint wayPoint;
    public final androidx.appcompat.app.AlertDialog dialog;

    public IconPickerItemClickListener(Map map, WayPoint wayPoint, androidx.appcompat.app.AlertDialog dialog) {
        this.wayPoint = wayPoint;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.v("QQQ", "");
        // The position must be a valid index into the provider's icons; an out-of-range position
        // throws before the dialog is cancelled.
        wayPoint.setIcon(WayPointAdapter.iconProvider.icons.get(position));
        dialog.cancel();
        WayPointAdapter.iconProvider.setStyle((byte) 3);
    }
}
