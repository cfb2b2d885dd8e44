/*
 * Writes a fixed byte array to an output whose expected type is chosen by mode.
 */
package app.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.functional.ThrowingConsumer;

/** Writes provided bytes to output source */
public final class ByteArrayWriter implements ThrowingConsumer {
    public final int mode;
    public final byte[] bytes;

    public ByteArrayWriter(byte[] bytes, int mode) {
        this.mode = mode;
        this.bytes = bytes;
    }

    @Override
    public final void accept(Object output) throws IOException {
        switch (mode) {
            // Mode 0 expects an already-open FileOutputStream and leaves it open for the caller to
            // close.
            case 0:
                ((FileOutputStream)output).write(bytes);
                break;

            // Any other mode treats the output as a File and hands the bytes to
            // FileBytes.writeBytes.
            default:
                FileBytes.writeBytes((File)output, bytes);
        }
    }
}
