/*
 * Base binding for one image row, keeping a RelativeLayout and an ImageView in final fields set at
 * construction.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** The views of layout adapter_image that the code reads. */
public abstract class AdapterImageBinding extends ViewDataBinding {
    public final RelativeLayout rlCheck;
    public final ImageView ivSimple;

    /**
     * The two parameters differ in type, so passing them in the wrong order fails to compile
     * instead of binding the wrong view.
     */
    protected AdapterImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout rlCheck,
            ImageView ivSimple) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rlCheck = rlCheck;
        this.ivSimple = ivSimple;
    }
}
