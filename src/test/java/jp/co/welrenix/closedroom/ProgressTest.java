/*
 * Checks that progress survives an activity restart. Each test drives the game with GameDriver
 * taps and ticks to some point, then calls restart, which tears down the old activity and builds a
 * new driver. It then checks, through GameState.getInstance() and the menu's behaviour, that the
 * save slot, chapter unlock, tutorial flag, launch counts and bought key are still there. The old
 * activity is always destroyed before the new driver is created.
 */
package jp.co.welrenix.closedroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.welrenix.billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    /** Ends the app's activity and starts a new one, with a new game state. */
    static GameDriver restart(GameDriver game) {
        // The callbacks run in the order an activity that is going away receives them, so any
        // saving the app does in pause or stop happens before the second activity starts.
        game.controller.pause().stop().destroy();
        return new GameDriver();
    }

    @Test
    public void saveAndQuitThenRestartOffersContinueWhichResumesTheSave() {
        GameDriver game = MenuTest.atMenu();
        GameState.getInstance().saveExists[0] = true;
        // Index 29 is where inventory slot 0 begins in a save slot, as RoomSceneTest's start
        // copies inventories there, so this saves item 9 in the first slot.
        GameState.getInstance().saveData[0][29] = 9;
        // Taps chapter 1, then Continue at y 590, waits for the room to load, then opens the pause
        // menu at (50,50) and chooses Save and Quit at (180,855).
        game.tap(360, 580).tap(360, 590).until(RoomScene.class, 30).tick(32).tap(50, 50).tap(180, 855);
        assertTrue(game.scene() instanceof ChapterMenuScene);
        game = restart(game);
        game.until(ChapterMenuScene.class, 5).tick(20).tap(360, 580);
        // With a save present, tapping chapter 1 opens the chooser in state 11 instead of the
        // room, and the next line answers it with Continue.
        assertEquals(11, game.scene().getState());
        game.tap(360, 590).until(RoomScene.class, 30).tick(32);
        RoomScene room = (RoomScene) game.scene();
        // A new game starts in uiMode 0 with an empty inventory, so uiMode 1 and item 9 show the
        // saved game was loaded.
        assertEquals(1, room.uiMode);
        assertEquals(9, room.inventory[0]);
    }

    @Test
    public void clearedChapterTutorialAndFirstLaunchSurviveARestart() {
        GameDriver game = MenuTest.atMenu();
        GameState.getInstance().unlocked[0] = true;
        GameState.getInstance().tutorialSeen = true;
        // The button at y 720 enters chapter two only because unlocked[0] was set just before.
        game.tap(360, 720).until(ChapterTwoScene.class, 30);
        game = restart(game);
        assertTrue(GameState.getInstance().unlocked[0]);
        assertTrue(GameState.getInstance().tutorialSeen);
        // One entry into ChapterTwoScene leaves counts[1] at 1.
        assertEquals(1, GameState.getInstance().counts[1]);
    }

    @Test
    public void purchaseAndLaunchCountSurviveARestart() {
        GameDriver game = PurchaseTest.atUnlockDialog();
        BillingService.markPaid(UnlockListener.SKU);
        // Buy at (363,655), close the alert at (560,342), then chapter 3's button at (360,580),
        // which now goes straight to GameScene.
        game.tap(363, 655).tap(560, 342).tap(360, 580).until(GameScene.class, 30);
        game = restart(game);
        assertEquals(1, GameState.getInstance().counts[2]);
        assertTrue(GameState.getInstance().hasKey);
        game.until(ChapterMenuScene.class, 5).tick(20);
        // The new menu reopens on page 20, the page holding chapter 3's button, so the tap at
        // (360,580) below enters the game without the unlock dialog.
        assertEquals(20, game.scene().getState());
        game.tap(360, 580).until(GameScene.class, 30);
        assertTrue(game.scene() instanceof GameScene);
    }
}
