package app.maps2;

import app.grid.MapPoint;
import app.tiles.Tile;
import app.util.functional.ThrowingFunction;
import app.util.functional.ThrowingSupplier;

/**
 * apply ignores its argument and always builds the checkbox tile at the point's x and y. get gives
 * the cached tile file under the provider's cachePath.
 */
public final class TileLoader implements ThrowingSupplier,ThrowingFunction {

	public final CheckboxTileProvider source;
	public final MapPoint coord;

	@Override
	public Object apply(Object o) {
		return new Tile(coord.x, coord.y, source.tileBytes);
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
