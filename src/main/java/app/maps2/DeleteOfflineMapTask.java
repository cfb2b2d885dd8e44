package app.maps2;

import android.app.Activity;
import android.app.AlertDialog;

import com.valrora.app.features.offlineMaps.features.google.domain.OfflineMapItem;

import app.tiles.MapPoint;
import app.mission.TaskRunnable;
import app.storage.FileBytes;

/**
 * Runs on the worker thread started by onMenuItemClick. All UI work is posted with runOnUiThread.
 */
public final class DeleteOfflineMapTask implements Runnable {

	public final OfflineMapAdapter adapter;
	public final int position;
	public final AlertDialog dialog;

	// Removes the map and deletes the tiles that no other map uses
	@Override
	public final void run() {
		final OfflineMapItem offlineMapItem = adapter.items.get(position);
		MapPoint[] tileList = offlineMapItem.getTileList();
		String folder = FileBytes.cacheFolder(adapter.activity, "" + offlineMapItem.mapType);
		for (MapPoint mapPoint : tileList) {
			boolean used = false;
			for (OfflineMapItem other : adapter.items) {
				// A tile shared with another map of the same type is kept; the item's own tiles do
				// not count as used.
				if (other != offlineMapItem && other.mapType == offlineMapItem.mapType && other.contains(mapPoint)) {
					used = true;
				}
			}
			if (!used) {
				mapPoint.toFile(folder).delete();
			}
		}
		Activity activity = adapter.activity;
		activity.runOnUiThread(new TaskRunnable(dialog));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list shrinks on the UI thread, where the list view reads it, and the
				// shortened list is saved.
				adapter.items.remove(offlineMapItem);
				adapter.saveMaps();
			}
		});
		adapter.activity.runOnUiThread(new TaskRunnable(adapter));
	}

	public DeleteOfflineMapTask(OfflineMapAdapter adapter, int position, AlertDialog dialog) {
		this.adapter = adapter;
		this.position = position;
		this.dialog = dialog;
	}
}
