package wellanix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

import pdfdocument.CodecDocument;
import pdfdocument.CodecPage;

/**
 * A PDF file read through Android's PdfRenderer. PdfRenderer has one page open at a time, so each
 * page is opened only while it is measured or rendered.
 */
public class PdfDocument implements CodecDocument {
    private final PdfRenderer renderer;

    private PdfDocument(PdfRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The password is unused: PdfRenderer opens no password-protected files.
     */
    static CodecDocument openDocument(String fileName, String password) {
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(fileName),
                    ParcelFileDescriptor.MODE_READ_ONLY);
            return new PdfDocument(new PdfRenderer(fd));
        } catch (IOException e) {
            throw new RuntimeException("Cannot open " + fileName, e);
        }
    }

    @Override
    public int getPageCount() {
        synchronized (renderer) {
            return renderer.getPageCount();
        }
    }

    @Override
    public CodecPage getPage(int pageIndex) {
        synchronized (renderer) {
            PdfRenderer.Page page = renderer.openPage(pageIndex);
            try {
                return new Page(pageIndex, page.getWidth(), page.getHeight());
            } finally {
                page.close();
            }
        }
    }

    /**
     * Closes the renderer and with it the file.
     */
    @Override
    public void recycle() {
        synchronized (renderer) {
            renderer.close();
        }
    }

    private class Page implements CodecPage {
        private final int index;
        private final int width;
        private final int height;

        Page(int index, int width, int height) {
            this.index = index;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void waitForDecode() {
        }

        /**
         * pageSliceBounds is a part of the page in fractions of its size (0..1); the page is
         * scaled so that this part fills the target bitmap.
         */
        @Override
        public Bitmap renderBitmap(int targetWidth, int targetHeight, RectF pageSliceBounds) {
            Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            float sx = targetWidth / (width * pageSliceBounds.width());
            float sy = targetHeight / (height * pageSliceBounds.height());
            Matrix matrix = new Matrix();
            matrix.setScale(sx, sy);
            matrix.postTranslate(-pageSliceBounds.left * width * sx, -pageSliceBounds.top * height * sy);
            synchronized (renderer) {
                PdfRenderer.Page page = renderer.openPage(index);
                try {
                    page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    page.close();
                }
            }
            return bitmap;
        }

        @Override
        public boolean isDecodeing() {
            return false;
        }

        @Override
        public void recycle() {
        }
    }
}
