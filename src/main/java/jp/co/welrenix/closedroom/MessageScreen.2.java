package jp.co.welrenix.closedroom;

import jp.co.welrenix.engine.MathUtils;
import jp.co.welrenix.engine.SpriteRenderer;
import jp.co.welrenix.engine.Strings;
import jp.co.welrenix.ranking.SettingsProvider;

////////////////////////////////////////////////////////////////////////////////////////////////////
public class MessageScreen extends StateMachine
{

    int level = 1;
    boolean scrollMode;

    int[][] cellStates;

    int charCount;

    boolean dirty = false;

    EaseTween backLayer;

    EaseTween bottomScroll;

    EaseTween frontLayer;


    /**
     * Wheels hold 0 to 25 and wrap both ways: 25 forward gives 0, 0 back gives 25.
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

        final int MSG_LINEBREAK = 10;

        int attr     = 0;
        int attrNone = 0;

        String str = text;
        // Indices start at 1 to match drawMessage; charCount counts break slots as well as visible
        // characters.
        int charIdx = 1;

        charCount = 0;

        for (int str_idx = 0; str_idx < Strings.length(str); ++str_idx) {
            // "$n" sets the colour code of the following characters, "$+" resets it
            if (Strings.isEqual(Strings.substring(str, str_idx, 1), "$")) {
                // Only the one character after "$" is read as the code, so colours 0 to 9 can be
                // set this way; codes with no case in drawMessage keep the previous fill colour.
                ++str_idx;
                if (Strings.isEqual(Strings.substring(str, str_idx, 1), "+")) {
                    attr = attrNone;
                } else {
                    attr = Strings.toInt(Strings.substring(str, str_idx, 1));
                }
                continue;
            }
            // a backslash marks a line break
            if (Strings
                    .isEqual(Strings.substring(str, str_idx, 1), "\\")) {
                // The character after a backslash is consumed too, so a break is written as a
                // two-character sequence in the source text.
                ++str_idx;
                // A blank glyph fills the break slot so glyphs and charCodes keep the same index
                // for every revealed position.
                GameStateAccess.getGameState().textViews[charIdx].setText(" ", 30);
                charCodes[charIdx] = MSG_LINEBREAK;
                ++charIdx;
                ++charCount;
                continue;
            }
            GameStateAccess.getGameState().textViews[charIdx].setText(Strings.substring(str, str_idx, 1), 30);
            charCodes[charIdx] = attr;
            ++charIdx;
            ++charCount;
        }

        // Restarts the reveal so new text types out from its first character.
        dialogIndex = 0;
        finished = false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    float baseX;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    int dialogIndex;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    void drawMessage(double px, double py, SpriteRenderer rvd, boolean cantBorder) {
        int charIdx = 1;
        int colIdx  = 0;
        int lineIdx = 1;

        // in slow mode one more character is revealed every third call
        if (dialogIndex < charCount) {
            if (cantBorder) {
                // Advances on the call that finds the counter at 2, so one character per three
                // calls; otherwise one per call.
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
            // Set only on a call made after every character is already shown, not on the call that
            // reveals the last one.
            finished = true;
        }

        counters[14]++;

        // Slot 0 is never filled by parseText, so drawing starts at 1 and runs through
        // dialogIndex.
        for (charIdx = 1; charIdx < dialogIndex + 1; charIdx++) {
            switch (charCodes[charIdx]) {
                case 0:
                    rvd.setFillColor(0, 0, 0);
                    break;

                case 1:
                    rvd.setFillColor(207, 25, 22);
                    break;

                case 2:
                    rvd.setFillColor(0, 100, 0);
                    break;

                case 3:
                    rvd.setFillColor(0, 0, 205);
                    break;

                case 4:
                    rvd.setFillColor(218, 165, 32);
                    break;

                case 5:
                    rvd.setFillColor(0xFF, 0x69, 0xB4);
                    break;

                case 10:
                    // Set to -1 so the increment below puts the next character at column 0; the
                    // blank break glyph itself lands one cell left of the margin.
                    colIdx = -1;
                    ++lineIdx;
                    break;

            }

            // Cells are 31 px square and rows start at 1, so column 2 of the first row is drawn at
            // (px + 62, py + 31).
            rvd.drawTextureAnchored(GameStateAccess.getGameState().textViews[charIdx]
                    , (float)(colIdx * 31 + px), (float)(lineIdx * 31 + py), 0);

            ++colIdx;
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    int enemyId;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    int[] charCodes;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    void setItem(float x, String text, int enemyId) {
        level = 2;
        scrollMode = true;
        finished = false;

        this.baseX = x;
        this.enemyId = enemyId;

        dialogIndex = 0;

        // Item name is shown in colour 3; id 7 looks up "b2_itemName07".
        if (this.enemyId != 0) {
            setText(SettingsProvider.getString(Strings.format("$3" +
                    SettingsProvider.getString(Strings.format("b2_itemName%02d",
                            this.enemyId)) +
                    "$+" + SettingsProvider.getString("getItem"))));


        } else {
            setText(SettingsProvider.getString(text));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    void setStateAndStep(int state, int step) {
        super.setStateAndStep(state, step);

        if (state == 0) {
            // State 0 resets every progress array before jumping to state 50; loop bounds must
            // stay within the array sizes.
            backLayer.start(6, 780, 0);
            bottomScroll.start(6, 120, 0);
            frontLayer.start(6, 130, 60);

            for (int l = 0; l < 35; l++) {
                eventFlags[l] = false;
            }
            for (int l = 0; l < 21; l++) {
                achievements[l] = false;
            }
            for (int l = 0; l < 15; l++) {
                cardsTaken[l] = false;
            }
            for (int l = 0; l < 52; l++) {
                counters[l] = 0;
            }
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 30; j++) {
                    cellStates[i][j] = 0;
                }
            }

            setState(50);
            level = 9;
        }

        // These flags gate the hit-box skips in findHoveredIndex, so re-entering these states
        // brings the hidden boxes back.
        if (state == 21) {
            eventFlags[17] = false;
        }
        if (state == 32) {
            eventFlags[20] = false;
        }
        if (state == 33) {
            eventFlags[22] = false;
        }
        if (state == 33) {
            eventFlags[24] = false;
        }

        dirty = true;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    int spare;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    boolean finished;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    void drawCursor(boolean s, SpriteRenderer rvd) {

        if (s) {
            rvd.setTintColor(0, 0, 0);
        }
        // Bobs 6 px either way with a full cycle every 18 calls, since spare advances 20 degrees
        // per call.
        rvd.drawTexture(GameStateAccess.getGameState().textures[0], toRoomX(640), toLocalX(838 + (float)6 * MathUtils.sinDeg((float)(spare * 20)))
                , 20, 16, 26);
        // Restores white so later draws are not left black.
        rvd.setTintColor(0xff, 0xff, 0xff);

        ++spare;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////
    boolean[] eventFlags;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    boolean[] achievements;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    boolean[] cardsTaken;



    ////////////////////////////////////////////////////////////////////////////////////////////////////
    boolean isPointerIn(float x, float y, float w, float h) {
        // Edges count as inside.
        return (x <= GameStateAccess.getGameState().getPointerX() && GameStateAccess.getGameState().getPointerX() <= (x + w) &&
                y <= GameStateAccess.getGameState().getPointerY() && GameStateAccess.getGameState().getPointerY() <= (y + h));
    }

    float toLocalX(float x) {
        // Centres the 1136-wide layout: with a 960-wide screen, 88 is subtracted.
        return x - (1136 - GameStateAccess.getGameState().getScreenWidth()) / 2;
    }

    int findHoveredIndex(int lo, int hi) {
        // The tens digit of the state selects the hit-box table; rows 0 to 3 of each table hold x,
        // y, width and height.
        int st = getState();
        int st10 = st / 10;

        if (st10 == 1) {
            for (int i = lo; i < hi + 1; i += 1)
            {
                // Skips run in order, so one jump can feed another: in state 3 with flag 30 set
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

                if( isPointerIn(toRoomX(cellValues[0][i])
                        , toLocalX(cellValues[1][i])
                        , cellValues[2][i]
                        , cellValues[3][i]) ) {
                    return i;
                }
            }
        }
        if (st / 10 == 2) {
            for (int i = lo; i < hi + 1; i += 1) {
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
                if (isPointerIn(toRoomX(cellTypes[0][i])
                        , toLocalX(cellTypes[1][i])
                        , cellTypes[2][i]
                        , cellTypes[3][i])) {
                    return i;
                }
            }
        }
        if (st / 10 == 3) {
            for (int i = lo; i < hi + 1; i += 1) {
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

                if (isPointerIn(toRoomX(hitBoxes45[0][i])
                        , toLocalX(hitBoxes45[1][i])
                        , hitBoxes45[2][i]
                        , hitBoxes45[3][i])) {
                    return i;
                }
            }
        }
        if (st / 10 == 4) {
            for (int i = lo; i < hi + 1; i += 1) {
                if (i == 2 && eventFlags[34]){
                    i+=1;
                }
                if (isPointerIn(toRoomX(cellStates2[0][i]),
                        toLocalX(cellStates2[1][i]),
                        cellStates2[2][i],
                        cellStates2[3][i])) {
                    return i;
                }
            }
        }
        // No box in lo..hi holds the pointer.
        return -1;
    }

    int[][] cellValues;
    int[][] cellTypes;
    int[][] cellStates2;
    int[][] hitBoxes45;
    int[] codeDigits;
    int[] counters;

}
