package com.galtaren.printer.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;

@SuppressLint("SdCardPath")
public class MyPrintPic {
	/**
	 * print bitbuf.
	 */
	private byte[] bitbuf = null;

	/**
	 * Printable data width.
	 */
	private int width;

	/**
	 * Printable data height.
	 */
	private int height;

	/**
	 * @Function: print instruction initialization	 *打印机指令初始化
	 * @param width	 *数据宽度
	 * @param height	 *数据高度
	 */
	public MyPrintPic(int width, int height) {
		this.width = width;
		this.height = height;
		bitbuf = new byte[this.width / 8];
	}

	/**
	 * @Function: Get data length 		*获得数据长度
	 * @return int
	 */
	public int getLength() {
		return height;
	}

	/**
	 * @Function:The data width obtained	 *获得数据宽度
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Returns rows packed one bit per pixel, leftmost pixel in the high bit, with no command
	 * header; width 384 and height 100 give 4800 bytes.
	 */
	public byte[] printDraw(Bitmap bitmap) {
		// A zero height yields null rather than an empty array.
		if (getLength() == 0) {
			return null;
		}
		// Receiving data is width / 8 * height bytes, one bit per pixel
		byte temp_buf[] = new byte[(width / 8) * getLength()];


			int x = 0;

			for (int i = 0; i < getLength(); i++) {
				for (int k = 0; k < width / 8; k++) {
					int value = 0;
					// Only opaque white maps to 0; pixels past the last whole multiple of 8
					// in a row are never read.
					int value0 = bitmap.getPixel(8 * k + 0, i) == Color.WHITE ? 0 : 1;
					int value1 = bitmap.getPixel(8 * k + 1, i) == Color.WHITE ? 0 : 1;
					int value2 = bitmap.getPixel(8 * k + 2, i) == Color.WHITE ? 0 : 1;
					int value3 = bitmap.getPixel(8 * k + 3, i) == Color.WHITE ? 0 : 1;
					int value4 = bitmap.getPixel(8 * k + 4, i) == Color.WHITE ? 0 : 1;
					int value5 = bitmap.getPixel(8 * k + 5, i) == Color.WHITE ? 0 : 1;
					int value6 = bitmap.getPixel(8 * k + 6, i) == Color.WHITE ? 0 : 1;
					int value7 = bitmap.getPixel(8 * k + 7, i) == Color.WHITE ? 0 : 1;
					value = value0 * 128 + value1 * 64 + value2 * 32
							+ value3 * 16 + value4 * 8 + value5 * 4 + value6
							* 2 + value7;

					bitbuf[k] = (byte) value;
				}

				for (int j = 0; j < width / 8; j++) {
					temp_buf[x] = bitbuf[j];
					x += 1;
				}
			}

		return temp_buf;
	}
}
