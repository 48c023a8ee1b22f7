package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout activity_my_web_view, which the code reads no view of. */
public class ActivityMyWebViewBindingImpl extends ViewDataBinding {
    public ActivityMyWebViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
