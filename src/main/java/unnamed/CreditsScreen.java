/*
 * Credits screen. refresh loads the background, the localised title and credits text, and four
 * falling sprites. The credits text goes into a scrolling list with its own colours and a set of
 * recoloured heading lines. update moves the sprites, and paintScreen layers the background,
 * sprites, list, back button and centred title. A key goes to the back button first; otherwise it
 * is turned into a game action and scrolls the list. dispose releases the background and sprite
 * images and drops the list and the button.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScreen extends Screen
{
  private Image background;
  private ScrollingTextList creditsBox;
  private TextButton backButton = new TextButton("BACK", 100, -7);
  private ActionListener listener;
  private FallingSprite[] fallingItems;
  private String title;

  public CreditsScreen(ActionListener listener)
  {
    super(listener);
    this.listener = listener;
  }

  public final void refresh()
  {
    background = Resources.getInstance().getImage(Resources.CREDITS_BACKGROUND);

    title = LocaleManager.getInstance().getString(11);

    String text = LocaleManager.getInstance().getString(19);
    creditsBox = new ScrollingTextList(text, new Rect(0, 15, 240, 305));
    creditsBox.setCaption(" ");
    creditsBox.setCentered(2);
    creditsBox.setCaptionColor(16448434);
    creditsBox.setTextColor(16448434);
    creditsBox.setLineGap(2);
    creditsBox.refresh();

    String[] lines = { "PROGRAM MANAGER", "GAME PRODUCER", "GAME ENGINEERS", "GAME TESTING", "GAME ARTIST" };
    creditsBox.setSelectedLines(lines, 15459383);

    TextButton.addListener(listener);

    fallingItems = new FallingSprite[4];
    // Each sprite gets a speed of 20 to 35 pixels per 1000 units of update delta and its own image
    // type, 1 to 4; loadImage must follow each constructor call before the sprite can draw.
    fallingItems[0] = new FallingSprite(20, 1);
    fallingItems[0].loadImage();
    fallingItems[1] = new FallingSprite(25, 2);
    fallingItems[1].loadImage();
    fallingItems[2] = new FallingSprite(30, 3);
    fallingItems[2].loadImage();
    fallingItems[3] = new FallingSprite(35, 4);
    fallingItems[3].loadImage();
  }

  public final void update(int delta)
  {
    for (int i = 0; i < fallingItems.length; i++)
      fallingItems[i].update(delta);
  }

  public final void paintScreen(Graphics g)
  {
    if (background != null) {
      g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    for (int i = 0; i < fallingItems.length; i++) {
      fallingItems[i].paint(g);
    }
    creditsBox.paint(g);

    backButton.paint(g);

    // The title is centred in bitmap font 2: a 100-pixel-wide title starts at (240 - 100) / 2 =
    // 70.
    BitmapFont.drawText(g, title, (240 - BitmapFont.textWidth(title, (byte)2)) / 2, 10, 2);
  }

  public final boolean onFire(int keyCode)
  {
    boolean handled = backButton.onFire(keyCode);

    if (handled)
    {
      return handled;
    }

    // Device key codes are mapped to game actions so the list scrolls with the canvas's direction
    // keys.
    int action = SceneManager.getInstance().getCanvas().getGameAction(keyCode);

    handled = creditsBox.handleKey(action);

    return handled;
  }

  public final boolean onSelect(int keyCode)
  {
    // The mapped action is discarded, so a key release does nothing on this screen.
    SceneManager.getInstance().getCanvas().getGameAction(keyCode);

    return false;
  }

  public final boolean onAction(int keyCode)
  {
    int action = SceneManager.getInstance().getCanvas().getGameAction(keyCode);

    creditsBox.handleKey(action);
    return false;
  }

  public final void dispose()
  {
    creditsBox.dispose();
    Resources.getInstance().releaseImage(Resources.CREDITS_BACKGROUND);
    background = null;

    // After dispose, refresh must run again before paintScreen or any key handler, since those use
    // these fields.
    backButton = null;
    creditsBox = null;

    if (fallingItems != null)
      for (int i = 0; i < fallingItems.length; i++)
        if (fallingItems[i] != null)
          fallingItems[i].releaseImage();
  }

  public final int getOrder()
  {
    return 9;
  }
}
