package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of layout activity_email, whose views the code reads through BaseActivity. */
public abstract class ActivityEmailBinding extends ViewDataBinding {
    protected ActivityEmailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
