/*
 * Plays chapter 1's room through the menu. start seeds save slot 0 when given an inventory: items
 * go from index 29 on, and each story flag is set at its own index. enter then picks Continue (y
 * 590) or New (y 730) and waits out loading. tap, select, swipe and closeMessage each add ticks so
 * the scene reacts before the checks. The checks read RoomScene fields directly: uiMode,
 * inventory, flags, counters and puzzleGrid. The last two tests create a GameDriver and then build
 * a RoomScene by hand to test the puzzle and the save slot without the UI.
 */
package jp.co.welrenix.closedroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.welrenix.engine.SoundManager;

/**
 * Chapter 1 played from the menu. Points are spot centres of the c01_r*.csv layout: views 10-40
 * are the walls, 11, 12, 21, 31, 41 and 42 the close-ups, whose back button is at (368,947).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSceneTest {
    /**
     * Screen centres of puzzle spots 8 to 17, indexed by spot minus 8. Spot 8 (164,494) sits left
     * of the middle row, 9 to 11 form the top row at y 364, 12 to 14 the middle row at 494, and 15
     * to 17 the bottom row at 624.
     */
    static final int[] TILE_X = { 164, 294, 424, 554, 294, 424, 554, 294, 424, 554 };
    static final int[] TILE_Y = { 494, 364, 364, 364, 494, 494, 494, 624, 624, 624 };
    GameDriver game;
    RoomScene room;

    /** Chapter 1 from the menu's button; with an inventory, slot 0 holds it and Continue is chosen. */
    void start(int[] inventory, int... storyFlags) {
        game = MenuTest.atMenu();
        if (inventory != null) {
            GameState.getInstance().saveExists[0] = true;
            // Flags are written into the same array by index, so only flags below 29 stay clear of
            // the inventory copied here.
            System.arraycopy(inventory, 0, GameState.getInstance().saveData[0], 29, inventory.length);
            for (int flag : storyFlags) {
                GameState.getInstance().saveData[0][flag] = 1;
            }
        }
        // A null inventory means no save and no chooser. An empty array still marks the save as
        // present, so the chooser appears and Continue is tapped.
        enter(inventory != null ? 590 : 0);
    }

    /** Taps chapter 1, then the chooser's button at that height if any, and waits out loading. */
    void enter(int chooserY) {
        // Two ticks let the chooser appear before its button is tapped.
        game.tap(360, 580).tick(2);
        if (chooserY != 0) {
            game.tap(360, chooserY);
        }
        game.until(RoomScene.class, 30);
        room = (RoomScene) game.scene();
        // Right after arrival the room is in state 50 with uiMode 9. Thirty ticks bring it to
        // state 10, as the first test shows.
        game.tick(30);
    }

    void tap(int x, int y) {
        game.tap(x, y).tick(2);
    }

    void closeMessage() {
        // Each round waits 20 ticks for the text, then taps at the top of the screen. Up to 20
        // rounds run, stopping once uiMode leaves 2, the message mode.
        for (int i = 0; i < 20 && room.uiMode == 2; i++) {
            game.tick(20).tap(360, 200);
        }
        game.tick(8);
    }

    /** Opens the inventory and selects the item's slot. */
    void select(int item) {
        // uiMode 3 means the inventory is already open, and then the bag button at (620,1092) is
        // not tapped again.
        if (room.uiMode != 3) {
            tap(620, 1092);
            game.tick(8);
        }
        for (int i = 0; i < 10; i++) {
            if (room.inventory[i] == item) {
                // Slots are in rows of five: slot i sits at x = 130 + 115*(i%5), y = 954 +
                // 110*(i/5). For example, slot 7 is at (360,1064). If the item is absent, nothing
                // is tapped.
                tap(130 + 115 * (i % 5), 954 + 110 * (i / 5));
                return;
            }
        }
    }

    void swipe(boolean right) {
        // A 200-pixel horizontal drag at y 500. A right swipe goes from wall 10 to 20 and wraps
        // from 40 to 10, and a left swipe from 10 goes to 40.
        game.swipe(right ? 300 : 500, 500, right ? 500 : 300, 500).tick(2);
    }

    void playOpening() {
        // Taps until openingStep reaches 8, with at most 20 taps, then waits 130 ticks for the
        // title.
        for (int i = 0; i < 20 && room.openingStep < 8; i++) {
            tap(360, 500);
        }
        game.tick(130);
    }

    void playToMenu() {
        // Repeats for as long as this same room object is the scene, with at most 150 rounds of 20
        // ticks and a tap.
        for (int i = 0; i < 150 && game.scene() == room; i++) {
            game.tick(20).tap(360, 500);
        }
    }

    @Test
    public void loadingThenOpeningPagesThenTitleStartTheTutorial() {
        game = MenuTest.atMenu();
        game.tap(360, 580).until(RoomScene.class, 30).tick(1);
        room = (RoomScene) game.scene();
        assertEquals(50, room.getState());
        assertEquals(9, room.uiMode);
        game.tick(30);
        assertEquals(10, room.getState());
        assertEquals(0, room.uiMode);
        tap(360, 500);
        // The first tap only finishes the page's text, and the second advances openingStep.
        assertTrue(room.textDone);
        assertEquals(0, room.openingStep);
        tap(360, 500);
        assertEquals(1, room.openingStep);
        playOpening();
        assertEquals(8, room.uiMode);
    }

    @Test
    public void tutorialEndsOnATapAndOpensAgainFromThePauseMenu() {
        start(null);
        playOpening();
        game.tick(450);
        // After 450 ticks the tutorial has brought counters[23] to 3, and the next tap ends it.
        assertEquals(3, room.counters[23]);
        tap(360, 500);
        assertEquals(1, room.uiMode);
        assertTrue(GameState.getInstance().tutorialSeen);
        tap(50, 50);
        tap(335, 511);
        assertEquals(8, room.uiMode);
        // Reopening the tutorial from the pause menu at (335,511) leaves counters[23] unchanged,
        // and its closing tap returns to the pause menu (uiMode 4) instead of play.
        assertEquals(3, room.counters[23]);
        tap(360, 500);
        assertEquals(4, room.uiMode);
    }

    @Test
    public void swipesMessagesAndCloseUpsWithTheBackButton() {
        start(new int[0], 1, 22, 28);
        tap(110, 300);
        assertEquals(2, room.uiMode);
        closeMessage();
        assertEquals(1, room.uiMode);
        tap(360, 160);
        assertEquals(12, room.getState());
        tap(360, 680);
        tap(360, 200);
        tap(360, 200);
        // Of the two event flags, only eventFlags[2] is set after the taps in this close-up.
        assertTrue(room.eventFlags[2]);
        closeMessage();
        assertFalse(room.eventFlags[1]);
        int[][] closeUps = { { 610, 300, 11 }, { 110, 550, 21 }, { 610, 600, 31 }, { 360, 500, 41 }, { 610, 300, 42 } };
        int wall = 10;
        for (int[] closeUp : closeUps) {
            tap(368, 947);
            assertEquals(wall, room.getState());
            // The tens digit of a close-up's state is its wall, so 11 belongs to 10 and 21 to 20.
            // One right swipe is made only when that wall changes; 42 follows 41 on wall 40
            // without a swipe.
            if (closeUp[2] / 10 != wall / 10) {
                swipe(true);
                wall += 10;
                assertEquals(wall, room.getState());
            }
            tap(closeUp[0], closeUp[1]);
            assertEquals(closeUp[2], room.getState());
        }
        tap(368, 947);
        swipe(true);
        assertEquals(10, room.getState());
        swipe(false);
        assertEquals(40, room.getState());
    }

    @Test
    public void pickUpReadSwitchVariantsAndUseAnItem() {
        start(new int[] { 5, 3 });
        tap(100, 880);
        closeMessage();
        tap(620, 880);
        assertEquals(2, room.uiMode);
        closeMessage();
        // The two pickups went into the first free slots, 2 and 3, as items 9 and 1.
        assertArrayEquals(new int[] { 5, 3, 9, 1, 0, 0, 0, 0, 0, 0 }, room.inventory);
        select(5);
        assertEquals("Item05text".length(), room.textLength);
        tap(190, 666);
        // The buttons at (190,666) and (385,666) switch selected item 5 to 6 and back.
        assertEquals(6, room.inventory[0]);
        tap(385, 666);
        assertEquals(5, room.inventory[0]);
        select(3);
        tap(291, 581);
        assertEquals(4, room.inventory[1]);
        tap(200, 500);
        assertEquals("secondText04".length(), room.textLength);
        select(1);
        // With item 1 selected, the use button at (560,520) returns to exploring while keeping the
        // selection.
        tap(560, 520);
        game.tick(10);
        assertEquals(1, room.uiMode);
        assertEquals(1, room.selectedItem);
        swipe(true);
        tap(360, 425);
        // Using item 1 on wall 20's spot sets storyFlags[7], clears the selection and empties slot
        // 3.
        assertTrue(room.storyFlags[7]);
        assertEquals(0, room.selectedItem);
        assertEquals(0, room.inventory[3]);
    }

    @Test
    public void solvingThePuzzleGivesItemThreeAndStaysSolved() {
        start(new int[0], 22, 28);
        swipe(false);
        tap(360, 500);
        assertEquals(41, room.getState());
        tap(TILE_X[0], TILE_Y[0]);
        closeMessage();
        // The blank starts at spot 8, puzzleGrid[2][1], so tapping it only shows a message. Spot
        // 12's tile 4 then slides left into it.
        assertEquals(0, room.puzzleGrid[2][1]);
        tap(TILE_X[4], TILE_Y[4]);
        closeMessage();
        assertEquals(4, room.puzzleGrid[2][1]);
        // This 13-tap sequence from the start layout solves the puzzle and sets storyFlags[25].
        for (int spot : new int[] { 9, 10, 11, 14, 17, 16, 13, 12, 15, 16, 13, 12, 8 }) {
            tap(TILE_X[spot - 8], TILE_Y[spot - 8]);
        }
        assertTrue(room.storyFlags[25]);
        // The spot at (160,780), reachable once solved, gives item 3 into the first slot.
        tap(160, 780);
        closeMessage();
        assertEquals(3, room.inventory[0]);
        tap(368, 947);
        tap(360, 500);
        assertEquals(41, room.getState());
        // Re-entering keeps the solved grid, with tile 7 at [2][3], instead of laying out a new
        // puzzle.
        assertEquals(7, room.puzzleGrid[2][3]);
    }

    @Test
    public void pauseMenuToggleResumeSaveQuitContinueAndNewGame() {
        start(new int[] { 9 });
        tap(50, 50);
        assertEquals(4, room.uiMode);
        // (454,327) toggles music and (454,387) effects, and each tap pauses its sound.
        tap(454, 327);
        tap(454, 387);
        assertTrue(SoundManager.getInstance().isBgmPaused());
        assertTrue(SoundManager.getInstance().isSePaused());
        tap(335, 651);
        assertEquals(1, room.uiMode);
        // Back opens the pause menu from play and closes it again; the third back reopens it
        // before Save and Quit at (180,855).
        game.back();
        assertEquals(4, room.uiMode);
        game.back();
        assertEquals(1, room.uiMode);
        game.back();
        tap(180, 855);
        assertTrue(game.scene() instanceof ChapterMenuScene);
        assertTrue(GameState.getInstance().saveExists[0]);
        RoomScene left = room;
        game.tick(20);
        enter(590);
        // Continue builds a new RoomScene loaded from the slot rather than reusing the one that
        // was left.
        assertNotSame(left, room);
        assertEquals(1, room.uiMode);
        assertEquals(9, room.inventory[0]);
        game.back();
        tap(180, 855);
        game.tick(20);
        // New at y 730 ignores the existing save: uiMode 0 and an empty first slot.
        enter(730);
        assertEquals(0, room.uiMode);
        assertEquals(0, room.inventory[0]);
    }

    @Test
    public void bothEndingsReturnToTheMenuAndOnlyTheTrueOneUnlocksChapterTwo() {
        start(new int[] { 14 });
        select(14);
        tap(560, 520);
        game.tick(10);
        tap(360, 490);
        // Using item 14 at (360,490) starts an ending, uiMode 7.
        assertEquals(7, room.uiMode);
        playToMenu();
        assertTrue(game.scene() instanceof ChapterMenuScene);
        assertFalse(GameState.getInstance().unlocked[0]);
        // This ending leaves chapter two locked and also deletes the save.
        assertFalse(GameState.getInstance().saveExists[0]);
        game.tick(20);
        GameState.getInstance().saveExists[0] = true;
        GameState.getInstance().saveData[0][29] = 14;
        GameState.getInstance().saveData[0][30] = 15;
        enter(590);
        select(14);
        tap(560, 520);
        game.tick(10);
        tap(360, 490);
        game.tick(40);
        // Forty ticks after using item 14, with item 15 in the second slot, set hasKeyItem, and
        // this ending is the one that unlocks chapter two.
        assertTrue(room.hasKeyItem);
        playToMenu();
        assertTrue(GameState.getInstance().unlocked[0]);
        game.tick(20).tap(360, 720).until(ChapterTwoScene.class, 30);
        assertTrue(game.scene() instanceof ChapterTwoScene);
    }

    @Test
    public void combiningMakesEightOnlyFromSevenAndTenInEitherOrder() {
        start(new int[] { 9, 7, 10 });
        select(9);
        tap(580, 650);
        // The button at (580,650) starts combining with the selected item 9. Picking 7 then
        // changes nothing and keeps combining on, since 9 and 7 make nothing.
        assertTrue(room.combining);
        select(7);
        assertTrue(room.combining);
        assertArrayEquals(new int[] { 9, 7, 10 }, java.util.Arrays.copyOf(room.inventory, 3));
        tap(580, 650);
        assertFalse(room.combining);
        select(10);
        tap(580, 650);
        select(7);
        // Combining 10 with 7 puts item 8 in 7's slot, empties 10's slot, ends combining and shows
        // a message.
        assertArrayEquals(new int[] { 9, 8, 0 }, java.util.Arrays.copyOf(room.inventory, 3));
        assertFalse(room.combining);
        assertEquals(2, room.uiMode);
    }

    @Test
    public void puzzleTilesMoveOnlyIntoTheBlankAndPatternsSetTheirFlagsOnce() {
        new GameDriver();
        RoomScene puzzle = new RoomScene();
        puzzle.initPuzzle();
        // slideTile takes the same spot numbers, 8 to 17. Spot 9 is not next to the blank and spot
        // 8 is the blank, so neither moves anything.
        puzzle.slideTile(9);
        puzzle.slideTile(8);
        assertEquals(0, puzzle.puzzleGrid[2][1]);
        assertEquals(1, puzzle.puzzleGrid[1][2]);
        puzzle.slideTile(12);
        assertEquals(4, puzzle.puzzleGrid[2][1]);
        assertEquals(0, puzzle.puzzleGrid[2][2]);
        for (int spot : new int[] { 9, 10, 11, 14, 17, 16, 15, 12, 9, 10, 13, 14 }) {
            puzzle.slideTile(spot);
        }
        // Each pattern sets only its own flag: the first run reaches flag 27's pattern, the second
        // flag 26's, and flag 25 stays clear.
        assertTrue(puzzle.storyFlags[27]);
        assertFalse(puzzle.storyFlags[26]);
        for (int spot : new int[] { 11, 10, 13, 14, 17, 16, 13, 14 }) {
            puzzle.slideTile(spot);
        }
        assertTrue(puzzle.storyFlags[26]);
        assertFalse(puzzle.storyFlags[25]);
        puzzle.storyFlags[23] = true;
        // With storyFlags[23] set, initPuzzle lays out another start, with 9 at [2][4], while the
        // blank is still at [2][1].
        puzzle.initPuzzle();
        assertEquals(0, puzzle.puzzleGrid[2][1]);
        assertEquals(9, puzzle.puzzleGrid[2][4]);
    }

    @Test
    public void slotZeroSavesAndLoadsEveryListAndClears() {
        new GameDriver();
        RoomScene saved = new RoomScene();
        saved.storyFlags[28] = true;
        saved.inventory[9] = 15;
        saved.eventFlags[17] = true;
        saved.pickedUp[15] = true;
        saved.counters[28] = 7;
        saved.saveState();
        int[] slot = GameState.getInstance().saveData[0];
        assertTrue(GameState.getInstance().saveExists[0]);
        // The slot layout follows: story flags from 0 (28 at 28), inventory from 29 (slot 9 at
        // 38), event flags from 39 (17 at 56), pickups from 57 (15 at 72) and counters from 73 (28
        // at 101).
        assertArrayEquals(new int[] { 1, 15, 1, 1, 7 }, new int[] { slot[28], slot[38], slot[56], slot[72], slot[101] });
        RoomScene loaded = new RoomScene();
        assertTrue(loaded.loadSave());
        assertArrayEquals(saved.inventory, loaded.inventory);
        assertArrayEquals(saved.counters, loaded.counters);
        assertTrue(loaded.storyFlags[28] && loaded.eventFlags[17] && loaded.pickedUp[15]);
        loaded.clearSave();
        assertFalse(GameState.getInstance().saveExists[0]);
        assertFalse(loaded.loadSave());
        // After clearSave and the failed load, the values this scene had loaded are back to zero
        // and false.
        assertEquals(0, loaded.inventory[9]);
        assertFalse(loaded.storyFlags[28]);
    }
}
