package wifi;

import android.os.Handler;

import com.example.usbinstance.BasePrinterPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Wi-Fi printer reached over a TCP socket.
 */
public class WiFiPort implements BasePrinterPort {
    private String ip;
    private int port;
    private Socket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private Handler mHandler;
    // 101 = connected, 102 = failed, 103 = none / connecting
    private int mState = 103;

    public WiFiPort(String ip, int port, Handler mHandler) {
        this.ip = ip;
        this.port = port;
        this.mHandler = mHandler;
    }

    @Override
    public boolean open() {
        try {
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(ip, port), 5000);
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mSocket.close();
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
