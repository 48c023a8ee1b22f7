/*
 * Finds the view with id recycler_view in the root and passes it up with zero observed fields; a
 * missing id leaves the field null.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.galtaren.printer.R;

public class ActivityImageBindingImpl extends ActivityImageBinding {
    public ActivityImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
                (RecyclerView) root.findViewById(R.id.recycler_view));
    }
}
