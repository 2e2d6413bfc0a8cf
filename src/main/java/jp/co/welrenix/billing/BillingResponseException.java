/*
 * Checked exception holding an int error code, optionally with a cause; the code is readable only
 * inside this package.
 */
package jp.co.welrenix.billing;

public class BillingResponseException extends Exception {
   int errorCode;

   public BillingResponseException(int errorCode) {
      this.errorCode = errorCode;
   }

   public BillingResponseException(int errorCode, Throwable cause) {
      super(cause);
      this.errorCode = errorCode;
   }

   int getErrorCode() {
      return this.errorCode;
   }
}
