package app.maps2;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.valrora.app.R;
import com.valrora.app.features.shared.util.monad.Success;
import com.valrora.app.features.shared.util.monad.Try;

import java.io.IOException;
import java.io.InputStream;

import app.tiles.MapPoint;
import app.storage.FileBytes;
import app.storage.StorageTypeAdapter;
import app.util.functional.Failure;

public class CheckboxTileProvider
implements TileProvider {
    public Context context;
    public String cachePath;
    public byte[] tileBytes;

    public CheckboxTileProvider(Context context, int id) {
        this.context = context;
        // The folder is keyed by id the same way GoogleTileProvider keys cachePath by map type.
        this.cachePath = FileBytes.cacheFolder(context, "" + id);
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.tile_checkbox)) {
            // The array is sized from available() and filled by one read. If this fails, the error
            // is only printed. The stream is closed either way.
            this.tileBytes = new byte[inputStream.available()];
            inputStream.read(this.tileBytes);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Returns the checkbox tile where a cached tile file passes the check
    @Override
    public Tile getTile(int x, int y, int z)
    {
        MapPoint mapPoint = new MapPoint(x, y, z);
        Try attempt;
        try {
            attempt = new Success<>(mapPoint.toFile(this.cachePath));
        } catch (Throwable e) {
            attempt = new Failure<>(e);
        }
        // A failed file lookup or a rejected file falls back to
        // StorageTypeAdapter.emptyVectorMaps. The Try is raw, so the result is cast.
        return (Tile) attempt.filter(TilePredicate.EXISTS).map(new TileLoader(this, mapPoint, 1)).orElseTry(StorageTypeAdapter.emptyVectorMaps).get();
    }
}
