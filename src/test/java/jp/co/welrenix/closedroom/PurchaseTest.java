/*
 * Tests the chapter 3 unlock purchase, answered by the BillingService fake. atUnlockDialog opens
 * menu page 20 and taps chapter 3 to reach the dialog in state 23. Tests tap buy at (363,655) or
 * restore at (460,785). assertRequestEnded then checks the alert text, that GameState.busy is
 * clear and that no progress dialog is still up. They finish with hasKey and with closing at
 * (560,342), which goes back to state 20. BillingService's paid marks are reset after every test.
 */
package jp.co.welrenix.closedroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.welrenix.billing.BillingClient;
import jp.co.welrenix.billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @After
    public void nothingPaid() {
        // markPaid state is static, so without this reset a purchase made in one test would pay
        // for the next one.
        BillingService.reset();
    }

    /** The unlock dialog, reached by the page switch and chapter 3's button. */
    static GameDriver atUnlockDialog() {
        GameDriver game = MenuTest.atMenu();
        // The tap at (360,860) switches menu pages, and 40 ticks let the switch finish before
        // state 20 is checked.
        game.tap(360, 860).tick(40);
        assertEquals(20, game.scene().getState());
        game.tap(360, 580);
        assertEquals(23, game.scene().getState());
        return game;
    }

    static String alert() {
        // Reads the text of the most recent alert, so each check sees the alert the last request
        // produced.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * A request counts as ended only when its alert has the expected text, busy is cleared and no
     * ProgressDialog is still visible. Shown dialogs stay listed after they are dismissed, so
     * isShowing is what tells them apart.
     */
    static void assertRequestEnded(String alert) {
        assertEquals(alert, alert());
        assertFalse(GameState.getInstance().busy);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void purchaseWithoutNetworkSaysSoAndFreesTheDialog() {
        GameDriver game = atUnlockDialog();
        // With no active network info the device reports being offline, so the buy tap fails
        // before any billing request.
        shadowOf((ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        game.tap(363, 655);
        assertRequestEnded("cantNet");
        game.tap(560, 342);
        // Closing works right after the failure because busy was cleared, returning to menu page
        // 20.
        assertEquals(20, game.scene().getState());
    }

    @Test
    public void unpaidPurchaseIsCancelledAndChapterThreeStaysLocked() {
        GameDriver game = atUnlockDialog();
        // Nothing was marked paid, so the fake answers this purchase as not paid.
        game.tap(363, 655);
        assertRequestEnded("purchase_cancelled");
        assertFalse(GameState.getInstance().hasKey);
        game.tap(560, 342).tap(360, 580);
        // Chapter 3's button opens the unlock dialog again, state 23, instead of the game.
        assertEquals(23, game.scene().getState());
    }

    @Test
    public void paidPurchaseUnlocksChapterThree() {
        GameDriver game = atUnlockDialog();
        BillingService.markPaid(UnlockListener.SKU);
        game.tap(363, 655);
        assertRequestEnded("purchase_sucsess");
        assertTrue(GameState.getInstance().hasKey);
        game.tap(560, 342).tap(360, 580).until(GameScene.class, 30);
        assertTrue(game.scene() instanceof GameScene);
    }

    @Test
    public void restoreUnlocksOnlyWhatIsOwned() {
        GameDriver game = atUnlockDialog();
        // An answer while no listener is set is dropped and leaves no request pending.
        BillingClient.getInstance().setListener(null);
        BillingClient.getInstance().checkOwnership(UnlockListener.SKU);
        // One tick lets the ownership answer arrive while the listener is null.
        game.tick(1);
        BillingClient.getInstance().setListener(new UnlockListener());
        // Restore before anything is paid must fail and leave hasKey false.
        game.tap(460, 785);
        assertRequestEnded("restore_failed");
        assertFalse(GameState.getInstance().hasKey);
        BillingService.markPaid(UnlockListener.SKU);
        game.tap(460, 785);
        assertRequestEnded("sucsessRestore");
        assertTrue(GameState.getInstance().hasKey);
    }

    @Test
    public void closeWaitsWhileARequestIsPending() {
        GameDriver game = atUnlockDialog();
        // A pending request is simulated by setting busy directly, and while it is set the close
        // tap is ignored.
        GameState.getInstance().busy = true;
        game.tap(560, 342);
        assertEquals(23, game.scene().getState());
        GameState.getInstance().busy = false;
        game.tap(560, 342);
        assertEquals(20, game.scene().getState());
    }
}
