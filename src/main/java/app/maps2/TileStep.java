/*
 * Carries out the numbered steps of a GoogleTileProvider's lookup for one tile. As a supplier,
 * kind 0 downloads the tile, and the other kinds name its file in cacheDir or cachePath. As a
 * consumer, kind 1 saves downloaded bytes, and the other kinds write fetchTile's result to a given
 * file. apply adds the tile's coordinates to a url.
 */
package app.maps2;

import java.io.File;

import app.tiles.MapPoint;
import app.storage.ByteArrayWriter;
import app.storage.FileBytes;
import app.storage.StorageTypeAdapter;
import app.util.functional.Failure;
import app.util.functional.ThrowingConsumer;
import app.util.functional.ThrowingFunction;
import app.util.functional.ThrowingSupplier;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.shared.util.monad.Success;
import com.valrora.app.features.shared.util.monad.Try;

public final class TileStep  implements ThrowingSupplier, ThrowingConsumer, ThrowingFunction {

	public final int kind;
	public final GoogleTileProvider provider;
	public final MapPoint coord;

	@Override
	public void accept(Object o) {
		switch (kind)
		{
			case 1:
			{
				// Stores the downloaded bytes unless the tile file is there already
				byte[] bytes = (byte[]) o;
				Try.attempt(new TileStep(provider, coord, 7)).filter(TilePredicate.FILE_MISSING).peek(new ByteArrayWriter(bytes, 1));
				return;
			}
			default:
				FileBytes.writeBytes((File) o, provider.fetchTile(coord).get());
				return;
		}
	}

	@Override
	public Object apply(Object o) {
		String s = (String) o;
		// For x 5, y 7, z 3 and scale 2.0, this appends &x=5&y=7&z=3&scale=2.0&s=Galileo.
		return s + "&x=" + coord.x + "&y=" + coord.y + "&z=" + coord.z + "&scale=" + provider.scale + "&s=Galileo";
	}

	@Override
	public Object get() {
		switch (kind)
		{
			case 0:
			{
				// Downloads the tile and caches it
				Try request;
				try {
					request = new Success<>(Settings.getString(Setting.TILE_URL));
				} catch (Throwable e) {
					request = new Failure<>(e);
				}
				// The url is the TILE_URL setting plus the layer, the coordinates and the style,
				// in that order. Kind 1 saves the fetched bytes before get returns them.
				return request.map(new MapUrlFunction(provider, 0)).map(new TileStep(provider, coord, 6)).map(new MapUrlFunction(provider, 1))
						.map(StorageTypeAdapter.toUrl).map(StorageTypeAdapter.openUrlStream).map(StorageTypeAdapter.readStreamBytes)
						.onFailure(StorageTypeAdapter.logError).peek(new TileStep(provider, coord, 1)).get();
			}
			case 2:
				return coord.toFile(provider.cacheDir);
			case 3:
				return coord.toFile(provider.cachePath);
			case 4:
				return coord.toFile(provider.cachePath);
			default:
				// Kind 7, used by the kind 1 save, lands here, so downloads are written to
				// cacheDir, the first place fetchTile looks.
				return coord.toFile(provider.cacheDir);
		}
	}

	public TileStep(GoogleTileProvider provider, MapPoint coord,int kind) {
		this.kind = kind;
		this.provider = provider;
		this.coord = coord;
	}
}
