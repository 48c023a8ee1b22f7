/*
 * Base binding for the printer style dialog layout: a LinearLayout, three text views named for
 * Wi-Fi, Bluetooth and USB, and a close image, each stored in a final field at construction.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of layout activity_printer_style_dialog that the code reads. */
public abstract class ActivityPrinterStyleDialogBinding extends ViewDataBinding {
    public final LinearLayout llDialog;
    public final TextView tvWifi;
    public final TextView tvBluetooth;
    public final TextView tvUsb;
    public final ImageView ivClose;

    /**
     * tvWifi, tvBluetooth and tvUsb share a type, so their argument order is kept only by
     * assigning each parameter to the field of the same name.
     */
    protected ActivityPrinterStyleDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout llDialog,
            TextView tvWifi,
            TextView tvBluetooth,
            TextView tvUsb,
            ImageView ivClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llDialog = llDialog;
        this.tvWifi = tvWifi;
        this.tvBluetooth = tvBluetooth;
        this.tvUsb = tvUsb;
        this.ivClose = ivClose;
    }
}
