/*
 * Resolves the dialog's five views by id in the root and passes them in the order the base
 * constructor expects.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galtaren.printer.R;

public class ActivityPrinterStyleDialogBindingImpl extends ActivityPrinterStyleDialogBinding {
    public ActivityPrinterStyleDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Tracks no observable fields; an absent id yields a null field, and a view of another
        // class than the cast throws ClassCastException while the binding is built.
        super(bindingComponent, root, 0,
                (LinearLayout) root.findViewById(R.id.ll_dialog),
                (TextView) root.findViewById(R.id.tv_wifi),
                (TextView) root.findViewById(R.id.tv_bluetooth),
                (TextView) root.findViewById(R.id.tv_usb),
                (ImageView) root.findViewById(R.id.iv_close));
    }
}
