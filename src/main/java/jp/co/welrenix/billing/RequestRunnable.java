package jp.co.welrenix.billing;

/**
 * Runs on the AppContext handler for `checkOwnership`: it records a `SkuCallback` for the SKU in
 * `pendingRequests`, which blocks repeat checks, and queries the inventory with that callback.
 */
class RequestRunnable implements Runnable {
   final BillingClient owner;
   private final String sku;

   RequestRunnable(BillingClient owner, String sku) {
      this.owner = owner;
      this.sku = sku;
   }

   @Override
   public void run() {
      try {
         SkuCallback callback = new SkuCallback(this.owner, this.sku);
         this.owner.pendingRequests.put(this.sku, callback);
         BillingService service = this.owner.service;
         service.queryInventory(callback);
      } catch (IllegalStateException e) {
         if(this.owner.listener != null) {
            this.owner.listener.onServiceUnavailable();
         }
      }

   }
}
