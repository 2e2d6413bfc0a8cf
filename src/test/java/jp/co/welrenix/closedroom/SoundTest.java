/*
 * Tests sound through the SoundManager singleton. Two of its fields are read by reflection:
 * bgmPlayer, the music MediaPlayer, which is null while music is stopped, and sePool, the effects
 * SoundPool. Sound index i is the resource SoundIds2.snd000 + i. Before each test, every music
 * track gets media info, so Robolectric's MediaPlayer shadow can prepare it. inChapterOne
 * continues chapter 1 from a save to wall 10, where the tests toggle sound from the pause menu,
 * pause the activity or silence the device.
 */
package jp.co.welrenix.closedroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.co.welrenix.engine.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    @Before
    public void musicFiles() {
        for (int music : MainActivity.MUSIC) {
            // The shadow player can only prepare data sources registered with media info, here 60
            // seconds long, and the URI is the package's android.resource path with the track's
            // resource id.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://jp.co.welrenix.closedroom/" + (SoundIds2.snd000 + music)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    static Object field(String name) throws Exception {
        Field field = SoundManager.class.getDeclaredField(name);
        // setAccessible lets the test read the field whatever its declared access.
        field.setAccessible(true);
        return field.get(SoundManager.getInstance());
    }

    static MediaPlayer music() throws Exception {
        return (MediaPlayer) field("bgmPlayer");
    }

    static boolean effectPlayed(int index) throws Exception {
        // Checks the pool's play history for the effect's resource id.
        return shadowOf((SoundPool) field("sePool")).wasResourcePlayed(SoundIds2.snd000 + index);
    }

    /** Chapter 1 continued from its save, loaded and exploring. */
    static GameDriver inChapterOne() {
        GameDriver game = new GameDriver();
        GameState.getInstance().saveExists[0] = true;
        // A save marked present with an all-zero slot is enough for Continue at y 590 to load the
        // room.
        game.until(ChapterMenuScene.class, 5).tick(20).tap(360, 580).tap(360, 590).until(RoomScene.class, 30).tick(32);
        assertEquals(10, game.scene().getState());
        return game;
    }

    @Test
    public void menuButtonsPlayTheirEffects() throws Exception {
        GameDriver game = MenuTest.atMenu();
        game.tap(360, 720);
        // The button at y 720 plays effect 61, and chapter 1's button plays effect 7.
        assertTrue(effectPlayed(61));
        game.tap(360, 580);
        assertTrue(effectPlayed(7));
    }

    @Test
    public void chapterStartsItsMusicAndThePauseMenuTogglesMusicAndEffects() throws Exception {
        GameDriver game = inChapterOne();
        assertTrue(music().isPlaying());
        game.back();
        // Back opens the pause menu, and music stops with its player released, leaving bgmPlayer
        // null.
        assertNull(music());
        game.tap(454, 327).back();
        assertNull(music());
        // Music toggled off stays stopped after resuming. Toggling it back on and resuming starts
        // a player again.
        game.back().tap(454, 327).back();
        assertTrue(music().isPlaying());
        game.back();
        // Clearing the play history ensures effect 0 is only counted if a later tap plays it.
        // Turning effects off plays no click, and turning them on plays effect 0.
        shadowOf((SoundPool) field("sePool")).clearPlayed();
        game.tap(454, 387);
        assertFalse(effectPlayed(0));
        game.tap(454, 387);
        assertTrue(effectPlayed(0));
    }

    @Test
    public void pausingTheActivityStopsSoundAndResumingRestartsTheMusic() throws Exception {
        GameDriver game = inChapterOne();
        // Pausing the activity stops the music, and resuming starts it playing again.
        game.controller.pause();
        assertFalse(music().isPlaying());
        game.controller.resume();
        assertTrue(music().isPlaying());
    }

    @Test
    public void deviceSoundOffPreparesMusicSilentlyUntilItComesBack() throws Exception {
        AudioManager audio = (AudioManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The ringer is silent before the chapter starts, so the music is prepared but not played,
        // and opening the pause menu plays no effect 9. After sound returns, a pause and resume
        // start the music.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        GameDriver game = inChapterOne();
        assertFalse(music().isPlaying());
        game.back();
        assertFalse(effectPlayed(9));
        game.back();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        game.controller.pause().resume();
        assertTrue(music().isPlaying());
    }
}
