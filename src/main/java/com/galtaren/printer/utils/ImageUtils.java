package com.galtaren.printer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Turns a picture into the pure black and white dots a receipt printer prints.
 */
public class ImageUtils {

    /**
     * A Bitmap as it is, or the picture decoded from a file path; null for anything else.
     */
    public static Bitmap getPicBitmap(Object object) {
        if (object instanceof Bitmap) {
            return (Bitmap) object;
        }
        if (object instanceof String) {
            return BitmapFactory.decodeFile((String) object);
        }
        return null;
    }

    /**
     * A grey copy (saturation 0). Transparent parts become white, the colour of the paper.
     */
    public static Bitmap toGrayscale(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        Bitmap grey = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grey);
        canvas.drawColor(Color.WHITE);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return grey;
    }

    /**
     * Floyd-Steinberg dithering of the grey value (threshold 128): every pixel of the result is
     * opaque black or opaque white.
     */
    public static Bitmap convertGreyImgByFloyd(Bitmap img) {
        if (img == null) {
            return null;
        }
        int width = img.getWidth();
        int height = img.getHeight();
        int[] pixels = new int[width * height];
        img.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int value = grey[i] < 128 ? 0 : 255;
                int error = grey[i] - value;
                pixels[i] = value == 0 ? Color.BLACK : Color.WHITE;
                if (x + 1 < width) {
                    grey[i + 1] += error * 7 / 16;
                }
                if (y + 1 < height) {
                    if (x > 0) {
                        grey[i + width - 1] += error * 3 / 16;
                    }
                    grey[i + width] += error * 5 / 16;
                    if (x + 1 < width) {
                        grey[i + width + 1] += error / 16;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
