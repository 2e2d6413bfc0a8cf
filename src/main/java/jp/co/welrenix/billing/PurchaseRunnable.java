/*
 * Runs on the AppContext handler to start a purchase flow for one SKU, with the client's
 * `PurchaseListener` receiving the result.
 */
package jp.co.welrenix.billing;

import android.app.Activity;

import jp.co.welrenix.engine.AppContext;

class PurchaseRunnable implements Runnable {
   final BillingClient owner;
   private final String sku;

   PurchaseRunnable(BillingClient owner, String sku) {
      this.owner = owner;
      this.sku = sku;
   }

   @Override
   public void run() {
      try {
         BillingService service = this.owner.service;
         // AppContext's context must be an `Activity` here, since the purchase flow is launched
         // from it.
         Activity activity = (Activity)AppContext.getInstance().getContext();
         String requestedSku = this.sku;
         BillingClient client = this.owner;
         // The flow gets the current request code and the shared counter moves on by one for the
         // next purchase.
         int code = client.requestId;
         client.requestId = code + 1;
         service.launchPurchaseFlow(activity, requestedSku, code, this.owner.purchaseListener);
      } catch (IllegalStateException e) {
         if(this.owner.listener != null) {
            this.owner.listener.onServiceUnavailable();
         }
      }

   }
}
