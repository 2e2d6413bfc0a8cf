// Stand-in for the outside billing service (not the real library): just enough for billing/ to compile and run.
package jp.co.welrenix.billing;

public class Purchase {
   String sku;

   public Purchase(String sku) {
      this.sku = sku;
   }

   public String getSku() {
      return this.sku;
   }
}
