/*
 * Stand-in for the Bluetooth printer SDK's service (com.hoin.btsdk.BluetoothService), written from
 * MainActivity's calls: an RFCOMM serial-port socket whose events reach the handler as
 * MainActivity.BtHandler reads them (what 1 with the state in arg1: 0 none, 2 connecting,
 * 3 connected; 5 connection lost; 6 unable to connect).
 */
package com.hoin.btsdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothService {
    private static final String TAG = "BluetoothService";
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private final Handler handler;
    private volatile BluetoothSocket socket;
    private volatile OutputStream out;
    private volatile boolean stopped;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    private void setState(int state) {
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    /** Connects on a background thread, then reads until the link ends. */
    public void connect(final BluetoothDevice device) {
        stopped = false;
        setState(STATE_CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                InputStream in;
                try {
                    s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    socket = s;
                    s.connect();
                    in = s.getInputStream();
                    out = s.getOutputStream();
                } catch (IOException | SecurityException e) {
                    closeQuietly(s);
                    if (!stopped) {
                        handler.sendEmptyMessage(6);
                    }
                    return;
                }
                if (stopped) {
                    return;
                }
                setState(STATE_CONNECTED);
                try {
                    byte[] buffer = new byte[64];
                    while (in.read(buffer) != -1) {
                        // the app reads nothing back over Bluetooth
                    }
                } catch (IOException e) {
                    // the link ended
                }
                if (!stopped) {
                    out = null;
                    closeQuietly(s);
                    handler.sendEmptyMessage(5);
                    setState(STATE_NONE);
                }
            }
        }).start();
    }

    public void sendMessage(String text, String charset) {
        try {
            write(text.getBytes(charset));
        } catch (IOException e) {
            Log.e(TAG, "sendMessage", e);
        }
    }

    public void write(byte[] data) {
        OutputStream o = out;
        if (o == null) {
            return;
        }
        try {
            o.write(data);
            o.flush();
        } catch (IOException e) {
            Log.e(TAG, "write", e);
        }
    }

    public void stop() {
        stopped = true;
        out = null;
        closeQuietly(socket);
        socket = null;
        setState(STATE_NONE);
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
