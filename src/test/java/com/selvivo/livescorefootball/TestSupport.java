package com.selvivo.livescorefootball;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the start and the tests: waiting for the stand-in server's answers, laying out
 * a screen and reading what it shows.
 */
public class TestSupport {
    /**
     * Runs the main looper until the condition holds; the HTTP client delivers its answers there.
     */
    public static void waitFor(BooleanSupplier condition) {
        // There is a fixed 15 s deadline; after it the test fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before each check, so answers already posted are delivered and a
            // condition that already holds returns at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The 20 ms pause lets work on other threads post to the main looper without a
                // busy spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Measures and lays out the window, so that lists create their rows.
     */
    public static void layout(View root) {
        // The window is fixed at 1080x1920 exactly. Lists create only the rows that fit this
        // height, so later rows are missing from texts().
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Idling runs work that the layout posted, such as adapter updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /**
     * The texts of the visible TextViews under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is invisible or gone is skipped together with all its descendants.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. An EditText is a TextView, so typed content counts too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
