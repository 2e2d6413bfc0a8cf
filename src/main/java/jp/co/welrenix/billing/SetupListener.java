/*
 * Receives the end of `BillingService` setup. On success, and only while the client still has a
 * service, it sets `setupDone`, which enables the client's requests, and queries owned purchases
 * so `PendingQueryListener` can consume them.
 */
package jp.co.welrenix.billing;

class SetupListener implements SetupFinishedListener {
   final BillingClient owner;

   SetupListener(BillingClient owner) {
      this.owner = owner;
   }

   @Override
   public void onSetupFinished(BillingResult result) {
      if(result.isSuccess() && this.owner.service != null) {
         this.owner.setupDone = true;
         BillingService service = this.owner.service;
         QueryInventoryListener pendingListener = this.owner.pendingListener;
         service.queryPurchases(pendingListener);
      }

   }
}
