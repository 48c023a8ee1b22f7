/*
 * Concrete binding for the email layout; it holds no view fields and tracks no observable fields.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityEmailBindingImpl extends ActivityEmailBinding {
    public ActivityEmailBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
