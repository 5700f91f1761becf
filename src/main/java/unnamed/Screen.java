package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screens draw through paintScreen. By default they handle no input events and ignore the listener
 * passed to their constructor.
 */
public abstract class Screen extends MenuItem2 {
    
    public Screen(ActionListener listener) {
        // The empty caption is stored as the label; the listener is not kept here, so subclasses
        // must hold it themselves.
        super("");
    }
    
    public abstract void paintScreen(Graphics g);
    
    public abstract void update(int timeSinceLastUpdate);
    
    public abstract void refresh();
    
    public boolean onFire(int action) { return false; }
    
    public boolean onSelect(int action) { return false; }
    
    public boolean onAction(int action) { return false; }
    
    public void pointerDragged(int x, int y) { }
    
    public void pointerPressed(int x, int y) { }
    
    public void pointerReleased(int x, int y) { }
    
    public abstract void dispose();
    
    public void onEnter() { }
    
    public void onExit() { }
}
