/*
 * Looks up the main screen's nine text views by id and passes them to the base constructor in its
 * parameter order.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;
import com.galtaren.printer.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {
    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Tracks no observable fields; an id missing from the layout gives a null field, and since
        // every argument is a TextView, a swapped line would bind the wrong view with no error.
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.word),
                (TextView) root.findViewById(R.id.picture),
                (TextView) root.findViewById(R.id.excel),
                (TextView) root.findViewById(R.id.pdf),
                (TextView) root.findViewById(R.id.txt),
                (TextView) root.findViewById(R.id.sms),
                (TextView) root.findViewById(R.id.email),
                (TextView) root.findViewById(R.id.tv_state),
                (TextView) root.findViewById(R.id.tv_next_step));
    }
}
