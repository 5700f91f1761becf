/*
 * Soft-key label drawn along the bottom edge of the 240×320 screen. alignment -6 places it on the
 * left, -7 on the right and 8 in the centre. It uses bitmap font 2 when caption is set and the
 * system font otherwise. hoverState records which side is pressed: paint draws a highlight bar
 * behind that label in touch mode. pointerReleased clears hoverState and fires the side the
 * release landed on.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextButton extends MenuItem2
{
  public int alignment;
  public int hoverState;

  public TextButton(String text, int order, int alignment)
  {
    super(text);

    // The order argument is stored in the inherited order field; the two screens pass values from
    // 100 to 106.
    this.order = order;
    this.alignment = alignment;
    label = text;
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  }

  public final int paint(Graphics graphics)
  {
    // The highlight bar behind a pressed button is drawn only on a touch screen.
    if (SceneManager.touchMode)
    {
      if (alignment == -6)
      {
        if (hoverState == -6)
        {
          if (caption != null)
          {
            // The bar's position and width follow whichever font the label is drawn in below, so
            // the bar lines up with the text.
            GfxUtil.getInstance().drawTiledBar(graphics, 1, 320 - BitmapFont.fontHeight(2) - 9, BitmapFont.textWidth(label, (byte)2) - 3);
          }
          else
            GfxUtil.getInstance().drawTiledBar(graphics, 1, 320 - font.getHeight() - 3, font.stringWidth(label));
        }
      }
      else if (alignment == -7)
        if (hoverState == -7)
        {
          if (caption != null)
          {
            GfxUtil.getInstance().drawTiledBar(graphics, 240 - (BitmapFont.textWidth(label, (byte)2) + 9), 320 - BitmapFont.fontHeight(2) - 9, BitmapFont.textWidth(label, (byte)2));
          }
          else
          {
            GfxUtil.getInstance().drawTiledBar(graphics, 240 - (font.stringWidth(label) + 3), 320 - font.getHeight() - 3, font.stringWidth(label) + 5);
          }
        }
    }

    // The superclass paints first, so the label is drawn over anything it draws.
    super.paint(graphics);

    if (alignment == -6)
    {
      if (caption != null)
      {
        BitmapFont.drawText(graphics, label, 2, 320 - BitmapFont.fontHeight(2) - 3, 2);
      }
      else
        graphics.drawString(label, 2, 317, Graphics.BOTTOM | Graphics.LEFT);
    }
    else if (alignment == -7)
    {
      if (caption != null)
      {
        BitmapFont.drawText(graphics, label, 240 - BitmapFont.textWidth(label, (byte)2) - 2, 320 - BitmapFont.fontHeight(2) - 3, 2);
      }
      else
      {
        graphics.drawString(label, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
      }
    }
    else if (alignment == 8)
    {
      if (caption != null)
      {
        BitmapFont.drawText(graphics, label, (240 - BitmapFont.textWidth(label, (byte)2)) / 2, 320 - BitmapFont.fontHeight(2) - 3, 2);
      }
      else
      {
        graphics.drawString(label, (240 - font.stringWidth(label)) / 2, 320, Graphics.BOTTOM | Graphics.LEFT);
      }

    }

    return getHeight();
  }

  public final void pointerPressed(int x, int y)
  {
    // Hit zones cover the bottom 25 rows (y above 295): the left zone runs from x 1 up to the
    // label width plus 9, and the right zone covers the last label width plus 10 pixels. For a
    // 40-pixel label these are 1 to 49 and 191 to 239. The zones use the system font width even
    // when the label is drawn in the bitmap font.
    if ((y > 295) && (x > 0) && (x < font.stringWidth(label) + 10))
    {
      hoverState = -6;
    }

    if ((y > 295) && (x > 240 - (font.stringWidth(label) + 10)))
    {
      hoverState = -7;
    }
  }

  public final void pointerDragged(int x, int y)
  {
  }

  public final void pointerReleased(int x, int y)
  {
    // The highlight is cleared on every release, whether or not the release lands on a button.
    hoverState = -1;

    if ((y > 295) && (x > 0) && (x < font.stringWidth(label) + 10))
    {
      // Both checks run independently, so a release inside both zones fires -6 and then -7.
      onFire(-6);
    }

    if ((y > 295) && (x > 240 - (font.stringWidth(label) + 10)))
    {
      onFire(-7);
    }
  }

  public final int getType()
  {
    // The button reports its alignment (its soft-key code) as its type.
    return alignment;
  }

  public final String getLabel()
  {
    return label;
  }

  public final void dispose()
  {
    super.dispose();
    font = null;
  }
}
