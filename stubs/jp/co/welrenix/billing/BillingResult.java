// Stand-in for the outside billing service (not the real library): just enough for billing/ to compile and run.
package jp.co.welrenix.billing;

public class BillingResult {
   int response;
   String message;

   public BillingResult(int response, String message) {
      this.response = response;
      this.message = message;
   }

   public int getResponse() {
      return this.response;
   }

   public String getMessage() {
      return this.message;
   }

   public boolean isSuccess() {
      return this.response == 0;
   }

   public boolean isFailure() {
      return !this.isSuccess();
   }
}
