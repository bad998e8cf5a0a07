/*
 * Launches the app's manifest launcher activity against a locally started backend server, saves a
 * PNG of its screen and prints every visible text. The server runs for the whole method and stops
 * in the finally block, even when launching fails. The walk over the view tree prints texts
 * depth-first in child order.
 */
package com.elnolor.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;

/**
 * The start (README): starts the backend stand-in, then the launcher activity that the manifest names,
 * writes its screen to target/screenshots/launch.png and prints the texts it shows. Not a test of its
 * own (no *Test name): run it with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server must be up before the activity starts, so that requests sent while the screen
        // is created get replies.
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        try {
            // The launch intent comes from the manifest, so the method follows whichever activity
            // is declared as the launcher.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start and resume. visible() attaches the window so that the
            // decor view is laid out with a real size before drawing.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            View root = activity.getWindow().getDecorView();
            // The bitmap matches the decor view's laid-out size, which comes from the
            // w360dp-h640dp-mdpi qualifier on the class.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File("target/screenshots/launch.png");
            // Creates target/screenshots when it does not exist yet. Otherwise the stream below
            // would fail.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("[app] launcher=" + cls.getName() + " screenshot=" + out.getPath());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /**
     * Recursively prints each visible TextView, including subclasses such as buttons and edit
     * texts.
     */
    private static void printTexts(View v) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty text prints the hint in parentheses, and prints "(null)" when there is no
            // hint.
            String text = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            System.out.println("[app] " + v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
