package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game type screen: two entries (orders 209 and 210) set MatrixEngine.variant, with two soft-key
 * commands, a title and four falling sprites over the background.
 */
public final class MenuScreen extends Screen {
    private ActionListener listener;

    private TextButton backButton = new TextButton(
            LocaleManager.getInstance().getString(34), 100, -7);
    private TextButton selectButton = new TextButton(
            LocaleManager.getInstance().getString(26), 102, -6);
    private boolean blinkOn = false;
    private ItemList menu;
    private String menuTitle;
    private int elapsedMillis = 0;
    private int elapsedSeconds = 0;
    private Image backgroundImage;
    private Image bannerImage;
    private Image subtitleImage;
    private int lastTouchX = -1;
    private FallingSprite[] fallingItems;
    
    public MenuScreen(final ActionListener listener) {
        super(listener);
        this.listener = listener;
    }

    /**
     * Everything cached is released first, so these images load into freed memory. A failed load
     * is swallowed and leaves the image field null, which paintScreen checks.
     */
    public final void refresh() {
       //loads the graphics 
        Resources.getInstance().releaseAll();
        
        try {  
            backgroundImage = Resources.getInstance().getImage(Resources.GAME_TYPE_BACKGROUND);
            PlayScreen.currentLevel = Resources.LEVEL_FALLING;
            PlayScreen.bonusActive = false;
            bannerImage = Resources.getInstance().getImage(Resources.ITEM_102);
            subtitleImage = Resources.getInstance().getImage(Resources.GAME_TYPE_SUBTITLE);
        } catch (Exception e ) {
        }    
            
        // The list is rebuilt on every refresh, so items never pile up across visits to the menu.
        menu = new ItemList(null, null, Layouts.buttonArea);
        menu.setMode(1001);
        
        MenuItem item = new MenuItem(LocaleManager.getInstance().getString(17), 209);
        
        item.bounds = new Rect(0, 0, 100, 30);
        MenuItem.addListener(listener);
        menu.addItem(item);
        
        item = new MenuItem(LocaleManager.getInstance().getString(18), 210);
        MenuItem.addListener(listener);
        menu.addItem(item);
        
        TextButton.addListener(listener);
        
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Starts on variant 2, which matches the first entry (209) and the ITEM_102 banner loaded
        // above.
        MatrixEngine.variant = 2;
        menu.setCentered(2);
        menu.refresh();
        
        menuTitle = LocaleManager.getInstance().getString(6);
        
        //creates the animated sprites
        fallingItems = new FallingSprite[4];
        // Four sprites with first arguments 20, 25, 30 and 35 and indexes 1 to 4. Each loads its
        // own image, and dispose releases it.
        fallingItems[0] = new FallingSprite(20, 1);
        fallingItems[0].loadImage();
        fallingItems[1] = new FallingSprite(25, 2);
        fallingItems[1].loadImage();
        fallingItems[2] = new FallingSprite(30, 3);
        fallingItems[2].loadImage();
        fallingItems[3] = new FallingSprite(35, 4);
        fallingItems[3].loadImage();
    }

    /**
     * Draw order is back to front: background, sprites, banner, subtitle, menu, commands, then
     * title.
     */
    public final void paintScreen(final Graphics g) {
        
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        
        
        for (int i = 0; i < fallingItems.length; i++) {
            fallingItems[i].paint(g);
        }
        
        if (bannerImage != null) {
            // Centred over the button area. For example, area x 20, width 200 and banner 120 wide
            // give x = 20 + 40 = 60.
            g.drawImage(bannerImage, 
                    Layouts.buttonArea.getX() + (Layouts.buttonArea.getWidth() - bannerImage.getWidth()) / 2,
                    Layouts.buttonArea.getY() - 10 - ((subtitleImage != null ? subtitleImage.getHeight() : 0) + bannerImage.getHeight()) / 2,
                    0);
        }
        
        if (subtitleImage != null) {
            g.drawImage(subtitleImage, 
                    Layouts.buttonArea.getX() + (Layouts.buttonArea.getWidth() - subtitleImage.getWidth()) / 2,
                    Layouts.buttonArea.getY() - subtitleImage.getHeight() - 10,
                    0);
        }
        //Paints all the commands
        menu.paintList(g);
        
        backButton.paint(g);
        selectButton.paint(g);
        
         //Prints the title string
        BitmapFont.drawText(g, menuTitle, ((240 - BitmapFont.textWidth(menuTitle, (byte) 2)) / 2), 10, 2);
    }

    public final void update(final int delta) {
    // counter system for animations
        long s = (elapsedMillis + delta) / 1000;
        elapsedMillis += delta - (s * 1000);
        if (s > 0) {
            blinkOn = false;
            elapsedSeconds++;
        }
    
        for (int i = 0; i < fallingItems.length; i++) {
            fallingItems[i].update(delta);
        }
    
    }

    /**
     * The select button gets the first chance at the key. If it handles it, menu navigation and
     * the variant switch are skipped.
     */
    public final boolean onFire(final int action) {
        boolean handled = false;
        handled |= selectButton.onFire(action);
        
        int key = action;
        //after the first second the fire key acts as the select button
        if (action == -5) {
            // During the first second the fire key (-5) goes on to the back button and menu
            // navigation instead.
            if (elapsedSeconds > 0) {
                key = -6;
                handled = selectButton.onFire(-6);
            }
        }
        
        if (handled) {
            return handled;
        }

        handled |= backButton.onFire(key);
        if (!handled) {
            // If the game action cannot be read, KEY_NUM0 is passed to the menu as a fallback.
            int gameAction = Canvas.KEY_NUM0;
            try {
                gameAction = SceneManager.getInstance().getCanvas().getGameAction(key);
            } catch (Exception e) {
            }
            menu.onSelect(gameAction);
        }
        // BACK has left this screen already, and its dispose dropped the menu.
        if (handled) {
            return handled;
        }
        MenuItem2 selected = menu.getSelectedItem();
        switch (selected.getOrder()) {
            case 209:
                MatrixEngine.variant = 2;
                break;
            case 210:
                MatrixEngine.variant = 1;
                break;
            default:
                break;
        }

        // The banner is reloaded after every handled key so that it matches the chosen variant:
        // ITEM_102 for 2, TILES_BANNER otherwise.
        if (MatrixEngine.variant == 2) {
            bannerImage = Resources.getInstance().getImage(Resources.ITEM_102);
        } else
        {
            bannerImage = Resources.getInstance().getImage(Resources.TILES_BANNER);
        }

        return handled;
    }

    public final boolean onSelect(final int action) {
        return false;
    }

    public final boolean onAction(final int action) {
        return false;
    }

    //handles pointer dragging
    public final void pointerDragged(int x, int y) {
        // A drag is treated as a fresh press, so the commands follow the finger.
        pointerPressed(x, y);
    }

    // handles pointer pressing
    public final void pointerPressed(final int x, final int y) {
        try {
            selectButton.pointerPressed(x, y);
            backButton.pointerPressed(x, y);
        } catch (Exception e) {
            
        }
    }

    //handles the pointer releases
    public final void pointerReleased(final int x, final int y) {
   
        // The hit box is the button area widened by 18 pixels on each side and 13 above and below.
        // A release there acts as LEFT if it lands left of the previous release, otherwise as
        // RIGHT.
        if (x > Layouts.buttonArea.getX() - 18
        && x < Layouts.buttonArea.getX() + Layouts.buttonArea.getWidth() + 18
        && y > Layouts.buttonArea.getY() - 13
        && y < Layouts.buttonArea.getY() + Layouts.buttonArea.getHeight() + 13) {
            if (lastTouchX > x) {
                onFire(SceneManager.getInstance().getCanvas().getKeyCode(Canvas.LEFT));
            } else {
                onFire(SceneManager.getInstance().getCanvas().getKeyCode(Canvas.RIGHT));
            }
        }
            // Updated on every release, inside the box or not. Because it starts at -1, the first
            // release inside always acts as RIGHT.
            lastTouchX = x;
        
       
        try {
            selectButton.pointerReleased(x, y);
            backButton.pointerReleased(x, y);
        } catch (Exception e) {
        }
    }

    //releases resources
    public final void dispose() {
        menu.dispose();
        menu = null;
        backgroundImage = null;
        bannerImage = null;
        subtitleImage = null;
        Resources.getInstance().releaseImage(Resources.GAME_TYPE_BACKGROUND);
        Resources.getInstance().releaseImage(Resources.LEVEL_FALLING);
        Resources.getInstance().releaseImage(Resources.ITEM_102);
        Resources.getInstance().releaseImage(Resources.TILES_BANNER);
        Resources.getInstance().releaseImage(Resources.GAME_TYPE_SUBTITLE);
        backButton = null;
        selectButton = null;
        if (fallingItems != null) {
            for (int i = 0; i < fallingItems.length; i++) {
                if (fallingItems[i] != null) {
                    fallingItems[i].releaseImage();
                }
                
            }
        }
    }

    public final int getScreenId() {
        return 6;
    }
}
