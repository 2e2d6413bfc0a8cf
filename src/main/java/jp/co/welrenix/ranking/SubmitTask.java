package jp.co.welrenix.ranking;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SubmitTask extends AsyncTask {
   final RankingClient owner;

   SubmitTask(RankingClient owner) {
      super();
      this.owner = owner;
   }

   protected Void doSubmit(Object... params) {
      int[] extraScores = null;
      int status = 1;
      if(params[3] != null) {
         this.owner.reporter.reportStart((String)params[1], ((int[])params[3])[0], 1);
         ScoreReporter startReporter = this.owner.reporter;
         String startRankingId = (String)params[1];
         int[] startScores = (int[])params[3];
         int[] startExtras = null;
         if(params[4] != null) {
            startExtras = (int[])params[4];
         }

         startReporter.reportStartDetails(startRankingId, startScores, startExtras, 1);
      } else {
         this.owner.reporter.reportStart((String)params[1], 0, 2);
         this.owner.reporter.reportStartDetails((String)params[1], null, null, 2);
      }

      boolean succeeded = false;

      try {
         String url = this.owner.buildSignedUrl((String)params[0], (String)params[1], (String)params[2], (int[])params[3], (int[])params[4]);
         HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
         connection.setConnectTimeout(10000);
         connection.setReadTimeout(10000);
         connection.connect();
         InputStream input = connection.getInputStream();
         // the server answers "OK" when the score was accepted
         int first = input.read();
         if(first == 79 && input.read() == 75) {
            succeeded = true;
         }

         input.close();
         connection.disconnect();
      } catch (Exception e) {
         succeeded = false;
      }

      ScoreReporter reporter;
      String rankingId;
      int[] scores;
      int detailStatus;
      if(!succeeded) {
         status = 2;
      }

      reporter = this.owner.reporter;
      rankingId = (String)params[1];
      scores = (int[])params[3];
      if(params[4] != null) {
         extraScores = (int[])params[4];
      }

      if(!succeeded) {
         detailStatus = 2;
      } else {
         detailStatus = 1;
      }

      reporter.reportResult(rankingId, scores != null ? scores[0] : 0, status);
      reporter.reportResultDetails(rankingId, scores, extraScores, detailStatus);
      return null;
   }

   @Override
   protected Object doInBackground(Object... params) {
      return this.doSubmit(params);
   }
}
