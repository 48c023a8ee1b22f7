package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of layout adapter_sms that the code reads. */
public abstract class AdapterSmsBinding extends ViewDataBinding {
    public final RelativeLayout rlCheck;
    public final ImageView cbCheck;
    public final TextView tvName;
    public final TextView tvMessage;
    public final TextView tvType;

    protected AdapterSmsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout rlCheck,
            ImageView cbCheck,
            TextView tvName,
            TextView tvMessage,
            TextView tvType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rlCheck = rlCheck;
        this.cbCheck = cbCheck;
        this.tvName = tvName;
        this.tvMessage = tvMessage;
        this.tvType = tvType;
    }
}
