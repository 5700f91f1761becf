/*
 * Game object that draws one of five item kinds, chosen by getDepth values 101 to 105, on the
 * engine's grid. refresh loads the kind's body and flash images, builds a five-frame animation
 * from one strip and places the object at its grid cell; tick keeps the pixel position in step
 * with the grid and steps the animation while the object is active. paint shows only the flash
 * image while the object is dirty, otherwise the body with the animation drawn over it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemActor extends GameObject {
    private Image bodyImage;
    private Image flashImage;
    private FrameAnimation animation;
    private long elapsedFrames;
    private int frameMillis;

    public ItemActor(final MatrixEngine engine, final Rect r) {
        super(engine, r);
    }

  // loads the item images and the animation
    public final void refresh()  {
        try {
            switch (getDepth()) {
                case 101:
                    bodyImage = Resources.getInstance().getImage(Resources.PROP_SPRITE);
                    break;
                case 102:
                    bodyImage = Resources.getInstance().getImage(Resources.ITEM_102);
                    break;
                case 103:
                    bodyImage = Resources.getInstance().getImage(Resources.ITEM_103);
                    break;
                case 104:
                    bodyImage = Resources.getInstance().getImage(Resources.ITEM_104);
                    break;
                case 105:
                    bodyImage = Resources.getInstance().getImage(Resources.ITEM_105);
                    break;
                // A depth outside 101 to 105 leaves bodyImage as it was, which is null on a first
                // refresh.
                default:
                    break;
            }

            switch (getDepth()) {
                case 101:
                    flashImage = Resources.getInstance().getImage(Resources.ITEM_101_FLASH);
                    break;
                case 102:
                    flashImage = Resources.getInstance().getImage(Resources.ITEM_102_FLASH);
                    break;
                case 103:
                    flashImage = Resources.getInstance().getImage(Resources.ITEM_103_FLASH);
                    break;
                case 104:
                    flashImage = Resources.getInstance().getImage(Resources.ITEM_104_FLASH);
                    break;
                case 105:
                    flashImage = Resources.getInstance().getImage(Resources.HOURGLASS_FLASH);
                    break;
                default:
                    break;
            }

            clearDirty(false);

            Image strip = Resources.getInstance().getImage(Resources.HINT_ITEM_L_TILES);
            // The strip splits into five equal frames across its width, so a 100-pixel-wide strip
            // gives 20-pixel frames at full strip height.
            animation = new FrameAnimation(strip, strip.getWidth() / 5, strip.getHeight());
                int[] order = {0, 1, 2, 3, 4};
                animation.setFrameOrder(order);

            animation.frame = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } 

        //positions the items on the grid
        final int[] grid = getPosition();
        // Index 0 is the vertical cell and index 1 the horizontal one; with 24-pixel cells, cell
        // 2, 3 gives y 48 and x 72.
        setX(grid[1] * bounds.getWidth());
        setY(grid[0] * bounds.getHeight());
        animation.setPosition(getX(), getY());
    }

    //updates the grid position and, while active, advances the animation every 200 ms
    public final void tick(final long delta) {
        super.tick(delta);

        final int[] grid = getPosition();
        setX(grid[1] * bounds.getWidth());
        setY(grid[0] * bounds.getHeight());

        if (isActive()) {
                // frameMillis carries the remainder under 200 ms between ticks: 150 carried plus a
                // 120 ms tick gives 270 / 200 = 1 step and carries 70. At most one frame advances
                // per tick, even when several steps have passed.
                elapsedFrames = ((delta + frameMillis) / 200);
                frameMillis = (int)(frameMillis + (delta - (elapsedFrames * 200)));
                if (elapsedFrames > 0) {
                    animation.setPosition(getX(), getY());
                    animation. nextFrame();
                }
            } else {
            // An inactive item rests on frame 0.
            animation.setPosition(getX(), getY());
            animation.frame = 0;
        }
    }

    //paints the sprites
    public final void paint(final Graphics g) {
        if (this.dirty) {
            // The +1 draws each image one pixel right of and below the cell corner.
            g.drawImage(flashImage, getX() + 1, getY() + 1, 0);
            return;
        }
        g.drawImage(bodyImage, getX() + 1, getY() + 1, 0);

        animation.setPosition(getX(), getY());
        animation.paint(g);
    }

    //releases the body image
    public final void reset() {
        bodyImage = null;
    }
}
