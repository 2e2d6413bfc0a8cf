/*
 * Singleton front end for in-app billing: `createInstance` must run before `getInstance` returns
 * anything but null, and `startSetup` creates the `BillingService`, whose `SetupListener` sets
 * `setupDone`. `checkOwnership`, `purchase` and `queryProducts` do nothing while `setupDone` is
 * false; otherwise they post a runnable to the AppContext handler, which calls the service with
 * one of the listener objects held here. Those helpers read and write this object's
 * package-private fields and report to the `BillingListener` set by `setListener`. `dispose` drops
 * the service and clears `setupDone`, so requests stop until setup runs again.
 */
package jp.co.welrenix.billing;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.welrenix.engine.AppContext;

public class BillingClient {
   private static BillingClient instance;
   BillingListener listener;
   /**
    * Owned purchases waiting to be consumed; `PendingQueryListener` fills it and each consume step
    * removes the last element.
    */
   ArrayList pendingQueue = new ArrayList();
   BillingService service;
   boolean setupDone;
   /**
    * Request code for the next purchase flow: `PurchaseRunnable` uses it and then increments it,
    * so the first purchase gets 1000 and the next 1001.
    */
   int requestId = 1000;
   boolean receiverRegistered = false;
   QueryInventoryListener pendingListener = new PendingQueryListener(this);
   PurchaseFinishedListener purchaseListener = new PurchaseListener(this);
   ConsumeFinishedListener consumeListener = new ConsumeListener(this);
   BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
   QueryInventoryListener inventoryListener = new InventoryListener(this);
   /**
    * Maps a SKU to its `SkuCallback` while its ownership query runs; the entry makes
    * `checkOwnership` ignore repeats for that SKU until the callback removes it.
    */
   Map pendingRequests = new HashMap();

   public static void createInstance() {
      instance = new BillingClient();
   }

   public static BillingClient getInstance() {
      return instance;
   }

   public void dispose() {
      if(this.service != null) {
         this.service.dispose();
         this.service = null;
      }

      this.setupDone = false;

   }

   public void handleActivityResult(int requestCode, int resultCode, Intent data) {
      if(this.service != null) {
         this.service.handleActivityResult(requestCode, resultCode, data);
      }

   }

   public void setListener(BillingListener listener) {
      this.listener = listener;
   }

   public void checkOwnership(String sku) {
      if(!this.pendingRequests.containsKey(sku) && this.setupDone) {
         AppContext.getInstance().getHandler().post(new RequestRunnable(this, sku));
      }

   }

   public void purchase(String sku) {
      if(this.setupDone) {
         AppContext.getInstance().getHandler().post(new PurchaseRunnable(this, sku));
      }

   }

   public void queryProduct(String sku) {
      this.queryProducts(new String[]{sku});
   }

   public void queryProducts(String[] skus) {
      if(this.setupDone) {
         AppContext.getInstance().getHandler().post(new QueryRunnable(this, skus));
      }

   }

   public void registerConnectivityReceiver() {
      if(!this.receiverRegistered) {
         AppContext.getInstance().getContext().registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
         this.receiverRegistered = true;
      }

   }

   public void startSetup() {
      if(this.service == null) {
         this.service = new BillingService(AppContext.getInstance().getContext());
         this.service.startSetup(new SetupListener(this));
      }

   }

   public void unregisterConnectivityReceiver() {
      if(this.receiverRegistered) {
         try {
            AppContext.getInstance().getContext().unregisterReceiver(this.connectivityReceiver);
         } catch (IllegalArgumentException e) {
            // the receiver was not registered anymore
         }

         this.receiverRegistered = false;
      }

   }
}
