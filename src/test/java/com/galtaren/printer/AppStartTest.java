/*
 * Boots the test application, turns the manifest's launch intent into an activity class and checks
 * that it is MainActivity. It then runs that activity through setup and checks that its seven file
 * and message tiles show their labels and that the state and next-step views are displayed.
 * Finally it draws the laid-out window into a bitmap, writes it out as a PNG and tears the
 * activity down.
 */
package com.galtaren.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.galtaren.printer.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a phone does, from the manifest's launcher, and keeps a picture of it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        // The package manager answers from the manifest's launcher entry, so a manifest naming
        // another launcher activity fails the equality check below.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(MainActivity.class, launcher);

        // setup() runs create, start, postCreate, resume and visible, so the decor view has a
        // measured width and height by the time it is drawn below.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        // The two arrays are index-matched: tiles[i] must show names[i].
        int[] tiles = {R.id.word, R.id.picture, R.id.excel, R.id.pdf, R.id.txt, R.id.sms, R.id.email};
        String[] names = {"Word", "图片", "Excel", "PDF", "TXT", "短信", "邮箱"};
        for (int i = 0; i < tiles.length; i++) {
            TextView tile = activity.findViewById(tiles[i]);
            assertEquals(View.VISIBLE, tile.getVisibility());
            assertEquals(names[i], tile.getText().toString());
        }
        assertTrue(activity.findViewById(R.id.tv_state).isShown());
        assertTrue(activity.findViewById(R.id.tv_next_step).isShown());

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws when the target directory does not exist, so the test needs to
        // run from a directory that holds one.
        try (FileOutputStream out = new FileOutputStream(new File("target/main-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.pause().stop().destroy();
    }
}
