package jp.co.welrenix.closedroom;

import java.util.Random;
import jp.co.welrenix.engine.MathUtils;
import jp.co.welrenix.engine.SoundManager;
import jp.co.welrenix.engine.Strings;
import jp.co.welrenix.engine.CsvReader;
import jp.co.welrenix.ranking.SettingsProvider;

public class MessageScreen extends StateMachine {
    int frameCounter;
    int charCount;
    boolean dirtyFlag = false;
    boolean dirty = false;
    int level = 1;
    int[][] cellValues;
    int[][] cellTypes;
    int[][] hitBoxes45;
    int[][] cellStates2;
    boolean[] eventFlags;
    /**
     * Entries 0 to 10 and 17 choose the pending level 2 sequence and are cleared when it ends. The
     * other entries are only set in this method.
     */
    boolean[] achievements;
    /**
     * Indexed by item id minus one; see the pickups in onEnter.
     */
    boolean[] cardsTaken;
    /**
     * Mostly once-only guards: 0 until their text has been shown, then 1. Entries 11 to 22 count
     * the steps of level 2 sequences and return to 0 when a sequence ends. Entry 23 records that a
     * door sequence has run in full.
     */
    int[] counters;
    /**
     * Ten slots holding item ids, with 0 for an empty slot.
     */
    int[] inventory;
    int equippedItem;
    float baseX;
    int dialogIndex;
    int enemyId;
    int[] charCodes;
    int itemsCollected;
    int collectStep;
    boolean ready;
    boolean finished;
    int choiceIndex;
    /**
     * 1 while the door of the same index turns, 0 once it has stopped.
     */
    int[] doorOpen;
    /**
     * Door positions, each from 0 to 5.
     */
    int[] doorTimers;
    int[] collected;
    int[] codeDigits;
    int digitA;
    int blueSlider;
    int digitC;
    int spare;
    int cursorIndex;
    boolean detailMode;
    int secondaryCursor;
    boolean exitRequested;
    int[] floatingIcon;
    int[][] cellStates;
    EaseTween backLayer;
    EaseTween bottomScroll;
    EaseTween frontLayer;
    int[] hitRect;
    int pendingDamage;
    int damageFrame;
    Random rng;
    int blinkFrame;
    int hintTimer;
    int endingPage;
    int creditsY;
    int lastChoice;
    int loadStep;
    CsvReader csvReader;

    MessageScreen() {
        this.cellValues = new int[8][70];
        this.cellTypes = new int[8][31];
        this.hitBoxes45 = new int[8][45];
        this.cellStates2 = new int[8][29];
        this.eventFlags = new boolean[35];
        this.achievements = new boolean[21];
        this.cardsTaken = new boolean[15];
        this.counters = new int[52];
        this.inventory = new int[10];
        this.equippedItem = 0;
        this.baseX = 0.0f;
        this.dialogIndex = 0;
        this.enemyId = 0;
        this.charCodes = new int[50];
        this.itemsCollected = 0;
        this.collectStep = 0;
        this.ready = false;
        this.finished = false;
        this.choiceIndex = 0;
        this.doorOpen = new int[3];
        this.doorTimers = new int[3];
        // The state 13 reset button restores this same pattern.
        this.collected = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0};
        this.codeDigits = new int[3];
        this.digitA = 0;
        this.blueSlider = 0;
        this.digitC = 0;
        this.spare = 0;
        // 10 is one past the last inventory slot and means no selection.
        this.cursorIndex = 10;
        this.detailMode = false;
        this.secondaryCursor = 10;
        this.exitRequested = false;
        this.floatingIcon = new int[3];
        this.cellStates = new int[3][30];
        this.backLayer = new EaseTween();
        this.bottomScroll = new EaseTween();
        this.frontLayer = new EaseTween();
        // x, y, width and height of the close-up return button, in layout units. x goes through
        // toRoomX and y through toLocalX.
        this.hitRect = new int[]{308, 900, 120, 94};
        this.pendingDamage = 0;
        this.damageFrame = 0;
        this.rng = new Random();
        this.blinkFrame = 0;
        this.hintTimer = 0;
        this.endingPage = 0;
        this.creditsY = 1136;
        this.lastChoice = 0;
        this.loadStep = 0;
        this.csvReader = new CsvReader();
    }

    // Shifts an x coordinate of the 720-wide layout so that the layout is centred on the screen.
    float toRoomX(float f) {
        // For a 640-wide screen the shift is (720 - 640) / 2 = 40, so layout x 100 lands at 60. A
        // screen wider than 720 gives a negative shift.
        return f - ((720 - GameStateAccess.getGameState().getScreenWidth()) / 2);
    }

    @Override
    void onEnter() {
        // The state is read once per call. Blocks below that call setState still compare against
        // this copy, so a tap that opens a close-up is not also handled by that close-up's block
        // in the same call. The state 12 text check and the door timer step at the end of the
        // method also use this copy.
        int state = getState();
        if (GameStateAccess.getGameState().backPressed) {
            // The flag is cleared first so one back press is handled once. Level 1 goes to 4, 4
            // goes back to 1, 8 goes back to 4 only while backAllowed is set, and 3 drops every
            // selection. Other levels ignore the press but still consume the flag.
            GameStateAccess.getGameState().backPressed = false;
            if (this.level == 1) {
                this.level = 4;
                SoundManager.getInstance().playSe(9);
                SoundManager.getInstance().stopSound(-1);
            } else if (this.level == 4) {
                this.level = 1;
                this.counters[40] = 0;
                SoundManager.getInstance().playSe(10);
                // eventFlags[11] picks sound 60 instead of 2 when returning to the room. The same
                // choice is made at the level 4 return button and in the second step of the
                // achievements[6] sequence, so the three places must change together.
                if (this.eventFlags[11]) {
                    SoundManager.getInstance().playSe(60);
                } else {
                    SoundManager.getInstance().playSe(2);
                }
            } else if (this.level == 8 && GameStateAccess.getGameState().tutorialSeen) {
                this.level = 4;
                SoundManager.getInstance().playSe(10);
            } else if (this.level == 3) {
                // Same reset as a tap above the panel at level 3. Sound 10 plays only if
                // exitRequested was set.
                this.detailMode = false;
                this.finished = false;
                this.secondaryCursor = 10;
                this.cursorIndex = 10;
                if (this.exitRequested) {
                    SoundManager.getInstance().playSe(10);
                }
                this.exitRequested = false;
            }
        }
        // Horizontal drag distance, used to turn to the neighbouring view on release.
        if (GameStateAccess.getGameState().isPressed() && this.level == 1 && state % 10 == 0) {
            // Drag is accumulated only at level 1 on a main view (state 10, 20, 30 or 40), so
            // close-ups never turn.
            this.pendingDamage += GameStateAccess.getGameState().getPointerX() - GameStateAccess.getGameState().getPrevPointerX();
        }
        if (GameStateAccess.getGameState().isTapped()) {
            // A release after at least 100 px of net drag counts as a swipe and consumes the tap,
            // so none of the level branches below run for it. Net drag is the sum of the per-call
            // moves: right 60 then left 30 gives +30, which is handled as a tap. -100 or less
            // turns with cycleState(false) and +100 or more with cycleState(true).
            if (MathUtils.absInt(this.pendingDamage) >= 100) {
                if (this.pendingDamage < 0) {
                    cycleState(false);
                } else {
                    cycleState(true);
                }
                this.damageFrame = 0;
                this.pendingDamage = 0;
                SoundManager.getInstance().playSe(64);
            } else if (this.level == 0) {
                // choiceIndex 0 to 3 moves on to the next text, so taps load b2_op01 to b2_op04 in
                // turn. Once choiceIndex reaches 4, further taps at level 0 do nothing here.
                if (this.finished) {
                    if (this.choiceIndex >= 0 && this.choiceIndex <= 3) {
                        this.choiceIndex++;
                        SoundManager.getInstance().playSe(63);
                        parseText(SettingsProvider.getString(Strings.format("b2_op%02d", new Object[]{Integer.valueOf(this.choiceIndex)})));
                    }
                } else {
                    // While finished is false, a tap sets dialogIndex to charCount instead of
                    // advancing.
                    dialogIndex = charCount;
                }
            } else if (this.level == 1) {
                this.pendingDamage = 0;
                // Button of 200 x 88 in the bottom-right corner, sitting directly above the height
                // given by backLayer. It opens level 3 and turns an equipped item back into a
                // selection of its slot.
                if (isPointerIn(GameStateAccess.getGameState().getScreenWidth() - 200, (GameStateAccess.getGameState().getScreenHeight() - this.backLayer.getValue()) - 88.0f, 200.0f, 88.0f)) {
                    this.level = 3;
                    if (this.equippedItem != 0) {
                        // There is no break, so if the same id is in several slots the last one is
                        // selected. If the id is in no slot, cursorIndex keeps its old value.
                        for (int i = 0; i < 10; i++) {
                            if (this.inventory[i] == this.equippedItem) {
                                this.cursorIndex = i;
                            }
                        }
                        this.equippedItem = 0;
                    }
                    SoundManager.getInstance().playSe(9);
                    this.exitRequested = true;
                } else if (!isPointerIn(toRoomX(this.frontLayer.getValue()), ((GameStateAccess.getGameState().getScreenHeight() - this.bottomScroll.getValue()) + 20.0f), 90.0f, 60.0f) && !isPointerIn(toRoomX(60.0f), GameStateAccess.getGameState().getScreenHeight() - this.bottomScroll.getValue(), 100.0f, 100.0f) || this.equippedItem == 0) {
                    // The 88 x 88 button at the top-left corner opens level 4 and stops all sound.
                    if (isPointerIn(10.0f, 10.0f, 88.0f, 88.0f)) {
                        this.level = 4;
                        SoundManager.getInstance().playSe(9);
                        SoundManager.getInstance().stopSound(-1);
                    } else {
                        if (state == 10) {
                            // Each branch handles one value from the range passed to
                            // findHoveredIndex. Hotspot pickups check cardsTaken at the item id
                            // minus one; for example, item 3 is guarded by cardsTaken[2].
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
                                    setItem(0.0f, "b2_r10_t01", 0);
                                }
                            } else if (hovered == 3) {
                                if (this.equippedItem == 0) {
                                    setItem(0.0f, "b2_r10_t00", 0);
                                }
                            } else if (hovered == 4) {
                                setState(12);
                            } else if (hovered == 5) {
                                setState(11);
                            } else if (hovered == 6) {
                                setState(13);
                                // counters[0] makes this a one-time text, shown on the first entry
                                // after eventFlags[0] or [1] is set.
                                if (this.counters[0] == 0 && (this.eventFlags[0] || this.eventFlags[1])) {
                                    setItem(0.2f, "b2_r13_t02", 0);
                                    this.counters[0] = 1;
                                }
                            } else if (hovered == 7) {
                                if (this.equippedItem == 0) {
                                    setItem(0.0f, "b2_r10_t02", 0);
                                }
                            }
                        }
                        if (state == 11) {
                            // Close-ups take hotspot taps only inside the 600 x 600 area at (60,
                            // 268). Outside that area, only the return button in hitRect is live,
                            // and it leads back to the main view.
                            if (isPointerIn(toRoomX(60.0f), toLocalX(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(8, 14);
                                if (hovered == 8) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r11_t10", 0);
                                    } else if (this.equippedItem == 10) {
                                        this.eventFlags[2] = true;
                                        removeItem(10);
                                        this.achievements[2] = true;
                                        this.level = 2;
                                        setItem(1.0f, "b2_r11_t12", 0);
                                    } else if (this.equippedItem == 13) {
                                        this.eventFlags[0] = true;
                                        removeItem(13);
                                        this.achievements[0] = true;
                                        this.level = 2;
                                        setItem(0.5f, "b2_r11_t150", 0);
                                    } else if (this.equippedItem == 14) {
                                        this.eventFlags[1] = true;
                                        removeItem(14);
                                        this.achievements[1] = true;
                                        this.level = 2;
                                        setItem(0.5f, "b2_r11_t150", 0);
                                    }
                                } else if (hovered == 9) {
                                    // Clears eventFlags[0] and puts item 13 into the first empty
                                    // slot. With all ten slots filled, the flag is still cleared
                                    // but no item is added.
                                    if (this.equippedItem == 0) {
                                        this.eventFlags[0] = false;
                                        setItem(0.0f, "b2_r11_t16", 0);
                                        for (int i = 0; i < 10; i++) {
                                            if (this.inventory[i] == 0) {
                                                this.inventory[i] = 13;
                                                break;
                                            }
                                        }
                                    }
                                } else if (hovered == 10) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r11_t14", 0);
                                    }
                                } else if (11 <= hovered && hovered <= 14 && this.equippedItem == 0) {
                                    if (!this.eventFlags[0] && !this.eventFlags[1]) {
                                        setItem(0.0f, "b2_r11_t11", 0);
                                    } else {
                                        setItem(0.0f, "b2_r11_t13", 0);
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(10);
                            }
                        }
                        if (state == 12) {
                            if (isPointerIn(toRoomX(60.0f), toLocalX(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(16, 20);
                                if (hovered == 16) {
                                    // nothing
                                } else if (hovered == 17) {
                                    if (this.equippedItem == 0) {
                                        // Hotspots 17 and 18 mirror each other on eventFlags[3]
                                        // and [4]. Before flag 0 or 1 is set, the t030 text goes
                                        // to level 2. Item 6 or 7 fills the hotspot once; t11 is
                                        // shown when the other hotspot is already filled, and t10
                                        // otherwise.
                                        if (this.eventFlags[3]) {
                                            setItem(0.0f, "b2_r12_t05", 0);
                                        } else if (!this.eventFlags[0] && !this.eventFlags[1]) {
                                            setItem(0.0f, "b2_r12_t030", 0);
                                            this.level = 2;
                                        } else if (this.eventFlags[4]) {
                                            setItem(0.0f, "b2_r12_t12", 0);
                                        } else {
                                            setItem(0.0f, "b2_r12_t04", 0);
                                        }
                                    } else if (this.equippedItem == 6 || this.equippedItem == 7) {
                                        // Items 6 and 7 are interchangeable here, and whichever is
                                        // equipped is removed.
                                        if ((this.eventFlags[0] || this.eventFlags[1]) && !this.eventFlags[3]) {
                                            this.eventFlags[3] = true;
                                            removeItem(this.equippedItem);
                                            if (this.eventFlags[4]) {
                                                setItem(0.0f, "b2_r12_t11", 0);
                                            } else {
                                                setItem(0.0f, "b2_r12_t10", 0);
                                            }
                                            SoundManager.getInstance().playSe(24);
                                        } else {
                                            setItem(0.0f, "b2_r12_t031", 0);
                                        }
                                    }
                                } else if (hovered == 18) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[4]) {
                                            setItem(0.0f, "b2_r12_t05", 0);
                                        } else if (!this.eventFlags[0] && !this.eventFlags[1]) {
                                            setItem(0.0f, "b2_r12_t030", 0);
                                            this.level = 2;
                                        } else if (this.eventFlags[3]) {
                                            setItem(0.0f, "b2_r12_t12", 0);
                                        } else {
                                            setItem(0.0f, "b2_r12_t04", 0);
                                        }
                                    } else if (this.equippedItem == 6 || this.equippedItem == 7) {
                                        if ((this.eventFlags[0] || this.eventFlags[1]) && !this.eventFlags[4]) {
                                            this.eventFlags[4] = true;
                                            removeItem(this.equippedItem);
                                            if (this.eventFlags[3]) {
                                                setItem(0.0f, "b2_r12_t11", 0);
                                            } else {
                                                setItem(0.0f, "b2_r12_t10", 0);
                                            }
                                            SoundManager.getInstance().playSe(24);
                                        } else {
                                            setItem(0.0f, "b2_r12_t031", 0);
                                        }
                                    }
                                } else if (hovered == 19) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[0] || this.eventFlags[1]) {
                                            setItem(0.0f, "b2_r12_t02", 0);
                                        } else {
                                            setItem(0.0f, "b2_r12_t01", 0);
                                        }
                                    }
                                } else if (hovered == 20) {
                                    if ((this.eventFlags[0] || this.eventFlags[1]) && this.equippedItem == 0) {
                                        // The text depends on how many of eventFlags[3] and [4]
                                        // are set: both gives t09, neither gives t07, and one
                                        // gives t08.
                                        if (this.eventFlags[3] && this.eventFlags[4]) {
                                            setItem(0.0f, "b2_r12_t09", 0);
                                        } else if (!this.eventFlags[3] && !this.eventFlags[4]) {
                                            setItem(0.0f, "b2_r12_t07", 0);
                                        } else {
                                            setItem(0.0f, "b2_r12_t08", 0);
                                        }
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(10);
                            }
                        }
                        if (state == 13) {
                            if (isPointerIn(toRoomX(60.0f), toLocalX(268.0f), 600.0f, 600.0f)) {
                                if (this.equippedItem == 0) {
                                    // Three phases. Before eventFlags[0] or [1] is set, only a
                                    // text is shown. Until eventFlags[5] is set, the two dials are
                                    // live. With eventFlags[7], the three wheels and the check
                                    // button are live.
                                    if (!this.eventFlags[0] && !this.eventFlags[1]) {
                                        setItem(0.0f, "b2_r13_t01", 0);
                                    } else if (!this.eventFlags[5]) {
                                        // The reset button restores collected to the pattern the
                                        // constructor sets: slots 0 and 9 at 1, the rest at 0. The
                                        // two must stay in step.
                                        if (isPointerIn(toRoomX(114.0f), toLocalX(678.0f), 186.0f, 77.0f)) {
                                            for (int i = 0; i < 12; i++) {
                                                this.collected[i] = 0;
                                            }
                                            this.collected[0] = 1;
                                            this.collected[9] = 1;
                                            SoundManager.getInstance().playSe(45);
                                        }
                                        float x1 = toRoomX(240.0f);
                                        float y1 = toLocalX(482.0f);
                                        float x2 = toRoomX(482.0f);
                                        float y2 = toLocalX(624.0f);
                                        int gx = GameStateAccess.getGameState().getPointerX();
                                        int gy = GameStateAccess.getGameState().getPointerY();
                                        // Touch inside one of the two dials: the angle picks the segment.
                                        if (MathUtils.pow(140.0f, 2.0f) > MathUtils.pow(x1 - ((float) gx), 2.0f) + MathUtils.pow(y1 - ((float) gy), 2.0f)) {
                                            // Six sectors of 60 degrees each. The first test wraps
                                            // through zero (330 to 30). Any angle the first five
                                            // tests miss, including one outside 0 to 360, goes to
                                            // the last sector. Example: 100 degrees presses switch
                                            // 2 on this dial and switch 8 on the other dial, whose
                                            // switch numbers are this dial's plus 6.
                                            float atan = MathUtils.atan2Deg(((float) gx) - x1, ((float) gy) - y1);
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
                                            // One-time hint on the first press of either dial.
                                            if (this.counters[1] == 0) {
                                                setItem(0.1f, "b2_r13_t03", 0);
                                                this.counters[1] = 1;
                                            }
                                        } else if (MathUtils.pow(140.0f, 2.0f) > MathUtils.pow(x2 - ((float) gx), 2.0f) + MathUtils.pow(y2 - ((float) gy), 2.0f)) {
                                            float atan = MathUtils.atan2Deg(((float) gx) - x2, ((float) gy) - y2);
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
                                                setItem(0.1f, "b2_r13_t03", 0);
                                                this.counters[1] = 1;
                                            }
                                        }
                                    } else if (this.eventFlags[7]) {
                                        // cellValues rows 0 to 3 hold x, y, width and height.
                                        // Columns 60 to 62 turn wheels 0 to 2 with false, columns
                                        // 63 to 65 turn the same wheels with true, and column 66
                                        // is the check button. Only the first button that is hit
                                        // acts.
                                        if (isPointerIn(toRoomX(this.cellValues[0][60]), toLocalX(this.cellValues[1][60]), this.cellValues[2][60], this.cellValues[3][60])) {
                                            advanceWheel(0, false);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.cellValues[0][61]), toLocalX(this.cellValues[1][61]), this.cellValues[2][61], this.cellValues[3][61])) {
                                            advanceWheel(1, false);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.cellValues[0][62]), toLocalX(this.cellValues[1][62]), this.cellValues[2][62], this.cellValues[3][62])) {
                                            advanceWheel(2, false);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.cellValues[0][63]), toLocalX(this.cellValues[1][63]), this.cellValues[2][63], this.cellValues[3][63])) {
                                            advanceWheel(0, true);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.cellValues[0][64]), toLocalX(this.cellValues[1][64]), this.cellValues[2][64], this.cellValues[3][64])) {
                                            advanceWheel(1, true);
                                            SoundManager.getInstance().playSe(45);
                                        } else if (isPointerIn(toRoomX(this.cellValues[0][65]), toLocalX(this.cellValues[1][65]), this.cellValues[2][65], this.cellValues[3][64])) {
                                            advanceWheel(2, true);
                                            SoundManager.getInstance().playSe(45);
                                        }
                                        // The check button is tested on its own, after the wheel
                                        // buttons. codeDigits[0..2] is compared with the triples
                                        // in order. Each triple except the third has its own
                                        // once-only eventFlags entry (9, 10, 12, 13, 14, 15) and
                                        // starts a level 2 sequence through achievements 4, 5, 7,
                                        // 8, 9 and 10; a repeat shows b2_r13_p01. Every match also
                                        // sets achievements[11]. No match shows b2_r13_p00. Sound
                                        // 22 plays on every press.
                                        if (isPointerIn(toRoomX(this.cellValues[0][66]), toLocalX(this.cellValues[1][66]), this.cellValues[2][66], this.cellValues[3][66])) {
                                            if (this.codeDigits[0] == 1 && this.codeDigits[1] == 24 && this.codeDigits[2] == 4) {
                                                if (!this.eventFlags[9]) {
                                                    this.achievements[4] = true;
                                                    this.level = 2;
                                                    setItem(0.0f, "b2_r13_p10", 0);
                                                    this.achievements[11] = true;
                                                    this.eventFlags[9] = true;
                                                } else {
                                                    setItem(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 15 && this.codeDigits[1] == 2 && this.codeDigits[2] == 13) {
                                                if (!this.eventFlags[10]) {
                                                    this.achievements[5] = true;
                                                    this.level = 2;
                                                    setItem(1.0f, "b2_r13_p20", 0);
                                                    this.achievements[11] = true;
                                                    this.eventFlags[10] = true;
                                                } else {
                                                    setItem(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 1 && this.codeDigits[1] == 6 && this.codeDigits[2] == 12) {
                                                // This triple has no once-only guard. Every match
                                                // replays sequence 6 and flips eventFlags[11], which
                                                // chooses between sound 60 and sound 2 when
                                                // returning to the room.
                                                this.achievements[6] = true;
                                                this.level = 2;
                                                setItem(1.0f, "b2_r13_p30", 0);
                                                this.achievements[11] = true;
                                                this.eventFlags[11] = !this.eventFlags[11];
                                            } else if (this.codeDigits[0] == 2 && this.codeDigits[1] == 0 && this.codeDigits[2] == 19) {
                                                if (!this.eventFlags[12]) {
                                                    this.achievements[7] = true;
                                                    this.level = 2;
                                                    setItem(1.0f, "b2_r13_p40", 0);
                                                    this.achievements[11] = true;
                                                    this.eventFlags[12] = true;
                                                } else {
                                                    setItem(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 10 && this.codeDigits[1] == 4 && this.codeDigits[2] == 24) {
                                                if (!this.eventFlags[13]) {
                                                    this.achievements[8] = true;
                                                    this.level = 2;
                                                    setItem(1.0f, "b2_r13_p50", 0);
                                                    this.achievements[11] = true;
                                                    this.eventFlags[13] = true;
                                                } else {
                                                    setItem(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 4 && this.codeDigits[1] == 5 && this.codeDigits[2] == 2) {
                                                if (!this.eventFlags[14]) {
                                                    this.achievements[9] = true;
                                                    this.level = 2;
                                                    setItem(1.0f, "b2_r13_p60", 0);
                                                    this.achievements[11] = true;
                                                    this.eventFlags[14] = true;
                                                } else {
                                                    setItem(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else if (this.codeDigits[0] == 15 && this.codeDigits[1] == 8 && this.codeDigits[2] == 6) {
                                                if (!this.eventFlags[15]) {
                                                    this.achievements[10] = true;
                                                    this.level = 2;
                                                    setItem(1.0f, "b2_r13_p70", 0);
                                                    this.achievements[11] = true;
                                                    this.eventFlags[15] = true;
                                                } else {
                                                    setItem(0.0f, "b2_r13_p01", 0);
                                                }
                                            } else {
                                                setItem(0.3f, "b2_r13_p00", 0);
                                            }
                                            SoundManager.getInstance().playSe(22);
                                        }
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(10);
                            }
                        }
                        if (state == 20) {
                            int hovered = findHoveredIndex(0, 5);
                            if (hovered == 0) {
                                if (this.equippedItem == 0) {
                                    setItem(0.0f, "b2_r20_t01", 0);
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
                                    setItem(0.0f, "b2_r20_t04", 0);
                                }
                            } else if (hovered == 4) {
                                if (this.equippedItem == 0) {
                                    setItem(0.0f, "b2_r20_t06", 0);
                                }
                            } else if (hovered == 5) {
                                setState(21);
                            }
                        }
                        if (state == 21) {
                            if (isPointerIn(toRoomX(60.0f), toLocalX(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(6, 15);
                                if (hovered == 6) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r21_t07", 0);
                                    }
                                } else if (hovered == 7) {
                                    if (this.equippedItem == 0) {
                                        // eventFlags[16] comes from the first door solution in
                                        // state 41. With it set, this sets eventFlags[17] on every
                                        // tap, and the t02 text shows only the first time.
                                        if (this.eventFlags[16]) {
                                            if (this.counters[2] == 0) {
                                                setItem(0.0f, "b2_r21_t02", 0);
                                                this.counters[2] = 1;
                                            }
                                            this.eventFlags[17] = true;
                                            SoundManager.getInstance().playSe(17);
                                        } else {
                                            setItem(0.0f, "b2_r21_t01", 0);
                                        }
                                    }
                                } else if (hovered == 8) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[16]) {
                                            setItem(0.0f, "b2_r21_t09", 0);
                                        } else {
                                            setItem(0.0f, "b2_r21_t08", 0);
                                        }
                                    }
                                } else if (hovered == 9) {
                                } else if (hovered == 10) {
                                    // Item 1 is used up only when cardsTaken[5] and [7] are set,
                                    // the guards of the item 6 and item 8 pickups in this
                                    // close-up. Otherwise it is not removed, and t10 is shown.
                                    if (this.equippedItem == 1 && !this.eventFlags[18]) {
                                        if (this.cardsTaken[5] && this.cardsTaken[7]) {
                                            this.eventFlags[18] = true;
                                            removeItem(1);
                                            setItem(0.5f, "b2_r21_t06", 0);
                                            SoundManager.getInstance().playSe(15);
                                        } else {
                                            setItem(0.0f, "b2_r21_t10", 0);
                                        }
                                    } else if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r21_t05", 0);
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
                                            setItem(0.0f, "b2_r21_t04", 0);
                                        } else {
                                            setItem(0.0f, "b2_r21_t03", 0);
                                        }
                                    }
                                } else if (hovered == 14) {
                                    if (this.equippedItem == 0 && !this.cardsTaken[6]) {
                                        addItem(7);
                                    }
                                } else if (hovered == 15) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r21_t04", 0);
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(20);
                            }
                        }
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
                                    setItem(0.0f, "b2_r30_t01", 0);
                                }
                            }
                        }
                        if (state == 31) {
                            if (isPointerIn(toRoomX(60.0f), toLocalX(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(6, 7);
                                if (hovered == 6) {
                                    // nothing
                                } else if (hovered == 7) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r31_t01", 0);
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        if (state == 32) {
                            if (isPointerIn(toRoomX(60.0f), toLocalX(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(8, 13);
                                if (hovered == 8) {
                                    // nothing
                                } else if (hovered == 9) {
                                    if (this.equippedItem == 0 && !this.cardsTaken[3]) {
                                        addItem(4);
                                    }
                                } else if (hovered == 10) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r32_t05", 0);
                                    }
                                } else if (hovered == 11) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[19]) {
                                            setItem(0.0f, "b2_r32_t04", 0);
                                        } else {
                                            setItem(0.0f, "b2_r32_t03", 0);
                                        }
                                    }
                                } else if (hovered == 12) {
                                    // eventFlags[19], from the third door solution, unlocks this
                                    // switch. eventFlags[20] is set here and cleared by hotspot
                                    // 13.
                                    if (this.equippedItem == 0 && this.eventFlags[19] && !this.eventFlags[20]) {
                                        this.eventFlags[20] = true;
                                        SoundManager.getInstance().playSe(17);
                                        if (this.counters[3] == 0) {
                                            setItem(0.1f, "b2_r32_t02", 0);
                                            this.counters[3] = 1;
                                        }
                                    } else if (this.equippedItem == 0 && !this.eventFlags[19]) {
                                        setItem(0.1f, "b2_r32_t01", 0);
                                    }
                                } else if (hovered == 13) {
                                    if (this.equippedItem == 0 && this.eventFlags[20]) {
                                        if (this.eventFlags[20]) {
                                            SoundManager.getInstance().playSe(18);
                                        }
                                        this.eventFlags[20] = false;
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        if (state == 33) {
                            if (isPointerIn(toRoomX(60.0f), toLocalX(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(14, 19);
                                if (hovered == 14) {
                                    // nothing
                                } else if (hovered == 15) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[21]) {
                                            setItem(0.0f, "b2_r33_t04", 0);
                                        } else {
                                            setItem(0.0f, "b2_r33_t03", 0);
                                        }
                                    }
                                } else if (hovered == 16) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r33_t05", 0);
                                    }
                                } else if (hovered == 17) {
                                    // Needs eventFlags[21] from the second door solution, then a
                                    // tap with nothing equipped to set eventFlags[22]. With 22
                                    // set, item 2 moves to level 7 only when item 11 or 12 sits in
                                    // the state 35 socket (eventFlags[25] or [26]) and
                                    // eventFlags[27] is set; otherwise it shows t07.
                                    if (this.eventFlags[21]) {
                                        if (this.eventFlags[22]) {
                                            if (this.equippedItem == 0) {
                                                setItem(0.0f, "b2_r33_t06", 0);
                                            }
                                            if (this.equippedItem == 2 && (this.eventFlags[25] || this.eventFlags[26]) && this.eventFlags[27]) {
                                                this.level = 7;
                                                removeItem(2);
                                            } else if (this.equippedItem == 2) {
                                                setItem(1.0f, "b2_r33_t07", 0);
                                                this.achievements[13] = true;
                                                SoundManager.getInstance().playSe(23);
                                            }
                                        } else if (this.equippedItem == 0) {
                                            this.eventFlags[22] = true;
                                            SoundManager.getInstance().playSe(17);
                                            if (this.counters[4] == 0) {
                                                this.counters[4] = 1;
                                                setItem(0.1f, "b2_r33_t02", 0);
                                            }
                                        }
                                    } else if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r33_t01", 0);
                                    }
                                } else if (hovered == 18) {
                                    if (this.equippedItem == 0 && !this.cardsTaken[10]) {
                                        addItem(11);
                                    }
                                } else if (hovered == 19) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[22]) {
                                            SoundManager.getInstance().playSe(18);
                                        }
                                        this.eventFlags[22] = false;
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        if (state == 34) {
                            if (isPointerIn(toRoomX(60.0f), toLocalX(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(20, 30);
                                if (hovered == 20) {
                                } else if (hovered == 21) {
                                    // Item 8 sets eventFlags[23] and is used up.
                                    if (this.equippedItem == 8) {
                                        this.eventFlags[23] = true;
                                        removeItem(8);
                                        setItem(0.3f, "b2_r34_t04", 0);
                                        SoundManager.getInstance().playSe(49);
                                    } else if (this.equippedItem != 9 || !this.eventFlags[23]) {
                                        if (this.equippedItem == 0) {
                                            if (this.eventFlags[23]) {
                                                setItem(0.0f, "b2_r34_t05", 0);
                                            } else {
                                                setItem(0.0f, "b2_r34_t03", 0);
                                            }
                                        }
                                    } else {
                                        this.achievements[15] = true;
                                        this.equippedItem = 0;
                                        this.level = 2;
                                        if (this.counters[5] == 0) {
                                            setItem(0.9f, "b2_r34_t06", 0);
                                            this.counters[5] = 1;
                                        }
                                    }
                                } else if (22 <= hovered && hovered <= 25) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[23]) {
                                            setItem(0.0f, "b2_r34_t02", 0);
                                        } else {
                                            setItem(0.0f, "b2_r34_t01", 0);
                                        }
                                    }
                                } else if (hovered == 26) {
                                    if (this.equippedItem == 0 && !this.cardsTaken[1]) {
                                        addItem(2);
                                    }
                                } else if (27 <= hovered && hovered <= 30 && this.equippedItem == 0) {
                                    this.eventFlags[24] = false;
                                    SoundManager.getInstance().playSe(20);
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        if (state == 35) {
                            if (isPointerIn(toRoomX(60.0f), toLocalX(268.0f), 600.0f, 600.0f)) {
                                int hovered = findHoveredIndex(31, 41);
                                if (hovered == 31) {
                                } else if (hovered == 32) {
                                    if (this.equippedItem == 0) {
                                        // All three outcomes set achievements[14] and move to
                                        // level 2. Sound 51 plays only the first time. The
                                        // starting setting 0, 0, 0 shows t03, one other setting
                                        // shows no text, and any other setting shows t08.
                                        if (this.digitA == 0 && this.blueSlider == 0 && this.digitC == 0) {
                                            if (!this.achievements[14]) {
                                                SoundManager.getInstance().playSe(51);
                                            }
                                            this.achievements[14] = true;
                                            this.level = 2;
                                            setItem(1.0f, "b2_r35_t03", 0);
                                        } else if (this.digitA == 9 && this.blueSlider == 2 && this.digitC == 6) {
                                            if (!this.achievements[14]) {
                                                SoundManager.getInstance().playSe(51);
                                            }
                                            this.achievements[14] = true;
                                            this.level = 2;
                                        } else {
                                            if (!this.achievements[14]) {
                                                SoundManager.getInstance().playSe(51);
                                            }
                                            this.achievements[14] = true;
                                            this.level = 2;
                                            setItem(0.0f, "b2_r35_t08", 0);
                                        }
                                    }
                                } else if (hovered == 33) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r35_t04", 0);
                                    }
                                } else if (hovered == 34) {
                                    // Items 3, 4 and 5 each raise one of digitA, blueSlider and
                                    // digitC by one, up to 10, so each can hold 11 values. From 9,
                                    // one press gives 10 and the next press shows t09.
                                    // eventFlags[32] freezes all three. The t07 hint appears on
                                    // the first raise, and counters[6] then also stops the t06
                                    // hint.
                                    if (this.equippedItem == 3) {
                                        if (this.eventFlags[32]) {
                                            setItem(0.0f, "b2_r35_t10", 0);
                                        } else if (this.digitA < 10) {
                                            this.digitA++;
                                            if (this.counters[6] == 0) {
                                                setItem(0.0f, "b2_r35_t07", 0);
                                                this.counters[6] = 1;
                                            }
                                            SoundManager.getInstance().playSe(50);
                                        } else {
                                            setItem(0.0f, "b2_r35_t09", 0);
                                        }
                                    } else if (this.equippedItem == 0 && this.counters[6] == 0) {
                                        setItem(0.0f, "b2_r35_t06", 0);
                                    }
                                } else if (hovered == 35) {
                                    if (this.equippedItem == 4) {
                                        if (this.eventFlags[32]) {
                                            setItem(0.0f, "b2_r35_t10", 0);
                                        } else if (this.blueSlider < 10) {
                                            this.blueSlider++;
                                            if (this.counters[6] == 0) {
                                                setItem(0.0f, "b2_r35_t07", 0);
                                                this.counters[6] = 1;
                                            }
                                            SoundManager.getInstance().playSe(50);
                                        } else {
                                            setItem(0.0f, "b2_r35_t09", 0);
                                        }
                                    } else if (this.equippedItem == 0 && this.counters[6] == 0) {
                                        setItem(0.0f, "b2_r35_t06", 0);
                                    }
                                } else if (hovered == 36) {
                                    if (this.equippedItem == 5) {
                                        if (this.eventFlags[32]) {
                                            setItem(0.0f, "b2_r35_t10", 0);
                                        } else if (this.digitC < 10) {
                                            this.digitC++;
                                            if (this.counters[6] == 0) {
                                                setItem(0.0f, "b2_r35_t07", 0);
                                                this.counters[6] = 1;
                                            }
                                            SoundManager.getInstance().playSe(50);
                                        } else {
                                            setItem(0.0f, "b2_r35_t09", 0);
                                        }
                                    } else if (this.equippedItem == 0 && this.counters[6] == 0) {
                                        setItem(0.0f, "b2_r35_t06", 0);
                                    }
                                } else if (hovered == 37) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r35_t05", 0);
                                    }
                                } else if (hovered == 38) {
                                    if (this.equippedItem == 0) {
                                        if (this.eventFlags[32]) {
                                            this.achievements[16] = true;
                                            this.eventFlags[33] = true;
                                            this.level = 2;
                                        } else {
                                            setItem(0.0f, "b2_r35_t01", 0);
                                        }
                                    }
                                } else if (hovered == 39) {
                                    if (this.equippedItem == 0) {
                                        this.achievements[16] = true;
                                        this.eventFlags[33] = !this.eventFlags[33];
                                        this.level = 2;
                                    }
                                } else if (hovered == 40) {
                                    // Socket that holds item 11 or item 12, never both. Placing 11
                                    // needs eventFlags[26] clear, and placing 12 needs
                                    // eventFlags[25] clear. Taking an item out is tested first and
                                    // needs nothing equipped. Item 11 is taken out here, and item
                                    // 12 at hotspot 41.
                                    if (this.equippedItem == 0 && this.eventFlags[25]) {
                                        addItem(11);
                                        this.eventFlags[25] = false;
                                    }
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
                                    if (this.equippedItem == 0 && this.eventFlags[26]) {
                                        addItem(12);
                                        this.eventFlags[26] = false;
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(30);
                            }
                        }
                        if (state == 40) {
                            int hovered = findHoveredIndex(0, 4);
                            if (hovered == 0) {
                                // One-time text on the first entry to state 41.
                                if (this.counters[7] == 0) {
                                    this.counters[7] = 1;
                                    setItem(0.4f, "b2_r40_t03", 0);
                                }
                                setState(41);
                            } else if (hovered == 1) {
                                if (this.equippedItem == 0) {
                                    setItem(0.0f, "b2_r40_t04", 0);
                                }
                            } else if (hovered == 2) {
                                if (this.equippedItem == 0 && !this.eventFlags[34]) {
                                    this.eventFlags[34] = true;
                                    SoundManager.getInstance().playSe(23);
                                }
                            } else if (hovered == 3) {
                                if (this.equippedItem == 0) {
                                    if (this.counters[8] == 0) {
                                        this.counters[8] = 1;
                                        setItem(0.0f, "b2_r40_t01", 0);
                                    } else {
                                        setItem(0.0f, "b2_r40_t02", 0);
                                    }
                                }
                            } else if (hovered == 4) {
                                if (this.equippedItem == 0 && !this.cardsTaken[9]) {
                                    addItem(10);
                                }
                            }
                        }
                        if (state == 41) {
                            // This close-up uses a taller area, 600 x 700 at (60, 168).
                            if (isPointerIn(toRoomX(60.0f), toLocalX(168.0f), 600.0f, 700.0f)) {
                                int hovered = findHoveredIndex(5, 9);
                                if (hovered == 5) {
                                    if (this.equippedItem == 0) {
                                        setItem(0.0f, "b2_r41_t01", 0);
                                    }
                                } else if (hovered == 6 || hovered == 7 || hovered == 8) {
                                    if (this.equippedItem == 0) {
                                        // With all three doors still, the t02 text is shown.
                                        // Otherwise the tapped door stops; hotspots 6, 7 and 8
                                        // stop doors 0, 1 and 2.
                                        if (this.doorOpen[0] == 0 && this.doorOpen[1] == 0 && this.doorOpen[2] == 0) {
                                            setItem(0.0f, "b2_r41_t02", 0);
                                        } else {
                                            if (hovered == 6) {
                                                this.doorOpen[0] = 0;
                                            }
                                            if (hovered == 7) {
                                                this.doorOpen[1] = 0;
                                            }
                                            if (hovered == 8) {
                                                this.doorOpen[2] = 0;
                                            }
                                            // The first stop ever made (counters[9]) only shows
                                            // the t04 hint and skips the check, even if all three
                                            // doors are then still. After that the positions are
                                            // checked only once all three have stopped; while any
                                            // door still turns, nothing happens. Each solution
                                            // sets its own flag once (16, 21 or 19) and starts the
                                            // achievements[17] sequence, together with achievement
                                            // 18, 19 or 20. A repeat of a solution shows t08, and
                                            // any other position shows t07.
                                            if (this.counters[9] == 0) {
                                                this.counters[9] = 1;
                                                setItem(0.0f, "b2_r41_t04", 0);
                                            } else if (this.doorOpen[0] != 0 || this.doorOpen[1] != 0 || this.doorOpen[2] != 0) {
                                            } else if (this.doorTimers[0] == 3 && this.doorTimers[1] == 0 && this.doorTimers[2] == 3) {
                                                if (!this.eventFlags[16]) {
                                                    this.level = 2;
                                                    setItem(1.6f, "b2_r41_t051", 0);
                                                    this.eventFlags[16] = true;
                                                    this.achievements[17] = true;
                                                    this.achievements[18] = true;
                                                } else {
                                                    setItem(0.8f, "b2_r41_t08", 0);
                                                }
                                            } else if (this.doorTimers[0] == 2 && this.doorTimers[1] == 1 && this.doorTimers[2] == 5) {
                                                if (!this.eventFlags[21]) {
                                                    this.level = 2;
                                                    setItem(1.6f, "b2_r41_t051", 0);
                                                    this.eventFlags[21] = true;
                                                    this.achievements[17] = true;
                                                    this.achievements[19] = true;
                                                } else {
                                                    setItem(0.8f, "b2_r41_t08", 0);
                                                }
                                            } else if (this.doorTimers[0] == 4 && this.doorTimers[1] == 0 && this.doorTimers[2] == 2) {
                                                if (!this.eventFlags[19]) {
                                                    this.level = 2;
                                                    setItem(1.6f, "b2_r41_t051", 0);
                                                    this.eventFlags[19] = true;
                                                    this.achievements[17] = true;
                                                    this.achievements[20] = true;
                                                } else {
                                                    setItem(0.8f, "b2_r41_t08", 0);
                                                }
                                            } else {
                                                setItem(0.5f, "b2_r41_t07", 0);
                                            }
                                        }
                                        SoundManager.getInstance().playSe(45);
                                    }
                                } else if (hovered == 9) {
                                    if (this.equippedItem == 0) {
                                        if (this.counters[10] == 0) {
                                            setItem(0.0f, "b2_r41_t03", 0);
                                            this.counters[10] = 1;
                                        }
                                        // Starts all three doors turning. doorTimers are not
                                        // reset, so each door resumes from the position where it
                                        // stopped.
                                        for (int i = 0; i < 3; i++) {
                                            this.doorOpen[i] = 1;
                                        }
                                        SoundManager.getInstance().playSe(22);
                                    }
                                }
                            } else if (isPointerIn(toRoomX(this.hitRect[0]), toLocalX(this.hitRect[1]), this.hitRect[2], this.hitRect[3])) {
                                SoundManager.getInstance().playSe(62);
                                setState(40);
                            }
                        }
                        // Unless dirty is set, each tap leaves an effect at the touch point.
                        // floatingIcon always takes it, and the first of the 30 cellStates slots
                        // whose row 2 is 0 gets a copy, with row 2 set to 30. With all 30 slots
                        // busy, only floatingIcon is updated. A set dirty suppresses the effect
                        // for one tap and is then cleared.
                        if (!this.dirty) {
                            this.floatingIcon[0] = GameStateAccess.getGameState().getPointerX();
                            this.floatingIcon[1] = GameStateAccess.getGameState().getPointerY();
                            this.floatingIcon[2] = 30;
                            for (int i = 0; i < 30; i++) {
                                if (this.cellStates[2][i] == 0) {
                                    this.cellStates[0][i] = GameStateAccess.getGameState().getPointerX();
                                    this.cellStates[1][i] = GameStateAccess.getGameState().getPointerY();
                                    this.cellStates[2][i] = 30;
                                    break;
                                }
                            }
                        } else {
                            this.dirty = false;
                        }
                        for (int i = 0; i < 30; i++) {}
                    }
                } else {
                    if (this.equippedItem != 0) {
                        showInfo(SettingsProvider.getString(Strings.format("b2_itemFirst%02d", new Object[]{Integer.valueOf(this.equippedItem)})));
                    }
                    this.equippedItem = 0;
                    this.cursorIndex = 10;
                    SoundManager.getInstance().playSe(10);
                }
            } else if (this.level == 5) {
                // Any tap at level 5 returns to the room view and drops the drag.
                this.pendingDamage = 0;
                this.level = 1;
            } else if (this.level == 2) {
                // While finished is set, each tap advances the pending sequence. The sequence is
                // picked by the lowest set entry among achievements 0 to 10, then entry 17. Each
                // sequence has its own step counter in counters 11 to 22, and it clears its entry
                // and returns to level 1 when done. While any of achievements 12, 14, 15 or 16 is
                // set, a tap only plays sound 63 and level stays 2.
                if (this.finished) {
                    if (this.achievements[0]) {
                        if (this.counters[11] == 0) {
                            this.counters[11] = this.counters[11] + 1;
                            setItem(0.0f, "b2_r11_t151", 0);
                        } else if (this.counters[11] == 1) {
                            this.counters[11] = 0;
                            this.achievements[0] = false;
                            this.level = 1;
                        }
                    } else if (this.achievements[1]) {
                        if (this.counters[12] == 0) {
                            this.counters[12] = this.counters[12] + 1;
                            setItem(0.0f, "b2_r11_t171", 0);
                        } else if (this.counters[12] == 1) {
                            this.counters[12] = 0;
                            this.achievements[1] = false;
                            this.level = 1;
                        }
                    } else if (this.achievements[2]) {
                        // Ending this sequence puts item 10 back in the first empty slot and
                        // clears eventFlags[2]. This undoes the use of item 10 at hotspot 8 of
                        // state 11.
                        if (this.counters[13] == 0) {
                            this.counters[13] = this.counters[13] + 1;
                            setItem(0.0f, "b2_r11_t121", 0);
                        } else if (this.counters[13] == 1) {
                            for (int i = 0; i < 10; i++) {
                                if (this.inventory[i] == 0) {
                                    this.inventory[i] = 10;
                                    break;
                                }
                            }
                            this.eventFlags[2] = false;
                            this.counters[13] = 0;
                            this.achievements[2] = false;
                            this.level = 1;
                        }
                    } else if (this.achievements[3]) {
                        if (this.counters[14] == 0) {
                            this.counters[14] = this.counters[14] + 1;
                            setItem(0.0f, "b2_r12_t031", 0);
                        } else if (this.counters[14] == 1) {
                            this.counters[14] = 0;
                            this.achievements[3] = false;
                            this.level = 1;
                        }
                    } else if (this.achievements[4]) {
                        // A sequence with n texts takes n + 1 taps, and the default case ends it.
                        // For example, sequence 5 shows p21, p22 and p23 and ends on the fourth
                        // tap. The end of this sequence also sets eventFlags[27], which hotspot 17
                        // of state 33 and hotspot 5 of state 30 require.
                        switch (this.counters[15]) {
                            case 0:
                                this.counters[15] = this.counters[15] + 1;
                                setItem(0.0f, "b2_r13_p11", 0);
                                break;
                            default:
                                this.counters[15] = 0;
                                this.achievements[4] = false;
                                this.level = 1;
                                this.eventFlags[27] = true;
                                break;
                        }
                    } else if (this.achievements[5]) {
                        switch (this.counters[16]) {
                            case 0:
                                this.counters[16] = this.counters[16] + 1;
                                setItem(0.0f, "b2_r13_p21", 0);
                                break;
                            case 1:
                                this.counters[16] = this.counters[16] + 1;
                                setItem(0.0f, "b2_r13_p22", 0);
                                break;
                            case 2:
                                this.counters[16] = this.counters[16] + 1;
                                setItem(0.0f, "b2_r13_p23", 0);
                                break;
                            default:
                                this.counters[16] = 0;
                                this.achievements[5] = false;
                                this.level = 1;
                                break;
                        }
                    } else if (this.achievements[6]) {
                        switch (this.counters[17]) {
                            case 0:
                                this.counters[17] = this.counters[17] + 1;
                                setItem(0.0f, "b2_r13_p30", 0);
                                break;
                            case 1:
                                this.counters[17] = this.counters[17] + 1;
                                setItem(0.0f, "b2_r13_p31", 0);
                                if (this.eventFlags[11]) {
                                    SoundManager.getInstance().playSe(60);
                                    break;
                                } else {
                                    SoundManager.getInstance().playSe(2);
                                    break;
                                }
                            case 2:
                                this.counters[17] = this.counters[17] + 1;
                                setItem(0.0f, "b2_r13_p32", 0);
                                break;
                            default:
                                this.counters[17] = 0;
                                this.achievements[6] = false;
                                this.level = 1;
                                break;
                        }
                    } else if (this.achievements[7]) {
                        switch (this.counters[18]) {
                            case 0:
                                this.counters[18] = this.counters[18] + 1;
                                setItem(0.0f, "b2_r13_p41", 0);
                                break;
                            case 1:
                                this.counters[18] = this.counters[18] + 1;
                                setItem(0.0f, "b2_r13_p42", 0);
                                break;
                            case 2:
                                this.counters[18] = this.counters[18] + 1;
                                setItem(0.0f, "b2_r13_p43", 0);
                                break;
                            case 3:
                                this.counters[18] = this.counters[18] + 1;
                                setItem(0.0f, "b2_r13_p44", 0);
                                break;
                            case 4:
                                this.counters[18] = this.counters[18] + 1;
                                setItem(0.0f, "b2_r13_p45", 0);
                                break;
                            default:
                                this.counters[18] = 0;
                                this.achievements[7] = false;
                                this.level = 1;
                                break;
                        }
                    } else if (this.achievements[8]) {
                        switch (this.counters[19]) {
                            case 0:
                                this.counters[19] = this.counters[19] + 1;
                                setItem(0.0f, "b2_r13_p51", 0);
                                break;
                            case 1:
                                this.counters[19] = this.counters[19] + 1;
                                setItem(0.0f, "b2_r13_p52", 0);
                                break;
                            case 2:
                                this.counters[19] = this.counters[19] + 1;
                                setItem(0.0f, "b2_r13_p53", 0);
                                break;
                            default:
                                this.counters[19] = 0;
                                this.achievements[8] = false;
                                this.level = 1;
                                break;
                        }
                    } else if (this.achievements[9]) {
                        switch (this.counters[20]) {
                            case 0:
                                this.counters[20] = this.counters[20] + 1;
                                setItem(0.0f, "b2_r13_p61", 0);
                                break;
                            case 1:
                                this.counters[20] = this.counters[20] + 1;
                                setItem(0.0f, "b2_r13_p62", 0);
                                break;
                            case 2:
                                this.counters[20] = this.counters[20] + 1;
                                setItem(0.0f, "b2_r13_p63", 0);
                                break;
                            default:
                                this.counters[20] = 0;
                                this.achievements[9] = false;
                                this.level = 1;
                                break;
                        }
                    } else if (this.achievements[10]) {
                        // Ten texts, p71 to p80. counters[21] runs from 0 to 9, and the eleventh
                        // tap ends the sequence.
                        switch (this.counters[21]) {
                            case 0:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p71", 0);
                                break;
                            case 1:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p72", 0);
                                break;
                            case 2:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p73", 0);
                                break;
                            case 3:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p74", 0);
                                break;
                            case 4:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p75", 0);
                                break;
                            case 5:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p76", 0);
                                break;
                            case 6:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p77", 0);
                                break;
                            case 7:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p78", 0);
                                break;
                            case 8:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p79", 0);
                                break;
                            case 9:
                                this.counters[21] = this.counters[21] + 1;
                                setItem(0.0f, "b2_r13_p80", 0);
                                break;
                            default:
                                this.counters[21] = 0;
                                this.achievements[10] = false;
                                this.level = 1;
                                break;
                        }
                    } else if (!this.achievements[12] && !this.achievements[14] && !this.achievements[15] && !this.achievements[16]) {
                        // Door solution sequence. It shows t052, then t053 and t054 only while
                        // counters[23] is 0, so it ends after four taps the first time and after
                        // two taps on every later solution.
                        if (this.achievements[17]) {
                            if (this.counters[22] == 0) {
                                this.counters[22] = this.counters[22] + 1;
                                setItem(0.0f, "b2_r41_t052", 0);
                            } else if (this.counters[22] == 1) {
                                if (this.counters[23] == 0) {
                                    this.counters[22] = this.counters[22] + 1;
                                    setItem(0.0f, "b2_r41_t053", 0);
                                    this.counters[23] = 1;
                                } else {
                                    this.counters[22] = 0;
                                    this.achievements[17] = false;
                                    this.level = 1;
                                }
                            } else if (this.counters[22] == 2) {
                                this.counters[22] = this.counters[22] + 1;
                                setItem(0.0f, "b2_r41_t054", 0);
                            } else if (this.counters[22] == 3) {
                                this.counters[22] = 0;
                                this.achievements[17] = false;
                                this.level = 1;
                            }
                        } else if (this.enemyId != 0) {
                            this.itemsCollected++;
                            parseText(SettingsProvider.getString(Strings.format("b2_itemGet%02d", new Object[]{Integer.valueOf(this.enemyId)})));
                            if (this.itemsCollected == 2) {
                                if (this.exitRequested) {
                                    this.level = 3;
                                } else {
                                    this.level = 1;
                                    this.finished = false;
                                }
                                this.enemyId = 0;
                                this.itemsCollected = 0;
                                this.collectStep = 0;
                            }
                        } else {
                            this.level = 1;
                            this.finished = false;
                        }
                    }
                    SoundManager.getInstance().playSe(63);
                } else {
                    dialogIndex = charCount;
                }
            } else if (this.level == 3) {
                // Tapping the 260 x 260 picture of the selected item shows its second text. This
                // runs before the grid loop, so it uses the selection from before this tap.
                if (this.cursorIndex != 10 && isPointerIn(toRoomX(160.0f), (GameStateAccess.getGameState().getScreenHeight() - this.backLayer.getValue()) + 124.0f, 260.0f, 260.0f) && !this.detailMode) {
                    showInfo(SettingsProvider.getString(Strings.format("b2_itemSecond%02d", new Object[]{Integer.valueOf(this.inventory[this.cursorIndex])})));
                }
                // Inventory grid of 2 rows by 5 slots, where slot = row * 5 + col. Each cell is
                // 100 x 100 at x 80 + 115 * col and y screen height minus backLayer's value, plus
                // 568 + 110 * row. Example: row 1, col 2 is slot 7 at x 310, offset 678. Empty
                // slots (0) ignore taps.
                for (int row = 0; row < 2; row++) {
                    for (int col = 0; col < 5; col++) {
                        if (isPointerIn(toRoomX((col * 115) + 80), ((GameStateAccess.getGameState().getScreenHeight() - this.backLayer.getValue()) + 568.0f) + (row * 110), 100.0f, 100.0f) && this.inventory[(row * 5) + col] != 0) {
                            // In detail mode, secondaryCursor holds the first item of a
                            // combination. Tapping that slot does nothing, tapping the current
                            // second pick clears it, and any other slot is tried as the second
                            // item.
                            if (this.detailMode) {
                                if (this.secondaryCursor != (row * 5) + col) {
                                    if (this.cursorIndex == (row * 5) + col) {
                                        SoundManager.getInstance().playSe(0);
                                        this.cursorIndex = 10;
                                        showInfo(Strings.format("$1" + SettingsProvider.getString(Strings.format("b2_itemName%02d", new Object[]{Integer.valueOf(this.inventory[this.secondaryCursor])})) + "$+" + SettingsProvider.getString("synth00"), new Object[0]));
                                    } else {
                                        this.cursorIndex = (row * 5) + col;
                                        // Combining items 10 and 11, or 10 and 12, makes a new item.
                                        if ((this.inventory[this.cursorIndex] == 10 && this.inventory[this.secondaryCursor] == 11) || (this.inventory[this.secondaryCursor] == 10 && this.inventory[this.cursorIndex] == 11)) {
                                            // Both slots are cleared before addItem, so the new
                                            // item can take one of them. Both cursors go back to
                                            // 10, meaning nothing is selected.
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
                                            // A failed combination keeps the second pick selected
                                            // and stays in detail mode.
                                            showInfo(SettingsProvider.getString("synth01"));
                                            SoundManager.getInstance().playSe(61);
                                        }
                                    }
                                }
                            } else if (this.cursorIndex == (row * 5) + col) {
                                this.cursorIndex = 10;
                                SoundManager.getInstance().playSe(0);
                            } else {
                                this.cursorIndex = (row * 5) + col;
                                showInfo(SettingsProvider.getString(Strings.format("b2_itemFirst%02d", new Object[]{Integer.valueOf(this.inventory[(row * 5) + col])})));
                                SoundManager.getInstance().playSe(0);
                            }
                        }
                    }
                }
                // Button at x 520, 270 below the panel top. In detail mode it cancels and moves
                // the first pick back to cursorIndex. Otherwise it acts only on a selection.
                if (isPointerIn(toRoomX(520.0f), (GameStateAccess.getGameState().getScreenHeight() - this.backLayer.getValue()) + 270.0f, 126.0f, 88.0f)) {
                    if (this.detailMode) {
                        this.detailMode = false;
                        SoundManager.getInstance().playSe(10);
                        this.cursorIndex = this.secondaryCursor;
                        this.secondaryCursor = 10;
                        showInfo(SettingsProvider.getString("synth02"));
                    } else if (this.cursorIndex != 10) {
                        if (this.inventory[this.cursorIndex] == 13) {
                            this.inventory[this.cursorIndex] = 0;
                            // The slot of item 13 is emptied first, so items 10 and 11 go to the
                            // first two empty slots. Example: with 13 in slot 4, slots 0 to 3 full
                            // and slot 5 empty, 10 lands in slot 4 and 11 in slot 5. Only item 13
                            // splits; any other item enters detail mode instead.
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
                            this.cursorIndex = 10;
                        } else {
                            this.detailMode = true;
                            SoundManager.getInstance().playSe(9);
                            this.secondaryCursor = this.cursorIndex;
                            this.cursorIndex = 10;
                            showInfo(Strings.format("$1" + SettingsProvider.getString(Strings.format("b2_itemName%02d", new Object[]{Integer.valueOf(this.inventory[this.secondaryCursor])})) + "$+" + SettingsProvider.getString("synth00"), new Object[0]));
                        }
                    }
                }
                // Equips the selected item. Clearing exitRequested makes the enemyId sequence at
                // level 2 return to level 1 instead of level 3.
                if (this.cursorIndex != 10 && isPointerIn(toRoomX(500.0f), (GameStateAccess.getGameState().getScreenHeight() - this.backLayer.getValue()) + 140.0f, 126.0f, 88.0f) && !this.detailMode) {
                    this.equippedItem = this.inventory[this.cursorIndex];
                    this.finished = false;
                    this.exitRequested = false;
                    SoundManager.getInstance().playSe(9);
                }
                // A tap above the panel top drops both selections and detail mode, the same as a
                // back press at level 3.
                if (GameStateAccess.getGameState().getPointerY() < GameStateAccess.getGameState().getScreenHeight() - this.backLayer.getValue()) {
                    this.detailMode = false;
                    this.finished = false;
                    this.secondaryCursor = 10;
                    this.cursorIndex = 10;
                    if (this.exitRequested) {
                        SoundManager.getInstance().playSe(10);
                    }
                    this.exitRequested = false;
                }
            } else if (this.level == 4) {
                if (GameStateAccess.getGameState().isTapped() && isPointerIn(toRoomX(400.0f), toLocalX(300.0f), 109.0f, 54.0f)) {
                    SoundManager.getInstance().setBgmPaused(!SoundManager.getInstance().isBgmPaused());
                    SoundManager.getInstance().playSe(0);
                }
                if (GameStateAccess.getGameState().isTapped() && isPointerIn(toRoomX(400.0f), toLocalX(360.0f), 109.0f, 54.0f)) {
                    SoundManager.getInstance().setSePaused(!SoundManager.getInstance().isSePaused());
                    SoundManager.getInstance().playSe(0);
                }
                if (GameStateAccess.getGameState().isTapped() && isPointerIn(toRoomX(180.0f), toLocalX(460.0f), 310.0f, 102.0f)) {
                    this.level = 8;
                    SoundManager.getInstance().playSe(9);
                }
                if (GameStateAccess.getGameState().isTapped() && isPointerIn(toRoomX(180.0f), toLocalX(600.0f), 310.0f, 102.0f)) {
                    this.level = 1;
                    this.counters[40] = 0;
                    SoundManager.getInstance().playSe(10);
                    if (this.eventFlags[11]) {
                        SoundManager.getInstance().playSe(60);
                    } else {
                        SoundManager.getInstance().playSe(2);
                    }
                }
                // Saves before the scene change. level is left at 1 and counters[40] at 0.
                if (GameStateAccess.getGameState().isTapped() && isPointerIn(toRoomX(80.0f), toLocalX(820.0f), 200.0f, 70.0f)) {
                    SoundManager.getInstance().playSe(9);
                    saveState();
                    this.level = 10;
                    GameStateAccess.getGameState().setScene(0, GameStateAccess.getGameState().menuScene);
                    this.counters[40] = 0;
                    this.level = 1;
                    SoundManager.getInstance().stopSound(-1);
                }
            } else if (this.level == 8) {
                if (GameStateAccess.getGameState().isTapped()) {
                    this.level = 4;
                    SoundManager.getInstance().playSe(10);
                }
            }
            this.dirty = false;
        }
        // Checked on every call, not only on taps. The t06 text shows once, the first time state
        // 12 is current with eventFlags[0] or [1] set.
        if (state == 12 && (this.eventFlags[0] || this.eventFlags[1])) {
            if (this.counters[24] == 0) {
                this.counters[24] = 1;
                setItem(0.0f, "b2_r12_t06", 0);
            }
        }
        // Turning doors advance one step every 12 frames.
        if (state == 40 || state == 41) {
            for (int i = 0; i < 3; i++) {
                // Steps follow frameCounter, not the moment a door was started. frameCounter
                // counts only while state is 40 or 41 and is never reset in this method. A door
                // started by a tap can step in the same call or up to 11 calls later. Count 0 is
                // skipped, so the first step ever is at count 12.
                if (this.doorOpen[i] == 1 && this.frameCounter != 0 && this.frameCounter % 12 == 0) {
                    this.doorTimers[i] = this.doorTimers[i] + 1;
                    // Positions cycle through 0 to 5, and a door at 5 goes back to 0. Reaching 3
                    // from 0 takes three steps, which is 36 counted calls.
                    if (this.doorTimers[i] == 6) {
                        this.doorTimers[i] = 0;
                    }
                }
            }
            this.frameCounter++;
        }
    }

}
