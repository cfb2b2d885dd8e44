package parsing;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;

import link.Link;
import p6.Packet;

/**
 * Cuts the link's byte stream into whole MAVLink frames, whatever the chunks the link returns.
 * Bytes before a start byte are skipped; what follows a frame is kept for the next call.
 */
public class PacketReader {

    public final int timeoutMs;
    private final byte[] chunk = new byte[2048];
    private byte[] buffer = new byte[4096];
    private int start;
    private int end;

    public PacketReader(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** Returns the next frame's raw bytes; blocks until one is whole. */
    public byte[] read(Link link) throws IOException {
        while (true) {
            while (start < end && Packet.headerLength(buffer[start] & 0xFF) < 0) {
                start++;
            }
            if (end - start >= 3) {
                int length = Packet.frameLength(buffer[start] & 0xFF, buffer[start + 1] & 0xFF, buffer[start + 2] & 0xFF);
                if (end - start >= length) {
                    byte[] frame = Arrays.copyOfRange(buffer, start, start + length);
                    start += length;
                    return frame;
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("reader stopped");
            }
            int n = link.read(chunk, timeoutMs);
            if (n < 0) {
                throw new EOFException("link closed");
            }
            if (n == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("reader stopped");
                }
                continue;
            }
            if (end + n > buffer.length) {
                System.arraycopy(buffer, start, buffer, 0, end - start);
                end -= start;
                start = 0;
                if (end + n > buffer.length) {
                    buffer = Arrays.copyOf(buffer, end + n);
                }
            }
            System.arraycopy(chunk, 0, buffer, end, n);
            end += n;
        }
    }
}
