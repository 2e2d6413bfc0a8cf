/*
 * Callbacks through which the billing helpers report inventory, purchases, SKU ownership and
 * service failures to the app; each call site first checks that one is set.
 */
package jp.co.welrenix.billing;

public abstract class BillingListener {
   public abstract void onInventoryLoaded(Inventory inventory);

   public abstract void onServiceDisconnected();

   public abstract void onQueryFailed();

   public abstract void onServiceUnavailable();

   public abstract void onSkuAvailable(String sku);

   public abstract void onSkuPurchased(String sku, Purchase purchase);

   public abstract void onSkuUnavailable(String sku);
}
