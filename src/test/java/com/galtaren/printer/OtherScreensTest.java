/*
 * Opens screens reached by intent and sends broadcasts to the manifest's push receiver, checking
 * what each one visibly does. The checks cover the setting screen's back button, the email
 * screen's header and the account it reads from shared preferences, and the start screen's
 * full-screen flag. They also cover the APK download and install hand-off against a local HTTP
 * server, and the receiver's log lines. The download tests poll with waitFor and idle the main
 * looper, because the download runs on another thread and posts back. A last test reads the log
 * lines written while the application started.
 */
package com.galtaren.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtaren.printer.jpush.MyReceiver;
import com.galtaren.printer.ui.DownApkActivity;
import com.galtaren.printer.ui.EmailActivity;
import com.galtaren.printer.ui.SettingActivity;
import com.galtaren.printer.ui.StartActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The screens and receivers opened by intent or broadcast: setting, email, start, APK update, push. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass replaces any component on the intent, so callers pass a bare intent carrying only
     * extras; setup runs the activity's whole start.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup();
    }

    /**
     * Stores each probe result in box[0] and stops at the first non-null one or after 5 s. Between
     * tries it idles the main looper, so work posted from background threads gets to run. On
     * timeout box[0] stays null, for the caller's assertion to report.
     */
    private static void waitFor(Object[] box, Callable<Object> probe) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while ((box[0] = probe.call()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void settingScreenOpensAndItsBackButtonClosesIt() {
        ActivityController<SettingActivity> c = open(SettingActivity.class, new Intent());
        View back = c.get().findViewById(R.id.back);
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void emailScreenShowsItsHeaderAndReadsTheSavedAccount() {
        // Clears the preferences file so the first screen starts with no saved account.
        app.getSharedPreferences("save_information", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityController<EmailActivity> c = open(EmailActivity.class, new Intent());
        EmailActivity none = c.get();
        assertEquals("邮箱", ((TextView) none.findViewById(R.id.title)).getText().toString());
        TextView action = none.findViewById(R.id.action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("全选", action.getText().toString());
        // With nothing saved, both account fields stay null.
        assertNull(ReflectionHelpers.getField(none, "username"));
        assertNull(ReflectionHelpers.getField(none, "password"));
        c.pause().stop().destroy();

        // The saved value holds the account and the password joined by ';', and the second screen
        // must split it into the two fields.
        app.getSharedPreferences("save_information", Context.MODE_PRIVATE).edit()
                .putString("save", "me@example.com;secret").commit();
        c = open(EmailActivity.class, new Intent());
        assertEquals("me@example.com", ReflectionHelpers.getField(c.get(), "username"));
        assertEquals("secret", ReflectionHelpers.getField(c.get(), "password"));
        c.pause().stop().destroy();
    }

    @Test
    public void startScreenIsFullScreen() {
        ActivityController<StartActivity> c = open(StartActivity.class, new Intent());
        int flags = c.get().getWindow().getAttributes().flags;
        // Tests only the full-screen bit of the window flags, not the whole flag word.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        c.pause().stop().destroy();
    }

    @Test
    public void apkUpdateDownloadsOffTheMainThreadThenAsksToInstall() throws Exception {
        // (i * 31 + 7) cut to a byte gives a varied pattern, so the byte-for-byte check below
        // catches a short or reordered download.
        final byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        // The handler waits on this latch, for up to 5 s, before sending anything.
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 gives a free loopback port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
                ex.sendResponseHeaders(200, apk.length);
                OutputStream out = ex.getResponseBody();
                out.write(apk);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            final ActivityController<DownApkActivity> c =
                    open(DownApkActivity.class, new Intent().putExtra("url", url));
            // the screen is up while the server still holds the file back
            assertNull(shadowOf(c.get()).getNextStartedActivity());
            // Released only after setup returned with no install screen recorded, which shows the
            // download did not run on the main thread. Had it done so, setup would have waited for
            // the server, and the install screen would already be recorded.
            release.countDown();
            Object[] box = new Object[1];
            waitFor(box, new Callable<Object>() {
                @Override
                public Object call() {
                    return shadowOf(c.get()).getNextStartedActivity();
                }
            });
            // A null here means waitFor ran out of its 5 s.
            Intent install = (Intent) box[0];
            assertNotNull("no install screen started", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The install intent must carry the APK MIME type and a file URI whose file holds
            // exactly the served bytes.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("file", install.getData().getScheme());
            assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
            c.pause().stop().destroy();
        } finally {
            // Stops the server at once, also when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void apkUpdateThatFailsSaysSo() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start(); // no context: every path answers 404
        // Binds a free port, records it and closes it again, so a connection to it is expected to
        // be refused.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = closed.getLocalPort();
        closed.close();
        // One URL gets an HTTP error and one cannot connect at all; both must end in the same
        // failure toast.
        String[] urls = {"http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk",
                "http://127.0.0.1:" + closedPort + "/app.apk"};
        try {
            for (String url : urls) {
                // Reset for each URL so a toast from the previous round cannot satisfy waitFor.
                ShadowToast.reset();
                final ActivityController<DownApkActivity> c =
                        open(DownApkActivity.class, new Intent().putExtra("url", url));
                Object[] box = new Object[1];
                waitFor(box, new Callable<Object>() {
                    @Override
                    public Object call() {
                        return ShadowToast.getTextOfLatestToast();
                    }
                });
                assertEquals(url, "下载失败", box[0]);
                // A failed download must not start the install screen.
                assertNull(shadowOf(c.get()).getNextStartedActivity());
                c.pause().stop().destroy();
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pushReceiverFromTheManifestLogsEachBroadcast() {
        String pkg = app.getPackageName();
        String p = "cn.jpush.android.";
        // The registration action, limited to this package, must resolve to exactly one manifest
        // receiver, MyReceiver.
        List<ResolveInfo> found = app.getPackageManager()
                .queryBroadcastReceivers(new Intent(p + "intent.REGISTRATION").setPackage(pkg), 0);
        assertEquals(1, found.size());
        assertEquals(MyReceiver.class.getName(), found.get(0).activityInfo.name);

        ShadowLog.clear();
        // Each broadcast carries the extra that the receiver repeats in its log line; the expected
        // lines below follow the same order.
        send(new Intent(p + "intent.REGISTRATION").putExtra(p + "REGISTRATION_ID", "reg-42"));
        send(new Intent(p + "intent.MESSAGE_RECEIVED").putExtra(p + "MESSAGE", "hello"));
        send(new Intent(p + "intent.NOTIFICATION_RECEIVED").putExtra(p + "NOTIFICATION_ID", 7));
        send(new Intent(p + "intent.NOTIFICATION_OPENED").putExtra(p + "EXTRA", "{}"));
        send(new Intent(p + "intent.ACTION_RICHPUSH_CALLBACK").putExtra(p + "EXTRA", "rich"));
        send(new Intent(p + "intent.CONNECTION").putExtra(p + "CONNECTION_CHANGE", true));
        // an action the receiver does not name, sent to it by component
        send(new Intent(p + "intent.OTHER").setComponent(new ComponentName(pkg, MyReceiver.class.getName())));

        // Joins every message logged under the push tag, one per line, so each expected text can
        // be searched for as a substring.
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            log.append(item.msg).append('\n');
        }
        String all = log.toString();
        String[] expected = {"接收Registration Id : reg-42", "自定义消息: hello", "通知的ID: 7",
                "用户点击打开了通知", "RICH PUSH CALLBACK: rich",
                p + "intent.CONNECTION connected state change to true",
                "Unhandled intent - " + p + "intent.OTHER"};
        for (String e : expected) {
            assertTrue("missing '" + e + "' in:\n" + all, all.contains(e));
        }
        // A handled action must not also be logged as unhandled.
        assertFalse(all.contains("Unhandled intent - " + p + "intent.REGISTRATION"));
    }

    private void send(Intent intent) {
        // Limits delivery to this package and adds the package name as a category. Under the
        // platform's matching rules a filter must list every category of an intent, so only
        // filters naming that category match. Idling delivers each broadcast before the next one
        // is sent.
        app.sendBroadcast(intent.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applicationStartsTheCloudAndPushServices() {
        assertTrue(app instanceof MyApplication);
        // The first line under each tag is written while the application is created, before any
        // test code runs.
        assertEquals("initialize YOUR_APP_ID", ShadowLog.getLogsForTag("AVOSCloud").get(0).msg);
        assertEquals("init " + app.getPackageName(), ShadowLog.getLogsForTag("JPushInterface").get(0).msg);
    }
}
