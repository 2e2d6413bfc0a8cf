/*
 * Four callbacks in two pairs, start and result, each in a single-score form and a Details form
 * that passes score arrays instead.
 */
package jp.co.welrenix.ranking;

/**
 * Implemented by the game; hears each score submission. status is 1 while sending and on success,
 * 2 on failure.
 */
public interface ScoreReporter {
   void reportStart(String rankingId, int score, int status);

   void reportStartDetails(String rankingId, int[] scores, int[] extraScores, int status);

   void reportResult(String rankingId, int score, int status);

   void reportResultDetails(String rankingId, int[] scores, int[] extraScores, int status);
}
