/*
 * Entry point for submitting scores given as comma-separated text. `submitScore` cuts the name to
 * eight characters, stores it encrypted in default shared preferences, parses both lists into ints
 * and saves the settings. It then hands everything to `RankingClient.sendScore`; any exception on
 * the way still sends, but with null score arrays. `error` shows a message as a short Toast.
 */
package jp.co.welrenix.ranking;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import jp.co.welrenix.engine.AppContext;
import jp.co.welrenix.engine.Cancellable;
import jp.co.welrenix.engine.LibraryText;

public class ScoreApi extends Cancellable {
   public void error(String message) {
      Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
   }

   public void submitScore(String rankingId, String scoreList, String extraScoreList, String name) {
      String shortName;
      try {
         // A ten-character name keeps its first eight characters; if this check throws, as for a
         // null name, the unchanged name is sent without scores.
         if(name.length() > 8) {
            shortName = name.substring(0, 8);
         } else {
            shortName = name;
         }
      } catch (Exception e) {
         shortName = name;
         RankingClient.getInstance().sendScore(LibraryText.getText(""), rankingId, shortName, null, null);
         return;
      }

      try {
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext()).edit();
         // Both the preference key and the encryption key are derived from the same fixed text, so
         // each submission overwrites the stored name.
         editor.putString(SettingsProvider.deriveKey("name"), SettingsProvider.encrypt(SettingsProvider.deriveKey("name"), shortName));
         editor.commit();
         // The -1 limit keeps empty fields: "10,20" gives [10, 20], while "1,,2" gives three parts
         // and `parseInt` throws on the empty one, so the score is sent without arrays.
         String[] scoreParts = scoreList.split(",", -1);
         int[] scores = new int[scoreParts.length];

         for(int i = 0; i < scores.length; ++i) {
            scores[i] = Integer.parseInt(scoreParts[i]);
         }

         int[] extraScores;
         // An empty extra list yields null extra scores, which `buildSignedUrl` skips.
         if(extraScoreList.length() > 0) {
            String[] extraParts = extraScoreList.split(",", -1);
            extraScores = new int[extraParts.length];

            for(int i = 0; i < extraScores.length; ++i) {
               extraScores[i] = Integer.parseInt(extraParts[i]);
            }
         } else {
            extraScores = null;
         }

         SettingsProvider.getInstance().save();
         RankingClient.getInstance().sendScore(LibraryText.getText(""), rankingId, shortName, scores, extraScores);
      } catch (Exception e) {
         RankingClient.getInstance().sendScore(LibraryText.getText(""), rankingId, shortName, null, null);
      }
   }
}
