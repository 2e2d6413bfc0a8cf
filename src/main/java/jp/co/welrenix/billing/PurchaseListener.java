/*
 * Handles the end of a purchase flow. A failed result is reported to the app listener as a
 * disconnect when the response is -1005, and as service unavailable otherwise. A successful
 * purchase is consumed right away through the shared `ConsumeListener`, which then reports it to
 * the app.
 */
package jp.co.welrenix.billing;

class PurchaseListener implements PurchaseFinishedListener {
   final BillingClient owner;

   PurchaseListener(BillingClient owner) {
      this.owner = owner;
   }

   @Override
   public void onPurchaseFinished(BillingResult result, Purchase purchase) {
      if(result.isFailure()) {
         if(this.owner.listener != null) {
            if(result.getResponse() == -1005) {
               this.owner.listener.onServiceDisconnected();
            } else {
               this.owner.listener.onServiceUnavailable();
            }

         }
      } else {
         BillingClient client = this.owner;
         BillingService service = client.service;
         ConsumeFinishedListener consumeListener = this.owner.consumeListener;
         service.consumeAsync(purchase, consumeListener);
      }
   }
}
