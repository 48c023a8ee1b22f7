/*
 * Contract for one document page: its size, decode waiting and status, rendering a slice to a
 * bitmap, and release.
 */
package pdfdocument;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface CodecPage
{
	int getWidth();

    int getHeight();

    void waitForDecode();

    Bitmap renderBitmap(int targetWidth, int targetHeight, RectF pageSliceBounds);

    boolean isDecodeing();

    void recycle();
}
