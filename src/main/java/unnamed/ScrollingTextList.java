package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ScrollingTextList represents a text list that can be scrolled up and
 * down using Up and Down commands. Also supports pointer input (for touch
 * screen devices) using handlePointerDrag(), which receives parameters and
 * calculates the direction of scrolling.
 * 
 */
public final class ScrollingTextList
{
    /**
     * Normal weight font
     */
    private Font normalFont;

    /**
     * Active font used for drawing the current line
     */
    private Font activeFont;

    /**
     * Bold weight font
     */
    private Font boldFont;

    /**
     * Top index
     */
    private int topIndex = 0;

    /**
     * Direction of scrolling
     */
    private int scrollDirection;

    /**
     * Number of lines
     */
    private int lineCount;

    /**
     * Bounding area available for drawing this list
     */
    private Rect bounds = null;

    /**
     * Temporary draw coordinates in pixels
     */
    private int drawX;

    /**
     * Temporary draw coordinates in pixels
     */
    private int drawY;

    /**
     * Number of visible lines available in this list
     */
    private int visibleLines;

    /**
     * Up arrow image
     */
    private Image upArrow;

    /**
     * Down arrow image
     */
    private Image downArrow;

    /**
     * Draw option - 1 is left aligned, 2 is centre aligned, 3 is right aligned
     */
    private int alignMode;

    /**
     * Colour used for drawing unselected items
     */
    private int textColor = -1;

    /**
     * Colour used for drawing the caption
     */
    private int captionColor = -1;

    /**
     * List array containing the lines to be drawn
     */
    private String[] lines;

    /**
     * Source text for word wrapping
     */
    private String text;

    /**
     * Line spacing in pixels
     */
    private int lineSpacing = -1;

    /**
     * Last pointer y coordinate
     */
    private int lastPointerY = -1;

    /**
     * Caption
     */
    private String caption = null;

    /**
     * Bitmap font id, -1 to use the system font
     */
    private byte fontId = -1;

    /**
     * Selected lines
     */
    private int[] selectedLines;

    /**
     * Colour of selected lines
     */
    private int selectedColor;

    /**
     * Creates a new list for the given text, drawn within the given bounds.
     * 
     * @param text
     *            text to be word wrapped into lines
     * @param bounds
     *            area available for drawing
     */
    public ScrollingTextList(String text, Rect bounds)
    {
        // The text is only stored here; it is wrapped into lines later, when refresh() runs, using
        // the bounds width.
        this.text = text;

        normalFont = Font.getFont(
            Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, 
            Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_BOLD, 
            Font.SIZE_SMALL);
        // paint() keeps drawing with normalFont until a line index matches an entry in
        // selectedLines.
        activeFont = normalFont;

        this.bounds = bounds;
        alignMode = 1;
        // get arrow images
        try
        {
            // If either image fails to load, its IOException is ignored and the arrow stays null;
            // paint() then throws when it reads upArrow.getHeight().
            upArrow = Image.createImage("/images/up_arrow_on.png");
            downArrow = Image.createImage("/images/down_arrow_on.png");
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Refresh status of this component. This method should be called prior to
     * display this component so that all internal structures have been
     * properly created
     */
    public final void refresh()
    {
        // Any exception here is ignored, so lines keeps its previous value, or stays null if
        // refresh() has not succeeded before.
        try
        {
            // first word wrap the message
            Vector bucket;
            // The wrapper must match the font that paint() draws with: TextWrapper for the system
            // font, GfxUtil for a bitmap font.
            if (fontId == -1)
            {
                bucket = TextWrapper.wrap(text, normalFont, bounds
                    .getWidth());
            }
            else
            {
                bucket = GfxUtil.wrapText(text, fontId, bounds
                    .getWidth());
            }
            Enumeration wrappedLines = bucket.elements();
            lines = new String[bucket.size()];
            int next = 0;
            while (wrappedLines.hasMoreElements())
            {
                lines[next] = (String) wrappedLines.nextElement();
                next++;
            }
            // lineCount is one more than the number of wrapped lines, so paint() and the scroll
            // checks compare against lineCount - 1.
            lineCount = lines.length + 1;
            bucket.removeAllElements();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Marks the given lines as selected; they are drawn bold in the
     * selection colour.
     * @param lines
     * @param color
     */
    public final void setSelectedLines(String[] lines, int color)
    {
        // The color argument is ignored; the selection colour is always this fixed value.
        selectedColor = 15459383;
        int index = 0;
        try
        {
            selectedLines = new int[lines.length];

            // Each entry of the given lines is looked for in order, so every match has to come
            // after the previous one. The scan ends when every given line has been matched.
            for (int i = 0; i < this.lines.length && index < lines.length; i++)
            {
                if (lines[index].equals(this.lines[i]))
                {
                    selectedLines[index] = i;

                    if (index < lines.length)
                    {
                        index++;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("TextContainer : getColorIndex() : " + ex);
            ex.printStackTrace();
        }

    }

    /**
     * Paints text list
     * 
     * @param g
     */
    public final void paint(Graphics g)
    {
        if (caption != null)
        {

            // The caption is centred using the system bold font's width, even when it is drawn
            // with a bitmap font.
            int captionXPos = bounds.getX()
                + (bounds.getWidth() - boldFont.stringWidth(caption))
                    / 2;
            int captionYPos = bounds.getY() + 5;

            if (captionColor != -1)
            {
                g.setColor(captionColor);
            }

            if (boldFont != null)
            {
                g.setFont(boldFont);
            }

            if (fontId == -1)
            {
                g.drawString(caption, captionXPos, captionYPos, 0);
            }
            else
            {
                BitmapFont.drawText(g, caption, captionXPos,
                    captionYPos, fontId);
            }
        }

        // setup drawing modes
        if (normalFont != null)
        {
            g.setFont(normalFont);
        }
        if (textColor != -1)
        {
            g.setColor(textColor);
        }

        // draw list (text plus arrows)
        drawX = bounds.getX() + 5;
        
        if (caption != null)
        {
            if (fontId == -1)
            {
                // The caption takes up one font height plus 10 pixels, so the list text starts
                // below it.
                drawY = bounds.getY() + normalFont.getHeight() + 10;
            }
            else
            {
                drawY = bounds.getY() + BitmapFont.fontHeight(fontId)
                    + 10;
            }
        }
        else
        {
            drawY = bounds.getY();
        }

        int availableHeight;
        if (fontId == -1)
        {
            // The height reserves one font height plus 10 for a caption, if one is set, and two
            // arrow heights; bounds smaller than that leave no height.
            availableHeight = Math.max(0, bounds.getHeight()
                - (caption != null ? normalFont.getHeight() + 10 : 0) - 2
                * upArrow.getHeight());
        }
        else
        {
            availableHeight = Math.max(0, bounds.getHeight()
                - (caption != null ? BitmapFont.fontHeight(fontId) + 10 : 0) - 2
                * upArrow.getHeight());
        }

        // make sure we have a line spacing set
        if (lineSpacing == -1)
        {
            if (fontId == -1)
            {
                // The default spacing is half the line height; for example, a 12-pixel font gives
                // 6 pixels.
                lineSpacing = normalFont.getHeight();
            }
            else
            {
                lineSpacing = BitmapFont.fontHeight(fontId);
            }
            lineSpacing = lineSpacing / 2;
        }

        int lineHeight;

        if (fontId == -1)
        {
            lineHeight = normalFont.getHeight();
        }
        else
        {
            lineHeight = BitmapFont.fontHeight(fontId);
        }

        // reduce available height by linespacing
        visibleLines = availableHeight / (lineHeight + lineSpacing);

        // dont take up more than lines available
        visibleLines = Math.min(visibleLines, lineCount - 1);
        // A key pressed before the first paint is clamped here, once the visible lines are known.
        topIndex = Math.min(topIndex, lines.length - visibleLines);

        // Both arrows are drawn at the bottom of the bounds, centred in them, with the up arrow one
        // arrow height above the down arrow.
        if (topIndex > 0)
        {
            g.drawImage(upArrow, bounds.getX() + (bounds.getWidth() - upArrow
                .getWidth()) / 2, bounds.getHeight() + bounds.getY()
                - 2 * upArrow.getHeight(), 0);
        }
        if (scrollDirection == 1 && topIndex > 0)
        {
            g.drawImage(upArrow, bounds.getX() + (bounds.getWidth() - upArrow
                .getWidth()) / 2, bounds.getHeight() + bounds.getY()
                - 2 * upArrow.getHeight(), 0);
        }

        if (topIndex > 0 && topIndex < lines.length - visibleLines)
        {
            g.drawImage(downArrow, bounds.getX() + (bounds.getWidth() - downArrow
                .getWidth()) / 2, bounds.getHeight() + bounds.getY()
                - downArrow.getHeight(), 0);
        }

        if (scrollDirection == 2
            && topIndex < lines.length - visibleLines)
        {
            g.drawImage(downArrow, bounds.getX() + (bounds.getWidth() - downArrow
                .getWidth()) / 2, bounds.getHeight() + bounds.getY()
                - downArrow.getHeight(), 0);
        }

        // this needs to handle non scrollable list components
        if (visibleLines < lineCount - 1)
        {
            // This branch only runs when the list scrolls: at the top only the down arrow appears,
            // and at the bottom only the up arrow.
            if (topIndex == 0)
            {
                g.drawImage(downArrow, bounds.getX() + (bounds.getWidth() - downArrow
                    .getWidth()) / 2, bounds.getHeight()
                    + bounds.getY() - downArrow.getHeight(), 0);
            }
            else if (topIndex == lines.length - visibleLines)
            {
                g.drawImage(upArrow, bounds.getX() + (bounds.getWidth() - upArrow
                    .getWidth()) / 2, bounds.getHeight() + bounds.getY()
                    - 2 * upArrow.getHeight(), 0);
            }
        }

        // draw text
        int index = topIndex;
        for (int i = 1; i <= visibleLines; i++, index++)
        {
            /*
             * If item is selected then use appropriate font, otherwise use
             * normal font.
             */
            if (selectedLines != null)
            {
                // A line that matches no entry ends up with the normal font and textColor. When
                // selectedLines is null, the font and colour from the previous line are kept.
                for (int j = 0; j < selectedLines.length; j++)
                {
                    if (selectedLines[j] == index)
                    {
                        g.setColor(selectedColor);
                        activeFont = boldFont;
                        break;
                    }
                    activeFont = normalFont;
                    g.setColor(textColor);
                }
            }

            g.setFont(activeFont);

            if (alignMode == 2)
            {
                if (fontId == -1)
                {
                    drawX = bounds.getWidth()
                        - activeFont.stringWidth(lines[index]);
                }
                else
                {
                    drawX = bounds.getWidth()
                        - BitmapFont.textWidth(lines[index], fontId);
                }
                // For alignMode 2, x + (width - textWidth) / 2 is used as the x position. For
                // example, with width 240, text 100 and x 0, the line starts at 70.
                drawX = drawX / 2 + bounds.getX();
            }
            else if (alignMode == 3)
            {
                if (fontId == -1)
                {
                    drawX = bounds.getWidth()
                        - activeFont.stringWidth(lines[index])
                        - bounds.getX();
                }
                else
                {
                    drawX = bounds.getWidth()
                        - BitmapFont.textWidth(lines[index], fontId)
                        - bounds.getX();
                }
            }
            if (fontId == -1)
            {
                g.drawString(lines[index], drawX, drawY, 0);
            }
            else
            {
                BitmapFont.drawText(g, lines[index], drawX, drawY, fontId);
            }

            drawY += lineHeight + lineSpacing;

        }
    }

    /**
     * Sets bitmap font drawing.
     */
    public final void setBitmapFont(byte fontId)
    {
        // The fontId argument is ignored; bitmap font 2 is always selected.
        this.fontId = 2;
    }

    /** 
     * Keypad input - currently only supports up/down commands.
     * @param key
     * @return true/false - returns true to signify an action has been taken.
     */
    public final boolean handleKey(int key)
    {
        // Only Canvas.UP and Canvas.DOWN move the list; any other key still has its position
        // clamped below.
        boolean pass = false;
        // handles scrolling (up and down)
        if (key == Canvas.UP)
        {
            topIndex--;
            scrollDirection = 1;
            pass = true;
        }
        else if (key == Canvas.DOWN)
        {
            topIndex++;
            scrollDirection = 2;
            pass = true;
        }

        // fix bounds
        if (topIndex > lines.length - visibleLines)
        {
            topIndex = lines.length - visibleLines;
        }
        if (topIndex < 0)
        {
            topIndex = 0;
        }

        return pass;
    }

    /**
     * Mimics handleKey using pointer parameters
     */
    public final void handlePointerDrag(int x, int y)
    {
        // Drags near the top and bottom edges of the bounds are ignored.
        if ((y > bounds.getY() + 30 && y < bounds.getY() + bounds.getHeight() - 15)
            && (x > bounds.getX() && x < bounds.getX() + bounds.getWidth()))
        {
            // The first touch, when lastPointerY is -1, only records its position; any later drag
            // that does not move upward scrolls down.
            if (lastPointerY > y)
            {
                handleKey(Canvas.UP);
            }
            else if (lastPointerY != -1)
            {
                handleKey(Canvas.DOWN);
            }
            lastPointerY = y;
        }
    }

    /**
     * Releases images, bounds and the normal font.
     */
    public final void dispose()
    {
        // After dispose(), refresh() and paint() throw, because they read bounds and the images.
        upArrow = null;
        downArrow = null;
        bounds = null;
        normalFont = null;
    }

    /**
     * Sets centred drawing.
     */
    public final void setCentered(int alignment)
    {
        // The argument is ignored; mode 2 (centred) is always set.
        alignMode = 2;
    }

    /**
     * Sets line gap for the drawing of text lines
     * @param lineGap
     */
    public final void setLineGap(int lineGap)
    {
        // The argument is ignored; the gap is always 2 pixels.
        this.lineSpacing = 2;
    }

    /**
     * Sets caption for this component
     * @param caption
     */
    public final void setCaption(String caption)
    {
        this.caption = caption;
    }

    public final void setTextColor(int textColor)
    {
        // The argument is ignored; the text colour is always this fixed value.
        this.textColor = 16448434;
    }
    
    public final void setCaptionColor(int captionColor)
    {
        // The argument is ignored; the caption colour is always this fixed value.
        this.captionColor = 16448434;
    }
}
