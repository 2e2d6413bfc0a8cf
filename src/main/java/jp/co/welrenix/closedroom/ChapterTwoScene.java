/*
 * Runs one chapter of a tap-driven room puzzle on top of StateMachine: the view number from the
 * state machine picks a room or a zoomed view, and uiMode picks the overlay. Taps read the pointer
 * through GameState and compare it with hotspot rectangles that findHotspot takes from four CSV
 * tables, then change puzzle flags, the ten-slot inventory, the held item and uiMode. The draw
 * side reads the same fields to choose sprites and steps the timed sequences for loading, the
 * opening, messages, the swap shake and the ending. Text goes through setText or setText2, which
 * split it into one text view per character, and is revealed a character at a time by drawTextLine
 * or drawPanelText, which set messageDone when finished. Progress lives in storyFlags, inventory,
 * endingFlags, itemFlags, counters and storedItem, which loadState, saveState and clearSavedState
 * map onto save slot 1 of GameState; loading must finish first because it fills the hotspot tables
 * and textures, sets started and calls loadState.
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
 * Chapter two scene. onEnter handles input and onDraw draws and advances animations. Views are
 * numbered room * 10 + n, where n = 0 is the room itself and other values are zoomed views. uiMode
 * picks the overlay mode: 0 opening, 1 play, 2 message, 3 inventory, 4 menu, 7 ending, 8 menu
 * page, 9 loading, 10 leaving.
 */
public class ChapterTwoScene extends StateMachine {

    /**
     * Layout rectangle x, y, width, height in the 720 by 1136 design space. Zoomed views pass it
     * through toLocalX and toLocalY for the back-button hit test, and onDraw draws frame 27 there
     * whenever the view is a zoom (view % 10 != 0) outside the ending.
     */
    static final int[] BACK_BUTTON = { 308, 900, 120, 94 };

    /**
     * inventory has INVENTORY_END - INVENTORY_START = 10 slots and storyFlags has
     * INVENTORY_START = 18 entries. These are also the save offsets 18 and 28.
     */
    static final int INVENTORY_START = 18, INVENTORY_END = 28;

    /**
     * Rectangles (x, y, w, h) read by row in the uiMode 8 page.
     */
    static final int[][] MENU_PAGE_RECTS = new int[][] {
            { 241, 240, 237, 59 },
            { 107, 310, 505, 5 },
            { 60, 340, 221, 205 },
            { 140, 490, 60, 22 },
            { 260, 400, 219, 35 },
            { 260, 460, 384, 36 },
            { 60, 550, 221, 216 },
            { 130, 710, 85, 22 },
            { 260, 640, 255, 35 } };

    /**
     * Zero means nothing is stored. While it is zero the swap hotspots 10 and 11 in view 11 answer
     * with c2_DoorText16, and addEggItem turns a non-zero id into the id it hands back.
     */
    int storedItem = 0;

    /**
     * Id of the item in the player's hand, 0 for an empty hand. The hotspot handlers compare it to
     * decide what a tap does; it is set by the inventory's hold button and by the ending for item
     * 4, and cleared by removeItem, by a tap on the held-item strip and when the inventory opens.
     * Item 4 blocks the menu, the inventory button, the drag gauge and the strip's drop action.
     */
    int selectedItem = 0;

    /**
     * Five flags saved at slots 28-32. Index 0 and 1 run the item 16 sequence, index 2 queues the
     * c2_bear02 line after the 1 plus 18 combination, and index 3 queues the clock pages
     * c2_clock02 to c2_clock04.
     */
    boolean endingFlags[] = new boolean[33 - 28];

    /**
     * Draw counter for drawNextMarker. The marker bobs by 6 * sinDeg(blinkFrame * 20), which
     * repeats every 18 draws because 18 * 20 = 360 degrees.
     */
    int blinkFrame = 0;

    /**
     * Seventeen shared timers and step counters, saved whole at slots 64-80, so a timer's value
     * survives a reload. Uses in this class: 0 clock page, 1 item 16 seen, 2 door flash, 3 strip
     * label pulse, 4 menu open steps, 5 and 6 first shake, 7 and 8 second shake, 9 item 16 timer,
     * 10 title fade, 11 opening split, 12 ending phase, 13 text marker bob, 14 and 15 panel text
     * pacing, 16 menu page blink.
     */
    int[] counters = new int[81 - 64];

    /**
     * Marks items already picked up at index id - 1, so itemFlags[24] is item 25. acquireItem sets
     * it; the room drawing hides a pickup sprite and findHotspot or the handler refuses the pickup
     * once it is set. Saved at slots 33-63.
     */
    boolean itemFlags[] = new boolean[64 - 33];

    /**
     * Subtracted from the y of the view 11 parts while a swap shakes. The formula -50 * (cosDeg(c
     * * 36) - 1) stays within 0 to 100, for example 100 at c = 5 where the cosine is -1.
     */
    float shakeOffsetY = 0;

    /**
     * True after the combine button was pressed with a slot selected. combineSlot then holds the
     * first slot and the next grid tap picks the partner in selectedSlot.
     */
    boolean combining = false;

    /**
     * setStateAndStep sets this, so the tap that changed the view skips the ripple and tap marker
     * and clears the flag instead. onEnter also clears it at the end of every tap it handles.
     */
    boolean skipTouch = false;

    /**
     * Opening progress: 0-9 are text pages advanced by taps, 10-13 the four title words advanced
     * by a timer, 14 the split that starts play, after which it returns to 0.
     */
    int openingStep = 0;

    /**
     * hintGauge sums horizontal drag in pixels while playing; at magnitude 100 the next tap goes
     * to cycleState instead of the scene. hintAnim counts draws of the full-gauge arrow wobble and
     * is zeroed with the gauge.
     */
    int hintGauge = 0, hintAnim = 0;

    /**
     * Draw counter inside the current ending phase (counters[12]); each phase resets it when it
     * advances.
     */
    int frameCounter = 0;

    /**
     * Set when drawTextLine or drawPanelText has revealed the whole text and cleared whenever new
     * text is laid out. Taps in the opening and in messages advance only when it is set; otherwise
     * they reveal the rest at once.
     */
    boolean messageDone = false;

    /**
     * Set when a swap starts from hotspot 10 or 11. Together with a non-zero storedItem it makes
     * the item message's second page use c2_getEggItem%02d, after which both are cleared.
     */
    boolean eggGiven = false;

    /**
     * Pointer x, y and remaining draws of the fading held-item icon drawn at the last play tap; a
     * fresh tap sets 30 draws.
     */
    int[] lastTap = new int[3];

    /**
     * Ten slots of item ids, 0 for empty. acquireItem and addEggItem fill the first empty slot and
     * removeItem empties one slot in place, so gaps can sit between items. Saved at slots 18-27.
     */
    int[] inventory = new int[INVENTORY_END - INVENTORY_START];

    boolean messagePending = false;

    /**
     * Puzzle progress flags saved at slots 0-17, for example 1 and 2 for the two locks of view 11,
     * 8 and 9 for the view 21 switches, 13 for the view 40 switch, and 14, 15 and 17 for the three
     * pieces that together start the ending.
     */
    boolean[] storyFlags = new boolean[INVENTORY_START];

    /**
     * Top of the credits roll in ending phase 10. It starts at 1136, drops by 3 per draw, and is
     * reset to the screen height when the roll ends.
     */
    int scrollY = 1136;

    /**
     * Highlighted inventory slot 0-9, or 10 for none; 10 is one past the last slot and is the
     * value every reset in this class uses.
     */
    int selectedSlot = 10;

    /**
     * Starts at 1, but setStateAndStep(0) switches it to 9 so the loader runs before play. A tap
     * in mode 5 clears the gauge and returns to 1.
     */
    int uiMode = 1;

    /**
     * True while the inventory should be out. uiMode stays 3 after it is cleared until the panel
     * tween finishes sliding back, and messages opened from the inventory return to mode 3 while
     * it is set.
     */
    boolean inventoryOpen = false;
    /**
     * Inventory panel height in pixels; the panel top is the screen height minus its value, so
     * every panel element is placed relative to that top. At 0 the inventory button sits at the
     * bottom edge.
     */
    EaseTween panel = new EaseTween();

    /**
     * Height of the held-item strip above the bottom edge; its tween step also decides whether the
     * strip is drawn at all.
     */
    EaseTween heldItemStrip = new EaseTween();
    /**
     * x of the strip's close button in design units, passed through toLocalX when drawn and
     * hit-tested.
     */
    EaseTween closeButtonX = new EaseTween();
    /**
     * Delay before message text appears. Each draw subtracts 1/30, so 0.7 waits about 21 draws;
     * the swap shake holds it at 30 until addEggItem sets it to 0.
     */
    float messageDelay;
    Random random = new Random();
    /**
     * Set when loading finishes; the play HUD is drawn only once it is set.
     */
    boolean started = false;
    /**
     * Slot picked first for combining, 10 for none. drawPanel marks it with fixed corner frames
     * 46-49.
     */
    int combineSlot = 10;
    /**
     * textLength is how many characters the last setText or setText2 laid out; visibleCharCount is
     * how many are drawn and grows toward it.
     */
    int textLength, visibleCharCount = 0;
    /**
     * Item id of the open message, 0 for plain text. Non-zero makes the message slide the item
     * picture in and need two close taps.
     */
    int pendingItem = 0;
    /**
     * Colour code per laid-out character, or 10 for a line break. Filled from index 1 to match
     * textViews, so it holds codes for positions 1-49.
     */
    int[] charCodes = new int[50];
    /**
     * closeTaps counts close taps on an item message (two close it), and slideInStep counts
     * the slide-in calls of its image.
     */
    int closeTaps = 0, slideInStep = 0;
    /**
     * Page or stage index inside an ending phase or the view tour; reset to 0 when the phase
     * changes.
     */
    int subStep = 0;

    /**
     * One table per room, indexed [row][hotspot]. Rows 0-3 are the hit rectangle x, y, w, h used
     * by findHotspot and rows 4-7 the sprite rectangle used by onDraw, both in design units.
     * Loading fills them from CSV columns 2-9.
     */
    int[][] room1Hotspots = new int[8][17],
            room2Hotspots = new int[8][24],
            room3Hotspots = new int[8][6],
            room4Hotspots = new int[8][14];

    int spare = 0;
    /**
     * Loading draw counter 0-27 in uiMode 9; reset to 0 when play starts.
     */
    int loadPhase = 0;
    CsvReader csvReader = new CsvReader();
    /**
     * Tap ripples as rows x, y and remaining life in draws, with 30 slots. A new tap takes the
     * first slot with life 0, and onDraw shifts the rows left whenever slot 0 is empty.
     */
    int[][] ripples = new int[3][30];

    /**
     * Draw counter for the selection corner bob in drawPanel; held at 0 while nothing is selected
     * or being combined.
     */
    int markerBobFrame = 0;

    ChapterTwoScene() {
    }

    /**
     * Maps a design x in the 720-wide layout to screen x by removing half the width difference.
     * For a 640-wide screen the offset is (720 - 640) / 2 = 40, so toLocalX(60) is 20; a wider
     * screen gives a negative offset and shifts content right.
     */
    float toLocalX(float screenX) {
        return screenX - (720 - GameState.getInstance().getScreenWidth()) / 2;
    }

    /**
     * Same mapping for y against the 1136-tall layout. On a 960-tall screen the offset is 88, so
     * toLocalY(268) is 180.
     */
    float toLocalY(float screenY) {
        return screenY - (1136 - GameState.getInstance().getScreenHeight()) / 2;
    }

    /**
     * Draws the message text in the bar and reveals one more character per call until textLength
     * is reached. Characters sit on a 31-pixel grid from the origin; a text with no line break
     * among the visible characters is drawn 16 pixels lower so that a single line sits centred in
     * the bar.
     */
    void drawTextLine(double originX, double originY, SpriteRenderer renderer, boolean showIndicator) {
        // The indicator form also dims the whole screen with alpha 50 before drawing.
        if (showIndicator) {
            renderer.setFillColor(0, 0, 0, 50);
            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
        }
        if (visibleCharCount < textLength)
            visibleCharCount++;
        else {
            messageDone = true;
            // The next-page marker appears only after the reveal is complete, bobbing up to 6
            // pixels; counters[13] advances below on every call.
            if (showIndicator)
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX((float) originX + 610),
                        (float) (70 + originY + 6 * MathUtils.sinDeg(counters[13] * 20)), 20, 16, 26);
        }

        counters[13]++;
        int wordWrap = 0;
        // Scans only visible characters, so the vertical offset drops from 16 to 0 at the moment
        // the first line break is revealed.
        for (int i = 1; i < visibleCharCount + 1; i++) {

            if (charCodes[i] == 10)
                wordWrap = 1;
        }
        // y starts at 1, so the first line is drawn at originY + 31.
        int x = 0, y = 1;
        for (int i = 1; i < visibleCharCount + 1; i++) {
            // Each code sets the fill colour for this and the following glyphs: 0 white and 1-5
            // other colours. Code 10 moves to the next line and sets x to -1, so the break's blank
            // glyph sits one column left of the margin and the next character lands in column 0.
            switch (charCodes[i]) {
                case 0:
                    renderer.setFillColor(255, 255, 255);
                    break;
                case 1:
                    renderer.setFillColor(255, 99, 71);
                    break;
                case 2:
                    renderer.setFillColor(124, 252, 0);
                    break;
                case 3:
                    renderer.setFillColor(0, 191, 255);
                    break;
                case 4:
                    renderer.setFillColor(240, 230, 140);
                    break;
                case 5:
                    renderer.setFillColor(255, 105, 180);
                    break;
                case 10:
                    y++;
                    x = -1;
                    break;
                default:
                    break;
            }
            int off = wordWrap != 0 ? 0 : 16;
            // textViews[i] holds the glyph that setText or setText2 wrote for position i.
            renderer.drawTextureAnchored(GameState.getInstance().textViews[i], (float) (x * 31 + originX),
                    (float) (y * 31 + originY + off), 0);
            x++;
        }
    }

    /**
     * Panel version of the text drawing, with a darker palette for the light panel and no offset
     * for single lines. With showIndicator it reveals one character every third call (counters[15]
     * goes 0, 1, 2); drawPanel passes false, so there it reveals one per call. It sets messageDone
     * too, which the item 16 sequence relies on because that sequence shows its text only in the
     * panel.
     */
    void drawPanelText(double originX, double originY, SpriteRenderer renderer, boolean showIndicator) {
        if (visibleCharCount < textLength) {
            if (showIndicator) {
                if (counters[15] == 2) {
                    visibleCharCount++;
                    counters[15] = 0;
                } else
                    counters[15]++;
            } else {
                visibleCharCount++;
            }
        } else {
            messageDone = true;
        }
        counters[14]++;
        int x = 0, y = 1;
        for (int i = 1; i < visibleCharCount + 1; i++) {
            switch (charCodes[i]) {
                case 0:
                    renderer.setFillColor(0, 0, 0);
                    break;
                case 1:
                    renderer.setFillColor(207, 25, 22);
                    break;
                case 2:
                    renderer.setFillColor(0, 100, 0);
                    break;
                case 3:
                    renderer.setFillColor(0, 0, 205);
                    break;
                case 4:
                    renderer.setFillColor(218, 165, 32);
                    break;
                case 5:
                    renderer.setFillColor(255, 105, 180);
                    break;
                case 10:
                    y++;
                    x = -1;
                    break;
                default:
                    break;
            }
            renderer.drawTextureAnchored(GameState.getInstance().textViews[i], (float) (x * 31 + originX),
                    (float) (y * 31 + originY), 0);
            x++;
        }
    }

    @Override
    void onEnter() {

        // getState gives the view for input, while onDraw reads getStep. Because view is read once
        // here, a setState inside one view's block does not let the same tap reach the block of
        // the new view.
        int view = getState();

        // Back press: leaving play opens the menu (not while item 4 is held). Back from the menu
        // resumes play. Back from the page opened from the menu returns to the menu only when
        // tutorialSeen is set. In the inventory it starts the same close as tapping above the panel.
        if (GameState.getInstance().backPressed) {
            GameState.getInstance().backPressed = false;
            // Opening the menu also stops sounds; closing it below plays sounds 10 and 2, the same
            // pair as the menu's resume button.
            if (uiMode == 1 && selectedItem != 4) {
                uiMode = 4;
                SoundManager.getInstance().playSe(9);
                SoundManager.getInstance().stopSound(-1);
            } else if (uiMode == 4) {
                uiMode = 1;
                // Zeroing counters[4] makes the menu's bars and backdrop grow in again from
                // nothing on its next opening.
                counters[4] = 0;
                SoundManager.getInstance().playSe(10);
                SoundManager.getInstance().playSe(2);
            } else if (uiMode == 8 && GameState.getInstance().tutorialSeen) {
                uiMode = 4;
                SoundManager.getInstance().playSe(10);
            } else if (uiMode == 3) {
                // Like a tap above the panel, this clears inventoryOpen but leaves uiMode at 3;
                // onDraw slides the panel away and only then switches to play.
                combining = false;
                messageDone = false;
                combineSlot = 10;
                selectedSlot = 10;
                if (inventoryOpen == true)
                    SoundManager.getInstance().playSe(10);
                inventoryOpen = false;
            }
        }

        if (GameState.getInstance().isPressed()) {
            if (uiMode == 1) {
                if (view % 10 == 0) {
                    if (selectedItem != 4) {
                        // The gauge grows by the horizontal pointer travel since the last reading.
                        // It only does so in the main views (view % 10 == 0), never in a zoomed
                        // view, and never while item 4 is held.
                        this.hintGauge += GameState.getInstance().getPointerX() - GameState.getInstance().getPrevPointerX();
                    }
                }
            }
        }

        if (GameState.getInstance().isTapped()) {

            // A tap after a long enough drag is spent on cycleState instead of the scene: a gauge
            // of -120 calls cycleState(false), one of 120 calls cycleState(true). The gauge only
            // grows in play and an ordinary play tap zeroes it, so only drag travel since the last
            // tap counts.
            if (MathUtils.absInt(hintGauge) >= 100) {
                if (hintGauge < 0) {
                    cycleState(false);
                } else {
                    cycleState(true);
                }
                hintAnim = 0;
                hintGauge = 0;
                SoundManager.getInstance().playSe(64);
            } else if (uiMode == 0) {
                if (messageDone) {
                    // Opening pages: each tap after a page is fully shown advances openingStep and
                    // loads c2_opening01, 02 and so on. A tap before that only completes the
                    // reveal.
                    if (openingStep <= 9) {
                        openingStep += 1;
                        setText2(SettingsProvider
                                .getString(Strings.format("c2_opening%02d", openingStep)));
                        SoundManager.getInstance().playSe(63);
                    }
                } else {
                    // A tap while the page is still revealing shows it all at once; the following
                    // tap then advances.
                    visibleCharCount = textLength;
                }
            } else if (uiMode == 1) {

                hintGauge = 0;

                // The inventory button is 200 by 88 in the bottom-right corner just above the
                // panel top. Opening it releases the held item and preselects a slot holding that
                // id; the loop does not break, so the last such slot wins.
                if (hitTest(GameState.getInstance().getScreenWidth() - 200,
                        GameState.getInstance().getScreenHeight() - panel.getValue() - 88, 200, 88) && selectedItem != 4) {
                    uiMode = 3;
                    if (selectedItem != 0) {
                        for (int i = 0; i < INVENTORY_END - INVENTORY_START; i++) {
                            if (inventory[i] == selectedItem) {
                                selectedSlot = i;
                            }
                        }
                        selectedItem = 0;
                    }
                    SoundManager.getInstance().playSe(9);
                    inventoryOpen = true;
                } else if (!hitTest(toLocalX(closeButtonX.getValue()),
                        GameState.getInstance().getScreenHeight() - heldItemStrip.getValue() + 20, 90, 60)
                        && !hitTest(toLocalX(60), GameState.getInstance().getScreenHeight() - heldItemStrip.getValue(), 100,
                                100)
                        || selectedItem == 0 || selectedItem == 4) {

                    // Menu button, 88 pixels square in the top-left screen corner; item 4 disables
                    // it, as it does the back key.
                    if (hitTest(10, 10, 88, 88) && selectedItem != 4) {
                        uiMode = 4;
                        SoundManager.getInstance().playSe(9);
                        SoundManager.getInstance().stopSound(-1);
                    } else {

                        // Each view block below runs its own findHotspot range; hotspot indexes
                        // are columns of that room's table, shared by the room view and its zooms.
                        if (view == 10) {
                            int hotspot = findHotspot(0, 8);
                            if (hotspot == 0) {
                                if (selectedItem == 0) {
                                    // Hotspot 0 shows its text after a 0.7 delay and sets
                                    // storyFlags[6], which onDraw turns into a short flashing
                                    // overlay.
                                    showMessage(0.7f, "c2_DoorText02", 0);
                                    storyFlags[6] = true;
                                    SoundManager.getInstance().playSe(14);
                                }
                            } else if (hotspot == 1) {
                                if (selectedItem == 0) {
                                    showMessage(0, "c2_DoorText01", 0);
                                }
                            } else if (hotspot == 2) {
                                if (selectedItem == 0) {
                                    showMessage(0, "c2_DoorText03", 0);
                                }
                            } else if (hotspot == 3 || hotspot == 4) {
                                if (selectedItem == 0) {
                                    showMessage(0, "c2_DoorText04", 0);
                                }
                            } else if (hotspot == 5) {
                                // Hotspot 5 opens the zoom view 11 whatever the hand holds.
                                setState(11);
                            }
                        }
                        if (view == 11) {

                            // Taps inside the 600-pixel zoom frame at (60, 268) go to hotspots; a
                            // tap outside it can only hit the back button.
                            if (hitTest(toLocalX(60), toLocalY(268), 600, 600)) {

                                // findHotspot skips 9 unless both locks are open and nothing is
                                // stored, so in other cases the search starts at 10.
                                int hotspot = findHotspot(9, 12);

                                if (hotspot == 9) {
                                    if (selectedItem == 0) {
                                        if (!itemFlags[24]) {
                                            // acquireItem(25) sets itemFlags[24], so later
                                            // empty-hand taps get c2_DoorText17 instead of a
                                            // second copy.
                                            acquireItem(25);
                                        } else {
                                            showMessage(0, "c2_DoorText17", 0);
                                        }
                                    } else {
                                        // The held item is stored rather than consumed. Its id
                                        // stays in storedItem (save slot 81) until addEggItem maps
                                        // it to the item handed back.
                                        if (itemFlags[24]) {
                                            storedItem = selectedItem;
                                            removeItem(selectedItem);
                                            storyFlags[3] = true;
                                            SoundManager.getInstance().playSe(18);
                                        }
                                    }
                                } else if (hotspot == 10) {
                                    if (selectedItem == 0) {
                                        if (!storyFlags[1]) {
                                            showMessage(0, "c2_DoorText12", 0);
                                        } else {
                                            // A swap needs both flags and a stored item. storedItem
                                            // is non-zero only after hotspot 9 received an item,
                                            // and it is cleared when the swap message is closed,
                                            // so each stored item allows one swap.
                                            if (storyFlags[2]) {
                                                if (storedItem == 0) {
                                                    SoundManager.getInstance().playSe(21);
                                                    showMessage(0, "c2_DoorText16", 0);
                                                } else {
                                                    storyFlags[4] = true;
                                                    // uiMode 2 with storyFlags[4] makes onDraw run the
                                                    // shake and then addEggItem(false); the mode 2 tap
                                                    // handler skips its close logic while flag 4 or 5 is
                                                    // set, so taps cannot cut the shake short.
                                                    uiMode = 2;
                                                    eggGiven = true;
                                                    SoundManager.getInstance().playSe(36);
                                                }
                                            } else {
                                                SoundManager.getInstance().playSe(21);
                                                showMessage(0, "c2_DoorText11", 0);
                                            }
                                        }
                                    } else if (selectedItem == 3) {
                                        // Item 3 opens lock 1 here and item 2 opens lock 2 at
                                        // hotspot 11; the message tells whether the other lock is
                                        // already open.
                                        removeItem(3);
                                        storyFlags[1] = true;
                                        SoundManager.getInstance().playSe(24);

                                        if (storyFlags[2]) {
                                            showMessage(0, "c2_DoorText15", 0);

                                        } else {
                                            showMessage(0, "c2_DoorText14", 0);
                                        }
                                    }
                                } else if (hotspot == 11) {
                                    if (selectedItem == 0) {
                                        if (!storyFlags[2]) {
                                            showMessage(0, "c2_DoorText13", 0);
                                        } else {
                                            if (storyFlags[1]) {
                                                if (storedItem == 0) {
                                                    showMessage(0, "c2_DoorText16", 0);
                                                    SoundManager.getInstance().playSe(21);
                                                } else {
                                                    SoundManager.getInstance().playSe(35);
                                                    storyFlags[5] = true;
                                                    uiMode = 2;
                                                    eggGiven = true;
                                                }
                                            } else {
                                                SoundManager.getInstance().playSe(21);
                                                showMessage(0, "c2_DoorText11", 0);
                                            }
                                        }
                                    } else if (selectedItem == 2) {
                                        removeItem(2);
                                        storyFlags[2] = true;
                                        SoundManager.getInstance().playSe(24);

                                        if (storyFlags[1]) {
                                            showMessage(0, "c2_DoorText15", 0);

                                        } else {
                                            showMessage(0, "c2_DoorText14", 0);
                                        }
                                    }
                                } else if (hotspot == 12) {
                                    if (selectedItem == 0) {
                                        if (!storyFlags[8] || !storyFlags[9]) {
                                            showMessage(0, "c2_DoorText10", 0);
                                        }
                                    }
                                }
                            } else if (hitTest(toLocalX(BACK_BUTTON[0]), toLocalY(BACK_BUTTON[1]), BACK_BUTTON[2], BACK_BUTTON[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(10);
                            }
                        }

                        if (view == 20) {
                            int hotspot = findHotspot(0, 3);
                            if (hotspot == 0) {
                                if (selectedItem == 0) {
                                    if (!itemFlags[5]) {
                                        acquireItem(6);
                                    }
                                }
                            } else if (hotspot == 1) {
                                if (selectedItem == 0) {
                                    // The first empty-hand tap sets storyFlags[7], which changes
                                    // the record sprite at hotspot 1, and shows c2_RECORD01 after
                                    // a 0.5 delay; later taps show c2_RECORD02 at once.
                                    if (!storyFlags[7]) {
                                        storyFlags[7] = true;
                                        SoundManager.getInstance().playSe(17);
                                        showMessage(0.5f, "c2_RECORD01", 0);
                                    } else {
                                        showMessage(0, "c2_RECORD02", 0);
                                    }
                                }
                                // Item 4 is only handed over by the ending sequence at
                                // counters[12] phase 3. Setting uiMode back to 7 here continues
                                // that sequence from phase 4, because counters[12] was left at 4
                                // when the item was given.
                                if (selectedItem == 4) {
                                    storyFlags[10] = true;
                                    uiMode = 7;
                                    removeItem(4);
                                    SoundManager.getInstance().playSe(37);

                                }
                            } else if (hotspot == 2) {
                                if (selectedItem == 0) {
                                    showMessage(0, "c2_RECORD03", 0);
                                }
                            } else if (hotspot == 3) {
                                // Holding item 4 keeps the player in room view 20, where that item
                                // has to be used on hotspot 1.
                                if (selectedItem != 4) {
                                    setState(21);
                                }
                            }
                        }

                        if (view == 21) {

                            // Switch hotspots come in four groups. findHotspot offers 6-9 only
                            // while switch 8 is off and 10-14 only while it is on, and 15-18 only
                            // while switch 9 is off; the handlers also check the other switch, so
                            // storyFlags[8] and storyFlags[9] are not both turned on here.
                            if (hitTest(toLocalX(60), toLocalY(268), 600, 600)) {
                                int hotspot = findHotspot(4, 23);
                                // Hotspot 4 is tested only while switch 8 is on and item 10 has
                                // not been taken, matching the item sprite drawn in view 21.
                                if (hotspot == 4) {
                                    if (selectedItem == 0) {
                                        if (!itemFlags[9]) {
                                            acquireItem(10);
                                        }
                                    }
                                } else if (6 <= hotspot && hotspot <= 9) {
                                    // Sound 19 plays only when the switch actually turns on;
                                    // tapping a switch that is already on is silent.
                                    if (selectedItem == 0) {
                                        if (!storyFlags[9]) {
                                            if (!storyFlags[8]) {
                                                SoundManager.getInstance().playSe(19);
                                            }
                                            storyFlags[8] = true;
                                        }
                                    }
                                } else if (10 <= hotspot && hotspot <= 14) {
                                    if (selectedItem == 0) {
                                        if (storyFlags[8]) {
                                            SoundManager.getInstance().playSe(20);
                                        }
                                        storyFlags[8] = false;
                                    }
                                } else if (15 <= hotspot && hotspot <= 18) {
                                    if (selectedItem == 0) {
                                        if (!storyFlags[8]) {
                                            if (!storyFlags[9])
                                                SoundManager.getInstance().playSe(19);
                                            storyFlags[9] = true;
                                        }
                                    }
                                } else if (19 <= hotspot && hotspot <= 23) {
                                    if (selectedItem == 0) {
                                        if (storyFlags[9])
                                            SoundManager.getInstance().playSe(20);
                                        storyFlags[9] = false;
                                    }
                                }
                            } else if (hitTest(toLocalX(BACK_BUTTON[0]), toLocalY(BACK_BUTTON[1]), BACK_BUTTON[2], BACK_BUTTON[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(20);
                                // Leaving the zoom turns both switches off, so their state does
                                // not carry over into the next visit or into view 11, where
                                // hotspot 12 reads them.
                                storyFlags[8] = false;
                                storyFlags[9] = false;
                            }
                        }
                        if (view == 30) {
                            int hotspot = findHotspot(0, 3);
                            if (hotspot == 0) {
                                if (selectedItem == 0) {
                                    showMessage(0, "c2_WINDOW02", 0);
                                }
                            } else if (hotspot == 1) {
                                if (selectedItem == 0) {
                                    // No pickup check is needed here: findHotspot skips hotspot 1
                                    // once itemFlags[2] (item 3) is set, so the pickup happens
                                    // once.
                                    acquireItem(3);
                                }
                            } else if (hotspot == 2) {
                                if (selectedItem == 0) {
                                    showMessage(0, "c2_WINDOW01", 0);
                                }
                            } else if (hotspot == 3) {
                                setState(31);
                            }
                        }

                        if (view == 31) {
                            if (hitTest(toLocalX(60), toLocalY(268), 600, 600)) {
                                int hotspot = findHotspot(4, 5);
                                if (hotspot == 4) {
                                    // Item 21 can be taken once; its sprite in view 31 disappears
                                    // with itemFlags[20].
                                    if (!itemFlags[20]) {
                                        if (selectedItem == 0) {
                                            acquireItem(21);
                                        }
                                    }
                                }
                            } else if (hitTest(toLocalX(BACK_BUTTON[0]), toLocalY(BACK_BUTTON[1]), BACK_BUTTON[2], BACK_BUTTON[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        if (view == 40) {
                            // Room 4. Hotspots 1 and 2 turn storyFlags[13] on and off, with a
                            // sound only on a change; entering view 40 through setStateAndStep
                            // resets it to off.
                            int hotspot = findHotspot(0, 9);
                            if (hotspot == 0) {
                                if (!itemFlags[1]) {
                                    if (selectedItem == 0) {
                                        acquireItem(2);
                                    }
                                }
                            } else if (hotspot == 1) {
                                if (selectedItem == 0) {
                                    if (!storyFlags[13]) {
                                        SoundManager.getInstance().playSe(23);
                                    }
                                    storyFlags[13] = true;
                                }
                            } else if (hotspot == 2) {
                                if (selectedItem == 0) {
                                    if (storyFlags[13]) {
                                        SoundManager.getInstance().playSe(23);
                                    }
                                    storyFlags[13] = false;
                                }
                            } else if (hotspot == 3) {
                                setState(42);
                            } else if (hotspot == 4) {
                                // Hotspot 4 is a holder for items 18 and 20, skipped by
                                // findHotspot while it is empty and the hand is empty. Item 18 can
                                // be taken back with an empty hand, which clears storyFlags[16]
                                // and runs acquireItem(18) again; item 20 stays once placed.
                                if (selectedItem == 18) {
                                    storyFlags[16] = true;
                                    removeItem(18);
                                    showMessage(0, "c2_PUZZLE06", 0);
                                    SoundManager.getInstance().playSe(23);
                                } else if (selectedItem == 20) {
                                    storyFlags[17] = true;
                                    removeItem(20);
                                    // Placing item 20 starts the ending at once when both clock
                                    // pieces (flags 14 and 15) are already in; otherwise
                                    // c2_PUZZLE04 is shown.
                                    if (storyFlags[14] && storyFlags[15]
                                            && storyFlags[17]) {
                                        uiMode = 7;
                                        SoundManager.getInstance().stopSound(-1);
                                    } else
                                        showMessage(0, "c2_PUZZLE04", 0);
                                    SoundManager.getInstance().playSe(23);
                                } else {
                                    if (selectedItem == 0) {
                                        if (storyFlags[16]) {
                                            storyFlags[16] = false;
                                            acquireItem(18);
                                        } else if (storyFlags[17]) {
                                            showMessage(0, "c2_PUZZLE05", 0);
                                        }
                                    }
                                }
                            } else if (hotspot == 5) {
                                if (selectedItem == 0) {
                                    showMessage(0, "c2_PUZZLE02", 0);
                                }
                            } else if (hotspot == 6) {
                                if (selectedItem == 0) {
                                    showMessage(0, "c2_PUZZLE01", 0);
                                }
                            } else if (hotspot == 7) {
                                if (selectedItem == 0) {
                                    if (!itemFlags[4]) {
                                        acquireItem(5);
                                    }
                                }
                            } else if (hotspot == 8) {
                                if (selectedItem == 0) {
                                    showMessage(0, "c2_PUZZLE03", 0);
                                }
                            } else if (hotspot == 9) {
                                setState(41);
                            }
                        }

                        if (view == 41) {
                            if (hitTest(toLocalX(60), toLocalY(268), 600, 600)) {
                                // Hotspot 10 takes items 21 and 30 in either order, each setting
                                // its own flag.
                                int hotspot = findHotspot(10, 13);
                                if (hotspot == 10) {
                                    if (selectedItem == 0) {
                                        if (storyFlags[14] && storyFlags[15]) {
                                            showMessage(0, "c2_clock05", 0);
                                        } else {
                                            showMessage(0, "c2_PUZZLE11", 0);
                                        }
                                    }
                                    // When the second piece goes in, the ending starts if item 20
                                    // is already placed; otherwise endingFlags[3] queues three
                                    // more clock pages after c2_clock01.
                                    if (selectedItem == 21) {
                                        storyFlags[14] = true;
                                        removeItem(21);
                                        if (storyFlags[14] && storyFlags[15]) {
                                            if (storyFlags[17]) {
                                                uiMode = 7;
                                                SoundManager.getInstance().stopSound(-1);
                                            } else {
                                                endingFlags[3] = true;
                                                uiMode = 2;
                                                showMessage(0, "c2_clock01", 0);
                                            }
                                        }
                                        SoundManager.getInstance().playSe(24);
                                    }

                                    if (selectedItem == 30) {
                                        storyFlags[15] = true;
                                        removeItem(30);
                                        if (storyFlags[14] && storyFlags[15]) {
                                            if (storyFlags[17]) {
                                                uiMode = 7;
                                                SoundManager.getInstance().stopSound(-1);
                                            } else {
                                                endingFlags[3] = true;
                                                uiMode = 2;
                                                showMessage(0, "c2_clock01", 0);
                                            }
                                        }
                                        SoundManager.getInstance().playSe(24);
                                    }
                                } else if (hotspot == 11) {
                                    if (selectedItem == 0) {
                                        showMessage(0, "c2_PUZZLE12", 0);
                                    }
                                } else if (hotspot == 12) {
                                    if (selectedItem == 0) {
                                        showMessage(0, "c2_PUZZLE10", 0);
                                    }
                                }
                            } else if (hitTest(toLocalX(BACK_BUTTON[0]), toLocalY(BACK_BUTTON[1]), BACK_BUTTON[2], BACK_BUTTON[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(40);
                            }
                        }
                        if (view == 42) {
                            if (hitTest(toLocalX(60), toLocalY(268), 600, 600)) {
                                // findHotspot(13, 13) tests only hotspot 13, the item 23 pickup.
                                int hotspot = findHotspot(13, 13);
                                if (hotspot == 13) {
                                    if (!itemFlags[22]) {

                                        if (selectedItem == 0) {
                                            acquireItem(23);
                                        }
                                    }
                                }
                            } else if (hitTest(toLocalX(BACK_BUTTON[0]), toLocalY(BACK_BUTTON[1]), BACK_BUTTON[2], BACK_BUTTON[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(40);
                            }
                        }

                        if (!skipTouch) {
                            // remember the tap position for the touch effects
                            lastTap[0] = GameState.getInstance().getPointerX();
                            lastTap[1] = GameState.getInstance().getPointerY();
                            lastTap[2] = 30;
                            // The ripple takes the first slot whose life is 0; with all 30 slots
                            // busy the tap adds no ripple, though the held-item marker above is
                            // still reset.
                            for (int counter = 0; counter < 30; counter++) {
                                if (ripples[2][counter] == 0) {
                                    ripples[0][counter] = GameState.getInstance().getPointerX();
                                    ripples[1][counter] = GameState.getInstance().getPointerY();
                                    ripples[2][counter] = 30;
                                    break;
                                }
                            }
                        } else
                            skipTouch = false;
                    }
                } else {
                    // Reached when the tap lands on the strip's close button or its item icon
                    // while holding an item other than 4; this empties the hand without removing
                    // the item from the inventory.
                    selectedItem = 0;
                    selectedSlot = 10;
                    SoundManager.getInstance().playSe(10);
                }
            } else if (uiMode == 5) {

                hintGauge = 0;
                uiMode = 1;
            } else if (uiMode == 2) {
                // Closing order in a message: the item 16 sequence, the bear line, the clock pages
                // and then the ordinary or item message. Each tap handles only the first pending
                // case.
                if (messageDone) {

                    // Taps wait until onDraw's counters[9] passes 18. The final line is laid out
                    // by showMessage but uiMode is then forced to 3, so it shows in the inventory
                    // panel text, which shares textViews and charCodes.
                    if (endingFlags[0] || endingFlags[1]) {
                        if (counters[9] > 18) {
                            showMessage(0, "c2_getEggItem172", 0);
                            endingFlags[0] = false;
                            endingFlags[1] = false;
                            counters[9] = 0;
                            uiMode = 3;
                            SoundManager.getInstance().setVolume(100);
                        }
                    } else if (endingFlags[2]) {
                        // Checked before the item pages, so after the 1 plus 18 combination the
                        // first tap replaces the pickup line with c2_bear02 and the item's two
                        // pages come after it.
                        showMessage(0, "c2_bear02", 0);
                        endingFlags[2] = false;
                    } else if (endingFlags[3]) {
                        // counters[0] steps through the pages, one per tap; the third tap clears
                        // endingFlags[3], after which the message closes the ordinary way.
                        if (counters[0] == 0) {
                            showMessage(0, "c2_clock02", 0);
                            counters[0]++;
                        } else if (counters[0] == 1) {
                            showMessage(0, "c2_clock03", 0);
                            counters[0]++;
                        } else if (counters[0] == 2) {
                            showMessage(0, "c2_clock04", 0);
                            endingFlags[3] = false;
                        }
                    } else if (!storyFlags[4] && !storyFlags[5]) {
                        // The item message has two pages. The first tap swaps the pickup line for
                        // the item's own text (the swap text if storedItem and eggGiven are set).
                        // The second tap closes it. The text set on that second tap is never
                        // drawn, because uiMode leaves 2 in the same call.
                        if (pendingItem != 0) {
                            closeTaps += 1;
                            // Clearing storedItem here ends the swap cycle that started when hotspot
                            // 9 took the item.
                            if (storedItem != 0 && eggGiven) {
                                setText2(SettingsProvider.getString(
                                        Strings.format("c2_getEggItem%02d", pendingItem)));
                                storedItem = 0;
                                eggGiven = false;
                            } else {
                                setText2(SettingsProvider.getString(
                                        Strings.format("c2_getItem%02d", pendingItem)));
                            }
                            if (closeTaps == 2) {
                                if (inventoryOpen) {
                                    uiMode = 3;
                                } else {
                                    uiMode = 1;
                                    messageDone = false;
                                }
                                pendingItem = 0;
                                closeTaps = 0;
                                slideInStep = 0;
                            }
                        } else {
                            if (inventoryOpen) {
                                uiMode = 3;
                            } else {
                                uiMode = 1;
                                messageDone = false;
                            }
                        }
                    }

                    // The advance sound plays on every tap with the text revealed, including taps
                    // that only wait on counters[9].
                    SoundManager.getInstance().playSe(63);

                } else {
                    visibleCharCount = textLength;
                }

            } else if (uiMode == 3) {
                // Tapping the large picture with a slot selected shows the item's second text; the
                // first time item 16 is viewed it starts the special sequence instead. counters[1]
                // stays 1 afterwards and is saved with the other counters.
                if (selectedSlot != 10 &&
                        hitTest(toLocalX(160), GameState.getInstance().getScreenHeight() - panel.getValue() + 124, 260, 260)
                        && !combining) {
                    if (inventory[selectedSlot] == 16 && counters[1] == 0) {
                        endingFlags[0] = true;
                        uiMode = 2;
                        counters[1] = 1;
                        SoundManager.getInstance().setVolume(50);
                    } else {
                        setText(SettingsProvider
                                .getString(Strings.format("c2_secondText%02d", inventory[selectedSlot])));
                    }
                }
                // Slot index is j * 5 + i on a grid of 2 rows and 5 columns spaced 115 by 110;
                // slot 7 is j = 1, i = 2, hit-tested at x 310 and panel top + 678. Empty slots
                // ignore taps.
                for (int j = 0; j < 2; j++) {
                    for (int i = 0; i < 5; i++) {
                        if (hitTest(toLocalX(i * 115 + 80),
                                GameState.getInstance().getScreenHeight() - panel.getValue() + 568 + j * 110, 100, 100) == true) {
                            if (inventory[j * 5 + i] != 0) {
                                if (combining) {
                                    // Tapping the first combine slot again does nothing.
                                    if (combineSlot != j * 5 + i) {
                                        // Tapping the already chosen partner clears it and shows
                                        // the first item's name with synth00 again.
                                        if (selectedSlot == j * 5 + i) {
                                            SoundManager.getInstance().playSe(0);
                                            selectedSlot = 10;
                                            setText(Strings.format(
                                                    "$1" + SettingsProvider.getString(
                                                            Strings.format("c2_Item%02d",
                                                                    inventory[combineSlot]))
                                                            + "$+" + SettingsProvider.getString("synth00")));
                                        } else {
                                            selectedSlot = j * 5 + i;
                                            // Recipes are checked in both orders: 23 with 25 gives
                                            // 27, 24 with 26 gives 28, and 1 with 18 gives 20.
                                            // Both inputs are cleared before acquireItem, so the
                                            // result lands in the lowest empty slot, which may be
                                            // one of the two just freed.
                                            if ((inventory[selectedSlot] == 23 && inventory[combineSlot] == 25)
                                                    || (inventory[combineSlot] == 23
                                                            && inventory[selectedSlot] == 25)) {
                                                inventory[selectedSlot] = 0;
                                                inventory[combineSlot] = 0;
                                                combining = false;
                                                selectedItem = 0;
                                                acquireItem(27);
                                                selectedSlot = 10;
                                                combineSlot = 10;
                                            } else if ((inventory[selectedSlot] == 24 && inventory[combineSlot] == 26)
                                                    || (inventory[combineSlot] == 24
                                                            && inventory[selectedSlot] == 26)) {
                                                inventory[selectedSlot] = 0;
                                                inventory[combineSlot] = 0;
                                                combining = false;
                                                selectedItem = 0;
                                                acquireItem(28);
                                                selectedSlot = 10;
                                                combineSlot = 10;
                                            } else if ((inventory[selectedSlot] == 1 && inventory[combineSlot] == 18)
                                                    || (inventory[combineSlot] == 1
                                                            && inventory[selectedSlot] == 18)) {

                                                inventory[selectedSlot] = 0;
                                                inventory[combineSlot] = 0;
                                                combining = false;
                                                selectedItem = 0;
                                                acquireItem(20);
                                                selectedSlot = 10;
                                                combineSlot = 10;
                                                endingFlags[2] = true;
                                                uiMode = 2;
                                            } else {
                                                // An unknown pair keeps combining on and leaves the
                                                // new slot as partner, so another tap can try a
                                                // different one.
                                                SoundManager.getInstance().playSe(61);
                                                setText(SettingsProvider.getString("synth01"));
                                            }
                                        }
                                    }
                                } else {
                                    // Outside combining, a tap toggles the selection and shows the
                                    // item's c2_Item%02dtext.
                                    if (selectedSlot == j * 5 + i) {
                                        selectedSlot = 10;
                                        SoundManager.getInstance().playSe(0);
                                    } else {
                                        selectedSlot = j * 5 + i;
                                        setText(SettingsProvider
                                                .getString(Strings.format("c2_Item%02dtext",
                                                        inventory[j * 5 + i])));
                                        SoundManager.getInstance().playSe(0);
                                    }
                                }
                            }
                        }
                    }
                }

                // The combine button toggles: starting needs a selection, which moves into
                // combineSlot; cancelling moves combineSlot back into selectedSlot.
                if (hitTest(toLocalX(520),
                        GameState.getInstance().getScreenHeight() - panel.getValue() + 270, 126, 88)) {
                    if (combining == true) {
                        combining = false;
                        SoundManager.getInstance().playSe(10);
                        selectedSlot = combineSlot;
                        combineSlot = 10;
                        setText(SettingsProvider.getString("synth02"));
                    } else {

                        if (selectedSlot != 10) {
                            combining = true;
                            SoundManager.getInstance().playSe(9);
                            combineSlot = selectedSlot;
                            selectedSlot = 10;
                            setText(Strings.format(
                                    "$1" + SettingsProvider.getString(
                                            Strings.format("c2_Item%02d", inventory[combineSlot])) + "$+"
                                            + SettingsProvider.getString("synth00")));
                        }

                    }
                }

                // The hold button puts the selected item in the hand and starts closing the panel;
                // selectedSlot stays set until the close finishes in onDraw.
                if (selectedSlot != 10 &&
                        hitTest(toLocalX(500), GameState.getInstance().getScreenHeight() - panel.getValue() + 140, 126, 88) && !combining) {
                    selectedItem = inventory[selectedSlot];
                    inventoryOpen = false;
                    messageDone = false;
                    SoundManager.getInstance().playSe(9);
                }

                // Any tap above the panel top closes it.
                if (GameState.getInstance().getPointerY() < GameState.getInstance().getScreenHeight() - panel.getValue()) {
                    messageDone = false;
                    combining = false;
                    combineSlot = 10;
                    selectedSlot = 10;
                    if (inventoryOpen == true)
                        SoundManager.getInstance().playSe(10);
                    inventoryOpen = false;
                }
            } else if (uiMode == 4) {

                // Sound switches for background music and effects at (400, 300) and (400, 360);
                // onDraw greys each switch while its channel is paused. The menu's five button
                // rectangles do not overlap.
                if (GameState.getInstance().isTapped()) {
                    if (hitTest(toLocalX(400), toLocalY(300), 109, 54)) {
                        SoundManager.getInstance().setBgmPaused(!SoundManager.getInstance().isBgmPaused());
                        SoundManager.getInstance().playSe(0);
                    }
                }

                if (GameState.getInstance().isTapped()) {
                    if (hitTest(toLocalX(400), toLocalY(360), 109, 54)) {
                        SoundManager.getInstance().setSePaused(!SoundManager.getInstance().isSePaused());
                        SoundManager.getInstance().playSe(0);
                    }
                }

                if (GameState.getInstance().isTapped()) {
                    // Opens the page drawn in uiMode 8; a tap there, or the back key with
                    // tutorialSeen, returns here.
                    if (hitTest(toLocalX(180), toLocalY(460), 310, 102)) {
                        uiMode = 8;
                        SoundManager.getInstance().playSe(9);
                    }
                }

                if (GameState.getInstance().isTapped()) {
                    if (hitTest(toLocalX(180), toLocalY(600), 310, 102)) {
                        uiMode = 1;
                        counters[4] = 0;
                        SoundManager.getInstance().playSe(10);
                        SoundManager.getInstance().playSe(2);
                    }
                }

                if (GameState.getInstance().isTapped()) {

                    // Save and leave: saveState writes slot 1 before setScene switches to the menu
                    // scene, and uiMode 10 keeps the screen black meanwhile.
                    if (hitTest(toLocalX(80), toLocalY(820), 200, 70)) {
                        SoundManager.getInstance().playSe(9);
                        saveState();
                        uiMode = 10;
                        GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
                        counters[4] = 0;
                        uiMode = 10;
                        SoundManager.getInstance().stopSound(-1);
                    }
                }
            } else if (uiMode == 8) {
                // Any tap leaves the page; unlike the back key, it does not check tutorialSeen.
                if (GameState.getInstance().isTapped()) {
                    uiMode = 4;
                    SoundManager.getInstance().playSe(10);
                }
            }
            skipTouch = false;
        }
    }

    /**
     * Pointer test against a screen-space rectangle, so callers convert design coordinates first.
     * All four edges are inclusive, so hitTest(10, 10, 88, 88) accepts x and y from 10 to 98.
     */
    boolean hitTest(float x, float y, float w, float h) {
        if ((x <= GameState.getInstance().getPointerX() && GameState.getInstance().getPointerX() <= x + w) && (y <= GameState.getInstance().getPointerY() && GameState.getInstance().getPointerY() <= y + h))
            return true;
        else
            return false;
    }

    /**
     * Any message switches uiMode to 2, and play resumes only through the close taps in onEnter. A
     * non-zero item id replaces the key with "$3<item name>$+" plus the pickup text, so key is
     * ignored then.
     */
    void showMessage(float delay, String key, int item) {
        uiMode = 2;
        messagePending = true;
        messageDone = false;
        messageDelay = delay;
        pendingItem = item;
        visibleCharCount = 0;
        // Item 4, handed over by the ending, uses c2_text00 as its pickup line instead of getItem.
        if (pendingItem == 4) {
            setText2(Strings.format("$3" + SettingsProvider.getString(Strings.format("c2_Item%02d", pendingItem)) + "$+" + SettingsProvider.getString("c2_text00")));
        } else if (pendingItem != 0) {
            setText2(Strings.format("$3" + SettingsProvider.getString(Strings.format("c2_Item%02d", pendingItem)) + "$+" + SettingsProvider.getString(Strings.format("getItem"))));
        } else if (pendingItem != 0) {
            setText2(Strings.format("$3" + SettingsProvider.getString(Strings.format("c2_Item%02d", pendingItem)) + "$+" + SettingsProvider.getString(Strings.format("c2_getItem"))));
        } else {
            setText2(SettingsProvider.getString(key));
        }
    }

    /**
     * Lays out markup text into textViews and charCodes from index 1 and restarts the reveal.
     * Example: "$1Key$+ found" gives 9 characters, K, e and y with code 1 and the other six with
     * code 0.
     */
    void setText2(String str) {
        textLength = 0;

        int index = 1, colorCode = 0;
        for (int i = 0; i < Strings.length(str); i++) {
            // "$" plus one character changes the colour code for the characters that follow. "$+"
            // resets it to 0, and a digit sets that code. In drawTextLine and drawPanelText, codes
            // 1-5 pick a colour, while 6-9 match no case and keep the previous fill colour.
            if (Strings.isEqual(Strings.substring(str, i, 1), "$")) { i++;
                if (Strings.isEqual(Strings.substring(str, i, 1), "+"))
                    colorCode = 0;
                else
                    colorCode = Strings.toInt(Strings.substring(str, i, 1));
            } else if (Strings.isEqual(Strings.substring(str, i, 1), "\\")) { i++;
                // A backslash and the character after it become one line-break entry: a blank
                // glyph with code 10.
                GameState.getInstance().textViews[index].setText(" ", 30);
                charCodes[index] = 10;
                index++;
                textLength++;
            } else {
                GameState.getInstance().textViews[index].setText(Strings.substring(str, i, 1), 30);
                charCodes[index] = colorCode;
                index++;
                textLength++;
            }
        }
        // Restarting the reveal here is what keeps a message open when a tap lays out its next
        // page.
        visibleCharCount = 0;
        messageDone = false;
    }

    /**
     * Same parsing as setText2; the inventory screen calls this one for its descriptions and
     * combine prompts.
     */
    void setText(String str) {
        textLength = 0;

        int index = 1, colorCode = 0;
        for (int i = 0; i < Strings.length(str); i++) {
            if (Strings.isEqual(Strings.substring(str, i, 1), "$")) { i++;
                if (Strings.isEqual(Strings.substring(str, i, 1), "+"))
                    colorCode = 0;
                else
                    colorCode = Strings.toInt(Strings.substring(str, i, 1));
            } else if (Strings.isEqual(Strings.substring(str, i, 1), "\\")) { i++;
                GameState.getInstance().textViews[index].setText(" ", 30);
                charCodes[index] = 10;
                index++;
                textLength++;
            } else {
                GameState.getInstance().textViews[index].setText(Strings.substring(str, i, 1), 30);
                charCodes[index] = colorCode;
                index++;
                textLength++;
            }
        }
        visibleCharCount = 0;
        messageDone = false;
    }

    @Override
    void setStateAndStep(int state, int step) {
        super.setStateAndStep(state, step);
        // State 0 resets the three panel tweens and starts the loading sequence (uiMode 9), which
        // later calls setState(10) and loadState.
        if (state == 0) {
            panel.start(6, 800, 0);
            heldItemStrip.start(6, 120, 0);
            closeButtonX.start(6, 130, 60);
            setState(50);
            uiMode = 9;
        }

        // Entering view 40 turns its switch off each time.
        if (state == 40) {
            storyFlags[13] = false;
        }
        skipTouch = true;
    }

    /**
     * Draws the inventory panel with every element placed from its top, the screen height minus
     * panel.getValue(), so the whole panel slides with the tween. Order: dimming, tab, background,
     * frames, the hold and combine buttons, the 2 by 5 grid and, with a selection or a combine in
     * progress, the large picture, its frame and the panel text.
     */
    void drawPanel(SpriteRenderer renderer) {
        // Dimming alpha grows with the panel height, 155 when the value is 700; it covers the 720
        // by 1136 design area.
        renderer.setFillColor(0, 0, 0, (int) panel.getValue() * 155 / 700);
        renderer.fillRect(0, 0, 720, 1136);

        renderer.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 200,
                GameState.getInstance().getScreenHeight() - panel.getValue() - 81, 200, 88, 0);

        renderer.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 160,
                GameState.getInstance().getScreenHeight() - panel.getValue() - 52, 123, 33, 1);

        renderer.setFillColor(255, 255, 255);
        renderer.fillRect(0, GameState.getInstance().getScreenHeight() - panel.getValue(), GameState.getInstance().getScreenWidth(), panel.getValue());
        renderer.setFillColor(71, 160, 181);
        renderer.fillRect(5, GameState.getInstance().getScreenHeight() - panel.getValue() + 5, GameState.getInstance().getScreenWidth() - 10, panel.getValue());

        renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(80),
                40 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 560, 368, 2);

        renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(80),
                440 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 560, 100, 3);

        // The hold button (frames 4 and 5) greys while combining or with no selection; the combine
        // button below greys only with no selection and no combine, so it stays usable for
        // cancelling.
        if (combining || selectedSlot == 10) {
            renderer.setTintColor(100, 100, 100);
        }

        renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(500),
                140 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 100, 100, 4);

        renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(524),
                176 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 52, 29, 5);
        renderer.setTintColor(255, 255, 255);

        if (!combining && selectedSlot == 10) {
            renderer.setTintColor(100, 100, 100);
        }

        renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(500),
                270 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 100, 100, combining ? 7 : 6);

        if (combining) {
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(514),
                    298 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 71, 20, 9);
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(512),
                    320 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 75, 27, 10);
        } else {
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(512),
                    308 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 77, 30, 8);
        }

        renderer.setTintColor(255, 255, 255);

        // Corner offset of up to 1.5 pixels, repeating every 18 draws of markerBobFrame.
        float bobOffset = 1.5f * MathUtils.sinDeg(markerBobFrame * 20);

        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 5; i++) {
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(i * 115 + 80),
                        j * 110 + (GameState.getInstance().getScreenHeight() - panel.getValue() + 568), 100, 100, 11);

                // Corners 50-53 move outward and back around the selected slot; the combine slot's
                // corners 46-49 stay still.
                if (selectedSlot == j * 5 + i) {
                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(i * 115 + 73 - bobOffset),
                            GameState.getInstance().getScreenHeight() - panel.getValue() + 561 + j * 110 - bobOffset,
                            37, 37, 50);
                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(i * 115 + 149 + bobOffset),
                            GameState.getInstance().getScreenHeight() - panel.getValue() + 561 + j * 110 - bobOffset,
                            37, 37, 51);
                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(i * 115 + 73 - bobOffset),
                            GameState.getInstance().getScreenHeight() - panel.getValue() + 635 + j * 110 + bobOffset,
                            37, 37, 52);
                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(i * 115 + 149 + bobOffset),
                            GameState.getInstance().getScreenHeight() - panel.getValue() + 635 + j * 110 + bobOffset,
                            37, 37, 53);
                }
                if (combineSlot == j * 5 + i) {
                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(72.5f + i * 115),
                            j * 110 + (GameState.getInstance().getScreenHeight() - panel.getValue() + 560.5f), 37, 37, 46);
                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(149.5f + i * 115),
                            j * 110 + (GameState.getInstance().getScreenHeight() - panel.getValue() + 560.5f), 37, 37, 47);
                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(72.5f + i * 115),
                            j * 110 + (GameState.getInstance().getScreenHeight() - panel.getValue() + 635.5f), 37, 37, 48);
                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(149.5f + i * 115),
                            j * 110 + (GameState.getInstance().getScreenHeight() - panel.getValue() + 635.5f), 37, 37, 49);
                }
                // Item icons are frame id + 30 of textures[1]; the large picture below is frame id
                // - 1.
                if (inventory[j * 5 + i] != 0) {
                    renderer.drawTexture(GameState.getInstance().textures[1], toLocalX(i * 115 + 90),
                            j * 110 + (GameState.getInstance().getScreenHeight() - panel.getValue() + 578), 80, 80,
                            inventory[j * 5 + i] + 30);
                }
            }
        }

        if (selectedSlot == 10 && combineSlot == 10) {
            markerBobFrame = 0;
        } else {
            markerBobFrame += 1;
        }

        if (selectedSlot != 10 || combining) {
            int imageIndex;
            if (combining) {
                imageIndex = inventory[combineSlot] - 1;
            } else {
                imageIndex = inventory[selectedSlot] - 1;
            }

            renderer.drawTexture(GameState.getInstance().textures[1], toLocalX(150),
                    110 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 280, 280, imageIndex);

            int frameIndex = 0;
            // Maps the item id to a frame 61-74 drawn over the picture at scale 1.15, for example
            // id 12 gives 67 and ids 6-8 share 66. Ids outside 1-30 leave frame 0.
            switch (imageIndex + 1) {
                case 1:
                    frameIndex = 61;
                    break;
                case 2:
                    frameIndex = 62;
                    break;
                case 3:
                    frameIndex = 63;
                    break;
                case 4:
                    frameIndex = 64;
                    break;
                case 5:
                    frameIndex = 65;
                    break;
                case 6:
                case 7:
                case 8:
                    frameIndex = 66;
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    frameIndex = 67;
                    break;
                case 18:
                case 19:
                case 20:
                    frameIndex = 68;
                    break;
                case 21:
                case 22:
                    frameIndex = 69;
                    break;
                case 23:
                case 24:
                    frameIndex = 70;
                    break;
                case 25:
                case 26:
                    frameIndex = 71;
                    break;
                case 27:
                    frameIndex = 72;
                    break;
                case 28:
                    frameIndex = 73;
                    break;
                case 29:
                case 30:
                    frameIndex = 74;
                    break;
                default:
                    break;
            }

            renderer.drawFrameScaled(GameState.getInstance().textures[1], toLocalX(95),
                    54 + (GameState.getInstance().getScreenHeight() - panel.getValue()), 1.15f, frameIndex);

            // Panel text without the indicator reveals one character per draw and sets messageDone
            // when complete.
            drawPanelText(toLocalX(100), GameState.getInstance().getScreenHeight() - panel.getValue() + 426, renderer, false);
        }
    }

    /**
     * Draws the bobbing next-page marker at design (640, 838), optionally tinted black, then
     * resets the tint and advances blinkFrame.
     */
    void drawNextMarker(boolean darken, SpriteRenderer renderer) {
        if (darken) {
            renderer.setTintColor(0, 0, 0);
        }

        renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(640),
                toLocalY(838 + 6 * MathUtils.sinDeg(blinkFrame * 20)), 20, 16, 26);

        renderer.setTintColor(255, 255, 255);
        blinkFrame++;
    }

    /**
     * Hands back an item for the stored one at the end of a swap shake and then opens its item
     * message.
     */
    void addEggItem(boolean isSecond) {
        int itemId = 0;
        // Maps the stored item (storedItem) to the item handed back. isSecond comes from which
        // hotspot triggered the swap (11 passes true, 10 passes false). Example for 9-16: storedItem
        // 12 gives 13 when second and 11 otherwise, while 16 and 9 stay the same at the ends of
        // the range. An id not listed here leaves itemId at 0, so the loop below writes 0 and
        // nothing is added.
        if (storedItem == 1) {
            itemId = 1;
        }

        if (storedItem == 4) {
            if (isSecond) {
                itemId = 4;
            } else {
                itemId = 4;
            }
        }

        // Second swap keeps 5 and turns 18 and 19 into 19; first swap turns 5, 18 and 19 into 18.
        // Item 20 stays 20 on both sides.
        if (storedItem == 5 || storedItem == 18 || storedItem == 19 || storedItem == 20) {
            if (isSecond) {
                if (storedItem == 5) {
                    itemId = 5;
                } else if (storedItem == 18) {
                    itemId = 19;
                } else if (storedItem == 19) {
                    itemId = 19;
                }
            } else {
                if (storedItem == 5) {
                    itemId = 18;
                } else if (storedItem == 18) {
                    itemId = 18;
                } else if (storedItem == 19) {
                    itemId = 18;
                }
            }
            if (storedItem == 20) {
                itemId = 20;
            }
        }

        // Second swap steps 6 to 7 and 7 to 8 and keeps 8; first swap keeps 6 and steps 7 to 6 and
        // 8 to 7.
        if (6 <= storedItem && storedItem <= 8) {
            if (isSecond) {
                if (storedItem == 6) {
                    itemId = 7;
                } else if (storedItem == 7) {
                    itemId = 8;
                } else if (storedItem == 8) {
                    itemId = 8;
                }
            } else {
                if (storedItem == 6) {
                    itemId = 6;
                } else if (storedItem == 7) {
                    itemId = 6;
                } else if (storedItem == 8) {
                    itemId = 7;
                }
            }
        }

        if (storedItem >= 9 && storedItem <= 16) {
            if (isSecond) {
                if (storedItem == 16) {
                    itemId = 16;
                } else {
                    itemId = storedItem + 1;
                }
            } else {
                if (storedItem == 9) {
                    itemId = 9;
                } else {
                    itemId = storedItem - 1;
                }
            }
        }

        // These pairs map by swap side alone: the second side gives 22, 23 and 25, the first gives
        // 21, 24 and 26.
        if (storedItem == 21 || storedItem == 22) {
            if (isSecond) {
                itemId = 22;
            } else {
                itemId = 21;
            }
        }

        if (storedItem == 23 || storedItem == 24) {
            if (isSecond) {
                itemId = 23;
            } else {
                itemId = 24;
            }
        }

        if (storedItem == 25 || storedItem == 26) {
            if (isSecond) {
                itemId = 25;
            } else {
                itemId = 26;
            }
        }

        // Second swap gives 27 for 27 and 28, and 29 for 29 and 30; first swap gives 30 for 27, 29
        // and 30, and keeps 28.
        if (storedItem >= 27 && storedItem <= 30) {
            if (isSecond) {
                if (storedItem == 27) {
                    itemId = 27;
                } else if (storedItem == 28) {
                    itemId = 27;
                } else if (storedItem == 29) {
                    itemId = 29;
                } else if (storedItem == 30) {
                    itemId = 29;
                }
            } else {
                if (storedItem == 27) {
                    itemId = 30;
                } else if (storedItem == 28) {
                    itemId = 28;
                } else if (storedItem == 29) {
                    itemId = 30;
                } else if (storedItem == 30) {
                    itemId = 30;
                }
            }
        }

        SoundManager.getInstance().playSe(11);

        // Puts the result in the first empty slot; with all ten full nothing is stored, but the
        // message below still names it.
        for (int i = 0; i < INVENTORY_END - INVENTORY_START; i++) {
            if (inventory[i] == 0) {
                inventory[i] = itemId;
                break;
            }
        }

        // Sets up the item message directly instead of through showMessage, with c2_getEggItem as
        // the first line. pendingItem makes it a two-page item message, and because storedItem and
        // eggGiven are still set, the second page uses c2_getEggItem%02d and clears them.
        uiMode = 2;
        messagePending = true;
        messageDone = false;
        messageDelay = 0;
        pendingItem = itemId;
        visibleCharCount = 0;
        setText2("$3" + SettingsProvider.getString(Strings.format("c2_Item%02d", pendingItem)) + "$+"
                + SettingsProvider.getString("c2_getEggItem"));
    }

    /**
     * Empties the first slot holding id, leaving a gap, and empties the hand even when no slot
     * matched.
     */
    void removeItem(int id) {
        for (int i = 0; i < INVENTORY_END - INVENTORY_START; i++) {

            if (inventory[i] == id) {
                inventory[i] = 0;
                break;
            }
        }

        selectedItem = 0;
    }

    /**
     * Stores id in the first empty slot, marks itemFlags[id - 1] so pickup spots disappear, and
     * opens the two-page item message. A full inventory still gets the flag and the message.
     */
    void acquireItem(int id) {

        SoundManager.getInstance().playSe(11);
        for (int i = 0; i < INVENTORY_END - INVENTORY_START; i++) {
            if (inventory[i] == 0) {
                inventory[i] = id;
                break;
            }
        }

        itemFlags[id - 1] = true;

        showMessage(0, "", id);
    }

    // save slot layout: story flags, inventory, ending flags, item flags, counters, last door
    boolean loadState() {
        // Save slot layout in saveData[1]: 0-17 storyFlags, 18-27 inventory, 28-32 endingFlags,
        // 33-63 itemFlags, 64-80 counters, 81 storedItem. Any value above 0 reads as true. Returns
        // false when no save exists, which makes the loader play the opening.

        if (GameState.getInstance().saveExists[1]) {
            // The loop runs to 134 but only slots 0-81 map to fields; the rest are ignored.
            for (int i = 0; i < 134; i++) {
                if (i < 18) {
                    if (GameState.getInstance().saveData[1][i] > 0) {
                        storyFlags[i] = true;
                    } else {
                        storyFlags[i] = false;
                    }
                } else if (i < 28) {
                    inventory[i - 18] = GameState.getInstance().saveData[1][i];
                } else if (i < 33) {
                    if (GameState.getInstance().saveData[1][i] > 0) {
                        endingFlags[i - 28] = true;
                    } else {
                        endingFlags[i - 28] = false;
                    }
                } else if (i < 64) {
                    if (GameState.getInstance().saveData[1][i] > 0) {
                        itemFlags[i - 33] = true;
                    } else {
                        itemFlags[i - 33] = false;
                    }
                } else if (i < 81) {
                    counters[i - 64] = GameState.getInstance().saveData[1][i];
                } else if (i < 82) {
                    storedItem = GameState.getInstance().saveData[1][i];
                }
            }
            return true;
        }

        // No save: every field goes back to its start value before the opening plays.
        for (int i = 0; i < 134; i++) {
            if (i < 18) {
                storyFlags[i] = false;
            } else if (i < 28) {
                inventory[i - 18] = 0;
            } else if (i < 33) {
                endingFlags[i - 28] = false;
            } else if (i < 64) {
                itemFlags[i - 33] = false;
            } else if (i < 81) {
                counters[i - 64] = 0;
            } else if (i < 82) {
                storedItem = 0;
            }
        }

        // A new game begins with item 1 in the first slot.
        inventory[0] = 1;

        return false;
    }

    /**
     * Marks slot 1 as existing and writes the fields to slots 0-81 in the loadState layout; slots
     * 82-133 are left as they were.
     */
    void saveState() {
        GameState.getInstance().saveExists[1] = true;

        for (int i = 0; i < 134; i++) {
            if (i < 18) {
                GameState.getInstance().saveData[1][i] = storyFlags[i] ? 1 : 0;
            } else if (i < 28) {
                GameState.getInstance().saveData[1][i] = inventory[i - 18];
            } else if (i < 33) {
                GameState.getInstance().saveData[1][i] = endingFlags[i - 28] ? 1 : 0;
            } else if (i < 64) {
                GameState.getInstance().saveData[1][i] = itemFlags[i - 33] ? 1 : 0;
            } else if (i < 81) {
                GameState.getInstance().saveData[1][i] = counters[i - 64];
            } else if (i < 82) {
                GameState.getInstance().saveData[1][i] = storedItem;
            }
        }
    }

    /**
     * Zeroes all 134 slots and clears the exists flag, so the next loadState returns false and the
     * opening plays.
     */
    void clearSavedState() {
        GameState.getInstance().saveExists[1] = false;

        for (int i = 0; i < 134; i++) {
            GameState.getInstance().saveData[1][i] = 0;
        }
    }

    @Override
    void onDraw() {
        // The view comes from getStep, while onEnter reads getState. Layers go room and zoom
        // first, then the back button, the play HUD, ripples and finally the uiMode overlay.
        int view = getStep();

        SpriteRenderer renderer = SpriteRenderer.getInstance();
        renderer.resetZoom();

        // view / 10 matches both a room and its zoomed views, so the room background is drawn
        // under the zoom overlay.
        if (view / 10 == 1) {

            renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(0), toLocalY(0), 720, 1136, 0);

            // storyFlags[0] is set during ending phase 6 and adds frames 6-10 to room 1.
            if (storyFlags[0]) {
                renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Hotspots[4][1]),
                        toLocalY(room1Hotspots[5][1]), room1Hotspots[6][1], room1Hotspots[7][1], 6);

                renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(204), toLocalY(768), 162, 52, 7);

                renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(154), toLocalY(820), 300, 115, 8);

                renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(139), toLocalY(935), 355, 105, 9);

                renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(112), toLocalY(1040), 435, 92, 10);
            }

            if (storyFlags[2]) {

                renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Hotspots[4][6]),
                        toLocalY(room1Hotspots[5][6]), room1Hotspots[6][6], room1Hotspots[7][6], 4);
            }

            if (storyFlags[1]) {

                renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Hotspots[4][7]),
                        toLocalY(room1Hotspots[5][7]), room1Hotspots[6][7], room1Hotspots[7][7], 3);
            }

            // Frame 2 at hotspot 5 shows only while both locks are open and nothing is stored, the
            // same case in which findHotspot offers hotspot 9.
            if (storyFlags[3] || !storyFlags[1] || !storyFlags[2]) {

                renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Hotspots[4][5]),
                        toLocalY(room1Hotspots[5][5]), room1Hotspots[6][5], room1Hotspots[7][5], 1);
            } else {

                renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Hotspots[4][5]),
                        toLocalY(room1Hotspots[5][5]), room1Hotspots[6][5], room1Hotspots[7][5], 2);
            }

            // Flash from hotspot 0: counters[2] counts 0 to 15 and the overlay shows while
            // counters[2] % 6 is 0-2, so in 9 of the 16 draws (0-2, 6-8 and 12-14); then the flag
            // and counter reset.
            if (storyFlags[6]) {
                if ((counters[2] % 6 >= 0) && (counters[2] % 6 <= 2)) {
                    renderer.drawTexture(GameState.getInstance().textures[3], toLocalX(179), toLocalY(201), 397, 577, 5);
                }
                if (counters[2] < 15) {
                    counters[2] += 1;
                } else {
                    counters[2] = 0;
                    storyFlags[6] = false;
                }
            }
        }

        // Zoom overlays draw over the room: dim the screen, a black 10-pixel border, the 600-pixel
        // picture at (60, 268), then parts that follow shakeOffsetY.
        if (view == 11) {

            renderer.setFillColor(0, 0, 0, 150);

            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

            renderer.setFillColor(0, 0, 0);

            renderer.fillRect(toLocalX(60) - 10, toLocalY(268) - 10, 600 + 20, 600 + 20);

            renderer.drawTexture(GameState.getInstance().textures[4], toLocalX(60), toLocalY(268), 600, 600, 0);

            renderer.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Hotspots[4][12]),
                    toLocalY(room1Hotspots[5][12] - shakeOffsetY), room1Hotspots[6][12], room1Hotspots[7][12], 1);

            if (!storyFlags[3] && storyFlags[1] && storyFlags[2]) {
                renderer.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Hotspots[4][15]),
                        toLocalY(room1Hotspots[5][15] - shakeOffsetY), room1Hotspots[6][15], room1Hotspots[7][15], 2);
            } else {
                renderer.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Hotspots[4][16]),
                        toLocalY(room1Hotspots[5][16] - shakeOffsetY), room1Hotspots[6][16], room1Hotspots[7][16], 2);
            }

            if (storyFlags[1]) {
                // Draws the pressed form of lock 1 while the pointer is held on it in play with an
                // empty hand; the draw reads input directly.
                if (GameState.getInstance().isPressed() && hitTest(toLocalX(room1Hotspots[4][10]), toLocalY(room1Hotspots[5][10]),
                        room1Hotspots[6][10], room1Hotspots[7][10]) && selectedItem == 0 && uiMode == 1) {
                    renderer.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Hotspots[4][13]),
                            toLocalY(room1Hotspots[5][13] - shakeOffsetY), room1Hotspots[6][13], room1Hotspots[7][13], 5);
                } else {
                    renderer.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Hotspots[4][10]),
                            toLocalY(room1Hotspots[5][10] - shakeOffsetY), room1Hotspots[6][10], room1Hotspots[7][10], 3);
                }
            }

            if (storyFlags[2]) {
                if (GameState.getInstance().isPressed() && hitTest(toLocalX(room1Hotspots[4][11]), toLocalY(room1Hotspots[5][11]),
                        room1Hotspots[6][11], room1Hotspots[7][11]) && selectedItem == 0 && uiMode == 1) {
                    renderer.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Hotspots[4][14]),
                            toLocalY(room1Hotspots[5][14] - shakeOffsetY), room1Hotspots[6][14], room1Hotspots[7][14], 6);
                } else {
                    renderer.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Hotspots[4][11]),
                            toLocalY(room1Hotspots[5][11] - shakeOffsetY), room1Hotspots[6][11], room1Hotspots[7][11], 4);
                }
            }
            // Frame 7 marks the item 25 spot while the swap is ready and the item has not been
            // taken.
            if (!storyFlags[3] && storyFlags[1] && storyFlags[2]
                    && !itemFlags[24]) {

                renderer.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Hotspots[4][9]),
                        toLocalY(room1Hotspots[5][9]), room1Hotspots[6][9], room1Hotspots[7][9], 7);
            }
        }

        if (view / 10 == 2) {

            renderer.drawTexture(GameState.getInstance().textures[6], toLocalX(0), toLocalY(0), 720, 1136, 0);

            if (!itemFlags[5]) {
                renderer.drawTexture(GameState.getInstance().textures[6], toLocalX(room2Hotspots[4][0]),
                        toLocalY(room2Hotspots[5][0]), room2Hotspots[6][0], room2Hotspots[7][0], 5);
            }
            // Record frames: 1, or 2 with storyFlags[7], before item 4 is used (storyFlags[10]
            // off); 3, or 4 with storyFlags[7], after.
            if (storyFlags[10]) {
                if (storyFlags[7]) {
                    renderer.drawTexture(GameState.getInstance().textures[6], toLocalX(room2Hotspots[4][1]),
                            toLocalY(room2Hotspots[5][1]), room2Hotspots[6][1], room2Hotspots[7][1], 4);
                } else {
                    renderer.drawTexture(GameState.getInstance().textures[6], toLocalX(room2Hotspots[4][1]),
                            toLocalY(room2Hotspots[5][1]), room2Hotspots[6][1], room2Hotspots[7][1], 3);
                }
            } else {
                if (storyFlags[7]) {
                    renderer.drawTexture(GameState.getInstance().textures[6], toLocalX(room2Hotspots[4][1]),
                            toLocalY(room2Hotspots[5][1]), room2Hotspots[6][1], room2Hotspots[7][1], 2);
                } else {
                    renderer.drawTexture(GameState.getInstance().textures[6], toLocalX(room2Hotspots[4][1]),
                            toLocalY(room2Hotspots[5][1]), room2Hotspots[6][1], room2Hotspots[7][1], 1);
                }
            }
        }

        if (view == 21) {

            renderer.setFillColor(0, 0, 0, 150);

            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

            renderer.setFillColor(0, 0, 0);

            renderer.fillRect(toLocalX(60) - 10, toLocalY(268) - 10, 600 + 20, 600 + 20);

            renderer.drawTexture(GameState.getInstance().textures[7], toLocalX(60), toLocalY(268), 600, 600, 0);

            // Switch 8 shows its on sprite and, until item 10 is taken, the item at hotspot 4;
            // switch 9's sprite is drawn 0.6 pixels lower.
            if (storyFlags[8]) {
                renderer.drawTexture(GameState.getInstance().textures[7], toLocalX(room2Hotspots[4][10]),
                        toLocalY(room2Hotspots[5][10]), room2Hotspots[6][10], room2Hotspots[7][10], 1);
                if (!itemFlags[9]) {
                    renderer.drawTexture(GameState.getInstance().textures[7], toLocalX(room2Hotspots[4][4]),
                            toLocalY(room2Hotspots[5][4]), room2Hotspots[6][4], room2Hotspots[7][4], 3);
                }
            }
            if (storyFlags[9]) {
                renderer.drawTexture(GameState.getInstance().textures[7], toLocalX(room2Hotspots[4][19]),
                        toLocalY(room2Hotspots[5][19] + 0.6f), room2Hotspots[6][19], room2Hotspots[7][19], 2);
            }
        }
        if (view / 10 == 3) {

            renderer.drawTexture(GameState.getInstance().textures[8], toLocalX(0), toLocalY(0), 720, 1136, 0);

            // The window pickup sprite (item 3) stays until itemFlags[2] is set.
            if (!itemFlags[2]) {
                renderer.drawTexture(GameState.getInstance().textures[8], toLocalX(room3Hotspots[4][1]),
                        toLocalY(room3Hotspots[5][1]), room3Hotspots[6][1], room3Hotspots[7][1], 1);
            }

            renderer.setOffset(0, 0);
        }

        if (view == 31) {

            renderer.setFillColor(0, 0, 0, 150);
            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

            renderer.setFillColor(0, 0, 0);

            renderer.fillRect(toLocalX(60) - 10, toLocalY(268) - 10, 600 + 20, 600 + 20);

            renderer.drawTexture(GameState.getInstance().textures[8], toLocalX(60), toLocalY(268), 300, 600, 2);
            renderer.drawTexture(GameState.getInstance().textures[8], toLocalX(360), toLocalY(268), 300, 600, 3);
            if (!itemFlags[20]) {

                renderer.drawTexture(GameState.getInstance().textures[8], toLocalX(room3Hotspots[4][4]),
                        toLocalY(room3Hotspots[5][4]), room3Hotspots[6][4], room3Hotspots[7][4], 4);
            }
        }

        if (view / 10 == 4) {

            renderer.drawTexture(GameState.getInstance().textures[10], toLocalX(0), toLocalY(0), 720, 1136, 0);

            if (storyFlags[13]) {

                renderer.drawTexture(GameState.getInstance().textures[10], toLocalX(room4Hotspots[4][2]),
                        toLocalY(room4Hotspots[5][2]), room4Hotspots[6][2], room4Hotspots[7][2], 1);
            }

            if (!itemFlags[1]) {
                renderer.drawTexture(GameState.getInstance().textures[10], toLocalX(room4Hotspots[4][0]),
                        toLocalY(room4Hotspots[5][0]), room4Hotspots[6][0], room4Hotspots[7][0], 2);
            }

            if (!itemFlags[4]) {

                renderer.drawTexture(GameState.getInstance().textures[10], toLocalX(room4Hotspots[4][7]),
                        toLocalY(room4Hotspots[5][7]), room4Hotspots[6][7], room4Hotspots[7][7], 3);
            }

            // Clock sprite: frame 6 with both pieces, 4 with only piece 14, 5 with only piece 15,
            // none with neither.
            if (storyFlags[14] && storyFlags[15]) {

                renderer.drawTexture(GameState.getInstance().textures[10], toLocalX(room4Hotspots[4][9]),
                        toLocalY(room4Hotspots[5][9]), room4Hotspots[6][9], room4Hotspots[7][9], 6);
            } else if (storyFlags[14]) {

                renderer.drawTexture(GameState.getInstance().textures[10], toLocalX(room4Hotspots[4][9]),
                        toLocalY(room4Hotspots[5][9]), room4Hotspots[6][9], room4Hotspots[7][9], 4);

            } else if (storyFlags[15]) {

                renderer.drawTexture(GameState.getInstance().textures[10], toLocalX(room4Hotspots[4][9]),
                        toLocalY(room4Hotspots[5][9]), room4Hotspots[6][9], room4Hotspots[7][9], 5);
            }
            // The holder at hotspot 4 shows item 18 (frame 7) and item 20 (frame 8), drawn in that
            // order at the same rectangle.
            if (storyFlags[16]) {

                renderer.drawTexture(GameState.getInstance().textures[10], toLocalX(room4Hotspots[4][4]),
                        toLocalY(room4Hotspots[5][4]), room4Hotspots[6][4], room4Hotspots[7][4], 7);
            }
            if (storyFlags[17]) {

                renderer.drawTexture(GameState.getInstance().textures[10], toLocalX(room4Hotspots[4][4]),
                        toLocalY(room4Hotspots[5][4]), room4Hotspots[6][4], room4Hotspots[7][4], 8);
            }
        }

        if (view == 41) {

            renderer.setFillColor(0, 0, 0, 150);

            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

            renderer.setFillColor(0, 0, 0);
            renderer.fillRect(toLocalX(60) - 10, toLocalY(268) - 10, 600 + 20, 600 + 20);

            renderer.drawTexture(GameState.getInstance().textures[11], toLocalX(60), toLocalY(268), 600, 600, 0);

            if (storyFlags[14] && storyFlags[15]) {

                renderer.drawTexture(GameState.getInstance().textures[11], toLocalX(room4Hotspots[4][10]),
                        toLocalY(room4Hotspots[5][10]), room4Hotspots[6][10], room4Hotspots[7][10], 3);
            } else if (storyFlags[15]) {
                renderer.drawTexture(GameState.getInstance().textures[11], toLocalX(room4Hotspots[4][10]),
                        toLocalY(room4Hotspots[5][10]), room4Hotspots[6][10], room4Hotspots[7][10], 1);
            } else if (storyFlags[14]) {
                renderer.drawTexture(GameState.getInstance().textures[11], toLocalX(room4Hotspots[4][10]),
                        toLocalY(room4Hotspots[5][10]), room4Hotspots[6][10], room4Hotspots[7][10], 2);
            }

        }

        if (view == 42) {

            renderer.setFillColor(0, 0, 0, 150);

            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

            renderer.setFillColor(0, 0, 0);

            renderer.fillRect(toLocalX(60) - 10, toLocalY(268) - 10, 600 + 20, 600 + 20);

            renderer.drawTexture(GameState.getInstance().textures[12], toLocalX(60), toLocalY(268), 600, 600, 0);

            if (!itemFlags[22]) {

                renderer.drawTexture(GameState.getInstance().textures[12], toLocalX(room4Hotspots[4][13]),
                        toLocalY(room4Hotspots[5][13]), room4Hotspots[6][13], room4Hotspots[7][13], 1);

            }
        }

        if (view % 10 != 0 && uiMode != 7) {
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(BACK_BUTTON[0]),
                    toLocalY(BACK_BUTTON[1]), BACK_BUTTON[2], BACK_BUTTON[3], 27);
        }

        // The play HUD is hidden during the opening, the ending and until loading sets started.
        if (uiMode != 0 && uiMode != 7 && started) {

            // The strip is drawn once its tween has left step 0; its close button is left out
            // while item 4 is held.
            if (heldItemStrip.getCurrentStep() != 0) {

                int stripHeight = (int) heldItemStrip.getValue();

                if (selectedItem != 4) {
                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(closeButtonX.getValue()),
                            GameState.getInstance().getScreenHeight() - stripHeight + 20, 90, 60, 14);

                    renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(closeButtonX.getValue() + 30),
                            GameState.getInstance().getScreenHeight() - stripHeight + 40, 52, 22, 15);
                }
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(60),
                        GameState.getInstance().getScreenHeight() - stripHeight, 100, 100, 12);

                if (selectedItem != 0) {
                    renderer.drawTexture(GameState.getInstance().textures[1], toLocalX(80),
                            GameState.getInstance().getScreenHeight() - stripHeight + 20, 60, 60, selectedItem + 30);
                }
                // Label shade is |255 * sinDeg(counters[3])| with counters[3] rising by 10 a draw,
                // so it pulses every 18 draws; at 30 degrees the shade is 127.
                int shade = MathUtils.absInt((int) (255 * MathUtils.sinDeg(counters[3])));
                renderer.setTintColor(shade, shade, shade);
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(81),
                        GameState.getInstance().getScreenHeight() - stripHeight + 80, 58, 24, 13);
                renderer.setTintColor(255, 255, 255);

                counters[3] += 10;
            }
            // Drag gauge arrows: a rightward gauge shows frame 57 at the left edge, a leftward one
            // frame 56 at the right edge. Below 100 the alpha is proportional, 127 for a gauge of
            // 50; at 100 or more the arrow is fully tinted and wobbles with hintAnim.
            if (hintGauge != 0) {
                if (hintGauge > 0) {
                    if (MathUtils.absInt(hintGauge) >= 100) {
                        renderer.setTintColor(242, 156, 159);
                        renderer.drawFrameScaled(GameState.getInstance().textures[0],
                                20 - 20 * MathUtils.sinDeg(hintAnim * 20), toLocalY(490), 1.25f, 57);
                        renderer.setTintColor(255, 255, 255);
                        hintAnim++;

                    } else {
                        renderer.setTintColor(242, 156, 159, (MathUtils.absInt(hintGauge) * 255 / 100));
                        renderer.drawFrameScaled(GameState.getInstance().textures[0], 20,
                                toLocalY(490), 1.25f, 57);
                        renderer.setTintColor(255, 255, 255);
                    }
                } else {
                    if (MathUtils.absInt(hintGauge) >= 100) {
                        renderer.setTintColor(242, 156, 159);
                        renderer.drawFrameScaled(GameState.getInstance().textures[0],
                                GameState.getInstance().getScreenWidth() - 130 - 20 * MathUtils.sinDeg(hintAnim * 20), toLocalY(490), 1.25f, 56);
                        renderer.setTintColor(255, 255, 255);
                        hintAnim++;

                    } else {
                        renderer.setTintColor(242, 156, 159, (MathUtils.absInt(hintGauge) * 255 / 100));
                        renderer.drawFrameScaled(GameState.getInstance().textures[0],
                                GameState.getInstance().getScreenWidth() - 130, toLocalY(490), 1.25f, 56);
                        renderer.setTintColor(255, 255, 255);
                    }
                }
            }

            // The inventory button, its label and the menu button are hidden during messages and
            // while item 4 is held.
            if (uiMode != 2 && view != 0) {

                if (selectedItem != 4) {
                    renderer.drawTexture(GameState.getInstance().textures[0],
                            GameState.getInstance().getScreenWidth() - 200 + 1,
                            GameState.getInstance().getScreenHeight() - panel.getValue() - 81, 200, 88, 0);
                    renderer.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 160,
                            GameState.getInstance().getScreenHeight() - panel.getValue() - 52, 123, 33, 1);

                    renderer.drawTexture(GameState.getInstance().textures[0], 10, 10, 80, 80, 38);
                }
            }

            // The held-item strip only moves while the big panel is closed. Holding an item slides
            // it out (heldItemStrip, then closeButtonX), and holding nothing slides it back in the
            // reverse order.
            if (panel.getCurrentStep() == 0) {
                if (selectedItem != 0) {

                    if (heldItemStrip.stepForward()) {

                        closeButtonX.stepForward();

                    }
                } else {

                    if (closeButtonX.stepBack()) {
                        heldItemStrip.stepBack();
                    }
                }
            }
        }

        // Compacting before and after drawing lets a ripple that expires in slot 0 leave the queue
        // in the same draw; each pass shifts by one slot.
        if (uiMode != 9) {
            if (ripples[2][0] == 0) {
                int j;
                for (j = 0; j < 29; j++) {
                    ripples[0][j] = ripples[0][j + 1];
                    ripples[1][j] = ripples[1][j + 1];
                    ripples[2][j] = ripples[2][j + 1];
                }
                ripples[0][j] = 0;
                ripples[1][j] = 0;
                ripples[2][j] = 0;
            }
            for (int i = 0; i < 30; i++) {

                if (ripples[2][i] != 0) {
                    // A ripple grows from 60 pixels at life 30 to 205 at life 1 and fades with
                    // alpha life * 255 / 30, centred on the tap.
                    int size = (30 - ripples[2][i]) * 5 + 60;
                    renderer.setTintAlpha(ripples[2][i] * 255 / 30);
                    renderer.drawTexture(GameState.getInstance().textures[0], ripples[0][i] - size / 2, ripples[1][i] - size / 2, size, size, 43);
                    renderer.setTintAlpha(255);
                    ripples[2][i]--;
                }
            }
            if (ripples[2][0] == 0) {
                int j;
                for (j = 0; j < 29; j++) {
                    ripples[0][j] = ripples[0][j + 1];
                    ripples[1][j] = ripples[1][j + 1];
                    ripples[2][j] = ripples[2][j + 1];
                }
                ripples[0][j] = 0;
                ripples[1][j] = 0;
                ripples[2][j] = 0;
            }
            // The held-item icon appears with its top-left corner at the tap point and fades out
            // over 30 draws.
            if (lastTap[2] != 0) {

                if (lastTap[2] <= 0 || lastTap[2] >= 31) lastTap[2] = 0;

                renderer.setTintAlpha(lastTap[2] * 255 / 30);
                renderer.drawTexture(GameState.getInstance().textures[1], lastTap[0], lastTap[1], 60, 60,
                        selectedItem + 30);
                renderer.setTintAlpha(255);
                lastTap[2]--;
            }
        }

        if (uiMode == 3) {

            drawPanel(renderer);

            if (inventoryOpen) {

                // Opening order: once the close button's tween reports done the strip slides back,
                // and once that reports done the panel rises.
                if (closeButtonX.stepBack()) {

                    if (heldItemStrip.stepBack()) {

                        panel.stepForward();
                    }
                }
            } else {

                // Closing the inventory takes two steps. Input clears inventoryOpen, then this
                // slides the panel away, and only when the tween reports done does uiMode return
                // to 1. Until then the panel still takes taps as state 3.
                if (panel.stepBack()) {
                    selectedSlot = 10;
                    uiMode = 1;
                    messageDone = false;
                }
            }
        } else if (uiMode == 4) {
            // Menu bars grow by 20 pixels per step on screens taller than 960 and by 10 otherwise;
            // counters[4] runs 0 to 10, so they reach 200 or 100 pixels and the backdrop alpha
            // reaches 180.
            int barHeight = (GameState.getInstance().getScreenHeight() > 960) ? 20 : 10;
            barHeight *= counters[4];
            renderer.setFillColor(0, 0, 0, counters[4] * 180 / 10);
            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

            renderer.setFillColor(0, 0, 0);
            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), barHeight);
            renderer.fillRect(0, GameState.getInstance().getScreenHeight() - barHeight, GameState.getInstance().getScreenWidth(), barHeight);


            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(210), toLocalY(300), 84, 40, 39);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(310), toLocalY(300), 35, 39, 23);

            // A paused channel greys its switch and shows frame 42 instead of 41.
            if (SoundManager.getInstance().isBgmPaused()) {
                renderer.setTintColor(100, 100, 100);
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(400), toLocalY(295), 109, 54, 22);
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(429), toLocalY(306), 50, 32, 42);
                renderer.setTintColor(255, 255, 255);
            } else {
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(400), toLocalY(295), 109, 54, 22);
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(436), toLocalY(306), 36, 32, 41);
            }

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(210), toLocalY(365), 65, 42, 40);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(310), toLocalY(365), 35, 39, 24);

            if (SoundManager.getInstance().isSePaused()) {
                renderer.setTintColor(100, 100, 100);
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(400), toLocalY(360), 109, 54, 22);
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(429), toLocalY(371), 50, 32, 42);
                renderer.setTintColor(255, 255, 255);
            } else {
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(400), toLocalY(360), 109, 54, 22);
                renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(436), toLocalY(371), 36, 32, 41);
            }


            // Buttons swap to their pressed frame while the pointer is held on them.
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(205), toLocalY(460), 310, 102,
                    (GameState.getInstance().isPressed() && hitTest(toLocalX(180), toLocalY(460), 310, 102)) ? 17 : 16);
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(290), toLocalY(486), 140, 49, 21);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(205), toLocalY(600), 310, 102,
                    (GameState.getInstance().isPressed() && hitTest(toLocalX(180), toLocalY(600), 310, 102)) ? 17 : 16);
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(230), toLocalY(626), 261, 49, 18);


            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(80), toLocalY(820), 200, 70,
                    (GameState.getInstance().isPressed() && hitTest(toLocalX(80), toLocalY(820), 200, 70)) ? 45 : 44);
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(111), toLocalY(836), 137, 37, 19);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(98), toLocalY(890), 159, 21, 20);
            if (counters[4] < 10) {
                counters[4] += 1;
            }
        } else if (uiMode == 2) {
            // First swap animation: counters[5] runs 30 draws while the lock parts bounce three
            // times, since the cosine repeats every 10 steps; then counters[6] counts 16 still
            // draws and addEggItem(false) hands the item over. Clearing storyFlags[3] lets hotspot
            // 9 take an item again.
            if (storyFlags[4]) {
                messageDelay = 30;
                shakeOffsetY = -50 * (MathUtils.cosDeg(counters[5] * 36) - 1);
                if (counters[5] < 30 && counters[6] == 0)
                    counters[5]++;
                else if (counters[6] < 16) {
                    counters[6]++;
                    counters[5] = 0;
                } else {
                    counters[6] = 0;
                    shakeOffsetY = 0;
                    storyFlags[4] = false;
                    storyFlags[3] = false;
                    addEggItem(false);
                    SoundManager.getInstance().playSe(17);
                }
            } else if (storyFlags[5]) {

                // Same animation on counters[7] and counters[8], ending with addEggItem(true).
                messageDelay = 30;
                shakeOffsetY = -50 * (MathUtils.cosDeg(counters[7] * 36) - 1);

                if (counters[7] < 30 && counters[8] == 0)
                    counters[7]++;
                else if (counters[8] < 16) {
                    counters[8]++;
                    counters[7] = 0;
                } else {
                    counters[8] = 0;
                    shakeOffsetY = 0;
                    storyFlags[5] = false;
                    storyFlags[3] = false;
                    addEggItem(true);
                    SoundManager.getInstance().playSe(17);
                }
            } else if (endingFlags[0]) {
                // Item 16 sequence: the panel is drawn on every draw, draws 10-12 black it out
                // with picture 16 (sound 38 at 10), and draw 16 lays out c2_getEggItem171 and sets
                // endingFlags[1]. This branch does not draw the message bar, so drawPanel's panel
                // text reveals the line and sets messageDone.
                drawPanel(renderer);

                if (counters[9] >= 10) {
                    if (counters[9] < 13) {
                        if (counters[9] == 10)
                            SoundManager.getInstance().playSe(38);
                        renderer.setFillColor(0, 0, 0);
                        renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                        renderer.drawTexture(GameState.getInstance().textures[1], toLocalX(150),
                                (GameState.getInstance().getScreenHeight() - panel.getValue() + 110), 280, 280, 16);
                    } else if (counters[9] == 16) {
                        showMessage(0, "c2_getEggItem171", 0);
                        endingFlags[1] = true;
                    }
                }
                counters[9]++;
            } else {
                // Ordinary message: nothing is drawn until messageDelay runs out; then the item
                // picture slides in when pendingItem is set, the panel stays behind when the
                // message came from the inventory, and the text reveals in the bar.
                if (messageDelay <= 0) {
                    if (pendingItem != 0) {
                        if (inventoryOpen) {
                            drawPanel(renderer);
                        }

                        // A light dim keeps the scene visible behind the picture.
                        renderer.setFillColor(0, 0, 0, 50);
                        renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                        // slideInStep counts up to 5, the second lerp argument, and then stays
                        // there. It is reset to 0 when the item message closes.
                        renderer.drawTexture(GameState.getInstance().textures[1],
                                toLocalX((float) lerp(slideInStep, 5, -400, 160)),
                                toLocalY(300), 400, 400, pendingItem - 1);
                        if (slideInStep < 5)
                            slideInStep++;
                    } else {
                        if (inventoryOpen) {
                            drawPanel(renderer);
                        }
                    }
                    // Bar at design y 780, 100 pixels tall; text starts at 768 plus the 31-pixel
                    // first line and the single-line offset.
                    renderer.setFillColor(0, 0, 0, 180);
                    renderer.fillRect(0, toLocalY(780),
                            GameState.getInstance().getScreenWidth(), 100);

                    drawTextLine(toLocalX(70), toLocalY(768), renderer, true);
                } else
                    messageDelay -= 1.0 / 30.0;
            }
        } else if (uiMode == 0) {
            // The opening bar is drawn on black for openingStep 0-9. At 10-13 the title words
            // appear, and at 14 the screen opens.
            if (openingStep <= 9) {
                renderer.setFillColor(0, 0, 0);
                renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                drawTextLine(toLocalX(70), toLocalY(768), renderer, true);

            }

            if (openingStep == 10 || openingStep == 11 || openingStep == 12 || openingStep == 13) {
                renderer.setFillColor(0, 0, 0);
                renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                // Each title word's text is set on the first draw of its step, when counters[10]
                // is 0.
                if (counters[10] == 0) {
                    if (openingStep == 10) {
                        GameState.getInstance().textViews[0].setText("welcome", 60);
                    }
                }

                if (counters[10] == 0) {
                    if (openingStep == 11) {
                        GameState.getInstance().textViews[1].setText("to", 60);
                    }
                }

                if (counters[10] == 0) {
                    if (openingStep == 12) {
                        GameState.getInstance().textViews[2].setText("Closed Room", 60);
                    }
                }

                if (counters[10] == 0) {
                    if (openingStep == 13) {
                        GameState.getInstance().textViews[3].setText("another", 60);
                    }
                }

                // The newest word fades in with alpha counters[10] * 250 / 30; earlier words stay
                // at 250.
                if (openingStep == 10) {
                    renderer.setFillColor(255, 255, 255, counters[10] * 250 / 30);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[0], toLocalX(242),
                            toLocalY(382), 0);
                }

                if (openingStep == 11) {
                    renderer.setFillColor(255, 255, 255, 250);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[0], toLocalX(242),
                            toLocalY(382), 0);
                    renderer.setFillColor(255, 255, 255, counters[10] * 250 / 30);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[1], toLocalX(335),
                            toLocalY(482), 0);
                }
                if (openingStep == 12) {
                    renderer.setFillColor(255, 255, 255, 250);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[0], toLocalX(242),
                            toLocalY(382), 0);

                    renderer.setFillColor(255, 255, 255, 250);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[1], toLocalX(335),
                            toLocalY(482), 0);

                    renderer.setFillColor(255, 255, 255, counters[10] * 250 / 30);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[2], toLocalX(181),
                            toLocalY(582), 0);
                }

                if (openingStep == 13) {

                    renderer.setFillColor(255, 255, 255, 250);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[0], toLocalX(242),
                            toLocalY(382), 0);
                    renderer.setFillColor(255, 255, 255, 250);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[1], toLocalX(335),
                            toLocalY(482), 0);
                    renderer.setFillColor(255, 255, 255, 250);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[2], toLocalX(181),
                            toLocalY(582), 0);
                    renderer.setFillColor(255, 255, 255, counters[10] * 250 / 30);
                    renderer.drawTextureAnchored(GameState.getInstance().textViews[3], toLocalX(260),
                            toLocalY(682), 0);
                }

                // After about 31 draws per word the step advances by itself, with no tap needed.
                if (counters[10] < 30) {
                    counters[10] += 1;
                } else {
                    openingStep += 1;
                    counters[10] = 0;
                }
            }

            if (openingStep == 14) {
                renderer.setFillColor(0, 0, 0);
                // The two black halves slide apart: with a 1136-tall screen and counters[11] = 15
                // the top half sits at -284 and the bottom half starts at 852.
                renderer.fillRect(0, -GameState.getInstance().getScreenHeight() / 2 * counters[11] / 30,
                        GameState.getInstance().getScreenWidth(),
                        GameState.getInstance().getScreenHeight() / 2);
                renderer.fillRect(0, GameState.getInstance().getScreenHeight() / 2
                        + GameState.getInstance().getScreenHeight() / 2 * counters[11] / 30,
                        GameState.getInstance().getScreenWidth(),
                        GameState.getInstance().getScreenHeight() / 2);

                renderer.setFillColor(255, 255, 255, 250 - counters[11] * 250 / 30);
                renderer.drawTextureAnchored(GameState.getInstance().textViews[0], toLocalX(242),
                        toLocalY(382), 0);
                renderer.drawTextureAnchored(GameState.getInstance().textViews[1], toLocalX(335),
                        toLocalY(482), 0);
                renderer.drawTextureAnchored(GameState.getInstance().textViews[2], toLocalX(181),
                        toLocalY(582), 0);
                renderer.drawTextureAnchored(GameState.getInstance().textViews[3], toLocalX(260),
                        toLocalY(682), 0);

                // The sound plays on the first call only. After 30 calls play begins and
                // openingStep returns to 0.
                if (counters[11] == 0) {
                    counters[11] += 1;
                    SoundManager.getInstance().playSe(26);
                } else if (counters[11] < 30) {
                    counters[11] += 1;
                } else {
                    openingStep = 0;
                    uiMode = 1;
                    counters[11] = 0;
                    SoundManager.getInstance().playSe(2);

                }

            }
        } else if (uiMode == 7) {

            // Ending phases by counters[12]: phase 0 waits 31 draws before the tour starts.
            if (counters[12] == 0) {
                if (frameCounter < 30) {
                    frameCounter++;
                } else {
                    frameCounter = 0;
                    counters[12] += 1;
                }
            } else if (counters[12] == 1) {
                // Phase 1 tours views 41, 40, 30, 10 and 20, each for 90 draws plus a switching
                // draw, fading in from black over the first 10. The tour ends in view 20, which is
                // where item 4 is used later.
                renderer.setFillColor(0, 0, 0, (frameCounter < 10) ? 255 - frameCounter * 255 / 10 : 0);
                renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                if (frameCounter < 90) {
                    if (frameCounter == 0) {
                        if (subStep == 0) {
                            setState(41);
                            SoundManager.getInstance().playSe(39);
                        }
                        if (subStep == 1) {
                            setState(40);
                            SoundManager.getInstance().playSe(39);
                        }
                        if (subStep == 2) {
                            setState(30);
                            SoundManager.getInstance().playSe(39);
                        }
                        if (subStep == 3) {
                            setState(10);
                            SoundManager.getInstance().playSe(39);
                        }
                        if (subStep == 4) {
                            setState(20);
                            storyFlags[7] = false;
                            SoundManager.getInstance().playSe(39);
                        }
                    }
                    frameCounter++;
                } else {
                    if (subStep == 4) {
                        counters[12] += 1;
                        frameCounter = 0;
                        subStep = 0;
                    } else {
                        subStep++;
                    }
                    frameCounter = 0;
                }
            } else if (counters[12] == 2) {
                // Phase 2 fades the figure in over 100 draws and moves on after 120.
                renderer.setTintAlpha((frameCounter > 100) ? 255 : frameCounter * 255 / 100);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(197), (GameState.getInstance().getScreenHeight() - 822),
                        326, 822, 1);

                renderer.setTintAlpha(255);

                if (frameCounter < 120) {
                    frameCounter++;
                } else {
                    counters[12] += 1;
                    frameCounter = 0;
                }
            } else if (counters[12] == 3) {

                // Phase 3: seven pages advanced by taps once revealed; the last page fades the
                // figure out over 140 draws and then hands over item 4.
                if (subStep == 6) {
                    renderer.setTintAlpha(255 - frameCounter * 255 / 140);
                    renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(197),
                            (GameState.getInstance().getScreenHeight() - 822), 326, 822, 1);
                    renderer.setTintAlpha(255);
                } else {
                    renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(197),
                            (GameState.getInstance().getScreenHeight() - 822), 326, 822, 1);
                }
                if (frameCounter == 0) {
                    if (subStep == 0) {
                        setText2(SettingsProvider.getString("c2_ending01"));
                    }
                    if (subStep == 1) {
                        setText2(SettingsProvider.getString("c2_ending02"));
                    }
                    if (subStep == 2) {
                        setText2(SettingsProvider.getString("c2_ending03"));
                    }
                    if (subStep == 3) {
                        setText2(SettingsProvider.getString("c2_ending04"));
                    }
                    if (subStep == 4) {
                        setText2(SettingsProvider.getString("point"));
                    }
                    if (subStep == 5) {
                        setText2(SettingsProvider.getString("c2_ending05"));
                    }
                    if (subStep == 6) {
                        setText2(SettingsProvider.getString("c2_ending06"));
                    }
                    // frameCounter rises twice on the draw that lays out a page, so the last
                    // page's count starts at 2.
                    frameCounter++;
                }

                renderer.setFillColor(0, 0, 0, 180);
                renderer.fillRect(0, toLocalY(780),
                        GameState.getInstance().getScreenWidth(), 100);

                drawTextLine(toLocalX(70), toLocalY(768), renderer, false);

                frameCounter++;

                if (subStep == 6) {
                    if (frameCounter == 140) {
                        counters[12] += 1;
                        subStep = 0;
                        frameCounter = 0;
                        // acquireItem shows the pickup message, which sets uiMode to 2 and so
                        // pauses this sequence mid-phase. counters[12] is left at 4. When item 4
                        // is later used on hotspot 1 of view 20, uiMode becomes 7 again and the
                        // sequence resumes at phase 4, not from the start. counters is stored in
                        // save slots 64-80, so this hand-off also survives a save and reload.
                        acquireItem(4);
                        selectedItem = 4;
                    }
                } else {
                    // Other pages wait for the full reveal, then show the marker and advance on a
                    // tap.
                    if (messageDone) {
                        if (GameState.getInstance().isTapped()) {
                            subStep++;
                            frameCounter = 0;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawNextMarker(false, renderer);
                    }
                }
            } else if (counters[12] == 4) {
                // Phase 4 runs after item 4 is used: sound 17 and the record flag at draw 70,
                // sound 4 and phase 5 at draw 140.
                if (frameCounter == 60)
                    frameCounter++;
                else if (frameCounter == 70) {
                    SoundManager.getInstance().playSe(17);
                    storyFlags[7] = true;
                    frameCounter++;
                } else if (frameCounter == 140) {
                    SoundManager.getInstance().playSe(4);
                    counters[12] += 1;
                    frameCounter = 0;
                } else {
                    frameCounter++;
                }
            } else if (counters[12] == 5) {
                // Phase 5: pages c2_ending07 to c2_ending15. The first page fades the figure in
                // and ignores taps for 140 draws; the last fades it out and lowers the volume to 0
                // over 150 draws, then stops sound and restores the volume.
                if (subStep == 0) {
                    storyFlags[7] = true;
                    renderer.setTintAlpha((frameCounter > 140) ? 255 : frameCounter * 255 / 140);
                    renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(197),
                            (GameState.getInstance().getScreenHeight() - 822), 326, 822, 1);
                    renderer.setTintAlpha(255);
                } else if (subStep == 8) {
                    renderer.setTintAlpha((frameCounter > 140) ? 0 : 255 - frameCounter * 255 / 140);
                    renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(197),
                            (GameState.getInstance().getScreenHeight() - 822), 326, 822, 1);
                    renderer.setTintAlpha(255);
                } else {
                    renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(197),
                            (GameState.getInstance().getScreenHeight() - 822), 326, 822, 1);
                }
                if (frameCounter == 0) {
                    if (subStep == 0) {
                        setText2(SettingsProvider.getString("c2_ending07"));
                    }
                    if (subStep == 1) {
                        setText2(SettingsProvider.getString("c2_ending08"));
                    }
                    if (subStep == 2) {
                        setText2(SettingsProvider.getString("c2_ending09"));
                    }
                    if (subStep == 3) {
                        setText2(SettingsProvider.getString("c2_ending10"));
                    }
                    if (subStep == 4) {
                        setText2(SettingsProvider.getString("c2_ending11"));
                    }
                    if (subStep == 5) {
                        setText2(SettingsProvider.getString("c2_ending12"));
                    }
                    if (subStep == 6) {
                        setText2(SettingsProvider.getString("c2_ending13"));
                    }
                    if (subStep == 7) {
                        setText2(SettingsProvider.getString("c2_ending14"));
                    }
                    if (subStep == 8) {
                        setText2(SettingsProvider.getString("c2_ending15"));
                    }
                    frameCounter++;
                }

                renderer.setFillColor(0, 0, 0, 180);
                renderer.fillRect(0, toLocalY(780),
                        GameState.getInstance().getScreenWidth(), 100);

                drawTextLine(toLocalX(70), toLocalY(768), renderer, false);

                frameCounter++;

                if (subStep == 8) {
                    SoundManager.getInstance().setVolume(100 - frameCounter * 100 / 150);
                    if (frameCounter == 150) {
                        SoundManager.getInstance().stopSound(-1);
                        SoundManager.getInstance().setVolume(100);
                        counters[12] += 1;
                        subStep = 0;
                        frameCounter = 0;
                    }
                } else if (subStep == 0) {
                    if (frameCounter >= 140) {
                        if (GameState.getInstance().isTapped()) {
                            subStep++;
                            frameCounter = 0;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawNextMarker(false, renderer);
                    }
                } else {
                    if (messageDone) {
                        if (GameState.getInstance().isTapped()) {
                            subStep++;
                            frameCounter = 0;

                            SoundManager.getInstance().playSe(63);
                        }
                        drawNextMarker(false, renderer);
                    }
                }
            } else if (counters[12] == 6) {

                // Phase 6 runs six 50-draw steps, each acting at its 50th draw: step 0 stops sound
                // and switches to view 10, step 1 sets storyFlags[0] with sound 16, step 2 plays
                // sound 5. Steps 3-5 draw the ending picture, with white fading in over it during
                // step 4 and the picture fading out from draw 10 of step 5.
                if (subStep == 3) {
                    renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(67), toLocalY(468), 585, 135, 2);
                }

                if (subStep == 4) {
                    renderer.setFillColor(255, 255, 255, frameCounter * 255 / 50);
                    renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                    renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(67), toLocalY(468), 585, 135, 2);
                }

                if (subStep == 5) {
                    renderer.setFillColor(255, 255, 255);
                    renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                    renderer.setTintAlpha(frameCounter > 10 ? 255 - (frameCounter - 10) * 255 / 40 : 255);
                    renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(67), toLocalY(468), 585, 135, 2);
                    renderer.setTintAlpha(255);
                }

                if (frameCounter == 50) {
                    if (subStep == 0) {
                        SoundManager.getInstance().stopSound(-1);
                        setState(10);
                    }
                    if (subStep == 1) {
                        SoundManager.getInstance().playSe(16);
                        storyFlags[0] = true;
                    }
                    if (subStep == 2) {
                        SoundManager.getInstance().playSe(5);
                    }
                    if (subStep == 5) {

                        counters[12] += 1;
                        frameCounter = 0;
                        subStep = 0;
                    } else
                        subStep++;
                    frameCounter = 0;
                } else {
                    frameCounter++;
                }
            } else if (counters[12] == 7) {
                // Phase 7 holds a white screen for 81 draws.
                renderer.setFillColor(255, 255, 255);
                renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                if (frameCounter == 80) {
                    frameCounter = 0;
                    counters[12] += 1;
                } else {
                    frameCounter++;
                }
            } else if (counters[12] == 8) {
                // Phase 8: pages c2_ending20 to c2_ending34. The background is white for pages
                // 0-7, fades to black over page 8 and is black from page 9.
                if (subStep >= 0 && subStep <= 7) {
                    renderer.setFillColor(255, 255, 255);
                    renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                } else if (subStep == 8) {
                    renderer.setFillColor(255, 255, 255);
                    renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                    renderer.setFillColor(
                            0, 0, 0, frameCounter * 255 / 140);
                    renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                } else {
                    renderer.setFillColor(0, 0, 0);
                    renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
                }
                if (frameCounter == 0) {
                    if (subStep == 0) {
                        setText2(SettingsProvider.getString("c2_ending20"));
                    }
                    if (subStep == 1) {
                        setText2(SettingsProvider.getString("c2_ending21"));
                    }
                    if (subStep == 2) {
                        setText2(SettingsProvider.getString("c2_ending22"));
                    }
                    if (subStep == 3) {
                        setText2(SettingsProvider.getString("c2_ending23"));
                    }
                    if (subStep == 4) {
                        setText2(SettingsProvider.getString("c2_ending24"));
                    }
                    if (subStep == 5) {
                        setText2(SettingsProvider.getString("c2_ending25"));
                    }
                    if (subStep == 6) {
                        setText2(SettingsProvider.getString("c2_ending26"));
                    }
                    if (subStep == 7) {
                        setText2(SettingsProvider.getString("c2_ending27"));
                    }
                    if (subStep == 8) {
                        setText2(SettingsProvider.getString("c2_ending28"));
                    }
                    if (subStep == 9) {
                        setText2(SettingsProvider.getString("c2_ending29"));
                    }
                    if (subStep == 10) {
                        setText2(SettingsProvider.getString("c2_ending30"));
                    }
                    if (subStep == 11) {
                        setText2(SettingsProvider.getString("c2_ending31"));
                    }
                    if (subStep == 12) {
                        setText2(SettingsProvider.getString("c2_ending32"));
                    }
                    if (subStep == 13) {
                        setText2(SettingsProvider.getString("c2_ending33"));
                    }
                    if (subStep == 14) {
                        setText2(SettingsProvider.getString("c2_ending34"));
                    }
                    frameCounter++;
                }

                renderer.setFillColor(0, 0, 0, 180);
                renderer.fillRect(0, toLocalY(780),
                        GameState.getInstance().getScreenWidth(), 100);

                drawTextLine(toLocalX(70), toLocalY(768), renderer, false);

                frameCounter++;

                // The last page moves on only on a tap after it is fully revealed; the marker is
                // drawn meanwhile.
                if (subStep == 14) {
                    if (messageDone) {
                        if (GameState.getInstance().isTapped()) {
                            counters[12] += 1;
                            subStep = 0;
                            frameCounter = 0;
                            SoundManager.getInstance().playSe(63);
                        }
                    }
                    drawNextMarker(false, renderer);
                } else if (subStep == 8) {
                    // Page 8 waits for its 140-draw fade; holding frameCounter at 140 keeps the
                    // overlay fully black until the tap.
                    if (frameCounter >= 140) {
                        if (GameState.getInstance().isTapped()) {
                            subStep++;
                            frameCounter = 0;
                            SoundManager.getInstance().playSe(63);
                        } else {
                            frameCounter = 140;
                        }
                        drawNextMarker(false, renderer);
                    }
                } else {
                    if (messageDone) {
                        if (GameState.getInstance().isTapped()) {
                            subStep++;
                            frameCounter = 0;
                            SoundManager.getInstance().playSe(63);
                        }
                        drawNextMarker(false, renderer);
                    }
                }
            } else if (counters[12] == 9) {
                renderer.setFillColor(0, 0, 0);
                renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                // Phase 9 fades the title in over 30 draws with sound 3 and holds it until draw
                // 100.
                if (frameCounter < 30) {
                    renderer.setTintAlpha(frameCounter * 255 / 30);

                    if (frameCounter == 0)
                        SoundManager.getInstance().playSe(3);
                    frameCounter++;
                } else if (frameCounter < 100) {
                    renderer.setTintAlpha(255);
                    frameCounter++;
                } else {
                    renderer.setTintAlpha(255);
                    counters[12] += 1;
                    frameCounter = 0;
                }

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(53), toLocalY(400), 614, 130, 3);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(270), toLocalY(680), 178, 46, 8);

                renderer.setTintAlpha(255);

            } else if (counters[12] == 10) {
                // Phase 10 scrolls the credits: scrollY drops 3 per draw until scrollY + 1900 is
                // no longer positive, which takes (1136 + 1900) / 3 = 1012 draws from 1136.
                renderer.setFillColor(0, 0, 0);
                renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(53),
                        toLocalY(scrollY - 736), 614, 130, 3);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(270),
                        toLocalY(scrollY - 456), 178, 46, 8);
                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(229),
                        toLocalY(scrollY), 262, 33, 14);

                renderer.setTintColor(255, 245, 156);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(100),
                        toLocalY(scrollY + 100 + 200), 520, 37, 15);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(166),
                        toLocalY(scrollY + 400 + 200), 388, 37, 17);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(292),
                        toLocalY(scrollY + 700 + 200), 136, 33, 19);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(187),
                        toLocalY(scrollY + 1000 + 200), 345, 36, 21);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(259),
                        toLocalY(scrollY + 1500 + 200), 202, 33, 26);

                renderer.setTintColor(255, 255, 255);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(229),
                        toLocalY(scrollY + 200 + 200), 261, 27, 16);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(247),
                        toLocalY(scrollY + 500 + 200), 225, 27, 18);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(263),
                        toLocalY(scrollY + 800 + 200), 194, 29, 20);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(252),
                        toLocalY(scrollY + 1100 + 200), 216, 31, 22);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(247),
                        toLocalY(scrollY + 1150 + 200), 225, 30, 23);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(213),
                        toLocalY(scrollY + 1200 + 200), 294, 27, 24);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(216),
                        toLocalY(scrollY + 1250 + 200), 287, 30, 25);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(207),
                        toLocalY(scrollY + 1600 + 200), 305, 29, 27);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(72),
                        toLocalY(scrollY + 1600 + 620 + 200), 575, 36, 13);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(177),
                        toLocalY(scrollY + 1600 + 1060 + 200), 366, 44, 12);

                if ((scrollY + 1700 + 200) > 0) {
                    scrollY -= 3;
                } else {
                    counters[12] += 1;
                    scrollY = GameState.getInstance().getScreenHeight();
                }
            } else if (counters[12] == 11) {
                renderer.setFillColor(0, 0, 0);
                renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                // Phase 11 holds the last two credit lines for 60 draws and fades them out over
                // the next 30.
                if (frameCounter < 60) {
                    renderer.setTintAlpha(255);
                } else if (frameCounter < 90) {
                    renderer.setTintAlpha(255 - (frameCounter - 60) * 255 / 30);
                } else {
                    renderer.setTintAlpha(0);
                    counters[12] += 1;
                    frameCounter = 0;
                }

                frameCounter++;

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(72),
                        toLocalY(520), 575, 36, 13);

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(177),
                        toLocalY(960), 366, 44, 12);

                renderer.setTintAlpha(255);

            } else if (counters[12] == 12) {
                renderer.setFillColor(0, 0, 0);
                renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                // Phase 12 fades the end message in over 30 draws and, from draw 100, waits for a
                // tap.
                if (frameCounter < 30) {
                    renderer.setTintAlpha(frameCounter * 255 / 30);
                    frameCounter++;
                } else if (frameCounter < 100) {
                    renderer.setTintAlpha(255);
                    frameCounter++;
                } else {
                    if (GameState.getInstance().isTapped()) {
                        counters[12] += 1;
                        frameCounter = 0;
                        SoundManager.getInstance().playSe(10);
                    }
                }

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(59), toLocalY(500), 601, 44, 10);
                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(259), toLocalY(540), 202, 36, 9);

                renderer.setTintAlpha(255);

            } else if (counters[12] == 13) {
                renderer.setFillColor(0, 0, 0);
                renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

                // Phase 13 fades the picture and music out over 30 draws, then marks the chapter
                // unlocked, clears the save so the next entry starts fresh, and switches to the
                // menu scene.
                if (frameCounter < 30) {
                    SoundManager.getInstance().setVolume(100 - frameCounter * 100 / 30);
                    renderer.setTintAlpha(255 - frameCounter * 255 / 30);
                    frameCounter++;
                } else {
                    SoundManager.getInstance().stopSound(-1);
                    SoundManager.getInstance().setVolume(100);
                    GameState.getInstance().unlocked[1] = true;
                    frameCounter = 0;
                    // Resetting counters[12] and frameCounter lets the ending start again from
                    // phase 0 on a later run.
                    counters[12] = 0;
                    clearSavedState();
                    uiMode = 10;
                    GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
                    renderer.setTintAlpha(0);
                }

                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(59), toLocalY(500), 601, 44, 10);
                renderer.drawTexture(GameState.getInstance().textures[2], toLocalX(259), toLocalY(540), 202, 36, 9);

                renderer.setTintAlpha(255);

            }
        } else if (uiMode == 8) {

            // The page uses the fully opened menu bar height, 200 or 100 pixels, with no grow-in.
            int barHeight = (GameState.getInstance().getScreenHeight() > 960) ? 20 : 10;
            barHeight *= 10;
            renderer.setFillColor(0, 0, 0);
            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), barHeight);
            renderer.fillRect(0, GameState.getInstance().getScreenHeight() - barHeight, GameState.getInstance().getScreenWidth(), barHeight);

            renderer.setFillColor(0, 0, 0, 210);
            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(MENU_PAGE_RECTS[0][0]), toLocalY(MENU_PAGE_RECTS[0][1]), MENU_PAGE_RECTS[0][2], MENU_PAGE_RECTS[0][3], 28);
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(MENU_PAGE_RECTS[1][0]), toLocalY(MENU_PAGE_RECTS[1][1]), MENU_PAGE_RECTS[1][2], MENU_PAGE_RECTS[1][3], 29);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(MENU_PAGE_RECTS[4][0]), toLocalY(MENU_PAGE_RECTS[4][1]), MENU_PAGE_RECTS[4][2], MENU_PAGE_RECTS[4][3], 32);
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(MENU_PAGE_RECTS[5][0]), toLocalY(MENU_PAGE_RECTS[5][1]), MENU_PAGE_RECTS[5][2], MENU_PAGE_RECTS[5][3], 33);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);

            renderer.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(MENU_PAGE_RECTS[3][0]), toLocalY(MENU_PAGE_RECTS[3][1]), MENU_PAGE_RECTS[3][2], MENU_PAGE_RECTS[3][3], 31);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(MENU_PAGE_RECTS[8][0]), toLocalY(MENU_PAGE_RECTS[8][1]), MENU_PAGE_RECTS[8][2], MENU_PAGE_RECTS[8][3], 36);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(MENU_PAGE_RECTS[7][0] - 16), toLocalY(MENU_PAGE_RECTS[7][1] - 140), 109, 49, 34);

            renderer.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);

            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(MENU_PAGE_RECTS[7][0]), toLocalY(MENU_PAGE_RECTS[7][1]), MENU_PAGE_RECTS[7][2], MENU_PAGE_RECTS[7][3], 35);

            // Prompt alpha is |255 * sinDeg(counters[16] * 6)|, which pulses every 30 draws.
            renderer.setTintAlpha((int) MathUtils
                    .absFloat(255 * MathUtils.sinDeg(counters[16] * 6)));
            renderer.drawTexture(GameState.getInstance().textures[0], toLocalX(238), toLocalY(860), 244, 32, 37);
            renderer.setTintAlpha(255);
            counters[16] += 1;
        } else if (uiMode == 9) {

            renderer.setFillColor(0, 0, 0);
            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
            // Loading steps one phase per draw: 0 sets the label, 1-9 fade it in, 10-14 load one
            // batch each, 15-24 fade it out, 25-26 wait and 27 starts play.
            if (loadPhase == 0) {
                GameState.getInstance().textViews[0].setText("Loading", 35);
                loadPhase++;
            } else if (loadPhase < 10) {
                renderer.setFillColor(255, 255, 255, loadPhase * 255 / 10);
                loadPhase++;
            } else if (loadPhase < 15) {
                if (loadPhase == 10) {

                    renderer.setFillColor(255, 255, 255);
                    for (int j = 1; j < 5; j++) {
                        // Reads c02_r10.csv to c02_r40.csv. The first line's column 0 is the row
                        // count; data row y (from 0) fills column y of that room's table from CSV
                        // columns 2-9, so row 3 column 4 becomes hotspots[2][3], the width of
                        // hotspot 3. A file that fails to open leaves its table at zeros.
                        if (csvReader.open(Strings.format("c02_r%d0.csv", j))) {

                            csvReader.nextLine();

                            int rowCount = csvReader.getInt(0);

                            for (int y = 0; y < rowCount; y++) {

                                csvReader.nextLine();

                                for (int x = 0; x < 8; x++) {
                                    if (j == 1) {
                                        room1Hotspots[x][y] = csvReader.getInt(x + 2);
                                    } else if (j == 2) {
                                        room2Hotspots[x][y] = csvReader.getInt(x + 2);
                                    } else if (j == 3) {
                                        room3Hotspots[x][y] = csvReader.getInt(x + 2);
                                    } else if (j == 4) {
                                        room4Hotspots[x][y] = csvReader.getInt(x + 2);
                                    }
                                }
                            }
                            csvReader.close();
                        }
                    }

                    (GameState.getInstance().textures[0]).load("item.png", "item.imgcut");
                    (GameState.getInstance().textures[1]).load("c02_itemIcon.png", "c02_itemIcon.imgcut");

                    (GameState.getInstance().textures[2]).load("c00_ending.png", "c00_ending.imgcut");

                } else if (loadPhase == 11) {
                    // Phases 11-14 load one room's textures each and add a dot to the label.
                    renderer.setFillColor(255, 255, 255);

                    (GameState.getInstance().textures[3]).load("c02_r10.png", "c02_r10.imgcut");
                    (GameState.getInstance().textures[4]).load("c02_r11.png", "c02_r11.imgcut");
                    GameState.getInstance().textViews[0].setText("Loading.", 35);
                } else if (loadPhase == 12) {
                    renderer.setFillColor(255, 255, 255);

                    (GameState.getInstance().textures[6]).load("c02_r20.png", "c02_r20.imgcut");
                    (GameState.getInstance().textures[7]).load("c02_r21.png", "c02_r21.imgcut");
                    GameState.getInstance().textViews[0].setText("Loading..", 35);
                } else if (loadPhase == 13) {
                    renderer.setFillColor(255, 255, 255);

                    (GameState.getInstance().textures[8]).load("c02_r30.png", "c02_r30.imgcut");
                    GameState.getInstance().textViews[0].setText("Loading...", 35);
                } else if (loadPhase == 14) {
                    renderer.setFillColor(255, 255, 255);

                    (GameState.getInstance().textures[10]).load("c02_r40.png", "c02_r40.imgcut");
                    (GameState.getInstance().textures[11]).load("c02_r41.png", "c02_r41.imgcut");
                    (GameState.getInstance().textures[12]).load("c02_r42.png", "c02_r42.imgcut");
                }

                renderer.setFillColor(255, 255, 255);
                loadPhase++;
            } else if (loadPhase < 25) {
                renderer.setFillColor(255, 255, 255, 255 - ((loadPhase - 15) * 255 / 10));
                loadPhase++;
            } else if (loadPhase < 27) {
                renderer.setFillColor(255, 255, 255, 0);
                loadPhase++;
            } else if (loadPhase == 27) {
                renderer.setFillColor(255, 255, 255, 0);
                started = true;
                setState(10);

                // No save means the opening runs from c2_opening00; with a save, play resumes with
                // sound 2.
                if (!loadState()) {
                    uiMode = 0;
                    setText2(SettingsProvider.getString("c2_opening00"));
                } else {
                    uiMode = 1;
                    SoundManager.getInstance().playSe(2);
                }
                loadPhase = 0;
            }
            // The label sits near the bottom-right corner in screen coordinates.
            renderer.drawTextureAnchored(GameState.getInstance().textViews[0], GameState.getInstance().getScreenWidth() - 170,
                    GameState.getInstance().getScreenHeight() - 100, 0);
        }
        // uiMode 10 paints black over everything while the scene switch happens.
        if (uiMode == 10) {
            renderer.setFillColor(0, 0, 0);
            renderer.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
        }
    }

    /**
     * Returns the first hotspot in start..end whose hit rectangle contains the pointer, using the
     * room of the current view, or -1. Before testing an index the loop may move i forward to skip
     * hotspots that should not respond, and several skips can chain in one pass.
     */
    int findHotspot(int start, int end) {

        int view = getState();

        if ((view / 10) == 1) {
            for (int i = start; i < (end + 1); i++) {

                // Hotspot 9 counts only while both locks are open and nothing is stored.
                if (i == 9) {
                    if (!storyFlags[1] || !storyFlags[2] || storyFlags[3])
                        i++;
                }
                if (hitTest(toLocalX(room1Hotspots[0][i]), toLocalY(room1Hotspots[1][i]), room1Hotspots[2][i],
                        room1Hotspots[3][i]))
                    return i;
            }
        }
        if ((view / 10) == 2) {
            for (int i = start; i < (end + 1); i++) {

                // Chain for room 2: 4 needs switch 8 on and item 10 not taken; 5 is skipped on
                // every pass; 6-9 only with switch 8 off (else jump to 10); 10-14 only with it on
                // (else jump to 15); 15-18 only with switch 9 off (else jump to 19).
                if (i == 4) {
                    if (!storyFlags[8] || itemFlags[9]) i++;
                }
                if (i == 5) i++;
                if (i == 6) {
                    if (storyFlags[8]) i = 10;
                }
                if (i == 10) {
                    if (!storyFlags[8]) i = 15;
                }
                if (i == 15) {
                    if (storyFlags[9]) i = 19;
                }
                if (hitTest(toLocalX(room2Hotspots[0][i]), toLocalY(room2Hotspots[1][i]), room2Hotspots[2][i],
                        room2Hotspots[3][i]))
                    return i;
            }
        }
        if ((view / 10) == 3) {
            for (int i = start; i < (end + 1); i++) {
                if (i == 1) {
                    // Skips the item 3 spot once it is taken.
                    if (itemFlags[2]) i++;
                }
                if (hitTest(toLocalX(room3Hotspots[0][i]), toLocalY(room3Hotspots[1][i]), room3Hotspots[2][i],
                        room3Hotspots[3][i]))
                    return i;
            }
        }
        if ((view / 10) == 4) {
            for (int i = start; i < (end + 1); i++) {
                // Room 4: hotspot 0 is skipped once item 2 is taken and 1 while switch 13 is on,
                // so with both a search from 0 starts testing at 2.
                if (i == 0) {
                    if (itemFlags[1]) i++;
                }
                if (i == 1) {
                    if (storyFlags[13]) i++;
                }
                // The holder is skipped only when it is empty and the hand is empty, so a held
                // item can be offered to it.
                if (i == 4) {
                    if (!storyFlags[16] && !storyFlags[17] && selectedItem == 0) i++;
                }
                if (hitTest(toLocalX(room4Hotspots[0][i]), toLocalY(room4Hotspots[1][i]), room4Hotspots[2][i],
                        room4Hotspots[3][i]))
                    return i;
            }
        }
        // Returned when no rectangle matches or the view is not in rooms 1-4.
        return -1;
    }
}
