package app.maps3;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.datastore.MultiMapDataStore;
import org.mapsforge.map.layer.hills.HillsRenderConfig;
import org.mapsforge.map.layer.renderer.DirectRenderer;
import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;
import org.mapsforge.map.rendertheme.XmlRenderTheme;
import org.mapsforge.map.rendertheme.rule.RenderThemeFuture;

import java.io.File;

/**
 * What one render of offline tiles needs: the map files as one data store, a renderer over it,
 * the render theme (loaded on its own thread) and the display model. AndroidGraphicFactory must be
 * set up first.
 */
public class RenderContext {
    public MultiMapDataStore mapDataStore;
    public RenderThemeFuture themeFuture;
    public DirectRenderer renderer;
    public DisplayModel displayModel = new DisplayModel();
    public float textScale = DisplayModel.getDefaultUserScaleFactor();

    /**
     * name, the zoom range and the tile size are those of the tile source; the renderer takes its
     * own from each job. A null theme falls back to mapsforge's built-in one.
     */
    public RenderContext(String name, int minZoom, int maxZoom, int tileSize, File[] files, XmlRenderTheme theme,
                         MultiMapDataStore.DataPolicy policy, HillsRenderConfig hills) {
        mapDataStore = new MultiMapDataStore(policy);
        for (File file : files) {
            mapDataStore.addMapDataStore(new MapFile(file), false, false);
        }
        renderer = new DirectRenderer(mapDataStore, AndroidGraphicFactory.INSTANCE, true, hills);
        themeFuture = new RenderThemeFuture(AndroidGraphicFactory.INSTANCE, theme != null ? theme : InternalRenderTheme.DEFAULT, displayModel);
        new Thread(themeFuture).start();
    }
}
