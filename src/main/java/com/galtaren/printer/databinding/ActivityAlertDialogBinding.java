/*
 * Base binding type that exposes three views of the alert dialog layout as final public fields,
 * set once by the subclass constructor that finds them in the inflated root.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of layout activity_alert_dialog that the code reads. */
public abstract class ActivityAlertDialogBinding extends ViewDataBinding {
    public final LinearLayout llPrintIng;
    public final TextView tvGotIt;
    public final TextView tvRePrint;

    /**
     * tvGotIt and tvRePrint are both TextView, so swapping them would still compile; only the
     * same-named assignments below keep each view in its own field.
     */
    protected ActivityAlertDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout llPrintIng,
            TextView tvGotIt,
            TextView tvRePrint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llPrintIng = llPrintIng;
        this.tvGotIt = tvGotIt;
        this.tvRePrint = tvRePrint;
    }
}
