/*
 * Plays game audio for sounds numbered by index, sending music through one MediaPlayer at a time
 * and effects through a SoundPool. The needed order is setup, then createPool, then loadSe for
 * each effect before it can sound. Parallel per-index arrays hold flag bits, pool ids, live stream
 * ids, volumes and playing marks, and GameConfig flags choose whether files come from an asset
 * descriptor, the external cache or app resources. stopAll and the pause setters halt playback but
 * keep the playing marks, so resumeAll can later restart looping sounds.
 */
package jp.co.welrenix.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.File;

// flag bits per sound: 1 = music (MediaPlayer), 2 = effect (SoundPool), 4 = looping
public class SoundManager
{
    static SoundManager instance;
    SoundPool sePool;
    MediaPlayer bgmPlayer;
    int[] flags;
    int[] soundIds;
    /**
     * Last SoundPool stream per effect; 0 means none was started, and stopping does not reset it.
     */
    int[] streamIds;
    /**
     * Per-effect level in percent, combined with seVolume: 100 and 80 give gain 0.8.
     */
    int[] volumes;
    /**
     * Allocated only when sounds are not read through asset descriptors; -1 here with
     * useExternalCache set sends loading to the external cache directory instead.
     */
    int[] resIds;
    int count;
    boolean[] playing;
    boolean[] loaded;
    boolean bgmPaused;
    boolean sePaused;
    int seVolume;
    int bgmBaseVolume;
    /**
     * Current music level in percent; gain is bgmBaseVolume × volume / 10000, so 100 and 50 give
     * 0.5.
     */
    int volume;

    SoundManager() {
        this.seVolume = 100;
        this.bgmBaseVolume = 100;
        this.volume = 100;
    }

    void playSound(final int index, final Volume volume, final boolean resume) {
        try {
            // The music path is skipped while music is paused, though a looping sound is still
            // marked playing below.
            if ((this.flags[index] & 0x1) != 0 && !this.bgmPaused) {
                // Releases any current music player first, so at most one MediaPlayer exists; this
                // happens even if the new source then fails to open.
                this.stopSound(-1);
                // A resume keeps the stored level, so a level set by setVolume survives resumeAll;
                // a fresh play resets it to the Volume's level, or 100 without one.
                if (!resume) {
                    if (volume == null) {
                        this.volume = 100;
                    }
                    else {
                        this.volume = volume.getLevel();
                    }
                }
                if (!GameConfig.getInstance().useAssetFd || !GameConfig.getInstance().useAssetSound) {
                    // A resource id of -1 with useExternalCache set reads snd%03d.ogg from the
                    // external cache directory, e.g. snd005.ogg for index 5.
                    if (GameConfig.getInstance().useExternalCache && this.resIds[index] == -1) {
                        final File file = new File(AppContext.instance.context.getExternalCacheDir().getAbsolutePath() + File.separator + Strings.format("snd%03d.ogg", index));
                        this.bgmPlayer = new MediaPlayer();
                        this.bgmPlayer.setDataSource(file.getAbsolutePath());
                        this.bgmPlayer.prepare();
                    }
                    else {
                        this.bgmPlayer = MediaPlayer.create(AppContext.instance.context, this.resIds[index]);
                    }
                }
                else {
                    final AssetFileDescriptor descriptor = AssetLoader.getInstance().openAssetFd(Strings.format("snd%03d.ogg", index));
                    // A null descriptor aborts silently, leaving no music player because the old
                    // one was already released.
                    if (descriptor == null) {
                        return;
                    }
                    this.bgmPlayer = new MediaPlayer();
                    this.bgmPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    // MediaPlayer keeps its own handle once setDataSource returns, so the
                    // descriptor can be closed before prepare.
                    descriptor.close();
                    this.bgmPlayer.prepare();
                }
                this.bgmPlayer.setLooping((this.flags[index] & 0x4) != 0);
                this.bgmPlayer.setVolume(this.bgmBaseVolume * this.volume / 10000.0f, this.bgmBaseVolume * this.volume / 10000.0f);
                if (BaseConfig.getInstance().isSoundOn()) {
                    this.bgmPlayer.start();
                }
            }
            else if ((this.flags[index] & 0x2) != 0 && !this.sePaused) {
                if (!this.loaded[index]) {
                    return;
                }
                // Stops this effect's previous stream so each effect has at most one live stream.
                if (this.streamIds[index] != 0) {
                    this.sePool.stop(this.streamIds[index]);
                }
                if (!resume) {
                    if (volume == null) {
                        this.volumes[index] = 100;
                    }
                    else {
                        this.volumes[index] = volume.getLevel();
                    }
                }
                if (BaseConfig.getInstance().isSoundOn()) {
                    final float level = this.seVolume * this.volumes[index] / 10000.0f;
                    // Priority 1 and rate 1.0; loop -1 repeats forever for looping sounds and 0
                    // plays once. The pool returns 0 when it cannot play.
                    this.streamIds[index] = this.sePool.play(this.soundIds[index], level, level, 1, ((this.flags[index] & 0x4) != 0) ? -1 : 0, 1.0f);
                }
            }
            // Marked whenever the looping bit is set, even when neither branch played, so
            // resumeAll retries it later.
            if ((this.flags[index] & 0x4) != 0) {
                this.playing[index] = true;
            }
        }
        catch (Exception ex) {}
    }

    public static SoundManager getInstance() {
        return SoundManager.instance;
    }

    public static void create() {
        SoundManager.instance = new SoundManager();
    }

    /**
     * Must run first: it sizes every per-sound array to count and, when asset descriptors are not
     * used, resolves resource ids named snd000, snd001 and so on. All volumes start at 100.
     */
    public void setup(final int[] flags, final int count) {
        this.count = count;
        this.flags = flags;
        this.soundIds = new int[count];
        this.streamIds = new int[count];
        this.playing = new boolean[count];
        this.loaded = new boolean[count];
        this.volumes = new int[count];
        if (!GameConfig.getInstance().useAssetFd || !GameConfig.getInstance().useAssetSound) {
            this.resIds = new int[count];
            for (int i = 0; i < count; ++i) {
                this.resIds[i] = AssetLoader.instance.getResourceId(Strings.format("snd%03d", i));
            }
        }
        for (int j = 0; j < count; ++j) {
            this.volumes[j] = 100;
        }
    }

    /**
     * Call after setup and before loadSe. It allows one stream per sound on the music stream.
     */
    public void createPool() {
        this.sePool = new SoundPool(this.count, AudioManager.STREAM_MUSIC, 0);
    }

    public void loadSe(final int index) {
        try {
            // Loads only effect sounds, and only once per index until unloadSe clears the mark.
            if ((this.flags[index] & 0x2) != 0 && !this.loaded[index]) {
                if (GameConfig.getInstance().useAssetFd && GameConfig.getInstance().useAssetSound) {
                    final AssetFileDescriptor descriptor = AssetLoader.getInstance().openAssetFd(Strings.format("snd%03d.ogg", index));
                    if (descriptor == null) {
                        return;
                    }
                    this.soundIds[index] = this.sePool.load(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength(), 1);
                    descriptor.close();
                }
                else if (GameConfig.getInstance().useExternalCache && this.resIds[index] == -1) {
                    this.soundIds[index] = this.sePool.load(new File(AppContext.instance.context.getExternalCacheDir().getAbsolutePath() + File.separator + Strings.format("snd%03d.ogg", index)).getAbsolutePath(), 1);
                }
                else {
                    this.soundIds[index] = this.sePool.load(AppContext.instance.context, this.resIds[index], 1);
                }
                this.loaded[index] = true;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Frees the pool sample only for a loaded effect while the pool exists, but always clears
     * loaded and the stream id so loadSe can reload it.
     */
    public void unloadSe(final int index) {
        if ((this.flags[index] & 0x2) != 0 && this.loaded[index] && this.sePool != null) {
            this.sePool.unload(this.soundIds[index]);
        }
        this.loaded[index] = false;
        this.streamIds[index] = 0;
    }

    public void playSe(final int index) {
        this.playSound(index, null, false);
    }

    /**
     * Index codes: -1 stops music, -2 stops every effect, and -4 does both. A music index stops
     * whichever music is playing, and an effect index stops only its own stream. Other negative
     * values do nothing.
     */
    public void stopSound(final int index) {
        if (index == -1 || index == -4 || (index >= 0 && (this.flags[index] & 0x1) != 0)) {
            if (this.bgmPlayer != null) {
                // Stops and releases the player, then clears playing for every music sound, since
                // only one music player exists.
                this.bgmPlayer.stop();
                this.bgmPlayer.release();
                this.bgmPlayer = null;
            }
            for (int i = 0; i < this.count; ++i) {
                if ((this.flags[i] & 0x1) != 0) {
                    this.playing[i] = false;
                }
            }
        }
        if (index == -2 || index == -4) {
            for (int j = 0; j < this.count; ++j) {
                if ((this.flags[j] & 0x2) != 0 && this.loaded[j] && this.streamIds[j] != 0) {
                    this.sePool.stop(this.streamIds[j]);
                    this.playing[j] = false;
                }
            }
            return;
        }
        if (index >= 0 && (this.flags[index] & 0x2) != 0 && this.loaded[index] && this.streamIds[index] != 0) {
            this.sePool.stop(this.streamIds[index]);
            this.playing[index] = false;
        }
    }

    /**
     * Halts music and effect streams without releasing the player or clearing playing, so
     * resumeAll can restart looping sounds.
     */
    public void stopAll() {
        if (this.bgmPlayer != null) {
            this.bgmPlayer.stop();
        }
        for (int i = 0; i < this.count; ++i) {
            if ((this.flags[i] & 0x2) != 0 && this.loaded[i] && this.streamIds[i] != 0) {
                this.sePool.stop(this.streamIds[i]);
            }
        }
    }

    /**
     * Restarts each marked sound with resume true, keeping its stored level; only looping sounds
     * are ever marked.
     */
    public void resumeAll() {
        for (int i = 0; i < this.count; ++i) {
            if (this.playing[i]) {
                this.playSound(i, null, true);
            }
        }
    }

    public void release() {
        if (this.bgmPlayer != null) {
            this.bgmPlayer.release();
            this.bgmPlayer = null;
        }
        if (this.sePool != null) {
            this.sePool.release();
            this.sePool = null;
        }
    }

    /**
     * Applies at once only to music that is playing; otherwise the value waits for a resumed play,
     * because a fresh play overwrites it.
     */
    public void setVolume(final int volume) {
        this.volume = volume;
        if (this.bgmPlayer != null && this.bgmPlayer.isPlaying()) {
            this.bgmPlayer.setVolume(this.bgmBaseVolume * this.volume / 10000.0f, this.bgmBaseVolume * this.volume / 10000.0f);
        }
    }

    /**
     * Stops but does not release music or clear playing; clearing the flag restarts nothing, so
     * resumeAll is needed.
     */
    public void setBgmPaused(final boolean bgmPaused) {
        this.bgmPaused = bgmPaused;
        if (bgmPaused && this.bgmPlayer != null) {
            this.bgmPlayer.stop();
        }
    }

    /**
     * Stops live effect streams but keeps their ids and playing marks; playSound skips effects
     * until this is cleared.
     */
    public void setSePaused(final boolean sePaused) {
        this.sePaused = sePaused;
        if (sePaused) {
            for (int i = 0; i < this.count; ++i) {
                if ((this.flags[i] & 0x2) != 0 && this.loaded[i] && this.streamIds[i] != 0) {
                    this.sePool.stop(this.streamIds[i]);
                }
            }
        }
    }

    public boolean isBgmPaused() {
        return this.bgmPaused;
    }

    public boolean isSePaused() {
        return this.sePaused;
    }
}
