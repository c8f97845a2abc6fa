// Stand-in for the AndroidPdfViewer library's page listener: called members only.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /** page is the position among the pages shown, from 0; pageCount is how many are shown. */
    void onPageChanged(int page, int pageCount);
}
