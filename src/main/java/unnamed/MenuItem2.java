/*
 * Base class for menu entries and screens. Every item shares one static listener list. onFire,
 * onSelect and onAction each notify all listeners with a new Command2 built from this item, but
 * only when the key equals getType. The base getType returns 0, so only subclasses that override
 * it react to real keys. Items start with 30 by 20 bounds at the origin; containers position them
 * with setBounds before painting and record themselves through setParent.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class MenuItem2 {
    /**
     * Static and shared, so a listener added through any item or subclass hears actions from every
     * item.
     */
    private static Vector listeners = new Vector();
    private MenuItem2 parent;
    public String label; 
    public String value;
    public int order;
    public Rect bounds;
    protected Font font;
    protected String caption = "";
    
    public MenuItem2(String caption) {
        this.label = caption; 
        bounds=new Rect(0, 0, 30, 20);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }
    
    /**
     * Add an ActionListener.
     * @param listener
     */
    public static void addListener(ActionListener listener) {
        // Duplicates are skipped, so a listener is notified at most once per action even if it is
        // added many times.
        if (!listeners.contains(listener)) listeners.addElement(listener);
    }

    /**
     * Remove an ActionListener.
     * @param listener
     */
    public static void removeListener(ActionListener listener) {
        if (listeners.size() > 0) listeners.removeElement(listener);
    }
    
    private void notifyListeners() {
        Command2 command=new Command2(this);
        Enumeration y = listeners.elements(); 
        ActionListener listener; 
        // Listeners are called in the order they were added, on the thread that delivered the key,
        // each with the same command object.
        while (y.hasMoreElements())  { listener= (ActionListener)y.nextElement(); listener.onAction(command); }
    }

    public boolean onFire(int key) {
    	boolean handled = false;
        // Matching on getType lets a subclass choose which key triggers it; LabelItem answers
        // FIRE.
        if(getType() == key) {            
            notifyListeners();
            handled = true;
        }
        return handled;
    }
    
    public boolean onSelect(int key) {
    	boolean handled = false;
    	if(getType() == key) {
            notifyListeners();
            handled = true;
        }
    	return handled;
    }
    
    public boolean onAction(int key) {
    	boolean handled = false;        
        if(getType() == key) {
            notifyListeners();
            handled = true;
        }
    	return handled;
    }
    
    public void pointerPressed(int x, int y) { }
    
    public void pointerReleased(int x, int y) { }
    
    public void pointerDragged(int x, int y) { }
    
    public void update(int timeSinceLastUpdate) { }
    
    public void refresh() { }
    
    public void dispose() { 
        try {
            // The static list is shared by every item, so it stays for the items still in use.
            caption = null;    
        } catch (Exception ex) { }
    }
    
    /**
     * The default draws nothing but still returns the height, so a container such as ItemList can
     * advance to the next row.
     */
    public int paint(Graphics g) { 
        return getHeight();
    }

    public int getType() {
        return 0;
    }

    public  String getLabel() {
        return label;
    }
        
    public int getOrder() {
        return order;
    }
    
    public final MenuItem2 getParent() { return parent; }
    
    public final void setParent(MenuItem2 parent) { this.parent=parent; }
    
    public int getLabelWidth() { return BitmapFont.textWidth(label, (byte) 2); }
    
    public int getHeight() { 
        // The height grows to at least the bitmap font height but never shrinks.
        if(caption!=null && bounds.getHeight()<BitmapFont.fontHeight(2)) {
            bounds.setHeight(BitmapFont.fontHeight(2));
        }
        // With the default 20 pixel bounds, the height is raised only when the bitmap font is
        // taller, and the new height stays stored in bounds.
        return bounds.getHeight();
    }
    
    /**
     * Changes only the position; width and height stay as they were.
     */
    public final void setBounds(int x, int y) {
        bounds.setX(x);
        bounds.setY(y);
    }
}
