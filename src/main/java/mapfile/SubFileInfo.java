/*
 * Fixed description of one sub-file: its addresses, size and zoom range, plus a tile grid worked
 * out from the map's bounding box at the base zoom level. equals and hashCode use only
 * startAddress, subFileSize and baseZoomLevel, and the hash is computed once in the constructor.
 */
package mapfile;

import org.mapsforge.core.util.MercatorProjection;

public class SubFileInfo
{

    public SubFileInfo(SubFileBuilder subFileBuilder)
    {
        startAddress = subFileBuilder.startAddress;
        indexStartAddress = subFileBuilder.indexStartAddress;
        subFileSize = subFileBuilder.subFileSize;
        baseZoomLevel = subFileBuilder.baseZoomLevel;

        minZoomLevel = subFileBuilder.minZoomLevel;
        maxZoomLevel = subFileBuilder.maxZoomLevel;
        // Built from the same three fields that equals compares, so equal objects always get equal
        // hashes.
        cachedHashCode = ((((int) (startAddress ^ startAddress >>> 32) + 217) * 31 + (int) (subFileSize ^ subFileSize >>> 32)) * 31 + baseZoomLevel);
        // The smallest latitude gives the largest tile Y, because tile Y grows toward the south;
        // the maximum latitude below gives minTileY.
        long top = MercatorProjection.latitudeToTileY(subFileBuilder.boundingBox.minLatitude, subFileBuilder.baseZoomLevel);
        minTileX = MercatorProjection.longitudeToTileX(subFileBuilder.boundingBox.minLongitude, subFileBuilder.baseZoomLevel);
        minTileY = MercatorProjection.latitudeToTileY(subFileBuilder.boundingBox.maxLatitude, subFileBuilder.baseZoomLevel);
        // The +1 counts both edge tiles; tiles X 10 to 12 give a width of 3.
        tileWidth = (MercatorProjection.longitudeToTileX(subFileBuilder.boundingBox.maxLongitude, subFileBuilder.baseZoomLevel) - minTileX) + 1L;
        tileHeight = (top - minTileY) + 1L;
        tileCount = tileWidth * tileHeight;
        // Adds 5 bytes per tile to indexStartAddress; for example, a 3 by 2 grid starting at 100
        // gives 130.
        indexSize = indexStartAddress + tileCount * 5L;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof SubFileInfo))
            return false;
        SubFileInfo subFileInfo = (SubFileInfo)obj;
        if(this.startAddress != subFileInfo.startAddress)
            return false;
        if(this.subFileSize != subFileInfo.subFileSize)
            return false;
        else
            return baseZoomLevel == subFileInfo.baseZoomLevel;
    }

    @Override
    public int hashCode()
    {
        return cachedHashCode;
    }

    public final long startAddress;
    public final long indexStartAddress;
    public final long subFileSize;
    public final byte baseZoomLevel;
    public final byte minZoomLevel;
    public final byte maxZoomLevel;
    public final long minTileX;
    public final long minTileY;
    public final long tileWidth;
    public final long tileHeight;
    public final long tileCount;
    public final long indexSize;

    public final int cachedHashCode;

}
