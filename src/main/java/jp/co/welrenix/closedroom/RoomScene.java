/*
 * Implements one puzzle-room scene in which onEnter turns each tap or drag into changes to shared
 * fields, and onDraw renders those fields and advances every frame-counted animation. Many
 * transitions that a tap starts, such as a device starting, a shake or a flash, finish only over
 * later frames in onDraw. The two methods share the flag arrays, counters, inventory, selectedItem
 * and the glyph buffers. layoutSpeech or layoutMessage fill those buffers, and drawSpeechText or
 * drawScrollingText reveal them. setStateAndStep(0, …) must run first: it clears progress and
 * switches to the loading branch, which reads the hotspot CSVs and textures before any room is
 * drawn or hit-tested. Progress persists through GameState slot 0 via saveState, loadSave and
 * clearSave.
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
 * RoomScene runs a loading screen, an opening, four swipeable rooms with close-up views, an
 * inventory with item combining, a pause menu, a tutorial and two endings. Two values steer it.
 * The StateMachine view number has a tens digit for room 1–4, and its units digit is 0 for the
 * main view or non-zero for a close-up. uiMode picks the input branch and the
 * overlay.
 */
public class RoomScene extends StateMachine {
	/**
	 * True when item 15 is in any inventory slot at the moment the ending starts. It is computed
	 * once in stage 0 of onDraw's uiMode 7 branch and then chooses which of the two ending
	 * sequences plays.
	 */
	boolean hasKeyItem;
	/**
	 * Number of glyphs placed by the last layoutSpeech or layoutMessage call, line breaks
	 * included. shownChars grows toward it, and the text counts as complete when the two are
	 * equal.
	 */
	int textLength;
	/**
	 * Becomes true at the last loading step and is not cleared anywhere in this class. Until then
	 * the HUD (held-item tab, swipe arrows, inventory and menu buttons) is not drawn.
	 */
	boolean loaded = false;
	/**
	 * Set by setStateAndStep on every call. In the hotspot branch of a tap, a true value
	 * suppresses that tap's ripple and icon effect. A state change through setStateAndStep during
	 * the hotspot handling therefore leaves no ripple for that tap.
	 */
	boolean skipTouch = false;
	/**
	 * uiMode values used here: 0 opening text, 1 exploring, 2 message box, 3 inventory panel, 4
	 * pause menu, 7 ending, 8 tutorial, 9 loading, 10 plain black screen. A tap in 5 returns to
	 * exploring. The initial 1 is replaced by 9 when setStateAndStep(0, …) runs, so loading comes
	 * first.
	 */
	int uiMode = 1;
	// Hotspot tables, filled from the room CSV files while loading
	int[][] room1Spots = new int[8][19];
	/**
	 * Each table is indexed [column][spot]. Columns 0–3 are the tap rectangle (x, y, width,
	 * height) used by pickHotspot, and columns 4–7 are the sprite rectangle used by onDraw, all in
	 * layout coordinates before centerX/centerY. The second size is the spot count, so room 2 has
	 * spot ids 0–30.
	 */
	int[][] room2Spots = new int[8][31];
	int[][] room3Spots = new int[8][11];
	int[][] room4Spots = new int[8][22];
	/**
	 * Persistent puzzle state, saved at saveData indices 0–28. Each index is one progress bit read
	 * by both onEnter and onDraw. For example, [3] and [4] are the two spots item 11 is used on in
	 * view 11, and [0] is set by tapping spot 13 after both.
	 */
	boolean[] storyFlags = new boolean[29];
	/**
	 * One-shot triggers, saved at indices 39–56. Most are set by a tap and then consumed either by
	 * the next message-box tap in onEnter (for example [7] gives item 7) or by a timed animation
	 * in onDraw (for example [0] runs a 16-frame flash).
	 */
	boolean[] eventFlags = new boolean[18];
	/**
	 * Indexed by item id minus one and set by giveItem, so pickedUp[6] means item 7 was received.
	 * pickHotspot and onDraw use it to hide a spot once its item is taken. Saved at indices 57–72.
	 */
	boolean[] pickedUp = new boolean[16];
	/**
	 * Frame counters and small state values, each index with a fixed use, saved at indices 73–101.
	 * For example, [17] animates the pause bars, [20] is the ending stage, [22] and [23] are the
	 * tutorial frame and stage, and [26] to [28] drive the text reveal.
	 */
	int[] counters = new int[29];
	/**
	 * Ten slots holding item ids 1–16, with 0 for empty. Slot i is drawn at row i / 5, column i %
	 * 5 of the inventory panel.
	 */
	int[] inventory = new int[10];
	/**
	 * Item currently held for use on hotspots. 0 means bare hand, which most hotspot branches
	 * require before they show a message.
	 */
	int selectedItem = 0;
	/**
	 * Seconds before a message box appears. onDraw subtracts 1/30 per frame, so 1.5 gives roughly
	 * 45 frames of delay.
	 */
	float messageDelay = 0;
	/**
	 * Glyphs revealed so far, reset to 0 by each layout call. Setting it to textLength on a tap
	 * skips the rest of the reveal.
	 */
	int shownChars = 0;
	/**
	 * Item whose picture and name the current message shows, or 0 for a plain message. A non-zero
	 * value makes the message-box taps show the getItem description before the box closes.
	 */
	int rewardItem = 0;
	/**
	 * Style per glyph slot, filled in step with GameState.textViews: 0–5 pick a colour and 10
	 * marks a line break. Slot 0 is unused because layout starts at glyph index 1.
	 */
	int[] textStyles = new int[50];
	/**
	 * Page within a multi-tap dialog chain. It is reset to 0 whenever a chain closes.
	 */
	int dialogStep = 0;
	/**
	 * Frames of the reward picture's slide-in, from 0 to 5. Sound 11 plays only at 0.
	 */
	int rewardStep = 0;

	boolean textActive = false;
	boolean textDone = false;
	/**
	 * Opening progress. 0–7 are text pages advanced by taps, 8–10 fade in one title word each in
	 * onDraw, and 11 opens the screen and hands over to the tutorial or to exploring.
	 */
	int openingStep = 0;
	/**
	 * Selected inventory slot 0–9. The value 10, one past the last slot, means no selection.
	 */
	int selectedSlot = 10;
	/**
	 * True while the combine button is active. combineSlot then holds the first item and
	 * selectedSlot the candidate partner.
	 */
	boolean combining = false;
	int combineSlot = 10;
	/**
	 * True while the panel should stay open. Clearing it does not leave uiMode 3 at once: onDraw
	 * steps panelMain back and switches to uiMode 1 when that step reports true.
	 */
	boolean inventoryOpen = false;
	/**
	 * Single fading copy of the held item's icon at the last tap: x, y, and frames left starting
	 * at 30.
	 */
	int[] tapEffect = new int[3];
	/**
	 * Queue of up to 30 ripples: row 0 is x, row 1 is y, and row 2 is frames left (30 at start, 0
	 * for a free slot). A tap takes the first free slot, and onDraw shifts the queue left while
	 * slot 0 is free.
	 */
	int[][] tapRipples = new int[3][30];
	/**
	 * panelMain's value is the inventory panel's height above the bottom edge. Every panel y
	 * coordinate, the panel fill height and the dimming alpha are computed from it.
	 */
	EaseTween panelMain = new EaseTween();
	/**
	 * panelItems lifts the held-item tab from the bottom edge and panelTab gives the tab's x
	 * position. Both are stepped only in onDraw.
	 */
	EaseTween panelItems = new EaseTween();
	EaseTween panelTab = new EaseTween();
	/**
	 * 5×6 sliding-puzzle grid indexed [row][col]. Border cells hold 10 so they never equal the
	 * empty value 0. Tiles 1–9 and the one empty cell live in rows 1–3, columns 1–4.
	 */
	int[][] puzzleGrid = new int[5][6];
	boolean flagPending = false;

	/**
	 * Back button rectangle (x, y, width, height) in layout coordinates, shared by every
	 * close-up's hit test and by onDraw.
	 */
	int[] backButtonRect = { 308, 900, 120, 94 };
	/**
	 * Horizontal drag accumulated in pixels while exploring a main view. At ±100 the tap release
	 * changes room.
	 */
	int swipeOffset = 0;
	/**
	 * Frame counter for the bobbing arrow shown once the drag passes the threshold.
	 */
	int swipeAnim = 0;
	Random random = new Random();
	/**
	 * Frame counter for the bobbing corner markers in the inventory grid. It is held at 0 when no
	 * slot is selected and nothing is being combined.
	 */
	int markerBobFrame = 0;

	/**
	 * Frames spent in the current ending stage. Each stage resets it when it advances
	 * counters[20].
	 */
	int fadeCounter = 0;
	/**
	 * Index of the current credit line in ending stage 4, and of the two timed lines in stage 12
	 * of the ending without item 15.
	 */
	int creditStep = 0;
	/**
	 * Completed runs of the tap demo in tutorial stage 1. Two runs are shown before the stage
	 * continues.
	 */
	int tapDemoRuns = 0;
	/**
	 * Frame of the loading sequence, 0–27, stepped in onDraw's uiMode 9 branch.
	 */
	int loadStep = 0;
	/**
	 * Frame counter driving the bob of drawContinueArrow.
	 */
	int ticker = 0;
	CsvReader csvReader = new CsvReader();

	RoomScene() {
	}

	private void pulse(int value) {
	}

	float centerX(float value) {
		// Converts a layout x into a screen x by subtracting half the difference between layout
		// width and screen width. Content therefore stays centred whether the screen is narrower
		// or wider than the layout.
		return value - (GameState.LAYOUT_WIDTH - GameState.getInstance().getScreenWidth()) / 2;
	}

	/**
	 * onEnter handles input in order: a pending back request first, then the drag, then a tap
	 * routed by uiMode. skipTouch is cleared at the end of any tap.
	 */
	@Override
	void onEnter() {
		int view = getState();
		// backPressed is a toggle request separate from normal taps: exploring ↔ pause menu,
		// tutorial → menu once unlocked, and inventory → closed. The request is consumed here even
		// when uiMode matches none of these.
		if (GameState.getInstance().backPressed) {
			// Cleared first so that one back press is handled at most once, even when the branch
			// below changes uiMode.
			GameState.getInstance().backPressed = false;
			if (uiMode == 1) {
				// Opening the pause menu calls stopSound(-1). The resume paths replay sound 3, 27
				// or 1 depending on storyFlags[10] and [11], the same choice made after a save is
				// loaded.
				uiMode = 4;
				SoundManager.getInstance().playSe(9);
				SoundManager.getInstance().stopSound(-1);
			} else if (uiMode == 4) {
				uiMode = 1;
				// Resets the pause-bar animation so the next time the menu opens, onDraw grows the
				// bars from zero.
				counters[17] = 0;
				SoundManager.getInstance().playSe(10);
				if (storyFlags[10]) {
					SoundManager.getInstance().playSe(3);
				} else if (storyFlags[11]) {
					SoundManager.getInstance().playSe(27);
				} else {
					SoundManager.getInstance().playSe(1);
				}
			} else if (uiMode == 8 && GameState.getInstance().tutorialSeen) {
				// The tutorial reached from the menu (tutorialSeen) goes back to the menu. During
				// the first-run tutorial, back changes nothing.
				uiMode = 4;
				SoundManager.getInstance().playSe(10);
			} else if (uiMode == 3) {
				// Back on the inventory clears combine and selection state. inventoryOpen false
				// lets onDraw slide the panel closed and restore uiMode 1. The close sound plays
				// only if the panel was not already closing.
				combining = false;
				textDone = false;
				combineSlot = 10;
				selectedSlot = 10;
				if (inventoryOpen) {
					SoundManager.getInstance().playSe(10);
				}
				inventoryOpen = false;
			}
		}
		// Only main views (units digit 0) accumulate drag, so a close-up cannot be left by
		// swiping. Drag counts only while the pointer is held and uiMode is 1.
		if (GameState.getInstance().isPressed() && uiMode == 1 && view % 10 == 0) {
			// Adds this frame's pointer movement. Dragging from x=400 to x=280 over several frames
			// leaves swipeOffset at −120.
			swipeOffset += GameState.getInstance().getPointerX() - GameState.getInstance().getPrevPointerX();
		}
		if (GameState.getInstance().isTapped()) {
			// The swipe test runs before the uiMode dispatch, so a completed swipe consumes the
			// tap. A leftward drag (negative) calls cycleState(false) and a rightward one
			// cycleState(true); both reset the drag and the arrow animation.
			if (MathUtils.absInt(swipeOffset) >= 100) {
				if (swipeOffset < 0) {
					cycleState(false);
				} else {
					cycleState(true);
				}
				swipeAnim = 0;
				swipeOffset = 0;
				SoundManager.getInstance().playSe(64);
			} else if (uiMode == 0) {
				// In the opening, the first tap finishes the typing. Once the page is complete,
				// each tap advances openingStep and lays out the next page, so at step 3 a tap
				// loads key opening04. Past step 7 taps do nothing here, and onDraw runs the title
				// animation.
				if (!textDone) {
					shownChars = textLength;
				} else if (openingStep <= 7) {
					openingStep++;
					layoutSpeech(SettingsProvider.getString(Strings.format("opening%02d", openingStep)));
					SoundManager.getInstance().playSe(63);
				}
			} else if (uiMode == 1) {
				swipeOffset = 0;
				// Inventory button: a 200×88 box at the bottom-right corner of the screen, lifted
				// by the panel height.
				if (isTouchedIn(GameState.getInstance().getScreenWidth() - 200, GameState.getInstance().getScreenHeight() - panelMain.getValue() - 88.0f, 200.0f, 88.0f)) {
					uiMode = 3;
					// If an item is held, the panel opens with that item's slot selected and the
					// hand is emptied. With duplicates, the last matching slot wins.
					if (selectedItem != 0) {
						for (int i = 0; i < 10; i++) {
							if (inventory[i] == selectedItem) {
								selectedSlot = i;
							}
						}
						selectedItem = 0;
					}
					SoundManager.getInstance().playSe(9);
					inventoryOpen = true;
				} else if (!isTouchedIn(centerX(panelTab.getValue()), GameState.getInstance().getScreenHeight() - panelItems.getValue() + 20.0f, 90.0f, 60.0f)
						&& !isTouchedIn(centerX(60.0f), GameState.getInstance().getScreenHeight() - panelItems.getValue(), 100.0f, 100.0f) || selectedItem == 0) {
					// Reached when the tap is off both parts of the held-item widget, or nothing
					// is held. The menu box in the top-left corner is tested before any hotspot,
					// so it wins over a hotspot under it.
					if (isTouchedIn(10.0f, 10.0f, 88.0f, 88.0f)) {
						uiMode = 4;
						SoundManager.getInstance().playSe(9);
						SoundManager.getInstance().stopSound(-1);
					} else {
						// view is read once before these blocks, so a setState inside one block
						// cannot let a later block run on the same tap. Each block serves exactly
						// one view.
						if (view == 10) {
							// Room 1 main view, spots 0–9. Items 9 and 1 are taken with a bare
							// hand, and pickHotspot stops returning those spots once pickedUp[8]
							// or pickedUp[0] is set.
							int spot = pickHotspot(0, 9);
							if (spot == 0) {
								if (selectedItem == 0) {
									// giveItem records the pickup and opens the reward message, so
									// this spot is skipped on the next pickHotspot call.
									giveItem(9);
								}
							} else if (spot == 1) {
								if (selectedItem == 0) {
									giveItem(1);
								}
							} else if (spot == 2) {
								if (selectedItem == 0) {
									// The 0.7 s delay, about 21 frames at the 1/30 decrement, lets
									// the 16-frame eventFlags[0] flash in onDraw finish before the
									// message box opens.
									showMessage(0.7f, "DoorText02", 0);
									eventFlags[0] = true;
									SoundManager.getInstance().playSe(14);
								}
								// Item 14 on this spot starts the ending (uiMode 7), removes the
								// item and stops all sound.
								if (selectedItem == 14) {
									uiMode = 7;
									removeItem(14);
									SoundManager.getInstance().stopSound(-1);
								}
							} else if (spot == 3) {
								if (selectedItem == 0) {
									showMessage(0.0f, "DoorText03", 0);
								}
							} else if (spot == 4) {
								// Spots 4 and 9 open close-ups 11 and 12 whatever item is held.
								setState(11);
							} else if (spot == 5) {
								if (selectedItem == 0) {
									showMessage(0.0f, "DoorText05", 0);
								}
							} else if (spot == 6) {
								if (selectedItem == 0) {
									showMessage(0.0f, "DoorText06", 0);
								}
							} else if (spot == 7 || spot == 8) {
								if (selectedItem == 0) {
									showMessage(0.0f, "DoorText07", 0);
								}
							} else if (spot == 9) {
								setState(12);
							}
						}
						if (view == 11) {
							// Close-ups accept hotspot taps only inside the 600×600 picture at
							// layout (60, 268), the same square onDraw paints. Outside it, only
							// the back button responds.
							if (isTouchedIn(centerX(60.0f), centerY(268.0f), 600.0f, 600.0f)) {
								int spot = pickHotspot(10, 14);
								if (spot == 10) {
									if (selectedItem == 0) {
										giveItem(14);
									}
								} else if (spot == 11) {
									if (selectedItem == 0) {
										// Two spots, storyFlags[3] and [4], each take item 11.
										// With one done, the bare-hand message tells which one.
										// When the second is done the item leaves the hand. Once
										// both are set, pickHotspot jumps past 11 and 12 to 13.
										if (storyFlags[3] && !storyFlags[4]) {
											showMessage(0.0f, "DoorText26", 0);
										} else if (storyFlags[4] && !storyFlags[3]) {
											showMessage(0.0f, "DoorText25", 0);
										} else {
											showMessage(0.0f, "DoorText20", 0);
										}
									} else if (selectedItem == 11 && !storyFlags[3]) {
										SoundManager.getInstance().playSe(33);
										storyFlags[3] = true;
										if (storyFlags[4]) {
											selectedItem = 0;
										}
									}
								} else if (spot == 12) {
									if (selectedItem == 0) {
										if (storyFlags[4] && !storyFlags[3]) {
											showMessage(0.0f, "DoorText26", 0);
										} else if (storyFlags[3] && !storyFlags[4]) {
											showMessage(0.0f, "DoorText25", 0);
										} else {
											showMessage(0.0f, "DoorText20", 0);
										}
									} else if (selectedItem == 11 && !storyFlags[4]) {
										SoundManager.getInstance().playSe(33);
										storyFlags[4] = true;
										if (storyFlags[3]) {
											selectedItem = 0;
										}
									}
								} else if (spot == 13) {
									// Spot 13 opens (storyFlags[0]) on a bare-hand tap only after
									// both item-11 spots. After that, and once item 14 is taken,
									// it shows DoorText24. Spot 10, the item-14 pickup, is skipped
									// by pickHotspot until storyFlags[0] is set.
									if (!storyFlags[0]) {
										if (selectedItem == 0) {
											if (storyFlags[3] && storyFlags[4]) {
												// Opening only plays sound 17 and changes how the
												// close-up is drawn; no message box opens.
												storyFlags[0] = true;
												SoundManager.getInstance().playSe(17);
											} else if (storyFlags[10] || storyFlags[11]) {
												// While the room 2 device runs (storyFlags[10] or
												// [11]), the unopened spot shows DoorText23 instead
												// of DoorText21.
												showMessage(0.0f, "DoorText23", 0);
											} else {
												showMessage(0.0f, "DoorText21", 0);
											}
										}
									} else if (pickedUp[13] && selectedItem == 0) {
										showMessage(0.0f, "DoorText24", 0);
									}
								} else if (spot == 14) {
									if (selectedItem == 0) {
										showMessage(0.0f, "DoorText22", 0);
									}
								}
							} else if (isTouchedIn(centerX(backButtonRect[0]), centerY(backButtonRect[1]), backButtonRect[2], backButtonRect[3])) {
								SoundManager.getInstance().playSe(62);
								setState(10);
							}
						}
						if (view == 12) {
							if (isTouchedIn(centerX(60.0f), centerY(268.0f), 600.0f, 600.0f)) {
								int spot = pickHotspot(15, 18);
								if (spot == 15) {
									if (selectedItem == 0) {
										// counters[0] makes the first look start the DoorText35 →
										// 36 → 37 chain through eventFlags[1]; later looks show
										// DoorText34. uiMode 2 is already set by showMessage.
										if (counters[0] == 0) {
											showMessage(0.0f, "DoorText35", 0);
											eventFlags[1] = true;
											uiMode = 2;
											counters[0] = 1;
										} else {
											showMessage(0.0f, "DoorText34", 0);
										}
									}
								} else if (spot == 16) {
									if (selectedItem == 0) {
										// Same two-part pattern as view 11, with item 12 on spots
										// 16 and 17 setting storyFlags[5] and [6], and spot 18
										// completing storyFlags[1]. Sound 33 plays only on the
										// first use of each side.
										if (storyFlags[1]) {
											showMessage(0.0f, "DoorText38", 0);
										} else if (storyFlags[5] && !storyFlags[6]) {
											showMessage(0.0f, "DoorText32", 0);
										} else if (storyFlags[6] && !storyFlags[5]) {
											showMessage(0.0f, "DoorText33", 0);
										} else if (storyFlags[5] && storyFlags[6]) {
											showMessage(0.0f, "DoorText39", 0);
										} else {
											showMessage(0.0f, "DoorText31", 0);
										}
									} else if (selectedItem == 12) {
										if (!storyFlags[5]) {
											SoundManager.getInstance().playSe(33);
										}
										if (storyFlags[6] && !storyFlags[5]) {
											selectedItem = 0;
										}
										storyFlags[5] = true;
									}
								} else if (spot == 17) {
									if (selectedItem == 0) {
										if (storyFlags[1]) {
											showMessage(0.0f, "DoorText38", 0);
										} else if (storyFlags[6] && !storyFlags[5]) {
											showMessage(0.0f, "DoorText32", 0);
										} else if (storyFlags[5] && !storyFlags[6]) {
											showMessage(0.0f, "DoorText33", 0);
										} else if (storyFlags[5] && storyFlags[6]) {
											showMessage(0.0f, "DoorText39", 0);
										} else {
											showMessage(0.0f, "DoorText31", 0);
										}
									} else if (selectedItem == 12) {
										if (!storyFlags[6]) {
											SoundManager.getInstance().playSe(33);
										}
										if (storyFlags[5] && !storyFlags[6]) {
											selectedItem = 0;
										}
										storyFlags[6] = true;
									}
								} else if (spot == 18) {
									// storyFlags[1] also lets pickHotspot return spot 15 and stops
									// onDraw drawing the closed parts of views 10 and 12.
									if (selectedItem == 0) {
										if (storyFlags[5] && storyFlags[6]) {
											if (!storyFlags[1]) {
												SoundManager.getInstance().playSe(17);
											}
											storyFlags[1] = true;
										} else {
											showMessage(0.0f, "DoorText30", 0);
										}
									}
								}
							} else if (isTouchedIn(centerX(backButtonRect[0]), centerY(backButtonRect[1]), backButtonRect[2], backButtonRect[3])) {
								SoundManager.getInstance().playSe(62);
								setState(10);
							}
						}
						// Room 2 main view. Using item 1 on spot 0 sets storyFlags[7], which spot
						// 1 needs before items 3 or 4 can be used on it.
						if (view == 20) {
							int spot = pickHotspot(0, 8);
							if (spot == 0) {
								if (selectedItem == 0) {
									showMessage(0.0f, "RECORD01", 0);
								}
								if (selectedItem == 1) {
									storyFlags[7] = true;
									removeItem(1);
									showMessage(0.0f, "RECORD09", 0);
									SoundManager.getInstance().playSe(24);
								}
							} else if (spot == 1) {
								// Spot 1 states, in priority order. While storyFlags[10] or [11]
								// runs, a bare-hand tap stops it and writes item 3 or 4 into the
								// first free slot directly, without giveItem, so no message or
								// pickedUp change follows. Otherwise, with storyFlags[7],
								// inserting item 3 or 4 sets [8] or [9], which onDraw turns into
								// [10] or [11] after 10 frames.
								if (storyFlags[10]) {
									if (selectedItem == 0) {
										storyFlags[10] = false;
										for (int i = 0; i < 10; i++) {
											if (inventory[i] == 0) {
												inventory[i] = 3;
												break;
											}
										}
										SoundManager.getInstance().playSe(1);
									}
								} else if (storyFlags[11]) {
									if (selectedItem == 0) {
										storyFlags[11] = false;
										for (int i = 0; i < 10; i++) {
											if (inventory[i] == 0) {
												inventory[i] = 4;
												break;
											}
										}
										SoundManager.getInstance().playSe(1);
									}
								} else if (storyFlags[7]) {
									// eventFlags[16] or [17] holds uiMode 2 without a text box.
									// onDraw waits 60 frames and shows RECORD07 or RECORD08 the
									// first time; on later runs it waits only until counters[2]
									// reaches 45.
									if (selectedItem == 3) {
										uiMode = 2;
										eventFlags[16] = true;
										storyFlags[8] = true;
										removeItem(3);
										SoundManager.getInstance().stopSound(-1);
										SoundManager.getInstance().playSe(24);
									}
									if (selectedItem == 4) {
										uiMode = 2;
										eventFlags[17] = true;
										storyFlags[9] = true;
										removeItem(4);
										SoundManager.getInstance().stopSound(-1);
										SoundManager.getInstance().playSe(24);
									}
									if (selectedItem == 0) {
										showMessage(0.0f, "RECORD18", 0);
									}
								} else {
									if (selectedItem == 0) {
										showMessage(0.0f, "RECORD02", 0);
									}
									// Before storyFlags[7] is set, items 3 and 4 only produce
									// RECORD17.
									if (selectedItem == 3 || selectedItem == 4) {
										showMessage(0.0f, "RECORD17", 0);
									}
								}
							} else if (spot == 2) {
								if (selectedItem == 0) {
									showMessage(0.0f, "RECORD03", 0);
								}
							} else if (spot == 3) {
								// eventFlags[7] makes the next message-box tap call giveItem(7),
								// so reading RECORD04 yields item 7. pickedUp[6] (item 7 received)
								// switches this spot to RECORD16.
								if (selectedItem == 0) {
									if (!pickedUp[6]) {
										showMessage(0.0f, "RECORD04", 0);
										eventFlags[7] = true;
									} else {
										showMessage(0.0f, "RECORD16", 0);
									}
								}
							} else if (spot == 4) {
								setState(21);
							} else if (spot == 5 || spot == 6) {
								if (selectedItem == 0) {
									showMessage(0.0f, "RECORD05", 0);
								}
							} else if ((spot == 7 || spot == 8) && selectedItem == 0) {
								showMessage(0.0f, "RECORD06", 0);
							}
						}
						if (view == 21) {
							// Room 2 close-up. pickHotspot filters its spot ranges by
							// storyFlags[13] and [14], which act as two mutually exclusive open
							// states. Spots 10 and 11 give items 5 and 11 while the matching state
							// is on.
							if (isTouchedIn(centerX(60.0f), centerY(268.0f), 600.0f, 600.0f)) {
								int spot = pickHotspot(9, 30);
								if (spot == 9) {
									if (selectedItem == 0) {
										showMessage(0.0f, "RECORD12", 0);
									}
								} else if (spot == 10) {
									// Item 5 is taken only while storyFlags[13] is on; item 11 on
									// spot 11 only while [14] is on.
									if (selectedItem == 0 && storyFlags[13] && !pickedUp[4]) {
										giveItem(5);
									}
								} else if (spot == 11) {
									if (selectedItem == 0 && storyFlags[14] && !pickedUp[10]) {
										giveItem(11);
									}
								} else if (12 <= spot && spot <= 15) {
									// Spots 12–15 set storyFlags[13] only when neither state is
									// on. Spots 16–20, which pickHotspot tests only while [13] is
									// on, clear it.
									if (selectedItem == 0 && !storyFlags[13] && !storyFlags[14]) {
										storyFlags[13] = true;
										SoundManager.getInstance().playSe(19);
									}
								} else if (16 <= spot && spot <= 20) {
									if (selectedItem == 0) {
										if (storyFlags[13]) {
											SoundManager.getInstance().playSe(20);
										}
										storyFlags[13] = false;
									}
								} else if (spot == 21) {
									if (selectedItem == 0) {
										if (!storyFlags[12]) {
											showMessage(0.0f, "RECORD10", 0);
										} else {
											showMessage(0.0f, "RECORD14", 0);
										}
									}
									// Item 13 on spot 21 sets storyFlags[12] and queues
									// eventFlags[6], so the next message tap shows RECORD15 after
									// RECORD13. The 0.5 s delay is about 15 frames.
									if (selectedItem == 13 && !storyFlags[12]) {
										showMessage(0.5f, "RECORD13", 0);
										eventFlags[6] = true;
										storyFlags[12] = true;
										selectedItem = 0;
										SoundManager.getInstance().playSe(34);
									}
								} else if (22 <= spot && spot <= 25) {
									if (selectedItem == 0) {
										// Setting storyFlags[14] requires storyFlags[12] with
										// neither state on. Otherwise the tap plays sound 13,
										// shows RECORD11, and eventFlags[5] runs a 16-frame flash
										// in onDraw.
										if (!storyFlags[13] && !storyFlags[14] && storyFlags[12]) {
											storyFlags[14] = true;
											SoundManager.getInstance().playSe(19);
										} else {
											SoundManager.getInstance().playSe(13);
											showMessage(0.7f, "RECORD11", 0);
											eventFlags[5] = true;
										}
									}
								} else if (26 <= spot && spot <= 30) {
									if (selectedItem == 0) {
										if (storyFlags[14]) {
											SoundManager.getInstance().playSe(20);
										}
										storyFlags[14] = false;
									}
								}
							} else if (isTouchedIn(centerX(backButtonRect[0]), centerY(backButtonRect[1]), backButtonRect[2], backButtonRect[3])) {
								SoundManager.getInstance().playSe(62);
								setState(20);
								// Leaving by the back button turns both open states off, so
								// re-entering starts with neither on.
								storyFlags[13] = false;
								storyFlags[14] = false;
							}
						}
						// Room 3 main view. Spot 2 accepts item 12, which becomes 13 with
						// eventFlags[10], or item 9, which becomes 10 with eventFlags[14]. Each
						// starts a 45-frame shake in onDraw, which then sets storyFlags[18] or
						// [17]. giveItem delays items 10 and 13 by 1.5 s, about 45 frames, so the
						// message opens as the shake ends.
						if (view == 30) {
							int spot = pickHotspot(0, 5);
							if (spot == 0) {
								if (selectedItem == 0) {
									showMessage(0.0f, "WINDOW01", 0);
								}
							} else if (spot == 1) {
								if (selectedItem == 0) {
									showMessage(0.0f, "WINDOW02", 0);
								}
							} else if (spot == 2) {
								if (selectedItem == 0) {
									if (storyFlags[18]) {
										showMessage(0.0f, "WINDOW11", 0);
									} else if (storyFlags[17]) {
										showMessage(0.0f, "WINDOW12", 0);
									} else if (!eventFlags[4]) {
										// First bare-hand look with neither result flag and no
										// eventFlags[4]: WINDOW08 after 1 s, plus eventFlags[3].
										// That flag flashes red in onDraw and chains to WINDOW09,
										// after which eventFlags[4] makes later looks show
										// WINDOW07.
										showMessage(1.0f, "WINDOW08", 0);
										eventFlags[3] = true;
										uiMode = 2;
									} else {
										showMessage(0.0f, "WINDOW07", 0);
									}
								}
								if (!storyFlags[17] && !storyFlags[18]) {
									if (selectedItem == 12) {
										removeItem(12);
										// removeItem empties the hand, so the shake and delayed
										// message run with nothing held.
										giveItem(13);
										eventFlags[10] = true;
										SoundManager.getInstance().playSe(30);
									}
									if (selectedItem == 9) {
										removeItem(9);
										giveItem(10);
										eventFlags[14] = true;
										SoundManager.getInstance().playSe(29);
									}
								} else if (storyFlags[17] && !storyFlags[18] && selectedItem == 12) {
									// After item 9 was used (storyFlags[17]) only item 12 is still
									// accepted. After storyFlags[18] neither is.
									removeItem(12);
									giveItem(13);
									eventFlags[10] = true;
									SoundManager.getInstance().playSe(30);
								}
							} else if (spot == 3) {
								if (selectedItem == 0) {
									if (storyFlags[18]) {
										showMessage(0.0f, "WINDOW06", 0);
									} else if (storyFlags[17]) {
										showMessage(0.0f, "WINDOW05", 0);
									} else {
										showMessage(0.0f, "WINDOW04", 0);
									}
								}
							} else if (spot == 4) {
								setState(31);
							} else if (spot == 5 && selectedItem == 0) {
								showMessage(0.0f, "WINDOW03", 0);
							}
						}
						if (view == 31) {
							if (isTouchedIn(centerX(60.0f), centerY(268.0f), 600.0f, 600.0f)) {
								// Room 3 close-up, with the same two-spot pattern: item 11 on
								// spots 7 and 8 sets storyFlags[19] and [20].
								int spot = pickHotspot(6, 10);
								if (spot == 6) {
									if (selectedItem == 0) {
										showMessage(0.0f, "WINDOW22", 0);
									}
								} else if (spot == 7) {
									if (selectedItem == 0) {
										showMessage(0.0f, "WINDOW21", 0);
									}
									if (selectedItem == 11 && !storyFlags[19]) {
										SoundManager.getInstance().playSe(33);
										storyFlags[19] = true;
										if (storyFlags[20]) {
											selectedItem = 0;
										}
									}
								} else if (spot == 8) {
									if (selectedItem == 0) {
										showMessage(0.0f, "WINDOW21", 0);
									}
									if (selectedItem == 11 && !storyFlags[20]) {
										SoundManager.getInstance().playSe(33);
										storyFlags[20] = true;
										if (storyFlags[19]) {
											selectedItem = 0;
										}
									}
								} else if (spot == 9) {
									if (selectedItem == 0) {
										// Completing spot 9 sets storyFlags[21] and eventFlags[9].
										// The next message tap clears [19], [20] and [21], so this
										// close-up returns to its initial state after WINDOW23.
										if (storyFlags[19] && storyFlags[20]) {
											storyFlags[21] = true;
											eventFlags[9] = true;
											showMessage(0.0f, "WINDOW23", 0);
											SoundManager.getInstance().playSe(17);
										} else if (storyFlags[10] || storyFlags[11]) {
											showMessage(0.0f, "WINDOW24", 0);
										} else {
											showMessage(0.0f, "WINDOW20", 0);
										}
									}
								}
							} else if (isTouchedIn(centerX(backButtonRect[0]), centerY(backButtonRect[1]), backButtonRect[2], backButtonRect[3])) {
								SoundManager.getInstance().playSe(62);
								setState(30);
							}
						}
						// Room 4 main view. storyFlags[24] is turned on by spot 1 and off by spot
						// 2, and pickHotspot offers only the one that would change it. Item 2 on
						// spot 0 is taken only while it is on. Each call of setStateAndStep with
						// state 40 turns it off.
						if (view == 40) {
							int spot = pickHotspot(0, 8);
							if (spot == 0) {
								if (selectedItem == 0 && storyFlags[24] && !pickedUp[1]) {
									giveItem(2);
								}
							} else if (spot == 1) {
								if (selectedItem == 0) {
									// Sound 23 plays on every toggle.
									storyFlags[24] = true;
									SoundManager.getInstance().playSe(23);
								}
							} else if (spot == 2) {
								if (selectedItem == 0) {
									storyFlags[24] = false;
									SoundManager.getInstance().playSe(23);
								}
							} else if (spot == 3) {
								setState(42);
							} else if (spot == 4) {
								if (selectedItem == 0) {
									showMessage(0.0f, "PUZZLE01", 0);
								}
							} else if (spot == 5) {
								if (selectedItem == 0) {
									showMessage(0.0f, "PUZZLE03", 0);
								}
								// Item 2 on spot 5 sets storyFlags[22], after which pickHotspot
								// skips spot 5. Spot 7 then first sets storyFlags[28], and a later
								// bare-hand tap opens close-up 41.
								if (selectedItem == 2) {
									storyFlags[22] = true;
									removeItem(2);
									SoundManager.getInstance().playSe(15);
								}
							} else if (spot == 7) {
								if (storyFlags[22]) {
									if (storyFlags[28]) {
										if (selectedItem == 0) {
											// With storyFlags[28] set, a bare-hand tap enters the
											// puzzle close-up instead of replaying sound 31.
											setState(41);
										}
									} else if (selectedItem == 0) {
										storyFlags[28] = true;
										SoundManager.getInstance().playSe(31);
									}
								} else if (selectedItem == 0) {
									showMessage(0.0f, "PUZZLE02", 0);
								}
							}
						}
						if (view == 41) {
							if (isTouchedIn(centerX(60.0f), centerY(268.0f), 600.0f, 600.0f)) {
								int spot = pickHotspot(8, 21);
								// Puzzle tiles are spots 8–17. Until eventFlags[12] is set, tiles
								// other than 12 show PUZZLE11. Spot 12 shows PUZZLE12 and queues
								// eventFlags[11], whose message tap makes the first slide,
								// slideTile(12), and shows PUZZLE13. After that every tile tap
								// calls slideTile.
								if (8 <= spot && spot <= 17) {
									if (selectedItem == 0) {
										if (!eventFlags[12]) {
											if (12 != spot) {
												showMessage(0.0f, "PUZZLE11", 0);
											} else {
												eventFlags[11] = true;
												showMessage(0.0f, "PUZZLE12", 0);
												eventFlags[12] = true;
											}
										} else {
											slideTile(spot);
										}
									}
								} else if (spot == 18) {
									// The rewards on spots 18–20 become available once slideTile
									// has set storyFlags[25], [27] or [26], and stay until picked
									// up.
									if (selectedItem == 0 && storyFlags[25] && !pickedUp[2]) {
										giveItem(3);
									}
								} else if (spot == 19) {
									if (selectedItem == 0 && storyFlags[27] && !pickedUp[11]) {
										giveItem(12);
									}
								} else if (spot == 20) {
									if (selectedItem == 0 && storyFlags[26] && !pickedUp[14]) {
										giveItem(15);
									}
								} else if (spot == 21) {
									if (selectedItem == 0) {
										showMessage(0.0f, "PUZZLE10", 0);
									}
								}
							} else if (isTouchedIn(centerX(backButtonRect[0]), centerY(backButtonRect[1]), backButtonRect[2], backButtonRect[3])) {
								SoundManager.getInstance().playSe(62);
								setState(40);
							}
						}
						// View 42 is a picture-only close-up. Only a tap on the back button
						// outside the picture square returns to view 40.
						if (view == 42 && !isTouchedIn(centerX(60.0f), centerY(268.0f), 600.0f, 600.0f) && isTouchedIn(centerX(backButtonRect[0]), centerY(backButtonRect[1]), backButtonRect[2], backButtonRect[3])) {
							SoundManager.getInstance().playSe(62);
							setState(40);
						}
						// Ripple and icon effect for ordinary hotspot taps. The ripple takes the
						// first slot whose life is 0; if all 30 are busy, no ripple is added.
						if (!skipTouch) {
							tapEffect[0] = GameState.getInstance().getPointerX();
							tapEffect[1] = GameState.getInstance().getPointerY();
							tapEffect[2] = 30;
							for (int i = 0; i < 30; i++) {
								if (tapRipples[2][i] == 0) {
									tapRipples[0][i] = GameState.getInstance().getPointerX();
									tapRipples[1][i] = GameState.getInstance().getPointerY();
									tapRipples[2][i] = 30;
									break;
								}
							}
						} else {
							skipTouch = false;
						}
					}
				} else {
					// The tap hit the held-item tab or icon while an item was held, so the item is
					// put away.
					selectedItem = 0;
					selectedSlot = 10;
					SoundManager.getInstance().playSe(10);
				}
			} else if (uiMode == 5) {
				// onDraw has no branch for uiMode 5, and any tap here returns to exploring.
				swipeOffset = 0;
				uiMode = 1;
			} else if (uiMode == 2) {
				// While text is still typing, a tap only reveals the rest. Once it is complete,
				// the eventFlags below are tested in a fixed priority and the first one set
				// decides this tap. A plain message with no flags and no reward closes the box.
				if (textDone) {
					if (eventFlags[1]) {
						// eventFlags[1] chain: DoorText35 → 36 → 37 → close. eventFlags[2] is on
						// only while DoorText36 shows, which paints view 12 black in onDraw.
						if (dialogStep == 0) {
							dialogStep++;
							layoutSpeech(SettingsProvider.getString(Strings.format("DoorText36")));
							eventFlags[2] = true;
						} else if (dialogStep == 1) {
							eventFlags[2] = false;
							dialogStep++;
							layoutSpeech(SettingsProvider.getString(Strings.format("DoorText37")));
						} else if (dialogStep == 2) {
							uiMode = 1;
							rewardItem = 0;
							dialogStep = 0;
							rewardStep = 0;
							eventFlags[1] = false;
						}
					} else if (eventFlags[3]) {
						// eventFlags[3] chain: WINDOW08 → WINDOW09 → close. Afterwards
						// eventFlags[4] marks it as seen.
						if (dialogStep == 0) {
							dialogStep++;
							layoutSpeech(SettingsProvider.getString(Strings.format("WINDOW09")));
						} else if (dialogStep == 1) {
							uiMode = 1;
							rewardItem = 0;
							dialogStep = 0;
							rewardStep = 0;
							eventFlags[3] = false;
							eventFlags[4] = true;
						}
					} else if (eventFlags[6]) {
						// Follows RECORD13 with RECORD15. The box stays open for one more tap.
						showMessage(0.0f, "RECORD15", 0);
						eventFlags[6] = false;
					} else if (eventFlags[7]) {
						// giveItem(7) replaces this message with the reward message for item 7.
						giveItem(7);
						eventFlags[7] = false;
					} else if (eventFlags[8]) {
						// Set after the item 13 reward. It shows WINDOW10 and sets storyFlags[18].
						showMessage(0.0f, "WINDOW10", 0);
						eventFlags[8] = false;
						storyFlags[18] = true;
					} else if (eventFlags[9]) {
						// Closing the completed view-31 spot resets its three flags, as described
						// at its spot 9 branch.
						eventFlags[9] = false;
						storyFlags[19] = false;
						storyFlags[20] = false;
						storyFlags[21] = false;
						uiMode = 1;
					} else if (eventFlags[11]) {
						// The first puzzle move is made for the player on this tap.
						slideTile(12);
						showMessage(0.5f, "PUZZLE13", 0);
						eventFlags[11] = false;
					} else if (eventFlags[13]) {
						showMessage(0.0f, "WINDOW10", 0);
						eventFlags[13] = false;
						storyFlags[17] = true;
					} else if (!eventFlags[16] && !eventFlags[17]) {
						// Reward messages take two taps. The first shows getItemNN (rewardItem 5
						// gives getItem05) with dialogStep 1. The second raises dialogStep to 2
						// and closes, back to the panel if it was open. Item 13 instead queues
						// eventFlags[8] on the first tap, so the following tap shows WINDOW10.
						// While eventFlags[16] or [17] is set, taps change nothing here.
						if (rewardItem != 0) {
							dialogStep++;
							layoutSpeech(SettingsProvider.getString(Strings.format("getItem%02d", rewardItem)));
							if (rewardItem == 13) {
								eventFlags[8] = true;
								rewardItem = 0;
								dialogStep = 0;
								rewardStep = 0;
							}
							if (dialogStep == 2) {
								if (inventoryOpen) {
									uiMode = 3;
								} else {
									uiMode = 1;
									textDone = false;
								}
								rewardItem = 0;
								dialogStep = 0;
								rewardStep = 0;
							}
						} else {
							uiMode = 1;
							textDone = false;
						}
					}
					// Page-turn sound for every tap on a completed message, including taps that
					// change nothing.
					SoundManager.getInstance().playSe(63);
				} else {
					shownChars = textLength;
				}
			} else if (uiMode == 3) {
				// Tap on the large picture of the selected item when not combining. Items 5 and 6,
				// and items 3 and 4, switch into each other when small regions of the picture are
				// hit. Any other tap there shows the item's secondTextNN description.
				if (selectedSlot != 10 && isTouchedIn(centerX(160.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 124.0f, 260.0f, 260.0f) && !combining) {
					if (inventory[selectedSlot] == 5 && isTouchedIn(centerX(160.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 290.0f, 60.0f, 80.0f)) {
						inventory[selectedSlot] = 6;
					} else if (inventory[selectedSlot] == 6 && isTouchedIn(centerX(350.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 290.0f, 70.0f, 80.0f)) {
						inventory[selectedSlot] = 5;
					} else if (inventory[selectedSlot] == 3 && isTouchedIn(centerX(266.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 220.0f, 50.0f, 50.0f)) {
						inventory[selectedSlot] = 4;
					} else if (inventory[selectedSlot] == 4 && isTouchedIn(centerX(266.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 220.0f, 50.0f, 50.0f)) {
						inventory[selectedSlot] = 3;
					} else {
						layoutMessage(SettingsProvider.getString(Strings.format("secondText%02d", inventory[selectedSlot])));
					}
				}
				// The grid is 2 rows of 5 cells, 115 px apart horizontally and 110 px vertically.
				// Slot 7 is row 1, column 2, at layout x 310 and panel top + 678. Empty cells
				// ignore taps.
				for (int row = 0; row < 2; row++) {
					for (int col = 0; col < 5; col++) {
						if (isTouchedIn(centerX(col * 115 + 80), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 568.0f + row * 110, 100.0f, 100.0f)
								&& inventory[row * 5 + col] != 0) {
							// While combining, tapping the first item does nothing and tapping the
							// current candidate again deselects it. Tapping another item tests the
							// only recipe, item 7 with item 10 in either order.
							if (combining) {
								if (combineSlot != row * 5 + col) {
									if (selectedSlot == row * 5 + col) {
										SoundManager.getInstance().playSe(0);
										selectedSlot = 10;
										// Prompt text: the first item's name in style 1, then
										// synth00 in style 0.
										layoutMessage(Strings.format("$1" + SettingsProvider.getString(Strings.format("Item%02d", inventory[combineSlot])) + "$+" + SettingsProvider.getString("synth00")));
									} else {
										selectedSlot = row * 5 + col;
										if (inventory[selectedSlot] == 7 && inventory[combineSlot] == 10 || inventory[combineSlot] == 7 && inventory[selectedSlot] == 10) {
											// Both inputs are cleared before giveItem(8). The
											// product therefore lands in the first empty slot, at
											// or before the lower of the two freed slots, and the
											// reward message opens.
											inventory[selectedSlot] = 0;
											inventory[combineSlot] = 0;
											combining = false;
											combineSlot = selectedSlot;
											selectedItem = 0;
											giveItem(8);
											selectedSlot = 10;
											combineSlot = 10;
										} else {
											// Any other pair plays sound 61 and shows synth01, and
											// the candidate stays selected.
											SoundManager.getInstance().playSe(61);
											layoutMessage(SettingsProvider.getString("synth01"));
										}
									}
								}
							} else if (selectedSlot == row * 5 + col) {
								selectedSlot = 10;
								SoundManager.getInstance().playSe(0);
							} else {
								selectedSlot = row * 5 + col;
								layoutMessage(SettingsProvider.getString(Strings.format("Item%02dtext", inventory[row * 5 + col])));
								SoundManager.getInstance().playSe(0);
							}
						}
					}
				}
				// The combine button toggles. Cancelling puts the selection back on the first
				// item; starting needs a selection and moves it into combineSlot.
				if (isTouchedIn(centerX(520.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 270.0f, 126.0f, 88.0f)) {
					if (combining) {
						combining = false;
						SoundManager.getInstance().playSe(10);
						selectedSlot = combineSlot;
						combineSlot = 10;
						layoutMessage(SettingsProvider.getString("synth02"));
					} else if (selectedSlot != 10) {
						combining = true;
						SoundManager.getInstance().playSe(9);
						combineSlot = selectedSlot;
						selectedSlot = 10;
						layoutMessage(Strings.format("$1" + SettingsProvider.getString(Strings.format("Item%02d", inventory[combineSlot])) + "$+" + SettingsProvider.getString("synth00")));
					}
				}
				// The use button puts the selected item in hand and starts closing the panel.
				// uiMode returns to 1 only when onDraw finishes the slide-out.
				if (selectedSlot != 10 && isTouchedIn(centerX(500.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 140.0f, 126.0f, 88.0f) && !combining) {
					selectedItem = inventory[selectedSlot];
					textDone = false;
					inventoryOpen = false;
					SoundManager.getInstance().playSe(9);
				}
				// A tap above the panel's top edge closes it. This test runs after the checks
				// above, within the same tap.
				if (GameState.getInstance().getPointerY() < GameState.getInstance().getScreenHeight() - panelMain.getValue()) {
					textDone = false;
					combining = false;
					combineSlot = 10;
					selectedSlot = 10;
					if (inventoryOpen) {
						SoundManager.getInstance().playSe(10);
					}
					inventoryOpen = false;
				}
			} else if (uiMode == 4) {
				// Pause menu buttons at fixed layout boxes: music toggle, sound toggle, tutorial,
				// resume, and save-and-quit to scene 0.
				if (GameState.getInstance().isTapped() && isTouchedIn(centerX(400.0f), centerY(300.0f), 109.0f, 54.0f)) {
					// The toggles only flip the pause state; onDraw reads it back to choose the
					// button images.
					SoundManager.getInstance().setBgmPaused(!SoundManager.getInstance().isBgmPaused());
					SoundManager.getInstance().playSe(0);
				}
				if (GameState.getInstance().isTapped() && isTouchedIn(centerX(400.0f), centerY(360.0f), 109.0f, 54.0f)) {
					SoundManager.getInstance().setSePaused(!SoundManager.getInstance().isSePaused());
					SoundManager.getInstance().playSe(0);
				}
				if (GameState.getInstance().isTapped() && isTouchedIn(centerX(180.0f), centerY(460.0f), 310.0f, 102.0f)) {
					// With tutorialSeen set, the tutorial opens at its final stage and any tap
					// comes back to this menu.
					uiMode = 8;
					SoundManager.getInstance().playSe(9);
				}
				if (GameState.getInstance().isTapped() && isTouchedIn(centerX(180.0f), centerY(600.0f), 310.0f, 102.0f)) {
					uiMode = 1;
					counters[17] = 0;
					SoundManager.getInstance().playSe(10);
					if (storyFlags[10]) {
						SoundManager.getInstance().playSe(3);
					} else if (storyFlags[11]) {
						SoundManager.getInstance().playSe(27);
					} else {
						SoundManager.getInstance().playSe(1);
					}
				}
				if (GameState.getInstance().isTapped() && isTouchedIn(centerX(80.0f), centerY(820.0f), 200.0f, 70.0f)) {
					SoundManager.getInstance().playSe(9);
					// saveState writes the save before the scene change. uiMode is set to 10 and
					// then to 1, so it ends at 1.
					saveState();
					uiMode = 10;
					GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
					counters[17] = 0;
					uiMode = 1;
					SoundManager.getInstance().stopSound(-1);
				}
			} else if (uiMode == 8 && GameState.getInstance().isTapped()) {
				// Reopened from the menu, any tap returns there. On the first run taps count only
				// at stage 3 (counters[23] == 3), which marks the tutorial seen and starts
				// exploring.
				if (GameState.getInstance().tutorialSeen) {
					uiMode = 4;
					SoundManager.getInstance().playSe(10);
				} else if (counters[23] == 3) {
					// Resets the blink counter so a later reopening starts its blink from 0.
					counters[22] = 0;
					GameState.getInstance().tutorialSeen = true;
					uiMode = 1;
					SoundManager.getInstance().playSe(1);
				}
			}
			// Cleared at the end of every tap, whichever branch ran, so a flag set by a state
			// change is consumed by one tap at most.
			skipTouch = false;
		}
	}

	void drawScrollingText(double x, double y, SpriteRenderer sr, boolean slow) {
		int index = 1;
		if (shownChars < textLength) {
			if (slow) {
				if (counters[28] == 2) {
					shownChars++;
					counters[28] = 0;
				} else {
					counters[28]++;
				}
			} else {
				shownChars++;
			}
		} else {
			textDone = true;
		}
		counters[27]++;
		int column = 0;
		int line = 1;
		for (; index < shownChars + 1; index++) {
			switch (textStyles[index]) {
				case 0:
					sr.setFillColor(0, 0, 0);
					break;
				case 1:
					sr.setFillColor(207, 25, 22);
					break;
				case 2:
					sr.setFillColor(0, 100, 0);
					break;
				case 3:
					sr.setFillColor(0, 0, 205);
					break;
				case 4:
					sr.setFillColor(218, 165, 32);
					break;
				case 5:
					sr.setFillColor(255, 105, 180);
					break;
				case 10:
					column = -1;
					line++;
					break;
				default:
					break;
			}
			// The line-break glyph, a space, is drawn at column −1, one cell left of the text.
			sr.drawTextureAnchored(GameState.getInstance().textViews[index], (float) (column * 31 + x), (float) (line * 31 + y), 0);
			column++;
		}
	}

	/**
	 * showMessage opens a message box (uiMode 2) after timer seconds. With item non-zero, the line
	 * is built from the item's name and key is not used; giveItem passes an empty key. Items 10
	 * and 13 get their own wording.
	 */
	void showMessage(float timer, String key, int item) {
		uiMode = 2;
		textActive = true;
		textDone = false;
		// onDraw holds the box back until messageDelay runs out; nothing of the message is drawn
		// before then.
		messageDelay = timer;
		rewardItem = item;
		shownChars = 0;
		if (rewardItem != 0) {
			if (rewardItem == 10) {
				// $4 and $3 select text styles 4 and 3 for the item name, and $+ returns to style
				// 0, as parsed by layoutSpeech.
				layoutSpeech(Strings.format("$4" + SettingsProvider.getString(Strings.format("Item%02d", rewardItem)) + "$+" + SettingsProvider.getString("c1_text02")));
			} else if (rewardItem == 13) {
				layoutSpeech(Strings.format("$4" + SettingsProvider.getString("c1_text00") + SettingsProvider.getString(Strings.format("Item%02d", rewardItem)) + SettingsProvider.getString("c1_text01") + "$+"));
			} else {
				layoutSpeech(Strings.format("$3" + SettingsProvider.getString(Strings.format(SettingsProvider.getString("Item%02d"), rewardItem)) + "$+" + SettingsProvider.getString("getItem")));
			}
		} else {
			layoutSpeech(SettingsProvider.getString(key));
		}
	}

	/**
	 * State 0 is a fresh start: tweens restart, every flag and counter clears, the view goes to 50
	 * and uiMode to 9, so loading runs. Entering 40 always turns storyFlags[24] off, and entering
	 * 41 rebuilds the puzzle. skipTouch is set on every call.
	 */
	@Override
	void setStateAndStep(int state, int step) {
		super.setStateAndStep(state, step);
		// Inventory is not cleared here. loadSave at the end of loading either restores it or
		// zeroes it.
		if (state == 0) {
			panelMain.start(6, 800, 0);
			panelItems.start(6, 120, 0);
			panelTab.start(6, 130, 60);
			// The flag and counter arrays are cleared by their fixed sizes: 29, 18, 16 and 29.
			for (int i = 0; i < 29; i++) {
				storyFlags[i] = false;
			}
			for (int i = 0; i < 18; i++) {
				eventFlags[i] = false;
			}
			for (int i = 0; i < 16; i++) {
				pickedUp[i] = false;
			}
			for (int i = 0; i < 29; i++) {
				counters[i] = 0;
			}
			// uiMode 9 has no tap branch in onEnter and view 50 matches no hotspot block, so taps
			// during loading have no effect. Loading sets view 10 when it finishes.
			setState(50);
			uiMode = 9;
			// Clears every ripple's position and life so none carry over into the new run.
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 30; j++) {
					tapRipples[i][j] = 0;
				}
			}
		}
		if (state == 40) {
			storyFlags[24] = false;
		}
		// The grid is rebuilt on every entry, so partial progress is lost on leaving. Once
		// storyFlags[23] is set, initPuzzle restores the solved layout instead.
		if (state == 41) {
			initPuzzle();
		}
		skipTouch = true;
	}

	/**
	 * Parses text exactly as layoutSpeech does. Its callers show the result with drawScrollingText
	 * in the inventory panel and on white credit bands, and in some ending stages with
	 * drawSpeechText.
	 */
	void layoutMessage(String text) {
		textLength = 0;
		int glyphIdx = 1;
		int style = 0;
		for (int i = 0; i < Strings.length(text); i++) {
			if (Strings.isEqual(Strings.substring(text, i, 1), "$")) {
				i++;
				// $ followed by one digit sets the style for the following glyphs, and $+ resets
				// it to 0. Neither character becomes a glyph.
				style = Strings.isEqual(Strings.substring(text, i, 1), "+") ? 0 : Strings.toInt(Strings.substring(text, i, 1));
			} else if (Strings.isEqual(Strings.substring(text, i, 1), "\\")) {
				i++;
				// A backslash and the character after it become one space glyph with style 10,
				// which both draw routines treat as a line break.
				GameState.getInstance().textViews[glyphIdx].setText(" ", 30);
				textStyles[glyphIdx] = 10;
				glyphIdx++;
				textLength++;
			} else {
				GameState.getInstance().textViews[glyphIdx].setText(Strings.substring(text, i, 1), 30);
				textStyles[glyphIdx] = style;
				glyphIdx++;
				textLength++;
			}
		}
		shownChars = 0;
		textDone = false;
	}

	/**
	 * Bobs by up to 6 px with sin(ticker × 20°), a full cycle every 18 calls. With dark it is
	 * drawn tinted black for white bands, and the tint is reset to white afterwards.
	 */
	void drawContinueArrow(boolean dark, SpriteRenderer sr) {
		if (dark) {
			sr.setTintColor(0, 0, 0);
		}
		sr.drawTexture(GameState.getInstance().textures[0], centerX(640.0f), centerY(838.0f + 6.0f * MathUtils.sinDeg(ticker * 20)), 20.0f, 16.0f, 26);
		sr.setTintColor(255, 255, 255);
		ticker++;
	}

	/**
	 * Edges are inclusive and coordinates are screen pixels, so callers convert layout positions
	 * with centerX or centerY first.
	 */
	boolean isTouchedIn(float x, float y, float width, float height) {
		return x <= GameState.getInstance().getPointerX() && GameState.getInstance().getPointerX() <= x + width && y <= GameState.getInstance().getPointerY() && GameState.getInstance().getPointerY() <= y + height;
	}

	/**
	 * Vertical counterpart of centerX for a 1136-pixel layout height. On a 960-pixel-high screen
	 * it subtracts 88, so layout y 268 maps to 180.
	 */
	float centerY(float value) {
		return value - (1136 - GameState.getInstance().getScreenHeight()) / 2;
	}

	/**
	 * Returns the first spot id in start..end whose tap rectangle contains the pointer, or −1. The
	 * room comes from the tens digit of the current view. Before each test, rules move i past
	 * spots absent in the current state. The rules run in sequence within one pass, so with
	 * pickedUp[8] and pickedUp[0] both set, i = 0 becomes 1 and then 2. The moved i is tested in
	 * that iteration, and the loop continues from it.
	 */
	int pickHotspot(int start, int end) {
		int view = getState();
		int i;
		if (view / 10 == 1) {
			for (i = start; i < end + 1; i++) {
				if (pickedUp[8] && i == 0) {
					i++;
				}
				if (pickedUp[0] && i == 1) {
					i++;
				}
				// Room 1: spot 10 exists only after storyFlags[0] and until item 14 is taken.
				// Spots 11 and 12 jump to 13 once both are done. Spot 15 needs storyFlags[1].
				if ((pickedUp[13] || !storyFlags[0]) && i == 10) {
					i++;
				}
				if (storyFlags[3] && storyFlags[4] && (i == 11 || i == 12)) {
					i = 13;
				}
				if (!storyFlags[1] && i == 15) {
					i++;
				}
				if (isTouchedIn(centerX(room1Spots[0][i]), centerY(room1Spots[1][i]), room1Spots[2][i], room1Spots[3][i])) {
					return i;
				}
			}
		}
		if (view / 10 == 2) {
			for (i = start; i < end + 1; i++) {
				// Room 2: spots 10 and 11 need their state on and their item not taken. With
				// storyFlags[13] on, 12–15 jump to 16, and 21 and 22–25 are skipped. With it off,
				// 16–20 jump to 21, and with [14] on, 22–25 jump to 26.
				if ((!storyFlags[13] || pickedUp[4]) && i == 10) {
					i++;
				}
				if ((!storyFlags[14] || pickedUp[10]) && i == 11) {
					i++;
				}
				if (storyFlags[13] && i == 12) {
					i = 16;
				}
				if (!storyFlags[13] && i == 16) {
					i = 21;
				}
				if (storyFlags[13] && i == 21) {
					i = 22;
				}
				if ((storyFlags[14] || storyFlags[13]) && i == 22) {
					i = 26;
				}
				if (isTouchedIn(centerX(room2Spots[0][i]), centerY(room2Spots[1][i]), room2Spots[2][i], room2Spots[3][i])) {
					return i;
				}
			}
		}
		if (view / 10 == 3) {
			for (i = start; i < end + 1; i++) {
				if (isTouchedIn(centerX(room3Spots[0][i]), centerY(room3Spots[1][i]), room3Spots[2][i], room3Spots[3][i])) {
					return i;
				}
			}
		}
		if (view / 10 == 4) {
			for (i = start; i < end + 1; i++) {
				// Room 4: spot 0 needs the toggle on and item 2 not taken. Only the one of spots 1
				// and 2 that would change storyFlags[24] is offered. Spot 5 drops out after item 2
				// is used, and reward spots 18–20 need storyFlags[25], [27] and [26].
				if ((!storyFlags[24] || pickedUp[1]) && i == 0) {
					i++;
				}
				if (storyFlags[24] && i == 1) {
					i++;
				}
				if (!storyFlags[24] && i == 2) {
					i++;
				}
				if (storyFlags[22] && i == 5) {
					i++;
				}
				if (!storyFlags[25] && i == 18) {
					i++;
				}
				if (!storyFlags[27] && i == 19) {
					i++;
				}
				if (!storyFlags[26] && i == 20) {
					i++;
				}
				if (isTouchedIn(centerX(room4Spots[0][i]), centerY(room4Spots[1][i]), room4Spots[2][i], room4Spots[3][i])) {
					return i;
				}
			}
		}
		// −1 matches no spot branch in onEnter, so a miss there produces only the ripple.
		return -1;
	}

	/**
	 * onDraw draws the room layer chosen by getStep, then the back button, HUD and ripples, and
	 * last the overlay for uiMode. Many timers advance here, so frame count rather than wall time
	 * sets every duration.
	 */
	@Override
	void onDraw() {
		// getStep picks the room layer here, while onEnter uses getState; both are compared
		// against the same view numbers.
		int step = getStep();
		SpriteRenderer sr = SpriteRenderer.getInstance();
		sr.resetZoom();
		// Room 1 layer. Background frame 0 fills the 720×1136 layout, and the sprites on top use
		// the draw rectangles (columns 4–7) of the spot table, appearing or vanishing with the
		// flags.
		if (step / 10 == 1) {
			sr.drawTexture(GameState.getInstance().textures[3], centerX(0.0f), centerY(0.0f), 720.0f, 1136.0f, 0);
			if (storyFlags[0]) {
				// storyFlags[0] adds the opened part, and frame 2 shows until storyFlags[1] is
				// set.
				sr.drawTexture(GameState.getInstance().textures[3], centerX(room1Spots[4][4]), centerY(room1Spots[5][4]), room1Spots[6][4], room1Spots[7][4], 1);
			}
			if (!storyFlags[1]) {
				sr.drawTexture(GameState.getInstance().textures[3], centerX(room1Spots[4][9]), centerY(room1Spots[5][9]), room1Spots[6][9], room1Spots[7][9], 2);
			}
			// storyFlags[2], set when the ending starts, replaces the flash with frame 5.
			if (storyFlags[2]) {
				sr.drawTexture(GameState.getInstance().textures[3], centerX(181.0f), centerY(199.0f), 395.0f, 582.0f, 5);
			} else if (eventFlags[0]) {
				// Flash for eventFlags[0]: frame 6 shows when counters[1] % 6 is 0–2. Over the 16
				// frames with counters 0–15 it is on for 0–2, 6–8 and 12–14, then the flag clears.
				if (counters[1] % 6 >= 0 && counters[1] % 6 <= 2) {
					sr.drawTexture(GameState.getInstance().textures[3], centerX(179.0f), centerY(201.0f), 397.0f, 577.0f, 6);
				}
				if (counters[1] < 15) {
					counters[1]++;
				} else {
					counters[1] = 0;
					eventFlags[0] = false;
				}
			}
			// Items 9 and 1 are drawn until picked up.
			if (!pickedUp[8]) {
				sr.drawTexture(GameState.getInstance().textures[3], centerX(room1Spots[4][0]), centerY(room1Spots[5][0]), room1Spots[6][0], room1Spots[7][0], 3);
			}
			if (!pickedUp[0]) {
				sr.drawTexture(GameState.getInstance().textures[3], centerX(room1Spots[4][1]), centerY(room1Spots[5][1]), room1Spots[6][1], room1Spots[7][1], 4);
			}
		}
		// Close-up layout shared by views 11, 12, 21, 31, 41 and 42. The room is dimmed with alpha
		// 150, a 620×620 black square forms the border, and the 600×600 picture sits at layout
		// (60, 268), the area onEnter hit-tests.
		if (step == 11) {
			sr.setFillColor(0, 0, 0, 150);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			sr.setFillColor(0, 0, 0);
			sr.fillRect(centerX(60.0f) - 10.0f, centerY(268.0f) - 10.0f, 620.0f, 620.0f);
			sr.drawTexture(GameState.getInstance().textures[4], centerX(60.0f), centerY(268.0f), 600.0f, 600.0f, 0);
			if (storyFlags[0]) {
				sr.drawTexture(GameState.getInstance().textures[4], centerX(room1Spots[4][13]), centerY(room1Spots[5][13]), room1Spots[6][13], room1Spots[7][13], 1);
				if (!pickedUp[13]) {
					sr.drawTexture(GameState.getInstance().textures[4], centerX(room1Spots[4][10]), centerY(room1Spots[5][10]), room1Spots[6][10], room1Spots[7][10], 4);
				}
			}
			if (!storyFlags[3]) {
				sr.drawTexture(GameState.getInstance().textures[4], centerX(room1Spots[4][11]), centerY(room1Spots[5][11]), room1Spots[6][11], room1Spots[7][11], 2);
			}
			if (!storyFlags[4]) {
				sr.drawTexture(GameState.getInstance().textures[4], centerX(room1Spots[4][12]), centerY(room1Spots[5][12]), room1Spots[6][12], room1Spots[7][12], 2);
			}
		}
		if (step == 12) {
			sr.setFillColor(0, 0, 0, 150);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			sr.setFillColor(0, 0, 0);
			sr.fillRect(centerX(60.0f) - 10.0f, centerY(268.0f) - 10.0f, 620.0f, 620.0f);
			sr.drawTexture(GameState.getInstance().textures[5], centerX(60.0f), centerY(268.0f), 600.0f, 600.0f, 0);
			// Unfinished parts: frame 1 until storyFlags[1], and the two sides until [5] and [6].
			if (!storyFlags[1]) {
				sr.drawTexture(GameState.getInstance().textures[5], centerX(room1Spots[4][18]), centerY(room1Spots[5][18]), room1Spots[6][18], room1Spots[7][18], 1);
				if (!storyFlags[5]) {
					sr.drawTexture(GameState.getInstance().textures[5], centerX(room1Spots[4][16]), centerY(room1Spots[5][16]), room1Spots[6][16], room1Spots[7][16], 2);
				}
				if (!storyFlags[6]) {
					sr.drawTexture(GameState.getInstance().textures[5], centerX(room1Spots[4][17]), centerY(room1Spots[5][17]), room1Spots[6][17], room1Spots[7][17], 3);
				}
			}
			// eventFlags[2] blacks out the whole screen while DoorText36 shows.
			if (eventFlags[2]) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			}
		}
		if (step / 10 == 2) {
			sr.drawTexture(GameState.getInstance().textures[6], centerX(0.0f), centerY(0.0f), 720.0f, 1136.0f, 0);
			// storyFlags[0] from room 1 also shows a sprite in room 2.
			if (storyFlags[0]) {
				sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][8]), centerY(room2Spots[5][8]), room2Spots[6][8], room2Spots[7][8], 6);
			}
			// Room 2 device. storyFlags[8] or [9] shows frame 2 or 3 for 10 frames, calling
			// stopSound(-1) on the first, then becomes [10] or [11]. While [10] or [11] runs,
			// counters[2] counts frames from the start: sound 28 plays at 0 and sound 3 or 27 at
			// 45, after which a second sprite alternates every 8 frames. With none set,
			// counters[2] returns to 0, so the next run starts over.
			if (storyFlags[7]) {
				if (storyFlags[8]) {
					sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][0]), centerY(room2Spots[5][0]), room2Spots[6][0], room2Spots[7][0], 2);
					if (counters[3] < 10) {
						if (counters[3] == 0) {
							SoundManager.getInstance().stopSound(-1);
						}
						counters[3]++;
					} else {
						storyFlags[8] = false;
						storyFlags[10] = true;
						counters[3] = 0;
					}
				} else if (storyFlags[9]) {
					sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][0]), centerY(room2Spots[5][0]), room2Spots[6][0], room2Spots[7][0], 3);
					if (counters[4] < 10) {
						if (counters[4] == 0) {
							SoundManager.getInstance().stopSound(-1);
						}
						counters[4]++;
					} else {
						storyFlags[9] = false;
						storyFlags[11] = true;
						counters[4] = 0;
					}
				} else if (storyFlags[10]) {
					if (counters[5] % 8 >= 0 && counters[5] % 8 <= 3) {
						sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][0]), centerY(room2Spots[5][0]), room2Spots[6][0], room2Spots[7][0], 4);
					} else {
						sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][0]), centerY(room2Spots[5][0]), room2Spots[6][0], room2Spots[7][0], 7);
					}
					if (counters[2] < 45) {
						if (counters[2] == 0) {
							SoundManager.getInstance().playSe(28);
						}
					} else {
						if (counters[2] == 45) {
							SoundManager.getInstance().playSe(3);
						}
						if (counters[5] % 16 >= 0 && counters[5] % 16 <= 7) {
							sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][7]), centerY(room2Spots[5][7]), room2Spots[6][7], room2Spots[7][7], 9);
						} else {
							sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][7]), centerY(room2Spots[5][7]), room2Spots[6][7], room2Spots[7][7], 10);
						}
					}
					counters[2]++;
					counters[5]++;
				} else if (storyFlags[11]) {
					if (counters[7] % 8 >= 0 && counters[7] % 8 <= 3) {
						sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][0]), centerY(room2Spots[5][0]), room2Spots[6][0], room2Spots[7][0], 5);
					} else {
						sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][0]), centerY(room2Spots[5][0]), room2Spots[6][0], room2Spots[7][0], 8);
					}
					if (counters[2] < 45) {
						if (counters[2] == 0) {
							SoundManager.getInstance().playSe(28);
						}
					} else {
						if (counters[2] == 45) {
							SoundManager.getInstance().playSe(27);
						}
						if (counters[7] % 16 >= 0 && counters[7] % 16 <= 7) {
							sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][7]), centerY(room2Spots[5][7]), room2Spots[6][7], room2Spots[7][7], 9);
						} else {
							sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][7]), centerY(room2Spots[5][7]), room2Spots[6][7], room2Spots[7][7], 10);
						}
					}
					counters[2]++;
					counters[7]++;
				} else {
					counters[2] = 0;
					sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][0]), centerY(room2Spots[5][0]), room2Spots[6][0], room2Spots[7][0], 1);
				}
			}
			// pickedUp[6] (item 7 taken) and storyFlags[12] each switch a sprite to its changed
			// frame.
			if (pickedUp[6]) {
				sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][3]), centerY(room2Spots[5][3]), room2Spots[6][3], room2Spots[7][3], 11);
			}
			if (storyFlags[12]) {
				sr.drawTexture(GameState.getInstance().textures[6], centerX(room2Spots[4][4]), centerY(room2Spots[5][4]), room2Spots[6][4], room2Spots[7][4], 12);
			}
		}
		if (step == 21) {
			sr.setFillColor(0, 0, 0, 150);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			sr.setFillColor(0, 0, 0);
			sr.fillRect(centerX(60.0f) - 10.0f, centerY(268.0f) - 10.0f, 620.0f, 620.0f);
			sr.drawTexture(GameState.getInstance().textures[7], centerX(60.0f), centerY(268.0f), 600.0f, 600.0f, 0);
			// Close-up 21 draws whichever of [13] or [14] is on, with its item until taken.
			// storyFlags[12] adds a marker whose position depends on the state.
			if (storyFlags[13]) {
				sr.drawTexture(GameState.getInstance().textures[7], centerX(room2Spots[4][16]), centerY(room2Spots[5][16]), room2Spots[6][16], room2Spots[7][16], 1);
				if (storyFlags[12]) {
					sr.drawTexture(GameState.getInstance().textures[7], centerX(163.0f), centerY(605.0f), 40.0f, 40.0f, 8);
				}
				if (!pickedUp[4]) {
					sr.drawTexture(GameState.getInstance().textures[7], centerX(room2Spots[4][10]), centerY(room2Spots[5][10]), room2Spots[6][10], room2Spots[7][10], 3);
				}
			} else if (storyFlags[14]) {
				sr.drawTexture(GameState.getInstance().textures[7], centerX(room2Spots[4][26]), centerY(room2Spots[5][26]), room2Spots[6][26], room2Spots[7][26], 2);
				if (storyFlags[12]) {
					sr.drawTexture(GameState.getInstance().textures[7], centerX(282.0f), centerY(757.0f), 40.0f, 40.0f, 7);
				}
				if (!pickedUp[10]) {
					sr.drawTexture(GameState.getInstance().textures[7], centerX(room2Spots[4][11]), centerY(room2Spots[5][11]), room2Spots[6][11], room2Spots[7][11], 4);
				}
			} else if (storyFlags[12]) {
				sr.drawTexture(GameState.getInstance().textures[7], centerX(164.0f), centerY(604.0f), 40.0f, 40.0f, 6);
			}
			// eventFlags[5] flash, timed like the room 1 flash: 16 frames on counters[9].
			if (eventFlags[5]) {
				if (counters[9] % 6 >= 0 && counters[9] % 6 <= 2) {
					sr.drawTexture(GameState.getInstance().textures[7], centerX(room2Spots[4][27]), centerY(room2Spots[5][27]), room2Spots[6][27], room2Spots[7][27], 5);
				}
				if (counters[9] < 15) {
					counters[9]++;
				} else {
					counters[9] = 0;
					eventFlags[5] = false;
				}
			}
		}
		if (step / 10 == 3) {
			if (eventFlags[10] || eventFlags[14]) {
				pulse(counters[10]);
				// Shake: each frame picks random angles 1–360 and offsets the renderer by
				// sin(angle) times 3 for item 12 or times 2 for item 9. At counters[10] == 45 the
				// event becomes storyFlags[18] or [17] and the offset returns to 0.
				int shakeX = random.nextInt(360) + 1;
				pulse(shakeX);
				int shakeY = random.nextInt(360) + 1;
				int amplitude;
				if (eventFlags[10]) {
					amplitude = 3;
				} else {
					amplitude = 2;
				}
				sr.setOffset(MathUtils.sinDeg(shakeX) * amplitude, amplitude * MathUtils.sinDeg(shakeY));
				if (counters[10] == 45) {
					if (eventFlags[10]) {
						storyFlags[18] = true;
						eventFlags[10] = false;
					}
					if (eventFlags[14]) {
						storyFlags[17] = true;
						eventFlags[14] = false;
					}
					sr.setOffset(0.0f, 0.0f);
					counters[10] = 0;
				}
				counters[10]++;
			}
			sr.drawTexture(GameState.getInstance().textures[8], centerX(0.0f), centerY(0.0f), 720.0f, 1136.0f, 0);
			// The animated sprite cycles frames 8, 7, 8, 9 in 5-frame windows of a 24-frame loop,
			// and the gaps at 5, 11, 17 and 23 keep the previous frame. For counters[11] = 31, 31
			// % 24 = 7 gives frame 7.
			if (counters[11] % 24 >= 0 && counters[11] % 24 <= 4) {
				counters[12] = 8;
			} else if (counters[11] % 24 >= 6 && counters[11] % 24 <= 10) {
				counters[12] = 7;
			} else if (counters[11] % 24 >= 12 && counters[11] % 24 <= 16) {
				counters[12] = 8;
			} else if (counters[11] % 24 >= 18 && counters[11] % 24 <= 22) {
				counters[12] = 9;
			}
			// storyFlags[18] and [17] choose the sprites that show the results of the two item
			// uses at spot 2.
			if (storyFlags[18]) {
				sr.drawTexture(GameState.getInstance().textures[8], centerX(room3Spots[4][2]), centerY(room3Spots[5][2]), room3Spots[6][2], room3Spots[7][2], 6);
				sr.drawTexture(GameState.getInstance().textures[8], centerX(room3Spots[4][1]), centerY(room3Spots[5][1]), room3Spots[6][1], room3Spots[7][1], counters[12]);
				if (storyFlags[17]) {
					sr.drawTexture(GameState.getInstance().textures[8], centerX(room3Spots[4][3]), centerY(room3Spots[5][3]), room3Spots[6][3], room3Spots[7][3], 1);
				} else {
					sr.drawTexture(GameState.getInstance().textures[8], centerX(room3Spots[4][3]), centerY(room3Spots[5][3]), room3Spots[6][3], room3Spots[7][3], 3);
				}
			} else if (storyFlags[17]) {
				sr.drawTexture(GameState.getInstance().textures[8], centerX(room3Spots[4][3]), centerY(room3Spots[5][3]), room3Spots[6][3], room3Spots[7][3], 2);
			}
			counters[11]++;
			// While the room 2 device runs, a sprite here alternates every 8 frames.
			if (storyFlags[10] || storyFlags[11]) {
				if (counters[13] % 16 >= 0 && counters[13] % 16 <= 7) {
					sr.drawTexture(GameState.getInstance().textures[8], centerX(room3Spots[4][4]), centerY(room3Spots[5][4]), room3Spots[6][4], room3Spots[7][4], 4);
				} else {
					sr.drawTexture(GameState.getInstance().textures[8], centerX(room3Spots[4][4]), centerY(room3Spots[5][4]), room3Spots[6][4], room3Spots[7][4], 5);
				}
				counters[13]++;
			}
			// The event sprites are drawn on top while their shake runs.
			if (eventFlags[10]) {
				sr.drawTexture(GameState.getInstance().textures[8], centerX(room3Spots[4][2]), centerY(room3Spots[5][2]), room3Spots[6][2], room3Spots[7][2], 11);
			}
			if (eventFlags[14]) {
				sr.drawTexture(GameState.getInstance().textures[8], centerX(room3Spots[4][2]), centerY(room3Spots[5][2]), room3Spots[6][2], room3Spots[7][2], 10);
			}
			if (eventFlags[3]) {
				// Red flash for eventFlags[3]: the screen is red when counters[14] % 4 is 0 or 1.
				// counters[14] stops at 10, where 10 % 4 = 2, so the red shows on frames 0, 1, 4,
				// 5, 8 and 9.
				if (counters[14] % 4 == 0 || counters[14] % 4 == 1) {
					sr.setFillColor(255, 0, 0);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				}
				if (counters[14] < 10) {
					counters[14]++;
				}
			}
			// Removes any shake offset so the back button, HUD and overlays are drawn unshifted.
			sr.setOffset(0.0f, 0.0f);
		}
		if (step == 31) {
			sr.setFillColor(0, 0, 0, 150);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			sr.setFillColor(0, 0, 0);
			sr.fillRect(centerX(60.0f) - 10.0f, centerY(268.0f) - 10.0f, 620.0f, 620.0f);
			sr.drawTexture(GameState.getInstance().textures[9], centerX(60.0f), centerY(268.0f), 600.0f, 600.0f, 0);
			// Close-up 31 shows the completed state while storyFlags[21] is set and each side
			// until it is used. The alternating sprite follows the room 2 device unless
			// eventFlags[9] is pending.
			if (storyFlags[21]) {
				sr.drawTexture(GameState.getInstance().textures[9], centerX(room3Spots[4][9]), centerY(room3Spots[5][9]), room3Spots[6][9], room3Spots[7][9], 5);
			}
			if (!storyFlags[19]) {
				sr.drawTexture(GameState.getInstance().textures[9], centerX(room3Spots[4][7]), centerY(room3Spots[5][7]), room3Spots[6][7], room3Spots[7][7], 3);
			}
			if (!storyFlags[20]) {
				sr.drawTexture(GameState.getInstance().textures[9], centerX(room3Spots[4][8]), centerY(room3Spots[5][8]), room3Spots[6][8], room3Spots[7][8], 4);
			}
			if ((storyFlags[10] || storyFlags[11]) && !eventFlags[9]) {
				if (counters[15] % 16 >= 0 && counters[15] % 16 <= 7) {
					sr.drawTexture(GameState.getInstance().textures[9], centerX(room3Spots[4][10]), centerY(room3Spots[5][10]), room3Spots[6][10], room3Spots[7][10], 1);
				} else {
					sr.drawTexture(GameState.getInstance().textures[9], centerX(room3Spots[4][10]), centerY(room3Spots[5][10]), room3Spots[6][10], room3Spots[7][10], 2);
				}
				counters[15]++;
			}
		}
		if (step / 10 == 4) {
			sr.drawTexture(GameState.getInstance().textures[10], centerX(0.0f), centerY(0.0f), 720.0f, 1136.0f, 0);
			// With the toggle on, frame 1 shows, plus item 2 until taken.
			if (storyFlags[24]) {
				sr.drawTexture(GameState.getInstance().textures[10], centerX(room4Spots[4][2]), centerY(room4Spots[5][2]), room4Spots[6][2], room4Spots[7][2], 1);
				if (!pickedUp[1]) {
					sr.drawTexture(GameState.getInstance().textures[10], centerX(room4Spots[4][0]), centerY(room4Spots[5][0]), room4Spots[6][0], room4Spots[7][0], 3);
				}
			}
			// After item 2 is used (storyFlags[22]), frame 5 appears once the puzzle is solved
			// ([23]) and frame 2 shows until [28]. Before that, frames 2 and 4 show.
			if (storyFlags[22]) {
				if (storyFlags[23]) {
					sr.drawTexture(GameState.getInstance().textures[10], centerX(room4Spots[4][7]), centerY(room4Spots[5][7]), room4Spots[6][7], room4Spots[7][7], 5);
				}
				if (!storyFlags[28]) {
					sr.drawTexture(GameState.getInstance().textures[10], centerX(room4Spots[4][6]), centerY(room4Spots[5][6]), room4Spots[6][6], room4Spots[7][6], 2);
				}
			} else {
				sr.drawTexture(GameState.getInstance().textures[10], centerX(room4Spots[4][6]), centerY(room4Spots[5][6]), room4Spots[6][6], room4Spots[7][6], 2);
				sr.drawTexture(GameState.getInstance().textures[10], centerX(room4Spots[4][5]), centerY(room4Spots[5][5]), room4Spots[6][5], room4Spots[7][5], 4);
			}
		}
		if (step == 41) {
			sr.setFillColor(0, 0, 0, 150);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			sr.setFillColor(0, 0, 0);
			sr.fillRect(centerX(60.0f) - 10.0f, centerY(268.0f) - 10.0f, 620.0f, 620.0f);
			sr.drawTexture(GameState.getInstance().textures[11], centerX(60.0f), centerY(268.0f), 600.0f, 600.0f, 0);
			// Each interior grid cell is drawn at the rectangle of the tile spot that slideTile
			// maps to it (cell [2][1] is spot 8, [1][2] is spot 9, and so on), using frame tile +
			// 5. Empty cells draw nothing.
			if (puzzleGrid[2][1] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][8] + 1), centerY(room4Spots[5][8] + 1), room4Spots[6][8], room4Spots[7][8], puzzleGrid[2][1] + 5);
			}
			if (puzzleGrid[1][2] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][9] + 1), centerY(room4Spots[5][9] + 1), room4Spots[6][9], room4Spots[7][9], puzzleGrid[1][2] + 5);
			}
			if (puzzleGrid[1][3] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][10] + 1), centerY(room4Spots[5][10] + 1), room4Spots[6][10], room4Spots[7][10], puzzleGrid[1][3] + 5);
			}
			if (puzzleGrid[1][4] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][11] + 1), centerY(room4Spots[5][11] + 1), room4Spots[6][11], room4Spots[7][11], puzzleGrid[1][4] + 5);
			}
			if (puzzleGrid[2][2] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][12] + 1), centerY(room4Spots[5][12] + 1), room4Spots[6][12], room4Spots[7][12], puzzleGrid[2][2] + 5);
			}
			if (puzzleGrid[2][3] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][13] + 1), centerY(room4Spots[5][13] + 1), room4Spots[6][13], room4Spots[7][13], puzzleGrid[2][3] + 5);
			}
			if (puzzleGrid[2][4] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][14] + 1), centerY(room4Spots[5][14] + 1), room4Spots[6][14], room4Spots[7][14], puzzleGrid[2][4] + 5);
			}
			if (puzzleGrid[3][2] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][15] + 1), centerY(room4Spots[5][15] + 1), room4Spots[6][15], room4Spots[7][15], puzzleGrid[3][2] + 5);
			}
			if (puzzleGrid[3][3] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][16] + 1), centerY(room4Spots[5][16] + 1), room4Spots[6][16], room4Spots[7][16], puzzleGrid[3][3] + 5);
			}
			if (puzzleGrid[3][4] != 0) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][17] + 1), centerY(room4Spots[5][17] + 1), room4Spots[6][17], room4Spots[7][17], puzzleGrid[3][4] + 5);
			}
			// Reward sprites: item 3's shows only until taken, while those for items 15 and 12
			// switch to a second frame once taken.
			if (storyFlags[25] && !pickedUp[2]) {
				sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][18]), centerY(room4Spots[5][18]), room4Spots[6][18], room4Spots[7][18], 1);
			}
			if (storyFlags[26]) {
				if (!pickedUp[14]) {
					sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][20]), centerY(room4Spots[5][20]), room4Spots[6][20], room4Spots[7][20], 4);
				} else {
					sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][20]), centerY(room4Spots[5][20]), room4Spots[6][20], room4Spots[7][20], 5);
				}
			}
			if (storyFlags[27]) {
				if (!pickedUp[11]) {
					sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][19]), centerY(room4Spots[5][19]), room4Spots[6][19], room4Spots[7][19], 2);
				} else {
					sr.drawTexture(GameState.getInstance().textures[11], centerX(room4Spots[4][19]), centerY(room4Spots[5][19]), room4Spots[6][19], room4Spots[7][19], 3);
				}
			}
		}
		if (step == 42) {
			sr.setFillColor(0, 0, 0, 150);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			sr.setFillColor(0, 0, 0);
			sr.fillRect(centerX(60.0f) - 10.0f, centerY(268.0f) - 10.0f, 620.0f, 620.0f);
			sr.drawTexture(GameState.getInstance().textures[12], centerX(60.0f), centerY(268.0f), 600.0f, 600.0f, 0);
		}
		// Any close-up (units digit non-zero) shows the back button.
		if (step % 10 != 0) {
			sr.drawTexture(GameState.getInstance().textures[0], centerX(backButtonRect[0]), centerY(backButtonRect[1]), backButtonRect[2], backButtonRect[3], 27);
		}
		// HUD, drawn only after loading and outside the opening.
		if (uiMode != 0 && loaded) {
			if (panelItems.getCurrentStep() != 0) {
				int value = (int) panelItems.getValue();
				sr.drawTexture(GameState.getInstance().textures[0], centerX(panelTab.getValue()), GameState.getInstance().getScreenHeight() - value + 20, 90.0f, 60.0f, 14);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(panelTab.getValue() + 30.0f), GameState.getInstance().getScreenHeight() - value + 40, 52.0f, 22.0f, 15);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(60.0f), GameState.getInstance().getScreenHeight() - value, 100.0f, 100.0f, 12);
				if (selectedItem != 0) {
					// The held item's icon uses frame id + 15 of textures[1].
					sr.drawTexture(GameState.getInstance().textures[1], centerX(80.0f), GameState.getInstance().getScreenHeight() - value + 20, 60.0f, 60.0f, selectedItem + 15);
				}
				// The label under the held item pulses with brightness |sin(counters[16])| × 255,
				// counters[16] rising 10 per frame, so it peaks every 18 frames.
				int brightness = (int) MathUtils.absFloat(255.0f * MathUtils.sinDeg(counters[16]));
				sr.setTintColor(brightness, brightness, brightness);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(81.0f), GameState.getInstance().getScreenHeight() - value + 80, 58.0f, 24.0f, 13);
				sr.setTintColor(255, 255, 255);
				counters[16] += 10;
			}
			// Swipe arrow. Below 100 px its alpha is |offset| × 255 / 100, so 50 px gives 127. At
			// 100 px or more it is fully tinted and bobs with swipeAnim, matching the threshold at
			// which releasing changes room.
			if (swipeOffset != 0) {
				if (swipeOffset > 0) {
					if (MathUtils.absInt(swipeOffset) >= 100) {
						sr.setTintColor(242, 156, 159);
						sr.drawFrameScaled(GameState.getInstance().textures[0], 20.0f - 20.0f * MathUtils.sinDeg(swipeAnim * 20), centerY(490.0f), 1.25f, 57);
						sr.setTintColor(255, 255, 255);
						swipeAnim++;
					} else {
						sr.setTintColor(242, 156, 159, MathUtils.absInt(swipeOffset) * 255 / 100);
						sr.drawFrameScaled(GameState.getInstance().textures[0], 20.0f, centerY(490.0f), 1.25f, 57);
						sr.setTintColor(255, 255, 255);
					}
				} else if (MathUtils.absInt(swipeOffset) >= 100) {
					sr.setTintColor(242, 156, 159);
					sr.drawFrameScaled(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 130 - 20.0f * MathUtils.sinDeg(swipeAnim * 20), centerY(490.0f), 1.25f, 56);
					sr.setTintColor(255, 255, 255);
					swipeAnim++;
				} else {
					sr.setTintColor(242, 156, 159, MathUtils.absInt(swipeOffset) * 255 / 100);
					sr.drawFrameScaled(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 130, centerY(490.0f), 1.25f, 56);
					sr.setTintColor(255, 255, 255);
				}
			}
			// The inventory and menu buttons are hidden while a message box is open.
			if (uiMode != 2 && step != 0) {
				sr.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 200 + 1, GameState.getInstance().getScreenHeight() - panelMain.getValue() - 81.0f, 200.0f, 88.0f, 0);
				sr.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 160, GameState.getInstance().getScreenHeight() - panelMain.getValue() - 52.0f, 123.0f, 33.0f, 1);
				sr.drawTexture(GameState.getInstance().textures[0], 10.0f, 10.0f, 80.0f, 80.0f, 38);
			}
			// The tab tweens are stepped only while panelMain is at step 0: forward while an item
			// is held, back otherwise. In each pair, the second tween moves only when the first
			// returns true.
			if (panelMain.getCurrentStep() == 0) {
				if (selectedItem != 0) {
					if (panelItems.stepForward()) {
						panelTab.stepForward();
					}
				} else if (panelTab.stepBack()) {
					panelItems.stepBack();
				}
			}
		}
		// Ripples are neither drawn nor aged during loading. The queue is compacted before and
		// after drawing, one slot per pass, whenever slot 0 is free.
		if (uiMode != 9) {
			if (tapRipples[2][0] == 0) {
				for (int i = 0; i < 29; i++) {
					tapRipples[0][i] = tapRipples[0][i + 1];
					tapRipples[1][i] = tapRipples[1][i + 1];
					tapRipples[2][i] = tapRipples[2][i + 1];
				}
				tapRipples[0][29] = 0;
				tapRipples[1][29] = 0;
				tapRipples[2][29] = 0;
			}
			for (int i = 0; i < 30; i++) {
				if (tapRipples[2][i] != 0) {
					// A ripple grows from 60 px to 205 px as its life goes from 30 to 1, with
					// alpha life × 255 / 30. At life 15 it is 135 px at alpha 127.
					int rippleSize = (30 - tapRipples[2][i]) * 5 + 60;
					sr.setTintAlpha(tapRipples[2][i] * 255 / 30);
					sr.drawTexture(GameState.getInstance().textures[0], tapRipples[0][i] - rippleSize / 2, tapRipples[1][i] - rippleSize / 2, rippleSize, rippleSize, 43);
					sr.setTintAlpha(255);
					tapRipples[2][i]--;
				}
			}
			if (tapRipples[2][0] == 0) {
				for (int i = 0; i < 29; i++) {
					tapRipples[0][i] = tapRipples[0][i + 1];
					tapRipples[1][i] = tapRipples[1][i + 1];
					tapRipples[2][i] = tapRipples[2][i + 1];
				}
				tapRipples[0][29] = 0;
				tapRipples[1][29] = 0;
				tapRipples[2][29] = 0;
			}
			if (tapEffect[2] != 0) {
				if (tapEffect[2] <= 0 || tapEffect[2] >= 31) {
					tapEffect[2] = 0;
				}
				sr.setTintAlpha(tapEffect[2] * 255 / 30);
				sr.drawTexture(GameState.getInstance().textures[1], tapEffect[0], tapEffect[1], 60.0f, 60.0f, selectedItem + 15);
				sr.setTintAlpha(255);
				tapEffect[2]--;
			}
		}
		// Inventory panel. The backdrop alpha follows the panel height: at height 700 it is 700 ×
		// 155 / 700 = 155.
		if (uiMode == 3) {
			sr.setFillColor(0, 0, 0, (int) (panelMain.getValue() * 155.0f / 700.0f));
			sr.fillRect(0.0f, 0.0f, 720.0f, 1136.0f);
			sr.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 200, GameState.getInstance().getScreenHeight() - panelMain.getValue() - 81.0f, 200.0f, 88.0f, 0);
			sr.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 160, GameState.getInstance().getScreenHeight() - panelMain.getValue() - 52.0f, 123.0f, 33.0f, 1);
			sr.setFillColor(255, 255, 255);
			sr.fillRect(0.0f, GameState.getInstance().getScreenHeight() - panelMain.getValue(), GameState.getInstance().getScreenWidth(), panelMain.getValue());
			sr.setFillColor(71, 160, 181);
			sr.fillRect(5.0f, GameState.getInstance().getScreenHeight() - panelMain.getValue() + 5.0f, GameState.getInstance().getScreenWidth() - 10, panelMain.getValue());
			sr.drawTexture(GameState.getInstance().textures[0], centerX(80.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 40.0f, 560.0f, 368.0f, 2);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(80.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 440.0f, 560.0f, 100.0f, 3);
			// The use button is greyed while combining or with nothing selected. The combine
			// button is greyed only when nothing is selected and no combine is in progress.
			if (combining || selectedSlot == 10) {
				sr.setTintColor(100, 100, 100);
			}
			sr.drawTexture(GameState.getInstance().textures[0], centerX(500.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 140.0f, 100.0f, 100.0f, 4);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(524.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 176.0f, 52.0f, 29.0f, 5);
			sr.setTintColor(255, 255, 255);
			if (!combining && selectedSlot == 10) {
				sr.setTintColor(100, 100, 100);
			}
			sr.drawTexture(GameState.getInstance().textures[0], centerX(500.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 270.0f, 100.0f, 100.0f, combining ? 7 : 6);
			if (combining) {
				sr.drawTexture(GameState.getInstance().textures[0], centerX(514.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 298.0f, 71.0f, 20.0f, 9);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(512.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 320.0f, 75.0f, 27.0f, 10);
			} else {
				sr.drawTexture(GameState.getInstance().textures[0], centerX(512.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 308.0f, 77.0f, 30.0f, 8);
			}
			sr.setTintColor(255, 255, 255);
			// Selection markers bob by ±0.5 px with sin(markerBobFrame × 20°).
			float bobOffset = 0.5f * MathUtils.sinDeg(markerBobFrame * 20);
			for (int row = 0; row < 2; row++) {
				for (int col = 0; col < 5; col++) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 80), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 568.0f + row * 110, 100.0f, 100.0f, 11);
					if (selectedSlot == row * 5 + col) {
						sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 73 - bobOffset), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 561.0f + row * 110 - bobOffset, 37.0f, 37.0f, 50);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 149 + bobOffset), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 561.0f + row * 110 - bobOffset, 37.0f, 37.0f, 51);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 73 - bobOffset), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 635.0f + row * 110 + bobOffset, 37.0f, 37.0f, 52);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 149 + bobOffset), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 635.0f + row * 110 + bobOffset, 37.0f, 37.0f, 53);
					}
					if (combineSlot == row * 5 + col) {
						sr.drawTexture(GameState.getInstance().textures[0], centerX(72.5f + col * 115), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 560.5f + row * 110, 37.0f, 37.0f, 46);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(149.5f + col * 115), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 560.5f + row * 110, 37.0f, 37.0f, 47);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(72.5f + col * 115), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 635.5f + row * 110, 37.0f, 37.0f, 48);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(149.5f + col * 115), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 635.5f + row * 110, 37.0f, 37.0f, 49);
					}
					if (inventory[row * 5 + col] != 0) {
						sr.drawTexture(GameState.getInstance().textures[1], centerX(col * 115 + 90), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 578.0f + row * 110, 80.0f, 80.0f, inventory[row * 5 + col] + 15);
					}
				}
			}
			if (selectedSlot == 10 && combineSlot == 10) {
				markerBobFrame = 0;
			} else {
				markerBobFrame++;
			}
			// The large picture uses frame item − 1 of textures[1] and icons use item + 15, so ids
			// 1–16 keep the two frame ranges apart.
			if (selectedSlot != 10 || combining) {
				int itemIndex;
				if (combining) {
					itemIndex = inventory[combineSlot] - 1;
				} else {
					itemIndex = inventory[selectedSlot] - 1;
				}
				sr.drawTexture(GameState.getInstance().textures[1], centerX(150.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 110.0f, 280.0f, 280.0f, itemIndex);
				int captionFrame = 0;
				// Caption frame per item id. Items that switch into each other share a caption
				// (3/4, 5/6), as do 7/8, 9/10 and 12/13. Any other id, such as 16, gives frame 0.
				switch (itemIndex + 1) {
					case 1:
						captionFrame = 31;
						break;
					case 2:
						captionFrame = 32;
						break;
					case 3:
					case 4:
						captionFrame = 33;
						break;
					case 5:
					case 6:
						captionFrame = 34;
						break;
					case 7:
					case 8:
						captionFrame = 35;
						break;
					case 9:
					case 10:
						captionFrame = 36;
						break;
					case 11:
						captionFrame = 37;
						break;
					case 12:
					case 13:
						captionFrame = 38;
						break;
					case 14:
						captionFrame = 39;
						break;
					case 15:
						captionFrame = 40;
						break;
					default:
						break;
				}
				sr.drawFrameScaled(GameState.getInstance().textures[1], centerX(95.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 54.0f, 1.15f, captionFrame);
				// Text laid out by the grid and button taps types out below the picture.
				drawScrollingText(centerX(100.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 426.0f, sr, false);
			}
			// Opening steps the tab tweens back first and raises the panel only once both return
			// true. Closing steps the panel down. When stepBack returns true, the selection clears
			// and uiMode returns to 1, which is how the use button and outside taps finish leaving
			// the panel.
			if (inventoryOpen) {
				if (panelTab.stepBack() && panelItems.stepBack()) {
					panelMain.stepForward();
				}
			} else if (panelMain.stepBack()) {
				selectedSlot = 10;
				uiMode = 1;
				textDone = false;
			}
		} else if (uiMode == 4) {
			// The pause overlay grows over 10 frames with counters[17]. Bars are 20 px per step on
			// screens taller than 960 (200 px at full) or 10 px otherwise, and the dim alpha rises
			// to 180.
			int barHeight = (GameState.getInstance().getScreenHeight() > 960 ? 20 : 10) * counters[17];
			sr.setFillColor(0, 0, 0, counters[17] * 180 / 10);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			sr.setFillColor(0, 0, 0);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), barHeight);
			sr.fillRect(0.0f, GameState.getInstance().getScreenHeight() - barHeight, GameState.getInstance().getScreenWidth(), barHeight);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(210.0f), centerY(300.0f), 84.0f, 40.0f, 39);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(310.0f), centerY(300.0f), 35.0f, 39.0f, 23);
			if (SoundManager.getInstance().isBgmPaused()) {
				sr.setTintColor(100, 100, 100);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(400.0f), centerY(295.0f), 109.0f, 54.0f, 22);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(429.0f), centerY(306.0f), 50.0f, 32.0f, 42);
				sr.setTintColor(255, 255, 255);
			} else {
				sr.drawTexture(GameState.getInstance().textures[0], centerX(400.0f), centerY(295.0f), 109.0f, 54.0f, 22);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(436.0f), centerY(306.0f), 36.0f, 32.0f, 41);
			}
			sr.drawTexture(GameState.getInstance().textures[0], centerX(210.0f), centerY(365.0f), 65.0f, 42.0f, 40);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(310.0f), centerY(365.0f), 35.0f, 39.0f, 24);
			if (SoundManager.getInstance().isSePaused()) {
				sr.setTintColor(100, 100, 100);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(400.0f), centerY(360.0f), 109.0f, 54.0f, 22);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(429.0f), centerY(371.0f), 50.0f, 32.0f, 42);
				sr.setTintColor(255, 255, 255);
			} else {
				sr.drawTexture(GameState.getInstance().textures[0], centerX(400.0f), centerY(360.0f), 109.0f, 54.0f, 22);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(436.0f), centerY(371.0f), 36.0f, 32.0f, 41);
			}
			// Buttons show a pressed frame while the pointer is held inside their hit box.
			sr.drawTexture(GameState.getInstance().textures[0], centerX(205.0f), centerY(460.0f), 310.0f, 102.0f,
					GameState.getInstance().isPressed() && isTouchedIn(centerX(180.0f), centerY(460.0f), 310.0f, 102.0f) ? 17 : 16);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(290.0f), centerY(486.0f), 140.0f, 49.0f, 21);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(205.0f), centerY(600.0f), 310.0f, 102.0f,
					GameState.getInstance().isPressed() && isTouchedIn(centerX(180.0f), centerY(600.0f), 310.0f, 102.0f) ? 17 : 16);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(230.0f), centerY(626.0f), 261.0f, 49.0f, 18);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(80.0f), centerY(820.0f), 200.0f, 70.0f,
					GameState.getInstance().isPressed() && isTouchedIn(centerX(80.0f), centerY(820.0f), 200.0f, 70.0f) ? 45 : 44);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(111.0f), centerY(836.0f), 137.0f, 37.0f, 19);
			sr.drawTexture(GameState.getInstance().textures[0], centerX(98.0f), centerY(890.0f), 159.0f, 21.0f, 20);
			if (counters[17] < 10) {
				counters[17]++;
			}
		} else if (uiMode == 2) {
			// Timed record message. The first time, 60 frames pass before RECORD07 and
			// storyFlags[15] is set. Later runs wait only until counters[2] reaches 45 in room 2,
			// then return to exploring.
			if (eventFlags[16]) {
				if (!storyFlags[15]) {
					if (counters[6] < 60) {
						counters[6]++;
					} else {
						counters[6] = 0;
						showMessage(0.0f, "RECORD07", 0);
						eventFlags[16] = false;
						storyFlags[15] = true;
					}
				} else if (counters[2] == 45) {
					eventFlags[16] = false;
					uiMode = 1;
				}
			} else if (eventFlags[17]) {
				if (!storyFlags[16]) {
					if (counters[8] < 60) {
						counters[8]++;
					} else {
						counters[8] = 0;
						showMessage(0.0f, "RECORD08", 0);
						eventFlags[17] = false;
						storyFlags[16] = true;
					}
				} else if (counters[2] == 45) {
					eventFlags[17] = false;
					uiMode = 1;
				}
			} else if (messageDelay <= 0.0f) {
				// Once messageDelay has run out the box is drawn. With a reward item, the picture
				// slides in over rewardStep 0–5.
				if (rewardItem != 0) {
					// Same panel drawing as uiMode 3, so the reward appears over the panel when it
					// was open.
					if (inventoryOpen) {
						sr.setFillColor(0, 0, 0, (int) (panelMain.getValue() * 155.0f / 700.0f));
						sr.fillRect(0.0f, 0.0f, 720.0f, 1136.0f);
						sr.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 200, GameState.getInstance().getScreenHeight() - panelMain.getValue() - 81.0f, 200.0f, 88.0f, 0);
						sr.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth() - 160, GameState.getInstance().getScreenHeight() - panelMain.getValue() - 52.0f, 123.0f, 33.0f, 1);
						sr.setFillColor(255, 255, 255);
						sr.fillRect(0.0f, GameState.getInstance().getScreenHeight() - panelMain.getValue(), GameState.getInstance().getScreenWidth(), panelMain.getValue());
						sr.setFillColor(71, 160, 181);
						sr.fillRect(5.0f, GameState.getInstance().getScreenHeight() - panelMain.getValue() + 5.0f, GameState.getInstance().getScreenWidth() - 10, panelMain.getValue());
						sr.drawTexture(GameState.getInstance().textures[0], centerX(80.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 40.0f, 560.0f, 368.0f, 2);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(80.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 440.0f, 560.0f, 100.0f, 3);
						if (combining || selectedSlot == 10) {
							sr.setTintColor(100, 100, 100);
						}
						sr.drawTexture(GameState.getInstance().textures[0], centerX(500.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 140.0f, 100.0f, 100.0f, 4);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(524.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 176.0f, 52.0f, 29.0f, 5);
						sr.setTintColor(255, 255, 255);
						if (!combining && selectedSlot == 10) {
							sr.setTintColor(100, 100, 100);
						}
						sr.drawTexture(GameState.getInstance().textures[0], centerX(500.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 270.0f, 100.0f, 100.0f, combining ? 7 : 6);
						if (combining) {
							sr.drawTexture(GameState.getInstance().textures[0], centerX(514.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 298.0f, 71.0f, 20.0f, 9);
							sr.drawTexture(GameState.getInstance().textures[0], centerX(512.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 320.0f, 75.0f, 27.0f, 10);
						} else {
							sr.drawTexture(GameState.getInstance().textures[0], centerX(512.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 308.0f, 77.0f, 30.0f, 8);
						}
						sr.setTintColor(255, 255, 255);
						float bobOffset = 0.5f * MathUtils.sinDeg(markerBobFrame * 20);
						for (int row = 0; row < 2; row++) {
							for (int col = 0; col < 5; col++) {
								sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 80), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 568.0f + row * 110, 100.0f, 100.0f, 11);
								if (selectedSlot == row * 5 + col) {
									sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 73 - bobOffset), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 561.0f + row * 110 - bobOffset, 37.0f, 37.0f, 50);
									sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 149 + bobOffset), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 561.0f + row * 110 - bobOffset, 37.0f, 37.0f, 51);
									sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 73 - bobOffset), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 635.0f + row * 110 + bobOffset, 37.0f, 37.0f, 52);
									sr.drawTexture(GameState.getInstance().textures[0], centerX(col * 115 + 149 + bobOffset), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 635.0f + row * 110 + bobOffset, 37.0f, 37.0f, 53);
								}
								if (combineSlot == row * 5 + col) {
									sr.drawTexture(GameState.getInstance().textures[0], centerX(72.5f + col * 115), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 560.5f + row * 110, 37.0f, 37.0f, 46);
									sr.drawTexture(GameState.getInstance().textures[0], centerX(149.5f + col * 115), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 560.5f + row * 110, 37.0f, 37.0f, 47);
									sr.drawTexture(GameState.getInstance().textures[0], centerX(72.5f + col * 115), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 635.5f + row * 110, 37.0f, 37.0f, 48);
									sr.drawTexture(GameState.getInstance().textures[0], centerX(149.5f + col * 115), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 635.5f + row * 110, 37.0f, 37.0f, 49);
								}
								if (inventory[row * 5 + col] != 0) {
									sr.drawTexture(GameState.getInstance().textures[1], centerX(col * 115 + 90), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 578.0f + row * 110, 80.0f, 80.0f, inventory[row * 5 + col] + 15);
								}
							}
						}
						if (selectedSlot == 10 && combineSlot == 10) {
							markerBobFrame = 0;
						} else {
							markerBobFrame++;
						}
						if (selectedSlot != 10 || combining) {
							int itemIndex;
							if (combining) {
								itemIndex = inventory[combineSlot] - 1;
							} else {
								itemIndex = inventory[selectedSlot] - 1;
							}
							sr.drawTexture(GameState.getInstance().textures[1], centerX(150.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 110.0f, 280.0f, 280.0f, itemIndex);
							drawScrollingText(centerX(100.0f), GameState.getInstance().getScreenHeight() - panelMain.getValue() + 426.0f, sr, false);
						}
					}
					sr.setFillColor(0, 0, 0, 50);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					// The reward picture uses frame id − 1 of textures[1] at 400×400.
					sr.drawTexture(GameState.getInstance().textures[1], centerX((float) lerp(rewardStep, 5.0, -400.0, 160.0)), centerY(300.0f), 400.0f, 400.0f, rewardItem - 1);
					if (rewardStep < 5) {
						if (rewardStep == 0) {
							SoundManager.getInstance().playSe(11);
						}
						rewardStep++;
					}
				}
				sr.setFillColor(0, 0, 0, 180);
				sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
				// The message band is black at alpha 180, 100 px high at layout y 780, with light
				// text drawn by drawSpeechText.
				drawSpeechText(centerX(70.0f), centerY(768.0f), sr, true);
			} else {
				// Each frame counts as 1/30 s.
				messageDelay -= 1.0 / 30.0;
			}
		} else if (uiMode == 0) {
			// Opening pages are drawn on black. Steps 8–10 then fade in one title word each over
			// 30 frames of counters[18], and step 11 slides two black halves apart over 30 frames
			// while the words fade out.
			if (openingStep <= 7) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				drawSpeechText(centerX(70.0f), centerY(768.0f), sr, true);
			} else if (openingStep != 8 && openingStep != 9 && openingStep != 10) {
				if (openingStep == 11) {
					sr.setFillColor(0, 0, 0);
					// At counters[19] = 15 the top half has moved up by a quarter of the screen
					// height and the bottom half down by the same amount.
					sr.fillRect(0.0f, -GameState.getInstance().getScreenHeight() / 2 * counters[19] / 30, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight() / 2);
					sr.fillRect(0.0f, GameState.getInstance().getScreenHeight() / 2 + GameState.getInstance().getScreenHeight() / 2 * counters[19] / 30, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight() / 2);
					sr.setFillColor(255, 255, 255, 250 - counters[19] * 250 / 30);
					sr.drawTextureAnchored(GameState.getInstance().textViews[0], centerX(242.0f), centerY(400.0f), 0);
					sr.drawTextureAnchored(GameState.getInstance().textViews[1], centerX(335.0f), centerY(500.0f), 0);
					sr.drawTextureAnchored(GameState.getInstance().textViews[2], centerX(181.0f), centerY(600.0f), 0);
					if (counters[19] == 0) {
						counters[19]++;
						SoundManager.getInstance().playSe(26);
					} else if (counters[19] < 30) {
						counters[19]++;
					} else {
						// The first run goes to the tutorial; otherwise exploring starts with
						// sound 1.
						if (GameState.getInstance().tutorialSeen) {
							uiMode = 1;
							SoundManager.getInstance().playSe(1);
						} else {
							uiMode = 8;
						}
						counters[19] = 0;
						openingStep = 0;
					}
				}
			} else {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				// Each word's text is set only on the first frame of its step (counters[18] == 0).
				if (counters[18] == 0 && openingStep == 8) {
					GameState.getInstance().textViews[0].setText("welcome", 60);
				}
				if (counters[18] == 0 && openingStep == 9) {
					GameState.getInstance().textViews[1].setText("to", 60);
				}
				if (counters[18] == 0 && openingStep == 10) {
					GameState.getInstance().textViews[2].setText("Closed room", 60);
				}
				if (openingStep == 8) {
					sr.setFillColor(255, 255, 255, counters[18] * 250 / 30);
					sr.drawTextureAnchored(GameState.getInstance().textViews[0], centerX(242.0f), centerY(400.0f), 0);
				}
				if (openingStep == 9) {
					sr.setFillColor(255, 255, 255, 250);
					sr.drawTextureAnchored(GameState.getInstance().textViews[0], centerX(242.0f), centerY(400.0f), 0);
					sr.setFillColor(255, 255, 255, counters[18] * 250 / 30);
					sr.drawTextureAnchored(GameState.getInstance().textViews[1], centerX(335.0f), centerY(500.0f), 0);
				}
				if (openingStep == 10) {
					sr.setFillColor(255, 255, 255, 250);
					sr.drawTextureAnchored(GameState.getInstance().textViews[0], centerX(242.0f), centerY(400.0f), 0);
					sr.setFillColor(255, 255, 255, 250);
					sr.drawTextureAnchored(GameState.getInstance().textViews[1], centerX(335.0f), centerY(500.0f), 0);
					sr.setFillColor(255, 255, 255, counters[18] * 250 / 30);
					sr.drawTextureAnchored(GameState.getInstance().textViews[2], centerX(181.0f), centerY(600.0f), 0);
				}
				if (counters[18] < 30) {
					counters[18]++;
				} else {
					openingStep++;
					counters[18] = 0;
				}
			}
		} else if (uiMode == 7) {
			// Boxes (x, y, width, height) for the ending result screens, converted to screen
			// coordinates each frame. otherEndingBoxes serves the sequence without item 15,
			// trueEndingBoxes the one with it.
			float[][] otherEndingBoxes = {
					{ centerX(279.0f), centerY(230.0f), 161.0f, 41.0f },
					{ centerX(66.0f), centerY(280.0f), 587.0f, 12.0f },
					{ centerX(149.0f), centerY(360.0f), 424.0f, 33.0f },
					{ centerX(133.0f), centerY(430.0f), 454.0f, 34.0f },
					{ centerX(190.0f), centerY(500.0f), 340.0f, 34.0f },
					{ centerX(188.0f), centerY(640.0f), 343.0f, 34.0f },
					{ centerX(183.0f), centerY(780.0f), 354.0f, 33.0f },
					{ centerX(174.0f), centerY(870.0f), 372.0f, 34.0f } };
			float[][] trueEndingBoxes = {
					{ centerX(107.0f), centerY(230.0f), 506.0f, 40.0f },
					{ centerX(66.0f), centerY(270.0f), 587.0f, 12.0f },
					{ centerX(152.0f), centerY(400.0f), 415.0f, 37.0f },
					{ centerX(330.0f), centerY(388.0f), 210.0f, 60.0f },
					{ centerX(212.0f), centerY(480.0f), 295.0f, 34.0f },
					{ centerX(97.0f), centerY(560.0f), 525.0f, 36.0f },
					{ centerX(106.0f), centerY(780.0f), 507.0f, 29.0f },
					{ centerX(166.0f), centerY(900.0f), 387.0f, 29.0f } };
			// Stage 0 waits 30 frames, then decides the branch from the inventory and sets
			// storyFlags[2], which changes room 1's sprite.
			if (counters[20] == 0) {
				if (fadeCounter >= 30) {
					hasKeyItem = false;
					for (int i = 0; i < 10; i++) {
						if (inventory[i] == 15) {
							hasKeyItem = true;
						}
					}
					storyFlags[2] = true;
					eventFlags[15] = false;
					SoundManager.getInstance().playSe(16);
					counters[20]++;
					fadeCounter = 0;
				} else {
					fadeCounter++;
				}
			}
			// Branch with item 15: white backgrounds, credit keys c1_tend01–07, stages 1–4 and
			// then 11–17. Each stage counts fadeCounter and moves on by incrementing counters[20].
			if (hasKeyItem) {
				if (counters[20] == 1) {
					if (fadeCounter > 30) {
						sr.drawTexture(GameState.getInstance().textures[2], centerX(67.0f), centerY(468.0f), 585.0f, 135.0f, 2);
					}
					// Sound 5 plays at frame 30, the banner shows from frame 31, and the stage
					// lasts 70 frames.
					if (fadeCounter == 30) {
						SoundManager.getInstance().playSe(5);
					}
					if (fadeCounter < 70) {
						fadeCounter++;
					} else {
						counters[20]++;
						fadeCounter = 0;
					}
				} else if (counters[20] == 2) {
					// Stage 2 fades the screen to white over 30 frames, holds it, and from frame
					// 120 fades the banner out over 40 frames.
					sr.setFillColor(255, 255, 255, fadeCounter > 30 ? 255 : fadeCounter * 255 / 30);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					if (fadeCounter > 120) {
						sr.setTintAlpha(255 - (fadeCounter - 120) * 255 / 40);
					} else {
						sr.setTintAlpha(255);
					}
					sr.drawTexture(GameState.getInstance().textures[2], centerX(67.0f), centerY(468.0f), 585.0f, 135.0f, 2);
					sr.setTintAlpha(255);
					if (fadeCounter < 160) {
						fadeCounter++;
					} else {
						counters[20]++;
						fadeCounter = 0;
					}
				} else if (counters[20] == 3) {
					sr.setFillColor(255, 255, 255);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					// Stage 3 fades a tall picture in over 100 frames on white and moves on at
					// 120.
					sr.setTintAlpha(fadeCounter > 100 ? 255 : fadeCounter * 255 / 100);
					sr.drawTexture(GameState.getInstance().textures[2], centerX(197.0f), GameState.getInstance().getScreenHeight() - 822, 329.0f, 822.0f, 0);
					sr.setTintAlpha(255);
					if (fadeCounter < 120) {
						fadeCounter++;
					} else {
						counters[20]++;
						fadeCounter = 0;
					}
				} else if (counters[20] == 4) {
					sr.setFillColor(255, 255, 255);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					sr.drawTexture(GameState.getInstance().textures[2], centerX(197.0f), GameState.getInstance().getScreenHeight() - 822, 329.0f, 822.0f, 0);
					// The line for creditStep is laid out only on the stage's first frame. While
					// the text types, fadeCounter keeps counting. A tap after textDone resets it
					// to 0, so the next line is laid out. Each step pairs a band colour with one
					// of the two draw routines.
					if (fadeCounter == 0) {
						switch (creditStep) {
							case 0:
								layoutMessage(SettingsProvider.getString("c1_tend01"));
								break;
							case 1:
								layoutSpeech(SettingsProvider.getString("c1_tend02"));
								break;
							case 2:
								layoutMessage(SettingsProvider.getString("c1_tend03"));
								break;
							case 3:
								layoutSpeech(SettingsProvider.getString("c1_tend04"));
								break;
							case 4:
								layoutMessage(SettingsProvider.getString("c1_tend05"));
								break;
							case 5:
								layoutSpeech(SettingsProvider.getString("c1_tend06"));
								break;
							case 6:
								layoutMessage(SettingsProvider.getString("c1_tend07"));
								break;
							default:
								break;
						}
					}
					if (creditStep == 0) {
						sr.setFillColor(255, 255, 255);
						sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
						drawScrollingText(centerX(70.0f), centerY(768.0f), sr, true);
						if (textDone) {
							// Taps are read here in onDraw because onEnter has no branch for
							// uiMode 7.
							if (GameState.getInstance().isTapped()) {
								fadeCounter = 0;
								creditStep++;
								SoundManager.getInstance().playSe(63);
							}
							drawContinueArrow(true, sr);
						} else {
							fadeCounter++;
						}
					} else if (creditStep == 1) {
						sr.setFillColor(0, 0, 0);
						sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
						drawSpeechText(centerX(70.0f), centerY(768.0f), sr, false);
						if (textDone) {
							if (GameState.getInstance().isTapped()) {
								fadeCounter = 0;
								creditStep++;
								SoundManager.getInstance().playSe(63);
							}
							drawContinueArrow(false, sr);
						} else {
							fadeCounter++;
						}
					} else if (creditStep == 2) {
						sr.setFillColor(255, 255, 255);
						sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
						drawScrollingText(centerX(70.0f), centerY(768.0f), sr, true);
						if (textDone) {
							if (GameState.getInstance().isTapped()) {
								fadeCounter = 0;
								creditStep++;
								SoundManager.getInstance().playSe(63);
							}
							drawContinueArrow(true, sr);
						} else {
							fadeCounter++;
						}
					} else if (creditStep == 3) {
						sr.setFillColor(0, 0, 0);
						sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
						drawSpeechText(centerX(70.0f), centerY(768.0f), sr, false);
						if (textDone) {
							if (GameState.getInstance().isTapped()) {
								fadeCounter = 0;
								creditStep++;
								SoundManager.getInstance().playSe(63);
							}
							drawContinueArrow(false, sr);
						} else {
							fadeCounter++;
						}
					} else if (creditStep == 4) {
						sr.setFillColor(0, 0, 0);
						sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
						drawSpeechText(centerX(70.0f), centerY(768.0f), sr, false);
						if (textDone) {
							if (GameState.getInstance().isTapped()) {
								fadeCounter = 0;
								creditStep++;
								SoundManager.getInstance().playSe(63);
							}
							drawContinueArrow(false, sr);
						} else {
							fadeCounter++;
						}
					} else if (creditStep == 5) {
						sr.setFillColor(255, 255, 255);
						sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
						drawScrollingText(centerX(70.0f), centerY(768.0f), sr, true);
						if (textDone) {
							if (GameState.getInstance().isTapped()) {
								fadeCounter = 0;
								creditStep++;
								SoundManager.getInstance().playSe(63);
							}
							drawContinueArrow(true, sr);
						} else {
							fadeCounter++;
						}
					} else if (creditStep == 6) {
						sr.setFillColor(255, 255, 255);
						sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
						drawScrollingText(centerX(70.0f), centerY(768.0f), sr, true);
						if (textDone) {
							if (GameState.getInstance().isTapped()) {
								fadeCounter = 0;
								creditStep = 0;
								// After the last line the stage jumps from 4 to 11.
								counters[20] = 11;
								SoundManager.getInstance().playSe(63);
							}
							drawContinueArrow(true, sr);
						} else {
							fadeCounter++;
						}
					}
				} else if (counters[20] == 11) {
					sr.setFillColor(255, 255, 255);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					sr.drawTexture(GameState.getInstance().textures[2], centerX(197.0f), GameState.getInstance().getScreenHeight() - 822, 329.0f, 822.0f, 0);
					// Stage 11 fades to black over 60 frames. Stage 12 then shows a sprite with a
					// 30-frame fade in, a 60-frame hold and a 30-frame fade out.
					sr.setFillColor(0, 0, 0, fadeCounter * 255 / 60);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					if (fadeCounter < 60) {
						fadeCounter++;
					} else {
						counters[20]++;
						fadeCounter = 0;
					}
				} else if (counters[20] == 12) {
					sr.setFillColor(0, 0, 0);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					if (fadeCounter < 30) {
						sr.setTintAlpha(fadeCounter * 255 / 30);
						fadeCounter++;
					} else if (fadeCounter < 90) {
						if (fadeCounter == 30) {
							SoundManager.getInstance().playSe(25);
						}
						sr.setTintAlpha(255);
						fadeCounter++;
					} else if (fadeCounter < 120) {
						sr.setTintAlpha(255 - (fadeCounter - 90) * 255 / 30);
						fadeCounter++;
					} else {
						counters[20]++;
						sr.setTintAlpha(0);
						fadeCounter = 0;
					}
					sr.drawTexture(GameState.getInstance().textures[2], GameState.getInstance().getScreenWidth() - 400, GameState.getInstance().getScreenHeight() - 100, 356.0f, 41.0f, 7);
					sr.setTintAlpha(255);
				} else if (counters[20] == 13) {
					sr.setFillColor(0, 0, 0);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					if (fadeCounter < 30) {
						if (fadeCounter == 0) {
							SoundManager.getInstance().playSe(6);
						}
						sr.setTintAlpha(fadeCounter * 255 / 30);
						fadeCounter++;
					} else if (fadeCounter < 90) {
						sr.setTintAlpha(255);
						fadeCounter++;
					} else {
						sr.setTintAlpha(255);
						counters[20]++;
						fadeCounter = 0;
					}
					// Stages 13–16 add result boxes one group at a time, each with a 30-frame fade
					// in and a hold.
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[0][0], trueEndingBoxes[0][1], trueEndingBoxes[0][2], trueEndingBoxes[0][3], 11);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[1][0], trueEndingBoxes[1][1], trueEndingBoxes[1][2], trueEndingBoxes[1][3], 4);
					sr.setTintAlpha(255);
				} else if (counters[20] == 14) {
					sr.setFillColor(0, 0, 0);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[0][0], trueEndingBoxes[0][1], trueEndingBoxes[0][2], trueEndingBoxes[0][3], 11);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[1][0], trueEndingBoxes[1][1], trueEndingBoxes[1][2], trueEndingBoxes[1][3], 4);
					if (fadeCounter < 30) {
						sr.setTintAlpha(fadeCounter * 255 / 30);
						fadeCounter++;
					} else if (fadeCounter < 90) {
						sr.setTintAlpha(255);
						fadeCounter++;
					} else {
						sr.setTintAlpha(255);
						counters[20]++;
						fadeCounter = 0;
					}
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[2][0], trueEndingBoxes[2][1], trueEndingBoxes[2][2], trueEndingBoxes[2][3], 34);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[4][0], trueEndingBoxes[4][1], trueEndingBoxes[4][2], trueEndingBoxes[4][3], 36);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[5][0], trueEndingBoxes[5][1], trueEndingBoxes[5][2], trueEndingBoxes[5][3], 37);
					// Box 3 pulses with |sin(counters[21])|, counters[21] rising 5 per frame, a
					// 36-frame cycle.
					sr.setTintAlpha((int) MathUtils.absFloat(255.0f * MathUtils.sinDeg(counters[21])));
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[3][0], trueEndingBoxes[3][1], trueEndingBoxes[3][2], trueEndingBoxes[3][3], 35);
					sr.setTintAlpha(255);
					counters[21] += 5;
				} else if (counters[20] == 15) {
					sr.setFillColor(0, 0, 0);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[0][0], trueEndingBoxes[0][1], trueEndingBoxes[0][2], trueEndingBoxes[0][3], 11);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[1][0], trueEndingBoxes[1][1], trueEndingBoxes[1][2], trueEndingBoxes[1][3], 4);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[2][0], trueEndingBoxes[2][1], trueEndingBoxes[2][2], trueEndingBoxes[2][3], 34);
					sr.setTintAlpha((int) MathUtils.absFloat(255.0f * MathUtils.sinDeg(counters[21])));
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[3][0], trueEndingBoxes[3][1], trueEndingBoxes[3][2], trueEndingBoxes[3][3], 35);
					sr.setTintAlpha(255);
					counters[21] += 5;
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[4][0], trueEndingBoxes[4][1], trueEndingBoxes[4][2], trueEndingBoxes[4][3], 36);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[5][0], trueEndingBoxes[5][1], trueEndingBoxes[5][2], trueEndingBoxes[5][3], 37);
					if (fadeCounter < 30) {
						sr.setTintAlpha(fadeCounter * 255 / 30);
						fadeCounter++;
					} else if (fadeCounter < 90) {
						sr.setTintAlpha(255);
						fadeCounter++;
					} else {
						sr.setTintAlpha(255);
						counters[20]++;
						fadeCounter = 0;
					}
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[6][0], trueEndingBoxes[6][1], trueEndingBoxes[6][2], trueEndingBoxes[6][3], 38);
					sr.setTintAlpha(255);
				} else if (counters[20] == 16) {
					sr.setFillColor(0, 0, 0);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[0][0], trueEndingBoxes[0][1], trueEndingBoxes[0][2], trueEndingBoxes[0][3], 11);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[1][0], trueEndingBoxes[1][1], trueEndingBoxes[1][2], trueEndingBoxes[1][3], 4);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[2][0], trueEndingBoxes[2][1], trueEndingBoxes[2][2], trueEndingBoxes[2][3], 34);
					sr.setTintAlpha((int) MathUtils.absFloat(255.0f * MathUtils.sinDeg(counters[21])));
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[3][0], trueEndingBoxes[3][1], trueEndingBoxes[3][2], trueEndingBoxes[3][3], 35);
					sr.setTintAlpha(255);
					counters[21] += 5;
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[4][0], trueEndingBoxes[4][1], trueEndingBoxes[4][2], trueEndingBoxes[4][3], 36);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[5][0], trueEndingBoxes[5][1], trueEndingBoxes[5][2], trueEndingBoxes[5][3], 37);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[6][0], trueEndingBoxes[6][1], trueEndingBoxes[6][2], trueEndingBoxes[6][3], 38);
					if (fadeCounter < 30) {
						sr.setTintAlpha(fadeCounter * 255 / 30);
						fadeCounter++;
					} else if (fadeCounter < 120) {
						sr.setTintAlpha(255);
						fadeCounter++;
					} else {
						sr.setTintAlpha(255);
						// Stage 16 waits for a tap once 120 frames have passed.
						if (GameState.getInstance().isTapped()) {
							counters[20]++;
							fadeCounter = 0;
							SoundManager.getInstance().playSe(10);
						}
					}
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[7][0], trueEndingBoxes[7][1], trueEndingBoxes[7][2], trueEndingBoxes[7][3], 39);
					sr.setTintAlpha(255);
				} else if (counters[20] == 17) {
					sr.setFillColor(0, 0, 0);
					sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					if (fadeCounter < 30) {
						sr.setTintAlpha(255 - fadeCounter * 255 / 30);
						fadeCounter++;
					} else {
						sr.setTintAlpha(0);
						// This ending sets unlocked[0], clears the save and returns to scene 0.
						// The other ending clears the save without setting the flag.
						uiMode = 10;
						GameState.getInstance().unlocked[0] = true;
						counters[20] = 0;
						fadeCounter = 0;
						clearSave();
						GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
					}
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[0][0], trueEndingBoxes[0][1], trueEndingBoxes[0][2], trueEndingBoxes[0][3], 11);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[1][0], trueEndingBoxes[1][1], trueEndingBoxes[1][2], trueEndingBoxes[1][3], 4);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[2][0], trueEndingBoxes[2][1], trueEndingBoxes[2][2], trueEndingBoxes[2][3], 34);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[3][0], trueEndingBoxes[3][1], trueEndingBoxes[3][2], trueEndingBoxes[3][3], 35);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[4][0], trueEndingBoxes[4][1], trueEndingBoxes[4][2], trueEndingBoxes[4][3], 36);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[5][0], trueEndingBoxes[5][1], trueEndingBoxes[5][2], trueEndingBoxes[5][3], 37);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[6][0], trueEndingBoxes[6][1], trueEndingBoxes[6][2], trueEndingBoxes[6][3], 38);
					sr.drawTexture(GameState.getInstance().textures[2], trueEndingBoxes[7][0], trueEndingBoxes[7][1], trueEndingBoxes[7][2], trueEndingBoxes[7][3], 39);
					sr.setTintAlpha(255);
				}
			} else if (counters[20] == 1) {
				// Branch without item 15: black backgrounds and credit keys c1_bend01–07, then
				// stage 11 with c1_bend08, two timed lines in stage 12, and stages 14–19.
				if (fadeCounter > 30) {
					sr.drawTexture(GameState.getInstance().textures[2], centerX(67.0f), centerY(468.0f), 585.0f, 135.0f, 2);
				}
				if (fadeCounter == 30) {
					SoundManager.getInstance().playSe(5);
				}
				if (fadeCounter < 70) {
					fadeCounter++;
				} else {
					counters[20]++;
					fadeCounter = 0;
				}
			} else if (counters[20] == 2) {
				// Same timings as the other branch, but fading to black.
				sr.setFillColor(0, 0, 0, fadeCounter > 30 ? 255 : fadeCounter * 255 / 30);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				sr.setTintAlpha(fadeCounter > 120 ? 255 - (fadeCounter - 120) * 255 / 40 : 255);
				sr.drawTexture(GameState.getInstance().textures[2], centerX(67.0f), centerY(468.0f), 585.0f, 135.0f, 2);
				sr.setTintAlpha(255);
				if (fadeCounter < 160) {
					fadeCounter++;
				} else {
					counters[20]++;
					fadeCounter = 0;
				}
			} else if (counters[20] == 3) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				sr.setTintAlpha(fadeCounter > 100 ? 255 : fadeCounter * 255 / 100);
				sr.drawTexture(GameState.getInstance().textures[2], centerX(197.0f), GameState.getInstance().getScreenHeight() - 822, 329.0f, 822.0f, 0);
				sr.setTintAlpha(255);
				if (fadeCounter < 120) {
					fadeCounter++;
				} else {
					counters[20]++;
					fadeCounter = 0;
				}
			} else if (counters[20] == 4) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				sr.drawTexture(GameState.getInstance().textures[2], centerX(197.0f), GameState.getInstance().getScreenHeight() - 822, 329.0f, 822.0f, 0);
				if (fadeCounter == 0) {
					switch (creditStep) {
						case 0:
							layoutMessage(SettingsProvider.getString("c1_bend01"));
							break;
						case 1:
							layoutSpeech(SettingsProvider.getString("c1_bend02"));
							break;
						case 2:
							layoutMessage(SettingsProvider.getString("c1_bend03"));
							break;
						case 3:
							layoutSpeech(SettingsProvider.getString("c1_bend04"));
							break;
						case 4:
							layoutMessage(SettingsProvider.getString("c1_bend05"));
							break;
						case 5:
							layoutSpeech(SettingsProvider.getString("c1_bend06"));
							break;
						case 6:
							layoutMessage(SettingsProvider.getString("c1_bend07"));
							break;
						default:
							break;
					}
				}
				// Here fadeCounter counts every frame and returns to 0 only on a tap, so each line
				// is laid out once.
				fadeCounter++;
				if (creditStep == 0) {
					sr.setFillColor(255, 255, 255);
					sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
					drawScrollingText(centerX(70.0f), centerY(768.0f), sr, true);
					if (textDone) {
						if (GameState.getInstance().isTapped()) {
							fadeCounter = 0;
							creditStep++;
							SoundManager.getInstance().playSe(63);
						}
						drawContinueArrow(true, sr);
					}
				} else if (creditStep == 1) {
					sr.setFillColor(0, 0, 0);
					sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
					drawSpeechText(centerX(70.0f), centerY(768.0f), sr, false);
					if (textDone) {
						if (GameState.getInstance().isTapped()) {
							fadeCounter = 0;
							creditStep++;
							SoundManager.getInstance().playSe(63);
						}
						drawContinueArrow(false, sr);
					}
				} else if (creditStep == 2) {
					sr.setFillColor(255, 255, 255);
					sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
					drawScrollingText(centerX(70.0f), centerY(768.0f), sr, true);
					if (textDone) {
						if (GameState.getInstance().isTapped()) {
							fadeCounter = 0;
							creditStep++;
							SoundManager.getInstance().playSe(63);
						}
						drawContinueArrow(true, sr);
					}
				} else if (creditStep == 3) {
					sr.setFillColor(0, 0, 0);
					sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
					drawSpeechText(centerX(70.0f), centerY(768.0f), sr, false);
					if (textDone) {
						if (GameState.getInstance().isTapped()) {
							fadeCounter = 0;
							creditStep++;
							SoundManager.getInstance().playSe(63);
						}
						drawContinueArrow(false, sr);
					}
				} else if (creditStep == 4) {
					sr.setFillColor(255, 255, 255);
					sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
					drawScrollingText(centerX(70.0f), centerY(768.0f), sr, true);
					if (textDone) {
						if (GameState.getInstance().isTapped()) {
							fadeCounter = 0;
							creditStep++;
							SoundManager.getInstance().playSe(63);
						}
						drawContinueArrow(true, sr);
					}
				} else if (creditStep == 5) {
					sr.setFillColor(0, 0, 0);
					sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
					drawSpeechText(centerX(70.0f), centerY(768.0f), sr, false);
					if (textDone) {
						if (GameState.getInstance().isTapped()) {
							fadeCounter = 0;
							creditStep++;
							SoundManager.getInstance().playSe(63);
						}
						drawContinueArrow(false, sr);
					}
				} else if (creditStep == 6) {
					sr.setFillColor(255, 255, 255);
					sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
					drawScrollingText(centerX(70.0f), centerY(768.0f), sr, true);
					if (textDone) {
						if (GameState.getInstance().isTapped()) {
							fadeCounter = 0;
							creditStep = 0;
							counters[20] = 11;
							SoundManager.getInstance().playSe(63);
						}
						drawContinueArrow(true, sr);
					}
				}
			} else if (counters[20] == 11) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				// The picture fades out over 90 frames while c1_bend08 is shown. The line is laid
				// out on frame 0 and the stage ends at 90.
				sr.setTintAlpha(255 - fadeCounter * 255 / 90);
				sr.drawTexture(GameState.getInstance().textures[2], centerX(197.0f), GameState.getInstance().getScreenHeight() - 822, 329.0f, 822.0f, 0);
				sr.setTintAlpha(255);
				if (fadeCounter == 0) {
					layoutSpeech(SettingsProvider.getString("c1_bend08"));
					fadeCounter++;
				} else if (fadeCounter == 90) {
					counters[20]++;
					fadeCounter = 0;
				} else {
					fadeCounter++;
				}
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, centerY(780.0f), GameState.getInstance().getScreenWidth(), 100.0f);
				drawSpeechText(centerX(70.0f), centerY(768.0f), sr, false);
			} else if (counters[20] == 12) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				// Two lines laid out with layoutMessage and drawn by drawSpeechText, each held 60
				// frames with no tap. The second one jumps to stage 14.
				if (fadeCounter == 0) {
					switch (creditStep) {
						case 0:
							layoutMessage(SettingsProvider.getString("c1_bend09"));
							break;
						case 1:
							layoutMessage(SettingsProvider.getString("c1_bend10"));
							break;
						default:
							break;
					}
				}
				fadeCounter++;
				if (creditStep == 0) {
					if (fadeCounter == 60) {
						fadeCounter = 0;
						creditStep++;
					}
					drawSpeechText(centerX(70.0f), centerY(768.0f), sr, false);
				} else if (creditStep == 1) {
					if (fadeCounter == 60) {
						fadeCounter = 0;
						creditStep = 0;
						counters[20] = 14;
					}
					drawSpeechText(centerX(70.0f), centerY(768.0f), sr, false);
				}
			} else if (counters[20] == 14) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				if (fadeCounter < 30) {
					sr.setTintAlpha(fadeCounter * 255 / 30);
					fadeCounter++;
				} else if (fadeCounter < 90) {
					sr.setTintAlpha(255);
					fadeCounter++;
				} else if (fadeCounter < 120) {
					sr.setTintAlpha(255 - (fadeCounter - 90) * 255 / 30);
					fadeCounter++;
				} else {
					counters[20]++;
					sr.setTintAlpha(0);
					fadeCounter = 0;
				}
				// Same 30/60/30 sprite fade as stage 12 of the other branch.
				sr.drawTexture(GameState.getInstance().textures[2], GameState.getInstance().getScreenWidth() - 260, GameState.getInstance().getScreenHeight() - 100, 220.0f, 46.0f, 6);
				sr.setTintAlpha(255);
			} else if (counters[20] == 15) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				if (fadeCounter < 30) {
					sr.setTintAlpha(fadeCounter * 255 / 30);
					fadeCounter++;
				} else if (fadeCounter < 90) {
					sr.setTintAlpha(255);
					fadeCounter++;
				} else {
					sr.setTintAlpha(255);
					counters[20]++;
					fadeCounter = 0;
				}
				// Stages 15–18 add result boxes. Stage 18 waits for a tap once 120 frames have
				// passed.
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[0][0], otherEndingBoxes[0][1], otherEndingBoxes[0][2], otherEndingBoxes[0][3], 5);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[1][0], otherEndingBoxes[1][1], otherEndingBoxes[1][2], otherEndingBoxes[1][3], 4);
				sr.setTintAlpha(255);
			} else if (counters[20] == 16) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[0][0], otherEndingBoxes[0][1], otherEndingBoxes[0][2], otherEndingBoxes[0][3], 5);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[1][0], otherEndingBoxes[1][1], otherEndingBoxes[1][2], otherEndingBoxes[1][3], 4);
				if (fadeCounter < 30) {
					sr.setTintAlpha(fadeCounter * 255 / 30);
					fadeCounter++;
				} else if (fadeCounter < 90) {
					sr.setTintAlpha(255);
					fadeCounter++;
				} else {
					sr.setTintAlpha(255);
					counters[20]++;
					fadeCounter = 0;
				}
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[2][0], otherEndingBoxes[2][1], otherEndingBoxes[2][2], otherEndingBoxes[2][3], 28);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[3][0], otherEndingBoxes[3][1], otherEndingBoxes[3][2], otherEndingBoxes[3][3], 29);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[4][0], otherEndingBoxes[4][1], otherEndingBoxes[4][2], otherEndingBoxes[4][3], 30);
				sr.setTintAlpha(255);
			} else if (counters[20] == 17) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[0][0], otherEndingBoxes[0][1], otherEndingBoxes[0][2], otherEndingBoxes[0][3], 5);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[1][0], otherEndingBoxes[1][1], otherEndingBoxes[1][2], otherEndingBoxes[1][3], 4);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[2][0], otherEndingBoxes[2][1], otherEndingBoxes[2][2], otherEndingBoxes[2][3], 28);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[3][0], otherEndingBoxes[3][1], otherEndingBoxes[3][2], otherEndingBoxes[3][3], 29);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[4][0], otherEndingBoxes[4][1], otherEndingBoxes[4][2], otherEndingBoxes[4][3], 30);
				if (fadeCounter < 30) {
					sr.setTintAlpha(fadeCounter * 255 / 30);
					fadeCounter++;
				} else if (fadeCounter < 90) {
					sr.setTintAlpha(255);
					fadeCounter++;
				} else {
					sr.setTintAlpha(255);
					counters[20]++;
					fadeCounter = 0;
				}
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[5][0], otherEndingBoxes[5][1], otherEndingBoxes[5][2], otherEndingBoxes[5][3], 31);
				sr.setTintAlpha(255);
			} else if (counters[20] == 18) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[0][0], otherEndingBoxes[0][1], otherEndingBoxes[0][2], otherEndingBoxes[0][3], 5);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[1][0], otherEndingBoxes[1][1], otherEndingBoxes[1][2], otherEndingBoxes[1][3], 4);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[2][0], otherEndingBoxes[2][1], otherEndingBoxes[2][2], otherEndingBoxes[2][3], 28);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[3][0], otherEndingBoxes[3][1], otherEndingBoxes[3][2], otherEndingBoxes[3][3], 29);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[4][0], otherEndingBoxes[4][1], otherEndingBoxes[4][2], otherEndingBoxes[4][3], 30);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[5][0], otherEndingBoxes[5][1], otherEndingBoxes[5][2], otherEndingBoxes[5][3], 31);
				if (fadeCounter < 30) {
					sr.setTintAlpha(fadeCounter * 255 / 30);
					fadeCounter++;
				} else if (fadeCounter < 120) {
					sr.setTintAlpha(255);
					fadeCounter++;
				} else {
					sr.setTintAlpha(255);
					if (GameState.getInstance().isTapped()) {
						counters[20]++;
						fadeCounter = 0;
						SoundManager.getInstance().playSe(10);
					}
				}
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[6][0], otherEndingBoxes[6][1], otherEndingBoxes[6][2], otherEndingBoxes[6][3], 32);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[7][0], otherEndingBoxes[7][1], otherEndingBoxes[7][2], otherEndingBoxes[7][3], 33);
				sr.setTintAlpha(255);
			} else if (counters[20] == 19) {
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				if (fadeCounter < 30) {
					sr.setTintAlpha(255 - fadeCounter * 255 / 30);
					fadeCounter++;
				} else {
					sr.setTintAlpha(0);
					// clearSave without unlocked[0]: the game returns to scene 0 with no save.
					clearSave();
					GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
					counters[20] = 0;
					fadeCounter = 0;
					uiMode = 10;
				}
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[0][0], otherEndingBoxes[0][1], otherEndingBoxes[0][2], otherEndingBoxes[0][3], 5);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[1][0], otherEndingBoxes[1][1], otherEndingBoxes[1][2], otherEndingBoxes[1][3], 4);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[2][0], otherEndingBoxes[2][1], otherEndingBoxes[2][2], otherEndingBoxes[2][3], 28);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[3][0], otherEndingBoxes[3][1], otherEndingBoxes[3][2], otherEndingBoxes[3][3], 29);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[4][0], otherEndingBoxes[4][1], otherEndingBoxes[4][2], otherEndingBoxes[4][3], 30);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[5][0], otherEndingBoxes[5][1], otherEndingBoxes[5][2], otherEndingBoxes[5][3], 31);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[6][0], otherEndingBoxes[6][1], otherEndingBoxes[6][2], otherEndingBoxes[6][3], 32);
				sr.drawTexture(GameState.getInstance().textures[2], otherEndingBoxes[7][0], otherEndingBoxes[7][1], otherEndingBoxes[7][2], otherEndingBoxes[7][3], 33);
				sr.setTintAlpha(255);
			}
		} else if (uiMode == 8) {
			if (GameState.getInstance().tutorialSeen) {
				// Reopened from the menu: full pause bars and a fixed alpha of 210.
				int barHeight = (GameState.getInstance().getScreenHeight() > 960 ? 20 : 10) * 10;
				sr.setFillColor(0, 0, 0);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), barHeight);
				sr.fillRect(0.0f, GameState.getInstance().getScreenHeight() - barHeight, GameState.getInstance().getScreenWidth(), barHeight);
				sr.setFillColor(0, 0, 0, 210);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			} else {
				// First run: the dim fades in over the first 10 frames of stage 0.
				sr.setFillColor(0, 0, 0, counters[22] <= 10 && counters[23] == 0 ? counters[22] * 210 / 10 : 210);
				sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			}
			// Tutorial layout rectangles: x, y, width, height
			int[][] tutorialRects = { { 241, 240, 237, 59 }, { 107, 310, 505, 5 }, { 60, 340, 221, 205 }, { 140, 490, 60, 22 },
					{ 260, 400, 219, 35 }, { 260, 460, 384, 36 }, { 60, 550, 221, 216 }, { 130, 710, 85, 22 },
					{ 260, 640, 255, 35 } };
			// When reopened and still at the start, the tutorial jumps straight to its final
			// stage.
			if (GameState.getInstance().tutorialSeen && counters[23] == 0 && counters[22] == 0) {
				counters[23] = 3;
			}
			// Stage 0: the header fades in over 10 frames, holds until frame 30, then stage 1
			// begins.
			if (counters[23] == 0) {
				if (counters[22] < 10) {
					sr.setTintAlpha(counters[22] * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[0][0]), centerY(tutorialRects[0][1]), tutorialRects[0][2], tutorialRects[0][3], 28);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[1][0]), centerY(tutorialRects[1][1]), tutorialRects[1][2], tutorialRects[1][3], 29);
					sr.setTintAlpha(255);
					counters[22]++;
				} else if (counters[22] < 30) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[0][0]), centerY(tutorialRects[0][1]), tutorialRects[0][2], tutorialRects[0][3], 28);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[1][0]), centerY(tutorialRects[1][1]), tutorialRects[1][2], tutorialRects[1][3], 29);
					counters[22]++;
				} else {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[0][0]), centerY(tutorialRects[0][1]), tutorialRects[0][2], tutorialRects[0][3], 28);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[1][0]), centerY(tutorialRects[1][1]), tutorialRects[1][2], tutorialRects[1][3], 29);
					counters[22] = 0;
					counters[23]++;
				}
			} else if (counters[23] == 1) {
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[0][0]), centerY(tutorialRects[0][1]), tutorialRects[0][2], tutorialRects[0][3], 28);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[1][0]), centerY(tutorialRects[1][1]), tutorialRects[1][2], tutorialRects[1][3], 29);
				// Stage 1 plays the tap demo twice (tapDemoRuns 0 and 1). The second run forces
				// counters[22] to 10 to skip the fade-in, and each run ends when counters[22]
				// reaches 49.
				if (tapDemoRuns < 2) {
					if (counters[22] < 10) {
						if (tapDemoRuns == 0) {
							sr.setTintAlpha(counters[22] * 255 / 10);
						} else {
							counters[22] = 10;
						}
						sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(120.0f), centerY(340.0f), 1.25f, 55);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
						sr.setTintAlpha(255);
						counters[22]++;
					} else if (counters[22] < 20) {
						sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(120.0f), centerY(340.0f), 1.25f, 55);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
						counters[22]++;
					} else if (counters[22] < 30) {
						sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
						counters[22]++;
					} else if (counters[22] < 50) {
						// Ripple in the demo: grows 10 px per frame from 70 while fading out over
						// 20 frames.
						sr.setTintAlpha(255 - (counters[22] - 30) * 255 / 20);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(108 - (counters[22] - 30) * 5), centerY(368 - (counters[22] - 30) * 5),
								(counters[22] - 30) * 10 + 70, (counters[22] - 30) * 10 + 71, 43);
						sr.setTintAlpha(255);
						sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(120.0f), centerY(340.0f), 1.25f, 55);
						sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
						counters[22]++;
						if (counters[22] == 49) {
							tapDemoRuns++;
							counters[22] = 0;
						}
					}
				} else if (counters[22] < 10) {
					// After two demos, the panels at rects 4 and 5 fade in from frames 20 and 60,
					// then hold until frame 110, when stage 2 starts.
					sr.setTintAlpha(counters[22] * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(108.0f), centerY(368.0f), 70.0f, 71.0f, 43);
					sr.setTintAlpha(255);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
					counters[22]++;
				} else if (counters[22] < 20) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(108.0f), centerY(368.0f), 70.0f, 71.0f, 43);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
					counters[22]++;
				} else if (counters[22] < 30) {
					sr.setTintAlpha((counters[22] - 20) * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[4][0]), centerY(tutorialRects[4][1]), tutorialRects[4][2], tutorialRects[4][3], 32);
					sr.setTintAlpha(255);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(108.0f), centerY(368.0f), 70.0f, 71.0f, 43);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
					counters[22]++;
				} else if (counters[22] < 60) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[4][0]), centerY(tutorialRects[4][1]), tutorialRects[4][2], tutorialRects[4][3], 32);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(108.0f), centerY(368.0f), 70.0f, 71.0f, 43);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
					counters[22]++;
				} else if (counters[22] < 70) {
					sr.setTintAlpha((counters[22] - 60) * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[5][0]), centerY(tutorialRects[5][1]), tutorialRects[5][2], tutorialRects[5][3], 33);
					sr.setTintAlpha(255);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[4][0]), centerY(tutorialRects[4][1]), tutorialRects[4][2], tutorialRects[4][3], 32);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(108.0f), centerY(368.0f), 70.0f, 71.0f, 43);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
					counters[22]++;
				} else if (counters[22] < 110) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[5][0]), centerY(tutorialRects[5][1]), tutorialRects[5][2], tutorialRects[5][3], 33);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[4][0]), centerY(tutorialRects[4][1]), tutorialRects[4][2], tutorialRects[4][3], 32);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(108.0f), centerY(368.0f), 70.0f, 71.0f, 43);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
					counters[22]++;
				} else {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[4][0]), centerY(tutorialRects[4][1]), tutorialRects[4][2], tutorialRects[4][3], 32);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[5][0]), centerY(tutorialRects[5][1]), tutorialRects[5][2], tutorialRects[5][3], 33);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(108.0f), centerY(368.0f), 70.0f, 71.0f, 43);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
					counters[22] = 0;
					counters[23]++;
					tapDemoRuns = 0;
				}
			} else if (counters[23] == 2) {
				// Stage 2 demo: an icon fades in and is dragged right 3 px per frame for 20
				// frames, a second icon is dragged back, and two captions fade in. The stage ends
				// at frame 190.
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[0][0]), centerY(tutorialRects[0][1]), tutorialRects[0][2], tutorialRects[0][3], 28);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[1][0]), centerY(tutorialRects[1][1]), tutorialRects[1][2], tutorialRects[1][3], 29);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[4][0]), centerY(tutorialRects[4][1]), tutorialRects[4][2], tutorialRects[4][3], 32);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[5][0]), centerY(tutorialRects[5][1]), tutorialRects[5][2], tutorialRects[5][3], 33);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(108.0f), centerY(368.0f), 70.0f, 71.0f, 43);
				sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
				if (counters[22] < 10) {
					if (tapDemoRuns == 0) {
						sr.setTintAlpha(counters[22] * 255 / 10);
					}
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					sr.setTintAlpha(255);
					counters[22]++;
				} else if (counters[22] < 20) {
					sr.setTintAlpha((counters[22] - 10) * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 54.0f, 49.0f, 921, 174, 43, 39);
					sr.setTintAlpha(255);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 30) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 54.0f, 49.0f, 921, 174, 43, 39);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(90.0f), centerY(590.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 50) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX((counters[22] - 30) * 3 + 110), centerY(570.0f), 54.0f, 49.0f, 921, 174, 43, 39);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX((counters[22] - 30) * 3 + 90), centerY(590.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 60) {
					sr.setTintAlpha(255 - (counters[22] - 50) * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX((counters[22] - 30) * 3 + 110), centerY(570.0f), 54.0f, 49.0f, 921, 174, 43, 39);
					sr.setTintAlpha(255);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(170.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 70) {
					sr.setTintAlpha((counters[22] - 60) * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(170.0f), centerY(570.0f), 54.0f, 49.0f, 878, 174, 43, 39);
					sr.setTintAlpha(255);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(170.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 80) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(170.0f), centerY(570.0f), 54.0f, 49.0f, 878, 174, 43, 39);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(150.0f), centerY(590.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 100) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(110 - (counters[22] - 80) * 3 + 60), centerY(570.0f), 54.0f, 49.0f, 878, 174, 43, 39);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(90 - (counters[22] - 80) * 3 + 60), centerY(590.0f), 1.25f, 30);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 110) {
					sr.setTintAlpha(255 - (counters[22] - 100) * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(110 - (counters[22] - 80) * 3 + 60), centerY(570.0f), 54.0f, 49.0f, 878, 174, 43, 39);
					sr.setTintAlpha(255);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 120) {
					sr.setTintAlpha((counters[22] - 110) * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0] - 16), centerY(tutorialRects[7][1] - 140), 109.0f, 49.0f, 34);
					sr.setTintAlpha(255);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 140) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0] - 16), centerY(tutorialRects[7][1] - 140), 109.0f, 49.0f, 34);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 150) {
					sr.setTintAlpha((counters[22] - 140) * 255 / 10);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[8][0]), centerY(tutorialRects[8][1]), tutorialRects[8][2], tutorialRects[8][3], 36);
					sr.setTintAlpha(255);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0] - 16), centerY(tutorialRects[7][1] - 140), 109.0f, 49.0f, 34);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else if (counters[22] < 190) {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[8][0]), centerY(tutorialRects[8][1]), tutorialRects[8][2], tutorialRects[8][3], 36);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0] - 16), centerY(tutorialRects[7][1] - 140), 109.0f, 49.0f, 34);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22]++;
				} else {
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[8][0]), centerY(tutorialRects[8][1]), tutorialRects[8][2], tutorialRects[8][3], 36);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0] - 16), centerY(tutorialRects[7][1] - 140), 109.0f, 49.0f, 34);
					sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 1.25f, 55);
					sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
					counters[22] = 0;
					counters[23]++;
				}
			} else if (counters[23] == 3) {
				// Stage 3 shows everything and blinks the prompt with |sin(counters[22] × 6°)|, a
				// 30-frame cycle. onEnter accepts the finishing tap only at this stage.
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[0][0]), centerY(tutorialRects[0][1]), tutorialRects[0][2], tutorialRects[0][3], 28);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[1][0]), centerY(tutorialRects[1][1]), tutorialRects[1][2], tutorialRects[1][3], 29);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[4][0]), centerY(tutorialRects[4][1]), tutorialRects[4][2], tutorialRects[4][3], 32);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[5][0]), centerY(tutorialRects[5][1]), tutorialRects[5][2], tutorialRects[5][3], 33);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(108.0f), centerY(368.0f), 70.0f, 71.0f, 43);
				sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(100.0f), centerY(360.0f), 1.25f, 30);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[3][0]), centerY(tutorialRects[3][1]), tutorialRects[3][2], tutorialRects[3][3], 31);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[8][0]), centerY(tutorialRects[8][1]), tutorialRects[8][2], tutorialRects[8][3], 36);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0] - 16), centerY(tutorialRects[7][1] - 140), 109.0f, 49.0f, 34);
				sr.drawFrameScaled(GameState.getInstance().textures[0], centerX(110.0f), centerY(570.0f), 1.25f, 55);
				sr.drawTexture(GameState.getInstance().textures[0], centerX(tutorialRects[7][0]), centerY(tutorialRects[7][1]), tutorialRects[7][2], tutorialRects[7][3], 35);
				sr.setTintAlpha((int) MathUtils.absFloat(255.0f * MathUtils.sinDeg(counters[22] * 6)));
				sr.drawTexture(GameState.getInstance().textures[0], centerX(238.0f), centerY(860.0f), 244.0f, 32.0f, 37);
				sr.setTintAlpha(255);
				counters[22]++;
			}
		} else if (uiMode == 9) {
			sr.setFillColor(0, 0, 0);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			// Loading: frame 0 sets the label, 1–9 fade it in, 10–14 load one batch of data per
			// frame, 15–24 fade it out, 25–26 pause, and 27 finishes. The fill colour set here
			// tints the label drawn at the end.
			if (loadStep == 0) {
				GameState.getInstance().textViews[0].setText("Loading", 35);
				loadStep++;
			} else if (loadStep < 10) {
				sr.setFillColor(255, 255, 255, loadStep * 255 / 10);
				loadStep++;
			} else if (loadStep < 15) {
				if (loadStep == 10) {
					sr.setFillColor(255, 255, 255);
					for (int room = 1; room < 5; room++) {
						// Room file c01_rN0.csv: the first line's column 0 holds the spot count,
						// and each later line describes one spot, its columns 2–9 filling rows 0–7
						// of the table. A file that fails to open leaves that table unchanged.
						if (csvReader.open(Strings.format("c01_r%d0.csv", room))) {
							csvReader.nextLine();
							int count = csvReader.getInt(0);
							for (int spot = 0; spot < count; spot++) {
								csvReader.nextLine();
								for (int column = 0; column < 8; column++) {
									if (room == 1) {
										room1Spots[column][spot] = csvReader.getInt(column + 2);
									} else if (room == 2) {
										room2Spots[column][spot] = csvReader.getInt(column + 2);
									} else if (room == 3) {
										room3Spots[column][spot] = csvReader.getInt(column + 2);
									} else if (room == 4) {
										room4Spots[column][spot] = csvReader.getInt(column + 2);
									}
								}
							}
							csvReader.close();
						}
					}
					// textures[0] holds the UI sheet, [1] the item icons and pictures, and [2] the
					// ending sheet.
					GameState.getInstance().textures[0].load("item.png", "item.imgcut");
					GameState.getInstance().textures[1].load("c01_itemIcon.png", "c01_itemIcon.imgcut");
					GameState.getInstance().textures[2].load("c00_ending.png", "c00_ending.imgcut");
				} else if (loadStep == 11) {
					sr.setFillColor(255, 255, 255);
					// textures[3]–[12] hold the sheets for views 10, 11, 12, 20, 21, 30, 31, 40, 41
					// and 42, in that order, matching onDraw.
					GameState.getInstance().textures[3].load("c01_r10.png", "c01_r10.imgcut");
					GameState.getInstance().textures[4].load("c01_r11.png", "c01_r11.imgcut");
					GameState.getInstance().textures[5].load("c01_r12.png", "c01_r12.imgcut");
					GameState.getInstance().textViews[0].setText("Loading.", 35);
				} else if (loadStep == 12) {
					sr.setFillColor(255, 255, 255);
					GameState.getInstance().textures[6].load("c01_r20.png", "c01_r20.imgcut");
					GameState.getInstance().textures[7].load("c01_r21.png", "c01_r21.imgcut");
					GameState.getInstance().textViews[0].setText("Loading..", 35);
				} else if (loadStep == 13) {
					sr.setFillColor(255, 255, 255);
					GameState.getInstance().textures[8].load("c01_r30.png", "c01_r30.imgcut");
					GameState.getInstance().textures[9].load("c01_r31.png", "c01_r31.imgcut");
					GameState.getInstance().textViews[0].setText("Loading...", 35);
				} else if (loadStep == 14) {
					sr.setFillColor(255, 255, 255);
					GameState.getInstance().textures[10].load("c01_r40.png", "c01_r40.imgcut");
					GameState.getInstance().textures[11].load("c01_r41.png", "c01_r41.imgcut");
					GameState.getInstance().textures[12].load("c01_r42.png", "c01_r42.imgcut");
				}
				sr.setFillColor(255, 255, 255);
				loadStep++;
			} else if (loadStep < 25) {
				sr.setFillColor(255, 255, 255, 255 - (loadStep - 15) * 255 / 10);
				loadStep++;
			} else if (loadStep < 27) {
				sr.setFillColor(255, 255, 255, 0);
				loadStep++;
			} else if (loadStep == 27) {
				sr.setFillColor(255, 255, 255, 0);
				// loaded enables the HUD and view 10 is shown. Without a save the opening starts
				// with page opening00; with a save, exploring resumes with the matching sound.
				loaded = true;
				setState(10);
				if (!loadSave()) {
					uiMode = 0;
					layoutSpeech(SettingsProvider.getString("opening00"));
				} else {
					uiMode = 1;
					if (storyFlags[10]) {
						SoundManager.getInstance().playSe(3);
					} else if (storyFlags[11]) {
						SoundManager.getInstance().playSe(27);
					} else {
						SoundManager.getInstance().playSe(1);
					}
				}
				// Reset so that a later fresh start shows loading from the beginning.
				loadStep = 0;
			}
			// The label sits 170 px from the right and 100 px from the bottom of the screen.
			sr.drawTextureAnchored(GameState.getInstance().textViews[0], GameState.getInstance().getScreenWidth() - 170, GameState.getInstance().getScreenHeight() - 100, 0);
		}
		if (uiMode == 10) {
			sr.setFillColor(0, 0, 0);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
		}
	}

	/**
	 * Light-palette counterpart of drawScrollingText for dark bands: it reveals one glyph per call
	 * and sets textDone when all are shown. With showArrow it also dims the screen and bobs the
	 * continue arrow at x + 610, y + 70 using counters[26].
	 */
	void drawSpeechText(double x, double y, SpriteRenderer sr, boolean showArrow) {
		if (showArrow) {
			sr.setFillColor(0, 0, 0, 50);
			sr.fillRect(0.0f, 0.0f, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
		}
		if (shownChars < textLength) {
			shownChars++;
		} else {
			textDone = true;
			if (showArrow) {
				sr.drawTexture(GameState.getInstance().textures[0], centerX((float) x + 610.0f),
						(float) (70.0 + y + 6.0f * MathUtils.sinDeg(counters[26] * 20)), 20.0f, 16.0f, 26);
			}
		}
		counters[26]++;
		boolean multiLine = false;
		// Only revealed glyphs are scanned. The single-line offset therefore applies until a break
		// glyph is revealed, and the text moves up when it appears.
		for (int i = 1; i < shownChars + 1; i++) {
			if (textStyles[i] == 10) {
				multiLine = true;
			}
		}
		int column = 0;
		int line = 1;
		for (int i = 1; i < shownChars + 1; i++) {
			switch (textStyles[i]) {
				case 0:
					sr.setFillColor(255, 255, 255);
					break;
				case 1:
					sr.setFillColor(255, 99, 71);
					break;
				case 2:
					sr.setFillColor(124, 252, 0);
					break;
				case 3:
					sr.setFillColor(0, 191, 255);
					break;
				case 4:
					sr.setFillColor(240, 230, 140);
					break;
				case 5:
					sr.setFillColor(255, 105, 180);
					break;
				case 10:
					line++;
					column = -1;
					break;
				default:
					break;
			}
			// Single-line text is shifted down to sit centered in the box
			int lineOffset = multiLine ? 0 : 16;
			sr.drawTextureAnchored(GameState.getInstance().textViews[i], (float) (column * 31 + x), (float) (line * 31 + y + lineOffset), 0);
			column++;
		}
	}

	/**
	 * Turns markup into glyphs 1..textLength in textViews, each with a style, and restarts the
	 * reveal. For example, "$3Key$+ found" yields K, e, y in style 3 and the six characters of "
	 * found" in style 0, so textLength is 9.
	 */
	void layoutSpeech(String text) {
		textLength = 0;
		int glyphIdx = 1;
		int style = 0;
		for (int i = 0; i < Strings.length(text); i++) {
			if (Strings.isEqual(Strings.substring(text, i, 1), "$")) {
				i++;
				style = Strings.isEqual(Strings.substring(text, i, 1), "+") ? 0 : Strings.toInt(Strings.substring(text, i, 1));
			} else if (Strings.isEqual(Strings.substring(text, i, 1), "\\")) {
				i++;
				GameState.getInstance().textViews[glyphIdx].setText(" ", 30);
				textStyles[glyphIdx] = 10;
				glyphIdx++;
				textLength++;
			} else {
				GameState.getInstance().textViews[glyphIdx].setText(Strings.substring(text, i, 1), 30);
				textStyles[glyphIdx] = style;
				glyphIdx++;
				textLength++;
			}
		}
		shownChars = 0;
		textDone = false;
	}

	/**
	 * Maps a tile spot to its grid cell, then moves that tile into whichever orthogonal neighbour
	 * is empty, testing up, down, left, right. Borders hold 10 and the grid has one empty cell, so
	 * at most one move happens. After every call three arrangements are tested, each rewarding
	 * once under its own flag.
	 */
	void slideTile(int spot) {
		int col;
		int row;
		switch (spot) {
			case 8:
				col = 1;
				row = 2;
				break;
			case 9:
				col = 2;
				row = 1;
				break;
			case 10:
				col = 3;
				row = 1;
				break;
			case 11:
				col = 4;
				row = 1;
				break;
			case 12:
				col = 2;
				row = 2;
				break;
			case 13:
				col = 3;
				row = 2;
				break;
			case 14:
				col = 4;
				row = 2;
				break;
			case 15:
				col = 2;
				row = 3;
				break;
			case 16:
				col = 3;
				row = 3;
				break;
			case 17:
				col = 4;
				row = 3;
				break;
			default:
				col = 0;
				row = 0;
				break;
		}
		if (puzzleGrid[row - 1][col] == 0) {
			puzzleGrid[row - 1][col] = puzzleGrid[row][col];
			puzzleGrid[row][col] = 0;
			SoundManager.getInstance().playSe(32);
		}
		if (puzzleGrid[row + 1][col] == 0) {
			puzzleGrid[row + 1][col] = puzzleGrid[row][col];
			puzzleGrid[row][col] = 0;
			SoundManager.getInstance().playSe(32);
		}
		if (puzzleGrid[row][col - 1] == 0) {
			puzzleGrid[row][col - 1] = puzzleGrid[row][col];
			puzzleGrid[row][col] = 0;
			SoundManager.getInstance().playSe(32);
		}
		if (puzzleGrid[row][col + 1] == 0) {
			puzzleGrid[row][col + 1] = puzzleGrid[row][col];
			puzzleGrid[row][col] = 0;
			SoundManager.getInstance().playSe(32);
		}
		// Full arrangement, reading columns 2, 3 and 4 top to bottom: 2 4 5, 3 7 1, 6 9 8. It sets
		// storyFlags[23], which also makes initPuzzle restore this layout.
		if (puzzleGrid[1][2] == 2 && puzzleGrid[2][2] == 4 && puzzleGrid[3][2] == 5 && puzzleGrid[1][3] == 3 && puzzleGrid[2][3] == 7 && puzzleGrid[3][3] == 1 && puzzleGrid[1][4] == 6
				&& puzzleGrid[2][4] == 9 && puzzleGrid[3][4] == 8 && !storyFlags[23]) {
			storyFlags[25] = true;
			storyFlags[23] = true;
			SoundManager.getInstance().playSe(17);
		}
		// Any one column reading 9, 8, 6 from top to bottom sets storyFlags[26].
		if ((puzzleGrid[1][2] == 9 && puzzleGrid[2][2] == 8 && puzzleGrid[3][2] == 6 || puzzleGrid[1][3] == 9 && puzzleGrid[2][3] == 8 && puzzleGrid[3][3] == 6
				|| puzzleGrid[1][4] == 9 && puzzleGrid[2][4] == 8 && puzzleGrid[3][4] == 6) && !storyFlags[26]) {
			storyFlags[26] = true;
			SoundManager.getInstance().playSe(17);
		}
		// Tile 3 at the top of column 2, tile 9 in the centre and tile 1 at the bottom of column 2
		// set storyFlags[27].
		if (puzzleGrid[1][2] == 3 && puzzleGrid[2][3] == 9 && puzzleGrid[3][2] == 1 && !storyFlags[27]) {
			storyFlags[27] = true;
			SoundManager.getInstance().playSe(17);
		}
	}

	/**
	 * Places the item in the first empty slot, records pickedUp[item − 1] and opens the reward
	 * message. pickedUp is set even when no slot was empty. Items 10 and 13 wait 1.5 s, matching
	 * the 45-frame shake that produces them.
	 */
	void giveItem(int item) {
		for (int i = 0; i < 10; i++) {
			if (inventory[i] == 0) {
				inventory[i] = item;
				break;
			}
		}
		pickedUp[item - 1] = true;
		showMessage(item == 10 || item == 13 ? 1.5f : 0.0f, "", item);
	}

	/**
	 * Clears the first slot holding the item and empties the hand, whether or not the item was
	 * found.
	 */
	void removeItem(int item) {
		for (int i = 0; i < 10; i++) {
			if (inventory[i] == item) {
				inventory[i] = 0;
				break;
			}
		}
		selectedItem = 0;
	}

	/**
	 * Slot 0 layout: indices 0–28 hold storyFlags (a value above 0 reads as true), 29–38
	 * inventory, 39–56 eventFlags, 57–72 pickedUp and 73–101 counters; 102–133 are read by neither
	 * branch. Without a save the same fields are zeroed and false is returned, which starts the
	 * opening.
	 */
	boolean loadSave() {
		if (GameState.getInstance().saveExists[0]) {
			for (int i = 0; i < 134; i++) {
				if (i < 29) {
					storyFlags[i] = GameState.getInstance().saveData[0][i] > 0;
				} else if (i < 39) {
					inventory[i - 29] = GameState.getInstance().saveData[0][i];
				} else if (i < 57) {
					eventFlags[i - 39] = GameState.getInstance().saveData[0][i] > 0;
				} else if (i < 73) {
					pickedUp[i - 57] = GameState.getInstance().saveData[0][i] > 0;
				} else if (i < 102) {
					counters[i - 73] = GameState.getInstance().saveData[0][i];
				}
			}
			return true;
		}
		for (int i = 0; i < 134; i++) {
			if (i < 29) {
				storyFlags[i] = false;
			} else if (i < 39) {
				inventory[i - 29] = 0;
			} else if (i < 57) {
				eventFlags[i - 39] = false;
			} else if (i < 73) {
				pickedUp[i - 57] = false;
			} else if (i < 102) {
				counters[i - 73] = 0;
			}
		}
		return false;
	}

	/**
	 * Writes the layout that loadSave reads, storing booleans as 1 or 0, and marks slot 0 present.
	 * Indices 102–133 are left as they were.
	 */
	void saveState() {
		GameState.getInstance().saveExists[0] = true;
		for (int i = 0; i < 134; i++) {
			if (i < 29) {
				GameState.getInstance().saveData[0][i] = storyFlags[i] ? 1 : 0;
			} else if (i < 39) {
				GameState.getInstance().saveData[0][i] = inventory[i - 29];
			} else if (i < 57) {
				GameState.getInstance().saveData[0][i] = eventFlags[i - 39] ? 1 : 0;
			} else if (i < 73) {
				GameState.getInstance().saveData[0][i] = pickedUp[i - 57] ? 1 : 0;
			} else if (i < 102) {
				GameState.getInstance().saveData[0][i] = counters[i - 73];
			}
		}
	}

	/**
	 * Marks slot 0 absent and zeroes all 134 entries, so the next loading starts with the opening.
	 */
	void clearSave() {
		GameState.getInstance().saveExists[0] = false;
		for (int i = 0; i < 134; i++) {
			GameState.getInstance().saveData[0][i] = 0;
		}
	}

	/**
	 * Builds the 5×6 grid. The border and cells [1][1] and [3][1] get 10, cell [2][1] left of the
	 * middle row is the empty 0, and the nine cells of rows 1–3, columns 2–4 get 1–9 in reading
	 * order (1 2 3 / 4 5 6 / 7 8 9). If storyFlags[23] is set, the solved arrangement is written
	 * over it.
	 */
	void initPuzzle() {
		if (!storyFlags[23]) {
			int tile = 1;
			for (int row = 0; row < 5; row++) {
				for (int col = 0; col < 6; col++) {
					// Interior test: rows 1–3 and columns 1–4, excluding [1][1] and [3][1].
					if ((row != 1 && row != 3 || col != 1) && row != 0 && row != 4 && col != 0 && col != 5) {
						if (row == 2 && col == 1) {
							puzzleGrid[row][col] = 0;
						} else {
							puzzleGrid[row][col] = tile;
							tile++;
						}
					} else {
						puzzleGrid[row][col] = 10;
					}
				}
			}
			return;
		}
		int tile = 1;
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 6; col++) {
				if ((row != 1 && row != 3 || col != 1) && row != 0 && row != 4 && col != 0 && col != 5) {
					if (row == 2 && col == 1) {
						puzzleGrid[row][col] = 0;
					} else {
						puzzleGrid[row][col] = tile;
						tile++;
					}
				} else {
					puzzleGrid[row][col] = 10;
				}
			}
		}
		puzzleGrid[2][1] = 0;
		puzzleGrid[1][2] = 2;
		puzzleGrid[2][2] = 4;
		puzzleGrid[3][2] = 5;
		puzzleGrid[1][3] = 3;
		puzzleGrid[2][3] = 7;
		puzzleGrid[3][3] = 1;
		puzzleGrid[1][4] = 6;
		puzzleGrid[2][4] = 9;
		puzzleGrid[3][4] = 8;
	}
}
