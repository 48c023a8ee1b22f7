/*
 * Drives each print job end to end under Robolectric. Every test builds MainActivity, connects it
 * to a loopback TCP server that stands in as the Wi-Fi printer, clicks through the screens a user
 * would, and checks the exact bytes the server gets. A background thread appends all received
 * bytes to one buffer, and take consumes them in order. Activities the app starts are taken from
 * Robolectric's queue of started intents, built here, and destroyed in reverse order after each
 * test. Text arrives in GBK, and pictures and PDF pages arrive as one GS v 0 raster command per
 * dot row.
 */
package com.galtaren.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaren.printer.bean.FileInfo;
import com.galtaren.printer.event.FileEventBus;
import com.galtaren.printer.ui.AlertDialogActivity;
import com.galtaren.printer.ui.ImageActivity;
import com.galtaren.printer.ui.ListActivity;
import com.galtaren.printer.ui.MainActivity;
import com.galtaren.printer.ui.PDFViewActivity;
import com.galtaren.printer.ui.SmsListActivity;
import com.galtaren.printer.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each print job as a user runs it, a loopback socket standing for the Wi-Fi printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {

    /**
     * The printer thread appends and take consumes; both lock on this buffer.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Every controller made by build, so tearDown can destroy activities a test left open.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();
    private ServerSocket server;
    /**
     * volatile because the printer thread sets it while connect and tearDown read it on the test
     * thread.
     */
    private volatile Socket client;
    private MainActivity main;
    private File docs;

    @Before
    public void setUp() throws Exception {
        // Resets these static fields so no printer choice from an earlier test carries over.
        MainActivity.TYPE = -1;
        MainActivity.WifiCom = null;
        MainActivity.bluetooth = null;
        // Each test writes its documents into this folder, the one pickDocument opens.
        docs = new File(Environment.getExternalStorageDirectory(), "docs");
        docs.mkdirs();
        // Port 0 takes any free port, and a backlog of 1 fits the single connection.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread printer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only one connection is accepted, and its bytes are gathered until the stream
                    // ends or tearDown closes the sockets.
                    client = server.accept();
                    InputStream in = client.getInputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        synchronized (received) {
                            received.write(buf, 0, n);
                        }
                    }
                } catch (Exception e) {
                    // closed by tearDown
                }
            }
        });
        // As a daemon, a thread still blocked in accept or read cannot keep the JVM running.
        printer.setDaemon(true);
        printer.start();
        // A MainActivity that was never destroyed would also receive the ScanResult that connect
        // posts.
        assertFalse("an earlier test left a MainActivity on EventBus",
                EventBus.getDefault().hasSubscriberForEvent(ScanResult.class));
        main = build(MainActivity.class, null);
    }

    @After
    public void tearDown() throws Exception {
        // Reverse order destroys later activities before the ones that started them, ending with
        // MainActivity.
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).pause().stop().destroy();
        }
        // Closing the sockets makes the printer thread's blocking call throw, which ends it.
        server.close();
        if (client != null) {
            client.close();
        }
    }

    @Test
    public void documentsPrintAsGbkText() throws Exception {
        // A mounted card makes pickDocument answer the storage choice dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Written in UTF-8, the text must reach the printer re-encoded as GBK, with a line break
        // added at the end.
        write("notes.txt", "收据 Receipt\n第二行".getBytes("UTF-8"));
        HSSFWorkbook book = new HSSFWorkbook();
        Row row = book.createSheet().createRow(0);
        row.createCell(0).setCellValue("茶");
        row.createCell(1).setCellValue(2);
        // With B1 = 2 the formula gives 2 * 1.5 + 0.4 = 3.4, so the computed value prints, not the
        // formula, and the whole number 2 prints without a decimal part.
        row.createCell(2).setCellFormula("B1*1.5+0.4");
        try (FileOutputStream out = new FileOutputStream(new File(docs, "sheet.xls"))) {
            book.write(out);
        }
        // Only the four bytes a zip file starts with: a .docx name without a readable document.
        write("memo.docx", new byte[]{'P', 'K', 3, 4});
        connect();

        pickDocument(R.id.txt, "notes.txt");
        assertPrinted("收据 Receipt\n第二行\n");
        pickDocument(R.id.excel, "sheet.xls");
        assertPrinted("茶\t2\t3.4\n");
        // No .doc: POI cannot make one from nothing. A .docx is refused by a toast; with no toast
        // made yet (cleared here), making it off the main thread would kill the app.
        main.toast = null;
        pickDocument(R.id.word, "memo.docx");
        gotIt();
        assertEquals(main.getString(R.string.no_support), ShadowToast.getTextOfLatestToast());
        // The refused file must send nothing to the printer.
        assertEquals(0, received.size());
    }

    @Test
    public void pdfPagePrintsAsRaster() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            // Page one is 200 by 400 points, twice as tall as wide. The second page only makes the
            // count 2.
            PDPage first = new PDPage(new PDRectangle(200, 400));
            doc.addPage(first);
            doc.addPage(new PDPage(new PDRectangle(200, 200)));
            try (PDPageContentStream page = new PDPageContentStream(doc, first)) {
                // PDF y runs up from the bottom, so y 300 to 400 is the top band.
                page.addRect(0, 300, 100, 100); // the top left corner
                page.addRect(100, 0, 100, 100); // the bottom right corner
                page.fill();
            }
            doc.save(new File(docs, "page.pdf"));
        }
        connect();
        pickDocument(R.id.pdf, "page.pdf"); // no card: the list opens directly
        // The viewer opens on page 1 of 2.
        PDFViewActivity view = build(PDFViewActivity.class, awaitStarted(PDFViewActivity.class));
        assertEquals("1", text(view.findViewById(R.id.now_page)));
        assertEquals("2", text(view.findViewById(R.id.all_page)));
        View page = view.findViewById(R.id.web);
        // w is the view's width in bytes of eight dots, and h is its height in dot rows.
        int w = page.getWidth() / 8, h = page.getHeight();
        // The page is twice as tall as wide. At the view's 8w dots it would be 16w rows tall, so h
        // < 16w means it is fitted to the height: h rows tall and h / 2 dots wide.
        assertTrue(w > 4 && h < w * 16); // at the view's width the page would not fit in it

        view.findViewById(R.id.button).performClick();
        // h single-row commands, each an 8-byte header followed by w bytes.
        byte[][] rows = raster(take(h * (w + 8)), w);
        gotIt();
        // In row 4, near the top, byte 1 lies in the top left square and is black, while byte w -
        // 2 at the far right is white.
        assertEquals((byte) 0xFF, rows[4][1]);
        assertEquals(0, rows[4][w - 2]);
        // The page is h / 2 dots, or h / 16 bytes, wide, so the bottom right square covers bytes h
        // / 32 to h / 16, and h * 3 / 64 is its middle. For example, h = 640 gives byte 30,
        // between 20 and 40.
        assertEquals((byte) 0xFF, rows[h - 4][h * 3 / 64]); // the whole page: its foot, h / 2 wide
        assertEquals(0, rows[h - 4][1]);
    }

    @Test
    public void picturePrintsAsRasterCutToWholeBytes() throws Exception {
        // 390 by 20 dots, with the left 200 columns black.
        Bitmap picture = Bitmap.createBitmap(390, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        int[] dark = new int[200 * 20];
        Arrays.fill(dark, Color.BLACK);
        picture.setPixels(dark, 0, 200, 0, 0, 200, 20);
        try (FileOutputStream out = new FileOutputStream(new File(docs, "dots.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A text file sits beside the picture, yet the picture screen must list only the picture.
        write("notes.txt", new byte[]{'x'});
        connect();

        main.findViewById(R.id.picture).performClick();
        RecyclerView cells = build(ImageActivity.class, awaitStarted(ImageActivity.class))
                .findViewById(R.id.recycler_view);
        assertEquals(1, cells.getChildCount());
        cells.getChildAt(0).findViewById(R.id.rl_check).performClick();
        // Checking the cell goes straight to the preview, which is started with type 1.
        Intent preview = awaitStarted(PDFViewActivity.class);
        assertEquals(1, preview.getIntExtra("type", 0));
        build(PDFViewActivity.class, preview).findViewById(R.id.button).performClick();

        byte[][] rows = raster(take(20 * (48 + 8)), 48); // 390 px: 384 dots, 48 bytes a row
        gotIt();
        byte[] expected = new byte[48];
        Arrays.fill(expected, 0, 25, (byte) 0xFF); // 200 dark px: 25 whole bytes
        // Every one of the 20 rows must match, with bytes 25 to 47 white.
        for (byte[] r : rows) {
            assertArrayEquals(expected, r);
        }
    }

    @Test
    public void checkedSmsPrintAsNumberKindAndBody() throws Exception {
        RoboCursor sms = new RoboCursor(); // the phone's messages at content://sms
        sms.setColumnNames(Arrays.asList("address", "person", "body", "type", "date"));
        // Dates descend, and person is null, so each row shows the number.
        sms.setResults(new Object[][]{{"10086", null, "余额 5 元", 1, 3000L},
                {"13800", null, "好的", 2, 2000L}, {"95555", null, "OK", 1, 1000L}});
        shadowOf(main.getContentResolver()).setCursor(Uri.parse("content://sms"), sms);
        connect();
        String[] perms = {Manifest.permission.READ_SMS};
        main.findViewById(R.id.sms).performClick();
        assertArrayEquals(perms, startedWithin(0).getStringArrayExtra(
                "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")); // asked at run time
        // After a denial, a toast appears and the app's settings screen is started for a result.
        main.onRequestPermissionsResult(102, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.open_sms_permission), ShadowToast.getTextOfLatestToast());
        // Kept so the settings screen's result can be delivered after the permission is granted.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, startedWithin(0).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Coming back from settings with the permission granted opens the SMS list, even with
        // RESULT_CANCELED.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);

        SmsListActivity list = build(SmsListActivity.class, awaitStarted(SmsListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyle_sms);
        TextView count = list.findViewById(R.id.tv_select_number);
        // The second row is the type 2 message, shown with the sent label.
        assertEquals("已发送", text(rows.getChildAt(1).findViewById(R.id.tv_type)));
        list.findViewById(R.id.tv_print).performClick(); // nothing checked: nothing is sent
        // With no activity started within 300 ms, no print job began.
        assertNull(startedWithin(300));
        rows.getChildAt(0).findViewById(R.id.rl_check).performClick();
        // The counter follows the checked rows: 1 after one check, 3 after select all.
        assertEquals("1", text(count));
        list.findViewById(R.id.action).performClick(); // select all
        assertEquals("3", text(count));
        list.findViewById(R.id.tv_print).performClick();
        // The list came from a provider query sorted by date, newest first.
        assertEquals("date desc", sms.sortOrder);
        // Each message prints as number, four spaces and kind on one line, then the body and a
        // blank line, in list order.
        assertPrinted("10086    已接收\n余额 5 元\n\n13800    已发送\n好的\n\n95555    已接收\nOK\n\n");
    }

    @Test
    public void ditheringMakesPureBlackAndOpaqueWhite() {
        int[] colors = {0xFF808080, Color.BLACK, Color.WHITE, Color.TRANSPARENT};
        // Black dots out of 64 * 64 = 4096: about half for mid grey, all for black, none for
        // white, and none for transparent, which the grey copy paints over white.
        int[] blackDots = {2048, 4096, 0, 0};
        for (int c = 0; c < colors.length; c++) {
            Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colors[c]);
            Bitmap dots = ImageUtils.convertGreyImgByFloyd(ImageUtils.toGrayscale(picture));
            int black = 0;
            for (int i = 0; i < 64 * 64; i++) {
                int p = dots.getPixel(i % 64, i / 64);
                // The hex colour in the message shows any pixel that is neither pure black nor
                // pure white.
                assertTrue(Integer.toHexString(p), p == Color.BLACK || p == Color.WHITE);
                black += p == Color.BLACK ? 1 : 0;
            }
            // A delta of 200 allows for the dithering's rounding on mid grey; the other colours
            // must match exactly.
            assertEquals(blackDots[c], black, c == 0 ? 200 : 0); // mid grey: about half
        }
    }

    @Test
    public void refusesWithoutPrinterAndWhilePrinting() throws Exception {
        write("a.txt", new byte[]{'A'});
        // With no printer connected, both a single file and a one-file list are refused.
        FileInfo txt = new FileInfo(new File(docs, "a.txt"));
        EventBus.getDefault().post(txt);
        assertEquals(main.getString(R.string.no_connect_device), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        EventBus.getDefault().post(new FileEventBus(Collections.singletonList(txt)));
        assertEquals(main.getString(R.string.no_connect_device), ShadowToast.getTextOfLatestToast());
        // Nothing else opens after the refusal.
        assertNull(startedWithin(0));

        connect();
        EventBus.getDefault().post(txt);
        // The second post arrives while the first job runs and is refused with the printing toast.
        EventBus.getDefault().post(txt);
        assertEquals(main.getString(R.string.printing), ShadowToast.getTextOfLatestToast());
        assertPrinted("A\n");
        // Only one job ran: no second done screen appears and no further bytes arrive.
        assertNull(startedWithin(100));
        assertEquals(0, received.size());

        write("bad.png", new byte[]{'x'}); // no picture at all, then none in the file
        // Neither an empty list nor a file that decodes to no picture starts a job.
        EventBus.getDefault().post(new FileEventBus(Collections.<FileInfo>emptyList()));
        EventBus.getDefault().post(new FileEventBus(Collections.singletonList(new FileInfo(new File(docs, "bad.png")))));
        assertNull(startedWithin(300));
        // The printer must still take a job after those two, so no printing state is left behind.
        EventBus.getDefault().post(txt);
        assertPrinted("A\n");
    }

    /** Scan result, address dialog, then 连接成功 once the printer has the connection. */
    private void connect() {
        // A ScanResult event makes MainActivity ask for the printer's address.
        EventBus.getDefault().post(new ScanResult());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("127.0.0.1:" + server.getLocalPort());
        // Submitting ip:port of the loopback server starts the connection.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView state = main.findViewById(R.id.tv_state);
        // Waits up to 5 s for both the server's accept and the connected label. tick runs the main
        // looper so the label's update is delivered.
        for (long end = System.currentTimeMillis() + 5000;
                client == null || !main.getString(R.string.connect_success).equals(text(state)); ) {
            tick(end, "not connected");
        }
    }

    /** Tile, storage choice when a card is in, folder "docs", then the one file of that kind. */
    private void pickDocument(int tile, String name) {
        main.findViewById(tile).performClick();
        // The storage choice dialog appears only when storage reads as mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ShadowDialog.getLatestDialog().findViewById(R.id.text_a).performClick();
        }
        // Two list screens: the root shows the docs folder, then the folder shows the one matching
        // file.
        for (String shown : new String[]{"docs", name}) {
            RecyclerView rows = build(ListActivity.class, awaitStarted(ListActivity.class))
                    .findViewById(R.id.recycler_view);
            assertEquals(1, rows.getChildCount());
            assertEquals("a row spans the list", rows.getWidth(), rows.getChildAt(0).getWidth());
            assertEquals(shown, text(rows.getChildAt(0).findViewById(R.id.tv_name)));
            // Checking the row opens the folder or picks the file.
            rows.getChildAt(0).findViewById(R.id.ll_check).performClick();
        }
    }

    /** The text arrived in GBK, and the job ended on AlertDialogActivity. */
    private void assertPrinted(String text) {
        // GBK gives each Chinese character two bytes, so the expected length follows from the
        // encoding.
        byte[] gbk = text.getBytes(Charset.forName("GBK"));
        assertArrayEquals(gbk, take(gbk.length));
        // Every job ends on the done screen, which is dismissed before the next job.
        gotIt();
    }

    private void gotIt() {
        AlertDialogActivity done = build(AlertDialogActivity.class, awaitStarted(AlertDialogActivity.class));
        done.findViewById(R.id.tv_got_it).performClick();
        assertTrue(done.isFinishing());
    }

    /** Splits GS v 0 commands of one dot row each into their rows of width bytes. */
    private static byte[][] raster(byte[] data, int width) {
        // Mode 0, then the width in bytes low and high, then a height of 1 dot row. For example,
        // width 48 gives 48, 0, 1, 0.
        byte[] head = {0x1D, 0x76, 0x30, 0x00, (byte) (width % 256), (byte) (width / 256), 1, 0};
        // A trailing part shorter than a whole command is ignored.
        byte[][] rows = new byte[data.length / (width + 8)][];
        for (int i = 0; i < rows.length; i++) {
            int at = i * (width + 8);
            assertArrayEquals(head, Arrays.copyOfRange(data, at, at + 8));
            rows[i] = Arrays.copyOfRange(data, at + 8, at + 8 + width);
        }
        return rows;
    }

    /** Waits for n bytes at the printer and removes them from what it holds. */
    private byte[] take(int n) {
        // Polls every 20 ms while running the main looper, and fails after 5 s with the count
        // received so far.
        for (long end = System.currentTimeMillis() + 5000; received.size() < n; ) {
            tick(end, "printer got " + received.size() + " of " + n + " bytes");
        }
        synchronized (received) {
            byte[] all = received.toByteArray();
            // Bytes past n stay in the buffer for the next take.
            received.reset();
            received.write(all, n, all.length - n);
            return Arrays.copyOf(all, n);
        }
    }

    private Intent startedWithin(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The do-while makes ms = 0 still run the looper and check the queue once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep();
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private Intent awaitStarted(Class<? extends Activity> cls) {
        Intent next = startedWithin(5000);
        // With no intent or no component, the string form is compared, so the failure message
        // shows what was started.
        assertEquals(cls.getName(), next == null || next.getComponent() == null
                ? String.valueOf(next) : next.getComponent().getClassName());
        return next;
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setup brings the activity to resumed and visible, and idling then runs what it posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        built.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void tick(long end, String timedOut) {
        shadowOf(Looper.getMainLooper()).idle();
        // Fails with timedOut once end has passed.
        assertTrue(timedOut, System.currentTimeMillis() < end);
        sleep();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }

    private void write(String name, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(docs, name))) {
            out.write(bytes);
        }
    }
}
