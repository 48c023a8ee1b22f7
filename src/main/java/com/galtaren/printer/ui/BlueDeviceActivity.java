/*
 * Lets the user pick a Bluetooth device and returns it to the calling activity as a Parcelable
 * result. initView fills the list with bonded devices and registers one receiver for found-device,
 * discovery-finished and adapter-state broadcasts. The scan button starts discovery once MyUtils
 * reports the GPS permission; otherwise it requests permissions and resumes from the permission or
 * settings callback. devicesList and the ArrayAdapter are filled in step, so a list row maps to
 * the device at the same index.
 */
package com.galtaren.printer.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.databinding.ActivityBluetoothDeviceListBinding;
import com.galtaren.printer.utils.MyUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BlueDeviceActivity extends BaseActivity{

    private ActivityBluetoothDeviceListBinding binding;

    /**
     * EXTRA_DEVICE is the bundle key under which the chosen device is put in the result.
     */
    public static String EXTRA_DEVICE = "device";
    public static String EXTRA_DEVICE_NAME = "device_name";
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_RE_PAIR = "re_pair";
    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
    /**
     * Kept parallel to mPairedDevicesArrayAdapter: entry i is the device shown in row i, which the
     * click listener relies on.
     */
    List<BluetoothDevice> devicesList = new ArrayList<>();
    /**
     * One request code serves both the permission request and the settings screen, so both
     * callbacks test for it.
     */
    private static final int GPS_CODE = 10;

    @Override
    public void initView(ViewDataBinding viewDataBinding) {
        binding = (ActivityBluetoothDeviceListBinding) viewDataBinding;

        setTitle(R.string.select_device);

        // getDefaultAdapter returns null on hardware without Bluetooth. The early return then
        // leaves the list empty and the receiver unregistered, which onDestroy checks for.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        /**
         * 如果蓝牙适配器为空, 表示设备不支持蓝牙功能, 则直接报错
         */
        if (mBtAdapter == null) {
            mToast("设备上没有发现有蓝牙设备");
            return;
        }
        /**
         * 如果设备蓝牙没有开启, 则开启设备蓝牙
         */
        if (!mBtAdapter.isEnabled()) {
            // enable() turns the radio on asynchronously, so getBondedDevices below may still
            // return nothing. The ACTION_STATE_CHANGED branch of mReceiver adds the bonded devices
            // once the state reaches STATE_ON.
            mBtAdapter.enable();
        }
        /**
         * 为设备列表添加设备项
         */
        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.activity_device_item);
        /**
         * 把事先定义好的显示设备布局适配器，添加到列表
         */
        binding.pairedDevices.setAdapter(mPairedDevicesArrayAdapter);

        /**
         * 获取设备上已与配对设备列表
         */
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // Each row shows the device name, or its address when the name is null or empty.
        if (pairedDevices.size() > 0) {
            // Clearing keeps devicesList aligned with the freshly created, empty adapter.
            devicesList.clear();
            for (BluetoothDevice device : pairedDevices) {
                devicesList.add(device);
                mPairedDevicesArrayAdapter.add(TextUtils.isEmpty(device.getName()) ? device.getAddress()
                        : device.getName());
                mPairedDevicesArrayAdapter.notifyDataSetChanged();
            }
        }

        // 注册广播接收者
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered under three filters; the single unregisterReceiver call
        // in onDestroy removes all three.
        registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

        // 为设备列表注册点击监听
        binding.pairedDevices.setOnItemClickListener(mDeviceClickListener);
    }

    @Override
    public void listener() {
        binding.buttonScan.setOnClickListener(this);
    }

    /**
     * requestPermissions needs API 23, hence the annotation on the whole handler.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_scan:
                // With the permission in place, scanning starts at once; otherwise
                // onRequestPermissionsResult starts it after the user answers.
                if (MyUtils.isGPSPermission(this)) {
                    doDiscovery();
                } else {
                    requestPermissions(MyUtils.permissions, GPS_CODE);
                }
                break;
        }
    }

    /**
     * 监听蓝牙设备列表点击事件回调实现
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {

            mBtAdapter.cancelDiscovery();

            // position indexes devicesList, which matches the adapter rows because both are
            // appended together.
            returnToPreviousActivity(devicesList.get(position));
        }
    };

    @Override
    protected void onStop() {
        // The null check covers the case where initView found no adapter.
        if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        super.onStop();
    }

    /**
     * The scan button stays disabled until the ACTION_DISCOVERY_FINISHED branch re-enables it and
     * resets the title.
     */
    private void doDiscovery() {
        setSupportProgressBarIndeterminateVisibility(true);
        setTitle("扫描中...");
        binding.buttonScan.setEnabled(false);
        // A running scan is cancelled first so that startDiscovery begins a new one.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        // 已配对和已扫描到的设备留在列表中
        mBtAdapter.startDiscovery();
    }

    private void returnToPreviousActivity(BluetoothDevice device) {

        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }

        Intent localIntent = new Intent();
        Bundle receiveBundle = new Bundle();

        // BluetoothDevice is Parcelable, so the caller can read it back with
        // getParcelableExtra(EXTRA_DEVICE).
        receiveBundle.putParcelable(BlueDeviceActivity.EXTRA_DEVICE, device);
        localIntent.putExtras(receiveBundle);

        // The device only reaches the caller if this activity was started for a result.
        setResult(Activity.RESULT_OK, localIntent);
        finish();
    }

    /**
     * 添加配对
     * @param device
     */
    protected void connectDevice(BluetoothDevice device) {
        try {
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                device.createBond();
            } else {
                removeBond(BluetoothDevice.class, device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取消配对
    public static boolean removeBond(Class btClass, BluetoothDevice btDevice)
            throws Exception {
        // Looks up a public no-argument removeBond on the given class by reflection and invokes it
        // on btDevice. Lookup or invocation errors propagate through the throws clause.
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * 处理广播事件
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {

                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // contains uses BluetoothDevice.equals, which compares addresses, so a device
                // already listed from the bonded set or an earlier scan is not added again.
                if (!devicesList.contains(device)) {
                    devicesList.add(device);
                    mPairedDevicesArrayAdapter.add(TextUtils.isEmpty(device.getName()) ? device.getAddress()
                            : device.getName());
                    mPairedDevicesArrayAdapter.notifyDataSetChanged();
                }

            } else if (action
                    .equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // 扫描完成后, 恢复扫描按钮并修改标题
                mBtAdapter.cancelDiscovery();

                setProgressBarIndeterminateVisibility(false);

                // The button was disabled in doDiscovery and is re-enabled here.
                binding.buttonScan.setEnabled(true);
                setTitle("搜索蓝牙设备");
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                // 蓝牙开启后才能读到已配对设备, 同扫描到的设备一样加入列表
                for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
                    // Each bonded device is passed back into this same onReceive as a synthetic
                    // ACTION_FOUND intent, so the contains check skips devices already listed.
                    onReceive(context, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GPS_CODE:
                // 从地理位置设置回来
                if (resultCode == RESULT_OK) {
                    //判断是否打开
                    if (MyUtils.isGPSPermission(this)) {
                        // After returning from settings with RESULT_OK, the permission is checked
                        // again. If granted, the scan starts; if not, a toast is shown and
                        // settings open again.
                        doDiscovery();
                    } else {
                        mToast("请打开GPS开关");
                        MyUtils.toSetting(this, GPS_CODE);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果为空
        if (requestCode != GPS_CODE || grantResults.length == 0) {
            return;
        }
        // Needs at least two results, both granted. A one-element grantResults goes to the else
        // branch even if that one permission was granted.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            doDiscovery();
        } else {
            mToast("请打开GPS开关");
            MyUtils.toSetting(this, GPS_CODE);
        }
    }

    /**
     * 销毁广播接收者
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有蓝牙适配器时接收者未注册
        if (mBtAdapter != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_device_list;
    }
}
