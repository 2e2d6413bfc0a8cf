/*
 * Turns each billing outcome for the unlock SKU into the end of the menu's unlock request.
 * Successes set hasKey; every path except a found SKU clears busy and shows an alert chosen by
 * string name.
 */
package jp.co.welrenix.closedroom;

import jp.co.welrenix.billing.BillingClient;
import jp.co.welrenix.billing.BillingListener;
import jp.co.welrenix.billing.Inventory;
import jp.co.welrenix.billing.Purchase;
import jp.co.welrenix.ranking.SettingsProvider;

/**
 * Answers the menu's unlock dialog (purchase and restore of chapter 3). BillingClient calls it on
 * the UI thread; each answer ends the request with an alert.
 */
class UnlockListener extends BillingListener {
    static final String SKU = "jp.co.welrenix.closedroom.unlock";

    /** Dismisses the progress, frees the dialog and shows the alert of that string name. */
    private void finish(String alert) {
        SettingsProvider.getInstance().cancel();
        GameState.getInstance().busy = false;
        SettingsProvider.getInstance().showAlert(SettingsProvider.getString(alert));
    }

    private void unlock(String alert) {
        // Set before finish(), so hasKey is already true when busy clears; GameState.save() writes
        // it along with the rest of the progress.
        GameState.getInstance().hasKey = true;
        finish(alert);
    }

    @Override
    public void onInventoryLoaded(Inventory inventory) {
        // A found SKU carries the request on into the purchase itself, so busy stays set and no
        // alert is shown yet.
        if (inventory.getSkuDetails(SKU) != null) {
            BillingClient.getInstance().purchase(SKU);
        } else {
            finish("cantIAP");
        }
    }

    @Override
    public void onServiceDisconnected() {
        finish("purchase_cancelled");
    }

    @Override
    public void onQueryFailed() {
        finish("purchase_failed");
    }

    @Override
    public void onServiceUnavailable() {
        finish("purchase_failed");
    }

    @Override
    public void onSkuAvailable(String sku) {
        unlock("sucsessRestore");
    }

    @Override
    public void onSkuPurchased(String sku, Purchase purchase) {
        unlock("purchase_sucsess");
    }

    @Override
    public void onSkuUnavailable(String sku) {
        finish("restore_failed");
    }
}
