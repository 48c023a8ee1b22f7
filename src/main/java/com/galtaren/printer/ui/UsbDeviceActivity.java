package com.galtaren.printer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;

import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.databinding.ActivityUsbDeviceListBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the attached USB devices; the chosen one goes back as the Parcelable extra "device".
 */
public class UsbDeviceActivity extends BaseActivity {

    private ActivityUsbDeviceListBinding binding;
    private ArrayAdapter<String> mDevicesArrayAdapter;
    // Rows are added in this list's order, and the click listener relies on that.
    private List<UsbDevice> devicesList = new ArrayList<>();

    @Override
    public void initView(ViewDataBinding dataBinding) {
        binding = (ActivityUsbDeviceListBinding) dataBinding;
        setTitle(R.string.select_device);
        mDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.activity_device_item);
        binding.pairedDevices.setAdapter(mDevicesArrayAdapter);
        binding.pairedDevices.setOnItemClickListener(mDeviceClickListener);

        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            devicesList.add(device);
            mDevicesArrayAdapter.add(device.getDeviceName());
        }
        mDevicesArrayAdapter.notifyDataSetChanged();
    }

    private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("device", devicesList.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    public void listener() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_usb_device_list;
    }
}
