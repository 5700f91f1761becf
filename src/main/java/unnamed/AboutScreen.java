package unnamed;

import com.elsalio.midlet.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays About screen with scrolling text information
 * 
 */
public final class AboutScreen extends Screen
{
    /**
     * Title
     */
    private String title;
    /**
     * List
     */
    private ScrollingTextList textList;
    /**
     * Back button
     */
    private TextButton backButton = 
        new TextButton("BACK",100, -7);
    /**
     * Action listener
     */
    private ActionListener listener;
    private String appName;
    private String version;

    /**
     * Menu background image.
     */
    private Image background;
    
    private FallingSprite[] fallingItems;

    /**
     * Constructs about screen class
     */
    public AboutScreen(ActionListener actionListener) 
    {
        // The listener is passed to the base Screen and also kept here, because refresh() hands it
        // to TextButton.
        super(actionListener);
        listener = actionListener;
    }

    /**
     *
     * @see Screen#refresh()
     */
    public final void refresh() 
    {
        background = Resources.getInstance().getImage(Resources.BACKGROUND);
        
        font = Font.getFont(
                Font.FACE_SYSTEM, 
                Font.STYLE_PLAIN, 
                Font.SIZE_SMALL);
        
        title = LocaleManager.getInstance().getString(5);
        
        appName = LocaleManager.getInstance().getString(39);
        
        // If the MIDlet-Version property is missing, the text "null" is appended.
        version = 
        	GameMIDlet.getInstance().getAppProperty("MIDlet-Version");
        
        StringBuffer titleBuf = new StringBuffer(); 

        titleBuf.append(appName);
        // The '|' forces a line break in both wrappers, so the version starts on its own line.
        titleBuf.append(" |");
        titleBuf.append("V");
        titleBuf.append(version);
        titleBuf.append(LocaleManager.getInstance().getString(21));
        
        // The fixed rectangle assumes a 240-pixel-wide screen, the same width used to centre the
        // title in paintScreen().
        textList = new ScrollingTextList(titleBuf.toString(), 
        		new Rect(0,15,240, 305));
        
        // A single-space caption makes paint() leave room for a caption row, which pushes the list
        // text below the title.
        textList.setCaption(" ");
        textList.setCentered(2);
        textList.setLineGap(2);
        // This call must come after the setters above, because it wraps the text; the setters only
        // change the drawing settings.
        textList.refresh();
        
        // The listener is set through a static method, so it applies to every TextButton, not only
        // this screen's button.
        TextButton.addListener(listener);
        
        fallingItems = new FallingSprite[4];
        
        fallingItems[0] = new FallingSprite(20,1);
        fallingItems[0].loadImage();
        fallingItems[1] = new FallingSprite(25,2);
        fallingItems[1].loadImage();
        fallingItems[2] = new FallingSprite(30,3);
        fallingItems[2].loadImage();
        fallingItems[3] = new FallingSprite(35,4);
        fallingItems[3].loadImage();
    }


    /**
     * Call overload method.
     * @see Screen#update(int)
     */
    public final void update(int delta) 
    {
        for (int i = 0; i < fallingItems.length; i++) 
        {
          fallingItems[i].update(delta);
        }
    }


    /**
     * Draw overload method.
     * @see Screen#paintScreen(javax.microedition.lcdui.Graphics)
     */
    public final void paintScreen(Graphics g) 
    {
        if (background != null)
        {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        
        for (int i = 0; i < fallingItems.length	; i++) 
        {
          fallingItems[i].paint(g);
        }

        // This colour is overwritten by paint() when the caption is drawn, because setCaptionColor
        // has set captionColor.
        g.setColor(16448434);
        textList.paint(g);

        g.setFont(font);
        
        backButton.paint(g);
        
        // draw title
        BitmapFont.drawText(g, title, (240 - BitmapFont.textWidth(title, 
            (byte) 2)) / 2, 10, 2);
    }


    /**
     * Handles keyboard/keyevent events.
     * @param key
     * @return 
     * @see Screen#onFire(int)
     */
    public final boolean onFire(int key) 
    {
        
        boolean action = false;
        // KEY_NUM0 is used when the lookup fails. It is neither UP nor DOWN, so handleKey() then
        // scrolls nothing.
        int keyCode = Canvas.KEY_NUM0;
        
        // The back button is checked first; if it handles the key, the list is not scrolled.
        action = backButton.onFire(key); 
        
        if (action)
        {
            return action;
        }
        
        try
        {
            keyCode = 
                SceneManager.getInstance().getCanvas().getGameAction(
                		key);
        }
        catch (Exception ex)
        {
        }

        action = textList.handleKey(keyCode);

        return action;
    }

    /**
     * Soft key selection is not handled on this screen.
     * @param key
     * @return 
     * @see Screen#onSelect(int)
     */
    public final boolean onSelect(int key) 
    {
        return false;
    }
    
    /**
     *
     * @see Screen#onAction(int)
     */
    public final boolean onAction(int keyCode)
    {
      return onFire(keyCode);
    }
    
    /**
     * Scrolls the text list on pointer drag.
     */
    public final void pointerDragged(int x, int y)
    {
       textList.handlePointerDrag(x,y);
    }
    
    /**
     * Handles pointer pressed events.
     *
     * @param x
     * @param y
     */
    public final void pointerPressed(int x, int y) 
    {
        // A press counts as a drag step, so a single tap in the list area scrolls it, by default
        // downward.
        textList.handlePointerDrag(x, y);
        backButton.pointerPressed(x, y);
    }

    /**
     * Handles pointer released events.
     *
     * @param x
     * @param y
     */
    public final void pointerReleased(int x, int y) 
    {
        backButton.pointerReleased(x, y);
    }
    
    /**
     *
     * @see Screen#dispose()
     */
    public final void dispose() 
    {
        textList.dispose();
        
        Resources.getInstance().releaseImage(Resources.BACKGROUND);
        // Only backButton is set to null; calling paintScreen() or onFire() after dispose() would
        // throw.
        backButton = null;
        
        if (fallingItems != null)
        {
            for (int i = 0; i < fallingItems.length; i++)
            {
                 if (fallingItems[i] != null)
                 {
                     fallingItems[i].releaseImage();
                 }
            }
        }
        
    }
       

	/**
	 *
	 * @see unnamed.Screen#getOrder()
	 */
	public final int getOrder()
	{
		return 11;
	}
}
