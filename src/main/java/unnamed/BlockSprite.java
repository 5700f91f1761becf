/*
 * Holds a cell width and height, both 30, which the two getters return.
 */
package unnamed;

public final class BlockSprite {
    private int width = 30;
    private int height = 30;
    
    public BlockSprite(int w, int h) {

    }

    public final int getCellWidth() {
        return width;
    }

    public final int getCellHeight() {
        return height;
    }
}
