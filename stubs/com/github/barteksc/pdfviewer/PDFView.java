// Stand-in for the AndroidPdfViewer library's PDFView, whose native pdfium renderer can't run here.
// PDFBox opens the document and checks its pages; the view shows the current page's number only.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private final Paint paint = new Paint();
    private int[] pages = new int[0];
    private int currentPage;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        paint.setTextSize(48);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    /** Shows the page at this position among the pages shown, kept within them, and reports it. */
    public void jumpTo(int page, boolean withAnimation) {
        currentPage = Math.max(0, Math.min(page, pages.length - 1));
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pages.length);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText("Page " + (currentPage + 1) + "/" + pages.length, 40, 80, paint);
    }

    public class Configurator {

        private final String assetName;
        private int[] pageNumbers;
        private int defaultPage;
        private String password;
        private OnPageChangeListener onPageChangeListener;
        private boolean nightMode;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator pages(int... pageNumbers) {
            this.pageNumbers = pageNumbers;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        /**
         * Ignored here; the real library attaches the handle to the view so the reader can see and
         * drag the current page.
         */
        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        /**
         * Ignored here; in the real library, true also draws annotations such as comments and form
         * fields.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** Opens the asset with the password; a wrong password, a missing asset or page throws. */
        public void load() {
            // Loads on the calling thread and throws on failure. The real library decodes in the
            // background and reports failures to an error listener rather than throwing from load.
            int pageCount;
            try (InputStream in = getContext().getAssets().open(assetName);
                 PDDocument document = Loader.loadPDF(in.readAllBytes(), password)) {
                pageCount = document.getNumberOfPages();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot open " + assetName, e);
            }
            if (pageNumbers == null) {
                pageNumbers = new int[pageCount];
                for (int i = 0; i < pageCount; i++) {
                    pageNumbers[i] = i;
                }
            }
            for (int page : pageNumbers) {
                if (page < 0 || page >= pageCount) {
                    throw new IllegalArgumentException(assetName + " has no page " + page);
                }
            }
            pages = pageNumbers;
            PDFView.this.onPageChangeListener = onPageChangeListener;
            setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
            paint.setColor(nightMode ? Color.WHITE : Color.BLACK);
            jumpTo(defaultPage);
        }
    }
}
