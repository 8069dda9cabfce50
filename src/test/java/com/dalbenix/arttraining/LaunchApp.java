/*
 * main runs the single start test through JUnit. That test brings up the in-process test server
 * and the launcher activity, and print then walks the decor view depth-first, writing out each
 * visible non-empty text.
 */
package com.dalbenix.arttraining;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbenix.arttraining.ui.login.SelectLoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the server stand-in, then the launcher activity under
 * Robolectric pointed at it, and prints what the screen shows. Not a test (surefire skips the name).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() {
        // Started first so the arttraining.base property names this server before the app reads
        // it.
        TestServer.get();
        Activity act = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        System.out.println("Showing " + act.getClass().getName() + ":");
        print(act.getWindow().getDecorView(), "  ");
    }

    private static void print(View v, String indent) {
        // A hidden view's whole subtree is skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Every line gets the same indent, whatever the depth.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    public static void main(String[] args) {
        // Set before JUnit starts the Robolectric runner.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        boolean ok = JUnitCore.runClasses(LaunchApp.class).wasSuccessful();
        // Exit status is 0 only when the test passed.
        System.exit(ok ? 0 : 1);
    }
}
