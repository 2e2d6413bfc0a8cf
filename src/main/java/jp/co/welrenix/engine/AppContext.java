/*
 * Holds the process-wide engine context as a public singleton. create() builds it, and the
 * activity fills in the GL of each frame and the screen and viewport sizes from onSurfaceChanged.
 * The fields are public and are written directly.
 */
package jp.co.welrenix.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * What the engine shares with the host: the Android context, the UI thread's handler, the GL of
 * the current frame and the screen and viewport sizes the renderer projects onto.
 */
public class AppContext
{
    public static AppContext instance;
    public Context context;
    public GL10 gl;
    /**
     * One shared random generator, created without an explicit seed.
     */
    public Random random;
    public int screenWidth;
    public int screenHeight;
    public int viewportX;
    public int viewportY;
    public int viewportWidth;
    public int viewportHeight;
    private Handler handler;

    /**
     * Replaces any earlier instance; must run on the UI thread, whose looper the handler uses.
     */
    public static void create(final Context context) {
        AppContext.instance = new AppContext();
        AppContext.instance.context = context;
        AppContext.instance.random = new Random();
        // Bound to the main looper, so everything posted through getHandler() runs on the UI
        // thread.
        AppContext.instance.handler = new Handler(Looper.getMainLooper());
    }

    public static AppContext getInstance() {
        return AppContext.instance;
    }

    public Context getContext() {
        return this.context;
    }

    public Handler getHandler() {
        return this.handler;
    }
}
