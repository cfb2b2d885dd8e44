package app.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrora.app.R;
import com.valrora.app.features.offlineMaps.features.vector.domain.VectorMap;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.google.android.material.button.MaterialButton;

import app.maps3.MapFiles;

import insets.WindowUtils;

import progress.DownloadProgressBar;

import java.util.Timer;
import java.util.function.Consumer;

/**
 * One map row: a button, plus a progress bar while downloading. A click opens a folder, deletes a
 * downloaded file, or starts a download.
 */
public class VectorMapRow implements View.OnClickListener {

    public final LinearLayout container;
    public final VectorMap map;
    public final MaterialButton button;
    public final Consumer<String> onSelect;
    public final boolean forceLeaf;
    public boolean downloading;
    public float progress;

    public VectorMapRow(LayoutInflater inflater, VectorMap map,
                        boolean forceLeaf, Consumer<String> onSelect) {
        // Update fields.
        this.map = map;
        this.forceLeaf = forceLeaf;
        this.onSelect = onSelect;
        // Create the container.
        Context context = inflater.getContext();
        container = new LinearLayout(context);
        // Create the button with menu widget layout.
        button = (MaterialButton) inflater
                .inflate(R.layout.settings_menu_button, null);
        // Update the text, with the size for downloadable maps.
        String postfix = isLeaf() ? " (" +
                (map.size / 1000000L) + "MB)" : "";
        button.setText(map.name + postfix);
        // Add on click listener to replace the view.
        button.setOnClickListener(this);
        // Set the layout parameters of the button.
        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        // Add the button to the container.
        container.addView(button, params);
        // Update the icon of the container.
        updateIcon();
    }

    /**
     * forceLeaf makes a map with children behave as a single downloadable item.
     */
    public final boolean isLeaf() {
        return forceLeaf || map.children == null;
    }

    /**
     * Order matters: folders always keep the chevron, and a running download hides the icon before
     * the file check.
     */
    public final void updateIcon() {
        // Check if the map item has children to open.
        if (!isLeaf()) {
            // Show chevron towards the right.
            button.setCompoundDrawables(
                    null, null, button.getCompoundDrawables()[2], null);
        } else if (downloading) {
            // Remove icon.
            button.setCompoundDrawables(null, null, null, null);
        }
        // Check if the file is downloaded.
        else if (MapFiles.fileFor(container.getContext(), map).exists()) {
            // Change the icon to a removal icon.
            button.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, WindowUtils.load(button.getContext(),
                            R.drawable.ic_close_white_24dp), null);
        } else {
            // Change icon to download icon.
            button.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, WindowUtils.load(button.getContext(),
                            R.drawable.ic_download_black_24dp), null);
        }
    }

    @Override
    public void onClick(View view) {
        // Check if the map has children to open.
        if (!isLeaf()) {
            // Select the map.
            onSelect.accept(map.id);
        } // Ignore clicks while downloading.
        else if (downloading) {}
        // Otherwise, if map file exists.
        else if (MapFiles.fileFor(container.getContext(), map).exists()) {
            // Delete the file.
            MapFiles.fileFor(container.getContext(), map).delete();
            // Get current count.
            int count = Settings.getInt(Setting.VECTOR_MAPS_COUNT);
            // Save updating count.
            Settings.setInt(Setting.VECTOR_MAPS_COUNT, count - 1);
            // Change the button icon.
            updateIcon();
        } // Otherwise, if the file doesn't exist.
        else {
            // Set the downloading status.
            downloading = true;
            // Remove the icon.
            updateIcon();
            // Create a progress bar.
            DownloadProgressBar progressBar = new DownloadProgressBar(
                    container.getContext());
            // Specify the maximum for the progress bar.
            progressBar.setMax(1000);
            // Set the end padding.
            progressBar.setPadding(0, 0, button.getPaddingRight() / 2, 0);
            // Add the progress bar to the container.
            container.addView(progressBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Ticks every 50 ms after a 50 ms delay, about 20 updates a second, until the kind 1
            // cleanup cancels the timer.
            Timer inProgressTimer = new Timer();
            inProgressTimer.schedule(new ProgressTimerTask(this,
                    progressBar), 50L, 50L);
            // Start the download task.
            new Thread(new ActionRunnable(this, progressBar, inProgressTimer, 0)).start();
        }
    }

}
