/*
 * Singleton that sends a player's scores for a ranking. `sendScore` starts a `SubmitTask`, which
 * calls `buildSignedUrl` off the UI thread and reports progress to the `ScoreReporter` given to
 * `createInstance`. The URL is assembled with `LibraryText` formats from the language, base
 * location, ranking id, encoded name, stored language, each score, a signing key and an encrypted
 * copy of the query.
 */
package jp.co.welrenix.ranking;

import jp.co.welrenix.engine.GameConfig;
import jp.co.welrenix.engine.LibraryText;

public class RankingClient {
   private static RankingClient instance;
   private String baseUrl;
   ScoreReporter reporter;

   public static void createInstance(ScoreReporter reporter) {
      instance = new RankingClient();
      instance.reporter = reporter;
   }

   public static RankingClient getInstance() {
      return instance;
   }

   String buildSignedUrl(String endpoint, String rankingId, String playerName, int[] scores, int[] extraScores) {
      String query = LibraryText.getFormattedText("", this.getLanguage(), this.getBaseUrl(), rankingId, SettingsProvider.encode(playerName), SettingsProvider.getSetting("lang"));

      int index;
      for(index = 0; index < scores.length; ++index) {
         // Each score adds one formatted index-value pair, and the index restarts at 0 for the
         // extra scores.
         query += LibraryText.getFormattedText("", index, scores[index]);
      }

      if(extraScores != null) {
         for(index = 0; index < extraScores.length; ++index) {
            query += LibraryText.getFormattedText("", index, extraScores[index]);
         }
      }

      // The query is encrypted under a key derived from `getBaseUrl`, and the cipher text is
      // URL-encoded before it enters the URL.
      return LibraryText.getFormattedText("", SettingsProvider.getSigningKey(), endpoint, query, SettingsProvider.encode(SettingsProvider.encrypt(SettingsProvider.deriveKey(this.getBaseUrl()), query)));
   }

   String getBaseUrl() {
      // Falls back to the game's save directory when `baseUrl` is null.
      return this.baseUrl != null?this.baseUrl:GameConfig.getInstance().saveDirectory;
   }

   void sendScore(String endpoint, String rankingId, String playerName, int[] scores, int[] extraScores) {
      new SubmitTask(this).execute(endpoint, rankingId, playerName, scores, extraScores);
   }

   public String getLanguage() {
      return SettingsProvider.getInstance().getLanguage();
   }
}
