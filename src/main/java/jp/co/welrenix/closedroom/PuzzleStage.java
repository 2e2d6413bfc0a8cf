package jp.co.welrenix.closedroom;

import jp.co.welrenix.engine.MathUtils;
import jp.co.welrenix.engine.SpriteRenderer;
import jp.co.welrenix.engine.Strings;

public class PuzzleStage extends StateMachine {
    int charCount;
    boolean enabled = false;
    boolean pending = false;
    int level = 1;
    int[][] primaryGrid;
    int[][] secondaryGrid;
    int[][] extraGrid;
    boolean[] eventFlags;
    boolean[] achievements;
    boolean[] cardsTaken;
    int[] counters;
    int[] inventory;
    int equippedItem;
    int dialogIndex;
    int[] charCodes;
    boolean finished;
    int[] collected;

    void draw(double ox, double oy, SpriteRenderer g, boolean draw_ui) {
        if (draw_ui) {
            g.setFillColor(0, 0, 0, 50);
            g.fillRect(0.0f, 0.0f, GameStateAccess.getGameState().getScreenWidth(), GameStateAccess.getGameState().getScreenHeight());
        }
        // When draw_ui is false, the reveal and counters[47] still advance, so the text keeps its
        // pace while hidden.
        if (dialogIndex < charCount) {
            dialogIndex++;
        } else {
            finished = true;
            if (draw_ui) {
                // counters[47] grows by one per call and is scaled by 20 degrees, so the bob
                // repeats every 18 calls.
                g.drawTextureAnchored(GameStateAccess.getGameState().textures[0], toRoomX((float) ox + 610.0f), (float) (70.0 + oy + 6.0f * MathUtils.sinDeg((float) (counters[47] * 20))), 20.0f, 16.0f, 26);
            }
        }
        int[] iArr = counters;
        iArr[47] = iArr[47] + 1;
        boolean flag = false;
        // Single-line text is drawn 16 px lower than text that holds a break among the glyphs
        // shown so far.
        for (int i = 1; i < dialogIndex + 1; i++) {
            if (charCodes[i] == 10) {
                flag = true;
            }
        }
        int dx = 0;
        int dy = 1;
        for (int i2 = 1; i2 < dialogIndex + 1; i2++) {
            // Colour stays set until the next colour code, and a break keeps the current colour.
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
                    // With the increment below, text after a break starts at column 0. The break's
                    // own space sits at column -1.
                    dx = -1;
                    break;
            }
            // Glyphs sit on a 31 px grid from row 1. Column 3 of a single line lands at ox+93,
            // oy+31+16.
            g.drawTexture(GameStateAccess.getGameState().textViews[i2], (float) (((double) (dx * 31)) + ox), (float) (((double) (dy * 31)) + oy + ((double) (flag ? 0 : 16))), 0);
            dx++;
        }
    }

    // "$" followed by a digit (or "+" for white) sets the colour of the following characters; "\" breaks the line
    void setText(String text) {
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
                // The break takes a glyph slot holding a space and code 10, so it counts toward
                // charCount and the reveal.
                GameStateAccess.getGameState().textViews[this.charCount + 1].setText(" ", 30);
                this.charCodes[this.charCount + 1] = 10;
                this.charCount++;
            } else {
                GameStateAccess.getGameState().textViews[this.charCount + 1].setText(Strings.substring(text, i, 1), 30);
                this.charCodes[this.charCount + 1] = color;
                this.charCount++;
            }
            i++;
        }
        // Restarts the reveal; draw shows one more glyph per call.
        this.dialogIndex = 0;
        this.finished = false;
    }

    boolean pressSwitch(int num) {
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
        boolean complete = true;
        int i = 0;
        // The win is checked only after a press. Any press that leaves all 12 lamps on returns
        // true again.
        while (i < 12) {
            if (this.collected[i] == 0) {
                complete = false;
            }
            i++;
        }
        if (complete) {
            this.achievements[12] = true;
            this.level = 2;
            isVictory = true;
        }
        return isVictory;
    }

    void toggleLamp(int num) {
        // Any non-zero value counts as on and turns off.
        if (this.collected[num] == 0) {
            this.collected[num] = 1;
        } else {
            this.collected[num] = 0;
        }
    }

    void addItem(int type) {
        // With all 10 slots taken the item is not stored, but it is still marked as taken below.
        for (int i = 0; i < 10; i++) {
            if (this.inventory[i] == 0) {
                this.inventory[i] = type;
                break;
            }
        }
        // type must be at least 1.
        this.cardsTaken[type - 1] = true;
        setItem(0, "", type);
    }

    // Save slot layout: 0-34 event flags, 35-44 inventory, 45-65 achievements, 66-80 cards taken, 81-132 counters
    boolean loadState() {
        // Returns whether slot 3 held saved data. Otherwise everything resets and only event flag
        // 26 starts set.
        boolean prevSolved = GameStateAccess.getGameState().saveExists[3];
        if (prevSolved) {
            // Index 133 is neither read here nor written by saveState, and clearState zeroes it.
            for (int i = 0; i < 134; i++) {
                if (i < 35) {
                    this.eventFlags[i] = GameStateAccess.getGameState().saveData[3][i] > 0;
                } else if (i < 45) {
                    this.inventory[i - 35] = GameStateAccess.getGameState().saveData[3][i];
                } else if (i < 66) {
                    this.achievements[i - 45] = GameStateAccess.getGameState().saveData[3][i] > 0;
                } else if (i < 81) {
                    this.cardsTaken[i - 66] = GameStateAccess.getGameState().saveData[3][i] > 0;
                } else if (i < 133) {
                    this.counters[i - 81] = GameStateAccess.getGameState().saveData[3][i];
                }
            }
        } else {
            for (int i = 0; i < 134; i++) {
                if (i < 35) {
                    this.eventFlags[i] = false;
                } else if (i < 45) {
                    this.inventory[i - 35] = 0;
                } else if (i < 66) {
                    this.achievements[i - 45] = false;
                } else if (i < 81) {
                    this.cardsTaken[i - 66] = false;
                } else if (i < 133) {
                    this.counters[i - 81] = 0;
                }
            }
            this.eventFlags[26] = true;
        }
        return prevSolved;
    }

    void saveState() {
        GameStateAccess.getGameState().saveExists[3] = true;
        // Keep this layout in step with loadState.
        for (int i = 0; i < 134; i++) {
            if (i < 35) {
                GameStateAccess.getGameState().saveData[3][i] = this.eventFlags[i] ? 1 : 0;
            } else if (i < 45) {
                GameStateAccess.getGameState().saveData[3][i] = this.inventory[i - 35];
            } else if (i < 66) {
                GameStateAccess.getGameState().saveData[3][i] = this.achievements[i - 45] ? 1 : 0;
            } else if (i < 81) {
                GameStateAccess.getGameState().saveData[3][i] = this.cardsTaken[i - 66] ? 1 : 0;
            } else if (i < 133) {
                GameStateAccess.getGameState().saveData[3][i] = this.counters[i - 81];
            }
        }
    }

    void removeItem(int type) {
        // Only the first matching slot is emptied.
        for (int i = 0; i < 10; i++) {
            if (this.inventory[i] == type) {
                this.inventory[i] = 0;
                break;
            }
        }
        // Unequips even when no slot matched.
        this.equippedItem = 0;
    }

    void clearState() {
        // The next loadState then starts from the reset defaults.
        GameStateAccess.getGameState().saveExists[3] = false;
        for (int i = 0; i < 134; i++) {
            GameStateAccess.getGameState().saveData[3][i] = 0;
        }
    }
}
