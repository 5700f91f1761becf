package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text menu item. While pressed (state FIRE) a tiled highlight bar is drawn behind the label.
 */
public class MenuItem extends MenuItem2 {
    private Font labelFont;
    private int state;
    
    private MenuItem(String label, int command, Rect bounds) {
        super(label);
        this.label = label;
        this.order = command;
        this.bounds = bounds;

        labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    
    public MenuItem(String t, int c) {
        this(t, c, new Rect(0, 0, 0, 0));
    }

    public final int getType() {
        return Canvas.FIRE;
    }

    public int paint(Graphics g) {
        if (state == Canvas.FIRE) {

            // With no caption, the system font and its width are used. Otherwise the bitmap font
            // is used, with 5 extra pixels of width.
            if (caption == null) {
                GfxUtil.getInstance().drawTiledBar(g,
                    bounds.getX() - 5,
                    bounds.getY() - 6,
                    labelFont.stringWidth(label)
                    );
            } else {

                GfxUtil.getInstance().drawTiledBar(g,
                    bounds.getX() - 5,
                    bounds.getY() - 6,
                    BitmapFont.textWidth(label, (byte) 2) + 5
                    );
            }
        }
        
        
        super.paint(g);

        if (caption == null) {
            g.drawString(getLabel(), bounds.getX(), bounds.getY(), 0);
        } else {
            BitmapFont.drawText(g,
                getLabel(),
                bounds.getX(),
                bounds.getY() - 2,
                2
                );
        }
        
        return getHeight();
    }

    //Updates the state
    public final void update(final int delta) {
        super.update(delta);
    }

    //handdles pointer pressing
    public final void pointerPressed(final int x, final int y) {
        // The hit area reaches 9 pixels left of the label and 18 past its text, and is one
        // labelFont line tall. For example, x 20 and text 60 wide give 11 < x < 98.
        if (x > bounds.getX() - 9
        && x < bounds.getX() + labelFont.stringWidth(label) + 18
        && y > bounds.getY()
        && y < bounds.getY() + labelFont.getHeight()
        ) {
            this.state = Canvas.FIRE;
        }
    }

    //handdles pointer releases
    public final void pointerReleased(final int x, final int y) {
        // The pressed state clears on any release. The item only fires if the release is inside
        // the same area.
        this.state = -1;
        if (x > bounds.getX() - 9
        && x < bounds.getX() + labelFont.stringWidth(label) + 18
        && y > bounds.getY()
        && y < bounds.getY() + labelFont.getHeight()
        ) {
          onFire(Canvas.FIRE);
        }
    }

    public final void pointerDragged(final int x, final int y) {
    }

    //releases resources
    public final void dispose() {
        super.dispose();
        labelFont = null;
    }
}
