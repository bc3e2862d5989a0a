/*
 * Starts the launcher activity against the stub server as a user would, waits until it shows its
 * bottom bar or finishes, and then prints every visible non-empty text on its window.
 */
package com.lanravel.yunzhubo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravel.yunzhubo.ui.activity.StartActivity;

import org.junit.Test;

/**
 * The app's start here (README): the stand-in server on this machine, then the launcher activity under Robolectric,
 * as a user opens it; prints the screen it reaches after the splash. Not part of the test run (run it by name).
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        final Activity start = start(StartActivity.class, null);
        System.out.println("Screen: " + start.getClass().getSimpleName() + " (splash)");
        // Either outcome ends the wait: the bottom bar shows the login choices, and finishing
        // means the splash moved on to another screen.
        waitFor(() -> start.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE || start.isFinishing());
        System.out.println("Screen: " + start.getClass().getSimpleName() + " after 2 s shows:");
        print(start.getWindow().getDecorView());
    }

    /**
     * Depth-first walk; a view that is not visible is skipped along with its whole subtree, so
     * hidden texts never print.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
