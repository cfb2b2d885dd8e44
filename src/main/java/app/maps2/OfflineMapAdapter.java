/*
 * Lists the saved offline maps and keeps them in a file named offlineMaps in the app's files
 * folder, written with Java object streams. The constructor loads that file into items, and
 * saveMaps writes items back through OfflineMapsSerializer. Each row's menu button opens a popup.
 * Choosing delete shows a modal dialog while DeleteOfflineMapTask removes tile files on a worker
 * thread, then drops the item, saves and refreshes the list on the UI thread.
 */
package app.maps2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valrora.app.R;
import com.valrora.app.features.offlineMaps.features.google.domain.OfflineMapItem;
import com.valrora.app.features.shared.util.monad.Success;
import com.valrora.app.features.shared.util.monad.Try;

import java.io.File;
import java.io.ObjectInputStream;
import java.util.Vector;

import logging.Logger;
import app.storage.ResponseFunctions;
import app.storage.StorageTypeAdapter;
import app.util.functional.Failure;

public class OfflineMapAdapter extends BaseAdapter implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final Activity activity;
    /**
     * The delete worker thread reads this list; it is changed only on the UI thread.
     */
    public Vector<OfflineMapItem> items = new Vector<>();
    public static final int NO_SELECTION = 0;
    /**
     * Row position of the last menu button pressed. onClick sets it and onMenuItemClick reads it,
     * so it must be set before a popup item is chosen.
     */
    public int selectedPosition;

    public OfflineMapAdapter(Activity activity) {
        this.activity = activity;
        Try attempt;
        try {
            attempt = new Success<>(getOfflineMapsFile());
        } catch (Throwable e) {
            attempt = new Failure<>(e);
        }
        // A missing or unreadable file leaves the list empty, or holding whatever was read before
        // the error. The result is discarded, and the stream is closed after the read.
        Try input = attempt.map(ResponseFunctions.openObjectInput);
        // Serializer kind 1 appends each stored item to items until it reads a null entry or hits
        // a read error.
        input.peek(new OfflineMapsSerializer(this, 1))
                .orElse(null);
        input.peek(stream -> ((ObjectInputStream) stream).close());
    }

    public final File getOfflineMapsFile() {
        return new File(this.activity.getFilesDir() + "/offlineMaps");
    }

    public OfflineMapItem getItemAt(int n) {
        return this.items.get(n);
    }

    /**
     * Writes every item in list order through serializer kind 3, on an output stream opened on the
     * same file the constructor reads.
     */
    public void saveMaps() {
        Logger.getInstance().log("save offlinemaps");
        Try attempt;
        try {
            attempt = new Success<>(getOfflineMapsFile());
        } catch (Throwable e) {
            attempt = new Failure<>(e);
        }
        attempt.peek(StorageTypeAdapter.queryTransportContexts)
                .map(ResponseFunctions.openObjectOutput)
                .peek(new OfflineMapsSerializer(this, 3))
                .peek(StorageTypeAdapter.queryEventBlobs);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int n) {
        return this.items.get(n);
    }

    @Override
    public long getItemId(int n) {
        return n;
    }

    @Override
    public View getView(int n, View view, ViewGroup viewGroup) {
        // The recycled view argument is not reused; each call inflates a fresh row.
        LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.spot_item, null);
        ((TextView)linearLayout.findViewById(R.id.spots_text)).setText(this.items.get(n).name);
        view = linearLayout.findViewById(R.id.spot_menu_button);
        // The tag carries the row position, which onClick reads back into selectedPosition.
        view.setTag(Integer.valueOf(n));
        view.setOnClickListener(this);
        return linearLayout;
    }

    @Override
    public void onClick(View view) {
        this.selectedPosition = (Integer)view.getTag();
        PopupMenu menu = new PopupMenu(this.activity, view);
        menu.getMenuInflater().inflate(R.menu.offline_map_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(this);
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        this.getItemAt(this.selectedPosition);
        if (menuItem.getItemId() == R.id.delete) {
            int n = this.selectedPosition;
            // setCancelable(false) keeps the user from closing the dialog while deletion runs. The
            // task hands the dialog to a TaskRunnable on the UI thread.
            AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle(R.string.removing).setMessage(R.string.please_wait).setCancelable(false).create();
            dialog.show();
            // The task gets the position, not the item, and looks the item up in items when the
            // thread runs.
            new Thread(new DeleteOfflineMapTask(this, n, dialog)).start();
            // This runs immediately, before the item is removed. The task posts another update
            // afterwards.
            this.notifyDataSetInvalidated();
        }
        return true;
    }
}
