/*
 * Global settings object with defaults, registered through setInstance; Logger reads logEnabled,
 * and SoundManager reads useAssetFd, useAssetSound and useExternalCache to choose where sounds
 * load from.
 */
package jp.co.welrenix.engine;

public abstract class GameConfig {
    static GameConfig instance;
    public int screenMode;
    public int startScene;
    public String title;
    public int frameRate;
    public boolean soundEnabled;
    public boolean useAssetFd;
    public boolean useAssetSound;
    public boolean useExternalCache;
    public boolean adEnabled;
    public String adUnitId;
    public boolean testMode;
    public boolean fullScreenAd;
    public boolean lowMemory;
    public int sdkVersion;
    public boolean logEnabled;
    public String[] locales;
    public String saveDirectory;

    /**
     * Booleans default to false, so sound, ads and logging stay off until a subclass sets them.
     */
    public GameConfig() {
        this.screenMode = 1;
        this.startScene = 0;
        this.title = "";
        this.frameRate = 1;
        this.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    public static GameConfig getInstance() {
        return GameConfig.instance;
    }

    public static void setInstance(final GameConfig instance) {
        GameConfig.instance = instance;
    }

    /**
     * Identity by default; a subclass can override it to translate text.
     */
    public String localize(final String s) {
        return s;
    }
}
