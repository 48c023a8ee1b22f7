package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout activity_down_apk, which the code reads no view of. */
public class ActivityDownApkBindingImpl extends ViewDataBinding {
    public ActivityDownApkBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
