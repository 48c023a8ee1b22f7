/*
 * Stand-in for android-pdfview's page listener (com.joanzapata.pdfview), as PDFViewActivity uses
 * it: page is 1-based.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
