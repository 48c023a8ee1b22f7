package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.example.usbinstance.BasePrinterPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth printer reached over an RFCOMM socket of the serial-port profile.
 */
public class BluetoothPort implements BasePrinterPort {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private Handler mHandler;
    // 101 = connected, 102 = failed, 103 = none / connecting
    private int mState = 103;

    public BluetoothPort(BluetoothDevice device, Handler mHandler) {
        this.mDevice = device;
        this.mHandler = mHandler;
    }

    /**
     * Connects synchronously; callers run it on their own thread.
     */
    @Override
    public boolean open() {
        try {
            mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            mSocket = null;
            setState(102);
            return false;
        }
        setState(101);
        return true;
    }

    @Override
    public void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mSocket = null;
        mInputStream = null;
        mOutputStream = null;

        // A failure state is kept so the Handler is not told the port merely closed.
        if (mState != 102) {
            setState(103);
        }
    }

    /**
     * Returns data.length on success, -1 on an I/O error, -2 on any other exception and -3 when
     * the port is not open.
     */
    @Override
    public int write(byte[] data) {
        if (mOutputStream != null) {
            try {
                mOutputStream.write(data);
                mOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            } catch (Exception e) {
                e.printStackTrace();
                return -2;
            }
            return data.length;
        } else {
            return -3;
        }
    }

    /**
     * Reads what the printer has sent: the bytes read (0 when nothing waits), or -1 when not open,
     * at the end of the stream or on error.
     */
    @Override
    public int read(byte[] data) {
        if (data == null)
            throw new NullPointerException("buffer is null!");

        try {
            if (mInputStream != null) {
                if (mInputStream.available() <= 0) {
                    return 0;
                }
                return mInputStream.read(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The Handler message's what field carries the state code: 101, 102 or 103.
     */
    private synchronized void setState(int state) {
        mState = state;
        if (mHandler != null) {
            mHandler.obtainMessage(mState).sendToTarget();
        }
    }
}
