// Stand-in for the outside billing service (not the real library): just enough for billing/ to compile and run.
package jp.co.welrenix.billing;

public interface SetupFinishedListener {
   void onSetupFinished(BillingResult result);
}
