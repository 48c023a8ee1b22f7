/*
 * Stand-in for the Wi-Fi printer SDK's connection (com.hoin.wfsdk.WifiCommunication), written from
 * MainActivity's calls: a TCP socket whose events reach the handler as MainActivity.mHandler reads
 * them (0 connected, 1 connection ended, 2 connect failed, 5 status byte in obj).
 */
package com.hoin.wfsdk;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WifiCommunication {
    private static final String TAG = "WifiCommunication";
    private static final int CONNECT_TIMEOUT = 5000;

    private final Handler handler;
    private Socket socket;
    private volatile boolean closing;

    public WifiCommunication(Handler handler) {
        this.handler = handler;
    }

    /** Connects on a background thread. */
    public void initSocket(final String ip, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(ip, port);
            }
        }).start();
    }

    private void connect(String ip, int port) {
        Socket s = new Socket();
        InputStream in;
        try {
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            in = s.getInputStream();
        } catch (IOException | IllegalArgumentException e) {
            closeQuietly(s);
            handler.sendEmptyMessage(2);
            return;
        }
        synchronized (this) {
            if (closing) {
                closeQuietly(s);
                return;
            }
            socket = s;
        }
        handler.sendEmptyMessage(0);
        try {
            int b;
            while ((b = in.read()) != -1) {
                handler.obtainMessage(5, b).sendToTarget();
            }
        } catch (IOException e) {
            // The link ended; reported below unless close() asked for it.
        }
        closeQuietly(s);
        if (!closing) {
            handler.sendEmptyMessage(1);
        }
    }

    public void sendMsg(String text, String charset) {
        try {
            write(text.getBytes(charset));
        } catch (IOException e) {
            Log.e(TAG, "sendMsg", e);
        }
    }

    public void sndByte(byte[] data) {
        try {
            write(data);
        } catch (IOException e) {
            Log.e(TAG, "sndByte", e);
        }
    }

    private void write(byte[] data) throws IOException {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s != null) {
            s.getOutputStream().write(data);
            s.getOutputStream().flush();
        }
    }

    public synchronized void close() {
        closing = true;
        if (socket != null) {
            closeQuietly(socket);
            socket = null;
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
