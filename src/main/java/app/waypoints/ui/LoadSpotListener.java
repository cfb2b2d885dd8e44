package app.waypoints.ui;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.valrora.app.R;
import com.valrora.app.features.waypoints.domain.WayPoint;
import com.google.android.gms.maps.model.LatLng;

import encoding.HexEncoder;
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

      public final WayPointAdapter adapter;
      public final WaypointStore owner;

      public LoadSpotListener(
              WaypointStore owner,
              WayPointAdapter adapter
      ) {
         this.owner = owner;
         this.adapter = adapter;
      }

      @Override
      public final void onClick(DialogInterface dialog, int i) {
         owner.diagnostics.logger.log("spot selected");
         Log.v("Baitboat QQQ Logger.log", "spot selected");
         final SpotEntry spot = (SpotEntry) ((AlertDialog) dialog).getListView().getAdapter().getItem(i);
         final SpotFiles storage = owner.storage;
         final File file = storage.spotFile(spot.fileName);

         WayPoint[] wp;
         try {
            // A file that cannot be read gives no bytes, and the object stream then fails with
            // an IOException like any other unreadable spot.
            final byte[] bytes = FileBytes.read(file).orElse(new byte[0]);
            final ByteArrayInputStream stream = new ByteArrayInputStream(storage.waypointBytes(bytes));
            wp = (WayPoint[]) new ObjectInputStream(stream).readObject();
         } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            storage.messenger.show(R.string.failed_to_load_waypoint);
            storage.diagnostics.report("Failed reading file:"
                    + HexEncoder.encode(FileBytes.read(file).orElse(new byte[0]), false));
            storage.diagnostics.logger.error(e);
            Log.e("Baitboat QQQ Logger.log", e.getMessage());
            // On a read failure loading continues with no waypoints. Entries past the first three
            // are still cleared and the spot still becomes selected.
            wp = new WayPoint[0];
         }
         // keep only the first three entries before loading the spot's waypoints
         while (adapter.points.size() > 3) {
            adapter.points.remove(adapter.points.size() - 1);
         }
         int state = adapter.state;
         // The previous state is put back after the loop, so the download state applies only
         // while points are added.
         adapter.state = WayPointAdapter.WAY_POINT_STATE_DOWNLOAD;
         for (int j = 0, wpLength = wp.length; j < wpLength; j++) {
            final WayPoint pt = wp[j];

            // saveSpot writes waypoint -1 at index 0, so wp[0] is that entry. Coordinates are
            // integers in 1e-7 degrees, e.g. 515000000 gives 51.5.
            if (pt.id == -1) {
               adapter.getUserWaypoint(-1).move(new LatLng(wp[0].lat / 1e7, wp[0].lon / 1e7), true);
            } else {
               adapter.addWaypoint(pt.lat, pt.lon);
            }
         }
         adapter.state = state;
         // Upload starts only after every point is in place.
         adapter.startUpload();
         adapter.notifyDataSetChanged();
         owner.selectedSpot = spot;
      }

   }
