/*
 * Cuts a rectangular area of an image into a grid of equal-sized frames, records each frame's
 * top-left corner, and draws one frame at a time by clipping the whole image. Frames are numbered
 * row by row. An optional sequence maps frame numbers to grid indexes. Setting a sequence makes
 * frameCount the sequence length, so nextFrame and previousFrame cycle through the sequence
 * instead of the grid.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet
{
    public Image image;//精灵图片
    public int frameWidth;//动画帧宽度
    public int frameHeight;//动画帧高度
    public int[] sequence;
    public int frameCount;
    public int currentFrame;//当前帧数
    protected int[] frameX;
    protected int[] frameY;
    private static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;

    private SpriteSheet() {
    }

    /**
     * Throws IllegalArgumentException unless the area lies inside the image, all sizes are
     * positive and the area divides evenly into frames. Example: a 64 by 32 area at (0, 0) with 16
     * by 16 frames gives 4 columns, 2 rows and 8 frames; index 5 is row 1, column 1, at (16, 16).
     */
    public static SpriteSheet create(Image img, int x, int y, int width, int height, int frameWidth, int frameHeight)
    {
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();
        if(x < 0 || y < 0 || width <= 0 || height <= 0 || x + width > imgWidth || y + height > imgHeight || frameWidth <= 0 || frameHeight <= 0 || width % frameWidth != 0 || height % frameHeight != 0) {
            throw new IllegalArgumentException();
        }
        SpriteSheet self = new SpriteSheet();
        self.image = img;
        self.frameWidth = frameWidth;
        self.frameHeight = frameHeight;
        int columns = width / frameWidth;
        int rows = height / frameHeight;
        int frameCount = columns * rows;
        self.frameX = new int[frameCount];
        self.frameY = new int[frameCount];

        // The loops count down, but every index from 0 to frameCount - 1 is filled.
        for(int  row = rows; --row >= 0;  ) {
            for(int column = columns; --column >= 0;) {
                int index = row * columns + column;
                self.frameX[index] = x + frameWidth * column;
                self.frameY[index] = y + frameHeight * row;
            }

        }
        self.frameCount = frameCount;
        return self;
    }

    public int getCurrentFrame(){return currentFrame;}

    public int getFrameCount() {
        return frameCount;
    }


    /**
     * Number of grid frames, which stays fixed even after setSequence changes frameCount.
     */
    public int getSize() {
        return frameX.length;
    }
    /**移动精灵播放下一帧 */
    public void nextFrame()
    {
        currentFrame++;
        if(currentFrame >= frameCount)
        {
            currentFrame = 0;
        }
    }

    /**回到精灵上一帧 */
    public void previousFrame()
    {
        currentFrame--;
        if(currentFrame < 0)
        {
            currentFrame = frameCount - 1;
        }
    }

    /** 设置精灵表中第frame帧 */
    public void setCurrentFrame(int frame)
    {
        // There is no range check here; draw fails with an array index error if the frame lies
        // outside the sequence or grid.
        currentFrame = frame;
    }

    /**设置一组帧序列，这组序列用于显示当前动画 */
    public void setSequence(int[] s)
    {
        frameCount = s.length;
        sequence = s;
    }

    public void draw(Graphics g, int x, int y, int anchor)
    {
        draw(g, currentFrame, x, y, anchor);
    }

    /**输出一个精灵， （x，y）是绘制精灵的位置， frame是精灵表中该精静对应位置的帧 ，anchor是修改锚点， frameWidth，frameHeight精灵帧的宽度和高度*/
    public void draw(Graphics g, int frame, int x, int y, int anchor)
    {
        // The anchor moves the top-left corner. For a 16-wide frame at x 100, drawing starts at 92
        // with HCENTER and at 84 with RIGHT. Any other flags leave (x, y) as the top-left.
        if((anchor & Graphics.HCENTER) != 0)
        {
            x -= frameWidth / 2;
        } else
        if((anchor & Graphics.RIGHT) != 0)
        {
            x -= frameWidth;
        }
        if((anchor & Graphics.VCENTER) != 0)
        {
            y -= frameHeight / 2;
        } else
        if((anchor & Graphics.BOTTOM) != 0)
        {
            y -= frameHeight;
        }
        // With a sequence set, frame is a position in the sequence rather than a grid index.
        int index = sequence != null ? sequence[frame] : frame;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(x, y, frameWidth, frameHeight);
        // The clip limits drawing to one frame, and the image is shifted so that frame's top-left
        // lands on (x, y). Afterwards the caller's clip is restored.
        g.drawImage(image, x - frameX[index], y - frameY[index], ANCHOR_TOP_LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
