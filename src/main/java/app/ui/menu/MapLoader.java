package app.ui.menu;

import com.valrora.app.features.offlineMaps.features.vector.domain.VectorMap;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.shared.util.monad.Success;
import com.valrora.app.features.shared.util.monad.Try;

import app.storage.JsonParser;
import app.storage.ResponseFunctions;
import app.storage.StorageTypeAdapter;
import app.util.functional.Failure;
import app.maps2.TilePredicate;

import java.util.Objects;

/**
 * Kind 0 runs on a background thread: it fetches and parses the map index, then posts itself as
 * kind 1 to the layout's thread. Any other kind refreshes the group.
 */
public final class MapLoader implements Runnable {

	public final int kind;
	public final VectorMapGroup owner;

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				// Assert there is an owner group.
				Objects.requireNonNull(owner);
				// Load the downloadable maps.
				Try maps;
				// Failures in the fetch or the parse are caught, so the thread never ends with an
				// exception. The Try is recovered with StorageTypeAdapter.emptyVectorMapsLoader before
				// it is stored.
				try {
					Try download;
					try {
						Try request;
						try {
							request = new Success<>(Settings.getString(Setting.MAPS_CATALOGUE_URL));
						} catch (Throwable e) {
							request = new Failure<>(e);
						}
						// Read the maps index bytes.
						byte[] bytes = (byte[]) request.map(StorageTypeAdapter.toUrl)
								.map(StorageTypeAdapter.openUrlStream)
								.map(StorageTypeAdapter.readStreamBytes)
								.get();
						download = new Success<>(bytes);
					} catch (Throwable e) {
						download = new Failure<>(e);
					}
					// Parse the maps index.
					VectorMap[] parsed = (VectorMap[]) download.map(ResponseFunctions.decodeText)
							.map(new JsonParser(VectorMap[].class))
							.get();
					maps = new Success<>(parsed);
				} catch (Throwable e) {
					maps = new Failure<>(e);
				}
				// Update the group maps.
				owner.maps = (VectorMap[]) maps.filter(TilePredicate.NON_NULL)
						.recover(StorageTypeAdapter.emptyVectorMapsLoader);
				// Refresh view on main thread.
				owner.mapsLayout.post(new MapLoader(owner, 1));
				// Return nothing.
				return;
			}

			// This touches views, so it is expected to run on the main thread through post.
			default: {
				// Refresh the group.
				owner.refresh();
			}
		}
	}

	public MapLoader(VectorMapGroup owner, int kind) {
		// Update the kind.
		this.kind = kind;
		this.owner = owner;
	}

}
