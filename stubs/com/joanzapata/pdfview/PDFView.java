/*
 * Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview), written from PDFViewActivity's
 * calls. The real view decodes through a native library that cannot load here; this one opens the
 * file with Apache PDFBox, draws the whole shown page scaled to fit the view and, when swipe is on,
 * turns pages on a horizontal swipe.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final float DPI = 96;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private File file;
    private boolean swipe;
    private OnPageChangeListener pageListener;
    private int page;
    private int pageCount;
    private Bitmap bitmap;
    private float downX;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Renders the page of 0-based index; false when the file cannot be read. */
    private boolean show(int index) {
        try (PDDocument document = Loader.loadPDF(file)) {
            pageCount = document.getNumberOfPages();
            if (pageCount == 0) {
                return false;
            }
            page = Math.max(0, Math.min(index, pageCount - 1));
            BufferedImage image = new PDFRenderer(document).renderImageWithDPI(page, DPI);
            int w = image.getWidth();
            int h = image.getHeight();
            bitmap = Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h,
                    Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            Log.e(TAG, "cannot show " + file, e);
            return false;
        }
        invalidate();
        return true;
    }

    private void pageChanged() {
        if (pageListener != null) {
            pageListener.onPageChanged(page + 1, pageCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (bitmap != null) {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(),
                    (float) getHeight() / bitmap.getHeight());
            dst.set(0, 0, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipe || bitmap == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            int next = page + (dx < 0 ? 1 : -1);
            if (Math.abs(dx) > getWidth() / 4f && next >= 0 && next < pageCount && show(next)) {
                pageChanged();
            }
        }
        return true;
    }

    /** Settings of one load, applied by load(). */
    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private boolean swipe;
        private OnLoadCompleteListener loadListener;
        private OnPageChangeListener pageListener;

        private Configurator(File file) {
            this.file = file;
        }

        /** 1-based. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** This stand-in has no minimap. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean swipe) {
            this.swipe = swipe;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            PDFView.this.swipe = swipe;
            PDFView.this.pageListener = pageListener;
            // The file is opened and the page rendered on the calling thread, so loadComplete and
            // the first onPageChanged run before load() returns. The library instead decodes in a
            // background task and reports completion afterwards.
            if (!show(defaultPage - 1)) {
                return;
            }
            if (loadListener != null) {
                loadListener.loadComplete(pageCount);
            }
            pageChanged();
        }
    }
}
