package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout activity_lists, which the code reads no view of. */
public class ActivityListsBindingImpl extends ViewDataBinding {
    public ActivityListsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
