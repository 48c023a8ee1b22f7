/*
 * Turns text, bitmaps, barcodes, QR data and files into byte sequences and sends them through one
 * shared printer port. One of four getPrinterInstance factories picks the transport (Bluetooth,
 * USB, Wi-Fi or serial) and stores both the instance and its BasePrinterPort in static fields. The
 * first call therefore decides the transport until openConnection fails or closeConnection runs.
 * Callers open the connection before any output, and every output method ends up in sendBytesData,
 * which cuts payloads into 512-byte pieces for serial and USB ports. Bitmaps are reduced to one
 * bit per pixel, packed into vertical 8-pixel columns and sent band by band through Write, which
 * adds its own 1024-byte slicing.
 */
package com.example.usbinstance;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import bluetooth.BluetoothPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import serialport.SerialPort;

import usb.USBPort;

import wifi.WiFiPort;

public class PrinterInstance_One {
    /**
     * Singleton slot. It is set by the factories and cleared by openConnection on failure and by
     * closeConnection, so the next factory call builds a new instance and a new port.
     */
    public static PrinterInstance_One mPrinter;
    private static final String TAG = "PrinterInstance";
    /**
     * Static, so every instance shares one port. Each constructor overwrites it, and all sending
     * and reading goes through it.
     */
    private static BasePrinterPort  myPrinterPort;
    /**
     * Header put, together with the two width bytes from getImageCmd, in front of every image band
     * in setPricture.
     */
    public static final byte[] IMAGECMD;
    /**
     * Appended after each image band, and sent after each file line by wrapPrint.
     */
    public static final byte[] WRAP_PRINT;
    /**
     * Starts empty and is not reassigned in the shown code, so printText takes the default-charset
     * branch.
     */
    private String charsetName = "";
    /**
     * Reached through the factory only while mPrinter is null, so from there the guard always
     * passes and the port is always replaced.
     */
    private PrinterInstance_One(BluetoothDevice device, Handler handler) {
        if (mPrinter == null) {
            myPrinterPort = new BluetoothPort(device,handler);
        }
    }

    private PrinterInstance_One(Context context, UsbDevice device, Handler handler) {
        myPrinterPort = new USBPort(context, device,handler);
    }

    /**
     * Unlike the other constructors this one is public, so it can be called outside the singleton
     * factories. If SerialPort construction throws, the port is left null; openConnection then
     * returns false and sendBytesData returns -1.
     */
    public PrinterInstance_One(File device, int baudrate, int flags, Handler handler) {
        try {
            myPrinterPort = new SerialPort(device, baudrate, flags, handler);
        } catch (Exception e) {
            e.printStackTrace();
            myPrinterPort = null;

        }
    }
    private PrinterInstance_One(String ip, int port, Handler handler) {
        myPrinterPort = new WiFiPort(ip,port,handler);
    }
    /**
     * @Description:  获取 USB 打印机设备
     * @param context 上下文对象
     * @param device usb 设备同{@link UsbDevice}
     */
    public synchronized static PrinterInstance_One getPrinterInstance(Context context, UsbDevice device, Handler handler) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstance_One(context, device, handler);
        }
        return mPrinter;
    }

    /**
     * @Description: 获取蓝牙打印机设备
     * @param device - 蓝牙设备 通过{@link BluetoothDevice}
     */
    public synchronized static PrinterInstance_One getPrinterInstance(BluetoothDevice device, Handler handler) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstance_One(device, handler);
        }
        return mPrinter;
    }

    /**
     * @Description: 获取WiFi打印机设备
     * @param ip - WiFi 打印机 ip
     * @param port - WiFi 打印机端口号
     */
    public synchronized static PrinterInstance_One getPrinterInstance(String ip, int port, Handler handler) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstance_One(ip,port,handler);
        }
        return mPrinter;
    }

    /**
     * 获取串口
     */
    public synchronized static PrinterInstance_One getPrinterInstance(File device, int baudrate, int flags, Handler handler) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstance_One(device, baudrate, flags, handler);
        }
        return mPrinter;
    }

    /**
     * Returns false without touching the singleton when there is no port. A failed open clears
     * mPrinter, so a retry through getPrinterInstance constructs a fresh port.
     */
    public boolean openConnection() {
        if (myPrinterPort == null)
            return false;
        boolean result;
        result = myPrinterPort.open();
        if (!result) {

            mPrinter = null;
        }
        return result;
    }

    /**
     * mPrinter is cleared even when there is no port. myPrinterPort keeps its old value until the
     * next constructor replaces it.
     */
    public void closeConnection() {
        if (myPrinterPort != null) {
            myPrinterPort.close();
        }
        mPrinter = null;
    }

    /**
     * Returns -1 when there is no port and -2 for null or empty data, in both cases without
     * writing. It returns -3 when the checked write reports a negative result, and otherwise
     * data.length rather than a count from the port.
     */
    public int sendBytesData(byte[] data) {
        if (myPrinterPort == null) {

            return -1;
        }
        if (null == data || data.length == 0) {

            return -2;
        }
        // Serial and USB ports get full 512-byte pieces, each followed by a 20 ms pause, and then
        // the remainder. Only the remainder's write result is checked. Example: 1300 bytes gives
        // pieces = 2 and rest = 276, so the port sees writes of 512, 512 and 276 bytes.
        if (myPrinterPort instanceof SerialPort || myPrinterPort instanceof USBPort) {
            byte[] subData;
            int pieces = data.length / 512;
            int rest = data.length - pieces * 512;
            // One subData array is refilled for every full piece instead of allocating a new one
            // per write.
            subData = new byte[512];
            byte[] temp = new byte[rest];
            System.arraycopy(data, pieces * 512, temp, 0, rest);
            if (pieces >= 1) {
                for (int i = 0; i <= pieces - 1; i++) {
                    System.arraycopy(data, i * 512, subData, 0, 512);
                    myPrinterPort.write(subData);
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if ( myPrinterPort.write(temp) < 0) {

                    return -3;
                }
            } else {

                if ( myPrinterPort.write(data) < 0) {

                    return -3;
                }
            }
        } else {

            // All other port types get the whole array in a single write.
            if (myPrinterPort.write(data) < 0) {

                return -3;
            }
        }

        return data.length;
    }

    /**
     * Returns -1 with no port and -2 for a null or empty buffer; otherwise it passes on whatever
     * the port's read returns.
     */
    public int read(byte[] buffer){
        if (null == myPrinterPort) {
            return -1;
        }
        if (null == buffer || buffer.length == 0) {
            return -2;
        }
        return myPrinterPort.read(buffer);
    }
    /**
     * Runs three send, wait 100 ms, read rounds into one 30-byte buffer and returns its first
     * byte. A round whose read stores nothing leaves the value from an earlier round, and the
     * value is zero if no round filled it.
     */
    public byte getPrintStates() {
        byte[] buffer = new byte[30];
        for (int i = 0; i < 3; i++) {
            sendBytesData(new byte[] {});
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            read(buffer);
        }
        return buffer[0];
    }

    /**
     * Same three-round polling as getPrintStates, but into a 300-byte buffer.
     */
    public byte setStates() {
        byte[] buffer = new byte[300];

        for (int i = 0; i < 3; i++) {
            sendBytesData(new byte[] {});
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            read(buffer);
        }

        return buffer[0];
    }

    public void initPrinter() {
        sendBytesData(new byte[] {});
    }

    public void printText(String str)
    {
        byte[] data = null;
        if (charsetName != "") {
            // If the charset name is not supported, data stays null and sendBytesData returns -2
            // without sending.
            try {
                data = str.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            data = str.getBytes();
        }
        sendBytesData(data);
    }

    /**
     * Each int is narrowed to its low 8 bits, so 129 becomes -127 and 256 becomes 0. The loop ends
     * only through the bounds check.
     */
    public static final byte[] getByteArray(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; ; i++) {
            if (i >= values.length) {
                return bytes;
            }
            bytes[i] = ((byte) values[i]);
        }
    }

    static {
        // Built once when the class loads, before any instance exists.
        IMAGECMD = getByteArray(new int[] { 0, 27, 42, 1 });
        WRAP_PRINT = getByteArray(new int[] { 10 });
    }

    /**
     * Only pixels exactly equal to Color.WHITE become 0. Every other colour becomes 1, including
     * near-white and fully transparent pixels.
     */
    public int[] getBitmapData(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] data = new int[width * height];
        bitmap.getPixels(data, 0, width, 0, 0, width, height);
        for(int i = 0; i < data.length; i++) {
            if (data[i] == Color.WHITE)
                data[i] = 0;
            else
                data[i] = 1;
        }
        return get8BitData(data, width, height);
    }

    /**
     * @Description: 点阵数据 (竖向每8点合为一个字节)
     */
    public int[] get8BitData(int[] data, int width, int height) {
        // Each output value is one column of eight vertically adjacent pixels, with the top pixel
        // as the most significant bit, stored band after band. Example: width 384 and height 24
        // give 1152 values in 3 bands of 384. If the height is not a multiple of 8, the leftover
        // rows are skipped and the tail stays zero; width 10 and height 12 give length 15 with
        // only the first 10 filled.
        int[] rawData = new int[width * height / 8];
        for (int i = 0;
             i < height / 8; i++) {

            for (int j = 0; j < width; j++) {
                int[] a = new int[8];
                for (int k = 0; k < 8; k++) {
                    a[k] = data[((i * 8 + k) * width + j)];
                }
                rawData[(i * width + j)] = binaryToDecimal(a);
            }
        }
        return rawData;
    }

    /**
     * Pads the width to four hex digits by appending one '0' per missing digit, then appends the
     * low byte first and the high byte second. Despite its name, nH holds the low byte and nL the
     * high byte. Example: 384 becomes "0180", so 128 and then 1 are appended after cmdByte.
     */
    public byte[] getImageCmd(byte[] cmdByte, int width) {
        String hexwidth = Integer.toHexString(width).toUpperCase();
        StringBuffer padded = new StringBuffer();
        for (int i = 0; ; i++) {
            if (i >= 4 - hexwidth.length())
            {
                padded.append(hexwidth);
                String nH = padded.toString().substring(2, 4);
                String nL = padded.toString().substring(0, 2);
                return concat(cmdByte,
                        getByteArray(new int[] {
                                Integer.parseInt(nH, 16),
                                Integer.parseInt(nL, 16) }));
            }
            padded.append("0");
        }
    }

    @SuppressLint({ "NewApi" })
    public static byte[] concat(byte[] first,
                                byte[] second) {
        // copyOf gives an array of the combined length with first already in place, and arraycopy
        // fills the tail. Example: [1,2] and [3] give [1,2,3].
        byte[] result = Arrays.copyOf(first,
                first.length + second.length);
        System.arraycopy(second, 0, result,
                first.length, second.length);

        return result;
    }

    /**
     * Reads the array most significant element first and accumulates through Math.pow doubles cast
     * back to int. Example: [1,0,0,0,0,0,0,1] gives 128 + 1 = 129.
     */
    public int binaryToDecimal(int[] binary) {
        int decimal = 0;
        for (int i = 0; true; i++) {
            if (i >= binary.length) {
                return decimal;
            }
            decimal = (int) (decimal + binary[i] * Math.pow(2.0D, binary.length - i - 1));
        }
    }

    @SuppressLint({ "NewApi" })
    public void setPricture(Bitmap bitmap) throws IOException {
        byte[] nbuff = null ;
        int []buf = getBitmapData(bitmap);
        nbuff = getByteArray(buf);
        if (mPrinter != null) {
            byte[] format = new byte[]{ 27, 49, 0};

            sendBytesData(format);

            byte[] newbuff = null;

            int raster = bitmap.getWidth();
            byte[] cmd = getImageCmd(IMAGECMD, raster);
            // Each packed byte covers one column of 8 rows, so a band is exactly the bitmap width
            // in bytes. Integer division drops a partial band.
            int buff_num = nbuff.length/raster;
            byte[] band;

            for (int row = 0; row < buff_num ; row++) {
                band = Arrays.copyOfRange(nbuff, row*raster, (row+1)*raster);
                newbuff = concat(cmd, band);
                newbuff = concat(newbuff, WRAP_PRINT);

                Write(newbuff);
                newbuff = null;
            }
        }
    }

    /**
     * Sends three bytes: two zeros followed by n. A negative result from sendBytesData is logged
     * rather than thrown.
     */
    public void LineSpace_SET(byte n) {
        byte[] format = new byte[3];
        format[2] = n;
        int sent = sendBytesData(format);
        if (sent < 0) {
            Log.d(TAG, "LineSpace_SET: fail to controlTransfer: " + sent);
        }
    }

    @SuppressLint({ "NewApi" })
    private void Write(byte[] nBuff) throws IOException {
        int chunks = (nBuff.length)/1024 ;
        int chunk = 0;

        for (chunk = 0; chunk <= chunks; chunk++) {
            byte[] subbuf;
            if (chunk < chunks) {
                subbuf = Arrays.copyOfRange(nBuff, chunk*1024, (chunk+1)*1024);
            } else {
                subbuf = Arrays.copyOfRange(nBuff, chunk*1024, nBuff.length);
            }

            int sent = sendBytesData(subbuf);

            if (sent < 0) {
                Log.d(TAG, "Write: fail to controlTransfer: "+ sent);
                return;
            }
        }
    }

    public void setCarriage() {
        sendBytesData(new byte[] {});
    }

    public void setQrCode(int nH, int nL, int fontSize, int errLevel, String szStr) {
        int n;
        int i;
        // The buffer is at least 400 bytes and always at least text length + 13, so the terminator
        // after the text fits. The whole array is sent, unused zero bytes included.
        byte[] dataBytes = new byte[Math.max(300 + 100, szStr.length() + 13)];
        dataBytes[0] = 29;
        dataBytes[1] = 81;

        // nH is split into low and high bytes. Example: 300 gives 44 and 1.
        dataBytes[2] = (byte)(nH % 256);
        dataBytes[3] = (byte)(nH / 256);
        dataBytes[4] = 29;
        dataBytes[5] = 87;
        // nL is clamped to 1–8, fontSize to 1–20 and errLevel to 1–4. Example: nL 0 becomes 1, and
        // fontSize 25 becomes 20.
        if (nL < 1) {
            n = 1;
        } else if (nL > 8) {
            n = 8;
        } else {
            n = nL;
        }
        dataBytes[6] = (byte)n;

        dataBytes[7] = 29;
        dataBytes[8] = 107;
        dataBytes[9] = 32;

        if (fontSize < 1) {
            n = 1;
        } else if (fontSize > 20) {
            n = 20;
        } else {
            n = fontSize;
        }
        dataBytes[10] = (byte)n;

        if (errLevel < 1) {
            n = 1;
        } else if (errLevel > 4) {
            n = 4;
        } else {
            n = errLevel;
        }
        dataBytes[11] = (byte)n;

        char[] sz;
        sz = szStr.toCharArray();
        // Each char is narrowed to its low 8 bits, so characters above 255 lose their high bits.
        for (i=0; i<sz.length; i++)
            dataBytes[12+i] = (byte)sz[i];
        dataBytes[12+i] = 0;

        sendBytesData(dataBytes);
    }

    public void cutPaper() {
        sendBytesData(new byte[] {});
    }

    /**
     * Each argument is narrowed to a byte before comparison, so 257 behaves like 1.
     */
    public void Alignment(int underLineMode, int rotation, int alignmentMode) {
        byte underLine = (byte)underLineMode;
        byte AlignMode = (byte)alignmentMode;
        byte Rotation = (byte)rotation;
        if (underLine == 0)
        {
            sendBytesData(new byte[] { 28, 114, 0 });
        } else {
            sendBytesData(new byte[] {});
        }
        if (Rotation == 1) {
            sendBytesData(new byte[] {});
        } else if (Rotation == 2) {
            sendBytesData(new byte[] {});

        }else{
            sendBytesData(new byte[] { 27, 97, 0 });
        }
        if (AlignMode == 1) {
            sendBytesData(new byte[] {});
        } else if (AlignMode == 2) {
            sendBytesData(new byte[] {});
        } else if (AlignMode == 3) {
            sendBytesData(new byte[] {});
        } else {
            sendBytesData(new byte[] { 28, 73, 0 });
        }
    }

    public void drawFont(byte fontSelect, boolean rotation, boolean bUnderLine,
                         boolean italic, int nH, int nL, boolean bBold) {

        if (fontSelect == 1) {
            sendBytesData(new byte[] {});
        } else if (fontSelect == 2) {
            sendBytesData(new byte[] {});
        } else if (fontSelect == 3) {
            sendBytesData(new byte[] {});
        } else if (fontSelect == 4) {
            sendBytesData(new byte[] {});
        }
        if (rotation) {
            sendBytesData(new byte[] {});
        } else {
            sendBytesData(new byte[] { 27, 45, 0 });
        }
        if (bUnderLine) {
            sendBytesData(new byte[] {});
        } else {
            sendBytesData(new byte[] { 27, 46, 0 });
        }
        if (italic) {
            sendBytesData(new byte[] {});
        } else {
            sendBytesData(new byte[] { 27, 33, 0 });
        }
        if (bBold) {
            sendBytesData(new byte[] {});
        } else {

            sendBytesData(new byte[] { 29, 66, 0 });
        }


        nH = nH < 0 ? 1 : nH;
        sendBytesData(new byte[] {});
        // Negative values become 1 and values above 8 become 8; 0 to 8 pass unchanged. Example: -3
        // gives 1, 0 gives 0, and 12 gives 8.
        nL = nL < 0 ? 1 : (nL > 8 ? 8 : nL);
        sendBytesData(new byte[] { 27, 86, (byte)nL });
    }

    /**
     * @param type 条码类型 A、 B 、C 、D、 E 、F、G、H、I
     * @param szStr  条码类型对应下的条码数据
     */
    public void printBarcode(byte type, String szStr) {
        // Writes three header bytes and then a type-specific payload. Any validation failure
        // returns without sending anything. The full array of at least 100 bytes is sent with its
        // zero tail, and a type outside the handled ones sends only the header.
        byte[] dataBytes = new byte[Math.max(100, szStr.length() + 6)];
        int k = 0;
        dataBytes[(k++)] = 29;
        dataBytes[(k++)] = 107;
        dataBytes[(k++)] = type;

        char[] sz = null;

        // Type 'A': with 12 or more characters only the first 12 are used; exactly 11 are used as
        // given. Any other length, or a non-digit among the used characters, aborts.
        if (type == 65) {
            sz = szStr.toCharArray();
            char n = (char)szStr.length();
            int i;
            if (n >= 12) {
                dataBytes[(k++)] = 12;

                for (i=0; i<12; i++) {
                    if (sz[i] < '0'  || sz[i] > '9')
                        return;

                    dataBytes[(k++)] = (byte)sz[i];
                }
            } else if (n == 11) {
                dataBytes[(k++)] = 11;

                for (i=0; i<n; i++)
                {
                    if (sz[i] < '0'  || sz[i] > '9')
                        return;

                    dataBytes[(k++)] = (byte)sz[i];
                }
            } else {

                return;
            }
        }
        // Type 'B': needs at least 8 characters but reads only the first seven. These must be
        // digits starting with '0'; a computed check digit is appended as the eighth byte.
        if (type == 66) {
            sz = szStr.toCharArray();
            char n = (char)szStr.length();
            int i;
            if (n >= 8) {
                dataBytes[(k++)] = 8;
                byte[] tempBytes = new byte[7];
                for (i=0; i<7; i++) {
                    if (sz[i] < '0'  || sz[i] > '9')
                        return;

                    tempBytes[i] = (byte)sz[i];
                }

                if (tempBytes[0] != 48)
                    return;

                // The sums use character codes rather than digit values, but the added offset is
                // 4×48×3 + 3×48 = 720, a multiple of 10, so the check digit matches the
                // digit-value result. Example: "0123456" gives 204×3 + 153 = 765, so k2 = (10 − 5)
                // % 10 = 5, sent as '5'.
                int even = tempBytes[0] + tempBytes[2] + tempBytes[4] + tempBytes[6];
                even *= 3;
                even += tempBytes[1] + tempBytes[3] + tempBytes[5];
                int k2 = (10 - even % 10) % 10;
                for (i=0; i<7; i++)
                    dataBytes[(k++)] = tempBytes[i];

                dataBytes[(k++)] = (byte)(k2 + 48);
            }
            else {

                return;
            }
        }
        // Type 'C': with 13 or more characters the first 13 are used; exactly 12 are used as
        // given. All used characters must be digits.
        if (type == 67) {
            sz = szStr.toCharArray();
            char n = (char)szStr.length();
            int i;
            if (n >= 13) {
                dataBytes[(k++)] = 13;

                for (i=0; i<13; i++) {
                    if (sz[i] < '0'  || sz[i] > '9')
                        return;

                    dataBytes[(k++)] = (byte)sz[i];
                }
            } else if (n == 12) {
                dataBytes[(k++)] = 12;

                for (i=0; i<n; i++)
                {
                    if (sz[i] < '0'  || sz[i] > '9')
                        return;

                    dataBytes[(k++)] = (byte)sz[i];
                }
            } else {

                return;
            }
        }
        // Type 'D': with 8 or more characters the first 8 are used; exactly 7 are used as given.
        // All used characters must be digits.
        if (type == 68) {
            sz = szStr.toCharArray();
            char n = (char)szStr.length();
            int i;
            if (n >= 8) {
                dataBytes[(k++)] = 8;

                for (i=0; i<8; i++) {
                    if (sz[i] < '0'  || sz[i] > '9')
                        return;

                    dataBytes[(k++)] = (byte)sz[i];
                }
            } else if (n == 7) {
                dataBytes[(k++)] = 7;

                for (i=0; i<n; i++)
                {
                    if (sz[i] < '0'  || sz[i] > '9')
                        return;

                    dataBytes[(k++)] = (byte)sz[i];
                }
            } else {

                return;
            }
        }
        // Type 'E': length must be 1–99. Each character must be in codes 44–57, uppercase A–Z, or
        // one of '$', '%', '+' or space.
        if (type == 69) {
            sz = szStr.toCharArray();
            char n = (char)szStr.length();
            int i;
            if ((n <= 0) || (n >= 100))
                return;

            dataBytes[(k++)] = (byte)n;

            for (i=0; i<n; i++)
            {
                if (sz[i] > 43  && sz[i] < 58)
                {
                    dataBytes[(k++)] = (byte)sz[i];
                }
                else if (sz[i] > 64 && sz[i] < 91)
                {
                    dataBytes[(k++)] = (byte)sz[i];
                }
                else if (sz[i] == 36
                        || sz[i] == 37
                        || sz[i] == 43
                        || sz[i] == 32)
                {
                    dataBytes[(k++)] = (byte)sz[i];
                }
                else {

                    return;
                }
            }
        }
        // Type 'G' allows the same characters as 'E'. Its length byte is written before the range
        // check, but an out-of-range length still returns before sending.
        if (type == 71) {
            sz = szStr.toCharArray();
            char n = (char)szStr.length();
            dataBytes[(k++)] = (byte)n;
            int i;
            if ((n <= 0) || (n >= 100))
                return;


            for (i=0; i<n; i++)
            {
                if (sz[i] > 43  && sz[i] < 58)
                {
                    dataBytes[(k++)] = (byte)sz[i];
                }
                else if (sz[i] > 64  && sz[i] < 91)
                {
                    dataBytes[(k++)] = (byte)sz[i];
                }
                else if (sz[i] == 36
                        || sz[i] == 37
                        || sz[i] == 43
                        || sz[i] == 32)
                {
                    dataBytes[(k++)] = (byte)sz[i];
                }
                else {

                    return;
                }
            }
        }
        // Type 'F': needs an even number of characters, all digits. An empty string passes and
        // sends a zero length byte.
        if (type == 70) {
            sz = szStr.toCharArray();
            char n = (char)szStr.length();
            int i;
            if (n % 2 != 0)
                return;

            dataBytes[(k++)] = (byte)n;

            for (i=0; i<n; i++)
            {
                if (sz[i] < 48 || sz[i] > 57)
                    return;

                dataBytes[(k++)] = (byte)sz[i];
            }
        }
        // Type 'H': characters must be 0–127. The length byte is narrowed, so 300 characters give
        // 44.
        if (type == 72) {
            sz = szStr.toCharArray();
            char n = (char)szStr.length();
            int i;

            dataBytes[(k++)] = (byte)n;

            for (i=0; i<n; i++)
            {
                if (sz[i] < 0 || sz[i] > 127)
                    return;

                dataBytes[(k++)] = (byte)sz[i];
            }
        }
        // Type 'I': the length byte counts the two prefix characters '{' and 'B' as well as the
        // text.
        if (type == 73) {
            sz = szStr.toCharArray();
            char n = (char)szStr.length();
            int i;

            dataBytes[(k++)] = (byte)(n + 2);
            dataBytes[(k++)] = 123;
            dataBytes[(k++)] = 66;

            for (i=0; i<n; i++)
            {
                if (sz[i] < 0 || sz[i] > 127)
                    return;

                dataBytes[(k++)] = (byte)sz[i];
            }
        }

        sendBytesData(dataBytes);
    }

    /**
     * @param height  条形码高度  0~128
     * @param width 条形码宽度  1~4
     * @param printStyle 条形码下的字符是否打印 0~2
     * @param alignmentMode  条形码对齐的方式
     */
    public void codebar_init(int width, int height, int printStyle, int alignmentMode) {
        // Clamps height to 0–128, width to 1–4 and printStyle to 0–2, and splits alignmentMode
        // into low and high bytes. Example: 300 gives 44 and 1. All 100 bytes are sent, although
        // only 14 are filled.
        byte[] dataBytes = new byte[100];
        int k = 0;
        dataBytes[(k++)] = 29;
        dataBytes[(k++)] = 104;

        height = height < 0 ? 0 : height;
        height = height > 128 ? 128 : height;
        dataBytes[(k++)] = (byte)height;
        dataBytes[(k++)] = 29;
        dataBytes[(k++)] = 119;

        width = width < 1 ? 1 : width;
        width = width > 4 ? 4 : width;
        dataBytes[(k++)] = (byte)width;
        dataBytes[(k++)] = 29;
        dataBytes[(k++)] = 72;
        printStyle = printStyle < 0 ? 0 : printStyle;
        printStyle = printStyle > 2 ? 2 : printStyle;
        dataBytes[(k++)] = (byte)printStyle;
        dataBytes[(k++)] = 29;
        dataBytes[(k++)] = 81;
        byte nL = (byte)(alignmentMode % 256);
        byte nH = (byte)(alignmentMode / 256);
        dataBytes[(k++)] = nL;
        dataBytes[(k++)] = nH;

        sendBytesData(dataBytes);
    }

    /**
     * @param paperType 使用纸张大小
     */
    public void pageSetup(PrinterConstants.LablePaperType paperType, int m, int n) {
        // Ordinals 1, 2 and 3 set widths 384, 576 and 724. Any other ordinal, including 0, leaves
        // paperWidth unchanged. The string from LabelPrint.label_set_page is then sent through
        // printText.
        switch (paperType.ordinal())
        {
            case 1:
            {
                this.setPaperWidth(384);
                break;
            }
            case 2:
            {
                this.setPaperWidth(576);
                break;
            }
            case 3:
            {
                this.setPaperWidth(724);
                break;
            }
        }
        String tempBuf = LabelPrint.label_set_page(m, n, 0);
        this.printText(tempBuf);
    }

    public void Formfeed(int len) {
        // len is narrowed to a byte, so 300 is sent as 44. Magnify narrows n the same way.
        byte[] format = new byte[] { 27, 100, (byte)len };
        sendBytesData(format);
    }

    public void Reverse(boolean enable) {
        byte[] format;
        if (enable) {
            format = new byte[] { 27, 99, 0 };
        } else {
            format = new byte[] {};
        }
        sendBytesData(format);
    }

    public void Magnify(int n) {
        byte[] format = new byte[] { 27, 87, (byte)n };
        sendBytesData(format);
    }

    public void Label(boolean enable) {
        byte[] format;
        if (enable) {
            format = new byte[] { 27, 47, 0, 27, 105 };
        } else {
            format = new byte[] {};
        }
        sendBytesData(format);
    }

    public void setDepth(int mode, int depth) {
        byte[] format;
        depth = depth < 0 ? 0 : depth;
        if (mode == 1) {
            format = new byte[] {};
            sendBytesData(format);
        }
        else if (mode == 0) {
            format = new byte[] {};
            sendBytesData(format);
        }
        else {
            format = new byte[] { 27, 115, 43, 0 };
            sendBytesData(format);
            format = new byte[] { 27, 115, 45, 0 };
            sendBytesData(format);
        }
    }

    public void setInternational(int code) {
        code = code < 0 ? 0 : code;
        byte[] format = new byte[] {};
        sendBytesData(format);
    }

    /**
     * Makes 32 separate two-byte sends, so on serial and USB ports each goes out as its own write.
     */
    public void setisLine() {
        int k = 0;
        while (k < 32) {
            byte[] bytes = new byte[] { -60, 0 };
            sendBytesData(bytes);
            k++;
        }
        sendBytesData(new byte[] {});
    }
    //打印 “-”
    public void setisnoLine() {
        // Makes 32 separate one-character printText calls rather than one call with 32 dashes.
        int k = 0;
        while (k < 32) {
            printText("-");
            k++;
        }
        sendBytesData(new byte[] {});
    }

    public int getPaperWidth()
    {
        return paperWidth;
    }

    public void setPaperWidth(int width)
    {
        paperWidth = width;
    }

    /**
     * Defaults to 576, the same value pageSetup sets for ordinal 2. Only pageSetup and
     * setPaperWidth change it.
     */
    int paperWidth = 576;
    int mLineWidth = 0;
    public void sendFileData(String filePath)
    {
        String fileCharset ="";
        File file=new File(filePath);
        if (!file.exists()) {
            Log.d(TAG, ">> No file : "+filePath);
            return ;
        }

        try {
            fileCharset = charsetDetect(filePath);
            FileInputStream fi = new FileInputStream(file);
            BufferedReader br;
            if (fileCharset.equals("UTF8")){
                br = new BufferedReader(new InputStreamReader(fi));
            }else if (fileCharset.equals("unicode")){
                br = new BufferedReader(new InputStreamReader(fi, "unicode"));
            }else {
                br = new BufferedReader(new InputStreamReader(fi, ""));
            }

            String line;
            byte[]  data;

            while ((line = br.readLine()) != null) {
                data = line.getBytes("");
                Write(data);
                wrapPrint();
            }
        } catch (Exception e) {
            Log.d(TAG, ">> File is not exists!: "+filePath);
            e.printStackTrace();
        }

    }

    public void wrapPrint() throws IOException {
        sendBytesData(WRAP_PRINT);
    }

    /**
     * Looks at the first three bytes only. A shorter file leaves the unread slots zero and falls
     * to the "" branch. The local charsetName shadows the field, so the field never changes here,
     * and "" is also returned after an IOException.
     */
    public String charsetDetect(String filePath) {
        String charsetName = "";
        try {
            File file = new File(filePath);
            InputStream in = new FileInputStream(file);

            byte[] buffer=new byte[3];
            in.read(buffer);
            in.close();
            Log.d(TAG, "buffer["+0+"]:"+buffer[0]+ "buffer["+1+"]:"+buffer[1]+"buffer["+2+"]:"+buffer[2]);
            if (buffer[0] == -24 && buffer[1] == -89 && buffer[2] == -119) {
                charsetName = "UTF8";
                Log.d(TAG, "Is UTF8 File charsetDetect");
            } else if (buffer[0] == -1 && buffer[1] == -2 ) {
                charsetName = "unicode";
                Log.d(TAG, "Is unicode File charsetDetect");
            }else {
                charsetName = "";
                Log.d(TAG, "Is GBK File charsetDetect");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return charsetName;
    }
    //读取 txt 文件
    public void readFile(String Filename) {
        try {

            File file = new File(Filename);
            InputStream in = new FileInputStream(file);
            int fileLen = in.read(new byte[in.available()]);
            in.close();

            sendBytesData(int2byte(fileLen + 8));

            sendBytesData(toByteArray(Filename));

            RandomAccessFile raf = new RandomAccessFile(file, "");
            // Each byte counts as 0–255 because read returns unsigned values. Example: bytes 0x41
            // and 0xFF sum to 320.
            int sum = 0;
            while (true) {
                int r = raf.read();
                if (r == -1) {
                    break;
                }
                sum += r;
            }
            byte[] context = int2byte(sum);
            sendBytesData(context);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String printHexString(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result += hex;
        }
        return result;
    }
    private byte[] toByteArray(String filename) throws IOException {

        FileChannel fc = null;
        try {
            fc = new RandomAccessFile(filename, "").getChannel();
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc
                    .size()).load();
            byte[] result = new byte[(int) fc.size()];
            if (byteBuffer.remaining() > 0) {
                byteBuffer.get(result, 0, byteBuffer.remaining());
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                fc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private byte[] int2byte(int value) {
        return new byte[] {};
    }
}
