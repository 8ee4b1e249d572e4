/*
 * Lets the app be opened by hand under Robolectric with native graphics, so drawing into a Bitmap
 * gives real pixels. The screen's texts are printed rather than checked. The test passes once the
 * window is laid out with a non-zero width.
 */
package com.midelia.suianju;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: the Application from the manifest, then the launcher, or the
 * activity class or ARouter path given as -Dopen=...; prints the texts on screen and saves a PNG
 * under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // An empty property opens MainActivity; a value starting with "/" is taken as an ARouter
        // path, and anything else as an activity class name.
        String open = System.getProperty("open", "");
        Activity activity;
        if (open.startsWith("/")) {
            // For a fragment route navigation() returns the fragment; for an activity route the
            // start instead shows up later in the application's shadow.
            Object target = ARouter.getInstance().build(open).navigation();
            if (target instanceof Fragment) {
                // The fragment is hosted in a bare AppCompatActivity, and commitNow attaches it
                // before the texts are collected.
                activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
                ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, (Fragment) target).commitNow();
            } else {
                // the route passes the interceptors on ARouter's pool, then starts on the main thread
                Intent started = null;
                // Polls up to 1000 times at 20 ms, about 20 s. If nothing starts, started stays
                // null and the next line throws.
                for (int i = 0; i < 1000 && started == null; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                    started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
            }
        } else {
            Class<? extends Activity> type = open.isEmpty() ? MainActivity.class
                    : Class.forName(open).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type).setup().get();
        }
        // Runs whatever is still posted to the main looper, so the texts and the drawing reflect
        // the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getName() + ":\n" + texts);
        System.out.println("Saved " + savePng(root, activity.getClass().getSimpleName()));
        assertTrue(root.getWidth() > 0);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews and their subclasses with non-empty text are listed, each prefixed by its
        // simple class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static File savePng(View root, String name) throws Exception {
        // createBitmap needs a non-zero width and height, so a window that was never laid out
        // throws here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; mkdirs creates target/screens
        // if it is missing.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
