/*
 * Draws a startup screen in two phases on its own thread. First it shows a centred image on white
 * for five seconds. Then it shows a box image, a logo and a progress bar that grows by
 * progressStep pixels about every 10 ms. startLoading starts that thread. release blocks until the
 * bar reaches barWidth, then drops the images and clears loaderThread, which ends the thread's
 * loop.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingCanvas extends Canvas
    implements Runnable
{

    private int barX;
    private int barY;
    private int progressStep;
    /**
     * Filled width of the bar in pixels. The loader thread writes it and release reads it from
     * another thread.
     */
    private volatile int progress;
    private int totalSteps;
    private String message;
    private Image logoImage;
    private Image boxImage;
    private Image firstImage;
    private boolean showingSplash;
    private boolean firstPaint;
    volatile Thread loaderThread;
    public int barWidth;
    public int barHeight;//高度
    public int borderColor;
    public int fillColor;

    /**
     * Zero colours and an empty message fall back to defaults; s must not be null.
     */
    public LoadingCanvas(int width, int height, int step, int border, int fill, String s)
    {
        progress = 0;
        showingSplash = true;
        firstPaint = true;
        loaderThread = new Thread(this);
        barWidth = width;
        barHeight = height;
        progressStep = step;
        borderColor = border != 0 ? border : 0x626466;
        fillColor = fill != 0 ? fill : 0xab9d;
        message = s.equals("") ? "Loading......" : s;
        init();
        loadImages();
    }

    public void setMessage(String s)
    {
        message = s;
    }

    private void init()
    {
        // Example: barWidth 100 with step 1 gives 100 steps. The bar is centred horizontally and
        // placed 30 px below mid-height, using the canvas size at construction time.
        totalSteps = barWidth / progressStep;
        barX = (getWidth() - barWidth) / 2;
        barY = (getHeight() / 2) + 30;
    }

    private void loadImages()
    {
        try
        {
            logoImage = Image.createImage("/res/logo.png");
            boxImage = Image.createImage("/res/box.png");
            firstImage = Image.createImage("/res/first.png");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    protected void paint(Graphics g)
    {
        if(showingSplash)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            if(firstImage != null) {
                g.drawImage(firstImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            return;
        }
        // The first paint of the bar phase clears away the splash and restarts the bar at zero.
        // Later paints draw over the previous frame without clearing it.
        if(firstPaint)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            firstPaint = false;
            progress = 0;
        }
        if(boxImage != null) {
            g.drawImage(boxImage, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
        }
        if(logoImage != null){
            g.drawImage(logoImage, getWidth() / 2, getHeight() / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
        }

        g.setColor(borderColor);
        // The outline sits one pixel outside the fill, so barX 70 with barWidth 100 gives an
        // outline from 69 to 170.
        g.drawRect(barX - 1, barY - 1, barWidth + 1, barHeight + 1);
        g.setColor(fillColor);
        // The width is progress plus one step, so one step of fill shows even at zero.
        g.fillRect(barX, barY, progress + progressStep, barHeight);
    }

    public void startLoading()
    {
        loaderThread.start();
    }

    public void release()
    {
        // wait until the loader thread has filled the bar
        while(progress < barWidth) {
        }
        logoImage = null;
        boxImage = null;
        firstImage = null;
        loaderThread = null;
        System.gc();
    }

    public void run()
    {
        do
        {
            try
            {
                // The splash phase runs once: a single repaint, a five-second sleep, then the bar
                // phase.
                if(showingSplash)
                {
                    repaint();
                    Thread.sleep(5000L);
                    showingSplash = false;
                } else
                if(Thread.currentThread() == loaderThread)
                {
                    // Only the thread held in loaderThread advances the bar. Once release() clears
                    // that field, the loop ends.
                    progress += progressStep;
                }
                Thread.sleep(10L);
                repaint();
            }
            catch(Exception exception)
            {
               exception.printStackTrace();
            }
        } while(loaderThread != null);
    }


}
