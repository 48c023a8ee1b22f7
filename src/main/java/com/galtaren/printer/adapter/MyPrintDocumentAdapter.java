package com.galtaren.printer.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

//自定义PrintDocumentAdapter类
public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
    private Context context;

    private int pageHeight;
    private int pageWidth;
    /**
     * Stays 1 unless a caller changes it. If it is zero or less, onLayout reports failure.
     */
    public int totalpages = 1;//打印总页数
    /**
     * The last layout's attributes; each write draws into a new document made with them.
     */
    private PrintAttributes mAttributes;

    private String file_path;

    /**
     * A caller may set this before onWrite; when it is null, onWrite makes one from the last
     * layout's attributes. onWrite closes it and sets it to null on finish, failure or cancel, so
     * each write has a new document.
     */
    public PdfDocument myPdfDocument;

    public MyPrintDocumentAdapter(Context context, String file_path) {
        this.context = context;
        this.file_path = file_path;
    }


    //第一调用 计算打印页数，文档信息等
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        mAttributes = newAttributes;

        // Converts mils to points at 72 per inch, multiplying first so 8500 mils gives 612 points.
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;


        if (totalpages > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(file_path)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages).build();
            // Passing true marks the layout as changed, so the framework asks for a new write.
            callback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed("Page count calculation failed.");
        }
    }

    //写PDF文件(然后打印系统从PdfDocument中取得打印文件)
    @Override
    public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {
        Log.i("blb", "--------run onWrite");

        if (myPdfDocument == null) {
            myPdfDocument = new PrintedPdfDocument(context, mAttributes);
        }
        // Page indices start at 0, matching the PageRange numbering.
        for (int i = 0; i < totalpages; i++) {
            if (pageInRange(pages, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i)
                        .create();

                PdfDocument.Page page = myPdfDocument.startPage(newPage);

                // Checked after startPage, so on cancel the open page is discarded along with the
                // closed document.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    myPdfDocument.close();
                    myPdfDocument = null;
                    return;
                }
                drawPage(page, i);
                myPdfDocument.finishPage(page);
            }
        }

        // finally closes the document on both paths. onWriteFinished echoes the requested ranges
        // back unchanged.
        try {
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            myPdfDocument.close();
            myPdfDocument = null;
        }
        callback.onWriteFinished(pages);

    }

    /**
     * True if the page lies inside any range, with both ends inclusive. An empty array matches
     * nothing.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    private void drawPage(PdfDocument.Page page, int i) {
        Canvas canvas = page.getCanvas();//获取画布

        Paint paint = new Paint();
        PdfDocument.PageInfo pageInfo = page.getInfo();//获取页面信息

        //页面宽大于高时绘制
        if (pageHeight < pageWidth) {
            drawViewsOnPaper(canvas, paint);
        }
    }

    private void drawViewsOnPaper(Canvas canvas, Paint paint) {
    }
}
