/*
 * Tests the ranking library the way the game calls it. Before each test, a MainActivity is set up,
 * AsyncTask work is sent to a paused executor, and a ScoreReporter is installed that records every
 * callback as a string. submit sends scores for "stage1", runs the queued background work, then
 * idles the main looper so callbacks posted there run before the checks. The tests check the name
 * stored encrypted in default preferences, the order and content of reports, and how the language
 * is chosen.
 */
package jp.co.welrenix.ranking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.co.welrenix.closedroom.MainActivity;

/** The ranking library as the game's code would call it. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    /**
     * Holds callbacks in the order they arrive, so the tests can compare the whole sequence.
     */
    final List<String> reports = new ArrayList<String>();
    final PausedExecutorService background = new PausedExecutorService();
    Context context;

    @Before
    public void startGame() {
        context = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Background tasks now wait in this executor until runAll, which lets submit decide when
        // they run.
        ShadowPausedAsyncTask.overrideExecutor(background);
        RankingClient.createInstance(new ScoreReporter() {
            public void reportStart(String rankingId, int score, int status) {
                reports.add("start " + rankingId + " " + score + " " + status);
            }

            public void reportStartDetails(String rankingId, int[] scores, int[] extraScores, int status) {
                reports.add("startDetails " + Arrays.toString(scores) + " " + Arrays.toString(extraScores) + " " + status);
            }

            public void reportResult(String rankingId, int score, int status) {
                reports.add("result " + rankingId + " " + score + " " + status);
            }

            public void reportResultDetails(String rankingId, int[] scores, int[] extraScores, int status) {
                reports.add("resultDetails " + Arrays.toString(scores) + " " + Arrays.toString(extraScores) + " " + status);
            }
        });
    }

    void submit(String scores, String extraScores, String name) {
        new ScoreApi().submitScore("stage1", scores, extraScores, name);
        // Background work runs first, and whatever it posts to the main thread only runs when the
        // looper is idled after.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] hex(String key) {
        // Each pair of hex digits becomes one byte, so 32 digits give a 16-byte key. Values over
        // 127 wrap to negative bytes, and an odd last digit is dropped.
        byte[] bytes = new byte[key.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    @Test
    public void submitSavesTheShortNameEncryptedAndReportsTheFailedSend() throws Exception {
        submit("120,5", "7", "Alexandra Smith");
        // The string from deriveKey serves both as the preference key and, read as hex, as the AES
        // key.
        String key = SettingsProvider.deriveKey("name");
        byte[] sealed = Base64.decode(PreferenceManager.getDefaultSharedPreferences(context).getString(key, null), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The stored value is the 16-byte IV followed by the CBC ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(key), "AES"), new IvParameterSpec(sealed, 0, 16));
        // A 15-character name comes back as its first 8 characters.
        assertEquals("Alexandr", new String(cipher.doFinal(sealed, 16, sealed.length - 16), "UTF-8"));
        // The URL formats and the key stand in the hidden "library" table, which is absent.
        assertArrayEquals(new String[] { "start stage1 120 1", "startDetails [120, 5] [7] 1", "result stage1 120 2",
                "resultDetails [120, 5] [7] 2" }, reports.toArray());
    }

    @Test
    public void unparsableScoresAreSentAsNone() {
        // Scores that do not parse are sent as 0 with null arrays, and every callback reports
        // status 2.
        submit("12x", "", "Bob");
        assertArrayEquals(new String[] { "start stage1 0 2", "startDetails null null 2", "result stage1 0 2",
                "resultDetails null null 2" }, reports.toArray());
    }

    @Test
    public void languageIsTheSavedOneElseTheDevices() {
        assertEquals(Locale.getDefault().getLanguage(), RankingClient.getInstance().getLanguage());
        // commit writes synchronously, so the next read already sees the saved "lang"; without it,
        // the device's default language is used.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("lang", "fr").commit();
        assertEquals("fr", RankingClient.getInstance().getLanguage());
    }
}
