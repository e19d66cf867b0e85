/*
 * Runs the whole game on one canvas: a background thread ticks about every 50 ms, calling step
 * while a round is on and repainting in every state. Key handlers only set the direction and fire
 * flags, which step reads and clears on the next tick. Outside a round, keyPressed uses fire to
 * move between states directly. step, newRound and paint lock the canvas, so the enemy and shot
 * lists never change while they are being drawn. Each enemy and shot is an int[] {x, y} giving its
 * top-left corner.
 */
package fentelix;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.HighScores;
import app.SpriteSheet;

/**
 * The game: a title, rounds in which the player shoots the enemies falling from the top, game over
 * and the score table. States: 0 title, 1 a round being played, 2 game over, 3 the score table.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener
{

    /**
     * paused is set outside this class; the next key press clears it and starts a new ticking
     * thread.
     */
    public boolean paused, upPressed, downPressed, leftPressed, rightPressed, firePressed;
    public HighScores highScores;
    public int score;
    public int state;
    public GameCanvas gameScreen;
    /**
     * Top-left corner of the player's sprite, as {x, y}.
     */
    public int[] player = new int[2];
    public ObjectList enemies = new ObjectList();
    public ObjectList shots = new ObjectList();
    public SpriteSheet playerSprite;
    public SpriteSheet enemySprite;
    private WrappedText text;
    /**
     * The loop keeps running only while this field still points at its own thread, so setting it
     * to null or to a new thread ends the old loop after its current tick.
     */
    private volatile Thread thread;
    private Random random = new Random();
    private static final int SHOT_WIDTH = 2;
    private static final int SHOT_HEIGHT = 6;
    private static final String TITLE = "\u6309\u786e\u5b9a\u952e\u5f00\u59cb\u6e38\u620f";

    public GameCanvas()
    {
        gameScreen = this;
        highScores = new HighScores("FentelixScores");
        try
        {
            // The sheet holds the player's two frames, then the enemy's two, each 16x16. It is read
            // from a stream because this runs on the loader thread, which may come before startApp,
            // when the emulator's createImage(String) cannot yet find the MIDlet's resources.
            Image sheet = Image.createImage(getClass().getResourceAsStream("/res/sprites.png"));
            // SpriteSheet.create takes the sheet, the region's x, y, width and height, then the
            // frame width and height. A 32x16 region cut into 16x16 frames gives two frames in one
            // row.
            playerSprite = SpriteSheet.create(sheet, 0, 0, 32, 16, 16, 16);
            enemySprite = SpriteSheet.create(sheet, 32, 0, 32, 16, 16, 16);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // The text area leaves 20 px of width and 40 px of height as margin. It is built before
        // the first setState, which needs it.
        text = new WrappedText("", null, getWidth() - 20, getHeight() - 40);
        addCommand(new Command("\u9000\u51fa", Command.EXIT, 1));
        setCommandListener(this);
        setState(0, TITLE);
        start();
    }

    /**
     * The score table's message is followed by its five lines.
     */
    public void setState(int state, String message)
    {
        StringBuffer buffer = new StringBuffer(message);
        if(state == 3)
        {
            // formatLines must refresh displayLines before the five lines are copied in.
            highScores.formatLines();
            for(int i = 0; i < 5; i++)
            {
                buffer.append('\n').append(highScores.displayLines[i]);
            }
        }
        text.setText(buffer.toString());
        // state is set after the text, so the next paint never shows the new state with the old
        // text.
        this.state = state;
        repaint();
    }

    public void pause()
    {
        // Only drops the reference. The running loop sees the change at its next check and exits.
        thread = null;
    }

    private void start()
    {
        thread = new Thread(this);
        thread.start();
    }

    public void run()
    {
        while(thread == Thread.currentThread())
        {
            if(state == 1)
            {
                step();
            }
            repaint();
            try
            {
                Thread.sleep(50L);
            }
            catch(InterruptedException exception)
            {
            }
        }
    }

    synchronized void newRound()
    {
        score = 0;
        enemies.clear();
        shots.clear();
        // The player starts centred at the bottom edge.
        player[0] = (getWidth() - playerSprite.frameWidth) / 2;
        player[1] = getHeight() - playerSprite.frameHeight;
        setState(1, "");
    }

    /** One tick of a round: the player, the shots, then the enemies move. */
    synchronized void step()
    {
        int w = getWidth();
        int h = getHeight();
        int pw = playerSprite.frameWidth;
        int ph = playerSprite.frameHeight;
        int ew = enemySprite.frameWidth;
        int eh = enemySprite.frameHeight;
        // Horizontal and vertical speed both scale with the width. For example, a 240 px wide
        // screen gives 240/40+1 = 7 px per tick.
        int speed = w / 40 + 1;
        // The position is clamped to 0..w-pw, so the sprite always stays fully on screen. The same
        // holds for y with h-ph.
        player[0] = Math.min(Math.max(player[0] + ((rightPressed ? speed : 0) - (leftPressed ? speed : 0)), 0), w - pw);
        player[1] = Math.min(Math.max(player[1] + ((downPressed ? speed : 0) - (upPressed ? speed : 0)), 0), h - ph);
        if(firePressed)
        {
            // Fire is cleared at once, so holding the key fires one shot per press, not one per
            // tick.
            firePressed = false;
            // With a 16 px wide player the 2 px shot starts 7 px in, centred, with its bottom edge
            // on the player's top edge.
            shots.add(new int[] {player[0] + (pw - SHOT_WIDTH) / 2, player[1] - SHOT_HEIGHT});
        }
        // Both loops run backwards, so removeAt(i) only shifts items that have already been
        // visited.
        for(int i = shots.size(); --i >= 0; )
        {
            int[] shot = (int[]) shots.get(i);
            // A shot leaves the list only once its bottom edge is above the top of the screen.
            // With h = 320 it rises 13 px per tick.
            shot[1] -= h / 25 + 1;
            if(shot[1] + SHOT_HEIGHT < 0)
            {
                shots.removeAt(i);
            }
        }
        // A 1-in-20 chance per tick gives about one new enemy a second at 50 ms per tick. The
        // enemy's x is drawn from 0..w-ew, so it lies fully on screen.
        if(random.nextInt(20) == 0)
        {
            enemies.add(new int[] {random.nextInt(w - ew + 1), 0});
        }
        for(int i = enemies.size(); --i >= 0; )
        {
            int[] enemy = (int[]) enemies.get(i);
            enemy[1] += h / 100 + 1;
            // The round ends when an enemy touches the player or its bottom edge reaches the
            // screen's bottom. It returns at once, so the sprites do not advance that tick.
            if(overlaps(enemy, ew, eh, player, pw, ph) || enemy[1] + eh >= h)
            {
                setState(2, (new StringBuffer()).append("\u6e38\u620f\u7ed3\u675f\n\u5f97\u5206 ").append(score).toString());
                return;
            }
            for(int j = shots.size(); --j >= 0; )
            {
                if(overlaps((int[]) shots.get(j), SHOT_WIDTH, SHOT_HEIGHT, enemy, ew, eh))
                {
                    shots.removeAt(j);
                    // The hit enemy is removed and the inner loop stops, so one enemy takes at
                    // most one shot and index i is not read again.
                    enemies.removeAt(i);
                    score += 10;
                    break;
                }
            }
        }
        playerSprite.nextFrame();
        enemySprite.nextFrame();
    }

    private static boolean overlaps(int[] a, int aw, int ah, int[] b, int bw, int bh)
    {
        // Rectangles overlap only if they share interior area; touching edges do not count. For
        // example, a at x 0 with width 16 and b at x 16 give 16 < 16, which is false.
        return a[0] < b[0] + bw && b[0] < a[0] + aw && a[1] < b[1] + bh && b[1] < a[1] + ah;
    }

    protected synchronized void paint(Graphics g)
    {
        // The clip is reset so the full-screen clear covers the whole canvas.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if(state != 1)
        {
            text.render(g);
            return;
        }
        playerSprite.draw(g, player[0], player[1], Graphics.TOP | Graphics.LEFT);
        for(int i = 0; i < enemies.size(); i++)
        {
            int[] enemy = (int[]) enemies.get(i);
            enemySprite.draw(g, enemy[0], enemy[1], Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xffff00);
        for(int i = 0; i < shots.size(); i++)
        {
            int[] shot = (int[]) shots.get(i);
            g.fillRect(shot[0], shot[1], SHOT_WIDTH, SHOT_HEIGHT);
        }
        g.setColor(0xffffff);
        g.drawString(String.valueOf(score), 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode)
    {
        if(paused)
        {
            paused = false;
            // A new thread is started because pause let the old one finish.
            start();
        }
        setKey(keyCode, true);
        // During a round, fire is left set for step to consume.
        if(!firePressed || state == 1)
        {
            return;
        }
        // Outside a round, fire is taken here: title to a round, game over to the name form or
        // the table, the table back to the title.
        firePressed = false;
        if(state == 0)
        {
            newRound();
        } else
        if(state == 3)
        {
            setState(0, TITLE);
        } else
        if(score > highScores.getLowestScore())
        {
            Display.getDisplay(Fentelix.instance).setCurrent(Fentelix.nameForm);
        } else
        {
            setState(3, "");
        }
    }

    protected void keyReleased(int keyCode)
    {
        setKey(keyCode, false);
    }

    private void setKey(int keyCode, boolean down)
    {
        // Key codes are turned into game actions, so any key the device maps to UP, FIRE and so on
        // works. Other keys change nothing.
        switch(getGameAction(keyCode))
        {
        case UP:
            upPressed = down;
            break;
        case DOWN:
            downPressed = down;
            break;
        case LEFT:
            leftPressed = down;
            break;
        case RIGHT:
            rightPressed = down;
            break;
        case FIRE:
            firePressed = down;
            break;
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        Fentelix.quit();
    }
}
