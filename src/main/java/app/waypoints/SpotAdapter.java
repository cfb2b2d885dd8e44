/*
 * List adapter for saved spots shown in a selection dialog. Each row shows a spot's name and a
 * menu button tagged with the row position. A button click stores that position in selectedIndex
 * and opens a popup, and the popup's handler then acts on the spot at that index. Delete removes
 * the spot's file from the owner's directory and drops its row, while rename hands the spot to the
 * owner's save dialog with this adapter as callback.
 */
package app.waypoints;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valrora.app.R;

import app.waypoints.ui.WaypointStore;

import spots.SpotEntry;
import spots.SpotCallback;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class SpotAdapter extends BaseAdapter implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, SpotCallback {
    public final WaypointStore owner;
    public final Context context;
    /**
     * Own copy of the entries, so deleting a row leaves the caller's array unchanged.
     */
    public final Vector<SpotEntry> spots;
    /**
     * The index the open popup acts on; written by onClick and read by onMenuItemClick.
     */
    public int selectedIndex;

    public SpotAdapter(Context context, SpotEntry[] spotEntries, WaypointStore owner) {
        this.spots = new Vector<>(Arrays.asList(spotEntries));
        this.context = context;
        this.owner = owner;
    }

    public SpotEntry getSpot(int position) {
        return spots.get(position);
    }

    @Override
    public int getCount() {
        return spots.size();
    }

    @Override
    public Object getItem(int position) {
        return spots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a delete the rows below take new ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row; convertView is not reused.
        final LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.spot_item, null);

        TextView nameView = view.findViewById(R.id.spots_text);
        nameView.setText(spots.get(position).displayName);

        View menuButton = view.findViewById(R.id.spot_menu_button);
        // The position travels on the button so the shared click handler knows which row it came
        // from.
        menuButton.setTag(position);
        menuButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        selectedIndex = (Integer) v.getTag();

        PopupMenu popup = new PopupMenu(context, v);
        popup.getMenuInflater().inflate(R.menu.spots_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        SpotEntry spot = getSpot(selectedIndex);

        switch (item.getItemId()) {
            case R.id.delete:
                owner.diagnostics.logger.log("delete spot");
                Log.v("Baitboat QQQ Logger.log", "delete spot");
                // The path is plain string concatenation, so the directory string must end with a
                // separator for the file to land inside it.
                File file = new File(owner.getDirectory() + spot.fileName);
                file.delete();
                // Removal by index shifts later spots up, in step with the position-based ids.
                spots.remove(selectedIndex);
                notifyDataSetInvalidated();
                break;
            case R.id.rename:
                owner.diagnostics.logger.log("rename spot");
                Log.v("Baitboat QQQ Logger.log", "rename spot");
                // The waypoint list is passed as null here, and this adapter goes in as the
                // callback for the rename.
                owner.confirmSave(null, spot, this);
                notifyDataSetInvalidated();
                break;
        }

        // Returns true for every item, so the click counts as handled even for items matching
        // neither case.
        return true;
    }
}
