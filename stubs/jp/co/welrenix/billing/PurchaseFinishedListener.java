// Stand-in for the outside billing service (not the real library): just enough for billing/ to compile and run.
package jp.co.welrenix.billing;

public interface PurchaseFinishedListener {
   void onPurchaseFinished(BillingResult result, Purchase purchase);
}
