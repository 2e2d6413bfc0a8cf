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
    static final int TICK_MILLIS = 1000 / 30;
    GLSurfaceView view;
    private long nextTick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                return getResources().getIdentifier(name, "raw", getPackageName());
            }
        });
        SettingsProvider.createInstance();
        SoundManager.create();
        SpriteRenderer.create();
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
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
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
        GameState.getInstance().setSurfaceSize(width, height);
        app.viewportWidth = width;
        app.viewportHeight = height;
        app.screenWidth = GameState.getInstance().getScreenWidth();
        app.screenHeight = GameState.getInstance().getScreenHeight();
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
        nextTick = Math.max(now, nextTick) + TICK_MILLIS;
        AppContext.instance.gl = gl;
        GameState.getInstance().tick();
    }
}
