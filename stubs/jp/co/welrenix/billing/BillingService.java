// Stand-in for the outside billing service (not the real library): just enough for billing/ to compile and run.
// It answers UNPAID: setup succeeds, a queried product exists but is not owned and its purchase flow is
// cancelled by the user (-1005). A product marked with markPaid (tests only) is owned and sells until it
// is consumed.
// Every listener is called back at once, on the calling thread.
package jp.co.welrenix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingService {
   private static Set<String> paid = new HashSet<String>();

   public BillingService(Context context) {
   }

   /**
    * For tests only: from now on every BillingService treats the product as paid and owned.
    */
   public static void markPaid(String sku) {
      paid.add(sku);
   }

   /**
    * For tests only: nothing is paid any more.
    */
   public static void reset() {
      paid.clear();
   }

   public void startSetup(SetupFinishedListener listener) {
      listener.onSetupFinished(new BillingResult(0, "Setup successful."));
   }

   public void dispose() {
   }

   public void handleActivityResult(int requestCode, int resultCode, Intent data) {
   }

   public void queryPurchases(QueryInventoryListener listener) {
      this.querySkuDetails(new ArrayList<String>(), listener);
   }

   public void queryInventory(QueryInventoryListener listener) {
      this.querySkuDetails(new ArrayList<String>(), listener);
   }

   /**
    * The inventory holds details of the queried products and the paid ones as owned.
    */
   public void querySkuDetails(List<String> skus, QueryInventoryListener listener) {
      Inventory inventory = new Inventory();
      try {
         for(String sku : skus) {
            inventory.details.put(sku, new SkuDetails("{\"productId\":" + JSONObject.quote(sku) + "}"));
         }
      } catch (JSONException e) {
         throw new IllegalStateException(e);
      }

      for(String sku : paid) {
         inventory.purchases.put(sku, new Purchase(sku));
      }

      listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
   }

   public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
      if(paid.contains(sku)) {
         listener.onPurchaseFinished(new BillingResult(0, "Success"), new Purchase(sku));
      } else {
         listener.onPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
      }
   }

   /**
    * A consumed product is no longer owned.
    */
   public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
      paid.remove(purchase.getSku());
      listener.onConsumeFinished(purchase, new BillingResult(0, "Successful consume of sku " + purchase.getSku()));
   }

   public void completePurchase(Purchase purchase) {
   }
}
