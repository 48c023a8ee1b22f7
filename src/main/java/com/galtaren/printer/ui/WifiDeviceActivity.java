/*
 * Lets the user pick a Wi-Fi network from the latest scan results and returns it as a ScanResult
 * to the calling activity. initView switches Wi-Fi on if needed, binds an adapter of names to the
 * list and fills it at once when MyUtils reports the location permission; otherwise it requests
 * permissions on Android M and up. The scan button repeats that check. Permission answers and
 * returns from the settings screen share GPS_CODE and either retry the listing or send the user to
 * settings again. Tapping a row takes the ScanResult at the same position in lists.
 */
package com.galtaren.printer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.ViewDataBinding;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;

import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.databinding.ActivityWifiDeviceBinding;
import com.galtaren.printer.utils.MyUtils;

import java.util.List;

public class WifiDeviceActivity extends BaseActivity {
    /**
     * One request code serves both the permission request and the settings screen opened by
     * MyUtils.toSetting, so both answers are matched by this value.
     */
    private final static int GPS_CODE = 10;
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
    /**
     * Row i of the adapter shows entry i of this list; the click listener depends on that order.
     */
    private List<ScanResult> lists; // 存放搜索到的Wi-Fi信息
    private ActivityWifiDeviceBinding binding;
    private WifiManager wifiManager;


    @Override
    public void initView(ViewDataBinding dataBinding) {
        binding = (ActivityWifiDeviceBinding) dataBinding;
        setTitle(R.string.select_device);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // Scan results come from the WifiManager, so Wi-Fi is asked to turn on if it is off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.activity_device_item);
        binding.pairedDevices.setAdapter(mPairedDevicesArrayAdapter);
        binding.pairedDevices.setOnItemClickListener(mDeviceClickListener);

        if (MyUtils.isGPSPermission(this)) {
            getWIFIList();
        } else {
            // requestPermissions exists only from Android M, so older versions skip the request
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(MyUtils.permissions, GPS_CODE);
            }
        }
    }


    /**
     * 搜索WIFI
     */
    private void getWIFIList() {
        mPairedDevicesArrayAdapter.clear(); //清除当前列表
        // Reads the results of the last system scan; no new scan is started here.
        lists = wifiManager.getScanResults(); // 获取搜索到的的Wi-Fi信息
        if (lists != null && lists.size() > 0) { //遍历Wi-Fi信息
            for (ScanResult scanResult : lists) {
                // Hidden networks report an empty SSID, so such a row shows the BSSID instead.
                mPairedDevicesArrayAdapter.add(TextUtils.isEmpty
                        (scanResult.SSID) ? scanResult.BSSID : scanResult.SSID);
                mPairedDevicesArrayAdapter.notifyDataSetChanged();
            }
        }

    }

    // The on-click listener for the Wi-Fi list
    private OnItemClickListener mDeviceClickListener = new
    OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Set result and finish this Activity
            returnToPreviousActivity(lists.get(position));

        }
    };

    /**
     * 创建Wi-Fi信息返回上一个Activity
     *
     * @param scanResult - 需要传入上一个Activity的Wi-Fi信息
     */
    private void returnToPreviousActivity(ScanResult scanResult) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // ScanResult is Parcelable, so it travels in the Bundle and the caller reads it back under
        // the key wifiInfo.
        bundle.putParcelable("wifiInfo", scanResult);
        intent.putExtras(bundle);

        // Set result and finish this Activity
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void listener() {
        binding.buttonScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_scan: //搜索Wi-Fi信息

                if (MyUtils.isGPSPermission(this)) {
                    getWIFIList();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(MyUtils.permissions, GPS_CODE);
                    }
                }

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the GPS_CODE launch is handled, after which the permission
        // check runs again.
        if (requestCode == GPS_CODE && resultCode == RESULT_OK) {

            if (MyUtils.isGPSPermission(WifiDeviceActivity.this)) {
                getWIFIList();
            } else {

                // Still not allowed: the user is told to turn on GPS and settings are opened again
                // with the same code, so this check repeats on return.
                mToast("请打开GPS开关");
                MyUtils.toSetting(this,GPS_CODE);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Other requests, and an interrupted one (no results), are not this screen's answer.
        if (requestCode != GPS_CODE || grantResults.length == 0) {
            return;
        }
        // Both the first and the second requested permission must be granted before the list is
        // filled.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            getWIFIList();
        } else {
            mToast("请打开GPS开关");
            MyUtils.toSetting(this,GPS_CODE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_device;
    }
}
