/*
 * Test harness that launches the app the way the launcher does, runs the main looper in real time
 * so that timed and network work can finish, then dumps the view tree of the screen and of any
 * showing dialog and renders the screen to a PNG.
 */
package com.altenor.call.you;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher activity -Dlaunches times (1 by default), waits for its prompts, prints the
 * last screen and the latest dialog, and draws the screen into target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp
{
    @Test
    public void launch() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the harness follows whatever activity is
        // marked as the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name because buildActivity needs a Class, not an intent.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = null;

        // Reads the system property "launches"; each setup runs a full create-start-resume, so
        // with -Dlaunches=3 three instances are built and only the last is kept, while stored
        // launch counts advance three times.
        for (int launch = Integer.getInteger("launches", 1); launch > 0; launch--)
        {
            activity = Robolectric.buildActivity(cls, intent).setup().get();
        }

        // 150 steps of 10 ms give 1.5 s of looper time, and the real sleeps let background threads
        // deliver replies that are then posted to the main looper.
        for (int i = 0; i < 150; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        View screen = activity.getWindow().getDecorView();
        print(screen, "");

        // The latest dialog may come from any of the launches; only one still showing is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();

        if (dialog != null && dialog.isShowing())
        {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }

        // createBitmap needs a non-zero width and height, which the laid-out decor view provides;
        // NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        // The target directory must already exist for the file to open.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png"))
        {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent)
    {
        // Only views with a positive id get a "#name" suffix, looked up as a resource entry name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));

        // The loop condition stops at once for views that are not ViewGroups, so leaves print one
        // line.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
