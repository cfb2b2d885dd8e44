package app.waypoints.ui;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.valrora.app.R;
import com.valrora.app.features.waypoints.domain.WayPoint;
import com.google.android.gms.maps.model.LatLng;

import diagnostics.DiagnosticsHolder;
import encoding.HexEncoder;
import logging.Logger;
import messages.Messenger;
import spots.SpotEntry;
import app.storage.FileBytes;
import app.waypoints.WayPointAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * i indexes the dialog's list, so a spot renamed in the dialog opens under its new name.
 */
public final class LoadSpotListener implements DialogInterface.OnClickListener {

      public final WayPointAdapter map;
      public final WaypointStore owner;

      public LoadSpotListener(
              WaypointStore owner,
              WayPointAdapter map
      ) {
         this.owner = owner;
         this.map = map;
      }

      @Override
      public final void onClick(DialogInterface dialog, int i) {
         ((Logger) owner.diagnostics.logger).log("spot selected");
         Log.v("Baitboat QQQ Logger.log", "spot selected");
         final SpotEntry spot = (SpotEntry) ((AlertDialog) dialog).getListView().getAdapter().getItem(i);
         final SpotFiles storage = owner.storage;
         final File file = storage.spotFile(spot.fileName);

         WayPoint[] wp;
         try {
            // A file that cannot be read gives no bytes, and the object stream then fails with
            // an IOException like any other unreadable spot.
            final byte[] bytes = (byte[]) FileBytes.read(file).orElse(new byte[0]);
            final ByteArrayInputStream stream = new ByteArrayInputStream(storage.waypointBytes(bytes));
            wp = (WayPoint[]) new ObjectInputStream(stream).readObject();
         } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            ((Messenger) storage.messenger).show(R.string.failed_to_load_waypoint);
            ((DiagnosticsHolder) storage.diagnostics).report("Failed reading file:"
                    + HexEncoder.encode((byte[]) FileBytes.read(file).orElse(new byte[0]), false));
            ((Logger) ((DiagnosticsHolder) storage.diagnostics).logger).error(e);
            Log.e("Baitboat QQQ Logger.log", e.getMessage());
            // On a read failure loading continues with no waypoints. Entries past the first three
            // are still cleared and the spot still becomes selected.
            wp = new WayPoint[0];
         }
         // keep only the first three entries before loading the spot's waypoints
         while (map.points.size() > 3) {
            map.points.remove(map.points.size() - 1);
         }
         int state = map.state;
         // The previous state is put back after the loop, so 2 applies only while points are
         // added.
         map.state = 2;
         for (int j = 0, wpLength = wp.length; j < wpLength; j++) {
            final WayPoint pt = wp[j];

            // saveSpot writes waypoint -1 at index 0, so wp[0] is that entry. Coordinates are
            // integers in 1e-7 degrees, e.g. 515000000 gives 51.5.
            if (pt.id == -1) {
               map.getUserWaypoint(-1).move(new LatLng(wp[0].lat / 1e7, wp[0].lon / 1e7), true);
            } else {
               map.addWaypoint(pt.lat, pt.lon);
            }
         }
         map.state = state;
         // Upload starts only after every point is in place.
         map.startUpload();
         map.notifyDataSetChanged();
         owner.selectedSpot = spot;
      }

   }
