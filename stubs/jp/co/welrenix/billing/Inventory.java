// Stand-in for the outside billing service (not the real library): just enough for billing/ to compile and run.
package jp.co.welrenix.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
   Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
   Map<String, Purchase> purchases = new HashMap<String, Purchase>();

   /**
    * Null when the product was not among those queried.
    */
   public SkuDetails getSkuDetails(String sku) {
      return this.details.get(sku);
   }

   public boolean hasPurchase(String sku) {
      return this.purchases.containsKey(sku);
   }

   public Purchase getPurchase(String sku) {
      return this.purchases.get(sku);
   }

   public String[] getAllOwnedSkus() {
      return this.purchases.keySet().toArray(new String[0]);
   }
}
