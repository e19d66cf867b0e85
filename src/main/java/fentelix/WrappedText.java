/*
 * Breaks a string into lines that fit a pixel width with a given font, and draws the lines visible
 * in a scrollable window. layout splits the text at newline characters and wraps each piece. For
 * each line it records the start index, character count, pixel width and alignment offset. It then
 * recomputes totalHeight, the offsets and the height. Changing the width, text or font reruns
 * layout, which also resets scrolling to the top. render draws only the lines that overlap the
 * window, clipped to it, and then restores the caller's clip and font.
 */
package fentelix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WrappedText
{

    public String text;
    public Font font;
    /**
     * lineCount times lineHeight: the pixel height of all wrapped lines.
     */
    public int totalHeight;
    public int scrollOffset = 0;
    public int lineHeight;
    public int textColor = 0xffffff;
    /**
     * Each row holds a line's start index in the text, its character count, its pixel width and
     * its x offset from alignment.
     */
    protected int lines[][];
    protected int lineCount;
    protected int anchor;
    protected int alignment;
    protected int offsetX;
    protected int offsetY;
    int width;
    int height;
    /**
     * Fixed inset of the drawing window from the Graphics origin.
     */
    int paddingX;
    int paddingY;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * setWidth runs layout while height is still 0, so height first takes the value of
     * totalHeight; setHeight(h) then applies h. A null font means the default font.
     */
    public WrappedText(String s, Font textFont, int w, int h)
    {
        totalHeight = 0;
        lines = new int[5][4];
        lineCount = 0;
        anchor = Graphics.TOP | Graphics.LEFT;
        alignment = ALIGN_CENTER;
        offsetX = 0;
        offsetY = 0;
        paddingX = 10;
        paddingY = 20;
        text = s;
        font = textFont != null ? textFont : Font.getDefaultFont();
        lineHeight = font.getHeight();
        setWidth(w);
        setHeight(h);
    }

    public void setWidth(int w)
    {
        width = w;
        layout();
    }

    public void setHeight(int h)
    {
        // A non-positive h makes height equal totalHeight, so every line fits the window.
        height = h > 0 ? h : totalHeight;
        scrollOffset = 0;
        setAnchor(anchor);
    }

    public void setText(String s)
    {
        text = s;
        layout();
    }

    public void setFont(Font newFont)
    {
        font = newFont;
        lineHeight = font.getHeight();
        layout();
    }

    public void setTextColor(int color)
    {
        textColor = color;
    }

    public void scroll(int dy)
    {
        scrollOffset += dy;
        // Clamped to 0 .. totalHeight.
        if(scrollOffset > totalHeight)
        {
            scrollOffset = totalHeight;
        }
        if(scrollOffset < 0)
        {
            scrollOffset = 0;
        }
    }

    public void setAnchor(int newAnchor)
    {
        anchor = newAnchor;
        offsetX = 0;
        offsetY = 0;
    }

    public void setAlignment(int newAlignment)
    {
        alignment = newAlignment;
        int line = lineCount;
        do
        {
            if(--line < 0)
            {
                break;
            }
            // Example offsets: width 200 and line width 120 give 40 when centred, 80 when
            // right-aligned, and 0 otherwise.
            lines[line][3] = alignment != ALIGN_CENTER ? alignment != ALIGN_RIGHT ? 0 : width - lines[line][2] : (width - lines[line][2]) / 2;
        } while(true);
    }

    protected void layout()
    {
        lineCount = 0;
        int start = 0;
        int newline = text.indexOf('\n');
        char chars[] = text.toCharArray();
        int length = chars.length;
        // Each newline ends a piece, and the newline itself belongs to no line. An empty piece,
        // from two newlines in a row, yields no line.
        for(; newline != -1; newline = text.indexOf('\n', start))
        {
            wrapLine(chars, start, newline);
            start = newline + 1;
        }

        // Handles the text after the last newline; text that ends in a newline adds nothing here.
        if(start < length)
        {
            wrapLine(chars, start, length);
        }
        totalHeight = lineCount * lineHeight;
        setAlignment(alignment);
        setHeight(height);
    }

    private void wrapLine(char chars[], int start, int end)
    {
        int maxWidth = width;
        int next;
        for(int lineStart = start; lineStart < end; lineStart = next)
        {
            // binary search for the longest run of characters that fits the width
            int low = lineStart;
            // The search range is capped at half the width in characters, so a width of 100 tries
            // at most 50 characters per line.
            int high = end <= lineStart + (maxWidth >> 1) ? end : lineStart + (maxWidth >> 1);
            next = high;
            // A run narrower than the width raises low, an exact fit stops at once, and a wider
            // run lowers high. When the loop ends, next is the longest run tested that fits.
            while(low < next && next <= high)
            {
                int runWidth = font.charsWidth(chars, lineStart, next - lineStart);
                if(runWidth < maxWidth)
                {
                    low = next;
                    next = low + high >> 1;
                    continue;
                }
                if(runWidth <= maxWidth)
                {
                    break;
                }
                high = next;
                next = low + high >> 1;
            }
            int trim = 0;
            // prefer breaking at a space in the last third of the line
            findBreak:
            {
                if(next < end)
                {
                    if(chars[next] != ' ')
                    {
                        // Only spaces past the first two thirds of the line are used. For a line
                        // from 0 with next 30, minBreak is 20: a space at 25 ends the line after
                        // it, giving length 25 through trim. With no space above 20, the word is
                        // split at 30.
                        int minBreak = next - (next - lineStart) / 3;
                        int space = next;
                        do
                        {
                            if(--space <= minBreak)
                            {
                                break findBreak;
                            }
                        } while(chars[space] != ' ');
                        next = space + 1;
                        trim = -1;
                    } else
                    {
                        // The space at the break is taken into this line but left out of its
                        // length.
                        next++;
                        trim = -1;
                    }
                }
            }
            // Doubling copies the row references, so the existing rows are reused.
            if(lineCount == lines.length)
            {
                int grown[][] = new int[lineCount * 2][4];
                System.arraycopy(lines, 0, grown, 0, lineCount);
                lines = grown;
            }
            lines[lineCount][0] = lineStart;
            lines[lineCount][1] = (next - lineStart) + trim;
            lines[lineCount][2] = font.charsWidth(chars, lineStart, lines[lineCount][1]);
            lineCount++;
        }
    }

    public void render(Graphics g)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        Font oldFont = g.getFont();
        // clipRect intersects with the caller's clip, which is saved above and restored at the
        // end.
        g.clipRect(paddingX + offsetX, paddingY + offsetY, width, height);
        int firstLine = scrollOffset / lineHeight;
        int bottom = (scrollOffset + height + lineHeight) - 1;
        int lastLine = bottom / lineHeight;
        if(lastLine > lineCount)
        {
            lastLine = lineCount;
        }
        g.setColor(textColor);
        g.setFont(font);
        int y = (offsetY + paddingY - scrollOffset + firstLine * lineHeight);
        char chars[] = text.toCharArray();
        for(int line = firstLine; line < lastLine; line++)
        {
            g.drawChars(chars, lines[line][0], lines[line][1], paddingX + offsetX + lines[line][3], y, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }

        g.setFont(oldFont);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

}
