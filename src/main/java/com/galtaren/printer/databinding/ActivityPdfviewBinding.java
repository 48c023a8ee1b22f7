/*
 * Base binding for the PDF view screen, exposing a PDFView, a FrameLayout, an ImageView, the
 * nowPage and allPage text views and a Button as final fields set once.
 */
package com.galtaren.printer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.joanzapata.pdfview.PDFView;

/** The views of layout activity_pdfview that the code reads. */
public abstract class ActivityPdfviewBinding extends ViewDataBinding {
    public final PDFView web;
    public final FrameLayout webLayout;
    public final ImageView image;
    public final TextView nowPage;
    public final TextView allPage;
    public final Button button;

    /**
     * Six views of five types arrive from the subclass; nowPage and allPage are both TextView, so
     * they are the only pair that could be swapped without a compile error.
     */
    protected ActivityPdfviewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            PDFView web,
            FrameLayout webLayout,
            ImageView image,
            TextView nowPage,
            TextView allPage,
            Button button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.web = web;
        this.webLayout = webLayout;
        this.image = image;
        this.nowPage = nowPage;
        this.allPage = allPage;
        this.button = button;
    }
}
