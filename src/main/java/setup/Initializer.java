package setup;

/**
 * Made once when the link manager starts. The protocol layer needs no set-up of its own here:
 * Packet computes its checksum directly.
 */
public class Initializer {
}
