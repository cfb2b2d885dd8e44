package download;

import com.valrora.app.features.offlineMaps.domain.OfflineMapActivity;
import com.valrora.app.features.shared.util.monad.Try;

import app.maps2.TilePredicate;
import app.maps2.TileStep;
import app.tiles.MapPoint;

/**
 * Downloads one tile of an offline area into the offline folder unless it is there already, then
 * counts it as done whatever the outcome.
 */
public final class TileDownloader implements Runnable {
    public final OfflineMapActivity activity;
    public final MapPoint tile;

    public TileDownloader(OfflineMapActivity activity, MapPoint tile) {
        this.activity = activity;
        this.tile = tile;
    }

    @Override
    public void run() {
        try {
            // Kind 4 names the offline file and kind 5 writes the fetched bytes into it.
            Try.attempt(new TileStep(activity.tileProvider, tile, 4))
                    .filter(TilePredicate.NOT_EXISTS)
                    .peek(new TileStep(activity.tileProvider, tile, 5));
        } finally {
            synchronized (activity) {
                activity.pending--;
                activity.downloadProgress++;
            }
        }
    }
}
