/*
 * One Consumer that acts on a target chosen by its constructor; kind records which constructor
 * ran, and accept casts target and its argument to match. A MainActivity takes a LatLng as a
 * waypoint, a Map centres its camera on a LatLng, a VectorMapGroup pushes a String onto its path
 * and refreshes, a VectorMapRow takes a Float progress, and a HeartbeatMessage turns a
 * MavlinkParam into an outgoing message.
 */
package ui.callbacks;

import com.valrora.app.MainActivity;
import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.mavlink.features.params.types.MavlinkParam;
import com.google.android.gms.maps.model.LatLng;

import app.mission.LinkManager;
import app.telemetry2.HeartbeatMessage;
import app.telemetry2.NameMessage;
import app.ui.menu.VectorMapGroup;
import app.ui.menu.VectorMapRow;

import java.util.Objects;
import java.util.function.Consumer;

public final class ActionConsumer implements Consumer {

    public final int kind;
    public final Object target;

    public ActionConsumer(MainActivity activity) {
        kind = 0;
        target = activity;
    }

    public ActionConsumer(Map map) {
        kind = 1;
        target = map;
    }

    public ActionConsumer(VectorMapGroup group) {
        kind = 2;
        target = group;
    }

    public ActionConsumer(VectorMapRow row) {
        kind = 3;
        target = row;
    }

    public ActionConsumer(HeartbeatMessage message) {
        kind = 4;
        target = message;
    }

    @Override
    public final void accept(Object object) {
        switch (kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                LatLng latLng = (LatLng) object;
                // In move mode the waypoint being moved goes there, as with the map picker.
                if (mainActivity.isMovingWaypoint) {
                    // Move mode ends after a single placement.
                    mainActivity.waypoint.move(latLng, true);
                    mainActivity.isMovingWaypoint = false;
                } else
                    mainActivity.waypointAdapter.addWaypointFromLatLng(latLng);
            } break;
            case 1:{
                Map map = (Map) target;
                LatLng latLng = (LatLng) object;
                // Without a loaded map, the location is dropped.
                if (map.map != null) {
                    map.moveCameraTo(latLng);
                }
            } break;
            case 2: {
                VectorMapGroup group = (VectorMapGroup) target;
                group.path.push((String) object);
                group.refresh();
            } break;
            case 3: {
                VectorMapRow row = (VectorMapRow) target;
                Objects.requireNonNull(row);
                row.progress = (Float) object;
            } break;
            case 4: {
                HeartbeatMessage message = (HeartbeatMessage) target;
                // The heartbeat's system and component ids are narrowed to bytes and the parameter
                // value is carried over before LinkManager sends the message.
                NameMessage outgoingMsg = new NameMessage(
                        (byte) message.systemId,
                        (byte) message.componentId,
                        ((MavlinkParam)object).value,
                        (short)-1
                );
                LinkManager.send(outgoingMsg);
            }
        }
    }
}
