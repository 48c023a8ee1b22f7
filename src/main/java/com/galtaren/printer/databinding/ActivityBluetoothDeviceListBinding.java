/*
 * Base binding for the Bluetooth device list screen, exposing its ListView and scan button as
 * final fields that the subclass sets once from the inflated layout.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

/** The views of layout activity_bluetooth_device_list that the code reads. */
public abstract class ActivityBluetoothDeviceListBinding extends ViewDataBinding {
    public final ListView pairedDevices;
    public final Button buttonScan;

    /**
     * Values are stored in the order given, so subclasses must pass the list before the button.
     */
    protected ActivityBluetoothDeviceListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ListView pairedDevices,
            Button buttonScan) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pairedDevices = pairedDevices;
        this.buttonScan = buttonScan;
    }
}
