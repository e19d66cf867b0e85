/*
 * MIDlet entry point. The constructor sets up the game only when looking up a named class or
 * opening an existing record store throws. In that case it shows a LoadingCanvas, starts its
 * animation, and starts a second thread that builds the GameCanvas, waits for the bar to fill,
 * then switches the display to the game. When both calls succeed, no screen is set up. The static
 * instance and gameCanvas fields are how NameEntryForm reaches the running game.
 */
package fentelix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import app.LoadingCanvas;

public class Fentelix extends MIDlet implements Runnable {
    public static Fentelix instance;
    private volatile Thread loaderThread = null;
    public static GameCanvas gameCanvas;
    public static NameEntryForm nameForm = new NameEntryForm();
    public LoadingCanvas loadingCanvas;
    boolean initialized = false;

    public Fentelix() {
        if (initialized == false) {
            try {
                Class.forName("com.fourthpass.billing.midp.TrialOnLaunches");
                RecordStore.openRecordStore("MASAPPEXP", false);
            } catch (Exception e) {
                e.printStackTrace();
                Fentelix.instance = this;
                // The bar is 100 px wide and 1 px high, advances 1 px per step, and uses the
                // default colours.
                this.loadingCanvas = new LoadingCanvas(100, 1, 1, 0, 0, "游戏加载中...");
                this.loaderThread = new Thread(this);
                Display.getDisplay(this).setCurrent(loadingCanvas);
                this.loadingCanvas.startLoading();
                this.loaderThread.start();
                this.initialized = true;
            }
        }
    }

    public void run() {
        gameCanvas = new GameCanvas();
        // Blocks until the loading bar is full, so the game appears only after the canvas is built
        // and the bar has finished.
        this.loadingCanvas.release();
        this.loaderThread = null;
        this.loadingCanvas = null;
        System.gc();
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void startApp() {
    }

    protected void pauseApp() {
        // While the loading screen is up there is no game canvas yet, and nothing to pause.
        if (Fentelix.gameCanvas == null) {
            return;
        }
        Fentelix.gameCanvas.paused = true;
        Fentelix.gameCanvas.gameScreen.pause();
        // Clears the five input flags so that none of them reads as pressed after the pause.
        Fentelix.gameCanvas.upPressed = Fentelix.gameCanvas.downPressed = Fentelix.gameCanvas.leftPressed = Fentelix.gameCanvas.rightPressed = Fentelix.gameCanvas.firePressed = false;
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * instance is set to null afterwards, so quit can run only once.
     */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
