package app.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.ContentLoadingProgressBar;

import com.valrora.app.features.offlineMaps.features.vector.domain.VectorMap;

import settingsmenu.MenuController;

import java.util.Stack;

import ui.callbacks.ActionConsumer;

/**
 * A setting group that shows all the vector maps that can be
 * downloaded and allows downloading them and viewing their names.
 */
public class VectorMapGroup extends SettingsGroup {

	public LinearLayout mapsLayout;
	/**
	 * Ids of the opened folders, starting at the root. An empty stack means the top level.
	 */
	public final Stack<String> path = new Stack<>();
    public LayoutInflater inflater;
    public VectorMap[] maps;

	public VectorMapGroup(int iconRes, int textRes, MenuController listener) {
		super(iconRes, textRes, listener);
	}

	/**
	 * Back first closes one folder level. It leaves the group only at the top level.
	 */
	@Override
    public boolean handleBack() {
	    // Check path size.
	    if (path.size() > 0) {
            // Pop the stack.
            path.pop();
            // Refresh the group.
            refresh();
            // Consumed.
            return true;
        }
	    // Not consumed.
	    return false;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // On first show this adds a progress bar and starts the loader, and refresh later replaces
        // the bar with rows. Later shows return to the top level.
        if (mapsLayout == null) {
        	// Update the inflater.
	        this.inflater = inflater;
	        // Set the mapsLayout value.
	        mapsLayout = new LinearLayout(inflater.getContext());
	        // Set the vertical orientation to the group's mapsLayout.
	        mapsLayout.setOrientation(LinearLayout.VERTICAL);
	        // Create the content loading progress bar.
	        ProgressBar bar = new ContentLoadingProgressBar(
			        inflater.getContext(), null);
	        // Create the layout parameters (width: match, height: wrap).
	        LinearLayout.LayoutParams params = new LinearLayout
			        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
	        // Add the content loading progress bar.
	        mapsLayout.addView(bar, params);
	        // Start task executor.
	        new Thread(new MapLoader(this, 0))
			        .start();
        } else {
            // Clear the path (because a new path was opened).
            path.clear();
            // Refresh the group.
            refresh();
        }
        return mapsLayout;
    }

    /**
     * Maps with a size of 0 and no children are skipped, since there is nothing to download or
     * open.
     */
    public final void addMapRow(VectorMap map) {
	    // Check if map does not have a size and has no children.
	    if (map.size == 0L && map.children == null) {
	    	// Skip this map.
		    return;
	    }
		// Add the map preferences row.
	    VectorMapRow row = new VectorMapRow(inflater, map, path.size() > 0
			    && path.peek().equals(map.id), new ActionConsumer(this));
		mapsLayout.addView(row.container);
    }

    /**
     * Walks the path from the root and returns the deepest map found. It returns null at the top
     * level. An id with no match leaves the search at the same level.
     */
    public final VectorMap findCurrentMap() {
		// Create the current map.
	    VectorMap currentMap = null;
	    // Initialize the current maps as the loaded maps.
	    VectorMap[] maps = this.maps;
	    // Loop on the string path.
	    for (String child : path) {
		    // Loop on the maps.
		    for (VectorMap map : maps) {
			    // Check if map matches child value.
			    if (map.id.equals(child)) {
				    maps = map.children;
				    currentMap = map;
				    break;
			    }
		    }
	    }
		return currentMap;
    }

    /**
     * Does nothing until the loader has set maps. Each call removes every row and rebuilds the
     * list.
     */
    public final void refresh() {
    	// Assert maps are available.
    	if (maps == null) return;
    	// Initialize the maps of the current path.
    	VectorMap map = findCurrentMap();
    	// At the top level this shows the loaded maps; inside a folder it shows that folder's
    	// children.
    	VectorMap[] maps = map != null ? map.children : this.maps;
		// Remove all the children.
		this.mapsLayout.removeAllViews();
		// To allow downloading the whole map, this is
		// only possible if a path is given and this path
		// is not an empty folder.
	    VectorMap mapItself = findCurrentMap();
		// A folder that also has a download size gets its own row first, so it can be downloaded
		// whole.
		if (mapItself != null && mapItself.size > 0L) {
        	// Add the map row for the current path.
        	addMapRow(mapItself);
	    }
        // For each map create a row of buttons to add to the view.
        for (VectorMap child : maps) {
	        // Add the map row.
        	addMapRow(child);
        }
    }

}
