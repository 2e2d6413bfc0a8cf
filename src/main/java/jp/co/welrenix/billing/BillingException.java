/*
 * Checked exception carrying a `BillingResult`; the constructors that take an int and a message
 * wrap them in a new `BillingResult`, and every constructor ends in the last one, which uses the
 * result's message as the exception message.
 */
package jp.co.welrenix.billing;

public class BillingException extends Exception {
   BillingResult result;

   public BillingException(int response, String message) {
      this(new BillingResult(response, message));
   }

   public BillingException(int response, String message, Exception cause) {
      this(new BillingResult(response, message), cause);
   }

   public BillingException(BillingResult result) {
      this(result, null);
   }

   public BillingException(BillingResult result, Exception cause) {
      super(result.getMessage(), cause);
      this.result = result;
   }

   public BillingResult getResult() {
      return this.result;
   }
}
