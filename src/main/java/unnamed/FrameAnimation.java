package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite-sheet animation: the image is cut into equal tiles, and one tile at a time is shown
 * through a clip rectangle.
 */
public final class FrameAnimation {
	private Image image;
	private int tileWidth;
	private int tileHeight;
	private int frameCount;
	private int[] frameX;
	private int[] frameY;
	public int frame;
	private int[] frameOrder;
	private boolean ordered;
	private int offsetX;
	private int offsetY;
	private int imageWidth;
	private int imageHeight;
	private boolean visible=true;
	private int drawX;
	private int drawY;
    
    /**
     * Creates a new instance of FrameAnimation with frames of frameWidth by frameHeight pixels.
     * @param image The image containing the animation frames.
     * @param frameWidth The frame width.
     * @param frameHeight The frame height.
     */
    public FrameAnimation(Image image, int frameWidth, int frameHeight)  {
        // The image must divide exactly into frames; a zero size would also fail later in the
        // division and the modulo.
        if (frameWidth <= 0 || frameHeight <= 0  || image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0) {
            throw new IllegalArgumentException();
        } else {
            init(image, frameWidth, frameHeight, false);
        }
    }     
    
    /**
     * Splits the image into frames of the given size.
     * @param image The image containing the animation frames.
     * @param frameWidth The frame width.
     * @param frameHeight The frame height.
     * @param unused Unused.
     */
    private void init(Image image, int frameWidth, int frameHeight, boolean unused) {
    	imageWidth=image.getWidth();
    	imageHeight=image.getHeight();
    	// Only the product of the tiles across and down is used. Example: a 64x32 image with 16x16
    	// frames gives 4 * 2 = 8 frames.
    	int tilesAcross = imageWidth / frameWidth;
        int tilesDown = imageHeight / frameHeight;
        this.image = image;
        this.tileWidth = frameWidth;
        this.tileHeight = frameHeight;
        this.frameCount = tilesAcross * tilesDown;
        
        this.frameX = new int[frameCount];
        this.frameY = new int[frameCount];
        this.frame = 0;
        // A custom order set earlier is kept, so a later call to init does not reset it to the
        // default sequence.
        if (!ordered) this.frameOrder = new int[frameCount];
        int a = 0;
        // Frames are numbered row by row, left to right and then downward, so index a is (x /
        // frameWidth) + (y / frameHeight) * tiles per row.
        for (int y = 0; y < imageHeight; y += frameHeight) {
            for (int x = 0; x < imageWidth; x += frameWidth) {
                this.frameX[a] = x;
                this.frameY[a] = y;
                if (!ordered) this.frameOrder[a] = a;
                a++;
            }
        }
    }
    
    /**
     * Defines the frame order in terms of an index of the frame array.
     * @param order The order of frames that repeats.
     */
    public final void  setFrameOrder(int[] order)  {
        // Passing null goes back to the default order 0..frameCount-1. An empty array is rejected,
        // because nextFrame takes the modulo of its length.
        if (order == null) {
            frame = 0;
            ordered = false;
            frameOrder = new int[frameCount];
            for (int i = 0; i < frameCount; i++) frameOrder[i] = i;
        } else if (order.length <= 0) {
            throw new IllegalArgumentException();
        } else {
            // Every entry is checked before anything changes, so a bad order leaves the previous
            // order and frame as they were.
            for (int i = 0; i < order.length; i++) {
                if (order[i] < 0 || order[i] >= frameCount) throw new ArrayIndexOutOfBoundsException();
            }
            ordered = true;
            frameOrder = new int[order.length];
            System.arraycopy(order, 0, frameOrder, 0, order.length);
            this.frame = 0;
        }
    }
    
    /**
     * Makes the Animation advance to the next frame.
     */
    public final void  nextFrame()  {
        // Wraps around to the start after the last entry of frameOrder, not after the last tile.
        frame = (frame + 1) % frameOrder.length;
    }
    
    /**
     * Paints the current frame at the current position.
     * @param g The destination graphics.
     */
    public final void  paint(Graphics g)  {
        if (g == null) {
            throw new NullPointerException();
        } else {
            if (visible) {
                // The caller's clip is saved and restored afterwards, so painting one frame does
                // not affect later drawing.
                int originalX = g.getClipX();
                int originalY = g.getClipY();
                int originalWidth = g.getClipWidth();
                int originalHeight = g.getClipHeight();
                g.setClip(offsetX, offsetY,  tileWidth, tileHeight);
                // The whole sheet is shifted so the chosen tile lands at the offset, and the clip
                // hides every other tile. Example: a tile at (32, 16) drawn at (100, 50) puts the
                // image origin at (68, 34).
                drawX = offsetX - frameX[frameOrder[frame]];
                drawY = offsetY - frameY[frameOrder[frame]];
                g.drawImage(image,  drawX,  drawY, Graphics.TOP|Graphics.LEFT);
                g.setClip(originalX, originalY, originalWidth, originalHeight);
            }
    	}
    }

	/**
	 * @return the imageWidth
	 */
	public final int getImageWidth() {
		return imageWidth;
	}

	/**
	 * @return the imageHeight
	 */
	public final int getImageHeight() {
		return imageHeight;
	}

	/**
	 * Sets the position the current frame is painted at.
	 * @param x
	 * @param y
	 */
	public final void setPosition(int x, int y) {
		this.offsetX=x;
		this.offsetY=y;		
	}
}
