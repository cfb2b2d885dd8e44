package view;

import android.view.View;

/**
 * Inserts received content into a view; returns what it did not consume, or null.
 */
public interface OnReceiveContentListener {
    ContentInfo onReceiveContent(View view, ContentInfo payload);
}
