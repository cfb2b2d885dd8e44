// Stand-in for com.hoho.android.usbserial.driver.UsbSerialProber (usb-serial-for-android 2.x; not served here).
// The default prober knows one driver, CDC ACM: every device the UsbManager lists that has a CDC data
// interface with a bulk IN and a bulk OUT endpoint.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (CdcAcmSerialDriver.probe(device)) drivers.add(new CdcAcmSerialDriver(device));
        }
        return drivers;
    }
}
