/*
 * Converts an Android Bitmap into a one-bit-per-pixel raster command for a printer. Each bitmap
 * row is packed eight pixels per byte into the shared row buffer, then appended after an
 * eight-byte header. The constructor fixes the width that sets bytes per row, and getLength
 * derives the row count from that same width. The bitmap passed in must therefore be at least
 * width pixels wide and width + 20 pixels tall.
 */
package com.galtaren.printer.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class MyBluePrintPic {
	public byte[] bitbuf = null;

	public int width;
	public int length;

	public MyBluePrintPic(int width, int length) {
		this.width = width;
		this.length = length;
		// Holds one packed row of width / 8 bytes, so any trailing width % 8 pixels are dropped;
		// for width 384 that is 48 bytes, overwritten on every row.
		bitbuf = new byte[this.width / 8];
	}

	/**
	 * Number of rows sent to the printer: the width plus 20.
	 */
	public int getLength() {
		return width + 20;
	}

	public byte[] printDraw(Bitmap bitmap) {
		// GS v 0 raster header followed by width / 8 bytes per row
		byte send_instruction_byte[] = new byte[(width / 8) * getLength()
				+ 8];
		send_instruction_byte[0] = 0x1D;
		send_instruction_byte[1] = 0x76;
		send_instruction_byte[2] = 0x30;
		send_instruction_byte[3] = 0x00;

		// Bytes 4 and 5 give bytes per row, and bytes 6 and 7 give the row count, low byte first;
		// width 384 gives 48, 0, then 404 rows as 148 and 1.
		send_instruction_byte[4] = (byte) (width / 8);
		send_instruction_byte[5] = 0x00;
		send_instruction_byte[6] = (byte) (getLength() % 256);
		send_instruction_byte[7] = (byte) (getLength() / 256);
		
			// x starts at 7 and is incremented before each store, so the first image byte lands at
			// index 8, right after the header.
			int x = 7;

			for (int i = 0; i < getLength(); i++) {
				for (int k = 0; k < width / 8; k++) {
					int value = 0;
					// Only pure opaque white stays blank; any other colour prints.
					int value0 = bitmap.getPixel(8 * k + 0, i) == Color.WHITE ? 0 : 1;
					int value1 = bitmap.getPixel(8 * k + 1, i) == Color.WHITE ? 0 : 1;
					int value2 = bitmap.getPixel(8 * k + 2, i) == Color.WHITE ? 0 : 1;
					int value3 = bitmap.getPixel(8 * k + 3, i) == Color.WHITE ? 0 : 1;
					int value4 = bitmap.getPixel(8 * k + 4, i) == Color.WHITE ? 0 : 1;
					int value5 = bitmap.getPixel(8 * k + 5, i) == Color.WHITE ? 0 : 1;
					int value6 = bitmap.getPixel(8 * k + 6, i) == Color.WHITE ? 0 : 1;
					int value7 = bitmap.getPixel(8 * k + 7, i) == Color.WHITE ? 0 : 1;
					// The leftmost pixel goes to the most significant bit, so a row whose only
					// dark pixel is the first gives 128, stored as byte -128.
					value = value0 * 128 + value1 * 64 + value2 * 32
							+ value3 * 16 + value4 * 8 + value5 * 4 + value6
							* 2 + value7;

					bitbuf[k] = (byte) value;
				}

				for (int j = 0; j < width / 8; j++) {
					x++;
					send_instruction_byte[x] = bitbuf[j];
				}
			}

		return send_instruction_byte;
	}
}
