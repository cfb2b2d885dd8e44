/*
 * Mutable holder that MapFileReader.readHeader fills field by field and then hands to the
 * MapFileHeader constructor.
 */
package mapfile;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Tag;

public class MapFileHeaderBuilder
{

    public MapFileHeaderBuilder()
    {
    }

    public MapFileFlags flags;
    public BoundingBox boundingBox;
    public Tag poiTags[];
    public Tag wayTags[];
}
