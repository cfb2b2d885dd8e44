/*
 * Places each vector map's file in the app's "maps" directory from FileBytes, joined with the
 * map's own filePath.
 */
package app.maps3;

import android.content.Context;

import app.storage.FileBytes;

import com.valrora.app.features.offlineMaps.features.vector.domain.VectorMap;

import java.io.File;

public class MapFiles {

    public static File fileFor(Context context, VectorMap map) {
        return new File(pathFor(context, map));
    }

    public static String pathFor(Context context, VectorMap map) {
        return FileBytes.directoryPath(context, "maps") + "/" + map.filePath;
    }

}
