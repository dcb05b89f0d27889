/*
 * Starts the welcome screen under Robolectric and waits for the explicit intent it fires for the
 * next screen. It then builds that screen, prints its visible texts and saves a PNG of its window.
 * All waiting goes through AppTestBase's await, so replies from the local server are delivered on
 * the main looper before anything is read.
 */
package com.brilanex.blueface.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilanex.blueface.app.view.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start (README): the server stand-in (AppTestBase), then the launcher screen
 * WelcomeActivity with the manifest's Application (AppContext); the welcome flow runs on to the
 * next screen, whose visible text is printed and whose picture is written to target/start.png.
 * Not a test of its own (the name is outside surefire's default includes); run with
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + server.httpRoot() + "  " + server.wsUrl());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // A one-slot array holds the intent because the lambda cannot assign a local variable.
        final Intent[] next = new Intent[1];
        await("the screen after the welcome screen", () -> {
            Intent i = nextIntent();
            // Intents without a component are skipped, since the next screen is looked up by its
            // class name.
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, next[0]).setup().get();
        // Lets work posted during setup run before the view tree is read.
        idle();

        System.out.println("==== " + cls.getSimpleName() + " ====");
        print(screen.getWindow().getDecorView());

        View decor = screen.getWindow().getDecorView();
        // Sized from the decor view, which setup has already laid out at the configured 360 × 640
        // dp and xhdpi, that is 720 × 1280 px.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File png = new File("target/start.png");
        // Creates the target folder if it is absent, so the write also works on a clean checkout.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The shown texts, in view-tree order (an empty field shows its hint in brackets). */
    private static void print(View v) {
        // A hidden view hides its whole subtree, so returning here skips all of it.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty TextView that is not an EditText prints nothing.
            if (t.getText().length() > 0) System.out.println(t.getText());
            else if (v instanceof EditText && t.getHint() != null) System.out.println("[" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
