/*
 * Drives MainActivity under Robolectric the way the device would. The constructor builds, starts
 * and resumes the activity and reports a 720 by 1136 surface. After that, time is counted in
 * ticks: one onDrawFrame, then the main looper is drained. The touch helpers hand MotionEvents to
 * the activity's view with ticks between down, move and up, so the game sees each on its own
 * frame. Every step returns the driver, so tests chain calls and read the running scene from the
 * GameState singleton.
 */
package jp.co.welrenix.closedroom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.co.welrenix.host.StubGL;

/**
 * Plays the game as the host would: starts the launcher activity, delivers the surface callbacks
 * and one frame a tick through the stand-in GL, and taps, swipes and the back key on the view.
 */
class GameDriver {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GL10 gl = StubGL.create();

    GameDriver() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.onSurfaceCreated(gl, null);
        // The surface size sets the 720-wide coordinate space that every tap in the tests is
        // written in.
        activity.onSurfaceChanged(gl, 720, 1136);
    }

    /** A save of chapter 2 or 3 (slots 1, 2): the items from the first slot on, the given entries set to 1. */
    static int[] save(int[] items, int... ones) {
        // The save has 134 entries, with items from index 18. For example, save(new int[] {13}, 2)
        // gives save[18] = 13 and save[2] = 1. An index of 18 or more in ones overwrites an item.
        int[] save = new int[134];
        System.arraycopy(items, 0, save, 18, items.length);
        for (int i : ones) {
            save[i] = 1;
        }
        return save;
    }

    StateMachine scene() {
        return GameState.getInstance().getScene();
    }

    /** Runs ticks, with the UI thread's queue run after each. */
    GameDriver tick(int count) {
        for (int i = 0; i < count; i++) {
            activity.onDrawFrame(gl);
            // Running the looper after each frame lets work posted to the UI thread land before
            // the next frame is drawn.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }

    /** Ticks until the scene is of that class, at most limit ticks. */
    GameDriver until(Class<?> sceneClass, int limit) {
        // The check comes before each tick, so a scene already of that class costs no ticks.
        // Reaching the limit does not fail, so callers assert the scene themselves.
        for (int i = 0; i < limit && !sceneClass.isInstance(scene()); i++) {
            tick(1);
        }
        return this;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Finger down for a tick, then up for a tick. */
    GameDriver tap(float x, float y) {
        return hold(x, y, 1);
    }

    /** Finger down at one point for that many ticks, then up. */
    GameDriver hold(float x, float y, int ticks) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        tick(ticks);
        touch(MotionEvent.ACTION_UP, x, y);
        return tick(1);
    }

    /** A drag from one point to another over a few ticks, then the release. */
    GameDriver swipe(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        tick(1);
        for (int i = 1; i <= 4; i++) {
            // The drag moves in four even steps. A swipe from x 600 to 300 moves to 525, 450, 375
            // and 300, so the last move lands on the end point.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
            tick(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        return tick(1);
    }

    GameDriver back() {
        // Only a key-down is sent; the tick lets the game act on it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return tick(1);
    }
}
