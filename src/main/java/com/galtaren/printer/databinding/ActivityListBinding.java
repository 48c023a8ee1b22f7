/*
 * Base binding for the list screen, keeping its single RecyclerView in a final field fixed at
 * construction.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The views of layout activity_list that the code reads. */
public abstract class ActivityListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    /**
     * Only stores the view; the lookup by id happens in the subclass constructor.
     */
    protected ActivityListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
