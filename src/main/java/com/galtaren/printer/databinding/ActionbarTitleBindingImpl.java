package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout actionbar_title, which the code reads no view of. */
public class ActionbarTitleBindingImpl extends ViewDataBinding {
    public ActionbarTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
