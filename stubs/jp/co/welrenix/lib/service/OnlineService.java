// Stand-in for the outside online service (not the real library): it sends and records nothing,
// it only counts the calls so that a test may read them.
package jp.co.welrenix.lib.service;

public class OnlineService {
   private static OnlineService instance = new OnlineService();
   public int stageStartedCount;
   public int menuEnteredCount;

   public static OnlineService getInstance() {
      return instance;
   }

   public void onStageStarted() {
      ++this.stageStartedCount;
   }

   public void onMenuEntered() {
      ++this.menuEnteredCount;
   }
}
