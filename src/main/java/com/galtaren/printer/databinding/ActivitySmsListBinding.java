/*
 * Base binding for the SMS list screen, holding its RecyclerView and two text views as final
 * fields that the subclass fills once.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** The views of layout activity_sms_list that the code reads. */
public abstract class ActivitySmsListBinding extends ViewDataBinding {
    /**
     * The field keeps the spelling recyleSms, matching the layout id recyle_sms that the subclass
     * looks up.
     */
    public final RecyclerView recyleSms;
    public final TextView tvSelectNumber;
    public final TextView tvPrint;

    /**
     * tvSelectNumber and tvPrint are both TextView, so their order is kept only by the same-named
     * assignments.
     */
    protected ActivitySmsListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyleSms,
            TextView tvSelectNumber,
            TextView tvPrint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyleSms = recyleSms;
        this.tvSelectNumber = tvSelectNumber;
        this.tvPrint = tvPrint;
    }
}
