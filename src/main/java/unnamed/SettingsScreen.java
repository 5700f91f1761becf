package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The settings menu has two toggle items (ids 207 and 208) and a reset entry (206). While
 * showResetQuestion is true, the question with yes (110) and no (111) buttons takes keys instead
 * of the menu.
 */
public final class SettingsScreen extends Screen {
  private ActionListener listener;
  private ItemList menu;
  private FallingSprite[] fallingItems;
  private Image background;
  /**
   * These are static so the chosen toggle text survives after this screen is disposed and rebuilt.
   * SceneManager rewrites them when the options change.
   */
  public static String soundLabel = LocaleManager.getInstance().getString(27);
  public static String vibrationLabel = LocaleManager.getInstance().getString(27);
  private String resetQuestion = LocaleManager.getInstance().getString(32);
  private static boolean showResetQuestion;
  private String subtitle;
  private String footer;
  private TextButton backButton;
  private TextButton yesButton = new TextButton(LocaleManager.getInstance().getString(29), 110, -6);
  private TextButton noButton = new TextButton(LocaleManager.getInstance().getString(30), 111, -7);
  private boolean keyHeld;

  /**
   * Rebuilds the menu and sprites from scratch each time the screen becomes visible again. This
   * pairs with dispose, which releases them.
   */
  public final void refresh() {
    this.background = Resources.getInstance().getImage(Resources.SETTINGS_BG);
    this.backButton = new TextButton(LocaleManager.getInstance().getString(34), 100, -7);
    FrameAnimation indicator = null;
    if (!SceneManager.touchMode) {
      Image image = Resources.getInstance().getImage(Resources.MENU_INDICATOR);
      indicator = new FrameAnimation(image, image.getWidth(), image.getHeight());
    }

    // On a touch screen no indicator image is loaded, and the list is built with a null
    // indicator.
    this.menu = new ItemList(null, indicator, Layouts.listArea);
    this.menu.setCentered(2);

    try {
        LabelItem vibrationItem = new LabelItem(LocaleManager.getInstance().getString(16) + " ", vibrationLabel, 207);
        LabelItem.addListener(this.listener);
        this.menu.addItem(vibrationItem);
        LabelItem soundItem = new LabelItem(LocaleManager.getInstance().getString(15) + " ", soundLabel, 208);
        LabelItem.addListener(this.listener);
        this.menu.addItem(soundItem);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        MenuItem2 resetItem = new ResetScoresItem(this, "RESET HIGH", 206);
        MenuItem.addListener(this.listener);
        this.menu.addItem(resetItem);
        resetItem.bounds.setHeight(BitmapFont.fontHeight(2) + BitmapFont.fontHeight(2));
      this.menu.refresh();
      this.menu.setIndicatorWidth(30);
      this.menu.setSpacing(9);
    } catch (Exception e) {
      e.printStackTrace();
    }

    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    this.subtitle = LocaleManager.getInstance().getString(9);
    this.footer = LocaleManager.getInstance().getString(26);
    TextButton.addListener(this.listener);
    // Four decorative sprites, each built from a pair of numbers (20/25/30/35 with 1 to 4) that is
    // passed straight to FallingSprite.
    this.fallingItems = new FallingSprite[4];
    this.fallingItems[0] = new FallingSprite(20, 1);
    this.fallingItems[0].loadImage();
    this.fallingItems[1] = new FallingSprite(25, 2);
    this.fallingItems[1].loadImage();
    this.fallingItems[2] = new FallingSprite(30, 3);
    this.fallingItems[2].loadImage();
    this.fallingItems[3] = new FallingSprite(35, 4);
    this.fallingItems[3].loadImage();
  }

  public final void update(int elapsed) {
    this.menu.update(elapsed);

    for(int i = 0; i < this.fallingItems.length; ++i) {
      this.fallingItems[i].update(elapsed);
    }

  }

  public final void paintScreen(Graphics g) {
    if (this.background != null) {
      g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    for(int i = 0; i < this.fallingItems.length; ++i) {
      this.fallingItems[i].paint(g);
    }

    // Centers the subtitle on a 240-pixel-wide screen. For example, text 100 pixels wide starts at
    // x = 70.
    BitmapFont.drawText(g, this.subtitle, (240 - BitmapFont.textWidth(this.subtitle, (byte)2)) / 2, 20, 2);
    this.menu.paintList(g);
    if (showResetQuestion) {
      GfxUtil.drawMessage(g, this.resetQuestion, 2, 0, 240, 320);
      this.yesButton.paint(g);
      this.noButton.paint(g);
    } else {
      // Sits 3 pixels above the bottom of a 320-pixel-high screen.
      BitmapFont.drawText(g, this.footer, 2, 320 - BitmapFont.fontHeight(2) - 3, 2);
      this.backButton.paint(g);
    }

  }

  public SettingsScreen(ActionListener listener) {
    super(listener);
    this.listener = listener;
  }

  /**
   * Key code -10 is ignored. Setting keyHeld here means a release only counts after a press on
   * this screen, so a key still held from the previous screen cannot trigger the menu.
   */
  public final boolean onFire(int keyCode) {
    if (keyCode == -10) {
      return false;
    } else {
      this.keyHeld = true;
      if (!showResetQuestion) {
        this.backButton.onFire(keyCode);

        try {
          int gameAction = SceneManager.getInstance().getCanvas().getGameAction(keyCode);
          this.menu.onFire(gameAction);
        } catch (Exception e) {
        }
      }

      return false;
    }
  }

  public final boolean onSelect(int keyCode) {
    if (keyCode == -10) {
      return false;
    } else {
      // Releases without a matching press on this screen are dropped.
      if (this.keyHeld) {

        try {
          int gameAction = SceneManager.getInstance().getCanvas().getGameAction(keyCode);
          if (!showResetQuestion) {
            this.menu.onSelect(gameAction);
          }

          if (showResetQuestion) {
            this.yesButton.onSelect(keyCode);
            this.noButton.onSelect(keyCode);
          } else if (keyCode == -6) {
            // Left soft key acts like the fire key on the menu
            this.menu.onSelect(SceneManager.getInstance().getCanvas().getGameAction(-5));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      return false;
    }
  }

  public final boolean onAction(int keyCode) {
    return false;
  }

  public final void pointerDragged(int x, int y) {
    this.menu.pointerDragged(x, y);
  }

  public final void pointerPressed(int x, int y) {
    this.menu.pointerPressed(x, y);
    this.backButton.pointerPressed(x, y);
  }

  public final void pointerReleased(int x, int y) {
    this.menu.pointerReleased(x, y);
    this.backButton.pointerReleased(x, y);
  }

  public static void setResetQuestionVisible(boolean visible) {
    showResetQuestion = visible;
  }

  /**
   * The HighScores instance is created only for its side effects. The count is cleared and then
   * the store is deleted.
   */
  public static void resetProgress() {
    new HighScores();
    HighScores.recordCount = 0;
    HighScores.deleteStore();
  }

  /**
   * The static labels and showResetQuestion are kept on purpose, since they outlive this instance.
   * Calling refresh after dispose is needed before this screen is painted again.
   */
  public final void dispose() {
    this.background = null;
    Resources.getInstance().releaseImage(Resources.SETTINGS_BG);
    font = null;
    this.backButton = null;
    this.menu.dispose();
    if (this.fallingItems != null) {
      for(int i = 0; i < this.fallingItems.length; ++i) {
        if (this.fallingItems[i] != null) {
          this.fallingItems[i].releaseImage();
        }
      }
    }

  }

  /**
   * This is the order value that SceneManager.onAction switches on.
   */
  public final int getOrder() {
    return 3;
  }
}
