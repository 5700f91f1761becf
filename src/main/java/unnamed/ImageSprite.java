package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite drawn from an image loaded from the bundled resources,
 * positioned on the engine's grid.
 * 
 */
public final class ImageSprite extends GameObject 
{
  /**
   * Sprite image
   */
  private Image image;

/**
 * Creates ImageSprite using parent's base class GameObject
 * @param bounds
 */
  public ImageSprite(MatrixEngine mxEngine, Rect bounds) 
  {
    // GameObject supplies the bounds and the grid position used by refresh() and tick().
    super(mxEngine, bounds);
  }

  /**
   *
   * @see GameObject#refresh()
   */
  public final void refresh() 
  {
    if (!SceneManager.touchMode) 
    {
      try
      {
        // Only variants 1 and 2 have an image; any other variant leaves image null, and paint()
        // then draws the outline box.
        switch (MatrixEngine.variant)
        {
        case 1:
          image = 
              Resources.getInstance().getImage(
                  Resources.SPRITE_A);
          break;
        case 2:
          image = Resources.getInstance().getImage(Resources.SPRITE_B);
          break;
        default:
          break;
        }
      }
      catch (Exception ex)
      {
      }
      
    }

    int[] xy = getPosition();
    // The position is read as {row, column} and scaled by the cell size. For example, row 2 with a
    // 20-pixel cell height gives y = 40.
    int newY = xy[0];
    newY *= bounds.getHeight();
    int newX = xy[1];
    newX *= bounds.getWidth();
    setX(newX);
    setY(newY);

  }

  /**
   *
   * @see GameObject#reset()
   */
  public final void reset() 
  {
  }

  /**
   *
   * @see GameObject#tick(long)
   */
  public final void tick(long gameTime) 
  {
    int[] xy = getPosition();
    int newY = xy[0];
    newY *= bounds.getHeight();
    int newX = xy[1];
    newX *= bounds.getWidth();
    setX(newX);
    setY(newY);

  }


  /**
   *
   * @see GameObject#paint(javax.microedition.lcdui.Graphics)
   */
  public final void paint(Graphics g) 
  {
    if (!SceneManager.touchMode) 
    {
      if (image != null) 
      {
        // The image is drawn one third of a cell in from the cell's corner.
        g.drawImage(
            image, 
            getX() + bounds.getWidth()/3, 
            getY() + bounds.getHeight()/3, 
            0);
      }
      else 
      {
        // no image: draw a red outline box
        g.setColor(16711680);
        g.drawRect(getX(), getY(), getWidth(), getHeight());
        g.drawRect(getX() + 1, getY() + 1, getWidth() - 2, getHeight() - 2);
      }
    }
  }
}
