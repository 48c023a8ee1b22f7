package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galtaren.printer.R;

public class AdapterSmsBindingImpl extends AdapterSmsBinding {
    public AdapterSmsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
                (RelativeLayout) root.findViewById(R.id.rl_check),
                (ImageView) root.findViewById(R.id.cb_check),
                (TextView) root.findViewById(R.id.tv_name),
                (TextView) root.findViewById(R.id.tv_message),
                (TextView) root.findViewById(R.id.tv_type));
    }
}
