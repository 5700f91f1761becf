/*
 * Checks the persisted high-score table, which keeps only the five best scores, best first, and
 * the bonus-life rule, where each advanceBonusStage call turns one passed threshold into a life
 * and lifts the threshold by 200, with lives held at 99.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest {
    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    @Test
    public void theTableKeepsTheBestFiveBestFirst() {
        HighScores.deleteStore();
        for (int score : new int[] {50, 120, 80, 200, 10, 90, 150}) {
            // Each pass loads a new table, so the final order reflects only what addScore saved.
            HighScores table = new HighScores();
            table.load();
            // the rank HighScoreScreen hands in: one past the entries, or one past a full table
            int rank = Math.min(HighScores.getRecordCount(), HighScores.maxEntries) + 1;
            table.addScore(rank, "P" + score, score);
        }
        HighScores table = new HighScores();
        table.load();
        // Seven scores went in, so 10 and 50 are the two pushed out.
        assertEquals(5, HighScores.getRecordCount());
        int[] best = {200, 150, 120, 90, 80};
        for (int i = 0; i < best.length; i++) {
            assertEquals("P" + best[i], table.getName(i));
            assertEquals("" + best[i], table.getScoreText(i));
        }
    }

    @Test
    public void everyTwoHundredPointsGiveALifeUpToNinetyNine() {
        PlayScreen play = new PlayScreen(SceneManager.getInstance());
        play.refresh();
        PlayScreen.score = 190;
        PlayScreen.bonusThreshold = 200;
        MatrixEngine.lives = 3;
        // 190 + 20 = 210 passes the threshold of 200.
        play.addScore(20);
        // the "+1" reaches the lives
        play.advanceBonusStage();
        assertEquals(4, MatrixEngine.lives);
        assertEquals(400, PlayScreen.bonusThreshold);

        // Score 660 passes both 400 and 600, so two stage calls each add one life.
        play.addScore(450);
        play.advanceBonusStage();
        play.advanceBonusStage();
        assertEquals("one life for each threshold passed", 6, MatrixEngine.lives);
        assertEquals(800, PlayScreen.bonusThreshold);

        MatrixEngine.lives = 99;
        play.addScore(200);
        play.advanceBonusStage();
        assertEquals(99, MatrixEngine.lives);
        assertEquals(800, PlayScreen.bonusThreshold);
    }
}
