// Stand-in for the AndroidPdfViewer library's scroll handle: the stand-in PDFView doesn't scroll.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
