package app.tiles;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;

/**
 * A Web-Mercator tile address: x, y at zoom z. Offline areas keep these, and each one names a tile
 * file under a folder.
 */
public class MapPoint {

	public final int x, y, z;

	public MapPoint(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * The tile that holds the given position at the given zoom.
	 */
	public MapPoint(LatLng latLng, int zoom) {
		TileMath math = new TileMath() {};
		this.x = (int) math.longitudeToTileX(latLng.longitude, 1 << zoom, true);
		this.y = (int) math.latitudeToTileY(latLng.latitude, 1 << zoom, true);
		this.z = zoom;
	}

	/**
	 * The tile's file under folder: folder/z/x/y.png.
	 */
	public File toFile(String folder) {
		return new File(folder + "/" + z + "/" + x + "/" + y + ".png");
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MapPoint)) return false;
		MapPoint p = (MapPoint) o;
		return p.x == x && p.y == y && p.z == z;
	}

	@Override
	public int hashCode() {
		return (z * 31 + x) * 31 + y;
	}
}
