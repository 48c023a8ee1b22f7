/*
 * Connects to a Bluetooth printer through PrinterInstance_One, pairing first when the device is
 * not bonded, and closes that connection when the link drops. init must be called to start: it
 * registers the disconnect receiver, replacing any earlier registration, then chooses pairing or
 * connecting by bond state. Pairing calls createBond by reflection and waits on a bond-state
 * receiver, which starts the connect thread once bonded. The connect thread stores
 * openConnection's result in isConnected, which the disconnect receiver checks before closing and
 * sending message 103 to the handler.
 */
package com.galtaren.printer.utils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.example.usbinstance.PrinterInstance_One;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BlueToothUtils {

    private BluetoothDevice mDevice;
    /**
     * Written by the connect thread and read by the disconnect receiver on the main thread.
     */
    private boolean isConnected;
    private static String devicesName = "未知设备";
    private static String devicesAddress;
    /**
     * Static, like the name and address, so a newer instance replaces the printer that older
     * instances use.
     */
    private static PrinterInstance_One myPrinter = null;
    private Handler mHandler;
    private Context context;


    public BlueToothUtils(Context context, BluetoothDevice mDevice, Handler mHandler) {

        this.mDevice = mDevice;
        this.mHandler = mHandler;
        this.context = context;
    }

    //执行蓝牙连接相关初始化操作
    public void init() {
        // Unregistering first keeps a repeated init call on this instance from registering the
        // same receiver twice.
        if (hasRegDisconnectReceiver) {
            context.unregisterReceiver(myReceiver);
            hasRegDisconnectReceiver = false;
        }
        // Watches for the link to drop, so the connection is closed and the handler told.
        bluDisconnectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(myReceiver, bluDisconnectFilter);
        hasRegDisconnectReceiver = true;
        connect2BluToothdevice();
    }

    private void connect2BluToothdevice() {

        devicesName = mDevice.getName();

        // Created before pairing so the bond receiver's null check lets it connect once bonding
        // finishes.
        myPrinter = PrinterInstance_One.getPrinterInstance(mDevice, mHandler);


        // Only an unpaired device goes through pairing; bonding or bonded devices go straight to
        // connecting.
        if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            PairOrConnect(true);
            return;
        }
        PairOrConnect(false);
    }

    /**
     * 蓝牙配对/蓝牙连接
     *
     * @param isPair 是否配对
     */
    private void PairOrConnect(boolean isPair) {
        if (isPair) {
            // Registered before createBond so no bond-state broadcast from this attempt is missed.
            IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(boundDeviceReceiver, intent);
            try {
                // createBond is reached by reflection; if that fails the error is only printed and
                // no connection is attempted.
                Method createBond = BluetoothDevice.class.getMethod("createBond");
                createBond.invoke(mDevice);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            connectThread ct = new connectThread();
            ct.start();
        }
    }

    /**
     * 配对广播：用来监听蓝牙配对状态的变化
     */
    private BroadcastReceiver boundDeviceReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Broadcasts for other devices are ignored and the receiver stays registered for
                // this one.
                if (!mDevice.equals(bluetoothDevice)) {//判断配对成功的蓝牙设备与当前连接的是不是同一个蓝牙

                    return;
                }
                switch (bluetoothDevice.getBondState()) {
                    case BluetoothDevice.BOND_BONDING://正在配对
                        break;
                    case BluetoothDevice.BOND_BONDED://配对完成
                        // Unregistering on the final states, bonded or none, stops further bond
                        // callbacks.
                        context.unregisterReceiver(boundDeviceReceiver);

                        if (myPrinter != null) {
                            connectThread ct = new connectThread();
                            ct.start();
                        }
                        break;
                    // Pairing failed or was cancelled, so nothing connects and the handler
                    // receives no message.
                    case BluetoothDevice.BOND_NONE:
                        context.unregisterReceiver(boundDeviceReceiver);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 异步连接
     */
    private class connectThread extends Thread {
        public void run() {
            super.run();
            if (myPrinter != null) {
                // Runs off the main thread; the returned value becomes isConnected for the
                // disconnect receiver.
                isConnected = myPrinter.openConnection();
            }
        }
    }

    private boolean hasRegDisconnectReceiver = false;
    private IntentFilter bluDisconnectFilter;
    // 断开连接广播
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // Closing happens only when a connection was opened and the dropped device equals this
            // one; disconnects of other devices are ignored.
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                if (device != null) {
                    if (myPrinter != null && isConnected) {
                        if (device.equals(mDevice)) {
                            myPrinter.closeConnection();

                            // Sent to the handler given to the constructor, after the connection
                            // is closed.
                            mHandler.obtainMessage(103).sendToTarget();
                        }
                    }
                }
            }

        }
    };

}
