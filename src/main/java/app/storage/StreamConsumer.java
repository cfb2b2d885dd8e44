/*
 * Holds one input stream for use as a step in a chain of consumers and suppliers, where the mode
 * picks whether accept drains the stream or closes it, and get reads it as a zip archive.
 */
package app.storage;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import app.util.functional.ThrowingConsumer;
import app.util.functional.ThrowingSupplier;

/** Copies the stream into a byte buffer or closes it, depending
 * on mode, and can wrap it as a zip stream */
public final class StreamConsumer implements ThrowingConsumer, ThrowingSupplier {
    public final InputStream stream;
    public final int mode;

    public StreamConsumer(InputStream stream, int mode) {
        this.mode = mode;
        this.stream = stream;
    }

    @Override
    public void accept(Object output) throws IOException {
        ByteArrayOutputStream byteOut;

        switch (mode) {
            case 0:
                byteOut = (ByteArrayOutputStream)output;
                // Copies in reads of up to 8096 bytes until read returns -1; neither stream is
                // closed, so the caller closes both.
                byte[] bufferData = new byte[8096];

                while (true) {
                    int byteCount = stream.read(bufferData);

                    if (byteCount == -1) {
                        return;
                    }

                    byteOut.write(bufferData, 0, byteCount);
                }
            case 1:
                // Closes only the input; the ByteArrayOutputStream argument is cast but left
                // untouched.
                byteOut = (ByteArrayOutputStream)output;
                stream.close();
                break;

            default:
                // Other modes, such as 3 from ConsumerTask, expect a FileOutputStream but likewise
                // close only the input stream.
                FileOutputStream fileOut = (FileOutputStream)output;
                stream.close();
        }

    }

    @Override
    public Object get() {
        // Each call creates a new ZipInputStream over the same underlying stream, so repeated
        // calls share its read position.
        return new ZipInputStream(stream);
    }
}
