/*
 * Menu entry that draws its label and value as one bitmap-font string and reports FIRE as its
 * type, so the base class onFire notifies all listeners when it receives FIRE. On a touch screen,
 * a press inside the item's hit box sets the hover state, which makes paint draw a highlight bar.
 * A release inside the same box then fires the item.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabelItem extends MenuItem2 {
    
    private String text="";
    private int hoverState;

    public LabelItem(String caption, String value, int order) {
        super(caption);
        this.label = caption; 
        this.value = value;
        this.order = order;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }
    
    public final String getLabel() {
        return label;
    }
    
    /**
     * Returns the bounds height as it stands, 20 from the base constructor unless it was changed,
     * without the base class growing it to the font height.
     */
    public final int getHeight() { 
        return bounds.getHeight();
    }
    
    public final int getLabelWidth() {
        // Rebuilt on each call, so changes to label or value are picked up in both measuring and
        // painting.
        text=label+value;
        return BitmapFont.textWidth(text, (byte) 2); 
    }
    
    public final int paint(Graphics g) { 
        text=label+value;
        // The highlight bar is drawn only on a touch screen while a press is held on the
        // item.
        if(SceneManager.touchMode && hoverState==Canvas.FIRE) {
            // caption starts as an empty string in the base class, so this branch is taken unless
            // caption has been cleared to null, as dispose does.
            if(caption!=null) {
                GfxUtil.getInstance().drawTiledBar(g, bounds.getX()-9, bounds.getY()-6, BitmapFont.textWidth(label, (byte) 2)+BitmapFont.textWidth(value, (byte) 2)+5);
            } else {
                GfxUtil.getInstance().drawTiledBar(g, bounds.getX()-9, bounds.getY(), font.stringWidth(label)+font.stringWidth(value)+18);
            } 
        }
        super.paint(g);
        BitmapFont.drawText(g, text, bounds.getX(), bounds.getY(), 2);
        return getHeight();
    }

    public final int getType() {
        return Canvas.FIRE;
    }
    
    public final void update(int timeSinceLastUpdate) {
        super.update(timeSinceLastUpdate);
    }
    
    public final void pointerPressed(int x, int y) {
        // The hit box starts 9 pixels left of the item and ends 18 pixels past the system-font
        // width of label plus value. It is one system-font line tall.
        if(x>bounds.getX()-9 && x<bounds.getX()+18+font.stringWidth(label+value) && y>bounds.getY() && y<bounds.getY()+font.getHeight()) {        
            hoverState=Canvas.FIRE;
        }
    }
    
    public final void pointerReleased(int x, int y) {
        // Hover is cleared on every release, even outside the item, so the highlight ends when the
        // press ends.
        hoverState=-1;
        if(x>bounds.getX()-9 && x<bounds.getX()+18+font.stringWidth(label+value) && y>bounds.getY() && y<bounds.getY()+font.getHeight()) { 
            onFire(Canvas.FIRE);
        }
    }
    
    public final void pointerDragged(int x, int y) {
    }
    
    public final void dispose() {
        super.dispose();
    }
}
