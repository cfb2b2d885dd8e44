/*
 * Runs on the Timer thread and posts a progress refresh to the row's container, so the progress
 * bar is only touched on the UI thread.
 */
package app.ui.menu;

import progress.DownloadProgressBar;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {

    public final VectorMapRow row;
    public final DownloadProgressBar progressBar;

    public ProgressTimerTask(VectorMapRow row, DownloadProgressBar progressBar) {
        this.row = row;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        row.container.post(new DispatchTask(this, progressBar));
    }

}
