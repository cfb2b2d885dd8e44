package app.maps2;

import app.tiles.MapPoint;
import com.google.android.gms.maps.model.Tile;
import app.util.functional.ThrowingFunction;
import app.util.functional.ThrowingSupplier;

/**
 * apply ignores its argument and always builds the 256-pixel checkbox tile. get gives
 * the cached tile file under the provider's cachePath.
 */
public final class TileLoader implements ThrowingSupplier,ThrowingFunction {

	public final CheckboxTileProvider source;
	public final MapPoint coord;

	@Override
	public Object apply(Object o) {
		return new Tile(256, 256, source.tileBytes);
	}

	@Override
	public Object get() {
		return coord.toFile(source.cachePath);
	}

	public TileLoader(CheckboxTileProvider source, MapPoint coord,int kind) {
		this.source = source;
		this.coord = coord;
	}
}
