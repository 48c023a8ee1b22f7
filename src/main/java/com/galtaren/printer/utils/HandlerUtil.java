package com.galtaren.printer.utils;

import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hoin.usbsdk.UsbController;

import org.greenrobot.eventbus.EventBus;

/**
 * Handler of UsbController's messages. Once the device is ready, a Class event tells
 * PrinterStyleDialog, which then posts the chosen UsbDevice.
 */
public class HandlerUtil {

    public static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UsbController.USB_CONNECTED) {
                EventBus.getDefault().post(UsbDevice.class);
            }
        }
    };
}
