/*
 * Serves map tiles to the map view from disk or the network. getTile builds a MapPoint and calls
 * fetchTile, which tries the cacheDir file, then the cachePath file, then a download through
 * TileStep. A present result passes through JsonParser, and a failure goes to recoverTile.
 * setMapType picks both folders for a map type and must run before any fetch, so the constructor
 * calls it.
 */
package app.maps2;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.valrora.app.features.shared.util.monad.Try;

import java.io.File;

import app.tiles.MapPoint;
import app.storage.FileBytes;
import app.storage.JsonParser;
import app.storage.ResponseFunctions;

public class GoogleTileProvider
implements TileProvider {
    public String cacheDir;
    public String cachePath;
    public final Context context;
    public int mapType;
    public final float scale;

    public GoogleTileProvider(Context context, int mapType) {
        // Density is capped at 4: a density of 2.625 gives scale 2.625, and one of 4.5 gives 4.0.
        // TileStep puts this value into the tile url.
        this.scale = Math.min(context.getResources().getDisplayMetrics().density, 4.0f);
        this.context = context;
        this.setMapType(mapType);
    }

    // Looks in the cache folder, then in the offline folder, and downloads the tile last
    public final Try<byte[]> fetchTile(MapPoint point) {
        // A missing cacheDir file falls to the cachePath file, and a missing cachePath file to the
        // download.
        return Try.attempt(new TileStep(this, point, 2)).filter(TilePredicate.EXISTS)
                .orElseTry(new TileStep(this, point, 3))
                .filter(TilePredicate.EXISTS)
                .map(ResponseFunctions.readFile)
                .orElseTry(new TileStep(this, point, 0));
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        MapPoint mapPoint = new MapPoint(x, y, zoom);
        return (Tile) fetchTile(mapPoint).filter(TilePredicate.NON_NULL).map(new JsonParser(mapPoint)).recover(ResponseFunctions.recoverTile);
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        // mkdirs creates the per-type folder under the app cache, so later tile writes into
        // cacheDir have a parent folder.
        File file = new File(this.context.getCacheDir().getPath() + "/" + mapType);
        file.mkdirs();
        this.cacheDir = file.getPath();
        this.cachePath = FileBytes.cacheFolder(this.context, "" + mapType);
    }
}
