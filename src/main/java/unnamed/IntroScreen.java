/*
 * Main menu screen. The constructor records the start time and points the shared music player at
 * the beep sound unless it already plays it. refresh frees every cached image and loads the
 * background and, outside touch mode, a selector animation. It then builds a seven-item menu from
 * localised labels and item codes. update and paintScreen animate four falling sprites behind the
 * menu and a footer. A key press marks a key as held and moves the menu; the release selects, but
 * only after such a press and once a second has passed since construction. Pointer events go
 * straight to the menu.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends Screen
{
  private ItemList menu;
  private Image background;
  private ActionListener listener;
  private FallingSprite[] fallingItems;
  private long startTime = 0L;
  private String footerText;
  private MusicPlayer soundManager;
  private boolean keyHeld;

  public IntroScreen(ActionListener listener)
  {
    super(listener);
    this.listener = listener;
    startTime = System.currentTimeMillis();
    soundManager = MusicPlayer.getInstance();
    // The player is rebuilt only when its source differs, so coming back to this screen keeps the
    // existing beep player.
    if (!soundManager.getResourcePath().equals("beep.amr"))
    {
      soundManager.setSource("beep.amr", "audio/amr");
      soundManager.createPlayer();
    }
  }

  public final void refresh()
  {
    // Releasing everything first drops images still cached by the previous screen before this one
    // loads its own.
    Resources.getInstance().releaseAll();
    background = Resources.getInstance().getImage(Resources.INTRO_BACKGROUND);
    FrameAnimation anim = null;
    // A touch screen has no selector animation, so the list gets a null one.
    if (!SceneManager.touchMode)
    {
      Image image = Resources.getInstance().getImage(Resources.MENU_SELECTOR);
      anim = new FrameAnimation(image, image.getWidth(), image.getHeight());
    }

    menu = new ItemList(null, anim, Layouts.listArea);
    menu.setCentered(2);
    menu.setSpacing(5);

    try
    {
      // This inherited font is what paintScreen sets before drawing the menu.
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      // Each item pairs a localised string with a code (6, 4, 8, 3, 11, 9 and 205 in turn), and
      // the listener is registered again before each one is added.
      MenuItem item = new MenuItem(LocaleManager.getInstance().getString(7), 6);
      MenuItem.addListener(listener);
      menu.addItem(item);
      item = new MenuItem(LocaleManager.getInstance().getString(12), 4);
      MenuItem.addListener(listener);
      menu.addItem(item);
      item = new MenuItem(LocaleManager.getInstance().getString(10), 8);
      MenuItem.addListener(listener);
      menu.addItem(item);
      item = new MenuItem(LocaleManager.getInstance().getString(9), 3);
      MenuItem.addListener(listener);
      menu.addItem(item);
      item = new MenuItem(LocaleManager.getInstance().getString(13), 11);
      MenuItem.addListener(listener);
      menu.addItem(item);
      item = new MenuItem(LocaleManager.getInstance().getString(11), 9);
      MenuItem.addListener(listener);
      menu.addItem(item);
      item = new MenuItem(LocaleManager.getInstance().getString(14), 205);
      MenuItem.addListener(listener);
      menu.addItem(item);
      menu.refresh();
    }
    catch (Exception e)
    {
      // An exception part way through leaves the menu holding only the items added before it.
      e.printStackTrace();
    }

    fallingItems = new FallingSprite[4];
    fallingItems[0] = new FallingSprite(20, 1);
    fallingItems[0].loadImage();
    fallingItems[1] = new FallingSprite(25, 2);
    fallingItems[1].loadImage();
    fallingItems[2] = new FallingSprite(30, 3);
    fallingItems[2].loadImage();
    fallingItems[3] = new FallingSprite(35, 4);
    fallingItems[3].loadImage();
    footerText = LocaleManager.getInstance().getString(26);
  }

  public final void update(int delta)
  {
    for (int i = 0; i < fallingItems.length; i++)
      fallingItems[i].update(delta);
  }

  public final void paintScreen(Graphics g)
  {
    if (background != null)
      g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    for (int i = 0; i < fallingItems.length; i++) {
      fallingItems[i].paint(g);
    }
    g.setColor(16448434);
    g.setFont(font);

    menu.paintList(g);

    // The footer sits 3 pixels above the bottom edge: with a 14-pixel font 2 it is drawn at y =
    // 320 - 14 - 3 = 303.
    BitmapFont.drawText(g, footerText, 2, 320 - BitmapFont.fontHeight(2) - 3, 2);
  }

  public final boolean onFire(int keyCode)
  {
    // Key code -10 is ignored on both press and release, and it neither sets nor clears keyHeld.
    if (keyCode == -10) {
      return false;
    }
    keyHeld = true;
    int action = 0;
    try
    {
      action = SceneManager.getInstance().getCanvas().getGameAction(keyCode);
      menu.onFire(action);
    }
    catch (Exception e)
    {
    }
    return false;
  }

  public final boolean onSelect(int keyCode)
  {
    if (keyCode == -10) {
      return false;
    }
    // Ignore releases during the first second so a key held over from the previous screen does not select.
    if ((keyHeld) && (System.currentTimeMillis() - startTime > 1000L)) {
      try
      {
        int action = SceneManager.getInstance().getCanvas().getGameAction(keyCode);
        menu.onSelect(action);
        // The -6 soft key also sends the menu the game action the canvas maps key -5 to, so this
        // soft key acts on the highlighted item as well.
        if (keyCode == -6)
          menu.onSelect(SceneManager.getInstance().getCanvas().getGameAction(-5));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Every release clears the flag, so each selection needs a fresh press.
    keyHeld = false;
    return false;
  }

  public final void pointerDragged(int x, int y)
  {
    menu.pointerDragged(x, y);
  }

  public final void pointerPressed(int x, int y)
  {
    menu.pointerPressed(x, y);
  }

  public final void pointerReleased(int x, int y)
  {
    menu.pointerReleased(x, y);
  }

  public final void dispose()
  {
    Resources.getInstance().releaseImage(Resources.INTRO_BACKGROUND);
    background = null;
    menu.dispose();
    listener = null;
    // Only the sprites that were created are released; background and listener are dropped, so
    // refresh must run again before the screen is reused.
    if (fallingItems != null)
      for (int i = 0; i < fallingItems.length; i++)
        if (fallingItems[i] != null)
          fallingItems[i].releaseImage();
  }

  public final int getOrder()
  {
    return 1;
  }
}
