/*
 * Base binding for the main screen: seven tiles (word, picture, excel, pdf, txt, sms, email) and
 * two further text views, all stored as final TextView fields set once.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

/** The views of layout activity_main that the code reads. */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final TextView word;
    public final TextView picture;
    public final TextView excel;
    public final TextView pdf;
    public final TextView txt;
    public final TextView sms;
    public final TextView email;
    /**
     * tvState and tvNextStep come after the seven tiles in both the field list and the constructor
     * parameters.
     */
    public final TextView tvState;
    public final TextView tvNextStep;

    /**
     * All nine parameters share one type, so the compiler cannot catch a reordered argument; each
     * assignment below pairs a parameter with the field of the same name.
     */
    protected ActivityMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView word,
            TextView picture,
            TextView excel,
            TextView pdf,
            TextView txt,
            TextView sms,
            TextView email,
            TextView tvState,
            TextView tvNextStep) {
        super(_bindingComponent, _root, _localFieldCount);
        this.word = word;
        this.picture = picture;
        this.excel = excel;
        this.pdf = pdf;
        this.txt = txt;
        this.sms = sms;
        this.email = email;
        this.tvState = tvState;
        this.tvNextStep = tvNextStep;
    }
}
