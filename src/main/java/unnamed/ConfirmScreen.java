/*
 * Yes/no confirmation screen. refresh loads localised message 25 into a centred text list drawn in
 * bitmap font 2, and paintScreen draws the list with YES and NO buttons over a black 240×320
 * background. onFire marks the button for the pressed soft key as highlighted, and onSelect offers
 * the key to YES first and to NO only when YES does not handle it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConfirmScreen extends Screen
{
  private TextButton noButton = new TextButton("NO", 106, -7);
  private TextButton yesButton = new TextButton("YES", 105, -6);
  private ScrollingTextList messageBox;
  private String message;
  private ActionListener listener;

  public ConfirmScreen(ActionListener listener)
  {
    super(listener);
    this.listener = listener;
  }

  public final void refresh()
  {
    message = LocaleManager.getInstance().getString(25);
    // The listener is registered through TextButton's static addListener rather than on either
    // button instance.
    TextButton.addListener(listener);

    messageBox = new ScrollingTextList(message, new Rect(0, 130, 240, 210));
    messageBox.setBitmapFont((byte)2);
    messageBox.setCaption(null);
    messageBox.setCentered(2);
    messageBox.refresh();
  }

  public final void update(int delta)
  {
  }

  public final void paintScreen(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);

    noButton.paint(g);
    yesButton.paint(g);
    messageBox.paint(g);

  }

  public final boolean onFire(int keyCode)
  {
    if (keyCode == -6)
    {
      // Setting both fields to the key code makes TextButton.paint draw the highlight bar behind
      // YES in touch mode; onFire still returns false.
      yesButton.alignment = -6;
      yesButton.hoverState = -6;
    }
    else if (keyCode == -7)
    {
      noButton.alignment = -7;
      noButton.hoverState = -7;
    }
    return false;
  }

  public final boolean onSelect(int keyCode)
  {
    // The YES button is asked first; because the method returns as soon as YES handles the key, NO
    // never sees it.
    boolean handled = yesButton.onFire(keyCode);

    if (handled)
    {
      return handled;
    }

    return noButton.onFire(keyCode);
  }

  public final boolean onAction(int keyCode)
  {
    return false;
  }

  public final void dispose()
  {
    listener = null;
    font = null;
  }

  public final int getOrder()
  {
    return 10;
  }
}
