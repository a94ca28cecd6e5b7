package com.talviren.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviren.standin.StandInServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user: wait for the app's background work, find texts, tap rows. */
public final class Ui {

    /**
     * Failing mode is reset because a test that turns it on leaves it set for the next one.
     */
    public static void startServer() {
        try {
            StandInServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        StandInServer.setFailing(false);
    }

    /** Lets background work and the main looper run until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        // Polls about every 40 ms: 20 ms of main-looper time, then 20 ms of real sleep. Any
        // exception from the condition counts as not yet.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // not yet
            }
        }
        fail("condition not met in time");
    }

    /** The shown TextView with exactly this text, or null. */
    public static TextView findText(View root, String text) {
        // Hidden subtrees are skipped, so text in an invisible view never matches. contentEquals
        // also matches styled text.
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the view so callers can tap it.
     */
    public static TextView waitForText(Activity activity, String text) {
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, text) != null);
        return findText(root, text);
    }

    public static void tapRow(RecyclerView list, int position) {
        // A row's holder exists only once the list has laid that row out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** FileProvider keeps the roots of the first app it saw; each test's app has its own folders. */
    public static void forgetFileProviderRoots() {
        try {
            // Reads the private field sCache. Renaming that field breaks every test that calls
            // this.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Intent nextStarted(Activity activity) {
        // Idles first so posted activity starts are recorded. The intent is consumed, and the
        // result is null if nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
