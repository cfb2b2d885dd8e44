package link;

/**
 * Told when a transport has connected.
 */
public interface LinkListener {
    void onLinkConnected(Link link);
}
