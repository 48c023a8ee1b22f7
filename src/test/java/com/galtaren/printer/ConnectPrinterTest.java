/*
 * Clicks the main screen's next-step button to open the printer-type dialog, opens the Wi-Fi,
 * Bluetooth or USB device list from it and picks a row. The list's result is handed back to the
 * dialog by hand, and the test then checks MainActivity's static TYPE and its state text and
 * pushes three bytes through the new link. Loopback server sockets and Robolectric's shadow Wi-Fi,
 * Bluetooth and USB managers play the printers. Connect threads post back to the main looper, so
 * the helpers pump it while polling. Every activity is made through build(), so tearDown can close
 * the static links and then destroy each one.
 */
package com.galtaren.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtaren.printer.ui.BlueDeviceActivity;
import com.galtaren.printer.ui.MainActivity;
import com.galtaren.printer.ui.PrinterStyleDialog;
import com.galtaren.printer.ui.UsbDeviceActivity;
import com.galtaren.printer.ui.WifiDeviceActivity;

import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** Connects each kind of printer from the main screen: Wi-Fi, Bluetooth, USB. */
@RunWith(RobolectricTestRunner.class)
public class ConnectPrinterTest {
    /**
     * The BSSID that phoneOn reports as the phone's current network; a scan row carrying it is the
     * network the phone is on.
     */
    private static final String PHONE_BSSID = "aa:bb:cc:00:00:02";
    private static final String[] LOCATION =
            {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Three bytes written through each new link and expected back unchanged at the far end; read()
     * also takes its length from here.
     */
    private static final byte[] INIT = {0x1B, 0x40, 0x0A};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller made by build(), in build order, so tearDown can pause, stop and destroy
     * each one.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();
    private MainActivity main;
    /**
     * Set only by the Bluetooth test; tearDown closes its input feeder when it is present.
     */
    private BluetoothSocket btSocket;

    @Before
    public void setUp() {
        // TYPE, WifiCom and bluetooth are static, so values left by an earlier test would leak
        // into this one. TYPE -1 means no printer type was chosen, which tests check after a
        // refused choice.
        MainActivity.TYPE = -1;
        MainActivity.WifiCom = null;
        MainActivity.bluetooth = null;
        main = build(MainActivity.class, null);
    }

    @After
    public void tearDown() throws Exception {
        if (MainActivity.bluetooth != null) {
            MainActivity.bluetooth.stop();
        }
        if (btSocket != null) {
            // Closing the feeder ends the input stream of the socket, so a thread reading it sees
            // the end of its stream.
            shadowOf(btSocket).getInputStreamFeeder().close();
        }
        // Runs after every test, including those that opened no USB device.
        MainActivity.usbCtrl.close();
        for (ActivityController<?> c : built) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void wifiPrinterConnectsOnTheGivenPort() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        // The second row has an empty SSID and the phone's BSSID, so assertRows below expects the
        // list to show the BSSID in its place. Row 1 is then the phone's own network.
        phoneOn(scan("Office", "aa:bb:cc:00:00:01"), scan("", PHONE_BSSID));
        // Port 0 lets the system choose a free port, which is read back with getLocalPort().
        try (ServerSocket printer = listen(0)) {
            PrinterStyleDialog dialog = openDialog();
            Intent request = listIntent(dialog, R.id.tv_wifi, WifiDeviceActivity.class);
            Activity list = build(WifiDeviceActivity.class, request);
            assertRows(list, "Office", PHONE_BSSID);
            shadowOf(app).clearNextStartedActivities();
            // Request code 10 with empty grant results, as when a permission request is cut short;
            // the list must not start any screen in answer.
            list.onRequestPermissionsResult(10, LOCATION, new int[0]); // an interrupted request
            assertNull(shadowOf(app).getNextStartedActivity());
            pickRow(dialog, request, list, 1);
            // TYPE 1 marks Wi-Fi, and the dialog closes itself once a network is chosen.
            assertEquals(1, MainActivity.TYPE);
            assertTrue(dialog.isFinishing());

            // Because the port is given explicitly, for example ":54321", the app has to connect
            // to that port and not to a default one.
            confirmAddress("127.0.0.1:" + printer.getLocalPort());
            // accept() has no timeout here; it blocks until the app's connect attempt reaches the
            // socket.
            try (Socket link = printer.accept()) {
                waitForState(R.string.connect_success);
                // Keeps the looper running, so a later failure posted by the connect path would
                // replace the success text before it is checked again.
                pump(300); // a second connect to the whole text would fail by now
                assertState(R.string.connect_success);
                assertNotNull(MainActivity.WifiCom);
                MainActivity.WifiCom.sndByte(INIT);
                // read() waits up to 5 s for the three bytes, so a slow sender thread still
                // passes.
                assertArrayEquals(INIT, read(link.getInputStream()));
            }
        }
    }

    @Test
    public void wifiAddressRules() throws Exception {
        // Posting a scan result on the default EventBus is what brings up the address prompt that
        // confirmAddress fills in.
        ScanResult net = scan("Office", PHONE_BSSID);
        // One free port and port 9100. The second must be free on this machine, and listen() waits
        // up to 10 s for it.
        try (ServerSocket printer = listen(0); ServerSocket port9100 = listen(9100)) {
            // The inputs are empty text, a host name, a non-numeric port and an extra trailing
            // ":1" field; each must be refused before any connect.
            String[] wrong = {"", "localhost", "127.0.0.1:x", "127.0.0.1:" + printer.getLocalPort() + ":1"};
            for (String input : wrong) {
                ShadowToast.reset();
                EventBus.getDefault().post(net);
                confirmAddress(input);
                // Only the empty input gets the please-enter toast; the other three get the
                // address-error one. The input is passed as the assertion message, so a failure
                // names it.
                int error = input.isEmpty() ? R.string.please_input_ip : R.string.ip_error;
                assertEquals(input, main.getString(error), ShadowToast.getTextOfLatestToast());
            }
            // With no incoming connection on either port within 300 ms each, none of the wrong
            // inputs reached a socket, the default port included.
            assertNothingAccepted(printer);
            assertNothingAccepted(port9100);
            idle();
            // A refused address leaves the state text at not-connected.
            assertState(R.string.no_connect);

            EventBus.getDefault().post(net);
            // A plain address without a port has to reach 9100, the port listened on above.
            confirmAddress("127.0.0.1");
            // Overrides the 300 ms timeout that assertNothingAccepted set, giving the connect
            // thread 5 s before accept throws.
            port9100.setSoTimeout(5000);
            try (Socket link = port9100.accept()) {
                waitForState(R.string.connect_success);
            }
        }
    }

    @Test
    public void wifiThePhoneIsNotOnOpensWifiSettingsOnce() {
        shadowOf(app).grantPermissions(LOCATION);
        // The only scan row has a BSSID other than the phone's, so picking it means choosing a
        // network the phone is not on.
        phoneOn(scan("Office", "aa:bb:cc:00:00:01"));
        PrinterStyleDialog dialog = openDialog();
        Intent request = listIntent(dialog, R.id.tv_wifi, WifiDeviceActivity.class);
        pickRow(dialog, request, build(WifiDeviceActivity.class, request), 0);
        // Such a pick is answered with the toast and with a for-result start of the Wi-Fi settings
        // screen.
        assertEquals("No connect this WIFI", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals("com.android.settings.wifi.WifiSettings", settings.getComponent().getClassName());

        // Cleared so that the check below sees only activities started after the settings result.
        shadowOf(dialog).clearNextStartedActivities();
        ShadowToast.reset(); // back from the settings, still on another network
        // Coming back with RESULT_CANCELED repeats the toast but must not reopen the settings
        // screen, set a type or show the address prompt.
        shadowOf(dialog).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("No connect this WIFI", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertEquals(-1, MainActivity.TYPE);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bluetoothPrinterConnects() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // One device is bonded and should appear as paired; the other is only reported through
        // discovery.
        BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(bonded).setName("Paired printer");
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(found).setName("Found printer");

        PrinterStyleDialog dialog = openDialog();
        Intent request = listIntent(dialog, R.id.tv_bluetooth, BlueDeviceActivity.class);
        // The adapter is off and has no bonds when the list opens, so the list starts empty.
        shadowOf(adapter).setEnabled(false); // off: no paired devices to read until it is on
        shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        Activity list = build(BlueDeviceActivity.class, request);
        assertRows(list);
        // Bonds exist only from here on, and the STATE_ON broadcast must make the list read them,
        // giving one paired row.
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertRows(list, "Paired printer");
        list.findViewById(R.id.button_scan).performClick();
        // The scan reports the bonded device again. The expected rows show that it is not listed
        // twice and that the found device is added after it.
        for (BluetoothDevice device : new BluetoothDevice[] {found, bonded}) {
            list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        idle();
        assertRows(list, "Paired printer", "Found printer");
        // Row 1 is the found device; TYPE 2 marks Bluetooth.
        pickRow(dialog, request, list, 1);
        assertEquals(2, MainActivity.TYPE);
        assertTrue(dialog.isFinishing());

        // The test reads what the app wrote from this socket's output sink, so this has to be the
        // socket the app's link writes to.
        btSocket = found.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        waitForState(R.string.connect_success);
        MainActivity.bluetooth.write(INIT);
        assertArrayEquals(INIT, read(shadowOf(btSocket).getOutputStreamSink()));
    }

    @Test
    public void usbPrinterAskedForPermissionConnects() throws Exception {
        // Registered without permission, so picking it has to wait for the permission broadcast.
        UsbDevice device = usbDevice("/dev/bus/usb/001/002", false);
        PrinterStyleDialog dialog = connectUsb(device);
        assertEquals(-1, MainActivity.TYPE); // waits for the user's answer
        // The action the app listens on for the user's answer; with the grant extra set to true,
        // the app goes on to connect.
        app.sendBroadcast(new Intent("com.hoin.usbsdk.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        idle();
        assertUsbConnected(dialog, device);
        // Reads usbCtrl's private connection field by reflection to reach the data streams of its
        // shadow.
        UsbDeviceConnection conn = ReflectionHelpers.getField(MainActivity.usbCtrl, "connection");
        // A byte queued as coming from the printer must come back from revByte for this device.
        shadowOf(conn).writeIncomingData(new byte[] {0x12});
        assertEquals(0x12, MainActivity.usbCtrl.revByte(device));
    }

    @Test
    public void usbPrinterAlreadyPermittedConnects() throws Exception {
        UsbDevice device = usbDevice("/dev/bus/usb/001/003", true);
        // Permission is already held, so the pick alone connects, with no broadcast needed.
        assertUsbConnected(connectUsb(device), device);
    }

    private PrinterStyleDialog connectUsb(UsbDevice device) {
        PrinterStyleDialog dialog = openDialog();
        Intent request = listIntent(dialog, R.id.tv_usb, UsbDeviceActivity.class);
        Activity list = build(UsbDeviceActivity.class, request);
        assertRows(list, device.getDeviceName());
        pickRow(dialog, request, list, 0);
        return dialog;
    }

    private void assertUsbConnected(PrinterStyleDialog dialog, UsbDevice device) throws Exception {
        // TYPE 0 marks USB, and the state text becomes the device name rather than a success
        // string.
        assertEquals(0, MainActivity.TYPE);
        assertEquals(device.getDeviceName(), state());
        assertTrue(dialog.isFinishing());
        MainActivity.usbCtrl.sendByte(INIT, device);
        UsbDeviceConnection conn = ReflectionHelpers.getField(MainActivity.usbCtrl, "connection");
        // The bytes handed to sendByte must appear on the outgoing stream of the shadow
        // connection.
        assertArrayEquals(INIT, read(shadowOf(conn).getOutgoingDataStream()));
    }

    private UsbDevice usbDevice(String name, boolean permitted) {
        // One interface with two endpoints. 0x81 is the inbound one and 0x01 the outbound one,
        // since bit 0x80 of a USB endpoint address marks the inbound direction.
        UsbInterface intf = new UsbInterface(0, 0, null, 7, 1, 2);
        intf.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x01, 2, 64, 0), new UsbEndpoint(0x81, 2, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        config.setInterfaces(new UsbInterface[] {intf});
        UsbDevice device = new UsbDevice.Builder(name, 0x0483, 0x5720, 0, 0, 0, "Hoin", "Printer", "1.0",
                new UsbConfiguration[] {config}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        // The shadow USB manager lists the device and records whether permission is already
        // granted.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permitted);
        return device;
    }

    /** Main screen, "next step": the printer dialog it starts for a result. */
    private PrinterStyleDialog openDialog() {
        // The click starts the dialog for a result. Robolectric only records that start, so the
        // dialog is built here from the recorded intent.
        main.findViewById(R.id.tv_next_step).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PrinterStyleDialog.class.getName(), intent.getComponent().getClassName());
        return build(PrinterStyleDialog.class, intent);
    }

    private Intent listIntent(PrinterStyleDialog dialog, int tile, Class<?> list) {
        dialog.findViewById(tile).performClick();
        Intent intent = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(list.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void pickRow(Activity dialog, Intent request, Activity list, int row) {
        ListView rows = list.findViewById(R.id.paired_devices);
        // Clicks the row through the adapter's own view, as a tap would.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        assertTrue(list.isFinishing());
        // Robolectric does not carry a finished activity's result back to its caller. The list's
        // result code and data are therefore handed to the dialog here, and the looper then runs
        // whatever the dialog posts.
        shadowOf(dialog).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }

    /**
     * The names must match the list's items in both order and count; passing no names means the
     * list must be empty.
     */
    private void assertRows(Activity list, String... names) {
        ListView rows = list.findViewById(R.id.paired_devices);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add(rows.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList((Object[]) names), shown);
    }

    private void confirmAddress(String input) {
        // The address prompt is the latest dialog shown. Its positive button must read the confirm
        // string before the text is typed and the button clicked.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Button ok = ask.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.confirm), ok.getText().toString());
        ((EditText) ask.findViewById(R.id.edit_text)).setText(input);
        ok.performClick();
        idle();
    }

    private void phoneOn(ScanResult... results) {
        // Sets the scan results and always reports the phone as connected to PHONE_BSSID,
        // whichever rows are given.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(results));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(PHONE_BSSID);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static ScanResult scan(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        return result;
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        built.add(c);
        return c.get();
    }

    /** Binds 127.0.0.1:port (waits up to 10 s if another run holds it). */
    private static ServerSocket listen(int port) throws Exception {
        // On a BindException, binding is retried every 100 ms until 10 s have passed, and the last
        // exception is then rethrown. The socket is bound to loopback only, with a backlog of 5.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                return new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static void assertNothingAccepted(ServerSocket server) throws Exception {
        // An accept that succeeds within 300 ms fails the test; only the timeout counts as
        // passing. The timeout stays set on the socket afterwards.
        server.setSoTimeout(300);
        try (Socket s = server.accept()) {
            fail("connected to port " + server.getLocalPort());
        } catch (SocketTimeoutException expected) {
            // no connection
        }
    }

    /** The first INIT.length bytes that arrive within 5 s. */
    private static byte[] read(InputStream in) throws Exception {
        int n = INIT.length;
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms until three bytes are available or 5 s have passed.
        while (in.available() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // If only two bytes arrived, data has length 2, and the caller's assertArrayEquals fails
        // on the length instead of this read blocking.
        byte[] data = new byte[Math.min(n, in.available())];
        // The available() bytes are already buffered, so one read is expected to return all of
        // them.
        assertEquals(data.length, in.read(data));
        return data;
    }

    private void waitForState(int text) throws Exception {
        // Runs at most 250 rounds of pump(20), about 5 s plus sleep overhead, and stops as soon as
        // the state text matches.
        for (int i = 0; i < 250 && !main.getString(text).equals(state()); i++) {
            pump(20);
        }
        assertState(text);
    }

    /** Runs the main looper for about ms milliseconds, while other threads post to it. */
    private static void pump(long ms) throws InterruptedException {
        // Idles, then sleeps 10 ms, until ms have passed; the final idle runs anything posted
        // during the last sleep.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
        }
        idle();
    }

    private void assertState(int text) {
        assertEquals(main.getString(text), state());
    }

    private String state() {
        return ((TextView) main.findViewById(R.id.tv_state)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper; this is how posts from connect threads reach
        // the views here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
