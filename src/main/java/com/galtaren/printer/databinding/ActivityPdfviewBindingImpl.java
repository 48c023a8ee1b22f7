/*
 * Finds the PDF screen's six views by id in the inflated root and hands them to the base
 * constructor.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.galtaren.printer.R;
import com.joanzapata.pdfview.PDFView;

public class ActivityPdfviewBindingImpl extends ActivityPdfviewBinding {
    public ActivityPdfviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The cast needs the layout's web element to be a PDFView, otherwise construction throws
        // ClassCastException; a missing id just leaves the field null, and no observable fields
        // are tracked.
        super(bindingComponent, root, 0,
                (PDFView) root.findViewById(R.id.web),
                (FrameLayout) root.findViewById(R.id.web_layout),
                (ImageView) root.findViewById(R.id.image),
                (TextView) root.findViewById(R.id.now_page),
                (TextView) root.findViewById(R.id.all_page),
                (Button) root.findViewById(R.id.button));
    }
}
