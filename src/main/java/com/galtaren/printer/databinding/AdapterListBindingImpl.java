/*
 * Finds the row's three views by id in its root and hands them to the base constructor.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galtaren.printer.R;

public class AdapterListBindingImpl extends AdapterListBinding {
    public AdapterListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Tracks no observable fields; tv_pic must be an ImageView in the layout or the cast
        // throws, and a missing id leaves a null field.
        super(bindingComponent, root, 0,
                (LinearLayout) root.findViewById(R.id.ll_check),
                (ImageView) root.findViewById(R.id.tv_pic),
                (TextView) root.findViewById(R.id.tv_name));
    }
}
