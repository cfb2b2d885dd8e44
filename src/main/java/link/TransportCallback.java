package link;

/**
 * What a transport tells its manager.
 */
public interface TransportCallback {
    void onLinkConnected(Link link);
}
