/*
 * Mutable fields for one sub-file, filled by MapFileReader and copied by the SubFileInfo
 * constructor, which also uses boundingBox.
 */
package mapfile;

import org.mapsforge.core.model.BoundingBox;

public class SubFileBuilder
{

    public SubFileBuilder()
    {
    }

    public byte baseZoomLevel;
    public byte minZoomLevel;

    public BoundingBox boundingBox;

    public byte maxZoomLevel;
    public long startAddress;
    public long indexStartAddress;
    public long subFileSize;
}
