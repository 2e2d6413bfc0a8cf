/*
 * Runs one stage of a tap-driven puzzle game. The stage has four rooms, each with a main view and
 * close-up views, plus a ten-slot inventory, several puzzles, text pop-ups, options and help
 * overlays, a loading phase, an opening and a multi-stage ending. onEnter reads input and changes
 * game state; it branches on uiMode and on getState(), whose tens digit is the room and whose
 * units digit is the view. onDraw branches on getStep() and renders the same views, and it also
 * advances every frame-counted animation, some of which set flags, switch uiMode or change the
 * scene. Progress lives in the shared arrays eventFlags, sequences, cardsTaken, counters and
 * inventory, which saveState and loadState copy to and from save slot 3. Text passes through
 * setText or parseText into numbered text views and colour codes, which draw and drawMessage
 * reveal one character per call.
 */
package jp.co.welrenix.closedroom;

import java.util.Random;
import jp.co.welrenix.engine.MathUtils;
import jp.co.welrenix.engine.SoundManager;
import jp.co.welrenix.engine.SpriteRenderer;
import jp.co.welrenix.engine.Strings;
import jp.co.welrenix.engine.CsvReader;
import jp.co.welrenix.ranking.SettingsProvider;

/**
 * Keeps the whole stage in fields. onEnter changes them from input, onDraw animates and renders
 * them, and the helper methods handle text, items, puzzles and saving. Each array index has a
 * fixed meaning that both big methods share, so a new flag, counter or sequence entry must be
 * checked against every use of that index. That includes the save layout in loadState and
 * saveState, which maps each array onto a fixed range of entries.
 */
public class MessageScreen extends StateMachine {
    /**
     * Counts onEnter calls made while the state is in room 4 (40 or 41). Turning doors move when
     * it is a non-zero multiple of 12. Nothing here resets it, so the stepping phase carries over
     * between visits to room 4.
     */
    int frameCounter;
    /**
     * Number of character slots filled by the last setText or parseText call. Slots start at 1, so
     * textViews[1..charCount] and charCodes[1..charCount] hold the current text, and a line break
     * uses a slot of its own.
     */
    int charCount;
    /**
     * Set at loadStep 27 and not cleared in this class. The bottom bar, the drag arrows and the
     * menu button are drawn only while it is set, so the HUD stays hidden during the first load.
     */
    boolean loaded = false;
    /**
     * Set by every setStateAndStep call, so the tap that opens or leaves a view does not also
     * leave a tap effect. The tap handling in onEnter clears it at the end of each tap.
     */
    boolean skipTapEffect = false;
    /**
     * Progress flags 0 to 34, saved as save entries 0 to 34. Most are one-way puzzle results.
     * Entries 17, 20, 22 and 24 each mark an opened part of a close-up, and setStateAndStep clears
     * them when their view is entered again.
     */
    boolean[] eventFlags;
    /**
     * Entries 0 to 10 and 17 choose the pending uiMode 2 sequence and are cleared when it ends. The
     * other entries start animations, which clear them.
     */
    boolean[] sequences;
    /**
     * addItem sets entry type − 1 when item type is picked up. The entry hides the item's sprite
     * in its room and, through findHoveredIndex, its hotspot, so each item can be collected once.
     */
    boolean[] cardsTaken;
    /**
     * Mostly once-only guards: 0 until their text has been shown, then 1. Entries 11 to 22 count
     * the steps of uiMode 2 sequences and return to 0 when a sequence ends. Entry 23 records that a
     * door sequence has run in full.
     */
    int[] counters;
    /**
     * Ten inventory slots. 0 means empty; any other value is an item type from 1 upwards. addItem
     * and the direct writes in onEnter fill the first empty slot, and removeItem or a combination
     * clears slots. The panel shows slot r·5 + c at row r, column c.
     */
    int[] inventory;
    /**
     * Item type currently held for use, or 0 when the hand is empty. Many hotspots react only when
     * it is 0, and the item-use branches compare it with a type. Equipping leaves the item in its
     * inventory slot; removeItem clears both the slot and the hand.
     */
    int equippedItem;
    /**
     * Delay before a uiMode 2 pop-up is drawn. onDraw subtracts 1/30 each frame while it is above
     * 0, so showMessage(0.5f, …) waits about 15 frames and 1.6f about 48.
     */
    float messageDelay;
    /**
     * Number of characters revealed so far. draw and drawMessage raise it toward charCount and set
     * finished once it has caught up. Setting it to charCount makes the next draw show the whole
     * text.
     */
    int dialogIndex;
    /**
     * Item type for the item-get pop-up set by showMessage, or 0 for a plain text. While it is
     * non-zero, uiMode 2 slides in the item's picture and taps go to the two-tap item branch in
     * onEnter.
     */
    int newItem;
    /**
     * Colour code per character slot: 0 to 5 pick a colour in draw and drawMessage, and 10 marks a
     * line break. Slot 0 is not used, so with 50 entries a text can fill at most 49 slots.
     */
    int[] charCodes;
    /**
     * Counts taps during the item-get pop-up. The second tap closes the pop-up and resets this to
     * 0.
     */
    int itemTaps;
    /**
     * Slide-in step of the item-get picture, from 0 to 5, one step per drawn frame. Sound 11 plays
     * at step 0, and closing the pop-up resets it.
     */
    int collectStep;
    boolean ready;
    /**
     * draw or drawMessage sets this once every character is shown. Taps use it to tell "finish
     * revealing" apart from "go to the next text". setText, parseText and showMessage clear it, as
     * do several mode changes.
     */
    boolean finished;
    /**
     * Stage of the opening at uiMode 0. −1 fades the picture in, 0 to 3 show caption texts, 4
     * plays the white crop transition, and 5 shows the closing captions and then hands over to
     * uiMode 1.
     */
    int openingStep;
    /**
     * One entry per door: 1 while the door turns, 0 once it has stopped. Hotspot 9 of state 41
     * starts all three doors, and hotspots 6 to 8 each stop one.
     */
    int[] doorTurning;
    /**
     * One entry per door, a position from 0 to 5 that wraps from 5 back to 0 while the door turns.
     * Room 4 draws each position as a pattern of cells, and state 41 compares the three positions
     * with the solutions.
     */
    int[] doorPositions;
    /**
     * Twelve lamp states, 0 for off and 1 for on. pressSwitch flips a lamp together with its
     * neighbours, and all twelve at 1 solves the puzzle.
     */
    int[] lamps;
    /**
     * Three wheel values, each from 0 to 25. advanceWheel changes them and the check button
     * compares them with fixed triples. Each value is drawn as frame value + 21 of texture 4, so
     * values 0 to 25 use frames 21 to 46.
     */
    int[] codeDigits;
    /**
     * Slider levels raised by items 3, 4 and 5, each from 0 to 10. View 35 draws each bar 8·v + 6
     * units high, and the end of the slider check animation resets all three to 0.
     */
    int redSlider;
    int blueSlider;
    int yellowSlider;
    /**
     * Call counter for the bobbing in drawCursor. It only grows; sinDeg of 20 times its value
     * repeats every 18 calls.
     */
    int cursorBob;
    /**
     * Combine mode of the inventory panel. The first item sits in secondaryCursor, and the next
     * slot tapped, stored in cursorIndex, is tried as its partner.
     */
    boolean detailMode;
    /**
     * Requests the inventory panel. While it is set, onDraw retracts the bottom bar and then
     * raises backLayer. Once it is cleared, backLayer steps back, and when that completes the
     * panel returns to uiMode 1.
     */
    boolean panelOpen;
    /**
     * Tween whose value is used as the inventory panel's height, with the panel top at
     * getScreenHeight() − value. The reset in setStateAndStep starts it with start(6, 780, 0).
     */
    EaseTween backLayer;
    /**
     * Tween whose value is the bottom bar's offset up from the screen bottom. It steps forward
     * while an item is equipped and back once the hand is empty.
     */
    EaseTween bottomScroll;
    /**
     * Tween whose value is the x of the equipped-item tag in the bottom bar. It steps only on
     * frames when the matching bottomScroll step call returns true.
     */
    EaseTween frontLayer;
    int[] hitRect;
    /**
     * Net horizontal pointer motion in pixels during a press at uiMode 1 on a main view. Its sign
     * and size choose the swipe direction and the arrow hint, and every tap resets it.
     */
    int dragDistance;
    /**
     * Frame counter for the bobbing swipe arrow. It advances only while |dragDistance| is at least
     * 100, and a completed swipe resets it.
     */
    int arrowFrame;
    Random rng;
    /**
     * Frame counter for the bobbing corner marks around selected inventory slots. It is reset to 0
     * on frames where nothing is selected.
     */
    int blinkFrame;
    /**
     * Frame counter within the current ending stage at uiMode 7. Each stage resets it to 0 when it
     * moves on.
     */
    int endingTimer;
    /**
     * Page within an ending stage that shows several texts. Each such stage resets it to 0 before
     * handing over to the next.
     */
    int endingPage;
    int lastChoice;
    /**
     * Reader for the room layout CSV files. It opens and closes each file once, at loadStep 10.
     */
    CsvReader csvReader;

    /**
     * Sizes every array. The second dimension of each layout table caps the entry count its CSV
     * file may give: 70, 31, 45 and 29 entries for rooms 1 to 4. counters holds 52 entries,
     * matching the 52 save entries 81 to 132.
     */
    MessageScreen() {
        this.room1Layout = new int[8][70];
        this.room2Layout = new int[8][31];
        this.room3Layout = new int[8][45];
        this.room4Layout = new int[8][29];
        this.eventFlags = new boolean[35];
        this.sequences = new boolean[21];
        this.cardsTaken = new boolean[15];
        this.counters = new int[52];
        this.inventory = new int[10];
        this.equippedItem = 0;
        this.messageDelay = 0.0f;
        this.dialogIndex = 0;
        this.newItem = 0;
        this.charCodes = new int[50];
        this.itemTaps = 0;
        this.collectStep = 0;
        this.ready = false;
        this.finished = false;
        this.openingStep = 0;
        this.doorTurning = new int[3];
        this.doorPositions = new int[3];
        // Two of the twelve lamps start lit, one on each ring of pressSwitch's neighbour graph:
        // slot 0 on the ring 0 to 5 and slot 9 on the ring 6 to 11.
        this.lamps = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0};
        this.codeDigits = new int[3];
        this.redSlider = 0;
        this.blueSlider = 0;
        this.yellowSlider = 0;
        this.cursorBob = 0;
        // 10 is the "nothing selected" value for cursorIndex and secondaryCursor, one past the
        // last inventory slot 9.
        this.cursorIndex = 10;
        this.detailMode = false;
        this.secondaryCursor = 10;
        this.panelOpen = false;
        // x, y and remaining life of the single icon that follows the last tap.
        this.floatingIcon = new int[3];
        // Three rows by 30 slots holding the x, y and remaining life of each tap effect. A life of
        // 0 marks a free slot.
        this.tapEffects = new int[3][30];
        this.backLayer = new EaseTween();
        this.bottomScroll = new EaseTween();
        this.frontLayer = new EaseTween();
        // x, y, width and height of the close-up return button, in layout units. x goes through
        // toRoomX and y through toLocalY.
        this.hitRect = new int[]{308, 900, 120, 94};
        this.dragDistance = 0;
        this.arrowFrame = 0;
        this.rng = new Random();
        this.blinkFrame = 0;
        this.endingTimer = 0;
        this.endingPage = 0;
        // The credits roll starts at the layout's bottom edge, 1136. Stage 8 of the ending lowers
        // it by 3 per frame and then sets it to the screen height.
        this.creditsY = 1136;
        this.lastChoice = 0;
        this.loadStep = 0;
        this.csvReader = new CsvReader();
    }

    // Shifts an x coordinate of the 720-wide layout so that the layout is centred on the screen.
    float toRoomX(float f) {
        // Worked example: with a layout width of 720 and a 640-wide screen, 40 is subtracted, so
        // layout x 60 lands at screen x 20. A screen wider than the layout makes the shift
        // negative and moves content right.
        return f - ((GameState.LAYOUT_WIDTH - GameState.getInstance().getScreenWidth()) / 2);
    }

    /**
     * Handles one call of input and game logic. A back press is handled first, then a press adds
     * to the drag. A tap is either a swipe or goes to the block of the current uiMode; at uiMode 1
     * that block hit-tests the hotspots of the view given by the state. The state 12 hint and the
     * door stepping in room 4 run on every call, whether or not there is a tap.
     */
    @Override
    void onEnter() {
        // The state is read once, so a setState made while handling a tap does not let a later
        // state block run in the same call. For example, a tap on hotspot 4 in state 10 opens
        // state 12, and the state 12 block is skipped until the next tap.
        int state = getState();
        if (GameState.getInstance().backPressed) {
            // The flag is cleared first so one back press is handled once. uiMode 1 goes to 4, 4
            // goes back to 1, 8 goes back to 4 only while tutorialSeen is set, and 3 drops every
            // selection. Other modes ignore the press but still consume the flag.
            GameState.getInstance().backPressed = false;
            if (this.uiMode == 1) {
                this.uiMode = 4;
                SoundManager.getInstance().playSe(9);
                SoundManager.getInstance().stopSound(-1);
            } else if (this.uiMode == 4) {
                this.uiMode = 1;
                this.counters[40] = 0;
                SoundManager.getInstance().playSe(10);
                // eventFlags[11] picks sound 60 instead of 2 when returning to the room. The same
                // choice is made at the uiMode 4 return button and in the second step of the
                // sequences[6] sequence, so the three places must change together.
                if (this.eventFlags[11]) {
                    SoundManager.getInstance().playSe(60);
                } else {
                    SoundManager.getInstance().playSe(2);
                }
            } else if (this.uiMode == 8 && GameState.getInstance().tutorialSeen) {
                this.uiMode = 4;
                SoundManager.getInstance().playSe(10);
            } else if (this.uiMode == 3) {
                // Same reset as a tap above the panel at uiMode 3. Sound 10 plays only if
                // panelOpen was set.
                this.detailMode = false;
                this.finished = false;
                this.secondaryCursor = 10;
                this.cursorIndex = 10;
                if (this.panelOpen) {
                    SoundManager.getInstance().playSe(10);
                }
                this.panelOpen = false;
            }
        }
        // Horizontal drag distance, used to turn to the neighbouring view on release.
        if (GameState.getInstance().isPressed() && this.uiMode == 1 && state % 10 == 0) {
            // Drag is accumulated only at uiMode 1 on a main view (state 10, 20, 30 or 40), so
            // close-ups never turn.
            this.dragDistance += GameState.getInstance().getPointerX() - GameState.getInstance().getPrevPointerX();
        }
        if (GameState.getInstance().isTapped()) {
            // A release after at least 100 px of net drag counts as a swipe and consumes the tap,
            // so none of the uiMode branches below run for it. Net drag is the sum of the per-call
            // moves: right 60 then left 30 gives +30, which is handled as a tap. -100 or less
            // turns with cycleState(false) and +100 or more with cycleState(true).
            if (MathUtils.absInt(this.dragDistance) >= 100) {
                if (this.dragDistance < 0) {
                    cycleState(false);
                } else {
                    cycleState(true);
                }
                // arrowFrame restarts at 0 so the next swipe hint begins its bob at sin 0, the
                // arrow's resting position.
                this.arrowFrame = 0;
                this.dragDistance = 0;
                SoundManager.getInstance().playSe(64);
            } else if (this.uiMode == 0) {
                // openingStep 0 to 3 moves on to the next text, so taps load b2_op01 to b2_op04 in
                // turn. Once openingStep reaches 4, further taps at uiMode 0 do nothing here.
                if (this.finished) {
                    if (this.openingStep >= 0 && this.openingStep <= 3) {
                        this.openingStep++;
                        SoundManager.getInstance().playSe(63);
                        parseText(SettingsProvider.getString(Strings.format("b2_op%02d", this.openingStep)));
                    }
                } else {
                    // A tap during the reveal jumps to the full text. draw sets finished on its
                    // next call, and only a later tap moves on.
                    dialogIndex = charCount;
                }
            } else if (this.uiMode == 1) {
                // A tap ends any drag, so the next press counts motion from zero.
                this.dragDistance = 0;
                // Button of 200 x 88 in the bottom-right corner, sitting directly above the height
                // given by backLayer. It opens uiMode 3 and turns an equipped item back into a
                // selection of its slot.
                if (isPointerIn(GameState.getInstance().getScreenWidth() - 200, (GameState.getInstance().getScreenHeight() - this.backLayer.getValue()) - 88.0f, 200.0f, 88.0f)) {
                    this.uiMode = 3;
                    // If the equipped type sits in several slots, the loop leaves cursorIndex on
                    // the last of them.
                    if (this.equippedItem != 0) {
                        for (int i = 0; i < 10; i++) {
                            if (this.inventory[i] == this.equippedItem) {
                                this.cursorIndex = i;
                            }
                        }
                        this.equippedItem = 0;
                    }
                    SoundManager.getInstance().playSe(9);
                    // Setting panelOpen starts the onDraw sequence that retracts the bottom bar
                    // and then raises the panel.
                    this.panelOpen = true;
                } else if (!isPointerIn(toRoomX(this.frontLayer.getValue()), ((GameState.getInstance().getScreenHeight() - this.bottomScroll.getValue()) + 20.0f), 90.0f, 60.0f) && !isPointerIn(toRoomX(60.0f), GameState.getInstance().getScreenHeight() - this.bottomScroll.getValue(), 100.0f, 100.0f) || this.equippedItem == 0) {
                    // The 88 x 88 button at the top-left corner opens uiMode 4 and stops all sound.
                    if (isPointerIn(10.0f, 10.0f, 88.0f, 88.0f)) {
                        this.uiMode = 4;
                        SoundManager.getInstance().playSe(9);
                        SoundManager.getInstance().stopSound(-1);
                    } else {
                        // Main view of room 1, hotspots 0 to 7. Hotspots 0 and 1 hand out items 3
                        // and 1 once each. Hotspots 4, 5 and 6 open close-ups 12, 11 and 13, and
                        // the rest only show texts when the hand is empty. findHoveredIndex
                        // returns −1 when nothing is hit, which matches no branch.
                        if (state == 10) {
                            int hovered = findHoveredIndex(0, 7);
                            if (hovered == 0) {
                                if (this.equippedItem == 0 && !this.cardsTaken[2]) {
                                    addItem(3);
                                }
                            } else if (hovered == 1) {
                                if (this.equippedItem == 0 && !this.cardsTaken[0]) {
                                    addItem(1);
                                }
                            } else if (hovered == 2) {
                                if (this.equippedItem == 0) {
                                    showMessage(0.0f, "b2_r10_t01", 0);
                                }
                            } else if (hovered == 3) {
                                if (this.equippedItem == 0) {
                                    showMessage(0.0f, "b2_r10_t00", 0);
                                }
                            } else if (hovered == 4) {
                                setState(12);
                            } else if (hovered == 5) {
                                setState(11);
                            } else if (hovered == 6) {
                                setState(13);
                                // The hint shows once, the first time close-up 13 is opened after
                                // flag 0 or 1 is set. counters[0] keeps it from repeating, and it
                                // is saved with the other counters.
                                if (this.counters[0] == 0 && (this.eventFlags[0] || this.eventFlags[1])) {
                                    showMessage(0.2f, "b2_r13_t02", 0);
                                    this.counters[0] = 1;
                                }
                            } else if (hovered == 7) {
                                if (this.equippedItem == 0) {
                                    showMessage(0.0f, "b2_r10_t02", 0);
                                }
                            }
                        }
                        // Close-up 11: taps inside the 600 x 600 frame go to hotspots 8 to 14, and
                        // taps outside reach only the return button, so the room behind cannot be
                        // tapped from here.
                        if (state == 11) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(8, 14);
                                // Hotspot 8 takes three items. Item 10 sets eventFlags[2] and
                                // starts sequence 2, whose end puts item 10 back into the
                                // inventory and clears the flag. Items 13 and 14 set flag 0 or
                                // flag 1 for good and start sequence 0 or 1. Both of those open
                                // with the same t150 text after a 0.5 delay.
                                if (hovered == 8) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r11_t10", 0);
                                    } else if (this.equippedItem == 10) {
                                        this.eventFlags[2] = true;
                                        removeItem(10);
                                        this.sequences[2] = true;
                                        this.uiMode = 2;
                                        showMessage(1.0f, "b2_r11_t12", 0);
                                    } else if (this.equippedItem == 13) {
                                        this.eventFlags[0] = true;
                                        removeItem(13);
                                        this.sequences[0] = true;
                                        this.uiMode = 2;
                                        showMessage(0.5f, "b2_r11_t150", 0);
                                    } else if (this.equippedItem == 14) {
                                        this.eventFlags[1] = true;
                                        removeItem(14);
                                        this.sequences[1] = true;
                                        this.uiMode = 2;
                                        showMessage(0.5f, "b2_r11_t150", 0);
                                    }
                                } else if (hovered == 9) {
                                    // Hotspot 9 is offered only once flag 0 or 1 is set. Taking it
                                    // clears flag 0 and writes item 13 straight into the first
                                    // empty slot, without addItem's pop-up or a change to
                                    // cardsTaken.
                                    if (this.equippedItem == 0) {
                                        this.eventFlags[0] = false;
                                        showMessage(0.0f, "b2_r11_t16", 0);
                                        for (int i = 0; i < 10; i++) {
                                            if (this.inventory[i] == 0) {
                                                this.inventory[i] = 13;
                                                break;
                                            }
                                        }
                                    }
                                } else if (hovered == 10) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r11_t14", 0);
                                    }
                                } else if (11 <= hovered && hovered <= 14 && this.equippedItem == 0) {
                                    // Hotspots 11 to 14 share one pair of texts, chosen by whether
                                    // flag 0 or 1 is set.
                                    if (!this.eventFlags[0] && !this.eventFlags[1]) {
                                        showMessage(0.0f, "b2_r11_t11", 0);
                                    } else {
                                        showMessage(0.0f, "b2_r11_t13", 0);
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(10);
                            }
                        }
                        // Close-up 12, hotspots 16 to 20. Items 6 and 7 can each fill hotspot 17
                        // or hotspot 18, so two placements are needed before hotspot 20 shows t09.
                        if (state == 12) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(16, 20);
                                if (hovered == 16) {
                                    // nothing
                                } else if (hovered == 17) {
                                    if (this.equippedItem == 0) {
                                        // Hotspots 17 and 18 mirror each other on eventFlags[3]
                                        // and [4]. Before flag 0 or 1 is set, the t030 text goes
                                        // to uiMode 2. Item 6 or 7 fills the hotspot once; t11 is
                                        // shown when the other hotspot is already filled, and t10
                                        // otherwise.
                                        if (this.eventFlags[3]) {
                                            showMessage(0.0f, "b2_r12_t05", 0);
                                        } else if (!this.eventFlags[0] && !this.eventFlags[1]) {
                                            showMessage(0.0f, "b2_r12_t030", 0);
                                            this.uiMode = 2;
                                        } else if (this.eventFlags[4]) {
                                            showMessage(0.0f, "b2_r12_t12", 0);
                                        } else {
                                            showMessage(0.0f, "b2_r12_t04", 0);
                                        }
                                    } else if (this.equippedItem == 6 || this.equippedItem == 7) {
                                        // A placement needs flag 0 or 1 and an empty socket.
                                        // Otherwise the item stays equipped and t031 is shown.
                                        if ((this.eventFlags[0] || this.eventFlags[1]) && !this.eventFlags[3]) {
                                            this.eventFlags[3] = true;
                                            removeItem(this.equippedItem);
                                            if (this.eventFlags[4]) {
                                                showMessage(0.0f, "b2_r12_t11", 0);
                                            } else {
                                                showMessage(0.0f, "b2_r12_t10", 0);
                                            }
                                            SoundManager.getInstance().playSe(24);
                                        } else {
                                            showMessage(0.0f, "b2_r12_t031", 0);
                                        }
                                    }
                                } else if (hovered == 18) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[4]) {
                                            showMessage(0.0f, "b2_r12_t05", 0);
                                        } else if (!this.eventFlags[0] && !this.eventFlags[1]) {
                                            showMessage(0.0f, "b2_r12_t030", 0);
                                            this.uiMode = 2;
                                        } else if (this.eventFlags[3]) {
                                            showMessage(0.0f, "b2_r12_t12", 0);
                                        } else {
                                            showMessage(0.0f, "b2_r12_t04", 0);
                                        }
                                    } else if (this.equippedItem == 6 || this.equippedItem == 7) {
                                        if ((this.eventFlags[0] || this.eventFlags[1]) && !this.eventFlags[4]) {
                                            this.eventFlags[4] = true;
                                            removeItem(this.equippedItem);
                                            if (this.eventFlags[3]) {
                                                showMessage(0.0f, "b2_r12_t11", 0);
                                            } else {
                                                showMessage(0.0f, "b2_r12_t10", 0);
                                            }
                                            SoundManager.getInstance().playSe(24);
                                        } else {
                                            showMessage(0.0f, "b2_r12_t031", 0);
                                        }
                                    }
                                } else if (hovered == 19) {
                                    // Hotspot 19 only shows one of two texts, chosen by flag 0 or
                                    // 1.
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[0] || this.eventFlags[1]) {
                                            showMessage(0.0f, "b2_r12_t02", 0);
                                        } else {
                                            showMessage(0.0f, "b2_r12_t01", 0);
                                        }
                                    }
                                } else if (hovered == 20) {
                                    // Hotspot 20 reports how many of the two sockets are filled:
                                    // both gives t09, neither gives t07, and exactly one gives
                                    // t08.
                                    if ((this.eventFlags[0] || this.eventFlags[1]) && this.equippedItem == 0) {
                                        if (this.eventFlags[3] && this.eventFlags[4]) {
                                            showMessage(0.0f, "b2_r12_t09", 0);
                                        } else if (!this.eventFlags[3] && !this.eventFlags[4]) {
                                            showMessage(0.0f, "b2_r12_t07", 0);
                                        } else {
                                            showMessage(0.0f, "b2_r12_t08", 0);
                                        }
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(10);
                            }
                        }
                        // Close-up 13 has no hotspot lookup. A tap inside the frame does different
                        // things by flag: before flag 0 or 1 it only shows a text, until flag 5 it
                        // works the lamp puzzle, and once flag 7 is set it works the code wheels.
                        // Between flag 5 and flag 7, while onDraw plays the reveal, taps inside
                        // the frame do nothing here.
                        if (state == 13) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(268.0f), 600.0f, 600.0f)) {
                                if (this.equippedItem == 0) {
                                    if (!this.eventFlags[0] && !this.eventFlags[1]) {
                                        showMessage(0.0f, "b2_r13_t01", 0);
                                    } else if (!this.eventFlags[5]) {
                                        // The reset button restores lamps to the pattern the
                                        // constructor sets: slots 0 and 9 at 1, the rest at 0. The
                                        // two must stay in step.
                                        if (isPointerIn(toRoomX(114.0f), toLocalY(678.0f), 186.0f, 77.0f)) {
                                            for (int i = 0; i < 12; i++) {
                                                this.lamps[i] = 0;
                                            }
                                            this.lamps[0] = 1;
                                            this.lamps[9] = 1;
                                            SoundManager.getInstance().playSe(45);
                                        }
                                        // Centres of the two dials in screen coordinates. They are
                                        // about 281 layout units apart (242 across, 142 down),
                                        // more than twice the 140 radius, so a tap can hit only
                                        // one dial.
                                        float x1 = toRoomX(240.0f);
                                        float y1 = toLocalY(482.0f);
                                        float x2 = toRoomX(482.0f);
                                        float y2 = toLocalY(624.0f);
                                        int gx = GameState.getInstance().getPointerX();
                                        int gy = GameState.getInstance().getPointerY();
                                        // Touch inside one of the two dials: the angle picks the segment.
                                        if (MathUtils.pow(140.0f, 2.0f) > MathUtils.pow(x1 - gx, 2.0f) + MathUtils.pow(y1 - gy, 2.0f)) {
                                            float atan = MathUtils.atan2Deg(gx - x1, gy - y1);
                                            // Each dial has six 60-degree sectors, and the sector
                                            // from 330 to 30 wraps through 0. Example: an angle of
                                            // 100 falls in 90 to 150 and presses switch 2 on the
                                            // first dial or switch 8 on the second.
                                            if (330.0f <= atan || atan < 30.0f) {
                                                pressSwitch(4);
                                                SoundManager.getInstance().playSe(45);
                                            } else if (30.0f <= atan && atan < 90.0f) {
                                                pressSwitch(3);
                                                SoundManager.getInstance().playSe(45);
                                            } else if (90.0f <= atan && atan < 150.0f) {
                                                pressSwitch(2);
                                                SoundManager.getInstance().playSe(45);
                                            } else if (150.0f <= atan && atan < 210.0f) {
                                                pressSwitch(1);
                                                SoundManager.getInstance().playSe(45);
                                            } else if (210.0f <= atan && atan < 270.0f) {
                                                pressSwitch(0);
                                                SoundManager.getInstance().playSe(45);
                                            } else {
                                                pressSwitch(5);
                                                SoundManager.getInstance().playSe(45);
                                            }
                                            // The t03 hint follows only the first dial press.
                                            // counters[1] then stays 1 and is saved with the other
                                            // counters.
                                            if (this.counters[1] == 0) {
                                                showMessage(0.1f, "b2_r13_t03", 0);
                                                this.counters[1] = 1;
                                            }
                                        } else if (MathUtils.pow(140.0f, 2.0f) > MathUtils.pow(x2 - gx, 2.0f) + MathUtils.pow(y2 - gy, 2.0f)) {
                                            float atan = MathUtils.atan2Deg(gx - x2, gy - y2);
                                            if (330.0f <= atan || atan < 30.0f) {
                                                pressSwitch(10);
                                                SoundManager.getInstance().playSe(45);
                                            } else if (30.0f <= atan && atan < 90.0f) {
                                                pressSwitch(9);
                                                SoundManager.getInstance().playSe(45);
                                            } else if (90.0f <= atan && atan < 150.0f) {
                                                pressSwitch(8);
                                                SoundManager.getInstance().playSe(45);
                                            } else if (150.0f <= atan && atan < 210.0f) {
                                                pressSwitch(7);
                                                SoundManager.getInstance().playSe(45);
                                            } else if (210.0f <= atan && atan < 270.0f) {
                                                pressSwitch(6);
                                                SoundManager.getInstance().playSe(45);
                                            } else {
                                                pressSwitch(11);
                                                SoundManager.getInstance().playSe(45);
                                            }
                                            if (this.counters[1] == 0) {
                                                showMessage(0.1f, "b2_r13_t03", 0);
                                                this.counters[1] = 1;
                                            }
                                        }
                                    } else if (this.eventFlags[7]) {
                                        // room1Layout rows 0 to 3 hold x, y, width and height.
                                        // Columns 60 to 62 turn wheels 0 to 2 with false, columns
                                        // 63 to 65 turn the same wheels with true, and column 66
                                        // is the check button. Only the first button that is hit
                                        // acts.
                                        if (isPointerIn(toRoomX(this.room1Layout[0][60]), toLocalY(this.room1Layout[1][60]), this.room1Layout[2][60], this.room1Layout[3][60])) {
                                            advanceWheel(0, false);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.room1Layout[0][61]), toLocalY(this.room1Layout[1][61]), this.room1Layout[2][61], this.room1Layout[3][61])) {
                                            advanceWheel(1, false);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.room1Layout[0][62]), toLocalY(this.room1Layout[1][62]), this.room1Layout[2][62], this.room1Layout[3][62])) {
                                            advanceWheel(2, false);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.room1Layout[0][63]), toLocalY(this.room1Layout[1][63]), this.room1Layout[2][63], this.room1Layout[3][63])) {
                                            advanceWheel(0, true);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.room1Layout[0][64]), toLocalY(this.room1Layout[1][64]), this.room1Layout[2][64], this.room1Layout[3][64])) {
                                            advanceWheel(1, true);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.room1Layout[0][65]), toLocalY(this.room1Layout[1][65]), this.room1Layout[2][65], this.room1Layout[3][65])) {
                                            advanceWheel(2, true);
                                            SoundManager.getInstance().playSe(45);
                                        }
                                        // The check button is tested on its own, after the wheel
                                        // buttons. codeDigits[0..2] is compared with the triples
                                        // in order. Each triple except the third has its own
                                        // once-only eventFlags entry (9, 10, 12, 13, 14, 15) and
                                        // starts a uiMode 2 sequence through sequences 4, 5, 7,
                                        // 8, 9 and 10; a repeat shows b2_r13_p01. Every match also
                                        // sets sequences[11]. No match shows b2_r13_p00. Sound
                                        // 22 plays on every press.
                                        if (isPointerIn(toRoomX(this.room1Layout[0][66]), toLocalY(this.room1Layout[1][66]), this.room1Layout[2][66], this.room1Layout[3][66])) {
                                            if (this.codeDigits[0] == 1 && this.codeDigits[1] == 24 && this.codeDigits[2] == 4) {
                                                if (!this.eventFlags[9]) {
                                                    this.sequences[4] = true;
                                                    this.uiMode = 2;
                                                    showMessage(0.0f, "b2_r13_p10", 0);
                                                    this.sequences[11] = true;
                                                    this.eventFlags[9] = true;
                                                } else {
                                                    showMessage(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 15 && this.codeDigits[1] == 2 && this.codeDigits[2] == 13) {
                                                if (!this.eventFlags[10]) {
                                                    this.sequences[5] = true;
                                                    this.uiMode = 2;
                                                    showMessage(1.0f, "b2_r13_p20", 0);
                                                    this.sequences[11] = true;
                                                    this.eventFlags[10] = true;
                                                } else {
                                                    showMessage(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 1 && this.codeDigits[1] == 6 && this.codeDigits[2] == 12) {
                                                // This triple has no once-only flag. Every check
                                                // with it replays sequence 6 and toggles
                                                // eventFlags[11], which chooses the sound played on
                                                // returning to the room and at loadStep 27.
                                                this.sequences[6] = true;
                                                this.uiMode = 2;
                                                showMessage(1.0f, "b2_r13_p30", 0);
                                                this.sequences[11] = true;
                                                this.eventFlags[11] = !this.eventFlags[11];
                                            } else if (this.codeDigits[0] == 2 && this.codeDigits[1] == 0 && this.codeDigits[2] == 19) {
                                                if (!this.eventFlags[12]) {
                                                    this.sequences[7] = true;
                                                    this.uiMode = 2;
                                                    showMessage(1.0f, "b2_r13_p40", 0);
                                                    this.sequences[11] = true;
                                                    this.eventFlags[12] = true;
                                                } else {
                                                    showMessage(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 10 && this.codeDigits[1] == 4 && this.codeDigits[2] == 24) {
                                                if (!this.eventFlags[13]) {
                                                    this.sequences[8] = true;
                                                    this.uiMode = 2;
                                                    showMessage(1.0f, "b2_r13_p50", 0);
                                                    this.sequences[11] = true;
                                                    this.eventFlags[13] = true;
                                                } else {
                                                    showMessage(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 4 && this.codeDigits[1] == 5 && this.codeDigits[2] == 2) {
                                                if (!this.eventFlags[14]) {
                                                    this.sequences[9] = true;
                                                    this.uiMode = 2;
                                                    showMessage(1.0f, "b2_r13_p60", 0);
                                                    this.sequences[11] = true;
                                                    this.eventFlags[14] = true;
                                                } else {
                                                    showMessage(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 15 && this.codeDigits[1] == 8 && this.codeDigits[2] == 6) {
                                                if (!this.eventFlags[15]) {
                                                    this.sequences[10] = true;
                                                    this.uiMode = 2;
                                                    showMessage(1.0f, "b2_r13_p70", 0);
                                                    this.sequences[11] = true;
                                                    this.eventFlags[15] = true;
                                                } else {
                                                    showMessage(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else {
                                                // A wrong code waits 0.3 before its text, while the
                                                // first matching code waits 0 and the others 1.0.
                                                showMessage(0.3f, "b2_r13_p00", 0);
                                            }
                                            SoundManager.getInstance().playSe(22);
                                        }
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(10);
                            }
                        }
                        // Main view of room 2, hotspots 0 to 5. Hotspots 1 and 2 give items 9 and
                        // 5 once each, and hotspot 5 opens close-up 21.
                        if (state == 20) {
                            int hovered = findHoveredIndex(0, 5);
                            if (hovered == 0) {
                                if (this.equippedItem == 0) {
                                    showMessage(0.0f, "b2_r20_t01", 0);
                                }
                            } else if (hovered == 1) {
                                if (this.equippedItem == 0 && !this.cardsTaken[8]) {
                                    addItem(9);
                                }
                            } else if (hovered == 2) {
                                if (this.equippedItem == 0 && !this.cardsTaken[4]) {
                                    addItem(5);
                                }
                            } else if (hovered == 3) {
                                if (this.equippedItem == 0) {
                                    showMessage(0.0f, "b2_r20_t04", 0);
                                }
                            } else if (hovered == 4) {
                                if (this.equippedItem == 0) {
                                    showMessage(0.0f, "b2_r20_t06", 0);
                                }
                            } else if (hovered == 5) {
                                setState(21);
                            }
                        }
                        // Close-up 21, hotspots 6 to 15. The mapping in findHoveredIndex changes
                        // once flags 17 and 18 are set, so the same index can stand for different
                        // parts at different times.
                        if (state == 21) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(6, 15);
                                if (hovered == 6) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r21_t07", 0);
                                    }
                                } else if (hovered == 7) {
                                    if (this.equippedItem == 0) {
                                        // Flag 16 comes from the first door solution in state 41.
                                        // With it, hotspot 7 sets flag 17, which setStateAndStep
                                        // clears whenever state 21 is entered, so the opened part
                                        // lasts only while this close-up stays open. Sound 17
                                        // plays on every such tap, and the t02 hint only on the
                                        // first.
                                        if (this.eventFlags[16]) {
                                            if (this.counters[2] == 0) {
                                                showMessage(0.0f, "b2_r21_t02", 0);
                                                this.counters[2] = 1;
                                            }
                                            this.eventFlags[17] = true;
                                            SoundManager.getInstance().playSe(17);
                                        } else {
                                            showMessage(0.0f, "b2_r21_t01", 0);
                                        }
                                    }
                                } else if (hovered == 8) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[16]) {
                                            showMessage(0.0f, "b2_r21_t09", 0);
                                        } else {
                                            showMessage(0.0f, "b2_r21_t08", 0);
                                        }
                                    }
                                } else if (hovered == 9) {
                                } else if (hovered == 10) {
                                    // Item 1 is used up here only after items 6 and 8 have been
                                    // taken (cardsTaken 5 and 7). Before that it stays equipped
                                    // and t10 is shown. Flag 18 makes this a one-time action.
                                    if (this.equippedItem == 1 && !this.eventFlags[18]) {
                                        if (this.cardsTaken[5] && this.cardsTaken[7]) {
                                            this.eventFlags[18] = true;
                                            removeItem(1);
                                            showMessage(0.5f, "b2_r21_t06", 0);
                                            SoundManager.getInstance().playSe(15);
                                        } else {
                                            showMessage(0.0f, "b2_r21_t10", 0);
                                        }
                                    } else if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r21_t05", 0);
                                    }
                                } else if (hovered == 11) {
                                    if (this.equippedItem == 0 && !this.cardsTaken[5]) {
                                        addItem(6);
                                    }
                                } else if (hovered == 12) {
                                    if (this.equippedItem == 0 && !this.cardsTaken[7]) {
                                        addItem(8);
                                    }
                                } else if (hovered == 13) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[18]) {
                                            showMessage(0.0f, "b2_r21_t04", 0);
                                        } else {
                                            showMessage(0.0f, "b2_r21_t03", 0);
                                        }
                                    }
                                } else if (hovered == 14) {
                                    if (this.equippedItem == 0 && !this.cardsTaken[6]) {
                                        addItem(7);
                                    }
                                } else if (hovered == 15) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r21_t04", 0);
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(20);
                            }
                        }
                        // Main view of room 3. Hotspots 0 to 4 open close-ups 31 to 35, and
                        // hotspot 5 shows a text only after flag 27.
                        if (state == 30) {
                            int hovered = findHoveredIndex(0, 5);
                            if (hovered == 0) {
                                setState(31);
                            } else if (hovered == 1) {
                                setState(32);
                            } else if (hovered == 2) {
                                setState(33);
                            } else if (hovered == 3) {
                                setState(34);
                            } else if (hovered == 4) {
                                setState(35);
                            } else if (hovered == 5) {
                                if (this.equippedItem == 0 && this.eventFlags[27]) {
                                    showMessage(0.0f, "b2_r30_t01", 0);
                                }
                            }
                        }
                        if (state == 31) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(6, 7);
                                if (hovered == 6) {
                                    // nothing
                                } else if (hovered == 7) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r31_t01", 0);
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        // Close-up 32. Flag 19 from the third door solution lets hotspot 12 set
                        // flag 20, and hotspot 13 clears it again with sound 18. Entering state 32
                        // also clears flag 20.
                        if (state == 32) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(8, 13);
                                if (hovered == 8) {
                                    // nothing
                                } else if (hovered == 9) {
                                    if (this.equippedItem == 0 && !this.cardsTaken[3]) {
                                        addItem(4);
                                    }
                                } else if (hovered == 10) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r32_t05", 0);
                                    }
                                } else if (hovered == 11) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[19]) {
                                            showMessage(0.0f, "b2_r32_t04", 0);
                                        } else {
                                            showMessage(0.0f, "b2_r32_t03", 0);
                                        }
                                    }
                                } else if (hovered == 12) {
                                    // The t02 hint shows only on the first opening, through
                                    // counters[3]. Sound 17 plays every time.
                                    if (this.equippedItem == 0 && this.eventFlags[19] && !this.eventFlags[20]) {
                                        this.eventFlags[20] = true;
                                        SoundManager.getInstance().playSe(17);
                                        if (this.counters[3] == 0) {
                                            showMessage(0.1f, "b2_r32_t02", 0);
                                            this.counters[3] = 1;
                                        }
                                    } else if (this.equippedItem == 0 && !this.eventFlags[19]) {
                                        showMessage(0.1f, "b2_r32_t01", 0);
                                    }
                                } else if (hovered == 13) {
                                    if (this.equippedItem == 0 && this.eventFlags[20]) {
                                        if (this.eventFlags[20]) {
                                            SoundManager.getInstance().playSe(18);
                                        }
                                        this.eventFlags[20] = false;
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        // Close-up 33, hotspots 14 to 19. Flag 21 comes from the second door
                        // solution. Flag 22 is set by hotspot 17 and cleared by hotspot 19 or by
                        // entering state 33 again.
                        if (state == 33) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(14, 19);
                                if (hovered == 14) {
                                    // nothing
                                } else if (hovered == 15) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[21]) {
                                            showMessage(0.0f, "b2_r33_t04", 0);
                                        } else {
                                            showMessage(0.0f, "b2_r33_t03", 0);
                                        }
                                    }
                                } else if (hovered == 16) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r33_t05", 0);
                                    }
                                } else if (hovered == 17) {
                                    // Needs eventFlags[21] from the second door solution, then a
                                    // tap with nothing equipped to set eventFlags[22]. With 22
                                    // set, item 2 moves to uiMode 7 only when item 11 or 12 sits in
                                    // the state 35 socket (eventFlags[25] or [26]) and
                                    // eventFlags[27] is set; otherwise it shows t07.
                                    if (this.eventFlags[21]) {
                                        if (this.eventFlags[22]) {
                                            if (this.equippedItem == 0) {
                                                showMessage(0.0f, "b2_r33_t06", 0);
                                            }
                                            // uiMode 7 hands control to the ending timeline in
                                            // onDraw. removeItem also empties the hand, so
                                            // equippedItem is 0 from here on.
                                            if (this.equippedItem == 2 && (this.eventFlags[25] || this.eventFlags[26]) && this.eventFlags[27]) {
                                                this.uiMode = 7;
                                                removeItem(2);
                                            } else if (this.equippedItem == 2) {
                                                // Without the other conditions, item 2 stays
                                                // equipped and the sequences[13] animation that
                                                // onDraw runs for close-up 33 replays, after a 1.0
                                                // delay for the t07 text.
                                                showMessage(1.0f, "b2_r33_t07", 0);
                                                this.sequences[13] = true;
                                                SoundManager.getInstance().playSe(23);
                                            }
                                        } else if (this.equippedItem == 0) {
                                            this.eventFlags[22] = true;
                                            SoundManager.getInstance().playSe(17);
                                            if (this.counters[4] == 0) {
                                                this.counters[4] = 1;
                                                showMessage(0.1f, "b2_r33_t02", 0);
                                            }
                                        }
                                    } else if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r33_t01", 0);
                                    }
                                } else if (hovered == 18) {
                                    // Item 11 can be taken here only while flag 22 is set;
                                    // findHoveredIndex skips hotspot 18 otherwise, and also once
                                    // the item is taken.
                                    if (this.equippedItem == 0 && !this.cardsTaken[10]) {
                                        addItem(11);
                                    }
                                } else if (hovered == 19) {
                                    if (this.equippedItem == 0) {
                                        // Hotspot 19 closes flag 22, playing sound 18 only when
                                        // the flag was set.
                                        if (this.eventFlags[22]) {
                                            SoundManager.getInstance().playSe(18);
                                        }
                                        this.eventFlags[22] = false;
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        // Close-up 34, hotspots 20 to 30. Item 8 first sets flag 23 at hotspot 21.
                        // Item 9 then starts the sequences[15] animation, which sets flag 24 in
                        // onDraw and so makes hotspot 26 and item 2 reachable.
                        if (state == 34) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(20, 30);
                                if (hovered == 20) {
                                } else if (hovered == 21) {
                                    if (this.equippedItem == 8) {
                                        this.eventFlags[23] = true;
                                        removeItem(8);
                                        showMessage(0.3f, "b2_r34_t04", 0);
                                        SoundManager.getInstance().playSe(49);
                                    } else if (this.equippedItem != 9 || !this.eventFlags[23]) {
                                        if (this.equippedItem == 0) {
                                            if (this.eventFlags[23]) {
                                                showMessage(0.0f, "b2_r34_t05", 0);
                                            } else {
                                                showMessage(0.0f, "b2_r34_t03", 0);
                                            }
                                        }
                                    } else {
                                        this.sequences[15] = true;
                                        // Only the hand is emptied; item 9 stays in its inventory
                                        // slot.
                                        this.equippedItem = 0;
                                        this.uiMode = 2;
                                        if (this.counters[5] == 0) {
                                            showMessage(0.9f, "b2_r34_t06", 0);
                                            this.counters[5] = 1;
                                        }
                                    }
                                } else if (22 <= hovered && hovered <= 25) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[23]) {
                                            showMessage(0.0f, "b2_r34_t02", 0);
                                        } else {
                                            showMessage(0.0f, "b2_r34_t01", 0);
                                        }
                                    }
                                } else if (hovered == 26) {
                                    if (this.equippedItem == 0 && !this.cardsTaken[1]) {
                                        addItem(2);
                                    }
                                } else if (27 <= hovered && hovered <= 30 && this.equippedItem == 0) {
                                    // Hotspots 27 to 30 close the part that flag 24 opened, so
                                    // findHoveredIndex stops offering hotspot 26 until the
                                    // animation runs again.
                                    this.eventFlags[24] = false;
                                    SoundManager.getInstance().playSe(20);
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        // Close-up 35, hotspots 31 to 41: the check at 32, the three slider holes
                        // at 34 to 36, the two switches at 38 and 39, and the item socket at 40
                        // and 41.
                        if (state == 35) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(31, 41);
                                if (hovered == 31) {
                                } else if (hovered == 32) {
                                    if (this.equippedItem == 0) {
                                        // All three outcomes set sequences[14] and move to
                                        // uiMode 2. Sound 51 plays only the first time. The
                                        // starting setting 0, 0, 0 shows t03, one other setting
                                        // shows no text, and any other setting shows t08.
                                        if (this.redSlider == 0 && this.blueSlider == 0 && this.yellowSlider == 0) {
                                            if (!this.sequences[14]) {
                                                SoundManager.getInstance().playSe(51);
                                            }
                                            this.sequences[14] = true;
                                            this.uiMode = 2;
                                            showMessage(1.0f, "b2_r35_t03", 0);
                                        } else if (this.redSlider == 9 && this.blueSlider == 2 && this.yellowSlider == 6) {
                                            if (!this.sequences[14]) {
                                                SoundManager.getInstance().playSe(51);
                                            }
                                            this.sequences[14] = true;
                                            this.uiMode = 2;
                                        } else {
                                            if (!this.sequences[14]) {
                                                SoundManager.getInstance().playSe(51);
                                            }
                                            this.sequences[14] = true;
                                            this.uiMode = 2;
                                            showMessage(0.0f, "b2_r35_t08", 0);
                                        }
                                    }
                                } else if (hovered == 33) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r35_t04", 0);
                                    }
                                } else if (hovered == 34) {
                                    // Items 3, 4 and 5 each raise one of redSlider, blueSlider and
                                    // yellowSlider by one, up to 10, so each can hold 11 values.
                                    // From 9, one press gives 10 and the next press shows t09.
                                    // eventFlags[32] freezes all three. The t07 hint appears on
                                    // the first raise, and counters[6] then also stops the t06
                                    // hint.
                                    if (this.equippedItem == 3) {
                                        if (this.eventFlags[32]) {
                                            showMessage(0.0f, "b2_r35_t10", 0);
                                        } else if (this.redSlider < 10) {
                                            this.redSlider++;
                                            if (this.counters[6] == 0) {
                                                showMessage(0.0f, "b2_r35_t07", 0);
                                                this.counters[6] = 1;
                                            }
                                            SoundManager.getInstance().playSe(50);
                                        } else {
                                            showMessage(0.0f, "b2_r35_t09", 0);
                                        }
                                    } else if (this.equippedItem == 0 && this.counters[6] == 0) {
                                        showMessage(0.0f, "b2_r35_t06", 0);
                                    }
                                } else if (hovered == 35) {
                                    if (this.equippedItem == 4) {
                                        if (this.eventFlags[32]) {
                                            showMessage(0.0f, "b2_r35_t10", 0);
                                        } else if (this.blueSlider < 10) {
                                            this.blueSlider++;
                                            if (this.counters[6] == 0) {
                                                showMessage(0.0f, "b2_r35_t07", 0);
                                                this.counters[6] = 1;
                                            }
                                            SoundManager.getInstance().playSe(50);
                                        } else {
                                            showMessage(0.0f, "b2_r35_t09", 0);
                                        }
                                    } else if (this.equippedItem == 0 && this.counters[6] == 0) {
                                        showMessage(0.0f, "b2_r35_t06", 0);
                                    }
                                } else if (hovered == 36) {
                                    if (this.equippedItem == 5) {
                                        if (this.eventFlags[32]) {
                                            showMessage(0.0f, "b2_r35_t10", 0);
                                        } else if (this.yellowSlider < 10) {
                                            this.yellowSlider++;
                                            if (this.counters[6] == 0) {
                                                showMessage(0.0f, "b2_r35_t07", 0);
                                                this.counters[6] = 1;
                                            }
                                            SoundManager.getInstance().playSe(50);
                                        } else {
                                            showMessage(0.0f, "b2_r35_t09", 0);
                                        }
                                    } else if (this.equippedItem == 0 && this.counters[6] == 0) {
                                        showMessage(0.0f, "b2_r35_t06", 0);
                                    }
                                } else if (hovered == 37) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r35_t05", 0);
                                    }
                                } else if (hovered == 38) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[32]) {
                                            this.sequences[16] = true;
                                            this.eventFlags[33] = true;
                                            this.uiMode = 2;
                                        } else {
                                            showMessage(0.0f, "b2_r35_t01", 0);
                                        }
                                    }
                                } else if (hovered == 39) {
                                    // Hotspot 39 flips flag 33 and runs sequences[16], which moves
                                    // flags 30 and 31 toward the new state over 30 frames.
                                    if (this.equippedItem == 0) {
                                        this.sequences[16] = true;
                                        this.eventFlags[33] = !this.eventFlags[33];
                                        this.uiMode = 2;
                                    }
                                } else if (hovered == 40) {
                                    // The three ifs run in turn on the same tap. Taking item 11
                                    // back with an empty hand goes through addItem, which marks
                                    // cardsTaken again and shows the item-get pop-up. The placing
                                    // ifs need an item equipped, so they cannot fire in the same
                                    // tap.
                                    if (this.equippedItem == 0 && this.eventFlags[25]) {
                                        addItem(11);
                                        this.eventFlags[25] = false;
                                    }
                                    // The socket holds one item: item 11 goes in only while flag
                                    // 26 is clear, and item 12 only while flag 25 is clear. Both
                                    // placements play sound 24 and empty the hand through
                                    // removeItem.
                                    if (this.equippedItem == 11 && !this.eventFlags[26]) {
                                        this.eventFlags[25] = true;
                                        removeItem(11);
                                        SoundManager.getInstance().playSe(24);
                                    }
                                    if (this.equippedItem == 12 && !this.eventFlags[25]) {
                                        this.eventFlags[26] = true;
                                        removeItem(12);
                                        SoundManager.getInstance().playSe(24);
                                    }
                                } else if (hovered == 41) {
                                    // Item 12 comes back through hotspot 41, which
                                    // findHoveredIndex offers only while flags 26 and 30 are set
                                    // and flag 25 is clear.
                                    if (this.equippedItem == 0 && this.eventFlags[26]) {
                                        addItem(12);
                                        this.eventFlags[26] = false;
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        // Main view of room 4. Hotspot 0 opens close-up 41 and shows t03 on the
                        // first visit. Hotspot 2 sets flag 34 once; after that the sprites of
                        // entries 3 and 4 are drawn and hotspot 2 is no longer offered.
                        if (state == 40) {
                            int hovered = findHoveredIndex(0, 4);
                            if (hovered == 0) {
                                if (this.counters[7] == 0) {
                                    this.counters[7] = 1;
                                    showMessage(0.4f, "b2_r40_t03", 0);
                                }
                                // showMessage has already switched to uiMode 2, so the close-up
                                // opens beneath the first-visit message.
                                setState(41);
                            } else if (hovered == 1) {
                                if (this.equippedItem == 0) {
                                    showMessage(0.0f, "b2_r40_t04", 0);
                                }
                            } else if (hovered == 2) {
                                if (this.equippedItem == 0 && !this.eventFlags[34]) {
                                    this.eventFlags[34] = true;
                                    SoundManager.getInstance().playSe(23);
                                }
                            } else if (hovered == 3) {
                                if (this.equippedItem == 0) {
                                    // Hotspot 3 shows t01 the first time and t02 on every later
                                    // tap.
                                    if (this.counters[8] == 0) {
                                        this.counters[8] = 1;
                                        showMessage(0.0f, "b2_r40_t01", 0);
                                    } else {
                                        showMessage(0.0f, "b2_r40_t02", 0);
                                    }
                                }
                            } else if (hovered == 4) {
                                if (this.equippedItem == 0 && !this.cardsTaken[9]) {
                                    addItem(10);
                                }
                            }
                        }
                        // Close-up 41 has a taller frame, 600 x 700 from layout y 168, matching
                        // the frame onDraw draws for this view.
                        if (state == 41) {
                            if (isPointerIn(toRoomX(60.0f), toLocalY(168.0f), 600.0f, 700.0f)) {
                                int hovered = findHoveredIndex(5, 9);
                                if (hovered == 5) {
                                    if (this.equippedItem == 0) {
                                        showMessage(0.0f, "b2_r41_t01", 0);
                                    }
                                } else if (hovered == 6 || hovered == 7 || hovered == 8) {
                                    if (this.equippedItem == 0) {
                                        // With all three doors still, hotspots 6 to 8 only show
                                        // t02, so hotspot 9 must start the doors before one can be
                                        // stopped.
                                        if (this.doorTurning[0] == 0 && this.doorTurning[1] == 0 && this.doorTurning[2] == 0) {
                                            showMessage(0.0f, "b2_r41_t02", 0);
                                        } else {
                                            if (hovered == 6) {
                                                this.doorTurning[0] = 0;
                                            }
                                            if (hovered == 7) {
                                                this.doorTurning[1] = 0;
                                            }
                                            if (hovered == 8) {
                                                this.doorTurning[2] = 0;
                                            }
                                            // The first stop ever made (counters[9]) only shows
                                            // the t04 hint and skips the check, even if all three
                                            // doors are then still. After that the positions are
                                            // checked only once all three have stopped; while any
                                            // door still turns, nothing happens. Each solution
                                            // sets its own flag once (16, 21 or 19) and starts the
                                            // sequences[17] sequence, together with entry
                                            // 18, 19 or 20. A repeat of a solution shows t08, and
                                            // any other position shows t07.
                                            if (this.counters[9] == 0) {
                                                this.counters[9] = 1;
                                                showMessage(0.0f, "b2_r41_t04", 0);
                                            } else if (this.doorTurning[0] != 0 || this.doorTurning[1] != 0 || this.doorTurning[2] != 0) {
                                            } else if (this.doorPositions[0] == 3 && this.doorPositions[1] == 0 && this.doorPositions[2] == 3) {
                                                if (!this.eventFlags[16]) {
                                                    this.uiMode = 2;
                                                    showMessage(1.6f, "b2_r41_t051", 0);
                                                    this.eventFlags[16] = true;
                                                    this.sequences[17] = true;
                                                    this.sequences[18] = true;
                                                } else {
                                                    showMessage(0.8f, "b2_r41_t08", 0);
                                                }
                                            } else if (this.doorPositions[0] == 2 && this.doorPositions[1] == 1 && this.doorPositions[2] == 5) {
                                                if (!this.eventFlags[21]) {
                                                    this.uiMode = 2;
                                                    showMessage(1.6f, "b2_r41_t051", 0);
                                                    this.eventFlags[21] = true;
                                                    this.sequences[17] = true;
                                                    this.sequences[19] = true;
                                                } else {
                                                    showMessage(0.8f, "b2_r41_t08", 0);
                                                }
                                            } else if (this.doorPositions[0] == 4 && this.doorPositions[1] == 0 && this.doorPositions[2] == 2) {
                                                if (!this.eventFlags[19]) {
                                                    this.uiMode = 2;
                                                    showMessage(1.6f, "b2_r41_t051", 0);
                                                    this.eventFlags[19] = true;
                                                    this.sequences[17] = true;
                                                    this.sequences[20] = true;
                                                } else {
                                                    showMessage(0.8f, "b2_r41_t08", 0);
                                                }
                                            } else {
                                                showMessage(0.5f, "b2_r41_t07", 0);
                                            }
                                        }
                                        // Sound 45 plays on every tap on a door hotspot with an
                                        // empty hand, whether it stopped a door, showed a text or
                                        // did nothing.
                                        SoundManager.getInstance().playSe(45);
                                    }
                                } else if (hovered == 9) {
                                    if (this.equippedItem == 0) {
                                        if (this.counters[10] == 0) {
                                            showMessage(0.0f, "b2_r41_t03", 0);
                                            this.counters[10] = 1;
                                        }
                                        // Starts all three doors turning. doorPositions are not
                                        // reset, so each door resumes from the position where it
                                        // stopped.
                                        for (int i = 0; i < 3; i++) {
                                            this.doorTurning[i] = 1;
                                        }
                                        SoundManager.getInstance().playSe(22);
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalY(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(40);
                            }
                        }
                        // Unless skipTapEffect is set, each tap leaves an effect at the touch
                        // point. floatingIcon always takes it, and the first of the 30 tapEffects
                        // slots whose row 2 is 0 gets a copy, with row 2 set to 30. With all 30
                        // slots busy, only floatingIcon is updated. A set skipTapEffect suppresses
                        // the effect for one tap and is then cleared.
                        if (!this.skipTapEffect) {
                            this.floatingIcon[0] = GameState.getInstance().getPointerX();
                            this.floatingIcon[1] = GameState.getInstance().getPointerY();
                            this.floatingIcon[2] = 30;
                            for (int i = 0; i < 30; i++) {
                                if (this.tapEffects[2][i] == 0) {
                                    this.tapEffects[0][i] = GameState.getInstance().getPointerX();
                                    this.tapEffects[1][i] = GameState.getInstance().getPointerY();
                                    this.tapEffects[2][i] = 30;
                                    break;
                                }
                            }
                        } else {
                            this.skipTapEffect = false;
                        }
                        for (int i = 0; i < 30; i++) {}
                    }
                } else {
                    if (this.equippedItem != 0) {
                        parseText(SettingsProvider.getString(Strings.format("b2_itemFirst%02d", this.equippedItem)));
                    }
                    this.equippedItem = 0;
                    this.cursorIndex = 10;
                    SoundManager.getInstance().playSe(10);
                }
            } else if (this.uiMode == 5) {
                // Any tap at uiMode 5 returns to the room view and drops the drag.
                this.dragDistance = 0;
                this.uiMode = 1;
            } else if (this.uiMode == 2) {
                // While finished is set, each tap advances the pending sequence. The sequence is
                // picked by the lowest set entry among sequences 0 to 10, then entry 17. Each
                // sequence has its own step counter in counters 11 to 22, and it clears its entry
                // and returns to uiMode 1 when done. While any of sequences 12, 14, 15 or 16 is
                // set, a tap only plays sound 63 and uiMode stays 2.
                if (this.finished) {
                    if (this.sequences[0]) {
                        if (this.counters[11] == 0) {
                            // Sequences 0 to 3 take two taps. The first shows their follow-up text
                            // and counts the step; the second clears the counter and the entry and
                            // returns to uiMode 1.
                            this.counters[11] = this.counters[11] + 1;
                            showMessage(0.0f, "b2_r11_t151", 0);
                        } else if (this.counters[11] == 1) {
                            this.counters[11] = 0;
                            this.sequences[0] = false;
                            this.uiMode = 1;
                        }
                    } else if (this.sequences[1]) {
                        if (this.counters[12] == 0) {
                            this.counters[12] = this.counters[12] + 1;
                            showMessage(0.0f, "b2_r11_t171", 0);
                        } else if (this.counters[12] == 1) {
                            this.counters[12] = 0;
                            this.sequences[1] = false;
                            this.uiMode = 1;
                        }
                    } else if (this.sequences[2]) {
                        if (this.counters[13] == 0) {
                            this.counters[13] = this.counters[13] + 1;
                            showMessage(0.0f, "b2_r11_t121", 0);
                        } else if (this.counters[13] == 1) {
                            // The end of sequence 2 gives item 10 back in the first empty slot,
                            // undoing its removal at hotspot 8 of state 11.
                            for (int i = 0; i < 10; i++) {
                                if (this.inventory[i] == 0) {
                                    this.inventory[i] = 10;
                                    break;
                                }
                            }
                            this.eventFlags[2] = false;
                            this.counters[13] = 0;
                            this.sequences[2] = false;
                            this.uiMode = 1;
                        }
                    } else if (this.sequences[3]) {
                        if (this.counters[14] == 0) {
                            this.counters[14] = this.counters[14] + 1;
                            showMessage(0.0f, "b2_r12_t031", 0);
                        } else if (this.counters[14] == 1) {
                            this.counters[14] = 0;
                            this.sequences[3] = false;
                            this.uiMode = 1;
                        }
                    } else if (this.sequences[4]) {
                        // Sequences 4 to 10 step through a switch on their counter. Each case
                        // shows one more text, and the default clears the counter and the entry.
                        // Sequence 4 also sets eventFlags[27] at its end, which unlocks room 3
                        // content and the final use of item 2 at hotspot 17 of state 33.
                        switch (this.counters[15]) {
                            case 0:
                                this.counters[15] = this.counters[15] + 1;
                                showMessage(0.0f, "b2_r13_p11", 0);
                                break;
                            default:
                                this.counters[15] = 0;
                                this.sequences[4] = false;
                                this.uiMode = 1;
                                this.eventFlags[27] = true;
                                break;
                        }
                    } else if (this.sequences[5]) {
                        switch (this.counters[16]) {
                            case 0:
                                this.counters[16] = this.counters[16] + 1;
                                showMessage(0.0f, "b2_r13_p21", 0);
                                break;
                            case 1:
                                this.counters[16] = this.counters[16] + 1;
                                showMessage(0.0f, "b2_r13_p22", 0);
                                break;
                            case 2:
                                this.counters[16] = this.counters[16] + 1;
                                showMessage(0.0f, "b2_r13_p23", 0);
                                break;
                            default:
                                this.counters[16] = 0;
                                this.sequences[5] = false;
                                this.uiMode = 1;
                                break;
                        }
                    } else if (this.sequences[6]) {
                        switch (this.counters[17]) {
                            case 0:
                                this.counters[17] = this.counters[17] + 1;
                                showMessage(0.0f, "b2_r13_p30", 0);
                                break;
                            case 1:
                                this.counters[17] = this.counters[17] + 1;
                                showMessage(0.0f, "b2_r13_p31", 0);
                                // The second step plays the same sound choice as a return to the
                                // room, keyed on eventFlags[11], which the check has just toggled.
                                if (this.eventFlags[11]) {
                                    SoundManager.getInstance().playSe(60);
                                    break;
                                } else {
                                    SoundManager.getInstance().playSe(2);
                                    break;
                                }
                            case 2:
                                this.counters[17] = this.counters[17] + 1;
                                showMessage(0.0f, "b2_r13_p32", 0);
                                break;
                            default:
                                this.counters[17] = 0;
                                this.sequences[6] = false;
                                this.uiMode = 1;
                                break;
                        }
                    } else if (this.sequences[7]) {
                        switch (this.counters[18]) {
                            case 0:
                                this.counters[18] = this.counters[18] + 1;
                                showMessage(0.0f, "b2_r13_p41", 0);
                                break;
                            case 1:
                                this.counters[18] = this.counters[18] + 1;
                                showMessage(0.0f, "b2_r13_p42", 0);
                                break;
                            case 2:
                                this.counters[18] = this.counters[18] + 1;
                                showMessage(0.0f, "b2_r13_p43", 0);
                                break;
                            case 3:
                                this.counters[18] = this.counters[18] + 1;
                                showMessage(0.0f, "b2_r13_p44", 0);
                                break;
                            case 4:
                                this.counters[18] = this.counters[18] + 1;
                                showMessage(0.0f, "b2_r13_p45", 0);
                                break;
                            default:
                                this.counters[18] = 0;
                                this.sequences[7] = false;
                                this.uiMode = 1;
                                break;
                        }
                    } else if (this.sequences[8]) {
                        switch (this.counters[19]) {
                            case 0:
                                this.counters[19] = this.counters[19] + 1;
                                showMessage(0.0f, "b2_r13_p51", 0);
                                break;
                            case 1:
                                this.counters[19] = this.counters[19] + 1;
                                showMessage(0.0f, "b2_r13_p52", 0);
                                break;
                            case 2:
                                this.counters[19] = this.counters[19] + 1;
                                showMessage(0.0f, "b2_r13_p53", 0);
                                break;
                            default:
                                this.counters[19] = 0;
                                this.sequences[8] = false;
                                this.uiMode = 1;
                                break;
                        }
                    } else if (this.sequences[9]) {
                        switch (this.counters[20]) {
                            case 0:
                                this.counters[20] = this.counters[20] + 1;
                                showMessage(0.0f, "b2_r13_p61", 0);
                                break;
                            case 1:
                                this.counters[20] = this.counters[20] + 1;
                                showMessage(0.0f, "b2_r13_p62", 0);
                                break;
                            case 2:
                                this.counters[20] = this.counters[20] + 1;
                                showMessage(0.0f, "b2_r13_p63", 0);
                                break;
                            default:
                                this.counters[20] = 0;
                                this.sequences[9] = false;
                                this.uiMode = 1;
                                break;
                        }
                    } else if (this.sequences[10]) {
                        // Sequence 10 is the longest: ten texts from p71 to p80, ending on the
                        // eleventh tap.
                        switch (this.counters[21]) {
                            case 0:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p71", 0);
                                break;
                            case 1:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p72", 0);
                                break;
                            case 2:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p73", 0);
                                break;
                            case 3:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p74", 0);
                                break;
                            case 4:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p75", 0);
                                break;
                            case 5:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p76", 0);
                                break;
                            case 6:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p77", 0);
                                break;
                            case 7:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p78", 0);
                                break;
                            case 8:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p79", 0);
                                break;
                            case 9:
                                this.counters[21] = this.counters[21] + 1;
                                showMessage(0.0f, "b2_r13_p80", 0);
                                break;
                            default:
                                this.counters[21] = 0;
                                this.sequences[10] = false;
                                this.uiMode = 1;
                                break;
                        }
                    } else if (!this.sequences[12] && !this.sequences[14] && !this.sequences[15] && !this.sequences[16]) {
                        // All door solutions share sequence 17. Worked example: after the first
                        // solution ever, taps show t052, t053 and t054, and the fourth tap ends
                        // it. counters[23] is then 1, so later solutions end on the second tap,
                        // right after t052.
                        if (this.sequences[17]) {
                            if (this.counters[22] == 0) {
                                this.counters[22] = this.counters[22] + 1;
                                showMessage(0.0f, "b2_r41_t052", 0);
                            } else if (this.counters[22] == 1) {
                                if (this.counters[23] == 0) {
                                    this.counters[22] = this.counters[22] + 1;
                                    showMessage(0.0f, "b2_r41_t053", 0);
                                    this.counters[23] = 1;
                                } else {
                                    this.counters[22] = 0;
                                    this.sequences[17] = false;
                                    this.uiMode = 1;
                                }
                            } else if (this.counters[22] == 2) {
                                this.counters[22] = this.counters[22] + 1;
                                showMessage(0.0f, "b2_r41_t054", 0);
                            } else if (this.counters[22] == 3) {
                                this.counters[22] = 0;
                                this.sequences[17] = false;
                                this.uiMode = 1;
                            }
                        } else if (this.newItem != 0) {
                            this.itemTaps++;
                            parseText(SettingsProvider.getString(Strings.format("b2_itemGet%02d", this.newItem)));
                            if (this.itemTaps == 2) {
                                if (this.panelOpen) {
                                    this.uiMode = 3;
                                } else {
                                    this.uiMode = 1;
                                    this.finished = false;
                                }
                                this.newItem = 0;
                                this.itemTaps = 0;
                                this.collectStep = 0;
                            }
                        } else {
                            this.uiMode = 1;
                            this.finished = false;
                        }
                    }
                    // Sound 63 plays for every tap that reaches here with finished set, including
                    // taps ignored while an animation sequence holds uiMode 2.
                    SoundManager.getInstance().playSe(63);
                } else {
                    dialogIndex = charCount;
                }
            } else if (this.uiMode == 3) {
                // Tapping the 260 x 260 picture of the selected item shows its second text, except
                // in combine mode. The panel top is getScreenHeight() − backLayer.getValue(), and
                // every panel rectangle is an offset from it.
                if (this.cursorIndex != 10 && isPointerIn(toRoomX(160.0f), (GameState.getInstance().getScreenHeight() - this.backLayer.getValue()) + 124.0f, 260.0f, 260.0f) && !this.detailMode) {
                    parseText(SettingsProvider.getString(Strings.format("b2_itemSecond%02d", this.inventory[this.cursorIndex])));
                }
                // Slot r·5 + c sits at layout x 80 + 115·c and y panel top + 568 + 110·r, 100 x
                // 100. Example: slot 7 is row 1, column 2, at x 310 and y top + 678. Taps on empty
                // slots are ignored.
                for (int row = 0; row < 2; row++) {
                    for (int col = 0; col < 5; col++) {
                        if (isPointerIn(toRoomX((col * 115) + 80), ((GameState.getInstance().getScreenHeight() - this.backLayer.getValue()) + 568.0f) + (row * 110), 100.0f, 100.0f) && this.inventory[(row * 5) + col] != 0) {
                            if (this.detailMode) {
                                // In combine mode the first item's slot ignores taps. Tapping the
                                // current partner again drops it and shows the combine prompt
                                // again.
                                if (this.secondaryCursor != (row * 5) + col) {
                                    if (this.cursorIndex == (row * 5) + col) {
                                        SoundManager.getInstance().playSe(0);
                                        this.cursorIndex = 10;
                                        parseText(Strings.format("$1" + SettingsProvider.getString(Strings.format("b2_itemName%02d", this.inventory[this.secondaryCursor])) + "$+" + SettingsProvider.getString("synth00")));
                                    } else {
                                        this.cursorIndex = (row * 5) + col;
                                        // Combining items 10 and 11, or 10 and 12, makes a new item.
                                        if ((this.inventory[this.cursorIndex] == 10 && this.inventory[this.secondaryCursor] == 11) || (this.inventory[this.secondaryCursor] == 10 && this.inventory[this.cursorIndex] == 11)) {
                                            this.inventory[this.cursorIndex] = 0;
                                            this.inventory[this.secondaryCursor] = 0;
                                            this.detailMode = false;
                                            this.equippedItem = 0;
                                            addItem(13);
                                            this.cursorIndex = 10;
                                            this.secondaryCursor = 10;
                                        } else if ((this.inventory[this.cursorIndex] == 10 && this.inventory[this.secondaryCursor] == 12) || (this.inventory[this.secondaryCursor] == 10 && this.inventory[this.cursorIndex] == 12)) {
                                            this.inventory[this.cursorIndex] = 0;
                                            this.inventory[this.secondaryCursor] = 0;
                                            this.detailMode = false;
                                            this.equippedItem = 0;
                                            addItem(14);
                                            this.cursorIndex = 10;
                                            this.secondaryCursor = 10;
                                        } else {
                                            // Any other pair only shows synth01 and plays sound
                                            // 61. The tapped slot stays in cursorIndex, so both
                                            // slots of the pair remain marked.
                                            parseText(SettingsProvider.getString("synth01"));
                                            SoundManager.getInstance().playSe(61);
                                        }
                                    }
                                }
                            } else if (this.cursorIndex == (row * 5) + col) {
                                this.cursorIndex = 10;
                                SoundManager.getInstance().playSe(0);
                            } else {
                                this.cursorIndex = (row * 5) + col;
                                parseText(SettingsProvider.getString(Strings.format("b2_itemFirst%02d", this.inventory[(row * 5) + col])));
                                SoundManager.getInstance().playSe(0);
                            }
                        }
                    }
                }
                // Combine button, 126 x 88 at layout x 520 and y panel top + 270. In combine mode
                // it cancels and reselects the first item. With an item selected it enters combine
                // mode, except for item 13, which it splits.
                if (isPointerIn(toRoomX(520.0f), (GameState.getInstance().getScreenHeight() - this.backLayer.getValue()) + 270.0f, 126.0f, 88.0f)) {
                    if (this.detailMode) {
                        this.detailMode = false;
                        SoundManager.getInstance().playSe(10);
                        this.cursorIndex = this.secondaryCursor;
                        this.secondaryCursor = 10;
                        parseText(SettingsProvider.getString("synth02"));
                    } else if (this.cursorIndex != 10) {
                        // Splitting item 13: its slot is emptied first, so item 10 takes that slot
                        // whenever no earlier slot is empty, and item 11 takes the next empty one.
                        // Example: [3, 13, 0, …] with cursor 1 becomes [3, 10, 11, …].
                        if (this.inventory[this.cursorIndex] == 13) {
                            this.inventory[this.cursorIndex] = 0;
                            for (int i = 0; i < 10; i++) {
                                if (this.inventory[i] == 0) {
                                    this.inventory[i] = 10;
                                    break;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (this.inventory[i] == 0) {
                                    this.inventory[i] = 11;
                                    break;
                                }
                            }
                            // The split shows no text, plays no sound and leaves nothing selected.
                            this.cursorIndex = 10;
                        } else {
                            this.detailMode = true;
                            SoundManager.getInstance().playSe(9);
                            this.secondaryCursor = this.cursorIndex;
                            this.cursorIndex = 10;
                            parseText(Strings.format("$1" + SettingsProvider.getString(Strings.format("b2_itemName%02d", this.inventory[this.secondaryCursor])) + "$+" + SettingsProvider.getString("synth00")));
                        }
                    }
                }
                // Equips the selected item. Clearing panelOpen makes the newItem sequence at
                // uiMode 2 return to uiMode 1 instead of uiMode 3.
                if (this.cursorIndex != 10 && isPointerIn(toRoomX(500.0f), (GameState.getInstance().getScreenHeight() - this.backLayer.getValue()) + 140.0f, 126.0f, 88.0f) && !this.detailMode) {
                    this.equippedItem = this.inventory[this.cursorIndex];
                    this.finished = false;
                    this.panelOpen = false;
                    SoundManager.getInstance().playSe(9);
                }
                // A tap above the panel top drops both selections and detail mode, the same as a
                // back press at uiMode 3.
                if (GameState.getInstance().getPointerY() < GameState.getInstance().getScreenHeight() - this.backLayer.getValue()) {
                    this.detailMode = false;
                    this.finished = false;
                    this.secondaryCursor = 10;
                    this.cursorIndex = 10;
                    if (this.panelOpen) {
                        SoundManager.getInstance().playSe(10);
                    }
                    this.panelOpen = false;
                }
            } else if (this.uiMode == 4) {
                if (GameState.getInstance().isTapped() && isPointerIn(toRoomX(400.0f), toLocalY(300.0f), 109.0f, 54.0f)) {
                    // The first two buttons flip whether music or sound effects are paused; onDraw
                    // greys the matching switch while its channel is paused.
                    SoundManager.getInstance().setBgmPaused(!SoundManager.getInstance().isBgmPaused());
                    SoundManager.getInstance().playSe(0);
                }
                if (GameState.getInstance().isTapped() && isPointerIn(toRoomX(400.0f), toLocalY(360.0f), 109.0f, 54.0f)) {
                    SoundManager.getInstance().setSePaused(!SoundManager.getInstance().isSePaused());
                    SoundManager.getInstance().playSe(0);
                }
                if (GameState.getInstance().isTapped() && isPointerIn(toRoomX(180.0f), toLocalY(460.0f), 310.0f, 102.0f)) {
                    this.uiMode = 8;
                    SoundManager.getInstance().playSe(9);
                }
                if (GameState.getInstance().isTapped() && isPointerIn(toRoomX(180.0f), toLocalY(600.0f), 310.0f, 102.0f)) {
                    this.uiMode = 1;
                    // Resetting counters[40] makes the dark bars of the options overlay grow from
                    // 0 again the next time it opens.
                    this.counters[40] = 0;
                    SoundManager.getInstance().playSe(10);
                    if (this.eventFlags[11]) {
                        SoundManager.getInstance().playSe(60);
                    } else {
                        SoundManager.getInstance().playSe(2);
                    }
                }
                // Saves before the scene change. uiMode is left at 1 and counters[40] at 0.
                if (GameState.getInstance().isTapped() && isPointerIn(toRoomX(80.0f), toLocalY(820.0f), 200.0f, 70.0f)) {
                    SoundManager.getInstance().playSe(9);
                    saveState();
                    this.uiMode = 10;
                    GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
                    this.counters[40] = 0;
                    this.uiMode = 1;
                    SoundManager.getInstance().stopSound(-1);
                }
            } else if (this.uiMode == 8) {
                if (GameState.getInstance().isTapped()) {
                    this.uiMode = 4;
                    SoundManager.getInstance().playSe(10);
                }
            }
            // Cleared after every tap, so a skipTapEffect set by setStateAndStep while this tap
            // was handled affects only this tap.
            this.skipTapEffect = false;
        }
        // Runs on every call, not only on taps. The first time state 12 is current after flag 0 or
        // 1 is set, t06 is shown, and counters[24] blocks repeats.
        if (state == 12 && (this.eventFlags[0] || this.eventFlags[1])) {
            if (this.counters[24] == 0) {
                this.counters[24] = 1;
                showMessage(0.0f, "b2_r12_t06", 0);
            }
        }
        // Turning doors advance one step every 12 frames.
        if (state == 40 || state == 41) {
            for (int i = 0; i < 3; i++) {
                // frameCounter is tested before it is increased below, so a door moves on calls
                // where the count is 12, 24, 36 and so on. A full turn through the six positions
                // takes 72 calls.
                if (this.doorTurning[i] == 1 && this.frameCounter != 0 && this.frameCounter % 12 == 0) {
                    this.doorPositions[i] = this.doorPositions[i] + 1;
                    if (this.doorPositions[i] == 6) {
                        this.doorPositions[i] = 0;
                    }
                }
            }
            this.frameCounter++;
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    boolean scrollMode;

    /**
     * Steps one wheel through 26 values with wrap-around: forward from 25 gives 0, and backward
     * from 0 gives 25. id must be 0, 1 or 2.
     */
    void advanceWheel(int id, boolean forward) {
        if (forward) {
            codeDigits[id]++;
            if (codeDigits[id] == 26) {
                codeDigits[id] = 0;
            }
        } else {
            codeDigits[id]--;
            if (codeDigits[id] == -1) {
                codeDigits[id] = 25;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    void parseText(String text)
    {

        // Fills the text slots from a string, like setText. "$" plus one character sets the colour
        // code, with "+" resetting it to 0. A backslash makes a line-break slot, and every other
        // character takes one slot from 1 upwards with the current code. The character after a
        // backslash is skipped as well, because both the branch and the loop step past it: a, b,
        // backslash, n, c give the slots a, b, break, c.
        final int MSG_LINEBREAK = 10;

        int attr     = 0;
        int attrNone = 0;

        int charIdx = 1;

        charCount = 0;

        for (int str_idx = 0; str_idx < Strings.length(text); ++str_idx) {
            // "$n" sets the colour code of the following characters, "$+" resets it
            if (Strings.isEqual(Strings.substring(text, str_idx, 1), "$")) {
                ++str_idx;
                if (Strings.isEqual(Strings.substring(text, str_idx, 1), "+")) {
                    attr = attrNone;
                } else {
                    // Strings.toInt reads a single character, so colour codes are single digits.
                    // Only 0 to 5 have a colour in the drawers; any other code keeps the previous
                    // colour.
                    attr = Strings.toInt(Strings.substring(text, str_idx, 1));
                }
                continue;
            }
            // a backslash marks a line break
            if (Strings
                    .isEqual(Strings.substring(text, str_idx, 1), "\\")) {
                ++str_idx;
                // The break slot gets a blank text view and code 10. The drawers start a new line
                // on it and draw the blank one column left of that line's margin.
                GameState.getInstance().textViews[charIdx].setText(" ", 30);
                charCodes[charIdx] = MSG_LINEBREAK;
                ++charIdx;
                ++charCount;
                continue;
            }
            GameState.getInstance().textViews[charIdx].setText(Strings.substring(text, str_idx, 1), 30);
            charCodes[charIdx] = attr;
            ++charIdx;
            ++charCount;
        }

        dialogIndex = 0;
        finished = false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    void drawMessage(double px, double py, SpriteRenderer g, boolean slow) {
        // Draws the revealed characters in the dark palette used on light backgrounds, 31 units
        // per column and per line, starting one line below py. Each call reveals one more
        // character, or one per three calls in slow mode, and sets finished once all are shown.
        int charIdx = 1;
        int colIdx  = 0;
        int lineIdx = 1;

        // in slow mode one more character is revealed every third call
        if (dialogIndex < charCount) {
            if (slow) {
                if (counters[15] == 2) {
                    ++dialogIndex;
                    counters[15] = 0;
                } else {
                    counters[15]++;
                }
            } else {
                ++dialogIndex;
            }
        } else {
            finished = true;
        }

        counters[14]++;

        for (charIdx = 1; charIdx < dialogIndex + 1; charIdx++) {
            // Colours carry over: a code sets the fill colour for its character and every
            // following one until the next code. Code 10 leaves the colour unchanged, so a colour
            // continues across a line break.
            switch (charCodes[charIdx]) {
                case 0:
                    g.setFillColor(0, 0, 0);
                    break;

                case 1:
                    g.setFillColor(207, 25, 22);
                    break;

                case 2:
                    g.setFillColor(0, 100, 0);
                    break;

                case 3:
                    g.setFillColor(0, 0, 205);
                    break;

                case 4:
                    g.setFillColor(218, 165, 32);
                    break;

                case 5:
                    g.setFillColor(0xFF, 0x69, 0xB4);
                    break;

                case 10:
                    // colIdx −1, plus the increment below, puts the break's blank slot one column
                    // left of the margin and the next character at column 0 of the new line.
                    colIdx = -1;
                    ++lineIdx;
                    break;

            }

            g.drawTextureAnchored(GameState.getInstance().textViews[charIdx]
                    , (float)(colIdx * 31 + px), (float)(lineIdx * 31 + py), 0);

            ++colIdx;
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    void showMessage(float delay, String text, int itemId) {
        // Opens a pop-up at uiMode 2 whatever the current mode, restarts the reveal and stores the
        // delay and the item. With itemId 0 the text comes from SettingsProvider for the key. With
        // a non-zero itemId the key is ignored and the text is built from that item's b2_itemName
        // entry and the getItem entry, with the name in colour code 3.
        uiMode = 2;
        scrollMode = true;
        finished = false;

        this.messageDelay = delay;
        this.newItem = itemId;

        dialogIndex = 0;

        if (this.newItem != 0) {
            setText(SettingsProvider.getString(Strings.format("$3" +
                    SettingsProvider.getString(Strings.format("b2_itemName%02d",
                            this.newItem)) +
                    "$+" + SettingsProvider.getString("getItem"))));


        } else {
            setText(SettingsProvider.getString(text));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    void setStateAndStep(int state, int step) {
        // Calls the base version first, then runs this screen's hooks. State 0 is a full reset:
        // the tweens restart; flags, sequences, cardsTaken, counters and tap effects are cleared;
        // and the screen moves to state 50 at uiMode 9, so the loading steps in onDraw run next.
        // inventory, lamps, codeDigits and the sliders are left as they are; loadState sets
        // inventory at loadStep 27.
        super.setStateAndStep(state, step);

        if (state == 0) {
            backLayer.start(6, 780, 0);
            bottomScroll.start(6, 120, 0);
            frontLayer.start(6, 130, 60);

            for (int l = 0; l < 35; l++) {
                eventFlags[l] = false;
            }
            for (int l = 0; l < 21; l++) {
                sequences[l] = false;
            }
            for (int l = 0; l < 15; l++) {
                cardsTaken[l] = false;
            }
            for (int l = 0; l < 52; l++) {
                counters[l] = 0;
            }
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 30; j++) {
                    tapEffects[i][j] = 0;
                }
            }

            setState(50);
            uiMode = 9;
        }

        // Entering these close-ups closes whatever their flag had opened: flag 17 in state 21, 20
        // in 32, 22 in 33 and 24 in 34.
        if (state == 21) {
            eventFlags[17] = false;
        }
        if (state == 32) {
            eventFlags[20] = false;
        }
        if (state == 33) {
            eventFlags[22] = false;
        }
        if (state == 34) {
            eventFlags[24] = false;
        }

        // Set on every transition, including the ones onDraw makes outside input handling.
        skipTapEffect = true;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    void drawCursor(boolean dark, SpriteRenderer g) {

        // Draws frame 26 of texture 0 as a bobbing marker at layout (640, 838), tinted black when
        // dark is set, and restores a white tint afterwards. The ending calls it once a page's
        // text has finished, with dark set on the white pages.
        if (dark) {
            g.setTintColor(0, 0, 0);
        }
        // Bobs 6 px either way with a full cycle every 18 calls, since cursorBob advances 20
        // degrees per call.
        g.drawTexture(GameState.getInstance().textures[0], toRoomX(640), toLocalY(838 + 6 * MathUtils.sinDeg(cursorBob * 20))
                , 20, 16, 26);
        g.setTintColor(0xff, 0xff, 0xff);

        ++cursorBob;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////



    ////////////////////////////////////////////////////////////////////////////////////////////////////
    boolean isPointerIn(float x, float y, float w, float h) {
        // Edges count as inside: isPointerIn(10, 10, 88, 88) hits for pointer x and y from 10 to
        // 98. It compares raw pointer coordinates, so callers convert layout values with toRoomX
        // and toLocalY first.
        return (x <= GameState.getInstance().getPointerX() && GameState.getInstance().getPointerX() <= (x + w) &&
                y <= GameState.getInstance().getPointerY() && GameState.getInstance().getPointerY() <= (y + h));
    }

    float toLocalY(float y) {
        // Centres the 1136-high layout: with a 960-high screen, 88 is subtracted.
        return y - (1136 - GameState.getInstance().getScreenHeight()) / 2;
    }

    int findHoveredIndex(int lo, int hi) {
        // Returns the first entry from lo to hi in the current room's layout table whose rows 0 to
        // 3 contain the pointer, or −1 if none does. The room is state / 10, so any state outside
        // rooms 1 to 4, such as 50 during loading, gives −1. Before each test, skip rules move i
        // past entries that the current flags or taken items hide.
        int st = getState();
        int room = st / 10;

        if (room == 1) {
            for (int i = lo; i < hi + 1; i += 1)
            {
                // Skips run in order, so one jump can feed another: in room 3 with flag 30 set
                // and flag 31 clear, 37 goes through 38 and 39 to 40, and further if flag 26 is
                // set or flag 25 clear.
                if (cardsTaken[0] && i == 1) {
                    i += 1;
                }
                if ((!eventFlags[0] && !eventFlags[1]) && i == 9) {
                    i = 11;
                } else if(eventFlags[0] && (i == 8 || i == 10)){
                    i += 1;
                }

                if (eventFlags[1] && i == 8) {
                    i = 10;
                }

                if( isPointerIn(toRoomX(room1Layout[0][i])
                        , toLocalY(room1Layout[1][i])
                        , room1Layout[2][i]
                        , room1Layout[3][i]) ) {
                    return i;
                }
            }
        }
        if (st / 10 == 2) {
            for (int i = lo; i < hi + 1; i += 1) {
                // Room 2: entry 2 goes once item 5 is taken. With flag 17 the opened close-up uses
                // entries from 10 instead of 6 to 9. Flag 18 then also drops 10 to 12, and without
                // it 14 and 15 are dropped.
                if (cardsTaken[4] && i == 2) {
                    i += 1;
                }
                if (eventFlags[17]) {
                    if (i == 6) {
                        i = 10;
                    }
                    if(eventFlags[18]) {
                        if (i == 10) {
                            i = 13;
                        }
                    } else if(i==14) {
                        i=16;
                    }
                }
                if (isPointerIn(toRoomX(room2Layout[0][i])
                        , toLocalY(room2Layout[1][i])
                        , room2Layout[2][i]
                        , room2Layout[3][i])) {
                    return i;
                }
            }
        }
        if (st / 10 == 3) {
            for (int i = lo; i < hi + 1; i += 1) {
                // Room 3: entry 9 exists while flag 20 is set and item 4 is not taken, and flag 20
                // also drops 10 to 12. Entry 18 needs flag 22 and item 11 not taken. Flag 24
                // replaces 21 to 25 with 26 onwards, and without it 26 to 30 are skipped. A jump
                // can pass hi within one pass: in state 34 with flag 24 clear, i = 26 becomes 31
                // and entry 31 is tested.
                if ((!eventFlags[20] || cardsTaken[3])  && i == 9) {
                    i += 1;
                }
                if (eventFlags[20] && i == 10) {
                    i = 13;
                }
                if ((!eventFlags[22] || cardsTaken[10]) && i == 18) {
                    i += 1;
                }
                if (eventFlags[24] && i == 21) {
                    i = 26;
                }
                if (!eventFlags[24] && i == 26) {
                    i = 31;
                }

                if (eventFlags[30] && i == 37) {
                    i += 1;
                }
                if (eventFlags[30] && i == 38) {
                    i += 1;
                }
                if (!eventFlags[31] && i == 39) {
                    i += 1;
                }
                if ((eventFlags[26] || !eventFlags[30]) && i == 40) {
                    i += 1;
                }
                if ((!eventFlags[26] || eventFlags[25] || !eventFlags[30]) && i == 41) {
                    i += 1;
                }

                if (isPointerIn(toRoomX(room3Layout[0][i])
                        , toLocalY(room3Layout[1][i])
                        , room3Layout[2][i]
                        , room3Layout[3][i])) {
                    return i;
                }
            }
        }
        if (st / 10 == 4) {
            for (int i = lo; i < hi + 1; i += 1) {
                // Room 4: once flag 34 is set, entry 2 is skipped and the scan goes on to entry 3.
                if (i == 2 && eventFlags[34]){
                    i+=1;
                }
                if (isPointerIn(toRoomX(room4Layout[0][i]),
                        toLocalY(room4Layout[1][i]),
                        room4Layout[2][i],
                        room4Layout[3][i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    void draw(double ox, double oy, SpriteRenderer g, boolean draw_ui) {
        // Draws the revealed characters in the light palette, for text on the dark bar. With
        // draw_ui it first dims the screen with alpha 50 and, once the text is complete, adds a
        // marker that bobs 6 units over 18 calls (counters[47] in 20-degree steps). Like
        // drawMessage, each call reveals one more character and sets finished when none are left.
        if (draw_ui) {
            g.setFillColor(0, 0, 0, 50);
            g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
        }
        if (dialogIndex < charCount) {
            dialogIndex++;
        } else {
            finished = true;
            if (draw_ui) {
                g.drawTexture(GameState.getInstance().textures[0], toRoomX((float) ox + 610.0f), (float) (70.0 + oy + 6.0f * MathUtils.sinDeg(counters[47] * 20)), 20.0f, 16.0f, 26);
            }
        }
        // counters[47] grows on every call, not only while the marker shows, so the bob phase
        // continues from wherever it stood.
        counters[47] = counters[47] + 1;
        // Text without a revealed line break is drawn 16 units lower, half a line, so a one-line
        // text sits in the middle of the two-line area.
        boolean hasBreak = false;
        for (int i = 1; i < dialogIndex + 1; i++) {
            if (charCodes[i] == 10) {
                hasBreak = true;
            }
        }
        int dx = 0;
        int dy = 1;
        for (int i2 = 1; i2 < dialogIndex + 1; i2++) {
            switch (charCodes[i2]) {
                case 0:
                    g.setFillColor(255, 255, 255);
                    break;
                case 1:
                    g.setFillColor(255, 99, 71);
                    break;
                case 2:
                    g.setFillColor(124, 252, 0);
                    break;
                case 3:
                    g.setFillColor(0, 191, 255);
                    break;
                case 4:
                    g.setFillColor(240, 230, 140);
                    break;
                case 5:
                    g.setFillColor(255, 105, 180);
                    break;
                case 10:
                    dy++;
                    dx = -1;
                    break;
            }
            g.drawTextureAnchored(GameState.getInstance().textViews[i2], (float) (dx * 31 + ox), (float) (dy * 31 + oy + (hasBreak ? 0 : 16)), 0);
            dx++;
        }
    }

    // "$" followed by a digit (or "+" for white) sets the colour of the following characters; "\" breaks the line
    void setText(String text) {
        // Same slot rules as parseText, and the character after a backslash is skipped here too.
        // Example: $1ab$+c fills slot 1 with a and slot 2 with b at code 1, and slot 3 with c at
        // code 0.
        this.charCount = 0;
        String sub = "";
        int i = 0;
        int color = 0;
        while (i < Strings.length(text)) {
            if (Strings.isEqual(Strings.substring(text, i, 1), "$")) {
                i++;
                sub = Strings.substring(text, i, 1);
                if (Strings.isEqual(sub, "+")) {
                    color = 0;
                } else {
                    color = Strings.toInt(sub);
                }
            } else if (Strings.isEqual(Strings.substring(text, i, 1), "\\")) {
                i++;
                GameState.getInstance().textViews[this.charCount + 1].setText(" ", 30);
                this.charCodes[this.charCount + 1] = 10;
                this.charCount++;
            } else {
                GameState.getInstance().textViews[this.charCount + 1].setText(Strings.substring(text, i, 1), 30);
                this.charCodes[this.charCount + 1] = color;
                this.charCount++;
            }
            i++;
        }
        this.dialogIndex = 0;
        this.finished = false;
    }

    boolean pressSwitch(int num) {
        // Flips the pressed lamp and its neighbours, then tests whether all twelve are lit. The
        // neighbours form two rings of six, 0 to 5 and 6 to 11, joined by a link between 3 and 6.
        // Example from the starting pattern (0 and 9 lit): switch 0 turns 0 off and 1 and 5 on. On
        // success it sets sequences[12] and uiMode 2 for the onDraw animation and returns true;
        // onEnter does not use the result.
        boolean isVictory = false;
        toggleLamp(num);
        // Pressing a switch also toggles its neighbouring lamps
        switch (num) {
            case 0:
                toggleLamp(1);
                toggleLamp(5);
                break;
            case 1:
                toggleLamp(0);
                toggleLamp(2);
                break;
            case 2:
                toggleLamp(1);
                toggleLamp(3);
                break;
            case 3:
                toggleLamp(2);
                toggleLamp(4);
                toggleLamp(6);
                break;
            case 4:
                toggleLamp(3);
                toggleLamp(5);
                break;
            case 5:
                toggleLamp(0);
                toggleLamp(4);
                break;
            case 6:
                toggleLamp(3);
                toggleLamp(7);
                toggleLamp(11);
                break;
            case 7:
                toggleLamp(6);
                toggleLamp(8);
                break;
            case 8:
                toggleLamp(7);
                toggleLamp(9);
                break;
            case 9:
                toggleLamp(8);
                toggleLamp(10);
                break;
            case 10:
                toggleLamp(9);
                toggleLamp(11);
                break;
            case 11:
                toggleLamp(6);
                toggleLamp(10);
                break;
        }
        // The check runs after every press, so the press that completes the pattern starts the
        // success animation at once, and further taps go to uiMode 2.
        boolean complete = true;
        int i = 0;
        while (i < 12) {
            if (this.lamps[i] == 0) {
                complete = false;
            }
            i++;
        }
        if (complete) {
            this.sequences[12] = true;
            this.uiMode = 2;
            isVictory = true;
        }
        return isVictory;
    }

    /**
     * Only 0 and 1 are expected. 0 becomes 1, and any other value becomes 0.
     */
    void toggleLamp(int num) {
        if (this.lamps[num] == 0) {
            this.lamps[num] = 1;
        } else {
            this.lamps[num] = 0;
        }
    }

    void addItem(int type) {
        // Puts the item in the first empty slot, marks cardsTaken[type − 1] and opens the item-get
        // pop-up. type must be 1 to 15 to index cardsTaken. With all ten slots full nothing is
        // stored, but the item still counts as taken.
        for (int i = 0; i < 10; i++) {
            if (this.inventory[i] == 0) {
                this.inventory[i] = type;
                break;
            }
        }
        this.cardsTaken[type - 1] = true;
        showMessage(0, "", type);
    }

    // Save slot layout: 0-34 event flags, 35-44 inventory, 45-65 sequences, 66-80 cards taken, 81-132 counters
    boolean loadState() {
        // Reads save slot 3 if it exists. Only eventFlags, inventory, sequences, cardsTaken and
        // counters are stored; equippedItem, lamps, codeDigits, the sliders and the door positions
        // keep their current values. Boolean entries read as true when above 0. Index 133 falls in
        // no range and is not read.
        boolean saved = GameState.getInstance().saveExists[3];
        if (saved) {
            for (int i = 0; i < 134; i++) {
                if (i < 35) {
                    this.eventFlags[i] = GameState.getInstance().saveData[3][i] > 0;
                } else if (i < 45) {
                    this.inventory[i - 35] = GameState.getInstance().saveData[3][i];
                } else if (i < 66) {
                    this.sequences[i - 45] = GameState.getInstance().saveData[3][i] > 0;
                } else if (i < 81) {
                    this.cardsTaken[i - 66] = GameState.getInstance().saveData[3][i] > 0;
                } else if (i < 133) {
                    this.counters[i - 81] = GameState.getInstance().saveData[3][i];
                }
            }
        } else {
            // Without a save, every listed field is cleared and eventFlags[26] is set, so a new
            // game starts with item 12 in the socket of close-up 35, where hotspot 41 hands it
            // out.
            for (int i = 0; i < 134; i++) {
                if (i < 35) {
                    this.eventFlags[i] = false;
                } else if (i < 45) {
                    this.inventory[i - 35] = 0;
                } else if (i < 66) {
                    this.sequences[i - 45] = false;
                } else if (i < 81) {
                    this.cardsTaken[i - 66] = false;
                } else if (i < 133) {
                    this.counters[i - 81] = 0;
                }
            }
            this.eventFlags[26] = true;
        }
        // Returns whether a save was found. When it is false, loadStep 27 starts the opening.
        return saved;
    }

    void saveState() {
        // Writes the same 133 entries that loadState reads (0 to 132), with booleans as 1 or 0,
        // and marks slot 3 as present.
        GameState.getInstance().saveExists[3] = true;
        for (int i = 0; i < 134; i++) {
            if (i < 35) {
                GameState.getInstance().saveData[3][i] = this.eventFlags[i] ? 1 : 0;
            } else if (i < 45) {
                GameState.getInstance().saveData[3][i] = this.inventory[i - 35];
            } else if (i < 66) {
                GameState.getInstance().saveData[3][i] = this.sequences[i - 45] ? 1 : 0;
            } else if (i < 81) {
                GameState.getInstance().saveData[3][i] = this.cardsTaken[i - 66] ? 1 : 0;
            } else if (i < 133) {
                GameState.getInstance().saveData[3][i] = this.counters[i - 81];
            }
        }
    }

    void removeItem(int type) {
        // Clears only the first slot holding type, and empties the hand in every case, even when
        // no slot matched.
        for (int i = 0; i < 10; i++) {
            if (this.inventory[i] == type) {
                this.inventory[i] = 0;
                break;
            }
        }
        this.equippedItem = 0;
    }

    void clearState() {
        // Marks slot 3 empty and zeroes its 134 entries. Both ending routes call it before
        // returning to the menu.
        GameState.getInstance().saveExists[3] = false;
        for (int i = 0; i < 134; i++) {
            GameState.getInstance().saveData[3][i] = 0;
        }
    }

    // Drawing code of the stage screen: renders the current room's sprites, the zoomed views,
    // the item menu, the options and help overlays, the loading screen and the ending sequence.
    /**
     * room3Layout, room2Layout, room1Layout and room4Layout are [8][n] layout tables filled at
     * loadStep 10. Rows 0..3 are what isPointerIn receives; rows 4..7 are what drawTexture
     * receives as position and size. The column is the entry number.
     */
    int[][] room3Layout;
    int[][] room2Layout;
    int[][] room1Layout;
    /**
     * tapEffects is the tap-effect queue, indexed [0..2][0..29], as handled at the end of onDraw.
     */
    int[][] tapEffects;
    int[][] room4Layout;
    /**
     * loadStep runs from 0 to 27, one stage per frame while uiMode is 9, and returns to 0
     * afterwards.
     */
    int loadStep;
    /**
     * uiMode picks which overlay block runs. Press highlights only react at uiMode 1.
     */
    int uiMode = 1;
    /**
     * Top of the credits roll in layout y. Stage 8 of the ending moves it up 3 per frame.
     */
    int creditsY;
    int[] floatingIcon;
    /**
     * Selected inventory slot from 0 to 9, or 10 for none; in combine mode it holds the partner
     * slot.
     */
    int cursorIndex;
    /**
     * First item of a combination while in combine mode, or 10.
     */
    int secondaryCursor;
    int[] doorValues;

    /**
     * Runs once per frame. Besides drawing, it advances every animation counter and changes game
     * state (flags, uiMode, state, scene). Every timing here is therefore counted in frames, and
     * nothing progresses while it is not called. The return inside the uiMode-3 block skips all
     * later blocks for that frame.
     */
    @Override
    void onDraw() {
        // getStep() selects the view to draw: its tens digit is the room and its units digit the
        // view. The room block tests only the tens digit, so a room's main view is drawn under
        // each of its close-ups.
        int c = getStep();
        SpriteRenderer g = SpriteRenderer.getInstance();
        g.resetZoom();
        if (c / 10 == 1) {
            g.drawTexture(GameState.getInstance().textures[3], toRoomX(0), toLocalY(0), 720, 1136, 0);

            // Items on the floor are drawn only until their cardsTaken entry is set.
            if (!cardsTaken[2]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][0]), toLocalY(room1Layout[5][0]), room1Layout[6][0], room1Layout[7][0], 1);
            }
            if (!cardsTaken[0]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][1]), toLocalY(room1Layout[5][1]), room1Layout[6][1], room1Layout[7][1], 2);
            }
            // Flag 0 and flag 1 draw the same entries with different sprites. With flag 1, entry 4
            // alternates between sprites 7 and 6 every 16 frames, on a 32-frame cycle of
            // counters[25].
            if (eventFlags[0]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][5]), toLocalY(room1Layout[5][5]), room1Layout[6][5], room1Layout[7][5], 3);
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][6]), toLocalY(room1Layout[5][6]), room1Layout[6][6], room1Layout[7][6], 5);
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][4]), toLocalY(room1Layout[5][4]), room1Layout[6][4], room1Layout[7][4], 6);
            } else if (eventFlags[1]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][5]), toLocalY(room1Layout[5][5]), room1Layout[6][5], room1Layout[7][5], 4);
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][6]), toLocalY(room1Layout[5][6]), room1Layout[6][6], room1Layout[7][6], 5);
                if(counters[25]%32>=0 && counters[25]%32<=15){
                	g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][4]), toLocalY(room1Layout[5][4]), room1Layout[6][4], room1Layout[7][4], 7);
                }else{
                	g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][4]), toLocalY(room1Layout[5][4]), room1Layout[6][4], room1Layout[7][4], 6);
                }
                counters[25]++;
            }
            
            // Entry 7 shows which of the two sockets in close-up 12 are filled: sprite 10 for
            // both, sprite 8 or 9 for one.
            if (eventFlags[3] && eventFlags[4]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][7]), toLocalY(room1Layout[5][7]), room1Layout[6][7], room1Layout[7][7], 10);
            }else if (eventFlags[3]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][7]), toLocalY(room1Layout[5][7]), room1Layout[6][7], room1Layout[7][7], 8);
            } else if (eventFlags[4]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][7]), toLocalY(room1Layout[5][7]), room1Layout[6][7], room1Layout[7][7], 9);
            }
        }

        // Close-up frame: the room behind is dimmed with alpha 150, and a black square 10 units
        // wider on every side frames the 600 x 600 picture. Every close-up repeats this pattern.
        if (c == 11) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
            g.drawTexture(GameState.getInstance().textures[3], toRoomX(60), toLocalY(268), 600.0f, 600.0f, 11);
            // Close-up 11 follows flags 0, 1 and 2, each of which shows the item placed at hotspot
            // 8.
            if (eventFlags[0]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][11]), toLocalY(room1Layout[5][11]), room1Layout[6][11], room1Layout[7][11], 12);
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][9]), toLocalY(room1Layout[5][9]), room1Layout[6][9], room1Layout[7][9], 14);
            } else if (eventFlags[1]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][11]), toLocalY(room1Layout[5][11]), room1Layout[6][11], room1Layout[7][11], 12);
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][10]), toLocalY(room1Layout[5][10]), room1Layout[6][10], room1Layout[7][10], 15);
            } else if (eventFlags[2]) {
                g.drawTexture(GameState.getInstance().textures[3], toRoomX(room1Layout[4][8]), toLocalY(room1Layout[5][8]), room1Layout[6][8], room1Layout[7][8], 13);
            }
            // counters[26] is held at 0 until either sequence flag is set, then counts up every
            // frame. Only ticks 3 and 4 whiten the panel, and sound 56 plays once, on tick 3. The
            // counter is not reset while a flag stays set.
            if (!sequences[0] && !sequences[1]) {
                counters[26] = 0;
            } else if (counters[26] == 3 || counters[26] == 4) {
                g.setFillColor(255, 255, 255);
                g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
                if (counters[26] == 3) {
                    SoundManager.getInstance().playSe(56);
                }
                counters[26]++;
            } else {
                counters[26]++;
            }
        } else if (c == 12) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
            g.drawTexture(GameState.getInstance().textures[5], toRoomX(60), toLocalY(268), 600.0f, 600.0f, 0);
            // Once flag 0 or 1 is set: entry 19 shows until both sockets are filled, entry 20
            // blinks on counters[27] while flag 1 is set without flag 0, and the socket sprites
            // follow flags 3 and 4.
            if (eventFlags[0] || eventFlags[1]) {
                if (!eventFlags[3] ||!eventFlags[4])
                    g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][19]), toLocalY(room1Layout[5][19]), room1Layout[6][19], room1Layout[7][19], 1);
                
                if (eventFlags[0]){
                	g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][20]), toLocalY(room1Layout[5][20]), room1Layout[6][20], room1Layout[7][20], 4);
                }else{
                	if(counters[27]%32>=0 && counters[27]%32<=15){
                		g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][20]), toLocalY(room1Layout[5][20]), room1Layout[6][20], room1Layout[7][20], 5);
                	}else{
                		g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][20]), toLocalY(room1Layout[5][20]), room1Layout[6][20], room1Layout[7][20], 4);
                	}
                }
                
                if (eventFlags[3] && eventFlags[4]) {
                    g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][21]), toLocalY(room1Layout[5][21]), room1Layout[6][21], room1Layout[7][21], 7);
                    g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][22]), toLocalY(room1Layout[5][22]), room1Layout[6][22], room1Layout[7][22], 6);
                	
                    if(eventFlags[1]){
                    	// counters[28] limits showMessage to one call; without it the call would
                    	// repeat on every frame this view is open.
                    	if(counters[28]==0){
                    		showMessage(0.0f, "b2_r12_t13", 0);
                    		counters[28] = 1;
                    	}
                    	
                    	if(counters[27]%32>=0 && counters[27]%32<=15){
                    		 g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][23]), toLocalY(room1Layout[5][23]), room1Layout[6][23], room1Layout[7][23], 8);
                    	}
                    }
                   
                } else if (eventFlags[3] || eventFlags[4]) {
                    g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][21]), toLocalY(room1Layout[5][21]), room1Layout[6][21], room1Layout[7][21], 7);
                }
                counters[27]++;
            }

            if (eventFlags[3]) {
            	g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][17]), toLocalY(room1Layout[5][17]), room1Layout[6][17], room1Layout[7][17], 2);
            }
            
            if (eventFlags[4]) {
            	g.drawTexture(GameState.getInstance().textures[5], toRoomX(room1Layout[4][18]), toLocalY(room1Layout[5][18]), room1Layout[6][18], room1Layout[7][18], 3);
            }
           
        } else if (c == 13) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
            g.drawTexture(GameState.getInstance().textures[4], toRoomX(60), toLocalY(268), 600.0f, 600.0f, 0);

            if (eventFlags[0] || eventFlags[1]) {
                g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][25]), toLocalY(room1Layout[5][25]), room1Layout[6][25], room1Layout[7][25], 1);

                if (!eventFlags[5]) {
                	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][26]), toLocalY(room1Layout[5][26]), room1Layout[6][26], room1Layout[7][26], 2);

                    // Press highlight on entry 39 while the lamp puzzle is active, shown only at
                    // uiMode 1 with an empty hand.
                    if (GameState.getInstance().isPressed() && equippedItem == 0 && uiMode == 1 && isPointerIn(toRoomX(room1Layout[0][39]), toLocalY(room1Layout[1][39]), room1Layout[2][39], room1Layout[3][39])) {
                    	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][39]), toLocalY(room1Layout[5][39]), room1Layout[6][39], room1Layout[7][39], 3);
                    }

                    if (sequences[12]) {
                        // Past 32, counters[29] hides everything drawn until the tint reset after
                        // the lamp pieces. From 20 to 32 they flash on ticks where %4 is 0 or
                        // 1, and sound 48 plays at 20. The press highlight is drawn before the
                        // tint changes and is not affected.
                        if (counters[29] > 32) {
                        	g.setTintAlpha(0);
                        } else if (counters[29] >= 20 && (counters[29] % 4 == 0 || counters[29] % 4 == 1)) {
                        	if(counters[29]==20){
                        		SoundManager.getInstance().playSe(48);
                        	}
                        	g.setTintAlpha(0);
                        }

                        // The animation runs to 90 frames. Then flag 5 ends the lamp puzzle and
                        // flag 8 starts the reveal below. sequences[12] stays set until that
                        // reveal ends, so taps at uiMode 2 stay blocked.
                        if (counters[29] < 90) {
                            counters[29]++;
                        } else {
                            eventFlags[5] = true;
                            eventFlags[8] = true;
                        }
                    }

                    // These are the fixed positions of the twelve lamp pieces. Even indices
                    // use sprite 10 and odd ones sprite 9, all 150×131 from texture 5.
                    int[] x = new int[]{(84), (164), (244), (245), (165), (84), (326), (406), (485), (487), (407), (326)};
                    int[] y = new int[]{(355), (348), (355), (489), (495), (489), (495), (488), (496), (630), (636), (629)};

                    // Lit lamps are drawn here; the tint set above can hide them during the
                    // success animation.
                    for (int i = 0; i < 12; i++) {
                        if (lamps[i] == 1) {
                            int gid = (i % 2 == 0) ? 10 : 9;
                            g.drawTexture(GameState.getInstance().textures[5], toRoomX(x[i]), toLocalY(y[i]), 150, 131, gid);
                        }
                    }

                    // Restores full alpha for everything drawn after the lamps.
                    g.setTintAlpha(255);
                } else if (eventFlags[7]) {
                	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][56]), toLocalY(room1Layout[5][56]), room1Layout[6][56], room1Layout[7][56], 18);
                	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][66]), toLocalY(room1Layout[5][66]), room1Layout[6][66], room1Layout[7][66], 19);

                    // After a check, sequences[11] blinks the digits for 40 frames. They show on
                    // ticks 20 to 32 only where tick % 6 is 0 to 2, so tick 24 shows and tick 27
                    // hides; sound 48 plays at tick 20.
                    if (sequences[11]) {
                        if (counters[30] >= 20 && 32 >= counters[30]) {
                            if (counters[30] % 6 >= 0 && counters[30] % 6 <= 2) {
                            	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][57]), toLocalY(room1Layout[5][57]), room1Layout[6][57], room1Layout[7][57], codeDigits[0] + 21);
                            	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][58]), toLocalY(room1Layout[5][58]), room1Layout[6][58], room1Layout[7][58], codeDigits[1] + 21);
                            	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][59]), toLocalY(room1Layout[5][59]), room1Layout[6][59], room1Layout[7][59], codeDigits[2] + 21);
                            }
                            if(counters[30]==20){
                            	SoundManager.getInstance().playSe(48);
                            }
                        }else{
                        	// Outside ticks 20 to 32 the digits are drawn steadily, so the blink
                        	// is a short gap in the middle of the animation.
                        	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][57]), toLocalY(room1Layout[5][57]), room1Layout[6][57], room1Layout[7][57], codeDigits[0] + 21);
                        	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][58]), toLocalY(room1Layout[5][58]), room1Layout[6][58], room1Layout[7][58], codeDigits[1] + 21);
                        	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][59]), toLocalY(room1Layout[5][59]), room1Layout[6][59], room1Layout[7][59], codeDigits[2] + 21);
                        }

                        // After tick 40 the blink ends and sequences[11] clears. Sound 57 plays
                        // only when the digits read 1, 24, 4.
                        if (counters[30] < 40) {
                            counters[30]++;
                        } else {
                            counters[30] = 0;
                            sequences[11] = false;
                            if(codeDigits[0]==1 && codeDigits[1]==24 && codeDigits[2]==4){
                                SoundManager.getInstance().playSe(57);
                            }
                        }
                    } else {
                    	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][57]), toLocalY(room1Layout[5][57]), room1Layout[6][57], room1Layout[7][57], codeDigits[0] + 21);
                    	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][58]), toLocalY(room1Layout[5][58]), room1Layout[6][58], room1Layout[7][58], codeDigits[1] + 21);
                    	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][59]), toLocalY(room1Layout[5][59]), room1Layout[6][59], room1Layout[7][59], codeDigits[2] + 21);
                    }

                    // Press highlight of the check button, entry 66, shown only at uiMode 1 with
                    // an empty hand.
                    if (GameState.getInstance().isPressed() && uiMode == 1 && equippedItem == 0 && isPointerIn(toRoomX(room1Layout[0][66]), toLocalY(room1Layout[1][66]), room1Layout[2][66], room1Layout[3][66])) {
                    	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][66]), toLocalY(room1Layout[5][66]), room1Layout[6][66], room1Layout[7][66], 20);
                    }
                } else if (eventFlags[8]) {
                    // Reveal of the code wheels: entry 40 + i appears once counters[31] exceeds
                    // 3·i, so at counter 10 entries 40 to 43 are drawn. Entries 53 to 55 follow
                    // after 48, 52 and 56, and at 102 the wheels take over.
                    if (counters[31] < 102) {
                        for (int i = 0; i < 13; i++) {
                            if (counters[31] > i * 3) {
                            	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][i + 40]), toLocalY(room1Layout[5][i + 40]), room1Layout[6][i + 40], room1Layout[7][i + 40], i + 4);
                            }
                        }
                        for (int i = 0; i < 3; i++) {
                            if (counters[31] > 48 + i * 4) {
                            	g.drawTexture(GameState.getInstance().textures[4], toRoomX(room1Layout[4][i + 53]), toLocalY(room1Layout[5][i + 53]), room1Layout[6][i + 53], room1Layout[7][i + 53], 17);
                            }
                        }
                        counters[31]++;
                    } else {
                        // eventFlags[7] is tested before eventFlags[8], so setting it sends every
                        // later frame to the branch above. The showMessage call here therefore runs
                        // on a single frame.
                        eventFlags[7] = true;
                        uiMode=1;
                        sequences[12] = false;
                        
                        showMessage(0.2f, "b2_r13_t06", 0);
                    }
                }
            }
        }

        // Room 2 main view; items 9 and 5 are drawn until taken.
        if (c / 10 == 2) {
            g.drawTexture(GameState.getInstance().textures[6], toRoomX(0), toLocalY(0), 720, 1136, 0);

            if (!cardsTaken[8]) {
            	g.drawTexture(GameState.getInstance().textures[6], toRoomX(room2Layout[4][1]), toLocalY(room2Layout[5][1]), room2Layout[6][1], room2Layout[7][1], 1);
            }
            if (!cardsTaken[4]) {
            	g.drawTexture(GameState.getInstance().textures[6], toRoomX(room2Layout[4][2]), toLocalY(room2Layout[5][2]), room2Layout[6][2], room2Layout[7][2], 2);
            }
        }

        if (c == 21) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
            g.drawTexture(GameState.getInstance().textures[6], toRoomX(60), toLocalY(268), 600.0f, 600.0f, 3);

            // Close-up 21 builds up in layers. Flag 16 opens the first part and flag 17 the
            // second. Flag 18 replaces items 6 and 8 (entries 11 and 12) with the next layer and
            // item 7 (entry 14).
            if (eventFlags[16]) {
            	g.drawTexture(GameState.getInstance().textures[6], toRoomX(room2Layout[4][8]), toLocalY(room2Layout[5][8]), room2Layout[6][8], room2Layout[7][8], 4);

                if (eventFlags[17]) {
                    g.drawTexture(GameState.getInstance().textures[6], toRoomX(60), toLocalY(268), 600.0f, 485.0f, 5);

                    if (eventFlags[18]) {
                    	g.drawTexture(GameState.getInstance().textures[6], toRoomX(60), toLocalY(368), 588.0f, 362.0f, 8);
                        if (!cardsTaken[6]) {
                        	g.drawTexture(GameState.getInstance().textures[6], toRoomX(room2Layout[4][14]), toLocalY(room2Layout[5][14]), room2Layout[6][14], room2Layout[7][14], 9);
                        }
                    } else {
                        if (!cardsTaken[5]) {
                        	g.drawTexture(GameState.getInstance().textures[6], toRoomX(room2Layout[4][11]), toLocalY(room2Layout[5][11]), room2Layout[6][11], room2Layout[7][11], 6);
                        }
                        if (!cardsTaken[7]) {
                        	g.drawTexture(GameState.getInstance().textures[6], toRoomX(room2Layout[4][12]), toLocalY(room2Layout[5][12]), room2Layout[6][12], room2Layout[7][12], 7);
                        }
                    }
                }
            }
        }

        // Room 3 main view. After flag 27, a black-tinted texture-2 sprite is drawn at layout (30,
        // 251), followed by a second draw whose x moves right and whose width shrinks with
        // counters[33]. Once flag 28 is set, counters[33] grows by 10 per frame up to 330. The
        // opening's crop uses the same call shape with counters[43].
        if (c / 10 == 3) {
            g.drawTexture(GameState.getInstance().textures[7], toRoomX(0), toLocalY(0), 720, 1136, 0);

            if (eventFlags[27]) {
                // counters[32] limits this showMessage to one call.
                if (counters[32] == 0) {
                    showMessage(0.3f, "b2_r30_t02", 0);
                    counters[32] = 1;
                }
                g.setTintColor(0, 0, 0);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(30.0f), toLocalY(251.0f), 324.0f, 614.0f, 0);
                g.setTintColor(255, 255, 255);
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(counters[33] + 30), toLocalY(251.0f), 324 - counters[33], 614.0f, 1, 1, ((int) (228.0 - counters[33] * 0.7)), 431);
                if (eventFlags[28] && counters[33] < 330) {
                    counters[33] += 10;
                }
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(303.0f), toLocalY(241.0f), 62.0f, 622.0f, 1);
            }

            // Markers for flags 19, 21 and 23, and entry 2 once flag 29 is set.
            if (eventFlags[19]) {
            	g.drawTexture(GameState.getInstance().textures[7], toRoomX(420), toLocalY(437), 14, 14, 8);
            }

            if (eventFlags[21]) {
            	g.drawTexture(GameState.getInstance().textures[7], toRoomX(376), toLocalY(526), 20, 20, 7);
            }

            if (eventFlags[23]) {
            	g.drawTexture(GameState.getInstance().textures[7], toRoomX(582), toLocalY(791), 14, 25, 9);
            }

            if (eventFlags[29]) {
                g.drawTexture(GameState.getInstance().textures[7], toRoomX(room3Layout[4][2]), toLocalY(room3Layout[5][2]), room3Layout[6][2], room3Layout[7][2], 1);
            }
        }

        if (c == 31) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
            g.drawTexture(GameState.getInstance().textures[7], toRoomX(60), toLocalY(268), 600.0f, 600.0f, 2);
        } else if (c == 32) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
            g.drawTexture(GameState.getInstance().textures[7], toRoomX(60), toLocalY(268), 600.0f, 600.0f, 3);

            // Close-up 32: flag 19 shows entry 11, and flag 20 shows the opened part and item 4
            // until it is taken.
            if (eventFlags[19]) {
                g.drawTexture(GameState.getInstance().textures[7], toRoomX(room3Layout[4][11]), toLocalY(room3Layout[5][11]), room3Layout[6][11], room3Layout[7][11], 4);
            }

            if (eventFlags[20]) {
                g.drawTexture(GameState.getInstance().textures[7], toRoomX(room3Layout[4][12]), toLocalY(room3Layout[5][12]), room3Layout[6][12], room3Layout[7][12], 5);
                if (!cardsTaken[3]) {
                	g.drawTexture(GameState.getInstance().textures[7], toRoomX(room3Layout[4][9]), toLocalY(room3Layout[5][9]), room3Layout[6][9], room3Layout[7][9], 6);
                }
            }
        } else if (c == 33) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
            g.drawTexture(GameState.getInstance().textures[8], toRoomX(60), toLocalY(268), 600.0f, 600.0f, 0);

            // Close-up 33: the layers follow flags 21 and 22. The small sprite at (399, 468) shows
            // while the socket of close-up 35 is empty, that is, with neither flag 25 nor 26 set.
            if (eventFlags[21]) {
                g.drawTexture(GameState.getInstance().textures[8], toRoomX(room3Layout[4][15]), toLocalY(room3Layout[5][15]), room3Layout[6][15], room3Layout[7][15], 1);

                if (eventFlags[22]) {
                	// Entry 19 is drawn half a unit above its table position.
                	g.drawTexture(GameState.getInstance().textures[8], toRoomX(room3Layout[4][19]), toLocalY(room3Layout[5][19] - 0.5f), room3Layout[6][19], room3Layout[7][19], 3);
                    if (!cardsTaken[10]) {
                    	g.drawTexture(GameState.getInstance().textures[8], toRoomX(room3Layout[4][18]), toLocalY(room3Layout[5][18]), room3Layout[6][18], room3Layout[7][18], 4);
                    }

                    if (!eventFlags[25] && !eventFlags[26]) {
                    	g.drawTexture(GameState.getInstance().textures[8], toRoomX(399), toLocalY(468), 28, 28, 11);
                    }

                    if (eventFlags[29]) {
                    	g.drawTexture(GameState.getInstance().textures[8], toRoomX(room3Layout[4][15]), toLocalY(room3Layout[5][15]), room3Layout[6][15], room3Layout[7][15], 2);
                    }
                }
            }

            // Item animation started by item 2 at hotspot 17 without the conditions, and by the
            // ending timeline. counters[34] grows by 15 per frame, so the sprite drops from y 505
            // to 640 in 10 frames and then holds for 10 frames while the counter counts from 150
            // to 160. At the end, flag 29 is set if flag 27 and a socket item are present.
            if (sequences[13]) {
                if (counters[34] < 140) {
                    counters[34] += 15;
                    g.drawTexture(GameState.getInstance().textures[9], toRoomX(344), toLocalY(counters[34] + 490), 80, 150, 9);
                } else if (counters[34] < 160) {
                    counters[34]++;
                    g.drawTexture(GameState.getInstance().textures[9], toRoomX(344), toLocalY(640), 80, 150, 9);
                } else {
                    counters[34] = 0;
                    sequences[13] = false;

                    if (eventFlags[27] && (eventFlags[25] || eventFlags[26])) {
                        eventFlags[29] = true;
                    }
                }

                // The tall sprite at (327.5, 468) is drawn over the moving one for the whole
                // animation.
                g.drawTexture(GameState.getInstance().textures[9], toRoomX(327.5f), toLocalY(468), 51, 260, 8);
            }
        } else if (c == 34) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
            g.drawTexture(GameState.getInstance().textures[8], toRoomX(60), toLocalY(268), 600.0f, 600.0f, 5);

            if (eventFlags[23]) {
                g.drawTexture(GameState.getInstance().textures[8], toRoomX(room3Layout[4][21]), toLocalY(room3Layout[5][21]), room3Layout[6][21], room3Layout[7][21], 6);
            }

            if (eventFlags[24]) {
                g.drawTexture(GameState.getInstance().textures[8], toRoomX(room3Layout[4][27]), toLocalY(room3Layout[5][27]), room3Layout[6][27], room3Layout[7][27], 8);
                if (!cardsTaken[1]) {
                    g.drawTexture(GameState.getInstance().textures[8], toRoomX(room3Layout[4][26]), toLocalY(room3Layout[5][26]), room3Layout[6][26], room3Layout[7][26], 9);
                }
            }

            if (sequences[15]) {
                // Ticks 0..19 show sprite 7, with sound 24 at 0. Ticks 20..39 set eventFlags[24]
                // and show the result, with sound 19 at 20. At 40 the flag and counter reset and
                // uiMode returns to 1.
                if (counters[35] < 20) {
                	if(counters[35]==0){
                		SoundManager.getInstance().playSe(24);
                	}
                    g.drawTexture(GameState.getInstance().textures[8], toRoomX(295), toLocalY(430), 365, 425, 7);
                    counters[35]++;
                } else if (counters[35] < 40) {
                    // Flag 24 is set on every frame from tick 20, so the opened part stays open
                    // after the animation ends.
                    eventFlags[24] = true;
                    g.drawTexture(GameState.getInstance().textures[8], toRoomX(room3Layout[4][27]), toLocalY(room3Layout[5][27]), room3Layout[6][27], room3Layout[7][27], 8);
                    if(counters[35]==20){
                		SoundManager.getInstance().playSe(19);
                	}
                    if (!cardsTaken[1])
                        g.drawTexture(GameState.getInstance().textures[8], toRoomX(room3Layout[4][26]), toLocalY(room3Layout[5][26]), room3Layout[6][26], room3Layout[7][26], 9);
                    g.drawTexture(GameState.getInstance().textures[8], toRoomX(400), toLocalY(551), 260, 317, 10);
                    counters[35]++;
                } else {
                    sequences[15] = false;
                    counters[35] = 0;
                    uiMode=1;
                }
            }
        } else if (c == 35) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(268) - 10, 620.0f, 620.0f);
            g.drawTexture(GameState.getInstance().textures[9], toRoomX(60), toLocalY(268), 600.0f, 600.0f, 0);

            // Before a check, the sliders are drawn at their current levels over the grey panel.
            if (!sequences[14]) {
            	g.setFillColor(180, 180, 180);
            	g.fillRect(toRoomX(226), toLocalY(518), 270, 80);
                g.setFillColor(255, 0, 0);
                // Each bar shares the bottom edge at layout y 604 and grows 8 units per level:
                // level 0 is 6 units high and level 10 is 86. Example: red at 3 is drawn from y
                // 574, 30 units high.
                g.fillRect(toRoomX(226), toLocalY(598 - (redSlider * 6 + redSlider * 2)), 88, (redSlider + 1) * 6 + redSlider * 2);
                g.setFillColor(0, 0, 255);
                g.fillRect(toRoomX(326), toLocalY(598 - (blueSlider * 6 + blueSlider * 2)), 88, (blueSlider + 1) * 6 + blueSlider * 2);
                g.setFillColor(218, 165, 32);
                g.fillRect(toRoomX(424), toLocalY(598 - (yellowSlider * 6 + yellowSlider * 2)), 88, (yellowSlider + 1) * 6 + yellowSlider * 2);

                g.setFillColor(0, 0, 0);
                // Nine divider lines at y 526 + 8·i, one between each pair of level steps.
                for (int i = 0; i < 9; i++) {
                	g.drawLine(toRoomX(226), toLocalY((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalY((((i + 1) * 6) + 520 + i * 2)));
                }
                
                g.drawTexture(GameState.getInstance().textures[9], toRoomX(112), toLocalY(340), 434, 431, 1);
                g.drawTexture(GameState.getInstance().textures[9], toRoomX(113), toLocalY(671), 95, 107, 2);
            } else {
            	// Slider check animation, counted by counters[36]. Up to 19 the bars show with an
            	// extra sprite, and an all-zero setting ends here at 19. From 20 to 59 the panel
            	// flashes red and white every 4 frames while the picture shakes 5 units. From 60
            	// to 99 it flashes white and grey, from 100 to 159 it rests, and at 160 the result
            	// is applied and the sliders reset.
            	if(counters[36]<20){
                	g.setFillColor(180, 180, 180);
	                g.fillRect(toRoomX(226), toLocalY(518), 270, 80);
	                g.setFillColor(255, 0, 0);
	                g.fillRect(toRoomX(226), toLocalY(598 - (redSlider * 6 + redSlider * 2)), 88, (redSlider + 1) * 6 + redSlider * 2);
	                g.setFillColor(0, 0, 255);
	                g.fillRect(toRoomX(326), toLocalY(598 - (blueSlider * 6 + blueSlider * 2)), 88, (blueSlider + 1) * 6 + blueSlider * 2);
	                g.setFillColor(218, 165, 32);
	                g.fillRect(toRoomX(424), toLocalY(598 - (yellowSlider * 6 + yellowSlider * 2)), 88, (yellowSlider + 1) * 6 + yellowSlider * 2);
	
	                g.setFillColor(0, 0, 0);
	
	                for (int i = 0; i < 9; i++) {
	                	g.drawLine(toRoomX(226), toLocalY((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalY((((i + 1) * 6) + 520 + i * 2)));
	                }
	                
	                g.drawTexture(GameState.getInstance().textures[9], toRoomX(112), toLocalY(340), 434, 431, 1);
	                g.drawTexture(GameState.getInstance().textures[9], toRoomX(113), toLocalY(671), 95, 107, 2);
	                g.drawTexture(GameState.getInstance().textures[9], toRoomX(87), toLocalY(345), 128, 365, 3);
	                
	                // Setting the counter to −1 lets the increment at the end of this block bring
	                // it back to 0 for the next run.
	                if(counters[36]==19 && redSlider==0 && blueSlider==0 && yellowSlider==0){
	                	sequences[14] = false;
	                	counters[36] = -1;
	                }
            	}else if(counters[36]<60){
            		// Sound 52 marks the start of the flashing phase.
            		if(counters[36]==20){
            			SoundManager.getInstance().playSe(52);
            		}
            		// counters[37] grows by 60 per frame, so counters[37] / 60 is a frame count,
            		// and % 8 splits it into 4 frames of one colour and 4 of the other.
            		if(counters[37]/60%8>=0 && counters[37]/60%8<=3){
            			g.setFillColor(255,0,0);
            		}else{
            			g.setFillColor(255, 255, 255);
            		}
            		
                    g.fillRect(toRoomX(226), toLocalY(518), 270, 80); 
                    g.setFillColor(0, 0, 0);
    	            for (int i = 0; i < 9; i++) {
    	            	g.drawLine(toRoomX(226), toLocalY((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalY((((i + 1) * 6) + 520 + i * 2)));
    	            }
                    // sinDeg in 60-degree steps gives a 6-frame shake of up to 5 units.
                    g.drawTexture(GameState.getInstance().textures[9], toRoomX(112+5f*MathUtils.sinDeg(counters[37])), toLocalY(340), 434, 431, 1);
                    g.drawTexture(GameState.getInstance().textures[9], toRoomX(113), toLocalY(671), 95, 107, 2);
                    
            		counters[37]+=60;
            	}else if(counters[36]<100){
            		if(counters[37]/60%8>=0 && counters[37]/60%8<=3){
            			g.setFillColor(255,255,255);
            		}else{
            			g.setFillColor(180, 180, 180);
            		}
                    g.fillRect(toRoomX(226), toLocalY(518), 270, 80);
                    
                    g.setFillColor(0, 0, 0);
    	            for (int i = 0; i < 9; i++) {
    	            	g.drawLine(toRoomX(226), toLocalY((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalY((((i + 1) * 6) + 520 + i * 2)));
    	            }
    	            
                    g.drawTexture(GameState.getInstance().textures[9], toRoomX(112), toLocalY(340), 434, 431, 1);
                    g.drawTexture(GameState.getInstance().textures[9], toRoomX(113), toLocalY(671), 95, 107, 2);
                    counters[37]+=60;
                }else if(counters[36]<160){
                	g.setFillColor(180, 180, 180);
                    g.fillRect(toRoomX(226), toLocalY(518), 270, 80);
                    g.setFillColor(0, 0, 0);
                    for (int i = 0; i < 9; i++) {
                        g.drawLine(toRoomX(226), toLocalY((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalY((((i + 1) * 6) + 520 + i * 2)));
                    }
                    g.drawTexture(GameState.getInstance().textures[9], toRoomX(112), toLocalY(340), 434, 431, 1);
                    g.drawTexture(GameState.getInstance().textures[9], toRoomX(113), toLocalY(671), 95, 107, 2);
                    // This branch also increments, so together with the increment below the
                    // counter advances by two per frame and the resting phase lasts 30 frames.
                    counters[36]++;
            	}else if(counters[36]==160){
            		sequences[14] = false;
            		counters[37] = 0;
            		counters[36] = -1;
            		// Only 9, 2, 6 opens the next step: it sets flag 33 and starts sequences[16]
            		// at uiMode 2. Other settings leave uiMode 2 for the t08 message queued by the
            		// check.
            		if(redSlider==9 && blueSlider==2 && yellowSlider==6){
            			eventFlags[33] = true;
            			sequences[16] = true;
            			uiMode = 2;
            		}
            		
            		// The sliders return to 0 after every check that reaches tick 160, right or
            		// wrong.
            		redSlider = 0;
            		blueSlider = 0;
            		yellowSlider = 0;
            		
	                g.setFillColor(180, 180, 180);
	                g.fillRect(toRoomX(226), toLocalY(518), 270, 80);
	                g.setFillColor(0, 0, 0);
	                for (int i = 0; i < 9; i++) {
	                    g.drawLine(toRoomX(226), toLocalY((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalY((((i + 1) * 6) + 520 + i * 2)));
	                }
	                g.drawTexture(GameState.getInstance().textures[9], toRoomX(112), toLocalY(340), 434, 431, 1);
	                g.drawTexture(GameState.getInstance().textures[9], toRoomX(113), toLocalY(671), 95, 107, 2);
            	}
            	counters[36]++;
            }

            // The sequences[16] animation sets flags 30 and 31. With flag 31, entry 39 is drawn
            // 122 units higher and the socket shows item 11 (flag 25) or item 12 (flag 26).
            if (eventFlags[30]) {
                g.drawTexture(GameState.getInstance().textures[9], toRoomX(room3Layout[4][38]), toLocalY(room3Layout[5][38]), room3Layout[6][38], room3Layout[7][38], 5);

                if (eventFlags[31]) {
                    if (eventFlags[25]) {
                        g.drawTexture(GameState.getInstance().textures[9], toRoomX(room3Layout[4][40]), toLocalY(room3Layout[5][40]), room3Layout[6][40], room3Layout[7][40], 7);
                    } else if (eventFlags[26]) {
                        g.drawTexture(GameState.getInstance().textures[9], toRoomX(room3Layout[4][41]), toLocalY(room3Layout[5][41]), room3Layout[6][41], room3Layout[7][41], 6);
                    }

                    g.drawTexture(GameState.getInstance().textures[9], toRoomX(room3Layout[4][39]), toLocalY(room3Layout[5][39] - 122), room3Layout[6][39], room3Layout[7][39], 4);

                }else{
                	 g.drawTexture(GameState.getInstance().textures[9], toRoomX(room3Layout[4][39]), toLocalY(room3Layout[5][39]), room3Layout[6][39], room3Layout[7][39], 4);
                }
            }
        }

        if (c / 10 == 4) {
            g.drawTexture(GameState.getInstance().textures[10], toRoomX(0), toLocalY(0), 720, 1136, 0);
            if (c == 40) {
                // Column i sits at x = 252.2 + 20.8·i, with three cells 20.8 units high from y
                // 455. doorPositions 0 draws all three, 1 the lower two, 2 the bottom one, 4
                // the top one and 5 the top two. A value of 3, or any other value, draws none.
                for (int i = 0; i < 3; i++) {
                    if (doorPositions[i] == 0) {
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalY(455.0f), 20.8f, 20.8f, 4);
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalY(455.0f + 20.8f), 20.8f, 20.8f, 4);
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalY(2.0f * 20.8f + 455.0f), 20.8f, 20.8f, 4);
                    } else if (doorPositions[i] == 1) {
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalY(455.0f + 20.8f), 20.8f, 20.8f, 4);
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalY(2.0f * 20.8f + 455.0f), 20.8f, 20.8f, 4);
                    } else if (doorPositions[i] == 2) {
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalY(2.0f * 20.8f + 455.0f), 20.8f, 20.8f, 4);
                    } else if (doorPositions[i] == 4) {
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalY(455.0f), 20.8f, 20.8f, 4);
                    } else if (doorPositions[i] == 5) {
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalY(455.0f), 20.8f, 20.8f, 4);
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalY(455.0f + 20.8f), 20.8f, 20.8f, 4);
                    }
                }
            }
            // Flag 34 swaps entry 2 for entries 3 and 4, with item 10 shown until it is taken.
            if (eventFlags[34]) {
            	g.drawTexture(GameState.getInstance().textures[10], toRoomX(room4Layout[4][3]), toLocalY(room4Layout[5][3]), room4Layout[6][3], room4Layout[7][3], 2);
                if (!cardsTaken[9]) {
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(room4Layout[4][4]), toLocalY(room4Layout[5][4]), room4Layout[6][4], room4Layout[7][4], 3);
                }
            } else {
            	g.drawTexture(GameState.getInstance().textures[10], toRoomX(room4Layout[4][2]), toLocalY(room4Layout[5][2]), room4Layout[6][2], room4Layout[7][2], 1);
            }
        }

        if (c == 41) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX(60) - 10, toLocalY(168) - 10, 620.0f, 720.0f);
            g.drawTexture(GameState.getInstance().textures[10], toRoomX(60), toLocalY(168), 600.0f, 700.0f, 5);

            // Same door patterns as room 4, one column of 134-unit cells per door at x 158 + 134·j
            // from y 184.
            for (int j = 0; j < 3; j++) {
                if (doorPositions[j] == 0) {
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalY(184f), 134f, 134f, 7);
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalY(184f + 134f), 134f, 134f, 7);
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalY(2 * 134f + 184f), 134f, 134f, 7);
                } else if (doorPositions[j] == 1) {
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalY(184f + 134f), 134f, 134f, 7);
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalY(2 * 134f + 184f), 134f, 134f, 7);
                } else if (doorPositions[j] == 2) {
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalY(2 * 134f + 184f), 134f, 134f, 7);
                } else if (doorPositions[j] == 4) {
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalY(184f), 134f, 134f, 7);
                } else if (doorPositions[j] == 5) {
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalY(184f), 134f, 134f, 7);
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalY(184f + 134f), 134f, 134f, 7);
                }
            }

            // After a solution, its cells flash for ticks 13 to 29 where tick % 6 is 3 to 5, so
            // tick 15 shows and tick 18 hides; sound 48 plays at 15. At tick 50, sound 15 plays
            // and the three entries and counters[38] reset.
            if (sequences[18] || sequences[19] || sequences[20]) {
                if (counters[38] > 12 && counters[38] < 30 && (3 <= counters[38] % 6 && counters[38] % 6 <= 5)) {
                    if (sequences[18]) {
	                    // Each solution flashes its own cell pattern: sequences 18, 19 and 20
	                    // belong to the three door solutions.
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalY(184f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalY(184f + 134f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalY(2f * 134f + 184f), 134, 134, 9);
                    }

                    if (sequences[19]) {
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(0 * 134f + 158f), toLocalY(2f * 134f + 184f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalY(184f + 134f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalY(2f * 134f + 184f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(2 * 134f + 158f), toLocalY(184f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(2 * 134f + 158f), toLocalY(184f + 134f), 134, 134, 9);
                    }

                    if (sequences[20]) {
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(0 * 134f + 158f), toLocalY(184f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalY(184f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalY(184f + 134f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalY(2f * 134f + 184f), 134, 134, 9);
	                    g.drawTexture(GameState.getInstance().textures[10], toRoomX(2 * 134f + 158f), toLocalY(2f * 134f + 184f), 134, 134, 9);
                    }
                }

                if (counters[38] < 50) {
                	if(counters[38]==15){
                		SoundManager.getInstance().playSe(48);
                	}
                    counters[38]++;
                } else {
                	SoundManager.getInstance().playSe(15);
                    sequences[18] = false;
                    sequences[19] = false;
                    sequences[20] = false;
                    counters[38] = 0;
                }
            }

            // Press highlights appear only at uiMode 1 with no item equipped. Entries 6..8 use
            // sprite 8 and entry 9 uses sprite 6.
            if (GameState.getInstance().isPressed() && uiMode == 1 && equippedItem == 0) {
                for (int i = 6; i < 9; i++) {
                    if (isPointerIn(toRoomX(room4Layout[0][i]), toLocalY(room4Layout[1][i]), room4Layout[2][i], room4Layout[3][i])) {
                    	g.drawTexture(GameState.getInstance().textures[10], toRoomX(room4Layout[4][i]), toLocalY(room4Layout[5][i]), room4Layout[6][i], room4Layout[7][i], 8);
                    }
                }

                if (isPointerIn(toRoomX(room4Layout[0][9]), toLocalY(room4Layout[1][9]), room4Layout[2][9], room4Layout[3][9])) {
                	g.drawTexture(GameState.getInstance().textures[10], toRoomX(room4Layout[4][9]), toLocalY(room4Layout[5][9]), room4Layout[6][9], room4Layout[7][9], 6);
                }
            }
        }
        
        // Every close-up (units digit not 0) draws the return button, frame 27, at hitRect.
        if (c % 10 != 0)
        	g.drawTexture(GameState.getInstance().textures[0], toRoomX(hitRect[0]), toLocalY(hitRect[1]), hitRect[2], hitRect[3], 27);

        // loaded is set only at loadStep 27, so the HUD stays hidden until the first load has
        // completed.
        if (uiMode > 0 && loaded) {

            // The bar's y is getScreenHeight() − barOffset. Nothing in this block is drawn while
            // bottomScroll is at step 0.
            if (bottomScroll.getCurrentStep() != 0) {
                float barOffset = bottomScroll.getValue();
                // Equipped-item tag, its label and the 100 x 100 slot. The slot shows the equipped
                // item's icon, frame type + 14 of texture 1.
                g.drawTexture(GameState.getInstance().textures[0], toRoomX((frontLayer.getValue())), (GameState.getInstance().getScreenHeight() - (barOffset) + (20.0f)), 90, 60, 14);
                g.drawTexture(GameState.getInstance().textures[0], toRoomX(((frontLayer.getValue()) + (30.0f))), (GameState.getInstance().getScreenHeight() - (barOffset) + (40.0f)), 52, 22, 15);
                g.drawTexture(GameState.getInstance().textures[0], toRoomX((60.0f)), (GameState.getInstance().getScreenHeight() - (barOffset)), 100, 100, 12);
                if (equippedItem != 0) {
                    g.drawTexture(GameState.getInstance().textures[1], toRoomX(80.0f), (GameState.getInstance().getScreenHeight() - (barOffset) + (20.0f)), 60, 60, equippedItem + 14);
                }
                // Pulsing label: alpha is |255·sin(counters[39])| in 10-degree steps, so it rises
                // and falls every 18 frames; counters[39] = 30 gives 127.
                int alpha = MathUtils.absInt((int)(255.0f * MathUtils.sinDeg(counters[39])));
                g.setTintColor(alpha, alpha, alpha);
                g.drawTexture(GameState.getInstance().textures[0], toRoomX(81.0f), (GameState.getInstance().getScreenHeight() - (barOffset) + (80.0f)), 58, 24, 13);
                g.setTintColor(255, 255, 255);
                counters[39] += 10;
            }

            if (dragDistance != 0) {
                // The sign picks the side: positive is left (frame 57 near x 20), negative is
                // right (frame 56 at width − 130). At |dragDistance| ≥ 100 the arrow bobs by
                // 20·sin(arrowFrame·20°), an 18-frame cycle. Below 100 it stays still with alpha
                // |v|·255/100; for example, 50 gives 127.
                if (dragDistance > 0) {
                	if(MathUtils.absInt(dragDistance)>=100){
                		g.setTintColor(242, 156, 159);
                        g.drawFrameScaled(GameState.getInstance().textures[0], 20.0f - 20.0f * MathUtils.sinDeg(arrowFrame * 20), toLocalY(490), 1.25f, 57);
                        g.setTintColor(255, 255, 255);
                        arrowFrame++;
                	}else{
                		g.setTintColor(242, 156, 159, MathUtils.absInt(dragDistance)*255/100);
                        g.drawFrameScaled(GameState.getInstance().textures[0], 20.0f, toLocalY(490), 1.25f, 57);
                        g.setTintColor(255, 255, 255);
                	}
                } else {
                	if(MathUtils.absInt(dragDistance)>=100){
                		g.setTintColor(242, 156, 159);
                        g.drawFrameScaled(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 130 - 20.0f * MathUtils.sinDeg(arrowFrame * 20), toLocalY(490), 1.25f, 56);
                        g.setTintColor(255, 255, 255);
                        arrowFrame++;
                	}else{
                		g.setTintColor(242, 156, 159, MathUtils.absInt(dragDistance)*255/100);
                        g.drawFrameScaled(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 130, toLocalY(490), 1.25f, 56);
                        g.setTintColor(255, 255, 255);
                	}
                }
            }

            // The menu button and the corner icon are hidden at uiMode 2 and in state 0.
            if (uiMode != 2 && c != 0) {
                g.drawTexture(GameState.getInstance().textures[0], (GameState.getInstance().getScreenWidth()) - (200) + (1), (GameState.getInstance().getScreenHeight()) - (backLayer.getValue()) - (81.0f), 200, 88, 0);
                g.drawTexture(GameState.getInstance().textures[0], (GameState.getInstance().getScreenWidth()) - (160), (GameState.getInstance().getScreenHeight()) - (backLayer.getValue()) - (52.0f), 123, 33, 1);
                g.drawTexture(GameState.getInstance().textures[0], (10.0f), (10.0f), 80, 80, 38);
            }

            // The bar tweens move only while the panel is fully down (backLayer at step 0).
            // Equipping runs bottomScroll forward and then frontLayer; emptying the hand runs
            // frontLayer back and then bottomScroll. Each second call is made only when the first
            // returns true.
            if (backLayer.getCurrentStep() == 0) {
                if (equippedItem != 0) {
                    if (bottomScroll.stepForward())
                        frontLayer.stepForward();
                } else if (frontLayer.stepBack()) {
                    bottomScroll.stepBack();
                }
            }
        }

        if (uiMode != 9) {
            // tapEffects is a queue of up to 30 tap effects: row 0 holds x, row 1 holds y, row 2
            // holds the remaining life in frames. Slot 0 is dropped only once it has expired, and
            // each pass shifts the queue by one slot, so at most one dead entry leaves per pass.
            // The same pass runs once before and once after the drawing loop.
            if (tapEffects[2][0] == 0) {
                for (int i = 0; i < (30 - 1); i++) {
                    tapEffects[0][i] = tapEffects[0][i + 1];
                    tapEffects[1][i] = tapEffects[1][i + 1];
                    tapEffects[2][i] = tapEffects[2][i + 1];
                }
                tapEffects[0][30 - 1] = 0;
                tapEffects[1][30 - 1] = 0;
                tapEffects[2][30 - 1] = 0;
            }

            for (int i = 0; i < 30; i++) {
                if ((tapEffects[2][i]) != 0) {
                    // An effect grows from 60 to 205 units and fades as its life drops: life 30
                    // gives size 60 and alpha 255, and life 15 gives size 135 and alpha 127.
                    int size = (30 - tapEffects[2][i]) * 5 + 60;
                    g.setTintAlpha((tapEffects[2][i]) * 255 / 30);
                    // The stored point is the effect's centre, and it is used as stored, without
                    // toRoomX or toLocalY.
                    g.drawTexture(GameState.getInstance().textures[0], tapEffects[0][i] - size / 2, tapEffects[1][i] - size / 2, size, size, 43);
                    g.setTintAlpha(255);
                    tapEffects[2][i]--;
                }
            }

            // The same shift runs again after drawing, so a slot-0 effect that expired during this
            // pass leaves before the next frame.
            if (tapEffects[2][0] == 0) {
                for (int i = 0; i < (30 - 1); i++) {
                    tapEffects[0][i] = tapEffects[0][i + 1];
                    tapEffects[1][i] = tapEffects[1][i + 1];
                    tapEffects[2][i] = tapEffects[2][i + 1];
                }
                tapEffects[0][30 - 1] = 0;
                tapEffects[1][30 - 1] = 0;
                tapEffects[2][30 - 1] = 0;
            }

            if (floatingIcon[2] != 0) {
                // The life is forced to 0 when it falls outside 1 to 30. A new tap sets it to 30,
                // so the icon fades over 30 frames.
                if (floatingIcon[2] <= 0 || floatingIcon[2] >= 31)
                    floatingIcon[2] = 0;
                g.setTintAlpha(floatingIcon[2] * 255 / 30);
                g.drawTexture(GameState.getInstance().textures[1], floatingIcon[0], floatingIcon[1], 60, 60, equippedItem + 14);
                g.setTintAlpha(255);
                floatingIcon[2]--;
            }
        }

        if (uiMode == 3) {
            // Inventory panel at uiMode 3. The dim grows with the panel, alpha backLayer·155/700,
            // so a 350-unit panel gives 77. Panel parts are placed from its top edge,
            // getScreenHeight() − backLayer.getValue().
            g.setFillColor(0, 0, 0, (int) (backLayer.getValue() * 155.0f / 700.0f));
            g.fillRect(0, 0, 720, 1136);
            g.drawTexture(GameState.getInstance().textures[0], (GameState.getInstance().getScreenWidth()) - (200), (GameState.getInstance().getScreenHeight()) - (backLayer.getValue()) - (81.0f), 200, 88, 0);
            g.drawTexture(GameState.getInstance().textures[0], (GameState.getInstance().getScreenWidth()) - (160), (GameState.getInstance().getScreenHeight()) - (backLayer.getValue()) - (52.0f), 123, 33, 1);

            g.setFillColor(255, 255, 255);
            // White panel with a coloured body inset 5 units on the left, right and top.
            g.fillRect(0, GameState.getInstance().getScreenHeight() - backLayer.getValue(), GameState.getInstance().getScreenWidth(), backLayer.getValue());
            g.setFillColor(71, 160, 181);
            g.fillRect(5, GameState.getInstance().getScreenHeight() - backLayer.getValue() + 5.0f, GameState.getInstance().getScreenWidth() - 10, backLayer.getValue());

            g.drawTexture(GameState.getInstance().textures[0], toRoomX(80), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 40.0f, 560, 368, 2);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(80), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 440.0f, 560, 100, 3);

            // The equip button is greyed in combine mode or when nothing is selected. The combine
            // button is greyed only when nothing is selected outside combine mode, and it shows
            // frame 7 while combining.
            if (detailMode || cursorIndex == 10) {
                g.setTintColor(100, 100, 100);
            }
            
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(500), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 140.0f, 100, 100, 4);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(524), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 176.0f, 52, 29, 5);
            g.setTintColor(255, 255, 255);

            if (!detailMode && cursorIndex == 10) {
            	g.setTintColor(100, 100, 100);
            }
            
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(500), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 270.0f, 100, 100, detailMode ? 7 : 6);


            if (detailMode) {
                g.drawTexture(GameState.getInstance().textures[0], toRoomX(514), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 298.0f, 71, 20, 9);
                g.drawTexture(GameState.getInstance().textures[0], toRoomX(512), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 320.0f, 75, 27, 10);
            } else if (cursorIndex != 10) {
                // Item 13 labels the combine button with frame 54 instead of 8, since for that
                // item the button splits it.
                if (inventory[cursorIndex] == 13) {
                	g.drawTexture(GameState.getInstance().textures[0], toRoomX(522), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 308.0f, 54, 30, 54);
                } else {
                    g.drawTexture(GameState.getInstance().textures[0], toRoomX(512), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 308.0f, 77, 30, 8);
                }
            } else {
                g.drawTexture(GameState.getInstance().textures[0], toRoomX(512), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 308.0f, 77, 30, 8);
            }

            g.setTintColor(255, 255, 255);

            // Corner marks of the selected slots bob 1.5 units over an 18-frame cycle, reset while
            // nothing is selected.
            float offset = 1.5f * MathUtils.sinDeg(blinkFrame * 20);

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                	g.drawTexture(GameState.getInstance().textures[0], toRoomX(j * 115 + 80), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 568.0f + i * 110, 100, 100, 11);

                    if (cursorIndex == i * 5 + j) {
                        g.drawTexture(GameState.getInstance().textures[0], toRoomX((j * 115 + 73 - offset)), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 561.0f + i * 110 - offset, 37, 37, 50);
                        g.drawTexture(GameState.getInstance().textures[0], toRoomX((j * 115 + 149 + offset)), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 561.0f + i * 110 - offset, 37, 37, 51);
                        g.drawTexture(GameState.getInstance().textures[0], toRoomX((j * 115 + 73 - offset)), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 635.0f + i * 110 + offset, 37, 37, 52);
                        g.drawTexture(GameState.getInstance().textures[0], toRoomX((j * 115 + 149 + offset)), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 635.0f + i * 110 + offset, 37, 37, 53);

                    }

                    if (secondaryCursor == i * 5 + j) {
                        g.drawTexture(GameState.getInstance().textures[0], toRoomX(72.5f + j * 115), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 560.5f + i * 110, 37, 37, 46);
                        g.drawTexture(GameState.getInstance().textures[0], toRoomX(149.5f + j * 115), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 560.5f + i * 110, 37, 37, 47);
                        g.drawTexture(GameState.getInstance().textures[0], toRoomX(72.5f + j * 115), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 635.5f + i * 110, 37, 37, 48);
                        g.drawTexture(GameState.getInstance().textures[0], toRoomX(149.5f + j * 115), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 635.5f + i * 110, 37, 37, 49);
                    }

                    if (inventory[i * 5 + j] != 0) {
                    	// Slot icons use frame type + 14 of texture 1, the same numbering as the
                    	// bottom-bar slot.
                    	g.drawTexture(GameState.getInstance().textures[1], toRoomX(j * 115 + 90), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 578.0f + i * 110, 80, 80, inventory[i * 5 + j] + 14);
                    }
                }
            }

            if (cursorIndex == 10 && secondaryCursor == 10) {
                blinkFrame = 0;
            } else {
            	blinkFrame++;
            }

            // The large picture is frame type − 1 of texture 1, and the name label follows the
            // type: 1 to 5 give frames 29 to 33, 6 and 7 share 34, and 8 to 14 give 35 to 41. Any
            // other type leaves frame 0. The text below is whatever parseText last set.
            if (cursorIndex != 10 || detailMode) {
                int index;
                if (detailMode) {
                    index = inventory[secondaryCursor] - 1;
                } else {
                    index = inventory[cursorIndex] - 1;
                }

                g.drawTexture(GameState.getInstance().textures[1], toRoomX(150), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 110.0f, 280, 280, index);

                int frameIndex = 0;

                switch (index + 1) {
                    case 1:
                        frameIndex = 29;
                        break;
                    case 2:
                        frameIndex = 30;
                        break;
                    case 3:
                        frameIndex = 31;
                        break;
                    case 4:
                        frameIndex = 32;
                        break;
                    case 5:
                        frameIndex = 33;
                        break;
                    case 6:
                    case 7:
                        frameIndex = 34;
                        break;
                    case 8:
                        frameIndex = 35;
                        break;
                    case 9:
                        frameIndex = 36;
                        break;
                    case 10:
                        frameIndex = 37;
                        break;
                    case 11:
                        frameIndex = 38;
                        break;
                    case 12:
                        frameIndex = 39;
                        break;
                    case 13:
                        frameIndex = 40;
                        break;
                    case 14:
                        frameIndex = 41;
                        break;
                }
                g.drawFrameScaled(GameState.getInstance().textures[1], toRoomX(95), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 54.0f, 1.15f, frameIndex);
                // drawMessage reveals the selected item's text at full speed inside the panel.
                drawMessage(toRoomX(100), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 426.0f, g, false);
            }

            // The bar retracts first, frontLayer then bottomScroll, and then backLayer opens. Each
            // one steps only after the previous stepBack returns true. The return skips everything
            // after this block for the frame, including the close handling that follows.
            if (panelOpen) {
                if (frontLayer.stepBack()) {
                    if (bottomScroll.stepBack()) {
                        backLayer.stepForward();
                    }
                }
                return;
            }

            // Once the panel has closed, the cursor returns to 10 and play resumes at uiMode 1 with
            // finished cleared.
            if (backLayer.stepBack()) {
                cursorIndex = 10;
                uiMode=1;
                finished=false;
            }
        } else if (uiMode == 4) {

            // barHeight grows 10 units per tick of counters[40], or 20 on screens taller than 960.
            // With the cap at 10, the bars reach 100 or 200 units, the same height the help screen
            // uses. The dim alpha is counters[40]·18, up to 180.
            int barHeight = (GameState.getInstance().getScreenHeight() > 960 ? 20 : 10) * counters[40];
            g.setFillColor(0, 0, 0, counters[40] * 180 / 10);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), barHeight);
            g.fillRect(0, GameState.getInstance().getScreenHeight() - barHeight, GameState.getInstance().getScreenWidth(), barHeight);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(210), toLocalY(300), 84, 40, 39);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(310), toLocalY(300), 35, 39, 23);
            // A paused channel draws its switch greyed, with frame 42 instead of 41.
            if (SoundManager.getInstance().isBgmPaused()) {
            	 g.setTintColor(100,100,100);
                 g.drawTexture(GameState.getInstance().textures[0], toRoomX(400), toLocalY(295), 109, 54, 22);
                 g.drawTexture(GameState.getInstance().textures[0], toRoomX(429), toLocalY(306), 50, 32, 42);
                 g.setTintColor(255,255,255);
            } else {
                g.drawTexture(GameState.getInstance().textures[0], toRoomX(400), toLocalY(295), 109, 54, 22);
                g.drawTexture(GameState.getInstance().textures[0], toRoomX(436), toLocalY(306), 36, 32, 41);
            }
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(210), toLocalY(365), 65, 42, 40);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(310), toLocalY(365), 35, 39, 24);
            if (SoundManager.getInstance().isSePaused()) {
            	 g.setTintColor(100,100,100);
                 g.drawTexture(GameState.getInstance().textures[0], toRoomX(400), toLocalY(360), 109, 54, 22);
                 g.drawTexture(GameState.getInstance().textures[0], toRoomX(429), toLocalY(371), 50, 32, 42);
                 g.setTintColor(255,255,255);
            } else {
                g.drawTexture(GameState.getInstance().textures[0], toRoomX(400), toLocalY(360), 109, 54, 22);
                g.drawTexture(GameState.getInstance().textures[0], toRoomX(436), toLocalY(371), 36, 32, 41);
            }
                
            // Pressed buttons swap to their pressed frame: 17 for the two wide buttons and 45 for
            // the save-and-quit button.
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(205), toLocalY(460), 310, 102, (GameState.getInstance().isPressed() && isPointerIn(toRoomX(180), toLocalY(460), 310, 102)) ? 17 : 16);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(290), toLocalY(486), 140, 49, 21);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(205), toLocalY(600), 310, 102, (GameState.getInstance().isPressed() && isPointerIn(toRoomX(180), toLocalY(600), 310, 102)) ? 17 : 16);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(230), toLocalY(626), 261, 49, 18);
            
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(80), toLocalY(820), 200, 70, (GameState.getInstance().isPressed() && isPointerIn(toRoomX(80), toLocalY(820), 200, 70)) ? 45 : 44);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(111), toLocalY(836), 137, 37, 19);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(98), toLocalY(890), 159, 21, 20);


            // counters[40] is capped at 10 and reset to 0 when the overlay closes through its
            // return button or the back key.
            if (counters[40] < 10)
                counters[40]++;
        } else if (uiMode == 2) {
            // While any of these four animations runs, this block draws nothing, so a queued
            // message waits until the animation clears its entry.
            if (sequences[11] || sequences[12] || sequences[14] || sequences[15]) {
            } else if (sequences[16]) {
                if (counters[50] == 60) {
                    uiMode = 1;
                    counters[50] = -1;
                    sequences[16] = false;
                }
                counters[50]++;
                if (eventFlags[33]) {
                    if (counters[41] == 1) {
                        eventFlags[30] = true;
                        eventFlags[31] = false;
                        if (eventFlags[32]) {
                            SoundManager.getInstance().playSe(55);
                        } else {
                            SoundManager.getInstance().playSe(53);
                            eventFlags[32] = true;
                        }
                    }

                    if (counters[41] == 29) {
                    	eventFlags[30] = true;
                        eventFlags[31] = true;
                        SoundManager.getInstance().playSe(54);
                    }
                } else {
                    if (counters[41] == 1) {
                    	eventFlags[30] = false;
                        eventFlags[31] = false;
                        SoundManager.getInstance().playSe(55);
                    }

                    if (counters[41] == 29) {
                    	eventFlags[30] = true;
                        eventFlags[31] = false;
                        SoundManager.getInstance().playSe(54);
                    }
                }
                if (eventFlags[33]){
                    if (++counters[41]>30) counters[41]=30;
                } else {
                   if ( --counters[41]<0) counters[41]=0;
                }
            } else {

                // messageDelay counts down by 1/30 per frame, so a value of 1.0 delays the pop-up by
                // about 30 frames.
                if (messageDelay <= 0.0f) {
                    // With newItem 0, only the text bar is drawn; otherwise frame newItem − 1 of
                    // texture 1 slides in.
                    if (newItem == 0) {

                    } else {
                    	// With the panel open, the item menu is drawn beneath the pop-up
                    	// in the uiMode-3 layout.
                    	if(panelOpen){
                    		// Copy of the uiMode 3 panel drawing, so an item received from the
                    		// panel appears above the open panel. Outside combine mode the combine
                    		// label is frame 8 for every item.
                    		g.setFillColor(0, 0, 0, (int) backLayer.getValue() * 155 / 700);
                    		g.fillRect(0, 0, 720, 1136);
                    		g.drawTexture(GameState.getInstance().textures[0], (GameState.getInstance().getScreenWidth()) - (200), (GameState.getInstance().getScreenHeight()) - (backLayer.getValue()) - (81.0f), 200, 88, 0);
                    		g.drawTexture(GameState.getInstance().textures[0], (GameState.getInstance().getScreenWidth()) - (160), (GameState.getInstance().getScreenHeight()) - (backLayer.getValue()) - (52.0f), 123, 33, 1);

                    		g.setFillColor(255, 255, 255);
                    		g.fillRect(0, GameState.getInstance().getScreenHeight() - backLayer.getValue(), GameState.getInstance().getScreenWidth(), backLayer.getValue());
                    		g.setFillColor(71, 160, 181);
                    		g.fillRect(5, GameState.getInstance().getScreenHeight() - backLayer.getValue() + 5.0f, GameState.getInstance().getScreenWidth() - 10, backLayer.getValue());

                    		g.drawTexture(GameState.getInstance().textures[0], toRoomX(80), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 40.0f, 560, 368, 2);
                    		g.drawTexture(GameState.getInstance().textures[0], toRoomX(80), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 440.0f, 560, 100, 3);

                    		if (detailMode || cursorIndex == 10) {
                    			g.setTintColor(100, 100, 100);
                    		}

                    		g.drawTexture(GameState.getInstance().textures[0], toRoomX(500), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 140.0f, 100, 100, 4);
                    		g.drawTexture(GameState.getInstance().textures[0], toRoomX(524), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 176.0f, 52, 29, 5);
                    		g.setTintColor(255, 255, 255);

                    		if (!detailMode && cursorIndex == 10) {
                    			g.setTintColor(100, 100, 100);
                    		}

                    		g.drawTexture(GameState.getInstance().textures[0], toRoomX(500), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 270.0f, 100, 100, detailMode ? 7 : 6);


                    		if (detailMode) {
                    			g.drawTexture(GameState.getInstance().textures[0], toRoomX(514), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 298.0f, 71, 20, 9);
                    			g.drawTexture(GameState.getInstance().textures[0], toRoomX(512), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 320.0f, 75, 27, 10);
                    		} else{
                    			g.drawTexture(GameState.getInstance().textures[0], toRoomX(512), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 308.0f, 77, 30, 8);
                    		}

                    		g.setTintColor(255, 255, 255);

                    		float offset = 1.5f * MathUtils.sinDeg(blinkFrame * 20);

                    		for (int i = 0; i < 2; i++) {
                    			for (int j = 0; j < 5; j++) {
                    				g.drawTexture(GameState.getInstance().textures[0], toRoomX(j * 115 + 80), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 568.0f + i * 110, 100, 100, 11);

                    				if (cursorIndex == i * 5 + j) {
                    					g.drawTexture(GameState.getInstance().textures[0], toRoomX((j * 115 + 73 - offset)), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 561.0f + i * 110 - offset, 37, 37, 50);
                    					g.drawTexture(GameState.getInstance().textures[0], toRoomX((j * 115 + 149 + offset)), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 561.0f + i * 110 - offset, 37, 37, 51);
                    					g.drawTexture(GameState.getInstance().textures[0], toRoomX((j * 115 + 73 - offset)), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 635.0f + i * 110 + offset, 37, 37, 52);
                    					g.drawTexture(GameState.getInstance().textures[0], toRoomX((j * 115 + 149 + offset)), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 635.0f + i * 110 + offset, 37, 37, 53);

                    				}

                    				if (secondaryCursor == i * 5 + j) {
                    					g.drawTexture(GameState.getInstance().textures[0], toRoomX(72.5f + j * 115), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 560.5f + i * 110, 37, 37, 46);
                    					g.drawTexture(GameState.getInstance().textures[0], toRoomX(149.5f + j * 115), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 560.5f + i * 110, 37, 37, 47);
                    					g.drawTexture(GameState.getInstance().textures[0], toRoomX(72.5f + j * 115), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 635.5f + i * 110, 37, 37, 48);
                    					g.drawTexture(GameState.getInstance().textures[0], toRoomX(149.5f + j * 115), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 635.5f + i * 110, 37, 37, 49);
                    				}

                    				if (inventory[i * 5 + j] != 0) {
                    					g.drawTexture(GameState.getInstance().textures[1], toRoomX(j * 115 + 90), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 578.0f + i * 110, 80, 80, inventory[i * 5 + j] + 14);
                    				}
                    			}
                    		}

                    		if (cursorIndex == 10 && secondaryCursor == 10) {
                    			blinkFrame = 0;
                    		} else{
                    			blinkFrame++;
                    		}

                    		if (cursorIndex != 10 || detailMode) {
                    			int index;
                    			if (detailMode) {
                    				index = inventory[secondaryCursor] - 1;
                    			} else {
                    				index = inventory[cursorIndex] - 1;
                    			}

                    			g.drawTexture(GameState.getInstance().textures[1], toRoomX(150), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 110.0f, 280, 280, index);

                    			int frameIndex = 0;

                    			switch (index + 1) {
                    			case 1:
                    				frameIndex = 29;
                    				break;
                    			case 2:
                    				frameIndex = 30;
                    				break;
                    			case 3:
                    				frameIndex = 31;
                    				break;
                    			case 4:
                    				frameIndex = 32;
                    				break;
                    			case 5:
                    				frameIndex = 33;
                    				break;
                    			case 6:
                    			case 7:
                    				frameIndex = 34;
                    				break;
                    			case 8:
                    				frameIndex = 35;
                    				break;
                    			case 9:
                    				frameIndex = 36;
                    				break;
                    			case 10:
                    				frameIndex = 37;
                    				break;
                    			case 11:
                    				frameIndex = 38;
                    				break;
                    			case 12:
                    				frameIndex = 39;
                    				break;
                    			case 13:
                    				frameIndex = 40;
                    				break;
                    			case 14:
                    				frameIndex = 41;
                    				break;
                    			}
                    			g.drawFrameScaled(GameState.getInstance().textures[1], toRoomX(95), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 54.0f, 1.15f, frameIndex);
                    			drawMessage(toRoomX(100), GameState.getInstance().getScreenHeight() - backLayer.getValue() + 426.0f, g, false);
                    		}
                    	}
                    	// A light dim over everything before the item picture.
                    	g.setFillColor(0,0, 0,50);
                    	g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                    	// The picture's x comes from lerp with collectStep (0 to 5), 5.0, −400 and
                    	// 160. Sound 11 plays on the first step.
                    	g.drawTexture(GameState.getInstance().textures[1], toRoomX((float) lerp(collectStep, 5.0, -400.0, 160.0)), toLocalY(300), 400, 400, newItem-1);
                        
                        if (collectStep < 5) {
                        	if(collectStep==0){
                        		SoundManager.getInstance().playSe(11);
                        	}
                            collectStep++;
                        }
                    }
                    // Text bar: a 100-unit black band at layout y 780 with alpha 180, and the text
                    // drawn on it in the light palette.
                    g.setFillColor(0,0,0,180);
                    g.fillRect(0, toLocalY((780)), GameState.getInstance().getScreenWidth(), 100);
                   
                    draw(toRoomX(70), toLocalY(768), g, true);

                } else {
                    messageDelay = (float) (messageDelay - 1.0 / 30.0);
                }
            }
        } else if (uiMode == 0) {
        	// openingStep −1 fades the picture in over 30 frames (counters[42]·255/30) and
        	// advances when the counter reaches 31.
        	if(openingStep==-1){
        		g.setFillColor(0,0,0);
        		g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
        		g.setTintAlpha(counters[42]*255/30);
        		g.drawTexture(GameState.getInstance().textures[2], toRoomX(210), toLocalY(170), 324, 614, 0);
        		counters[42]++;
        		if(counters[42]==31){
        			openingStep++;
        		}
        	}else if(openingStep<=3){
        		// openingStep 0 to 3: a caption over a black screen with the picture. Taps in
        		// onEnter load the next caption.
        		g.setFillColor(0,0,0);
        		g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
        		draw(toRoomX(70), toLocalY(768), g, true);
        		g.drawTexture(GameState.getInstance().textures[2], toRoomX(210), toLocalY(170), 324, 614, 0);
        	}else if(openingStep==4){
        		// openingStep 4: for the first 10 frames counters[44] counts up, after which the
        		// picture is drawn 2 units higher. counters[43] then grows by 10 per frame to 330,
        		// with sound 58 at its start, cropping the picture under a white layer that grows
        		// with it.
        		g.setFillColor(0,0,0);
        		g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
        		float[] polygon1_x = {toRoomX(242), toRoomX(212), toRoomX(220), toRoomX(516), toRoomX(528), toRoomX(494)};
        		float[] polygon1_y = {toLocalY(176), toLocalY(230), toLocalY(782), toLocalY(782), toLocalY(234), toLocalY(174)};
                g.setFillColor(255, 255, 255);
                g.drawPolygon(polygon1_x, polygon1_y, 6);
                
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(counters[43] + 210), toLocalY((counters[44]>4)?168:170), 324 - counters[43], 614, 1, 1, ((int) (228.0 - counters[43] * 0.7)), 431);
                
                g.setTintColor(0,0,0);
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(484), toLocalY(156), 62, 622, 1);
                g.setTintColor(255,255,255);
                
                
                // The white overlay grows with the crop: alpha is counters[43]·255/330, reaching
                // full white at 330, the frame before openingStep moves on.
                g.setFillColor(255, 255, 255, counters[43]*255/330);
                g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                
        		if(counters[44]<10){
        			counters[44]++;
        		}else if (counters[43]<330){
        			if (counters[43]==0){
        				SoundManager.getInstance().playSe(58);
        			}
        			counters[43]+=10;
        		}else{
        			openingStep++;
        			counters[43]=0;
        			counters[44] = 0;
        		}
        	}else if(openingStep==5){
        		// Both labels are filled once, at tick 0. Ticks 0–29 fade the text in and 30–89
        		// hold it. From 90 the text fades out by 100, and the white background fades from
        		// 100 to 120. Each branch ends with the setFillColor that is still current when
        		// the labels are drawn at the end. At 120, play starts at uiMode 1.
        		if(counters[45]==0){
        			GameState.getInstance().textViews[0].setText(SettingsProvider.getString("b2_op04"), 38);
					GameState.getInstance().textViews[1].setText(SettingsProvider.getString("b2_op05"), 38);
				}
        		if(counters[45]<30){
        			g.setFillColor(255,255,255);
        			g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
        			g.setFillColor(0,0,0,(counters[45]*255/30));
        			counters[45]++;
        		}else if(counters[45]<90){
        			g.setFillColor(255,255,255);
    				g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
    				g.setFillColor(0,0,0, 255);
    				counters[45]++;
        		}else if(counters[45]<120){
        			g.setFillColor(255,255,255,(counters[45]>100)?(255-(counters[45]-100)*255/20):255);
        			g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
        			g.setFillColor(0,0,0, (counters[45]>100)?0:(255-(counters[45]-90)*255/10));
        			counters[45]++;
        		}else{
        			g.setFillColor(0,0,0, 0);
        			uiMode = 1;
        			counters[45] = 0;
        			openingStep = 0;
        			SoundManager.getInstance().playSe(2);
        		}
        		g.drawTextureAnchored(GameState.getInstance().textViews[0], toRoomX(240), toLocalY(440), 0);
  				g.drawTextureAnchored(GameState.getInstance().textViews[1], toRoomX(100), toLocalY(540), 0);
        	}
        } else if (uiMode == 7) {
            // This is a scripted timeline. At tick 0 it sets sequences[13], the flag that
            // drives the counters[34] animation in view 33. At 40 it switches to state 30. At 80
            // it sets eventFlags[28], which starts the counters[33] crop. At 140 it moves
            // counters[46] to 1.
            if (counters[46] == 0) {
                if (endingTimer == 0) {
                    sequences[13] = true;
                    SoundManager.getInstance().playSe(23);
                    endingTimer++;
                } else if (endingTimer == 40) {
                    setState(30);
                    endingTimer++;
                } else if (endingTimer == 80) {
                    eventFlags[28] = true;
                    SoundManager.getInstance().playSe(58);
                    endingTimer++;
                } else if (endingTimer == 140) {
                    counters[46]++;
                    endingTimer = 0;
                } else {
                    endingTimer++;
                }
            } else if (counters[46] == 1) {
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(185), toLocalY(470), 349, 97, 3);
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(66), toLocalY(570), 588, 39, 4);

                g.setFillColor(0, 0, 0, endingTimer > 70 ? ((endingTimer - 70)*255) / 30 : 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                if (endingTimer < 100) {
                    if(endingTimer==0){
                    	SoundManager.getInstance().playSe(5);
                    }
                    endingTimer++;
                } else {
                    counters[46]++;
                    endingTimer = 0;
                }
            } else if (counters[46] == 2) {
                // Stage 2: 30 black frames, then the b2_end01 text in the light palette. A tap
                // once the text is finished moves to stage 3.
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                if (endingTimer == 0 && endingPage == 1) {
                    setText(SettingsProvider.getString("b2_end01"));
                }
                endingTimer++;
                if(endingPage==1)
                	draw(toRoomX(70), toLocalY(768), g, false);

                if (endingPage == 0) {
                    if (endingTimer == 30) {
                        endingTimer = 0;
                        endingPage++;
                    }
                } else if (endingPage == 1) {
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage = 0;
                            counters[46]++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false,g);
                    }
                }
            } else if (counters[46] == 3) {
            	// Stage 3: the screen fades from black to white over 30 frames.
            	int alpha;
                if (endingTimer > 30) {
                	alpha = 255;
                } else {
                	alpha = endingTimer * 255 / 30;
                }
                g.setFillColor(alpha, alpha, alpha);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                if (endingTimer == 30) {
                    counters[46]++;
                    endingTimer = 0;
                } else {
                    endingTimer++;
                }
            } else if (counters[46] == 4) {
                g.setFillColor(255, 255, 255);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                // Each page's text is set once, on its first frame. Pages (0, 1, 2,
                // 4, 8) draw with drawMessage and call drawCursor(true). Pages
                // (3, 5, 6, 7) draw a black bar, use draw and call drawCursor(false). Keep the
                // three in step when adding or moving pages.
                if (endingTimer == 0) {
                	if (endingPage == 0) {
                		setText(SettingsProvider.getString("b2_end02"));
                        SoundManager.getInstance().playSe(59);
                	}
                	if (endingPage == 1) {
                		setText(SettingsProvider.getString("b2_end03"));
                	}
                	if (endingPage == 2) {
                		setText(SettingsProvider.getString("b2_end04"));
                	}
                	
                	if (endingPage == 3) {
                		setText(SettingsProvider.getString("b2_end05"));
                	}
                	
                	if (endingPage == 4) {
                		setText(SettingsProvider.getString("b2_end06"));
                	}
                	
                	if (endingPage == 5) {
                		setText(SettingsProvider.getString("b2_end07"));
                	}
                	if (endingPage == 6) {
                		setText(SettingsProvider.getString("b2_end08"));
                	}
                	
                	if (endingPage == 7) {
                		setText(SettingsProvider.getString("b2_end09"));
                	}
                	if (endingPage == 8) {
                		setText(SettingsProvider.getString("b2_end10"));
                        SoundManager.getInstance().playSe(59);
                	}
                }
                endingTimer++;

                if (endingPage == 0) {
                    drawMessage(toRoomX(70), toLocalY(768), g, false);
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                } else if (endingPage == 1) {
                    drawMessage(toRoomX(70), toLocalY(768), g, false);
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                }  else if (endingPage == 2) {
                    drawMessage(toRoomX(70), toLocalY(768), g, false);
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                } else if (endingPage == 3) {
                	g.setFillColor(0, 0, 0);
                	g.fillRect(0,toLocalY((780)),GameState.getInstance().getScreenWidth(),100);
                	
                	draw(toRoomX(70), toLocalY(768), g, false);
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 4) {
                    drawMessage(toRoomX(70), toLocalY(768), g, false);
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                } else if (endingPage == 5) {
                	g.setFillColor(0, 0, 0);
                	g.fillRect(0,toLocalY((780)),GameState.getInstance().getScreenWidth(),100);
                	
                	draw(toRoomX(70), toLocalY(768), g, false);
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 6) {
                	g.setFillColor(0, 0, 0);
                	g.fillRect(0,toLocalY((780)),GameState.getInstance().getScreenWidth(),100);
                	
                	draw(toRoomX(70), toLocalY(768), g, false);
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 7) {
                	g.setFillColor(0, 0, 0);
                	g.fillRect(0,toLocalY((780)),GameState.getInstance().getScreenWidth(),100);
                	
                	draw(toRoomX(70), toLocalY(768), g, false);
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 8) {
                	drawMessage(toRoomX(70), toLocalY(768), g, false);
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                }  else if (endingPage == 9) {
                	g.setFillColor(0, 0, 0, endingTimer>40 ? 255 :  endingTimer * 255 / 40);
                    g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                    if (endingTimer == 140) {
                        counters[46]++;
                        endingTimer = 0;
                        endingPage=0;
                    }
                }
            }

            // Stage 5 is tested with a separate if, so it runs in the same frame that stage 4
            // ends. Its three captions fade in over 30 frames, hold until 90 and fade out by 120.
            // Runs with eventFlags[15], set by the 15, 8, 6 wheel code, go on to stage 6; all
            // others jump to stage 15.
            if (counters[46] == 5) {
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                if (endingTimer == 0) {
                    GameState.getInstance().textViews[0].setText(SettingsProvider.getString("b2_end11"), 32);
                    GameState.getInstance().textViews[1].setText(SettingsProvider.getString("b2_end12"), 32);
                    GameState.getInstance().textViews[2].setText(SettingsProvider.getString("b2_end13"), 32);
                }

                if (endingTimer < 30) {
                    g.setFillColor(255, 255, 255, endingTimer*255/30);
                    endingTimer++;
                } else if (endingTimer < 90) {
                	g.setFillColor(255, 255, 255, 255);
                    endingTimer++;
                } else if (endingTimer < 120) {
                	g.setFillColor(255, 255, 255, 255-(endingTimer-90)*255/30);
                    endingTimer++;
                } else {
                	if(eventFlags[15]){
                		counters[46]++;
                        endingTimer = 0;
                	}else{
                		counters[46] = 15;
                	}
                    endingTimer = 0;
                }
                g.drawTextureAnchored(GameState.getInstance().textViews[0], toRoomX(110), toLocalY(400), 0);
				g.drawTextureAnchored(GameState.getInstance().textViews[1], toRoomX(210), toLocalY(500), 0);
				g.drawTextureAnchored(GameState.getInstance().textViews[2], toRoomX(100), toLocalY(600), 0);
            } else if (counters[46] == 6) {
                // Stage 6: after 30 black frames, five text pages, b2_end14 to b2_end18, each
                // advanced by a tap once it has finished.
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                if (endingTimer == 0) {
                    if (endingPage == 1) {
                        setText(SettingsProvider.getString("b2_end14"));
                    }
                    if (endingPage == 2) {
                        setText(SettingsProvider.getString("b2_end15"));
                    }
                    if (endingPage == 3) {
                        setText(SettingsProvider.getString("b2_end16"));
                    }
                    if (endingPage == 4) {
                        setText(SettingsProvider.getString("b2_end17"));
                    } 
                    if (endingPage == 5) {
                        setText(SettingsProvider.getString("b2_end18"));
                    }
                }
                endingTimer++;

                if (endingPage != 0) {
                    draw(toRoomX(70), toLocalY(768), g, false);
                }

                if (endingPage == 0) {
                    if (endingTimer == 30) {
                        endingTimer = 0;
                        endingPage++;
                    }
                } else if (endingPage == 1) {
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 2) {
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 3) {
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 4) {
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 5) {
                    if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            counters[46]++;
                            endingPage=0;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                }
            } else if (counters[46] == 7) {
                // Stage 7: a texture-2 sprite fades in over 30 frames with sound 3 and holds until
                // frame 90.
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                if (endingTimer < 30) {
                	g.setTintAlpha(endingTimer*255/30);
                	if(endingTimer==0){
                		SoundManager.getInstance().playSe(3);
                	}
                    endingTimer++;
                } else if (endingTimer < 90) {

                	g.setTintAlpha(255);
                    endingTimer++;
                } else {
                    counters[46]++;
                    g.setTintAlpha(255);
                    endingTimer = 0;
                }
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(53), toLocalY(476), 614, 135, 2);
                g.setTintAlpha(255);
            } else if(counters[46] == 8) {
            	// Stage 8, the credits roll. creditsY drops by 3 per frame from 1136 until
            	// creditsY + 1900 is no longer above 0. That happens exactly at −1900, after 1012
            	// steps, when the last two sprites sit at layout y 520 and 960, the positions
            	// stage 9 draws them at.
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(53), toLocalY(creditsY - 660), 614, 135, 2);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(229), toLocalY(creditsY), 262, 33, 20);
            	
            	g.setTintColor(176, 244, 255);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(100), toLocalY(creditsY+100+200), 520, 37, 21);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(166), toLocalY(creditsY+400+200), 388, 37, 23);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(292), toLocalY(creditsY+700+200), 136, 33, 25);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(187), toLocalY(creditsY+1000+200), 345, 36, 27);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(259), toLocalY(creditsY+1500+200), 202, 33, 32);
            	g.setTintColor(255, 255, 255);
            	
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(229), toLocalY(creditsY+200+200), 261, 27, 22);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(247), toLocalY(creditsY+500+200), 225, 27, 24);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(263), toLocalY(creditsY+780+200), 194, 29, 26);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(252), toLocalY(creditsY+1100+200), 216, 31, 28);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(247), toLocalY(creditsY+1150+200), 225, 30, 29);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(213), toLocalY(creditsY+1200+200), 294, 27, 30);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(216), toLocalY(creditsY+1250+200), 287, 30, 31);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(207), toLocalY(creditsY+1600+200), 305, 29, 33);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(72), toLocalY(creditsY+1600+620+200), 575, 36, 19);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(177), toLocalY(creditsY+1600+1060+200), 366, 44, 7);
            	
            	if(creditsY+1700+200>0){
            		creditsY-=3;
            	}else{
            		counters[46]++;
            		creditsY = GameState.getInstance().getScreenHeight();
            	}
            }else if(counters[46]==9){
            	// Stage 9: the last two credit sprites hold for 60 frames and fade out over 30.
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                
                if(endingTimer<60){
                	g.setTintAlpha(255);
                	endingTimer++;
                }else if(endingTimer<90){
                	g.setTintAlpha(255-(endingTimer-60)*255/30);
                	endingTimer++;
                }else{
                	counters[46]++;
                	g.setTintAlpha(0);
            		endingTimer = 0;
                }
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(72), toLocalY(520), 575, 36, 19);
            	g.drawTexture(GameState.getInstance().textures[2], toRoomX(177), toLocalY(960), 366, 44, 7);
            	g.setTintAlpha(255);
            }else if(counters[46]==10){
            	// Stage 10: eight text pages, b2_end19 to b2_end26, each advanced by a tap once it
            	// has finished; the last tap moves to stage 11.
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                
                if(endingTimer==0){
                	switch(endingPage){
                	case 0:
                		setText(SettingsProvider.getString("b2_end19"));
                		break;
                	case 1:
                		setText(SettingsProvider.getString("b2_end20"));
                		break;
                	case 2:
                		setText(SettingsProvider.getString("b2_end21"));
                		break;
                	case 3:
                		setText(SettingsProvider.getString("b2_end22"));
                		break;
                	case 4:
                		setText(SettingsProvider.getString("b2_end23"));
                		break;
                	case 5:
                		setText(SettingsProvider.getString("b2_end24"));
                		break;
                	case 6:
                		setText(SettingsProvider.getString("b2_end25"));
                		break;
                	case 7:
                		setText(SettingsProvider.getString("b2_end26"));
                		break;
                	}
                }
                
                endingTimer++;
                draw(toRoomX(70), toLocalY(768), g, false);
                
            	if(endingPage==0){
            		if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==1){
            		if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==2){
            		if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==3){
            		if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==4){
            		if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==5){
            		if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==6){
            		if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==7){
            		if (finished) {
                        if (GameState.getInstance().isTapped()) {
                            endingTimer = 0;
                            endingPage=0;
                            counters[46]++;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}
            }else if (counters[46] == 11) {
                // Stage 11: three captions fade in over 30 frames, hold until 100 and fade out by
                // 130.
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                if (endingTimer == 0) {
					GameState.getInstance().textViews[0].setText(SettingsProvider.getString("b2_end27"), 32);
					GameState.getInstance().textViews[1].setText(SettingsProvider.getString("b2_end28"), 32);
					GameState.getInstance().textViews[2].setText(SettingsProvider.getString("b2_end29"), 32);
                }

                if (endingTimer < 30) {
                    g.setFillColor(255, 255, 255, endingTimer*255/30);
                    endingTimer++;
                } else if (endingTimer < 100) {
                    g.setFillColor(255, 255, 255, 255);
                    endingTimer++;
                } else if (endingTimer < 130) {
                    g.setFillColor(255, 255, 255, 255-(endingTimer-100)*255/30);
                    endingTimer++;
                } else {
                	counters[46]++;
                    endingTimer = 0;
                }
                
                g.drawTextureAnchored(GameState.getInstance().textViews[0], toRoomX(160), toLocalY(400), 0);
                g.drawTextureAnchored(GameState.getInstance().textViews[1], toRoomX(120), toLocalY(500), 0);
                g.drawTextureAnchored(GameState.getInstance().textViews[2], toRoomX(110), toLocalY(600), 0);
            }else if (counters[46] == 12) {
            	// Stage 12: two sprites and a corner sprite fade in over 30 frames. After frame
            	// 100 a tap moves on, with sound 10.
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                
                if (endingTimer < 30) {
                	g.setTintAlpha(endingTimer*255/30);
                	endingTimer++;
                } else if (endingTimer < 100){
                	g.setTintAlpha(255);
                	endingTimer++;
                }else if (GameState.getInstance().isTapped()){
                	counters[46]++;
                	endingTimer = 0;
                	SoundManager.getInstance().playSe(10);
                }
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(63), toLocalY(480), 594, 55, 9);
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(94), toLocalY(560), 531, 55, 10);
                g.drawTexture(GameState.getInstance().textures[2], (GameState.getInstance().getScreenWidth() - 130) , (GameState.getInstance().getScreenHeight() - 90), 72, 41, 6);
                
                g.setTintAlpha(255);
            }else if (counters[46] == 13) {
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                
                // The picture and the volume fade together: at t = 15 the tint is 128 and the
                // volume 50. At 30, all sounds stop and the volume is set back to 100 before the
                // scene change, so the next scene does not start at the faded uiMode.
                if (endingTimer < 30) {
                	g.setTintAlpha(255-endingTimer*255/30);
                	endingTimer++;
                	SoundManager.getInstance().setVolume(100-endingTimer*100/30);
                }else {
                	SoundManager.getInstance().stopSound(-1);
                	SoundManager.getInstance().setVolume(100);
                	
                	// unlocked[3] is set and the save in slot 3 is erased before the return to the
                	// menu.
                	GameState.getInstance().unlocked[3] = true;
                	endingTimer = 0;
                	counters[46] = 0;
                	clearState();
                	uiMode = 10;
                	GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
                	g.setTintAlpha(0);

                }
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(63), toLocalY(480), 594, 55, 9);
                g.drawTexture(GameState.getInstance().textures[2], toRoomX(94), toLocalY(560), 531, 55, 10);
                g.drawTexture(GameState.getInstance().textures[2], (GameState.getInstance().getScreenWidth() - 130), (GameState.getInstance().getScreenHeight() - 90), 72, 41, 6);
                
                g.setTintAlpha(255);
            }else if (counters[46] == 15) {
                // Stage 15, reached from stage 5 without eventFlags[15]: sprite 8 fades in, two
                // lines fade in from frame 60 to 90, and from frame 150 a tap moves to stage 16.
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                
                if (endingTimer<30){
                	g.setTintAlpha(endingTimer*255/30);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(283), toLocalY(500), 154, 50,8);
	                endingTimer++;
                }else if (endingTimer<60){
                	g.setTintAlpha(255);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(283), toLocalY(500), 154, 50,8);
	                endingTimer++;
                }else if (endingTimer<90){
                	g.setTintAlpha(255);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(283), toLocalY(500), 154, 50,8);
					g.setTintAlpha((endingTimer-60)*255/30);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(91), toLocalY(700), 539, 29, 17);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(144), toLocalY(780), 432, 29, 18);

	                endingTimer++;
                }else if (endingTimer<150){
                	g.setTintAlpha(255);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(283), toLocalY(500), 154, 50,8);
                	g.drawTexture(GameState.getInstance().textures[2], toRoomX(91), toLocalY(700), 539, 29, 17);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(144), toLocalY(780), 432, 29, 18);
	                endingTimer++;
                }else{
                	g.setTintAlpha(255);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(283), toLocalY(500), 154, 50,8);
                	g.drawTexture(GameState.getInstance().textures[2], toRoomX(91), toLocalY(700), 539, 29, 17);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(144), toLocalY(780), 432, 29, 18);
                	if(GameState.getInstance().isTapped()){
                		endingTimer = 0;
                		counters[46]++;
                		SoundManager.getInstance().playSe(10);
                	}
                }
                g.setTintAlpha(255);
            }else if (counters[46] == 16) {
            	// Stage 16 fades those sprites out over 30 frames, then erases the save and
            	// returns to the menu without setting unlocked[3].
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                
                if(endingTimer<30){
                    g.setTintAlpha(255-endingTimer*255/30);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(283), toLocalY(500), 154, 50,8);
                	g.drawTexture(GameState.getInstance().textures[2], toRoomX(91), toLocalY(700), 539, 29, 17);
					g.drawTexture(GameState.getInstance().textures[2], toRoomX(144), toLocalY(780), 432, 29, 18);
	                endingTimer++;
                }else{
                	clearState();
                	uiMode = 10;
                	GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
                	counters[46] = 0;
                	endingTimer = 0;
                }
            }
        }else if (uiMode==8){
			// Help overlay: black bars of 100 or 200 units, the height the options overlay reaches
			// at counters[40] = 10, under a dim with alpha 210.
			final int header = (GameState.getInstance().getScreenHeight() > 960 ? 20 : 10) * 10;
			
        	g.setFillColor(0,0,0);
            g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), header);
            g.fillRect(0, GameState.getInstance().getScreenHeight() - header, GameState.getInstance().getScreenWidth(), header);
        	g.setFillColor(0, 0, 0, 210);
        	g.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
        	
        	// Each row is the x, y, width and height of one help sprite, in layout units.
        	final int[][] helpLayout = { {241, 240, 237, 59},
                    {107, 310, 505, 5},
                    {60, 340, 221, 205},
                    {140, 490, 60, 22},
                    {260, 400, 219, 35},
                    {260, 460, 384, 36},
                    {60, 550, 221, 216},
                    {130, 710, 85, 22},
                    {260, 640, 255, 35} };
        	
        	g.drawTexture(GameState.getInstance().textures[0], toRoomX(helpLayout[0][0]), toLocalY(helpLayout[0][1]), helpLayout[0][2], helpLayout[0][3], 28);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(helpLayout[1][0]), toLocalY(helpLayout[1][1]), helpLayout[1][2], helpLayout[1][3], 29);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(helpLayout[4][0]), toLocalY(helpLayout[4][1]), helpLayout[4][2], helpLayout[4][3], 32);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(helpLayout[5][0]), toLocalY(helpLayout[5][1]), helpLayout[5][2], helpLayout[5][3], 33);
            
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(108), toLocalY(368), 70, 71, 43);
        	g.drawFrameScaled(GameState.getInstance().textures[0], toRoomX(100), toLocalY(360), 1.25f, 30);

            g.drawTexture(GameState.getInstance().textures[0], toRoomX(helpLayout[3][0]), toLocalY(helpLayout[3][1]), helpLayout[3][2], helpLayout[3][3], 31);
            
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(helpLayout[8][0]), toLocalY(helpLayout[8][1]), helpLayout[8][2], helpLayout[8][3], 36);
            
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(helpLayout[7][0]-16), toLocalY(helpLayout[7][1]-140), 109, 49, 34);
            g.drawFrameScaled(GameState.getInstance().textures[0], toRoomX(110), toLocalY(570), 1.25f, 55);
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(helpLayout[7][0]), toLocalY(helpLayout[7][1]), helpLayout[7][2], helpLayout[7][3], 35);
            // The bottom label pulses with alpha |255·sin(6·counters[51])|, a 30-frame cycle;
            // counters[51] = 5 gives 127.
            g.setTintAlpha((int)MathUtils.absFloat(255.0f*MathUtils.sinDeg(counters[51]*6)));
            g.drawTexture(GameState.getInstance().textures[0], toRoomX(238), toLocalY(860), 244, 32, 37);
            g.setTintAlpha(255);
            counters[51]++;
            
        }else if (uiMode==9){
        	// Loading at uiMode 9, one step per frame: step 0 sets the label, 1 to 9 fade in, 10
        	// to 14 each load one group, 15 to 24 fade out, 25 and 26 wait, and 27 finishes and
        	// starts play.
        	if (loadStep == 0) {
                GameState.getInstance().textViews[0].setText("Loading", 35);
                loadStep++;
            } else if (loadStep < 10) {
            	// Alpha rises by about 25 per step; loadStep 5 gives 127.
            	g.setFillColor(255,255,255,loadStep*255/10);
				loadStep++;
            } else if (loadStep < 15) {
            	// Step 10 reads the four layout tables and loads the shared textures 0 to 2. Steps
            	// 11 to 14 load the room textures one group per frame and add dots to the label.
            	if(loadStep==10){
            		g.setFillColor(255,255,255);
            		// Room layout tables: eight values per entry, one file per room group
            		for (int i=1;i<5;i++){
        				// i = 1..4 reads "b02_r10.csv" to "b02_r40.csv" into room1Layout,
        				// room2Layout, room3Layout and room4Layout in that order. The first row gives
        				// the entry count. Each following row fills entry k, with CSV columns 2..9
        				// going to rows 0..7. If open returns false, that table keeps its previous
        				// contents. total must not exceed the table's second dimension, or the
        				// write throws ArrayIndexOutOfBoundsException.
        				if (csvReader.open(Strings.format("b02_r%d0.csv", i))) {
        					csvReader.nextLine();
        					int total = csvReader.getInt(0);
        					for (int k = 0; k < total; k++) {
        						csvReader.nextLine();
        						for (int j=0;j<8;j++){
        						if (i==1) room1Layout[j][k] = csvReader.getInt(j + 2);
        						else if (i==2) room2Layout[j][k] = csvReader.getInt(j + 2);
        						else if (i==3) room3Layout[j][k] = csvReader.getInt(j + 2);
        						else if (i==4) room4Layout[j][k] = csvReader.getInt(j + 2);
        						}
        					}
        					csvReader.close();
        				}
        			}
            	
            		GameState.getInstance().textures[0].load("item.png","item.imgcut");
            		GameState.getInstance().textures[1].load(Strings.format("b02_itemIcon.png"),Strings.format("b02_itemIcon.imgcut"));
	           		GameState.getInstance().textures[2].load(Strings.format("b00_ending.png"),Strings.format("b00_ending.imgcut"));
            	}else if(loadStep==11){
            		g.setFillColor(255,255,255);
            		GameState.getInstance().textures[3].load("b02_r10.png","b02_r10.imgcut");
            		GameState.getInstance().textures[4].load("b02_r11.png","b02_r11.imgcut");
            		GameState.getInstance().textures[5].load("b02_r12.png","b02_r12.imgcut");
            		GameState.getInstance().textViews[0].setText("Loading.", 35);
            	}else if(loadStep==12){
            		g.setFillColor(255,255,255);
            		GameState.getInstance().textures[6].load("b02_r20.png","b02_r20.imgcut");
            		GameState.getInstance().textViews[0].setText("Loading..", 35);
            	}else if(loadStep==13){
            		g.setFillColor(255,255,255);
            		GameState.getInstance().textures[7].load("b02_r30.png","b02_r30.imgcut");
            		GameState.getInstance().textures[8].load("b02_r31.png","b02_r31.imgcut");
            		GameState.getInstance().textures[9].load("b02_r32.png","b02_r32.imgcut");
            		GameState.getInstance().textViews[0].setText("Loading...", 35);
            	}else if(loadStep==14){
            		g.setFillColor(255,255,255);
            		GameState.getInstance().textures[10].load("b02_r40.png","b02_r40.imgcut");
            	}
            	
            	g.setFillColor(255,255,255);
            	loadStep++;
            }else if (loadStep < 25) {
            	// Alpha falls from 255 at step 15 to 26 at step 24.
            	g.setFillColor(255,255,255,(255-(loadStep-15)*255/10));
				loadStep++;
            }else if(loadStep<27){
            	g.setFillColor(255, 255, 255,0);
            	 loadStep++;
            }else if(loadStep==27){
            	g.setFillColor(255, 255, 255,0);
            	loaded = true;
        		// State 10 is set before loadState, which may change it. If loadState fails, the
        		// opening sequence (uiMode 0) starts with caption b2_op00. If it succeeds, play
        		// resumes at uiMode 1 with sound 60 or 2, depending on eventFlags[11]. Either way,
        		// loadStep returns to 0.
        		setState(10);
        		if(!loadState()){
        			setText(SettingsProvider.getString("b2_op00"));
        			uiMode = 0;
        		}else{
        			
        			uiMode=1;
        			
        			if(eventFlags[11]){
        				SoundManager.getInstance().playSe(60);
        			}else{
        				SoundManager.getInstance().playSe(2);
        			}
        		}
            	loadStep = 0;
            }
        	
        	// The label sits 170 units from the right edge and 100 from the bottom edge of the
        	// screen, placed without the layout conversion.
        	g.drawTextureAnchored(GameState.getInstance().textViews[0], GameState.getInstance().getScreenWidth()-170, GameState.getInstance().getScreenHeight()-100, 0);
        }
    }
    
}
