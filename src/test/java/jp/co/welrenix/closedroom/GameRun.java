/*
 * Watches a full run. Each pass ticks 30 frames and prints the scene's class name and state only
 * when that text changes, then makes the next tap from the taps property. The last pass taps
 * nothing and only watches.
 */
package jp.co.welrenix.closedroom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs the game under the Android host, taps the points given as
 * -Dtaps="x,y x,y ..." (720-wide layout) a second apart, and prints the running scene and its
 * state whenever they change.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {
    @Test
    public void run() {
        GameDriver game = new GameDriver();
        String last = "";
        // An unset or blank property splits to a single empty entry, which the isEmpty check
        // skips, so the run then only watches.
        String[] taps = System.getProperty("taps", "").trim().split("\\s+");
        for (int i = 0; i <= taps.length; i++) {
            for (int t = 0; t < 30; t++) {
                StateMachine scene = game.scene();
                String now = scene.getClass().getSimpleName() + " state " + scene.getState();
                if (!now.equals(last)) {
                    System.out.println(now);
                    last = now;
                }
                game.tick(1);
            }
            if (i < taps.length && !taps[i].isEmpty()) {
                String[] xy = taps[i].split(",");
                System.out.println("tap " + taps[i]);
                game.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
        }
    }
}
