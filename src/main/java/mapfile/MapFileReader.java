/*
 * Parses and checks a mapsforge binary map header from a ReadBuffer in its fixed on-disk order,
 * and throws MapFileException at the first bad field. After a 24-byte prefix it loads the rest of
 * the header into the buffer and reads, in order, the version, file size, date, bounding box,
 * projection, flags, the optional fields and the two tag tables. Then it reads the sub-file table,
 * builds one SubFileInfo per entry, and makes an array indexed by zoom level that points at the
 * covering sub-file. The results go to the header, subFileInfos, minZoomLevel and maxZoomLevel
 * fields, so readHeader must run before they are read, and a second call overwrites them.
 */
package mapfile;

import app.ui.MessageUtils;

import java.io.IOException;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Tag;
import org.mapsforge.core.util.LatLongUtils;
import org.mapsforge.map.reader.ReadBuffer;
import org.mapsforge.map.reader.header.MapFileException;

public class MapFileReader
{

    public void readHeader(ReadBuffer readBuffer, long fileSize) throws IOException {
        // The 24-byte prefix is the 20-byte magic string read next plus the 4-byte size int after
        // it.
        if(!readBuffer.readFromFile(24))
            throw new MapFileException("reading magic byte has failed");
        String magicByte = readBuffer.readUTF8EncodedString(20);
        if(!"mapsforge binary OSM".equals(magicByte))
            throw new MapFileException(MessageUtils.concat("invalid magic byte: ", magicByte));
        // Counts the header bytes that follow the 24-byte prefix.
        int remainingHeaderSize = readBuffer.readInt();
        // Limits the size to 70..1000000, so a corrupt value is refused before it reaches readFromFile.
        if(remainingHeaderSize < 70 || remainingHeaderSize > 1000000)
            throw new MapFileException(MessageUtils.concat("invalid remaining header size: ", remainingHeaderSize));
       // Loads the whole rest of the header at once; every later read in this method takes from
       // this block.
       if(!readBuffer.readFromFile(remainingHeaderSize))
            throw new MapFileException(MessageUtils.concat("reading header data has failed: ", remainingHeaderSize));
       MapFileHeaderBuilder mapFileHeaderBuilder = new MapFileHeaderBuilder();
       // Only versions 3, 4 and 5 pass; 2 or 6 is rejected.
       int fileVersion = readBuffer.readInt();
        if(fileVersion < 3 || fileVersion > 5)
            throw new MapFileException(MessageUtils.concat("unsupported file version: ", fileVersion));
        long storedFileSize = readBuffer.readLong();
        // fileSize must be the real length of the file; a file shorter or longer than the stored
        // size is rejected.
        if(storedFileSize != fileSize)
            throw new MapFileException("invalid file size: " + storedFileSize);
        long mapDate = readBuffer.readLong();
        // The date is only checked against the lower limit and is never stored in the builder.
        if(mapDate < 1200000000000L)
            throw new MapFileException("invalid map date: " + mapDate);
        // Four ints in microdegrees, in the order min latitude, min longitude, max latitude, max
        // longitude; for example, 52500000 becomes 52.5 degrees.
        double minLatitude = LatLongUtils.microdegreesToDegrees(readBuffer.readInt());
        double minLongitude = LatLongUtils.microdegreesToDegrees(readBuffer.readInt());
        double maxLatitude = LatLongUtils.microdegreesToDegrees(readBuffer.readInt());
        double maxLongitude = LatLongUtils.microdegreesToDegrees(readBuffer.readInt());
        try
        {
            mapFileHeaderBuilder.boundingBox = new BoundingBox(minLatitude, minLongitude, maxLatitude, maxLongitude);
        }
        catch(IllegalArgumentException illegalArgumentException)
        {
            // Rethrown with the same message, so callers only need to handle MapFileException.
            throw new MapFileException(illegalArgumentException.getMessage());
        }
        // A two-byte field is read and discarded only to move past it.
        readBuffer.readShort();
        String mapProjection = readBuffer.readUTF8EncodedString();
        if(!"Mercator".equals(mapProjection))
            throw new MapFileException(MessageUtils.concat("unsupported projection: ", mapProjection));
        // Must be read before the optional fields, since its bits decide which of them are
        // present. The reads below keep the order position, zoom, language, comment, creator, and
        // skipping one would misalign every later read.
        MapFileFlags mapFileFlags = new MapFileFlags(readBuffer.readByte());
        mapFileHeaderBuilder.flags = mapFileFlags;
        if(mapFileFlags.hasStartPosition)
        {
            // Latitude comes before longitude, both in microdegrees.
            double latitude = LatLongUtils.microdegreesToDegrees(readBuffer.readInt());
            double longitude = LatLongUtils.microdegreesToDegrees(readBuffer.readInt());
            try
            {
                mapFileFlags.startPosition = new LatLong(latitude, longitude);
            }
            catch(IllegalArgumentException illegalArgumentException)
            {
                throw new MapFileException(illegalArgumentException.getMessage());
            }
        }
        if(mapFileFlags.hasStartZoomLevel)
        {
            byte startZoomLevel = readBuffer.readByte();
            // Accepts 0 through 22; because a byte is signed, raw values of 128 and above read as
            // negative and are rejected too.
            if(startZoomLevel < 0 || startZoomLevel > 22)
                throw new MapFileException(MessageUtils.concat("invalid map start zoom level: ", startZoomLevel));
            mapFileFlags.startZoomLevel = Byte.valueOf(startZoomLevel);
        }
        if(mapFileFlags.hasLanguagePreference)
            mapFileFlags.languagePreference = readBuffer.readUTF8EncodedString();
        if(mapFileFlags.hasComment)
            mapFileFlags.comment = readBuffer.readUTF8EncodedString();
        if(mapFileFlags.hasCreatedBy)
            mapFileFlags.createdBy = readBuffer.readUTF8EncodedString();
        // readShort is signed, so stored counts above 32767 come out negative and are rejected; 0
        // gives an empty array.
        int numberOfPOITags = readBuffer.readShort();
        if(numberOfPOITags < 0)
            throw new MapFileException(MessageUtils.concat("invalid number of POI tags: ", numberOfPOITags));
        Tag[] poiTags = new Tag[numberOfPOITags];
        for(int poiTagIndex = 0; poiTagIndex < numberOfPOITags; poiTagIndex++)
        {
            String tag = readBuffer.readUTF8EncodedString();
            // The index in the message tells which entry of the table was empty.
            if(tag == null)
                throw new MapFileException(MessageUtils.concat("POI tag must not be null: ", poiTagIndex));
            poiTags[poiTagIndex] = new Tag(tag);
        }

        mapFileHeaderBuilder.poiTags = poiTags;
        int numberOfWayTags = readBuffer.readShort();
        if(numberOfWayTags < 0)
            throw new MapFileException(MessageUtils.concat("invalid number of way tags: ", numberOfWayTags));
        Tag[] wayTags = new Tag[numberOfWayTags];
        for(int wayTagIndex = 0; wayTagIndex < numberOfWayTags; wayTagIndex++)
        {
            String wayTag = readBuffer.readUTF8EncodedString();
            if(wayTag == null)
                throw new MapFileException(MessageUtils.concat("way tag must not be null: ", wayTagIndex));
            wayTags[wayTagIndex] = new Tag(wayTag);
        }

        mapFileHeaderBuilder.wayTags = wayTags;
        // A signed byte, so between 1 and 127 sub-files can pass this check.
        byte numberOfSubFiles = readBuffer.readByte();
        if(numberOfSubFiles < 1)
            throw new MapFileException(MessageUtils.concat("invalid number of sub-files: ", numberOfSubFiles));
        SubFileInfo[] subFiles = new SubFileInfo[numberOfSubFiles];
        // Start at the opposite extremes, so the first sub-file replaces both values.
        minZoomLevel = 127;
        maxZoomLevel = -128;

        for(int currentSubFile = 0; currentSubFile < numberOfSubFiles; currentSubFile++)
        {
            SubFileBuilder subFileBuilder = new SubFileBuilder();
            byte baseZoomLevel = readBuffer.readByte();
            if(baseZoomLevel < 0 || baseZoomLevel > 20)
                throw new MapFileException(MessageUtils.concat("invalid base zoom level: ", baseZoomLevel));
            subFileBuilder.baseZoomLevel = baseZoomLevel;
            byte zoomLevelMin = readBuffer.readByte();
            if(zoomLevelMin < 0 || zoomLevelMin > 22)
                throw new MapFileException(MessageUtils.concat("invalid minimum zoom level: ", zoomLevelMin));
            subFileBuilder.minZoomLevel = zoomLevelMin;
            byte zoomLevelMax = readBuffer.readByte();
            if(zoomLevelMax < 0 || zoomLevelMax > 22)
                throw new MapFileException(MessageUtils.concat("invalid maximum zoom level: ", zoomLevelMax));
            subFileBuilder.maxZoomLevel = zoomLevelMax;
            // For example, a minimum of 14 with a maximum of 12 is rejected.
            if(zoomLevelMin > zoomLevelMax)
                throw new MapFileException("invalid zoom level range: " + zoomLevelMin + " " + zoomLevelMax);
            long startAddress = readBuffer.readLong();
            // The address must be at least 70 and lie inside the file.
            if(startAddress < 70L || startAddress >= fileSize)
                throw new MapFileException("invalid start address: " + startAddress);
            subFileBuilder.startAddress = startAddress;
            // debug files carry a 16-byte signature before the index
            if(mapFileHeaderBuilder.flags.hasDebugInfo)
                startAddress += 16L;
            subFileBuilder.indexStartAddress = startAddress;
            long subFileSize = readBuffer.readLong();
            if(subFileSize < 1L)
                throw new MapFileException("invalid sub-file size: " + subFileSize);
            subFileBuilder.subFileSize = subFileSize;
            // Every sub-file gets the map's own bounding box, which SubFileInfo uses to size its
            // tile grid.
            subFileBuilder.boundingBox = mapFileHeaderBuilder.boundingBox;
            subFiles[currentSubFile] = new SubFileInfo(subFileBuilder);
            if(minZoomLevel > subFiles[currentSubFile].minZoomLevel)
                minZoomLevel = subFiles[currentSubFile].minZoomLevel;
            if(maxZoomLevel < subFiles[currentSubFile].maxZoomLevel)
                maxZoomLevel = subFiles[currentSubFile].maxZoomLevel;
        }
        // Length maxZoomLevel + 1, so the array index is the zoom level. For example, sub-files
        // covering 0–7 and 8–14 give 15 entries, each pointing to its sub-file. Levels in no range
        // stay null, and where ranges overlap the later sub-file wins.
        subFileInfos = new SubFileInfo[maxZoomLevel + 1];
        for(byte currentSubFile = 0; currentSubFile < numberOfSubFiles; currentSubFile++){
            SubFileInfo subFile = subFiles[currentSubFile];
            // The loop uses a byte counter, which cannot overflow because maxZoomLevel is at most
            // 22.
            for(byte subFileZoom = subFile.minZoomLevel;subFileZoom <= subFile.maxZoomLevel;subFileZoom++){
                subFileInfos[subFileZoom] = subFile;
            }
        }
        header = new MapFileHeader(mapFileHeaderBuilder);
    }

    public MapFileHeader header;
    public SubFileInfo subFileInfos[];
    public byte maxZoomLevel;
    public byte minZoomLevel;
}
