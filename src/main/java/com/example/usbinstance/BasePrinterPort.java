package com.example.usbinstance;

/**
 * A connection to the printer: serial, Wi-Fi, Bluetooth or USB.
 */
public interface BasePrinterPort {
    boolean open();

    void close();

    int write(byte[] data);

    int read(byte[] data);
}
