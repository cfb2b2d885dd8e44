package app.waypoints.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrora.app.R;
import com.valrora.app.features.offlineMaps.domain.OfflineMapActivity;
import com.valrora.app.features.offlineMaps.features.google.domain.OfflineMapItem;

import dialogs.DialogBuilder;
import app.tiles.MapPoint;
import app.maps2.OfflineMapAdapter;
import spots.SpotCallback;
import spots.SpotEntry;
import app.mission.TaskRunnable;
import app.waypoints.WayPointAdapter;

/**
 * One listener serves three dialog buttons, chosen by kind. arg1 to arg3 hold different types per
 * kind and are cast back in onClick, so the constructor used fixes what those casts expect.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
      // 0: save as a new spot, 1: update the selected spot, otherwise: start the offline map download
      public final int kind;
      public final Object owner;
      public final Object arg1;
      public final Object arg2;
      public final Object arg3;


      public DialogActionListener(WaypointStore owner,
                                  WayPointAdapter adapter,
                                  SpotEntry spot,
                                  SpotCallback callback
      ) {
         this.kind = 0;
         this.owner = owner;
         this.arg1 = adapter;
         this.arg2 = spot;
         this.arg3 = callback;
      }

      /**
       * Same parameter types as the first constructor in a different order. The order alone picks
       * kind 1 instead of kind 0.
       */
      public DialogActionListener(WaypointStore owner,
                                  SpotEntry spot,
                                  SpotCallback callback,
                                  WayPointAdapter adapter) {
         this.kind = 1;
         this.owner = owner;
         this.arg2 = spot;
         this.arg3 = callback;
         this.arg1 = adapter;
      }

      public DialogActionListener(OfflineMapActivity activity,
                           MapPoint surfaceTopLeft,
                           MapPoint surfaceBottomRight,
                           View dialogView) {
         this.kind = 2;
         this.owner = activity;
         this.arg1 = surfaceTopLeft;
         this.arg2 = surfaceBottomRight;
         this.arg3 = dialogView;
      }

      @Override
      public final void onClick(DialogInterface di, int i) {
         switch (kind) {


            // Asks for a name, so the current waypoints end up in a new file.
            case 0: {
               final WaypointStore owner = (WaypointStore) this.owner;
               owner.showNameDialog((WayPointAdapter) this.arg1, (SpotEntry) this.arg2,
                       (SpotCallback) this.arg3);
            } break;

            case 1: {
               final WaypointStore owner = (WaypointStore) this.owner;
               // Writes under the selected spot's file name. With a null spot, saveSpot overwrites
               // that file in place instead of renaming it.
               owner.saveSpot(owner.selectedSpot.fileName, (SpotEntry) this.arg2, (SpotCallback) this.arg3,
                       (WayPointAdapter) this.arg1);
            } break;

            default: {
               final OfflineMapActivity activity = (OfflineMapActivity) this.owner;
                activity.updateEstimate((MapPoint) this.arg1, (MapPoint) this.arg2);

                activity.downloading = true;
                // Concatenating with "" turns the CharSequence into a String for the map name.
                activity.mapItem.name = "" + ((TextView) ((View) this.arg3).findViewById(R.id.waypoint_save_name)).getText();

                OfflineMapAdapter adapter = activity.tileAdapter;
                OfflineMapItem item = activity.mapItem;
                    // The map item is listed and persisted before the download starts.
                    adapter.items.add(item);
                    adapter.notifyDataSetInvalidated();
                    adapter.saveMaps();
                    activity.progressBar = new ProgressBar(
                            activity, null, android.R.attr.progressBarStyleHorizontal);

                    // The bar's maximum is read from downloadTotal at this point, so the bar is
                    // scaled by whatever total is set now.
                    activity.progressBar.setMax(activity.downloadTotal);
                    activity.progressBar.setIndeterminate(false);

                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.setTitle("Downloading...");

                    builder.setView(activity.progressBar);
                    // Not cancelable, so back or an outside tap cannot dismiss the progress dialog
                    // while the download runs.
                    builder.setCancelable(false);

                    activity.dialog = builder.create();
                    activity.dialog.show();

                    activity.pollProgress();
                    // The download runs on its own thread so onClick can return.
                    new Thread(new TaskRunnable(activity)).start();

            } break;
         }
      }

   }
