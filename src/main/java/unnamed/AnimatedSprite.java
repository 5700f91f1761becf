/*
 * Draws one grid tile as a game object. refresh picks a base image and a hover image from
 * getDepth(), builds a five-frame animation from the TILE_ANIMATION strip, and places the tile
 * from its grid position. tick recomputes the pixel position on every step. While the object is
 * active, tick advances the animation on a 200 ms clock; otherwise it rewinds to frame 0. paint
 * draws only the hover image when dirty is set, and otherwise draws the base image with the
 * current animation frame over it. tick and paint both use the sheet that refresh creates, so
 * refresh must run first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends GameObject
{
  private Image image;
  private Image hoverImage;
  private FrameAnimation sheet;
  private long frameTimer;
  private int frameAccumulator;

  public AnimatedSprite(MatrixEngine parent, Rect bounds)
  {
    super(parent, bounds);
  }

  public final void refresh()
  {
    try
    {
      // Depths other than 101 to 105 match no case and leave image and hoverImage as they were.
      switch (getDepth())
      {
      case 101:
        image = Resources.getInstance().getImage(Resources.TILE_101);
        break;
      case 102:
        image = Resources.getInstance().getImage(Resources.TILE_102);
        break;
      case 103:
        image = Resources.getInstance().getImage(Resources.TILE_103);
        break;
      case 104:
        image = Resources.getInstance().getImage(Resources.TILE_104);
        break;
      case 105:
        image = Resources.getInstance().getImage(Resources.TILE_105);
      }

      switch (getDepth())
      {
      case 101:
        hoverImage = Resources.getInstance().getImage(Resources.TILE_101_HOVER);
        break;
      case 102:
        hoverImage = Resources.getInstance().getImage(Resources.TILE_102_HOVER);
        break;
      case 103:
        hoverImage = Resources.getInstance().getImage(Resources.TILE_103_HOVER);
        break;
      case 104:
        hoverImage = Resources.getInstance().getImage(Resources.TILE_104_HOVER);
        break;
      case 105:
        hoverImage = Resources.getInstance().getImage(Resources.TILE_105_HOVER);
      }

      Image strip = Resources.getInstance().getImage(Resources.TILE_ANIMATION);
      // The strip holds five frames side by side, so each frame is a fifth of its width; a
      // 200-pixel-wide strip gives 40-pixel frames.
      sheet = new FrameAnimation(strip, strip.getWidth() / 5, strip.getHeight());

      int[] order = { 0, 1, 2, 3, 4 };
      sheet.setFrameOrder(order);
      sheet.frame = 0;
    } catch (Exception e) {
      // A failed load is only printed, and the positioning code after the block still runs.
      e.printStackTrace();
    }
    int[] pos = getPosition();
    // Grid position is {row, column}: x is the column times the width, y the row times the height.
    int y = pos[0] * bounds.getHeight();
    int x = pos[1];
    setX(x * bounds.getWidth());
    setY(y);
    sheet.setPosition(getX(), getY());
  }

  public final void tick(long elapsedTime)
  {
    super.tick(elapsedTime);
    int[] pos = getPosition();
    int y = pos[0] * bounds.getHeight();
    int x = pos[1];
    setX(x * bounds.getWidth());
    setY(y);

    if (isActive())
    {
      // Advance one animation frame every 200 ms, carrying the remainder over.
      frameTimer = ((elapsedTime + frameAccumulator) / 200L);
      // The remainder left after whole 200 ms steps is carried over: with 150 carried and 100
      // elapsed, frameTimer is 250 / 200 = 1 and the accumulator becomes 150 + (100 - 200) = 50.
      frameAccumulator = ((int)(frameAccumulator + (elapsedTime - frameTimer * 200L)));

      if (frameTimer > 0L)
      {
        sheet.setPosition(getX(), getY());
        // Only one frame is advanced even when frameTimer is above 1, so a long gap does not make
        // the animation catch up.
        sheet.nextFrame();
      }
      return;
    }
    // An inactive tile still follows its position but is held on the first frame.
    sheet.setPosition(getX(), getY());
    sheet.frame = 0;
  }

  public final void paint(Graphics graphics)
  {
    if (dirty)
    {
      // Both images are drawn one pixel right of and below the tile origin; the hover branch
      // returns early, so no animation frame is drawn over it.
      graphics.drawImage(hoverImage, getX() + 1, getY() + 1, 0);
      return;
    }
    graphics.drawImage(image, getX() + 1, getY() + 1, 0);
    sheet.setPosition(getX(), getY());
    sheet.paint(graphics);
  }

  public final void reset()
  {
    // Only the base image is dropped; hoverImage and sheet stay until the next refresh replaces
    // them.
    image = null;
  }
}
