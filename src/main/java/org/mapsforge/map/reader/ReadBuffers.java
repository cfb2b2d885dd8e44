package org.mapsforge.map.reader;

import java.nio.channels.FileChannel;

/**
 * Opens mapsforge's ReadBuffer on a file channel for mapfile.MapFileReader. It sits in
 * mapsforge's package because the ReadBuffer constructor is package-private there.
 */
public final class ReadBuffers {
    private ReadBuffers() {
    }

    public static ReadBuffer open(FileChannel channel) {
        return new ReadBuffer(channel);
    }
}
