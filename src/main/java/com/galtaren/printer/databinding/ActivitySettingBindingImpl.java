package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout activity_setting, which the code reads no view of. */
public class ActivitySettingBindingImpl extends ViewDataBinding {
    public ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
