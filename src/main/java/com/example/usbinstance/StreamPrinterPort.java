package com.example.usbinstance;

import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A port whose printer is reached through the streams of a connected socket (Wi-Fi, Bluetooth).
 * Like SerialPort, it reports 101 connected, 102 failed and 103 closed to its handler.
 */
public abstract class StreamPrinterPort implements BasePrinterPort {
    private Closeable mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private Handler mHandler;
    // 101 = connected, 102 = failed, 103 = none / connecting
    private int mState = 103;

    protected StreamPrinterPort(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Keeps the streams of a socket that open() has connected, and reports 101.
     */
    protected boolean opened(Closeable socket, InputStream in, OutputStream out) {
        mSocket = socket;
        mInputStream = in;
        mOutputStream = out;
        setState(101);
        return true;
    }

    /**
     * Closes the socket that open() could not connect (if it was made), and reports 102.
     */
    protected boolean failed(Closeable socket, IOException e) {
        e.printStackTrace();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        setState(102);
        return false;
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
