/*
 * Finds the SMS list's RecyclerView and two text views by id and passes them to the base.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.galtaren.printer.R;

public class ActivitySmsListBindingImpl extends ActivitySmsListBinding {
    public ActivitySmsListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Tracks no observable fields; a missing id gives a null field, and a view of the wrong
        // type fails its cast.
        super(bindingComponent, root, 0,
                (RecyclerView) root.findViewById(R.id.recyle_sms),
                (TextView) root.findViewById(R.id.tv_select_number),
                (TextView) root.findViewById(R.id.tv_print));
    }
}
