/*
 * Checks the high score table against real record stores, each under its own name so the tests
 * share no data. The stores live in memory, as set up by GameTest.startGame, and start empty in
 * each JVM.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import fentelix.GameTest;

public class HighScoresTest
{
    @BeforeClass
    public static void start() throws InterruptedException
    {
        GameTest.startGame();
    }

    @Test
    public void newStoreHoldsTheFiveDefaultsAsFiveRecords() throws Exception
    {
        HighScores scores = new HighScores("defaults");
        // A store that does not yet exist is created with five default entries, each written as
        // its own record.
        assertArrayEquals(new int[] {100, 80, 60, 40, 20}, scores.scores);
        RecordStore store = RecordStore.openRecordStore("defaults", false);
        assertEquals(5, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void scoresGoInByRankTiesBelowAndASecondInstanceReadsThem()
    {
        HighScores scores = new HighScores("ranks");
        scores.addScore("tie", 60);
        // The tie goes below the existing 60, and the last entry, 20, is pushed off the table.
        assertArrayEquals(new int[] {100, 80, 60, 60, 40}, scores.scores);
        assertEquals("tie", scores.names[3]);
        scores.addScore("low", 40);
        // A score equal to the lowest entry would rank below it, so it does not enter the table.
        assertArrayEquals(new int[] {100, 80, 60, 60, 40}, scores.scores);
        HighScores again = new HighScores("ranks");
        assertArrayEquals(scores.scores, again.scores);
        assertArrayEquals(scores.names, again.names);
    }

    @Test
    public void aDeletedRecordIsWrittenBackAsFiveRecords() throws Exception
    {
        HighScores scores = new HighScores("deleted");
        scores.openStore();
        scores.deleteRecord(3);
        scores.closeStore();
        // Adding a score rewrites the whole table, so the store again holds five records after one
        // was deleted.
        scores.addScore("new", 90);
        HighScores again = new HighScores("deleted");
        assertArrayEquals(new int[] {100, 90, 80, 60, 40}, again.scores);
        RecordStore store = RecordStore.openRecordStore("deleted", false);
        assertEquals(5, store.getNumRecords());
        store.closeRecordStore();
    }
}
