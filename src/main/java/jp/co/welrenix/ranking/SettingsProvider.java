/*
 * Static helpers for the ranking code plus a config singleton. `encode` URL-encodes text as UTF-8,
 * `deriveKey` turns text into a 64-character hex key, and `encrypt` takes such a key, so callers
 * pass `deriveKey`'s result straight to it. Every helper wraps checked exceptions in
 * `IllegalStateException`. `getLanguage` prefers the saved language and falls back to the default
 * one.
 */
package jp.co.welrenix.ranking;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.welrenix.engine.BaseConfig;
import jp.co.welrenix.engine.GameConfig;
import jp.co.welrenix.engine.LibraryText;

public class SettingsProvider extends BaseConfig {
   public static String getSigningKey() {
      // The signing key is a `LibraryText` entry passed through `GameConfig.localize`.
      return GameConfig.getInstance().localize(LibraryText.getText(""));
   }

   public static String encode(String text) {
      try {
         return URLEncoder.encode(text, "UTF-8");
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * The hex of the text's SHA-256 digest: a 256-bit key for encrypt.
    */
   public static String deriveKey(String text) {
      try {
         byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
         StringBuilder hex = new StringBuilder();
         for(int i = 0; i < digest.length; ++i) {
            // OR-ing in 256 makes every byte three hex digits, and dropping the first keeps two,
            // so byte 0x0A gives "10a" then "0a" and its leading zero survives.
            hex.append(Integer.toHexString(256 | digest[i] & 255).substring(1));
         }

         return hex.toString();
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * AES-CBC of the text under the bytes of the hex key; Base64 of the random IV followed by the cipher text.
    */
   public static String encrypt(String key, String text) {
      try {
         // Each pair of hex digits becomes one byte, so a 64-character key gives the 32 bytes of
         // an AES-256 key; an odd trailing digit is ignored.
         byte[] keyBytes = new byte[key.length() / 2];
         for(int i = 0; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte)Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
         }

         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
         // No IV is supplied, so the cipher generates one, and it must be kept with the cipher
         // text to allow decryption.
         byte[] iv = cipher.getIV();
         byte[] sealed = cipher.doFinal(text.getBytes("UTF-8"));
         byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
         System.arraycopy(sealed, 0, out, iv.length, sealed.length);
         return Base64.encodeToString(out, Base64.NO_WRAP);
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   public static void createInstance() {
      // Replaces the `instance` inherited from `BaseConfig`.
      instance = new SettingsProvider();
   }

   @Override
   public String getLanguage() {
      String language = this.getSavedLanguage();
      if(language == null) {
         language = this.getDefaultLanguage();
      }

      return language;
   }
}
