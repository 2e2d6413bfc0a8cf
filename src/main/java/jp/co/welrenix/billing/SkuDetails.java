/*
 * Parses one SKU details JSON string and keeps the raw text for `toString`. `productId`, `type`,
 * `price`, `title` and `description` are read with `optString`, so a missing key gives an empty
 * string; only malformed JSON throws.
 */
package jp.co.welrenix.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
   String description;
   String json;
   String price;
   String productId;
   String title;
   String type;

   public SkuDetails(String json) throws JSONException {
      this.json = json;
      JSONObject object = new JSONObject(this.json);
      this.productId = object.optString("productId");
      this.type = object.optString("type");
      this.price = object.optString("price");
      this.title = object.optString("title");
      this.description = object.optString("description");
   }

   public String getProductId() {
      return this.productId;
   }

   @Override
   public String toString() {
      return "SkuDetails:" + this.json;
   }
}
