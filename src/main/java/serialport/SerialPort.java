package serialport;

import android.os.Handler;

import com.example.usbinstance.BasePrinterPort;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 串口通讯逻辑实现
 */
public class SerialPort implements BasePrinterPort{
    private static String TAG = "WiFiPrinter";
    private File comDevice;
    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;
    private int comBaudrate;
    private int comFlags;

    private Handler mHandler;
    // 101 = connected, 102 = failed, 103 = none / connecting
    private int mState = 103;

    /**
     * Constructor to create a new SerialPort object for the port <code><strong>device</strong></code>
     * with the specified <code><strong>baudrate</strong></code> and <code><strong>flags</strong></code>.
     * If the device is not readable and writable, root access is used to change its permissions.
     * @param device The serial port device to be opened.
     * @param baudrate The baud rate to use.
     * @param flags Flags to be used when opening the serial port.
     * @param mHandler Handler that receives state changes.
     * @throws SecurityException if the device permissions cannot be changed
     */
    public SerialPort(File device, int baudrate, int flags, Handler mHandler)  {
        this.comDevice = device;
        this.comBaudrate = baudrate;
        this.comFlags = flags;

        this.mHandler = mHandler;
        // Set directly rather than through setState, so construction sends no Handler message.
        this.mState = 103;

        // Without read and write access, su runs chmod on the device, which needs a rooted device.
        if (!device.canRead() || !device.canWrite()) {
            try {
                Process su;
                su = Runtime.getRuntime().exec("/system/bin/su");
                String cmd = "chmod 777 " + device.getAbsolutePath() + "\n"
                        + "exit\n";

                // The trailing exit lets the su shell end, so waitFor can return.
                su.getOutputStream().write(cmd.getBytes());

                // Access is checked again, since a zero exit code alone does not prove the chmod
                // took effect.
                if (su.waitFor() != 0 || !device.canRead() || !device.canWrite())
                {
                    throw new SecurityException();
                }
            }catch (IOException e) {
                e.printStackTrace();
                // The failure reaches the Handler before the exception leaves the constructor.
                setState(102);
                throw new SecurityException();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean open() {
        // close clears comDevice, so a closed port cannot be opened again.
        if(comDevice == null){
            return false;
        }

        // Open the serial port.
        mFd = open(comDevice.getAbsolutePath(), comBaudrate, comFlags);
        if (mFd == null)
        {
            setState(102);
            return false;
        }

        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);

        setState(101);

        return true;
    }

    @Override
    public void close() {
        close1();
        comDevice = null;
        mFileInputStream = null;
        mFileOutputStream = null;

        // A failure state is kept so the Handler is not told the port merely closed.
        if (mState != 102) {
            setState(103);
        }
    }

    /**
     * Returns data.length on success, -1 on an I/O error, -2 on any other exception and -3 when
     * the port is not open.
     */
    @Override
    public int write(byte[] data) {
        if(mFileOutputStream != null) {
            try {
                mFileOutputStream.write(data);
                mFileOutputStream.flush();
            }catch (IOException e){
                e.printStackTrace();
                return -1;
            }catch (Exception e){
                e.printStackTrace();
                return -2;
            }
            return data.length;
        }else {
            return -3;
        }
    }

    /**
     * Reports the bytes available to read, or -1 when not open or on error; data is only checked
     * for null.
     */
    @Override
    public int read(byte[] data) {
        if (data == null)
            throw new NullPointerException("buffer is null!");

        int rc = -1;
        try {
            if(mFileInputStream != null) {
                rc = mFileInputStream.available();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return rc;
    }

    /**
     * The Handler message's what field carries the state code: 101, 102 or 103.
     */
    private synchronized void setState(int state) {
        mState = state;
        // Give the new state to the Handler so the UI Activity can update
        if(mHandler != null) {
            mHandler.obtainMessage(mState).sendToTarget();
        }
    }

    static {
        // The native library must be loaded before open or close1 can run.
        System.loadLibrary("serial_port");
    }

    public native void close1();

    /**
     * open new serial port device
     * @param path The complete path of the serial port device to open,
     *  such as: <code>/dev/ttys</code>, this depends on your device.
     * @param baudrate The baudrate - one of 0, 50, 75, 110,
     *  134, 150, 200, 300, 600, 1200, 1800, 2400, 4800, 9600, 19200,
     *  38400, etc.
     * @param flags The flags for the serial port.  Set 0 if not
     *  certain.
     * @return The file descriptor
     */
    private static native FileDescriptor open(String path, int baudrate, int flags);
}
