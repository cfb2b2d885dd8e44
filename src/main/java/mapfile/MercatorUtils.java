/*
 * Static helpers that turn a latitude into Mercator Y and floor a double to an int.
 */
package mapfile;

public class MercatorUtils {

    public static double mercatorY (double latitude){
        return Math.log(Math.tan(latitude * 0.017453292519943295 / 2.0 + 0.7853981633974483));
    }

    public static int floorToInt(double d) {
        int i = (int) d;
        return (i <= d ? i : i - 1);
    }

}
