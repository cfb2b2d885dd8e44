package app.maps3;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

import app.storage.FileBytes;
import app.storage.StorageTypeAdapter;
import app.settings.callbacks.SettingSelectionListener;
import app.util.functional.Failure;

import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.shared.util.monad.Success;
import com.valrora.app.features.shared.util.monad.Try;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import logging.Logger;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.rendertheme.AssetsRenderTheme;
import org.mapsforge.map.datastore.MultiMapDataStore;
import org.mapsforge.map.rendertheme.rule.RenderThemeFuture;

/**
 * Supplies rendered offline map tiles. Map rebuilds its render context through reloadMaps whenever
 * VECTOR_MAPS_COUNT changes, before it clears the tiles it shows.
 */
public class OfflineMapManager implements TileProvider, SettingSelectionListener {
    public AssetsRenderTheme renderTheme = null;
    public RenderContext renderContext;
    public Activity activity;

    public OfflineMapManager(Activity activity) {
        this.activity = activity;
        this.reloadMaps();
    }

    // tile request handler
    @Override
    public Tile getTile(final int tileX, final int tileY, final int zoomLevel) {
        // No context means the first load failed; callers get NO_TILE.
        if (renderContext == null) {
            return TileProvider.NO_TILE;
        }

        Try result;
        try {
            // packs zoom, x and y into one key
            Long key = ((long) zoomLevel << 58) + ((long) tileX << 29) + tileY;
            result = new Success<>(key);
        } catch (Throwable e) {
            result = new Failure<>(e);
        }

        // Pipeline: key, rendered drawable, 512-pixel PNG bytes, Tile; any failure along the way is
        // recovered through StorageTypeAdapter.emptyMapping.
        return (Tile) result
                .map(new TileFunction(this, 0))
                .map(new TileFunction(this, 1))
                .map(bytes -> new Tile(512, 512, (byte[]) bytes))
                .recover(StorageTypeAdapter.emptyMapping);
    }

    public final void reloadMaps() {
        if (renderContext != null) {
            // Cleared under the lock that renders hold, so a tile being rendered on another
            // thread finishes before its theme and data store go.
            synchronized (renderContext) {
                RenderThemeFuture renderFuture = renderContext.themeFuture;
                // The old theme is released once the counter on the future drops to zero. A
                // context left by a failed rebuild has no future any more.
                if (renderFuture != null) {
                    renderFuture.decrementRefCount();
                }
                // Fields are cleared on the existing object, so if the rebuild below fails,
                // getTile still finds a context but TileFunction sees no data store and returns no
                // tile.
                renderContext.themeFuture = null;
                renderContext.renderer = null;

                if (renderContext.mapDataStore != null) {
                    renderContext.mapDataStore.close();
                }
                renderContext.mapDataStore = null;
            }
        }

        try {
            AndroidGraphicFactory.createInstance(activity.getApplication());

            try {
                // NIGHTMODE 2 selects the dark theme; on IOException the previous renderTheme, or
                // null, is kept.
                renderTheme = new AssetsRenderTheme(activity, "mapthemes/",
                        Settings.getInt(Setting.NIGHTMODE) == AppCompatDelegate.MODE_NIGHT_YES
                        ? "darktheme.xml"
                        : "theme.xml");
            } catch (IOException e) {
                e.printStackTrace();
            }

            File mapsDir = new File(FileBytes.directoryPath(activity, "maps"));
            Stack<File> files = new Stack<File>();
            FileBytes.collectFiles(mapsDir, files, ".map");

            File[] mapFiles = new File[files.size()];
            files.toArray(mapFiles);

            for (File file : mapFiles) {
                Logger.getInstance().log(file.getPath());
            }

            // 512 matches the tile size TileFunction sets before each render.
            renderContext =
                    new RenderContext("theme", 3, 20, 512, mapFiles, renderTheme, MultiMapDataStore.DataPolicy.RETURN_ALL, null);
        } catch (Exception e) {
            // Any failure leaves renderContext as it was after clearing above.
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onSettingChanged(Setting setting) {
        reloadMaps();
    }
}
