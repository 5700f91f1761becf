/*
 * Draws text from three bitmap font strips, each a PNG holding every glyph of its font side by
 * side. drawText stores the target graphics, cursor and font index in static fields and loads the
 * strip for the chosen font on first use. It then passes each character to drawChar. drawChar
 * looks the character up in charSets, clips to that glyph's cell, draws the whole strip shifted
 * left so only the glyph shows, and moves the cursor right by the glyph's width. textWidth repeats
 * the same lookup without drawing, and fontHeight uses the strip's height as the line height.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  private static int cursorX;
  private static int cursorY;
  // Horizontal offset of each glyph in the font strip; a glyph's width is the distance to the next offset.
  private static final short[][] charOffsets =
  {
    { 0, 11, 22, 33, 44, 55, 66, 77, 88, 97, 108, 119, 130, 141, 152, 163, 
      174, 185, 196, 207, 218, 229, 240, 251, 262, 273, 284, 295, 302, 313, 
      324, 335, 346, 357, 367, 378, 389, 400, 405, 410, 420, 429, 438, 449 }, 
    { 
      0, 15, 29, 44, 59, 74, 89, 105, 120, 
      136, 152, 168, 181 }, 
    { 
      0, 11, 21, 34, 48, 59, 70, 84, 97, 104, 
      116, 128, 139, 153, 166, 181, 194, 209, 222, 233, 
      247, 260, 272, 288, 301, 313, 327, 339, 347, 360, 
      372, 384, 395, 406, 416, 428, 441, 456, 464, 471, 
      478, 485, 495, 502, 509, 520, 536 } };
  /**
   * Glyph order for each font; index i here matches offset i in charOffsets, which carries one
   * extra end offset per font.
   */
  private static final char[][] charSets =
  {
    { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
      'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '.', ';', '/', '(', ')', '?' }, 
      { 
      '0', '1', '2', '3', '4', '5', '6', '7', 
      '8', '9', 'x', '+' }, 
      { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 
        'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '!', '.', ',', ':', '/', '(', ')', '?', '@' }
  };

  /**
   * Target of the current drawText call, read by drawChar; every call to drawText overwrites it.
   */
  private static Graphics graphics;
  /**
   * drawChar picks the strip image from this field but indexes the tables with its own parameter;
   * drawText sets both from the same value.
   */
  private static int fontIndex;
  private static Image headerImage = null;
  private static Image comicImage = null;
  private static Image origiImage = null;

  public static void drawText(Graphics g, String text, int x, int y, int fontIndex)
  {
    graphics = g;
    cursorX = x;
    cursorY = y;
    BitmapFont.fontIndex = fontIndex;
    try
    {
      // Only the strip for the requested font is loaded, and only while it is still null, so later
      // calls reuse it.
      if ((fontIndex == 0) && (headerImage == null))
      {
        headerImage = Image.createImage("/font/font_header.png");
      }
      else if ((fontIndex == 1) && (comicImage == null))
      {
        comicImage = Image.createImage("/font/comic_sans_font.png");
      }
      else if ((fontIndex == 2) && (origiImage == null)) {
        origiImage = Image.createImage("/font/origicide_font.png");
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    if (text != null)
    {
      int maxchar = text.length();
      // drawChar returns 0 for a drawn glyph and 1 for an unknown one; the result is ignored here.
      for (int i = 0; i < maxchar; i++)
        drawChar(text.charAt(i), (byte)fontIndex);
    }
  }

  private static int drawChar(char character, byte fontIndex)
  {
    boolean found = true;
    int i = 0;
    // The linear search is case-sensitive, so lowercase letters are unknown in fonts 0 and 2; font
    // 1 holds only digits, 'x' and '+'.
    while (character != charSets[fontIndex][i])
    {
      i++;
      if (i >= charSets[fontIndex].length)
      {
        found = false;
        break;
      }
    }

    if (found)
    {
      // A glyph's width is the gap to the next offset: 'B' in font 0 is index 1, so its width is
      // 22 - 11 = 11 pixels.
      int width = charOffsets[fontIndex][(i + 1)] - charOffsets[fontIndex][i];

      // The caller's clip is saved and restored at the end, so the per-glyph clip does not affect
      // later drawing.
      int prevClipX = graphics.getClipX();
      int prevClipY = graphics.getClipY();
      int prevClipWidth = graphics.getClipWidth();
      int prevClipHeight = graphics.getClipHeight();
      graphics.setClip(cursorX, cursorY, width, fontHeight(fontIndex));
      if (BitmapFont.fontIndex == 0)
        try
        {
          // Shifting the strip left by the glyph's offset lines that glyph up with the cursor: 'C'
          // in font 0 at cursorX 50 draws the strip at 50 - 22 = 28, and the clip hides every
          // other glyph.
          graphics.drawImage(headerImage, cursorX - charOffsets[fontIndex][i], cursorY, 0);
        }
        catch (Exception e)
        {
        }
      else if (BitmapFont.fontIndex == 1)
        try
        {
          graphics.drawImage(comicImage, cursorX - charOffsets[fontIndex][i], cursorY, 0);
        }
        catch (Exception e)
        {
        }
      else if (BitmapFont.fontIndex == 2)
        try {
          graphics.drawImage(origiImage, cursorX - charOffsets[fontIndex][i], cursorY, 0);
        }
        catch (Exception e)
        {
        }
      graphics.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);

      cursorX += width;

      return 0;
    }

    // Unknown characters are drawn as a blank gap.
    cursorX += 5;

    return 1;
  }

  /**
   * Mirrors drawChar's lookup, adding each glyph's offset difference or 5 for an unknown
   * character. The result therefore equals the cursor advance drawText produces, and callers use
   * it to centre or right-align text. Null text measures 0.
   */
  public static int textWidth(String text, byte fontIndex)
  {
    int width = 0;
    if (text == null)
      return 0;
    int maxchar = text.length();
    for (int j = 0; j < maxchar; j++)
    {
      boolean found = true;
      int i = 0;
      char c = text.charAt(j);
      while (c != charSets[fontIndex][i])
      {
        i++;
        if (i >= charSets[fontIndex].length)
        {
          width += 5;
          found = false;
          break;
        }
      }

      if (found) {
        width += charOffsets[fontIndex][(i + 1)] - charOffsets[fontIndex][i];
      }
    }
    return width;
  }

  /**
   * Loads the strip on demand, just as drawText does, so the height is available before any text
   * is drawn. A load failure is only logged. Indexes other than 0 to 2 return 0.
   */
  public static int fontHeight(int fontIndex) {
    switch (fontIndex)
    {
    case 0:
      if (headerImage == null) {
        try {
          headerImage = Image.createImage("/font/font_header.png");
        }
        catch (IOException e) {
          System.err.println("ERROR from UIFont: " + e);
        }
      }
      return headerImage.getHeight();
    case 1:
      if (comicImage == null) {
        try {
          comicImage = Image.createImage("/font/comic_sans_font.png");
        }
        catch (IOException e) {
          System.err.println("ERROR from UIFont: " + e);
        }
      }
      return comicImage.getHeight();
    case 2:
      if (origiImage == null) {
        try {
          origiImage = Image.createImage("/font/origicide_font.png");
        }
        catch (IOException e) {
          System.err.println("ERROR from UIFont: " + e);
        }
      }
      return origiImage.getHeight();
    }
    return 0;
  }
}
