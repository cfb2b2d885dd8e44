/*
 * USB serial link that takes the first serial driver the prober finds, asks for permission when
 * needed and then connects. A receiver registered in the constructor follows attach and detach
 * events and the permission reply, which arrives as the app's own "usb" broadcast. A granted reply
 * re-enters onStart, which calls findAndRequestDevice again, and this time it stores the driver
 * and starts a connect. connect waits for that driver and opens its first port, after which read
 * and write go straight to the port with fixed timeouts. release unregisters the receiver.
 */
package com.valrora.app.features.mavlink.features.transport.domain;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valrora.app.R;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import app.mission.LinkManager;
import link.Link;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class UsbTransport extends Link {

    public final UsbManager usbManager;
    public TextView statusView;
    /**
     * Set by findAndRequestDevice only once permission is held, and cleared when that adapter is
     * detached. connect waits for it.
     */
    public UsbSerialDriver driver;
    /**
     * isConnected reports true whenever this is set, and close resets it to null.
     */
    public UsbSerialPort port;
    public UsbTransport (Activity activity) {
        super(activity);
        statusView = new TextView(activity);

        usbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // called in the main thread
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                switch (Objects.requireNonNull(intent.getAction())) {
                    case UsbManager.ACTION_USB_DEVICE_DETACHED:
                        // The unplugged adapter's driver is dropped, so that the next connect
                        // searches again.
                        if (driver != null && driver.getDevice().equals(device)) driver = null;
                        // Breaks the mission link only when no serial driver remains, this link
                        // reports connected and the LinkManager is connected.
                        if (!isEligible() && isConnected() && LinkManager.isConnected())
                            LinkManager.instance.disconnect();
                        break;
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                        // A newly plugged adapter starts the permission and connect flow when any
                        // serial driver is present.
                        if (isEligible()) findAndRequestDevice();
                        break;
                    default:
                        // Any other action is the "usb" permission reply. It counts as granted
                        // only when the extra says so and the manager confirms permission for that
                        // device.
                        boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                                && device != null && UsbTransport.this.usbManager.hasPermission(device);
                        if (permission) {
                            // A grant restarts the flow, which now finds the permission and
                            // connects.
                            if (device != null) onStart();
                        } else {
                            Log.d("QQQ", "permission denied for device " + device);
                        }
                }
            }

        };

        usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // The app's own action, used as the permission reply in findAndRequestDevice.
        filter.addAction("usb");
        // From Android 13 a receiver of the app's own "usb" action says it is not exported.
        if (Build.VERSION.SDK_INT >= 33) activity.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else activity.registerReceiver(usbReceiver, filter);
    }

    @Override
    public boolean isEligible() {
        // True when at least one attached device matches a known serial driver.
        return UsbSerialProber.getDefaultProber().findAllDrivers(usbManager).size() != 0;
    }

    @Override
    public int getTitleRes() {
        return R.string.usb;
    }

    @Override
    public boolean isWireless() {
        return false;
    }

    public void connect() {
        try {
            // Without a driver, the request stores one at once when permission is already held, or
            // only after the user answers the permission dialog.
            if (driver == null) findAndRequestDevice();
            // Waits in 500 ms steps until findAndRequestDevice has set a driver, which it does once
            // the device's permission is held. An interrupt returns, leaving the thread interrupted.
            while (driver == null) try { Thread.sleep(500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusView.setText("Connecting...");
                }
            });

            // Opens the driver's first port at 57600 baud, with 8 data bits, one stop bit and no
            // parity. Errors from opening or configuring leave through sneakyThrow.
            UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
            port = driver.getPorts().get(0);
            port.open(connection);
            port.setParameters(57600, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusView.setText("connected");
                }
            });
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public boolean isConnected() {
        // Only checks that a port was assigned, and close resets it to null.
        return (port!=null);
    }

    public void release() {
        super.release();
        // Unregisters the receiver that the constructor registered, after the base release.
        activity.unregisterReceiver(usbReceiver);
    }

    public void close() {
        statusView.setText("Disconnected");
        try {
            // The port is cleared even when closing fails, so isConnected turns false either way.
            if (port!=null) port.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        port = null;
    }

    public boolean isAvailable() {
        return isEligible();
    }

    public View getView() {
        return statusView;
    }

    public void onStart() {
        // The text stays until connect replaces it. If permission is already held,
        // findAndRequestDevice connects straight away.
        statusView.setText("No permission");
        findAndRequestDevice();
    }

    public int read(byte[] bytes, int timeout) throws IOException {
        // Uses a fixed 100 ms timeout instead of the timeout argument.
        return port.read(bytes, 100);
    }

    public int write(byte[] bytes) {
        try {
            // Uses a fixed 1000 ms timeout and returns what the port reports written. Errors leave
            // through sneakyThrow.
            return port.write(bytes, 1000);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void findAndRequestDevice() {
        Log.v("QQQ", "try");
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (drivers.isEmpty()) return; // No devices connected

        Log.v("QQQ", "not empty");
        UsbSerialDriver first = drivers.get(0); // Use the first available driver.
        // Without permission, it asks the system and returns. The answer comes back to usbReceiver
        // as the "usb" broadcast, limited to this package.
        if (!usbManager.hasPermission(first.getDevice())) {
            Intent permissionIntent = new Intent("usb");
            permissionIntent.setPackage(activity.getPackageName());
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(activity, 0, permissionIntent,
                    Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0); // the reply adds its extras
            usbManager.requestPermission(first.getDevice(), mPermissionIntent);
            return;

        }
        // Reached only with permission held. Storing the driver unblocks a connect that is already
        // waiting, and startConnect is then called.
        driver = first;
        startConnect();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final BroadcastReceiver usbReceiver;

}
