package progress;

import android.content.Context;

/**
 * The horizontal bar a map row shows while its file downloads.
 */
public class DownloadProgressBar extends ProgressView {

	public DownloadProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
	}
}
