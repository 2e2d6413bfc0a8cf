package jp.co.welrenix.closedroom;

import jp.co.welrenix.lib.engine.MathUtil;
import jp.co.welrenix.lib.engine.Sound;
import jp.co.welrenix.engine.SpriteRenderer;
import jp.co.welrenix.lib.engine.StringUtil;
import jp.co.welrenix.engine.CsvReader;
import jp.co.welrenix.lib.text.MessageTable;

// Drawing code of the stage screen: renders the current room's sprites, the zoomed views,
// the item menu, the options and help overlays, the loading screen and the ending sequence.
public class MessageScreen extends StateMachine {
    int[] backButtonRect;
    /**
     * hitBoxes45, cellTypes, cellValues and cellStates2 are [8][n] layout tables filled at
     * loadStep 10. Rows 0..3 are what isPointerIn receives; rows 4..7 are what drawTexture
     * receives as position and size. The column is the entry number.
     */
    int[][] hitBoxes45;
    int[][] cellTypes;
    int[][] cellValues;
    /**
     * cellStates is the tap-effect queue, indexed [0..2][0..29], as handled at the end of onDraw.
     */
    int[][] cellStates;
    int[][] cellStates2;
    /**
     * loadStep runs from 0 to 27, one stage per frame while level is 9, and returns to 0
     * afterwards.
     */
    int loadStep;
    float baseX;
    /**
     * level picks which overlay block runs. Press highlights only react at level 1.
     */
    int level = 1;
    CsvReader csvReader;
    boolean[] cardsTaken;
    boolean[] achievements;
    boolean[] eventFlags;
    /**
     * Each slot belongs to one animation (for example 36 and 37 for the slider check, 46 for the
     * ending step), and that animation resets it.
     */
    int[] counters;
    boolean dirtyFlag = false;
    int[] collected;
    int digitA;
    int digitC;
    int blueSlider;
    /**
     * Per column, the values 0, 1, 2, 4 and 5 select which cells are drawn; any other value draws
     * none.
     */
    int[] doorTimers;
    boolean finished;
    int endingPage;
    /**
     * creditsY is the credits scroll offset; it is set to the screen height after each run.
     */
    int creditsY;
    int choiceIndex;
    int enemyId;
    int collectStep;
    int hintTimer;
    /**
     * floatingIcon holds x, y and a remaining life of 1..30.
     */
    int[] floatingIcon;
    /**
     * Ten slots in 2 rows of 5. Each holds an item id counted from 1, with 0 meaning empty.
     */
    int[] inventory;
    /**
     * A slot index from 0 to 9, with 10 meaning no selection; secondaryCursor uses the same range.
     */
    int cursorIndex;
    int secondaryCursor;
    boolean exitRequested;
    EaseTween backLayer;
    EaseTween bottomScroll;
    EaseTween frontLayer;
    int pendingDamage;
    int damageFrame;
    int blinkFrame;
    int equippedItem;
    boolean detailMode;
    int[] codeDigits;
    int[] doorValues;
    int dialogIndex;

    /**
     * Runs once per frame. Besides drawing, it advances every animation counter and changes game
     * state (flags, level, state, scene). Every timing here is therefore counted in frames, and
     * nothing progresses while it is not called. The return inside the level-3 block skips all
     * later blocks for that frame.
     */
    @Override
    void onDraw() {
        // c holds the room in its tens digit and the view in its units digit. The 10s use room
        // texture 3, the 20s texture 6, the 30s texture 7 and the 40s texture 10. A units digit of
        // 0 is the plain room; other digits are panels drawn over it.
        int c = getStep();
        SpriteRenderer g = SpriteRenderer.getInstance();
        g.reset();
        if (c / 10 == 1) {
            g.drawTexture(Game.getInstance().textures[3], toRoomX((float) 0), toLocalX((float) 0), (float) 720, (float) 1136, 0);

            if (!cardsTaken[2]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][0]), toLocalX((float) cellValues[5][0]), cellValues[6][0], cellValues[7][0], 1);
            }
            if (!cardsTaken[0]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][1]), toLocalX((float) cellValues[5][1]), cellValues[6][1], cellValues[7][1], 2);
            }
            if (eventFlags[0]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][5]), toLocalX((float) cellValues[5][5]), cellValues[6][5], cellValues[7][5], 3);
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][6]), toLocalX((float) cellValues[5][6]), cellValues[6][6], cellValues[7][6], 5);
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][4]), toLocalX((float) cellValues[5][4]), cellValues[6][4], cellValues[7][4], 6);
            } else if (eventFlags[1]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][5]), toLocalX((float) cellValues[5][5]), cellValues[6][5], cellValues[7][5], 4);
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][6]), toLocalX((float) cellValues[5][6]), cellValues[6][6], cellValues[7][6], 5);
                // This is a 32-frame cycle: remainder 0..15 shows sprite 7 and 16..31 shows sprite
                // 6. After int overflow the remainder can be negative, which also falls to sprite
                // 6.
                if(counters[25]%32>=0 && counters[25]%32<=15){
                	g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][4]), toLocalX((float) cellValues[5][4]), cellValues[6][4], cellValues[7][4], 7);
                }else{
                	g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][4]), toLocalX((float) cellValues[5][4]), cellValues[6][4], cellValues[7][4], 6);
                }
                counters[25]++;
            }
            
            if (eventFlags[3] && eventFlags[4]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][7]), toLocalX((float) cellValues[5][7]), cellValues[6][7], cellValues[7][7], 10);
            }else if (eventFlags[3]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][7]), toLocalX((float) cellValues[5][7]), cellValues[6][7], cellValues[7][7], 8);
            } else if (eventFlags[4]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][7]), toLocalX((float) cellValues[5][7]), cellValues[6][7], cellValues[7][7], 9);
            }
        }

        // Zoom panel layering: a 150-alpha dim over the whole screen, then a 620×620 black frame
        // reaching 10 units outside the 600×600 panel at (60, 268), then the panel itself.
        if (c == 11) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
            g.drawTexture(Game.getInstance().textures[3], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 600.0f, 11);
            if (eventFlags[0]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][11]), toLocalX((float) cellValues[5][11]), cellValues[6][11], cellValues[7][11], 12);
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][9]), toLocalX((float) cellValues[5][9]), cellValues[6][9], cellValues[7][9], 14);
            } else if (eventFlags[1]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][11]), toLocalX((float) cellValues[5][11]), cellValues[6][11], cellValues[7][11], 12);
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][10]), toLocalX((float) cellValues[5][10]), cellValues[6][10], cellValues[7][10], 15);
            } else if (eventFlags[2]) {
                g.drawTexture(Game.getInstance().textures[3], toRoomX((float) cellValues[4][8]), toLocalX((float) cellValues[5][8]), cellValues[6][8], cellValues[7][8], 13);
            }
            // counters[26] is held at 0 until either achievement flag is set, then counts up every
            // frame. Only ticks 3 and 4 whiten the panel, and sound 56 plays once, on tick 3. The
            // counter is not reset while a flag stays set.
            if (!achievements[0] && !achievements[1]) {
                counters[26] = 0;
            } else if (counters[26] == 3 || counters[26] == 4) {
                g.setFillColor(255, 255, 255);
                g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
                if (counters[26] == 3) {
                    Sound.getInstance().playSe(56);
                }
                counters[26]++;
            } else {
                counters[26]++;
            }
        } else if (c == 12) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
            g.drawTexture(Game.getInstance().textures[5], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 600.0f, 0);
            if (eventFlags[0] || eventFlags[1]) {
                if (!eventFlags[3] ||!eventFlags[4])
                    g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][19]), toLocalX((float) cellValues[5][19]), cellValues[6][19], cellValues[7][19], 1);
                
                if (eventFlags[0]){
                	g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][20]), toLocalX((float) cellValues[5][20]), cellValues[6][20], cellValues[7][20], 4);
                }else{
                	if(counters[27]%32>=0 && counters[27]%32<=15){
                		g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][20]), toLocalX((float) cellValues[5][20]), cellValues[6][20], cellValues[7][20], 5);
                	}else{
                		g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][20]), toLocalX((float) cellValues[5][20]), cellValues[6][20], cellValues[7][20], 4);
                	}
                }
                
                if (eventFlags[3] && eventFlags[4]) {
                    g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][21]), toLocalX((float) cellValues[5][21]), cellValues[6][21], cellValues[7][21], 7);
                    g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][22]), toLocalX((float) cellValues[5][22]), cellValues[6][22], cellValues[7][22], 6);
                	
                    if(eventFlags[1]){
                    	// counters[28] limits setItem to one call; without it the call would
                    	// repeat on every frame this view is open.
                    	if(counters[28]==0){
                    		setItem(0.0f, "b2_r12_t13", 0);
                    		counters[28] = 1;
                    	}
                    	
                    	if(counters[27]%32>=0 && counters[27]%32<=15){
                    		 g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][23]), toLocalX((float) cellValues[5][23]), cellValues[6][23], cellValues[7][23], 8);
                    	}
                    }
                   
                } else if (eventFlags[3] || eventFlags[4]) {
                    g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][21]), toLocalX((float) cellValues[5][21]), cellValues[6][21], cellValues[7][21], 7);
                }
                counters[27]++;
            }

            if (eventFlags[3]) {
            	g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][17]), toLocalX((float) cellValues[5][17]), cellValues[6][17], cellValues[7][17], 2);
            }
            
            if (eventFlags[4]) {
            	g.drawTexture(Game.getInstance().textures[5], toRoomX((float) cellValues[4][18]), toLocalX((float) cellValues[5][18]), cellValues[6][18], cellValues[7][18], 3);
            }
           
        } else if (c == 13) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
            g.drawTexture(Game.getInstance().textures[4], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 600.0f, 0);

            if (eventFlags[0] || eventFlags[1]) {
                g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][25]), toLocalX((float) cellValues[5][25]), cellValues[6][25], cellValues[7][25], 1);

                if (!eventFlags[5]) {
                	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][26]), toLocalX((float) cellValues[5][26]), cellValues[6][26], cellValues[7][26], 2);

                    if (Game.getInstance().isPressed() && equippedItem == 0 && level == 1 && isPointerIn(toRoomX((float) cellValues[4][39]), toLocalX((float) cellValues[5][39]), cellValues[6][39], cellValues[7][39])) {
                    	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][39]), toLocalX((float) cellValues[5][39]), cellValues[6][39], cellValues[7][39], 3);
                    }

                    if (achievements[12]) {
                        // Past 32, counters[29] hides everything drawn until the tint reset after
                        // the collected pieces. From 20 to 32 they flash on ticks where %4 is 0 or
                        // 1, and sound 48 plays at 20. The press highlight is drawn before the
                        // tint changes and is not affected.
                        if (counters[29] > 32) {
                        	g.setTintAlpha(0);
                        } else if (counters[29] >= 20 && (counters[29] % 4 == 0 || counters[29] % 4 == 1)) {
                        	if(counters[29]==20){
                        		Sound.getInstance().playSe(48);
                        	}
                        	g.setTintAlpha(0);
                        }

                        // The counter stops at 90. eventFlags[5] then takes this view out of this
                        // branch, and eventFlags[8] runs the build-up sequence on later frames.
                        if (counters[29] < 90) {
                            counters[29]++;
                        } else {
                            eventFlags[5] = true;
                            eventFlags[8] = true;
                        }
                    }

                    // These are the fixed positions of the twelve collected pieces. Even indices
                    // use sprite 10 and odd ones sprite 9, all 150×131 from texture 5.
                    int[] x = new int[]{(84), (164), (244), (245), (165), (84), (326), (406), (485), (487), (407), (326)};
                    int[] y = new int[]{(355), (348), (355), (489), (495), (489), (495), (488), (496), (630), (636), (629)};

                    for (int i = 0; i < 12; i++) {
                        if (collected[i] == 1) {
                            int gid = (i % 2 == 0) ? 10 : 9;
                            g.drawTexture(Game.getInstance().textures[5], toRoomX((float) x[i]), toLocalX((float) y[i]), 150, 131, gid);
                        }
                    }

                    g.setTintAlpha(255);
                } else if (eventFlags[7]) {
                	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][56]), toLocalX((float) cellValues[5][56]), cellValues[6][56], cellValues[7][56], 18);
                	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][66]), toLocalX((float) cellValues[5][66]), cellValues[6][66], cellValues[7][66], 19);

                    if (achievements[11]) {
                        // Ticks 20..32 blink the three digits 3 frames on and 3 off, shown where
                        // %6 is 0..2; sound 48 plays at 20. The digit sprite is codeDigits[n] +
                        // 21.
                        if (counters[30] >= 20 && 32 >= counters[30]) {
                            if (counters[30] % 6 >= 0 && counters[30] % 6 <= 2) {
                            	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][57]), toLocalX((float) cellValues[5][57]), cellValues[6][57], cellValues[7][57], codeDigits[0] + 21);
                            	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][58]), toLocalX((float) cellValues[5][58]), cellValues[6][58], cellValues[7][58], codeDigits[1] + 21);
                            	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][59]), toLocalX((float) cellValues[5][59]), cellValues[6][59], cellValues[7][59], codeDigits[2] + 21);
                            }
                            if(counters[30]==20){
                            	Sound.getInstance().playSe(48);
                            }
                        }else{
                        	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][57]), toLocalX((float) cellValues[5][57]), cellValues[6][57], cellValues[7][57], codeDigits[0] + 21);
                        	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][58]), toLocalX((float) cellValues[5][58]), cellValues[6][58], cellValues[7][58], codeDigits[1] + 21);
                        	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][59]), toLocalX((float) cellValues[5][59]), cellValues[6][59], cellValues[7][59], codeDigits[2] + 21);
                        }

                        // After tick 40 the blink ends and achievements[11] clears. Sound 57 plays
                        // only when the digits read 1, 24, 4.
                        if (counters[30] < 40) {
                            counters[30]++;
                        } else {
                            counters[30] = 0;
                            achievements[11] = false;
                            if(codeDigits[0]==1 && codeDigits[1]==24 && codeDigits[2]==4){
                                Sound.getInstance().playSe(57);
                            }
                        }
                    } else {
                    	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][57]), toLocalX((float) cellValues[5][57]), cellValues[6][57], cellValues[7][57], codeDigits[0] + 21);
                    	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][58]), toLocalX((float) cellValues[5][58]), cellValues[6][58], cellValues[7][58], codeDigits[1] + 21);
                    	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][59]), toLocalX((float) cellValues[5][59]), cellValues[6][59], cellValues[7][59], codeDigits[2] + 21);
                    }

                    // The hit test reads rows 0..3 of entry 66, while the highlight is drawn from
                    // rows 4..7.
                    if (Game.getInstance().isPressed() && level == 1 && equippedItem == 0 && isPointerIn(toRoomX((float) cellValues[0][66]), toLocalX((float) cellValues[1][66]), cellValues[2][66], cellValues[3][66])) {
                    	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][66]), toLocalX((float) cellValues[5][66]), cellValues[6][66], cellValues[7][66], 20);
                    }
                } else if (eventFlags[8]) {
                    // Piece i (0..12) appears once counters[31] > 3·i, so the first shows at 1 and
                    // the last at 37. The three extra pieces appear at > 48, > 52 and > 56. The
                    // sequence ends at 102.
                    if (counters[31] < 102) {
                        for (int i = 0; i < 13; i++) {
                            if (counters[31] > i * 3) {
                            	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][i + 40]), toLocalX((float) cellValues[5][i + 40]), cellValues[6][i + 40], cellValues[7][i + 40], i + 4);
                            }
                        }
                        for (int i = 0; i < 3; i++) {
                            if (counters[31] > 48 + i * 4) {
                            	g.drawTexture(Game.getInstance().textures[4], toRoomX((float) cellValues[4][i + 53]), toLocalX((float) cellValues[5][i + 53]), cellValues[6][i + 53], cellValues[7][i + 53], 17);
                            }
                        }
                        counters[31]++;
                    } else {
                        // eventFlags[7] is tested before eventFlags[8], so setting it sends every
                        // later frame to the branch above. The setItem call here therefore runs on
                        // a single frame.
                        eventFlags[7] = true;
                        level=1;
                        achievements[12] = false;
                        
                        setItem(0.2f, "b2_r13_t06", 0);
                    }
                }
            }
        }

        if (c / 10 == 2) {
            g.drawTexture(Game.getInstance().textures[6], toRoomX((float) 0), toLocalX((float) 0), (float) 720, (float) 1136, 0);

            if (!cardsTaken[8]) {
            	g.drawTexture(Game.getInstance().textures[6], toRoomX((float) cellTypes[4][1]), toLocalX((float) cellTypes[5][1]), cellTypes[6][1], cellTypes[7][1], 1);
            }
            if (!cardsTaken[4]) {
            	g.drawTexture(Game.getInstance().textures[6], toRoomX((float) cellTypes[4][2]), toLocalX((float) cellTypes[5][2]), cellTypes[6][2], cellTypes[7][2], 2);
            }
        }

        if (c == 21) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
            g.drawTexture(Game.getInstance().textures[6], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 600.0f, 3);

            if (eventFlags[16]) {
            	g.drawTexture(Game.getInstance().textures[6], toRoomX((float) cellTypes[4][8]), toLocalX((float) cellTypes[5][8]), cellTypes[6][8], cellTypes[7][8], 4);

                if (eventFlags[17]) {
                    g.drawTexture(Game.getInstance().textures[6], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 485.0f, 5);

                    if (eventFlags[18]) {
                    	g.drawTexture(Game.getInstance().textures[6], toRoomX((float) 60), toLocalX((float) 368), 588.0f, 362.0f, 8);
                        if (!cardsTaken[6]) {
                        	g.drawTexture(Game.getInstance().textures[6], toRoomX((float) cellTypes[4][14]), toLocalX((float) cellTypes[5][14]), cellTypes[6][14], cellTypes[7][14], 9);
                        }
                    } else {
                        if (!cardsTaken[5]) {
                        	g.drawTexture(Game.getInstance().textures[6], toRoomX((float) cellTypes[4][11]), toLocalX((float) cellTypes[5][11]), cellTypes[6][11], cellTypes[7][11], 6);
                        }
                        if (!cardsTaken[7]) {
                        	g.drawTexture(Game.getInstance().textures[6], toRoomX((float) cellTypes[4][12]), toLocalX((float) cellTypes[5][12]), cellTypes[6][12], cellTypes[7][12], 7);
                        }
                    }
                }
            }
        }

        if (c / 10 == 3) {
            g.drawTexture(Game.getInstance().textures[7], toRoomX((float) 0), toLocalX((float) 0), (float) 720, (float) 1136, 0);

            if (eventFlags[27]) {
                // counters[32] limits this setItem to one call.
                if (counters[32] == 0) {
                    setItem(0.3f, "b2_r30_t02", 0);
                    counters[32] = 1;
                }
                // Draw order matters: first the full black silhouette, then the visible part, then
                // the edge strip on top.
                g.setTintColor(0, 0, 0);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(30.0f), toLocalX(251.0f), 324.0f, 614.0f, 0);
                g.setTintColor(255, 255, 255);
                // As counters[33] grows, the visible part moves right and narrows. x is 30 + c,
                // the drawn width is 324 − c, and the eighth argument is 228 − 0.7·c; 228/324 ≈
                // 0.70 keeps it in proportion. At c = 100 this gives x 130, width 224 and 158. The
                // counter rises 10 per frame while eventFlags[28] is set and stops once it reaches
                // 330.
                g.drawTexture(Game.getInstance().textures[2], toRoomX((float) (counters[33] + 30)), toLocalX(251.0f), 324 - counters[33], 614.0f, 1, 1, ((int) (228.0 - counters[33] * 0.7)), 431);
                if (eventFlags[28] && counters[33] < 330) {
                    counters[33] += 10;
                }
                g.drawTexture(Game.getInstance().textures[2], toRoomX(303.0f), toLocalX(241.0f), 62.0f, 622.0f, 1);
            }

            if (eventFlags[19]) {
            	g.drawTexture(Game.getInstance().textures[7], toRoomX((float) 420), toLocalX((float) 437), 14, 14, 8);
            }

            if (eventFlags[21]) {
            	g.drawTexture(Game.getInstance().textures[7], toRoomX((float) 376), toLocalX((float) 526), 20, 20, 7);
            }

            if (eventFlags[23]) {
            	g.drawTexture(Game.getInstance().textures[7], toRoomX((float) 582), toLocalX((float) 791), 14, 25, 9);
            }

            if (eventFlags[29]) {
                g.drawTexture(Game.getInstance().textures[7], toRoomX((float) hitBoxes45[4][2]), toLocalX((float) hitBoxes45[5][2]), hitBoxes45[6][2], hitBoxes45[7][2], 1);
            }
        }

        if (c == 31) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
            g.drawTexture(Game.getInstance().textures[7], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 600.0f, 2);
        } else if (c == 32) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
            g.drawTexture(Game.getInstance().textures[7], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 600.0f, 3);

            if (eventFlags[19]) {
                g.drawTexture(Game.getInstance().textures[7], toRoomX((float) hitBoxes45[4][11]), toLocalX((float) hitBoxes45[5][11]), hitBoxes45[6][11], hitBoxes45[7][11], 4);
            }

            if (eventFlags[20]) {
                g.drawTexture(Game.getInstance().textures[7], toRoomX((float) hitBoxes45[4][12]), toLocalX((float) hitBoxes45[5][12]), hitBoxes45[6][12], hitBoxes45[7][12], 5);
                if (!cardsTaken[3]) {
                	g.drawTexture(Game.getInstance().textures[7], toRoomX((float) hitBoxes45[4][9]), toLocalX((float) hitBoxes45[5][9]), hitBoxes45[6][9], hitBoxes45[7][9], 6);
                }
            }
        } else if (c == 33) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
            g.drawTexture(Game.getInstance().textures[8], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 600.0f, 0);

            if (eventFlags[21]) {
                g.drawTexture(Game.getInstance().textures[8], toRoomX((float) hitBoxes45[4][15]), toLocalX((float) hitBoxes45[5][15]), hitBoxes45[6][15], hitBoxes45[7][15], 1);

                if (eventFlags[22]) {
                	g.drawTexture(Game.getInstance().textures[8], toRoomX((float) hitBoxes45[4][19]), toLocalX(hitBoxes45[5][19] - 0.5f), hitBoxes45[6][19], hitBoxes45[7][19], 3);
                    if (!cardsTaken[10]) {
                    	g.drawTexture(Game.getInstance().textures[8], toRoomX((float) hitBoxes45[4][18]), toLocalX((float) hitBoxes45[5][18]), hitBoxes45[6][18], hitBoxes45[7][18], 4);
                    }

                    if (!eventFlags[25] && !eventFlags[26]) {
                    	g.drawTexture(Game.getInstance().textures[8], toRoomX((float) 399), toLocalX((float) 468), 28, 28, 11);
                    }

                    if (eventFlags[29]) {
                    	g.drawTexture(Game.getInstance().textures[8], toRoomX((float) hitBoxes45[4][15]), toLocalX((float) hitBoxes45[5][15]), hitBoxes45[6][15], hitBoxes45[7][15], 2);
                    }
                }
            }

            // counters[34] rises 15 per frame while below 140, going from 0 to 150 in 10 frames
            // and moving sprite 9 from y 505 to 640. Ticks 150..159 hold it at 640 for 10 frames;
            // at 160 it resets.
            if (achievements[13]) {
                if (counters[34] < 140) {
                    counters[34] += 15;
                    g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 344), toLocalX((float) (counters[34] + 490)), 80, 150, 9);
                } else if (counters[34] < 160) {
                    counters[34]++;
                    g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 344), toLocalX((float) 640), 80, 150, 9);
                } else {
                    counters[34] = 0;
                    achievements[13] = false;

                    // eventFlags[29] is set only if eventFlags[27] and one of 25 or 26 are set at
                    // the moment the animation ends.
                    if (eventFlags[27] && (eventFlags[25] || eventFlags[26])) {
                        eventFlags[29] = true;
                    }
                }

                g.drawTexture(Game.getInstance().textures[9], toRoomX(327.5f), toLocalX((float) 468), 51, 260, 8);
            }
        } else if (c == 34) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
            g.drawTexture(Game.getInstance().textures[8], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 600.0f, 5);

            if (eventFlags[23]) {
                g.drawTexture(Game.getInstance().textures[8], toRoomX((float) hitBoxes45[4][21]), toLocalX((float) hitBoxes45[5][21]), hitBoxes45[6][21], hitBoxes45[7][21], 6);
            }

            if (eventFlags[24]) {
                g.drawTexture(Game.getInstance().textures[8], toRoomX((float) hitBoxes45[4][27]), toLocalX((float) hitBoxes45[5][27]), hitBoxes45[6][27], hitBoxes45[7][27], 8);
                if (!cardsTaken[1]) {
                    g.drawTexture(Game.getInstance().textures[8], toRoomX((float) hitBoxes45[4][26]), toLocalX((float) hitBoxes45[5][26]), hitBoxes45[6][26], hitBoxes45[7][26], 9);
                }
            }

            if (achievements[15]) {
                // Ticks 0..19 show sprite 7, with sound 24 at 0. Ticks 20..39 set eventFlags[24]
                // and show the result, with sound 19 at 20. At 40 the flag and counter reset and
                // level returns to 1.
                if (counters[35] < 20) {
                	if(counters[35]==0){
                		Sound.getInstance().playSe(24);
                	}
                    g.drawTexture(Game.getInstance().textures[8], toRoomX((float) 295), toLocalX((float) 430), 365, 425, 7);
                    counters[35]++;
                } else if (counters[35] < 40) {
                    eventFlags[24] = true;
                    g.drawTexture(Game.getInstance().textures[8], toRoomX((float) hitBoxes45[4][27]), toLocalX((float) hitBoxes45[5][27]), hitBoxes45[6][27], hitBoxes45[7][27], 8);
                    if(counters[35]==20){
                		Sound.getInstance().playSe(19);
                	}
                    if (!cardsTaken[1])
                        g.drawTexture(Game.getInstance().textures[8], toRoomX((float) hitBoxes45[4][26]), toLocalX((float) hitBoxes45[5][26]), hitBoxes45[6][26], hitBoxes45[7][26], 9);
                    g.drawTexture(Game.getInstance().textures[8], toRoomX((float) 400), toLocalX((float) 551), 260, 317, 10);
                    counters[35]++;
                } else {
                    achievements[15] = false;
                    counters[35] = 0;
                    level=1;
                }
            }
        } else if (c == 35) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 268) - 10, 620.0f, 620.0f);
            g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 60), toLocalX((float) 268), 600.0f, 600.0f, 0);

            if (!achievements[14]) {
            	g.setFillColor(180, 180, 180);
            	g.fillRect(toRoomX(226), toLocalX(518), 270, 80);
                g.setFillColor(255, 0, 0);
                // Each unit of a bar is 8 px: a 6 px cell plus a 2 px gap. The top is 598 − 8·d
                // and the height 8·d + 6, so the bottom always sits at 604. For example, d = 0
                // gives 6 px starting at 598, and d = 9 gives 78 px starting at 526.
                g.fillRect(toRoomX(226), toLocalX(598 - (digitA * 6 + digitA * 2)), 88, (digitA + 1) * 6 + digitA * 2);
                g.setFillColor(0, 0, 255);
                g.fillRect(toRoomX(326), toLocalX(598 - (blueSlider * 6 + blueSlider * 2)), 88, (blueSlider + 1) * 6 + blueSlider * 2);
                g.setFillColor(218, 165, 32);
                g.fillRect(toRoomX(424), toLocalX(598 - (digitC * 6 + digitC * 2)), 88, (digitC + 1) * 6 + digitC * 2);

                g.setFillColor(0, 0, 0);
                for (int i = 0; i < 9; i++) {
                	// Divider y is 526 + 8·i for i = 0..8. That puts one line at each possible bar
                	// top, from d = 9 (526) to d = 1 (590).
                	g.drawLine(toRoomX(226), toLocalX((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalX((((i + 1) * 6) + 520 + i * 2)));
                }
                
                g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 112), toLocalX((float) 340), 434, 431, 1);
                g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 113), toLocalX((float) 671), 95, 107, 2);
            } else {
            	if(counters[36]<20){
                	g.setFillColor(180, 180, 180);
	                g.fillRect(toRoomX(226), toLocalX(518), 270, 80);
	                g.setFillColor(255, 0, 0);
	                g.fillRect(toRoomX(226), toLocalX(598 - (digitA * 6 + digitA * 2)), 88, (digitA + 1) * 6 + digitA * 2);
	                g.setFillColor(0, 0, 255);
	                g.fillRect(toRoomX(326), toLocalX(598 - (blueSlider * 6 + blueSlider * 2)), 88, (blueSlider + 1) * 6 + blueSlider * 2);
	                g.setFillColor(218, 165, 32);
	                g.fillRect(toRoomX(424), toLocalX(598 - (digitC * 6 + digitC * 2)), 88, (digitC + 1) * 6 + digitC * 2);
	
	                g.setFillColor(0, 0, 0);
	
	                for (int i = 0; i < 9; i++) {
	                	g.drawLine(toRoomX(226), toLocalX((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalX((((i + 1) * 6) + 520 + i * 2)));
	                }
	                
	                g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 112), toLocalX((float) 340), 434, 431, 1);
	                g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 113), toLocalX((float) 671), 95, 107, 2);
	                g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 87), toLocalX((float) 345), 128, 365, 3);
	                
	                // On the last frame of the opening phase (tick 19), an all-zero setting
	                // cancels the run before any flash. The −1 written here becomes 0 at the
	                // shared increment.
	                if(counters[36]==19 && digitA==0 && blueSlider==0 && digitC==0){
	                	achievements[14] = false;
	                	counters[36] = -1;
	                }
            	}else if(counters[36]<60){
            		if(counters[36]==20){
            			Sound.getInstance().playSe(52);
            		}
            		// counters[37] moves 60 per frame, so counters[37]/60 counts frames. Taking %8
            		// in 0..3 gives 4 red frames, then 4 white. The shake 5·sin(counters[37]°)
            		// steps through 0°, 60°, 120° and so on: +4.3 at 60°, 0 at 180°. The test
            		// reads the value before this frame's += 60.
            		if(counters[37]/60%8>=0 && counters[37]/60%8<=3){
            			g.setFillColor(255,0,0);
            		}else{
            			g.setFillColor(255, 255, 255);
            		}
            		
                    g.fillRect(toRoomX(226), toLocalX(518), 270, 80); 
                    g.setFillColor(0, 0, 0);
    	            for (int i = 0; i < 9; i++) {
    	            	g.drawLine(toRoomX(226), toLocalX((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalX((((i + 1) * 6) + 520 + i * 2)));
    	            }
                    g.drawTexture(Game.getInstance().textures[9], toRoomX(112+5f*MathUtil.sinDeg((float) counters[37])), toLocalX((float) 340), 434, 431, 1);
                    g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 113), toLocalX((float) 671), 95, 107, 2);
                    
            		counters[37]+=60;
            	}else if(counters[36]<100){
            		// This uses the same 8-frame cycle as the previous phase, now alternating
            		// white and grey.
            		if(counters[37]/60%8>=0 && counters[37]/60%8<=3){
            			g.setFillColor(255,255,255);
            		}else{
            			g.setFillColor(180, 180, 180);
            		}
                    g.fillRect(toRoomX(226), toLocalX(518), 270, 80);
                    
                    g.setFillColor(0, 0, 0);
    	            for (int i = 0; i < 9; i++) {
    	            	g.drawLine(toRoomX(226), toLocalX((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalX((((i + 1) * 6) + 520 + i * 2)));
    	            }
    	            
                    g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 112), toLocalX((float) 340), 434, 431, 1);
                    g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 113), toLocalX((float) 671), 95, 107, 2);
                    counters[37]+=60;
                }else if(counters[36]<160){
                	g.setFillColor(180, 180, 180);
                    g.fillRect(toRoomX(226), toLocalX(518), 270, 80);
                    g.setFillColor(0, 0, 0);
                    for (int i = 0; i < 9; i++) {
                        g.drawLine(toRoomX(226), toLocalX((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalX((((i + 1) * 6) + 520 + i * 2)));
                    }
                    g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 112), toLocalX((float) 340), 434, 431, 1);
                    g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 113), toLocalX((float) 671), 95, 107, 2);
                    counters[36]++;
            	}else if(counters[36]==160){
            		achievements[14] = false;
            		counters[37] = 0;
            		counters[36] = -1;
            		if(digitA==9 && blueSlider==2 && digitC==6){
            			eventFlags[33] = true;
            			achievements[16] = true;
            			level = 2;
            		}
            		
            		digitA = 0;
            		blueSlider = 0;
            		digitC = 0;
            		
	                g.setFillColor(180, 180, 180);
	                g.fillRect(toRoomX(226), toLocalX(518), 270, 80);
	                g.setFillColor(0, 0, 0);
	                for (int i = 0; i < 9; i++) {
	                    g.drawLine(toRoomX(226), toLocalX((((i + 1) * 6) + 520 + i * 2)), toRoomX(510), toLocalX((((i + 1) * 6) + 520 + i * 2)));
	                }
	                g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 112), toLocalX((float) 340), 434, 431, 1);
	                g.drawTexture(Game.getInstance().textures[9], toRoomX((float) 113), toLocalX((float) 671), 95, 107, 2);
            	}
            	// This is the shared tick for every phase. The −1 written on cancel or completion
            	// becomes 0 here, so the next run starts at phase 0.
            	counters[36]++;
            }

            if (eventFlags[30]) {
                g.drawTexture(Game.getInstance().textures[9], toRoomX((float) hitBoxes45[4][38]), toLocalX((float) hitBoxes45[5][38]), hitBoxes45[6][38], hitBoxes45[7][38], 5);

                if (eventFlags[31]) {
                    if (eventFlags[25]) {
                        g.drawTexture(Game.getInstance().textures[9], toRoomX((float) hitBoxes45[4][40]), toLocalX((float) hitBoxes45[5][40]), hitBoxes45[6][40], hitBoxes45[7][40], 7);
                    } else if (eventFlags[26]) {
                        g.drawTexture(Game.getInstance().textures[9], toRoomX((float) hitBoxes45[4][41]), toLocalX((float) hitBoxes45[5][41]), hitBoxes45[6][41], hitBoxes45[7][41], 6);
                    }

                    // With eventFlags[31] set, this sprite is drawn 122 units above its table
                    // position.
                    g.drawTexture(Game.getInstance().textures[9], toRoomX((float) hitBoxes45[4][39]), toLocalX((float) (hitBoxes45[5][39] - 122)), hitBoxes45[6][39], hitBoxes45[7][39], 4);

                }else{
                	 g.drawTexture(Game.getInstance().textures[9], toRoomX((float) hitBoxes45[4][39]), toLocalX((float) hitBoxes45[5][39]), hitBoxes45[6][39], hitBoxes45[7][39], 4);
                }
            }
        }

        if (c / 10 == 4) {
            g.drawTexture(Game.getInstance().textures[10], toRoomX((float) 0), toLocalX((float) 0), (float) 720, (float) 1136, 0);
            if (c == 40) {
                // Column i sits at x = 252.2 + 20.8·i, with three cells 20.8 units high from y
                // 455. doorTimers 0 draws all three, 1 the lower two, 2 the bottom one, 4 the top
                // one and 5 the top two. A value of 3, or any other value, draws none.
                for (int i = 0; i < 3; i++) {
                    if (doorTimers[i] == 0) {
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalX(455.0f), 20.8f, 20.8f, 4);
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalX(455.0f + 20.8f), 20.8f, 20.8f, 4);
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalX(2.0f * 20.8f + 455.0f), 20.8f, 20.8f, 4);
                    } else if (doorTimers[i] == 1) {
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalX(455.0f + 20.8f), 20.8f, 20.8f, 4);
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalX(2.0f * 20.8f + 455.0f), 20.8f, 20.8f, 4);
                    } else if (doorTimers[i] == 2) {
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalX(2.0f * 20.8f + 455.0f), 20.8f, 20.8f, 4);
                    } else if (doorTimers[i] == 4) {
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalX(455.0f), 20.8f, 20.8f, 4);
                    } else if (doorTimers[i] == 5) {
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalX(455.0f), 20.8f, 20.8f, 4);
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX(i * 20.8f + 252.2f), toLocalX(455.0f + 20.8f), 20.8f, 20.8f, 4);
                    }
                }
            }
            if (eventFlags[34]) {
            	g.drawTexture(Game.getInstance().textures[10], toRoomX((float) cellStates2[4][3]), toLocalX((float) cellStates2[5][3]), cellStates2[6][3], cellStates2[7][3], 2);
                if (!cardsTaken[9]) {
                	g.drawTexture(Game.getInstance().textures[10], toRoomX((float) cellStates2[4][4]), toLocalX((float) cellStates2[5][4]), cellStates2[6][4], cellStates2[7][4], 3);
                }
            } else {
            	g.drawTexture(Game.getInstance().textures[10], toRoomX((float) cellStates2[4][2]), toLocalX((float) cellStates2[5][2]), cellStates2[6][2], cellStates2[7][2], 1);
            }
        }

        if (c == 41) {
            g.setFillColor(0, 0, 0, 150);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            // This panel is taller than the others: 600×700 at (60, 168), framed 620×720.
            g.fillRect(toRoomX((float) 60) - 10, toLocalX((float) 168) - 10, 620.0f, 720.0f);
            g.drawTexture(Game.getInstance().textures[10], toRoomX((float) 60), toLocalX((float) 168), 600.0f, 700.0f, 5);

            // The cell rules are the same as in the room view, at 134 units: column x = 158 +
            // 134·j, with rows at 184, 318 and 452.
            for (int j = 0; j < 3; j++) {
                if (doorTimers[j] == 0) {
                	g.drawTexture(Game.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalX(184f), 134f, 134f, 7);
                	g.drawTexture(Game.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalX(184f + 134f), 134f, 134f, 7);
                	g.drawTexture(Game.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalX(2 * 134f + 184f), 134f, 134f, 7);
                } else if (doorTimers[j] == 1) {
                	g.drawTexture(Game.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalX(184f + 134f), 134f, 134f, 7);
                	g.drawTexture(Game.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalX(2 * 134f + 184f), 134f, 134f, 7);
                } else if (doorTimers[j] == 2) {
                	g.drawTexture(Game.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalX(2 * 134f + 184f), 134f, 134f, 7);
                } else if (doorTimers[j] == 4) {
                	g.drawTexture(Game.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalX(184f), 134f, 134f, 7);
                } else if (doorTimers[j] == 5) {
                	g.drawTexture(Game.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalX(184f), 134f, 134f, 7);
                	g.drawTexture(Game.getInstance().textures[10], toRoomX(j * 134f + 158f), toLocalX(184f + 134f), 134f, 134f, 7);
                }
            }

            if (achievements[18] || achievements[19] || achievements[20]) {
                // Flash ticks are 15–17, 21–23 and 27–29, that is, ticks between 13 and 29 where
                // %6 is 3..5. Each flag draws its own cell pattern, and several may show at once.
                if (counters[38] > 12 && counters[38] < 30 && (3 <= counters[38] % 6 && counters[38] % 6 <= 5)) {
                    if (achievements[18]) {
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalX(184f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalX(184f + 134f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalX(2f * 134f + 184f), 134, 134, 9);
                    }

                    if (achievements[19]) {
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(0 * 134f + 158f), toLocalX(2f * 134f + 184f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalX(184f + 134f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalX(2f * 134f + 184f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(2 * 134f + 158f), toLocalX(184f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(2 * 134f + 158f), toLocalX(184f + 134f), 134, 134, 9);
                    }

                    if (achievements[20]) {
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(0 * 134f + 158f), toLocalX(184f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalX(184f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalX(184f + 134f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(1 * 134f + 158f), toLocalX(2f * 134f + 184f), 134, 134, 9);
	                    g.drawTexture(Game.getInstance().textures[10], toRoomX(2 * 134f + 158f), toLocalX(2f * 134f + 184f), 134, 134, 9);
                    }
                }

                // Sound 48 plays at tick 15. At 50, sound 15 plays and all three flags and the
                // counter reset together.
                if (counters[38] < 50) {
                	if(counters[38]==15){
                		Sound.getInstance().playSe(48);
                	}
                    counters[38]++;
                } else {
                	Sound.getInstance().playSe(15);
                    achievements[18] = false;
                    achievements[19] = false;
                    achievements[20] = false;
                    counters[38] = 0;
                }
            }

            // Press highlights appear only at level 1 with no item equipped. Entries 6..8 use
            // sprite 8 and entry 9 uses sprite 6.
            if (Game.getInstance().isPressed() && level == 1 && equippedItem == 0) {
                for (int i = 6; i < 9; i++) {
                    if (isPointerIn(toRoomX((float) cellStates2[0][i]), toLocalX((float) cellStates2[1][i]), cellStates2[2][i], cellStates2[3][i])) {
                    	g.drawTexture(Game.getInstance().textures[10], toRoomX((float) cellStates2[4][i]), toLocalX((float) cellStates2[5][i]), cellStates2[6][i], cellStates2[7][i], 8);
                    }
                }

                if (isPointerIn(toRoomX((float) cellStates2[0][9]), toLocalX((float) cellStates2[1][9]), cellStates2[2][9], cellStates2[3][9])) {
                	g.drawTexture(Game.getInstance().textures[10], toRoomX((float) cellStates2[4][9]), toLocalX((float) cellStates2[5][9]), cellStates2[6][9], cellStates2[7][9], 6);
                }
            }
        }
        
        // The back button shows on every view whose units digit is not 0, and never on a plain
        // room.
        if (c % 10 != 0)
        	g.drawTexture(Game.getInstance().textures[0], toRoomX((float) backButtonRect[0]), toLocalX((float) backButtonRect[1]), backButtonRect[2], backButtonRect[3], 27);

        // dirtyFlag is set only at loadStep 27, so the HUD stays hidden until the first load has
        // completed.
        if (level > 0 && dirtyFlag) {

            // The bar's y is getHeight() − tmp. Nothing in this block is drawn while bottomScroll
            // is at step 0.
            if (bottomScroll.getCurrentStep() != 0) {
                float tmp = bottomScroll.getValue();
                g.drawTexture(Game.getInstance().textures[0], toRoomX((frontLayer.getValue())), (Game.getInstance().getScreenHeight() - (tmp) + (20.0f)), 90, 60, 14);
                g.drawTexture(Game.getInstance().textures[0], toRoomX(((frontLayer.getValue()) + (30.0f))), (Game.getInstance().getScreenHeight() - (tmp) + (40.0f)), 52, 22, 15);
                g.drawTexture(Game.getInstance().textures[0], toRoomX((60.0f)), (Game.getInstance().getScreenHeight() - (tmp)), 100, 100, 12);
                if (equippedItem != 0) {
                    g.drawTexture(Game.getInstance().textures[1], toRoomX(80.0f), (Game.getInstance().getScreenHeight() - (tmp) + (20.0f)), 60, 60, equippedItem + 14);
                }
                // |255·sin(counters[39]°)| advancing 10° per frame pulses from 0 to 255 and back
                // every 18 frames. The item icon uses frame equippedItem + 14, the same offset as
                // the inventory icons.
                int alpha = MathUtil.absInt((int)(255.0f * MathUtil.sinDeg((float) counters[39])));
                g.setTintColor(alpha, alpha, alpha);
                g.drawTexture(Game.getInstance().textures[0], toRoomX(81.0f), (Game.getInstance().getScreenHeight() - (tmp) + (80.0f)), 58, 24, 13);
                g.setTintColor(255, 255, 255);
                counters[39] += 10;
            }

            if (pendingDamage != 0) {
                // The sign picks the side: positive is left (frame 57 near x 20), negative is
                // right (frame 56 at width − 130). At |pendingDamage| ≥ 100 the arrow bobs by
                // 20·sin(damageFrame·20°), an 18-frame cycle. Below 100 it stays still with alpha
                // |v|·255/100; for example, 50 gives 127.
                if (pendingDamage > 0) {
                	if(MathUtil.absInt(pendingDamage)>=100){
                		g.setTintColor(242, 156, 159);
                        g.drawFrameScaled(Game.getInstance().textures[0], 20.0f - 20.0f * MathUtil.sinDeg((float) (damageFrame * 20)), toLocalX((float) 490), 1.25f, 57);
                        g.setTintColor(255, 255, 255);
                        damageFrame++;
                	}else{
                		g.setTintColor(242, 156, 159, MathUtil.absInt(pendingDamage)*255/100);
                        g.drawFrameScaled(Game.getInstance().textures[0], 20.0f, toLocalX((float) 490), 1.25f, 57);
                        g.setTintColor(255, 255, 255);
                	}
                } else {
                	if(MathUtil.absInt(pendingDamage)>=100){
                		g.setTintColor(242, 156, 159);
                        g.drawFrameScaled(Game.getInstance().textures[0], Game.getInstance().getScreenWidth() - 130 - 20.0f * MathUtil.sinDeg((float) (damageFrame * 20)), toLocalX((float) 490), 1.25f, 56);
                        g.setTintColor(255, 255, 255);
                        damageFrame++;
                	}else{
                		g.setTintColor(242, 156, 159, MathUtil.absInt(pendingDamage)*255/100);
                        g.drawFrameScaled(Game.getInstance().textures[0], Game.getInstance().getScreenWidth() - 130, toLocalX((float) 490), 1.25f, 56);
                        g.setTintColor(255, 255, 255);
                	}
                }
            }

            // The menu button and the corner icon are hidden at level 2 and in state 0.
            if (level != 2 && c != 0) {
                g.drawTexture(Game.getInstance().textures[0], (Game.getInstance().getScreenWidth()) - (200) + (1), (Game.getInstance().getScreenHeight()) - (backLayer.getValue()) - (81.0f), 200, 88, 0);
                g.drawTexture(Game.getInstance().textures[0], (Game.getInstance().getScreenWidth()) - (160), (Game.getInstance().getScreenHeight()) - (backLayer.getValue()) - (52.0f), 123, 33, 1);
                g.drawTexture(Game.getInstance().textures[0], (10.0f), (10.0f), 80, 80, 38);
            }

            // The bottom bar moves only while the menu panel is at step 0. With an item equipped,
            // bottomScroll advances first and frontLayer follows once it returns true. Without
            // one, frontLayer retracts first and bottomScroll follows.
            if (backLayer.getCurrentStep() == 0) {
                if (equippedItem != 0) {
                    if (bottomScroll.stepForward())
                        frontLayer.stepForward();
                } else if (frontLayer.stepBack()) {
                    bottomScroll.stepBack();
                }
            }
        }

        // Tap effects and the floating icon are skipped while loading.
        if (level != 9) {
            // cellStates is a queue of up to 30 tap effects: row 0 holds x, row 1 holds y, row 2
            // holds the remaining life in frames. Slot 0 is dropped only once it has expired, and
            // each pass shifts the queue by one slot, so at most one dead entry leaves per pass.
            // The same pass runs once before and once after the drawing loop.
            if (cellStates[2][0] == 0) {
                for (int i = 0; i < (30 - 1); i++) {
                    cellStates[0][i] = cellStates[0][i + 1];
                    cellStates[1][i] = cellStates[1][i + 1];
                    cellStates[2][i] = cellStates[2][i + 1];
                }
                cellStates[0][30 - 1] = 0;
                cellStates[1][30 - 1] = 0;
                cellStates[2][30 - 1] = 0;
            }

            for (int i = 0; i < 30; i++) {
                if ((cellStates[2][i]) != 0) {
                    // An effect at life 30 is 60 units wide with alpha 255; at life 1 it is 205
                    // wide with alpha 8. It grows and fades as its life falls by one per frame.
                    int size = (30 - cellStates[2][i]) * 5 + 60;
                    g.setTintAlpha((cellStates[2][i]) * 255 / 30);
                    // The stored point is the effect's centre, and it is used as stored, without
                    // toRoomX or toLocalX.
                    g.drawTexture(Game.getInstance().textures[0], (float) (cellStates[0][i] - size / 2), (float) (cellStates[1][i] - size / 2), (float) size, (float) size, 43);
                    g.setTintAlpha(255);
                    cellStates[2][i]--;
                }
            }

            if (cellStates[2][0] == 0) {
                for (int i = 0; i < (30 - 1); i++) {
                    cellStates[0][i] = cellStates[0][i + 1];
                    cellStates[1][i] = cellStates[1][i + 1];
                    cellStates[2][i] = cellStates[2][i + 1];
                }
                cellStates[0][30 - 1] = 0;
                cellStates[1][30 - 1] = 0;
                cellStates[2][30 - 1] = 0;
            }

            if (floatingIcon[2] != 0) {
                // Valid life is 1..30, and any other value is zeroed before drawing. Alpha is
                // life·255/30; for example, 15 gives 127.
                if (floatingIcon[2] <= 0 || floatingIcon[2] >= 31)
                    floatingIcon[2] = 0;
                g.setTintAlpha(floatingIcon[2] * 255 / 30);
                g.drawTexture(Game.getInstance().textures[1], floatingIcon[0], floatingIcon[1], (float) 60, (float) 60, equippedItem + 14);
                g.setTintAlpha(255);
                floatingIcon[2]--;
            }
        }

        if (level == 3) {
            // The dim follows the panel: backLayer at 700 gives alpha 155, and at 350 gives 77.
            g.setFillColor(0, 0, 0, (int) (backLayer.getValue() * 155.0f / 700.0f));
            g.fillRect((float) 0, (float) 0, (float) 720, (float) 1136);
            g.drawTexture(Game.getInstance().textures[0], (Game.getInstance().getScreenWidth()) - (200), (Game.getInstance().getScreenHeight()) - (backLayer.getValue()) - (81.0f), 200, 88, 0);
            g.drawTexture(Game.getInstance().textures[0], (Game.getInstance().getScreenWidth()) - (160), (Game.getInstance().getScreenHeight()) - (backLayer.getValue()) - (52.0f), 123, 33, 1);

            g.setFillColor(255, 255, 255);
            g.fillRect((float) 0, Game.getInstance().getScreenHeight() - backLayer.getValue(), Game.getInstance().getScreenWidth(), backLayer.getValue());
            g.setFillColor(71, 160, 181);
            g.fillRect((float) 5, Game.getInstance().getScreenHeight() - backLayer.getValue() + 5.0f, Game.getInstance().getScreenWidth() - 10, backLayer.getValue());

            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) 80), Game.getInstance().getScreenHeight() - backLayer.getValue() + 40.0f, 560, 368, 2);
            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) 80), Game.getInstance().getScreenHeight() - backLayer.getValue() + 440.0f, 560, 100, 3);

            // The first button is greyed in detail mode, or when no slot is selected (cursorIndex
            // 10).
            if (detailMode || cursorIndex == 10) {
                g.setTintColor(100, 100, 100);
            }
            
            g.drawTexture(Game.getInstance().textures[0], toRoomX(500), Game.getInstance().getScreenHeight() - backLayer.getValue() + 140.0f, 100, 100, 4);
            g.drawTexture(Game.getInstance().textures[0], toRoomX(524), Game.getInstance().getScreenHeight() - backLayer.getValue() + 176.0f, 52, 29, 5);
            g.setTintColor(255, 255, 255);

            // The second button is greyed only when no slot is selected outside detail mode.
            if (!detailMode && cursorIndex == 10) {
            	g.setTintColor(100, 100, 100);
            }
            
            g.drawTexture(Game.getInstance().textures[0], toRoomX(500), Game.getInstance().getScreenHeight() - backLayer.getValue() + 270.0f, 100, 100, detailMode ? 7 : 6);


            if (detailMode) {
                g.drawTexture(Game.getInstance().textures[0], toRoomX(514), Game.getInstance().getScreenHeight() - backLayer.getValue() + 298.0f, 71, 20, 9);
                g.drawTexture(Game.getInstance().textures[0], toRoomX(512), Game.getInstance().getScreenHeight() - backLayer.getValue() + 320.0f, 75, 27, 10);
            } else if (cursorIndex != 10) {
                // Item id 13 uses label frame 54 instead of frame 8.
                if (inventory[cursorIndex] == 13) {
                	g.drawTexture(Game.getInstance().textures[0], toRoomX(522), Game.getInstance().getScreenHeight() - backLayer.getValue() + 308.0f, 54, 30, 54);
                } else {
                    g.drawTexture(Game.getInstance().textures[0], toRoomX(512), Game.getInstance().getScreenHeight() - backLayer.getValue() + 308.0f, 77, 30, 8);
                }
            } else {
                g.drawTexture(Game.getInstance().textures[0], toRoomX(512), Game.getInstance().getScreenHeight() - backLayer.getValue() + 308.0f, 77, 30, 8);
            }

            g.setTintColor(255, 255, 255);

            // The selection corners move out by up to 1.5 units at 20° per frame, an 18-frame
            // cycle. blinkFrame stays at 0 while neither cursor selects a slot.
            float offset = 1.5f * MathUtil.sinDeg((float) (blinkFrame * 20));

            // Slot n = i·5 + j is at x = 80 + 115·j and y = panel top + 568 + 110·i. Its icon sits
            // 10 units inside at 80×80, using frame id + 14.
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                	g.drawTexture(Game.getInstance().textures[0], toRoomX((float) (j * 115 + 80)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 568.0f + i * 110, 100, 100, 11);

                    if (cursorIndex == i * 5 + j) {
                        g.drawTexture(Game.getInstance().textures[0], toRoomX((j * 115 + 73 - offset)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 561.0f + i * 110 - offset, 37, 37, 50);
                        g.drawTexture(Game.getInstance().textures[0], toRoomX((j * 115 + 149 + offset)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 561.0f + i * 110 - offset, 37, 37, 51);
                        g.drawTexture(Game.getInstance().textures[0], toRoomX((j * 115 + 73 - offset)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 635.0f + i * 110 + offset, 37, 37, 52);
                        g.drawTexture(Game.getInstance().textures[0], toRoomX((j * 115 + 149 + offset)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 635.0f + i * 110 + offset, 37, 37, 53);

                    }

                    if (secondaryCursor == i * 5 + j) {
                        g.drawTexture(Game.getInstance().textures[0], toRoomX(72.5f + j * 115), Game.getInstance().getScreenHeight() - backLayer.getValue() + 560.5f + i * 110, 37, 37, 46);
                        g.drawTexture(Game.getInstance().textures[0], toRoomX(149.5f + j * 115), Game.getInstance().getScreenHeight() - backLayer.getValue() + 560.5f + i * 110, 37, 37, 47);
                        g.drawTexture(Game.getInstance().textures[0], toRoomX(72.5f + j * 115), Game.getInstance().getScreenHeight() - backLayer.getValue() + 635.5f + i * 110, 37, 37, 48);
                        g.drawTexture(Game.getInstance().textures[0], toRoomX(149.5f + j * 115), Game.getInstance().getScreenHeight() - backLayer.getValue() + 635.5f + i * 110, 37, 37, 49);
                    }

                    if (inventory[i * 5 + j] != 0) {
                    	g.drawTexture(Game.getInstance().textures[1], toRoomX((float) (j * 115 + 90)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 578.0f + i * 110, (float) 80, (float) 80, inventory[i * 5 + j] + 14);
                    }
                }
            }

            if (cursorIndex == 10 && secondaryCursor == 10) {
                blinkFrame = 0;
            } else {
            	blinkFrame++;
            }

            if (cursorIndex != 10 || detailMode) {
                int index;
                if (detailMode) {
                    // inventory holds item ids counted from 1. index is the 0-based frame for the
                    // large picture. The switch maps ids 1..14 to caption frames 29..41, with ids
                    // 6 and 7 sharing 34; any other id keeps frame 0.
                    index = inventory[secondaryCursor] - 1;
                } else {
                    index = inventory[cursorIndex] - 1;
                }

                g.drawTexture(Game.getInstance().textures[1], toRoomX((float) 150), Game.getInstance().getScreenHeight() - backLayer.getValue() + 110.0f, (float) 280, (float) 280, index);

                int frameIndex = 0;

                switch (index + 1) {
                    case 1:
                        frameIndex = (int) 29;
                        break;
                    case 2:
                        frameIndex = (int) 30;
                        break;
                    case 3:
                        frameIndex = (int) 31;
                        break;
                    case 4:
                        frameIndex = (int) 32;
                        break;
                    case 5:
                        frameIndex = (int) 33;
                        break;
                    case 6:
                    case 7:
                        frameIndex = (int) 34;
                        break;
                    case 8:
                        frameIndex = (int) 35;
                        break;
                    case 9:
                        frameIndex = (int) 36;
                        break;
                    case 10:
                        frameIndex = (int) 37;
                        break;
                    case 11:
                        frameIndex = (int) 38;
                        break;
                    case 12:
                        frameIndex = (int) 39;
                        break;
                    case 13:
                        frameIndex = (int) 40;
                        break;
                    case 14:
                        frameIndex = (int) 41;
                        break;
                }
                g.drawFrameScaled(Game.getInstance().textures[1], toRoomX((float) (95)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 54.0f, 1.15f, frameIndex);
                drawMessage(toRoomX((float) (100)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 426.0f, g, false);
            }

            // Closing runs in reverse order: frontLayer, then bottomScroll, then backLayer. Each
            // one steps only after the previous stepBack returns true. The return skips everything
            // after this block for the frame, including the close handling that follows.
            if (exitRequested) {
                if (frontLayer.stepBack()) {
                    if (bottomScroll.stepBack()) {
                        backLayer.stepForward();
                    }
                }
                return;
            }

            // Once the panel has closed, the cursor returns to 10 and play resumes at level 1 with
            // finished cleared.
            if (backLayer.stepBack()) {
                cursorIndex = 10;
                level=1;
                finished=false;
            }
        } else if (level == 4) {

            // m2 grows 10 units per tick of counters[40], or 20 on screens taller than 960. With
            // the cap at 10, the bars reach 100 or 200 units, the same height the help screen
            // uses. The dim alpha is counters[40]·18, up to 180.
            int m1 = counters[40];
            int m2 = (Game.getInstance().getScreenHeight() > 960 ? 20 : 10) * m1;
            g.setFillColor(0, 0, 0, counters[40] * 180 / 10);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            g.setFillColor(0, 0, 0);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), (float) (m2));
            g.fillRect((float) 0, (float) (Game.getInstance().getScreenHeight() - m2), Game.getInstance().getScreenWidth(), (float) (m2));
            g.drawTexture(Game.getInstance().textures[0], toRoomX(210), toLocalX(300), 84, 40, 39);
            g.drawTexture(Game.getInstance().textures[0], toRoomX(310), toLocalX(300), 35, 39, 23);
            if (Sound.getInstance().isBgmPaused()) {
            	 g.setTintColor(100,100,100);
                 g.drawTexture(Game.getInstance().textures[0], toRoomX(400), toLocalX(295), 109, 54, 22);
                 g.drawTexture(Game.getInstance().textures[0], toRoomX(429), toLocalX(306), 50, 32, 42);
                 g.setTintColor(255,255,255);
            } else {
                g.drawTexture(Game.getInstance().textures[0], toRoomX(400), toLocalX(295), 109, 54, 22);
                g.drawTexture(Game.getInstance().textures[0], toRoomX(436), toLocalX(306), 36, 32, 41);
            }
            g.drawTexture(Game.getInstance().textures[0], toRoomX(210), toLocalX(365), 65, 42, 40);
            g.drawTexture(Game.getInstance().textures[0], toRoomX(310), toLocalX(365), 35, 39, 24);
            if (Sound.getInstance().isSePaused()) {
            	 g.setTintColor(100,100,100);
                 g.drawTexture(Game.getInstance().textures[0], toRoomX(400), toLocalX(360), 109, 54, 22);
                 g.drawTexture(Game.getInstance().textures[0], toRoomX(429), toLocalX(371), 50, 32, 42);
                 g.setTintColor(255,255,255);
            } else {
                g.drawTexture(Game.getInstance().textures[0], toRoomX(400), toLocalX(360), 109, 54, 22);
                g.drawTexture(Game.getInstance().textures[0], toRoomX(436), toLocalX(371), 36, 32, 41);
            }
                
            g.drawTexture(Game.getInstance().textures[0], toRoomX(205), toLocalX(460), 310, 102, (Game.getInstance().isPressed() && isPointerIn(toRoomX(180), toLocalX(460), 310, 102)) ? 17 : 16);
            g.drawTexture(Game.getInstance().textures[0], toRoomX(290), toLocalX(486), 140, 49, 21);
            g.drawTexture(Game.getInstance().textures[0], toRoomX(205), toLocalX(600), 310, 102, (Game.getInstance().isPressed() && isPointerIn(toRoomX(180), toLocalX(600), 310, 102)) ? 17 : 16);
            g.drawTexture(Game.getInstance().textures[0], toRoomX(230), toLocalX(626), 261, 49, 18);
            
            g.drawTexture(Game.getInstance().textures[0], toRoomX(80), toLocalX(820), 200, 70, (Game.getInstance().isPressed() && isPointerIn(toRoomX(80), toLocalX(820), 200, 70)) ? 45 : 44);
            g.drawTexture(Game.getInstance().textures[0], toRoomX(111), toLocalX(836), 137, 37, 19);
            g.drawTexture(Game.getInstance().textures[0], toRoomX(98), toLocalX(890), 159, 21, 20);


            // The cap at 10 keeps the bars and the dim at their full size.
            if (counters[40] < 10)
                counters[40]++;
        } else if (level == 2) {
            // While any of these animations runs, this block draws nothing; each one finishes in
            // its own branch within the views.
            if (achievements[11] || achievements[12] || achievements[14] || achievements[15]) {
            } else if (achievements[16]) {
                // This holds for 61 frames (ticks 0..60) after the slider check completes. The −1
                // becomes 0 at the following increment.
                if (counters[50] == 60) {
                    level = 1;
                    counters[50] = -1;
                    achievements[16] = false;
                }
                counters[50]++;
                if (eventFlags[33]) {
                    // counters[41] is tested before it moves. Rising from 0, the flags change at 1
                    // and then 29; falling from 30, they change at 29 and then 1. eventFlags[32]
                    // makes sound 53 play only the first time; sound 55 plays after that.
                    if (counters[41] == 1) {
                        eventFlags[30] = true;
                        eventFlags[31] = false;
                        if (eventFlags[32]) {
                            Sound.getInstance().playSe(55);
                        } else {
                            Sound.getInstance().playSe(53);
                            eventFlags[32] = true;
                        }
                    }

                    if (counters[41] == 29) {
                    	eventFlags[30] = true;
                        eventFlags[31] = true;
                        Sound.getInstance().playSe(54);
                    }
                } else {
                    if (counters[41] == 1) {
                    	eventFlags[30] = false;
                        eventFlags[31] = false;
                        Sound.getInstance().playSe(55);
                    }

                    if (counters[41] == 29) {
                    	eventFlags[30] = true;
                        eventFlags[31] = false;
                        Sound.getInstance().playSe(54);
                    }
                }
                // The counter is clamped to 0..30.
                if (eventFlags[33]){
                    if (++counters[41]>30) counters[41]=30;
                } else {
                   if ( --counters[41]<0) counters[41]=0;
                }
            } else {

                // baseX counts down by 1/30 per frame, so a value of 1.0 delays the pop-up by
                // about 30 frames.
                if (baseX <= 0.0f) {
                    // With enemyId 0, only the text bar is drawn; otherwise frame enemyId − 1 of
                    // texture 1 slides in.
                    if (enemyId == 0) {

                    } else {
                    	// When exiting while a pop-up is shown, the item menu is drawn beneath it
                    	// in the level-3 layout.
                    	if(exitRequested){
                    		g.setFillColor(0, 0, 0, (int) backLayer.getValue() * 155 / 700);
                    		g.fillRect((float) 0, (float) 0, (float) 720, (float) 1136);
                    		g.drawTexture(Game.getInstance().textures[0], (Game.getInstance().getScreenWidth()) - (200), (Game.getInstance().getScreenHeight()) - (backLayer.getValue()) - (81.0f), 200, 88, 0);
                    		g.drawTexture(Game.getInstance().textures[0], (Game.getInstance().getScreenWidth()) - (160), (Game.getInstance().getScreenHeight()) - (backLayer.getValue()) - (52.0f), 123, 33, 1);

                    		g.setFillColor(255, 255, 255);
                    		g.fillRect((float) 0, Game.getInstance().getScreenHeight() - backLayer.getValue(), Game.getInstance().getScreenWidth(), backLayer.getValue());
                    		g.setFillColor(71, 160, 181);
                    		g.fillRect((float) 5, Game.getInstance().getScreenHeight() - backLayer.getValue() + 5.0f, Game.getInstance().getScreenWidth() - 10, backLayer.getValue());

                    		g.drawTexture(Game.getInstance().textures[0], toRoomX((float) 80), Game.getInstance().getScreenHeight() - backLayer.getValue() + 40.0f, 560, 368, 2);
                    		g.drawTexture(Game.getInstance().textures[0], toRoomX((float) 80), Game.getInstance().getScreenHeight() - backLayer.getValue() + 440.0f, 560, 100, 3);

                    		if (detailMode || cursorIndex == 10) {
                    			g.setTintColor(100, 100, 100);
                    		}

                    		g.drawTexture(Game.getInstance().textures[0], toRoomX(500), Game.getInstance().getScreenHeight() - backLayer.getValue() + 140.0f, 100, 100, 4);
                    		g.drawTexture(Game.getInstance().textures[0], toRoomX(524), Game.getInstance().getScreenHeight() - backLayer.getValue() + 176.0f, 52, 29, 5);
                    		g.setTintColor(255, 255, 255);

                    		if (!detailMode && cursorIndex == 10) {
                    			g.setTintColor(100, 100, 100);
                    		}

                    		g.drawTexture(Game.getInstance().textures[0], toRoomX(500), Game.getInstance().getScreenHeight() - backLayer.getValue() + 270.0f, 100, 100, detailMode ? 7 : 6);


                    		if (detailMode) {
                    			g.drawTexture(Game.getInstance().textures[0], toRoomX(514), Game.getInstance().getScreenHeight() - backLayer.getValue() + 298.0f, 71, 20, 9);
                    			g.drawTexture(Game.getInstance().textures[0], toRoomX(512), Game.getInstance().getScreenHeight() - backLayer.getValue() + 320.0f, 75, 27, 10);
                    		} else{
                    			g.drawTexture(Game.getInstance().textures[0], toRoomX(512), Game.getInstance().getScreenHeight() - backLayer.getValue() + 308.0f, 77, 30, 8);
                    		}

                    		g.setTintColor(255, 255, 255);

                    		float offset = 1.5f * MathUtil.sinDeg((float) (blinkFrame * 20));

                    		for (int i = 0; i < 2; i++) {
                    			for (int j = 0; j < 5; j++) {
                    				g.drawTexture(Game.getInstance().textures[0], toRoomX((float) (j * 115 + 80)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 568.0f + i * 110, 100, 100, 11);

                    				if (cursorIndex == i * 5 + j) {
                    					g.drawTexture(Game.getInstance().textures[0], toRoomX((j * 115 + 73 - offset)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 561.0f + i * 110 - offset, 37, 37, 50);
                    					g.drawTexture(Game.getInstance().textures[0], toRoomX((j * 115 + 149 + offset)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 561.0f + i * 110 - offset, 37, 37, 51);
                    					g.drawTexture(Game.getInstance().textures[0], toRoomX((j * 115 + 73 - offset)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 635.0f + i * 110 + offset, 37, 37, 52);
                    					g.drawTexture(Game.getInstance().textures[0], toRoomX((j * 115 + 149 + offset)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 635.0f + i * 110 + offset, 37, 37, 53);

                    				}

                    				if (secondaryCursor == i * 5 + j) {
                    					g.drawTexture(Game.getInstance().textures[0], toRoomX(72.5f + j * 115), Game.getInstance().getScreenHeight() - backLayer.getValue() + 560.5f + i * 110, 37, 37, 46);
                    					g.drawTexture(Game.getInstance().textures[0], toRoomX(149.5f + j * 115), Game.getInstance().getScreenHeight() - backLayer.getValue() + 560.5f + i * 110, 37, 37, 47);
                    					g.drawTexture(Game.getInstance().textures[0], toRoomX(72.5f + j * 115), Game.getInstance().getScreenHeight() - backLayer.getValue() + 635.5f + i * 110, 37, 37, 48);
                    					g.drawTexture(Game.getInstance().textures[0], toRoomX(149.5f + j * 115), Game.getInstance().getScreenHeight() - backLayer.getValue() + 635.5f + i * 110, 37, 37, 49);
                    				}

                    				if (inventory[i * 5 + j] != 0) {
                    					g.drawTexture(Game.getInstance().textures[1], toRoomX((float) (j * 115 + 90)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 578.0f + i * 110, (float) 80, (float) 80, inventory[i * 5 + j] + 14);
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

                    			g.drawTexture(Game.getInstance().textures[1], toRoomX((float) 150), Game.getInstance().getScreenHeight() - backLayer.getValue() + 110.0f, (float) 280, (float) 280, index);

                    			int frameIndex = 0;

                    			switch (index + 1) {
                    			case 1:
                    				frameIndex = (int) 29;
                    				break;
                    			case 2:
                    				frameIndex = (int) 30;
                    				break;
                    			case 3:
                    				frameIndex = (int) 31;
                    				break;
                    			case 4:
                    				frameIndex = (int) 32;
                    				break;
                    			case 5:
                    				frameIndex = (int) 33;
                    				break;
                    			case 6:
                    			case 7:
                    				frameIndex = (int) 34;
                    				break;
                    			case 8:
                    				frameIndex = (int) 35;
                    				break;
                    			case 9:
                    				frameIndex = (int) 36;
                    				break;
                    			case 10:
                    				frameIndex = (int) 37;
                    				break;
                    			case 11:
                    				frameIndex = (int) 38;
                    				break;
                    			case 12:
                    				frameIndex = (int) 39;
                    				break;
                    			case 13:
                    				frameIndex = (int) 40;
                    				break;
                    			case 14:
                    				frameIndex = (int) 41;
                    				break;
                    			}
                    			g.drawFrameScaled(Game.getInstance().textures[1], toRoomX((float) (95)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 54.0f, 1.15f, frameIndex);
                    			drawMessage(toRoomX((float) (100)), Game.getInstance().getScreenHeight() - backLayer.getValue() + 426.0f, g, false);
                    		}
                    	}
                    	g.setFillColor(0,0, 0,50);
                    	g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                    	// collectStep stops at 5, so the picture's position stays fixed from then
                    	// on. Sound 11 plays only on the first frame.
                    	g.drawTexture(Game.getInstance().textures[1], toRoomX((float) lerp(collectStep, 5.0, -400.0, 160.0)), toLocalX(300), 400, 400, enemyId-1);
                        
                        if (collectStep < 5) {
                        	if(collectStep==0){
                        		Sound.getInstance().playSe(11);
                        	}
                            collectStep++;
                        }
                    }
                    // This is the text bar behind the message: 100 units high, starting at y 780.
                    g.setFillColor(0,0,0,180);
                    g.fillRect(0, toLocalX((780)), Game.getInstance().getScreenWidth(), 100);
                   
                    draw(toRoomX((float) 70), toLocalX((float) (768)), g, true);

                } else {
                    baseX = (float) (baseX - 1.0 / 30.0);
                }
            }
        } else if (level == 0) {
        	// choiceIndex −1 fades the picture in over 30 frames (counters[42]·255/30) and
        	// advances when the counter reaches 31.
        	if(choiceIndex==-1){
        		g.setFillColor(0,0,0);
        		g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
        		g.setTintAlpha(counters[42]*255/30);
        		g.drawTexture(Game.getInstance().textures[2], toRoomX(210), toLocalX(170), 324, 614, 0);
        		counters[42]++;
        		if(counters[42]==31){
        			choiceIndex++;
        		}
        	}else if(choiceIndex<=3){
        		g.setFillColor(0,0,0);
        		g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
        		draw(toRoomX((float) 70), toLocalX((float) (768)), g, true);
        		g.drawTexture(Game.getInstance().textures[2], toRoomX(210), toLocalX(170), 324, 614, 0);
        	}else if(choiceIndex==4){
        		g.setFillColor(0,0,0);
        		g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
        		float[] polygon1_x = {toRoomX(242), toRoomX(212), toRoomX(220), toRoomX(516), toRoomX(528), toRoomX(494)};
        		float[] polygon1_y = {toLocalX(176), toLocalX(230), toLocalX(782), toLocalX(782), toLocalX(234), toLocalX(174)};
                g.setFillColor(255, 255, 255);
                g.drawPolygon(polygon1_x, polygon1_y, 6);
                
                // This is the same crop as the room-3 version, with x based at 210. For the first
                // 10 frames only counters[44] counts. From its 5th value on, the picture sits 2
                // units higher.
                g.drawTexture(Game.getInstance().textures[2], toRoomX((float) (counters[43] + 210)), toLocalX((float) ((counters[44]>4)?168:170)), 324 - counters[43], 614, 1, 1, ((int) (228.0 - counters[43] * 0.7)), 431);
                
                g.setTintColor(0,0,0);
                g.drawTexture(Game.getInstance().textures[2], toRoomX(484), toLocalX(156), 62, 622, 1);
                g.setTintColor(255,255,255);
                
                
                // The white overlay grows with the crop: alpha is counters[43]·255/330, reaching
                // full white at 330, the frame before choiceIndex moves on.
                g.setFillColor(255, 255, 255, counters[43]*255/330);
                g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                
        		// The order is a 10-frame wait, then 33 frames of +10 (sound 58 on the first),
        		// then advance and reset both counters.
        		if(counters[44]<10){
        			counters[44]++;
        		}else if (counters[43]<330){
        			if (counters[43]==0){
        				Sound.getInstance().playSe(58);
        			}
        			counters[43]+=10;
        		}else{
        			choiceIndex++;
        			counters[43]=0;
        			counters[44] = 0;
        		}
        	}else if(choiceIndex==5){
        		// Both labels are filled once, at tick 0. Ticks 0–29 fade the text in and 30–89
        		// hold it. From 90 the text fades out by 100, and the white background fades from
        		// 100 to 120. Each branch ends with the setFillColor that is still current when
        		// the labels are drawn at the end. At 120, play starts at level 1.
        		if(counters[45]==0){
        			Game.getInstance().textViews[0].setText(MessageTable.getMessage("b2_op04"), 38);
					Game.getInstance().textViews[1].setText(MessageTable.getMessage("b2_op05"), 38);
				}
        		if(counters[45]<30){
        			g.setFillColor(255,255,255);
        			g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
        			g.setFillColor(0,0,0,(counters[45]*255/30));
        			counters[45]++;
        		}else if(counters[45]<90){
        			g.setFillColor(255,255,255);
    				g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
    				g.setFillColor(0,0,0, 255);
    				counters[45]++;
        		}else if(counters[45]<120){
        			g.setFillColor(255,255,255,(counters[45]>100)?(255-(counters[45]-100)*255/20):255);
        			g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
        			g.setFillColor(0,0,0, (counters[45]>100)?0:(255-(counters[45]-90)*255/10));
        			counters[45]++;
        		}else{
        			g.setFillColor(0,0,0, 0);
        			level = 1;
        			counters[45] = 0;
        			choiceIndex = 0;
        			Sound.getInstance().playSe(2);
        		}
        		g.drawTextureAnchored(Game.getInstance().textViews[0], toRoomX(240), toLocalX(440), 0);
  				g.drawTextureAnchored(Game.getInstance().textViews[1], toRoomX(100), toLocalX(540), 0);
        	}
        } else if (level == 7) {
            // This is a scripted timeline. At tick 0 it sets achievements[13], the flag that
            // drives the counters[34] animation in view 33. At 40 it switches to state 30. At 80
            // it sets eventFlags[28], which starts the counters[33] crop. At 140 it moves
            // counters[46] to 1.
            if (counters[46] == 0) {
                if (hintTimer == 0) {
                    achievements[13] = true;
                    Sound.getInstance().playSe(23);
                    hintTimer++;
                } else if (hintTimer == 40) {
                    setState(30);
                    hintTimer++;
                } else if (hintTimer == 80) {
                    eventFlags[28] = true;
                    Sound.getInstance().playSe(58);
                    hintTimer++;
                } else if (hintTimer == 140) {
                    counters[46]++;
                    hintTimer = 0;
                } else {
                    hintTimer++;
                }
            } else if (counters[46] == 1) {
                g.drawTexture(Game.getInstance().textures[2], toRoomX((float) 185), toLocalX((float) 470), 349, 97, 3);
                g.drawTexture(Game.getInstance().textures[2], toRoomX((float) 66), toLocalX((float) 570), 588, 39, 4);

                // The black overlay fades in over ticks 71..100 as (t − 70)·255/30, reaching 255
                // at 100.
                g.setFillColor(0, 0, 0, hintTimer > 70 ? ((hintTimer - 70)*255) / 30 : 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());

                if (hintTimer < 100) {
                    if(hintTimer==0){
                    	Sound.getInstance().playSe(5);
                    }
                    hintTimer++;
                } else {
                    counters[46]++;
                    hintTimer = 0;
                }
            } else if (counters[46] == 2) {
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());

                // Page 0 is a 30-frame pause, and page 1's caption is set on its first frame. A
                // tap only counts once finished is true.
                if (hintTimer == 0 && endingPage == 1) {
                    setCaption(MessageTable.getMessage("b2_end01"));
                }
                hintTimer++;
                if(endingPage==1)
                	draw(toRoomX((float) 70), toLocalX((float) (768)), g, false);

                if (endingPage == 0) {
                    if (hintTimer == 30) {
                        hintTimer = 0;
                        endingPage++;
                    }
                } else if (endingPage == 1) {
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage = 0;
                            counters[46]++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false,g);
                    }
                }
            } else if (counters[46] == 3) {
            	int alpha;
                if (hintTimer > 30) {
                	alpha = 255;
                } else {
                	// This fades to white over 30 frames, reaching full white at 30.
                	alpha = hintTimer * 255 / 30;
                }
                g.setFillColor(alpha, alpha, alpha);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                if (hintTimer == 30) {
                    counters[46]++;
                    hintTimer = 0;
                } else {
                    hintTimer++;
                }
            } else if (counters[46] == 4) {
                g.setFillColor(255, 255, 255);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                // Each page's text is set once, on its first frame. Pages using setText (0, 1, 2,
                // 4, 8) draw with drawMessage and call drawCursor(true). Pages using setCaption
                // (3, 5, 6, 7) draw a black bar, use draw and call drawCursor(false). Keep the
                // three in step when adding or moving pages.
                if (hintTimer == 0) {
                	if (endingPage == 0) {
                		setText(MessageTable.getMessage("b2_end02"));
                        Sound.getInstance().playSe(59);
                	}
                	if (endingPage == 1) {
                		setText(MessageTable.getMessage("b2_end03"));
                	}
                	if (endingPage == 2) {
                		setText(MessageTable.getMessage("b2_end04"));
                	}
                	
                	if (endingPage == 3) {
                		setCaption(MessageTable.getMessage("b2_end05"));
                	}
                	
                	if (endingPage == 4) {
                		setText(MessageTable.getMessage("b2_end06"));
                	}
                	
                	if (endingPage == 5) {
                		setCaption(MessageTable.getMessage("b2_end07"));
                	}
                	if (endingPage == 6) {
                		setCaption(MessageTable.getMessage("b2_end08"));
                	}
                	
                	if (endingPage == 7) {
                		setCaption(MessageTable.getMessage("b2_end09"));
                	}
                	if (endingPage == 8) {
                		setText(MessageTable.getMessage("b2_end10"));
                        Sound.getInstance().playSe(59);
                	}
                }
                hintTimer++;

                if (endingPage == 0) {
                    drawMessage(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                } else if (endingPage == 1) {
                    drawMessage(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                }  else if (endingPage == 2) {
                    drawMessage(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                } else if (endingPage == 3) {
                	g.setFillColor(0, 0, 0);
                	g.fillRect(0,toLocalX((780)),Game.getInstance().getScreenWidth(),100);
                	
                	draw(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 4) {
                    drawMessage(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                } else if (endingPage == 5) {
                	g.setFillColor(0, 0, 0);
                	g.fillRect(0,toLocalX((780)),Game.getInstance().getScreenWidth(),100);
                	
                	draw(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 6) {
                	g.setFillColor(0, 0, 0);
                	g.fillRect(0,toLocalX((780)),Game.getInstance().getScreenWidth(),100);
                	
                	draw(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 7) {
                	g.setFillColor(0, 0, 0);
                	g.fillRect(0,toLocalX((780)),Game.getInstance().getScreenWidth(),100);
                	
                	draw(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 8) {
                	drawMessage(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(true, g);
                    }
                }  else if (endingPage == 9) {
                	// Page 9 fades to black over 40 frames and then holds until tick 140.
                	g.setFillColor(0, 0, 0, hintTimer>40 ? 255 :  hintTimer * 255 / 40);
                    g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                    if (hintTimer == 140) {
                        counters[46]++;
                        hintTimer = 0;
                        endingPage=0;
                    }
                }
            }

            if (counters[46] == 5) {
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());

                // The timing runs 30 frames of fade in, 60 of hold and 30 of fade out, then the
                // route is picked at 120.
                if (hintTimer == 0) {
                    Game.getInstance().textViews[0].setText(MessageTable.getMessage("b2_end11"), 32);
                    Game.getInstance().textViews[1].setText(MessageTable.getMessage("b2_end12"), 32);
                    Game.getInstance().textViews[2].setText(MessageTable.getMessage("b2_end13"), 32);
                }

                if (hintTimer < 30) {
                    g.setFillColor(255, 255, 255, hintTimer*255/30);
                    hintTimer++;
                } else if (hintTimer < 90) {
                	g.setFillColor(255, 255, 255, 255);
                    hintTimer++;
                } else if (hintTimer < 120) {
                	g.setFillColor(255, 255, 255, 255-(hintTimer-90)*255/30);
                    hintTimer++;
                } else {
                	// eventFlags[15] picks the route. If set, counters[46] continues to 6;
                	// otherwise it jumps to 15, skipping 6–14.
                	if(eventFlags[15]){
                		counters[46]++;
                        hintTimer = 0;
                	}else{
                		counters[46] = 15;
                	}
                    hintTimer = 0;
                }
                g.drawTextureAnchored(Game.getInstance().textViews[0], toRoomX((float)110), toLocalX((float)400), 0);
				g.drawTextureAnchored(Game.getInstance().textViews[1], toRoomX((float)210), toLocalX((float)500), 0);
				g.drawTextureAnchored(Game.getInstance().textViews[2], toRoomX((float)100), toLocalX((float)600), 0);
            } else if (counters[46] == 6) {
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());

                if (hintTimer == 0) {
                    if (endingPage == 1) {
                        setCaption(MessageTable.getMessage("b2_end14"));
                    }
                    if (endingPage == 2) {
                        setCaption(MessageTable.getMessage("b2_end15"));
                    }
                    if (endingPage == 3) {
                        setCaption(MessageTable.getMessage("b2_end16"));
                    }
                    if (endingPage == 4) {
                        setCaption(MessageTable.getMessage("b2_end17"));
                    } 
                    if (endingPage == 5) {
                        setCaption(MessageTable.getMessage("b2_end18"));
                    }
                }
                hintTimer++;

                // Page 0 is a silent 30-frame pause. Captions b2_end14..b2_end18 belong to pages
                // 1..5, and page 5 moves on to step 7.
                if (endingPage != 0) {
                    draw(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                }

                if (endingPage == 0) {
                    if (hintTimer == 30) {
                        hintTimer = 0;
                        endingPage++;
                    }
                } else if (endingPage == 1) {
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 2) {
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 3) {
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 4) {
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                } else if (endingPage == 5) {
                    if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            counters[46]++;
                            endingPage=0;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
                }
            } else if (counters[46] == 7) {
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());

                // The picture fades in over 30 frames, with sound 3 on the first, and holds until
                // tick 90.
                if (hintTimer < 30) {
                	g.setTintAlpha(hintTimer*255/30);
                	if(hintTimer==0){
                		Sound.getInstance().playSe(3);
                	}
                    hintTimer++;
                } else if (hintTimer < 90) {

                	g.setTintAlpha(255);
                    hintTimer++;
                } else {
                    counters[46]++;
                    g.setTintAlpha(255);
                    hintTimer = 0;
                }
                g.drawTexture(Game.getInstance().textures[2], toRoomX(53), toLocalX(476), 614, 135, 2);
                g.setTintAlpha(255);
            } else if(counters[46] == 8) {
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                
            	// Every credit position hangs off creditsY; the top picture starts 660 above it.
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(53), toLocalX(creditsY - 660), 614, 135, 2);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(229), toLocalX(creditsY), 262, 33, 20);
            	
            	g.setTintColor(176, 244, 255);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(100), toLocalX(creditsY+100+200), 520, 37, 21);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(166), toLocalX(creditsY+400+200), 388, 37, 23);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(292), toLocalX(creditsY+700+200), 136, 33, 25);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(187), toLocalX(creditsY+1000+200), 345, 36, 27);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(259), toLocalX(creditsY+1500+200), 202, 33, 32);
            	g.setTintColor(255, 255, 255);
            	
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(229), toLocalX(creditsY+200+200), 261, 27, 22);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(247), toLocalX(creditsY+500+200), 225, 27, 24);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(263), toLocalX(creditsY+780+200), 194, 29, 26);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(252), toLocalX(creditsY+1100+200), 216, 31, 28);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(247), toLocalX(creditsY+1150+200), 225, 30, 29);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(213), toLocalX(creditsY+1200+200), 294, 27, 30);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(216), toLocalX(creditsY+1250+200), 287, 30, 31);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(207), toLocalX(creditsY+1600+200), 305, 29, 33);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(72), toLocalX(creditsY+1600+620+200), 575, 36, 19);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(177), toLocalX(creditsY+1600+1060+200), 366, 44, 7);
            	
            	// The credits scroll 3 units per frame until creditsY + 1900 ≤ 0. Starting from
            	// 1136 that takes 1012 frames and ends at −1900. That leaves frames 19 and 7 at y
            	// 520 and 960, the positions where step 9 draws them still. The two only line up
            	// exactly when (start + 1900) is a multiple of 3. creditsY is then reset to the
            	// screen height for the next run.
            	if(creditsY+1700+200>0){
            		creditsY-=3;
            	}else{
            		counters[46]++;
            		creditsY = Game.getInstance().getScreenHeight();
            	}
            }else if(counters[46]==9){
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                
                // These two pictures hold for 60 frames, then fade out over 30.
                if(hintTimer<60){
                	g.setTintAlpha(255);
                	hintTimer++;
                }else if(hintTimer<90){
                	g.setTintAlpha(255-(hintTimer-60)*255/30);
                	hintTimer++;
                }else{
                	counters[46]++;
                	g.setTintAlpha(0);
            		hintTimer = 0;
                }
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(72), toLocalX(520), 575, 36, 19);
            	g.drawTexture(Game.getInstance().textures[2], toRoomX(177), toLocalX(960), 366, 44, 7);
            	g.setTintAlpha(255);
            }else if(counters[46]==10){
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                
                // Captions b2_end19..b2_end26 belong to pages 0..7, and page 7 ends the step.
                if(hintTimer==0){
                	switch(endingPage){
                	case 0:
                		setCaption(MessageTable.getMessage("b2_end19"));
                		break;
                	case 1:
                		setCaption(MessageTable.getMessage("b2_end20"));
                		break;
                	case 2:
                		setCaption(MessageTable.getMessage("b2_end21"));
                		break;
                	case 3:
                		setCaption(MessageTable.getMessage("b2_end22"));
                		break;
                	case 4:
                		setCaption(MessageTable.getMessage("b2_end23"));
                		break;
                	case 5:
                		setCaption(MessageTable.getMessage("b2_end24"));
                		break;
                	case 6:
                		setCaption(MessageTable.getMessage("b2_end25"));
                		break;
                	case 7:
                		setCaption(MessageTable.getMessage("b2_end26"));
                		break;
                	}
                }
                
                hintTimer++;
                draw(toRoomX((float) 70), toLocalX((float) (768)), g, false);
                
            	if(endingPage==0){
            		if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==1){
            		if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==2){
            		if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==3){
            		if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==4){
            		if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==5){
            		if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==6){
            		if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}else if (endingPage==7){
            		if (finished) {
                        if (Game.getInstance().isTapped()) {
                            hintTimer = 0;
                            endingPage=0;
                            counters[46]++;
                            Sound.getInstance().playSe(63);
                        }
                        drawCursor(false, g);
                    }
            	}
            }else if (counters[46] == 11) {
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());

                if (hintTimer == 0) {
					Game.getInstance().textViews[0].setText(MessageTable.getMessage("b2_end27"), 32);
					Game.getInstance().textViews[1].setText(MessageTable.getMessage("b2_end28"), 32);
					Game.getInstance().textViews[2].setText(MessageTable.getMessage("b2_end29"), 32);
                }

                // The timing runs 30 frames in, 70 of hold and 30 out.
                if (hintTimer < 30) {
                    g.setFillColor(255, 255, 255, hintTimer*255/30);
                    hintTimer++;
                } else if (hintTimer < 100) {
                    g.setFillColor(255, 255, 255, 255);
                    hintTimer++;
                } else if (hintTimer < 130) {
                    g.setFillColor(255, 255, 255, 255-(hintTimer-100)*255/30);
                    hintTimer++;
                } else {
                	counters[46]++;
                    hintTimer = 0;
                }
                
                g.drawTextureAnchored(Game.getInstance().textViews[0], toRoomX(160), toLocalX(400), 0);
                g.drawTextureAnchored(Game.getInstance().textViews[1], toRoomX(120), toLocalX(500), 0);
                g.drawTextureAnchored(Game.getInstance().textViews[2], toRoomX(110), toLocalX(600), 0);
            }else if (counters[46] == 12) {
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                
                if (hintTimer < 30) {
                	g.setTintAlpha(hintTimer*255/30);
                	hintTimer++;
                } else if (hintTimer < 100){
                	g.setTintAlpha(255);
                	hintTimer++;
                }else if (Game.getInstance().isTapped()){
                	counters[46]++;
                	hintTimer = 0;
                	Sound.getInstance().playSe(10);
                }
                g.drawTexture(Game.getInstance().textures[2], toRoomX(63), toLocalX(480), 594, 55, 9);
                g.drawTexture(Game.getInstance().textures[2], toRoomX(94), toLocalX(560), 531, 55, 10);
                g.drawTexture(Game.getInstance().textures[2], (Game.getInstance().getScreenWidth() - 130) , (Game.getInstance().getScreenHeight() - 90), 72, 41, 6);
                
                g.setTintAlpha(255);
            }else if (counters[46] == 13) {
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                
                // The picture and the volume fade together: at t = 15 the tint is 128 and the
                // volume 50. At 30, all sounds stop and the volume is set back to 100 before the
                // scene change, so the next scene does not start at the faded level.
                if (hintTimer < 30) {
                	g.setTintAlpha(255-hintTimer*255/30);
                	hintTimer++;
                	Sound.getInstance().setVolume(100-hintTimer*100/30);
                }else {
                	Sound.getInstance().stopSound(-1);
                	Sound.getInstance().setVolume(100);
                	
                	Game.getInstance().unlocked[3] = true;
                	hintTimer = 0;
                	counters[46] = 0;
                	clearState();
                	level = 10;
                	Game.getInstance().setScene(0, Game.getInstance().menuScene);
                	g.setTintAlpha(0);

                }
                g.drawTexture(Game.getInstance().textures[2], toRoomX(63), toLocalX(480), 594, 55, 9);
                g.drawTexture(Game.getInstance().textures[2], toRoomX(94), toLocalX(560), 531, 55, 10);
                g.drawTexture(Game.getInstance().textures[2], (Game.getInstance().getScreenWidth() - 130), (Game.getInstance().getScreenHeight() - 90), 72, 41, 6);
                
                g.setTintAlpha(255);
            }else if (counters[46] == 15) {
                g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                
                // This is the route taken from step 5 without eventFlags[15]. The first picture
                // fades in over 30 frames and holds for 30. The other two fade in over ticks
                // 60..89, everything holds until 150, and then the step waits for a tap.
                if (hintTimer<30){
                	g.setTintAlpha(hintTimer*255/30);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(283), toLocalX(500), 154, 50,8);
	                hintTimer++;
                }else if (hintTimer<60){
                	g.setTintAlpha(255);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(283), toLocalX(500), 154, 50,8);
	                hintTimer++;
                }else if (hintTimer<90){
                	g.setTintAlpha(255);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(283), toLocalX(500), 154, 50,8);
					g.setTintAlpha((hintTimer-60)*255/30);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(91), toLocalX(700), 539, 29, 17);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(144), toLocalX(780), 432, 29, 18);

	                hintTimer++;
                }else if (hintTimer<150){
                	g.setTintAlpha(255);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(283), toLocalX(500), 154, 50,8);
                	g.drawTexture(Game.getInstance().textures[2], toRoomX(91), toLocalX(700), 539, 29, 17);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(144), toLocalX(780), 432, 29, 18);
	                hintTimer++;
                }else{
                	g.setTintAlpha(255);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(283), toLocalX(500), 154, 50,8);
                	g.drawTexture(Game.getInstance().textures[2], toRoomX(91), toLocalX(700), 539, 29, 17);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(144), toLocalX(780), 432, 29, 18);
                	if(Game.getInstance().isTapped()){
                		hintTimer = 0;
                		counters[46]++;
                		Sound.getInstance().playSe(10);
                	}
                }
                g.setTintAlpha(255);
            }else if (counters[46] == 16) {
            	g.setFillColor(0, 0, 0);
                g.fillRect(0.0f, 0.0f, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
                
                // Everything fades out over 30 frames, then the step leaves the same way as step
                // 13, but without the volume fade.
                if(hintTimer<30){
                    g.setTintAlpha(255-hintTimer*255/30);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(283), toLocalX(500), 154, 50,8);
                	g.drawTexture(Game.getInstance().textures[2], toRoomX(91), toLocalX(700), 539, 29, 17);
					g.drawTexture(Game.getInstance().textures[2], toRoomX(144), toLocalX(780), 432, 29, 18);
	                hintTimer++;
                }else{
                	clearState();
                	level = 10;
                	Game.getInstance().setScene(0, Game.getInstance().menuScene);
                	counters[46] = 0;
                	hintTimer = 0;
                }
            }
        }else if (level==8){
			// This is the same bar height as the options screen at full slide: 200 on screens
			// taller than 960, otherwise 100.
			final int header = (Game.getInstance().getScreenHeight() > 960 ? 20 : 10) * 10;
			
        	g.setFillColor(0,0,0);
            g.fillRect((float) 0, (float) 0, Game.getInstance().getScreenWidth(), (float) header);
            g.fillRect((float) 0, (float) (Game.getInstance().getScreenHeight() - header), Game.getInstance().getScreenWidth(), (float) header);
        	g.setFillColor(0, 0, 0, 210);
        	g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
        	
        	// Each row holds x, y, width and height, as passed to drawTexture.
        	final int[][] hitBoxes = { {241, 240, 237, 59},
                    {107, 310, 505, 5},
                    {60, 340, 221, 205},
                    {140, 490, 60, 22},
                    {260, 400, 219, 35},
                    {260, 460, 384, 36},
                    {60, 550, 221, 216},
                    {130, 710, 85, 22},
                    {260, 640, 255, 35} };
        	
        	g.drawTexture(Game.getInstance().textures[0], toRoomX((float) hitBoxes[0][0]), toLocalX((float) hitBoxes[0][1]), hitBoxes[0][2], hitBoxes[0][3], 28);
            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) hitBoxes[1][0]), toLocalX((float) hitBoxes[1][1]), hitBoxes[1][2], hitBoxes[1][3], 29);
            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) hitBoxes[4][0]), toLocalX((float) hitBoxes[4][1]), hitBoxes[4][2], hitBoxes[4][3], 32);
            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) hitBoxes[5][0]), toLocalX((float) hitBoxes[5][1]), hitBoxes[5][2], hitBoxes[5][3], 33);
            
            g.drawTexture(Game.getInstance().textures[0], toRoomX(108), toLocalX(368), 70, 71, 43);
        	g.drawFrameScaled(Game.getInstance().textures[0], toRoomX(100), toLocalX(360), 1.25f, 30);

            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) hitBoxes[3][0]), toLocalX((float) hitBoxes[3][1]), hitBoxes[3][2], hitBoxes[3][3], 31);
            
            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) hitBoxes[8][0]), toLocalX((float) hitBoxes[8][1]), hitBoxes[8][2], hitBoxes[8][3], 36);
            
            // Frame 34 is placed 16 units left of row 7 and 140 above it.
            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) (hitBoxes[7][0]-16)), toLocalX((float) (hitBoxes[7][1]-140)), 109, 49, 34);
            g.drawFrameScaled(Game.getInstance().textures[0], toRoomX(110), toLocalX(570), 1.25f, 55);
            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) hitBoxes[7][0]), toLocalX((float) hitBoxes[7][1]), hitBoxes[7][2], hitBoxes[7][3], 35);
            // |255·sin(6°·n)| gives one pulse every 30 frames.
            g.setTintAlpha((int)MathUtil.absFloat(255.0f*MathUtil.sinDeg((float) (counters[51]*6))));
            g.drawTexture(Game.getInstance().textures[0], toRoomX((float) 238), toLocalX((float) 860), 244, 32, 37);
            g.setTintAlpha(255);
            counters[51]++;
            
        }else if (level==9){
        	// Loading advances one stage per frame. Stage 0 shows the label, 1–9 fade white in,
        	// 10–14 load one group each so the dotted label can change between loads, 15–24 fade
        	// out, 25–26 wait, and 27 restores the saved state.
        	if (loadStep == 0) {
                Game.getInstance().textViews[0].setText("Loading", 35);
                loadStep++;
            } else if (loadStep < 10) {
            	// For example, loadStep 5 gives alpha 127.
            	g.setFillColor(255,255,255,loadStep*255/10);
				loadStep++;
            } else if (loadStep < 15) {
            	// Stage 10 loads the CSV tables and the shared textures. Stage 11 loads the room-1
            	// textures, 12 room 2, 13 room 3 and 14 room 4.
            	if(loadStep==10){
            		g.setFillColor(255,255,255);
            		// Room layout tables: eight values per entry, one file per room group
            		for (int i=1;i<5;i++){
        				// i = 1..4 reads "b02_r10.csv" to "b02_r40.csv" into cellValues,
        				// cellTypes, hitBoxes45 and cellStates2 in that order. The first row gives
        				// the entry count. Each following row fills entry k, with CSV columns 2..9
        				// going to rows 0..7. If open returns false, that table keeps its previous
        				// contents. total must not exceed the table's second dimension, or the
        				// write throws ArrayIndexOutOfBoundsException.
        				if (csvReader.open(StringUtil.format("b02_r%d0.csv", new Object[]{Integer.valueOf(i)}))) {
        					csvReader.nextLine();
        					int total = csvReader.getInt(0);
        					for (int k = 0; k < total; k++) {
        						csvReader.nextLine();
        						for (int j=0;j<8;j++){
        						if (i==1) cellValues[j][k] = csvReader.getInt(j + 2);
        						else if (i==2) cellTypes[j][k] = csvReader.getInt(j + 2);
        						else if (i==3) hitBoxes45[j][k] = csvReader.getInt(j + 2);
        						else if (i==4) cellStates2[j][k] = csvReader.getInt(j + 2);
        						}
        					}
        					csvReader.close();
        				}
        			}
            	
            		Game.getInstance().textures[0].load("item.png","item.imgcut");
            		Game.getInstance().textures[1].load(StringUtil.format("b02_itemIcon.png", new Object[0]),StringUtil.format("b02_itemIcon.imgcut", new Object[0]));
	           		Game.getInstance().textures[2].load(StringUtil.format("b00_ending.png", new Object[0]),StringUtil.format("b00_ending.imgcut", new Object[0]));
            	}else if(loadStep==11){
            		g.setFillColor(255,255,255);
            		Game.getInstance().textures[3].load("b02_r10.png","b02_r10.imgcut");
            		Game.getInstance().textures[4].load("b02_r11.png","b02_r11.imgcut");
            		Game.getInstance().textures[5].load("b02_r12.png","b02_r12.imgcut");
            		Game.getInstance().textViews[0].setText("Loading.", 35);
            	}else if(loadStep==12){
            		g.setFillColor(255,255,255);
            		Game.getInstance().textures[6].load("b02_r20.png","b02_r20.imgcut");
            		Game.getInstance().textViews[0].setText("Loading..", 35);
            	}else if(loadStep==13){
            		g.setFillColor(255,255,255);
            		Game.getInstance().textures[7].load("b02_r30.png","b02_r30.imgcut");
            		Game.getInstance().textures[8].load("b02_r31.png","b02_r31.imgcut");
            		Game.getInstance().textures[9].load("b02_r32.png","b02_r32.imgcut");
            		Game.getInstance().textViews[0].setText("Loading...", 35);
            	}else if(loadStep==14){
            		g.setFillColor(255,255,255);
            		Game.getInstance().textures[10].load("b02_r40.png","b02_r40.imgcut");
            	}
            	
            	g.setFillColor(255,255,255);
            	loadStep++;
            }else if (loadStep < 25) {
            	// For example, loadStep 20 gives 255 − 127 = 128.
            	g.setFillColor(255,255,255,(255-(loadStep-15)*255/10));
				loadStep++;
            }else if(loadStep<27){
            	g.setFillColor(255, 255, 255,0);
            	 loadStep++;
            }else if(loadStep==27){
            	g.setFillColor(255, 255, 255,0);
            	dirtyFlag = true;
        		// State 10 is set before loadState, which may change it. If loadState fails, the
        		// opening sequence (level 0) starts with caption b2_op00. If it succeeds, play
        		// resumes at level 1 with sound 60 or 2, depending on eventFlags[11]. Either way,
        		// loadStep returns to 0.
        		setState(10);
        		if(!loadState()){
        			setCaption(MessageTable.getMessage("b2_op00"));
        			level = 0;
        		}else{
        			
        			level=1;
        			
        			if(eventFlags[11]){
        				Sound.getInstance().playSe(60);
        			}else{
        				Sound.getInstance().playSe(2);
        			}
        		}
            	loadStep = 0;
            }
        	
        	// The label is drawn 170 units from the right edge and 100 from the bottom on every
        	// loading frame.
        	g.drawTextureAnchored(Game.getInstance().textViews[0], Game.getInstance().getScreenWidth()-170, Game.getInstance().getScreenHeight()-100, 0);
        }
    }
    
}
