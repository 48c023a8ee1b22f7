/*
 * Base binding for the USB device list screen, exposing only its ListView as a final field.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;

/** The views of layout activity_usb_device_list that the code reads. */
public abstract class ActivityUsbDeviceListBinding extends ViewDataBinding {
    public final ListView pairedDevices;

    /**
     * Stores the list the subclass found; the Bluetooth and Wi-Fi list bindings use a field of the
     * same name.
     */
    protected ActivityUsbDeviceListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ListView pairedDevices) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pairedDevices = pairedDevices;
    }
}
