/*
 * Runs the chapter-selection menu as a small state machine. It has two menu pages (states 10 and
 * 20), a keep-or-clear-save chooser overlay per chapter (11, 12, 21, 22) and an unlock dialog
 * (23). onEnter tests taps and presses against button rectangles laid out on a fixed grid, which
 * offsetX and offsetY shift to centre on the real screen. A choice only stores pendingTarget;
 * onDraw then darkens fadeAlpha, onEnter switches scene or page once it passes 250, and onDraw
 * fades back out. setStateAndStep loads textures, picks the first page from saved progress and
 * prepares fresh chapter scene objects, while onDraw paints whatever the current step names.
 */
package jp.co.welrenix.closedroom;

import jp.co.welrenix.billing.BillingClient;
import jp.co.welrenix.engine.MathUtils;
import jp.co.welrenix.engine.SoundManager;
import jp.co.welrenix.engine.SpriteRenderer;
import jp.co.welrenix.lib.service.OnlineService;
import jp.co.welrenix.ranking.SettingsProvider;

/**
 * The GameState singleton holds the per-chapter flags read here: saveExists, unlocked, hasKey,
 * busy and counts. This class writes saveExists when a save is cleared and counts each time a
 * chapter starts.
 */
public class ChapterMenuScene extends StateMachine {
   /**
    * True when a hoverable button is under a held pointer in this call. It is compared with
    * wasPressed so that sound 8 plays only when a press begins, not on every call while it is
    * held.
    */
   boolean pressed;
   boolean wasPressed;
   /**
    * Alpha of the black rectangle onDraw paints last, from 0 (clear) to 255 (black). Starting at
    * 255 makes the menu fade in when it first appears.
    */
   int fadeAlpha = 255;
   /**
    * When true, onDraw adds 20 to fadeAlpha per draw; when false it subtracts 30. onEnter sets it
    * while a target is pending and clears it after the switch.
    */
   boolean fadingIn = false;
   /**
    * 0 means nothing is chosen. Values 1, 2, 4 and 5 start a chapter scene, 3 flips to page 20 and
    * 6 flips back to page 10. Every tap handler ignores input while this is non-zero.
    */
   int pendingTarget = 0;
   /**
    * Rows are {x, y, width, height} in layout units, shared by both menu pages. The rows don't
    * overlap vertically (530–630, 670–770, 810–910), so a pointer hits at most one.
    */
   float[][] titleButtons = new float[][]{{210.0F, 530.0F, 300.0F, 100.0F}, {210.0F, 670.0F, 300.0F, 100.0F}, {160.0F, 810.0F, 400.0F, 100.0F}};
   /**
    * Row 0 keeps the save, row 1 clears the chapter's saveExists flag, and row 2 is the small
    * square at the top right that returns to the menu page.
    */
   float[][] chooserButtons = new float[][]{{210.0F, 540.0F, 300.0F, 100.0F}, {210.0F, 680.0F, 300.0F, 100.0F}, {510.0F, 292.0F, 100.0F, 100.0F}};
   /**
    * The third row equals chooserButtons[2], so close and back share one spot.
    */
   float[][] unlockButtons = new float[][]{{208.0F, 600.0F, 310.0F, 110.0F}, {400.0F, 750.0F, 120.0F, 70.0F}, {510.0F, 292.0F, 100.0F, 100.0F}};
   final int stepZero = 0;
   final int stepOne = 1;
   final int stepTwo = 2;
   final int stepThree = 3;
   final int stepFour = 4;
   /**
    * Chooses what setStateAndStep does when state 0 is entered. Phase 0 loads the title textures
    * and opens a menu page; phases 1 to 4 go straight to one chapter's scene.
    */
   int phase = 0;
   /**
    * Drives the pulsing marker's tint. Both pages share it, and it advances only on draws that
    * show a marker.
    */
   int flickerCount = 0;
   /**
    * Vertical position of the moving bands on page two. It grows by 4 every second draw and is
    * reduced modulo 1200 where it is used.
    */
   int scrollOffset = 0;
   int frameCount = 0;

   ChapterMenuScene() {
   }

   // Converts a layout x coordinate (720 wide) to screen space.
   float offsetX(float x) {
      // Subtracts half the width difference so the layout is centred. For example, with
      // LAYOUT_WIDTH 720 and a 640-wide screen the shift is 40, so layout x 210 lands at 170. A
      // screen wider than the layout makes the shift negative and moves things right.
      return x - (GameState.LAYOUT_WIDTH - GameState.getInstance().getScreenWidth()) / 2;
   }

   /**
    * Handles one round of input in three stages, in this order: tap handling for the current
    * state, the pending switch, then the hover sound. The switch block runs in every state, so a
    * target set by a tap earlier in this call starts its fade at once.
    */
   @Override
   void onEnter() {
      // The state is read once here, so a setState made by one block below cannot let a later
      // block act on the same tap in this call. This matters because chooserButtons[0]
      // (210,540)-(510,640) nearly covers titleButtons[0] (210,530)-(510,630). Without the
      // snapshot, the tap that opens overlay 11 would also start chapter one at once.
      int state = this.getState();
      // A tap counts only once the fade-out is nearly done and while no target is pending.
      // This allows at most one selection per fade.
      if (state == 10 && this.fadeAlpha < 10 && this.pendingTarget == 0 && GameState.getInstance().isTapped()) {
         // Each of the three title rectangles is tested in turn against the tap point.
         for (int i = 0; i < 3; ++i) {
            if (this.hitTest(this.offsetX(this.titleButtons[i][0]), this.offsetY(this.titleButtons[i][1]), this.titleButtons[i][2], this.titleButtons[i][3])) {
               if (i == 0) {
                  // saveExists[0] decides whether the chooser overlay (state 11) appears first. If it
                  // is false, the fade to chapter one starts directly.
                  if (GameState.getInstance().saveExists[0]) {
                     this.setState(11);
                  } else {
                     // With no save for chapter one, the overlay is skipped and the fade to target
                     // 1 begins.
                     this.pendingTarget = 1;
                  }

                  // Sound 7 plays whether the overlay opens or the fade starts.
                  SoundManager.getInstance().playSe(7);
               } else if (i == 1) {
                  // The second button responds only when unlocked[0] is set. Otherwise sound 61
                  // plays and no state or target changes.
                  if (GameState.getInstance().unlocked[0]) {
                     if (GameState.getInstance().saveExists[1]) {
                        this.setState(12);
                     } else {
                        this.pendingTarget = 2;
                     }

                     SoundManager.getInstance().playSe(7);
                  } else {
                     SoundManager.getInstance().playSe(61);
                  }
               } else if (i == 2) {
                  // The third button flips to the second page through the same fade, using target
                  // 3.
                  this.pendingTarget = 3;
                  SoundManager.getInstance().playSe(7);
               }
            }
         }
      }

      // Unlike the menu pages, overlay taps don't check fadeAlpha; they only need no target
      // pending.
      if (state == 11 && this.pendingTarget == 0 && GameState.getInstance().isTapped()) {
         for (int i = 0; i < 3; ++i) {
            if (this.hitTest(this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3])) {
               switch (i) {
               case 0:
                  this.pendingTarget = 1;
                  SoundManager.getInstance().playSe(7);
                  break;
               case 1:
                  this.pendingTarget = 1;
                  // Both buttons start chapter one. Only this one resets saveExists[0], so the next
                  // tap on the first title button skips this overlay.
                  GameState.getInstance().saveExists[0] = false;
                  SoundManager.getInstance().playSe(7);
                  break;
               case 2:
                  // Row 2 returns to page 10 at once, without a fade, and plays sound 10 rather
                  // than 7.
                  this.setState(10);
                  SoundManager.getInstance().playSe(10);
                  break;
               default:
                  break;
               }
            }
         }
      }

      // Same handling as state 11, but both starting rows lead to target 2, the chapter behind the
      // second title button.
      if (state == 12 && this.pendingTarget == 0 && GameState.getInstance().isTapped()) {
         for (int i = 0; i < 3; ++i) {
            if (this.hitTest(this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3])) {
               switch (i) {
               case 0:
                  this.pendingTarget = 2;
                  SoundManager.getInstance().playSe(7);
                  break;
               case 1:
                  this.pendingTarget = 2;
                  // Same as state 11 but for saveExists[1] and target 2.
                  GameState.getInstance().saveExists[1] = false;
                  SoundManager.getInstance().playSe(7);
                  break;
               case 2:
                  this.setState(10);
                  SoundManager.getInstance().playSe(10);
                  break;
               default:
                  break;
               }
            }
         }
      }

      // Page two mirrors page one with targets 4, 5 and 6 and different flags. It uses the same
      // title rectangles.
      if (state == 20 && this.fadeAlpha < 10 && this.pendingTarget == 0 && GameState.getInstance().isTapped()) {
         for (int i = 0; i < 3; ++i) {
            if (this.hitTest(this.offsetX(this.titleButtons[i][0]), this.offsetY(this.titleButtons[i][1]), this.titleButtons[i][2], this.titleButtons[i][3])) {
               if (i == 0) {
                  // Without hasKey, the first button opens the unlock dialog (state 23) instead of
                  // a chapter. Sound 7 plays in either case.
                  if (GameState.getInstance().hasKey) {
                     if (GameState.getInstance().saveExists[2]) {
                        this.setState(21);
                     } else {
                        this.pendingTarget = 4;
                     }
                  } else {
                     this.setState(23);
                  }

                  SoundManager.getInstance().playSe(7);
               } else if (i == 1) {
                  // Gated by unlocked[2] here, where page one uses unlocked[0].
                  if (GameState.getInstance().unlocked[2]) {
                     if (GameState.getInstance().saveExists[3]) {
                        this.setState(22);
                     } else {
                        this.pendingTarget = 5;
                     }

                     SoundManager.getInstance().playSe(7);
                  } else {
                     SoundManager.getInstance().playSe(61);
                  }
               } else if (i == 2) {
                  // Target 6 fades back to page one.
                  this.pendingTarget = 6;
                  SoundManager.getInstance().playSe(7);
               }
            }
         }
      }

      // Chooser for the first chapter on page two. Row 1 also clears saveExists[2]; back returns
      // to state 20.
      if (state == 21 && this.pendingTarget == 0 && GameState.getInstance().isTapped()) {
         for (int i = 0; i < 3; ++i) {
            if (this.hitTest(this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3])) {
               switch (i) {
               case 0:
                  this.pendingTarget = 4;
                  SoundManager.getInstance().playSe(7);
                  break;
               case 1:
                  this.pendingTarget = 4;
                  // Same pattern, for saveExists[2] and target 4.
                  GameState.getInstance().saveExists[2] = false;
                  SoundManager.getInstance().playSe(7);
                  break;
               case 2:
                  this.setState(20);
                  SoundManager.getInstance().playSe(10);
                  break;
               default:
                  break;
               }
            }
         }
      }

      // Chooser for the second chapter on page two. Row 1 also clears saveExists[3]; back returns
      // to state 20.
      if (state == 22 && this.pendingTarget == 0 && GameState.getInstance().isTapped()) {
         for (int i = 0; i < 3; ++i) {
            if (this.hitTest(this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3])) {
               switch (i) {
               case 0:
                  this.pendingTarget = 5;
                  SoundManager.getInstance().playSe(7);
                  break;
               case 1:
                  this.pendingTarget = 5;
                  // Same pattern, for saveExists[3] and target 5.
                  GameState.getInstance().saveExists[3] = false;
                  SoundManager.getInstance().playSe(7);
                  break;
               case 2:
                  this.setState(20);
                  SoundManager.getInstance().playSe(10);
                  break;
               default:
                  break;
               }
            }
         }
      }

      // Unlock dialog: purchase, restore, close
      if (state == 23 && this.pendingTarget == 0 && GameState.getInstance().isTapped()) {
         for (int i = 0; i < 3; ++i) {
            if (this.hitTest(this.offsetX(this.unlockButtons[i][0]), this.offsetY(this.unlockButtons[i][1]), this.unlockButtons[i][2], this.unlockButtons[i][3])) {
               // busy blocks a second request while one is under way. It is set before the network
               // check, and this method clears it again only on the offline path, so after
               // queryProduct it stays set.
               if (i == 0 && !GameState.getInstance().busy) {
                  SoundManager.getInstance().playSe(9);
                  GameState.getInstance().busy = true;
                  // With no network an alert shows and busy is cleared at once, so the dialog's
                  // buttons work again on the next tap.
                  if (SettingsProvider.isNetworkAvailable()) {
                     SettingsProvider.getInstance().showProgress(SettingsProvider.getString("connecting"));
                     BillingClient.getInstance().queryProduct("jp.co.welrenix.closedroom.unlock");
                  } else {
                     SettingsProvider.getInstance().showAlert(SettingsProvider.getString("cantNet"));
                     GameState.getInstance().busy = false;
                  }
               } else if (i == 1 && !GameState.getInstance().busy) {
                  SoundManager.getInstance().playSe(9);
                  GameState.getInstance().busy = true;
                  if (SettingsProvider.isNetworkAvailable()) {
                     SettingsProvider.getInstance().showProgress(SettingsProvider.getString("connecting"));
                     // Restore uses the same product id as purchase. Keep the two strings
                     // identical.
                     BillingClient.getInstance().checkOwnership("jp.co.welrenix.closedroom.unlock");
                  } else {
                     SettingsProvider.getInstance().showAlert(SettingsProvider.getString("cantNet"));
                     GameState.getInstance().busy = false;
                  }
               } else if (i == 2 && !GameState.getInstance().busy) {
                  this.setState(20);
                  SoundManager.getInstance().playSe(10);
               }
            }
         }
      }

      // Once the screen has faded to black, switch to the selected target
      if (this.pendingTarget > 0) {
         // Set again on every call while a target waits. Counting up by 20 per draw, fadeAlpha
         // goes from 0 to 240 and then to 260, capped at 255, on the 13th draw, and only that
         // passes the next test.
         this.fadingIn = true;
         // The switch waits for near-full black, so the scene or page change is hidden behind the
         // overlay.
         if (this.fadeAlpha > 250) {
            switch (this.pendingTarget) {
            case 1:
               GameState.getInstance().setScene(1, GameState.getInstance().roomScene);
               // The play count and the online stage-start call happen at the switch, not at the
               // tap.
               GameState.getInstance().counts[0]++;
               OnlineService.getInstance().onStageStarted();
               break;
            case 2:
               GameState.getInstance().setScene(2, GameState.getInstance().chapterTwoScene);
               // Once counts[1] rises above 0, onDraw stops showing page one's pulsing marker.
               GameState.getInstance().counts[1]++;
               OnlineService.getInstance().onStageStarted();
               break;
            case 3:
               // Page changes reuse the fade: the page swaps while the screen is black, and onDraw
               // then fades it back in.
               this.setState(20);
               break;
            case 4:
               GameState.getInstance().setScene(3, GameState.getInstance().gameScene);
               GameState.getInstance().counts[2]++;
               OnlineService.getInstance().onStageStarted();
               break;
            case 5:
               GameState.getInstance().setScene(4, GameState.getInstance().messageScreen);
               // Once counts[3] rises above 0, onDraw stops showing page two's pulsing marker.
               GameState.getInstance().counts[3]++;
               OnlineService.getInstance().onStageStarted();
               break;
            case 6:
               this.setState(10);
               break;
            default:
               break;
            }

            // Clearing both lets onDraw fade back out and lets the tap handlers accept input
            // again.
            this.fadingIn = false;
            this.pendingTarget = 0;
         }
      }

      // Hover detection; plays a sound when a button is first touched
      this.pressed = false;
      // Hover uses the held state from isPressed, where selection uses isTapped. On the menu pages
      // it also waits for the fade-out, like the taps.
      if ((state == 10 || state == 20) && this.fadeAlpha < 10 && GameState.getInstance().isPressed()) {
         for (int i = 0; i < 3; ++i) {
            if (this.hitTest(this.offsetX(this.titleButtons[i][0]), this.offsetY(this.titleButtons[i][1]), this.titleButtons[i][2], this.titleButtons[i][3])) {
               this.pressed = true;
               // A locked second button never counts as hovered. Index 2 serves menu 20 and index
               // 0 serves menu 10, the same flags that gate the tap.
               if (i == 1 && !GameState.getInstance().unlocked[state == 20 ? 2 : 0]) {
                  this.pressed = false;
               }
            }
         }
      }

      // Only rows 0 and 1 count in the overlays, so pressing the back square never plays the hover
      // sound.
      if ((state == 11 || state == 12 || state == 21 || state == 22) && GameState.getInstance().isPressed()) {
         for (int i = 0; i < 2; ++i) {
            if (this.hitTest(this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3])) {
               this.pressed = true;
            }
         }
      }

      // As with the overlays, only purchase and restore count here; the close square is left out.
      if (state == 23 && GameState.getInstance().isPressed()) {
         for (int i = 0; i < 2; ++i) {
            if (this.hitTest(this.offsetX(this.unlockButtons[i][0]), this.offsetY(this.unlockButtons[i][1]), this.unlockButtons[i][2], this.unlockButtons[i][3])) {
               this.pressed = true;
            }
         }
      }

      // Sound 8 plays only when a press begins, when pressed is true but wasPressed was false.
      // Sliding from one button to another while held keeps both true, so no second sound plays
      // until the pointer is released.
      if (this.pressed && !this.wasPressed) {
         SoundManager.getInstance().playSe(8);
      }

      this.wasPressed = this.pressed;
   }

   /**
    * Calls the base class first, then adds entry work for state 0 and for the two menu pages.
    */
   @Override
   void setStateAndStep(int state, int step) {
      super.setStateAndStep(state, step);
      if (state == 0) {
         switch (this.phase) {
         case 0:
            // Texture slot 0 holds the full-screen backgrounds and slot 1 the button and label
            // art; every branch of onDraw draws from these.
            GameState.getInstance().textures[0].load("title1.png", "title1.imgcut");
            GameState.getInstance().textures[1].load("title2.png", "title2.imgcut");
            // Progress 3 or 4 opens page two first; any other value opens page one. For example,
            // progress 2 opens state 10.
            if (GameState.getInstance().getProgress(1) == 3 || GameState.getInstance().getProgress(1) == 4) {
               this.setState(20);
               break;
            }

            this.setState(10);
            break;
         case 1:
            GameState.getInstance().setScene(1, GameState.getInstance().roomScene);
            break;
         case 2:
            GameState.getInstance().setScene(2, GameState.getInstance().chapterTwoScene);
            break;
         case 3:
            GameState.getInstance().setScene(3, GameState.getInstance().gameScene);
            break;
         case 4:
            GameState.getInstance().setScene(4, GameState.getInstance().messageScreen);
            break;
         default:
            break;
         }

         // Runs after the switch for every phase. It replaces the GameState scene field for the
         // chapter that getProgress(1) names with a new instance, after any setScene above was
         // given the old one. The new object is what a later pending-target switch passes to
         // setScene. A value outside 1–4 creates nothing.
         if (GameState.getInstance().getProgress(1) == 1) {
            GameState.getInstance().roomScene = new RoomScene();
         } else if (GameState.getInstance().getProgress(1) == 2) {
            GameState.getInstance().chapterTwoScene = new ChapterTwoScene();
         } else if (GameState.getInstance().getProgress(1) == 3) {
            GameState.getInstance().gameScene = new GameScene();
         } else if (GameState.getInstance().getProgress(1) == 4) {
            GameState.getInstance().messageScreen = new MessageScreen();
         }
      }

      // Either network check is enough to report that a menu page was entered.
      if ((state == 20 || state == 10) && (SettingsProvider.isNetworkAvailable() || SettingsProvider.isNetworkConnected())) {
         OnlineService.getInstance().onMenuEntered();
      }

   }

   /**
    * Inclusive on all four edges and in screen coordinates, so callers pass rectangles already
    * shifted by offsetX and offsetY. A point exactly on x + width still hits, and a negative width
    * or height never hits.
    */
   boolean hitTest(float x, float y, float width, float height) {
      return x <= GameState.getInstance().getPointerX() && GameState.getInstance().getPointerX() <= x + width && y <= GameState.getInstance().getPointerY() && GameState.getInstance().getPointerY() <= y + height;
   }

   // Converts a layout y coordinate (1136 high) to screen space.
   float offsetY(float y) {
      // Same centring as offsetX against a fixed 1136. For example, a 960-high screen gives (1136
      // − 960) / 2 = 88, so layout y 530 draws at 442; a screen taller than 1136 makes the shift
      // negative and moves things down.
      return y - (1136 - GameState.getInstance().getScreenHeight()) / 2;
   }

   /**
    * Paints by step: page one, then the chooser overlays on top of it, then page two with its
    * overlays on top of it. Last come the black fade rectangle and the fade update.
    */
   @Override
   void onDraw() {
      int step = this.getStep();
      SpriteRenderer renderer = SpriteRenderer.getInstance();
      renderer.resetZoom();
      // step / 10 == 1 covers 10 to 19, so page one stays visible under overlays 11 and 12.
      if (step / 10 == 1) {
         renderer.drawTexture(GameState.getInstance().textures[0], this.offsetX(0.0F), this.offsetY(0.0F), 720.0F, 1136.0F, 0);
         renderer.drawTextureFrame(GameState.getInstance().textures[1], 16, 16, 216, 25, 34);
         if (GameState.getInstance().unlocked[0]) {
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(230.0F), this.offsetY(270.0F), 260.0F, 47.5F, 31);
         }

         int[][] labelRects = new int[][]{{266, 554, 189, 50}, {266, 696, 190, 50}, {210, 825, 307, 67}};
         // The pressed look redraws the same rectangle with 1 in place of 0 as the last argument.
         // It also sets a green tint (124, 252, 0) that applies to the label drawn next, and the
         // tint is reset to white right after that label.
         if (GameState.getInstance().isPressed() && this.hitTest(this.offsetX(this.titleButtons[0][0]), this.offsetY(this.titleButtons[0][1]), this.titleButtons[0][2], this.titleButtons[0][3])) {
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[0][0]), this.offsetY(this.titleButtons[0][1]), this.titleButtons[0][2], this.titleButtons[0][3], 1);
            renderer.setTintColor(124, 252, 0);
         } else {
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[0][0]), this.offsetY(this.titleButtons[0][1]), this.titleButtons[0][2], this.titleButtons[0][3], 0);
         }

         renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[0][0]), this.offsetY(labelRects[0][1]), labelRects[0][2], labelRects[0][3], 12);
         renderer.setTintColor(255, 255, 255);
         // The second button and its label get the normal treatment only when unlocked[0] is set,
         // the same flag that gates its tap.
         if (GameState.getInstance().unlocked[0]) {
            if (GameState.getInstance().isPressed() && this.hitTest(this.offsetX(this.titleButtons[1][0]), this.offsetY(this.titleButtons[1][1]), this.titleButtons[1][2], this.titleButtons[1][3])) {
               renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[1][0]), this.offsetY(this.titleButtons[1][1]), this.titleButtons[1][2], this.titleButtons[1][3], 1);
               renderer.setTintColor(124, 252, 0);
            } else {
               renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[1][0]), this.offsetY(this.titleButtons[1][1]), this.titleButtons[1][2], this.titleButtons[1][3], 0);
            }

            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[1][0]), this.offsetY(labelRects[1][1]), labelRects[1][2], labelRects[1][3], 11);
            renderer.setTintColor(255, 255, 255);
         } else {
            // A locked button and its label are drawn at alpha 100, with a further image at alpha
            // 140 over the button's left edge. Alpha is then restored to 255 so later draws are
            // opaque.
            renderer.setTintColor(255, 255, 255, 100);
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[1][0]), this.offsetY(this.titleButtons[1][1]), this.titleButtons[1][2], this.titleButtons[1][3], 0);
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[1][0]), this.offsetY(labelRects[1][1]), labelRects[1][2], labelRects[1][3], 11);
            renderer.setTintColor(255, 255, 255, 140);
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(210.0F), this.offsetY(660.0F), 42.5F, 52.5F, 33);
            renderer.setTintColor(255, 255, 255, 255);
         }

         // The grey press tint for the third button applies only at step 10, so it does not show
         // through overlays 11 or 12.
         if (GameState.getInstance().isPressed() && this.hitTest(this.offsetX(this.titleButtons[2][0]), this.offsetY(this.titleButtons[2][1]), this.titleButtons[2][2], this.titleButtons[2][3]) && step == 10) {
            renderer.setTintColor(180, 180, 180);
         }

         renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[2][0]), this.offsetY(this.titleButtons[2][1]), this.titleButtons[2][2], this.titleButtons[2][3], 2);
         renderer.setTintColor(255, 255, 255);
         renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[2][0]), this.offsetY(labelRects[2][1]), labelRects[2][2], labelRects[2][3], 18);
         // Pulsing marker on a newly unlocked chapter that has not been played yet
         if (GameState.getInstance().unlocked[0] && !GameState.getInstance().unlocked[1] && GameState.getInstance().counts[1] == 0) {
            // The channels drop by |wave| times 17, 215 and 205. When wave is 1 the tint is (238,
            // 40, 50); when it is 0 the tint is plain white.
            float wave = MathUtils.sinDeg(this.flickerCount * 10);
            renderer.setTintColor((int)(255.0F - MathUtils.absFloat(17.0F * wave)), (int)(255.0F - MathUtils.absFloat(215.0F * wave)), (int)(255.0F - MathUtils.absFloat(wave * 205.0F)));
            renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(200.0F), this.offsetY(660.0F), 1.25F, 32);
            renderer.setTintColor(255, 255, 255);
            ++this.flickerCount;
         }
      }

      // The dim rectangle at alpha 180 covers the whole screen, not only the layout area, before
      // the overlay art is drawn.
      if (step == 11 || step == 12) {
         renderer.setFillColor(0, 0, 0, 180);
         renderer.fillRect(0.0F, 0.0F, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(150.0F), this.offsetY(340.0F), 1.25F, 8);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(210.0F), this.offsetY(390.0F), 1.25F, 14);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(280.0F), this.offsetY(450.0F), 1.25F, 15);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(520.0F), this.offsetY(300.0F), 1.25F, 10);
         // Stored as complements: 255 minus each value gives (124, 252, 0), the same green as page
         // one's pressed tint.
         int[] inverseHoverTint = new int[]{131, 3, 255};
         float[][] labelRects = new float[][]{{264.0F, 565.0F, 192.0F, 52.0F}, {242.0F, 706.0F, 236.0F, 50.0F}};

         for (int i = 0; i < 2; ++i) {
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3], 6);
            // The pressed frame here also needs fadeAlpha < 10, which page one's buttons don't.
            if (GameState.getInstance().isPressed() && this.hitTest(this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3]) && this.fadeAlpha < 10) {
               renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3], 7);
               renderer.setTintColor(255 - inverseHoverTint[0], 255 - inverseHoverTint[1], 255 - inverseHoverTint[2]);
            }

            // The label frame i + 16 gives 16 and 17 for the two rows.
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[i][0]), this.offsetY(labelRects[i][1]), labelRects[i][2], labelRects[i][3], i + 16);
            renderer.setTintColor(255, 255, 255);
         }
      }

      // Covers steps 20 to 29, so page two stays visible beneath overlays 21, 22 and 23.
      if (step / 10 == 2) {
         renderer.drawTexture(GameState.getInstance().textures[0], this.offsetX(0.0F), this.offsetY(0.0F), 720.0F, 1136.0F, 1);
         // When both unlocked[2] and unlocked[3] are set, two extra images are drawn over the
         // background.
         if (GameState.getInstance().unlocked[2] && GameState.getInstance().unlocked[3]) {
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(518.0F), this.offsetY(645.0F), 145.0F, 237.0F, 22);
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(47.0F), this.offsetY(574.0F), 205.0F, 192.0F, 21);
         }

         // Scanline background with scrolling bands
         renderer.setFillColor(65, 105, 225, 80);

         // Draws 300 lines, 2 high and 4 apart (i * 2 * 2), from y 0 to 1198. The left half is
         // blue and the right half white, both at alpha 80.
         for (int i = 0; i < 300; ++i) {
            renderer.fillRect(0.0F, i * 2 * 2, GameState.getInstance().getScreenWidth() / 2, 2.0F);
         }

         renderer.setFillColor(255, 255, 255, 80);

         for (int i = 0; i < 300; ++i) {
            renderer.fillRect(GameState.getInstance().getScreenWidth() / 2, i * 2 * 2, GameState.getInstance().getScreenWidth() / 2, 2.0F);
         }

         renderer.setFillColor(250, 250, 250, 140);

         // Two bands of 40 lines each, 600 apart within a 1200 cycle, each reaching 156 units
         // above its base. For example, scrollOffset 100 gives bases 702 and 102, so one band
         // spans 546–704 and the other −54–104.
         for (int i = 0; i < 40; ++i) {
            renderer.fillRect(0.0F, (this.scrollOffset + 600 + 2) % 1200 - i * 2 * 2, GameState.getInstance().getScreenWidth() / 2, 2.0F);
            renderer.fillRect(0.0F, this.scrollOffset % 1200 + 2 - i * 2 * 2, GameState.getInstance().getScreenWidth() / 2, 2.0F);
         }

         renderer.setFillColor(150, 150, 150, 140);

         for (int i = 0; i < 40; ++i) {
            renderer.fillRect(GameState.getInstance().getScreenWidth() / 2, (this.scrollOffset + 600 + 2) % 1200 - i * 2 * 2, GameState.getInstance().getScreenWidth() / 2, 2.0F);
            renderer.fillRect(GameState.getInstance().getScreenWidth() / 2, this.scrollOffset % 1200 + 2 - i * 2 * 2, GameState.getInstance().getScreenWidth() / 2, 2.0F);
         }

         // Moves 4 units every second draw, an average of 2 per draw, so a full 1200 cycle takes
         // 600 draws.
         if (this.frameCount % 2 == 0) {
            this.scrollOffset += 4;
         }

         ++this.frameCount;
         // Darkens the half of a locked side at alpha 226. The left half is darkened when
         // unlocked[2] is set but unlocked[3] is not, the right half when unlocked[2] is false,
         // and neither when both are set.
         renderer.setFillColor(0, 0, 0, 226);
         if (GameState.getInstance().unlocked[2]) {
            if (!GameState.getInstance().unlocked[3]) {
               renderer.fillRect(0.0F, 0.0F, GameState.getInstance().getScreenWidth() / 2, GameState.getInstance().getScreenHeight());
            }
         } else {
            renderer.fillRect(GameState.getInstance().getScreenWidth() / 2, 0.0F, GameState.getInstance().getScreenWidth() / 2, GameState.getInstance().getScreenHeight());
         }

         renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(50.0F), this.offsetY(336.0F), 619.0F, 135.0F, 20);
         renderer.drawTextureFrame(GameState.getInstance().textures[1], 16, 16, 216, 25, 34);
         // Same rectangles as page one, except the third label sits one unit lower and is two
         // units shorter.
         int[][] labelRects = new int[][]{{266, 554, 189, 50}, {266, 696, 190, 50}, {210, 826, 307, 65}};
         // Page two uses 3 and 4 for the normal and pressed button images, with a light blue
         // pressed tint (135, 206, 250).
         if (GameState.getInstance().isPressed() && this.hitTest(this.offsetX(this.titleButtons[0][0]), this.offsetY(this.titleButtons[0][1]), this.titleButtons[0][2], this.titleButtons[0][3])) {
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[0][0]), this.offsetY(this.titleButtons[0][1]), this.titleButtons[0][2], this.titleButtons[0][3], 4);
            renderer.setTintColor(135, 206, 250);
         } else {
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[0][0]), this.offsetY(this.titleButtons[0][1]), this.titleButtons[0][2], this.titleButtons[0][3], 3);
         }

         renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[0][0]), this.offsetY(labelRects[0][1]), labelRects[0][2], labelRects[0][3], 12);
         renderer.setTintColor(255, 255, 255);
         // Gated by unlocked[2], matching the page-two tap handler.
         if (GameState.getInstance().unlocked[2]) {
            if (GameState.getInstance().isPressed() && this.hitTest(this.offsetX(this.titleButtons[1][0]), this.offsetY(this.titleButtons[1][1]), this.titleButtons[1][2], this.titleButtons[1][3])) {
               renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[1][0]), this.offsetY(this.titleButtons[1][1]), this.titleButtons[1][2], this.titleButtons[1][3], 4);
               renderer.setTintColor(135, 206, 250);
            } else {
               renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[1][0]), this.offsetY(this.titleButtons[1][1]), this.titleButtons[1][2], this.titleButtons[1][3], 3);
            }

            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[1][0]), this.offsetY(labelRects[1][1]), labelRects[1][2], labelRects[1][3], 13);
            renderer.setTintColor(255, 255, 255);
         } else {
            renderer.setTintColor(255, 255, 255, 100);
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[1][0]), this.offsetY(this.titleButtons[1][1]), this.titleButtons[1][2], this.titleButtons[1][3], 3);
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[1][0]), this.offsetY(labelRects[1][1]), labelRects[1][2], labelRects[1][3], 13);
            renderer.setTintColor(255, 255, 255, 140);
            renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(210.0F), this.offsetY(660.0F), 1.25F, 33);
            renderer.setTintColor(255, 255, 255);
         }

         // The grey press tint applies only at step 20, so overlays 21 to 23 don't show it.
         if (GameState.getInstance().isPressed() && this.hitTest(this.offsetX(this.titleButtons[2][0]), this.offsetY(this.titleButtons[2][1]), this.titleButtons[2][2], this.titleButtons[2][3]) && step == 20) {
            renderer.setTintColor(180, 180, 180);
         }

         renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.titleButtons[2][0]), this.offsetY(this.titleButtons[2][1]), this.titleButtons[2][2], this.titleButtons[2][3], 5);
         renderer.setTintColor(255, 255, 255);
         renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[2][0]), this.offsetY(labelRects[2][1]), labelRects[2][2], labelRects[2][3], 19);
         // Pulsing marker on a newly unlocked chapter that has not been played yet
         if (GameState.getInstance().unlocked[2] && !GameState.getInstance().unlocked[3] && GameState.getInstance().counts[3] == 0) {
            float wave = MathUtils.sinDeg(this.flickerCount * 10);
            renderer.setTintColor((int)(255.0F - MathUtils.absFloat(17.0F * wave)), (int)(255.0F - MathUtils.absFloat(215.0F * wave)), (int)(255.0F - MathUtils.absFloat(wave * 205.0F)));
            renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(200.0F), this.offsetY(660.0F), 1.25F, 32);
            renderer.setTintColor(255, 255, 255);
            ++this.flickerCount;
         }
      }

      // Identical to the 11/12 overlay except that the first panel image uses 9 instead of 8.
      if (step == 21 || step == 22) {
         renderer.setFillColor(0, 0, 0, 180);
         renderer.fillRect(0.0F, 0.0F, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(150.0F), this.offsetY(340.0F), 1.25F, 9);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(210.0F), this.offsetY(390.0F), 1.25F, 14);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(280.0F), this.offsetY(450.0F), 1.25F, 15);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(520.0F), this.offsetY(300.0F), 1.25F, 10);
         int[] inverseHoverTint = new int[]{131, 3, 255};
         int[][] labelRects = new int[][]{{264, 565, 192, 52}, {242, 706, 236, 50}};

         for (int i = 0; i < 2; ++i) {
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3], 6);
            if (GameState.getInstance().isPressed() && this.hitTest(this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3]) && this.fadeAlpha < 10) {
               renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.chooserButtons[i][0]), this.offsetY(this.chooserButtons[i][1]), this.chooserButtons[i][2], this.chooserButtons[i][3], 7);
               renderer.setTintColor(255 - inverseHoverTint[0], 255 - inverseHoverTint[1], 255 - inverseHoverTint[2]);
            }

            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[i][0]), this.offsetY(labelRects[i][1]), labelRects[i][2], labelRects[i][3], i + 16);
            renderer.setTintColor(255, 255, 255);
         }
      }

      // Unlock dialog art. The square drawn at (514, 296) falls inside unlockButtons[2], the close
      // rectangle.
      if (step == 23) {
         renderer.setFillColor(0, 0, 0, 180);
         renderer.fillRect(0.0F, 0.0F, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(150.0F), this.offsetY(340.0F), 1.25F, 9);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(210.0F), this.offsetY(390.0F), 1.25F, 23);
         renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(156.0F), this.offsetY(450.0F), 346.0F, 56.0F, 1, 116, 307, 54);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(490.0F), this.offsetY(460.0F), 1.25F, 24);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(270.0F), this.offsetY(530.0F), 1.25F, 25);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(514.0F), this.offsetY(296.0F), 1.25F, 10);
         renderer.drawFrameScaled(GameState.getInstance().textures[1], this.offsetX(210.0F), this.offsetY(750.0F), 1.25F, 27);
         int[] inverseHoverTint = new int[]{131, 3, 255};
         int[][] labelRects = new int[][]{{300, 625, 122, 62}, {413, 770, 97, 30}};

         for (int i = 0; i < 2; ++i) {
            // Row 0 uses 6 and 7 like the chooser, and row 1 uses 29 and 30. The labels use i * 2
            // + 26, which gives 26 and 28.
            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.unlockButtons[i][0]), this.offsetY(this.unlockButtons[i][1]), this.unlockButtons[i][2], this.unlockButtons[i][3], i == 0 ? 6 : 29);
            if (GameState.getInstance().isPressed() && this.hitTest(this.offsetX(this.unlockButtons[i][0]), this.offsetY(this.unlockButtons[i][1]), this.unlockButtons[i][2], this.unlockButtons[i][3]) && this.fadeAlpha < 10) {
               renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(this.unlockButtons[i][0]), this.offsetY(this.unlockButtons[i][1]), this.unlockButtons[i][2], this.unlockButtons[i][3], i == 0 ? 7 : 30);
               renderer.setTintColor(255 - inverseHoverTint[0], 255 - inverseHoverTint[1], 255 - inverseHoverTint[2]);
            }

            renderer.drawTexture(GameState.getInstance().textures[1], this.offsetX(labelRects[i][0]), this.offsetY(labelRects[i][1]), labelRects[i][2], labelRects[i][3], i * 2 + 26);
            renderer.setTintColor(255, 255, 255);
         }
      }

      // Full-screen fade overlay
      renderer.setFillColor(0, 0, 0, this.fadeAlpha);
      // Drawn after every page and overlay so it covers them all; at alpha 0 it is invisible.
      renderer.fillRect(0.0F, 0.0F, GameState.getInstance().getScreenWidth(), GameState.getInstance().getScreenHeight());
      // Darkening adds 20 per draw and lightening subtracts 30. From 255, the lightening values
      // run 225, 195, …, 15 and then 0 on the ninth draw, the only one of these below 10.
      if (this.fadingIn) {
         this.fadeAlpha += 20;
         // The clamps keep alpha within 0–255, and this upper clamp lets onEnter's > 250 test see
         // 255 exactly.
         if (this.fadeAlpha > 255) {
            this.fadeAlpha = 255;
         }
      } else {
         this.fadeAlpha -= 30;
         if (this.fadeAlpha < 0) {
            this.fadeAlpha = 0;
         }
      }

   }
}
