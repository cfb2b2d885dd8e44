// Stand-in for com.hoho.android.usbserial.driver.CdcAcmSerialDriver (usb-serial-for-android 2.x; not served here).
// One port on the device's CDC data interface: SET_LINE_CODING for the parameters, bulk OUT for writes,
// a UsbRequest on bulk IN for reads.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public class CdcAcmSerialDriver implements UsbSerialDriver {

    private final UsbDevice device;
    private final List<UsbSerialPort> ports;

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        this.ports = Collections.singletonList(new Port());
    }

    static UsbInterface dataInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA
                    && endpoint(intf, UsbConstants.USB_DIR_IN) != null && endpoint(intf, UsbConstants.USB_DIR_OUT) != null) {
                return intf;
            }
        }
        return null;
    }

    static UsbEndpoint endpoint(UsbInterface intf, int direction) {
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == direction) return ep;
        }
        return null;
    }

    static boolean probe(UsbDevice device) {
        return dataInterface(device) != null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return ports;
    }

    public class Port implements UsbSerialPort {
        public UsbDeviceConnection connection;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;
        private UsbRequest readRequest;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) throw new IOException("Already open");
            if (connection == null) throw new IOException("No connection (permission missing?)");
            dataInterface = dataInterface(device);
            if (!connection.claimInterface(dataInterface, true)) throw new IOException("Could not claim data interface");
            readEndpoint = endpoint(dataInterface, UsbConstants.USB_DIR_IN);
            writeEndpoint = endpoint(dataInterface, UsbConstants.USB_DIR_OUT);
            readRequest = new UsbRequest();
            readRequest.initialize(connection, readEndpoint);
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            if (connection == null) throw new IOException("Already closed");
            readRequest.close();
            connection.releaseInterface(dataInterface);
            connection.close();
            connection = null;
        }

        /** Waits for the next byte (as the library's timeout-0 read); a closed port or broken request reads as -1. */
        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            if (connection == null) throw new IOException("Connection closed");
            // Reads only one byte per call, into dest[0], and never uses timeoutMillis; the
            // library's read fills up to dest.length bytes and returns once the timeout passes.
            ByteBuffer buffer = ByteBuffer.allocate(1);
            if (!readRequest.queue(buffer, 1)) return -1;
            connection.requestWait();
            if (buffer.position() == 0) return 0;
            dest[0] = buffer.get(0);
            return 1;
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException {
            if (connection == null) throw new IOException("Connection closed");
            int n = connection.bulkTransfer(writeEndpoint, src, src.length, timeoutMillis);
            if (n < 0) throw new IOException("Error writing " + src.length + " bytes");
            return n;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // Any stop-bits value other than STOPBITS_1 is sent unchanged and unchecked; the
            // library maps its constants to the CDC codes and throws IllegalArgumentException for
            // unknown ones.
            byte stop = (byte) (stopBits == STOPBITS_1 ? 0 : stopBits);
            byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    stop, (byte) parity, (byte) dataBits};
            // SET_LINE_CODING (0x20), class request to the interface.
            if (connection.controlTransfer(0x21, 0x20, 0, 0, lineCoding, lineCoding.length, 5000) < 0) {
                throw new IOException("SET_LINE_CODING failed");
            }
        }
    }
}
