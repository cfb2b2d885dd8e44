package transport;

import encoding.Encoding;

/** Stand-in for datatransport's EncodedPayload: an event's bytes and how they are encoded. */
public final class Payload {
    public final Encoding encoding;
    public final byte[] bytes;

    public Payload(Encoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
