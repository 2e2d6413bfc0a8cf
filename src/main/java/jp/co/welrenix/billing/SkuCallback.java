/*
 * Answers one `checkOwnership` request: it reports the SKU as available when the query succeeded
 * and the inventory holds a purchase for it, and as unavailable otherwise. It then removes its
 * `pendingRequests` entry so the SKU can be checked again.
 */
package jp.co.welrenix.billing;

class SkuCallback implements QueryInventoryListener {
   final BillingClient owner;
   String sku;

   SkuCallback(BillingClient owner, String sku) {
      this.owner = owner;
      this.sku = sku;
   }

   @Override
   public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
      if(this.owner.listener != null) {
         if(!result.isFailure() && inventory.hasPurchase(this.sku)) {
            this.owner.listener.onSkuAvailable(this.sku);
         } else {
            this.owner.listener.onSkuUnavailable(this.sku);
         }
      }

      this.owner.pendingRequests.remove(this.sku);
   }
}
