package app.ui.menu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.valrora.app.R;
import com.valrora.app.features.offlineMaps.features.vector.domain.VectorMap;
import com.valrora.app.features.shared.util.monad.Success;
import com.valrora.app.features.shared.util.monad.Try;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;

import app.location.LocationCallbackAdapter;
import app.maps3.MapDataTask;
import app.maps3.MapFiles;
import app.storage.ConsumerTask;
import app.storage.ResponseFunctions;
import app.storage.StorageTypeAdapter;
import app.util.functional.Failure;

import progress.DownloadProgressBar;

import java.io.File;
import java.util.Timer;

import ui.callbacks.ActionConsumer;

/**
 * Kind 0 downloads a map on a background thread. Kind 1 ends the download on the main thread. Any
 * other kind fills the subscription dialog.
 */
public final class ActionRunnable implements Runnable {

	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				VectorMapRow row = (VectorMapRow) first;
				DownloadProgressBar progressBar = (DownloadProgressBar) second;
				Timer timer = (Timer) third;
				// Retrieve the context from the linear layout.
				Context context = row.container.getContext();
				// Retrieve the vector map from the object.
				VectorMap map = row.map;
				// Create the action consumer.
				ActionConsumer consumer = new ActionConsumer(row);
				// Build the desired file path for the map.
				String filePath = MapFiles.pathFor(context, map);
				// Append the temporary file extension.
				filePath = filePath + ".tmp";
				// Data goes to the map's path with ".tmp" appended. MapDataTask receives this file
				// only after the read succeeds.
				File tmp = new File(filePath);
				LocationCallbackAdapter callback = new LocationCallbackAdapter(consumer, map);
				// Wrap the map URL.
				Try request;
				try {
					request = new Success<>(map.url);
				} catch (Throwable e) {
					// Each later stage runs only on success, and any failure goes to
					// handleFailure. The chain runs to the end on this thread, and the cleanup is
					// then posted whatever the outcome.
					request = new Failure<>(e);
				}
				// Perform the download on a separate thread.
				request
						// Convert string to URL.
						.map(StorageTypeAdapter.toUrl)
						// Open a connection for the URL.
						.map(StorageTypeAdapter.openUrlStream)
						// Retrieve the connection's input stream.
						.flatMap(ResponseFunctions.openInputStream)
						// Read the input stream.
						.flatMap(new ConsumerTask(tmp.getPath(), callback))
						// If the download succeeded, do the following:
						.peek(new MapDataTask(tmp, context, map))
						// Handle a failure.
						.recover(ResponseFunctions.handleFailure);
				// Reset the downloading status.
				row.container.post(new ActionRunnable(row,
						progressBar, timer, 1));
				// Return nothing.
				return;
			}

			// Runs on the main thread. The bar is set to progress scaled to its maximum of 1000,
			// so 0.5 gives 500. The timer is cancelled so no further ticks update the bar.
			case 1: {
				VectorMapRow row = (VectorMapRow) first;
				DownloadProgressBar progressBar = (DownloadProgressBar) second;
				Timer timer = (Timer) third;
				// Cleared before updateIcon so the icon reflects whether the file exists.
				row.downloading = false;
	            // Update the progress to the final value.
	            progressBar.setProgress(Math.round(row.progress * 1000.0F));
				// Remove the progress bar.
				row.container.removeView(progressBar);
				// Cancel the timer task.
				timer.cancel();
				// Update the container icon.
				row.updateIcon();
				return;
			}

			// Returns early if the dialog or SKU list is not ready. Each price shows "not
			// available" unless its SkuDetails is non-null. Beginner is disabled if either plan is
			// owned. Advanced is disabled if any subscription is active.
			default: {
				SubscriptionVerification verification = (SubscriptionVerification) first;
				SkuDetails beginnerSku = (SkuDetails) second;
				SkuDetails advancedSku = (SkuDetails) third;
        if (verification.skuDetails == null || verification.dialog == null) return;
				// Hide the progress.
        verification.dialog.findViewById(R.id.products_loader).setVisibility(View.GONE);
				// Show the products list.
        verification.dialog.findViewById(R.id.products_list).setVisibility(View.VISIBLE);
				// Retrieve the year string.
                String year = verification.activity.getString(R.string.price_year);
        // Update the beginner price text view text.
        ((TextView) verification.dialog.findViewById(R.id.price_beginner)).setText(R.string.not_available);
				// Check if the beginner product sku details are available.
				if (beginnerSku != null) {
					// Retrieve the formatted price from beginner product sku details.
					// The formatted price is the price including the unit (EUR, USD, ...).
                    ((TextView) verification.dialog.findViewById(R.id.price_beginner)).setText(
							beginnerSku.b.optString("price") + year);
					// Add a click listener to the beginner "buy" button.
                    verification.dialog
							.findViewById(R.id.buy_button_beginner).setOnClickListener(verification);
					// Check if the beginner subscription or advanced subscription
					// is currently owned by the user.
					if (verification.ownsSku("beginner") || verification.ownsSku("advanced")) {
						// Disable the beginner "buy" button.
                        verification.dialog.findViewById(R.id.buy_button_beginner).setEnabled(false);
						// Change the beginner "buy" button text to "Subscribed".
                        ((Button) verification.dialog.findViewById(R.id.buy_button_beginner)).setText(R.string.subscribed);
					}
				}
        // Update the advanced price text view text.
        ((TextView) verification.dialog.findViewById(R.id.price_advanced)).setText(R.string.not_available);
				// Check if the advanced product sku details are available.
				if (advancedSku != null) {
					// Check if beginner subscription is owned, if it is:
					if (verification.ownsSku("beginner")) {
						// Change the advanced "buy" button text to "Upgrade trial".
                        ((Button) verification.dialog.findViewById(R.id.buy_button_advanced)).setText(R.string.upgrade_trial);
					}
					// Retrieve the formatted price from advanced product sku details.
					// The formatted price is the price including the unit (EUR, USD, ...).
                    ((TextView) verification.dialog.findViewById(R.id.price_advanced)).setText(
							advancedSku.b.optString("price") + year);
					// Add a click listener to the advanced "buy" button.
                    verification.dialog
							.findViewById(R.id.buy_button_advanced).setOnClickListener(verification);
					// Check if a subscription is active.
					if (SubscriptionVerification.hasActiveSubscription(verification.activity)) {
						// Disable the advanced "buy" button.
						verification.dialog.findViewById(R.id.buy_button_advanced).setEnabled(false);
						// Change the advanced "buy" button text to "Subscribed".
						((Button) verification.dialog.findViewById(R.id.buy_button_advanced)).setText(R.string.subscribed);
					}
				}
			}
		}
	}

	/**
	 * Always kind 2, the subscription dialog branch.
	 */
	public ActionRunnable(SubscriptionVerification verification,
	                      SkuDetails beginnerSku, SkuDetails advancedSku) {
		// Update the kind.
		kind = 2;
		// Update the fields.
		this.first = verification;
		this.second = beginnerSku;
		this.third = advancedSku;
	}

	/**
	 * kind must be 0 or 1 here. Any other value takes the subscription branch, and its casts fail.
	 */
	public ActionRunnable(VectorMapRow row, DownloadProgressBar progressBar,
	                      Timer inProgressTimer, int kind) {
		// Update the kind.
		this.kind = kind;
		// Update the fields.
		this.first = row;
		this.second = progressBar;
		this.third = inProgressTimer;
	}

}
