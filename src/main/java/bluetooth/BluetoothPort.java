package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.example.usbinstance.StreamPrinterPort;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth printer reached over an RFCOMM socket of the serial-port profile.
 */
public class BluetoothPort extends StreamPrinterPort {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothDevice mDevice;

    public BluetoothPort(BluetoothDevice device, Handler mHandler) {
        super(mHandler);
        this.mDevice = device;
    }

    /**
     * Connects synchronously; callers run it on their own thread.
     */
    @Override
    public boolean open() {
        BluetoothSocket socket = null;
        try {
            socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            return opened(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            return failed(socket, e);
        }
    }
}
