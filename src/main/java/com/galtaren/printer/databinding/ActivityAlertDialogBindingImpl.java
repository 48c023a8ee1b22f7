/*
 * Concrete binding that looks up the dialog's three views by id in the inflated root and hands
 * them to the base constructor.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galtaren.printer.R;

public class ActivityAlertDialogBindingImpl extends ActivityAlertDialogBinding {
    public ActivityAlertDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Tracks no observable fields; an id missing from the layout leaves its field null, and a
        // view of another class throws ClassCastException.
        super(bindingComponent, root, 0,
                (LinearLayout) root.findViewById(R.id.ll_print_ing),
                (TextView) root.findViewById(R.id.tv_got_it),
                (TextView) root.findViewById(R.id.tv_re_print));
    }
}
