/*
 * Drives chapter 3 with GameDriver taps on the 720-wide layout and asserts on GameScene's fields
 * through s, once launch has bought the chapter and waited for the scene. launch, take and next
 * chain the taps that most tests share. Saves are built with GameDriver.save and placed in slot 2
 * of GameState before the chapter is chosen, so the scene starts from them; the last test checks
 * that slot layout directly. BillingService is reset after each test so a purchase does not carry
 * into the next.
 */
package jp.co.welrenix.closedroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.welrenix.billing.BillingService;
import jp.co.welrenix.engine.SoundManager;

/**
 * Chapter 3 played from the menu behind the purchase: views 10-40 (walls), 11, 12, 41 (close-ups);
 * uiMode is the mode (0 opening, 1 play, 2 message, 3 inventory, 4 pause, 7 ending, 8 tutorial).
 * That it stays locked while unpaid is PurchaseTest.unpaidPurchaseIsCancelledAndChapterThreeStaysLocked.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {
    GameScene s;

    @After
    public void nothingPaid() {
        BillingService.reset();
    }

    /** Paid in the unlock dialog, chapter 3's button; with a slot 2 save (tutorial seen), Continue; loaded. */
    GameDriver launch(int[] save) {
        GameDriver game = PurchaseTest.atUnlockDialog();
        if (save != null) {
            // The slot has to be in place before the chapter button is tapped, since the extra tap
            // at (360, 590) picks Continue from it.
            GameState.getInstance().saveExists[2] = true;
            GameState.getInstance().saveData[2] = save;
            GameState.getInstance().tutorialSeen = true;
        }
        // The chapter is marked paid before the taps, so the purchase started from the dialog
        // succeeds.
        BillingService.markPaid(UnlockListener.SKU);
        game.tap(363, 655).tap(560, 342).tap(360, 580);
        if (save != null) {
            game.tap(360, 590);
        }
        game.until(GameScene.class, 30);
        s = (GameScene) game.scene();
        return game.tick(30);
    }

    /** The inventory button, the slot, the use button: the item in hand, the panel down. */
    static GameDriver take(GameDriver game, int slot) {
        // Slots sit five to a row, 115 apart across and 110 down, so slot 7 is tapped at (360,
        // 1064). (563, 520) is the use button, and the 20 ticks let the panel close.
        return game.tap(620, 1092).tick(10).tap(130 + slot % 5 * 115, 954 + slot / 5 * 110).tap(563, 520).tick(20);
    }

    /** Waits for the line to type out, then taps it on. */
    static GameDriver next(GameDriver game, int ticks) {
        return game.tick(ticks).tap(360, 100);
    }

    @Test
    public void newGameLoadsThenOpeningPagesAndTitleCardsLeadToTheTutorial() {
        GameDriver game = launch(null);
        assertEquals(10, s.getState());
        assertEquals(0, s.uiMode);
        game.tap(360, 500);
        assertEquals(0, s.openingStep);
        // The first tap shows the whole page at once instead of turning it, so openingStep is
        // still 0.
        assertEquals(s.textLength, s.revealedChars);
        for (int page = 1; page <= 6; page++) {
            game.tap(360, 500);
            assertEquals(page, s.openingStep);
            game.tick(10);
        }
        // After the last page, the game stays in mode 0 for over 100 ticks before the tutorial
        // opens.
        game.tick(100);
        assertEquals(0, s.uiMode);
        game.tick(15);
        assertEquals(8, s.uiMode);
    }

    @Test
    public void firstTutorialTakesATapOnlyAtItsEndAndOpensAgainFromPause() {
        GameDriver game = launch(null);
        for (int page = 0; page < 6; page++) {
            game.tick(10).tap(360, 500);
        }
        // A tap 125 ticks in leaves the tutorial up. Only after 420 more ticks does a tap end it
        // and mark it seen.
        game.tick(125).tap(360, 500);
        assertEquals(8, s.uiMode);
        game.tick(420).tap(360, 500);
        assertEquals(1, s.uiMode);
        assertTrue(GameState.getInstance().tutorialSeen);
        // Pause, then the button at (335, 511), reopens the tutorial; closing it returns to pause,
        // mode 4.
        game.tap(50, 50).tap(335, 511);
        assertEquals(8, s.uiMode);
        assertEquals(3, s.counters[27]);
        game.tap(360, 500);
        assertEquals(4, s.uiMode);
    }

    @Test
    public void swipesSpotsDoorToggleLongPressAndCloseUps() {
        GameDriver game = launch(GameDriver.save(new int[0]));
        // A swipe from right to left turns from wall 10 to wall 40, so the walls wrap.
        game.swipe(600, 500, 300, 500);
        assertEquals(40, s.getState());
        game.tap(120, 230);
        assertEquals(41, s.getState());
        game.tap(368, 947).swipe(300, 500, 600, 500);
        assertEquals(10, s.getState());
        game.tap(140, 250);
        assertEquals(2, s.uiMode);
        next(game, 15);
        assertEquals(1, s.uiMode);
        game.tap(340, 740);
        assertTrue(s.storyFlags[0]);
        game.tap(400, 820);
        assertFalse(s.storyFlags[0]);
        // A hold of 5 ticks only shows a message; the hold of 30 below is what sets storyFlags[1].
        game.hold(360, 230, 5);
        assertEquals(2, s.uiMode);
        assertFalse(s.storyFlags[1]);
        next(game, 20).tap(420, 480);
        assertEquals(11, s.getState());
        game.hold(360, 200, 35).tap(368, 947);
        assertEquals(10, s.getState());
        game.tap(360, 230);
        assertFalse(s.storyFlags[1]);
        next(game, 20).hold(360, 230, 30);
        assertTrue(s.storyFlags[1]);
        next(game, 75).tap(420, 480);
        assertEquals(11, s.getState());
        game.tap(368, 947);
        assertEquals(10, s.getState());
    }

    @Test
    public void cabinetTogglesAndTheDialCodeOpenTheInnerDoorAndItsItem() {
        // Entry 7 loads as storyFlags[7], since the slot test below stores storyFlags[i] at index
        // i.
        GameDriver game = launch(GameDriver.save(new int[0], 7));
        game.tap(420, 480).tap(470, 620);
        assertTrue(s.storyFlags[3]);
        next(game, 15).tap(370, 510);
        assertFalse(s.storyFlags[3]);
        game.tap(470, 620).tap(470, 620);
        assertEquals(12, s.getState());
        next(game, 15).tap(368, 807);
        assertEquals(11, s.getState());
        game.tap(470, 620);
        // Each pair is a dial's x and how many taps to give it.
        int[][] turns = { { 180, 4 }, { 418, 2 }, { 542, 4 } };
        for (int[] dial : turns) {
            for (int i = 0; i < dial[1]; i++) {
                game.tap(dial[0], 527);
            }
        }
        game.tap(366, 655).tick(35);
        assertEquals(11, s.getState());
        assertTrue(s.storyFlags[4] && s.storyFlags[6]);
        next(game, 15).tap(460, 600);
        assertEquals(12, s.inventory[0]);
        next(game, 25);
        next(game, 15).tap(520, 680);
        assertFalse(s.storyFlags[6]);
        game.tap(520, 680);
        assertTrue(s.storyFlags[6]);
        assertEquals(11, s.getState());
    }

    @Test
    public void dialsWrapAndAWrongCodeOnlyTalks() {
        GameDriver game = launch(GameDriver.save(new int[0], 7));
        game.tap(420, 480).tap(470, 620);
        next(game, 15).tap(470, 620);
        next(game, 15);
        // If dial1 starts at 0, eleven taps leave it at 1, which is what wrapping after 9 gives.
        for (int i = 0; i < 11; i++) {
            game.tap(180, 527);
        }
        assertEquals(1, s.dial1);
        game.tap(366, 655);
        assertEquals(2, s.uiMode);
        next(game, 30);
        assertFalse(s.storyFlags[4]);
        assertEquals(12, s.getState());
    }

    @Test
    public void inventorySelectsReadsTakesSixOutOfFiveCombinesHoldsPutsBackAndUses() {
        // Items 5, 12 and 10 go to slots 0 to 2 (save indexes 18 to 20).
        GameDriver game = launch(GameDriver.save(new int[] { 5, 12, 10 }));
        game.tap(620, 1092).tick(10);
        assertEquals(3, s.uiMode);
        game.tap(130, 954);
        assertEquals("b1_itemFirst05".length(), s.textLength);
        game.tap(220, 500);
        assertEquals("b1_itemSecond05".length(), s.textLength);
        // Taking item 5 removes it and adds item 6 in the first free slot, 3.
        game.tap(290, 626);
        assertArrayEquals(new int[] { 0, 12, 10, 6, 0, 0, 0, 0, 0, 0 }, s.inventory);
        next(game, 25);
        next(game, 20);
        assertEquals(3, s.uiMode);
        // Slot 1 (item 12), then the combine button, then slot 2 (item 10) puts the panel in
        // combining mode.
        game.tap(245, 954).tap(583, 650).tap(360, 954);
        assertTrue(s.combining);
        assertEquals("synth01".length(), s.textLength);
        game.tap(583, 650).tap(563, 520).tick(20);
        assertEquals(1, s.uiMode);
        assertEquals(12, s.selectedItem);
        // (110, 1066) puts the held item back, leaving selectedItem at 0.
        game.tap(110, 1066);
        assertEquals(0, s.selectedItem);
        game.tap(420, 480);
        // Slot 2 holds item 10; using it on that spot sets storyFlags[7] and empties the slot.
        take(game, 2).tap(180, 780);
        assertTrue(s.storyFlags[7]);
        assertEquals(0, s.inventory[2]);
    }

    @Test
    public void pauseByButtonAndBackKeyTogglesResumesAndSavesForContinueOrNewGame() {
        // Item 13 goes in slot 0, and entry 2 loads as storyFlags[2].
        GameDriver game = launch(GameDriver.save(new int[] { 13 }, 2));
        game.tap(50, 50);
        assertEquals(4, s.uiMode);
        // The toggles at (454, 327) and (454, 387) pause music and sound effects. Tapping both
        // again and then (335, 651) resumes play.
        game.tap(454, 327).tap(454, 387);
        assertTrue(SoundManager.getInstance().isBgmPaused() && SoundManager.getInstance().isSePaused());
        game.tap(454, 327).tap(454, 387).tap(335, 651);
        assertEquals(1, s.uiMode);
        assertFalse(SoundManager.getInstance().isBgmPaused() || SoundManager.getInstance().isSePaused());
        game.back();
        assertEquals(4, s.uiMode);
        game.back().swipe(300, 500, 600, 500).tap(120, 500);
        next(game, 25);
        // Quit at (180, 855) saves slot 2 and returns to the chapter menu.
        next(game, 20).back().tap(180, 855).tick(20);
        assertTrue(game.scene() instanceof ChapterMenuScene);
        assertTrue(GameState.getInstance().saveExists[2]);
        game.tap(360, 580).tap(360, 590).until(GameScene.class, 30);
        s = (GameScene) game.scene();
        game.tick(30);
        assertEquals(1, s.uiMode);
        // Item 1 was picked up before quitting, so it is restored beside item 13.
        assertArrayEquals(new int[] { 13, 1 }, java.util.Arrays.copyOf(s.inventory, 2));
        assertTrue(s.storyFlags[2]);
        // New Game at (360, 730), instead of Continue, deletes the slot and starts at the opening.
        game.back().tap(180, 855).tick(20).tap(360, 580).tap(360, 730).until(GameScene.class, 30);
        s = (GameScene) game.scene();
        game.tick(30);
        assertEquals(0, s.uiMode);
        assertEquals(0, s.inventory[0]);
        assertFalse(GameState.getInstance().saveExists[2]);
    }

    @Test
    public void itemThirteenOnRoomThreeSpotFourEndsTheChapterAndUnlocksChapterFour() {
        GameDriver game = launch(GameDriver.save(new int[] { 13 }));
        // Two swipes to the right from wall 10 reach the wall where item 13 is used at (160, 500).
        game.swipe(300, 500, 600, 500).swipe(300, 500, 600, 500);
        take(game, 0).tap(160, 500);
        assertEquals(7, s.uiMode);
        for (int i = 0; i < 60 && game.scene() == s; i++) {
            // Each tap gets 20 ticks, so the ending text has typed out first.
            game.tick(20).tap(360, 500);
        }
        assertTrue(game.scene() instanceof ChapterMenuScene);
        assertTrue(GameState.getInstance().unlocked[2]);
        assertFalse(GameState.getInstance().saveExists[2]);
        // With chapter 4 unlocked, its button at (360, 720) starts MessageScreen.
        game.tick(20).tap(360, 720).until(MessageScreen.class, 30);
        assertTrue(game.scene() instanceof MessageScreen);
    }

    @Test
    public void slotTwoKeepsFlagsItemsEventsPickupsAndCounters() {
        // The driver is not used again; the two scenes are built directly and share slot 2 through
        // GameState.
        new GameDriver();
        GameScene a = new GameScene();
        a.storyFlags[17] = a.eventFlags[11] = a.collected[13] = true;
        a.inventory[9] = 13;
        a.counters[27] = 3;
        a.saveProgress();
        int[] slot = GameState.getInstance().saveData[2];
        // The expected indexes put storyFlags[17] at 17, inventory[9] at 27 (items from 18),
        // eventFlags[11] at 39, collected[13] at 53 and counters[27] at 81. slot[16] shows that a
        // neighbour stays 0.
        assertArrayEquals(new int[] { 0, 1, 13, 1, 1, 3 }, new int[] { slot[16], slot[17], slot[27], slot[39], slot[53], slot[81] });
        GameScene b = new GameScene();
        assertTrue(b.loadProgress());
        assertTrue(b.storyFlags[17] && b.eventFlags[11] && b.collected[13]);
        assertEquals(13, b.inventory[9]);
        assertEquals(3, b.counters[27]);
        // After clearProgress, loadProgress fails and the flag and item read as unset.
        b.clearProgress();
        assertFalse(b.loadProgress());
        assertFalse(b.storyFlags[17]);
        assertEquals(0, b.inventory[9]);
    }
}
