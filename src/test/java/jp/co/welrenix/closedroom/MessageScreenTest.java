/*
 * Plays chapter 4, MessageScreen, from the menu's second page and checks its fields after each
 * step. launch unlocks the chapter; given a slot built by slot, it puts that slot in save slot 3
 * and picks Continue, so a puzzle can be tried without playing up to it. read taps a message
 * through, at taps a spot and reads, and view first swipes to the wall. panel, slotTap and hold
 * work the item panel by finding an item's slot. uiMode 2 is a message, 1 play, 4 options, 7 the
 * ending, 8 help and 9 loading; states 10 to 40 are walls and 11 to 41 their close-ups.
 */
package jp.co.welrenix.closedroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.welrenix.engine.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class MessageScreenTest {
    /**
     * The close-up's back button.
     */
    static final int[] BACK = {368, 947};
    MessageScreen s;

    /** Chapter 3 cleared, chapter 4 launched from the menu's second page; with a slot, by Continue. */
    GameDriver launch(int[] slot) {
        GameDriver game = MenuTest.atMenu();
        // Chapter 3 counts as cleared, so chapter 4's button responds.
        GameState.getInstance().unlocked[2] = true;
        if (slot != null) {
            GameState.getInstance().saveExists[3] = true;
            GameState.getInstance().saveData[3] = slot;
        }
        // (360, 860) turns to the menu's second page, 40 ticks let it settle, and (360, 720) is
        // chapter 4.
        game.tap(360, 860).tick(40).tap(360, 720);
        if (slot != null) {
            game.tap(360, 590);
        }
        game.until(MessageScreen.class, 30);
        s = (MessageScreen) game.scene();
        // A loaded slot gets 28 ticks to finish loading. A new game is returned at once, so the
        // test can see the loading mode.
        return slot != null ? game.tick(28) : game;
    }

    /** Slot 3: the items in the first slots, then the given save indexes set to 1. */
    static int[] slot(int[] items, int... ones) {
        // Items start at index 35. The asserts put eventFlags[i] at index i, cardsTaken from 66
        // and counters from 81. So slot(new int[] {3, 10}, 34, 81) holds items 3 and 10,
        // eventFlags[34] and counters[0] = 1.
        int[] save = new int[134];
        System.arraycopy(items, 0, save, 35, items.length);
        for (int i : ones) {
            save[i] = 1;
        }
        return save;
    }

    /** Taps a message through until play (or the item panel) is back. */
    void read(GameDriver game) {
        // The cap of 80 taps bounds the loop if mode 2 never ends.
        for (int i = 0; i < 80 && s.uiMode == 2; i++) {
            game.tap(360, 200);
        }
    }

    /** Taps a spot and reads what it says. */
    GameDriver at(GameDriver game, int x, int y) {
        // The extra tick lets the message open before read checks uiMode.
        game.tap(x, y).tick(1);
        read(game);
        return game;
    }

    GameDriver view(GameDriver game, int room, int x, int y) {
        // Each swipe turns one wall, so at most four are needed; a message shown on arrival is
        // read before the next swipe.
        for (int i = 0; i < 4 && s.getState() != room; i++) {
            game.swipe(100, 500, 400, 500).tick(1);
            read(game);
        }
        return at(game, x, y);
    }

    GameDriver panel(GameDriver game) {
        return game.tap(620, 1092).tick(18);
    }

    int slotOf(int id) {
        int i = 0;
        // The id must be in inventory; otherwise the scan runs off the end and throws.
        while (s.inventory[i] != id) {
            i++;
        }
        return i;
    }

    GameDriver slotTap(GameDriver game, int id) {
        int n = slotOf(id);
        // Slots sit five to a row, 115 apart across and 110 down from y 974, so slot 6 is tapped
        // at (245, 1084).
        return game.tap(n % 5 * 115 + 130, 974 + n / 5 * 110);
    }

    /** Takes the item in hand and waits for the panel to go down. */
    GameDriver hold(GameDriver game, int id) {
        // (563, 540) takes the selected item in hand, and 20 ticks let the panel close.
        return slotTap(panel(game), id).tap(563, 540).tick(20);
    }

    boolean has(int id) {
        for (int i : s.inventory) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newGameLoadsThenOpeningPagesDoorAndTitleStartPlay() {
        GameDriver game = launch(null);
        // A new game first shows loading, mode 9, in state 50.
        assertEquals(9, s.uiMode);
        assertEquals(50, s.getState());
        game.tick(28);
        assertEquals(0, s.uiMode);
        for (int page = 1; page <= 4; page++) {
            // Each page takes two taps to move openingStep on by one.
            game.tap(360, 500).tap(360, 500);
            assertEquals(page, s.openingStep);
        }
        // The fifth step comes on its own after 45 ticks. Play begins 120 ticks later in wall 10
        // with eventFlags[26] set, which most slots below include.
        game.tick(45);
        assertEquals(5, s.openingStep);
        game.tick(120);
        assertEquals(1, s.uiMode);
        assertEquals(10, s.getState());
        assertTrue(s.eventFlags[26]);
    }

    @Test
    public void saveAndQuitThenContinueRestoresSlotThree() {
        GameDriver game = launch(slot(new int[] {3, 10}, 34, 81));
        assertEquals(1, s.uiMode);
        // The card at (360, 760) on wall 10 goes into the third slot as item 1 and marks
        // cardsTaken[0].
        view(game, 10, 360, 760);
        assertTrue(s.cardsTaken[0]);
        // Options at (54, 54), then quit at (180, 855), which writes slot 3.
        game.tap(54, 54).tap(180, 855);
        assertTrue(game.scene() instanceof ChapterMenuScene);
        int[] saved = GameState.getInstance().saveData[3];
        assertArrayEquals(new int[] {3, 10, 1}, new int[] {saved[35], saved[36], saved[37]});
        assertArrayEquals(new int[] {1, 1, 1}, new int[] {saved[34], saved[66], saved[81]});
        game.tick(20).tap(360, 720).tap(360, 590).until(MessageScreen.class, 30);
        s = (MessageScreen) game.scene();
        game.tick(28);
        assertEquals(1, s.uiMode);
        assertArrayEquals(new int[] {3, 10, 1, 0}, java.util.Arrays.copyOf(s.inventory, 4));
        assertTrue(s.eventFlags[34] && s.cardsTaken[0]);
        assertEquals(1, s.counters[0]);
    }

    @Test
    public void newGameFromTheChooserStartsOverWithTheOpening() {
        GameDriver game = MenuTest.atMenu();
        GameState.getInstance().unlocked[2] = true;
        GameState.getInstance().saveExists[3] = true;
        GameState.getInstance().saveData[3] = slot(new int[] {3}, 34);
        // (360, 730) is New Game in the chooser; it deletes slot 3, and the opening starts with
        // nothing carried over.
        game.tap(360, 860).tick(40).tap(360, 720).tap(360, 730).until(MessageScreen.class, 30).tick(28);
        s = (MessageScreen) game.scene();
        assertFalse(GameState.getInstance().saveExists[3]);
        assertEquals(0, s.uiMode);
        assertEquals(0, s.inventory[0]);
        assertFalse(s.eventFlags[34]);
    }

    @Test
    public void turnsWallsOpensEveryCloseUpAndReadsMessages() {
        GameDriver game = launch(slot(new int[0], 26));
        game.tap(160, 280).tick(1);
        assertEquals(2, s.uiMode);
        read(game);
        assertEquals(1, s.uiMode);
        // Each row is a wall, a spot on it and the close-up that spot opens; BACK must return to
        // that wall.
        int[][] zooms = {{10, 360, 280, 12}, {10, 560, 280, 11}, {10, 360, 500, 13}, {20, 360, 600, 21}, {30, 500, 225, 31},
            {30, 500, 440, 32}, {30, 190, 560, 33}, {30, 600, 800, 34}, {30, 440, 620, 35}, {40, 285, 485, 41}};
        for (int[] z : zooms) {
            view(game, z[0], z[1], z[2]);
            assertEquals(z[3], s.getState());
            game.tap(BACK[0], BACK[1]);
            assertEquals(z[0], s.getState());
        }
        // Swiping right from wall 40 wraps to 10, and swiping left from 10 goes back to 40.
        game.swipe(100, 500, 400, 500);
        assertEquals(10, s.getState());
        game.swipe(400, 500, 100, 500);
        assertEquals(40, s.getState());
    }

    @Test
    public void itemsOneToTenPickedUpFromTheirSpotsAndUsed() {
        // The route picks up every card and uses items 1 and 9 where they fit. It ends with items
        // 2 to 10 held and their cards marked taken.
        GameDriver game = launch(slot(new int[0], 16, 19, 23, 26));
        view(game, 10, 160, 760);
        at(game, 360, 760);
        view(game, 20, 360, 310);
        at(game, 540, 310);
        view(game, 20, 360, 600);
        at(game, 550, 350);
        assertTrue(s.eventFlags[17]);
        at(game, 400, 510);
        at(game, 540, 510);
        hold(game, 1);
        at(game, 200, 525);
        assertTrue(s.eventFlags[18]);
        assertFalse(has(1));
        at(game, 400, 710).tap(BACK[0], BACK[1]);
        view(game, 30, 500, 440);
        at(game, 360, 580);
        at(game, 360, 580).tap(BACK[0], BACK[1]);
        view(game, 30, 600, 800);
        hold(game, 9);
        at(game, 380, 380);
        assertTrue(s.eventFlags[24]);
        at(game, 520, 680).tap(BACK[0], BACK[1]);
        view(game, 40, 500, 725);
        at(game, 500, 725);
        for (int id = 2; id <= 10; id++) {
            assertTrue("item " + id, has(id) && s.cardsTaken[id - 1]);
        }
    }

    @Test
    public void panelSelectsDescribesEquipsUsesUnequipsCombinesAndSplits() {
        // Items 10, 11, 12 and 3 fill slots 0 to 3, so item 3 sits under cursor 3.
        GameDriver game = launch(slot(new int[] {10, 11, 12, 3}, 26));
        slotTap(panel(game), 3);
        assertEquals(3, s.cursorIndex);
        // (290, 610) reads the selected item, and the text length matches that of the key string.
        game.tap(290, 610);
        assertEquals("b2_itemSecond03".length(), s.charCount);
        game.tap(563, 540).tick(20);
        assertEquals(1, s.uiMode);
        assertEquals(3, s.equippedItem);
        game.tap(110, 1066);
        assertEquals(0, s.equippedItem);
        hold(game, 10);
        view(game, 10, 560, 280);
        // Using item 10 on this close-up sets eventFlags[2] and takes the item away; it is back
        // once the message is read.
        game.tap(360, 500).tick(1);
        assertTrue(s.eventFlags[2]);
        assertFalse(has(10));
        read(game);
        assertTrue(has(10));
        game.tap(BACK[0], BACK[1]);
        // (583, 670) opens detail mode, where tapping a second item combines the two: 10 and 11
        // make 13. Tapping 13 alone splits it back into 10 and 11.
        slotTap(panel(game), 10).tap(583, 670);
        assertTrue(s.detailMode);
        slotTap(game, 11);
        read(game);
        assertTrue(has(13) && !has(10) && !has(11));
        slotTap(game, 13).tap(583, 670);
        assertTrue(has(10) && has(11) && !has(13));
        // 12 with 10 makes 14.
        slotTap(game, 12).tap(583, 670);
        slotTap(game, 10);
        read(game);
        assertTrue(has(14) && !has(10) && !has(12));
        game.tap(360, 200).tick(8);
        assertEquals(1, s.uiMode);
    }

    @Test
    public void allTwelveLampsLitBuildTheWheels() {
        GameDriver game = launch(slot(new int[0], 0, 26));
        view(game, 10, 360, 500);
        // Eight presses light all twelve lamps. The last one is a plain tap, so the message mode
        // can be checked before it is read.
        int[][] presses = {{153, 432}, {240, 382}, {327, 432}, {327, 532}, {395, 574}, {482, 524}, {569, 574}, {569, 674}};
        for (int i = 0; i < 7; i++) {
            at(game, presses[i][0], presses[i][1]);
        }
        game.tap(569, 674);
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, s.lamps);
        assertEquals(2, s.uiMode);
        game.tick(200);
        assertTrue(s.eventFlags[5] && s.eventFlags[7]);
        read(game);
        assertEquals(1, s.uiMode);
    }

    @Test
    public void lampSwitchTogglesItselfAndItsNeighboursAndResetRestores() {
        GameDriver game = launch(slot(new int[0], 0, 26, 81, 82));
        view(game, 10, 360, 500);
        at(game, 327, 532);
        // A press at (395, 674) then toggles lamps 6, 10 and 11 of this pattern, and pressing it
        // again undoes that. (207, 716) is the reset.
        assertArrayEquals(new int[] {1, 0, 1, 1, 1, 0, 1, 0, 0, 1, 0, 0}, s.lamps);
        at(game, 395, 674);
        assertArrayEquals(new int[] {1, 0, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1}, s.lamps);
        at(game, 395, 674);
        at(game, 207, 716);
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0}, s.lamps);
    }

    /** Turns the wheels to the letters by their buttons and presses the check. */
    void code(GameDriver game, int... letters) {
        for (int w = 0; w < 3; w++) {
            while (s.codeDigits[w] != letters[w]) {
                // Wheel w's buttons sit at x 210 + 150w. y 575 steps forward and y 345 steps back
                // over 26 letters, as 0 going back to 25 shows below. From 0, targets under 13 are
                // reached forward and the rest backward, the shorter way. A target that is never
                // reached keeps the loop going.
                game.tap(210 + 150 * w, letters[w] < 13 ? 575 : 345);
            }
        }
        // (360, 705) checks the code, and 45 ticks pass before the message is read.
        game.tap(360, 705).tick(45);
    }

    @Test
    public void wheelsWrapAndEachOfTheSevenCodesSetsItsFlagOnce() {
        GameDriver game = launch(slot(new int[0], 0, 5, 7, 26, 81));
        view(game, 10, 360, 500);
        game.tap(210, 345).tap(510, 575);
        assertArrayEquals(new int[] {25, 0, 1}, s.codeDigits);
        // Each row is three letters and the eventFlags index they set.
        int[][] codes = {{1, 24, 4, 9}, {15, 2, 13, 10}, {1, 6, 12, 11}, {2, 0, 19, 12}, {10, 4, 24, 13}, {4, 5, 2, 14}, {15, 8, 6, 15}};
        for (int[] c : codes) {
            code(game, c);
            read(game);
            assertTrue("code " + c[3], s.eventFlags[c[3]]);
        }
        // Solving all seven also sets eventFlags[27].
        assertTrue(s.eventFlags[27]);
        // Entering a solved code again leaves eventFlags[11] false. Another solved code, or 0, 0,
        // 0, only brings a message.
        code(game, 1, 6, 12);
        read(game);
        assertFalse(s.eventFlags[11]);
        code(game, 1, 24, 4);
        assertEquals(2, s.uiMode);
        read(game);
        code(game, 0, 0, 0);
        assertEquals(2, s.uiMode);
        read(game);
        assertFalse(s.eventFlags[11]);
        // The test goes back to wall 10 and on two walls to 30, where a message is up.
        game.tap(BACK[0], BACK[1]).swipe(100, 500, 400, 500).swipe(100, 500, 400, 500);
        assertEquals(30, s.getState());
        assertEquals(2, s.uiMode);
    }

    @Test
    public void slidersFedByItemsThreeFourFiveOpenTheCoverOnNineTwoSix() {
        GameDriver game = launch(slot(new int[] {3, 4, 5}, 26));
        view(game, 30, 440, 620);
        hold(game, 3);
        // Item 3 moves the red bar once, and (110, 1066) puts the item back. The check at (160,
        // 724) with the wrong positions leaves red at 0 and eventFlags[30] unset.
        at(game, 270, 560).tap(110, 1066);
        at(game, 160, 724);
        game.tick(170);
        assertEquals(0, s.redSlider);
        assertFalse(s.eventFlags[30]);
        // Each row is the item, the bar's x and the taps needed to reach 9, 2 and 6.
        int[][] bars = {{3, 270, 9}, {4, 370, 2}, {5, 468, 6}};
        for (int[] b : bars) {
            hold(game, b[0]);
            for (int i = 0; i < b[2]; i++) {
                at(game, b[1], 560);
            }
        }
        assertArrayEquals(new int[] {9, 2, 6}, new int[] {s.redSlider, s.blueSlider, s.yellowSlider});
        game.tap(110, 1066);
        at(game, 160, 724);
        game.tick(200);
        assertTrue(s.eventFlags[30] && s.eventFlags[31] && s.eventFlags[32]);
        assertEquals(1, s.uiMode);
        // (600, 520) clears eventFlags[30], while (420, 750) leaves eventFlags[31] set.
        game.tap(600, 520).tick(70);
        assertFalse(s.eventFlags[30]);
        game.tap(420, 750).tick(70);
        assertTrue(s.eventFlags[31]);
    }

    @Test
    public void socketsTakeItemsSixSevenElevenTwelve() {
        // Items 6 and 7 fill the two sockets on close-up 12. Item 12 is taken from (400, 760) on
        // close-up 35, and item 11 put there sets eventFlags[25] and clears [26].
        GameDriver game = launch(slot(new int[] {6, 7, 11}, 0, 26, 30, 31, 32, 33));
        view(game, 10, 360, 280);
        hold(game, 6);
        at(game, 180, 400);
        hold(game, 7);
        at(game, 540, 400);
        assertTrue(s.eventFlags[3] && s.eventFlags[4]);
        assertFalse(has(6) || has(7));
        game.tap(BACK[0], BACK[1]);
        view(game, 30, 440, 620);
        at(game, 400, 760);
        assertTrue(has(12));
        hold(game, 11);
        at(game, 400, 760);
        assertTrue(s.eventFlags[25] && !s.eventFlags[26]);
        assertFalse(has(11));
    }

    @Test
    public void switchesOpenAndShutTheirCompartmentsAndItemElevenIsTaken() {
        // Each switch sets a flag that another spot clears. Item 11 comes from close-up 33 while
        // eventFlags[22] is set.
        GameDriver game = launch(slot(new int[0], 16, 19, 21, 26));
        view(game, 20, 360, 600);
        at(game, 550, 350);
        assertTrue(s.eventFlags[17]);
        game.tap(BACK[0], BACK[1]);
        view(game, 30, 500, 440);
        at(game, 360, 580);
        assertTrue(s.eventFlags[20]);
        at(game, 300, 660);
        assertFalse(s.eventFlags[20]);
        game.tap(BACK[0], BACK[1]);
        view(game, 30, 190, 560);
        at(game, 370, 540);
        assertTrue(s.eventFlags[22]);
        at(game, 160, 540);
        assertTrue(has(11));
        at(game, 190, 735);
        assertFalse(s.eventFlags[22]);
    }

    /** Starts the three columns and stops each at its position. */
    GameDriver doors(GameDriver game, int... to) {
        at(game, 359, 800);
        Integer[] order = {0, 1, 2};
        // Columns stop in order of how many turns each still needs, taken modulo 6. For positions
        // {0, 3, 5} and targets {1, 1, 1}, the needs are 1, 4 and 2, so the order is 0, 2, 1.
        java.util.Arrays.sort(order, (a, b) -> (to[a] - s.doorPositions[a] + 6) % 6 - (to[b] - s.doorPositions[b] + 6) % 6);
        for (int j : order) {
            // The 80 ticks cover a full turn of six positions at twelve ticks each.
            for (int i = 0; i < 80 && s.doorPositions[j] != to[j]; i++) {
                game.tick(1);
            }
            game.tap(225 + 134 * j, 670);
        }
        return game.tick(1);
    }

    @Test
    public void doorColumnsTurnEveryTwelveFramesAndCheckTheThreeSolutions() {
        GameDriver game = launch(slot(new int[0], 26, 88, 90, 91));
        view(game, 40, 285, 485);
        at(game, 359, 800);
        int[] before = s.doorPositions.clone();
        // Twelve ticks move column 0 one position, wrapping after 5.
        game.tick(12);
        assertEquals((before[0] + 1) % 6, s.doorPositions[0]);
        // 1, 1, 1 is wrong and brings a message.
        doors(game, 1, 1, 1);
        assertEquals(2, s.uiMode);
        read(game);
        // The solutions are 2, 1, 5, then 4, 0, 2, then 3, 0, 3. Repeating 2, 1, 5 only brings a
        // message, and eventFlags[16] comes from the last one after 60 ticks.
        doors(game, 2, 1, 5).tick(60);
        read(game);
        doors(game, 4, 0, 2).tick(60);
        read(game);
        assertTrue(s.eventFlags[21] && s.eventFlags[19] && !s.eventFlags[16]);
        doors(game, 2, 1, 5);
        assertEquals(2, s.uiMode);
        read(game);
        doors(game, 3, 0, 3);
        assertEquals(2, s.uiMode);
        game.tick(60);
        read(game);
        assertTrue(s.eventFlags[16]);
        assertEquals(1, s.uiMode);
    }

    /** Opens the lock in view 33, puts item 2 to it and taps through the ending. */
    GameDriver ending(int... flags) {
        // The slot flags decide the ending. With 15, the credits run and chapter 4 is marked
        // cleared; without it, play returns to the menu.
        GameDriver game = launch(slot(new int[] {2}, flags));
        view(game, 30, 190, 560);
        at(game, 370, 540);
        hold(game, 2).tap(370, 540);
        assertEquals(7, s.uiMode);
        // Up to 2000 taps carry the ending through until the scene changes.
        for (int i = 0; i < 2000 && game.scene() == s; i++) {
            game.tap(360, 500);
        }
        assertTrue(game.scene() instanceof ChapterMenuScene);
        assertFalse(GameState.getInstance().saveExists[3]);
        return game;
    }

    @Test
    public void trueEndingRunsTheCreditsAndMarksChapterFourCleared() {
        ending(15, 21, 26, 27);
        assertTrue(GameState.getInstance().unlocked[3]);
    }

    @Test
    public void endingWithoutTheLastCodeReturnsToTheMenu() {
        ending(21, 26, 27);
        assertFalse(GameState.getInstance().unlocked[3]);
    }

    @Test
    public void optionsBySoundTogglesHelpResumeAndBackKey() {
        GameDriver game = launch(slot(new int[0], 26));
        // (54, 54) opens options; (454, 327) toggles music and (454, 387) toggles sound effects.
        game.tap(54, 54);
        assertEquals(4, s.uiMode);
        game.tap(454, 327).tap(454, 387);
        assertTrue(SoundManager.getInstance().isBgmPaused() && SoundManager.getInstance().isSePaused());
        game.tap(454, 327);
        assertFalse(SoundManager.getInstance().isBgmPaused());
        // (335, 511) opens help, and a tap returns to options. (335, 651) resumes, and the back
        // key toggles options.
        game.tap(335, 511);
        assertEquals(8, s.uiMode);
        game.tap(360, 500);
        assertEquals(4, s.uiMode);
        game.tap(335, 651);
        assertEquals(1, s.uiMode);
        game.back();
        assertEquals(4, s.uiMode);
        game.back();
        assertEquals(1, s.uiMode);
    }
}
