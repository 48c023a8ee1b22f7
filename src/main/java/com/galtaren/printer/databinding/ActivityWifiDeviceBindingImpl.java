/*
 * Finds the list and the scan button by id in this layout's root and passes them up.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import com.galtaren.printer.R;

public class ActivityWifiDeviceBindingImpl extends ActivityWifiDeviceBinding {
    public ActivityWifiDeviceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Tracks no observable fields; a missing id leaves a null field, and a wrong view type
        // throws ClassCastException.
        super(bindingComponent, root, 0,
                (ListView) root.findViewById(R.id.paired_devices),
                (Button) root.findViewById(R.id.button_scan));
    }
}
