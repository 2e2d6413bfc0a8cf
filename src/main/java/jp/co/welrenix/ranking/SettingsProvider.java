package jp.co.welrenix.ranking;

import jp.co.welrenix.engine.BaseConfig;
import jp.co.welrenix.engine.GameConfig;
import jp.co.welrenix.engine.LibraryText;

public class SettingsProvider extends BaseConfig {
   public static String getSigningKey() {
      return GameConfig.getInstance().localize(LibraryText.getText(""));
   }

   public static void createInstance() {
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
