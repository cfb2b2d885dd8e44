/*
 * Keeps spots as files of serialized waypoint arrays under the app's Waypoints folder and drives
 * the dialogs that save them. confirmSave asks whether to update the loaded spot or make a new
 * one, and showNameDialog asks for a name. Both paths end in saveSpot, which either writes the
 * adapter's waypoints to a file or renames an existing spot's file. selectedSpot, set by
 * LoadSpotListener when a spot is opened, decides which dialog a save starts with.
 */
package app.waypoints.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valrora.app.R;
import com.valrora.app.features.waypoints.domain.WayPoint;

import diagnostics.DiagnosticsHolder;
import dialogs.DialogBuilder;
import messages.Messenger;
import spots.SpotCallback;
import spots.SpotEntry;
import app.waypoints.SpotAdapter;
import app.waypoints.WayPointAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class WaypointStore {
   public final SpotFiles storage;
   public final Messenger notifier;
   public final Context context;
   public DiagnosticsHolder diagnostics;

   public SpotEntry selectedSpot;

   public WaypointStore(final Context context, Messenger notifier, DiagnosticsHolder diagnostics) {
      this.diagnostics = diagnostics;
      this.notifier = notifier;
      storage = new SpotFiles(context, notifier, diagnostics);
      this.context = context;
   }


   public String getDirectory() {
      return context.getFilesDir() + "/Waypoints/";
   }

   public SpotEntry[] listSpots() {
      final File[] files = new File(getDirectory()).listFiles();
      // listFiles gives null when the folder does not exist yet, as before the first save, so no
      // spots are listed.
      if (files == null) return new SpotEntry[0];
      SpotEntry[] spots = new SpotEntry[files.length];
      int i = 0;
      for (File file : files) {
         // Each file name becomes one entry, in the order listFiles returns.
         spots[i]= new SpotEntry(file.getName());
         i+= 1;
      }
      return spots;
   }

   public final void confirmSave(final WayPointAdapter adapter, final SpotEntry spot, final SpotCallback callback) {
      // The update-or-create question is asked only when a spot is loaded and none is being
      // renamed; otherwise the naming dialog opens at once.
      if (selectedSpot != null && spot == null) {
         final DialogBuilder builder = new DialogBuilder(context);
         builder.setTitle(R.string.update_spot_title);
         builder.setMessage(context.getString(R.string.update_spot_message) + "\n"
              + selectedSpot.displayName);
         builder.setNegativeButton(R.string.create_new,
                 new DialogActionListener(this, adapter, spot, callback));
         builder.setPositiveButton(R.string.update,
                 new DialogActionListener(this, spot, callback, adapter));
         builder.show();
      } else {
         showNameDialog(adapter, spot, callback);
      }
   }


   public final void showNameDialog(final WayPointAdapter adapter, final SpotEntry spot, final SpotCallback callback) {
      final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View dialogView = inflater.inflate(R.layout.dialog_save, null);
      final EditText nameInput = dialogView.findViewById(R.id.waypoint_save_name);
      // A prefilled name means an existing spot is being renamed.
      if (spot != null) nameInput.setText(spot.displayName);


      final DialogBuilder builder = new DialogBuilder(context);

      builder.setView(dialogView);
      builder.setTitle(R.string.give_waypoinst_name);

      builder.setNegativeButton(R.string.cancel, null);
      builder.setPositiveButton(R.string.save, new SaveSpotListener(this, nameInput, spot,
                   callback,
                   adapter));
      builder.show();
   }

   public final void saveSpot(String filename, SpotEntry spot, SpotCallback callback, WayPointAdapter adapter) {
      final File file = new File(getDirectory() + filename);
      if (spot == null) {
         try {
            diagnostics.logger.log("save spot");
            Log.v("Baitboat QQQ Logger.log", "save spot");
            final File path = file.getParentFile();
            // mkdirs creates the Waypoints folder on the first save and does nothing when it
            // already exists.
            path.mkdirs();
            final ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file, false));
            try {
               // There is one slot per user waypoint plus one for index -1. With 2 user waypoints,
               // i runs -1, 0, 1 and fills wp[0], wp[1], wp[2].
               WayPoint[] wp = new WayPoint[adapter.userWaypointCount() + 1];
               for (int i = -1; i < wp.length - 1; i++) {
                     wp[i + 1] = adapter.getUserWaypoint(i);
               }
               oos.writeObject(wp);
            } finally {
               oos.close();
            }
            notifier.show(R.string.waypoints_saved);

         } catch (IOException e) {
            diagnostics.logger.error(e);
            Log.e("Baitboat QQQ Logger.log", e.getMessage());
            e.printStackTrace();
            notifier.show(R.string.failed_to_save_waypoint);
         }
      } else {
         final File oldFile = new File(getDirectory() + spot.fileName);
         // A failed rename keeps the file and the list as they were.
         if (!oldFile.renameTo(file)) {
            notifier.show(R.string.failed_to_save_waypoint);
            return;
         }
         SpotEntry updated = new SpotEntry(filename);
         // The callback must be a SpotAdapter here. Its entry at selectedIndex is replaced so the
         // list shows the new name.
         SpotAdapter spotAdapter = (SpotAdapter) callback;
         spotAdapter.spots.set(spotAdapter.selectedIndex, updated);
         spotAdapter.notifyDataSetInvalidated();
         return;
      }
   }
}
