/*
 * Lets the user pick a printer link over WiFi, Bluetooth or USB, then reports the choice on
 * EventBus and closes. Each option opens a picker activity for a result. onActivityResult first
 * closes any existing MainActivity connections, then posts the chosen BluetoothDevice, UsbDevice
 * or ScanResult. WiFi first needs location permission, then checks that the phone is really joined
 * to the chosen network, offering the system WiFi settings once. USB goes through
 * MainActivity.usbCtrl's permission check before being reported. The connection state and the
 * chosen devices live in static fields, so they outlive a single dialog instance.
 */
package com.galtaren.printer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.ViewDataBinding;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.example.usbinstance.PrinterInstance_One;
import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.databinding.ActivityPrinterStyleDialogBinding;
import com.galtaren.printer.utils.MyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrinterStyleDialog extends BaseActivity {

    private ActivityPrinterStyleDialogBinding binding;
    // 定义几个实例对象
    public static boolean isConnected = false;// 判断当前连接状态是否连接
    private static boolean hasRegDisconnectReceiver = false;// 判断当前广播是否注册
    /**
     * Set from the USB picker result and compared against the device in the permission broadcast.
     */
    private static UsbDevice mUSBDevice = null;
    private static String devicesAddress = null;
    private static BluetoothDevice mDevice = null;
    private static String devicesName = "未知设备";
    private BluetoothAdapter mBtAdapter;
    /**
     * mUsbReceiver acts only on broadcasts with this action.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";
    private IntentFilter bluDisconnectFilter;
    private static PrinterInstance_One myPrinter = null; // 打印对象实例
    /**
     * Request codes that pick the onActivityResult branch; GPS_CODE also serves as the permission
     * request code.
     */
    private static final int CONNECT_DEVICE_USB = 1;
    private static final int SUCCESS=0;
    private static final int CONNECT_DEVICE_BTH=2;
    private static final int CONNECT_WIFI_CODE = 3;
    private static final int SYSTEM_WIFI_SETTING_CODE = 4;
    private static final int GPS_CODE = 10;
    private static ScanResult scanResult;
    /**
     * Counts connectWifi calls since toSettingWifi last reset it. For example, when the chosen
     * network is not joined, the count becomes 1 and settings open; on return it becomes 2 and
     * only the toast appears.
     */
    private int connectNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onMessageEvent receive posts; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_style_dialog;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void initView(ViewDataBinding binding) {
        this.binding = (ActivityPrinterStyleDialogBinding) binding;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // For example, a screen width of 1080 gives 69*1080/100 = 745 in integer math.
        params.width = 69*MyUtils.getWidth(this)/100;
        this.binding.llDialog.setLayoutParams(params);

        // Each label has the channel name inserted into the "nearby" string; setTextColor then
        // colours the part after the first '-'.
        this.binding.tvWifi.setText(setTextColor(getString(R.string.nearby, "WIFI")));
        this.binding.tvBluetooth.setText(setTextColor(getString(R.string.nearby,getResources().getString(R.string.bluetooth))));
        this.binding.tvUsb.setText(setTextColor(getString(R.string.nearby, "USB")));
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

    }

    @Override
    public void listener() {
        binding.ivClose.setOnClickListener(this);
        binding.tvWifi.setOnClickListener(this);
        binding.tvBluetooth.setOnClickListener(this);
        binding.tvUsb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_wifi:
                // If the permission is held, go straight to the WiFi picker. On M and above,
                // permissions are requested and the answer comes to onRequestPermissionsResult.
                // Below M the tap does nothing more.
                if(MyUtils.isGPSPermission(this)){
                    toSettingWifi();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(MyUtils.permissions, GPS_CODE);
                }
                break;
            case R.id.tv_bluetooth:
                // Without a Bluetooth adapter the tap does nothing.
                if (mBtAdapter != null){
                    if (!mBtAdapter.isEnabled()) {
                        // The enable request and the device picker start together; the picker does
                        // not wait for Bluetooth to come on.
                        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                        Intent serverIntent = new Intent(this, BlueDeviceActivity.class);
                        startActivityForResult(serverIntent, CONNECT_DEVICE_BTH);
                    } else {
                        Intent serverIntent = new Intent(this, BlueDeviceActivity.class);
                        startActivityForResult(serverIntent, CONNECT_DEVICE_BTH);
                    }
                }
                break;
            case R.id.tv_usb:
                Intent usbIntent = new Intent(this, UsbDeviceActivity.class);
                startActivityForResult(usbIntent, CONNECT_DEVICE_USB);
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * Colours from just after the first '-' to the end. With no '-', indexOf gives -1, so the span
     * starts at 0 and the whole string is coloured.
     */
    private SpannableString setTextColor(String str){
        SpannableString sp = new SpannableString(str);
        int start = str.indexOf("-");
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)),start+1,str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null device only toasts and keeps the dialog open. Otherwise old links are closed
        // before the BluetoothDevice is posted.
        if(requestCode == CONNECT_DEVICE_BTH && resultCode == Activity.RESULT_OK){
            mDevice = data.getParcelableExtra(BlueDeviceActivity.EXTRA_DEVICE);
            if(mDevice == null){
                mToast(getString(R.string.connect_fail));
                return;
            }
            close();
            EventBus.getDefault().post(mDevice);
            finish();
        } else if(requestCode == CONNECT_DEVICE_USB && resultCode == Activity.RESULT_OK){
            mUSBDevice = data.getParcelableExtra("device");
            if (mUSBDevice==null){
                return;
            }
            // If permission is missing, usbCtrl is asked for it and the dialog stays open. If it
            // is already granted, the device is reported at once.
            close();
            //判断权限后返回
            if (!MainActivity.usbCtrl.isHasPermission(mUSBDevice)) {
                MainActivity.usbCtrl.getPermission(mUSBDevice);
            } else {
                // The argument only satisfies the parameter type; onMessageEvent ignores it.
                onMessageEvent(UsbDevice.class);
            }
        } else if (requestCode==CONNECT_WIFI_CODE&&resultCode==Activity.RESULT_OK){
            // Kept in the static field so connectWifi, including a later retry, can compare its
            // BSSID.
            scanResult = data.getParcelableExtra("wifiInfo");
            if (scanResult==null ){
                return;
            }
            close();
            connectWifi();
        } else if (requestCode==GPS_CODE&&resultCode==Activity.RESULT_OK){
            if(MyUtils.isGPSPermission(this)){
                toSettingWifi();
            }else {
                MyUtils.toSetting(this, GPS_CODE);
            }
        } else if (requestCode==SYSTEM_WIFI_SETTING_CODE){
            connectWifi();
        }
    }

    /**
     * Tears down whichever of the three MainActivity channels exist, so that only the newly chosen
     * link is used afterwards.
     */
    private void close(){
        if (MainActivity.WifiCom!=null) {
            MainActivity.WifiCom.close();
        }
        if (MainActivity.usbCtrl!=null) {
            MainActivity.usbCtrl.close();
        }
        if (MainActivity.bluetooth!=null) {
            MainActivity.bluetooth.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request brings no results.
        if (requestCode != GPS_CODE || grantResults.length == 0) {
            return;
        }
        // Both of the first two permissions must be granted. Otherwise the user is sent to
        // settings, and the result returns through onActivityResult under GPS_CODE.
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
            toSettingWifi();
        }else {
            MyUtils.toSetting(this, GPS_CODE);
        }

    }


    // usb连接回调,判断权限
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // The receiver unregisters itself on the first permission broadcast, so it
                    // handles only one answer.
                    unregisterReceiver(mUsbReceiver);
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        mToast("没有权限");
                    } else if (!mUSBDevice.equals(usbDevice)) {
                        mToast("设备不对 device— " + usbDevice.toString() + " mUSBDevice" + mUSBDevice.toString());
                    }
                    // A connection is opened only when permission was granted and the broadcast
                    // device equals mUSBDevice; any other case sends code 102 to mHandler.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                            && mUSBDevice.equals(usbDevice)) {
                        mToast("申请权限后开始连接");
                        myPrinter.openConnection();
                    } else {
                        mToast("设备不对 device— " + usbDevice.toString() + " mUSBDevice" + mUSBDevice.toString());
                        mHandler.obtainMessage(102).sendToTarget();
                        mToast("没有权限");
                    }
                }
            }
        }
    };
    // 连接状态消息处理
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case SUCCESS:
                case 101:
                    isConnected = true;
                    EventBus.getDefault().post(mUSBDevice);
                    finish();
                    mToast("连接成功");
                    break;
                case 102:
                    isConnected = false;
                    mToast("连接失败");
                    break;
                case 103:
                    isConnected = false;
                    mToast("连接关闭");
                    break;
                case 104:
                    isConnected = false;
                    mToast("没有连接");
                    break;
            }
        }
    };

    private void connectWifi(){
        // Compares the BSSID the phone is currently joined to with the chosen ScanResult. A match
        // posts the ScanResult and closes; otherwise the user is offered the system WiFi settings.
        connectNum ++;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);//获取wifi服务
        String bssid = wifiManager.getConnectionInfo().getBSSID();
        // getBSSID may give null when no network is joined, which falls into the else branch.
        if (bssid != null && bssid.equals(scanResult.BSSID)) {
            EventBus.getDefault().post(scanResult);
            finish();
        } else {
            mToast("No connect this WIFI");
            toSystemWifi();
        }
    }

    private void toSystemWifi(){
        if (connectNum<=1) {
            Intent intent = new Intent();
            // Opens the WiFi screen of the system settings app by explicit component; its return
            // arrives as SYSTEM_WIFI_SETTING_CODE.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
            startActivityForResult(intent, SYSTEM_WIFI_SETTING_CODE);
        }
    }

    private void toSettingWifi() {
        // Each new network pick gets one more trip to the system settings.
        connectNum =0;
        Intent serverIntent = new Intent(this, WifiDeviceActivity.class);
        startActivityForResult(serverIntent, CONNECT_WIFI_CODE);
    }

    /**
     * Returns the text under "name" with RESULT_OK and closes.
     */
    private void setName(String text){
        Intent intent = new Intent();
        intent.putExtra("name",text);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * Runs on the main thread, both when called directly and when any Class object is posted on
     * the bus. It marks the link connected, posts mUSBDevice and closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Class message) {
        isConnected = true;
        EventBus.getDefault().post(mUSBDevice);
        mToast("连接成功");
        finish();
    }
}
