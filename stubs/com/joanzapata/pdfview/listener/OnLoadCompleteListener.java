/*
 * Stand-in for android-pdfview's load listener (com.joanzapata.pdfview), as PDFViewActivity uses it.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
