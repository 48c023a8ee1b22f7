package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout change_color_title_bar, which the code reads no view of. */
public class ChangeColorTitleBarBindingImpl extends ViewDataBinding {
    public ChangeColorTitleBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
