/*
 * Moves an image diagonally inside a 240 by 320 area and turns it back at the edges. The
 * constructor sets the start point and speed, loadImage picks the shared image for the sprite's
 * kind, update moves the sprite by elapsed time, and paint draws it. releaseImage returns the
 * image to the shared store. Until loadImage has set an image, paint draws nothing and only the
 * left and top edges turn the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BouncingSprite {
    private Image image;
    private int speed = FixedPoint.divide(30, 1000);
    private int accumulator;
    private int x;
    private int y;
    /**
     * Selects one of five shared images, 1 to 5; any other value leaves image null.
     */
    private int kind;
    private int dx;
    private int dy;
    
    public BouncingSprite(int speed, int kindArg) {
        this.kind=kindArg; 
        x=120;
        y=290;
        dx=1;
        // dy starts at 2, so the sprite moves two pixels down per whole step until its first
        // vertical bounce sets dy to 1 or -1.
        dy=2;
        this.speed = FixedPoint.divide(speed, 1000);
    }    
    
    public final void loadImage() { 
        switch (kind) {
            case 1:
                image= Image.createImage(Resources.getInstance().getImage(Resources.SPRITE_1));
                break;
            case 2:
                image = Image.createImage(Resources.getInstance().getImage(Resources.SPRITE_2));
                break;
            case 3:
                image = Image.createImage(Resources.getInstance().getImage(Resources.SPRITE_3));
                break;
            case 4:
                image = Image.createImage(Resources.getInstance().getImage(Resources.SPRITE_4));
                break;
            case 5:
                image = Image.createImage(Resources.getInstance().getImage(Resources.SPRITE_5));
                break;
        } 
    }
    
    public final void update(int timeSinceLastUpdate) {
        // The accumulator keeps fractional distance between calls. Speed times elapsed time is
        // added, the whole part moves the sprite, and only that whole part is subtracted below, so
        // the fraction carries over to the next call.
        accumulator = FixedPoint.add(accumulator, FixedPoint.multiply(speed, FixedPoint.toFixed(timeSinceLastUpdate)));
        int intAcc = FixedPoint.toInt(accumulator);
        if (intAcc > 0) {
            y+=intAcc*dy;
            x+=intAcc*dx;
            if(image!=null) {
                // The right and bottom limits subtract the image size so the whole image stays on
                // screen; because of the else, at most one of the two directions flips per step.
                if(x>240-image.getWidth()) {
                    dx=-1;
                } else if(y>320-image.getHeight()) {
                    dy=-1;
                }
            }
            if(x<0) {
                dx=1;
            } else if(y<47) {
                dy=1;
            }
            accumulator = FixedPoint.subtract(accumulator, FixedPoint.toFixed(intAcc));
        }
    }
    
    public final void paint(Graphics g){      
        if(image!=null) {
            g.drawImage(image, x, y, 0);
        }
    }
    
    /**
     * Releases the shared resource of this kind, then drops the image reference.
     */
    public final void releaseImage() { 
        switch (kind) {
            case 1:
                Resources.getInstance().releaseImage(Resources.SPRITE_1);
                break;
            case 2:
                Resources.getInstance().releaseImage(Resources.SPRITE_2);
                break;
            case 3:
                Resources.getInstance().releaseImage(Resources.SPRITE_3);
                break;
            case 4:
                Resources.getInstance().releaseImage(Resources.SPRITE_4);
                break;
            case 5:
                Resources.getInstance().releaseImage(Resources.SPRITE_5);
                break;
        } 
        image=null;
    }
}
