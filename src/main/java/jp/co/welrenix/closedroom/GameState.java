/*
 * Keeps all shared game state in a singleton that create() builds and the scenes reach through
 * getInstance(). The UI thread calls touch() and pressBack(); the GL thread calls tick() each
 * frame. tick() copies the touch fields into a per-tick snapshot under the lock, runs the current
 * scene and then applies any switch requested with setScene(). Progress lives in the "game"
 * SharedPreferences: load() reads it at creation, and save() writes it on every scene switch and
 * whenever the activity pauses.
 */
package jp.co.welrenix.closedroom;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import jp.co.welrenix.engine.AppContext;
import jp.co.welrenix.engine.Sprite;
import jp.co.welrenix.engine.SpriteRenderer;
import jp.co.welrenix.engine.TextSprite;

/**
 * The one game state: the scenes and the frame loop that runs them, the input of the current
 * tick, the shared textures and text sprites, the save slots and the chapter flags. The scenes
 * reach it as GameState.getInstance().
 */
public class GameState {
    /**
     * Set only by create(); null until then.
     */
    private static GameState instance;
    /** The layout is 720 wide; the height follows the surface's shape. */
    static final int LAYOUT_WIDTH = 720;

    /**
     * Filled in the constructor, so every slot holds a usable object before anything is loaded
     * into it.
     */
    Sprite[] textures = new Sprite[13];
    TextSprite[] textViews = new TextSprite[50];
    /** Slot per chapter: a save exists, and its 134 ints. */
    boolean[] saveExists = new boolean[4];
    int[][] saveData = new int[4][134];
    /** Chapter ended, which unlocks the next one. */
    boolean[] unlocked = new boolean[4];
    /** Launches per chapter. */
    int[] counts = new int[4];
    boolean tutorialSeen;
    /** Chapter 3 purchased; a billing request in flight. Both are set on the UI thread. */
    volatile boolean hasKey;
    volatile boolean busy;
    /** The back key, until a scene takes it. */
    boolean backPressed;

    StateMachine menuScene = new ChapterMenuScene();
    RoomScene roomScene = new RoomScene();
    ChapterTwoScene chapterTwoScene = new ChapterTwoScene();
    GameScene gameScene = new GameScene();
    MessageScreen messageScreen = new MessageScreen();

    private StateMachine scene;
    private StateMachine nextScene;
    private int nextSceneId;
    /** Scene ids, the current one first, then the one before it. */
    private int[] sceneIds = new int[2];

    private int screenHeight;
    private int surfaceWidth;
    /**
     * Written by touch() on the UI thread and read only inside tick()'s synchronized block.
     */
    private boolean touchDown;
    private boolean touchReleased;
    private int touchX;
    private int touchY;
    /**
     * The snapshot that tick() takes, which stays fixed through a whole tick of logic and drawing.
     */
    private boolean pressed;
    private boolean tapped;
    private int pointerX;
    private int pointerY;
    private int prevPointerX;

    GameState() {
        for (int i = 0; i < this.textures.length; i++) {
            this.textures[i] = new Sprite();
        }
        for (int i = 0; i < this.textViews.length; i++) {
            this.textViews[i] = new TextSprite();
        }
    }

    public static GameState getInstance() {
        return instance;
    }

    /** A new game state with the progress kept in storage, starting with the boot scene. */
    public static GameState create() {
        instance = new GameState();
        // Loading comes before the boot scene exists. The stored scene id becomes sceneIds[0], so
        // getProgress(0) reports it until the first switch.
        instance.load();
        instance.scene = new GameScene2();
        // Resets the boot scene to state and step 0, as switchScene does for every later scene.
        instance.scene.setStateAndStep(0, 0);
        return instance;
    }

    private static SharedPreferences preferences() {
        return AppContext.instance.context.getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    private void load() {
        SharedPreferences prefs = preferences();
        for (int i = 0; i < 4; i++) {
            this.saveExists[i] = prefs.getBoolean("saveExists" + i, false);
            this.unlocked[i] = prefs.getBoolean("unlocked" + i, false);
            this.counts[i] = prefs.getInt("counts" + i, 0);
            // TextUtils.split returns no elements for an empty string, so an absent slot keeps its
            // zeros; otherwise the comma-separated values fill the slot from index 0.
            String[] ints = TextUtils.split(prefs.getString("saveData" + i, ""), ",");
            for (int j = 0; j < ints.length; j++) {
                this.saveData[i][j] = Integer.parseInt(ints[j]);
            }
        }
        this.tutorialSeen = prefs.getBoolean("tutorialSeen", false);
        this.hasKey = prefs.getBoolean("hasKey", false);
        this.sceneIds[0] = prefs.getInt("scene", 0);
    }

    /** Writes the progress to storage: the slots, the chapter flags and counts, the purchase. */
    void save() {
        SharedPreferences.Editor editor = preferences().edit();
        for (int i = 0; i < 4; i++) {
            editor.putBoolean("saveExists" + i, this.saveExists[i]);
            editor.putBoolean("unlocked" + i, this.unlocked[i]);
            editor.putInt("counts" + i, this.counts[i]);
            // Each slot is written as all 134 values joined by commas, e.g. "1,0,0,…", the form
            // load() reads back.
            String[] ints = new String[this.saveData[i].length];
            for (int j = 0; j < ints.length; j++) {
                ints[j] = String.valueOf(this.saveData[i][j]);
            }
            editor.putString("saveData" + i, TextUtils.join(",", ints));
        }
        editor.putBoolean("tutorialSeen", this.tutorialSeen);
        editor.putBoolean("hasKey", this.hasKey);
        editor.putInt("scene", this.sceneIds[0]);
        // commit() writes synchronously, so the values are stored when save() returns.
        editor.commit();
    }

    int getScreenWidth() {
        return LAYOUT_WIDTH;
    }

    int getScreenHeight() {
        return this.screenHeight;
    }

    /** Surface size in pixels; the screen is the layout width by the height of the same shape. */
    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        // Keeps the surface's aspect ratio at a width of 720: a 1080x1920 surface gives 1920 * 720
        // / 1080 = 1280.
        this.screenHeight = height * LAYOUT_WIDTH / width;
    }

    /** Finger down or moved, from the UI thread, in surface pixels. */
    public synchronized void touch(float x, float y, boolean down) {
        // Both axes scale by the same factor, layout width over surface width: x 540 on a
        // 1080-wide surface becomes 360.
        this.touchX = (int) (x * LAYOUT_WIDTH / this.surfaceWidth);
        this.touchY = (int) (y * LAYOUT_WIDTH / this.surfaceWidth);
        // A release is latched here and cleared only by tick(), so a down-and-up that falls
        // between two ticks still yields one tap.
        if (this.touchDown && !down) {
            this.touchReleased = true;
        }
        this.touchDown = down;
    }

    public synchronized void pressBack() {
        this.backPressed = true;
    }

    boolean isPressed() {
        return this.pressed;
    }

    /** True in the tick that the finger was lifted. */
    boolean isTapped() {
        return this.tapped;
    }

    int getPointerX() {
        return this.pointerX;
    }

    int getPointerY() {
        return this.pointerY;
    }

    int getPrevPointerX() {
        return this.prevPointerX;
    }

    /** The scene id that many switches back; 0 is the running one. */
    int getProgress(int back) {
        return this.sceneIds[back];
    }

    StateMachine getScene() {
        return this.scene;
    }

    /**
     * Switches to the scene at the end of this tick; id 0 is the menu, 1-4 the chapters. The
     * progress is saved then, after the scene left has saved or cleared its slot.
     */
    void setScene(int id, StateMachine next) {
        this.nextSceneId = id;
        this.nextScene = next;
    }

    /** One tick: the input snapshot, the scene's logic and drawing, then any scene switch. */
    public void tick() {
        synchronized (this) {
            // When the finger was up in the last tick, the previous x is set to the current one. A
            // new touch therefore starts with zero horizontal movement instead of a jump from the
            // old position.
            this.prevPointerX = this.pressed ? this.pointerX : this.touchX;
            this.pointerX = this.touchX;
            this.pointerY = this.touchY;
            this.tapped = this.touchReleased;
            this.pressed = this.touchDown;
            // Clearing the latch makes isTapped() true for exactly one tick per release.
            this.touchReleased = false;
        }
        SpriteRenderer.getInstance().clearScreen();
        // Logic runs first, then drawing, both on the scene chosen before this tick; a switch
        // requested during them takes effect only afterwards.
        this.scene.onEnter();
        this.scene.onDraw();
        this.switchScene();
    }

    private void switchScene() {
        if (this.nextScene != null) {
            this.scene = this.nextScene;
            this.nextScene = null;
            // Shifts the history: the id being left becomes getProgress(1) and the new id becomes
            // getProgress(0).
            this.sceneIds[1] = this.sceneIds[0];
            this.sceneIds[0] = this.nextSceneId;
            this.scene.setStateAndStep(0, 0);
            // Saving here also stores the new scene id under "scene".
            save();
        }
    }
}
