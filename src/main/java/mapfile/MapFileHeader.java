/*
 * Holds the parsed header values, copied by reference from a filled MapFileHeaderBuilder, so the
 * tag arrays are shared with it. From the flags it takes only debug state, start position and
 * start zoom level, and leaves out comment, language and creator.
 */
package mapfile;

import org.mapsforge.core.model.LatLong;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Tag;

public class MapFileHeader
{

    public final BoundingBox boundingBox;

    public MapFileHeader(MapFileHeaderBuilder headerBuilder)
    {
        MapFileFlags mapFileFlags = headerBuilder.flags;
        debugFile = headerBuilder.flags.hasDebugInfo;
        boundingBox = headerBuilder.boundingBox;
        poiTags = headerBuilder.poiTags;
        startPosition = mapFileFlags.startPosition;
        startZoomLevel = mapFileFlags.startZoomLevel;

        wayTags = headerBuilder.wayTags;
    }

    public final Tag poiTags[];
    public final Tag wayTags[];
    public final LatLong startPosition;
    public final Byte startZoomLevel;

    public final boolean debugFile;

}
