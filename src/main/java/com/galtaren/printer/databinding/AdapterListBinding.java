/*
 * Base binding for one list row, holding a LinearLayout, an ImageView and a TextView as final
 * fields set once.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of layout adapter_list that the code reads. */
public abstract class AdapterListBinding extends ViewDataBinding {
    public final LinearLayout llCheck;
    /**
     * Though named tvPic, this field is an ImageView; the subclass casts the tv_pic view to
     * ImageView.
     */
    public final ImageView tvPic;
    public final TextView tvName;

    /**
     * Each parameter has its own type, so the compiler checks the argument order.
     */
    protected AdapterListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout llCheck,
            ImageView tvPic,
            TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llCheck = llCheck;
        this.tvPic = tvPic;
        this.tvName = tvName;
    }
}
