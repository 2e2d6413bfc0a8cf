/*
 * Receives the result of the SKU details query started by `queryProducts` and passes the inventory
 * to the app listener unless the query failed or no listener is set.
 */
package jp.co.welrenix.billing;

class InventoryListener implements QueryInventoryListener {
   final BillingClient owner;

   InventoryListener(BillingClient owner) {
      this.owner = owner;
   }

   @Override
   public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
      if(!result.isFailure() && this.owner.listener != null) {
         this.owner.listener.onInventoryLoaded(inventory);
      }

   }
}
