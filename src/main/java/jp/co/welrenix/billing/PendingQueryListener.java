/*
 * Handles the owned-purchase query started after setup and on reconnect: it appends the purchase
 * of every owned SKU to the client's pending queue and then starts consuming the last one.
 * `ConsumeListener` continues with the rest, one at a time.
 */
package jp.co.welrenix.billing;

class PendingQueryListener implements QueryInventoryListener {
   final BillingClient owner;

   PendingQueryListener(BillingClient owner) {
      this.owner = owner;
   }

   @Override
   public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
      if(!result.isFailure()) {
         String[] skus = inventory.getAllOwnedSkus();

         for(int i = 0; i < skus.length; ++i) {
            BillingClient client = this.owner;
            Purchase purchase = inventory.getPurchase(skus[i]);
            client.pendingQueue.add(purchase);
         }

         // owned purchases are consumed one at a time
         if(this.owner.pendingQueue.size() > 0) {
            try {
               BillingClient consumer = this.owner;
               Purchase next = (Purchase)this.owner.pendingQueue.remove(this.owner.pendingQueue.size() - 1);
               consumer.service.consumeAsync(next, this.owner.consumeListener);
            } catch (IllegalStateException e) {
               this.owner.pendingQueue.clear();
            }
         }

      }
   }
}
