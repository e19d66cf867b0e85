/*
 * Drives the running MIDlet headless, pressing keys through the canvas's own handlers and checking
 * state, score and the current screen. Tests run in name order and share one canvas, so each one
 * starts from where the last left off. The final test quits the MIDlet. startGame is shared with
 * the other test classes, so the MIDlet starts only once per JVM whichever class runs first.
 */
package fentelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

import app.LoadingCanvas;

/** The game played in name order: the MIDlet is started once per JVM, and quit comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
    private static boolean started;
    private static boolean loadingShownFirst;
    private static GameCanvas canvas;

    /** Starts the MIDlet once per JVM as the host does, and waits for the game canvas. */
    public static synchronized void startGame() throws InterruptedException
    {
        if(!started)
        {
            started = true;
            // The in-memory record store means every JVM starts with default high scores.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "fentelix.Fentelix"});
            waitFor(() -> current() instanceof LoadingCanvas);
            loadingShownFirst = current() instanceof LoadingCanvas;
            // The host may pause the MIDlet while it loads, before the game canvas exists.
            Fentelix.instance.pauseApp();
            waitFor(() -> current() != null && current() == Fentelix.gameCanvas);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Polls for up to 300 x 50 ms, about 15 s. On timeout it returns quietly and leaves the
        // failure to the next assertion.
        for(int i = 0; i < 300 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
        }
    }

    private static Displayable current()
    {
        return Display.getDisplay(Fentelix.instance).getCurrent();
    }

    private static void press(int action)
    {
        // getKeyCode turns a game action into a key code, and setKey's getGameAction maps it back
        // to that action.
        canvas.keyPressed(canvas.getKeyCode(action));
    }

    private static void release(int action)
    {
        canvas.keyReleased(canvas.getKeyCode(action));
    }

    private static void startRound()
    {
        // Going back to the title first means the fire press starts a new round whatever state the
        // last test left.
        canvas.setState(0, "");
        press(Canvas.FIRE);
        release(Canvas.FIRE);
    }

    @BeforeClass
    public static void start() throws InterruptedException
    {
        startGame();
        canvas = Fentelix.gameCanvas;
    }

    @Test
    public void play1LoadingCanvasGivesWayToGameCanvas()
    {
        assertTrue(loadingShownFirst);
        assertSame(canvas, current());
    }

    @Test
    public void play2RoundMovesShootsAndEnds() throws InterruptedException
    {
        canvas.score = 30;
        startRound();
        assertEquals(1, canvas.state);
        // newRound resets the score, so the 30 set above must become 0.
        assertEquals(0, canvas.score);
        int x = canvas.player[0];
        press(Canvas.LEFT);
        // 300 ms is several ticks, so the player moves left by several steps.
        Thread.sleep(300);
        release(Canvas.LEFT);
        assertTrue(canvas.player[0] < x);
        synchronized(canvas)
        {
            canvas.enemies.clear();
            // The enemy sits 40 px above the player at the same x. The shot fired next starts just
            // above the player and rises into it, which adds 10 points.
            canvas.enemies.add(new int[] {canvas.player[0], canvas.player[1] - 40});
        }
        press(Canvas.FIRE);
        waitFor(() -> canvas.score > 0);
        release(Canvas.FIRE);
        assertEquals(10, canvas.score);
        synchronized(canvas)
        {
            // An enemy placed on the player overlaps it on the next tick, which ends the round.
            canvas.enemies.add(new int[] {canvas.player[0], canvas.player[1]});
        }
        waitFor(() -> canvas.state == 2);
        assertEquals(2, canvas.state);
    }

    @Test
    public void play3TopFiveScoreIsNamedAndRanked() throws InterruptedException
    {
        canvas.setState(2, "");
        // 50 beats the lowest default score of 20 and ranks after 100, 80 and 60, at index 3.
        canvas.score = 50;
        press(Canvas.FIRE);
        release(Canvas.FIRE);
        waitFor(() -> current() == Fentelix.nameForm);
        NameEntryForm form = Fentelix.nameForm;
        assertSame(form, current());
        form.nameField.setString("ace");
        form.commandAction(form.saveCommand, form);
        // The test expects saving the form to insert the name and score, reset the score to 0,
        // open the table and show the canvas again.
        assertEquals("ace", canvas.highScores.getName(3));
        assertEquals(50, canvas.highScores.getScore(3));
        assertEquals(0, canvas.score);
        assertEquals(3, canvas.state);
        waitFor(() -> current() == canvas);
        assertSame(canvas, current());
    }

    @Test
    public void play4LowScoreGoesStraightToTable()
    {
        canvas.highScores.formatLines();
        String[] before = (String[]) canvas.highScores.displayLines.clone();
        canvas.setState(2, "");
        // 0 is not above the lowest score, so no name is asked for and the table must stay
        // unchanged.
        canvas.score = 0;
        press(Canvas.FIRE);
        release(Canvas.FIRE);
        assertEquals(3, canvas.state);
        assertSame(canvas, current());
        canvas.highScores.formatLines();
        assertArrayEquals(before, canvas.highScores.displayLines);
    }

    @Test
    public void play5PauseHoldsTheRoundUntilAKeyPress() throws InterruptedException
    {
        startRound();
        int[] enemy = new int[] {0, 0};
        synchronized(canvas)
        {
            canvas.enemies.clear();
            canvas.enemies.add(enemy);
        }
        press(Canvas.RIGHT);
        Fentelix.instance.pauseApp();
        // The test expects pauseApp to set paused and clear held direction keys.
        assertTrue(canvas.paused);
        assertFalse(canvas.rightPressed);
        // The first sleep lets any tick already running finish before the enemy's height is
        // recorded.
        Thread.sleep(100);
        int y = enemy[1];
        Thread.sleep(300);
        assertEquals(y, enemy[1]);
        // Any key press resumes the game, and the enemy moves down again.
        press(Canvas.LEFT);
        release(Canvas.LEFT);
        assertFalse(canvas.paused);
        Thread.sleep(300);
        assertTrue(enemy[1] > y);
    }

    @Test
    public void play6ExitCommandQuits()
    {
        // The test expects any command to quit and clear Fentelix.instance. It runs last because
        // nothing works after that.
        canvas.commandAction(new Command("\u9000\u51fa", Command.EXIT, 1), canvas);
        assertNull(Fentelix.instance);
    }
}
