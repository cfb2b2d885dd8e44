/*
 * Bluetooth serial link. onStart lists the bonded devices as radio buttons, registers a receiver
 * for discovery results and starts discovery, and picking a button stops discovery and starts a
 * connect. connect blocks while it bonds with the chosen device, polling the bond state, and then
 * opens an RFCOMM socket with up to five attempts. read and write then go through that socket's
 * streams. Status and list changes are posted to their views, because connect calls them while
 * blocking, and devicesByAddress and the button ids are kept in step so that a checked id finds
 * its device.
 */
package com.valrora.app.features.mavlink.features.transport.domain;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrora.app.R;

import link.Link;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.UUID;

public class BluetoothTransport extends Link implements RadioGroup.OnCheckedChangeListener {

    public final LinearLayout layout;
    public final RadioGroup deviceList;
    public final TextView statusView;
    /**
     * Keyed by device address. Its size also supplies each new button's id, so ids run 0, 1, 2 in
     * insertion order.
     */
    public HashMap<String, BluetoothDevice> devicesByAddress = new HashMap<>();
    /**
     * Set by onCheckedChanged before a connect starts, and connect relies on it being set.
     */
    public BluetoothDevice device;
    public BluetoothSocket socket;

    /**
     * Tracks the receiver so that it is registered at most once and unregistered only while
     * registered, because Android throws when asked to unregister a receiver it does not hold.
     */
    public boolean receiverRegistered;

    public final BroadcastReceiver deviceFoundReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addDevice(device);
            }
        }
    };

    public BluetoothTransport(Activity activity) {
        super(activity);
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        statusView = new TextView(activity);
        statusView.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.spacing));
        setStatus(0);
        layout.addView(statusView);

        deviceList = new RadioGroup(activity);
        deviceList.setOnCheckedChangeListener(this);
        layout.addView(deviceList);

    }

    @Override
    public boolean isEligible() {
        return false;
    }

    @Override
    public int getTitleRes() {
        return R.string.bluetooth;
    }

    @Override
    public boolean isWireless() {
        return true;
    }

    /**
     * Blocks for the whole bond and connect, so it belongs off the UI thread. Checked exceptions
     * escape unchanged through sneakyThrow.
     */
    public void connect() {
        try {
            if (receiverRegistered) activity.unregisterReceiver(deviceFoundReceiver); // Make sure broadcast receive is unregistered
            receiverRegistered = false;

            // The list stays hidden until the connect fails or close runs.
            setListVisible(false);
            setStatus(R.string.bonding);

            // An unbonded device gets a bond request. An already bonded one still passes through
            // the first 500 ms wait below, after which the loop ends at once.
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                device.createBond();
            }
            try {
                // The first sleep lets a just-requested bond move to BONDING before the loop tests
                // it. An interrupt abandons the connect with no socket and no error.
                Thread.sleep(500);
                while (device.getBondState() == BluetoothDevice.BOND_BONDING) { Thread.sleep(500); }
            } catch (InterruptedException e) {
                return;
            }

            // Any state other than BONDED after the wait, such as a refused pairing falling back
            // to NONE, counts as a failure.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                setStatus(R.string.bluetooth_bond_failed);
                throw new IOException("bond_error");
            }

            setStatus(R.string.connecting);
            // At most five attempts, and a success breaks out. When the fifth attempt (i == 4)
            // fails, the list reappears and that attempt's exception is rethrown.
            for(int i=0;i<5;i++) {
                try {
                    socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    socket.connect();
                    break;
                } catch (IOException e) {
                    // The failed socket is closed before the next attempt replaces it.
                    if (socket != null) try { socket.close(); } catch (IOException e2) { e2.printStackTrace(); }
                    setStatus(R.string.reconnecting);
                    if (i == 4) {
                        setStatus(R.string.connecting_failed);
                        setListVisible(true);
                        throw e;
                    }
                }
            }

            setStatus(R.string.connected);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * True only while a socket exists and reports itself connected. close leaves the field set, so
     * this then reads the closed socket's state.
     */
    public boolean isConnected() {
        return (socket!=null && socket.isConnected());
    }

    public void release() {
        super.release();
        // Besides the base release, drops the discovery receiver if it is still registered.
        if (receiverRegistered) activity.unregisterReceiver(deviceFoundReceiver);
        receiverRegistered = false;
    }

    public void close() {
        setStatus(0);
        setListVisible(true);
        // Closes the socket and brings back the device list and a hidden status line, so another
        // device can be picked.
        if (socket != null) try { socket.close(); } catch (IOException e) { e.printStackTrace(); }
    }

    public boolean isAvailable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // False when the device has no Bluetooth adapter or the adapter is switched off.
        return (adapter != null && adapter.isEnabled());
    }

    public View getView() {
        return layout;
    }

    public void onStart() {
        setStatus(0);
        setListVisible(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bonded devices are listed first, in bold through addDevice, and discovered ones arrive
        // later through the receiver. Calling onStart again skips addresses that are already
        // listed.
        for(BluetoothDevice device : adapter.getBondedDevices()) addDevice(device);

        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            activity.registerReceiver(deviceFoundReceiver, filter);
        }
        adapter.startDiscovery();
    }

    public int read(byte[] bytes, int timeout) throws IOException {
        InputStream inputStream = socket.getInputStream();
        // Never blocks: with nothing buffered it returns 0 at once, and the timeout argument is
        // not used.
        return (socket.isConnected() && inputStream.available() != 0) ? inputStream.read(bytes) : 0;
    }

    public int write(byte[] bytes) {
        try {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(bytes);
            return bytes.length;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void addDevice(BluetoothDevice device) {
        // Duplicate addresses are ignored.
        if (devicesByAddress.get(device.getAddress()) != null) return;
        RadioButton button = new RadioButton(activity);
        button.setText(device.getName() + " (" + device.getAddress() + ")");
        if (device.getBondState()==BluetoothDevice.BOND_BONDED) button.setTypeface(null, Typeface.BOLD);
        // The id is the map size before insertion, which equals the button's child index. For
        // example, the third device gets id 2 at index 2, and onCheckedChanged depends on this
        // match.
        button.setId(devicesByAddress.size());
        button.setTag(device.getAddress());
        deviceList.addView(button);
        devicesByAddress.put(device.getAddress(), device);
    }

    public final void setListVisible(boolean visible) {
        // Posted to the list's thread so that it can be called off the UI thread. Showing the list
        // also clears the selection, so the same device can be picked again.
        deviceList.post(() -> {
            deviceList.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) deviceList.check(-1);
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // -1 means the selection was cleared; button ids start at 0
        if (i<0) return;
        // Finds the button by child index, which works only because ids equal child positions.
        RadioButton button = (RadioButton) radioGroup.getChildAt(i);
        // Goes on only when that button is actually checked.
        if (!button.isChecked()) return;

        device = devicesByAddress.get(radioGroup.getChildAt(i).getTag());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Scanning stops once a device is chosen, before the connect starts.
        adapter.cancelDiscovery();

        startConnect();
    }

    public final void setStatus(final int stringId) {
        // Id 0 hides and empties the status line, and any other id shows that string resource.
        statusView.post(() -> {
            if (stringId == 0) {
                statusView.setVisibility(View.GONE);
                statusView.setText("");
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(stringId);
            }
        });
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t), so the compiler sees the method end.
        throw (T) thrown;
    }

}
