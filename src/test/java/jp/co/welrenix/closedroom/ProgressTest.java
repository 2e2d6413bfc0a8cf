package jp.co.welrenix.closedroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.welrenix.billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    /** Ends the app's activity and starts a new one, with a new game state. */
    static GameDriver restart(GameDriver game) {
        game.controller.pause().stop().destroy();
        return new GameDriver();
    }

    @Test
    public void purchaseAndLaunchCountSurviveARestart() {
        GameDriver game = PurchaseTest.atUnlockDialog();
        BillingService.markPaid(UnlockListener.SKU);
        game.tap(363, 655).tap(560, 342).tap(360, 580).until(GameScene.class, 30);
        game = restart(game);
        assertEquals(1, GameState.getInstance().counts[2]);
        assertTrue(GameState.getInstance().hasKey);
        game.until(ChapterMenuScene.class, 5).tick(20);
        assertEquals(20, game.scene().getState());
        game.tap(360, 580).until(GameScene.class, 30);
        assertTrue(game.scene() instanceof GameScene);
    }
}
