/*
 * An image that climbs from below the 240×320 screen until it is off the top, then reappears below
 * the screen at a new random column. update collects fractional movement in a 12-bit fixed-point
 * field and moves the sprite only by whole pixels. loadImage must run before the sprite can move
 * or draw, because update and paint skip a null image. releaseImage hands the resource back and
 * clears the image.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FallingSprite
{
  private Image image;
  /**
   * The default speed is divide(30, 1000) = (30 << 12) / 1000 = 122, about 0.03 pixels per unit of
   * delta; the constructor replaces it.
   */
  private int speed = FixedPoint.divide(30, 1000);
  private int fractionalY;
  private int x = 120;
  private int y = 320;
  private int type;
  private Random random = new Random();
  private int bottomY = -5;

  public FallingSprite(int speed, int type)
  {
    this.type = type;

    // The start column falls in 0 to 209.
    x = Math.abs(random.nextInt()) % 210;
    y = 320;
    this.speed = FixedPoint.divide(speed, 1000);
  }
  public final void loadImage() {
    switch (type)
    {
    case 1:
      image = Image.createImage(Resources.getInstance().getImage(Resources.FALLING_ITEM_1));
      return;
    case 2:
      image = Image.createImage(Resources.getInstance().getImage(Resources.FALLING_ITEM_2));
      return;
    case 3:
      image = Image.createImage(Resources.getInstance().getImage(Resources.FALLING_ITEM_3));
      return;
    case 4:
      image = Image.createImage(Resources.getInstance().getImage(Resources.FALLING_ITEM_4));
    }
  }

  public final void update(int delta)
  {
    // Worked step at speed 20: divide(20, 1000) = 81, and delta 50 becomes 204800, a whole number,
    // so multiply returns 81 * 50 = 4050. toInt rounds that to 1 pixel, and subtracting 4096
    // leaves -46 to carry into the next call.
    fractionalY = FixedPoint.add(fractionalY, FixedPoint.multiply(speed, FixedPoint.toFixed(delta)));
    int pixels = FixedPoint.toInt(fractionalY);

    if (pixels > 0)
    {
      if (image != null)
        if (y > bottomY - image.getHeight())
        {
          y -= pixels;
        }
        else
        {
          // Off the top: respawn at a random column below the screen.
          x = Math.abs(random.nextInt()) % (240 - image.getWidth());
          x -= image.getWidth() / 2;
          y = 320;
        }
      // Only the whole pixels are removed, so the fraction keeps building across calls even while
      // image is null.
      fractionalY = FixedPoint.subtract(fractionalY, FixedPoint.toFixed(pixels));
    }
  }

  public final void paint(Graphics graphics)
  {
    if (image != null)
      graphics.drawImage(image, x, y, 0);
  }

  public final void releaseImage()
  {
    switch (type)
    {
    case 1:
      Resources.getInstance().releaseImage(Resources.FALLING_ITEM_1);
      break;
    case 2:
      Resources.getInstance().releaseImage(Resources.FALLING_ITEM_2);
      break;
    case 3:
      Resources.getInstance().releaseImage(Resources.FALLING_ITEM_3);
      break;
    case 4:
      Resources.getInstance().releaseImage(Resources.FALLING_ITEM_4);
    }

    image = null;
  }
}
