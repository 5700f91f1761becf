package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instructions screen with a scrolling text, a back button and four falling sprites over a
 * background image.
 */
public final class TitleScreen extends Screen {
    private ScrollingTextList textList;
    private TextButton backButton;
    private ActionListener listener; 
    private FallingSprite[] sprites;
    private Image background;
    private String title;
    
    public TitleScreen(ActionListener listener) {
        super(listener);
        // The button is built once here, while everything else is rebuilt in refresh, which must
        // run before update or paintScreen.
        backButton = new TextButton("BACK", 100, -7);
        this.listener=listener;
    }
    
    public final void refresh() {
        background = Resources.getInstance().getImage(Resources.BACKGROUND);
        title = LocaleManager.getInstance().getString(12);        
        textList = new ScrollingTextList(LocaleManager.getInstance().getString(20), new Rect(7, 15, 233, 305));
        textList.setCaption(" "); 
        textList.setCentered(2);        
        textList.setLineGap(2);
        textList.refresh();
        // The listener is added to the static list shared by all items, so button presses go to
        // it.
        TextButton.addListener(listener);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        
        // Sprites 1 to 4 are built with speeds 20, 25, 30 and 35; each speed is passed together
        // with its kind.
        sprites= new FallingSprite[4];
        sprites[0]= new FallingSprite(20, 1);
        sprites[0].loadImage();
        sprites[1]= new FallingSprite(25, 2);
        sprites[1].loadImage();
        sprites[2]= new FallingSprite(30, 3);
        sprites[2].loadImage();
        sprites[3]= new FallingSprite(35, 4);
        sprites[3].loadImage();
    }
    
    public final void update(int timeSinceLastUpdate) {
        for(int i=0; i<sprites.length; i++) sprites[i].update(timeSinceLastUpdate);
    }
    
    public final void paintScreen(Graphics g) {
        if(background != null) {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }        
        for(int i=0; i<sprites.length; i++) sprites[i].paint(g);
        g.setFont(font);
        g.setColor(16448434);
        textList.paint(g);
        g.setFont(font);
        backButton.paint(g);
        // The title is centred on a 240-pixel-wide screen.
        BitmapFont.drawText(g, title, (240 - BitmapFont.textWidth(title, (byte) 2))/2, 10, 2);
    }
    
    public final boolean onFire(int action) {
    	boolean handled;
        // The back button gets the first chance at the event; the list only sees it when the
        // button did not handle it.
        if(handled = backButton.onFire(action)) return handled;    
        // If the canvas is unavailable or the call fails, keyCode stays KEY_NUM0 and goes to the
        // list.
        int keyCode = Canvas.KEY_NUM0;
        try { keyCode = SceneManager.getInstance().getCanvas().getGameAction(action);} catch (Exception ex) {}
        return textList.handleKey(keyCode);
    }
    
    public final boolean onSelect(int action) {    	
    	return false;
    }
    
    public final boolean onAction(int action) {
        return onFire(action);
    }
    
    public final void pointerDragged(int x, int y) {
        textList.handlePointerDrag(x, y);
    }
    
    public final void pointerPressed(int x, int y) {        
        textList.handlePointerDrag(x, y);
        backButton.pointerPressed(x, y);
    }
    
    public final void pointerReleased(int x, int y) {
        backButton.pointerReleased(x, y);
    }
    
    /**
     * dispose releases only the background; backButton becomes null, so refresh cannot be followed
     * by paint again without a new screen.
     */
    public final void dispose() {        
        textList.dispose();
        Resources.getInstance().releaseImage(Resources.BACKGROUND);
        backButton=null;
        if(sprites!=null) {
            for(int i=0; i<sprites.length; i++) {
                if(sprites[i]!=null) sprites[i].releaseImage();
            }
        }        
    }

    public final int getOrder() {
        return 4;
    }
}
