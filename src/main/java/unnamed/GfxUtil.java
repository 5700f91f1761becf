package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Graphics utility class.
 * 
 */
public final class GfxUtil 
{
  /**
   * Singleton instance
   */
  private static GfxUtil instance;
  /**
   * Tile image for drawing bar
   */
  private Image tiles;
  
  /**
   * Default Constructor
   */
  private GfxUtil() 
  {
    // The tiles image holds the start cap in its left half and the repeating fill in its right
    // half.
    tiles = Resources.getInstance().getImage(Resources.TILES);
  }

  /**
   * Singleton method
   * @return
   */
  public static GfxUtil getInstance()
  {
    if (instance == null)
    {
      instance = new GfxUtil();
    }
    return instance;
  }
  
  /**
   * Draws a tiled bar, its width rounded up to a multiple of 8
   * @param g
   */
  public final void drawTiledBar(Graphics g, int xOffset, int yOffset, 
      int width) 
  {
    int tiledWidth = width;
    
    // The width is rounded up to a multiple of 8; for example, 21 becomes 24.
    if (tiledWidth%8 > 0) 
    {
      tiledWidth += (Math.abs(8 - (tiledWidth%8)));
    }
    
    g.drawRegion(
        tiles, 
        0, 
        0, 
        tiles.getWidth() / 2, 
        tiles.getHeight(), 
        Sprite.TRANS_NONE, 
        xOffset, 
        yOffset, 
        0);
    
    int i;
    // After the loop, i points just past the last fill tile, where the mirrored end cap is drawn.
    for (i = xOffset + tiles.getWidth() / 2; 
      i < xOffset + tiledWidth; 
      i += tiles.getWidth() / 2) 
    {
      g.drawRegion(
          tiles, 
          tiles.getWidth() / 2, 
          0, 
          tiles.getWidth() / 2, 
          tiles.getHeight(), 
          Sprite.TRANS_NONE, 
          i, 
          yOffset, 
          0);
    }  
    // end cap: left half mirrored
    g.drawRegion(
        tiles, 
        0, 
        0, 
        tiles.getWidth() / 2, 
        tiles.getHeight(), 
        Sprite.TRANS_MIRROR, 
        i, 
        yOffset, 
        0);
  }
  
	/**
	 * Method to determine whether two rectangles overlap.
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param x2
	 * @param y2
	 * @param w2
	 * @param h2
	 * @return
	 */
	public static final boolean rectsOverlap(int x, int y, int w, int h, int x2, 
			int y2, int w2, 
			int h2) 
	{
			// The edges are inclusive, so rectangles that only touch still count as overlapping.
			if ((y2 + h2 >= y && y2 <= y + h)
			&& (x2 + w2 >= x && x2 <= x + w)) 
			{
				return true;
			}
			else 
			{
				return false;
			}
	}

  /**
   * Splits up the source image (srcImage) into a series of smaller images of 
   * size (width, height), taken from its top left corner, and returns them
   * in an array.
   *
   * @param srcImage
   *            the image to use for splitting
   * @param srcX
   * @param srcY
   * @param srcWidth
   * @param srcHeight
   * @param width
   *            the width of each image segment
   * @param height
   *            the height of each image segment
   * @return img[] the image array for the various image segments of srcImage
   */
  public static final Image[] splitImage(
      Image srcImage, 
      int srcX, 
      int srcY, 
      int srcWidth, 
      int srcHeight, 
      int width, 
      int height)
  {
      // The count is rows times columns. With the arguments 64, 32, 16, 16 this evaluates left to
      // right as 64/16*32/16 = 8.
      Image [] images = new Image[srcHeight / height * srcWidth / width];
      int idx = 0;
      
      for (int i = 0; i < srcHeight / height; i++) 
      {
          for (int j = 0; j < srcWidth / width; j++, idx++) 
          {
              Image nimg = Image.createImage(width, height);
              Graphics g = nimg.getGraphics();
              
              // srcX and srcY are not used; the tiles are always cut from the image's top-left
              // corner.
              g.drawImage(
                  srcImage, 
                  -(j * width), 
                  -(i * height), 
                  Graphics.LEFT | Graphics.TOP);
              
              images[idx] = nimg;
          }
      }
      
      return images;
  }
  
  public static void drawMessage(Graphics g, String strMsg, int x, 
      int y, int startIndex, int bck)
  {
      // clear the screen, wrap the string and draw the lines
      // centred on the screen
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      
      Vector lines;
      lines = wrapText(strMsg, 2, 234);
      
      Enumeration en = lines.elements();
      // The block is centred vertically around y = 160 on a 320-pixel screen, then moved down 6
      // pixels.
      int startYPos = 160 - lines.size() * (BitmapFont.fontHeight(2) + 3) / 2;
      int offSetYPos = startYPos;
      offSetYPos += 6;
      while (en.hasMoreElements())
      {
          String s = (String) en.nextElement();
          BitmapFont.drawText(g, s, 0 + (240 -
          BitmapFont.textWidth(s, (byte) 2)) / 2, 
          offSetYPos, 
          2);
          offSetYPos = offSetYPos + (BitmapFont.fontHeight(2)
              + 3);
       }
  }
  
  public static Vector wrapText(String text, int fontId, int dispWidth)
  {
      // first word wrap the message
      int avWordLength = 
          BitmapFont.textWidth("W", (byte)fontId);
      // This is the maximum number of characters per line, estimated from the width of 'W'.
      int avLineLength = dispWidth / avWordLength;
      int i = 0;
      int j = 0;
      int k = 0;
      int qPos = 0;
      Vector tempLines = new Vector();
      String tempText = text.trim();
      int textLength = tempText.length();

      for (i = 0; i < textLength; i++)
      {
          if (tempText.charAt(i) == ' ')
          {
              // While the line is still within the estimate, the last space seen is remembered as
              // the break point.
              if (j <= avLineLength)
              {
                  qPos = i;
              }
              else
              { 
                  tempLines.addElement(
                      new String(tempText.substring(k, qPos + 1)));
                  k = qPos + 1;
                  i = qPos + 1;
                  j = 0;
              }
          }
                  
          // A bar ends the current line, which keeps all the text before the bar; the next line
          // starts after it.
          if (tempText.charAt(i) == '|')
          {
              tempLines.addElement(
                      new String(tempText.substring(k, i)));
              k = i + 1;
              qPos = i;
              j = 0;
          }
                       
          // The tail of the text is output when the loop reaches the last character; an overlong
          // tail is split at the last space first.
          if (i == textLength - 1)
          {
              if (textLength - k < avLineLength - 1)
              {
                  tempLines.addElement(
                              new String(tempText.substring(k, i + 1)));
              }
              else
              {
                  tempLines.addElement(
                      new String(tempText.substring(k, qPos + 1)));
                  k = qPos + 1;
                  tempLines.addElement(
                      new String(tempText.substring(k, i + 1)));
              }
          }
          j++;
          
      }
      return tempLines;
  }
}
