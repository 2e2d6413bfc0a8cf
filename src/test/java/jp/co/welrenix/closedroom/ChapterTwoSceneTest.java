/*
 * Plays chapter 2 through GameDriver from the chapter menu, tapping points in the 720-wide layout
 * and checking ChapterTwoScene's fields after each step. launch() reaches a new or continued game.
 * The helpers build on each other: inventory() opens the panel, slot() taps a cell, hold() takes
 * an item in hand and combine() joins two items. read() and until() tap or tick until a condition
 * holds. Each test seeds slot 1 through GameDriver.save and then plays one area of the chapter.
 */
package jp.co.welrenix.closedroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.welrenix.engine.SoundManager;

/** Chapter 2 played from the menu: views 10-40 (walls), 11-42 (close-ups); uiMode is the mode. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTwoSceneTest {
    ChapterTwoScene s;

    /** Chapter 1 cleared, chapter 2's button; with a slot 1 save, the chooser's Continue; loaded. */
    GameDriver launch(int[] save) {
        GameDriver game = MenuTest.atMenu();
        GameState.getInstance().unlocked[0] = true;
        if (save != null) {
            GameState.getInstance().saveExists[1] = true;
            GameState.getInstance().saveData[1] = save;
            game.tap(360, 720);
        }
        game.tap(360, save != null ? 590 : 720).until(ChapterTwoScene.class, 30);
        s = (ChapterTwoScene) game.scene();
        // A continued game needs 29 more ticks to finish loading. A new game is checked from its
        // loading mode onward, so it gets no extra ticks.
        return game.tick(save != null ? 29 : 0);
    }

    /** Taps a message through until play (or the inventory) is back. */
    void read(GameDriver game) {
        // Limited to 20 taps, so a message that never closes makes the test fail instead of hang.
        for (int i = 0; i < 20 && s.uiMode == 2; i++) {
            game.tap(360, 200);
        }
    }

    void swipeTo(GameDriver game, int view) {
        // Each forward swipe moves one wall on and wraps from 40 back to 10, as the pick-up test
        // relies on, so four swipes reach any wall.
        for (int i = 0; i < 4 && s.getState() != view; i++) {
            game.swipe(100, 500, 400, 500);
        }
    }

    /** Ticks until done, at most 40 ticks. */
    GameDriver until(GameDriver game, BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            game.tick(1);
        }
        return game;
    }

    /** Opens the inventory; the panel rises. */
    GameDriver inventory(GameDriver game) {
        // The tap at (620, 1090) opens the panel; the wait lasts until the panel tween's step
        // reaches 6.
        return until(game.tap(620, 1090), () -> s.panel.getCurrentStep() == 6);
    }

    /** Taps slot n (0-9) of the open inventory. */
    GameDriver slot(GameDriver game, int n) {
        // Five cells per row, 115 apart starting at x 130, with rows 110 apart starting at y 954:
        // slot 7 is at (360, 1064).
        return game.tap(n % 5 * 115 + 130, 954 + n / 5 * 110);
    }

    /** Takes the item of slot n in hand; the panel goes down. */
    void hold(GameDriver game, int n) {
        // The tap at (563, 520) on the opened item takes it in hand; play mode 1 means the panel
        // is down again.
        until(slot(inventory(game), n).tap(563, 520), () -> s.uiMode == 1);
    }

    /** Combines slots a and b in the open inventory. */
    void combine(GameDriver game, int a, int b) {
        // The tap at (583, 650) after the first cell starts a combination with it; the second cell
        // completes it.
        slot(game, a).tap(583, 650);
        slot(game, b);
    }

    @Test
    public void newGameLoadsThenOpeningPagesTitleAndSplitIntoPlayWithItemOne() {
        GameDriver game = launch(null);
        assertEquals(9, s.uiMode);
        assertEquals(50, s.getState());
        // 28 ticks of loading end in mode 0, with item 1 already in slot 0.
        game.tick(28);
        assertEquals(0, s.uiMode);
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, s.inventory);
        for (int page = 1; page <= 10; page++) {
            // Two taps per page; ten pages bring openingStep to 10.
            game.tap(360, 500).tap(360, 500);
            assertEquals(page, s.openingStep);
        }
        // After that the opening advances by itself, two steps per 62 ticks, and 31 more ticks
        // bring play mode 1 on wall 10.
        game.tick(62);
        assertEquals(12, s.openingStep);
        game.tick(62);
        assertEquals(14, s.openingStep);
        game.tick(31);
        assertEquals(1, s.uiMode);
        assertEquals(10, s.getState());
    }

    @Test
    public void swipesBetweenWallsSpotMessagesAndCloseUpsWithBack() {
        GameDriver game = launch(GameDriver.save(new int[] {1}));
        // The spot at (95, 400) on wall 10 shows a message (mode 2); reading it returns to play.
        game.tap(95, 400);
        assertEquals(2, s.uiMode);
        read(game);
        assertEquals(1, s.uiMode);
        // Each row is wall, tap x, tap y, close-up. (368, 947) is the back button, which returns
        // from every close-up to its wall.
        int[][] zooms = {{10, 635, 685, 11}, {20, 370, 360, 21}, {30, 210, 710, 31}, {40, 380, 350, 41}, {40, 590, 900, 42}};
        for (int[] z : zooms) {
            swipeTo(game, z[0]);
            game.tap(z[1], z[2]);
            assertEquals(z[3], s.getState());
            game.tap(368, 947);
            assertEquals(z[0], s.getState());
        }
        // The loop ends on wall 40; a swipe the other way steps back one wall, to 30.
        game.swipe(400, 500, 100, 500);
        assertEquals(30, s.getState());
    }

    @Test
    public void pickUpReadSecondTextHoldDropAndUseAnItem() {
        GameDriver game = launch(GameDriver.save(new int[] {1}));
        swipeTo(game, 30);
        // The pick-up stays pending until its message is read, then lands in the first free slot,
        // 1.
        game.tap(480, 820);
        assertEquals(3, s.pendingItem);
        read(game);
        assertEquals(3, s.inventory[1]);
        slot(inventory(game), 1);
        assertEquals(3, s.uiMode);
        // textLength is checked against the length of each text id: first the item text, then,
        // after a tap on its image at (290, 590), the second text.
        assertEquals("c2_Item03text".length(), s.textLength);
        game.tap(290, 590);
        assertEquals("c2_secondText03".length(), s.textLength);
        // Closing waits for the close-button tween to reach step 6; the viewed item stays
        // selected.
        until(game.tap(563, 520), () -> s.closeButtonX.getCurrentStep() == 6);
        assertEquals(1, s.uiMode);
        assertEquals(3, s.selectedItem);
        // Tapping the selected item's cell at (110, 1066) clears the selection.
        game.tap(110, 1066);
        assertEquals(0, s.selectedItem);
        hold(game, 1);
        swipeTo(game, 10);
        // Used on close-up 11 at (210, 760), the held item sets story flag 1, leaves the inventory
        // and shows a message.
        game.tap(635, 685).tap(210, 760);
        assertTrue(s.storyFlags[1]);
        assertEquals(0, s.inventory[1]);
        assertEquals(2, s.uiMode);
    }

    @Test
    public void combinesTheThreePairsAndRefusesOthers() {
        // The six seeded items form three pairs; once each result has been read, the three results
        // end up at the front of the inventory.
        GameDriver game = launch(GameDriver.save(new int[] {23, 25, 24, 26, 1, 18}));
        inventory(game);
        combine(game, 0, 1);
        assertEquals(27, s.pendingItem);
        read(game);
        combine(game, 3, 2);
        read(game);
        combine(game, 4, 5);
        read(game);
        assertEquals(3, s.uiMode);
        assertFalse(s.endingFlags[2]);
        assertArrayEquals(new int[] {27, 28, 20, 0, 0, 0, 0, 0, 0, 0}, s.inventory);
        // 27 and 28 don't combine: the scene stays in combining mode with the refusal text, and
        // slot 1 keeps 28.
        combine(game, 0, 1);
        assertTrue(s.combining);
        assertEquals("synth01".length(), s.textLength);
        assertEquals(28, s.inventory[1]);
    }

    @Test
    public void swapMachineTakesAnItemAndHandsBackTheMappedOne() {
        GameDriver game = launch(GameDriver.save(new int[] {1, 12}, 1, 2));
        // The machine in close-up 11 at (210, 420) first hands out item 25 into the next free
        // slot.
        game.tap(635, 685).tap(210, 420);
        read(game);
        assertEquals(25, s.inventory[2]);
        hold(game, 1);
        // With item 12 held, the same spot stores it and empties its slot.
        game.tap(210, 420);
        assertEquals(12, s.storedItem);
        assertEquals(0, s.inventory[1]);
        // (510, 760) runs the machine. After 48 ticks the mapped item 13 is back in slot 1 and
        // pending, and reading the message clears the store.
        game.tap(510, 760).tick(48);
        assertEquals(13, s.inventory[1]);
        assertEquals(13, s.pendingItem);
        read(game);
        assertEquals(0, s.storedItem);
        assertEquals(1, s.uiMode);
    }

    @Test
    public void swapMachineMapping() {
        launch(GameDriver.save(new int[] {1}));
        // Each row is stored item, whether the second variant is asked for, and the expected item
        // in slot 0. For example, 12 gives 11 one way and 13 the other, some items give themselves
        // back, and 2 gives nothing.
        int[][] cases = {{1, 0, 1}, {4, 1, 4}, {5, 0, 18}, {5, 1, 5}, {18, 1, 19}, {19, 0, 18}, {20, 1, 20},
                {6, 1, 7}, {8, 0, 7}, {9, 0, 9}, {12, 0, 11}, {12, 1, 13}, {16, 1, 16}, {21, 1, 22}, {22, 0, 21},
                {23, 0, 24}, {24, 1, 23}, {26, 1, 25}, {25, 0, 26}, {27, 0, 30}, {28, 1, 27}, {29, 0, 30}, {30, 1, 29},
                {2, 0, 0}};
        for (int[] c : cases) {
            s.inventory = new int[10];
            s.storedItem = c[0];
            s.addEggItem(c[1] == 1);
            assertEquals("stored " + c[0] + (c[1] == 1 ? " second" : ""), c[2], s.inventory[0]);
        }
    }

    @Test
    public void itemSixteenScenePlaysOnceFromItsImage() {
        GameDriver game = launch(GameDriver.save(new int[] {1, 16}));
        // Viewing item 16's image at (290, 590) starts its scene, setting ending flag 0 and
        // showing a message. After reading, flag 1 stays false and the item's text has changed.
        slot(inventory(game), 1).tap(290, 590);
        assertTrue(s.endingFlags[0]);
        assertEquals(2, s.uiMode);
        read(game);
        assertFalse(s.endingFlags[1]);
        assertEquals(3, s.uiMode);
        assertEquals("c2_getEggItem172".length(), s.textLength);
        game.tap(290, 590);
        assertEquals("c2_secondText16".length(), s.textLength);
    }

    @Test
    public void recordSwitchesAndDrawerToggle() {
        GameDriver game = launch(GameDriver.save(new int[] {1}));
        swipeTo(game, 20);
        // On wall 20, (370, 660) sets story flag 7. In close-up 21, (170, 550) toggles flag 8, and
        // while it is set the drawer at (360, 395) gives item 10.
        game.tap(370, 660);
        assertTrue(s.storyFlags[7]);
        read(game);
        game.tap(370, 360).tap(170, 550);
        assertTrue(s.storyFlags[8]);
        game.tap(360, 395);
        read(game);
        assertEquals(10, s.inventory[1]);
        game.tap(170, 550);
        assertFalse(s.storyFlags[8]);
        game.tap(550, 550);
        assertTrue(s.storyFlags[9]);
        // Leaving the close-up clears flag 9.
        game.tap(368, 947);
        assertFalse(s.storyFlags[9]);
        swipeTo(game, 40);
        game.tap(360, 870);
        // On wall 40, (360, 870) toggles flag 13.
        assertTrue(s.storyFlags[13]);
        game.tap(360, 870);
        assertFalse(s.storyFlags[13]);
    }

    @Test
    public void clockHandsThenSlotStartTheEnding() {
        GameDriver game = launch(GameDriver.save(new int[] {1, 21, 30, 20}));
        swipeTo(game, 40);
        // (380, 350) opens close-up 41. Items 21 and 30 placed at (360, 518) set flags 14 and 15,
        // and the second also sets ending flag 3.
        game.tap(380, 350);
        hold(game, 1);
        game.tap(360, 518);
        assertTrue(s.storyFlags[14]);
        hold(game, 2);
        game.tap(360, 518);
        assertTrue(s.storyFlags[15]);
        assertTrue(s.endingFlags[3]);
        read(game);
        // Reading that message sets counter 0 to 2 and clears ending flag 3.
        assertEquals(2, s.counters[0]);
        assertFalse(s.endingFlags[3]);
        game.tap(368, 947);
        hold(game, 3);
        // Back on wall 40, item 20 placed at (360, 620) sets flag 17 and enters mode 7.
        game.tap(360, 620);
        assertTrue(s.storyFlags[17]);
        assertEquals(7, s.uiMode);
    }

    @Test
    public void pauseMenuTogglesHelpResumeSaveAndQuitThenContinueOrNewGame() {
        GameDriver game = launch(GameDriver.save(new int[] {1}));
        // Back opens the pause menu, mode 4; the two taps at x 450 toggle music and effects to
        // paused.
        game.back();
        assertEquals(4, s.uiMode);
        game.tap(450, 320).tap(450, 385);
        assertTrue(SoundManager.getInstance().isBgmPaused());
        assertTrue(SoundManager.getInstance().isSePaused());
        // (335, 510) opens help, mode 8, and any tap returns from it. (335, 650) resumes, (50, 50)
        // also opens the pause menu, and back closes it.
        game.tap(335, 510);
        assertEquals(8, s.uiMode);
        game.tap(360, 500);
        assertEquals(4, s.uiMode);
        game.tap(335, 650);
        assertEquals(1, s.uiMode);
        game.tap(50, 50);
        assertEquals(4, s.uiMode);
        game.back();
        assertEquals(1, s.uiMode);
        swipeTo(game, 20);
        game.tap(370, 660);
        read(game);
        // (180, 855) quits. One tick later the menu is running, and slot 1 holds the progress,
        // with story flag 7 stored at index 7.
        game.tap(50, 50).tap(180, 855).tick(1);
        assertTrue(game.scene() instanceof ChapterMenuScene);
        assertTrue(GameState.getInstance().saveExists[1]);
        assertEquals(1, GameState.getInstance().saveData[1][7]);
        // Continue restores that state in play mode. Quitting again and picking (360, 730) instead
        // starts a new game, which clears the slot and the flag.
        game.tick(20).tap(360, 720).tap(360, 590).until(ChapterTwoScene.class, 30).tick(29);
        s = (ChapterTwoScene) game.scene();
        assertEquals(1, s.uiMode);
        assertTrue(s.storyFlags[7]);
        game.tap(50, 50).tap(180, 855).tick(21).tap(360, 720).tap(360, 730).until(ChapterTwoScene.class, 30).tick(29);
        s = (ChapterTwoScene) game.scene();
        assertFalse(GameState.getInstance().saveExists[1]);
        assertEquals(0, s.uiMode);
        assertFalse(s.storyFlags[7]);
    }

    @Test
    public void endingHandsOverItemFourThenCreditsBackToMenuWithChapterCleared() {
        GameDriver game = launch(GameDriver.save(new int[] {1, 20}, 14, 15));
        swipeTo(game, 40);
        hold(game, 1);
        game.tap(360, 620);
        assertEquals(7, s.uiMode);
        boolean handOff = false, image = false;
        // Taps at (370, 660) step through the ending, up to 2000 of them, until the scene changes.
        // Along the way they record whether item 4 was held on wall 20 and whether counter 12 at 6
        // with subStep 3 appeared.
        for (int n = 0; n < 2000 && game.scene() == s; n++) {
            handOff |= s.uiMode == 1 && s.selectedItem == 4 && s.getState() == 20;
            image |= s.counters[12] == 6 && s.subStep == 3;
            game.tap(370, 660);
        }
        assertTrue(handOff);
        assertTrue(image);
        // Finishing returns to the menu, unlocks the next chapter and clears slot 1.
        assertTrue(game.scene() instanceof ChapterMenuScene);
        assertTrue(GameState.getInstance().unlocked[1]);
        assertFalse(GameState.getInstance().saveExists[1]);
    }

    @Test
    public void savedGameResumesInPlayAndSlotOneKeepsEveryField() {
        launch(GameDriver.save(new int[] {1, 7}, 3, 39));
        assertEquals(1, s.uiMode);
        assertEquals(10, s.getState());
        assertEquals(7, s.inventory[1]);
        assertTrue(s.storyFlags[3]);
        assertTrue(s.itemFlags[6]);
        s.storyFlags[17] = true;
        s.inventory[9] = 30;
        s.endingFlags[4] = true;
        s.itemFlags[30] = true;
        s.counters[16] = 5;
        s.storedItem = 12;
        s.saveState();
        int[] slot = GameState.getInstance().saveData[1];
        // These pairs show the slot layout: story flags from 0, inventory from 18 (slot 1 at 19,
        // slot 9 at 27), ending flags from 28, item flags from 33, counters from 64 and the stored
        // item at 81.
        int[][] layout = {{3, 1}, {17, 1}, {18, 1}, {19, 7}, {27, 30}, {32, 1}, {39, 1}, {63, 1}, {80, 5}, {81, 12}};
        for (int[] entry : layout) {
            assertEquals("entry " + entry[0], entry[1], slot[entry[0]]);
        }
        ChapterTwoScene loaded = new ChapterTwoScene();
        // A fresh scene reads every field back from slot 1.
        assertTrue(loaded.loadState());
        assertArrayEquals(s.inventory, loaded.inventory);
        assertArrayEquals(s.storyFlags, loaded.storyFlags);
        assertArrayEquals(s.endingFlags, loaded.endingFlags);
        assertArrayEquals(s.itemFlags, loaded.itemFlags);
        assertArrayEquals(s.counters, loaded.counters);
        assertEquals(12, loaded.storedItem);
        // Clearing makes loadState() fail, so a fresh scene keeps its default inventory, and the
        // stored-item entry returns to 0.
        s.clearSavedState();
        loaded = new ChapterTwoScene();
        assertFalse(loaded.loadState());
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, loaded.inventory);
        assertEquals(0, GameState.getInstance().saveData[1][81]);
    }
}
