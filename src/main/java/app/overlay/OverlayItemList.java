/*
 * Empty osmdroid Overlay subclass; all behaviour comes from Overlay itself.
 */
package app.overlay;

import org.osmdroid.views.overlay.Overlay;

public class OverlayItemList extends Overlay {
}
