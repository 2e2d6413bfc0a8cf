/*
 * Wires the engine singletons together in onCreate, then drives the game from a GLSurfaceView
 * whose renderer is this activity. Touch and back-key events arrive on the UI thread and are
 * passed to GameState. onDrawFrame runs on the GL thread, paces frames to a fixed tick and calls
 * GameState.tick(). Pause stops the sounds and saves progress; destroy releases billing and sound.
 */
package jp.co.welrenix.closedroom;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.welrenix.billing.BillingClient;
import jp.co.welrenix.engine.AppContext;
import jp.co.welrenix.engine.AssetLoader;
import jp.co.welrenix.engine.GameConfig;
import jp.co.welrenix.engine.SoundManager;
import jp.co.welrenix.engine.SpriteRenderer;
import jp.co.welrenix.ranking.SettingsProvider;

/**
 * The launcher activity: sets the engine going and runs the game in a GL view, 30 ticks a second.
 */
public class MainActivity extends Activity implements GLSurfaceView.Renderer, View.OnTouchListener {
    /**
     * Integer division gives 33 ms a tick, so the loop runs slightly over 30 ticks a second.
     */
    static final int TICK_MILLIS = 1000 / 30;
    /** The sounds the scenes play as looping music, restarted after stopSound(-1); the rest are effects. */
    static final int[] MUSIC = { 1, 2, 3, 27, 60 };
    GLSurfaceView view;
    private long nextTick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GameState.create() below reads its progress through AppContext.instance.context, so this
        // call must come first.
        AppContext.create(this);
        GameConfig.setInstance(new GameConfig() {
        });
        AssetLoader.setInstance(new AssetLoader() {
            @Override
            public int getResourceId(String name) {
                return findResourceId(name);
            }

            @Override
            public int findResourceId(String name) {
                // getIdentifier returns 0 when res/raw has no resource of that name.
                return getResources().getIdentifier(name, "raw", getPackageName());
            }
        });
        SettingsProvider.createInstance();
        SoundManager.create();
        // One flag per sound id 0-64. Every id gets 2, and the music ids are then overwritten with
        // 1 | 4 = 5.
        int[] soundFlags = new int[65];
        for (int i = 0; i < soundFlags.length; i++) {
            soundFlags[i] = 2;
        }
        for (int music : MUSIC) {
            soundFlags[music] = 1 | 4;
        }
        SoundManager.getInstance().setup(soundFlags, soundFlags.length);
        SoundManager.getInstance().createPool();
        for (int i = 0; i < soundFlags.length; i++) {
            SoundManager.getInstance().loadSe(i);
        }
        SpriteRenderer.create();
        // Created before the view exists, so the first onDrawFrame already finds a GameState with
        // its progress loaded.
        GameState.create();
        BillingClient.createInstance();
        BillingClient.getInstance().setListener(new UnlockListener());
        BillingClient.getInstance().startSetup();
        BillingClient.getInstance().registerConnectivityReceiver();
        view = new GLSurfaceView(this);
        view.setRenderer(this);
        view.setOnTouchListener(this);
        setContentView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BillingClient.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        BillingClient.getInstance().unregisterConnectivityReceiver();
        BillingClient.getInstance().dispose();
        SoundManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
        SoundManager.getInstance().stopAll();
        // Progress is written on every pause, which also keeps changes made since the last scene
        // switch, such as a purchase.
        GameState.getInstance().save();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        SoundManager.getInstance().resumeAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GameState.getInstance().pressBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Any action except up or cancel counts as down. A cancel therefore ends the touch just as
        // a lift does, and GameState latches it as a tap.
        GameState.getInstance().touch(event.getX(), event.getY(), action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AppContext.instance.gl = gl;
        SpriteRenderer.getInstance().initGL();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        AppContext app = AppContext.instance;
        app.gl = gl;
        // Must come before the two getScreen calls below, because it derives the layout height
        // they read.
        GameState.getInstance().setSurfaceSize(width, height);
        app.viewportWidth = width;
        app.viewportHeight = height;
        app.screenWidth = GameState.getInstance().getScreenWidth();
        app.screenHeight = GameState.getInstance().getScreenHeight();
        // Runs initGL again with the new size, after the app sizes have been set.
        SpriteRenderer.getInstance().initGL();
        SpriteRenderer.getInstance().resetZoom();
    }

    /** One tick a frame, waiting out the rest of the tick first. */
    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        if (now < nextTick) {
            SystemClock.sleep(nextTick - now);
        }
        // Schedules from the later of now and the planned time. With now 1000 and nextTick 1010 it
        // sleeps 10 ms and plans 1043. If a frame starts late, at 1100, there is no sleep and the
        // next is planned for 1133, so lost time is not made up with a burst of frames.
        nextTick = Math.max(now, nextTick) + TICK_MILLIS;
        AppContext.instance.gl = gl;
        GameState.getInstance().tick();
    }
}
