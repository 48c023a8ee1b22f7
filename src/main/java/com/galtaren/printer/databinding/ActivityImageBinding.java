/*
 * Base binding for the image screen, holding its one RecyclerView in a final field set at
 * construction.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The views of layout activity_image that the code reads. */
public abstract class ActivityImageBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    /**
     * Only stores the view; the subclass constructor does the lookup and passes the result in.
     */
    protected ActivityImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
