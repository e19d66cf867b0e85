package fentelix;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.app.Headless;

import app.LoadingCanvas;

public class StartTest
{
    private static boolean started;

    /** Starts the MIDlet once per JVM as the host does, and waits for the game canvas. */
    static synchronized void startGame() throws InterruptedException
    {
        if(!started)
        {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "fentelix.Fentelix"});
            for(int i = 0; i < 40 && !(Display.getDisplay(Fentelix.instance).getCurrent() instanceof LoadingCanvas); i++)
            {
                Thread.sleep(50);
            }
            assertTrue(Display.getDisplay(Fentelix.instance).getCurrent() instanceof LoadingCanvas);
        }
        for(int i = 0; i < 300 && Display.getDisplay(Fentelix.instance).getCurrent() != Fentelix.gameCanvas; i++)
        {
            Thread.sleep(50);
        }
    }

    @Test
    public void loadingCanvasGivesWayToGameCanvas() throws InterruptedException
    {
        startGame();
        assertSame(Fentelix.gameCanvas, Display.getDisplay(Fentelix.instance).getCurrent());
    }
}
