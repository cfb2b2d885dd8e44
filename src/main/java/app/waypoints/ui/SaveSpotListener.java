/*
 * Saves the spot under the name typed in the naming dialog, handing the spot, callback and adapter
 * on to WaypointStore.saveSpot.
 */
package app.waypoints.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import spots.SpotCallback;
import spots.SpotEntry;
import app.waypoints.WayPointAdapter;

public final class SaveSpotListener implements DialogInterface.OnClickListener {

      public final EditText nameInput;
      public final SpotEntry spot;
      public final SpotCallback callback;
      public final WayPointAdapter adapter;
      public final WaypointStore owner;

      public SaveSpotListener(WaypointStore owner,
                              final EditText nameInput,
                              SpotEntry spot,
                              SpotCallback callback,
                              WayPointAdapter adapter) {
         this.owner = owner;
         this.nameInput = nameInput;
         this.spot = spot;
         this.callback = callback;
         this.adapter = adapter;
      }

      /**
       * With a null spot this writes a new file; otherwise it renames that spot's file to the
       * typed name plus suffix, such as "Lake%%%%0.42…".
       */
      @Override
      public final void onClick(DialogInterface dialog, int id) {
         // a random suffix keeps spots with the same name apart
         owner.saveSpot(nameInput.getText().toString() + "%%%%" + Math.random(), spot, callback,
                 adapter);
      }


   }
