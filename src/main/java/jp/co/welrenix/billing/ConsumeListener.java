/*
 * Called when a purchase finishes consuming: on success it reports the purchase to the app
 * listener and tells the service to complete it. Then, success or not, it starts consuming the
 * next purchase from the end of the pending queue, so the queue drains one purchase per callback.
 */
package jp.co.welrenix.billing;

class ConsumeListener implements ConsumeFinishedListener {
   final BillingClient owner;

   ConsumeListener(BillingClient owner) {
      this.owner = owner;
   }

   @Override
   public void onConsumeFinished(Purchase purchase, BillingResult result) {
      if(result.isSuccess()) {
         if(this.owner.listener != null) {
            this.owner.listener.onSkuPurchased(purchase.getSku(), purchase);
         }

         this.owner.service.completePurchase(purchase);
      }

      if(this.owner.pendingQueue.size() > 0) {
         try {
            BillingClient client = this.owner;
            Purchase next = (Purchase)this.owner.pendingQueue.remove(this.owner.pendingQueue.size() - 1);
            client.service.consumeAsync(next, this.owner.consumeListener);
         } catch (IllegalStateException e) {
            this.owner.pendingQueue.clear();
            return;
         }

      }
   }
}
