/*
 * Splits the header's flag byte into six booleans, one for each bit from 0x80 down to 0x04, and
 * holds the optional values those bits announce. MapFileReader fills the mutable fields after
 * construction, and only for flags that are set.
 */
package mapfile;

import org.mapsforge.core.model.LatLong;

public final class MapFileFlags
{

    public MapFileFlags(byte mapFileFlags)
    {
        // For example, a byte of 0xC0 sets only hasDebugInfo and hasStartPosition; bits 0x02 and
        // 0x01 are ignored.
        hasDebugInfo = (mapFileFlags & 0x80) != 0;
        hasStartPosition = (mapFileFlags & 0x40) != 0;
        hasStartZoomLevel = (mapFileFlags & 0x20) != 0;
        hasLanguagePreference = (mapFileFlags & 0x10) != 0;
        hasComment = (mapFileFlags & 8) != 0;
        hasCreatedBy = (mapFileFlags & 4) != 0;
    }

    public final boolean hasStartPosition;
    public final boolean hasStartZoomLevel;
    public final boolean hasLanguagePreference;
    public final boolean hasComment;
    public final boolean hasCreatedBy;
    public final boolean hasDebugInfo;
    public String comment;
    public LatLong startPosition;
    public Byte startZoomLevel;
    public String languagePreference;
    public String createdBy;
}
