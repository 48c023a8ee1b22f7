/*
 * Main print screen: the user picks a document type, a picture or SMS messages, and the chosen
 * content goes to a printer over USB, Wi-Fi or Bluetooth. Device choices arrive as EventBus events
 * (UsbDevice, ScanResult, BluetoothDevice) that set the static TYPE and open the matching
 * connection. Print requests arrive as more events (an SmsBean list, a FileInfo, a FileEventBus)
 * and are checked against TYPE and the open connection before a worker thread starts. Text is sent
 * as one GBK string, and images are dithered and sent as one raster command per row. Each job that
 * reaches its end posts message 200 to mHandler, which clears the shared isPrint flag and opens
 * the result screen.
 */
package com.galtaren.printer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.hoin.btsdk.BluetoothService;
import com.hoin.usbsdk.UsbController;
import com.hoin.wfsdk.WifiCommunication;
import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.bean.FileInfo;
import com.galtaren.printer.bean.SmsBean;
import com.galtaren.printer.bean.SubItem;
import com.galtaren.printer.databinding.ActivityMainBinding;
import com.galtaren.printer.event.FileEventBus;
import com.galtaren.printer.utils.FileUtil;
import com.galtaren.printer.utils.HandlerUtil;
import com.galtaren.printer.utils.ImageUtils;
import com.galtaren.printer.utils.MyPrintPic;
import com.galtaren.printer.utils.MyUtils;
import com.galtaren.printer.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private ActivityMainBinding binding;
    /**
     * Static, so the chosen transport outlives this instance; every print handler branches on it
     * and treats -1 as having no device.
     */
    public static int TYPE = -1;//-1：未连接设备  0：USB  1：wifi  2：蓝牙
    /**
     * Rebuilt in each onCreate and bound to HandlerUtil.mHandler, not to this activity's mHandler,
     * so USB status does not reach this screen's handlers.
     */
    public static UsbController usbCtrl;
    /**
     * Set when the user confirms an address in initWifi, and set to null by mHandler on disconnect
     * or failure and by onDestroy; print paths check it for null first.
     */
    public static WifiCommunication WifiCom;
    /**
     * Replaced by every Bluetooth device event and cleared in onDestroy.
     */
    public static BluetoothService bluetooth;
    /**
     * The USB printer picked by the last UsbDevice event; USB jobs refuse to start while it is
     * null.
     */
    private UsbDevice mUsbDevices;
    private ScanResult scanResult;
    private List<FileInfo> fileInfos = new ArrayList<>();
    /**
     * Each item carries a localized type label and is handed to ListActivity through judgeSD,
     * which tells that screen which kind of file to list.
     */
    private SubItem wordItem, excelItem, pdfItem, textItem;
    private final int NEXT_REQUEST_CODE = 101;
    /**
     * Used both as the runtime permission request code and as the request code for the settings
     * screen, so onRequestPermissionsResult and onActivityResult both react to it.
     */
    private final int sms_code = 102;
    public final String SDCardPath = Environment.getExternalStorageState();
    /**
     * Root of primary external storage; it is the start folder when internal storage is chosen or
     * no SD card exists.
     */
    public final String path = Environment.getExternalStorageDirectory().getPath();
    private BluetoothDevice bluetoothDevice;
    /**
     * Volatile because worker threads clear it on early exits while the main thread reads it to
     * turn away a second job.
     */
    private volatile boolean isPrint = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so device and print events only reach a
        // live instance.
        EventBus.getDefault().register(this);
        usbCtrl = new UsbController(this, HandlerUtil.mHandler);
    }

    @Override
    public void initView(ViewDataBinding binding) {
        // The binding must be kept before listener() wires clicks, and initData must run before a
        // tap can pass a SubItem to judgeSD.
        this.binding = (ActivityMainBinding) binding;
        initData();
        JPushInterface.onResume(this);
    }

    private void initData() {
        wordItem = new SubItem(getString(R.string.word));
        excelItem = new SubItem(getString(R.string.excel));
        pdfItem = new SubItem(getString(R.string.pdf));
        textItem = new SubItem(getString(R.string.txt));
    }

    @Override
    public void listener() {
        // Every view routes to onClick below; the email button is wired but its case does nothing.
        binding.word.setOnClickListener(this);
        binding.picture.setOnClickListener(this);
        binding.excel.setOnClickListener(this);
        binding.pdf.setOnClickListener(this);
        binding.txt.setOnClickListener(this);
        binding.sms.setOnClickListener(this);
        binding.tvNextStep.setOnClickListener(this);
        binding.email.setOnClickListener(this);
    }

    /**
     * 判断是否有SD卡
     */
    public void judgeSD(Class<? extends Activity> pClass, Parcelable data) {
        // With an SD card present, a dialog lets the user open the target screen at internal
        // storage or at the secondary storage path; without one, the screen opens at internal
        // storage right away. data is passed through to openActivity unchanged.
        if (SDCardUtils.ExistSDCard()) {//有SD卡的时候
            View view = LayoutInflater.from(this).inflate(R.layout.item_select, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            // The dialog is created before the listeners are set so each listener can dismiss it
            // before opening a screen.
            AlertDialog dialog = builder.create();
            //手机内存
            view.findViewById(R.id.text_a).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    openActivity(pClass, data, path);
                }
            });
            //SD卡
            view.findViewById(R.id.text_b).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The secondary path is looked up only when this option is tapped; a null
                    // result means no card was found and only a toast is shown.
                    String secondSDCardPath = SDCardUtils.getSecondaryStoragePath(MainActivity.this);
                    if (secondSDCardPath == null) {
                        mToast(getString(R.string.no_sd_card));
                    } else {
                        File file = new File(secondSDCardPath);
                        if (file.exists()) {
                            if (file.isDirectory()) {
                                // An existing directory that can't be read produces neither a
                                // toast nor a new screen.
                                if (file.canRead()) {
                                    openActivity(pClass, data, file.getAbsolutePath());
                                }
                            } else {
                                mToast(getString(R.string.no_Folder));
                            }
                        } else {
                            mToast(getString(R.string.no_file));
                        }
                    }
                }
            });
            dialog.show();
        } else {
            openActivity(pClass, data, path);
        }
    }

    @Override
    public void onClick(View view) {
        // Document types go through judgeSD with their SubItem; pictures and SMS open their own
        // screens directly.
        switch (view.getId()) {
            case R.id.word://word
                judgeSD(ListActivity.class, wordItem);
                break;
            case R.id.picture://图片
                openActivity(ImageActivity.class);
                break;
            case R.id.excel://excel
                judgeSD(ListActivity.class, excelItem);
                break;
            case R.id.pdf://PDF
                judgeSD(ListActivity.class, pdfItem);
                break;
            case R.id.txt://TXT
                judgeSD(ListActivity.class, textItem);
                break;
            case R.id.sms:
                // Without SMS permission the request is made only on Android 6.0 and later; on
                // older versions the tap does nothing. The result comes back in
                // onRequestPermissionsResult.
                if (MyUtils.isSmsPermission(this)) {
                    openActivity(SmsListActivity.class);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(MyUtils.smsPermission, sms_code);
                    }
                }
                break;
            case R.id.tv_next_step://下一步
                // Started for a result, but onActivityResult here only handles sms_code, so the
                // returned result is not read in this class.
                startActivityForResult(new Intent(this, PrinterStyleDialog.class), NEXT_REQUEST_CODE);
                break;
            case R.id.email:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UsbDevice usbDevice) {
        mUsbDevices = usbDevice;
        TYPE = 0;
        if (usbDevice != null) {
            binding.tvState.setText(usbDevice.getDeviceName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanResult scanResult) {
        this.scanResult = scanResult;
        TYPE = 1;
        initWifi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        TYPE = 2;
        initBlueTooth();
    }

    /*--------------------------------------蓝牙接口----------------------------------------------*/
    private void initBlueTooth() {
        // A new service is built for each device event and bound to BtHandler, so connection
        // states for this device are reported there.
        bluetooth = new BluetoothService(this, BtHandler);
        bluetooth.connect(bluetoothDevice);
    }

    /**
     * what 1 carries the connection state in arg1: states 0 through 2 show the connecting text and
     * 3 shows success, both as a toast and in tvState. Codes 5 and 6 only toast and leave tvState
     * and the bluetooth field unchanged.
     */
    private final Handler BtHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 0: // 未连接
                        case 1: // 正在连接
                            mToast(getString(R.string.connecting));
                            binding.tvState.setText(getString(R.string.connecting));
                            break;
                        case 2:  //连接中
                            mToast(getString(R.string.connecting));
                            binding.tvState.setText(getString(R.string.connecting));
                            break;
                        case 3:  //已连接
                            mToast(getString(R.string.connect_success));
                            binding.tvState.setText(getString(R.string.connect_success));
                            break;
                    }
                    break;
                case 5:
                    mToast(getString(R.string.disconnect));
                    break;
                case 6:
                    mToast(getString(R.string.no_connect));
                    break;
            }
        }

    };

    /**
     * Asks for the printer address. A host:port entry connects on that port, a dotted host alone
     * connects on 9100, and anything else is rejected with a toast.
     */
    void initWifi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View views = LayoutInflater.from(this).inflate(R.layout.edit_text, null, false);
        final EditText editText = views.findViewById(R.id.edit_text);
        builder.setView(views);
        //设置对话框的提示信息
        builder.setMessage(getString(R.string.please_input_ip));
        //添加按钮
        builder.setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input only shows a toast; the standard positive button still
                        // closes the dialog, so the user must pick the printer again to retry.
                        if (TextUtils.isEmpty(editText.getText())) {
                            mToast(getString(R.string.please_input_ip));
                            return;
                        }
                        String ip = editText.getText().toString();
                        // A new WifiCommunication is created on each confirm and replaces any
                        // earlier static instance, which is closed first.
                        if (WifiCom != null) {
                            WifiCom.close();
                        }
                        WifiCom = new WifiCommunication(mHandler);
                        if (ip.contains(":")) {
                            String[] values = ip.split(":");
                            if (values.length != 2) {
                                mToast(getString(R.string.ip_error));
                                return;
                            }
                            try {
                                WifiCom.initSocket(values[0], Integer.valueOf(values[1]));
                            } catch (NumberFormatException ex) {
                                mToast(getString(R.string.ip_error));
                                return;
                            }
                            // Returning here skips the default-port call below, which is only for
                            // input without a colon.
                            return;
                        } else if (ip.contains(".")) {

                        } else {
                            mToast(getString(R.string.ip_error));
                            return;
                        }
                        WifiCom.initSocket(editText.getText().toString(), 9100);
                    }
                });
        //创建个AlertDialog对象
        final AlertDialog dialog = builder.create();
        // Touching outside doesn't close the dialog; only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        //展示对话框
        dialog.show();
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mToast(getString(R.string.connect_success));
                    binding.tvState.setText(getString(R.string.connect_success));
                    break;
                case 1:
                    WifiCom = null;
                    mToast(getString(R.string.disconnect));
                    binding.tvState.setText(getString(R.string.disconnect));
                    break;
                case 2:
                    WifiCom = null;
                    mToast(getString(R.string.connect_fail));
                    binding.tvState.setText(getString(R.string.connect_fail));
                    break;
                case 4:
                    break;
                case 5:
                    // Only bit 6 of the status byte is tested, since >> binds tighter than &: obj
                    // "64" gives 0x40, and (0x40 >> 6) & 1 is 1, which shows the no-paper toast;
                    // obj "8" gives 0 and no toast.
                    byte status = (byte) Integer.parseInt(msg.obj.toString());
                    int oc = (status) >> 6 & 0x1;
                    if (oc == 1) {
                        mToast(getString(R.string.no_paper));
                    }
                    break;
                case 200:
                    // Code 200 is posted from worker threads, and the Handler delivers it on the
                    // main thread, where showSuccess can update the UI.
                    showSuccess();
                    break;
                default:
                    WifiCom = null;
                    mToast(getString(R.string.connect_fail));
                    binding.tvState.setText(getString(R.string.connect_fail));
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrintSms(ArrayList<SmsBean> smsBeans) {
        // Only one job runs at a time. isPrint is set just before the worker thread starts and is
        // cleared in showSuccess, when mHandler receives message 200, or by a job that fails.
        if (isPrint) {
            mToast(getString(R.string.printing));
            return;
        }
        if (TYPE == -1) {
            mToast(getString(R.string.no_connect_device));
            return;
        } else if (TYPE == 0) {//USB打印
            if (mUsbDevices == null) {
                mToast(getString(R.string.no_connect_device));
                return;
            } else {
                if (smsBeans.size() == 0) {
                    return;
                }
                // On USB a read of 56 from the printer is treated as out of paper and stops the
                // job before it starts; the Wi-Fi and Bluetooth paths make no such check.
                if (usbCtrl.revByte(mUsbDevices) == 56) {
                    mToast(getString(R.string.no_paper));
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                // Each message prints as the phone number, four spaces, a receive label for an
                // inbox message (otherwise a send label), a newline, the body, then a blank line.
                for (SmsBean bean : smsBeans) {
                    // For example, phone "123", inbox type and body "Hi" give "123    " + the
                    // receive label + "\nHi\n\n".
                    stringBuilder.append(bean.getPhone() + "    " + (bean.getType() == Telephony.Sms.MESSAGE_TYPE_INBOX ? getString(R.string.receive) : getString(R.string.send)) + "\n" + bean.getBody() + "\n\n");
                }
                // Set on the main thread before the thread starts, so a second print event, also
                // delivered on the main thread, always sees it.
                isPrint = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // sendMsg blocks this worker thread until it returns, and only then is 200
                        // posted, so isPrint stays set for the whole send.
                        usbCtrl.sendMsg(stringBuilder.toString(), "GBK", mUsbDevices);
                        mHandler.sendEmptyMessage(200);
                    }
                }).start();
            }
        } else if (TYPE == 1) {//wifi
            if (WifiCom == null) {
                mToast(getString(R.string.no_connect_device));
                return;
            }
            if (smsBeans.size() == 0) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Uses the same layout as the USB branch, so all three transports print an SMS list
            // the same way.
            for (SmsBean bean : smsBeans) {
                stringBuilder.append(bean.getPhone() + "    " + (bean.getType() == Telephony.Sms.MESSAGE_TYPE_INBOX ? getString(R.string.receive) : getString(R.string.send)) + "\n" + bean.getBody() + "\n\n");
            }
            // mHandler may clear the static WifiCom while the thread runs.
            final WifiCommunication wifi = WifiCom;
            isPrint = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    wifi.sendMsg(stringBuilder.toString(), "GBK");
                    mHandler.sendEmptyMessage(200);
                }
            }).start();
        } else if (TYPE == 2) {//蓝牙
            if (bluetooth == null) {
                mToast(getString(R.string.no_connect_device));
                return;
            }
            if (smsBeans.size() == 0) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (SmsBean bean : smsBeans) {
                stringBuilder.append(bean.getPhone() + "    " + (bean.getType() == Telephony.Sms.MESSAGE_TYPE_INBOX ? getString(R.string.receive) : getString(R.string.send)) + "\n" + bean.getBody() + "\n\n");
            }
            // Copied for the same reason as the Wi-Fi branch: a later device event can replace the
            // static field while the thread runs.
            final BluetoothService bt = bluetooth;
            isPrint = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bt.sendMessage(stringBuilder.toString(), "GBK");
                    mHandler.sendEmptyMessage(200);
                }
            }).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FileInfo info) {
        if (isPrint) {
            mToast(getString(R.string.printing));
            return;
        }
        if (TYPE == -1) {
            mToast(getString(R.string.no_connect_device));
            return;
        } else if (TYPE == 0) {//USB打印
            if (mUsbDevices == null) {
                mToast(getString(R.string.no_connect_device));
                return;
            } else {
                if (info == null) {
                    return;
                }
                if (usbCtrl.revByte(mUsbDevices) == 56) {
                    mToast(getString(R.string.no_paper));
                    return;
                }
                // The suffix is compared exactly, so only the lower-case "pdf" takes the viewer
                // path.
                if (info.getSuffix().equals("pdf")) {
                    Intent intent = new Intent(MainActivity.this, PDFViewActivity.class);
                    intent.putExtra("path", info.getFilePath());
                    startActivity(intent);
                } else {
                    isPrint = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            usbCtrl.sendMsg(getFileString(info), "GBK", mUsbDevices);
                            mHandler.sendEmptyMessage(200);
                        }
                    }).start();
                }
            }
        } else if (TYPE == 1) {//wifi
            if (WifiCom == null) {
                mToast(getString(R.string.no_connect_device));
                return;
            }
            if (info == null) {
                return;
            }
            if (info.getSuffix().equals("pdf")) {
                Intent intent = new Intent(MainActivity.this, PDFViewActivity.class);
                intent.putExtra("path", info.getFilePath());
                startActivity(intent);
            } else {
                final WifiCommunication wifi = WifiCom;
                isPrint = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        wifi.sendMsg(getFileString(info), "GBK");
                        mHandler.sendEmptyMessage(200);
                    }
                }).start();
            }
        } else if (TYPE == 2) {//蓝牙
            if (bluetooth == null) {
                mToast(getString(R.string.no_connect_device));
                return;
            }
            if (info == null) {
                return;
            }
            if (info.getSuffix().equals("pdf")) {
                Intent intent = new Intent(MainActivity.this, PDFViewActivity.class);
                intent.putExtra("path", info.getFilePath());
                startActivity(intent);
            } else {
                final BluetoothService bt = bluetooth;
                isPrint = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        bt.sendMessage(getFileString(info), "GBK");
                        mHandler.sendEmptyMessage(200);
                    }
                }).start();
            }
        }
    }

    private void showSuccess() {
        // Cleared before the result screen opens so a new job can start as soon as the user
        // returns.
        isPrint = false;
        openActivity(AlertDialogActivity.class);
    }

    /**
     * Runs on a worker thread. Text and doc/dot files get a trailing newline, xls content is added
     * as read, and docx, pdf or any other suffix add nothing, so an empty string is returned and
     * the caller still sends it and posts 200.
     */
    private String getFileString(FileInfo info) {
        StringBuilder stringBuilder = new StringBuilder();
        if (info.getSuffix().equals("txt")) {
            stringBuilder.append(FileUtil.readTxtFile(info.getFilePath()) + "\n");
        } else if (info.getSuffix().equals("doc") || info.getSuffix().equals("dot")) {
            stringBuilder.append(FileUtil.readDocFIle(info.getFilePath()) + "\n");
        } else if (info.getSuffix().equals("docx")) {
            // The toast is posted to the UI thread because this method runs on a print worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast(getString(R.string.no_support));
                }
            });
        } else if (info.getSuffix().equals("pdf")) {
            mToast(getString(R.string.no_support));
        } else if (info.getSuffix().equals("xls")) {
            stringBuilder.append(FileUtil.readExcelFile(info.getFilePath()));
        }
        return stringBuilder.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FileEventBus event) {
        if (isPrint) {
            mToast(getString(R.string.printing));
            return;
        }
        if (TYPE == -1) {
            mToast(getString(R.string.no_connect_device));
            return;
        } else if (TYPE == 0) {//USB打印
            if (mUsbDevices == null) {
                mToast(getString(R.string.no_connect_device));
                return;
            }
            if (event.getList().size() == 0) {
                return;
            }
            if (usbCtrl.revByte(mUsbDevices) == 56) {
                mToast(getString(R.string.no_paper));
                return;
            }
            isPrint = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (event.getList() == null || event.getList().size() == 0) {
                        return;
                    }
                    // A ready Bitmap is preferred; otherwise the file path is passed and
                    // ImageUtils.getPicBitmap loads the picture from it.
                    printImage(event.getList().get(0).getBitmap() == null ? event.getList().get(0).getFilePath() : event.getList().get(0).getBitmap());
                }
            }).start();
        } else if (TYPE == 1) {//wifi
            if (WifiCom == null) {
                mToast(getString(R.string.no_connect_device));
                return;
            }
            if (event.getList().size() == 0) {
                return;
            }
            isPrint = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (event.getList() == null || event.getList().size() == 0) {
                        return;
                    }
                    printWifiImage(event.getList().get(0).getBitmap() == null ? event.getList().get(0).getFilePath() : event.getList().get(0).getBitmap());
                }
            }).start();
        } else if (TYPE == 2) {//蓝牙
            if (bluetooth == null) {
                mToast(getString(R.string.no_connect_device));
                return;
            }
            if (event.getList().size() == 0) {
                return;
            }
            isPrint = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (event.getList() == null || event.getList().size() == 0) {
                        return;
                    }
                    printBlueImage(event.getList().get(0).getBitmap() == null ? event.getList().get(0).getFilePath() : event.getList().get(0).getBitmap());
                }
            }).start();
        }

    }


    /**
     * Runs on a worker thread: load, convert to grayscale, dither with Floyd-Steinberg, crop the
     * width to a multiple of 8, pack to one bit per pixel with MyPrintPic, then send one raster
     * command per pixel row. It posts 200 after the last row, and a null object or null dithered
     * bitmap clears isPrint instead.
     */
    private void printImage(Object object) {
        if (object == null) {
            isPrint = false;
            return;
        }
        Bitmap bitmap = ImageUtils.getPicBitmap(object);
        bitmap = ImageUtils.toGrayscale(bitmap);
        bitmap = ImageUtils.convertGreyImgByFloyd(bitmap);
        if (bitmap == null) {
            isPrint = false;
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The width is cut down to whole bytes: w = 385 leaves len 1, so w becomes 384 and max =
        // 48 bytes per row, and tempdata holds the 8 header bytes plus 48, or 56 bytes.
        int len = w % 8;
        if (len != 0) {
            w = w - len;
        }
        int max = w / 8;
        // One buffer serves every row; the header is rewritten and the payload overwritten on each
        // pass.
        byte[] tempdata = new byte[max + 8];

        // The crop keeps the left w columns, so the dropped pixels come off the right edge.
        Bitmap cutBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h);
        MyPrintPic mypic = new MyPrintPic(w, h);
        // The loop below reads max bytes per row for h rows from this array, moving k forward as
        // it goes, so all holds rows one after another, top to bottom.
        byte[] all = mypic.printDraw(cutBitmap);

        int k = 0;
        for (int i = 0; i < h; i++) {
            // GS v 0：光栅位图，每行一条指令
            tempdata[0] = 0x1D;
            tempdata[1] = 0x76;
            tempdata[2] = 0x30;
            tempdata[3] = 0x00;
            // Bytes 4 and 5 hold the row width in bytes, low byte first: 48 gives 48 and 0, and
            // 400 would give 144 and 1. Bytes 6 and 7 give a height of one row.
            tempdata[4] = (byte) (max % 256);
            tempdata[5] = (byte) (max / 256);
            tempdata[6] = 0x01;
            tempdata[7] = 0x00;
            for (int j = 0; j < max; j++) {
                tempdata[j + 8] = all[k];
                k++;
            }
            usbCtrl.sendByte(tempdata, mUsbDevices);
        }
        // The caller's Bitmap is recycled only after every row has been sent and 200 posted; a
        // file path leaves nothing to recycle.
        mHandler.sendEmptyMessage(200);
        if (object instanceof Bitmap) {
            ((Bitmap) object).recycle();
        }
    }

    /**
     * The same image pipeline and row commands as printImage, sent to the Wi-Fi printer with
     * sndByte.
     */
    private void printWifiImage(Object object) {
        // The connection is checked again because WifiCom is static and can be cleared by mHandler
        // while the job waits to run; it is read once, so the rows all go to the one checked.
        final WifiCommunication wifi = WifiCom;
        if (wifi == null) {
            isPrint = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast(getString(R.string.no_connect_device));
                }
            });
            return;
        }
        Bitmap bitmap = ImageUtils.getPicBitmap(object);
        bitmap = ImageUtils.toGrayscale(bitmap);
        bitmap = ImageUtils.convertGreyImgByFloyd(bitmap);
        if (bitmap == null) {
            isPrint = false;
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int len = w % 8;
        if (len != 0) {
            w = w - len;
        }
        Bitmap cutBitmap;
        cutBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h);
        MyPrintPic mypic = new MyPrintPic(w, h);
        byte[] all = mypic.printDraw(cutBitmap);


        // Computed after the crop width is settled, so max is the byte count of each cropped row;
        // for w = 384 it is 48.
        int max = w / 8;
        byte[] tempdata = new byte[max + 8];

        int k = 0;
        for (int i = 0; i < h; i++) {
            tempdata[0] = 0x1D;
            tempdata[1] = 0x76;
            tempdata[2] = 0x30;
            tempdata[3] = 0x00;
            tempdata[4] = (byte) (max % 256);
            tempdata[5] = (byte) (max / 256);
            tempdata[6] = 0x01;
            tempdata[7] = 0x00;
            for (int j = 0; j < max; j++) {
                tempdata[j + 8] = all[k];
                k++;
            }
            // Every row goes to the single instance read at the top, even if mHandler sets the
            // static field to null midway.
            wifi.sndByte(tempdata);
        }

        mHandler.sendEmptyMessage(200);
        if (object instanceof Bitmap) {
            ((Bitmap) object).recycle();
        }
    }

    /**
     * The same image pipeline and row commands as printImage, written to the Bluetooth service one
     * row at a time.
     */
    private void printBlueImage(Object object) {
        // The service is static and is replaced by each new Bluetooth device event, so it is read
        // again at the moment the thread runs, once.
        final BluetoothService bt = bluetooth;
        if (bt == null) {
            isPrint = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast(getString(R.string.no_connect_device));
                }
            });
            return;
        }
        Bitmap bitmap = ImageUtils.getPicBitmap(object);
        bitmap = ImageUtils.toGrayscale(bitmap);
        bitmap = ImageUtils.convertGreyImgByFloyd(bitmap);
        if (bitmap == null) {
            isPrint = false;
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int len = w % 8;
        if (len != 0) {
            w = w - len;
        }
        Bitmap cutBitmap;
        cutBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h);
        MyPrintPic mypic = new MyPrintPic(w, h);
        byte[] all = mypic.printDraw(cutBitmap);


        int max = w / 8;
        byte[] tempdata = new byte[max + 8];

        int k = 0;
        for (int i = 0; i < h; i++) {
            tempdata[0] = 0x1D;
            tempdata[1] = 0x76;
            tempdata[2] = 0x30;
            tempdata[3] = 0x00;
            tempdata[4] = (byte) (max % 256);
            tempdata[5] = (byte) (max / 256);
            tempdata[6] = 0x01;
            tempdata[7] = 0x00;
            for (int j = 0; j < max; j++) {
                tempdata[j + 8] = all[k];
                k++;
            }
            // All rows go through the local bt, so a later device event that replaces the static
            // field does not split one image across two services.
            bt.write(tempdata);
        }

        mHandler.sendEmptyMessage(200);
        if (object instanceof Bitmap) {
            ((Bitmap) object).recycle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request (empty result) does nothing. Anything other than a grant sends the
        // user to the settings screen with sms_code as the request code.
        if (requestCode != sms_code || grantResults.length == 0) {
            return;
        }
        // Only the first result is read; the SMS permission list is requested as a unit, so its
        // first entry decides.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openActivity(SmsListActivity.class);
        } else {
            mToast(getString(R.string.open_sms_permission));
            MyUtils.toSetting(this, sms_code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == sms_code) {
            if (MyUtils.isSmsPermission(this)) {
                openActivity(SmsListActivity.class);
            } else {
                mToast(getString(R.string.open_sms_permission));
                MyUtils.toSetting(this, sms_code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity. The static
        // WifiCom and bluetooth are closed and cleared so a later instance starts without a
        // connection.
        EventBus.getDefault().unregister(this);
        // close is called before the field is set to null so the socket is released while it can
        // still be reached.
        if (WifiCom != null) {
            WifiCom.close();
            WifiCom = null;
        }
        if (bluetooth != null) {
            bluetooth.stop();
            bluetooth = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

}
