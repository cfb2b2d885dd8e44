/*
 * Routes a press on one of three dialog buttons to the matching action. Kinds 0 and 1 come from
 * WaypointStore.confirmSave and call back into that store. Kind 0 reopens the naming dialog, and
 * kind 1 rewrites the loaded spot's file. The kind 2 listener takes an OfflineMapActivity: it
 * names and registers the map item, shows a progress dialog and starts the download on a new
 * thread.
 */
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
 * One listener serves three dialog buttons, chosen by kind. first to third hold different types per
 * kind and are cast back in onClick, so the constructor used fixes what those casts expect.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
      // 0: save as a new spot, 1: update the selected spot, otherwise: start the offline map download
      public final int kind;
      /**
       * The object onClick calls into: a WaypointStore for kinds 0 and 1, an OfflineMapActivity
       * otherwise.
       */
      public final Object owner;
      public final Object first;
      public final Object second;
      public final Object third;


      /**
       * Kind 0 is the "create new" choice, which passes the same adapter, spot and callback on to
       * the naming dialog.
       */
      public DialogActionListener(WaypointStore owner,
                                  WayPointAdapter adapter,
                                  SpotEntry spot,
                                  SpotCallback callback
      ) {
         this.kind = 0;
         this.owner = owner;
         this.first = adapter;
         this.second = spot;
         this.third = callback;
      }

      /**
       * Kind 1 takes the same types as kind 0, and only the parameter order selects this
       * constructor.
       */
      public DialogActionListener(WaypointStore owner,
                                  SpotEntry spot,
                                  SpotCallback callback,
                                  WayPointAdapter adapter) {
         this.kind = 1;
         this.owner = owner;
         this.second = spot;
         this.third = callback;
         this.first = adapter;
      }

      /**
       * Kind 2: first and second hold the corners of the area to download, and third holds the
       * dialog view with the name field.
       */
      public DialogActionListener(OfflineMapActivity activity,
                           MapPoint surfaceTopLeft,
                           MapPoint surfaceBottomRight,
                           View dialogView) {
         this.kind = 2;
         this.owner = activity;
         this.first = surfaceTopLeft;
         this.second = surfaceBottomRight;
         this.third = dialogView;
      }

      @Override
      public final void onClick(DialogInterface dialog, int i) {
         switch (kind) {


            case 0: {
               final WaypointStore owner = (WaypointStore) this.owner;
               owner.showNameDialog((WayPointAdapter) this.first, (SpotEntry) this.second,
                       (SpotCallback) this.third);
            } break;

            case 1: {
               final WaypointStore owner = (WaypointStore) this.owner;
               // Saving under the loaded spot's own file name with a null spot takes saveSpot's
               // write branch, which truncates and rewrites that file with the current waypoints.
               owner.saveSpot(owner.selectedSpot.fileName, (SpotEntry) this.second, (SpotCallback) this.third,
                       (WayPointAdapter) this.first);
            } break;

            default: {
               final OfflineMapActivity activity = (OfflineMapActivity) this.owner;
                activity.updateEstimate((MapPoint) this.first, (MapPoint) this.second);

                activity.downloading = true;
                // Concatenating with "" turns the field's CharSequence into a String.
                activity.mapItem.name = "" + ((TextView) ((View) this.third).findViewById(R.id.waypoint_save_name)).getText();

                OfflineMapAdapter adapter = activity.tileAdapter;
                OfflineMapItem item = activity.mapItem;
                    adapter.items.add(item);
                    adapter.notifyDataSetInvalidated();
                    adapter.saveMaps();
                    activity.progressBar = new ProgressBar(
                            activity, null, android.R.attr.progressBarStyleHorizontal);

                    // downloadTotal is read here, after updateEstimate has run with the chosen
                    // corners.
                    activity.progressBar.setMax(activity.downloadTotal);
                    activity.progressBar.setIndeterminate(false);

                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.setTitle("Downloading...");

                    builder.setView(activity.progressBar);
                    // Back presses and outside taps do not close this dialog.
                    builder.setCancelable(false);

                    activity.dialog = builder.create();
                    activity.dialog.show();

                    // Polling starts before the worker thread that runs TaskRunnable.
                    activity.pollProgress();
                    new Thread(new TaskRunnable(activity)).start();

            } break;
         }
      }

   }
