/*
 * Broadcast receiver for connectivity changes, registered by `BillingClient`, that re-runs the
 * owned-purchase query with the client's `PendingQueryListener` when the broadcast does not report
 * lost connectivity and a service exists.
 */
package jp.co.welrenix.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
   final BillingClient owner;

   ConnectivityReceiver(BillingClient owner) {
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      boolean connected;
      // A missing `noConnectivity` extra counts as connected, so such a broadcast also triggers
      // the query.
      if(!intent.getBooleanExtra("noConnectivity", false)) {
         connected = true;
      } else {
         connected = false;
      }

      // look for unconsumed purchases again once the network is back
      if(connected && this.owner.service != null) {
         this.owner.service.queryPurchases(this.owner.pendingListener);
      }

   }
}
