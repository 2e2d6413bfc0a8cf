/*
 * Checks the chapter menu reached from a fresh start. atMenu waits out the first scene,
 * GameScene2, until the menu's first page is up. The tests then tap chapter buttons and check the
 * scene that follows, GameState's per-chapter counts and OnlineService's counters.
 */
package jp.co.welrenix.closedroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.welrenix.lib.service.OnlineService;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** The menu's first page, faded in. */
    static GameDriver atMenu() {
        GameDriver game = new GameDriver();
        assertTrue(game.scene() instanceof GameScene2);
        game.until(ChapterMenuScene.class, 5).tick(20);
        assertEquals(10, game.scene().getState());
        return game;
    }

    @Test
    public void chapterOneButtonFadesOutAndStartsLoadingChapterOne() {
        OnlineService online = OnlineService.getInstance();
        // The counters are read before atMenu because the singleton keeps counting across tests,
        // so only the increase is checked.
        int entered = online.menuEnteredCount;
        int started = online.stageStartedCount;
        GameDriver game = atMenu();
        assertEquals(entered + 1, online.menuEnteredCount);
        // Chapter 1's button at (360, 580) leads to RoomScene in state 50 and counts one start.
        game.tap(360, 580).until(RoomScene.class, 30).tick(1);
        assertTrue(game.scene() instanceof RoomScene);
        assertEquals(50, game.scene().getState());
        assertEquals(1, GameState.getInstance().counts[0]);
        assertEquals(started + 1, online.stageStartedCount);
    }

    @Test
    public void lockedChapterTwoRefuses() {
        GameDriver game = atMenu();
        // Chapter 2 at (360, 720) is still locked, so the menu stays on state 10 and counts[1]
        // stays 0.
        game.tap(360, 720).tick(30);
        assertTrue(game.scene() instanceof ChapterMenuScene);
        assertEquals(10, game.scene().getState());
        assertEquals(0, GameState.getInstance().counts[1]);
    }
}
