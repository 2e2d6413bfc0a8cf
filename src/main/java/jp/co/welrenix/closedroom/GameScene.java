/*
 * Runs one stage made of room views with item puzzles. onEnter turns back-key presses, drags and
 * taps into view changes, puzzle flags, inventory moves and messages. onDraw renders the current
 * view and overlay mode and advances the timed sequences: typing text, scripted events, title
 * cards, the ending, the tutorial and stepwise loading. Both share the flag and counter arrays,
 * the ten-slot inventory, the held item and the per-character text cells in GameState.textViews.
 * State 0 resets progress and starts loading, which then restores save slot 2 or plays the
 * opening. Leaving from the pause menu saves slot 2, and finishing the ending clears it.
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
 * The scene for one stage. The state/step number picks the view: 10 is room 1 and 11 and 12 are
 * its close-ups; 20 and 30 are rooms 2 and 3; 40 is room 4 and 41 its close-up; 50 is set while
 * loading. uiMode picks the mode on top: 0 opening text, 1 free play, 2 message box, 3 inventory
 * panel, 4 pause menu, 7 ending, 8 tutorial, 9 loading, 10 black screen while leaving. onEnter and
 * onDraw both branch on these values.
 */
public class GameScene extends StateMachine
{
	/**
	 * Becomes true only when loading reaches its last step. Until then onDraw skips the held-item
	 * widget, the drag arrows, the inventory button and the menu icon.
	 */
	boolean sceneReady = false;
	/**
	 * Raised by setStateAndStep. When a free-play tap changes the view, this flag makes that same
	 * tap skip the touch sparkle at the end of the field branch, and the flag is cleared again.
	 */
	boolean ignoreInput = false;
	/**
	 * Handles back-key and touch input for every mode. The back key maps play to the pause menu,
	 * the menu back to play, the tutorial to the menu once it has been seen, and the inventory to
	 * closed. backPressed is cleared first so one press acts once.
	 */
	@Override
	void onEnter()
	{
		// The state is read once, before any handling. The room branches below are separate if
		// blocks, not else-if. A tap that calls setState, such as room 1 box 5 opening view 11,
		// therefore does not also run the new view's branch on the same tap, because currentState
		// still reads 10.
		int currentState = getState();
		if(GameState.getInstance().backPressed)
		{
			GameState.getInstance().backPressed = false;
			if(uiMode == 1)
			{
				// Pausing plays the open sound and stops sounds with -1. onDraw then fades the
				// pause menu in from counters[18].
				uiMode = 4;
				SoundManager.getInstance().playSe(9);
				SoundManager.getInstance().stopSound(-1);
			}
			else if(uiMode == 4)
			{
				uiMode = 1;
				// Resetting counters[18] makes the menu's dim and letterbox bars grow again from
				// zero the next time the menu opens. onDraw raises the counter by one per draw, up
				// to 10.
				counters[18] = 0;
				SoundManager.getInstance().playSe(10);
				SoundManager.getInstance().playSe(1);
			}
			else if(uiMode == 8)
			{
				// Before the tutorial has been seen, the back key does nothing here. The tutorial
				// can then only be left by a tap on its last page.
				if(GameState.getInstance().tutorialSeen)
				{
					uiMode = 4;
					SoundManager.getInstance().playSe(10);
				}

			}
			else if(uiMode == 3)
			{
				// This is the same reset as a tap above the panel: combine mode and both
				// selections are dropped. Clearing inventoryOpen does not leave mode 3 at once.
				// onDraw slides the panel down and switches to uiMode 1 only when
				// topSlide.stepBack() returns true.
				combining = false;
				textDone = false;
				combineSource = 10;
				cursorSlot = 10;
				if(inventoryOpen)
				{
					SoundManager.getInstance().playSe(10);
				}
				inventoryOpen = false;
			}
		}

		// Drag turns are tracked only in free play on the main room views (states ending in 0),
		// never in the close-ups.
		if(GameState.getInstance().isPressed() && uiMode==1 && currentState%10==0)
		{
			// Adds the pointer's x change since its previous sample, so dragDelta is the net drag
			// since the last reset. For example, moves of +30, +40 and +35 px give 105, which
			// counts as a turn on release.
			dragDelta += GameState.getInstance().getPointerX()-GameState.getInstance().getPrevPointerX();
		}
		if(GameState.getInstance().isTapped())
		{
			// A release after a horizontal drag of 100 px or more counts as a turn and is consumed
			// here; shorter drags fall through as taps. A leftward drag passes false to cycleState.
			if(MathUtils.absInt(dragDelta) >= 100)
			{
				if(dragDelta<0)
					cycleState(false);
				else
					cycleState(true);

				// Resetting shakeTicks restarts the arrow wobble. Zeroing dragDelta hides the drag
				// arrows, which onDraw draws only while it is non-zero.
				shakeTicks = 0;
				dragDelta = 0;
				SoundManager.getInstance().playSe(64);
			}
			else {
				if(uiMode==0)
				{
					if(uiMode==0)
					{
						if(textDone)
						{
							// During the opening, each tap on fully shown text loads the next
							// b1_opNN key. The tap at openingStep 5 moves to 6, which onDraw shows
							// as the title cards. A tap while text is still typing only reveals it
							// all.
							if(openingStep <=5)
							{
								openingStep++;
								SoundManager.getInstance().playSe(63);
								// Example: a tap at openingStep 2 raises it to 3 and loads key
								// b1_op03 into the cells, which restarts the typing.
								setDialogText(SettingsProvider.getString(Strings.format("b1_op%02d",openingStep)));
							}
						}
						else
						{
							// Shows the rest of the page at once. The next dialogLine call finds
							// revealedChars equal to textLength and sets textDone, so only a later
							// tap moves on.
							revealedChars = textLength;
						}
					}

				}
				else if(uiMode==1)
				{
					// Any free-play tap that is not a turn discards the partial drag, so the
					// arrows vanish.
					dragDelta = 0;
					// The inventory button is 200×88 at the bottom-right corner, lifted by
					// topSlide's value so the hit area follows the panel's top edge.
					if(isTouched(GameState.getInstance().getScreenWidth()-200,GameState.getInstance().getScreenHeight()-topSlide.getValue()-88,200,88))
					{
						uiMode = 3;
						// If an item is held, the cursor moves to the slot that holds it and the
						// hand is emptied, so the panel opens with that item selected. The loop
						// does not break, so the last matching slot wins.
						if(selectedItem!=0)
						{
							for(int i=0; i<10; i++)
							{
								if(inventory[i] == selectedItem)
									cursorSlot=i;
							}
							selectedItem = 0;
						}
						SoundManager.getInstance().playSe(9);
						// inventoryOpen starts the panel slide in onDraw. Mode 3 input reads panel
						// positions from topSlide's current value even while the panel is still
						// rising.
						inventoryOpen = true;
					}
					else if( (isTouched(toLocalX(bottomSlide.getValue()),GameState.getInstance().getScreenHeight()-sideSlide.getValue()+20,90,60)
							|| isTouched(toLocalX(60),GameState.getInstance().getScreenHeight()-sideSlide.getValue(),100,100))
							&& selectedItem!=0)
					{
						// Either hit area of the held-item widget puts the item back. The widget's
						// x comes from bottomSlide and its rise from sideSlide. With nothing held,
						// the tap falls through to the later branches instead.
						selectedItem = 0;
						cursorSlot = 10;
						SoundManager.getInstance().playSe(10);
					}
					else if(isTouched(10,10,88,88))
					{
						// The 88×88 square at the top-left opens the pause menu, just as the back
						// key does from free play.
						uiMode = 4;
						SoundManager.getInstance().playSe(9);
						SoundManager.getInstance().stopSound(-1);

					}
					else {
						// i stays 0 in views that do no box lookup. findTouchedIndex returns -1
						// when nothing is hit, so a miss matches no branch below.
						int i = 0;
						// フィールド操作
						if(currentState==10)
						{
							// Room 1 boxes 0-13. Most branches act only with an empty hand, so
							// tapping a box while holding an unrelated item does nothing. A few
							// branches take one specific item id instead.
							i = findTouchedIndex(0, 13);
							if(i==0)
							{
								// Both checks run on the same tap. With an empty hand a message
								// appears. Holding item 9 after storyFlags[1] swaps it for item
								// 10: removeItem empties the hand, and addItem opens the pickup
								// message after its 1.5 delay.
								if(selectedItem==0)
								{
									if(storyFlags[1])
										showMessage(0, "b1_r10_t02", 0);
									else
										showMessage(0, "b1_r10_t01", 0);
								}
								if(selectedItem==9 && storyFlags[1])
								{
									removeItem(9);
									addItem(10);
									SoundManager.getInstance().playSe(44);
								}
							}
							else if(i==1)
							{
								// A plain tap on box 1 only makes a sound. Its long press is timed
								// in onDraw through counters[10], which sets storyFlags[1] after
								// 30 held draws.
								if(selectedItem==0)
								{
									SoundManager.getInstance().playSe(21);
								}
							}
							else if(i==2)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r10_t05", 0);
							}
							else if(i==3)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r10_t06", 0);
							}
							else if(i==4)
							{
							}
							else if (i==5)
							{
								// Box 5 opens close-up view 11.
								setState(11);
							}
							else if (i==6)
							{
								// Using item 12 on box 6 sets storyFlags[2] once, which makes
								// onDraw add two overlays to room 1. Later uses only show
								// b1_r10_t16.
								if(selectedItem==12)
								{
									if(!storyFlags[2])
									{
										storyFlags[2] = true;
										selectedItem = 0;
										showMessage(0, "b1_r00_t00", 0);
										// Setting an event flag together with uiMode 2 queues a
										// two-tap follow-up in the message handler. The flag is
										// cleared when that chain ends.
										eventFlags[3] = true;
										uiMode = 2;
										SoundManager.getInstance().playSe(42);
									}
									else {
										showMessage(0, "b1_r10_t16", 0);
									}

								}
								else if(selectedItem==0)
								{
									// After storyFlags[2], an empty-hand tap starts the
									// eventFlags[4] chain. Its next tap shows b1_r10_t09, and the
									// tap after that resumes play.
									if(storyFlags[2])
									{
										showMessage(0, "b1_r10_t08", 0);
										eventFlags[4] = true;
										uiMode = 2;
									}
									else {
										showMessage(0, "b1_r10_t07", 0);
									}
								}

							}
							else if (i==7)
							{
							}
							else if (i==8)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r10_t10", 0);
							}
							else if (i==9)
							{
								// findTouchedIndex offers box 9 only while storyFlags[0] is set.
								// addItem(8) sets collected[7] (the item id minus one), so this
								// pickup happens once, even after item 8 is used up.
								if(selectedItem==0 && !collected[7])
								{
									addItem(8);
								}
							}
							else if (i==10)
							{
								if(selectedItem==0)
								{
									// Boxes 10 and 11 act as one switch. findTouchedIndex offers
									// 10 only while storyFlags[0] is false and 11 only while it is
									// true, so each tap flips the flag. The flag also shows
									// overlays in onDraw and makes box 9 reachable.
									storyFlags[0] = true;
									SoundManager.getInstance().playSe(23);
								}
							}
							else if (i==11)
							{
								if(selectedItem==0)
								{
									storyFlags[0] = false;
									SoundManager.getInstance().playSe(23);
								}
							}
							else if (i==12)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r10_t11", 0);
							}
							else if (i==13)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r10_t12", 0);
							}
						}
						// In close-up 11, taps inside the 600×600 panel at layout (60,268) are
						// matched against boxes 14-22. A tap outside the panel only checks the
						// exit button.
						if(currentState==11)
						{
							if(isTouched(toLocalX(60), toLocalY(268), 600, 600))
							{
								// Without storyFlags[3], the lookup skips 17-19 and tests box 23
								// in place of 22, so 23 can be returned although the range ends at
								// 22. With storyFlags[3], it skips 15-16 and 20-21, and boxes
								// 17-18 also need storyFlags[6].
								i = findTouchedIndex(14, 22);
								if(i==14)
								{
									// Box 14 gives item 3 once. collected[2] also hides the item's
									// picture in onDraw.
									if(selectedItem==0 && !collected[2])
									{
										addItem(3);
									}
								}
								else if(i==15)
								{
									// Item 12 on box 15 sets storyFlags[5] once; the flag is drawn
									// as an overlay in both room 1 and this close-up. It also
									// queues the eventFlags[2] chain, which shows b1_r00_t03 on
									// the next tap.
									if(selectedItem==12 && !storyFlags[5])
									{
										storyFlags[5] = true;
										selectedItem = 0;
										showMessage(0, "b1_r00_t01", 0);
										eventFlags[2] = true;
										uiMode = 2;
										SoundManager.getInstance().playSe(42);
									}
									else if(selectedItem==0){
										if(storyFlags[5])
										{
											showMessage(0, "b1_r11_t15", 0);
										}
										else {
											showMessage(0, "b1_r11_t03", 0);
										}

									}
								}
								else if(i==16)
								{
									if(selectedItem==0)
										showMessage( 0, "b1_r11_t02", 0);
								}
								else if(i==17)
								{

									if(selectedItem==0)
									{
										// Box 17 is reachable only with storyFlags[3] and
										// storyFlags[6]. It gives item 12 once and afterwards only
										// shows b1_r11_t12.
										if(!collected[11])
										{
											addItem(12);
										}
										else {
											showMessage(0, "b1_r11_t12", 0);
										}

									}

								}
								else if(i==18)
								{

									if(selectedItem==0)
									{
										// Box 18 turns storyFlags[6] off. The sound plays only
										// when the flag was on, so repeated taps stay silent.
										if(storyFlags[6])
										{
											SoundManager.getInstance().playSe(18);
										}
										storyFlags[6] = false;
									}

								}
								else if(i==19)
								{
									if(selectedItem==0)
									{
										// Once the dials have set storyFlags[4], box 19 turns
										// storyFlags[6] on. Before that it opens dial view 12,
										// showing b1_r11_t10 only the first time. counters[0] is
										// saved, so that message appears once per saved game.
										if(storyFlags[4])
										{
											if(!storyFlags[6])
											{
												SoundManager.getInstance().playSe(17);
											}
											storyFlags[6] = true;
										}
										else {
											if(counters[0]==0)
											{
												setState(12);
												showMessage(0, "b1_r11_t10", 0);
												counters[0] = 1;
											}
											else {
												setState(12);
											}

										}

									}

								}
								else if(i==20)
								{
									// Item 10 on box 20 sets storyFlags[7] once and consumes the
									// item. The 0.5 delay holds the message box back for 15 draws.
									if(selectedItem==10)
									{
										if(!storyFlags[7])
										{
											storyFlags[7] = true;
											removeItem(10);
											showMessage(0.5f, "b1_r11_t07", 0);
											SoundManager.getInstance().playSe(15);
										}
									}
									else  if(selectedItem==0)
									{

										if(storyFlags[7])
										{
											showMessage(0, "b1_r11_t05", 0);
										}
										else
										{
											showMessage(0, "b1_r11_t06", 0);
										}

									}
								}
								else if(i==21)
								{
									if(selectedItem==0)
									{
										// After storyFlags[7], box 21 sets storyFlags[3], showing
										// b1_r11_t09 only the first time (counters[1]). Before
										// that, eventFlags[5] makes onDraw blink overlay 19 for 17
										// draws while b1_r11_t08 waits 30 draws.
										if(storyFlags[7])
										{

											if(counters[1]==0)
											{
												storyFlags[3] = true;
												showMessage(0, "b1_r11_t09", 0);
												counters[1] = 1;
											}
											else
											{
												storyFlags[3] = true;
											}
											SoundManager.getInstance().playSe(19);
										}
										else {
											eventFlags[5] = true;
											showMessage(1, "b1_r11_t08", 0);
											SoundManager.getInstance().playSe(13);
										}

									}
								}
								else if(i==22)
								{

									if(selectedItem==0)
									{
										// Box 22 is offered only with storyFlags[3]. While
										// storyFlags[6] is on it shows a message. Otherwise it
										// clears storyFlags[3], with a sound only if the flag was
										// set, which switches the lookup back to its other box
										// set.
										if(storyFlags[6])
											showMessage( 0, "b1_r11_t13", 0);
										else {
											if(storyFlags[3])
												SoundManager.getInstance().playSe(20);
											storyFlags[3] = false;
										}

									}
								}
								else if(i==23)
								{
									if(selectedItem==0)
										showMessage(0, "b1_r11_t01", 0);
								}
							}
							else if(isTouched(toLocalX(exitButton[0]), toLocalY(exitButton[1]), exitButton[2], exitButton[3]))
							{
								// The exit button uses the exitButton rectangle in layout
								// coordinates and returns to room 1's main view.
								SoundManager.getInstance().playSe(62);
								setState(10);
							}
						}
						if(currentState==12)
						{
							// Dial view 12 accepts taps only inside the 600×460 upper panel and
							// only with an empty hand. Below the panel, only the raised exit
							// button is checked.
							if(isTouched(toLocalX(60), toLocalY(268), 600, 460))
							{
								if(GameState.getInstance().isTapped() && selectedItem == 0)
								{
									if(isTouched(toLocalX(127) ,toLocalY(495) ,107 , 65))
									{
										// Each of the four 107×65 buttons steps its digit by one
										// and wraps 9 back to 0. onDraw draws digit d as frame
										// 6+d.
										if(dial1!=9)
											dial1++;
										else
											dial1 = 0;
										SoundManager.getInstance().playSe(45);
									}
									if(isTouched(toLocalX(250) ,toLocalY(495) ,107 , 65))
									{
										if(dial2!=9)
											dial2++;
										else
											dial2 = 0;
										SoundManager.getInstance().playSe(45);
									}
									if(isTouched(toLocalX(365) ,toLocalY(495) ,107 , 65))
									{
										if(dial3!=9)
											dial3++;
										else
											dial3 = 0;
										SoundManager.getInstance().playSe(45);
									}
									if(isTouched(toLocalX(489) ,toLocalY(495) ,107 , 65))
									{
										if(dial4!=9)
											dial4++;
										else
											dial4 = 0;
										SoundManager.getInstance().playSe(45);
									}


									// The 242×97 button compares the four digits with a fixed
									// combination. A match sets storyFlags[4] and eventFlags[1],
									// and onDraw runs a 30-draw script: back to view 11 at draw
									// 10, storyFlags[6] on at 20, message b1_r11_t16 at 30. A
									// wrong code shows b1_r11_t11 after 12 draws. The sound plays
									// either way.
									if(isTouched(toLocalX(245) ,toLocalY(607) ,242 , 97))
									{
										if(dial1==4 && dial2==0 && dial3==2 && dial4==4)
										{
											storyFlags[4] = true;
											eventFlags[1] = true;
											uiMode = 2;
										}
										else {
											showMessage(0.4f, "b1_r11_t11", 0);
										}

										SoundManager.getInstance().playSe(22);
									}
								}
							}
							else if(isTouched(toLocalX(exitButton[0]), toLocalY(exitButton[1]-140), exitButton[2], exitButton[3]))
							{
								// The exit button sits 140 px higher here, matching where onDraw
								// draws it in view 12, and leads back to close-up 11.
								SoundManager.getInstance().playSe(62);
								setState(11);
							}
						}
						if(currentState==20)
						{
							// Room 2 boxes 0-6 are tested in order, with no flag-based skipping.
							i = findTouchedIndex(0, 6);
							if(i==0)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r20_t03", 0);
							}
							else if(i==1)
							{
								// Boxes 1, 2 and 3 each give one item once, guarded by collected
								// at the item id minus one. onDraw draws a changed overlay once
								// that entry is set.
								if(selectedItem==0 && !collected[1])
								{
									addItem(2);
								}
							}
							else if(i==2)
							{
								if(selectedItem==0 && !collected[3])
								{
									addItem(4);
								}
							}
							else if(i==3)
							{
								if(selectedItem==0 && !collected[0])
								{
									addItem(1);
								}
							}
							else if(i==4)
							{
								// Box 4 sets storyFlags[8], which dims room 2 under three
								// overlays. It also routes the next message taps to the two-step
								// b1_r20_t05 chain, which clears the flag again.
								if(selectedItem==0)
								{
									showMessage(0, "b1_r20_t04", 0);
									storyFlags[8] = true;
									uiMode = 2;
									SoundManager.getInstance().playSe(47);
								}
							}
							else if(i==5)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r20_t01", 0);
							}
							else if(i==6)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r20_t02", 0);
							}
						}

						if(currentState==30)
						{
							// Room 3 boxes 0-11 are tested in order, with no flag-based skipping.
							i = findTouchedIndex(0, 11);
							if(i==0)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r30_t01", 0);
							}
							else if(i==1)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r30_t01", 0);
							}
							else if(i==2)
							{

								// Item 7 on box 2 sets storyFlags[11] and empties the hand, but
								// does not remove the item from the inventory. After that, an
								// empty-hand tap gives item 5 once.
								if(selectedItem==7)
								{
									storyFlags[11] = true;
									selectedItem = 0;
									SoundManager.getInstance().playSe(23);
								}
								else if(selectedItem==0){
									if(storyFlags[11])
									{
										if(!collected[4])
											addItem(5);
									}
									else {
										showMessage( 0, "b1_r30_t02", 0);
									}
								}

							}
							else if(i==3)
							{
								if(selectedItem==0)
									showMessage( 0, "b1_r30_t05", 0);

							}
							else if(i==4)
							{

								// Item 13 is removed here and uiMode 7 starts the ending sequence.
								if(selectedItem==13)
								{
									eventFlags[6] = true;
									removeItem(13);
									uiMode = 7;
								}
								else if(selectedItem==0)
									showMessage( 0, "b1_r30_t06", 0);

								else if(selectedItem==12)
								{
									// Item 12 on box 4 only gives a message and a sound. Item 13,
									// handled above, is the one that ends the stage.
									showMessage(0, "b1_r30_t10", 0);
									SoundManager.getInstance().playSe(46);
								}
							}
							else if(i==5)
							{
								if(selectedItem==0)
									showMessage( 0, "b1_r30_t07", 0);
							}
							else if(i==6)
							{
								if(selectedItem==0)
									showMessage( 0, "b1_r30_t09", 0);

							}
							else if(i==7)
							{
								if(selectedItem==0)
									showMessage( 0, "b1_r30_t08", 0);
							}
							else if(i==8)
							{

							}
							else if(i==9)
							{

							}
							else if(i==10)
							{
								if(selectedItem==0)
								{
									// The text of box 10 changes once storyFlags[12] has been set
									// in room 4.
									if(storyFlags[12])
										showMessage( 0, "b1_r30_t032", 0);
									else
										showMessage( 0, "b1_r30_t03", 0);
								}

							}
							else if(i==11)
							{
								if(selectedItem==0)
									showMessage( 0, "b1_r30_t04", 0);
							}

						}
						if(currentState==40)
						{
							// Room 4 boxes 0-14. The lookup replaces box 2 with box 3 once
							// storyFlags[15] is set. It offers box 6 only while storyFlags[13] is
							// set and item 9 is not yet collected, and box 14 only with
							// storyFlags[12].
							i = findTouchedIndex(0, 14);
							if(i==0)
							{
								// Box 0 opens close-up 41.
								setState(41);
							}
							else if(i==1)
							{
								if(selectedItem==0)
									showMessage(0, "b1_r40_t01", 0);
							}
							else if(i==2)
							{
								if(selectedItem==0)
								{
									// eventFlags[7] makes the next message tap show b1_r40_t041
									// and set storyFlags[15], which changes room 4's overlays and
									// box set. A further tap resumes play.
									eventFlags[7] = true;
									showMessage(0, "b1_r40_t04", 0);
									uiMode = 2;
								}
							}
							else if(i==3)
							{
								if(selectedItem==0)
								{
									// Box 3 is offered only after storyFlags[15]. It needs item 12
									// once to set storyFlags[16]; the sound and the emptied hand
									// happen only on that first use. After that, an empty-hand tap
									// gives item 13 once.
									if(storyFlags[16])
									{
										if(!collected[12])
											addItem(13);
										else
											showMessage(0, "b1_r40_t05", 0);
									}
									else
										showMessage(0, "b1_r40_t07", 0);

								}
								else if(selectedItem==12)
								{
									if(!storyFlags[16])
									{
										SoundManager.getInstance().playSe(42);
										selectedItem = 0;
									}
									storyFlags[16] = true;
								}
							}
							else if(i==5)
							{

								if(selectedItem==0)
								{
									if(storyFlags[15])
									{
										if(storyFlags[16])
											showMessage(0, "b1_r40_t06", 0);
										else
											showMessage(0, "b1_r40_t07", 0);
									}
									else
										showMessage(0, "b1_r40_t03", 0);

								}

							}
							else if(i==6)
							{

								if(selectedItem==0)

								{
									// Box 6 gives item 9 once. The lookup also drops the box after
									// collection, through collected[8].
									if(!collected[8])
										addItem(9);
								}

							}
							else if(i==7)
							{

								// Box 7 is a two-step lock. Item 11 first sets storyFlags[12],
								// with a 36-draw message delay. Then item 8 sets storyFlags[13],
								// uses up item 8 and raises eventFlags[8], which runs the
								// scrolling-sprite overlay in onDraw. Item 8 does nothing before
								// storyFlags[12].
								if(selectedItem==11)
								{
									if(!storyFlags[12])
									{
										storyFlags[12] = true;
										selectedItem = 0;
										showMessage(1.2f, "b1_r40_t14", 0);
										SoundManager.getInstance().playSe(41);
									}
								}
								else if(selectedItem==8)
								{
									if(storyFlags[12])
									{
										if(!storyFlags[13])
										{
											eventFlags[8] = true;
											storyFlags[13] = true;
											removeItem(8);

											showMessage(1, "b1_r40_t15", 0);
											SoundManager.getInstance().playSe(43);
										}
									}
								}
								else
								{
									if(selectedItem==0){
										if(storyFlags[12])
										{
											if(storyFlags[13])
												showMessage(0, "b1_r40_t12", 0);
											else
												showMessage(0, "b1_r40_t11", 0);
										}else {
											showMessage(0, "b1_r40_t10", 0);

										}

									}

								}

							}
							else if(i==8)
							{
								if(selectedItem==0){
									if(storyFlags[14])
										showMessage(0, "b1_r40_t21", 0);
									else
										showMessage(0, "b1_r40_t20", 0);
								}
								// Item 12 on box 8 sets storyFlags[14] once; the flag is drawn as
								// overlays in rooms 3 and 4. It also queues the eventFlags[9]
								// chain with b1_r00_t04.
								if(selectedItem==12){
									if(!storyFlags[14])
									{
										storyFlags[14] = true;
										selectedItem = 0;
										showMessage(0, "b1_r00_t00", 0);
										eventFlags[9] = true;
										uiMode = 2;
										SoundManager.getInstance().playSe(42);
									}
								}
							}
							else if(i==9)
							{

							}
							else if(i==10)
							{

							}
							else if(i==11)
							{
							}
							else if(i==12)
							{

							}
							else if(i==13)
							{
								// Box 13 gives item 11 once. collected[10] also adds an overlay to
								// room 4.
								if(selectedItem==0 && !collected[10])
								{
									addItem(11);
								}

							}
							else if(i==14)
							{

								if(selectedItem==0)

								{
									showMessage(0, "b1_r40_t13", 0);
								}
							}

						}

						if(currentState==41)
						{
							// Close-up 41 checks boxes 15-16 inside its 600×600 panel and
							// otherwise only the exit button.
							if(isTouched(toLocalX(60), toLocalY(268), 600, 600))
							{
								i = findTouchedIndex(15, 16);
								if(i==15)
								{
									// Box 15 gives item 7 once. collected[6] also hides the item's
									// picture in onDraw.
									if(selectedItem==0 && !collected[6])
										addItem(7);
								}
								else if(i==16)
								{
									if(selectedItem==0)
									{
										if(storyFlags[17])
											showMessage( 0, "b1_r40_t083", 0);
										else
											showMessage(0, "b1_r40_t081", 0);
									}

									// Item 12 on box 16 sets storyFlags[17] once, which draws
									// overlay 17 in this close-up. It also queues the
									// eventFlags[10] chain with b1_r00_t03.
									if(selectedItem==12)
									{
										if(!storyFlags[17])
										{
											storyFlags[17] = true;
											selectedItem = 0;
											showMessage(0, "b1_r00_t00", 0);
											eventFlags[10] = true;
											uiMode = 2;
											SoundManager.getInstance().playSe(42);
										}
									}

								}

							}
							else if(isTouched(toLocalX(exitButton[0]), toLocalY(exitButton[1]), exitButton[2], exitButton[3]))
							{
								SoundManager.getInstance().playSe(62);
								// Back to room 4's main view.
								setState(40);
							}
						}
						// Unless the tap changed the view, it leaves marks. effectPos gets the
						// pointer and a 30-draw life, and a sparkle goes into the first of 30
						// slots whose life is 0. When every slot is busy, no sparkle is added.
						if(!ignoreInput)
						{
							effectPos[0] = GameState.getInstance().getPointerX();
							effectPos[1] = GameState.getInstance().getPointerY();
							effectPos[2] = 30;
							for(int j=0; j<30; j++)
							{
								if(sparkles[2][j]==0)
								{
									sparkles[0][j] = GameState.getInstance().getPointerX();
									sparkles[1][j]=  GameState.getInstance().getPointerY();
									sparkles[2][j] = 30;
									break;
								}
							}

						}
						else ignoreInput = false;
					}
				}
				else if(uiMode==5)
				{
					// Mode 5 returns to free play on any tap and drops any partial drag.
					dragDelta = 0;
					uiMode = 1;
				}
				else if(uiMode==2)
				{
					// Taps act only once the page is fully typed. The checks run in a fixed order:
					// storyFlags[8], then the event flags by index, then a pending item, else the
					// box closes. Each chain has its own counter: the first tap shows the
					// follow-up page, and the second clears the flag and resumes play.
					if(textDone)
					{
						if(storyFlags[8])
						{
							if(counters[2]==0) {
								counters[2]++;
								showMessage(0, "b1_r20_t05", 0);
							}
							else if(counters[2]==1)
							{
								counters[2] = 0;
								storyFlags[8]= false;
								uiMode = 1;
							}
						}
						else
						{
							// While eventFlags[0] or [1] is set, taps change nothing here, and the
							// same holds for eventFlags[6] and [8] further down. eventFlags[1] and
							// [8] are finished by their sequences in onDraw instead.
							if(eventFlags[0] || eventFlags[1]) {}
							else if(eventFlags[2])
							{
								if(counters[3]==0)
								{
									showMessage(0, "b1_r00_t03", 0);
									counters[3]++;
								}
								else if(counters[3]==1)
								{
									uiMode = 1;
									eventFlags[2] = false;
									counters[3] = 0;
								}
							}
							else if(eventFlags[3])
							{
								if(counters[4]==0)
								{
									showMessage(0, "b1_r00_t02", 0);
									counters[4]++;
								}
								else if(counters[4]==1)
								{
									uiMode = 1;
									eventFlags[3] = false;
									counters[4] = 0;
								}
							}
							else if(eventFlags[4])
							{
								if(counters[5]==0)
								{
									showMessage(0, "b1_r10_t09", 0);
									counters[5]++;
								}
								else if(counters[5]==1)
								{
									uiMode = 1;
									eventFlags[4] = false;
									counters[5] = 0;
								}
							}
							else if(eventFlags[6]){

							}
							else if(eventFlags[7]){
								if(counters[6]==0)

								{
									// The follow-up page also sets storyFlags[15], so room 4
									// changes while the page is being read.
									showMessage(0, "b1_r40_t041", 0);
									storyFlags[15] = true;
									counters[6]++;
									SoundManager.getInstance().playSe(47);
								}
								else if(counters[6]==1){
									uiMode = 1;
									eventFlags[7] = false;
									counters[6]=0;
								}
							}
							else if(eventFlags[8]){

							}
							else if(eventFlags[9]){

								if(counters[7]==0)
								{
									showMessage(0, "b1_r00_t04", 0);
									counters[7]++;
								}
								else if(counters[7]==1)
								{
									uiMode = 1;
									eventFlags[9] = false;
									counters[7]=0;
								}

							}
							else if(eventFlags[10]){

								if(counters[8]==0)
								{
									showMessage(0, "b1_r00_t03", 0);
									counters[8]++;
								}
								else if(counters[8]==1)
								{
									uiMode = 1;
									eventFlags[10] = false;
									counters[8]=0;
								}

							}
							else if(eventFlags[11]){

								if(counters[9]==0)

								{
									showMessage(0, "b1_r40_t17", 0);
									counters[9]++;
								}

								else  if(counters[9]==1){
									uiMode = 1;
									eventFlags[11] = false;
									counters[9]=0;
								}

							}
							else if(pendingItem!=0)
							{
								// Pickup message. The first tap replaces the page with the item's
								// b1_itemGetNN text; for example, pendingItem 5 gives key
								// b1_itemGet05. The second tap sets that text again but then
								// closes. It returns to the inventory panel if the pickup happened
								// with the panel open, as with the item 5 split, and resets the
								// slide-in frame.
								itemDisplayCount++;
								setDialogText(SettingsProvider.getString(Strings.format("b1_itemGet%02d", pendingItem)));
								if(itemDisplayCount==2)
								{
									if(inventoryOpen)
									{
										uiMode = 3;
									}
									else
									{
										uiMode = 1;
										textDone = false;
									}
									pendingItem = 0;
									itemDisplayCount = 0;
									itemAnimFrame = 0;

								}
							}
							else {
								// A plain message closes straight to free play.
								uiMode = 1;
								textDone = false;
							}
						}
						// Every advancing tap plays this sound, including the one that closes the
						// box.
						SoundManager.getInstance().playSe(63);
					}
					else {
						// Same as during the opening: the page completes, and only a later tap
						// moves on.
						revealedChars = textLength;
					}
				}

				else if(uiMode==3)
				{
					// With a slot selected and not combining, tapping the large 260×260 picture
					// shows the item's second description. For item 5, a 60×100 spot inside the
					// picture instead splits off item 6. addItem fills the first free slot before
					// the old slot is emptied, and its pickup message runs over the open panel.
					if(cursorSlot!=10 && isTouched(toLocalX(160),	GameState.getInstance().getScreenHeight()-topSlide.getValue()+124,260,260) && !combining)
					{

						if(inventory[cursorSlot]==5 && isTouched(toLocalX(260),GameState.getInstance().getScreenHeight()-topSlide.getValue()+240,60,100))
						{
							addItem(6);
							inventory[cursorSlot] = 0;
							cursorSlot = 10;
						}
						else
						{
							setTextLines(SettingsProvider.getString(Strings.format("b1_itemSecond%02d",inventory[cursorSlot])));
						}
					}
					// The grid has 2 rows of 5 slots, 115 px apart across and 110 px down, with
					// slot index row*5+column. For example, row 1, column 2 is slot 7 at layout x
					// 310. Empty slots ignore taps.
					for(int i=0; i<2; i++)
					{
						for(int j=0; j<5; j++)
						{
							if(isTouched(toLocalX(j*115+80),
									GameState.getInstance().getScreenHeight()-topSlide.getValue()+568+i*110,
									100,
									100))
							{
								if(inventory[i*5+j]!=0)
								{

									if(combining)
									{
										// While combining, the source slot ignores taps. A first
										// tap on another slot makes it the target and shows
										// synth01. A second tap on the same target clears it and
										// brings back the prompt, with the source's name in colour
										// 1.
										if(combineSource != i*5+j){
											if(cursorSlot == i*5+j)
											{
												SoundManager.getInstance().playSe(0);
												cursorSlot = 10;
												setTextLines(Strings.format(
														"$1"+SettingsProvider.getString(Strings.format("b1_itemName%02d", inventory[combineSource]))
																+"$+"+SettingsProvider.getString("synth00")));

											}
											else
											{
												SoundManager.getInstance().playSe(61);
												cursorSlot = i*5+j;
												setTextLines(SettingsProvider.getString("synth01"));
											}

										}
									}
									else
									{
										// Outside combine mode, tapping the selected slot
										// deselects it. Tapping another slot selects it and shows
										// its first description.
										if(cursorSlot==i*5+j)
										{
											cursorSlot = 10;
											SoundManager.getInstance().playSe(0);
										}
										else
										{
											cursorSlot = i*5+j;
											setTextLines(SettingsProvider.getString(Strings.format("b1_itemFirst%02d",inventory[i*5+j])));
											SoundManager.getInstance().playSe(0);
										}
									}

								}
							}
						}
					}
					// The combine button toggles combine mode. Starting needs a selected slot:
					// that slot becomes combineSource and the cursor clears. Cancelling moves the
					// cursor back to the source and shows synth02.
					if(isTouched(toLocalX(520), GameState.getInstance().getScreenHeight()-topSlide.getValue()+270, 126, 88))
					{
						if(combining)
						{

							combining = false;
							SoundManager.getInstance().playSe(10);
							cursorSlot = combineSource;
							combineSource = 10;
							setTextLines(SettingsProvider.getString("synth02"));
						}
						else
						{
							if(cursorSlot!=10)
							{
								combining = true;
								SoundManager.getInstance().playSe(9);

								// The source index stays in combineSource until combine mode is
								// cancelled or the panel closes; onDraw marks it with its own
								// corner frames.
								combineSource = cursorSlot;
								cursorSlot = 10;

								setTextLines(Strings.format(
										"$1"+SettingsProvider.getString(Strings.format("b1_itemName%02d", inventory[combineSource]))
												+"$+"+SettingsProvider.getString("synth00")));

							}
						}
					}
					// The use button puts the selected item in hand and clears inventoryOpen.
					// onDraw then slides the panel away and only afterwards returns to uiMode 1.
					if(cursorSlot != 10 && isTouched(toLocalX(500), GameState.getInstance().getScreenHeight()-topSlide.getValue()+140, 126, 88)&&!combining )
					{
						selectedItem = inventory[cursorSlot];
						textDone = false;
						inventoryOpen = false;
						SoundManager.getInstance().playSe(9);

					}
					// A tap above the panel's top edge closes the panel and drops every selection.
					// The sound plays only if the panel was still marked open.
					if(GameState.getInstance().getPointerY() < GameState.getInstance().getScreenHeight()-topSlide.getValue())
					{

						combining = false;
						textDone = false;
						combineSource = 10;
						cursorSlot = 10;
						if(inventoryOpen)
						{
							SoundManager.getInstance().playSe(10);
						}
						inventoryOpen = false;
					}

				}
				else if(uiMode == 4)
				{
					if(GameState.getInstance().isTapped() &&isTouched(toLocalX(400), toLocalY(300), 109,54  ))
					{

						// The two toggles flip background-music and sound-effect pausing in
						// SoundManager. onDraw greys a toggle while its sound is paused.
						SoundManager.getInstance().setBgmPaused(!SoundManager.getInstance().isBgmPaused());
						SoundManager.getInstance().playSe(0);
					}
					if(GameState.getInstance().isTapped() &&isTouched(toLocalX(400), toLocalY(360), 109,54  ))
					{

						SoundManager.getInstance().setSePaused(!SoundManager.getInstance().isSePaused());
						SoundManager.getInstance().playSe(0);
					}
					if(GameState.getInstance().isTapped() && isTouched(toLocalX(180), toLocalY(460), 310,102  ))
					{
						// The tutorial button opens the tutorial. Because tutorialSeen is set by
						// then, onDraw shows its final page, and any tap returns to this menu.
						uiMode = 8;

						SoundManager.getInstance().playSe(9);
					}
					if(GameState.getInstance().isTapped() && isTouched(toLocalX(180), toLocalY(600), 310,102  ))
					{
						// Resume returns to free play and resets the menu fade for its next
						// opening.
						uiMode = 1;
						counters[18] = 0;


						SoundManager.getInstance().playSe(10);
						SoundManager.getInstance().playSe(1);
					}
					if(GameState.getInstance().isTapped() && isTouched(toLocalX(80), toLocalY(820), 200,70  ))
					{
						// 進行状況を保存して戻る
						SoundManager.getInstance().playSe(9);
						// Saving happens before setScene, so slot 2 holds the state at the
						// moment of leaving.
						saveProgress();
						uiMode = 10;
						GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
						// counters[18] is reset and uiMode ends as 1, so after leaving, this
						// scene's fields no longer hold an open menu.
						counters[18] = 0;
						uiMode = 1;
						SoundManager.getInstance().stopSound(-1);


					}
				}
				else if(uiMode==8)
				{
					if(GameState.getInstance().isTapped())
					{
						// Once the tutorial has been seen, any tap returns to the pause menu. The
						// first time, taps count only on the last page (counters[27] equal to 3).
						// That tap marks the tutorial seen in GameState and starts play.
						if(GameState.getInstance().tutorialSeen)
						{
							uiMode = 4;
							SoundManager.getInstance().playSe(10);
						}
						else if(counters[27]==3)
						{
							SoundManager.getInstance().playSe(1);
							counters[26] = 0;
							// tutorialSeen lives in GameState rather than in this scene's
							// counters, so a reset through state 0 does not clear it.
							GameState.getInstance().tutorialSeen=true;
							uiMode = 1;
						}
					}
				}
			}

			// ignoreInput is cleared after every tap, whichever mode handled it.
			ignoreInput = false;
		}

	}

	/**
	 * Hit-box tables with one column per box. Rows 0-3 hold the tap rectangle (x, y, w, h) that
	 * isTouched tests, and rows 4-7 the rectangle onDraw draws the overlay into, all in layout
	 * coordinates. Loading fills box i from CSV row i, columns 2-9. Each file's row count must not
	 * exceed the column count here: 34, 31, 31 and 29.
	 */
	int[][] room1Boxes = new int[8][34];
	int[][] room2Boxes = new int[8][31];
	int[][] room3Boxes = new int[8][31];
	int[][] room4Boxes = new int[8][29];
	/**
	 * Persistent puzzle states, saved as 1 or 0 at slot indices 0-17.
	 */
	boolean[] storyFlags = new boolean[18];
	/**
	 * Triggers for queued message chains and scripted sequences, saved at slot indices 28-39.
	 */
	boolean[] eventFlags    = new boolean[12];
	/**
	 * collected[id-1] turns true when addItem gives item id. Only a reset clears it, so each
	 * pickup happens once even after the item is used. Saved at slot indices 40-53.
	 */
	boolean[] collected       = new boolean[14];
	/**
	 * Shared counters, all saved at slot indices 54-81: 0-1 first-time messages, 2-9 message
	 * chains, 10-16 room animations, 17 widget pulse, 18 menu fade, 19 dial script, 20 title
	 * cards, 21-22 ending, 23-25 text timing, 26-27 tutorial.
	 */
	int[] counters = new int[28];

	/**
	 * Starts in free play; setStateAndStep with state 0 switches to loading.
	 */
	int uiMode = 1;

	/**
	 * Item ids 1-13 per slot, 0 for empty. cursorSlot and combineSource use 10, one past the last
	 * slot, to mean none.
	 */
	int[] inventory = new int[10];

	/**
	 * Item id in hand, 0 for none. Field taps test it, and onDraw draws it in the side widget as
	 * icon frame id+13.
	 */
	int selectedItem = 0;

	/**
	 * Cell count set by the text parsers; typing ends when revealedChars reaches it.
	 */
	int textLength;

	/**
	 * Time to wait before the box shows; onDraw subtracts 1/30 per draw, so 1 means 30 draws.
	 */
	float messageDelay = 0;
	/**
	 * Cells shown so far. The draw routines raise it by one per call, or by one per three calls in
	 * the slow ending mode.
	 */
	int revealedChars = 0;
	/**
	 * Item id whose pickup message is showing, 0 for a plain message.
	 */
	int pendingItem = 0;
	/**
	 * Per-cell colour code written by the parsers, from index 1 upward. Codes 0-5 pick a palette
	 * colour in the draw routines, and 10 marks a line break.
	 */
	int[] textEffects = new int[50];
	/**
	 * Taps taken by the current pickup message; at 2 the message closes.
	 */
	int itemDisplayCount = 0;
	/**
	 * Slide-in frame of the large pickup picture, from 0 to 5.
	 */
	int itemAnimFrame = 0;
	boolean messageActive;
	/**
	 * Set by dialogLine or drawTextLine once every cell is showing; taps that advance text wait
	 * for it.
	 */
	boolean textDone;
	/**
	 * Opening page 0-5, then 6 for the title cards; reset to 0 when the cards end.
	 */
	int openingStep = 0;
	/**
	 * Selected inventory slot, 10 for none.
	 */
	int cursorSlot = 10;

	/**
	 * True while the panel waits for a second slot to combine with combineSource.
	 */
	boolean combining = false;
	int combineSource = 10;

	/**
	 * Drives the panel slide in onDraw. It is kept apart from uiMode because the panel finishes
	 * sliding out before uiMode goes back to 1, and a pickup message uses it to return to the
	 * panel.
	 */
	boolean inventoryOpen = false;
	/**
	 * Pointer x, y and remaining life (counting down from 30) of the fading tap mark.
	 */
	int[] effectPos = new int[3];
	/**
	 * Rows hold x, y and remaining life for 30 sparkle slots; a life of 0 means the slot is free.
	 */
	int[][] sparkles = new int[3][30];

	/**
	 * Dial digits 0-9. They are not saved.
	 */
	int dial1=0;
	int dial2=0;
	int dial3=0;
	int dial4=0;

	/**
	 * Eased values. topSlide's value is the inventory panel's visible height, sideSlide's is how
	 * far the held-item widget rises, and bottomSlide's is the x of the widget's tab.
	 */
	EaseTween topSlide = new EaseTween();
	EaseTween sideSlide = new EaseTween();
	EaseTween bottomSlide = new EaseTween();
	// 立ち去りボタンの矩形
	int[] exitButton   = {308, 900, 120, 94};
	/**
	 * Drives the bob of drawContinueArrow.
	 */
	int arrowTick = 0;

	/**
	 * Net horizontal drag in px; positive means rightward.
	 */
	int dragDelta = 0;
	/**
	 * Draws since the drag passed 100 px; drives the arrow wobble.
	 */
	int shakeTicks = 0;
	Random random = new Random();
	/**
	 * Drives the jiggle of the selection corners; reset while nothing is selected.
	 */
	int cursorWobble = 0;

	/**
	 * Draws spent in the current ending phase.
	 */
	int phaseTimer = 0;
	/**
	 * Which of the three ending text pages is showing.
	 */
	int endingIndex = 0;
	/**
	 * Completed tap-demo loops on tutorial page 1; two are shown.
	 */
	int tutorialLoop = 0;
	/**
	 * Current loading step, 0 to 27.
	 */
	int loadStep = 0;
	CsvReader csvReader = new CsvReader();

	/**
	 * Maps a layout x to a screen x by removing half the width difference, which centres the
	 * layout. A screen narrower than GameState.LAYOUT_WIDTH shifts content left.
	 */
	float toLocalX(float global_x)
	{
		return global_x-(GameState.LAYOUT_WIDTH-GameState.getInstance().getScreenWidth())/2;

	}
	/**
	 * The same mapping for y, with a fixed layout height of 1136, the height the room backgrounds
	 * are drawn at. Example: a screen height of 960 gives an offset of 88, so layout y 268 lands
	 * at 180. A screen taller than 1136 moves content down.
	 */
	float toLocalY(float global_y)
	{
		return global_y-(1136-GameState.getInstance().getScreenHeight())/2;

	}
	/**
	 * Inclusive on all four edges and tests the current pointer position, so it serves both tap
	 * and press checks.
	 */
	boolean isTouched(float x, float y, float w, float h)
	{
		if(x<=GameState.getInstance().getPointerX() && GameState.getInstance().getPointerX() <=x+w
				&&
				y<=GameState.getInstance().getPointerY() && GameState.getInstance().getPointerY()<=y+h)
			return true;
		else
			return false;
	}
	/**
	 * Returns the first box from startIndex to endIndex whose tap rectangle holds the pointer,
	 * using the table picked by getState()/10, or -1 when none does. Lower indices win where boxes
	 * overlap. In rooms 1 and 4, flags skip hidden boxes by bumping i before the test, so a jump
	 * can test an index past endIndex.
	 */
	int findTouchedIndex(int startIndex, int endIndex)
	{
		int i;
		if(getState()/10==1) {

			for(i=startIndex; i<endIndex+1; i++)
			{
				// Boxes 4 and 7 are never tested in room 1's views.
				if(i==4 || i==7) i++;
				// With storyFlags[0] false, i 9 becomes 10 and 11 becomes 12, so boxes 9 and 11
				// are skipped. With it true, 10 becomes 11, so box 10 is skipped.
				if(i==9 && !storyFlags[0]) i++;
				if(i==10 && storyFlags[0]) i++;
				if(i==11 && !storyFlags[0]) i++;
				// With storyFlags[3], 15 jumps to 17 and 20 to 22, and 17 and 18 are each bumped
				// once more without storyFlags[6]. Without storyFlags[3], 17 jumps to 20, skipping
				// 17-19, and 22 becomes 23.
				if(storyFlags[3])
				{
					if(i==15) i = 17;
					else if(i==20) i=22;
					if(i==17 && !storyFlags[6]) i++;
					if(i==18 && !storyFlags[6]) i++;
				}
				else {
					if(i==22) i = 23;
					else if(i==17) i = 20;
				}

				if(isTouched(toLocalX(room1Boxes[0][i]), toLocalY(room1Boxes[1][i]), room1Boxes[2][i], room1Boxes[3][i]))
					return i;

			}
		}
		if(getState()/10==2) {

			for(i=startIndex; i<endIndex+1; i++)
			{


				if(isTouched(toLocalX(room2Boxes[0][i]), toLocalY(room2Boxes[1][i]), room2Boxes[2][i], room2Boxes[3][i]))
					return i;

			}
		}
		if(getState()/10==3) {

			for(i=startIndex; i<endIndex+1; i++)
			{


				if(isTouched(toLocalX(room3Boxes[0][i]), toLocalY(room3Boxes[1][i]), room3Boxes[2][i], room3Boxes[3][i]))
					return i;

			}
		}
		if(getState()/10==4) {
			for(i=startIndex; i<endIndex+1; i++)
			{
				// Room 4: box 3 replaces box 2 once storyFlags[15] is set. Box 6 is skipped unless
				// storyFlags[13] is set and item 9 is not collected. Box 14 needs storyFlags[12].
				if(i==2 && storyFlags[15]) i++;
				if(i==3 && !storyFlags[15]) i++;
				if(i==6 && (!storyFlags[13] || collected[8])) i++;
				if(i==14 && !storyFlags[12]) i++;

				if(isTouched(toLocalX(room4Boxes[0][i]), toLocalY(room4Boxes[1][i]), room4Boxes[2][i], room4Boxes[3][i]))
					return i;
			}
		}
		// No box holds the pointer, or the state is not one of the four room groups.
		return -1;
	}

	/**
	 * Every view change sets ignoreInput. State 0 is a full restart: flags, pickups and counters
	 * are cleared and the slides restart. The scene then goes to loading (uiMode 9), which resumes
	 * the save or plays the opening.
	 */
	@Override
	void setStateAndStep(int state, int step)
	{
		// The base class records the new state first; the scene then adds its own resets.
		super.setStateAndStep(state, step);
		if(state==0)
		{
			// Restarts the three eases, so the inventory panel and the held-item widget begin
			// again from their start values.
			topSlide.start(6, 800, 0);
			sideSlide.start(6, 120,0);
			bottomSlide.start(6, 130,60);

			// Clears flags, pickups and counters but not the inventory or the dials. When loading
			// ends, loadProgress sets the inventory from the save or empties it.
			for(int i=0;i<18;i++)
				storyFlags[i] = false;
			for(int i=0;i<12;i++)
				eventFlags[i] = false;
			for(int i=0;i<14;i++)
				collected[i] = false;
			for(int i=0;i<28;i++)
				counters[i] = 0;

			// State 50 marks loading; uiMode 9 makes onDraw run the stepwise loader.
			setState(50);
			uiMode = 9;

		}

		// Entering room 1's main view switches off storyFlags[0] and the close-up toggles
		// storyFlags[3] and [6], so those mechanisms start closed each time.
		if(state==10)
		{
			storyFlags[3] = false;
			storyFlags[6] = false;
			storyFlags[0] = false;

		}
		ignoreInput = true;
	}
	// メッセージ表示(item が 0 以外ならアイテム取得メッセージ)
	void showMessage(float delay, String key, int item)
	{
		// Switches to message mode at once. onDraw holds the box back until messageDelay, counting
		// down by 1/30 per draw, reaches 0, so a delay of 1 waits 30 draws and 0.5 waits 15. When
		// item is non-zero, key is ignored and the text is built from the item name.
		uiMode = 2;
		messageActive = true;
		textDone = false;
		messageDelay = delay;
		pendingItem = item;
		revealedChars = 0;
		// For item 10, the getRoomKey text comes first, then the name in colour 3, a line break
		// and the getItem text. Other items get the name in colour 3 followed directly by getItem.
		if(pendingItem!=0)
		{
			if(pendingItem==10)
			{
				setDialogText(Strings.format(SettingsProvider.getString("getRoomKey")
						+"$3"+SettingsProvider.getString(Strings.format("b1_itemName%02d", pendingItem))
						+"$+\\n"+SettingsProvider.getString("getItem")));
			}
			else
			{
				setDialogText(Strings.format("$3"+SettingsProvider.getString(Strings.format("b1_itemName%02d", pendingItem))
						+"$+"+SettingsProvider.getString(Strings.format("getItem"))));
			}
		}
		else
		{
			// A plain message looks its text up by key alone.
			setDialogText(SettingsProvider.getString(key));
		}
	}
	void setTextLines(String text)
	{
		// Same parsing as setDialogText: one textViews cell per character from index 1, $-colour
		// codes and backslash breaks. It serves inventory descriptions and ending pages, which
		// drawTextLine renders in its darker palette.
		textLength = 0;
		int charCount = 0;
		int color=0;
		for(int i=0; i<Strings.length(text) ;i++)
		{
			if(Strings.isEqual(Strings.substring(text, i, 1), "$"))
			{
				// "$" consumes the next character as the colour code: "+" resets to 0, and a digit
				// is read by Strings.toInt.
				i++;
				if(Strings.isEqual(Strings.substring(text, i, 1), "+"))
					color = 0;
				else
					color = Strings.toInt(Strings.substring(text, i, 1));
			}
			else if(Strings.isEqual(Strings.substring(text, i, 1), "\\"))
			{
				// A backslash and the character after it become one break cell, drawn as a space.
				i++;
				GameState.getInstance().textViews[charCount+1].setText(" ", 30);
				textEffects[charCount+1] = 10;
				charCount++;
				textLength++;
			}
			else
			{
				GameState.getInstance().textViews[charCount+1].setText(Strings.substring(text, i, 1), 30);

				textEffects[charCount+1] = color;
				charCount++;
				textLength++;
			}
		}
		revealedChars = 0;
		textDone = false;
	}
	// メッセージ欄用の文章スクロール(複数行)
	void dialogLine(double sx, double sy, SpriteRenderer gfx, boolean back)
	{
		int cursor_x = 0;
		int cursor_y = 1;
		boolean hasBreak = false;
		if(back)
		{
			gfx.setFillColor(0, 0, 0, 50);
			gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

		}
		if(revealedChars < textLength)
		{
			revealedChars++;
		}
		else
		{
			textDone = true;
			if(back)
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX((float)sx+610), (float)(sy+70+6*MathUtils.sinDeg(counters[23]*20)), 20, 16, 26);
		}
		counters[23]++;
		// hasBreak looks only at cells already revealed. A multi-line page therefore starts 16 px
		// lower and jumps up when its first break appears.
		for(int i=1; i<revealedChars+1;i++)
		{
			if(textEffects[i]==10)
			{
				hasBreak = true;
			}
		}
		for(int i=1; i<revealedChars+1;i++)
		{
			switch(textEffects[i])
			{
			case 0:
				gfx.setFillColor(255,  255,  255);
				break;
			case 1:
				gfx.setFillColor(255, 99, 71);
				break;
			case 2:
				gfx.setFillColor(124, 252,  0);
				break;
			case 3:
				gfx.setFillColor(0, 191, 255);
				break;
			case 4:
				gfx.setFillColor(240, 230, 140);
				break;
			case 5:
				gfx.setFillColor(255, 105, 180);
				break;
			case 10:
				// Setting cursor_x to -1 lets the increment after drawing put the next character
				// in column 0 of the new line.
				cursor_y++;
				cursor_x = -1;
				break;

			default:
				break;
			}
			// 改行を含む文章は上寄せ
			int lineOffset = 16;

			if(hasBreak)
				lineOffset = 0;
			gfx.drawTextureAnchored(GameState.getInstance().textViews[i], (float)(sx+cursor_x*31), (float)(sy+cursor_y*31+lineOffset), 0);
			cursor_x++;
		}

	}
	// 説明文・エンディング用の文章スクロール(濃い文字色)
	void drawTextLine(double sx, double sy, SpriteRenderer gfx, boolean back)
	{
		// Works like dialogLine but without dimming, arrow or vertical offset, and with a darker
		// palette. With back set, it types one cell per three calls through counters[25] (0, 1, 2,
		// then reveal), so a 30-cell page takes 90 draws. Otherwise it types one cell per call.
		int cursor_x = 0;
		int cursor_y = 1;
		if(revealedChars < textLength)
		{
			if(back)
			{
				// 3フレームに1文字ずつ送る
				if(counters[25] ==2)
				{
					revealedChars++;
					counters[25] = 0;
				}
				else
					counters[25]++;
			}
			else
			{
				revealedChars++;
			}
		}
		else
		{
			textDone = true;
		}
		counters[24]++;
		for(int i=1; i<revealedChars+1;i++)
		{
			switch(textEffects[i])
			{
			case 0:
				gfx.setFillColor(0, 0, 0);
				break;
			case 1:
				gfx.setFillColor(207, 25, 22);
				break;
			case 2:
				gfx.setFillColor(0, 100, 0);
				break;
			case 3:
				gfx.setFillColor(0, 0, 205);
				break;
			case 4:
				gfx.setFillColor(218, 165, 32);
				break;
			case 5:
				gfx.setFillColor(255, 105, 180);
				break;
			case 10:
				cursor_y++;
				cursor_x = -1;
				break;
			default:

				break;
			}


			gfx.drawTextureAnchored(GameState.getInstance().textViews[i], (float)sx+cursor_x*31, (float)sy+cursor_y*31, 0);
			cursor_x++;
		}

	}
	/**
	 * Splits text into one textViews[] cell per character, starting at index 1, and records each
	 * cell's colour in textEffects. "$" plus one digit sets the colour for the characters that
	 * follow, and "$+" returns to colour 0. A backslash becomes a line-break cell (effect 10) and
	 * swallows the next character, so backslash-n makes a single break. Example: "$3Key$+ok" gives
	 * 5 cells, K e y in colour 3 and o k in colour 0, with textLength 5. Cells start at 1 and
	 * textEffects has 50 entries, so a text must fit in 49 cells. The reveal is reset so the text
	 * types out again.
	 */
	void setDialogText(String text)
	{
		textLength = 0;
		int charCount = 0;
		int color=0;
		for(int i=0; i<Strings.length(text) ;i++)
		{
			if(Strings.isEqual(Strings.substring(text, i, 1), "$"))
			{
				i++;
				if(Strings.isEqual(Strings.substring(text, i, 1), "+"))
					color = 0;
				else
					color = Strings.toInt(Strings.substring(text, i, 1));
			}
			else if(Strings.isEqual(Strings.substring(text, i, 1), "\\"))
			{
				i++;
				GameState.getInstance().textViews[charCount+1].setText(" ", 30);
				textEffects[charCount+1] = 10;
				charCount++;
				textLength++;
			}
			else
			{
				GameState.getInstance().textViews[charCount+1].setText(Strings.substring(text, i, 1), 30);
				textEffects[charCount+1] = color;
				charCount++;
				textLength++;
			}
		}
		revealedChars = 0;
		textDone = false;
	}

	/**
	 * Draws the next-page arrow, bobbing by 6·sin(arrowTick·20°) px over an 18-draw cycle. dark
	 * tints it black, and the tint returns to white afterwards.
	 */
	void drawContinueArrow(boolean dark, SpriteRenderer gfx)
	{
		if(dark)
			gfx.setTintColor(0, 0, 0);
		gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(640), toLocalY(838+6*MathUtils.sinDeg(arrowTick*20)), 20, 16, 26);
		gfx.setTintColor(255, 255, 255);
		arrowTick++;

	}
	/**
	 * Stores the id in the first empty slot. With all ten slots full, the id is not stored, though
	 * collected and the pickup message still follow. collected[item-1] needs ids 1-14. Item 10
	 * waits 1.5, which is 45 draws, before its message appears.
	 */
	void addItem(int item)
	{
		for(int i=0; i<10;i++)
		{
			if(inventory[i]==0){
				inventory[i] = item;
				break;
			}
		}
		collected[item-1] = true;
		float wait = 0;
		if(item==10)
			wait = 1.5f;
		showMessage(wait, "", item);
	}
	/**
	 * Empties the first slot holding the id and always empties the hand, even when no slot
	 * matched.
	 */
	void removeItem(int item)
	{
		for(int i=0; i<10;i++)
		{
			if(inventory[i]==item)
			{
				inventory[i] = 0;
				break;
			}

		}
		selectedItem = 0;


	}
	/**
	 * Draws back to front: the room view chosen by getStep(), the HUD, the touch sparkles, then
	 * the overlay for uiMode. Most timed effects advance here by one per draw, so the durations
	 * below count draws. Several modes also change uiMode or the state when their sequence ends.
	 */
	@Override
	void onDraw()
	{
		int step = getStep();
		SpriteRenderer gfx = SpriteRenderer.getInstance();
		gfx.resetZoom();
		// Views 10, 11 and 12 all start from room 1's background, so the close-ups draw on top of
		// it.
		if(step/10 == 1)
		{
			gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(0), toLocalY(0), 720, 1136, 0);

			// storyFlags[0] shows the switched overlay and, until item 8 is taken, that item's
			// picture.
			if(storyFlags[0])
			{
				gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Boxes[4][11]-0.3f), toLocalY(room1Boxes[5][11]), room1Boxes[6][11], room1Boxes[7][11], 1);
				if(!collected[7])
					gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Boxes[4][9]), toLocalY(room1Boxes[5][9]), room1Boxes[6][9], room1Boxes[7][9], 2);
			}
			// Holding the pointer on box 1 in room 1's main view with an empty hand highlights the
			// box and counts held draws in counters[10].
			if(GameState.getInstance().isPressed() && selectedItem ==0 && isTouched(toLocalX(room1Boxes[0][1]), toLocalY(room1Boxes[1][1]), room1Boxes[2][1], room1Boxes[3][1])
					&& uiMode == 1 && step==10)
			{
				gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Boxes[4][1]), toLocalY(room1Boxes[5][1]), room1Boxes[6][1], room1Boxes[7][1], 3);
				counters[10]++;
			}
			// On release the count decides. Before storyFlags[1], 30 or more held draws set it and
			// show b1_r10_t04 after 60 draws, and a shorter press shows b1_r10_t03 after 6 draws.
			// Afterwards any press shows b1_r10_t15. A count of 0 shows nothing. onEnter's box 1
			// branch also sees this tap and only plays a sound.
			if(GameState.getInstance().isTapped() && isTouched(toLocalX(room1Boxes[0][1]), toLocalY(room1Boxes[1][1]), room1Boxes[2][1], room1Boxes[3][1])
					&& selectedItem ==0 && uiMode == 1  && step==10)
			{
				if(storyFlags[1])
				{
					if(counters[10]!=0)
					showMessage(0, "b1_r10_t15", 0);
					counters[10]=0;

				}
				else
				{
					if(counters[10]>=30)
					{
						storyFlags[1] = true;
						showMessage(2, "b1_r10_t04", 0);
					}
					else if(counters[10]!=0)
					{
						showMessage(0.2f, "b1_r10_t03", 0);
					}
					counters[10]=0;
				}
			}
			// The change after storyFlags[1] runs from counters[11]: draws 0-29 use frame 4, with
			// a sound on the first, draws 30-59 frame 5, then frame 6 stays. counters[11] is
			// saved, so a reloaded game shows the final frame once the counter had passed 60.
			if(storyFlags[1])
			{
				if(counters[11]<30)
				{
					if(counters[11]==0) SoundManager.getInstance().playSe(40);
					gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Boxes[4][0]), toLocalY(room1Boxes[5][0]), room1Boxes[6][0], room1Boxes[7][0], 4);
				}
				else if(counters[11]<60)
					gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Boxes[4][0]), toLocalY(room1Boxes[5][0]), room1Boxes[6][0], room1Boxes[7][0], 5);
				else
					gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Boxes[4][0]), toLocalY(room1Boxes[5][0]), room1Boxes[6][0], room1Boxes[7][0], 6);
			counters[11]++;
			}
			if(storyFlags[2])
			{
				gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Boxes[4][6]), toLocalY(room1Boxes[5][6]), room1Boxes[6][6], room1Boxes[7][6], 7);
				gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Boxes[4][7]), toLocalY(room1Boxes[5][7]), room1Boxes[6][7], room1Boxes[7][7], 8);
			}
			if(storyFlags[5])
			{
				gfx.drawTexture(GameState.getInstance().textures[3], toLocalX(room1Boxes[4][4]), toLocalY(room1Boxes[5][4]), room1Boxes[6][4], room1Boxes[7][4], 9);
			}
		}
		// Close-ups dim the room with alpha 150 and frame a 600×600 picture with a 10 px black
		// border.
		if(step==11 || step==12)
		{
			gfx.setFillColor(0, 0, 0, 150);
			gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			gfx.setFillColor(0, 0, 0);
			gfx.fillRect(toLocalX(60)-10, toLocalY(268)-10, 620, 620);
			gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(60), toLocalY(268), 600, 600, 0);
			// Box 14's item stays drawn until collected[2] is set.
			if(!collected[2])
				gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][14]), toLocalY(room1Boxes[5][14]), room1Boxes[6][14], room1Boxes[7][14], 1);
			if(storyFlags[5])
				gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][15]), toLocalY(room1Boxes[5][15]), room1Boxes[6][15], room1Boxes[7][15], 18);
			// eventFlags[5] shows overlay 19 on counter values 0-2, 6-8 and 12-14. At 16 the flag
			// clears itself and counters[12] is reset.
			if(eventFlags[5])
			{
				if(counters[12]%6>=0 && counters[12]%6<=2)
					gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][21]), toLocalY(room1Boxes[5][21]), room1Boxes[6][21], room1Boxes[7][21], 19);
				if(counters[12]<16){
					counters[12]++;
				}
				else
				{
					counters[12]=0;
					eventFlags[5] = false;
				}
			}
			// storyFlags[3] shows the opened state. With storyFlags[6] also set, a further overlay
			// appears, plus item 12's picture until it is taken.
			if(storyFlags[3])
			{
				gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][22]), toLocalY(room1Boxes[5][22]), room1Boxes[6][22], room1Boxes[7][22], 2);
				if(storyFlags[6])
				{
					gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][18]), toLocalY(room1Boxes[5][18]), room1Boxes[6][18], room1Boxes[7][18], 16);
					if(!collected[11])
						gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][17]), toLocalY(room1Boxes[5][17]), room1Boxes[6][17], room1Boxes[7][17], 17);

				}
			}
			// The dial view darkens the close-up, then draws each digit d as frame 6+d on boxes
			// 25-28. While the pointer is pressed with an empty hand, boxes 29-32 get frame 4 and
			// box 33 frame 5, at 1.25 scale.
			if(step==12)
			{
				gfx.setFillColor(0, 0, 0, 150);
				gfx.fillRect(toLocalX(60), toLocalY(268), 600, 600);
				gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][24]), toLocalY(room1Boxes[5][24]), room1Boxes[6][24], room1Boxes[7][24], 3);

				gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][25]), toLocalY(room1Boxes[5][25]), room1Boxes[6][25], room1Boxes[7][25], 6+dial1);
				gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][26]), toLocalY(room1Boxes[5][26]), room1Boxes[6][26], room1Boxes[7][26], 6+dial2);
				gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][27]), toLocalY(room1Boxes[5][27]), room1Boxes[6][27], room1Boxes[7][27], 6+dial3);
				gfx.drawTexture(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][28]), toLocalY(room1Boxes[5][28]), room1Boxes[6][28], room1Boxes[7][28], 6+dial4);
				if(GameState.getInstance().isPressed() && uiMode == 1 && selectedItem ==0)
				{
					for(int i=29; i<33;i++)
					{
						if(isTouched(toLocalX(room1Boxes[0][i]), toLocalY(room1Boxes[1][i]), room1Boxes[2][i], room1Boxes[3][i]))
						{
							gfx.drawFrameScaled(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][i]), toLocalY(room1Boxes[5][i]), 1.25f, 4);
						}

					}
					if(isTouched(toLocalX(room1Boxes[0][33]), toLocalY(room1Boxes[1][33]), room1Boxes[2][33], room1Boxes[3][33]))
					{
						gfx.drawFrameScaled(GameState.getInstance().textures[4], toLocalX(room1Boxes[4][33]), toLocalY(room1Boxes[5][33]), 1.25f, 5);
					}
				}
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(exitButton[0]), toLocalY(exitButton[1]-140), exitButton[2], exitButton[3], 27);
			}
			else
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(exitButton[0]), toLocalY(exitButton[1]), exitButton[2], exitButton[3], 27);
		}
		// Room 2's overlays follow storyFlags[1] and the three pickups. storyFlags[8] dims the
		// room under three overlays.
		if(step==20)
		{
			gfx.drawTexture(GameState.getInstance().textures[5], toLocalX(0), toLocalY(0), 720, 1136, 0);
			if(storyFlags[1])
				gfx.drawTexture(GameState.getInstance().textures[5], toLocalX(room2Boxes[4][0]), toLocalY(room2Boxes[5][0]), room2Boxes[6][0], room2Boxes[7][0], 1);
			if(collected[1]==true)
				gfx.drawTexture(GameState.getInstance().textures[5], toLocalX(room2Boxes[4][1]), toLocalY(room2Boxes[5][1]), room2Boxes[6][1], room2Boxes[7][1], 2);
			if(collected[3]==true)
				gfx.drawTexture(GameState.getInstance().textures[5], toLocalX(room2Boxes[4][2]), toLocalY(room2Boxes[5][2]), room2Boxes[6][2], room2Boxes[7][2], 3);
			if(collected[0]==true)
				gfx.drawTexture(GameState.getInstance().textures[5], toLocalX(room2Boxes[4][3]), toLocalY(room2Boxes[5][3]), room2Boxes[6][3], room2Boxes[7][3], 4);
			if(storyFlags[8]==true)
			{
				gfx.setFillColor(0, 0, 0, 100);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				gfx.drawTexture(GameState.getInstance().textures[5], toLocalX(room2Boxes[4][7]), toLocalY(room2Boxes[5][7]), room2Boxes[6][7], room2Boxes[7][7], 5);
				gfx.drawTexture(GameState.getInstance().textures[5], toLocalX(room2Boxes[4][8]), toLocalY(room2Boxes[5][8]), room2Boxes[6][8], room2Boxes[7][8], 6);
				gfx.drawTexture(GameState.getInstance().textures[5], toLocalX(room2Boxes[4][9]), toLocalY(room2Boxes[5][9]), room2Boxes[6][9], room2Boxes[7][9], 7);
			}

		}
		// In room 3, storyFlags[9] and [10] come from the ending's first phase, [11] from item 7
		// on box 2, and [12]-[14] from room 4.
		if(step==30)
		{
			gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(0), toLocalY(0), 720, 1136, 0);

			if(storyFlags[9]!=true)
				gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(room3Boxes[4][4]), toLocalY(room3Boxes[5][4]), room3Boxes[6][4], room3Boxes[7][4], 1);

			if(storyFlags[10])
			{
				gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(room3Boxes[4][7]), toLocalY(room3Boxes[5][7]), room3Boxes[6][7], room3Boxes[7][7], 8);
				gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(room3Boxes[4][11]), toLocalY(room3Boxes[5][11]), room3Boxes[6][11], room3Boxes[7][11], 9);
			}

			if(storyFlags[11]!=true)
				gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(room3Boxes[4][2]), toLocalY(room3Boxes[5][2]), room3Boxes[6][2], room3Boxes[7][2], 4);
			if(storyFlags[11]==true && collected[4]!=true)
				gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(room3Boxes[4][2]), toLocalY(room3Boxes[5][2]), room3Boxes[6][2], room3Boxes[7][2], 5);

			if(storyFlags[12]==true)
			{
				if(storyFlags[13])
					gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(room3Boxes[4][10]), toLocalY(room3Boxes[5][10]), room3Boxes[6][10], room3Boxes[7][10], 3);
				else
					gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(room3Boxes[4][10]), toLocalY(room3Boxes[5][10]), room3Boxes[6][10], room3Boxes[7][10], 2);
			}
			if(storyFlags[14])
			{
				gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(room3Boxes[4][8]), toLocalY(room3Boxes[5][8]), room3Boxes[6][8], room3Boxes[7][8], 6);
				gfx.drawTexture(GameState.getInstance().textures[6], toLocalX(room3Boxes[4][9]), toLocalY(room3Boxes[5][9]), room3Boxes[6][9], room3Boxes[7][9], 7);
			}
		}
		// Room 4's main view and close-up 41 share this background and these overlays.
		if(step/10 == 4)
		{
			gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(0), toLocalY(0), 720, 1136, 0);

			if(collected[10])
			{
				gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][13]), toLocalY(room4Boxes[5][13]), room4Boxes[6][13], room4Boxes[7][13], 2);
			}
			if(!storyFlags[15])
			{
				gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][5]), toLocalY(room4Boxes[5][5]), room4Boxes[6][5], room4Boxes[7][5], 1);
			}
			else
			{
				if(storyFlags[16])
				{
					gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][4]), toLocalY(room4Boxes[5][4]), room4Boxes[6][4], room4Boxes[7][4], 9);
					gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][11]), toLocalY(room4Boxes[5][11]), room4Boxes[6][11], room4Boxes[7][11], 11);
					gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][10]), toLocalY(room4Boxes[5][10]), room4Boxes[6][10], room4Boxes[7][10], 12);
					if(!collected[12]){

						gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][3]), toLocalY(room4Boxes[5][3]), room4Boxes[6][3], room4Boxes[7][3], 10);
					}

				}
			}
			if(storyFlags[14])
			{
				gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][8]), toLocalY(room4Boxes[5][8]), room4Boxes[6][8], room4Boxes[7][8], 7);
				gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][9]), toLocalY(room4Boxes[5][9]), room4Boxes[6][9], room4Boxes[7][9], 8);
			}
			if(storyFlags[12])
			{
				if(storyFlags[13])
				{
					if(!collected[8])
						gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][6]), toLocalY(room4Boxes[5][6]), room4Boxes[6][6], room4Boxes[7][6], 6);

				}
				else
				{
					// Before storyFlags[13], box 12 alternates between frames 4 and 5, four draws
					// each (counters[13] modulo 8).
					if(counters[13]%8>=0 && counters[13]%8<=3)

					{
						gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][12]), toLocalY(room4Boxes[5][12]), room4Boxes[6][12], room4Boxes[7][12], 4);

					}
					else
					{
						gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][12]), toLocalY(room4Boxes[5][12]), room4Boxes[6][12], room4Boxes[7][12], 5);

					}
					counters[13]++;


				}


				// counters[14] drives the change after storyFlags[12]. Draws 0-4 shake box 7's
				// sprite by twice the dx/dy offsets, and index 4 reads 0. Draws 5-29 hold frame
				// 18, and from draw 30 frame 13 stays. Example: draw 2 shifts the sprite by -14
				// and -16 px.
				int[] dx =new int[30];
				dx[0]=-1;
				dx[1]=3;
				dx[2]=7;
				dx[3]=2;
				int[] dy =new int[30];
				dy[0]=-2;
				dy[1]=4;
				dy[2]=8;
				dy[3]=4;
				if(counters[14]<30)
				{
					if(counters[14]<5)
						gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][7]-dx[counters[14]]*2), toLocalY(room4Boxes[5][7]-dy[counters[14]]*2), room4Boxes[6][7], room4Boxes[7][7], 3);
					else
						gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(352), toLocalY(681), 250, 95, 18);

				}
				else
					gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][14]), toLocalY(room4Boxes[5][14]), room4Boxes[6][14], room4Boxes[7][14], 13);
				counters[14]++;
			}
			else
				gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(352), toLocalY(681), 250, 95, 18);
			// eventFlags[8] scrolls eleven sprites per stack, in three stacks 800 px apart, up the
			// screen: y = 1136 - counters[15]·300. counters[15] rises on every other draw up to
			// 19; starting from counters[16] at 0, that takes 39 draws. Only then does a tap end
			// it, clear eventFlags[8] and start the eventFlags[11] chain with b1_r40_t16.
			if(eventFlags[8])
			{
				gfx.setFillColor(0, 0, 0, 130);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				int y = 1136-counters[15]*300;
				for(int i=0;i<3;i++)
				{


					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(0+i*20), toLocalY(y+310+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(50+i*20), toLocalY(y+550+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(30+i*20), toLocalY(y+850+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(140+i*20), toLocalY(y+670+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(140+i*20), toLocalY(y+50+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(240+i*20), toLocalY(y+450+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(290+i*20), toLocalY(y+1158+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(340+i*20), toLocalY(y+100+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(380+i*20), toLocalY(y+660+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(440+i*20), toLocalY(y+360+i*800), 140, 368, 27);
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(540+i*20), toLocalY(y+600+i*800), 140, 368, 27);

				}
				if(counters[15]==19 && GameState.getInstance().isTapped())
				{
					counters[15] = 0;
					eventFlags[8] = false;
					eventFlags[11]=true;
					showMessage(0, "b1_r40_t16", 0);
				}
				if(counters[16]!=0 && counters[16] %2==0 && counters[15]<19 ) counters[15]++;
				counters[16]++;

			}

		}

		// Close-up 41 builds its picture from two scaled frames. Item 7's picture stays until
		// collected[6] is set, and storyFlags[17] adds an overlay.
		if(step==41)
		{
			gfx.setFillColor(0, 0, 0, 150);
			gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			gfx.setFillColor(0, 0, 0);
			gfx.fillRect(toLocalX(60)-10, toLocalY(268)-10, 620, 620);
			gfx.drawFrameScaled(GameState.getInstance().textures[7], toLocalX(60), toLocalY(268), 1.25f, 14);
			gfx.drawFrameScaled(GameState.getInstance().textures[7], toLocalX(359), toLocalY(268), 1.25f, 15);
			if(!collected[6])
				gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][15]), toLocalY(room4Boxes[5][15]), room4Boxes[6][15], room4Boxes[7][15], 16);
			if(storyFlags[17])
				gfx.drawTexture(GameState.getInstance().textures[7], toLocalX(room4Boxes[4][16]), toLocalY(room4Boxes[5][16]), room4Boxes[6][16], room4Boxes[7][16], 17);
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(exitButton[0]), toLocalY(exitButton[1]), exitButton[2], exitButton[3], 27);
		}

		// The HUD is drawn only after loading and outside the opening.
		if(uiMode!=0 && sceneReady)
		{
			// The held-item widget shows while sideSlide is off step 0. Its label pulses with
			// brightness |sin(counters[17])|·255, with counters[17] rising 10 degrees per draw, an
			// 18-draw cycle.
			if(sideSlide.getCurrentStep() !=0)
			{
				float dy = sideSlide.getValue();
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(bottomSlide.getValue()), GameState.getInstance().getScreenHeight()-dy+20, 90, 60, 14);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(bottomSlide.getValue()+30), GameState.getInstance().getScreenHeight()-dy+40, 52, 22, 15);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(60), GameState.getInstance().getScreenHeight()-dy, 100, 100, 12);
				if(selectedItem!= 0)
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(80), GameState.getInstance().getScreenHeight()-dy+20, 60, 60, selectedItem+13);
				int color = MathUtils.absInt((int)(255*MathUtils.sinDeg(counters[17])));
				gfx.setTintColor(color, color, color); gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(81), GameState.getInstance().getScreenHeight()-dy+80, 58, 24, 13);
				gfx.setTintColor(255, 255, 255);
				counters[17]+=10;
			}
			// A rightward drag shows frame 57 at the left edge, and a leftward drag frame 56 at
			// the right. Below 100 px the alpha is |dragDelta|·255/100, so 40 px gives 102. From
			// 100 px the arrow is opaque and wobbles by 20·sin(shakeTicks·20°).
			if(dragDelta!=0)
				if(dragDelta > 0)
				{
					if(MathUtils.absInt(dragDelta)>= 100)
					{
						gfx.setTintColor(242, 156, 159);

						gfx.drawFrameScaled(GameState.getInstance().textures[0], 20-20*MathUtils.sinDeg(shakeTicks*20), toLocalY(490), 1.25f, 57);
						gfx.setTintColor(255, 255, 255);
						shakeTicks++;
					}
					else
					{
						gfx.setTintColor(242, 156, 159, MathUtils.absInt(dragDelta)*255/100);
						gfx.drawFrameScaled(GameState.getInstance().textures[0], 20, toLocalY(490), 1.25f, 57);
						gfx.setTintColor(255, 255, 255);

					}

				}
				else
				{
					if(MathUtils.absInt(dragDelta)>= 100)
					{
						gfx.setTintColor(242, 156, 159);

						gfx.drawFrameScaled(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth()-130-20*MathUtils.sinDeg(shakeTicks*20), toLocalY(490), 1.25f, 56);
						gfx.setTintColor(255, 255, 255);
						shakeTicks++;
					}
					else
					{
						gfx.setTintColor(242, 156, 159, MathUtils.absInt(dragDelta)*255/100);

						gfx.drawFrameScaled(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth()-130, toLocalY(490), 1.25f, 56);
						gfx.setTintColor(255, 255, 255);

					}

				}
			// The inventory button and the menu icon are hidden while a message box is open.
			if(uiMode!=2 && step!=0)
			{
				gfx.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth()-200+1, GameState.getInstance().getScreenHeight()-topSlide.getValue()-81, 200, 88, 0);
				gfx.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth()-160, GameState.getInstance().getScreenHeight()-topSlide.getValue()-52, 123, 33, 1);
				gfx.drawTexture(GameState.getInstance().textures[0], 10, 10, 80, 80, 38);
			}
			// This runs only while the panel is closed. Holding an item advances sideSlide, and
			// advances bottomSlide when that stepForward returns true. An empty hand steps
			// bottomSlide back first, and sideSlide only when that returns true.
			if(topSlide.getCurrentStep()==0){
				if(selectedItem!=0)
				{
					if(sideSlide.stepForward())
					{
						bottomSlide.stepForward();
					}

				}
				else
				{
					if(bottomSlide.stepBack())
						sideSlide.stepBack();
				}
			}
		}
		// Sparkles draw in every mode except loading. Each life counts from 30 down to 1, giving a
		// size of 60+(30-life)·5 and an alpha of 255·life/30. So life 30 is 60 px and opaque, and
		// life 10 is 160 px at alpha 85. When slot 0 is free, the list shifts down one slot, both
		// before and after drawing.
		if(uiMode !=9){
			if(sparkles[2][0]==0)
			{
				for(int i=0; i<29; i++)
				{
					sparkles[0][i] = sparkles[0][i+1];
					sparkles[1][i] = sparkles[1][i+1];
					sparkles[2][i] = sparkles[2][i+1];
				}
				sparkles[0][29] = 0;
				sparkles[1][29] = 0;
				sparkles[2][29] = 0;

			}
			for(int i=0; i<30; i++)
			{
				if(sparkles[2][i]!=0)
				{
					int size = 60+(30-sparkles[2][i])*5;
					gfx.setTintAlpha(255*sparkles[2][i]/30);
					gfx.drawTexture(GameState.getInstance().textures[0], sparkles[0][i]-size/2, sparkles[1][i] - size/2, size, size, 43);
					gfx.setTintAlpha(255);
					sparkles[2][i]--;
				}
			}
			if(sparkles[2][0]==0){
				for(int i=0; i<29; i++)
				{
					sparkles[0][i] = sparkles[0][i+1];
					sparkles[1][i] = sparkles[1][i+1];
					sparkles[2][i] = sparkles[2][i+1];
				}
				sparkles[0][29] = 0;
				sparkles[1][29] = 0;
				sparkles[2][29] = 0;
			}
			// The tap mark draws the held item's icon frame at the pointer, fading by 255·life/30.
			if(effectPos[2]!=0)
			{
				if(effectPos[2] <=0 || effectPos[2]>=31)
					effectPos[2] = 0;
				gfx.setTintAlpha(255*effectPos[2]/30);
				gfx.drawTexture(GameState.getInstance().textures[1], effectPos[0], effectPos[1], 60, 60, selectedItem+13);
				gfx.setTintAlpha(255);
				effectPos[2]--;
			}
		}
		// The panel's backdrop alpha grows with the panel as topSlide's value·155/700, so a value
		// of 700 gives 155. Buttons are greyed when they cannot act: use while combining or with
		// nothing selected, and combine while neither combining nor selecting.
		if(uiMode == 3)
		{
				gfx.setFillColor(0, 0, 0, (int)((topSlide.getValue()*155)/700));
				gfx.fillRect(0, 0, 720, 1136);
			gfx.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth()-200, GameState.getInstance().getScreenHeight()-topSlide.getValue()-81, 200, 88, 0);
			gfx.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth()-160, GameState.getInstance().getScreenHeight()-topSlide.getValue()-52, 123, 33, 1);

			gfx.setFillColor(255, 255, 255);
			int pX = 5;
			int pY = 5;
				gfx.fillRect(0, GameState.getInstance().getScreenHeight()-topSlide.getValue(), GameState.getInstance().getScreenWidth(), topSlide.getValue());
				gfx.setFillColor(71, 160, 181);
					gfx.fillRect(pX, GameState.getInstance().getScreenHeight()-topSlide.getValue()+pY, GameState.getInstance().getScreenWidth()-pX*2, topSlide.getValue());
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(80), GameState.getInstance().getScreenHeight()-topSlide.getValue()+40, 560, 368, 2);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(80), GameState.getInstance().getScreenHeight()-topSlide.getValue()+440, 560, 100, 3);

				if(combining || cursorSlot==10)
					gfx.setTintColor(100, 100, 100);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(500), GameState.getInstance().getScreenHeight()-topSlide.getValue()+140, 100, 100, 4);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(524), GameState.getInstance().getScreenHeight()-topSlide.getValue()+176, 52, 29, 5);
				gfx.setTintColor(255, 255, 255);

				if(!combining && cursorSlot==10)
					gfx.setTintColor(100, 100, 100);
				// The combine button shows frame 7 with its cancel labels while combining and
				// frame 6 otherwise, matching the toggle in onEnter.
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(500), GameState.getInstance().getScreenHeight()-topSlide.getValue()+270, 100, 100, combining?7:6);
				if(combining)
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(514) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+298, 71, 20, 9);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(512), GameState.getInstance().getScreenHeight()-topSlide.getValue()+320, 75, 27, 10);
				}
				else
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(512), GameState.getInstance().getScreenHeight()-topSlide.getValue()+308, 77, 30, 8);
				}
			gfx.setTintColor(255, 255, 255);
			// The selection corners jiggle by 1.5·sin(cursorWobble·20°) px.
			float quake =1.5f;

			quake = MathUtils.sinDeg(cursorWobble*20)*quake;

			for(int i=0; i<2; i++)
			{
				for(int j=0; j<5; j++)
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+80), GameState.getInstance().getScreenHeight()-topSlide.getValue()+568+i*110, 100, 100, 11);
					if(cursorSlot==i*5+j)
					{
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+73-quake) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+561+i*110 - quake, 37, 37, 50);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+149+quake) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+561+i*110 - quake, 37, 37, 51);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+73-quake) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+635+i*110+quake, 37, 37, 52);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+149+quake) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+635+i*110+quake, 37, 37, 53);
					}
					if(combineSource==i*5+j)
					{
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(72.5f+j*115) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+560.5f+i*110, 37, 37, 46);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(149.5f+j*115) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+560.5f+i*110, 37, 37, 47);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(72.5f+j*115) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+635.5f+i*110, 37, 37, 48);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(149.5f+j*115) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+635.5f+i*110, 37, 37, 49);
					}
					if(inventory[i*5+j]!=0)
					{
						gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(j*115+90), GameState.getInstance().getScreenHeight()-topSlide.getValue()+578+i*110, 80, 80, inventory[i*5+j]+13);

					}
				}
			}
			if(cursorSlot==10 && combineSource==10)
			{
				cursorWobble = 0;
			}
			else
				cursorWobble++;

				// The large picture is frame id-1 of textures[1]. The small icon maps ids 1-4 and
				// 6 to 28, id 5 to 29, and ids 7-13 to id+23. The description types one cell per
				// draw.
				if(cursorSlot!=10 || combining)
				{
					int pictureFrame = 0;
					if(combining)
						pictureFrame = inventory[combineSource]-1;
					else
						pictureFrame=inventory[cursorSlot]-1;
					gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(150), GameState.getInstance().getScreenHeight()-topSlide.getValue()+110, 280, 280, pictureFrame);

					int icon = 0;
					switch(pictureFrame+1)
					{
					case 1:
					case 2:
					case 3:
					case 4:
					case 6:
						icon = 28;
						break;
					case 5:
						icon = 29;
						break;
					case 7:
						icon = 30;
						break;
					case 8:
						icon = 31;
						break;
					case 9:
						icon = 32;
						break;
					case 10:
						icon = 33;
						break;
					case 11:
						icon = 34;
						break;
					case 12:
						icon = 35;
						break;
					case 13:
						icon = 36;
						break;
					default:
						break;
					}

					gfx.drawFrameScaled(GameState.getInstance().textures[1], toLocalX(95), GameState.getInstance().getScreenHeight()-topSlide.getValue()+54, 1.15f, icon);

					this.drawTextLine(toLocalX(100), GameState.getInstance().getScreenHeight()-topSlide.getValue()+426, gfx, false);
				}
			// While opening, bottomSlide steps back, sideSlide steps back only when that returns
			// true, and topSlide steps forward only when both do. While closing, topSlide steps
			// back, and when that returns true the cursor clears and play resumes.
			if(inventoryOpen)
			{
				if(bottomSlide.stepBack() && sideSlide.stepBack())
					topSlide.stepForward();
			}
			else {
				if(topSlide.stepBack())
				{
					cursorSlot = 10;
					uiMode = 1;
					textDone = false;
				}

			}
		}
		else if(uiMode == 4)
		{
			// The pause menu raises counters[18] to 10. The dim alpha is counters[18]·18, up to
			// 180, and each letterbox bar is barStep·counters[18] tall: 200 px on screens taller
			// than 960, else 100.
			int barStep = GameState.getInstance().getScreenHeight()>960?20:10;
			int barHeight = barStep*counters[18];

			gfx.setFillColor(0, 0, 0, (counters[18]*180)/10);
			gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			gfx.setFillColor(0, 0, 0);
			gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), barHeight);
			gfx.fillRect(0, GameState.getInstance().getScreenHeight()-barHeight, GameState.getInstance().getScreenWidth(), barHeight);
			// BGM操作帯
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(210), toLocalY(300), 84, 40, 39);
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(310), toLocalY(300), 35, 39, 23);
			if(SoundManager.getInstance().isBgmPaused())
			{
				gfx.setTintColor(100, 100, 100);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(400), toLocalY(295), 109, 54, 22);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(429), toLocalY(306), 50, 32, 42);
				gfx.setTintColor(255, 255, 255);
			}
			else
			{
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(400), toLocalY(295), 109, 54, 22);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(436), toLocalY(306), 36, 32, 41);
			}
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(210), toLocalY(365), 65, 42, 40);
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(310), toLocalY(365), 35, 39, 24);
			if(SoundManager.getInstance().isSePaused())
			{
				gfx.setTintColor(100, 100, 100);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(400), toLocalY(360), 109, 54, 22);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(429), toLocalY(371), 50, 32, 42);
				gfx.setTintColor(255, 255, 255);
			}
			else
			{
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(400), toLocalY(360), 109, 54, 22);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(436), toLocalY(371), 36, 32, 41);
			}

			// Buttons under a pressed pointer swap to their pressed frame: 17 for 16, and 45 for
			// 44.
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(205), toLocalY(460), 310, 102 ,
					GameState.getInstance().isPressed() && isTouched(toLocalX(180), toLocalY(460), 310,102 )?
							17:16);
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(290), toLocalY(486), 140, 49, 21);
			// 復帰操作帯
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(205), toLocalY(600), 310, 102 ,
					GameState.getInstance().isPressed() && isTouched(toLocalX(180), toLocalY(600), 310,102 )?
							17:16);
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(230), toLocalY(626), 261, 49, 18);
			// セーブ操作帯
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(80), toLocalY(820), 200,70 ,
					GameState.getInstance().isPressed() && isTouched(toLocalX(80), toLocalY(820), 200,70 )?
							45:44);
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(111), toLocalY(836), 137, 37, 19);
			gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(98), toLocalY(890), 159,21, 20);


			if(counters[18] <10)counters[18]++;
		}
		else if(uiMode == 2)
		{
			// The dial success script runs here for 31 draws, with no box drawn. At 30 its message
			// opens and the flag clears, so later taps handle that message normally.
			if(eventFlags[1])
			{
				if(counters[19]==10)
				{
					setState(11);
				}
				else if(counters[19]==20)
				{
					storyFlags[6] = true;
					SoundManager.getInstance().playSe(17);
				}
				else if(counters[19]==30)
				{
					showMessage(0, "b1_r11_t16", 0);
				}
				if(counters[19]<30)
				counters[19]++;
				else
				{
					counters[19]=0;
					eventFlags[1] = false;
				}
			}
			else
			{
				// After the delay, a pickup redraws the inventory panel behind the box if the
				// panel was open. The large item picture then slides in as itemAnimFrame goes from
				// 0 to 5, with its x from lerp between -400 and 160, and a sound plays on frame 0.
				if(messageDelay<=0)
				{

					if(pendingItem!=0)
					{
						if(inventoryOpen)
						{
							gfx.setFillColor(0, 0, 0, (int)topSlide.getValue()*155/700);
							gfx.fillRect(0, 0, 720, 1136);
							gfx.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth()-200, GameState.getInstance().getScreenHeight()-topSlide.getValue()-81, 200, 88, 0);
							gfx.drawTexture(GameState.getInstance().textures[0], GameState.getInstance().getScreenWidth()-160, GameState.getInstance().getScreenHeight()-topSlide.getValue()-52, 123, 33, 1);
							gfx.setFillColor(255, 255, 255);

							gfx.fillRect(0, GameState.getInstance().getScreenHeight()-topSlide.getValue(), GameState.getInstance().getScreenWidth(), topSlide.getValue());
							gfx.setFillColor(71, 160, 181);
							gfx.fillRect(5, GameState.getInstance().getScreenHeight()-topSlide.getValue()+5, GameState.getInstance().getScreenWidth()-10, topSlide.getValue());
							gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(80), GameState.getInstance().getScreenHeight()-topSlide.getValue()+40, 560, 368, 2);
							gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(80), GameState.getInstance().getScreenHeight()-topSlide.getValue()+440, 560, 100, 3);

							if(combining || cursorSlot==10)
								gfx.setTintColor(100, 100, 100);
							gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(500), GameState.getInstance().getScreenHeight()-topSlide.getValue()+140, 100, 100, 4);
							gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(524), GameState.getInstance().getScreenHeight()-topSlide.getValue()+176, 52, 29, 5);
							gfx.setTintColor(255, 255, 255);

							if(!combining && cursorSlot==10)
								gfx.setTintColor(100, 100, 100);
							gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(500), GameState.getInstance().getScreenHeight()-topSlide.getValue()+270, 100, 100, combining?7:6);
							if(combining)
							{
								gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(514) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+298, 71, 20, 9);
								gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(512), GameState.getInstance().getScreenHeight()-topSlide.getValue()+320, 75, 27, 10);
							}
							else
							{
								gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(512), GameState.getInstance().getScreenHeight()-topSlide.getValue()+308, 77, 30, 8);
							}
							gfx.setTintColor(255, 255, 255);
							float quake =1.5f;

							quake = MathUtils.sinDeg(cursorWobble*20)*quake;

							for(int i=0; i<2; i++)
							{
								for(int j=0; j<5; j++)
								{
									gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+80), GameState.getInstance().getScreenHeight()-topSlide.getValue()+568+i*110, 100, 100, 11);
									if(cursorSlot==i*5+j)
									{
										gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+73-quake) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+561+i*110 - quake, 37, 37, 50);
										gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+149+quake) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+561+i*110 - quake, 37, 37, 51);
										gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+73-quake) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+635+i*110+quake, 37, 37, 52);
										gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(j*115+149+quake) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+635+i*110+quake, 37, 37, 53);
									}
									if(combineSource==i*5+j)
									{
										gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(72.5f+j*115) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+560.5f+i*110, 37, 37, 46);
										gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(149.5f+j*115) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+560.5f+i*110, 37, 37, 47);
										gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(72.5f+j*115) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+635.5f+i*110, 37, 37, 48);
										gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(149.5f+j*115) , GameState.getInstance().getScreenHeight()-topSlide.getValue()+635.5f+i*110, 37, 37, 49);
									}
									if(inventory[i*5+j]!=0)
									{
										gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(j*115+90), GameState.getInstance().getScreenHeight()-topSlide.getValue()+578+i*110, 80, 80, inventory[i*5+j]+13);

									}
								}
							}
							if(cursorSlot==10 && combineSource==10)
							{
								cursorWobble = 0;
							}
							else
								cursorWobble++;
							if(cursorSlot!=10 || combining)
							{
								int pictureFrame = 0;
								if(combining)
									pictureFrame = inventory[combineSource]-1;
								else
									pictureFrame=inventory[cursorSlot]-1;
								gfx.drawTexture(GameState.getInstance().textures[1], toLocalX(150), GameState.getInstance().getScreenHeight()-topSlide.getValue()+110, 280, 280, pictureFrame);

								int icon = 0;
								switch(pictureFrame+1)
								{
								case 1:
								case 2:
								case 3:
								case 4:
								case 6:
									icon = 28;
									break;
								case 5:
									icon = 29;
									break;
								case 7:
									icon = 30;
									break;
								case 8:
									icon = 31;
									break;
								case 9:
									icon = 32;
									break;
								case 10:
									icon = 33;
									break;
								case 11:
									icon = 34;
									break;
								case 12:
									icon = 35;
									break;
								case 13:
									icon = 36;
									break;
								default:
									break;
								}

								gfx.drawFrameScaled(GameState.getInstance().textures[1], toLocalX(95), GameState.getInstance().getScreenHeight()-topSlide.getValue()+54, 1.15f, icon);
								this.drawTextLine(toLocalX(100), GameState.getInstance().getScreenHeight()-topSlide.getValue()+426, gfx, false);
							}

						}
						gfx.setFillColor(0, 0, 0, 50);
						gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
						// The picture uses frame pendingItem-1, the same frame numbering as the
						// panel's large picture.
						gfx.drawTexture(GameState.getInstance().textures[1], toLocalX((float)lerp(itemAnimFrame, 5.0, -400.0, 160.0)), toLocalY(300), 400, 400, pendingItem-1);
						if(itemAnimFrame<5)
						{
							if(itemAnimFrame==0)
								SoundManager.getInstance().playSe(11);
							itemAnimFrame++;
						}
					}
					// The box is a 100 px dark band at layout y 780, with text starting at layout
					// (70,768).
					gfx.setFillColor(0, 0, 0, 180);
					gfx.fillRect(0, toLocalY(780), GameState.getInstance().getScreenWidth(), 100);
					dialogLine(toLocalX(70), toLocalY(768), gfx, true);
				}
				else
				{
					// Example: a delay of 0.5 counts down over 15 draws before the box appears.
					messageDelay = (float)(messageDelay - 1.0/30.0);

				}
			}
		}
		else if(uiMode == 0)
		{

			// openingStep 0-5 types the opening pages on black; 6 runs the title cards.
			if(openingStep <=5)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				dialogLine(toLocalX(70), toLocalY(768), gfx, true);

			}

			if(openingStep==6)
			{
				// The title cards write whole strings into cells 0-2 once, at counters[20] 0.
				// Draws 0-29 fade the text in and 30-89 hold it. At 90 a sound plays and the text
				// fades out by 100, then the black fades over draws 101-119. At 120 the tutorial
				// opens if unseen, otherwise play starts.
				int textSize  =38;
				if(counters[20]==0)
				{
					GameState.getInstance().textViews[0].setText(SettingsProvider.getString("b1_op06"), textSize);
					GameState.getInstance().textViews[1].setText(SettingsProvider.getString("b1_op07"), textSize);
					GameState.getInstance().textViews[2].setText(SettingsProvider.getString("b1_op08"), textSize);
				}
				if(counters[20]<30)
				{
					gfx.setFillColor(0, 0, 0);
					gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					gfx.setFillColor(255, 255, 255, 255*counters[20]/30);
					gfx.drawTextureAnchored(GameState.getInstance().textViews[0], toLocalX(130), toLocalY(400), 0);
					gfx.drawTextureAnchored(GameState.getInstance().textViews[1], toLocalX(210), toLocalY(500), 0);
					gfx.drawTextureAnchored(GameState.getInstance().textViews[2], toLocalX(90), toLocalY(600), 0);
					counters[20]++;
				}
				else if(counters[20]<90)
				{
					gfx.setFillColor(0, 0, 0);
					gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					gfx.setFillColor(255, 255, 255, 255);
					gfx.drawTextureAnchored(GameState.getInstance().textViews[0], toLocalX(130), toLocalY(400), 0);
					gfx.drawTextureAnchored(GameState.getInstance().textViews[1], toLocalX(210), toLocalY(500), 0);
					gfx.drawTextureAnchored(GameState.getInstance().textViews[2], toLocalX(90), toLocalY(600), 0);
					counters[20]++;
				}
				else if(counters[20]<120)
				{
					if(counters[20]==90)
						SoundManager.getInstance().playSe(26);
					// After draw 100 the black backdrop fades out over 20 draws, so the room shows
					// through before play begins.
					gfx.setFillColor(0, 0, 0, counters[20]>100? 255-((counters[20]-100)*255/20):255);
					gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
					gfx.setFillColor(255, 255, 255, counters[20]>100? 0:255-((counters[20]-90)*255/10));
					gfx.drawTextureAnchored(GameState.getInstance().textViews[0], toLocalX(130), toLocalY(400), 0);
					gfx.drawTextureAnchored(GameState.getInstance().textViews[1], toLocalX(210), toLocalY(500), 0);
					gfx.drawTextureAnchored(GameState.getInstance().textViews[2], toLocalX(90), toLocalY(600), 0);

					counters[20]++;
				}
				else
				{

					gfx.setFillColor(0, 0, 0);

					// openingStep and counters[20] are reset, so a later opening starts from the
					// first page and the first card frame.
					if(!GameState.getInstance().tutorialSeen)
						uiMode = 8;
					else
					{
						uiMode = 1;
						SoundManager.getInstance().playSe(1);
					}
					openingStep = 0;
					counters[20] = 0;
				}


			}
		}
		else if(uiMode == 7)
		{
			// Layout rectangles of the final credit images, converted to screen positions on each
			// draw.
			float[][] rects =  {

					{toLocalX(66),toLocalY(230), 588, 39},
					{toLocalX(152),toLocalY(400), 415, 36},
					{toLocalX(328),toLocalY(386), 216, 65},
					{toLocalX(212),toLocalY(480), 296, 34},
					{toLocalX(97),toLocalY(560), 526, 36},
					{toLocalX(197), toLocalY(800), 326, 29},
					{toLocalX(166), toLocalY(900), 387, 29}
			};
			// Ending phases run on counters[21], with phaseTimer counting within each phase. Phase
			// 0 lasts 80 draws: sounds stop at 0, storyFlags[9] is set at 30, and storyFlags[10]
			// with a sound at 50. Both change room 3's overlays, which stay visible because this
			// phase draws nothing on top.
			if(counters[21]==0)
			{

				if(phaseTimer ==30)
				{
					storyFlags[9] = true;
					phaseTimer++;
				}
				else if(phaseTimer ==50)
				{
					storyFlags[10] = true;
					SoundManager.getInstance().playSe(16);
					phaseTimer++;
				}
				else if(phaseTimer ==80)
				{
					counters[21]++;
					phaseTimer =0;
				}
				else
				{
					if(phaseTimer ==0)
					{
						SoundManager.getInstance().stopSound(-1);
					}
					phaseTimer++;
				}
			}
			else if(counters[21]== 1)
			{
				// Phase 1 shows two images from draw 21, with a sound at 20, and lasts 40 draws.
				if(phaseTimer >20){
					gfx.drawTexture(GameState.getInstance().textures[2], toLocalX(185) , toLocalY(470), 349, 97, 3);
					gfx.drawTexture(GameState.getInstance().textures[2], toLocalX(66) , toLocalY(570), 588, 39, 4);
				}
				if(phaseTimer <40)
				{
					if(phaseTimer==20)
						SoundManager.getInstance().playSe(5);
					phaseTimer++;
				}
				else
				{
					counters[21]++;
					phaseTimer=0;
				}
			}
			else if(counters[21]==2)
			{
				// Phase 2 whitens the screen over 30 draws, fades the images out over draws 51-69
				// and ends at 90.
				gfx.setFillColor(255, 255, 255, phaseTimer>30?255:phaseTimer*255/30);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				if(phaseTimer<70)
					gfx.setTintAlpha( phaseTimer>50? 255-((phaseTimer-50)*255/20):255);
				else gfx.setTintAlpha(0);
				gfx.drawTexture(GameState.getInstance().textures[2], toLocalX(185) , toLocalY(470), 349, 97, 3);
				gfx.drawTexture(GameState.getInstance().textures[2], toLocalX(66) , toLocalY(570), 588, 39, 4);
				gfx.setTintAlpha( 255);
				if(phaseTimer <90)
				{
					phaseTimer++;
				}
				else
				{
					counters[21]++;
					phaseTimer=0;
				}
			}

			else if(counters[21]== 3)
			{
				gfx.setFillColor(255, 255, 255);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				// Phase 3 types three pages, b1_end01 to b1_end03, at one cell per three draws.
				// Each page advances on a tap once it is fully typed, and the third moves on to
				// phase 4.
				if(phaseTimer==0){
									if(endingIndex==0)
										setTextLines(SettingsProvider.getString("b1_end01"));
									else if(endingIndex==1)
										setTextLines(SettingsProvider.getString("b1_end02"));
									else if(endingIndex==2)
										setTextLines(SettingsProvider.getString("b1_end03"));
				}
				phaseTimer++;
				drawTextLine(toLocalX(70), toLocalY(768), gfx, true);
				if(endingIndex==0){
					if(textDone){
					if(GameState.getInstance().isTapped()){
						phaseTimer=0;
						endingIndex++;
						SoundManager.getInstance().playSe(63);
					}
					drawContinueArrow(true, gfx);
								}
				}
				else if(endingIndex==1)
				{
					if(textDone){
					if(GameState.getInstance().isTapped()){
						phaseTimer=0;
						endingIndex++;
						SoundManager.getInstance().playSe(63);
					}
						drawContinueArrow(true, gfx);
					}
				}
				else if(endingIndex==2)
				{
					if(textDone){
					if(GameState.getInstance().isTapped()){
						phaseTimer=0;
						endingIndex=0;
						counters[21]++;
						SoundManager.getInstance().playSe(63);
					}
						drawContinueArrow(true, gfx);
					}
				}
			}
			else if(counters[21]== 4)
			{
					// Phase 4 fades from white to black over 30 draws, about 8.5 levels per draw.
					int col =255-phaseTimer*255/30;
				gfx.setFillColor(col, col, col);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				if(phaseTimer<30){
					phaseTimer++;
				}
				else
				{
					counters[21]++;
					phaseTimer=0;
				}
			}
			else if(counters[21]== 5)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

				// Phase 5 fades a picture in over 50 draws and ends at 90.
				gfx.setTintAlpha( phaseTimer<50?phaseTimer*255/50:255);
				gfx.drawTexture(GameState.getInstance().textures[2], toLocalX(198), toLocalY(160), 324, 615, 0);
				gfx.setTintAlpha( 255);
				if(phaseTimer <90)
				{
					phaseTimer++;
				}
				else
				{
					counters[21]++;
					phaseTimer=0;
				}
			}
			else if(counters[21]== 6)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				// Phase 6 shows b1_end04 in the light dialog palette, without the dim because back
				// is false, and waits for a tap.
				if(phaseTimer==0)
					setDialogText(SettingsProvider.getString("b1_end04"));
				phaseTimer++;
				if(textDone)
				{
					if(GameState.getInstance().isTapped()){
						phaseTimer=0;
						counters[21]++;
						SoundManager.getInstance().playSe(63);
					}
					drawContinueArrow(false, gfx);
				}
				dialogLine(toLocalX(70), toLocalY(768), gfx, false);
				gfx.drawTexture(GameState.getInstance().textures[2], toLocalX(198), toLocalY(160), 324, 615, 0);
			}
			else if(counters[21]== 7)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				// Phase 7 fades the picture out over 30 draws.
				gfx.setTintAlpha(255-phaseTimer*255/30);
				gfx.drawTexture(GameState.getInstance().textures[2], toLocalX(198), toLocalY(160), 324, 615, 0);
				gfx.setTintAlpha(255);
				if(phaseTimer <30)
				{
					phaseTimer++;
				}
				else
				{
					counters[21]++;
					phaseTimer=0;
				}
			}
			else if(counters[21]== 8)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				// Phase 8 fades a caption in over 30 draws with a sound, holds it until 90 and
				// fades it out by 120.
				if(phaseTimer <30)
				{
					if(phaseTimer==0)
						SoundManager.getInstance().playSe(25);
					gfx.setTintAlpha(phaseTimer*255/30);
					phaseTimer++;
				}

				else if(phaseTimer <90)
				{
					gfx.setTintAlpha(255);
					phaseTimer++;
				}
				else if(phaseTimer <120)
				{
					gfx.setTintAlpha( 255-((phaseTimer-90)*255/30));
					phaseTimer++;
				}
				else
				{
					counters[21]++;
					gfx.setTintAlpha(0);
					phaseTimer=0;
				}
				gfx.drawTexture(GameState.getInstance().textures[2],GameState.getInstance().getScreenWidth()-360, GameState.getInstance().getScreenHeight()-60, 306, 30, 5);
				gfx.setTintAlpha(255);
			}
			else if(counters[21]== 9)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				// Phases 9-12 build up the credits. Each new image fades in over 30 draws and
				// holds until 90, while rects[2] blinks with |sin(counters[22])| at 5 degrees per
				// draw, a 36-draw cycle.
				if(phaseTimer <30)
				{	if(phaseTimer==0)
					SoundManager.getInstance().playSe(6);
					gfx.setTintAlpha(phaseTimer*255/30);
					phaseTimer++;
				}

				else if(phaseTimer <90)
				{
					gfx.setTintAlpha(255);
					phaseTimer++;
				}
				else
				{
					gfx.setTintAlpha(255);
					counters[21]++;
					phaseTimer=0;
				}
				gfx.drawTexture(GameState.getInstance().textures[2], rects[0][0] , rects[0][1], rects[0][2], rects[0][3], 4);
				gfx.setTintAlpha(255);
			}
			else if(counters[21]== 10)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				gfx.drawTexture(GameState.getInstance().textures[2],  rects[0][0] , rects[0][1], rects[0][2], rects[0][3], 4);


				if(phaseTimer <30)
				{
					gfx.setTintAlpha(phaseTimer*255/30);
					phaseTimer++;
				}
				else if(phaseTimer <90)
				{
					gfx.setTintAlpha(255);
					phaseTimer++;
				}
				else
				{
					gfx.setTintAlpha(255);
					counters[21]++;
					phaseTimer=0;
				}
				gfx.drawTexture(GameState.getInstance().textures[2], rects[1][0] , rects[1][1], rects[1][2], rects[1][3], 11);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[3][0] , rects[3][1], rects[3][2], rects[3][3], 13);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[4][0] , rects[4][1], rects[4][2], rects[4][3], 14);
				gfx.setTintAlpha((int)MathUtils.absFloat(255*MathUtils.sinDeg(counters[22])));
				gfx.drawTexture(GameState.getInstance().textures[2], rects[2][0], rects[2][1],  rects[2][2], rects[2][3], 12);

				gfx.setTintAlpha(255);
				counters[22]+=5;
			}
			else if(counters[21]== 11)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				gfx.drawTexture(GameState.getInstance().textures[2], rects[0][0] , rects[0][1], rects[0][2], rects[0][3], 4);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[1][0] , rects[1][1], rects[1][2], rects[1][3], 11);
				gfx.setTintAlpha((int)MathUtils.absFloat(255*MathUtils.sinDeg(counters[22])));
				gfx.drawTexture(GameState.getInstance().textures[2], rects[2][0], rects[2][1],  rects[2][2], rects[2][3], 12);
				gfx.setTintAlpha(255);
				counters[22]+=5;
				gfx.drawTexture(GameState.getInstance().textures[2], rects[3][0] , rects[3][1], rects[3][2], rects[3][3], 13);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[4][0] , rects[4][1], rects[4][2], rects[4][3], 14);


				if(phaseTimer <30)
				{
					gfx.setTintAlpha(phaseTimer*255/30);
					phaseTimer++;
				}
				else if(phaseTimer <90)
				{
					gfx.setTintAlpha(255);
					phaseTimer++;
				}
				else
				{
					gfx.setTintAlpha(255);
					counters[21]++;
					phaseTimer=0;
				}
				gfx.drawTexture(GameState.getInstance().textures[2], rects[5][0] , rects[5][1], rects[5][2], rects[5][3], 15);
				gfx.setTintAlpha(255);
			}
			else if(counters[21]== 12)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				gfx.drawTexture(GameState.getInstance().textures[2], rects[0][0] , rects[0][1], rects[0][2], rects[0][3], 4);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[1][0] , rects[1][1], rects[1][2], rects[1][3], 11);
				gfx.setTintAlpha((int)MathUtils.absFloat(255*MathUtils.sinDeg(counters[22])));
				gfx.drawTexture(GameState.getInstance().textures[2], rects[2][0], rects[2][1],  rects[2][2], rects[2][3], 12);
				gfx.setTintAlpha(255);
				counters[22]+=5;
				gfx.drawTexture(GameState.getInstance().textures[2], rects[3][0] , rects[3][1], rects[3][2], rects[3][3], 13);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[4][0] , rects[4][1], rects[4][2], rects[4][3], 14);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[5][0] , rects[5][1], rects[5][2], rects[5][3], 15);
				if(phaseTimer <30){
					gfx.setTintAlpha(phaseTimer*255/30);
					phaseTimer++;
				}
				else if(phaseTimer <120)
				{
					gfx.setTintAlpha(255);
					phaseTimer++;
				}
				else
				{

					// Phase 12 holds from draw 120 until a tap, which starts the final fade.
					if(GameState.getInstance().isTapped())
					{
						counters[21]++;
						phaseTimer=0;
						SoundManager.getInstance().playSe(10);
					}
					gfx.setTintAlpha(255);
				}
				gfx.drawTexture(GameState.getInstance().textures[2], rects[6][0] , rects[6][1], rects[6][2], rects[6][3], 16);
				gfx.setTintAlpha(255);
			}
			else if(counters[21]== 13)
			{
				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
				// Phase 13 fades all the credit images out over 30 draws.
				if(phaseTimer <30)
				{
					gfx.setTintAlpha(255-phaseTimer*255/30);
					phaseTimer++;
				}
				else
				{
					// Last phase: marks unlocked[2], empties save slot 2 and leaves the scene,
					// with uiMode 10 keeping the screen black.
					GameState.getInstance().unlocked[2] = true;

					phaseTimer=0;
					counters[21] = 0;
					gfx.setTintAlpha(0);
					uiMode = 10;
					clearProgress();
					GameState.getInstance().setScene(0, GameState.getInstance().menuScene);
				}

				gfx.drawTexture(GameState.getInstance().textures[2], rects[0][0] , rects[0][1], rects[0][2], rects[0][3], 4);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[1][0] , rects[1][1], rects[1][2], rects[1][3], 11);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[2][0], rects[2][1],  rects[2][2], rects[2][3], 12);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[3][0] , rects[3][1], rects[3][2], rects[3][3], 13);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[4][0] , rects[4][1], rects[4][2], rects[4][3], 14);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[5][0] , rects[5][1], rects[5][2], rects[5][3], 15);
				gfx.drawTexture(GameState.getInstance().textures[2], rects[6][0] , rects[6][1], rects[6][2], rects[6][3], 16);
				gfx.setTintAlpha(255);
			}
		}
		else if(uiMode == 8)
		{
			// When opened from the menu, the tutorial sits over full letterbox bars and a 210 dim.
			// The first time, the dim fades in over page 0's first 10 draws.
			if(GameState.getInstance().tutorialSeen)
			{
				int barStep = GameState.getInstance().getScreenHeight()>960?20:10;
				int barHeight = barStep*10;

				gfx.setFillColor(0, 0, 0);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), barHeight);
				gfx.fillRect(0, GameState.getInstance().getScreenHeight()-barHeight, GameState.getInstance().getScreenWidth(), barHeight);
				gfx.setFillColor(0, 0, 0, 210);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());

			}
			else
			{
				// The fade uses counters[26] only on page 0 of a first viewing; after that the dim
				// stays at 210.
				gfx.setFillColor(0, 0, 0, counters[26]<=10&&counters[27]==0?counters[26]*210/10:210);
				gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			}
			int[][] rects =  {
					{241, 240, 237, 59},
					{107, 310, 505, 5},
					{60, 340, 221, 205},
					{140, 490, 60,22},
					{260, 400, 219, 35},
					{260, 460, 384, 36},
					{60, 550, 221, 216},
					{130,710,85, 22},
					{260, 640, 255, 35}
			};


			// Once the tutorial has been seen, it jumps to its final page when both counters are
			// 0.
			if(GameState.getInstance().tutorialSeen && counters[27]==0 && counters[26]==0)
			{
				counters[27]=3;
			}

			// Page 0 fades the title in over 10 draws and moves to page 1 at 30.
			if(counters[27]==0)
			{
				if(counters[26]<10)
				{
					gfx.setTintAlpha(counters[26]*255/10);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[0][0]), toLocalY(rects[0][1]), rects[0][2], rects[0][3], 28);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[1][0]), toLocalY(rects[1][1]), rects[1][2], rects[1][3], 29);
					gfx.setTintAlpha(255);
					counters[26]++;
				}
				else if(counters[26]<30)
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[0][0]), toLocalY(rects[0][1]), rects[0][2], rects[0][3], 28);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[1][0]), toLocalY(rects[1][1]), rects[1][2], rects[1][3], 29);
					counters[26]++;
				}
				else
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[0][0]), toLocalY(rects[0][1]), rects[0][2], rects[0][3], 28);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[1][0]), toLocalY(rects[1][1]), rects[1][2], rects[1][3], 29);
					counters[26]=0;
					counters[27]++;
				}
			}
			else if(counters[27]==1)
			{

				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[0][0]), toLocalY(rects[0][1]), rects[0][2], rects[0][3], 28);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[1][0]), toLocalY(rects[1][1]), rects[1][2], rects[1][3], 29);
				// Page 1 shows a tap demo twice: frame 55, then frame 30, then a ripple (frame 43)
				// growing 10 px per draw from counter 30, and the loop restarts at 49. The second
				// loop skips the fade-in by jumping the counter to 10. Captions then fade in over
				// 20-30 and 60-70, and the page ends at 110.
				if(tutorialLoop <2)
				{
					if(counters[26]<10)
					{
						if(tutorialLoop==0)
							gfx.setTintAlpha(counters[26]*255/10);
						else
						{
							counters[26] = 10;
						}
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(120), toLocalY(340), 1.25f, 55);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						gfx.setTintAlpha(255);
						counters[26]++;
					}
					else if(counters[26]<20)
					{
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(120), toLocalY(340), 1.25f, 55);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]++;
					}

					else if(counters[26]<30)
					{
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]++;
					}

					else if(counters[26]<50){
						gfx.setTintAlpha(255-((counters[26]-30)*255/20));
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108-((counters[26]-30))*5), toLocalY(368-((counters[26]-30))*5), 70+((counters[26]-30))*10, 71+((counters[26]-30))*10, 43);
						gfx.setTintAlpha(255);
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(120), toLocalY(340), 1.25f, 55);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]++;
						// Restarting at 49 means the ripple runs for counter values 30 to 48.
						if(counters[26]==49)
						{
							tutorialLoop++;
							counters[26] = 0;
						}
					}
				}
				else
				{
					if(counters[26]<10)
					{
						gfx.setTintAlpha(counters[26]*255/10);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);
						gfx.setTintAlpha(255);
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]++;
					}

					else if(counters[26]<20)
					{
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]++;
					}

					else if(counters[26]<30)
					{

						gfx.setTintAlpha((counters[26]-20)*255/10);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[4][0]), toLocalY(rects[4][1]), rects[4][2], rects[4][3], 32);
						gfx.setTintAlpha(255);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]++;
					}

					else if(counters[26]<60)
					{

						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[4][0]), toLocalY(rects[4][1]), rects[4][2], rects[4][3], 32);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]++;
					}

					else if(counters[26]<70)
					{

						gfx.setTintAlpha((counters[26]-60)*255/10);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[5][0]), toLocalY(rects[5][1]), rects[5][2], rects[5][3], 33);
						gfx.setTintAlpha(255);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[4][0]), toLocalY(rects[4][1]), rects[4][2], rects[4][3], 32);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]++;
					}

					else if(counters[26]<110)
					{
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[5][0]), toLocalY(rects[5][1]), rects[5][2], rects[5][3], 33);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[4][0]), toLocalY(rects[4][1]), rects[4][2], rects[4][3], 32);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]++;
					}

					else
					{
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[4][0]), toLocalY(rects[4][1]), rects[4][2], rects[4][3], 32);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[5][0]), toLocalY(rects[5][1]), rects[5][2], rects[5][3], 33);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);
						gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
						gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
						counters[26]=0;
						counters[27]++;
					}
				}

			}
			else if(counters[27]==2)
			{
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[0][0]), toLocalY(rects[0][1]), rects[0][2], rects[0][3], 28);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[1][0]), toLocalY(rects[1][1]), rects[1][2], rects[1][3], 29);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[4][0]), toLocalY(rects[4][1]), rects[4][2], rects[4][3], 32);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[5][0]), toLocalY(rects[5][1]), rects[5][2], rects[5][3], 33);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);
				gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);

				// Page 2 shows a drag demo. The frames slide right 3 px per draw over counters
				// 30-49, then slide back over 80-99. Captions fade in over 110-120 and 140-150,
				// and the page ends at 190.
				if(counters[26]<10)
				{
					if(tutorialLoop==0)
						gfx.setTintAlpha(counters[26]*255/10);

					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					gfx.setTintAlpha(255);
					counters[26]++;
				}

				else if(counters[26]<20)
				{
					gfx.setTintAlpha((counters[26]-10)*255/10);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 54, 49, 921, 174, 43, 39);
					gfx.setTintAlpha(255);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}
				else if(counters[26]<30)
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 54, 49, 921, 174, 43, 39);

					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(90), toLocalY(590), 1.25f, 30);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<50)
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(110+(counters[26]-30)*3), toLocalY(570), 54, 49, 921, 174, 43, 39);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX((90+(counters[26]-30)*3)), toLocalY(590), 1.25f, 30);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<60)
				{
					gfx.setTintAlpha(255-(counters[26]-50)*255/10);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(110+(counters[26]-30)*3), toLocalY(570), 54, 49, 921, 174, 43, 39);
					gfx.setTintAlpha(255);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX((110+60)), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<70)
				{
					gfx.setTintAlpha((counters[26]-60)*255/10);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX((60+110)), toLocalY(570), 54, 49, 878, 174, 43, 39);
					gfx.setTintAlpha(255);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(170), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<80)
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(170), toLocalY(570), 54, 49, 878, 174, 43, 39);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(150), toLocalY(590), 1.25f, 30);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<100)
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX((110+60-(counters[26]-80)*3)), toLocalY(570), 54, 49, 878, 174, 43, 39);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX((90+60-(counters[26]-80)*3)), toLocalY(590), 1.25f, 30);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<110)
				{
					gfx.setTintAlpha(255-(counters[26]-100)*255/10);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX((110+60-(counters[26]-80)*3)), toLocalY(570), 54, 49, 878, 174, 43, 39);
					gfx.setTintAlpha(255);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<120)
				{
					gfx.setTintAlpha((counters[26]-110)*255/10);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]-16), toLocalY(rects[7][1]-140), 109, 49, 34);
					gfx.setTintAlpha(255);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<140)
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]-16), toLocalY(rects[7][1]-140), 109, 49, 34);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<150)
				{
					gfx.setTintAlpha((counters[26]-140)*255/10);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[8][0]), toLocalY(rects[8][1]), rects[8][2], rects[8][3], 36);
					gfx.setTintAlpha(255);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]-16), toLocalY(rects[7][1]-140), 109, 49, 34);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else if(counters[26]<190)
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[8][0]), toLocalY(rects[8][1]), rects[8][2], rects[8][3], 36);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]-16), toLocalY(rects[7][1]-140), 109, 49, 34);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]++;
				}

				else
				{
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[8][0]), toLocalY(rects[8][1]), rects[8][2], rects[8][3], 36);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]-16), toLocalY(rects[7][1]-140), 109, 49, 34);
					gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);
					gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);
					counters[26]=0;
					counters[27]++;
				}

			}
			else if(counters[27]==3)
			{

				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[0][0]), toLocalY(rects[0][1]), rects[0][2], rects[0][3], 28);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[1][0]), toLocalY(rects[1][1]), rects[1][2], rects[1][3], 29);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[4][0]), toLocalY(rects[4][1]), rects[4][2], rects[4][3], 32);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[5][0]), toLocalY(rects[5][1]), rects[5][2], rects[5][3], 33);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(108), toLocalY(368), 70, 71, 43);
				gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(100), toLocalY(360), 1.25f, 30);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[3][0]), toLocalY(rects[3][1]), rects[3][2], rects[3][3], 31);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[8][0]), toLocalY(rects[8][1]), rects[8][2], rects[8][3], 36);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]-16), toLocalY(rects[7][1]-140), 109, 49, 34);
				gfx.drawFrameScaled(GameState.getInstance().textures[0], toLocalX(110), toLocalY(570), 1.25f, 55);
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(rects[7][0]),toLocalY(rects[7][1]), rects[7][2], rects[7][3], 35);

				// Page 3 holds everything and pulses the prompt with |sin(counters[26]·6°)|, a
				// 30-draw cycle. onEnter accepts the closing tap only on this page.
				gfx.setTintAlpha( MathUtils.absInt((int)(255*MathUtils.sinDeg(counters[26]*6))));
				gfx.drawTexture(GameState.getInstance().textures[0], toLocalX(238), toLocalY(860), 244, 32, 37);
				gfx.setTintAlpha(255);
				counters[26]++;
			}
		}
		else if(uiMode == 9)
		{
			gfx.setFillColor(0, 0, 0);
			gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
			// Loading runs one step per draw so the screen keeps updating. Steps 1-9 fade the
			// label in, 10-14 each do one load job, 11-13 adding a dot, 15-24 fade the label out, and 27
			// finishes.
			if(loadStep==0)
			{
				GameState.getInstance().textViews[0].setText("Loading", 35);
				loadStep++;
			}
			else  if(loadStep<10)
			{
				gfx.setFillColor(255,255,255, 255*loadStep/10);
				loadStep++;
			}
			else if(loadStep<15)
			{
				if(loadStep == 10)
				{
					gfx.setFillColor(255,255,255);
					// Each room's file b01_rN0.csv starts with a row count in column 0, and data
					// row i then fills box i from columns 2-9. Example: room 2 reads b01_r20.csv,
					// and its fifth data row fills room2Boxes[0..7][4]. A file that fails to open
					// is skipped, and its boxes stay 0.
					for(int room = 1; room<5;room++)
					{

						if(csvReader.open(Strings.format("b01_r%d0.csv",room)))
						{
							csvReader.nextLine();
							int rowCount =csvReader.getInt(0);

							for(int i=0; i<rowCount; i++)
							{
								csvReader.nextLine();
								for(int j=0; j<8;j++)
								{
									if(room==1)
										room1Boxes[j][i] = csvReader.getInt(j+2);
									else if(room==2)
										room2Boxes[j][i] = csvReader.getInt(j+2);
									else if(room==3)
										room3Boxes[j][i] = csvReader.getInt(j+2);
									else if(room==4)
										room4Boxes[j][i] = csvReader.getInt(j+2);
								}
							}
							csvReader.close();
						}

					}

					// Textures 0-2 are shared by every view. The room textures load one per later
					// step, so the label keeps updating between loads.
					GameState.getInstance().textures[0].load("item.png", "item.imgcut");
					GameState.getInstance().textures[1].load("b01_itemIcon.png", "b01_itemIcon.imgcut");
					GameState.getInstance().textures[2].load(Strings.format("b00_ending.png"),Strings.format("b00_ending.imgcut"));

				}
				else if(loadStep == 11)
				{
					gfx.setFillColor(255,255,255);
					GameState.getInstance().textures[3].load("b01_r10.png", "b01_r10.imgcut");
					GameState.getInstance().textures[4].load("b01_r11.png", "b01_r11.imgcut");
					GameState.getInstance().textViews[0].setText("Loading.", 35);
				}
				else if(loadStep == 12)
				{
					gfx.setFillColor(255,255,255);
					GameState.getInstance().textures[5].load("b01_r20.png", "b01_r20.imgcut");
					GameState.getInstance().textViews[0].setText("Loading..", 35);
				}
				else if(loadStep == 13)
				{
					gfx.setFillColor(255,255,255);
					GameState.getInstance().textures[6].load("b01_r30.png", "b01_r30.imgcut");
					GameState.getInstance().textViews[0].setText("Loading...", 35);
				}
				else if(loadStep == 14)
				{
					gfx.setFillColor(255,255,255);
					GameState.getInstance().textures[7].load("b01_r40.png", "b01_r40.imgcut");
				}

				gfx.setFillColor(255,255,255);
				loadStep++;
			}
			else  if(loadStep<25)
			{
				// Steps 15-24 fade the label out, 25.5 levels per step, before two blank steps.
				gfx.setFillColor(255,255,255, 255-255*(loadStep-15)/10);
				loadStep++;
			}
			else  if(loadStep<27)
			{
				gfx.setFillColor(255,255,255, 0);
				loadStep++;
			}
			else  if(loadStep==27)
			{
				gfx.setFillColor(255,255,255, 0);
				// Loading ends in room 1's main view. Without save slot 2, the opening starts on
				// page b1_op00. With a save, loadProgress has already restored it and play
				// resumes. loadStep returns to 0 for the next load.
				sceneReady=true;
				setState(10);
				if(!loadProgress()){
				uiMode = 0;
				setDialogText(SettingsProvider.getString("b1_op00"));
				}
				else{
					uiMode = 1;

					setState(10);
					SoundManager.getInstance().playSe(1);
				}
				loadStep = 0;
			}
			// The label is drawn on every loading step near the bottom-right, using the fill
			// colour set above.
			gfx.drawTextureAnchored(GameState.getInstance().textViews[0], GameState.getInstance().getScreenWidth()-170, GameState.getInstance().getScreenHeight()-100, 0);

		}

		// Mode 10 keeps the screen black after leaving, drawn over everything else.
		if(uiMode == 10)
		{
			gfx.setFillColor(0, 0, 0);
			gfx.fillRect(0, 0, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
		}
	}

	/**
	 * Slot 2 layout: indices 0-17 hold storyFlags (above 0 means true), 18-27 the inventory, 28-39
	 * eventFlags, 40-53 collected and 54-81 counters. The bound 82+134-82 is 134, so indices
	 * 82-133 are visited without use. Without a save, every one of these fields is reset and false
	 * is returned, which makes loading start the opening.
	 */
	boolean loadProgress()
	{
		if(GameState.getInstance().saveExists[2])
		{
			for(int i=0;i < 82+134 - 82;i++)
			{
				if(i<18)
				{
					storyFlags[i] = GameState.getInstance().saveData[2][i] >0;
				}
				else if(i<28)
				{
					inventory[i-18] = GameState.getInstance().saveData[2][i];
				}
				else if(i<40)
				{
					eventFlags[i-28] = GameState.getInstance().saveData[2][i]>0;

				}
				else if(i<54)
				{
					collected[i-40] = GameState.getInstance().saveData[2][i]>0;

				}
				else if(i<82)
				{
					counters[i-54] = GameState.getInstance().saveData[2][i];

				}
			}

			return true;
		}
		else
		{
			for(int i=0;i < 82+134 - 82;i++)
			{
				if(i<18)
					storyFlags[i] = false;
				else if(i<28)
					inventory[i-18] = 0;
				else if(i<40)
					eventFlags[i-28] = false;
				else if(i<54)
					collected[i-40] = false;
				else if(i<82)
					counters[i-54] = 0;
			}
			return false;
		}


	}
	/**
	 * Mirror of loadProgress: flags are stored as 1 or 0, ints as they are, and saveExists[2] is
	 * set. The dials, the held item and the current view are not stored.
	 */
	void saveProgress()
	{
		GameState.getInstance().saveExists[2] = true;
		for(int i=0;i < 82+134 - 82;i++)
		{
			if(i<18)
			{
				GameState.getInstance().saveData[2][i] = storyFlags[i]?1:0;
			}
			else if(i<28)
			{
				GameState.getInstance().saveData[2][i] = inventory[i-18];
			}
			else if(i<40)
			{
				GameState.getInstance().saveData[2][i] = eventFlags[i-28]?1:0;
			}
			else if(i<54)
			{
				GameState.getInstance().saveData[2][i] = collected[i-40]?1:0;
			}
			else if(i<82)
			{
				GameState.getInstance().saveData[2][i] = counters[i-54];
			}
		}
	}
	/**
	 * Zeroes all 134 entries, so saveData[2] must hold at least 134 values. The next loading then
	 * finds no save and plays the opening.
	 */
	void clearProgress()
	{
		GameState.getInstance().saveExists[2] = false;
		for(int i=0;i < 82+134 - 82;i++)
		{
			GameState.getInstance().saveData[2][i] = 0;
		}
	}
}
