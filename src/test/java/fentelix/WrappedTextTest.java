/*
 * Checks WrappedText's line table, where each row holds start, length, pixel width and x offset.
 * Also checks how blank lines, alignment and scrolling affect it. The tests use the device's
 * default font, so they need the MIDlet started first.
 */
package fentelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class WrappedTextTest
{
    private static Font font;

    @BeforeClass
    public static void start() throws InterruptedException
    {
        GameTest.startGame();
        font = Font.getDefaultFont();
    }

    @Test
    public void longTextWrapsWithinWidthAtSpacesInTheLastThird()
    {
        String text = "aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii jjjj kkkk llll";
        // The width fits three words with 2 px to spare, so the text must wrap over several lines.
        int width = font.stringWidth("aaaa bbbb cccc") + 2;
        WrappedText wrapped = new WrappedText(text, font, width, 0);
        assertTrue(wrapped.lineCount > 1);
        for(int i = 0; i < wrapped.lineCount; i++)
        {
            int end = wrapped.lines[i][0] + wrapped.lines[i][1];
            assertTrue(wrapped.lines[i][2] <= width);
            // Each line must end at the end of the text or just before a space, never inside a
            // word.
            assertTrue(end == text.length() || text.charAt(end) == ' ');
        }
        // The only space lies before the last third, so the word is split where the width ends.
        WrappedText split = new WrappedText("a bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb", font, width, 0);
        // Splitting the word at the width gives a first line longer than the two characters before
        // the space.
        assertTrue(split.lines[0][1] > 2);
    }

    @Test
    public void blankLinesVanish()
    {
        WrappedText wrapped = new WrappedText("one\n\ntwo\n", font, 200, 0);
        assertEquals(2, wrapped.lineCount);
        // Empty lines, including the one after the final newline, add no height.
        assertEquals(2 * wrapped.lineHeight, wrapped.totalHeight);
    }

    @Test
    public void alignmentOffsetsTheLines()
    {
        WrappedText wrapped = new WrappedText("one", font, 200, 0);
        int lineWidth = wrapped.lines[0][2];
        // The default offset centres the line within the width.
        assertEquals((200 - lineWidth) / 2, wrapped.lines[0][3]);
        wrapped.setAlignment(WrappedText.ALIGN_RIGHT);
        assertEquals(200 - lineWidth, wrapped.lines[0][3]);
        wrapped.setAlignment(WrappedText.ALIGN_LEFT);
        assertEquals(0, wrapped.lines[0][3]);
    }

    @Test
    public void scrollIsClampedToTheText()
    {
        WrappedText wrapped = new WrappedText("one\ntwo", font, 200, 0);
        wrapped.scroll(1000);
        // With a height of 0, scrolling far down stops at totalHeight, and scrolling far up stops
        // at 0.
        assertEquals(wrapped.totalHeight, wrapped.scrollOffset);
        wrapped.scroll(-2000);
        assertEquals(0, wrapped.scrollOffset);
    }
}
