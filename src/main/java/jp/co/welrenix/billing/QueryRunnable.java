package jp.co.welrenix.billing;

import java.util.ArrayList;

/**
 * Runs on the AppContext handler for `queryProducts`: it copies the requested SKUs into a list and
 * asks the service for their details, which arrive at the client's `InventoryListener`. An
 * `IllegalStateException` is reported as `onQueryFailed`.
 */
class QueryRunnable implements Runnable {
   final BillingClient owner;
   private final String[] skus;

   QueryRunnable(BillingClient owner, String[] skus) {
      this.owner = owner;
      this.skus = skus;
   }

   @Override
   public void run() {
      // `querySkuDetails` takes a list, so the array is copied element by element in order.
      ArrayList skuList = new ArrayList();
      String[] requested = this.skus;
      int count = requested.length;

      for(int i = 0; i < count; ++i) {
         skuList.add(requested[i]);
      }

      try {
         this.owner.service.querySkuDetails(skuList, this.owner.inventoryListener);
      } catch (IllegalStateException e) {
         if(this.owner.listener != null) {
            this.owner.listener.onQueryFailed();
         }
      }

   }
}
