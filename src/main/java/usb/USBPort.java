/*
 * Opens a USB printer by taking the first interface that has a bulk OUT endpoint, opening the
 * device and claiming that interface, then moves bytes with blocking bulk transfers. Each change
 * of state is posted to the handler given at construction as a message whose what is the state
 * code. write and read do nothing until open has succeeded. close releases the interface and
 * clears the endpoints, so a later open scans the device again.
 */
package usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.example.usbinstance.BasePrinterPort;

/**
 * USB printer reached through bulk transfers on its first interface with a bulk OUT endpoint.
 */
public class USBPort implements BasePrinterPort {
    /**
     * Milliseconds each bulk transfer may block before it fails.
     */
    private static final int TIMEOUT = 3000;
    private UsbManager mUsbManager;
    private UsbDevice mDevice;
    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mEndpointOut;
    /**
     * Stays null when the chosen interface has no bulk IN endpoint; read then returns -1.
     */
    private UsbEndpoint mEndpointIn;

    /**
     * May be null, in which case the state is only stored.
     */
    private Handler mHandler;
    // 101 = connected, 102 = failed, 103 = none / connecting
    private int mState = 103;

    public USBPort(Context context, UsbDevice device, Handler mHandler) {
        this.mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.mDevice = device;
        this.mHandler = mHandler;
    }

    /**
     * Needs the USB permission for the device; without it openDevice gives null and this fails.
     */
    @Override
    public boolean open() {
        // Stops at the first interface that yields an OUT endpoint. With a null device the loop
        // never runs and open ends in state 102.
        for (int i = 0; mDevice != null && i < mDevice.getInterfaceCount() && mEndpointOut == null; i++) {
            UsbInterface intf = mDevice.getInterface(i);
            UsbEndpoint out = null;
            UsbEndpoint in = null;
            // When an interface has several bulk endpoints in one direction, the last one found is
            // kept.
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    out = ep;
                } else {
                    in = ep;
                }
            }
            // An interface with only a bulk IN endpoint is passed over.
            if (out != null) {
                mInterface = intf;
                mEndpointOut = out;
                mEndpointIn = in;
            }
        }
        // Without an endpoint no device is opened, mConnection stays null, and the failure branch
        // below runs.
        if (mEndpointOut != null && mUsbManager != null) {
            mConnection = mUsbManager.openDevice(mDevice);
        }
        // With force set to true, claimInterface detaches a kernel driver that holds the
        // interface.
        if (mConnection == null || !mConnection.claimInterface(mInterface, true)) {
            // If the claim fails, the opened connection is closed so the device is not left open.
            if (mConnection != null) {
                mConnection.close();
                mConnection = null;
            }
            mEndpointOut = null;
            mEndpointIn = null;
            setState(102);
            return false;
        }
        setState(101);
        return true;
    }

    @Override
    public void close() {
        if (mConnection != null) {
            mConnection.releaseInterface(mInterface);
            mConnection.close();
        }
        mConnection = null;
        mEndpointOut = null;
        mEndpointIn = null;

        // Once an open has failed, state 102 is kept, so a close after that failure does not post
        // 103 over it.
        if (mState != 102) {
            setState(103);
        }
    }

    /**
     * Returns data.length on success, -1 when the transfer fails and -3 when the port is not open.
     */
    @Override
    public int write(byte[] data) {
        // -3 tells a port that was never opened apart from a transfer that failed.
        if (mConnection == null || mEndpointOut == null) {
            return -3;
        }
        // Any non-negative result counts as success, and the full length is returned.
        if (mConnection.bulkTransfer(mEndpointOut, data, data.length, TIMEOUT) < 0) {
            return -1;
        }
        return data.length;
    }

    /**
     * Returns the bytes read, or -1 when not open or when the transfer fails.
     */
    @Override
    public int read(byte[] data) {
        if (data == null)
            throw new NullPointerException("buffer is null!");

        if (mConnection == null || mEndpointIn == null) {
            return -1;
        }
        // Blocks up to TIMEOUT and can return 0 when nothing arrived.
        int rc = mConnection.bulkTransfer(mEndpointIn, data, data.length, TIMEOUT);
        return rc < 0 ? -1 : rc;
    }

    /**
     * For example, a successful open sends a message with what 101.
     */
    private synchronized void setState(int state) {
        mState = state;
        if (mHandler != null) {
            mHandler.obtainMessage(mState).sendToTarget();
        }
    }
}
