/*
 * Combines several tile sources into one, asking them in an order read from the MAPS_ORDER setting
 * and returning the first tile that has data. The constructor builds that order and then registers
 * for changes to the setting. Each change rebuilds the ordered array from the unchanged original
 * array.
 */
package app.map.listeners;

import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;

import app.settings.callbacks.SettingSelectionListener;
import logging.Logger;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

public class OrderedTileProvider implements TileProvider, SettingSelectionListener {

    public TileProvider[] providers;
    public TileProvider[] orderedProviders;

    public OrderedTileProvider(TileProvider[] providers) {
        this.providers = providers;
        reinitProviders();
        Settings.registerListener(Setting.MAPS_ORDER, this);
    }


    @Override
    public Tile getTile(int x, int y, int zoom) {
        for (TileProvider p: orderedProviders) {
            Tile tile = p.getTile(x, y, zoom);
            // Null tiles, null data and zero-length data fall through to the next source. If no
            // source has data, NO_TILE is returned.
            if (tile != null && tile.data != null && tile.data.length != 0) {
                return tile;
            }
        }
        return TileProvider.NO_TILE;
    }

    public void reinitProviders() {
        String order = Settings.getString(Setting.MAPS_ORDER);
        Logger.getInstance().debug("reinit tile provider with order:  " + order);
        orderedProviders = new TileProvider[providers.length];
        String[] orderArray = order.split(",");
        int idx = 0;
        for (String o: orderArray) {
            // Each comma-separated entry is the slot for the source at the same index. With
            // sources A,B, the order "1,0" puts A in slot 1 and B in slot 0, so B is asked first.
            // A non-integer entry throws NumberFormatException, and a slot beyond the array throws
            // ArrayIndexOutOfBoundsException.
            orderedProviders[Integer.parseInt(o)] = providers[idx];
            idx++;
        }
    }

    @Override
    public void onSettingChanged(Setting setting) {
        reinitProviders();
    }
}
