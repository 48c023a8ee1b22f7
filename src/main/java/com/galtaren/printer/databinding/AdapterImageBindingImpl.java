/*
 * Finds rl_check and iv_simple in the row's root view and passes them to the base.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.galtaren.printer.R;

public class AdapterImageBindingImpl extends AdapterImageBinding {
    public AdapterImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Tracks no observable fields; a missing id leaves its field null, and a mismatched type
        // throws ClassCastException.
        super(bindingComponent, root, 0,
                (RelativeLayout) root.findViewById(R.id.rl_check),
                (ImageView) root.findViewById(R.id.iv_simple));
    }
}
