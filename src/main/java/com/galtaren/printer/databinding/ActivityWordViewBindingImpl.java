package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout activity_word_view, which the code reads no view of. */
public class ActivityWordViewBindingImpl extends ViewDataBinding {
    public ActivityWordViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
