package app.overlay;

/**
 * Declares no members, so it behaves exactly like its Overlay superclass.
 */
public class OverlayItemList extends Overlay {
}
