/*
 * Holds one mutable static limit; because + binds tighter than <<, it equals 1 << 29.
 */
package app.tiles;

public class TileConstants {

	public static int maxPixels = 1 << 28 + 1;

}
