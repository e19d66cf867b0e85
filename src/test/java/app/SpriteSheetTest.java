/*
 * Checks how SpriteSheet cuts a region of an image into frames and how a frame sequence steps
 * through them. All tests use one blank 80x40 image.
 */
package app;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import fentelix.GameTest;

public class SpriteSheetTest
{
    private static Image image;

    @BeforeClass
    public static void start() throws InterruptedException
    {
        GameTest.startGame();
        image = Image.createImage(80, 40);
    }

    @Test
    public void framesAreNumberedRowByRowFromTheRegion()
    {
        SpriteSheet sheet = SpriteSheet.create(image, 8, 4, 64, 32, 16, 16);
        // A 64x32 region cut into 16x16 frames gives 4 frames per row and 2 rows. Frame 5 is row
        // 1, column 1, so it sits one frame right and one frame down from the region's corner at
        // (8, 4).
        assertEquals(8, sheet.getFrameCount());
        assertEquals(8 + 16, sheet.frameX[5]);
        assertEquals(4 + 16, sheet.frameY[5]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void regionThatDoesNotDivideIntoFramesThrows()
    {
        // A width of 60 is not a multiple of 16.
        SpriteSheet.create(image, 0, 0, 60, 32, 16, 16);
    }

    @Test
    public void sequenceMakesFramesWrapWithinIt()
    {
        SpriteSheet sheet = SpriteSheet.create(image, 0, 0, 64, 32, 16, 16);
        sheet.setSequence(new int[] {3, 5, 7});
        sheet.nextFrame();
        sheet.nextFrame();
        sheet.nextFrame();
        // currentFrame counts positions in the sequence, not frame numbers. Three steps through a
        // sequence of three wrap back to position 0, and stepping back from 0 wraps to 2.
        assertEquals(0, sheet.currentFrame);
        sheet.previousFrame();
        assertEquals(2, sheet.currentFrame);
    }
}
