package h6;

/**
 * Writes values into a frame buffer, low byte first.
 */
public class FrameWriter {

    public final byte[] buffer;

    public FrameWriter(byte[] buffer) {
        this.buffer = buffer;
    }

    public void writeByte(int value, int offset) {
        buffer[offset] = (byte) value;
    }

    public void writeValue(int value, int offset, int length) {
        for (int i = 0; i < length; i++) {
            buffer[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
