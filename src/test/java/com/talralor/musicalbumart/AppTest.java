package com.talralor.musicalbumart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the screen tests: starting a screen with the intent the previous one sent,
 * letting the main looper run, tapping rows and views, and reading pixels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Frames come only as the test moves the clock on; unpaused, Robolectric moves the clock on
     * itself for every frame, and the editor's watermark animation never lets the looper rest.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Starts the screen that the given activity asks for next, once it has asked. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        idleUntil(() -> asked(from, type));
        return start(type, shadowOf(from).getNextStartedActivity());
    }

    static boolean asked(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** The screen as Android makes it again after a rotation: the same intent and saved state. */
    static <T extends Activity> T recreated(Class<T> type, Intent intent) {
        Bundle saved = new Bundle();
        Robolectric.buildActivity(type, intent).setup().saveInstanceState(saved);
        T activity = Robolectric.buildActivity(type, intent).setup(saved).get();
        idle(100);
        return activity;
    }

    /** Runs the main looper's work due in the next ms milliseconds, a frame at a time. */
    static void idle(long ms) {
        for (long step; ms > 0; ms -= step) {
            step = Math.min(ms, 16);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the main looper and the image loader's threads run until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps a row of a list the way a finger does: down and up at its centre. */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(50);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, x, y);
        touch(list, t + 50, MotionEvent.ACTION_UP, x, y);
        idle(10);
    }

    static void touch(View view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Moves a slider and lets it go, as a finger does. */
    static void slide(SeekBar seekBar, int progress) {
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(10);
    }

    static Bitmap bitmapOf(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }
}
