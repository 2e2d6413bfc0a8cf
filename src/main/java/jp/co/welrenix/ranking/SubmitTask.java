/*
 * Background task that submits one score set, with params in the order endpoint, ranking id,
 * player name, scores and extra scores. It reports the start to the `ScoreReporter`, requests the
 * signed URL and counts a response beginning with "OK" as accepted. It then reports the result
 * with status 1 when accepted and 2 otherwise.
 */
package jp.co.welrenix.ranking;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SubmitTask extends AsyncTask {
   final RankingClient owner;

   SubmitTask(RankingClient owner) {
      this.owner = owner;
   }

   protected Void doSubmit(Object... params) {
      int status = 1;
      // Null scores come from the failure path of `ScoreApi`; the start is then reported with
      // score 0 and status 2 instead of 1.
      if(params[3] != null) {
         // `reportStart` gets only the first score, while `reportStartDetails` gets both full
         // arrays.
         this.owner.reporter.reportStart((String)params[1], ((int[])params[3])[0], 1);
         this.owner.reporter.reportStartDetails((String)params[1], (int[])params[3], (int[])params[4], 1);
      } else {
         this.owner.reporter.reportStart((String)params[1], 0, 2);
         this.owner.reporter.reportStartDetails((String)params[1], null, null, 2);
      }

      boolean succeeded = false;

      try {
         String url = this.owner.buildSignedUrl((String)params[0], (String)params[1], (String)params[2], (int[])params[3], (int[])params[4]);
         HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
         // Ten-second connect and read timeouts bound how long the worker thread waits on the
         // server.
         connection.setConnectTimeout(10000);
         connection.setReadTimeout(10000);
         connection.connect();
         InputStream input = connection.getInputStream();
         // the server answers "OK" when the score was accepted
         if(input.read() == 'O' && input.read() == 'K') {
            succeeded = true;
         }

         input.close();
         connection.disconnect();
      } catch (Exception e) {
         succeeded = false;
      }

      if(!succeeded) {
         status = 2;
      }

      int[] scores = (int[])params[3];
      this.owner.reporter.reportResult((String)params[1], scores != null ? scores[0] : 0, status);
      this.owner.reporter.reportResultDetails((String)params[1], scores, (int[])params[4], status);
      return null;
   }

   @Override
   protected Object doInBackground(Object... params) {
      return this.doSubmit(params);
   }
}
