/*
 * Stand-in for the USB printer SDK's controller (com.hoin.usbsdk.UsbController), written from the
 * calls of MainActivity, PrinterStyleDialog and HandlerUtil: permission through UsbManager, then
 * bulk transfers on the device's printer interface. Its handler gets USB_CONNECTED (obj: the
 * device) once a permitted device is open, USB_DENIED otherwise.
 */
package com.hoin.usbsdk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

public class UsbController {
    public static final int USB_CONNECTED = 0x10;
    public static final int USB_DENIED = 0x11;
    private static final String TAG = "UsbController";
    private static final String ACTION_USB_PERMISSION = "com.hoin.usbsdk.USB_PERMISSION";
    private static final int TIMEOUT = 3000;

    private final Context context;
    private final Handler handler;
    private final UsbManager manager;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint bulkOut;
    private UsbRequest bulkIn;

    public UsbController(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public boolean isHasPermission(UsbDevice usbDevice) {
        return manager.hasPermission(usbDevice);
    }

    /** Asks the user; the answer for this device opens it and is reported to the handler. */
    public void getPermission(final UsbDevice usbDevice) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!usbDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    return;
                }
                context.unregisterReceiver(this);
                boolean ready = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                        && open(usbDevice);
                handler.obtainMessage(ready ? USB_CONNECTED : USB_DENIED, usbDevice).sendToTarget();
            }
        }, new IntentFilter(ACTION_USB_PERMISSION));
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        manager.requestPermission(usbDevice, PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    /** Opens the device once: the first interface with a bulk OUT endpoint, and its bulk IN. */
    private synchronized boolean open(UsbDevice usbDevice) {
        if (connection != null && usbDevice.equals(device)) {
            return true;
        }
        close();
        UsbDeviceConnection c = manager.openDevice(usbDevice);
        if (c == null) {
            return false;
        }
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface intf = usbDevice.getInterface(i);
            UsbEndpoint out = null;
            UsbEndpoint in = null;
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint e = intf.getEndpoint(j);
                if (e.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (e.getDirection() == UsbConstants.USB_DIR_OUT) {
                    out = e;
                } else {
                    in = e;
                }
            }
            if (out != null && c.claimInterface(intf, true)) {
                device = usbDevice;
                connection = c;
                usbInterface = intf;
                bulkOut = out;
                if (in != null) {
                    UsbRequest request = new UsbRequest();
                    if (request.initialize(c, in)) {
                        bulkIn = request;
                    }
                }
                return true;
            }
        }
        c.close();
        return false;
    }

    public void sendMsg(String text, String charset, UsbDevice usbDevice) {
        try {
            sendByte(text.getBytes(charset), usbDevice);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "sendMsg", e);
        }
    }

    public synchronized void sendByte(byte[] data, UsbDevice usbDevice) {
        if (open(usbDevice) && connection.bulkTransfer(bulkOut, data, data.length, TIMEOUT) < 0) {
            Log.e(TAG, "bulk transfer failed");
        }
    }

    /** One status byte read through the bulk IN endpoint, or -1 when none comes. */
    public synchronized int revByte(UsbDevice usbDevice) {
        if (!open(usbDevice) || bulkIn == null) {
            return -1;
        }
        ByteBuffer buffer = ByteBuffer.allocate(1);
        if (!bulkIn.queue(buffer)) {
            return -1;
        }
        try {
            connection.requestWait(TIMEOUT);
        } catch (TimeoutException e) {
            bulkIn.cancel();
            return -1;
        }
        return buffer.position() > 0 ? buffer.get(0) & 0xff : -1;
    }

    public synchronized void close() {
        if (connection == null) {
            return;
        }
        if (bulkIn != null) {
            bulkIn.close();
        }
        connection.releaseInterface(usbInterface);
        connection.close();
        connection = null;
        device = null;
        usbInterface = null;
        bulkOut = null;
        bulkIn = null;
    }
}
