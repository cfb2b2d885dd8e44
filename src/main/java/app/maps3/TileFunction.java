/*
 * Runs two steps of OfflineMapManager.getTile's pipeline, chosen by kind. Kind 0 turns a packed
 * tile key into a rendered drawable using the manager's shared RenderContext, and any other kind
 * encodes that drawable's bitmap as PNG bytes. Rendering holds the RenderContext's monitor, the
 * same lock reloadMaps takes while it releases the theme and data store.
 */
package app.maps3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import app.tiles.TileConstants;
import app.util.functional.ThrowingFunction;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

import org.mapsforge.core.model.Tile;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.graphics.AndroidTileBitmap;
import org.mapsforge.map.datastore.MultiMapDataStore;
import org.mapsforge.map.layer.renderer.RendererJob;

public final class TileFunction implements ThrowingFunction {
    /**
     * 0 renders a tile; any other value encodes one.
     */
    public final int kind;
    public final OfflineMapManager manager;

    public TileFunction(OfflineMapManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final Object apply(Object o) {
        switch (this.kind) {
            case 0: {
                Long key = (Long) o;
                // Read once, so the lock and the fields used below belong to the same context even
                // if reloadMaps swaps in a new one.
                RenderContext renderContext = manager.renderContext;
                synchronized (renderContext) {
                    // the key packs zoom, x and y of the requested tile
                    int tileX = (int)((key >> 29) % TileConstants.maxPixels);
                    int tileY = (int)(key % TileConstants.maxPixels);
                    // This reverses getTile's packing of zoom shifted by 58 plus x shifted by 29
                    // plus y; for example, zoom 3 packs to a key whose shift right by 58 gives 3.
                    byte zoom = (byte)(key >> 58);
                    int size = 512;
                    Tile tile = new Tile(tileX, tileY, zoom, size);

                    renderContext.displayModel.setFixedTileSize(size);
                    MultiMapDataStore dataStore = renderContext.mapDataStore;
                    // The store is null after reloadMaps has cleared it, and then no tile is
                    // rendered.
                    if (dataStore != null) {
                        try {
                            RendererJob job = new RendererJob(tile, dataStore, renderContext.themeFuture, renderContext.displayModel, renderContext.textScale, false, false);
                            AndroidTileBitmap result = (AndroidTileBitmap) renderContext.renderer.executeJob(job);
                            if (result == null) {
                                // A null job result or a caught exception both produce null rather
                                // than a drawable.
                                return null;
                            }
                            Bitmap bitmap = AndroidGraphicFactory.getBitmap(result);
                            return new BitmapDrawable(bitmap);
                        } catch (Exception e) {
                            Log.d("OsmDroid", "###################### Mapsforge tile generation failed", e);
                        }
                    }
                    return null;
                }
            }
            default: {
                Objects.requireNonNull(manager);
                // Expects the BitmapDrawable produced by the kind 0 step.
                Bitmap bitmap = ((BitmapDrawable) o).getBitmap();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                return outputStream.toByteArray();
            }
        }
    }
}
