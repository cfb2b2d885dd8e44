/*
 * Maps longitude and latitude to tile columns and rows on a grid of zoomSize tiles per side, using
 * spherical Mercator for the rows. Both converters finish in toTileIndex, which floors the value
 * and can clamp it.
 */
package app.tiles;

/**
 * Simple mathematics helper functions for pixel/tile coordinate systems.
 */
public abstract class TileMath {

	public static int tileSize = 256;

	public static double clamp(double x, double min, double max) {
		return Math.min(Math.max(x, min), max);
	}

	public static int clampToInt(long x) {
		return (int) Math.max(Math.min(x, Integer.MAX_VALUE), Integer.MIN_VALUE);
	}

	public double clampLatitude(double latitude) {
		return clamp(latitude, -85.05112877980658, 85.05112877980658);
	}

	public double wrapLongitude(double longitude) {
		while (longitude < -180) {
			longitude += 360;
		}
		while (longitude > 180) {
			// Shifts the value by whole turns, so 190 becomes -170 and -540 becomes -180.
			longitude -= 360;
		}
		return clamp(longitude, -180, 180);
	}

	public long longitudeToTileX(double longitude, double zoomSize, boolean clamp) {
		longitude = clamp ? clamp(longitude, -180, 180) : longitude;
		// Example: longitude 0 with zoomSize 4 gives normX 0.5, offset 2.0 and tile 2.
		double normX = (longitude - -180) / 360;
		normX = clamp ? clamp(normX, 0.0, 1.0) : normX;
		double offsetX = normX * zoomSize;
		return toTileIndex(offsetX, zoomSize, clamp);
	}

	public long latitudeToTileY(double latitude, double zoomSize, boolean clamp) {

		latitude = clamp ? clamp(latitude, -85.05112877980658, 85.05112877980658) : latitude;
		final double sin = Math.sin(latitude * Math.PI / 180.0d);
		// Example: latitude 0 gives sin 0 and log(1) = 0, so normY is 0.5, the middle row; at the
		// clamp limit normY is near 0.
		double normY = (0.5 - Math.log((1.0 + sin) / (1.0d - sin)) / (4.0d * Math.PI));

		normY = clamp ? clamp(normY, 0.0, 1.0) : normY;
		double offsetY = normY * zoomSize;
		return toTileIndex(offsetY, zoomSize, clamp);
	}

	public static long toTileIndex(double offset, double zoomSize, boolean clamp) {
		long index;
		// The cast truncates toward zero, so -0.5 becomes 0; the decrement turns this into the
		// floor, -1.
		index = (long) offset;
		if (!((index <= offset))) {
			index--;
		}
		if (clamp) {
			if (index <= 0) {
				index = 0;
			} else if (index >= zoomSize) {
				final long lastTile = (long) (zoomSize - 1);
				if (lastTile <= zoomSize - 1) {
					index = lastTile;
				} else {
					index = lastTile - 1;
				}
			}
		}
		return index;
	}

}
